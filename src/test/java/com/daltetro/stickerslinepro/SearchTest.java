/*
 * Tests image search against a local HTTP server. Before each test, an asset PNG is copied under
 * three names into a pictures folder, the folder is served, and search.url points at the server.
 * The tests rely on a query finding the served files whose names hold the word: cat finds two,
 * zebra none. Pressing search in the field queues ImagesIntentService. The tests run it with
 * runNextService; it keeps the found URLs in the static Images lists and answers by broadcast, and
 * the grid fills from those results. Other tests cover paging, pick mode, keyword suggestions and
 * the meme collection screen.
 */
package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetro.chatbooster.core.BaseSinglePictureActivity;
import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.PictureCollectionActivity;
import com.daltetro.chatbooster.core.fetcher.AssetPicture;
import com.daltetro.chatbooster.core.fetcher.AssetPictureFetcher;
import com.daltetro.chatbooster.core.model.Picture;
import com.daltetro.chatbooster.search.provider.Images;
import com.daltetro.chatbooster.search.provider.Keywords;
import com.daltetro.chatbooster.search.task.ImagesIntentService;
import com.daltetro.chatbooster.search.view.SearchPictureGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Image search, meme collection. */
public class SearchTest extends AppTestSupport {
    /**
     * Started before and stopped after each test; the failure test also stops it mid-test, so
     * stopServer stops it a second time.
     */
    private StandInServer server;
    /**
     * The served folder; tests add empty files to it when they only count results.
     */
    private File pictures;

    @Before
    public void startServer() throws Exception {
        // Images holds its results in static state that outlives a test, so it is emptied first.
        Images.clear();
        pictures = new File(app.getCacheDir(), "pictures");
        pictures.mkdirs();
        for (String name : new String[] { "cat-1.png", "cat-2.png", "dog.png" }) {
            // Each copy is a real PNG, so a found picture can be drawn in the grid and saved with
            // content.
            Files.copy(app.getAssets().open("anime/anime__1.png"), new File(pictures, name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        server = new StandInServer(pictures, 0);
        server.start();
        // The search takes its endpoint from this property; stopServer removes it.
        System.setProperty("search.url", server.getUrl() + "/customsearch/v1");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("search.url");
    }

    /**
     * Filter actions a caller passes; startResolved shows OPEN resolving to
     * StandAloneSinglePictureActivity and PICK to PickerSinglePictureActivity.
     */
    private static final String OPEN = "com.daltetro.stickerslinepro.OPEN_FOUND_PICTURE";
    private static final String PICK = "com.daltetro.stickerslinepro.PICK_FOUND_PICTURE";

    /** The search as a caller starts it, with the action that opens a found picture. */
    private SearchPictureGridActivity openSearch(String action, boolean pickMode) {
        Intent intent = new Intent(app, SearchPictureGridActivity.class)
                .putExtra(SearchPictureGridActivity.EXTRA_PARAM_FILTER_ACTION, action)
                .putExtra(SearchPictureGridActivity.EXTRA_PARAM_CATEGORY, 1)
                .putExtra(SearchPictureGridActivity.EXTRA_PARAM_PICK_MODE, pickMode);
        return start(SearchPictureGridActivity.class, intent);
    }

    /** Starts the activity of this app that the asked intent resolves to. */
    private <T extends Activity> T startResolved(Class<T> activity, Intent asked) {
        // Checks that the manifest maps the asked intent to this activity, then starts it with the
        // class set explicitly.
        assertEquals(activity.getName(), app.getPackageManager().resolveActivity(asked, 0).activityInfo.name);
        return start(activity, new Intent(asked).setClass(app, activity));
    }

    private void search(SearchPictureGridActivity search, String query) throws Exception {
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.search_query);
        field.setText(query);
        // Sends the search action as the keyboard would; the query runs only when the queued
        // service is run next.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runNextService(ImagesIntentService.class);
    }

    @Test
    public void foundPicturesFillTheGridAndOpenWhenTapped() throws Exception {
        SearchPictureGridActivity search = openSearch(OPEN, false);
        // Focus is reported before the suggestions are counted; 9 matches the whole keyword list
        // that a null filter gives in keywordsAndImagesKeepTheirLists.
        search.onWindowFocusChanged(true);
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.search_query);
        assertEquals(9, field.getAdapter().getCount());

        search(search, "cat");
        final GridView grid = (GridView) search.findViewById(R.id.search_grid);
        // cat-1 and cat-2 match, dog does not, and with results the message is hidden.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_message).getVisibility());
        // the grid shows its end: the next page is asked for, and there is none
        assertEquals(3, runNextService(ImagesIntentService.class).getIntExtra(ImagesIntentService.QUERY_PARAM_IN_STARTINDEX, 0));
        assertEquals(2, grid.getAdapter().getCount());
        // Pictures load off the main thread, so the test idles until the first cell has a
        // drawable.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) grid.getChildAt(0).findViewById(R.id.grid_item_image)).getDrawable() != null;
            }
        });
        assertTrue(((ImageView) grid.getChildAt(0).findViewById(R.id.grid_item_image)).getDrawable() != null);

        tap(grid, 1);
        // The tap queues the service again; running it writes the picture to a file before the
        // open intent is read.
        runNextService(ImagesIntentService.class);
        Intent open = shadowOf(app).getNextStartedActivity();
        Picture found = (Picture) open.getSerializableExtra(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE);
        // A found picture is placed in the user gallery category and points at a saved file with
        // content.
        assertEquals(AssetPictureFetcher.CATEGORY_FOR_USER_GALLERY_IMAGES, found.getCategory());
        assertTrue(new File(found.getImagePath()).length() > 0);
        StandAloneSinglePictureActivity single = startResolved(StandAloneSinglePictureActivity.class, open);
        // The single screen pages over just this one found picture.
        assertEquals(1, ((ViewPager) single.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** Sideways, a page of 20 found pictures is taller than the grid. */
    @Test
    @Config(qualifiers = "land")
    public void aLongResultShowsItsFirstPageUntilScrolledToItsEnd() throws Exception {
        // Adds 45 matching files, heron-10 to heron-54, so the first page is full at 20.
        for (int i = 10; i < 55; i++) {
            new File(pictures, "heron-" + i + ".png").createNewFile();
        }
        SearchPictureGridActivity search = openSearch(OPEN, false);
        search(search, "heron");
        GridView grid = (GridView) search.findViewById(R.id.search_grid);
        assertEquals(20, grid.getAdapter().getCount());
        // With the grid's end off screen, no next-page query is queued, unlike the two-result
        // case.
        assertNull(shadowOf(app).getNextStartedService());

        // Selecting the last cell, index 19, brings the end into view; idle lets the grid ask for
        // the page starting at 21.
        grid.setSelection(19);
        idle();
        assertEquals(21, runNextService(ImagesIntentService.class).getIntExtra(ImagesIntentService.QUERY_PARAM_IN_STARTINDEX, 0));
        // 40 after the second page; the five left are not asked for, since no further query is
        // queued.
        assertEquals(40, grid.getAdapter().getCount());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void inPickModeAFoundPictureIsAttachedAndReturnedToTheCaller() throws Exception {
        SearchPictureGridActivity search = openSearch(PICK, true);
        search(search, "dog");
        // With one result the grid shows its end and queues a next-page query; running it empties
        // the queue before the tap.
        runNextService(ImagesIntentService.class);
        tap((GridView) search.findViewById(R.id.search_grid), 0);
        // Runs the query the tap queued, which prepares the picture before the picker is started.
        runNextService(ImagesIntentService.class);

        ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
        // Started for a result with the picker request code, so the picked picture comes back to
        // the search screen.
        assertEquals(CoreConstants.PICKER_MODE_REQ_CODE, pick.requestCode);
        PickerSinglePictureActivity single = startResolved(PickerSinglePictureActivity.class, pick.intent);
        click(single, R.id.attach_button);
        // The picker's result is delivered by hand, and the search finishes passing on a Uri to a
        // file with content.
        shadowOf(search).receiveResult(pick.intent, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
        assertTrue(search.isFinishing());
        Uri picked = shadowOf(search).getResultIntent().getData();
        assertTrue(new File(picked.getPath()).length() > 0);
    }

    @Test
    public void anEmptyResultOrAFailureIsTold() throws Exception {
        SearchPictureGridActivity search = openSearch(OPEN, false);
        TextView message = (TextView) search.findViewById(R.id.search_message);
        search(search, "zebra");
        assertEquals("No pictures found", message.getText());
        assertEquals(View.VISIBLE, message.getVisibility());

        // With the server gone the next query fails instead of returning nothing, which shows a
        // different message.
        server.stop();
        search(search, "cat");
        assertEquals("The search failed, try again", message.getText());
    }

    /** Runs one query of the service; returns its result and the next start index. */
    private List<Integer> query(int start, boolean fresh) throws Exception {
        // Starts the service directly with the query action, without the search screen; the counts
        // in the paging test show that fresh false adds results to those already held.
        runService(ImagesIntentService.class, new Intent(app, ImagesIntentService.class)
                .putExtra(ImagesIntentService.PARAM_IN_ACTION, ImagesIntentService.ACTION_CODE_QUERY)
                .putExtra(ImagesIntentService.QUERY_PARAM_IN_KEYWORD, "cat")
                .putExtra(ImagesIntentService.QUERY_PARAM_IN_STARTINDEX, start)
                .putExtra(ImagesIntentService.QUERY_PARAM_IN_FRESH, fresh));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The latest broadcast is this query's answer; -1 marks a missing extra.
        Intent response = broadcasts.get(broadcasts.size() - 1);
        return Arrays.asList(response.getIntExtra(ImagesIntentService.QUERY_PARAM_OUT_RESULT, -1),
                response.getIntExtra(ImagesIntentService.QUERY_PARAM_OUT_NEXTINDEX, -1));
    }

    @Test
    public void queriesArePagedUpToTheHundredthResult() throws Exception {
        // 110 more files match cat. From 1, 20 results arrive and the next index is 21. From 95,
        // only 95 to 100 are fetched, six, because paging stops at the 100th result, so the count
        // goes from 20 to 26 and the next index is 101. From 101 nothing is fetched: the result
        // code changes to 1 and the count stays 26.
        for (int i = 0; i < 110; i++) {
            new File(pictures, "cat" + (1000 + i) + ".png").createNewFile();
        }
        assertEquals(Arrays.asList(0, 21), query(1, true));
        assertEquals(20, Images.getCount());
        assertEquals(Arrays.asList(0, 101), query(95, false));
        assertEquals(26, Images.getCount());
        // Index 25 is the last URL added; its second element is the full URL the server gave for a
        // matching file.
        assertEquals(server.getUrl() + "/cat1097.png", Images.getUrls().get(25).second);
        assertEquals(Arrays.asList(1, 101), query(101, false));
        assertEquals(26, Images.getCount());
    }

    @Test
    public void keywordsAndImagesKeepTheirLists() {
        assertEquals(9, Keywords.getKeywords(app, null).size());
        // The upper-case S still matches lower-case keywords, and a word with no match gives an
        // empty list.
        assertEquals(Arrays.asList("sad", "smile", "sushi"), Keywords.getKeywords(app, "S"));
        assertEquals(Collections.emptyList(), Keywords.getKeywords(app, "zebra"));

        // The list is taken before the changes. addUrls grows it to 1, but setUrls leaves it at 1,
        // so setUrls replaces the held list instead of changing the one handed out earlier.
        List<Pair<String, String>> view = Images.getUrls();
        Images.addUrls(Arrays.asList(new Pair<String, String>("t1", "i1")));
        assertEquals(1, view.size());
        Images.setUrls(Arrays.asList(new Pair<String, String>("t2", "i2"), new Pair<String, String>("t3", "i3")));
        assertEquals(1, view.size());
        assertEquals(2, Images.getCount());
        // The count can be set apart from the list; clear resets it to 0.
        Images.setCount(40);
        assertEquals(40, Images.getCount());
        Images.clear();
        assertEquals(0, Images.getCount());
    }

    @Test
    public void aMemeTemplateShowsItsPicturesAndReturnsThePickedOne() {
        AssetPictureFetcher fetcher = new AssetPictureFetcher(app);
        Picture template = new AssetPicture(category(1), "anime/t__cat--ameme.png");
        List<Picture> added = Arrays.asList(template, new AssetPicture(category(1), "anime/c__cat--caption.png"),
                new AssetPicture(category(1), "anime/anime__1--caption.png"));
        // Added only for this test and removed in the finally block even if an assertion fails.
        fetcher.getAllPics().addAll(added);
        try {
            // The collection opens on the template, told which activity should show a picked
            // picture and to run in pick mode.
            Intent intent = pictureIntent(PictureCollectionActivity.class, template)
                    .putExtra(PictureCollectionActivity.EXTRA_PARAM_ACTIVITY_CLASS, PickerSinglePictureActivity.class.getName())
                    .putExtra(PictureCollectionActivity.EXTRA_PARAM_CATEGORY, 1)
                    .putExtra(PictureCollectionActivity.EXTRA_PARAM_PICK_MODE, true);
            PictureCollectionActivity collection = start(PictureCollectionActivity.class, intent);
            // The title is the category's name, anime.
            assertEquals("anime", collection.getTitle());
            GridView grid = (GridView) collection.findViewById(R.id.collectionGridView);
            // Two of the three added pictures appear, and position 1 holds the second one added,
            // c__cat--caption.
            assertEquals(2, grid.getAdapter().getCount());

            tap(grid, 1);
            Intent single = shadowOf(app).getNextStartedActivity();
            assertEquals(PickerSinglePictureActivity.class.getName(), single.getComponent().getClassName());
            assertEquals(added.get(1), single.getSerializableExtra(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE));
            Uri picked = Uri.parse("file:///sdcard/picked.jpg");
            // The Uri picked in the single screen is passed on unchanged as the collection's own
            // result, and the collection finishes.
            shadowOf(collection).receiveResult(single, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(picked, shadowOf(collection).getResultIntent().getData());
            assertTrue(collection.isFinishing());
        } finally {
            fetcher.getAllPics().removeAll(added);
        }
    }
}
