/*
 * Fills grid cells with the pictures of a list: getView decodes each bitmap through the getBitmap
 * hook, which subclasses override, and shows a lock on in-app pictures whose pack is not in the
 * purchased set. That set is read at construction and read again only by
 * refreshPicturePacksPurchased.
 */
package com.daltetro.chatbooster.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltetro.chatbooster.core.model.Picture;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Shows the pictures of a grid. The pictures of in-app packs not bought are marked locked.
 */
public class PictureAdapter extends BaseAdapter {
    private static final String TAG = PictureAdapter.class.getSimpleName();

    protected final Context context;
    private final List<Picture> pictures;
    /**
     * Internal ids of the bought packs, as returned by the application; isLocked tests membership
     * in it.
     */
    private Set<String> picturePacksPurchased;

    public PictureAdapter(Context context, List<Picture> pictures) {
        this.context = context;
        this.pictures = pictures;
        refreshPicturePacksPurchased();
    }

    /**
     * Reads the in-app packs bought again, so that their pictures are no longer locked.
     */
    public void refreshPicturePacksPurchased() {
        picturePacksPurchased = ((BaseApplication) context.getApplicationContext()).getInternalIdPackFeaturesPurchased();
    }

    public boolean isLocked(Picture picture) {
        // Pictures that are not in-app are never locked, whatever the set holds.
        return picture.isInAppPicture() && !picturePacksPurchased.contains(picture.getInAppPackId());
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Picture getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old image and lock state, so both are set below on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        Picture picture = getItem(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_image);
        try {
            imageView.setImageBitmap(getBitmap(picture));
        } catch (IOException e) {
            Log.w(TAG, "Cannot show the picture " + picture.getImagePath(), e);
            // Clears the image so a recycled cell shows nothing rather than another picture.
            imageView.setImageDrawable(null);
        }
        view.findViewById(R.id.grid_item_lock).setVisibility(isLocked(picture) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Overridden by FullSizePictureAdapter to load the high-resolution bitmap.
     */
    protected Bitmap getBitmap(Picture picture) throws IOException {
        return picture.getBitmap(context);
    }
}
