package com.aviary.android.feather.cds.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the in-app billing helper. There is no store here, so nothing is ever paid: setup
 * succeeds, the inventory owns nothing and a purchase ends unpaid. Only a test's own call to
 * {@link #setOwnedForTest} makes billing report a product as owned.
 */
public class IabHelper {
    private static final Set<String> owned = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
    }

    /** Answers later, on the calling thread's looper. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus,
            final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        for (String sku : skus) {
            if (owned.contains(sku)) {
                inventory.addPurchase(new Purchase(sku, ""));
            }
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String developerPayload) {
        if (owned.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), new Purchase(sku, developerPayload));
        } else {
            listener.onIabPurchaseFinished(new IabResult(IabResult.NOT_PAID, "Not paid: there is no store"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    /** For tests only: from now on billing reports exactly these products as paid. */
    public static void setOwnedForTest(String... skus) {
        owned.clear();
        owned.addAll(Arrays.asList(skus));
    }
}
