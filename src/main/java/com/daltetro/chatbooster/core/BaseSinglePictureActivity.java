/*
 * Shows one picture full screen in a swipeable pager, with share, add-to-gallery, draw-mode and
 * HD-mode actions left to subclasses. onCreate reads the picture and two flags from the launching
 * Intent's extras, builds the pager, the footer switches and the title, and may briefly flash the
 * left and right arrows. The currentPicture field is shared state: the pager's page listener
 * rewrites it on every swipe, so the share and gallery hooks always act on the picture that is on
 * screen. onStart and onStop bracket a timed Flurry event for the preview.
 */
package com.daltetro.chatbooster.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.daltetro.chatbooster.core.fetcher.AssetPictureFetcher;
import com.daltetro.chatbooster.core.fetcher.PictureFetcher;
import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;
import com.daltetro.chatbooster.core.ui.welcome.WelcomeActivity;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.chatbooster.core.utils.ApplicationVersionHelper;
import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;
import com.flurry.android.FlurryAgent;

import de.ankri.views.Switch;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the activity that has a preview of the image with actions.
 */
public abstract class BaseSinglePictureActivity extends SherlockFragmentActivity implements WelcomeTutorialAware {

	public static String EXTRA_PARAM_PICTURE = "picture";
	public static String EXTRA_PARAM_SHOW_ARROWS = "showarrows";
	public static String EXTRA_PARAM_ALLOW_NAVIGATION = "allownavigation";
	
	public static boolean EXTRA_PARAM_DEFAULT_SHOW_ARROWS = true;
	public static boolean EXTRA_PARAM_DEFAULT_ALLOW_NAVIGATION = true;
	
	/**
	 * The picture that is being shown in this screen by default. This image could change
	 * however by swiping to the right or left, and if the user clicks "add to gallery" or
	 * "share" then it is this object that will be used as the part of idifying the current
	 * picture being shown to the user.
	 */
	protected Picture currentPicture;
	
	private boolean showArrows;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(getLayoutResId());
		
		Bundle bundle = getIntent().getExtras();
		// The Intent must carry the picture extra; currentPicture is read right after, to build
		// the pager and the title.
		currentPicture = (Picture) bundle.getSerializable(EXTRA_PARAM_PICTURE);
		showArrows = bundle.getBoolean(EXTRA_PARAM_SHOW_ARROWS, EXTRA_PARAM_DEFAULT_SHOW_ARROWS);
		boolean allowNavigation = bundle.getBoolean(EXTRA_PARAM_ALLOW_NAVIGATION, EXTRA_PARAM_DEFAULT_ALLOW_NAVIGATION);
		
		configurePagerAdapter(currentPicture, allowNavigation);
		configureModeBar();
		configureActionBarTitle(currentPicture.getCategory());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The arrows are flashed only while the app has been used no more than
		// NUM_APP_USES_TO_SHOW_LEFT_RIGHT_INDICATOR times, and only if the caller did not turn
		// them off.
		if(showArrows && ApplicationVersionHelper.getNumUses(this) <= CoreConstants.NUM_APP_USES_TO_SHOW_LEFT_RIGHT_INDICATOR){
			animateIndicator(findViewById(R.id.left_indicator));
			animateIndicator(findViewById(R.id.right_indicator));
		}
    }
	
	protected abstract boolean getDefaultValueDrawMode();

	protected abstract int getLayoutResId();
	
	protected abstract int getMenuResId();
	
	protected abstract void onHDModeSelected(boolean value);
	
	protected abstract void onDrawModeSelected(boolean value);
	
	protected abstract void onAddToGallery(View v);
	
	protected abstract void onShare(View v);
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		int menuLayoutResId = getMenuResId();
		if (menuLayoutResId != -1) {
			getSupportMenuInflater().inflate(menuLayoutResId, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share and add-to-gallery are given a null View because they come from the menu, not from
		// a footer button. Every branch still falls through to super, and super's value is
		// returned.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.menu_share) {
			onShare(null);
		} else if (item.getItemId() == R.id.menu_instructions) {
			WelcomeActivity.startWelcomeActivity(this, "Preview",
					getWelcomeNumPages());
		} else if (item.getItemId() == R.id.menu_add_to_gallery) {
			onAddToGallery(null);
		}
		return super.onOptionsItemSelected(item);
	}

	protected static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
	/* package */static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
	@Override
    public void onSaveInstanceState(Bundle outState) {

        // A fixed entry is written before delegating, so the saved bundle always holds at least
        // one value.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

	private void configurePagerAdapter(Picture pic, boolean allowNavigation) {
		List<Picture> categoryPictures = null;
		// With navigation off, the list starts empty and then holds only the given picture, so the
		// pager has exactly one page.
		if(allowNavigation) {
			PictureFetcher fetcher = new AssetPictureFetcher(this);
			categoryPictures = fetcher.getPicsByCategory(pic.getCategory(),
					PictureFetcher.FETCH_METHOD_SINGLE_PICTURE);
		} else {
			categoryPictures = new ArrayList<Picture>();
		}
		
		//the current picture should always be in the list
		if(categoryPictures.size() == 0) {
			categoryPictures.add(pic);
		}
		
		final CategoryPicturesFragmentPagerAdapter pageAdapter = new CategoryPicturesFragmentPagerAdapter(
				getSupportFragmentManager(), categoryPictures);
		
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pageAdapter);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The picture on screen is read back from the fragment at the selected position,
				// which keeps currentPicture in step with swipes.
				SinglePictureFragment currentFragment = (SinglePictureFragment) pageAdapter.getItem(arg0);
				currentPicture = currentFragment.getCurrentPicture();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Look up the index of the current picture to show it first
		int pictureIndexInCategory = 0;
		// Pictures are matched by image path, not by object identity. For example, with paths [a,
		// b, c] and current b, the loop stops at 1. If nothing matches, the index ends equal to
		// the size, and the pager stays on page 0.
		for(Picture picture : categoryPictures) {
			if(currentPicture.getImagePath().equals(picture.getImagePath())) {
				break;
			}
			
			pictureIndexInCategory++;
		}
		
		if(pictureIndexInCategory < categoryPictures.size()) {
			pager.setCurrentItem(pictureIndexInCategory);
		}
		
	}

	private void configureActionBarTitle(Category category) {
		setTitle(category.getDirectoryName());
	}
	
	private void configureModeBar() {
		Switch drawModeSwitch = (Switch)findViewById(R.id.grid_footer_switch_drawmode);
		if(drawModeSwitch != null) {
			// Draw mode is read from the "CatchTheDot" preferences, falling back to the subclass
			// default. The value is then written back through SharedPreferencesHelper, so the
			// resolved value is stored under "DrawModeEnabled".
			SharedPreferences sharedPrefs = getSharedPreferences("CatchTheDot", MODE_PRIVATE);
			boolean checked = sharedPrefs.getBoolean("DrawModeEnabled", getDefaultValueDrawMode());
			SharedPreferencesHelper.saveBooleanValue(this, "DrawModeEnabled", checked);
			
			// The initial state is set before the listener is attached, so restoring it does not
			// trigger onDrawModeSelected. The same order is used for the HD switch below.
			drawModeSwitch.setChecked(checked);
			
			drawModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					BaseSinglePictureActivity.this.onDrawModeSelected(isChecked);
				}
			});
		}
		
		Switch hdModeSwitch = (Switch)findViewById(R.id.grid_footer_switch_hd);
		// Each switch is optional: a layout without it simply skips its setup.
		if(hdModeSwitch != null) {
			boolean checked = ApplicationHelper.getModeState(this, "HDModeEnabled");
			
			hdModeSwitch.setChecked(checked);
			
			hdModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					BaseSinglePictureActivity.this.onHDModeSelected(isChecked);
				}
			});
		}

	}
	
	private void animateIndicator(View view){
	  view.setVisibility(View.VISIBLE);
	  // Fades in over 500 ms after a 500 ms delay, then plays five more times, reversing each
	  // time. The sixth pass is a fade-out, and fillAfter holds alpha at 0, so the arrow ends
	  // invisible even though its visibility stays VISIBLE.
	  AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
	  fadeIn.setDuration(500);
	  fadeIn.setStartOffset(500);
	  fadeIn.setRepeatMode(Animation.REVERSE);
	  fadeIn.setRepeatCount(5);
	  fadeIn.setFillAfter(true);
	  view.startAnimation(fadeIn);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		//Flurry start timing
		FlurryAgent.logEvent("Preview image", true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		//Flurry end timing
		FlurryAgent.endTimedEvent("Preview image");
	}
}
