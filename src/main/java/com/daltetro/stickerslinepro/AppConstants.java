/*
 * Holds this app's fixed configuration in nested classes: the analytics key, the HD pack download
 * and its check file, the in-app features for sale, the editor tools to show, the activities where
 * the floating icon appears, and the default tab index. The InApp lists are built in static blocks
 * that run in source order. ALL_FEATURES first receives the three core features, and the picture
 * packs are appended later, so it ends as all-features, HD, no-ads, sushi, chunky.
 */
package com.daltetro.stickerslinepro;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.inapp.InAppFeature;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {
    static final int WELCOME_NUM_PAGES = 3;

    public static class Flurry {
        public static final String API_KEY = "YOUR_FLURRY_API_KEY";
    }

    public static class Hd {
        public static final String HD_URL = "http://downloads.example/projects/chattoolkit/hd/stickersline/stickersline-hd-v1.zip";
        public static final String HD_CHECK_FILE = "stickersline-hd-v1.txt";
    }

    public static class InApp {
        /**
         * Each pack ties a product id to a heading string, a list-row layout and the asset
         * category it unlocks.
         */
        public static InAppFeature PICTURE_PACK_CHUNKY = new InAppFeature(
                "features.pack.chunky", R.string.in_app_picture_pack_chunky_heading,
                R.layout.in_app_list_child_picture_pack_chunky,
                "chunky", // main category
                null); // no child assets.

        public static InAppFeature PICTURE_PACK_SUSHI = new InAppFeature(
                "features.pack.sushi", R.string.in_app_picture_pack_sushi_heading,
                R.layout.in_app_list_child_picture_pack_sushi,
                "sushi", // main category
                null); // no child assets.

        /**
         * A public, non-final, mutable list; DefaultApplication and
         * DefaultInAppProductListActivity both return this same instance.
         */
        public static List<InAppFeature> ALL_FEATURES = new ArrayList<InAppFeature>();
        static {
            ALL_FEATURES.add(CoreConstants.InApp.ALL_FEATURE);
            ALL_FEATURES.add(CoreConstants.InApp.HD);
            ALL_FEATURES.add(CoreConstants.InApp.NO_ADS);
        }

        public static List<InAppFeature> ALL_PIC_PACK_FEATURES = new ArrayList<InAppFeature>();

        static {
            ALL_PIC_PACK_FEATURES.add(PICTURE_PACK_SUSHI);
            ALL_PIC_PACK_FEATURES.add(PICTURE_PACK_CHUNKY);

            // Runs after the pack list is filled, so both packs reach ALL_FEATURES in the order
            // sushi, then chunky.
            ALL_FEATURES.addAll(ALL_PIC_PACK_FEATURES);
        }
    }

    public static class Aviary {
        public static final String[] VISIBLE_TOOLS = new String[] {
            "TEXT",
            "DRAWING"
        };
    }

    public static class Floating {
        /**
         * Fully qualified activity class names; SettingsActivity passes this list to
         * FloatingHelper.enableFloatingIcon.
         */
        public static final List<String> ACTIVITIES_TO_SHOW_FLOATING;

        static {
            ACTIVITIES_TO_SHOW_FLOATING = new ArrayList<String>();
            String LINE_PACKAGE = "jp.naver.line.android";
            ACTIVITIES_TO_SHOW_FLOATING.add(LINE_PACKAGE + ".activity.chathistory.ChatHistoryActivity");
        }
    }

    /**
     * Tab index used when none was saved; GridActivity returns it from getTabIndexByDefault.
     */
    public static final int TAB_BY_DEFAULT_IF_NOT_SAVED_INDEX = 1;
}
