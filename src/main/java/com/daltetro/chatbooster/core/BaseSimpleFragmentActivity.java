package com.daltetro.chatbooster.core;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the screens with an action bar and no sliding menu.
 */
public abstract class BaseSimpleFragmentActivity extends SherlockFragmentActivity {
}
