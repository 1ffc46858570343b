/*
 * Tests the floating head end to end: ticking the settings checkbox stores enable_service and
 * schedules a repeating alarm; checkForegroundApp runs the ForegroundActiveApp service that alarm
 * carries against a faked top task; when that activity is watched, FloatService starts and adds
 * the head view to the window manager, and clicking it opens the app in floating mode. Other tests
 * cover unticking, boot, the watched list and FloatingHelper's preferences.
 */
package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;

import com.daltetro.floatinghead.FloatService;
import com.daltetro.floatinghead.ForegroundActiveApp;
import com.daltetro.floatinghead.InitReceiver;
import com.daltetro.floatinghead.utils.FloatingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Floating head. */
public class FloatingHeadTest extends AppTestSupport {
    /**
     * A chat activity class used both as the watched activity and as the faked top one.
     */
    private static final String LINE_CHAT = "jp.naver.line.android.activity.chathistory.ChatHistoryActivity";

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Holds the enable_service flag and the set of watched activities.
     */
    private SharedPreferences floatingPreferences() {
        return app.getSharedPreferences("floating_icon_usage", 0);
    }

    /** The service that the alarm starts, run with the given activity on top. */
    private void checkForegroundApp(String topActivity) {
        // Fakes a single running task with the given activity on top.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("jp.naver.line.android", topActivity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The alarm only carries a PendingIntent, so its saved intent is taken out and the service
        // is started with it directly, as the alarm firing would.
        Intent checker = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(ForegroundActiveApp.class, checker).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void theHeadFloatsOverLineChatsAndOpensTheAppInFloatingMode() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings, R.id.cb_floating_icon);
        assertTrue(floatingPreferences().getBoolean("enable_service", false));
        // Ticking schedules the check every 3000 ms.
        assertEquals(3000, alarms().peekNextScheduledAlarm().interval);
        // Arguments are x, y, menu key x and menu key y, as the last test's preference keys show.
        FloatingHelper.setDefaultAppCoords(app, LINE_CHAT, 75, 12, 75, 12);

        checkForegroundApp(LINE_CHAT);
        Intent head = shadowOf(app).getNextStartedService();
        assertEquals(FloatService.class.getName(), head.getComponent().getClassName());
        // While a watched chat is on top, the check repeats every 200 ms instead.
        assertEquals(200, alarms().peekNextScheduledAlarm().interval);

        Robolectric.buildService(FloatService.class, head).create().startCommand(0, 1);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The head is the last view added to the window manager; its y is the saved 12, while x is
        // only checked to be positive.
        View headView = windows.get(windows.size() - 1);
        assertEquals(R.id.chathead_imageview, headView.getId());
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) headView.getLayoutParams();
        assertEquals(12, place.y);
        assertTrue(place.x > 0);

        headView.performClick();
        StandAloneGridActivity grid = startNext(StandAloneGridActivity.class);
        // Opening from the head shows the grid in floating mode, which asks whether to keep the
        // icon, and its single picture view hides share and buy HD.
        assertEquals("Do you want to maintain this floating icon?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        tapPicture(grid, 0);
        StandAloneSinglePictureActivity single = startNext(StandAloneSinglePictureActivity.class);
        assertEquals(View.INVISIBLE, single.findViewById(R.id.btn_share).getVisibility());
        assertEquals(View.INVISIBLE, single.findViewById(R.id.btn_buy_hd).getVisibility());

        click(settings, R.id.cb_floating_icon);
        // Unticking clears the flag and cancels the alarm.
        assertFalse(floatingPreferences().getBoolean("enable_service", true));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void untickingAfterTheScreenReceiverIsGoneStopsTheHead() {
        SettingsActivity settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        click(settings, R.id.cb_floating_icon);
        checkForegroundApp(LINE_CHAT);
        click(settings, R.id.cb_floating_icon);
        // ticked and unticked again before the next check
        click(settings, R.id.cb_floating_icon);
        // Whatever ticks came before, the last untick leaves no alarm.
        click(settings, R.id.cb_floating_icon);
        assertNull(alarms().peekNextScheduledAlarm());

        // unticked soon after the screen comes back on
        click(settings, R.id.cb_floating_icon);
        checkForegroundApp(LINE_CHAT);
        // A screen-on broadcast after a check puts the interval back to 3000 ms, and unticking
        // then still cancels it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(3000, alarms().peekNextScheduledAlarm().interval);
        click(settings, R.id.cb_floating_icon);
        assertFalse(floatingPreferences().getBoolean("enable_service", true));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void anotherAppOnTopHidesTheHead() {
        FloatingHelper.enableFloatingIcon(app, Arrays.asList(LINE_CHAT));
        idle();
        // Another activity of the same package on top is not watched, so no FloatService starts.
        checkForegroundApp("jp.naver.line.android.activity.SettingsActivity");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootRestartsTheCheckerOnlyWhenEnabled() {
        // A fresh app with no saved flag is treated as enabled: boot schedules the check.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(3000, alarms().peekNextScheduledAlarm().interval);

        FloatingHelper.disableFloatingIcon(app);
        idle();
        // After disableFloatingIcon, boot schedules nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void theReceiverKeepsTheActivitiesToWatch() {
        // The list is stored as a set in preferences and also put, in order, into the alarm's
        // intent.
        InitReceiver.updateAvailableActivities(app, Arrays.asList(LINE_CHAT, "com.whatsapp.Conversation"));
        idle();
        assertEquals(new HashSet<String>(Arrays.asList(LINE_CHAT, "com.whatsapp.Conversation")),
                FloatingHelper.getStringSet(floatingPreferences(), InitReceiver.EXTRA_TARGET_ACTIVITIES, null));
        assertEquals(Arrays.asList(LINE_CHAT, "com.whatsapp.Conversation"), shadowOf(alarms().peekNextScheduledAlarm()
                .operation).getSavedIntent().getStringArrayListExtra(InitReceiver.EXTRA_TARGET_ACTIVITIES));

        InitReceiver.stopAlarmAppChecker(app);
        idle();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void floatingModeNeedsTheModeAndTheApp() {
        // True only on the first call.
        assertTrue(FloatingHelper.firstTime(app));
        assertFalse(FloatingHelper.firstTime(app));

        Intent floating = new Intent().putExtra("mode", "floating").putExtra("active_app", LINE_CHAT);
        // Floating mode needs both the mode extra and the active_app extra.
        assertTrue(FloatingHelper.isFloatingMode(app, floating, null));
        assertFalse(FloatingHelper.isFloatingMode(app, new Intent().putExtra("mode", "floating"), null));
        assertFalse(FloatingHelper.isFloatingMode(app, new Intent().putExtra("active_app", LINE_CHAT), null));

        // An intent without those extras is not floating mode, yet passing a watched list turns
        // the service flag on.
        assertFalse(FloatingHelper.isFloatingMode(app, new Intent(), Arrays.asList(LINE_CHAT)));
        assertTrue(floatingPreferences().getBoolean("enable_service", false));

        FloatingHelper.setDefaultAppCoords(app, "a", 1, 2, 3, 4);
        SharedPreferences coords = app.getSharedPreferences("apps_coords", 0);
        // Coordinates are saved under the app name plus _x, _y, _menu_key_x and _menu_key_y.
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(coords.getInt("a_x", 0), coords.getInt("a_y", 0),
                coords.getInt("a_menu_key_x", 0), coords.getInt("a_menu_key_y", 0)));
    }
}
