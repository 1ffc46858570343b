/*
 * Extracts the entries of a zip file under a target folder in one pass over a ZipInputStream.
 * unzip wraps unzipInternal and maps any exception to a false result after logging it. Entries
 * that would resolve outside the folder, or whose target already exists as a file, are skipped,
 * and directory entries are created instead of written.
 */
package com.daltetro.chatboosterpro.service;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into a folder.
 */
class Unzipper {
    private final static String TAG = Unzipper.class.getSimpleName();
    private static final int BUFFER_SIZE = 8192;
    
    private final String zipFile;
    private final String unzippedFolder;
    
    Unzipper(final String zipFile, final String unzippedFolder) {
        this.zipFile = zipFile;
        this.unzippedFolder = unzippedFolder;
    }
    
    /**
     * @return true iff the zipFile has been unzipped to unzippedFolder
     */
    boolean unzip() {
        // false covers every failure, including a missing zip file; files written before the
        // failure stay on disk.
        boolean res = false;
        try {
            unzipInternal();
            
            res = true;
        } catch (IOException e) {
            Log.e(TAG, "Can't unzip " + zipFile + " into " + unzippedFolder, e);
        } catch (Exception e) {
            Log.e(TAG, "Can't unzip " + zipFile + " into " + unzippedFolder, e);
        }
        
        return res;
    }
    
    private void unzipInternal() throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile), BUFFER_SIZE));
        try {
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {

                String outputRelFileName = ze.getName();
                File outputFile = new File(unzippedFolder + "/" + outputRelFileName);
                // Canonical paths resolve '..' and links; the appended separator stops a sibling
                // such as /data/out2 from passing for /data/out, and also rejects an entry that
                // resolves to the folder itself.
                if (!outputFile.getCanonicalPath().startsWith(
                        new File(unzippedFolder).getCanonicalPath() + File.separator)) {
                    // Never write outside of the target folder
                    Log.w(TAG, "Skip the entry outside of the target folder " + outputRelFileName);
                    continue;
                }
                // A skipped entry needs no explicit closeEntry, since getNextEntry closes the
                // current entry before moving to the next one.
                if (outputFile.isFile()) {
                    // Do not override files
                    continue;
                }

                if (ze.isDirectory()) {
                    Log.d(TAG, "Skip the unzipping of the directory " + outputRelFileName);
                    outputFile.mkdirs();
                } else {
                    // Ensure the parent directories exist
                    outputFile.getParentFile().mkdirs();

                    // The entry is a file
                    FileOutputStream fout = new FileOutputStream(outputFile);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int count;
                        // zis.read returns -1 at the end of the current entry, not of the archive,
                        // so this loop copies exactly one entry.
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    } finally {
                        fout.close();
                    }

                    // close the entry
                    zis.closeEntry();
                }
            }
        } finally {
            // Closing the zip stream also closes the buffered and file streams it wraps.
            zis.close();
        }
    }
}
