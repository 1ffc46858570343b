package com.daltetro.chatbooster.core.fetcher;

import android.content.Context;
import android.graphics.Bitmap;

import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * Base class with common method implementations
 * to be used by all the implementations of Picture.
 */
public abstract class BasePicture implements Picture, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Group 3 is the pack id, matched lazily up to the first "-inapp"; e.g. trailing
     * "--inapp-animals-inapp.jpg" gives "animals".
     */
    private static final String INAPP_META_REGEX = "(.*)(inapp-)(.+?)(-inapp)(.*)";

    protected final Category category;

    /**
     * A string representing a unique way to find the image. Its format
     * and meaning depend on the implementation.
     */
    protected final String imagePath;

    public BasePicture(final Category category, final String imagePath) {
        this.category = category;
        this.imagePath = imagePath;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public String getPicIdentifier() {
        // E.g. "cats/12__tabby--new.jpg" gives "tabby" + ".jpg" = "tabby.jpg". Without a dot, no
        // extension is appended.
        int extensionIndex = imagePath.lastIndexOf(".") == -1 ? imagePath.length() : imagePath.lastIndexOf(".");
        return getPicBaseName() + imagePath.substring(extensionIndex);
    }

    @Override
    public String getPicBaseName() {
        // Strips the directory and extension, then the heading up to "__" and the trailing part
        // from "--".
        int slashIndex = imagePath.lastIndexOf("/") == -1 ? 0 : imagePath.lastIndexOf("/") + 1;
        int extensionIndex = imagePath.lastIndexOf(".") == -1 ? imagePath.length() : imagePath.lastIndexOf(".");
        String fileName = imagePath.substring(slashIndex, extensionIndex);
        return fileName.substring(firstMetaIndex(fileName), secondMetaIndex(fileName));
    }

    @Override
    public boolean isNewPicture() {
        // Searches heading and trailing together with contains, so any meta-data holding "new"
        // counts.
        return metaData(imagePath).contains("new");
    }

    @Override
    public boolean isMemeCaption() {
        return metaDataTrailing(imagePath).contains("caption");
    }

    @Override
    public boolean isMemeTemplate() {
        return metaDataTrailing(imagePath).contains("ameme");
    }

    @Override
    public boolean isInAppPicture(){
        return metaDataTrailing(imagePath).matches(INAPP_META_REGEX);
    }

    public String getInAppPackId(){
        return metaDataTrailing(imagePath).replaceAll(INAPP_META_REGEX,"$3");
    }


    private static int firstMetaIndex(String fileName) {
        // Index just past the first "__", or 0 when there is none (empty heading).
        return fileName.indexOf("__") == -1 ? 0 : fileName.indexOf("__") + 2;
    }

    private static int secondMetaIndex(String fileName) {
        // First "--" after the heading, or the string's length when there is none (empty
        // trailing).
        return fileName.indexOf("--", firstMetaIndex(fileName)) == -1 ? fileName
                .length() : fileName.indexOf("--", firstMetaIndex(fileName));
    }

    /**
     * These helpers run on the whole imagePath, so the heading includes any directory and the
     * trailing part includes the extension.
     */
    static String metaDataHeading(String fileName) {
        return fileName.substring(0, firstMetaIndex(fileName));
    }

    static String metaDataTrailing(String fileName) {
        return fileName.substring(secondMetaIndex(fileName));
    }

    static String metaData(String fileName) {
        return metaDataHeading(fileName) + metaDataTrailing(fileName);
    }

    public static String generateUniqueName(String nameIdentifier) {
        // nextInt() % 1000 lies in -999..999, so the prefix is 0..999; "__" makes it parse as the
        // heading, e.g. "437__cat.jpg".
        return Math.abs(new Random().nextInt() % 1000) + "__"
                + nameIdentifier;
    }

    public static String extractFileName(String filePath) {
        // Text after the last "/", or the whole string when there is none.
        return filePath.substring(
                filePath.lastIndexOf("/") == -1 ? 0 : filePath.lastIndexOf("/") + 1,
                filePath.length());
    }





    /**
     * Say if a pict contains any of our metas provided in a set of strings.
     */
    public boolean hasAnyMatchingMetaData(Set<String> metas){

        // A null or empty set always gives false.
        if(metas != null && metas.size() >= 1) {
            String metaDataString = metaData(imagePath);
            for(String meta : metas){
                if(metaDataString.contains(meta)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isGif() {
      // Case-sensitive, so ".GIF" is not treated as a GIF.
      return imagePath.endsWith(".gif");
    }

    // Methods that must be specifically implemented below
    @Override
    public abstract Bitmap getBitmap(Context context) throws IOException;

    /**
     * Decodes the picture at the highest resolution available.
     *
     * @throws IOException
     */
    @Override
    public abstract Bitmap getBitmapInHighRes(Context context) throws IOException;

    /**
     * Create a file based on the Picture
     * @param hd - when set to true, try to use the high resolution version of the image
     * @param scaleIfNeeded - true will check for the size of the device to calculate if the image will scale
     *
     * @param desiredPercentageScreenDimToScale - used in case the image goes though scaling:
     *          the desired percentage scale of screen dimension to scale to
     *
     * @param minScreenDimToScale - used in case the image goes though scaling:
     *          the minimum percentage of screen dimensions that a picture has to pass, so that it will get scaled

     * @throws IOException
     */
    @Override
    public abstract File getFile(Context context, boolean hd, boolean scaleIfNeeded,
            double desiredPercentageScreenDimToScale,
            double minScreenDimToScale) throws IOException;

}
