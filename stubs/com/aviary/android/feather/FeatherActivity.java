package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Aviary image editor: it has no editing tools. It writes the input image (the
 * intent's data) to the "output" Uri in the asked "output-format" and "output-quality", and returns
 * RESULT_OK with that Uri.
 */
public class FeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra("output");
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(intent.getData().getPath());
            OutputStream out = new FileOutputStream(output.getPath());
            bitmap.compress(Bitmap.CompressFormat.valueOf(intent.getStringExtra("output-format")),
                    intent.getIntExtra("output-quality", 90), out);
            out.close();
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            Log.e("FeatherActivity", "Cannot write the image to " + output, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
