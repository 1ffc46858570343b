package com.daltetro.chatbooster.core.command;

import android.content.Context;

import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;

import java.io.File;

/**
 * Base of the commands that send a picture: counts each use.
 */
public abstract class TrackBaseCommand implements Command {

    @Override
    public void performAction(Context context, File file) {
        int numImagesUsed = SharedPreferencesHelper.getIntValue(context, "NumImagesUsed", 0);
        SharedPreferencesHelper.saveIntValue(context, "NumImagesUsed", numImagesUsed + 1);
    }
}
