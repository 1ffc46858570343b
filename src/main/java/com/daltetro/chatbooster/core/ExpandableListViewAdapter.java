/*
 * Backs an ExpandableListView of purchasable features. Each group row shows a FeatureHeadline's
 * heading, price and optional badge, and each group's children come from
 * FeatureHeadline.getChildItemList. A child row is inflated from the layout its FeatureDetail
 * names; if that layout has a purchase button, the button reflects the group's purchased flag and
 * tapping it asks InAppManager to buy the group's feature. Group rows reuse views through a holder
 * stored as the view tag, and onClick reads that same tag.
 */
package com.daltetro.chatbooster.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

class ExpandableListViewAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private final LayoutInflater inflater;
    private List<FeatureHeadline> featureList;
    private Context context;
    private Resources resources;
    private InAppManager inAppManager;

    public ExpandableListViewAdapter(
            Context context, List<FeatureHeadline> itemList, InAppManager inAppManager, ExpandableListView featureExpandableList) {
        // Resources and the inflater are taken once from the context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureList = itemList;
        this.resources = context.getResources();
        this.inAppManager = inAppManager;
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void replaceItemList(List<FeatureHeadline> itemList) {
        featureList = itemList;
    }

    public FeatureDetail getChild(int groupPosition, int childPosition) {
        FeatureHeadline product = featureList.get(groupPosition);
        FeatureDetail item = product.getChildItemList().get(childPosition);
        return item;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, here and in getGroupId, so hasStableIds holds only
        // while the group and child order stays the same.
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        return featureList.get(groupPosition).getChildItemList().size();
    }


    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final FeatureDetail item = getChild(groupPosition, childPosition);

        // A fresh view is inflated on every call instead of reusing convertView. Child layouts
        // differ per feature, so a recycled view could carry another feature's layout.
        View resultView =  inflater.inflate(item.getLayoutId(),null);

        Button purchaseButton = (Button) resultView.findViewById(R.id.in_app_btn_purchase);
        // Child layouts without an in_app_btn_purchase view get no button handling.
        if (purchaseButton != null) {
            // A purchased feature shows the "yes" text with the button disabled, so it cannot be
            // bought twice from here.
            if (getGroup(groupPosition).isPurchased()) {
                purchaseButton.setText(resources.getString(R.string.in_app_btn_purchased_yes));
                purchaseButton.setEnabled(false);
            } else {
                purchaseButton.setText(resources.getString(R.string.in_app_btn_purchased_no));
                purchaseButton.setEnabled(true);
            }

            purchaseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reads the group again at click time from featureList, which may have been
                    // swapped by replaceItemList since the row was built.
                    inAppManager.purchase(getGroup(groupPosition).getFeature());
                }
            });
        }

        return resultView;
    }



    public FeatureHeadline getGroup(int groupPosition) {
        return featureList.get(groupPosition);
    }

    public int getGroupCount() {
        return featureList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View theConvertView, ViewGroup parent) {
        View convertView = theConvertView;
        final FeatureHeadlineHolder viewHolder;
        // Only a newly inflated row gets a holder and badge setup. Reused rows fetch the holder
        // from the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.in_app_list_generic_group, null);

            viewHolder = new FeatureHeadlineHolder();
            viewHolder.headLine = (TextView) convertView.findViewById(R.id.featureHeadline);
            TextView badgeHolder = (TextView) convertView.findViewById(R.id.featureHeadlineBadge);
            viewHolder.price = (TextView) convertView.findViewById(R.id.featurePrice);
            viewHolder.groupPosition = groupPosition;
            viewHolder.badge = new BadgeView(context, badgeHolder);
            // Badge styling is applied once, when the row is first created, and is kept across
            // reuse.
            viewHolder.badge.setBadgePosition(2);
            viewHolder.badge.setBadgeMargin(0, 0);
            viewHolder.badge.setTextColor(Color.WHITE);
            viewHolder.badge.setTextSize(9.0f);
            viewHolder.badge.setBadgeBackgroundColor(Color.parseColor("#EE2222"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FeatureHeadlineHolder) convertView.getTag();
        }

        final FeatureHeadline featureHeadline = getGroup(groupPosition);
        viewHolder.headLine.setText(resources.getString(featureHeadline.getHeadLine()));
        // A null or empty price shows as an empty string.
        String price = "";
        String priceInButton = " (%s)";
        if (featureHeadline.getPrice() != null && !featureHeadline.getPrice().equals("")) {
            price = featureHeadline.getPrice();
            String.format(priceInButton, featureHeadline.getPrice());
        }
        // Purchased overrides any price; for example a group priced "1.99" that is purchased shows
        // "0.0".
        if (getGroup(groupPosition).isPurchased()) {
            price = "0.0";
        }

        viewHolder.price.setText(price);
        // A badge is shown only for a non-empty badge message. The explicit hide matters because a
        // reused row may still show a badge from another group.
        if (featureHeadline.getFeature().getBadgeMessage() != null && !featureHeadline.getFeature().getBadgeMessage().equals("")) {
            viewHolder.badge.setText(featureHeadline.getFeature().getBadgeMessage());
            viewHolder.badge.show();
        }else {
            viewHolder.badge.hide();
        }

        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    public void onClick(View v) {
        Log.i("InAppProductListActivity", "onclic");
        // The view's tag must be a FeatureHeadlineHolder, as set on group rows in getGroupView.
        // The feature bought is the one at the holder's stored groupPosition.
        final FeatureHeadlineHolder viewHolder = (FeatureHeadlineHolder) v.getTag();
        inAppManager.purchase(getGroup(viewHolder.groupPosition).getFeature());


    }
    /**
     * Caches a group row's subviews so reuse skips findViewById. groupPosition is written only
     * when the row is first inflated.
     */
    private static final class FeatureHeadlineHolder {
        TextView headLine;
        TextView price;
        int groupPosition;
        BadgeView badge;
    }

}
