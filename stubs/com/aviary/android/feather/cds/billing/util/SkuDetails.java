package com.aviary.android.feather.cds.billing.util;

/** Stand-in for a product's store details; there is no store here, so there is no price. */
public class SkuDetails {

    public String getPrice() {
        return null;
    }
}
