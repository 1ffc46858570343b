/*
 * Fetches a zip into a temp file in the cache dir, unzips it into the requested folder and deletes
 * the temp file, all inside onHandleIntent on the IntentService worker thread. A single ongoing
 * notification under NOTIFICATION_ID shows a percentage bar while downloading, then an
 * indeterminate bar while unzipping, and is cancelled at the end. The flag done carries the
 * download's result, then the unzip's, and picks the toast.
 */
package com.daltetro.chatboosterpro.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norvira.zipdownloader.R;

import java.io.File;
import java.io.IOException;

/**
 * Downloads the zip file given by the extra "url" and unzips it into the folder given by the extra
 * "unzippedFolder", showing the progress in a notification and the result in a toast.
 */
public class DownloadService extends IntentService {
    private static final String TAG = DownloadService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 1;

    public DownloadService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String unzippedFolder = intent.getStringExtra("unzippedFolder");

        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The builder is kept and changed in place, so the unzipping text set later replaces the
        // progress text in the same notification.
        final Notification.Builder notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_hd_in_progress))
                .setOngoing(true);

        boolean done = false;
        try {
            File zipFile = File.createTempFile("download", ".zip", getCacheDir());
            done = new Downloader().download(url, zipFile, new ServiceProgressNotifier() {
                @Override
                public void onProgress(double percentage) {
                    // Fractions are cut off: 57.9 percent shows as 57 on a bar of 100.
                    notificationManager.notify(NOTIFICATION_ID,
                            notification.setProgress(100, (int) percentage, false).build());
                }
            });
            if (done) {
                notificationManager.notify(NOTIFICATION_ID, notification
                        .setContentText(getString(R.string.notification_hd_unzipping))
                        .setProgress(0, 0, true).build());
                done = new Unzipper(zipFile.getAbsolutePath(), unzippedFolder).unzip();
            }
            zipFile.delete();
        } catch (IOException e) {
            Log.e(TAG, "Cannot create the file to download " + url, e);
        }
        // Cancelled whether or not the steps succeeded, since setOngoing(true) keeps the user from
        // dismissing it.
        notificationManager.cancel(NOTIFICATION_ID);
        showToast(done ? R.string.toast_hd_downloaded_success : R.string.toast_hd_images_failed);
    }

    private void showToast(final int messageResId) {
        // onHandleIntent runs off the main thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), messageResId, Toast.LENGTH_LONG).show();
            }
        });
    }
}
