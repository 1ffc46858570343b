/*
 * Tests for the in-app store screen, the locks on paid picture packs, ad removal, and how
 * InAppManager reads saved purchases. A purchase is set up either by saving it with
 * InAppManager.savePurchase or, for the billing flow, with IabHelper.setOwnedForTest, since the
 * billing stub reports nothing as paid otherwise. The helpers build group and child views straight
 * from the list's adapter, so they read rows whether or not those rows are on screen.
 */
package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aviary.android.feather.cds.billing.util.IabHelper;
import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.google.android.gms.ads.AdView;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;

/** Store, picture packs, no-ads. */
public class StoreTest extends AppTestSupport {

    /**
     * The "feature" extra names the feature the store opens at; one that matches nothing, as in
     * the last test, leaves every group closed.
     */
    private DefaultInAppProductListActivity openStore(String feature) {
        Intent intent = new Intent(app, DefaultInAppProductListActivity.class).putExtra("feature", feature);
        return start(DefaultInAppProductListActivity.class, intent);
    }

    private static ExpandableListView list(DefaultInAppProductListActivity store, int id) {
        return (ExpandableListView) store.findViewById(id);
    }

    /**
     * Passing null as the convert view makes the adapter build a new row, so the headline comes
     * from the adapter and not from a recycled view.
     */
    private static String headline(ExpandableListView list, int group) {
        View view = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) view.findViewById(R.id.featureHeadline)).getText().toString();
    }

    /**
     * Depth-first search that returns the first BadgeView found, counting the view itself, or null
     * when there is none; a view that is not a ViewGroup ends the loop at once.
     */
    private static BadgeView badge(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BadgeView badge = badge(((ViewGroup) view).getChildAt(i));
            if (badge != null) {
                return badge;
            }
        }
        return null;
    }

    /**
     * The buy button sits in the first child row of each group.
     */
    private static Button buyButton(ExpandableListView list, int group) {
        return (Button) list.getExpandableListAdapter().getChildView(group, 0, true, null, list)
                .findViewById(R.id.in_app_btn_purchase);
    }

    @Test
    public void theStoreListsTheFeaturesWithTheAskedOneExpanded() {
        // NO_ADS is saved before the store opens, so its row already shows as bought.
        InAppManager.savePurchase(app, CoreConstants.InApp.NO_ADS);
        DefaultInAppProductListActivity store = openStore("HD");

        ExpandableListView top = list(store, R.id.feature_expandable_top_list);
        assertEquals(1, top.getExpandableListAdapter().getGroupCount());
        assertEquals("All features", headline(top, 0));
        ExpandableListView features = list(store, R.id.feature_expandable_list);
        ExpandableListAdapter adapter = features.getExpandableListAdapter();
        // The four features come in this order, and "HD", asked for by the intent, is expanded as
        // group 0 while the rest stay closed.
        assertEquals(4, adapter.getGroupCount());
        assertEquals(Arrays.asList("HD stickers", "No ads", "Sushi pack", "Chunky pack"), Arrays.asList(
                headline(features, 0), headline(features, 1), headline(features, 2), headline(features, 3)));
        assertTrue(features.isGroupExpanded(0));
        assertFalse(features.isGroupExpanded(1));

        // The HD row shows a visible "popular" badge; the No ads row has a badge too, but it is
        // gone.
        BadgeView popular = badge(adapter.getGroupView(0, true, null, features));
        assertEquals("popular", popular.getText());
        assertEquals(View.VISIBLE, popular.getVisibility());
        assertEquals(View.GONE, badge(adapter.getGroupView(1, false, null, features)).getVisibility());

        // A bought feature's button reads "Bought" and is disabled; an unbought one reads "Buy".
        assertEquals("Bought", buyButton(features, 1).getText());
        assertFalse(buyButton(features, 1).isEnabled());
        assertEquals("Buy", buyButton(features, 0).getText());
    }

    /**
     * With nothing owned, the billing stub ends the HD purchase unpaid, so an error dialog shows
     * and nothing is saved. Once NO_ADS is marked owned, buying it succeeds, it is saved, and its
     * button and dialog change.
     */
    @Test
    public void anUnpaidPurchaseShowsTheErrorAndAPaidOneIsBought() {
        DefaultInAppProductListActivity store = openStore("NO_ADS");
        ExpandableListView features = list(store, R.id.feature_expandable_list);

        buyButton(features, 0).performClick();
        assertEquals("Error purchasing this feature", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(InAppManager.isFeaturePurchased(app, CoreConstants.InApp.HD));

        // owned is a static set in the billing stub, so this stays in force for later tests in the
        // same process until setOwnedForTest is called again.
        IabHelper.setOwnedForTest(CoreConstants.InApp.NO_ADS.getProductId());
        buyButton(features, 1).performClick();
        assertTrue(InAppManager.isFeaturePurchased(app, CoreConstants.InApp.NO_ADS));
        assertEquals("Bought", buyButton(features, 1).getText());
        assertEquals(app.getString(R.string.inapp_no_ads_dialog_purchased_body),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Page 4 of the grid's pager shows a pack whose first picture is locked, and tapping it opens
     * the store at "sushi". Once that pack is saved as bought, a newly started grid shows it
     * unlocked, and a tap opens the single-picture screen with 24 pages.
     */
    @Test
    public void packPicturesAreLockedUntilTheirPackIsBought() {
        StandAloneGridActivity grid = start(StandAloneGridActivity.class, new Intent(app, StandAloneGridActivity.class));
        ((ViewPager) grid.findViewById(R.id.pagerView)).setCurrentItem(4, false);
        // setCurrentItem with false jumps without scrolling; idle lets the pager build the shown
        // page before its grid is read.
        idle();
        View lock = shownGrid(grid).getAdapter().getView(0, null, shownGrid(grid)).findViewById(R.id.grid_item_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        tapPicture(grid, 0);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultInAppProductListActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("sushi", store.getStringExtra("feature"));

        InAppManager.savePurchase(app, AppConstants.InApp.PICTURE_PACK_SUSHI);
        // A new grid is started so the lock state is read after the purchase has been saved.
        grid = start(StandAloneGridActivity.class, new Intent(app, StandAloneGridActivity.class));
        ((ViewPager) grid.findViewById(R.id.pagerView)).setCurrentItem(4, false);
        idle();
        lock = shownGrid(grid).getAdapter().getView(0, null, shownGrid(grid)).findViewById(R.id.grid_item_lock);
        assertEquals(View.GONE, lock.getVisibility());
        tapPicture(grid, 0);
        StandAloneSinglePictureActivity single = startNext(StandAloneSinglePictureActivity.class);
        assertEquals(24, ((ViewPager) single.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /**
     * The ad stub shows "Ad" only once loadAd is called, so the text proves an ad was requested.
     * With NO_ADS bought, the ad view is absent from both screens, not merely hidden.
     */
    @Test
    public void adsAreShownUntilNoAdsIsBought() {
        Intent gridIntent = new Intent(app, StandAloneGridActivity.class);
        Intent singleIntent = pictureIntent(StandAloneSinglePictureActivity.class, picture(1, 0));
        assertEquals("Ad", ((AdView) start(StandAloneGridActivity.class, gridIntent).findViewById(R.id.adView)).getText());
        assertEquals("Ad", ((AdView) start(StandAloneSinglePictureActivity.class, singleIntent).findViewById(R.id.adView)).getText());

        InAppManager.savePurchase(app, CoreConstants.InApp.NO_ADS);
        assertNull(start(StandAloneGridActivity.class, gridIntent).findViewById(R.id.adView));
        assertNull(start(StandAloneSinglePictureActivity.class, singleIntent).findViewById(R.id.adView));
    }

    /**
     * A pack purchase shows up only under its own internal id and does not unlock HD, while
     * ALL_FEATURE unlocks HD and both packs. Looking up an internal id that no feature has gives
     * null.
     */
    @Test
    public void purchasesAreReadPerFeatureWithAllCoveringEverything() {
        assertFalse(InAppManager.isFeaturePurchased(app, CoreConstants.InApp.HD));
        InAppManager.savePurchase(app, AppConstants.InApp.PICTURE_PACK_CHUNKY);
        assertEquals(new HashSet<String>(Arrays.asList("chunky")),
                InAppManager.getInternalIdsPurchased(app, AppConstants.InApp.ALL_PIC_PACK_FEATURES));
        assertFalse(InAppManager.isFeaturePurchased(app, CoreConstants.InApp.HD));

        InAppManager.savePurchase(app, CoreConstants.InApp.ALL_FEATURE);
        assertTrue(InAppManager.isFeaturePurchased(app, CoreConstants.InApp.HD));
        assertEquals(new HashSet<String>(Arrays.asList("sushi", "chunky")),
                InAppManager.getInternalIdsPurchased(app, AppConstants.InApp.ALL_PIC_PACK_FEATURES));

        assertEquals(AppConstants.InApp.PICTURE_PACK_SUSHI,
                InAppManager.getInAppFeatureByInternalId(AppConstants.InApp.ALL_FEATURES, "sushi"));
        assertNull(InAppManager.getInAppFeatureByInternalId(AppConstants.InApp.ALL_FEATURES, "cats"));
    }

    /**
     * getIndexFromFeatures gives a feature's group position in the list, HD at 0 and chunky at 3,
     * and -1 for an id that matches none; with no match, every group stays closed.
     */
    @Test
    public void featuresAreFoundByTheirPlaceInTheExpandableList() {
        DefaultInAppProductListActivity store = openStore("none");
        assertEquals(0, store.getIndexFromFeatures("HD"));
        assertEquals(3, store.getIndexFromFeatures("chunky"));
        assertEquals(-1, store.getIndexFromFeatures("none"));
        for (int group = 0; group < 4; group++) {
            assertFalse(list(store, R.id.feature_expandable_list).isGroupExpanded(group));
        }
    }
}
