/*
 * Holds one purchasable feature as an immutable value. Its store product ID keys billing queries
 * and the locally saved purchase flag. Its internal ID is used for local lookups, such as finding
 * a feature or collecting the purchased ones. Two resource IDs point to its promo heading and
 * promo layout, and it also carries a badge message.
 */
package com.daltetro.chatbooster.core.inapp;

/**
 * The In-App features are internally (locally) identified by their internal ID,
 * but globally (Google Play) identified by their product ID.
 */
public class InAppFeature {

    private String productId;
    private int    headingPromoResId;
    private int    layouPromoResId;
    private String internalId;
    private String badgeMessage;

    /**
     * Parameters are stored in order, so headingResId becomes the promo heading and layoutResId
     * becomes the promo layout returned by getLayoutPromoResId.
     */
    public InAppFeature(String productId, int headingResId,
            int layoutResId, String internalId, String badgeMessage) {
        this.productId = productId;
        this.headingPromoResId = headingResId;
        this.layouPromoResId = layoutResId;
        this.internalId = internalId;
        this.badgeMessage = badgeMessage;
    }

    public String getProductId() {
        return productId;
    }

    public int getHeadingPromoResId() {
        return headingPromoResId;
    }

    public int getLayoutPromoResId() {
        return layouPromoResId;
    }

    public String getInternalId() {
        return internalId;
    }

    public String getBadgeMessage() {
        return badgeMessage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("InAppFeature");
        // The id part shows Object's default identity string rather than internalId, so only
        // productId identifies the feature in log lines.
        sb.append("{id='").append(super.toString());
        sb.append("', productId='").append(productId);
        sb.append("'}");
        return sb.toString();
    }
}
