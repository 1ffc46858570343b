/*
 * Checks the paid HD option from the single-picture screen. Without the HD purchase, the HD switch
 * opens the store. With the purchase, the switch turns the mode on and queues DownloadService,
 * which fetches the zip named by the hd.url system property; after a successful run the marker is
 * in the HD directory. servePack builds that zip and serves it over HTTP. The switch only queues
 * the service, so each download test runs it with runNextService before checking the marker or the
 * toast. clearSetting undoes the property and the server after every test.
 */
package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.chatboosterpro.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

/** HD mode and the HD download service. */
public class HdModeTest extends AppTestSupport {

    /**
     * Set only by servePack and stays null in tests that point hd.url elsewhere, which is why
     * clearSetting checks it before stopping.
     */
    private StandInServer server;

    /**
     * Runs after each test, passed or failed, so one test's pack URL and server never carry into
     * the next.
     */
    @After
    public void clearSetting() {
        System.clearProperty("hd.url");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The first entry of the served pack. Its presence after the service runs shows the pack was
     * unpacked into the HD directory; its absence after a failed download shows nothing was left
     * there.
     */
    private File marker() {
        return new File(CoreConstants.Hd.getHdDirectory(app), "stickersline-hd-v1.txt");
    }

    /**
     * An HD pack of over 8 MB holding the marker, an HD copy of anime__1 and filler that does not
     * compress, served over HTTP by the stand-in server.
     */
    private void servePack() throws Exception {
        File folder = new File(app.getCacheDir(), "host");
        folder.mkdirs();
        // The zip is written into the folder the server serves, so its address is the server URL
        // plus /pack.zip.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "pack.zip")));
        // Left empty, since the tests only check that the marker exists.
        out.putNextEntry(new ZipEntry("stickersline-hd-v1.txt"));
        out.closeEntry();
        // Copied from the asset, so the shared HD copy keeps the name anime__1.png that the share
        // check expects.
        out.putNextEntry(new ZipEntry("anime/anime__1.png"));
        InputStream in = app.getAssets().open("anime/anime__1.png");
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        out.putNextEntry(new ZipEntry("anime/filler.bin"));
        // Random bytes barely compress, so the zip stays large; the fixed seed 1 makes the pack
        // the same on every run.
        Random random = new Random(1);
        // 1100 buffers of 8192 bytes give 9,011,200 bytes of filler, above the 8,388,608 bytes (8
        // MB) checked below.
        for (int i = 0; i < 1100; i++) {
            random.nextBytes(buffer);
            out.write(buffer);
        }
        out.close();
        // Fails here, not in the download, if the pack ever comes out under 8 MB.
        assertTrue(new File(folder, "pack.zip").length() > 8 * 1024 * 1024);
        server = new StandInServer(folder, 0);
        server.start();
        // The URL can only be built once the server has started; clearSetting removes the property
        // again.
        System.setProperty("hd.url", server.getUrl() + "/pack.zip");
    }

    /**
     * Opens picture(1, 0), whose shared file the share check shows to be anime__1.png, the one the
     * pack holds an HD copy of.
     */
    private StandAloneSinglePictureActivity openSticker() {
        return start(StandAloneSinglePictureActivity.class, pictureIntent(StandAloneSinglePictureActivity.class, picture(1, 0)));
    }

    @Test
    public void hdNotBoughtOpensTheStoreOnHd() {
        StandAloneSinglePictureActivity single = openSticker();
        // Without the purchase the buy button shows and the switch leads to the store instead of
        // turning HD on.
        assertEquals(View.VISIBLE, single.findViewById(R.id.btn_buy_hd).getVisibility());
        click(single, R.id.grid_footer_switch_hd);

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultInAppProductListActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("HD", store.getStringExtra("feature"));
        // Opening the store does not count as enabling HD, so the stored setting stays off.
        assertFalse(ApplicationHelper.getModeState(app, "HDModeEnabled"));
    }

    @Test
    public void hdBoughtDownloadsThePackAndSharesTheHdCopies() throws Exception {
        // Recorded before the screen opens, so the screen hides the buy button when it lays out.
        InAppManager.savePurchase(app, CoreConstants.InApp.HD);
        servePack();
        StandAloneSinglePictureActivity single = openSticker();
        assertEquals(View.INVISIBLE, single.findViewById(R.id.btn_buy_hd).getVisibility());
        click(single, R.id.grid_footer_switch_hd);
        assertEquals("HD mode on: the HD stickers are downloading", ShadowToast.getTextOfLatestToast());
        assertTrue(ApplicationHelper.getModeState(app, "HDModeEnabled"));

        // Performs the queued download now, so the marker and the ready toast can be checked
        // straight after.
        runNextService(DownloadService.class);
        assertTrue(marker().exists());
        assertEquals("The HD stickers are ready", ShadowToast.getTextOfLatestToast());

        click(single, R.id.btn_share);
        // The share goes through a chooser, so the send intent is taken from its EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // the HD copy keeps the asset's file name; a sticker from the assets is named by its identifier
        assertEquals("anime__1.png", new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getName());

        // A second click turns the mode off and clears the stored setting.
        click(single, R.id.grid_footer_switch_hd);
        assertEquals("HD mode off", ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationHelper.getModeState(app, "HDModeEnabled"));
    }

    @Test
    public void aFailedDownloadLeavesNoPackAndTheSwitchIsTurnedOff() throws Exception {
        InAppManager.savePurchase(app, CoreConstants.InApp.HD);
        // A file URI to a zip that is never created, so the download fails without any server
        // being started.
        System.setProperty("hd.url", new File(app.getCacheDir(), "missing.zip").toURI().toString());
        // Built through a controller instead of start so the same activity can be paused and
        // resumed later.
        ActivityController<StandAloneSinglePictureActivity> controller = Robolectric.buildActivity(
                StandAloneSinglePictureActivity.class, pictureIntent(StandAloneSinglePictureActivity.class, picture(1, 0))).setup();
        click(controller.get(), R.id.grid_footer_switch_hd);

        runNextService(DownloadService.class);
        assertEquals("The HD stickers could not be downloaded", ShadowToast.getTextOfLatestToast());
        assertFalse(marker().exists());

        // The switch is read only after a pause, a resume and idle, so it is the resumed screen
        // that shows the mode turned off after the failure.
        controller.pause().resume();
        idle();
        assertFalse(((CompoundButton) controller.get().findViewById(R.id.grid_footer_switch_hd)).isChecked());
        assertFalse(ApplicationHelper.getModeState(app, "HDModeEnabled"));
    }
}
