package com.daltetro.chatbooster.core;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.Menu;
import com.daltetro.chatbooster.core.fetcher.AssetPictureFetcher;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.chatbooster.core.utils.ApplicationVersionHelper;
import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.PageIndicator;

/**
 * Extend this class to start working for an application based in the chatbooster
 * architecture
 */
public abstract class BaseGridActivity extends BaseLeftSlidingFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
		
		boolean comesFromUpdate = ApplicationVersionHelper.isUserOpeningAppAfterUpdate(this);
		if (comesFromUpdate) {
			// Calls the fixtureForExistingUser method for users that have updated the application
			fixtureForExistingUsers(ApplicationVersionHelper.getSavedVersionCode(this));
		}
		// Calls the fixtureForAllUser for new installation and also for updates
		fixtureForAllUsers(ApplicationVersionHelper.getApplicationVersionCode(this));
		// Fixtures run before the pager is built, so anything they prepare is in place when the
		// categories load.
		configurePagerAdapter();

		if(comesFromUpdate){
			// This runs only on the launch that follows an update.
			showChangelog();
		}
		
		//Flurry new install measurement
		if(ApplicationVersionHelper.getNumUses(this) == 0) {
			// This runs before saveNewUse below, so the count is still 0 on the very first launch.
			ApplicationHelper.Flurry.reportNewInstall(this);
		}
		
		// These writes must stay last. The update check, the saved version passed to
		// fixtureForExistingUsers and the zero-use check above all need the values from before
		// this launch.
		ApplicationVersionHelper.saveNewUse(this);
		ApplicationVersionHelper.saveCurrentVersionCode(this);	
	}
	
	/**
	 * Get the default layout resource id for the main activity.
	 * Each application could have a different layout configuration.
	 */
	protected int getLayoutResId() {
		return R.layout.grid_activity;
	}

	private void configurePagerAdapter() {

		AssetPictureFetcher picsFetcher = new AssetPictureFetcher(this);
		CategoryFragmentPagerAdapter pageAdapter = new CategoryFragmentPagerAdapter(
				getSupportFragmentManager(), picsFetcher, getOnPictureSelectedListener());

		ViewPager pager = (ViewPager) findViewById(R.id.pagerView);
		pager.setAdapter(pageAdapter);

		PageIndicator indicator = (PageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		int lastTabUsedindex = SharedPreferencesHelper.getIntValue(this,
				LAST_TAB_USED_INDEX, -1);
		// A stored index is used only if it is still below the current number of categories. An
		// index of -1 (never saved) or one that is now out of range falls back to
		// getTabIndexByDefault().
		if (lastTabUsedindex != -1
				&& lastTabUsedindex < picsFetcher.getAllCategories().size()) {
			indicator.setCurrentItem(lastTabUsedindex);
		} else {
			indicator.setCurrentItem(getTabIndexByDefault());
		}
	}

	protected static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
	/* package */static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
	@Override
    public void onSaveInstanceState(Bundle outState) {

        // A fixed entry is written before the superclass saves its own state, so the saved bundle
        // always holds at least one entry.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }
	
	private static final String LAST_TAB_USED_INDEX = "lastTabUsedIndex";
	
	//-- Menu methods

	/**
	 * Show the changelog in those cases that the application has been updated
	 */
	protected abstract void showChangelog();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		int menuLayoutResId = getMenuResId();
		// -1 skips inflation, and returning true still lets the menu be displayed.
		if (menuLayoutResId != -1) {
			getSupportMenuInflater().inflate(menuLayoutResId, menu);
		}
		return true;
	}
	
	/**
	 * Get the default menu layout for the main activity.
	 * By default an empty menu; return -1 to not inflate any menu.
	 */
	protected int getMenuResId() {
		return R.menu.empty_menu;
	}
	
	
	//-- Life cycle methods
	
	/**
	 * Abstract method to decide which is going to be your default position of the 
	 * pages (Tab index) according to the Category tab array collections
	 * @return
	 */
	protected abstract int getTabIndexByDefault();
	
	@Override
	protected void onStop() {
		super.onStop();
		
		//Flurry end timing
		FlurryAgent.endTimedEvent("Open collection");
	}
	
	//-- Fixture methods
	
	/**
	 * Fixture existing users always
	 * @param savedVersionCode
	 */
	protected void fixtureForExistingUsers(int savedVersionCode) {
	}

	/**
	 * Fixture all of the users when launching the first time or with an update
	 * @param currentVersionCode
	 */
	protected void fixtureForAllUsers(int currentVersionCode) {
	}

}
