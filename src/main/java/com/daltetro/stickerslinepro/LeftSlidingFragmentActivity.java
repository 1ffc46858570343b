/*
 * Handles two entries of the left menu as public methods taking a View, the form layout onClick
 * attributes call: one opens SettingsActivity, the other hands contact support to
 * ApplicationHelper.
 */
package com.daltetro.stickerslinepro;

import android.content.Intent;
import android.view.View;

import com.daltetro.chatbooster.core.BaseGridActivity;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;

/**
 * The entries of the left menu (layout left_sliding_menu).
 */
public abstract class LeftSlidingFragmentActivity extends BaseGridActivity {

    public void onFloatingHeadSelected(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void onContactUsSelected(View view) {
        ApplicationHelper.startContactSupportIntent(this);
    }
}
