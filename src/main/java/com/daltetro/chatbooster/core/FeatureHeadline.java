/*
 * Pairs an in-app feature with a price string and a purchased flag for one group row of the
 * feature list. The heading and detail layout resource ids come from the wrapped feature, while
 * price and purchased can be changed after construction. Each row has exactly one child, a
 * FeatureDetail built from the feature's detail layout.
 */
package com.daltetro.chatbooster.core;

import com.daltetro.chatbooster.core.inapp.InAppFeature;

import java.util.Arrays;
import java.util.List;

class FeatureHeadline {

    /**
     * Final, so the heading and child layout of a row stay fixed while price and purchased can
     * change.
     */
    private final InAppFeature feature;
    private String price;
    private boolean purchased;

    FeatureHeadline(InAppFeature feature, String price, boolean purchased) {
        this.feature = feature;
        this.price = price;
        this.purchased = purchased;
    }

    int getHeadLine() {
        return feature.getHeadingPromoResId();
    }

    String getPrice() {
        return price;
    }

    void setPrice(String price) {
            this.price = price;
    }

    boolean isPurchased() {
        return purchased;
    }

    void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    int getChildLayout() {
        return feature.getLayoutPromoResId();
    }

    InAppFeature getFeature() {
        return feature;
    }

    List<FeatureDetail> getChildItemList(){
        // Builds a new fixed-size one-element list on each call, so every group reports exactly
        // one child and the list cannot be added to.
        return Arrays.asList(new FeatureDetail(getChildLayout()));
    }

    @Override
    public String toString() {
        // Gives "[<feature>, purchased = true, price = 1.99]"; a null price prints as "null".
        return
                "[" + feature.toString()
                + " , purchased = " + isPurchased()
                + ", price = " + getPrice()
                + "]";
    }
}
