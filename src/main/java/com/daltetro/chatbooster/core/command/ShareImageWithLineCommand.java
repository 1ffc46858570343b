/*
 * Shares a picture file by sending an ACTION_SEND intent to one named activity of the LINE app. If
 * starting that activity throws, it falls back to the generic system chooser. The base class's
 * performAction always runs first, and a null file is only logged.
 */
package com.daltetro.chatbooster.core.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.daltetro.chatbooster.core.R;

import java.io.File;

public class ShareImageWithLineCommand extends TrackBaseCommand {

    public static final String COMMAND_ID = "SHARE_IMAGE_WITH_LINE";

    @Override
    public void performAction(Context context, File file) {
        // This runs before the null check, so the base behaviour happens even without a file.
        super.performAction(context,file);
        if (file == null) {
            Log.w(COMMAND_ID, "Cannot share the image, the picture is not accesible");
        } else {
            try{
                Intent lineIntent = new Intent(Intent.ACTION_SEND);
                lineIntent.setType("image/jpeg");
                lineIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                // Target LINE's chat picker directly; falls back to the generic chooser if it fails
                lineIntent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
                // Android throws when no installed activity matches the explicit component set
                // above, which sends control to the catch block.
                context.startActivity(lineIntent); 
            }catch(Exception e){
                Log.w(COMMAND_ID,"Cannot share the image directly to WhatsApp, use the generic chooser instead");
                // A new intent is built because the first one is pinned to the LINE component.
                // Reusing it would bypass the chooser and fail again.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.dialog_option_share)));
            }

        }

    }

    public String getId() {
        return COMMAND_ID;
    }


}
