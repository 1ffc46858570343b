package com.daltetro.chatbooster.core.command;

import android.content.Context;

import java.io.File;

/**
 * An action done with the file of a picture: share it, keep it, return it...
 */
public interface Command {
    /**
     * @param file the picture's file, null if it could not be obtained
     */
    void performAction(Context context, File file);

    String getId();
}
