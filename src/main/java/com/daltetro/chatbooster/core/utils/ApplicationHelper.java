package com.daltetro.chatbooster.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.ClipboardManager;

import com.daltetro.chatbooster.core.R;
import com.daltetro.chatbooster.core.model.Picture;
import com.flurry.android.FlurryAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class with static functions and structures
 */
public class ApplicationHelper {
    
    /**
     * A negative index is not stored, so the previously saved tab stays in place.
     */
    public static void saveLastTabUsed(Context context, int currentListUsed) {
        if (currentListUsed >= 0) {
            SharedPreferencesHelper.saveIntValue(context,
                    "lastTabUsedIndex", currentListUsed);
        }
    }
    
    /**
     * Saves the state of the mode (On/Off) in shared preferences
     * 
     * @param context
     *            The application context
     * @param mode
     *            The mode (HD or Draw)
     * @param newState
     *            The state of the mode
     */
    public static void saveModeState(Context context, String mode, boolean newState) {
        // The mode name is used directly as the preference key, e.g. "HDModeEnabled", so it must
        // not clash with any other key in the same preferences.
        SharedPreferencesHelper.saveBooleanValue(context, mode, newState);
    }

    /**
     * Gets the state of the mode (On/Off) in shared preferences
     * 
     * @param context
     *            The application context
     * @param mode
     *            The mode (HD or Draw)
     * @return The state of the mode
     */
    public static boolean getModeState(Context context, String mode) {
        return SharedPreferencesHelper.getBooleanValue(context, mode);
    }
    
    /**
     * Returns the stack trace of a throwable as a String
     */
    public static String getStackTrace(Throwable tr) {
        final StringWriter result = new StringWriter();
        // The writer flushes on println and is flushed again before reading, so the whole trace is
        // in the buffer when toString() runs.
        final PrintWriter printWriter = new PrintWriter(result, true);
        tr.printStackTrace(printWriter);
        printWriter.flush();
        result.flush();
        return result.toString();
    }

    /**
     * Prepares and launches an intent to contact the developers
     */
    public static void startContactSupportIntent(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        // Put the support email and subject into the intent.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                context.getResources().getString(R.string.support_email)
        });
        // The subject is the app name, " v" and the version string, so support mails show which
        // build sent them.
        emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string.app_name) + " v"
                        + ApplicationVersionHelper.getApplicationVersion(context));
        emailIntent.putExtra(Intent.EXTRA_TEXT, context.getResources()
                .getString(R.string.support_text));

        // And launch the intent
        context.startActivity(Intent.createChooser(emailIntent,
                context.getString(R.string.menu_contact_us)));
    }
    
    /**
     * Inserts the specified text in clipboard
     * 
     * @param context
     *            The context
     * @param text
     *            The text to insert in clipboard
     */
    public static void setTextInClipboard(Context context, String text) {
        // The text-only android.text.ClipboardManager is used; the newer clipboard service object
        // extends it, so this cast works on old and new API levels.
        ClipboardManager clipboard = (android.text.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }
    
    /**
     * Helper class to report Flurry events
     */
    public static class Flurry {
        /** Reports that a new install is taking place */
        public static void reportNewInstall(Context context) {
            PackageManager pm = context.getPackageManager();
    
            // Fetch installed chat apps
            List<String> chatApps = UserInfoHelper.getInstalledChatApps(pm);
    
            // Report flurry
            Map<String, String> params = new HashMap<String, String>();
            // The count and the list come from the same lookup, so they always agree within one
            // event.
            params.put("Number of chat apps", String.valueOf(chatApps.size()));
            params.put("Chat apps", chatApps.toString());
            params.put("Free version is installed",
                    String.valueOf(UserInfoHelper.isSmileysForChatInstalled(pm)));
            // getInstallerPackageName can return null, e.g. for a sideloaded install; HashMap
            // stores that null as the value.
            params.put("Installation source", pm.getInstallerPackageName(context.getPackageName()));
            FlurryAgent.logEvent("New install", params);
        }
    
        /** Reports the event corresponding to its namesake */
        public static void reportOpenCollectionPicker() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("App mode", "Picker");
            // All three open-collection reports share the event name "Open collection" and differ
            // only in "App mode", so they add up to one event with a mode breakdown. The event is
            // timed, so its duration runs until an event of that name is ended.
            FlurryAgent.logEvent("Open collection", params, true); // timed
        }
    
        /** Reports the event corresponding to its namesake */
        public static void reportOpenCollectionStandAlone() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("App mode", "Stand-alone");
            FlurryAgent.logEvent("Open collection", params, true); // timed
        }
    
        /** Reports the event corresponding to its namesake */
        public static void reportOpenCollectionFloating() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("App mode", "Floating");
            FlurryAgent.logEvent("Open collection", params, true); // timed
        }
    
        /** Reports the event corresponding to its namesake */
        public static void reportSendImage(Picture pic, boolean drawModeEnabled,
                boolean hdModeEnabled) {
            // The picture identifier is reported under the "File name" key; getCategory() must not
            // return null here.
            String picIdentifier = pic.getPicIdentifier();

            Map<String, String> params = new HashMap<String, String>();
            params.put("File name", picIdentifier);
            params.put("Category", pic.getCategory().getDirectoryName());
            params.put("Draw mode", (drawModeEnabled ? "On" : "Off"));
            params.put("HD mode", (hdModeEnabled ? "On" : "Off"));
            FlurryAgent.logEvent("Send image", params);
        }
    
        /**
         * Reports the event corresponding to its namesake.
         * 
         * @param comesFrom
         *            From where this was triggered.
         */
        public static void reportHelp(String comesFrom) {
            Map<String, String> flurryParams = new HashMap<String, String>();
            // comesFrom tells apart the screens that open help, so keep its values stable to keep
            // reports comparable.
            flurryParams.put("Comes from", comesFrom);
            FlurryAgent.logEvent("Help", flurryParams);
        }
    
        /**
         * Reports the event corresponding to its namesake.
         * 
         * @param comesFrom
         *            From where this was triggered.
         */
        public static void reportProDialog(String comesFrom) {
            Map<String, String> flurryParams = new HashMap<String, String>();
            flurryParams.put("Comes from", comesFrom);
            FlurryAgent.logEvent("PRO dialog", flurryParams);
        }
    
        /**
         * Reports the event corresponding to its namesake.
         * 
         * @param comesFrom
         *            From where this was triggered.
         */
        public static void reportGoPro(String comesFrom) {
            Map<String, String> flurryParams = new HashMap<String, String>();
            flurryParams.put("Comes from", comesFrom);
            FlurryAgent.logEvent("Go PRO", flurryParams);
        }
    
        /**
         * Reports the event corresponding to its namesake.
         * 
         * @param query
         *            A search query string.
         */
        public static void reportPerformSearch(String query) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Query", query);
            FlurryAgent.logEvent("Search", params);
        }
    
        /**
         * Reports the event corresponding to its namesake.
         */
        public static void reportOpenInternetImage(String url) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("URL", url);
            FlurryAgent.logEvent("Open internet image", params);
        }
    
        /** Reports the event corresponding to its namesake. */
        public static void reportSendImageOld(Context context, Picture pic,
                boolean drawModeEnabled) {
            String picIdentifier = pic.getPicIdentifier();
            String tabUsed = pic.getCategory().getDirectoryName();
    
            Map<String, String> params = new HashMap<String, String>();
            // Reported as "Popular pics", keyed by the category directory name and the picture
            // identifier.
            params.put("Most used tab", tabUsed);
            params.put("Most used pic", picIdentifier);
            FlurryAgent.logEvent("Popular pics", params);
        }
    }
}
