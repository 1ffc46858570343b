/*
 * Robolectric tests for the single-sticker screen's actions: sharing through the system chooser,
 * sending to LINE and WhatsApp, copying into the gallery folder, the draw-mode trip through the
 * image editor, and a missing external storage. Most tests open a new screen with openSticker and
 * press a button. They then read what the app started from Robolectric's record of started
 * activities, its latest toast or the "NumImagesUsed" preference. The last tests call the command
 * finder, the commands and FileProvider's sizing methods directly.
 */
package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.aviary.android.feather.FeatherActivity;
import com.daltetro.chatbooster.aviarylib.AviaryManager;
import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.command.AddToGalleryCommand;
import com.daltetro.chatbooster.core.command.DefaultCommandFinder;
import com.daltetro.chatbooster.core.command.SetFileResultAndFinishCommand;
import com.daltetro.chatbooster.core.command.ShareImageCommand;
import com.daltetro.chatbooster.core.command.ShareImageWithLineCommand;
import com.daltetro.chatbooster.core.command.ShareImageWithWhatsAppCommand;
import com.daltetro.chatbooster.core.utils.FileProvider;
import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Share, share to LINE / WhatsApp, add to gallery, draw mode. */
public class ShareTest extends AppTestSupport {

    /**
     * Each call builds and starts a new screen, so anything the screen reads when it is created,
     * such as which share buttons show, is read again.
     */
    private StandAloneSinglePictureActivity openSticker() {
        return start(StandAloneSinglePictureActivity.class, pictureIntent(StandAloneSinglePictureActivity.class, picture(1, 0)));
    }

    /** The image the app shares: the chooser's, or the explicit intent's. */
    private File sharedFile(Intent started) {
        // A chooser carries the real send intent in EXTRA_INTENT; an explicit intent, as sent to
        // LINE, is checked as it is.
        Intent send = Intent.ACTION_CHOOSER.equals(started.getAction())
                ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream Uri's path is taken as a local file path, which holds for file Uris such as
        // those made by Uri.fromFile.
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /** Installs an app with an activity that takes shared images. */
    private void installActivity(String packageName, String activity) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The package must be installed before its activity and filter can be added to
        // Robolectric's package manager.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        // Implicit intents started with startActivity only match filters that include
        // CATEGORY_DEFAULT, so without it the app would not find this activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Sharing writes the sticker into the cache as 1.png and wraps a JPEG-typed send intent in a
     * chooser; a length above zero shows the file has content, not just a name.
     */
    @Test
    public void shareWritesTheStickerToTheCacheAndOpensTheChooser() {
        click(openSticker(), R.id.btn_share);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File shared = sharedFile(chooser);
        assertEquals(new File(cacheDir(), "1.png"), shared);
        assertTrue(shared.length() > 0);
        // One share adds one to the "NumImagesUsed" counter, so this expects the counter to start
        // at zero.
        assertEquals(1, SharedPreferencesHelper.getIntValue(app, "NumImagesUsed", 0));
    }

    @Test
    public void lineAndWhatsAppGetTheStickerWhenInstalled() throws Exception {
        checkActivitiesWithTheSystemChooser();
        StandAloneSinglePictureActivity single = openSticker();
        // Before LINE is installed its button is hidden, and the WhatsApp button still ends in the
        // chooser rather than an explicit intent.
        assertEquals(View.GONE, single.findViewById(R.id.btn_share_line).getVisibility());
        click(single, R.id.btn_share_whatsapp);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // Once LINE's chat-picker activity is registered, a new screen shows the LINE button, and
        // pressing it starts that activity directly with a sticker file that exists on disk.
        installActivity("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
        single = openSticker();
        assertEquals(View.VISIBLE, single.findViewById(R.id.btn_share_line).getVisibility());
        click(single, R.id.btn_share_line);
        Intent line = shadowOf(app).getNextStartedActivity();
        assertEquals("jp.naver.line.android.activity.selectchat.SelectChatActivity", line.getComponent().getClassName());
        assertTrue(sharedFile(line).exists());
    }

    /**
     * The gallery copy only has to end in "__1.png", with any prefix, and the OR in the loop makes
     * one match enough. listFiles gives null if the folder was never made, which fails the test
     * with a NullPointerException.
     */
    @Test
    public void addToGalleryCopiesTheStickerIntoTheGalleryFolder() {
        click(openSticker(), R.id.btn_add_to_gallery);

        File[] gallery = new File(CoreConstants.getExternalGalleryDir(app)).listFiles();
        boolean copied = false;
        for (File file : gallery) {
            copied |= file.getName().endsWith("__1.png");
        }
        assertTrue(copied);
        assertEquals("Added to the gallery folder Android/data/com.daltetro.stickerslinepro",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * In draw mode, share first sends a copy of the sticker to the editor. Only when the editor's
     * result comes back is the edited file shared, after which the editor's input copy is gone.
     */
    @Test
    public void drawModeSendsTheStickerThroughTheEditorFirst() throws Exception {
        StandAloneSinglePictureActivity single = openSticker();
        click(single, R.id.grid_footer_switch_drawmode);
        assertEquals("Draw mode on: draw on the sticker before sending it", ShadowToast.getTextOfLatestToast());
        // The toggle is saved as the "DrawModeEnabled" preference, not only kept on the screen.
        assertTrue(SharedPreferencesHelper.getBooleanValue(app, "DrawModeEnabled"));

        click(single, R.id.btn_share);
        Intent edit = shadowOf(app).getNextStartedActivity();
        File input = new File(edit.getData().getPath());
        assertTrue(input.exists());
        // scaled to half the width of the 320x470 screen
        assertEquals(160, FileProvider.computeBitmapProperties(input).outHeight);
        // The editor stub, started with the very same intent, writes the input to the intent's
        // "output" Uri and ends with RESULT_OK.
        FeatherActivity editor = start(FeatherActivity.class, edit);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result is handed back to the sticker screen by hand, as if the editor had returned;
        // idle then runs the work the screen posts before the share is checked.
        shadowOf(single).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();

        File edited = sharedFile(shadowOf(app).getNextStartedActivity());
        assertEquals(new File(((Uri) edit.getParcelableExtra("output")).getPath()), edited);
        assertTrue(edited.length() > 0);
        assertFalse(input.exists());

        // A second toggle turns draw mode off again.
        click(single, R.id.grid_footer_switch_drawmode);
        assertEquals("Draw mode off", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With external storage reported as removed, share shows a toast and starts no activity at
     * all.
     */
    @Test
    public void nothingIsSharedWhenTheStorageIsNotWritable() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(openSticker(), R.id.btn_share);
        assertEquals("The storage is not writable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * An editor result that arrives with no share pending ends the screen, with the edited Uri as
     * the screen's own result. edited.jpg is never created; only its Uri is passed on.
     */
    @Test
    public void anEditedStickerWithNoChainedCommandIsReturned() {
        StandAloneSinglePictureActivity single = openSticker();
        File edited = new File(app.getCacheDir(), "edited.jpg");
        single.onActivityResult(AviaryManager.ACTION_REQUEST_FEATHER, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(edited)));
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        assertEquals(Uri.fromFile(edited), shadowOf(single).getResultIntent().getData());
        assertTrue(single.isFinishing());
    }

    /**
     * Each of the five ids builds a command that reports the same id, and an unknown id such as
     * "DRAW" throws IllegalArgumentException. The AssertionError is not an
     * IllegalArgumentException, so it escapes the catch and fails the test if no exception came.
     */
    @Test
    public void commandsAreFoundByTheirIds() {
        DefaultCommandFinder finder = new DefaultCommandFinder();
        for (String id : new String[] { SetFileResultAndFinishCommand.COMMAND_ID, ShareImageCommand.COMMAND_ID,
                ShareImageWithLineCommand.COMMAND_ID, ShareImageWithWhatsAppCommand.COMMAND_ID,
                AddToGalleryCommand.COMMAND_ID }) {
            assertEquals(id, finder.createCommand(id, "/gallery/a.jpg").getId());
        }
        try {
            finder.createCommand("DRAW", "/gallery/a.jpg");
            throw new AssertionError("an unknown id gave a command");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Called with null as the second argument, the commands start nothing and show no toast. Three
     * calls leave the counter at 2, so the two share commands count a use and the gallery command
     * does not.
     */
    @Test
    public void commandsWithoutAFileOnlyCountTheUse() {
        new ShareImageCommand().performAction(app, null);
        new ShareImageWithLineCommand().performAction(app, null);
        new AddToGalleryCommand(CoreConstants.getExternalGalleryDir(app) + "/a.jpg").performAction(app, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(2, SharedPreferencesHelper.getIntValue(app, "NumImagesUsed", 0));
    }

    @Test
    public void imagesAreScaledToFitTheScreen() throws Exception {
        // Half of the 480x800 screen is 240x400: a picture 900 tall or 900 wide is scaled, while
        // one of exactly 240x400 is not.
        assertTrue(FileProvider.shouldScale(200, 900, 480, 800, 0.5));
        assertTrue(FileProvider.shouldScale(900, 300, 480, 800, 0.5));
        assertFalse(FileProvider.shouldScale(240, 400, 480, 800, 0.5));

        // The expected sizes match fitting each picture into ratio times the screen by the smaller
        // factor. At 0.8 the box is 384x640, and 100x200 grows by min(3.84, 3.2) = 3.2 to 320x640.
        // At 0.5 the box is 240x400, and 100x100 grows by min(2.4, 4) = 2.4 to 240x240. Small
        // pictures are enlarged, not only large ones shrunk.
        FileProvider.Dimension tall = FileProvider.computeScaledBitmapDimensions(100, 200, 480, 800, 0.8);
        assertEquals(320, tall.getWidth());
        assertEquals(640, tall.getHeight());
        FileProvider.Dimension square = FileProvider.computeScaledBitmapDimensions(100, 100, 480, 800, 0.5);
        assertEquals(240, square.getWidth());
        assertEquals(240, square.getHeight());

        // a tall picture on the 320x470 screen fills half its height
        File source = new File(app.getCacheDir(), "tall.png");
        FileOutputStream out = new FileOutputStream(source);
        Bitmap.createBitmap(96, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File scaled = FileProvider.scaleAndCopyImage(app, source, new File(app.getCacheDir(), "scaled.jpg").getPath(), true, 0.5, 0.33);
        assertEquals(235, FileProvider.computeBitmapProperties(scaled).outHeight);

        // Going from 2000x1000 to 500x250 is a quarter each way, giving sample size 4; a 400x400
        // source already inside 500x500 is decoded at full size, sample size 1.
        assertEquals(4, FileProvider.getSampleSize(2000, 1000, 500, 250));
        assertEquals(1, FileProvider.getSampleSize(400, 400, 500, 500));
    }
}
