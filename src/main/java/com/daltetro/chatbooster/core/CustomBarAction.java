package com.daltetro.chatbooster.core;

import android.content.Context;

/**
 * An action offered in the grid's top bar: its message, its button and what the button does.
 */
public interface CustomBarAction {
    int getTopBarMessageResId();

    /**
     * Null or empty to use {@link #getTopBarMessageResId()}.
     */
    String getTopBarMessage();

    int getTopBarButtonMessageResId();

    int getVisibilityButtonTopBar();

    void onClickButton(Context context);
}
