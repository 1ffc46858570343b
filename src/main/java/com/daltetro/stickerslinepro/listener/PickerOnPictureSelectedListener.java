package com.daltetro.stickerslinepro.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daltetro.chatbooster.core.BaseSinglePictureActivity;
import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.PictureCollectionActivity;
import com.daltetro.chatbooster.core.inapp.InAppFeature;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.daltetro.chatbooster.core.listener.OnPictureSelectedListener;
import com.daltetro.chatbooster.core.model.Picture;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.stickerslinepro.AppConstants;
import com.daltetro.stickerslinepro.DefaultInAppProductListActivity;
import com.daltetro.stickerslinepro.PickerSinglePictureActivity;

import java.io.Serializable;

/**
 * Listener for the pick mode. Basically, show the {@link PictureCollectionActivity}
 * passing the parameter picture in the intent parameters
 */
public class PickerOnPictureSelectedListener implements OnPictureSelectedListener {

    private static final long serialVersionUID = 1L;

    @Override
    public void onPictureSelected(Context context, Picture picture, int dataSetIndex) {
        // Meme templates open the collection screen instead, in pick mode and for result, so the
        // pick can come back to this activity.
        if (picture.isMemeTemplate()) {
            Intent toonGallery = new Intent(context, PictureCollectionActivity.class);
            toonGallery.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE, (Serializable) picture);
            toonGallery.putExtra("activity-class", PickerSinglePictureActivity.class.getCanonicalName());
            toonGallery.putExtra("category", dataSetIndex);
            toonGallery.putExtra("pick-mode", true);
            ((Activity) context).startActivityForResult(toonGallery, CoreConstants.COLLECTION_SELECT_REQ_CODE);
        } else {
            boolean goToSinglePictureView = true;
            // Only an in-app picture whose pack resolves and is not purchased is held back; any
            // other picture opens.
            if (picture.isInAppPicture()) {
                InAppFeature pack = getInAppFeatureFromPicture(context, picture);
                if (pack != null) {
                    if (!InAppManager.isFeaturePurchased(context, pack)) {
                        Intent goToInappList = new Intent(context, DefaultInAppProductListActivity.class);
                        goToInappList.putExtra("feature", pack.getInternalId());
                        // The purchase screen is not started for result, so after buying the user
                        // has to select the picture again.
                        context.startActivity(goToInappList);
                        // Not bought yet, do not open the single picture view
                        goToSinglePictureView = false;
                    } else {
                        // Already bought, go to single picture view
                        goToSinglePictureView = true;
                    }
                } else {
                    // If this case happen, we should open the picture itself
                    goToSinglePictureView = true;
                    Log.e("PickerOnPictureSelectedListener", "We could not find a pack id for this inapp picture");
                }
            }

            if (goToSinglePictureView) {
                // Started for result, so the context must be an Activity.
                Intent intent = new Intent(context, PickerSinglePictureActivity.class);
                intent.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE, (Serializable) picture);
                ((Activity) context).startActivityForResult(intent, CoreConstants.PICKER_MODE_REQ_CODE);

                // The tab is remembered only when the single picture view actually opens.
                ApplicationHelper.saveLastTabUsed(context, dataSetIndex);
            }
        }

    }

    /**
     * A null return is handled by the caller as an unknown pack, which still opens the picture.
     */
    private InAppFeature getInAppFeatureFromPicture(Context context, Picture picture) {
        String packInternalId = picture.getInAppPackId();
        return InAppManager.getInAppFeatureByInternalId(AppConstants.InApp.ALL_PIC_PACK_FEATURES, packInternalId);
    }
}
