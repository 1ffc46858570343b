/*
 * Copies a picture file to a destination path fixed at construction and, once the copy returns,
 * shows a long toast built from a string resource and the app's package name. A null file and any
 * copy failure are only logged, so the user sees nothing in those cases.
 */
package com.daltetro.chatbooster.core.command;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.daltetro.chatbooster.core.R;
import com.daltetro.chatbooster.core.utils.SdCardHelper;

import java.io.File;

/**
 * Command to keep the file for future use by copying it to the user's gallery, visible to the user or other apps.
 */
public class AddToGalleryCommand implements Command {
    /**
     * Serves as both the log tag for the null-file warning and the value returned by getId.
     */
    public static final String COMMAND_ID = "ADD_TO_GALLERY";
    /**
     * Every call writes to this same destination, so repeated calls target one path.
     */
    private String outputPath;

    public AddToGalleryCommand(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void performAction(Context context, File file) {
        // With no file there is nothing to copy, so only a warning is logged and no toast appears.
        if (file == null) {
            Log.w(COMMAND_ID, "Cannot add to gallery the image, the picture is not accesible");
        } else {
            try {
                SdCardHelper.copyFile(file, new File(outputPath));

                Log.d("AddToGalleryCommand", "Copied from " + file.getAbsolutePath() + " to " + outputPath);

                // The toast is reached only if copyFile returns without throwing, so it confirms a
                // finished copy.
                Toast.makeText(context, String.format(context.getString(R.string.dialog_add_to_gallery),
                        context.getPackageName()), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // Any exception from the copy ends here, so a failed copy gives no feedback beyond
                // the log.
                Log.e("AddToGalleryCommand", "Cannot copy from " + file.getAbsolutePath() + " to " + outputPath, e);
            }
        }
    }

    public String getId() {
        return COMMAND_ID;
    }

}
