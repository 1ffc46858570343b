package com.daltetro.chatbooster.aviarylib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.aviary.android.feather.FeatherActivity;

/**
 * Creates the Intent for Aviary Library
 */
public class AviaryManager {
    /**
     * Request code to pair with the result of an editor launch.
     */
    public static final int ACTION_REQUEST_FEATHER = 100;

    private Context context;
    private String[] toolsList;

    /**
     * Init the class with the items displayed in Aviary
     * 
     * @param context
     * @param toolsList
     */
    public AviaryManager(Context context, String[] toolsList) {
        this.context = context;
        // The array is kept by reference, so later changes to it by the caller show up in every
        // Intent built afterwards.
        this.toolsList = toolsList;
    }

    public Intent getIntentAviary(Uri filePath, String outputImagePath) {
        // Create the intent needed to start feather
        Log.i("AviaryManager", "Output file for Aviary: " + outputImagePath);
        Intent newIntent = new Intent(context, FeatherActivity.class);

        // Set the source image uri
        newIntent.setData(filePath);

        // Pass the uri of the destination image file
        newIntent.putExtra("output", Uri.parse("file://" + outputImagePath));

        // The format is passed as the enum name, "JPEG", and 90 is on the 0 to 100 JPEG quality
        // scale.
        newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
        newIntent.putExtra("output-quality", 90);

        // Select tools to be displayed
        newIntent.putExtra("tools-list", toolsList);

        // Disable vibration feedback
        newIntent.putExtra("tools-vibration-disabled", true);

        // Pass a boolean to set whether to display the borders effect
        newIntent.putExtra("effect-enable-borders", true);

        // Pass your Aviary API key and secret
        newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_KEY_SECRET");

        return newIntent;
    }
}
