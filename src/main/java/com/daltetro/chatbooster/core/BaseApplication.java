package com.daltetro.chatbooster.core;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import com.daltetro.chatbooster.core.fetcher.AssetPicture;
import com.daltetro.chatbooster.core.inapp.InAppFeature;
import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Extend this class for your application to customize and provide the
 * information and give extra functionality.
 */
public abstract class BaseApplication extends Application {
	
	//-- InApps methods
	
	/**
	 * List of the available InAppFeatures.
	 * @return
	 */
	public abstract List<InAppFeature> getAllFeatues();
	
	/**
	 * List of featureIds of the features that has been purchased by the user.
	 * This method is required to load the values from the persistance.
	 * @return
	 */
	public abstract Set<String> getInternalIdPackFeaturesPurchased();

	/**
	 * Shows the shop/store/imstore page.
	 * @param context
	 * @param inAppFeature if not null you know which objects the user want to buy.
	 */
	public abstract void startInAppProductListActivity(Context context, InAppFeature inAppFeature);
	
	
	//-- Top bar methods
	
	/**
	 * Real checks from the logic and preconditions to check the visisbility of the top bar.
	 * @param categoryIndex
	 * @return true if the InApp top_bar is shown, otherwise is not shown.
	 */
	public abstract boolean showInAppTopBar(int categoryIndex);
	
	/**
	 * Visibility of the top bar button.
	 * @param categoryIndex
	 * @return
	 */
	public int getTopBarVisibilityButton(int categoryIndex) {
		// The button is shown for every category unless this is overridden.
		return View.VISIBLE;
	}

	/**
	 * Returns message which you can have different for each category of the phone.
	 * @param categoryIndex
	 * @return
	 */
	public int getTopBarMessageResId(int categoryIndex) {
		return R.string.grid_topbar_inapp_body;
	}

	/**
	 * You can customize the message of the top bar.
	 * @return
	 */
	public String getTopBarMessage(int categoryIndex) {
		return "";
	}

	/**
	 * You can customize the message of the button of the top bar.
	 * @param categoryIndex
	 * @return
	 */
	public int getTopBarButtonMessageResId(int categoryIndex) {
		return R.string.grid_topbar_inapp_button;
	}
	
	/**
	 * User click on the shop button and should be redirected to the imstore.
	 * @param categoryIndex 
	 * @param context
	 */
	public void onClickTopBarButton(Context context, int categoryIndex) {
		// Null opens the store with no feature preselected.
		startInAppProductListActivity(context, null);
	}
	
	//-- Category tabs

	/**
	 * Gets the list of categories that every Chatbooster apps should have customer with
	 * the values of each category.
	 * @return
	 */
	public abstract List<Category> getCategoryTabs();
	
	
	//-- Flurry methods
	
	/**
	 * Gets the flurry tag for the flurry analytics
	 * @return
	 */
	public abstract String getFlurryKey();
	
	
	//-- Fetchers and loaders
	
	/**
	 * Load the lists of pictures from the application assets.
	 * @param context
	 * @param category
	 * @return
	 */
	public List<Picture> loadAssets(Context context, Category category) {
		List<Picture> allPics = new ArrayList<Picture>();
		AssetManager assetManager = context.getAssets();
		String[] files = null;
		try {
		    // A directory that is missing or empty gives an empty list rather than an error.
		    files = assetManager.list(category.getDirectoryName());
		    if (files != null) {
		        // Sorting the files alphabetically
		        Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);
		        for (int i = 0; i < files.length; i++) {
		            // Paths are relative to the assets root: directory "cats" and file "a.png"
		            // give "cats/a.png".
		            String filePath = category.getDirectoryName() + "/" + files[i];
		            Picture picture = new AssetPicture(category,filePath);
		            allPics.add(picture);
		        }
		    }
		} catch (IOException e) {
			// A listing failure is reported to Flurry and not rethrown, so the caller gets an
			// empty list.
			String errorMessage = "Cannot list the directory for the category " + category.getDirectoryName();
			FlurryAgent.onError("Cannot list category", errorMessage, "");
		}
		
		// Never null. The list is empty when nothing could be listed.
		return allPics;
	}

}
