package com.daltetro.chatbooster.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The version of the installed application, the version that was running before, and how many
 * times the application has been opened.
 */
public class ApplicationVersionHelper {
    private static final String TAG = ApplicationVersionHelper.class.getSimpleName();
    private static final String SAVED_VERSION_CODE = "savedVersionCode";
    private static final String NUM_USES = "numUses";

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot read the package of the application", e);
            return new PackageInfo();
        }
    }

    public static int getApplicationVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getApplicationVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * @return the version code saved by the last launch, -1 if the application never ran
     */
    public static int getSavedVersionCode(Context context) {
        return SharedPreferencesHelper.getIntValue(context, SAVED_VERSION_CODE, -1);
    }

    public static void saveCurrentVersionCode(Context context) {
        SharedPreferencesHelper.saveIntValue(context, SAVED_VERSION_CODE, getApplicationVersionCode(context));
    }

    /**
     * @return true if the application ran before with an older version
     */
    public static boolean isUserOpeningAppAfterUpdate(Context context) {
        int savedVersionCode = getSavedVersionCode(context);
        return savedVersionCode != -1 && savedVersionCode < getApplicationVersionCode(context);
    }

    public static int getNumUses(Context context) {
        return SharedPreferencesHelper.getIntValue(context, NUM_USES, 0);
    }

    public static void saveNewUse(Context context) {
        SharedPreferencesHelper.saveIntValue(context, NUM_USES, getNumUses(context) + 1);
    }
}
