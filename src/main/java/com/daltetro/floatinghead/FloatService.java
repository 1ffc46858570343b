/*
 * Shows a draggable icon in a system overlay window and, when it is tapped, opens a given
 * package's launcher activity and stops itself. startService passes the foreground activity name
 * and the package to launch as extras; the first start command reads them and adds the overlay,
 * later ones are ignored. The icon position is stored per foreground activity in the coords
 * preferences, x as a percentage of screen width and y in pixels, under separate keys for devices
 * treated as having a menu key. Stopping the service removes the overlay.
 */
package com.daltetro.floatinghead;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

/**
 * Service to show a floating head.
 */
public class FloatService extends Service implements View.OnClickListener {
	public static final String APPS_COORDS = "apps_coords";
	public static final String MODE_FLOATING_START_TYPE = "floating";
	public static final String EXTRA_ACTIVE_APP = "active_app";
	public static final String EXTRA_MODE = "mode";
	private static final String EXTRA_FOREGROUND_ACTIVITY = "foreground_activity";
    private static final String EXTRA_APP_TO_LAUNCH = "app_to_launch";

	private static final String TAG = FloatService.class.getSimpleName();
	/**
	 * Static, so it is shared by all instances; it is set from the default display each time the
	 * overlay is built and is the divisor for the stored x percentage.
	 */
	private static int screenWidth;

	private View mChatHead;
	private ImageView mChatHeadImageView;
	/**
	 * Kept across instances by getChatHeadDrawable, so later overlays reuse the loaded image.
	 */
	private static Drawable cacheFloatingHeadDrawable;
	private WindowManager mWindowManager;
    /**
     * Guards onStartCommand: 0 until the overlay has been set up, 1 afterwards.
     */
    private Integer count = 0;
    private String activeApp;
    private String appToLaunch;

    @Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public static void startService(Context context, String foregroundActivity,
	        String appToLaunch) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FOREGROUND_ACTIVITY,foregroundActivity);
        bundle.putString(EXTRA_APP_TO_LAUNCH, appToLaunch);
		// Setup the intent
		Intent intent = new Intent(context, FloatService.class);
        intent.putExtras(bundle);
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// A null intent arrives when the system restarts the sticky service; it and every command
		// after the first are ignored, so the overlay is added at most once per instance.
		if (intent != null && count == 0 ) {
		    
			initFields(intent.getExtras());
			runFloatIcon();
			count = 1;
		}
		return START_STICKY; // restart the service if it gets killed
	}
	
	private void initFields(Bundle bundle){
	    activeApp = bundle.getString(EXTRA_FOREGROUND_ACTIVITY);
	    // Reads InitReceiver's key, whose value is the same string as this class's own key used in
	    // startService, so the value put there is found here.
	    appToLaunch = bundle.getString(InitReceiver.EXTRA_APP_TO_LAUNCH);
	}

	@SuppressLint("NewApi")
	private void runFloatIcon() {
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		Point size = getDisplaySize(display);
		screenWidth = size.x;
		LayoutInflater inflater = LayoutInflater.from(this);
		mChatHead = inflater.inflate(R.layout.service_floatservice, null);
		mChatHeadImageView = (ImageView) mChatHead.findViewById(R.id.chathead_imageview);
		mChatHeadImageView.setImageDrawable(FloatService.getChatHeadDrawable(this));

		// Setup the parameters
		final WindowManager.LayoutParams parameters = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// Choose the correct location using the saved preferences
		SharedPreferences coords = getSharedPreferences(APPS_COORDS,
				Context.MODE_PRIVATE);

		// Menu-key entries are used on Gingerbread MR1 or older, and on Ice Cream Sandwich or
		// newer when a permanent menu key is reported; the save branch in ACTION_UP tests the
		// exact complement, so loading and saving pick the same keys.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& ViewConfiguration.get(this).hasPermanentMenuKey())) {
			// The integer product is divided before rounding: with screenWidth 1080 a stored 50
			// gives 540 and a stored 33 gives 356 (35640 / 100 truncated). With nothing stored the
			// icon starts at the left edge, 22 px from the top.
			parameters.x = Math.round((screenWidth * coords
					.getInt(activeApp + "_menu_key_x", 0) / 100));
			parameters.y = coords.getInt(activeApp + "_menu_key_y",
					22);
		} else {
			parameters.x = Math.round((screenWidth * coords
					.getInt(activeApp + "_x", 0) / 100));
			parameters.y = coords.getInt(activeApp + "_y", 22);
		}

		// LEFT | TOP makes x and y offsets from the top-left corner, which the drag arithmetic and
		// the percentage conversion both assume.
		parameters.gravity = Gravity.LEFT | Gravity.TOP;

		// Setup the editor
		final SharedPreferences.Editor editor = coords.edit();

		// The view's own click handling does not run because the touch listener consumes every
		// down event; taps are detected in ACTION_UP and passed to onClick from there.
		mChatHeadImageView.setOnClickListener(this);

		mChatHeadImageView.setOnTouchListener(new View.OnTouchListener() {
			// Largest movement of the window, in pixels on each axis, between down and up that
			// still counts as a tap.
			private static final int CLICK_SENSITIVITY = 5;
			int initialX;
			int initialY;
			float initialTouchX;
			float initialTouchY;

			@Override
			@SuppressLint("NewApi") 
			public boolean onTouch(View v, MotionEvent event) {
			    try {
    				switch (event.getAction()) {
    				case MotionEvent.ACTION_DOWN:
    					// The window position and the raw screen touch point at press time are the
    					// baseline for every later move.
    					initialX = parameters.x;
    					initialY = parameters.y;
    					initialTouchX = event.getRawX();
    					initialTouchY = event.getRawY();
    					return true;
    				case MotionEvent.ACTION_UP:
    	
    					// Save the position for the app, separately for devices with a menu key
    					if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
    							&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || !ViewConfiguration
    									.get(FloatService.this).hasPermanentMenuKey())) {
    						// Integer division truncates: x = 537 on a 1080-wide screen stores
    						// 53700 / 1080 = 49, which reloads as 529.
    						editor.putInt(activeApp + "_x", Math.round(parameters.x * 100 / screenWidth));
    						editor.putInt(activeApp + "_y", parameters.y);
    					} else {
    						editor.putInt(
    								activeApp + "_menu_key_x",
    								Math.round(parameters.x * 100
    										/ screenWidth));
    						editor.putInt(activeApp + "_menu_key_y", parameters.y);
    					}
    
    					// Commit the changes
    					editor.commit();
    
    					// If we have been clicked, do
    					if (isClick(initialX, parameters.x, initialY, parameters.y)) {
    	
    						// The tap is judged on the window's movement, not the finger's: a
    						// shift of 3 px right and 4 px down still counts. onClick launches the
    						// app and stops this service.
    						FloatService.this.onClick(v);
    						return true;
    					}
    	
    					return true;
    	
    				case MotionEvent.ACTION_MOVE:
    					// Raw screen coordinates are used because they stay fixed while the window
    					// moves under the finger, whereas the view's local coordinates shift with
    					// each update.
    					parameters.x = initialX + (int) (event.getRawX() - initialTouchX);
    					parameters.y = initialY + (int) (event.getRawY() - initialTouchY);
    					mWindowManager.updateViewLayout(mChatHead, parameters);
    					return true;
    					
    				default:
    				    // Other actions, such as cancel, are left to the view and save no
    				    // position.
    				    return false;
    				}
			    }catch (IllegalArgumentException e) {
	                // updateViewLayout throws IllegalArgumentException when the view is not
	                // attached to the window manager; the event is then dropped.
	                Log.e(TAG, "Problem with the views", e);
	                return false;
                }

			}
			
            private boolean isClick(int startX, int endX, int startY, int endY) {
				int differenceX = Math.abs(startX - endX);
				int differenceY = Math.abs(startY - endY);
				// Both axes must be within the limit; 6 px on either axis makes it a drag.
				if (differenceX <= CLICK_SENSITIVITY && differenceY <= CLICK_SENSITIVITY) {
				    Log.v(TAG, "Clicked on the chat head. Margins are " + differenceX
                            + " and " + differenceY);
				    return true;
			    } else {
			        Log.v(TAG, "Dragged the chat head. Margins are " + differenceX
                            + " and " + differenceY);
			        return false;
			    }
			}
		});

		Log.i(TAG, "Show the chat head");
		// The same params object is mutated by the touch listener and handed back through
		// updateViewLayout on each move.
		mWindowManager.addView(mChatHead, parameters);
	}

	private static Drawable getChatHeadDrawable(Context context) {
		// Lazy loading of the chat head drawable
		if (cacheFloatingHeadDrawable == null) {
			try {
				// When the asset is missing, the platform alert icon is used after a log and a
				// toast; that fallback is cached too, so later calls neither retry nor toast
				// again.
				InputStream in = context.getAssets().open("floating-icon.png");
				cacheFloatingHeadDrawable = Drawable.createFromStream(in, null);
				in.close();
			} catch (IOException e) {
				Log.e(FloatService.class.getCanonicalName(),
						"Add assets/floating-icon.png file to your app project");
				Toast.makeText(context,
						"Add assets/floating-icon.png file to your app project",
						Toast.LENGTH_LONG).show();
				cacheFloatingHeadDrawable = context.getResources().getDrawable(
						android.R.drawable.ic_dialog_alert);
			}
		}
		return cacheFloatingHeadDrawable;
	}

	@SuppressLint("NewApi")
	private static Point getDisplaySize(Display display) {
		Point point = new Point();

		try {
			display.getSize(point);
		} catch (NoSuchMethodError e) {
			// Older API levels lack Display.getSize
			point.x = display.getWidth();
			point.y = display.getHeight();
		}

		return point;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mChatHead is set only once runFloatIcon ran, so a service that never handled a start
		// command has no view to remove.
		if (mChatHead != null) {
			mWindowManager.removeView(mChatHead);
		}
	}

	@Override
	public void onClick(View view) {
		PackageManager manager = getPackageManager();
		try {
		    // getLaunchIntentForPackage returns null when the package is not installed or has no
		    // launcher activity; both cases end in the same not-found log.
		    Intent i = manager.getLaunchIntentForPackage(appToLaunch);
			if (i == null) {
				throw new PackageManager.NameNotFoundException();
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
	        Bundle bundle = new Bundle();
	        bundle.putString(EXTRA_ACTIVE_APP, activeApp);
	        // The launched activity can read from these extras which activity was in front and
	        // that it was started in floating mode.
	        bundle.putString(EXTRA_MODE, MODE_FLOATING_START_TYPE);
	        i.putExtras(bundle);
			startActivity(i);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Can't launch the provided application: " + e.getMessage(), e);
		}
		// Runs even when launching failed, so a tap always ends the service and onDestroy removes
		// the overlay.
		stopSelf();
	}
}
