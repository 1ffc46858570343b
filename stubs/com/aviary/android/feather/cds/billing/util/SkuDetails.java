package com.aviary.android.feather.cds.billing.util;

/** Stand-in for a product's store details; the stand-in inventory never has any. */
public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
