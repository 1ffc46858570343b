package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.aviary.android.feather.cds.billing.util.IabHelper;
import com.daltetro.chatbooster.core.BaseSinglePictureActivity;
import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.fetcher.AssetPictureFetcher;
import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;
import com.flurry.android.FlurryAgent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the app's tests share: a fresh app with mounted storage and nothing bought, and the steps a
 * user or the system takes between screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected Application app;
    private int firstEvent;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IabHelper.setOwnedForTest();
        firstEvent = FlurryAgent.getLoggedEvents().size();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run what other threads hand it, until the condition holds (5 s at most). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** As on a device: an intent no installed app takes fails, and the system has the chooser. */
    protected void checkActivitiesWithTheSystemChooser() {
        shadowOf(app).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
    }

    /** The analytics events of this test. */
    protected List<String> events() {
        List<String> all = FlurryAgent.getLoggedEvents();
        return all.subList(firstEvent, all.size());
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Starts the activity that the app asked for last, checking it is the expected one. */
    protected <T extends Activity> T startNext(Class<T> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return start(activity, intent);
    }

    /** Runs the intent service that the app asked for last, checking it is the expected one. */
    protected Intent runNextService(Class<? extends IntentService> service) throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        runService(service, intent);
        return intent;
    }

    protected static void runService(Class<? extends IntentService> service, Intent intent) throws Exception {
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(Robolectric.buildIntentService(service, intent).create().get(), intent);
        idle();
    }

    protected static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** Picks an item of the activity's options menu, or the action bar's home button. */
    protected static void selectMenuItem(Activity activity, int itemId) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = itemId == android.R.id.home ? new RoboMenuItem(itemId) : menu.findItem(itemId);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    /** Taps the position-th picture of the grid shown by the activity. */
    protected static void tapPicture(Activity activity, int position) {
        tap(shownGrid(activity), position);
    }

    protected static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** The grid of the category page on screen. */
    protected static GridView shownGrid(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerView);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (GridView) page.findViewById(R.id.grid);
            }
        }
        throw new AssertionError("no page on screen");
    }

    protected Category category(int index) {
        return new AssetPictureFetcher(app).getAllCategories().get(index);
    }

    protected Picture picture(int categoryIndex, int position) {
        AssetPictureFetcher fetcher = new AssetPictureFetcher(app);
        return fetcher.getPicsByCategory(category(categoryIndex), AssetPictureFetcher.FETCH_METHOD_GRID).get(position);
    }

    protected static Intent pictureIntent(Class<? extends Activity> activity, Picture picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        intent.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE, (Serializable) picture);
        return intent;
    }

    protected File cacheDir() {
        return new File(CoreConstants.getExternalCacheDir(app));
    }
}
