package com.daltetro.chatbooster.search.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.daltetro.chatbooster.core.BaseSimpleFragmentActivity;
import com.daltetro.chatbooster.core.BaseSinglePictureActivity;
import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.fetcher.AssetPictureFetcher;
import com.daltetro.chatbooster.core.fetcher.SdCardPicture;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.chatbooster.search.R;

/**
 * Activity hosting a {@link SearchPictureGridFragment}. A downloaded picture is
 * opened in a single picture view; in pick mode the picked picture is returned
 * as this activity's result.
 */
public class SearchPictureGridActivity extends BaseSimpleFragmentActivity  implements SearchPictureGridFragment.Callbacks{
    public static final String EXTRA_PARAM_FILTER_ACTION = "intent-filter-action";
    public static final String EXTRA_PARAM_CATEGORY = "category";
    public static final String EXTRA_PARAM_PICK_MODE = "pick-mode";
    private String intentFilterAction;
    private int categoryId;
    private boolean pickMode;
    private SearchPictureGridFragment.WindowFocusListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_grid_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, or getExtras() is null and this throws. A
        // missing category reads as 0 and a missing pick mode as false.
        intentFilterAction = extras.getString(EXTRA_PARAM_FILTER_ACTION);
        categoryId = extras.getInt(EXTRA_PARAM_CATEGORY);
        pickMode = extras.getBoolean(EXTRA_PARAM_PICK_MODE);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// The fragment registers itself through setWindowFocusListener. It is called only when
    	// focus is gained, never on loss.
    	if(this.listener != null && hasFocus) {
    		this.listener.onWindowFocused();
    	}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
            break;
        }

        return retVal;
    }

    /**
     * Callback method from {@link SearchPictureGridFragment.Callbacks}
     * opening the downloaded image in the single picture view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onImageDownloaoded(Uri uri) {
        // The caller's filter action picks which activity shows the picture. Arrows and navigation
        // are off because only this one image is shown.
        Intent intent = new Intent(intentFilterAction);
        SdCardPicture pic = new SdCardPicture(AssetPictureFetcher.CATEGORY_FOR_USER_GALLERY_IMAGES, uri.getPath());
        intent.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_PICTURE, pic);
        intent.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_SHOW_ARROWS, false);
        intent.putExtra(BaseSinglePictureActivity.EXTRA_PARAM_ALLOW_NAVIGATION, false);
        if (pickMode) {
			// The last tab is saved only in pick mode.
			this.startActivityForResult(intent, CoreConstants.PICKER_MODE_REQ_CODE);
			ApplicationHelper.saveLastTabUsed(this, categoryId);
		} else {
			startActivity(intent);
		}

    }
    
    @Override
    public void setWindowFocusListener(SearchPictureGridFragment.WindowFocusListener l) {
    	this.listener = l;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only an OK result for the pick request is passed on: the picked URI becomes this activity's
    	// result and it finishes. Cancelling leaves the grid open.
    	if(resultCode == RESULT_OK) {
    		switch (requestCode) {
    		case CoreConstants.PICKER_MODE_REQ_CODE:
    			Uri uri = data.getData();
    			Intent intent = new Intent().setData(uri);
    			setResult(RESULT_OK, intent);
    			finish();
    			break;
			default:
				break;
			}
    	}
    }
}
