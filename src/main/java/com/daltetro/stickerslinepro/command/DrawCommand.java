package com.daltetro.stickerslinepro.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.daltetro.chatbooster.aviarylib.AviaryManager;
import com.daltetro.chatbooster.core.command.Command;
import com.daltetro.chatbooster.core.fetcher.BasePicture;
import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;
import com.daltetro.stickerslinepro.AppConstants;

import java.io.File;

/**
 * Draw on top of the selected picture.
 */
public class DrawCommand implements Command {
    public static final String COMMAND_ID = "DRAW";

    private String outputPath;
    private String nextCommandId;

    public DrawCommand(String outputPath, String nextCommandId) {
        this.outputPath = outputPath;
        this.nextCommandId = nextCommandId;
    }

    @Override
    public void performAction(Context context, File imageFile) {
        // With no input file nothing is saved and the editor is not started, so the chain stops
        // here.
        if (imageFile == null) {
            // If this is null, something really bad happened.
            Log.w("DrawCommand", "Cannot draw on top of the image, the picture is not accesible");
        } else {
            // We will chain with a command when the draw process has finished.
            Log.d("DrawCommand", "When the draw process will finish, we will call the action " + nextCommandId);
            // Saved before launching so the command to chain can be read back once the editor
            // returns to the activity.
            SharedPreferencesHelper.saveStringValue(context, "ChainedCommandId", nextCommandId);

            // When we chain, we need to remove the intermediate images from the
            // device.
            String inputFileName = BasePicture.extractFileName(
                    imageFile.getAbsolutePath());
            Log.d("DrawCommand", "When the draw process will finish, we will remove the input file if it is in cache: "
                    + inputFileName);
            // Only the file name is kept, not the full path.
            SharedPreferencesHelper.saveStringValue(context, "ChainedInputImageName",
                    inputFileName);

            // Launch the intent
            Log.d("DrawCommand", "Drawing on top of " + imageFile.getAbsolutePath() + " with output " + outputPath);
            AviaryManager manager = new AviaryManager(context, AppConstants.Aviary.VISIBLE_TOOLS);
            // The context must be an Activity or the cast below throws; the result comes back with
            // the editor's request code.
            Intent drawIntent = manager.getIntentAviary(Uri.fromFile(imageFile), outputPath);
            ((Activity) context).startActivityForResult(drawIntent, AviaryManager.ACTION_REQUEST_FEATHER);
        }
    }

    @Override
    public String getId() {
        return COMMAND_ID;
    }
}
