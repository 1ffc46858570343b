/*
 * Sends a picture tapped in stand-alone mode to one of three screens. Meme templates open the
 * collection screen with pick mode off, passing the picture, the tab index as category and the
 * single picture screen's class name to open next. Other pictures open the single picture screen,
 * unless they belong to an in-app pack that has not been bought; then the product list for that
 * pack opens instead. The context must be an Activity, because it is cast both to start the
 * collection and to read its own launch intent.
 */
package com.daltetro.stickerslinepro.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daltetro.chatbooster.core.BaseSinglePictureActivity;
import com.daltetro.chatbooster.core.PictureCollectionActivity;
import com.daltetro.chatbooster.core.inapp.InAppFeature;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.daltetro.chatbooster.core.listener.OnPictureSelectedListener;
import com.daltetro.chatbooster.core.model.Picture;
import com.daltetro.stickerslinepro.AppConstants;
import com.daltetro.stickerslinepro.DefaultInAppProductListActivity;
import com.daltetro.stickerslinepro.StandAloneSinglePictureActivity;

import java.io.Serializable;

/**
 * Listener for the stand-alone mode. Basically launch the StandAloneSinglePictureActivity using the
 * intent parameters.
 */
public class StandAloneOnPictureSelectedListener implements OnPictureSelectedListener {

    private static final long serialVersionUID = 1L;

    @Override
    public void onPictureSelected(Context context, Picture picture, int dataSetIndex) {
        if (picture.isMemeTemplate()) {
            Intent toonGallery = new Intent(context, PictureCollectionActivity.class);
            toonGallery.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE, (Serializable) picture);
            toonGallery.putExtra("activity-class", StandAloneSinglePictureActivity.class.getCanonicalName());
            toonGallery.putExtra("category", dataSetIndex);
            // Pick mode off, so the collection is started without waiting for a result.
            toonGallery.putExtra("pick-mode", false);
            ((Activity) context).startActivity(toonGallery);
        } else {
            boolean goToSinglePictureView = true;
            if (picture.isInAppPicture()) {
                InAppFeature pack = getInAppFeatureFromPicture(context, picture);
                // A null pack means the picture's pack id matched no known feature; the picture
                // still opens, and only an error is logged.
                if (pack != null) {
                    if (!InAppManager.isFeaturePurchased(context, pack)) {
                        Intent goToInappList = new Intent(context, DefaultInAppProductListActivity.class);
                        // The product list gets the pack's internal id, so it can show the pack
                        // the user tapped.
                        goToInappList.putExtra("feature", pack.getInternalId());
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
                Intent intent = new Intent(context, StandAloneSinglePictureActivity.class);
                intent.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE, (Serializable) picture);

                // Copies the extras this activity was launched with onto the new intent, so they
                // travel on to the single picture screen; both the intent and its extras are
                // checked for null first.
                if ((((Activity) context).getIntent() != null) && (((Activity) context).getIntent().getExtras() != null)) {
                    intent.putExtras(((Activity) context).getIntent().getExtras());
                }
                context.startActivity(intent);

            }
        }
    }

    /**
     * Looks up the pack id among all picture pack features; the caller handles a null result.
     */
    private InAppFeature getInAppFeatureFromPicture(Context context, Picture picture) {
        String packInternalId = picture.getInAppPackId();
        return InAppManager.getInAppFeatureByInternalId(AppConstants.InApp.ALL_PIC_PACK_FEATURES, packInternalId);
    }
}
