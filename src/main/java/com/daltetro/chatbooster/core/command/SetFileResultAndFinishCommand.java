package com.daltetro.chatbooster.core.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Command to return the file to the app that asked for a picture, closing the screen.
 */
public class SetFileResultAndFinishCommand extends TrackBaseCommand {

    public static final String COMMAND_ID = "SET_RESULT";

    @Override
    public void performAction(Context context, File file) {
        super.performAction(context, file);
        if (file == null) {
            Log.w(COMMAND_ID, "Cannot return the image, the picture is not accesible");
        } else {
            // The context must be the Activity whose result this is.
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            activity.finish();
        }
    }

    public String getId() {
        return COMMAND_ID;
    }
}
