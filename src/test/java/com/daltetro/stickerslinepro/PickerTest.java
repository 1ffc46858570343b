/*
 * Checks the app as an image picker for other apps. A GET_CONTENT or PICK request for images
 * resolves to PickerGridActivity alone. A tapped sticker opens PickerSinglePictureActivity, whose
 * result is handed back to the grid, which finishes with the picked file's Uri. pickFromAnotherApp
 * sets the shared grid and singleIntent fields, and returnedToTheCaller needs both to feed the
 * single screen's result back. In the meme case, the grid instead starts a
 * PictureCollectionActivity in pick mode and passes on its result.
 */
package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import com.aviary.android.feather.FeatherActivity;
import com.daltetro.chatbooster.core.PictureCollectionActivity;
import com.daltetro.chatbooster.core.fetcher.AssetPicture;
import com.daltetro.chatbooster.core.fetcher.AssetPictureFetcher;
import com.daltetro.chatbooster.core.model.Picture;
import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;

import org.junit.Test;

import java.io.File;
import java.util.List;

/** Picker mode for other apps. */
public class PickerTest extends AppTestSupport {

    /**
     * Set by openFromAnotherApp and read by returnedToTheCaller and the meme test.
     */
    private PickerGridActivity grid;
    /**
     * The intent the grid started; receiveResult is given this same intent so the grid can match
     * the result to its request.
     */
    private Intent singleIntent;

    /** The picker as another app opens it. */
    private void openFromAnotherApp(String action) {
        Intent ask = new Intent(action).setType("image/*");
        List<ResolveInfo> pickers = app.getPackageManager().queryIntentActivities(ask, 0);
        // Exactly one activity of the app must answer the request, so the asking app is not
        // offered a choice.
        assertEquals(1, pickers.size());
        assertEquals(PickerGridActivity.class.getName(), pickers.get(0).activityInfo.name);
        // The asking app's action and type are kept; only the class is set.
        grid = start(PickerGridActivity.class, ask.setClass(app, PickerGridActivity.class));
    }

    /** The picker as another app opens it, with a sticker of the anime tab opened. */
    private PickerSinglePictureActivity pickFromAnotherApp(String action) {
        openFromAnotherApp(action);
        tapPicture(grid, 2);
        // The tap also stores the tab in use, 1 for the anime tab.
        assertEquals(1, SharedPreferencesHelper.getIntValue(app, "lastTabUsedIndex", -1));
        singleIntent = shadowOf(app).getNextStartedActivity();
        return start(PickerSinglePictureActivity.class, singleIntent);
    }

    /** Hands the single picture's result back to the grid; returns what the asking app gets. */
    private Uri returnedToTheCaller(PickerSinglePictureActivity single) {
        // The single screen finishes with OK, but nothing reaches the asking app until the grid
        // gets that result.
        assertTrue(single.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        // Robolectric does not pass results between activities by itself, so the single screen's
        // result is delivered to the grid by hand.
        shadowOf(grid).receiveResult(singleIntent, Activity.RESULT_OK, shadowOf(single).getResultIntent());
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        return shadowOf(grid).getResultIntent().getData();
    }

    @Test
    public void attachReturnsTheStickerToTheAskingApp() {
        PickerSinglePictureActivity single = pickFromAnotherApp(Intent.ACTION_GET_CONTENT);
        assertEquals("Attach", ((Button) single.findViewById(R.id.attach_button)).getText());
        click(single, R.id.attach_button);

        Uri picked = returnedToTheCaller(single);
        // Attach writes the sticker into the cache directory and returns a file Uri to it; the
        // length check shows the file has content.
        assertEquals(Uri.fromFile(new File(cacheDir(), "12.png")), picked);
        assertTrue(new File(picked.getPath()).length() > 0);
    }

    @Test
    public void inDrawModeTheEditedStickerIsReturned() {
        PickerSinglePictureActivity single = pickFromAnotherApp(Intent.ACTION_PICK);
        // In draw mode the button label changes and attach starts the editor instead of returning
        // at once.
        click(single, R.id.grid_footer_switch_drawmode);
        assertEquals("Draw and attach", ((Button) single.findViewById(R.id.attach_button)).getText());
        click(single, R.id.attach_button);

        Intent edit = shadowOf(app).getNextStartedActivity();
        // The editor runs as its own activity, and its result is fed back to the single screen
        // like any activity result.
        FeatherActivity editor = start(FeatherActivity.class, edit);
        shadowOf(single).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Lets the single screen finish with the edited picture before its result is read.
        idle();
        // The caller gets the editor's output Uri, so the edited copy is returned, not the
        // original sticker.
        assertEquals(edit.getParcelableExtra("output"), returnedToTheCaller(single));
    }

    @Test
    public void aPicturePickedInAMemeCollectionIsReturned() {
        AssetPictureFetcher fetcher = new AssetPictureFetcher(app);
        Picture template = new AssetPicture(category(1), "anime/t__cat--ameme.png");
        // The template goes into the picture list the grid reads; the finally block removes it
        // even when an assertion fails, so later tests see the list unchanged.
        fetcher.getAllPics().add(template);
        try {
            openFromAnotherApp(Intent.ACTION_GET_CONTENT);
            // Position 22 reaches the added template, as the collection start below shows.
            tapPicture(grid, 22);
        } finally {
            fetcher.getAllPics().remove(template);
        }
        Intent collection = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureCollectionActivity.class.getName(), collection.getComponent().getClassName());
        assertTrue(collection.getBooleanExtra(PictureCollectionActivity.EXTRA_PARAM_PICK_MODE, false));

        Uri picked = Uri.fromFile(new File(cacheDir(), "cat.png"));
        // The collection's result goes straight to the grid, which finishes with the same Uri and
        // no single-picture step.
        shadowOf(grid).receiveResult(collection, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(grid.isFinishing());
        assertEquals(picked, shadowOf(grid).getResultIntent().getData());
    }
}
