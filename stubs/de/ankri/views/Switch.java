package de.ankri.views;

import android.content.Context;
import android.util.AttributeSet;

/** Replacement for the ankri Switch backport: the platform Switch does the work. */
public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
