/*
 * Single-picture screen for picker mode. It picks its layout by whether ads were removed, and it
 * keeps the attach button's label in step with draw mode. At creation the label follows the saved
 * draw-mode state, and afterwards it follows each toggle.
 */
package com.daltetro.stickerslinepro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.inapp.InAppManager;

public class PickerSinglePictureActivity extends SinglePictureActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate so the attach button can be found by findViewById.
		updateSendButtonTextToDraw();
	}

	@Override
	public int getLayoutResId() {
		return InAppManager.isFeaturePurchased(this, CoreConstants.InApp.NO_ADS) ?
				R.layout.single_picture_activity_picker_no_ads :
				R.layout.single_picture_activity_picker;
	}

	@Override
	public int getMenuResId() {
		return R.menu.single_picture_menu;
	}
	
	@Override
    protected void onDrawModeSelected(boolean isChecked) {
        // The base handling runs first, then the label follows the new checked state.
        super.onDrawModeSelected(isChecked);
        updateSendButtonTextToDraw(isChecked);
    }

	protected void updateSendButtonTextToDraw() {
        SharedPreferences sharedPrefs = getSharedPreferences("CatchTheDot", MODE_PRIVATE);
        // Falls back to getDefaultValueDrawMode() when DrawModeEnabled was never stored in the
        // CatchTheDot preferences.
        boolean checked = sharedPrefs.getBoolean("DrawModeEnabled", getDefaultValueDrawMode());
        updateSendButtonTextToDraw(checked);
	}

    protected void updateSendButtonTextToDraw(boolean isChecked) {
        Button button = (Button) findViewById(R.id.attach_button);
        if(isChecked) {
            button.setText(R.string.btn_draw_and_attach_picker_mode);
        } else {
            button.setText(R.string.btn_attach_picker_mode);
        }
    }

}
