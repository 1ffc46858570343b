package com.daltetro.chatbooster.core.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;

/**
 * A sticker: where its image is, the category it belongs to and the meta-data of its file name.
 */
public interface Picture {
    Category getCategory();

    String getImagePath();

    String getPicIdentifier();

    String getPicBaseName();

    boolean isNewPicture();

    boolean isMemeCaption();

    boolean isMemeTemplate();

    boolean isInAppPicture();

    /**
     * Id of the in-app pack the picture belongs to.
     */
    String getInAppPackId();

    boolean hasAnyMatchingMetaData(Set<String> metas);

    boolean isGif();

    Bitmap getBitmap(Context context) throws IOException;

    Bitmap getBitmapInHighRes(Context context) throws IOException;

    GifDrawable getGifDrawable(Context context) throws IOException;

    File getFile(Context context, boolean hd, boolean scaleIfNeeded, double desiredPercentageScreenDimToScale,
            double minScreenDimToScale) throws IOException;
}
