/*
 * Supplies the shared base application with this app's content: the category tabs, the in-app
 * features and purchased packs, the analytics key, the product-list screen and how pictures are
 * loaded. Each override either returns a constant from AppConstants or delegates to InAppManager,
 * AssetsPictureGeneratedCache or an activity start.
 */
package com.daltetro.stickerslinepro;

import android.content.Context;
import android.content.Intent;

import com.daltetro.chatbooster.core.BaseApplication;
import com.daltetro.chatbooster.core.fetcher.AssetCategory;
import com.daltetro.chatbooster.core.inapp.InAppFeature;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.daltetro.chatbooster.core.model.Category;
import com.daltetro.chatbooster.core.model.Picture;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DefaultApplication extends BaseApplication {

    @Override
    public List<Category> getCategoryTabs() {
        // Tabs follow list order, not id order: sushi (id 2) comes after smileyballs (id 3).
        List<Category> categories = new LinkedList<Category>();
        categories.add(new AssetCategory(0L, "anime", -1, "anime"));
        categories.add(new AssetCategory(1L, "shitsticker", -1, "Fun"));
        categories.add(new AssetCategory(3L, "smileyballs", -1, "balls"));
        categories.add(new AssetCategory(2L, "sushi", -1, "sushi"));
        categories.add(new AssetCategory(4L, "square", -1, "square"));
        categories.add(new AssetCategory(5L, "kid", -1, "Kid"));
        categories.add(new AssetCategory(6L, "expressicon", -1, "Express"));
        categories.add(new AssetCategory(7L, "iconic", -1, "Iconic"));
        categories.add(new AssetCategory(8L, "jobs", -1, "Jobs"));

        return categories;
    }

    @Override
    public Set<String> getInternalIdPackFeaturesPurchased() {
        // Only the picture packs are checked, so the result covers sushi and chunky purchases, not
        // HD or no-ads.
        return InAppManager.getInternalIdsPurchased(
                this,
                AppConstants.InApp.ALL_PIC_PACK_FEATURES);
    }

    @Override
    public void startInAppProductListActivity(Context context, InAppFeature f) {
        Intent intent = new Intent(context, DefaultInAppProductListActivity.class);

        // A null feature opens the product list with no feature extra; otherwise the feature's
        // internal id travels under "feature".
        if (f != null) {
        	intent.putExtra("feature", f.getInternalId());
        }

        context.startActivity(intent);
    }

    @Override
    public boolean showInAppTopBar(int currentVisibleCategory) {
        // Always false, so no category shows the in-app top bar.
        return false;
    }

    @Override
    public List<InAppFeature> getAllFeatues() {
        return AppConstants.InApp.ALL_FEATURES;
    }

    @Override
    public String getFlurryKey() {
        return AppConstants.Flurry.API_KEY;
    }

	@Override
	public List<Picture> loadAssets(Context context, Category category) {
		// Pictures come from the generated cache for the given category.
		return AssetsPictureGeneratedCache.loadAssets(category);
	}

}
