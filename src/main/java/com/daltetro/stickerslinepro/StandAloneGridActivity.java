/*
 * Grid screen for the stand-alone app that, on creation, seeds default floating-head coordinates
 * for WhatsApp and LINE when FloatingHelper.firstTime reports a first run, then reports to Flurry
 * whether it was opened in floating or stand-alone mode. Picture taps go to a stand-alone
 * listener, and search stays off.
 */
package com.daltetro.stickerslinepro;

import android.content.Intent;
import android.os.Bundle;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.listener.OnPictureSelectedListener;
import com.daltetro.chatbooster.core.listener.OnSearchRequestedListener;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.floatinghead.utils.FloatingHelper;
import com.daltetro.stickerslinepro.listener.StandAloneOnPictureSelectedListener;

public class StandAloneGridActivity extends GridActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = getIntent();

        // Default coordinates of the floating head in the supported chat apps
        if (FloatingHelper.firstTime(getApplicationContext())) {
            FloatingHelper.setDefaultAppCoords(getApplicationContext(),
                    CoreConstants.Floating.WHATSAPP_ACTIVITY,
                    CoreConstants.Floating.WHATSAPP_X, 58,
                    CoreConstants.Floating.WHATSAPP_MK_X, CoreConstants.Floating.WHATSAPP_MK_Y);
            FloatingHelper.setDefaultAppCoords(getApplicationContext(),
                    CoreConstants.Floating.LINE_ACTIVITY,
                    CoreConstants.Floating.LINE_X, CoreConstants.Floating.LINE_Y,
                    CoreConstants.Floating.LINE_MK_X, CoreConstants.Floating.LINE_MK_Y);
        }

        // Floating mode is judged from the launching intent against the activities listed in
        // AppConstants.Floating.ACTIVITIES_TO_SHOW_FLOATING.
        boolean floatingMode = FloatingHelper.isFloatingMode(this,
                intent, AppConstants.Floating.ACTIVITIES_TO_SHOW_FLOATING);
        if (floatingMode) {
            ApplicationHelper.Flurry.reportOpenCollectionFloating();
        } else {
            ApplicationHelper.Flurry.reportOpenCollectionStandAlone();
        }
    }

    @Override
    protected OnPictureSelectedListener getOnPictureSelectedListener() {
        // Builds a new listener on each call, so it carries no state from earlier calls.
        return new StandAloneOnPictureSelectedListener();
    }

    @Override
    protected OnSearchRequestedListener getOnSearchRequestedListener() {
        // By returning null the search listener will not be enabled
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including right after onCreate, so a floating launch also records a
        // stand-alone open.
        ApplicationHelper.Flurry.reportOpenCollectionStandAlone();
    }
}
