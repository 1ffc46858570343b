/*
 * Robolectric tests of browsing on AppTestSupport's fresh app: the launcher grid and its category
 * tabs, opening a picture inside its category's pager, the recently used tab fed by shared or
 * saved pictures, the last-tab setting, and how AssetPicture file names and AssetPictureFetcher
 * fetch methods decide which pictures show where.
 */
package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daltetro.chatbooster.core.fetcher.AssetPicture;
import com.daltetro.chatbooster.core.fetcher.AssetPictureFetcher;
import com.daltetro.chatbooster.core.fetcher.PictureFetcher;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.daltetro.chatbooster.core.model.Picture;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.chatbooster.core.utils.SdCardHelper;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Browse stickers, open a sticker, recently used. */
public class BrowseTest extends AppTestSupport {

    /**
     * Reads the launcher intent from the package manager, so the test also checks that the
     * manifest launches StandAloneGridActivity.
     */
    private StandAloneGridActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StandAloneGridActivity.class.getName(), launch.getComponent().getClassName());
        return start(StandAloneGridActivity.class, launch);
    }

    @Test
    public void launcherShowsTheTabsWithAnimeSelectedFirst() {
        StandAloneGridActivity grid = launch();

        assertTrue(grid.getSupportActionBar().isShowing());
        ViewPager pager = (ViewPager) grid.findViewById(R.id.pagerView);
        List<CharSequence> titles = new ArrayList<CharSequence>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i));
        }
        // Ten tabs; the first has no title and is the recently used category, as the next
        // assertion shows.
        assertEquals("[null, anime, Fun, balls, sushi, square, Kid, Express, Iconic, Jobs]", titles.toString());
        assertEquals("Recently used", category(0).getDirectoryName());
        // The pager opens on tab 1, the first real category, not on the recently used tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(22, shownGrid(grid).getAdapter().getCount());
        assertEquals("anime/anime__1.png", ((Picture) shownGrid(grid).getAdapter().getItem(0)).getImagePath());
    }

    @Test
    public void tappingAPictureOpensItAmongItsCategory() {
        tapPicture(launch(), 3);

        StandAloneSinglePictureActivity single = startNext(StandAloneSinglePictureActivity.class);
        assertEquals("anime", single.getTitle());
        ViewPager pager = (ViewPager) single.findViewById(R.id.pager);
        // The single picture pager holds all 22 pictures of the category and starts on the tapped
        // position.
        assertEquals(22, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        // On these first uses the left arrow is shown and the right one is animated.
        assertEquals(View.VISIBLE, single.findViewById(R.id.left_indicator).getVisibility());
        assertTrue(single.findViewById(R.id.right_indicator).getAnimation() != null);
    }

    @Test
    public void arrowsAreNotAnimatedAfterTheFirstUses() {
        // After four launches the left arrow is no longer shown on a fresh single picture view.
        for (int i = 0; i < 4; i++) {
            launch();
        }
        StandAloneSinglePictureActivity single = start(StandAloneSinglePictureActivity.class,
                pictureIntent(StandAloneSinglePictureActivity.class, picture(1, 0)));
        assertEquals(View.INVISIBLE, single.findViewById(R.id.left_indicator).getVisibility());
    }

    @Test
    public void sharedPicturesAreRecentlyUsedNewestFirst() {
        click(start(StandAloneSinglePictureActivity.class,
                pictureIntent(StandAloneSinglePictureActivity.class, picture(1, 0))), R.id.btn_share);
        // Shared and saved pictures land in the cache dir under their identifiers, 1.png and
        // 10.png here; backdating 1.png keeps the order right even if both files get the same
        // modification time.
        new File(cacheDir(), "1.png").setLastModified(1000);
        click(start(StandAloneSinglePictureActivity.class,
                pictureIntent(StandAloneSinglePictureActivity.class, picture(1, 1))), R.id.btn_add_to_gallery);

        StandAloneGridActivity grid = launch();
        ((ViewPager) grid.findViewById(R.id.pagerView)).setCurrentItem(0, false);
        idle();
        assertEquals(2, shownGrid(grid).getAdapter().getCount());
        assertEquals(new File(cacheDir(), "10.png").getAbsolutePath(),
                ((Picture) shownGrid(grid).getAdapter().getItem(0)).getImagePath());

        tapPicture(grid, 1);
        StandAloneSinglePictureActivity single = startNext(StandAloneSinglePictureActivity.class);
        assertEquals("Recently used", single.getTitle());
    }

    @Test
    public void theRecentlyUsedKeepTheNewestThirty() throws Exception {
        File dir = cacheDir();
        dir.mkdirs();
        new File(dir, ".nomedia").createNewFile();
        // 32 files one second apart in modification time make 0.png the oldest and 31.png the
        // newest.
        for (int i = 0; i < 32; i++) {
            File file = new File(dir, i + ".png");
            file.createNewFile();
            file.setLastModified(100000L + i * 1000);
        }
        // Keeping 30 deletes exactly 0.png and 1.png; .nomedia is neither counted nor deleted, and
        // a second pass finds nothing to delete.
        assertEquals(2, SdCardHelper.deleteOldestFiles(dir, 30));
        assertFalse(new File(dir, "1.png").exists());
        assertTrue(new File(dir, "2.png").exists());
        assertTrue(new File(dir, ".nomedia").exists());
        assertEquals(0, SdCardHelper.deleteOldestFiles(dir, 30));
    }

    @Test
    public void theLastTabUsedIsShownUnlessItNoLongerExists() {
        ApplicationHelper.saveLastTabUsed(app, 4);
        // A -1 does not replace the saved tab 4.
        ApplicationHelper.saveLastTabUsed(app, -1);
        assertEquals(4, ((ViewPager) launch().findViewById(R.id.pagerView)).getCurrentItem());

        // Tab indexes run 0 to 9, so a saved 10 falls back to the default tab 1.
        ApplicationHelper.saveLastTabUsed(app, 10);
        assertEquals(1, ((ViewPager) launch().findViewById(R.id.pagerView)).getCurrentItem());
    }

    @Test
    public void fileNamesCarryTheMetaData() {
        Picture plain = new AssetPicture(category(1), "anime/anime__1.png");
        // For anime__1.png the base name drops the part before the double underscore and the
        // extension; the identifier keeps the extension.
        assertEquals("1", plain.getPicBaseName());
        assertEquals("1.png", plain.getPicIdentifier());
        assertFalse(plain.isNewPicture() || plain.isInAppPicture() || plain.isMemeCaption() || plain.isMemeTemplate());

        Picture pack = new AssetPicture(category(4), "sushi/00r0__sushi1--inapp-sushi-inapp.jpg");
        // The tags after the double dash make this an in-app picture of pack sushi, with sushi1 as
        // base name.
        assertEquals("sushi1", pack.getPicBaseName());
        assertTrue(pack.isInAppPicture());
        assertEquals("sushi", pack.getInAppPackId());

        // A new__ prefix or a --new tag marks a new picture; --caption and --ameme mark captions
        // and meme templates, but ameme as a prefix does not.
        assertTrue(new AssetPicture(category(1), "anime/new__tabby.jpg").isNewPicture());
        assertTrue(new AssetPicture(category(1), "anime/12__tabby--new.jpg").isNewPicture());
        assertTrue(new AssetPicture(category(1), "anime/cat--caption.jpg").isMemeCaption());
        assertTrue(new AssetPicture(category(1), "anime/cat--ameme.jpg").isMemeTemplate());
        assertFalse(new AssetPicture(category(1), "anime/ameme__cat.jpg").isMemeTemplate());
        assertTrue(pack.hasAnyMatchingMetaData(new HashSet<String>(Arrays.asList("caption", "inapp"))));
        assertFalse(pack.hasAnyMatchingMetaData(new HashSet<String>()));
    }

    @Test
    public void theFetcherFiltersByUse() {
        AssetPictureFetcher fetcher = new AssetPictureFetcher(app);
        List<Picture> added = Arrays.<Picture>asList(new AssetPicture(category(1), "anime/t__cat--ameme.png"),
                new AssetPicture(category(1), "anime/c__cat--caption.png"),
                new AssetPicture(category(1), "anime/d__dog--caption.png"));
        // The added pictures go into the list getAllPics returns, and the finally block removes
        // them again even if an assertion fails.
        fetcher.getAllPics().addAll(added);
        try {
            // The grid shows one of the three added pictures and single picture view none of them,
            // while a memes fetch for cat returns the cat template and caption.
            assertEquals(23, fetcher.getPicsByCategory(category(1), PictureFetcher.FETCH_METHOD_GRID).size());
            assertEquals(22, fetcher.getPicsByCategory(category(1), PictureFetcher.FETCH_METHOD_SINGLE_PICTURE).size());
            assertEquals(added.subList(0, 2), fetcher.getPicsByCategory(category(1),
                    new PictureFetcher.FetchMethod(PictureFetcher.FetchType.FETCH_MEMES, "cat")));
        } finally {
            fetcher.getAllPics().removeAll(added);
        }

        assertEquals(24, fetcher.getPicsByCategory(category(4), PictureFetcher.FETCH_METHOD_GRID).size());
        // Sushi pictures are listed in the grid but only open in single picture view once the pack
        // is bought.
        assertEquals(0, fetcher.getPicsByCategory(category(4), PictureFetcher.FETCH_METHOD_SINGLE_PICTURE).size());
        InAppManager.savePurchase(app, AppConstants.InApp.PICTURE_PACK_SUSHI);
        assertEquals(24, fetcher.getPicsByCategory(category(4), PictureFetcher.FETCH_METHOD_SINGLE_PICTURE).size());
        assertEquals(0, fetcher.getPicsByCategory(AssetPictureFetcher.CATEGORY_FOR_FOUND_IMAGES,
                PictureFetcher.FETCH_METHOD_GRID).size());
    }
}
