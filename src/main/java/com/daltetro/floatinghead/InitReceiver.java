/*
 * Drives the polling loop through broadcasts and AlarmManager. Static helpers send custom actions
 * to this receiver: starting schedules a repeating alarm that restarts ForegroundActiveApp with
 * the target activity list, stopping cancels that alarm, and updating saves the list to
 * preferences and restarts polling. At boot, if the enable flag in the floating preferences is
 * true or absent, the saved list is loaded and polling and the screen receiver are started.
 * startAlarmAppChecker sends nothing when that flag is false.
 */
package com.daltetro.floatinghead;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.daltetro.floatinghead.utils.FloatingHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class InitReceiver extends BroadcastReceiver {
    private static final String TAG = InitReceiver.class.getSimpleName();

    public static final String EXTRA_FLOATING_MODE = "mode_floating";

    public static final String MODE_FLOATING = "mode_floating";
    public static final String SHARED_FLOATING = "floating_icon_usage";
    public static final String ENABLE_SERVICE = "enable_service";
    public static final String EXTRA_TARGET_ACTIVITIES = "target_activities";
    public static final String EXTRA_APP_TO_LAUNCH = "app_to_launch";
    private static final String EXTRA_CHECK_PERIOD_MS = "check_period_ms";
    /**
     * Used by every start path that does not pass its own period; ForegroundActiveApp passes 200
     * for its fast period.
     */
    private static final int DEFAULT_CHECK_PERIOD_MS = 3000;
    
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action.equals("com.daltetro.StartAlarmChecker")) {

            Bundle bundle = intent.getExtras();
            ArrayList<String> availableActivities = bundle.getStringArrayList(EXTRA_TARGET_ACTIVITIES);
            // getInt yields 0 if the extra is missing; startAlarmAppChecker always sets it.
            int checkPeriodMs = bundle.getInt(EXTRA_CHECK_PERIOD_MS);
            
            alarmAppChecker(context, availableActivities, checkPeriodMs);
        } else if (action.equals("com.daltetro.StopAlarmChecker")) {
			Intent i = new Intent(context, ForegroundActiveApp.class);
			// Same component and request code 0 as alarmAppChecker; AlarmManager.cancel matches
			// intents regardless of extras, so this finds the scheduled alarm without needing the
			// list.
			PendingIntent pending = PendingIntent.getService(context, 0, i,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarm = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarm.cancel(pending);
		} else if (action.equals("com.daltetro.UpdateAvailableActivities")) {
		    
            Log.i(TAG, "Update!");
            
            ArrayList<String> availableActivities = intent.getExtras().getStringArrayList(
                    EXTRA_TARGET_ACTIVITIES);
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                    SHARED_FLOATING, Context.MODE_PRIVATE);
    
            SharedPreferences.Editor editor = pref.edit();
            // Stored as a set, so duplicate names collapse; the boot branch reads it back from
            // here.
            FloatingHelper.putStringSet(pref, editor, EXTRA_TARGET_ACTIVITIES,
                    new HashSet<String>(availableActivities));
            editor.commit();
            // Restarting after the save makes the following checks carry the new list, at the
            // default period.
            stopAlarmAppChecker(context);
            startAlarmAppChecker(context, availableActivities);
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
		    Log.i(TAG, "OnBoot!");
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(
                    SHARED_FLOATING, Context.MODE_PRIVATE);
            // A missing flag counts as enabled, so polling starts at boot even if no list was
            // saved, with an empty one.
            if (pref.getBoolean(ENABLE_SERVICE, true)) {
                Set<String> setAvailableActivities = FloatingHelper.getStringSet(pref,
                        EXTRA_TARGET_ACTIVITIES, new HashSet<String>());
                // Registered on the application context, since a receiver's own context cannot
                // register receivers and this one lives only during onReceive.
                ForegroundActiveApp.registScreenStateReceiver(
                        context.getApplicationContext(), new ArrayList<String>(
                                setAvailableActivities));
                startAlarmAppChecker(context, new ArrayList<String>(setAvailableActivities));
                
            }
        }
    }

    public static void startAlarmAppChecker(final Context context,
            final Collection<String> availableActivities) {
        startAlarmAppChecker(context, availableActivities, DEFAULT_CHECK_PERIOD_MS);
    }
	/**
	 * Called by the screen-on receiver: it stops ForegroundActiveApp so its next instance
	 * registers a fresh receiver, restarts polling at the default period, then unregisters the
	 * given receiver.
	 */
	public static void startAlarmAppChecker(final Context context,
            final Collection<String> availableActivities, final BroadcastReceiver receiver) {

		context.stopService(new Intent(context, ForegroundActiveApp.class));
		startAlarmAppChecker(context, availableActivities, DEFAULT_CHECK_PERIOD_MS);
		ForegroundActiveApp.unregistScreenStateReceiver(context, receiver);

	}
	public static void startAlarmAppChecker(final Context context,
            final Collection<String> availableActivities, int checkPeriodMs) {
	    final SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                SHARED_FLOATING, Context.MODE_PRIVATE);
        // Nothing is sent when the flag is false.
        if (sharedPref.getBoolean(ENABLE_SERVICE, true)) {
    	    Bundle bundle = new Bundle();
    	    bundle.putStringArrayList(EXTRA_TARGET_ACTIVITIES, new ArrayList<String>(
    	            availableActivities));
    	    bundle.putInt(EXTRA_CHECK_PERIOD_MS, checkPeriodMs);
    
    	    Intent intent = new Intent();
    	    intent.setAction("com.daltetro.StartAlarmChecker");
    	    // To add extras, use Bundle then intent.putExtras(bundle)
    	    intent.putExtras(bundle);
    		// The alarm itself is set when this broadcast comes back to onReceive, not here.
    		context.sendBroadcast(intent);
            final SharedPreferences.Editor pref = sharedPref.edit();
            // The flag was already read as true; writing it stores it explicitly, so later reads
            // no longer depend on the default.
            pref.putBoolean(ENABLE_SERVICE, true);
            pref.commit();
        }
	}

	/**
	 * Only broadcasts; the alarm is cancelled when onReceive handles this action.
	 */
	public static void stopAlarmAppChecker(final Context context) {
		Intent intent = new Intent();
		intent.setAction("com.daltetro.StopAlarmChecker");
		context.sendBroadcast(intent);
    }

    /**
     * The list is saved and polling restarted when this broadcast reaches onReceive.
     */
    public static void updateAvailableActivities(final Context context,
            final Collection<String> availableActivities) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(InitReceiver.EXTRA_TARGET_ACTIVITIES, new ArrayList<String>(
                availableActivities));

        Intent intent = new Intent();
        intent.setAction("com.daltetro.UpdateAvailableActivities");
        // To add extras, use Bundle then intent.putExtras(bundle)
        intent.putExtras(bundle);
        context.sendBroadcast(intent);

    }
	
	public static void alarmAppChecker(final Context context,
            final ArrayList<String> availableActivities, int checkPeriodMs) {
        Intent intent = new Intent(context, ForegroundActiveApp.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(EXTRA_TARGET_ACTIVITIES, availableActivities);
        // The package to launch is always this app's own, so a tap on the head opens this app.
        bundle.putString(InitReceiver.EXTRA_APP_TO_LAUNCH, context.getApplicationContext().getPackageName());
        intent.putExtras(bundle);

        // FLAG_CANCEL_CURRENT discards any earlier pending intent, so the new list and extras take
        // effect.
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar cal = Calendar.getInstance();
        // Adding zero seconds keeps the current time, so the first check is due immediately.
        cal.add(Calendar.SECOND, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device for each check; inexact repeating lets the system shift
        // deliveries, so the period is approximate.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), checkPeriodMs,
                pending);
    }
}
