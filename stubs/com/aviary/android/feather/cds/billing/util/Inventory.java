package com.aviary.android.feather.cds.billing.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing inventory: the purchases billing reports; it knows no prices. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
