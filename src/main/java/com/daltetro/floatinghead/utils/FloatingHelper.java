/*
 * Keeps the floating icon's on/off state in the private preferences file floating_icon_usage and
 * starts or stops the background work that goes with it. isFloatingMode reads an incoming intent.
 * Extras with mode "floating" and an active_app report floating mode and show the keep-or-disable
 * dialog once per app. No extras at all triggers one-time setup for this package.
 * enableFloatingIcon and disableFloatingIcon write the enable_service flag before starting or
 * stopping the InitReceiver alarm. Disabling also stops the ForegroundActiveApp service and its
 * screen-state receiver. The other helpers store per-app coordinates and read or write string sets
 * on old and new API levels.
 */
package com.daltetro.floatinghead.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.daltetro.floatinghead.ForegroundActiveApp;
import com.daltetro.floatinghead.InitReceiver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FloatingHelper {

    private static final String SHARED_FIRST_TIME = "first_time";

    /**
     * Returns true only on the first call for this preferences file: first_time defaults to true
     * when absent, and that call stores false with commit(), which writes synchronously, so an
     * immediate second call already gets false.
     */
    public static boolean firstTime(Context context) {
        boolean result = true;
        SharedPreferences sharedPref = context
                .getSharedPreferences("floating_icon_usage", Context.MODE_PRIVATE);

        Boolean firstTime = sharedPref.getBoolean(SHARED_FIRST_TIME, true);

        if (firstTime) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(SHARED_FIRST_TIME, false);
            editor.commit();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Returns true only when the extras hold a mode equal to "floating" and a non-null active_app;
     * other extras give false and change nothing. The dialog flag is keyed by the active_app
     * string itself, e.g. a first intent with active_app "x" shows the dialog and stores x=false,
     * and a second one with "x" does not.
     */
    public static boolean isFloatingMode(Context context, Intent intent, List<String> appsToActivate) {
        boolean floatingMode = false;

        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String mode = bundle.getString("mode");
            String receivedApp = bundle.getString("active_app");
            if (mode != null && receivedApp != null
                    && mode.equals("floating")) {
                floatingMode = true;

                SharedPreferences sharedPref = context
                        .getSharedPreferences("floating_icon_usage", Context.MODE_PRIVATE);

                Boolean firstTime = sharedPref.getBoolean(receivedApp, true);

                if (firstTime) {
                    showDialog(context);
                    SharedPreferences.Editor edit = context
                            .getSharedPreferences("floating_icon_usage", Context.MODE_PRIVATE).edit();
                    edit.putBoolean(receivedApp, false);
                    edit.commit();
                }
            }
        } else {
            SharedPreferences sharedPref = context
                    .getSharedPreferences("floating_icon_usage", Context.MODE_PRIVATE);
            // The first start of this app is tracked under its own package name; on that first
            // start the activities in appsToActivate are registered and the service is enabled.
            Boolean firstTime = sharedPref.getBoolean(context.getPackageName(), true);

            // Runs once, keyed by this package's name: it registers the activities and stores
            // enable_service=true, which is the value SettingsActivity later shows in its
            // checkbox; this branch still returns false.
            if (firstTime) {
                InitReceiver.updateAvailableActivities(context.getApplicationContext(), appsToActivate);
                SharedPreferences.Editor edit = context
                        .getSharedPreferences("floating_icon_usage", Context.MODE_PRIVATE).edit();
                edit.putBoolean(context.getPackageName(), false);
                edit.putBoolean("enable_service", true);
                edit.commit();
            }
        }

        return floatingMode;
    }

    // appsToActivate lists the activities for which the floating icon is shown; it is handed
    // to the InitReceiver, which starts the alarm that checks the foreground app.
    public static void enableFloatingIcon(Context context, List<String> appsToActivate) {
       SharedPreferences.Editor edit = context
                .getSharedPreferences("floating_icon_usage", Context.MODE_PRIVATE).edit();
        edit.putBoolean("enable_service", true);
        edit.commit();

        // The flag is committed before the alarm starts, and the list is copied into a new
        // ArrayList, so later changes to the caller's list do not reach the alarm checker.
        InitReceiver.startAlarmAppChecker(context.getApplicationContext(), new ArrayList<String>(appsToActivate));
    }

    public static void disableFloatingIcon(Context context) {
        SharedPreferences.Editor edit = context
                .getSharedPreferences("floating_icon_usage", Context.MODE_PRIVATE).edit();
        // The flag is cleared first, then the alarm, the service and the screen-state receiver are
        // stopped in turn.
        edit.putBoolean("enable_service", false);
        edit.commit();

        InitReceiver.stopAlarmAppChecker(context.getApplicationContext());
        context.stopService(new Intent(context, ForegroundActiveApp.class));
        ForegroundActiveApp.unregistScreenStateReceiver(context.getApplicationContext());
    }

    /**
     * Ok leaves everything unchanged, while Disable runs disableFloatingIcon with the same context
     * passed in here.
     */
    public static void showDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });
        builder.setNegativeButton("Disable", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                disableFloatingIcon(context);
            }
        });
        builder.setMessage("Do you want to maintain this floating icon?");
        builder.setTitle("Floating Icon");
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Writes four ints to the separate apps_coords file, each key prefixed by app, e.g. app "chat"
     * gives chat_x, chat_y, chat_menu_key_x and chat_menu_key_y.
     */
    public static void setDefaultAppCoords(Context context, String app, int x, int y,
            int mk_x, int mk_y) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "apps_coords", Context.MODE_PRIVATE)
                .edit();

        editor.putInt(app + "_menu_key_x", mk_x);
        editor.putInt(app + "_menu_key_y", mk_y);
        editor.putInt(app + "_x", x);
        editor.putInt(app + "_y", y);
        editor.commit();
    }

    /** 
     * Provides a backwards-compatible API for setting a set of preferences in a way that will work on any version of Android.
     */
    @SuppressLint("NewApi")
    public static void putStringSet(final SharedPreferences pref,
            final SharedPreferences.Editor e, final String key, final Set<String> set) {
        // Below API 11 a set is stored as numbered strings key0, key1, and so on. Existing entries
        // whose names start with key are removed first, so a shorter set leaves no old numbered
        // entries. Changes are only staged on the editor, and the caller must commit or apply
        // them.
        if (Build.VERSION.SDK_INT < 11) {
            // Not pretty but more efficient than clearing the preferences and adding them all back in.
            for (final String k : pref.getAll().keySet()) {
                if (k.startsWith(key)) {
                    e.remove(k);
                }
            }

            int i = 0;
            for (final String value : set) {
                // The set's iteration order decides which value gets which index, e.g. {a, b} may
                // become key0=a and key1=b.
                e.putString(key + (i++), value);
            }
        } else {
            e.putStringSet(key, set);
        }
    }

    /**
     * Provides a backwards-compatible API for getting a set of preferences in a way that will work on any version of Android.
     */
    @SuppressLint("NewApi")
    public static Set<String> getStringSet(final SharedPreferences pref, final String key, Set<String> defaultValue) {
        if (Build.VERSION.SDK_INT < 11) {
            // Create a set that supports mutability.
            final Set<String> set = new HashSet<String>();

            // Reads key0, key1, and so on up to the first missing index. An empty result leaves
            // the caller's defaultValue in place.
            for (int i = 0; pref.getAll().keySet().contains(key + i); i++) {
                set.add(pref.getString(key + i, ""));
            }

            if (!set.isEmpty()) {
                defaultValue = set;
            }
        } else {
            // From API 11 the platform call is used; it returns defaultValue when the key is
            // absent.
            defaultValue = pref.getStringSet(key, defaultValue);
        }

        return defaultValue;
    }
}
