package com.daltetro.chatbooster.core.fetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.utils.FileProvider;
import com.daltetro.chatbooster.core.utils.SdCardHelper;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Represents a picture stored as a file: a recently used one, an HD copy or a found image.
 */
public class SdCardPicture extends BasePicture {

    private static final long serialVersionUID = 1L;

    /**
     * @param imagePath absolute path of the file
     */
    public SdCardPicture(Category category, String imagePath) {
        super(category, imagePath);
    }

    @Override
    public Bitmap getBitmap(Context context) throws IOException {
        return BitmapFactory.decodeFile(imagePath);
    }

    @Override
    public Bitmap getBitmapInHighRes(Context context) throws IOException {
        return getBitmap(context);
    }

    @Override
    public GifDrawable getGifDrawable(Context context) throws IOException {
        return new GifDrawable(imagePath);
    }

    /**
     * The file is copied, scaled if asked, into the cache directory. A file that is already there
     * (a recently used one) is handed back as it is, as copying it onto itself would empty it.
     */
    @Override
    public File getFile(Context context, boolean hd, boolean scaleIfNeeded, double desiredPercentageScreenDimToScale,
            double minScreenDimToScale) throws IOException {
        File source = new File(imagePath);
        File target = new File(FileProvider.createCacheDir(context), extractFileName(imagePath));
        if (target.getAbsolutePath().equals(source.getAbsolutePath())) {
            return source;
        }
        if (isGif()) {
            SdCardHelper.copyFile(source, target);
            return target;
        }
        return FileProvider.scaleAndCopyImage(context, source, target.getAbsolutePath(), scaleIfNeeded,
                desiredPercentageScreenDimToScale, minScreenDimToScale);
    }
}
