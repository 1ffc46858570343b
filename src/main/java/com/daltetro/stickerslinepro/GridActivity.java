/*
 * Base for this app's picture grid screens. It picks the layout with or without the ad banner and
 * loads a banner when one is present. It ties an analytics session to the activity's start and
 * stop, and supplies the changelog dialog and the default tab.
 */
package com.daltetro.stickerslinepro;

import android.os.Build;
import android.os.Bundle;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

abstract class GridActivity extends LeftSlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Looked up after super.onCreate; if the chosen layout has no view with this id,
		// findViewById returns null and loadAdmobAd does nothing.
		loadAdmobAd((AdView) findViewById(R.id.adView));
	}

	private void loadAdmobAd(final AdView adView) {
		if (Build.VERSION.SDK_INT > 8 && adView != null) { // ads only from API level 9 on
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each session opened here is closed in onStop, matching the activity's visible lifetime.
		FlurryAgent.onStartSession(this, AppConstants.Flurry.API_KEY);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void showChangelog() {
		new ChangelogDialog(this).show();
	}

	@Override
	protected int getTabIndexByDefault() {
		return AppConstants.TAB_BY_DEFAULT_IF_NOT_SAVED_INDEX;
	}

	@Override
	protected int getLayoutResId() {
		// Buying no-ads switches to the layout variant named no_ads.
		return InAppManager.isFeaturePurchased(this, CoreConstants.InApp.NO_ADS) ?
				R.layout.grid_activity_no_ads :
				R.layout.grid_activity;
	}
	
}
