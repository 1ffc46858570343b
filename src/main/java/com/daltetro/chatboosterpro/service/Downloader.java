/*
 * Fetches a URL into a local file while reporting progress, and records the outcome as a Flurry
 * analytics event. download opens a connection only to read the content length, then
 * downloadInternal streams the body through an 8 KB buffer into the file and passes percentages to
 * the progress notifier. Any exception is caught in download, logged, recorded with its message,
 * and turned into a false result instead of being thrown.
 */
package com.daltetro.chatboosterpro.service;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a URL and stores it in a local FS.
 */
class Downloader {
    private static final String TAG = Downloader.class.getSimpleName();
	
    /**
     * @param url to download
     * @param fileName local filename where to store the downloaded url
     * @return true iff the url is downloaded successfully
     */
    boolean download(String url, File fileName, ServiceProgressNotifier progressNotifier) {
        boolean res = true;
        try {
            URL downloadURL = new URL(url);
            URLConnection ucon = downloadURL.openConnection();
            // The connection is used only for its content length; the body is read later through a
            // second stream opened from the URL, and an unknown length comes back as -1.
            ucon.connect();
            
            downloadInternal(downloadURL, fileName, ucon.getContentLength(), progressNotifier);
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("Result", "OK");
            // The success event is logged only after downloadInternal returned, that is once the
            // whole body was written and the final 100% was reported.
            FlurryAgent.logEvent("Download HD", params);
        } catch (IOException ioe) {
            Log.e(TAG, "Can't download " + url + " into " + fileName, ioe);
            res = false;
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("Result", "IOException: " + ioe.getMessage());
            FlurryAgent.logEvent("Download HD", params);
        } catch (Exception e) {
            // Any non-IO exception, such as one thrown by the progress notifier, gets the same
            // handling, with its own prefix in the event.
            Log.e(TAG, "Can't download " + url + " into " + fileName, e);
            res = false;
            
            Map<String, String> params = new HashMap<String, String>();
            params.put("Result", "Exception: " + e.getMessage());
            FlurryAgent.logEvent("Download HD", params);
        }
        
        return res;
    }
    
    private void downloadInternal(URL downloadURL, File fileName, long urlLength,
            ServiceProgressNotifier progressNotifier) throws IOException {
        long total = 0;
        double lastPercentageReported = 0;
        InputStream input = new BufferedInputStream(downloadURL.openStream(), 8192);
        OutputStream output = null;
        
        try {
            output = new FileOutputStream(fileName);
            byte data[] = new byte[8192];
            int count;
            while ((count = input.read(data)) != -1) {
                // total is a long, so the running count keeps working for files beyond the int
                // range.
                total += count;

                output.write(data, 0, count);
                
                // With a length of 1,000,000 bytes and 30,000 read so far this gives 3.0; with a
                // length of -1 the value stays negative, so only the final 100 is reported.
                double percentage = (total * 100.0) / urlLength;
                // A report fires once the value exceeds the last reported one by more than 2, e.g.
                // 2.5 after 0, then nothing until it passes 4.5.
                if (percentage > lastPercentageReported + 2) { // Only report every 2% progress
                    progressNotifier.onProgress(percentage);
                    lastPercentageReported = percentage;
                }
            }
            
            // Sent once the stream ends, whatever the intermediate values were, so listeners see
            // completion on every successful download.
            progressNotifier.onProgress(100.0);
        } finally {
            // output is null only if the FileOutputStream constructor threw; the input stream is
            // closed in either case.
            if (output != null) {
                output.flush();
                output.close();
            }
            
            input.close();
        }
    }
}
