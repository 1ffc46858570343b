package com.daltetro.chatbooster.core.listener;

import android.content.Context;

import com.daltetro.chatbooster.core.model.Picture;

import java.io.Serializable;

/**
 * What happens when a picture of the grid is tapped. Serializable, as it travels in the grid
 * fragments' arguments.
 */
public interface OnPictureSelectedListener extends Serializable {
    void onPictureSelected(Context context, Picture picture, int dataSetIndex);
}
