/*
 * Wraps each screen's layout with a left menu panel that starts hidden and is shown or hidden by
 * the action bar's home button. setContentView(int) builds the frame and keeps the panel, toggle()
 * flips its visibility, and onOptionsItemSelected sends the home item to toggle().
 */
package com.daltetro.chatbooster.core;

import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daltetro.chatbooster.core.listener.OnPictureSelectedListener;
import com.daltetro.chatbooster.core.listener.OnSearchRequestedListener;

/**
 * Screen with a menu panel on its left (the layout left_sliding_menu), opened and closed with the
 * action bar's home button.
 */
public abstract class BaseLeftSlidingFragmentActivity extends SherlockFragmentActivity {
    private View slidingMenu;

    protected abstract OnPictureSelectedListener getOnPictureSelectedListener();

    /**
     * @return null when the application has no search
     */
    protected abstract OnSearchRequestedListener getOnSearchRequestedListener();

    @Override
    public void setContentView(int layoutResID) {
        // A FrameLayout stacks its children, so the menu, added after the content, is drawn over
        // it.
        FrameLayout frame = new FrameLayout(this);
        getLayoutInflater().inflate(layoutResID, frame);
        slidingMenu = getLayoutInflater().inflate(R.layout.left_sliding_menu, frame, false);
        slidingMenu.setVisibility(View.GONE);
        frame.addView(slidingMenu);
        super.setContentView(frame);
        // Makes the home button clickable, so its taps reach onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Needs setContentView(int) to have run first, as slidingMenu is null until then.
     */
    public void toggle() {
        slidingMenu.setVisibility(slidingMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
