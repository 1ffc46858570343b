/*
 * A PictureAdapter whose cells load each picture through getBitmapInHighRes instead of getBitmap,
 * keeping the base class's layout and lock marks.
 */
package com.daltetro.chatbooster.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.daltetro.chatbooster.core.model.Picture;

import java.io.IOException;
import java.util.List;

/**
 * Shows the pictures of a grid in their highest resolution.
 */
public class FullSizePictureAdapter extends PictureAdapter {

    public FullSizePictureAdapter(Context context, List<Picture> pictures) {
        super(context, pictures);
    }

    /**
     * Called by PictureAdapter.getView for each cell.
     */
    @Override
    protected Bitmap getBitmap(Picture picture) throws IOException {
        return picture.getBitmapInHighRes(context);
    }
}
