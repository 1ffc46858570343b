/*
 * Runs in-app billing for a fixed list of features and reports results through UICallback.
 * initialize() builds an IabHelper from a public key split over two string resources and starts
 * asynchronous setup. When setup succeeds, it queries the inventory for every product ID. The
 * inventory listener saves each owned feature to SharedPreferences, then calls update once per
 * feature and onInventoryFinished once. purchase() launches the store flow, which needs the host
 * activity to forward results through onActivityResult. The purchase listener then saves the
 * feature and notifies the UI. Purchased state lives in SharedPreferences, and a stored
 * ALL_FEATURE flag counts as owning every feature.
 */
package com.daltetro.chatbooster.core.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;
import com.aviary.android.feather.cds.billing.util.IabHelper;
import com.aviary.android.feather.cds.billing.util.IabResult;
import com.aviary.android.feather.cds.billing.util.Inventory;
import com.aviary.android.feather.cds.billing.util.Purchase;
import com.aviary.android.feather.cds.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A manager-convenience class to perform In-App purchases.
 *
 */
public class InAppManager {

    private Context                     context;
    protected IabHelper                 inAppHelper;
    private int                         base64EncodedPublicKeyResId1;
    private int                         base64EncodedPublicKeyResId2;
    /**
     * The same code reaches handleActivityResult through onActivityResult, which is how the helper
     * recognises the purchase result.
     */
    private static final int            RC_REQUEST                     = 10001;                            // request code for the purchase flow
    /**
     * Preference key per product; for example, product ID pack_a is stored as INAPP_PREFS_pack_a.
     */
    private static final String         PREFIX_PURCHASED_PREFS         = "INAPP_PREFS_%s";
    protected List<InAppFeature> listFeatures = new ArrayList<InAppFeature>();
    private UICallback                  callbackUI;
    private static final String         TAG                            = InAppManager.class.getSimpleName();
    /**
     * Becomes true only inside the setup callback, so it is false until setup succeeds and the
     * inventory query has been started; purchase refuses to launch while it is false.
     */
    private boolean                     initialized                    = false;

    // The user must implement this interface to provide the UI methods to update
    public interface UICallback {
        void update(InAppFeature iapFeature, boolean purchased, String priceString);

        void onInventoryFinished();

        void onPurchase(InAppFeature feature);
    }

    /**
     * Instance the InAppManager.
     */
    public InAppManager(Context context, int base64EncodedPublicKeyResId1, int base64EncodedPublicKeyResId2,
            List<InAppFeature> listFeatures,
            UICallback callbackUIIfPurchased) {
        this.base64EncodedPublicKeyResId1 = base64EncodedPublicKeyResId1;
        this.base64EncodedPublicKeyResId2 = base64EncodedPublicKeyResId2;
        this.callbackUI = callbackUIIfPurchased;
        this.context = context;
        this.listFeatures = listFeatures;
    }

    /**
     * Sets up the billing helper and queries the inventory.
     */
    public void initialize() {
        // The key is the first resource's string followed directly by the second's; swapping the
        // two resource IDs gives a different key.
        String base64EncodedPublicKey = context.getResources().getString(base64EncodedPublicKeyResId1) + context
                .getResources
                        ().getString(base64EncodedPublicKeyResId2);
        inAppHelper = new IabHelper(context, base64EncodedPublicKey);
        inAppHelper.enableDebugLogging(true);
        // Setup is asynchronous, so the inventory query and the initialized flag are set later,
        // inside this listener.
        inAppHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // true asks for SKU details too, which the inventory listener needs to read
                    // prices.
                    inAppHelper.queryInventoryAsync(true, getAllFeaturesProductIds(), mGotInventoryListener);
                    // Set as soon as the query is issued, before its result arrives, so purchases
                    // are allowed while the inventory is still loading.
                    initialized = true;
                } catch (Exception e) {
                    Log.e("InAppManager", "Cannot get the inventory");
                    initialized = false;
                }

            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Clearing the helper makes onActivityResult return false and makes purchase show an error
     * until initialize runs again.
     */
    public void dispose() {
        if (inAppHelper != null) {
            inAppHelper.dispose();
        }
        inAppHelper = null;
    }

    /**
     * A stored ALL_FEATURE flag short-circuits to true. Otherwise every listed feature must be
     * purchased, so an empty list also gives true.
     */
    public boolean isAllFeaturesPurchased() {
        if (isFeaturePurchased(context, CoreConstants.InApp.ALL_FEATURE)) {
            return true;
        }
        for (InAppFeature iap : listFeatures) {
            if (!isFeaturePurchased(context, iap)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if either the ALL_FEATURE product's flag or this feature's own flag is stored as true;
     * the feature's own key is read only when the first is not.
     */
    public static boolean isFeaturePurchased(Context ctx, InAppFeature iap) {
        boolean isPurchased = SharedPreferencesHelper.getBooleanValue(ctx, String.format(PREFIX_PURCHASED_PREFS, CoreConstants.InApp.ALL_FEATURE
                .getProductId()));
        return isPurchased ? isPurchased : SharedPreferencesHelper.getBooleanValue(ctx, String.format(PREFIX_PURCHASED_PREFS, iap.getProductId()));
    }

    /**
     * Scans the whole list without stopping, so if several features share the internal ID the last
     * one wins; returns null when none match.
     */
    public static InAppFeature getInAppFeatureByInternalId(List<InAppFeature> features, String internalId) {
        InAppFeature result = null;

        for (InAppFeature inAppFeature : features) {
            if (inAppFeature.getInternalId()
                    .equals(internalId)) {
                result = inAppFeature;
            }
        }

        return result;
    }

    /**
     * When ALL_FEATURE is stored, every feature passes isFeaturePurchased, so every internal ID is
     * returned.
     */
    public static Set<String> getInternalIdsPurchased(Context context, List<InAppFeature> features) {
        Set<String> internalIds = new HashSet<String>();

        for (InAppFeature inAppFeature : features) {
            if (isFeaturePurchased(context, inAppFeature)) {
                internalIds.add(inAppFeature.getInternalId());
            }
        }
        Log.v(TAG, "Picture packs purchased: " + internalIds);

        return internalIds;
    }

    /**
     * Product IDs in the same order as listFeatures, duplicates kept.
     */
    private List<String> getAllFeaturesProductIds() {
        List<String> skus = new ArrayList<String>();
        for (InAppFeature iap : listFeatures) {
            skus.add(iap.getProductId());
        }
        return skus;
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory");
                Log.w(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            for (InAppFeature iap : listFeatures) {
                Purchase premiumPurchase = inventory.getPurchase(iap.getProductId());
                boolean iapPurchased = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

                // Also treat it as purchased if it was already saved locally
                iapPurchased = iapPurchased || isFeaturePurchased(context, iap);
                Log.d(TAG, "User has purchached " + iap + "? " + (iapPurchased ? "YES" : "NO"));
                if (iapPurchased) {
                    // Writes the flag for store-owned items so later isFeaturePurchased checks see
                    // them without another query. Rewriting an already-saved flag stores the same
                    // true value.
                    savePurchase(context, iap);
                }

                // Update price
                final SkuDetails skuDetails = inventory.getSkuDetails(iap.getProductId());
                // Stays null when the inventory has no SKU details for this product, and the UI
                // then receives a null price.
                String skuPrice = null;
                if (skuDetails != null) {
                    Log.d(TAG, "The price of " + iap.getProductId() + " is " + skuDetails.getPrice());
                    skuPrice = skuDetails.getPrice();
                }

                // Update the UI
                callbackUI.update(iap, iapPurchased, skuPrice);
            }

            // Update the UI
            callbackUI.onInventoryFinished();

        }
    };

    /**
     * Only ever stores true; nothing in this class clears a purchase flag.
     */
    public static void savePurchase(Context ctx, InAppFeature iap) {
        SharedPreferencesHelper.saveBooleanValue(ctx, String.format(PREFIX_PURCHASED_PREFS, iap.getProductId()), true);
    }

    public void purchase(InAppFeature iap) {
        // The local flag is checked first, so an already-owned feature never reaches the helper,
        // even when billing is not set up.
        if (isFeaturePurchased(context, iap)) {
            complain("No need! You have already purchased this item");
            return;
        }

        Log.d(TAG, "Launching purchase for " + iap);

        // Every purchase is launched with an empty developer payload.
        String payload = "";

        if (inAppHelper == null || !isInitialized()) {
            complain("Problem setting up in-app billing");
        } else {
            // context must be an Activity here; any other Context makes this cast throw
            // ClassCastException.
            inAppHelper.launchPurchaseFlow((Activity) context, iap.getProductId(), RC_REQUEST, mPurchaseFinishedListener, payload);
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                complain("Error purchasing this feature");
                Log.w(TAG, "Error purchasing this feature: " + result.getMessage());
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful");
            // The purchased SKU is matched against product IDs. The first match is saved, updated
            // with a null price and passed to onPurchase. An SKU not in the list saves nothing and
            // calls no callback.
            for (InAppFeature iap : listFeatures) {
                if (purchase.getSku()
                        .equals(iap.getProductId())) {

                    Log.i(TAG, "Purchased successfully " + iap);
                    savePurchase(context, iap);
                    callbackUI.update(iap, true, null);

                    callbackUI.onPurchase(iap);

                    break;

                }
            }

        }
    };

    /**
     * Returns false before initialize or after dispose; otherwise the helper reports whether it
     * handled this request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (inAppHelper == null) {
            return false;
        }
        return inAppHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every error goes to the log and, where possible, to a dialog with one OK button.
     */
    public void complain(String message) {
        Log.e(TAG, "**** InApp Error: " + message);
        alert(message);
    }

    private void alert(String message) {
        // Building or showing the dialog can throw, for example with a non-activity context, so
        // the failure is logged and swallowed instead of crashing the billing callback.
        try {
            AlertDialog.Builder bld = new AlertDialog.Builder(context);
            bld.setMessage(message);
            bld.setNeutralButton("OK", null);
            Log.d(TAG, "Showing alert dialog: " + message);
            bld.create()
                    .show();
        } catch (Exception e) {
            Log.e(TAG, "Cannot show the OK dialog");
        }
    }

    /**
     * Verifies the developer payload of a purchase. The payload is read but not checked,
     * so every purchase is accepted.
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }

}
