package com.daltetro.chatbooster.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the application's values, all in the preferences file "CatchTheDot".
 */
public class SharedPreferencesHelper {
    private static final String PREFERENCES_FILE = "CatchTheDot";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public static void saveStringValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * @return the value, or null if none was saved
     */
    public static String getStringValue(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void saveBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * @return the value, or false if none was saved
     */
    public static boolean getBooleanValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void saveIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void saveLongValue(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    /**
     * @return the value, or 0 if none was saved
     */
    public static long getLongValue(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }
}
