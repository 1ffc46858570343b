/*
 * Loads a picture stored in the app's assets, preferring a high-resolution copy in the HD
 * directory when one exists and can be read. Bitmap requests try that HD file through
 * SdCardPicture and otherwise decode the asset itself. getFile writes a copy into the cache
 * directory: GIFs are copied unchanged, other images come from the HD file or from a decoded asset
 * bitmap that may be scaled to the screen. getHDFile links the asset path to its HD counterpart,
 * which may not exist, so callers check exists().
 */
package com.daltetro.chatbooster.core.fetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.utils.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Represents a picture coming from the assets.
 */
public class AssetPicture extends BasePicture {

    private static final String TAG = "AssetPicture";
    private static final long serialVersionUID = 1L;

    /**
     * @param category
     *          category to which this picture belongs
     * @param imagePath
     *          path relative to the "assets" folder
     */
    public AssetPicture(Category category, String imagePath) {
        super(category, imagePath);
    }

    @Override
    public Bitmap getBitmap(Context context) throws IOException {
        // Decodes the asset at its stored size. BitmapFactory returns null rather than throwing
        // when the data cannot be decoded.
        InputStream inputStream = context.getAssets().open(getImagePath());
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        return bitmap;
    }

    @Override
    public Bitmap getBitmapInHighRes(Context context) throws IOException {
        Bitmap resultBitmap = null;
        final File srcHdFile = getHDFile(context);

        if (srcHdFile.exists()) {
            // Any failure while decoding the HD file leaves resultBitmap null, which triggers the
            // asset fallback below.
            try {
                resultBitmap = new SdCardPicture(category, srcHdFile.getAbsolutePath()).getBitmapInHighRes(context);
            } catch (Exception e) {
                Log.w(TAG, "Error retrieving HD image from " + srcHdFile.getAbsolutePath() +
                        ". Fallback to get the image from the assets");
                // We will go to the "fallback"
            }
        }

        // Fallback to get the image from the assets
        if (resultBitmap == null) {
            // Reached when there is no HD file, when it fails to decode, or when it decodes to
            // null.
            InputStream inputStream = context.getAssets().open(getImagePath());
            resultBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }

        return resultBitmap;
    }

    @Override
    public File getFile(Context context, boolean hd, boolean scaleIfNeeded, double desiredPercentageScreenDimToScale,
                        double minScreenDimToScale) throws IOException {
        // Every output file of this method is placed in this cache directory.
        File cache = FileProvider.createCacheDir(context);

        File targetFile = null;
        // GIFs skip the hd and scaling options and are copied byte for byte, which keeps the
        // animation frames.
        if (isGif()) {
            InputStream inputStream = context.getAssets().open(getImagePath());
            targetFile = FileProvider.copyStreamIntoDir(context, cache, getPicIdentifier(), inputStream);

        } else {
            if (hd) {
                final File srcHdFile = getHDFile(context);
                if (srcHdFile.exists()) {
                    Log.i(TAG, "HD file found in " + srcHdFile.getAbsolutePath());
                    try {
                        // The HD copy keeps the full asset file name, meta-data included. For
                        // "cats/12__grumpy--new.jpg" the target is "12__grumpy--new.jpg", while
                        // the fallback below names its file "grumpy.jpg".
                        String targetPath = cache.getAbsolutePath() + "/" + extractFileName(imagePath);
                        // Both an exception and a null result leave targetFile null, so either
                        // case falls through to the asset fallback.
                        targetFile = FileProvider.scaleAndCopyImage(context, srcHdFile, targetPath, scaleIfNeeded,
                                desiredPercentageScreenDimToScale, minScreenDimToScale);
                    } catch (Exception e) {
                        Log.e(TAG, "Error retrieving HD image from " + srcHdFile.getAbsolutePath() +
                                ". Fallback to get the image from the assets", e);
                        // We will go to the "fallback"
                    }
                } else {
                    Log.w(TAG, "Could not find HD image in " + srcHdFile.getAbsolutePath() +
                            ". Fallback to get the image from the assets");
                    // We will go to the "fallback"
                }
            }

            // Fallback to get the image from the assets
            if (targetFile == null) {
                // The fallback always starts from the asset, even when hd was requested, so it may
                // be lower resolution.
                Bitmap bitmap = this.getBitmap(context);
                if (scaleIfNeeded) {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

                    // Screen size in physical pixels is what the scaling helpers compare against.
                    int xDimension = displayMetrics.widthPixels;
                    int yDimension = displayMetrics.heightPixels;

                    int picWidth = bitmap.getWidth();
                    int picHeight = bitmap.getHeight();

                    if (FileProvider.shouldScale(picWidth, picHeight, xDimension, yDimension,
                            minScreenDimToScale)) {
                        // This call takes them in the same order.
                        FileProvider.Dimension newDimensions = FileProvider.computeScaledBitmapDimensions(picWidth, picHeight,
                                xDimension, yDimension, desiredPercentageScreenDimToScale);
                        int newWidth = newDimensions.getWidth();
                        int newHeight = newDimensions.getHeight();

                        Log.d(TAG, "Scaling bitmap from " + picWidth + "x" + picHeight + " to " + newWidth + "x" + newHeight);
                        // Passing true turns on bilinear filtering, which smooths the resized
                        // image.
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    }
                }
                // The file name is the picture identifier, which drops any heading before "__" and
                // any meta-data after "--".
                targetFile = FileProvider.copyBitmapIntoDir(context, cache, getPicIdentifier(), bitmap);
            }
        }

        return targetFile;
    }

    @Override
    public GifDrawable getGifDrawable(Context context) throws IOException {
        InputStream inputStream = context.getAssets().open(getImagePath());
        // The GifDrawable reads from the open asset stream, so the stream is not closed here.
        return new GifDrawable(inputStream);
    }

    private File getHDFile(Context context){
        // Removing "--new" lets a picture tagged as new share its HD file with the untagged name.
        // For "cats/12__grumpy--new.jpg" this looks for "<hd>/cats/12__grumpy.jpg".
        String relativePathToAssets = imagePath.replace("--new","");
        String hdDir = CoreConstants.Hd.getHdDirectory(context);
        File file = new File(hdDir + "/" + relativePathToAssets);
        // If the JPEG path does not exist, the same path with ".png" is returned without checking
        // it exists, so callers must still test exists().
        return file.exists() ? file : new File(hdDir + "/" + relativePathToAssets.replace(".jpg", ".png"));
    }
}
