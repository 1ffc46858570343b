/*
 * Holds app-wide constants and path helpers: storage key strings, request codes, size and count
 * limits, analytics event names and parameter values, screen coordinates and activity class names,
 * and the in-app feature definitions with coupon codes. The nested classes only group related
 * values and hold no instance state. Each path helper builds its result from the external storage
 * root plus "/Android/data/" plus the package name. The helpers only concatenate strings and never
 * create or check any directory.
 */
package com.daltetro.chatbooster.core;

import android.content.Context;
import android.os.Environment;

import com.daltetro.chatbooster.core.inapp.InAppFeature;

public class CoreConstants {
    /**
     * These strings serve as storage keys, so the string value rather than the constant name
     * identifies an entry. Changing a value leaves anything saved under the old string
     * unreachable.
     */
    public static final String SHARED_PREFS_COUPON_GAMIFICATION_USED = "CouponGamificationUsed";
    public static final String SHARED_PREFS_COUPON_SHARED_WITH_FRIENDS_USED = "CouponJustSharedWithFriendsUsed";
    public static final String SHARED_PREFS_SHARED_WITH_FRIENDS_START_TIME = "JustSharedWithFriendsTime";
    public static final String SHARED_PREFS_HD_MODE_ENABLED = "HDModeEnabled";
    public static final String SHARED_PREFS_DRAW_MODE_ENABLED = "DrawModeEnabled";
    public static final String SHARED_PREFS_NUM_IMAGES_USED = "NumImagesUsed";
    public static final String SHARED_PREFS_CHAINED_COMMAND_ID = "ChainedCommandId";

    public static final String SHARED_PREFS_CHAINED_IMAGE_NAME = "ChainedInputImageName";

    public static final String SHARED_PREFS_LAST_TAB_USED_INDEX = "lastTabUsedIndex";

    public static final String SHARED_PREFS_SELECTED_PICS  = "selectedPicsInline";

    /**
     * The two request codes differ from each other, so a result handler can tell which request
     * returned.
     */
    public static final int PICKER_MODE_REQ_CODE = 9999;

    public static final int COLLECTION_SELECT_REQ_CODE = 8888;

    public static final int MAX_FILES_ALLOWED_IN_EXTERNAL_CACHE = 30;

    /**
     * Unlike the other limits this field is not final, so code elsewhere can reassign it at
     * runtime.
     */
    public static int NUM_APP_USES_TO_SHOW_LEFT_RIGHT_INDICATOR = 3;

    public static final int DESIRED_SIZE_BITMAP_IN_PX_SINGLE_PICTURE = 400;
    public static final int DESIRED_SIZE_BITMAP_IN_PX_GRID = 120;

    /**
     * With storage root "/sdcard" and package "com.a.b" this returns
     * "/sdcard/Android/data/com.a.b", with no trailing slash.
     */
    public static String getExternalGalleryDir(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName();
    }

    /**
     * Same base as getExternalGalleryDir with "/cache" appended, for example
     * "/sdcard/Android/data/com.a.b/cache".
     */
    public static String getExternalCacheDir(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache";
    }

    /**
     * Same base with "/temp" appended. The cache and temp folders are siblings under the package
     * folder.
     */
    public static String getExternalTempDir(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/temp";
    }

    /**
     * Groups the download location, the check file name and the folder used for HD content.
     */
    public static class Hd {
        public static final String HD_URL = "http://toolkit.example/projects/chattoolkit/hd/chattoolkit-hd-v1-next.zip";
        public static final String HD_CHECK_FILE = "chattoolkit-hd-v1.txt";
        /**
         * Private, so callers get the full path only through getHdDirectory.
         */
        private static final String HD_DIRECTORY = "big";

        /**
         * Returns the package folder plus "/big", for example "/sdcard/Android/data/com.a.b/big".
         */
        public static String getHdDirectory(Context context) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/" + HD_DIRECTORY;
        }
    }

    /**
     * Event names and parameter keys and values passed to FlurryAgent. The string values are what
     * the analytics reports show, so editing one splits a report into old and new names.
     */
    public static class Flurry {
        public static final String EVENT_NEW_INSTALL = "New install";
        public static final String PARAM_FREE_VERSION_IS_INSTALLED = "Free version is installed";
        public static final String PARAM_INSTALLATION_SOURCE = "Installation source";

        public static final String EVENT_SHARE_IMAGE = "Share image";
        public static final String EVENT_SHARE_APP = "Share app";
        public static final String EVENT_SEARCH = "Search";
        public static final String EVENT_REDEEM_COUPON = "Redeem coupon";
        /**
         * Same string as the "code" key that CouponValidationActivity writes by hand when it logs
         * EVENT_REDEEM_COUPON.
         */
        public static final String PARAM_COUPON_CODE = "code";
        public static final String EVENT_RATE_US = "Rate us";
        public static final String EVENT_OPEN_INTERNET_IMAGE = "Open internet image";
        public static final String EVENT_OPEN_COLLECTION = "Open collection";
        public static final String EVENT_HELP = "Help";
        /**
         * Key whose values are the PARAM_COMES_FROM_* strings that follow it.
         */
        public static final String PARAM_COMES_FROM_KEY = "Comes from";
        public static final String PARAM_COMES_FROM_FIRST_LAUNCH = "First launch";
        public static final String PARAM_COMES_FROM_CHANGELOG = "Changelog";
        public static final String PARAM_COMES_FROM_CONTACT = "Contact";
        public static final String PARAM_COMES_FROM_VALUE_COLLECTION = "Collection";
        public static final String PARAM_COMES_FROM_VALUE_PREVIEW = "Preview";
        public static final String PARAM_COMES_FROM_VALUE_HELP = "Help";
        public static final String PARAM_COMES_FROM_VALUE_PRO_DIALOG = "PRO Dialog";
        public static final String EVENT_PREVIEW_IMAGE = "Preview image";
        public static final String PARAM_CATEGORY_KEY = "Category";
        public static final String PARAM_URL = "URL";
        public static final String EVENT_ADD_TO_GALLERY = "Add to gallery";
        public static final String PARAM_IMAGE_NAME_KEY = "File name";
        public static final String PARAM_APP_MODE_KEY = "App mode";
        public static final String PARAM_APP_MODE_VALUE_PICKER = "Picker";
        public static final String PARAM_APP_MODE_VALUE_FLOATING = "Floating";
        public static final String PARAM_APP_MODE_VALUE_STANDALONE = "Stand-alone";
        public static final String EVENT_CONTACT_US = "Contact us";
        public static final String EVENT_COPY_LINK = "Copy market link";
        public static final String EVENT_POPULAR_PICS = "Popular pics";
        public static final String PARAM_NUMBER_OF_CHAT_APPS = "Number of chat apps";
        public static final String PARAM_CHAT_APPS = "Chat apps";
        public static final String PARAM_QUERY = "Query";
        public static final String PARAM_PIC = "Most used pic";
        public static final String PARAM_TAB = "Most used tab";
        /**
         * The HD and draw mode keys each take the "On" or "Off" value constants listed with them.
         */
        public static final String PARAM_HD_MODE_KEY = "HD mode";
        public static final String PARAM_HD_MODE_VALUE_ON = "On";
        public static final String PARAM_HD_MODE_VALUE_OFF = "Off";
        public static final String EVENT_PRO_DIALOG = "PRO dialog";
        public static final String EVENT_SEND_IMAGE = "Send image";
        public static final String EVENT_GET_GIFT_TOP_BAR_GAMIFICATION = "Button get gift after X usages";
        public static final String EVENT_GET_GIFT_TOP_BAR_SHARE = "Button get gift share friends";
        public static final String EVENT_SHARE_IMAGE_WITH_WHATSAPP = "Share image with WhatsApp";
        public static final String PARAM_DRAW_MODE_KEY = "Draw mode";
        public static final String PARAM_DRAW_MODE_VALUE_OFF = "Off";
        public static final String PARAM_DRAW_MODE_VALUE_ON = "On";
        public static final String EVENT_USE_OWN_PHOTO = "Use own photo";
        public static final String EVENT_GO_PRO = "Go PRO";
    }

    /**
     * Fixed integer pairs and fully qualified activity class names of other apps. The values are
     * given without units here.
     */
    public static class Floating {
        public static final int WHATSAPP_X = 58;
        public static final int WHATSAPP_Y = 22;
        public static final int LINE_X = 75;
        public static final int LINE_Y = 12;
        public static final int LINE_MK_X = 75;
        public static final int LINE_MK_Y = 12;
        public static final int WHATSAPP_MK_X = 73;
        public static final int WHATSAPP_MK_Y = 22;
        public static final String WHATSAPP_ACTIVITY = "com.whatsapp.Conversation";
        public static final String LINE_ACTIVITY = "jp.naver.line.android.activity.chathistory.ChatHistoryActivity";
        public static final String FACEBOOK_MESSENGER_ACTIVITY = "com.facebook.messenger.neue.MainActivity";
        public static final String SKYPE_ACTIVITY = "com.skype.android.app.chat.ChatActivity";
        public static final String TELEGRAM_ACTIVITY = "org.telegram.ui.ApplicationActivity";
    }

    /**
     * Feature definitions shared across the app, plus coupon code strings kept as plain constants.
     */
    public static class InApp {
        /**
         * ALL_FEATURE is final. HD, NO_ADS and USE_YOUR_OWN_PHOTO are not, so other code can
         * replace them.
         */
        public static final InAppFeature ALL_FEATURE = new InAppFeature("features.all", R.string.in_app_all_heading,
                R.layout.in_app_list_child_all, "ALL", null
        );
        /**
         * HD is the only feature here built with a non-null last constructor argument; the other
         * three pass null.
         */
        public static InAppFeature HD = new InAppFeature("features.hd", R.string.in_app_hd_heading,
                R.layout.in_app_list_child_hd, "HD", "popular"

        );
        public static InAppFeature NO_ADS = new InAppFeature("features.no_ads", R.string.in_app_no_ads_heading,
                R.layout.in_app_list_child_no_ads, "NO_ADS", null
        );
        public static InAppFeature USE_YOUR_OWN_PHOTO = new InAppFeature("features.use_your_own_photo", R.string.in_app_use_own_photo_heading,
                R.layout.in_app_list_child_use_own_photo, "USE_OWN_PHOTO", null
        );

        /**
         * Not final, so these coupon strings can be reassigned at runtime.
         */
        public static String COUPON_GAMIFICATION = "CZKEW";
        public static String COUPON_SHARE_FRIENDS = "AXFFP";
    }
}
