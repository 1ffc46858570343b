/*
 * Checks on each start whether the top task's activity is one of the target activities, and shows
 * or hides the floating head to match. On a match it starts FloatService and, once per switch,
 * moves the alarm that restarts this service to a 200 ms period; without a match it stops
 * FloatService and, if the fast period was active, returns to the default one. The first command
 * of an instance also registers a screen on/off receiver, held in a static field, that pauses the
 * alarm while the screen is off.
 */
package com.daltetro.floatinghead;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

public class ForegroundActiveApp extends Service {
    private static final String TAG = ForegroundActiveApp.class.getSimpleName();

	/**
	 * Set to 1 after the screen receiver is registered, so later commands to the same instance do
	 * not register it again.
	 */
	private int count = 0;
	private static BroadcastReceiver mPowerKeyReceiver;
	/**
	 * True while the alarm runs at the fast period; it makes each period change happen once per
	 * transition instead of on every check.
	 */
	boolean changedTimerCheck = false;
	
    public static void startService(Context context, Collection<String> targetActivities,
            String appToLaunch) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(InitReceiver.EXTRA_TARGET_ACTIVITIES, new ArrayList<String>(
                targetActivities));
        bundle.putString(InitReceiver.EXTRA_APP_TO_LAUNCH, appToLaunch);

        // Setup the intent
        Intent intent = new Intent(context, ForegroundActiveApp.class);
        intent.putExtras(bundle);
        context.startService(intent);
    }

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_REDELIVER_INTENT a restarted service gets its last intent again, so the
        // extras are present on restarts too.
        Bundle bundle = intent.getExtras();
        ArrayList<String> availableActivities = bundle.getStringArrayList(InitReceiver.EXTRA_TARGET_ACTIVITIES);
        String appToLaunch = bundle.getString(InitReceiver.EXTRA_APP_TO_LAUNCH);

		if (count == 0) {
			registScreenStateReceiver(getApplicationContext(), availableActivities);
			count = 1;
		}

		boolean availableActivity = false;
		for (String activity : availableActivities) {
			// A list entry must equal the fully qualified class name of the top activity exactly.
			if (getForegroundApp().equals(activity)) {
			    FloatService.startService(this, activity, appToLaunch);
				if (!changedTimerCheck) {
					InitReceiver.stopAlarmAppChecker(this);
					InitReceiver.startAlarmAppChecker(this, availableActivities, 200);
					changedTimerCheck = true;
				}
				availableActivity = true;
				break;
			}
		}
		if (!availableActivity) {
			// Stopping FloatService removes its overlay; this happens on every check without a
			// match.
			stopService(new Intent(this, FloatService.class));
			if (changedTimerCheck) {
				InitReceiver.stopAlarmAppChecker(this);
				InitReceiver.startAlarmAppChecker(this, availableActivities);
				changedTimerCheck = false;
			}
		}
		return START_REDELIVER_INTENT;
	}

	public static void registScreenStateReceiver(final Context context, 
	        final ArrayList<String> availableActivities) {
		IntentFilter theFilter = new IntentFilter();
		theFilter.addAction(Intent.ACTION_SCREEN_ON);
		theFilter.addAction(Intent.ACTION_SCREEN_OFF);

		// Replaces the stored reference; the receiver reads the field when the screen turns on, so
		// it hands over whichever receiver is current for unregistering.
		mPowerKeyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String strAction = intent.getAction();
				if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
					Log.i(TAG, "SCREEN OFF!");
					// Only polling is cancelled while the screen is off; FloatService is not
					// stopped here.
					InitReceiver.stopAlarmAppChecker(context);
				} else if (strAction.equals(Intent.ACTION_SCREEN_ON)) {
					Log.i(TAG, "SCREEN ON!");
					// That overload stops this service, restarts polling at the default period and
					// unregisters the receiver; the next service instance registers a new one on
					// its first command.
					InitReceiver.startAlarmAppChecker(context, availableActivities,
					        mPowerKeyReceiver);
				}
			}
		};

		context.registerReceiver(mPowerKeyReceiver, theFilter);
	}

	public static void unregistScreenStateReceiver(final Context context,
	        final BroadcastReceiver receiver) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			// The static field is cleared only if it still refers to the receiver just removed.
			if (receiver == mPowerKeyReceiver) {
				mPowerKeyReceiver = null;
			}
		}
	}

	public static void unregistScreenStateReceiver(final Context context) {
		if (mPowerKeyReceiver != null) {
			context.unregisterReceiver(mPowerKeyReceiver);
			mPowerKeyReceiver = null;
		}
	}

	public String getForegroundApp() {
		// getRunningTasks lists the most recent task first, so the first entry's top activity is
		// the one in front.
		ActivityManager.RunningTaskInfo foregroundTaskInfo = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.getRunningTasks(1).get(0);
		String activity = foregroundTaskInfo.topActivity.getClassName();
		return activity;
	}
}
