/*
 * Checks whether packages are installed by asking the PackageManager for each name, either for any
 * given name, for a fixed list of chat apps, or for one fixed package name.
 */
package com.daltetro.chatbooster.core.utils;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user has installed.
 */
public class UserInfoHelper {
    private static final String[] CHAT_APPS = { "jp.naver.line.android", "com.whatsapp" };
    private static final String FREE_VERSION_PACKAGE = "com.daltetro.stickersline";

    public static boolean isAppInstalled(PackageManager pm, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static List<String> getInstalledChatApps(PackageManager pm) {
        // Keeps the CHAT_APPS order; the list is empty when none of them is installed.
        List<String> installed = new ArrayList<String>();
        for (String chatApp : CHAT_APPS) {
            if (isAppInstalled(pm, chatApp)) {
                installed.add(chatApp);
            }
        }
        return installed;
    }

    public static boolean isSmileysForChatInstalled(PackageManager pm) {
        return isAppInstalled(pm, FREE_VERSION_PACKAGE);
    }
}
