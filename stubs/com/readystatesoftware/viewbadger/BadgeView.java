package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small replacement for ViewBadger's BadgeView: a TextView drawn over a corner of its target view.
 * The target is moved into a frame, in its own place, that holds the badge above it. Hidden until
 * show() is called.
 */
public class BadgeView extends TextView {
    private final FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public BadgeView(Context context, View target) {
        super(context);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout frame = new FrameLayout(context);
        frame.addView(target);
        frame.addView(this, badgeParams);
        parent.addView(frame, index, targetParams);
    }

    /** 1 top left, 2 top right, 3 bottom left, 4 bottom right. */
    public void setBadgePosition(int position) {
        badgeParams.gravity = (position <= 2 ? Gravity.TOP : Gravity.BOTTOM)
                | (position % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        badgeParams.setMargins(horizontal, vertical, horizontal, vertical);
    }

    public void setBadgeBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
