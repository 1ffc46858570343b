/*
 * Shares a picture file by sending an ACTION_SEND intent through the system chooser, after running
 * the base class's performAction. A null file is only logged.
 */
package com.daltetro.chatbooster.core.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.daltetro.chatbooster.core.R;

import java.io.File;

/**
 * Command to share the image through the generic system chooser.
 */
public class ShareImageCommand extends TrackBaseCommand {


    public static final String COMMAND_ID = "SHARE_IMAGE";

    @Override
    public void performAction(Context context, File file) {
        // The base implementation runs before the null check, so it runs even when there is no
        // file to share.
        super.performAction(context,file);
        if (file == null) {
            Log.w(COMMAND_ID, "Cannot share the image, the picture is not accesible");
        } else {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The MIME type is always declared as JPEG, whatever the file's actual format.
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // The chooser title comes from a string resource, so the user picks the receiving app.
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.dialog_option_share)));
        }

    }

    public String getId() {
        return COMMAND_ID;
    }



}
