/*
 * Offers every feature in AppConstants.InApp.ALL_FEATURES for purchase. After a purchase, it shows
 * a one-button dialog when the bought item removes ads, which means either the no-ads feature or
 * the all-features bundle.
 */
package com.daltetro.stickerslinepro;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.InAppProductListActivity;
import com.daltetro.chatbooster.core.inapp.InAppFeature;

import java.util.List;

public class DefaultInAppProductListActivity extends InAppProductListActivity {

	@Override
	protected List<InAppFeature> getAppFeatures() {
		return AppConstants.InApp.ALL_FEATURES;
	}

    @Override
    protected void onPurchaseCallback(InAppFeature purchasedItem) {
        // Add code for special features of the purchase package
        if (purchasedItem.getProductId().equals(CoreConstants.InApp.NO_ADS.getProductId())
                || purchasedItem.getProductId().equals(CoreConstants.InApp.ALL_FEATURE.getProductId())) {
            // Build the dialog
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage(R.string.inapp_no_ads_dialog_purchased_body);
            bld.setNeutralButton(R.string.inapp_no_ads_dialog_purchased_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The neutral button only closes the dialog; no other action follows.
                            dialog.cancel();
                        }
                    });

            bld.create().show();
        }
    }
	
}
