/*
 * Checks that external storage is mounted, copies a file byte for byte, and prunes a directory
 * down to its newest files.
 */
package com.daltetro.chatbooster.core.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Files on the external storage.
 */
public class SdCardHelper {

    public static boolean isSdCardWritableAndAvalaible() {
        // A storage mounted read-only gives another state, so this returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // Opened inside the outer try, so the input stream is closed even if the output cannot
            // be opened.
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes the oldest files of the directory (hidden ones aside) until at most maxFiles remain.
     *
     * @return how many files were deleted
     */
    public static int deleteOldestFiles(File dir, int maxFiles) {
        File[] listed = dir.listFiles();
        if (listed == null) {
            // listFiles gives null when dir is not a directory or cannot be read.
            return 0;
        }
        List<File> files = new ArrayList<File>();
        for (File file : listed) {
            if (file.isFile() && !file.isHidden()) {
                files.add(file);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Comparing the longs avoids the overflow of a subtraction cast to int; the oldest
                // file sorts first.
                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
            }
        });
        int numDeleted = 0;
        // Deletes the first size - maxFiles files, e.g. 7 files with maxFiles 5 lose the two
        // oldest; none are deleted if size <= maxFiles.
        for (int i = 0; i < files.size() - maxFiles; i++) {
            if (files.get(i).delete()) {
                numDeleted++;
            }
        }
        return numDeleted;
    }
}
