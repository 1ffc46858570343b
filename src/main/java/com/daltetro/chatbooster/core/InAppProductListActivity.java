package com.daltetro.chatbooster.core;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltetro.chatbooster.core.inapp.InAppFeature;
import com.daltetro.chatbooster.core.inapp.InAppManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class that holds a list of Purchases (product_id + price). Subclass
 * it and define your features with the {@link #getAppFeatures()} method.
 */
public abstract class InAppProductListActivity extends SherlockFragmentActivity {

    private InAppManager inAppManager;
    private Map<String, FeatureHeadline> featureHeadlinesTop; // fixed bar feature list
    private Map<String, FeatureHeadline> featureHeadlines; // expandable feature list
    private ExpandableListViewAdapter adapterTop, adapter;
    private ExpandableListView featureExpandableTopList, featureExpandableList;
    
    /**
     * Looks up the top-bar map first, then the expandable one. Product ids found in neither map
     * are ignored. Only model fields change here; the lists are redrawn in onInventoryFinished.
     */
    private InAppManager.UICallback callback = new InAppManager.UICallback() {
        
        @Override
        public void update(InAppFeature feature, boolean purchased, String price) {
            FeatureHeadline model = featureHeadlinesTop.get(feature.getProductId());
            if(model == null){
                model = featureHeadlines.get(feature.getProductId());
            }
            if (model != null) {
                Log.d("InAppProductListActivity", "Update model for feature: " + feature + ", purchased: " + purchased);
                model.setPrice(price);
                model.setPurchased(purchased);
            }
        }

        @Override
        public void onInventoryFinished() {
            // Adapters get fresh copies of the map values. LinkedHashMap keeps them in the order
            // returned by getAppFeatures.
            adapterTop.replaceItemList(new ArrayList<FeatureHeadline>(featureHeadlinesTop.values()));
            adapterTop.notifyDataSetChanged();
            adapter.replaceItemList(new ArrayList<FeatureHeadline>(featureHeadlines.values()));
            adapter.notifyDataSetChanged();
            featureExpandableTopList.invalidate();
            featureExpandableList.invalidate();
        }

        @Override
        public void onPurchase(InAppFeature feature) {
            // Marks the feature as purchased with a null price, redraws both lists, then lets the
            // subclass react.
            update(feature, true, null);
            onInventoryFinished();
            onPurchaseCallback(feature);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_product_list);
        setTitle(R.string.in_app_activity_title);
        
        // The same list drives the manager, both maps and the group index lookup.
        List<InAppFeature> features = getAppFeatures();

        // Initialize the InAppManager for the subscription management
        inAppManager = new InAppManager(this, R.string.inapp_base64_public_key_1, R.string.inapp_base64_public_key_2, features, callback);

        // Insertion order must match getAppFeatures so group positions line up with
        // getIndexFromFeatures. A repeated product id replaces the earlier value but keeps its
        // first position.
        featureHeadlinesTop = new LinkedHashMap<String, FeatureHeadline>();
        featureHeadlines = new LinkedHashMap<String, FeatureHeadline>();
        
        for(InAppFeature feature : features){
            if(featureBelongsToTopBar(feature)) {                
                // Top bar feature
                featureHeadlinesTop.put(feature.getProductId(), new FeatureHeadline(
                        feature,
                        null,
                        InAppManager.isFeaturePurchased(this, feature)));
            } else {
                // Expandable list feature
                featureHeadlines.put(feature.getProductId(), new FeatureHeadline(
                        feature,
                        null,
                        InAppManager.isFeaturePurchased(this, feature)));
            }
        }
        
        // Once the all-features item is recorded as purchased, the billing inventory is never
        // started. Prices then stay null and the callback does not run from inventory.
        if(!InAppManager.isFeaturePurchased(this, CoreConstants.InApp.ALL_FEATURE)){
            inAppManager.initialize();
        }
        
        // Fixed bar top list
        adapterTop = new ExpandableListViewAdapter(
                this, 
                new ArrayList<FeatureHeadline>(featureHeadlinesTop.values()),
                this.inAppManager,
                this.featureExpandableTopList);        
        this.featureExpandableTopList = (ExpandableListView) findViewById(R.id.feature_expandable_top_list);
        this.featureExpandableTopList.setAdapter(adapterTop);

        // Expandable list
        this.adapter = new ExpandableListViewAdapter(this, new ArrayList<FeatureHeadline>(featureHeadlines.values()), this.inAppManager, 
                this.featureExpandableList);
        this.featureExpandableList = (ExpandableListView) findViewById(R.id.feature_expandable_list);
        this.featureExpandableList.setAdapter(this.adapter);
        
        // Expand the category whose subscribe button has been pressed
        String featureInternalIdToExpand="";
        Intent intent = getIntent();
        if (intent != null) {
            String featureId = intent.getStringExtra("feature");
            if (featureId != null) {
                featureInternalIdToExpand = featureId;
            }
        }
        if (!featureInternalIdToExpand.equals("")){
            // The index counts only expandable-list features, so it is a valid group position for
            // this.adapter. -1 leaves every group collapsed.
            int indexToExpand = getIndexFromFeatures(featureInternalIdToExpand);
            if (indexToExpand != -1) {
                this.featureExpandableList.expandGroup(indexToExpand);
            }
        }        
        
    }

    /**
     * Function that provides the class to decide whether a feature should belong to the
     * fixed bar or to the expandable list.
     */
    private boolean featureBelongsToTopBar(InAppFeature feature){
        if (feature.equals(CoreConstants.InApp.ALL_FEATURE)) {
            return true;
        }
        return false;
    }
        
    /**
     * Function that converts the inapp feature id to the proper index of group 
     * expandable list view. Only features that belong to the expandable list are used 
     * to perform the index conversion, discarding the features that belong to the top
     * fixed bar. 
     * @param featureInternalId Is the internal ID of the feature to be converted in an index of the list
     */
    public int getIndexFromFeatures (String featureInternalId){
        
        List<InAppFeature> features = getAppFeatures();
        int i = 0;
        for (InAppFeature inAppFeature : features) {
            if (inAppFeature.getInternalId().equals(featureInternalId)){
                return i;
            } else {
                if (!featureBelongsToTopBar(inAppFeature)){
                    i++;
                }
            }
        }
        // If not found send an invalid position
        return -1;
    }    

    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        inAppManager.dispose();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (!inAppManager.onActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to
            // in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(InAppProductListActivity.class.getSimpleName(), "onActivityResult handled by InAppManager");
        }
    }

    /**
     * Called once in onCreate and again for each index lookup. The order of the returned list sets
     * the display order.
     */
    abstract protected List<InAppFeature> getAppFeatures();

    /**
     * Callback received when a purchase is finished
     */
    abstract protected void onPurchaseCallback(InAppFeature inAppFeature);

}
