package com.daltetro.stickerslinepro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.listener.OnPictureSelectedListener;
import com.daltetro.chatbooster.core.listener.OnSearchRequestedListener;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.stickerslinepro.listener.PickerOnPictureSelectedListener;

public class PickerGridActivity extends GridActivity {

    @Override
    protected OnPictureSelectedListener getOnPictureSelectedListener() {
        return new PickerOnPictureSelectedListener();
    }

    @Override
    protected OnSearchRequestedListener getOnSearchRequestedListener() {
        // Returning null means this picker has no search handling.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the picture was picked correctly, return it as this activity's result
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A picture picked in the single view, or one picked in a meme collection.
                // Any other code, even with RESULT_OK, leaves this activity open.
                case CoreConstants.COLLECTION_SELECT_REQ_CODE:
                case CoreConstants.PICKER_MODE_REQ_CODE:
                    Uri imageUri = data.getData();

                    Intent intent = new Intent().setData(imageUri);
                    setResult(Activity.RESULT_OK, intent);
                    // Ends the picker so the caller receives the picked image URI as its result.
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationHelper.Flurry.reportOpenCollectionPicker();
    }

}
