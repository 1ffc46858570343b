package com.daltetro.stickerslinepro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.command.Command;
import com.daltetro.chatbooster.core.command.ShareImageWithLineCommand;
import com.daltetro.chatbooster.core.command.ShareImageWithWhatsAppCommand;
import com.daltetro.chatbooster.core.fetcher.BasePicture;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.chatbooster.core.utils.UserInfoHelper;
import com.daltetro.stickerslinepro.command.DrawCommand;
import com.flurry.android.FlurryAgent;

/**
 * Single-screen activity for the stand-alone mode, this means, with a way to
 * share to anywhere, to LINE, to WhatsApp or just to the gallery.
 */
public class StandAloneSinglePictureActivity extends SinglePictureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //LINE installed
        final Button lineButton = (Button) findViewById(R.id.btn_share_line);
        // The LINE button is only ever made visible here, when the LINE package is installed.
        // Otherwise its visibility comes from the layout.
        if (lineButton != null) {
            if (UserInfoHelper.isAppInstalled(getPackageManager(), "jp.naver.line.android")) {
                lineButton.setVisibility(View.VISIBLE);
            }
        }
        
        //Floating Mode
        customizeForFloatingMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after super.onResume; outside floating mode it leaves btn_buy_hd to
        // configureHDVisibility.
        customizeForFloatingMode();
    }
    
    /**
     * A stand-alone-single-image activity is opened in floating mode when the
     * intent carries the extra "mode" with the value "floating".
     * 
     * @return whether this intent was sent in floating mode
     */
    private boolean isFloatingMode() {
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();

        boolean floatingMode = false;
        // With no extras or no "mode" extra, the activity is treated as not floating.
        if (extras != null) {
            String modeExtra = extras.getString("mode");
            // The match is exact and case-sensitive on "floating".
            if (modeExtra != null && modeExtra.equals("floating")) {
                floatingMode = true;
            }
        }

        return floatingMode;
    }

    /**
     * Makes invisible the share and buy HD buttons if the activity was
     * launched in floating mode, and visible otherwise (buy HD only while HD is not bought).
     */
    private void customizeForFloatingMode() {
        // Floating mode hides both the general share button and the HD purchase button.
        if (isFloatingMode()) {
            findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_buy_hd).setVisibility(View.INVISIBLE);

        } else {
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_buy_hd).setVisibility(View.VISIBLE);
            configureHDVisibility();
        }
    }

    /**
     * Click handler for "Share LINE" button in stand-alone mode.
     * 
     * @param view the "Share LINE" button.
     */
    public void onShareLine(View view) {
        final Command command;
        final boolean isDrawEnabled = ApplicationHelper.getModeState(this, "DrawModeEnabled");
        if (isDrawEnabled) {
            final String filePath = CoreConstants.getExternalCacheDir(this) + "/" + BasePicture.generateUniqueName(currentPicture.getPicIdentifier());
            // The id string selects the LINE share to run once drawing finishes.
            command = new DrawCommand(filePath, "SHARE_IMAGE_WITH_LINE");
        } else {
            command = new ShareImageWithLineCommand();
        }
        performAction(this, command, currentPicture);
        FlurryAgent.logEvent("Share image with WhatsApp");
    }

    /**
     * Click handler for "Share WhatsApp" button in stand-alone mode.
     * 
     * @param view the "Share WhatsApp" button.
     */
    public void onShareWhatsApp(View view) {
        final Command command;
        final boolean isDrawEnabled = ApplicationHelper.getModeState(this, "DrawModeEnabled");
        if (isDrawEnabled) {
            final String filePath = CoreConstants.getExternalCacheDir(this) + "/" + BasePicture.generateUniqueName(currentPicture.getPicIdentifier());
            // The id string selects the WhatsApp share to run once drawing finishes.
            command = new DrawCommand(filePath, "SHARE_IMAGE_WITH_WHATSAPP");
        } else {
            command = new ShareImageWithWhatsAppCommand();
        }
        performAction(this, command, currentPicture);
        FlurryAgent.logEvent("Share image with WhatsApp");
    }
    
    @Override
    public int getLayoutResId() {
        // This picks the same layouts as the parent, based on the NO_ADS purchase.
        return (InAppManager.isFeaturePurchased(this, CoreConstants.InApp.NO_ADS)
                ? R.layout.single_picture_activity_standalone_no_ads
                        : R.layout.single_picture_activity_standalone);
    }
    
    @Override
    public int getMenuResId() {
        return R.menu.single_picture_menu_instructions;
    }

    @Override
    protected void onDrawModeSelected(boolean selectedMode) {
        // The parent saves the Draw mode state before the toast is shown.
        super.onDrawModeSelected(selectedMode);
        if (selectedMode) {
            Toast.makeText(this, R.string.toast_mode_draw_on, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.toast_mode_draw_off, Toast.LENGTH_LONG).show();
        }
    }
}
