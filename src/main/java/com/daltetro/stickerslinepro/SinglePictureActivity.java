package com.daltetro.stickerslinepro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.daltetro.chatbooster.aviarylib.AviaryManager;
import com.daltetro.chatbooster.core.BaseSinglePictureActivity;
import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.command.AddToGalleryCommand;
import com.daltetro.chatbooster.core.command.Command;
import com.daltetro.chatbooster.core.command.DefaultCommandFinder;
import com.daltetro.chatbooster.core.command.SetFileResultAndFinishCommand;
import com.daltetro.chatbooster.core.command.ShareImageCommand;
import com.daltetro.chatbooster.core.fetcher.BasePicture;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.daltetro.chatbooster.core.model.Picture;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.daltetro.chatbooster.core.utils.FileProvider;
import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;
import com.daltetro.chatboosterpro.service.DownloadService;
import com.daltetro.stickerslinepro.command.DrawCommand;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Single-screen activity where we show the current sticker and the buttons to
 * attach, share or add it to the gallery, taking into account the Draw and HD
 * modes.
 */
public abstract class SinglePictureActivity extends BaseSinglePictureActivity {

    private static final String TAG = SinglePictureActivity.class.getSimpleName();
    private static final boolean SCALE_IMAGE_IF_NEEDED = true;

    /**
     * Scale fractions passed to pic2file as the desired and minimum share of the screen dimension.
     * Small mode is used when neither Draw nor HD is on, big mode when either is. For a 1080 px
     * dimension: small desires 216 px with a minimum of 162 px; big desires 540 px with a minimum
     * of about 356 px.
     */
    private static double MIN_PERCENTAGE_SCREEN_DIM_TO_SCALE_BIG_MODE = 0.33;
    private static double DESIRED_PERCENTAGE_SCREEN_DIM_TO_SCALE_BIG_MODE = 0.50;
    private static double MIN_PERCENTAGE_SCREEN_DIM_TO_SCALE_SMALL_MODE = 0.15;
    private static double DESIRED_PERCENTAGE_SCREEN_DIM_TO_SCALE_SMALL_MODE= 0.20;

    @Override
    public int getLayoutResId() {
        // A NO_ADS purchase selects the no-ads layout. That layout may have no adView, which is
        // why loadAdmobAd accepts a null view.
        return (InAppManager.isFeaturePurchased(this, CoreConstants.InApp.NO_ADS)
                ? R.layout.single_picture_activity_standalone_no_ads
                        : R.layout.single_picture_activity_standalone);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This session is closed in onStop, so each start is paired with one end.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
     
    /**
     * Uses a Command to perform an action over the Sticker.
     * In this case, we handle two modes: Draw and HD. 
     * 
     * @param command the command to be executed
     */
    protected static void performAction(Context context, Command command, Picture pic) {
        // Either mode switches to the larger scale fractions. The file is written before the
        // command runs, and the command receives that file, not the Picture.
        final boolean isDrawEnabled = ApplicationHelper.getModeState(context, "DrawModeEnabled");
        final boolean isHDEnabled = ApplicationHelper.getModeState(context, "HDModeEnabled");
        
        double minPercentageScale = MIN_PERCENTAGE_SCREEN_DIM_TO_SCALE_SMALL_MODE;
        double desiredPercentageScale = DESIRED_PERCENTAGE_SCREEN_DIM_TO_SCALE_SMALL_MODE;
        if (isDrawEnabled || isHDEnabled) {
            minPercentageScale = MIN_PERCENTAGE_SCREEN_DIM_TO_SCALE_BIG_MODE;
            desiredPercentageScale = DESIRED_PERCENTAGE_SCREEN_DIM_TO_SCALE_BIG_MODE;
        }
        
        // SCALE_IMAGE_IF_NEEDED is always true, so the scale fractions are always handed to
        // pic2file.
        final File file = new FileProvider().pic2file(context, pic, SCALE_IMAGE_IF_NEEDED,
                desiredPercentageScale, minPercentageScale);
        command.performAction(context, file);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Hack to avoid a corner case that appears very seldom: START
        // If the HD switch is checked but the HD files were not ever downloaded
        // (this can happen when all files disappear from the sd card, for
        // example) we want to turn off the switch so
        // that the user can turn it on from the beginning to trigger the
        // downloads
        final String downloadFolder = CoreConstants.Hd.getHdDirectory(getApplicationContext());
        // The switch is looked up after super.onCreate. A null result means this layout has no HD
        // switch, and the consistency check is skipped.
        CompoundButton hdSwitch = (CompoundButton) findViewById(R.id.grid_footer_switch_hd);
        if(hdSwitch != null) {
            // A checked switch whose marker file cannot be read is unchecked, so that turning it
            // on again goes through the download path.
            if (hdSwitch.isChecked() && !jobIsDone(downloadFolder)) {
                Log.i(TAG, "The HD switch is not consistent: let's turn it off");
                hdSwitch.setChecked(false);
            }
        }
        // Hack to avoid a corner case that appears very seldom: END

        configureHDVisibility();

        AdView adView = (AdView) findViewById(R.id.adView);
        loadAdmobAd(adView);
    }

    /**
     * We load Ad in case of an SDK higher than 8.
     * 
     * @param adView
     */
    private void loadAdmobAd(AdView adView) {
        // Ads are requested only on API level 9 and above, and only when the layout contains an
        // adView.
        if (Build.VERSION.SDK_INT > 8 && adView != null) {
            // Initiate a generic request to load it with an ad
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The consistency check runs again on every resume, because the HD files can vanish while
        // the activity is in the background.
        configureHDVisibility();

        // Hack to avoid a corner case that appears very seldom: START
        // If the HD switch is checked but the HD files were not ever downloaded
        // (this can happen when all files disappear from the sd card, for
        // example) we want to turn off the switch so
        // that the user can turn it on from the beginning to trigger the
        // downloads
        final String downloadFolder = CoreConstants.Hd.getHdDirectory(getApplicationContext());
        CompoundButton hdSwitch = (CompoundButton) findViewById(R.id.grid_footer_switch_hd);
        if(hdSwitch != null) {
            if (hdSwitch.isChecked() && !jobIsDone(downloadFolder)) {
                Log.i(TAG, "The HD switch is not consistent: let's turn it off");
                hdSwitch.setChecked(false);
            }
        }
        // Hack to avoid a corner case that appears very seldom: END
    }

    /**
     * If the user has purchased the HD, or there is no HD switch, do not show
     * the buy option. Otherwise, we show the option
     * 
     */
    public void configureHDVisibility() {
        CompoundButton hdSwitch = (CompoundButton) findViewById(R.id.grid_footer_switch_hd);
        // This only ever hides the buy button; it never makes it visible again.
        if (hdSwitch == null || InAppManager.isFeaturePurchased(this, CoreConstants.InApp.HD)) {
            findViewById(R.id.btn_buy_hd).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click handler for the buy HD button.
     * 
     * @param view the button that was clicked.
     */
    public void onBuyHD(View view) {
        final Intent intent = new Intent(this, DefaultInAppProductListActivity.class);
        // The "feature" extra carries the HD internal id to the product list.
        intent.putExtra("feature", CoreConstants.InApp.HD.getInternalId());
        startActivity(intent);
    }
    
    /**
     * Click handler for the attach button: returns the sticker as the result.
     * 
     * @param view the attach button.
     */
    public void onAttach(View view) {
        final Command command;
         final boolean isDrawEnabled = ApplicationHelper.getModeState(this, "DrawModeEnabled");
         if (isDrawEnabled) {
            // In Draw mode the sticker goes to a unique cache path first. The id string names the
            // action run after drawing; onActivityResult falls back to this same "SET_RESULT" when
            // no id was saved.
            final String filePath = CoreConstants.getExternalCacheDir(this) + "/" + BasePicture.generateUniqueName(currentPicture.getPicIdentifier());
            command = new DrawCommand(filePath, "SET_RESULT");
         } else {
             command = new SetFileResultAndFinishCommand();
         }
         final boolean isHDEnabled = ApplicationHelper.getModeState(this, "HDModeEnabled");
         // Both the old and the new send reports are logged for every attach.
         ApplicationHelper.Flurry.reportSendImageOld(this, currentPicture, isDrawEnabled);
         ApplicationHelper.Flurry.reportSendImage(currentPicture, isDrawEnabled, isHDEnabled);
         performAction(this, command, currentPicture);
    }
     
    /**
     * Click handler for the "Share" button.
     * 
     * @param view the "Share" button.
     */
    @Override
    public void onShare(View view) {
        final Command command;
        final boolean isDrawEnabled = ApplicationHelper.getModeState(this, "DrawModeEnabled");
        if (isDrawEnabled) {
            final String filePath = CoreConstants.getExternalCacheDir(this) + "/" + BasePicture.generateUniqueName(currentPicture.getPicIdentifier());
            command = new DrawCommand(filePath, "SHARE_IMAGE");
        } else {
            command = new ShareImageCommand();
        }
        performAction(this, command, currentPicture);
        FlurryAgent.logEvent("Share image");
    }

    /**
     * Click handler for the "Add to gallery" button.
     * 
     * @param view the "Add to gallery" button.
     */
    @Override
    public void onAddToGallery(View view) {
        final Command command;
        final boolean isDrawEnabled = ApplicationHelper.getModeState(this, "DrawModeEnabled");
        if (isDrawEnabled) {
            final String filePath = CoreConstants.getExternalCacheDir(this) + "/" + BasePicture.generateUniqueName(currentPicture.getPicIdentifier());
            command = new DrawCommand(filePath, "ADD_TO_GALLERY");
        } else {
            final String filePath = CoreConstants.getExternalGalleryDir(this) + "/" + BasePicture.generateUniqueName(currentPicture.getPicIdentifier());
            command = new AddToGalleryCommand(filePath);
        }
        performAction(this, command, currentPicture);
        FlurryAgent.logEvent("Add to gallery");
    }

    @Override
    protected void onHDModeSelected(boolean selectedMode) {
        // Without the HD purchase the mode state is not saved in this branch, so HD stays off
        // until it is bought.
        if (selectedMode && !InAppManager.isFeaturePurchased(this, CoreConstants.InApp.HD)) {
            // Request purchase, do not turn on when the HD mode is not purchased
            final Intent intent = new Intent(this, DefaultInAppProductListActivity.class);
            intent.putExtra("feature", CoreConstants.InApp.HD.getInternalId());
            startActivity(intent);
            // Does not turn on the HD mode until it is available
        } else {
            final String downloadFolder = CoreConstants.Hd.getHdDirectory(getApplicationContext());
            if(selectedMode) {
                // On
                if (jobIsDone(downloadFolder)) {
                    Log.d(TAG, "Turned on the HD mode");
                    Toast.makeText(this, R.string.toast_mode_hd_on, Toast.LENGTH_SHORT).show();
                } else { // Start the download
                    Log.d(TAG, "Turned on the HD mode. The download will now begin in the background...");
                    // Turning HD on without the marker file starts the download and still saves
                    // the mode as on.
                    // The setting "hd.url" points the download at another server, e.g. a local stand-in.
                    startDownloadService(System.getProperty("hd.url", "https://downloads.example/projects/chattoolkit/hd/stickersline/stickersline-hd-v1.zip"), downloadFolder);
                    Toast.makeText(this, R.string.toast_mode_hd_on_not_available, Toast.LENGTH_LONG).show();
                }
            } else { // Off
                // The marker check only picks the toast; the off state is saved either way.
                if (jobIsDone(downloadFolder)) {
                    Log.d(TAG, "Turned off the HD mode");
                    Toast.makeText(this, R.string.toast_mode_hd_off, Toast.LENGTH_LONG).show();
                } else { // It was not really on
                    Log.d(TAG, "Turned off the HD mode. It was not really available, though");
                    Toast.makeText(this, R.string.toast_mode_hd_off_not_available, Toast.LENGTH_LONG).show();
                }
            }
            // Save the state of the HD switch
            ApplicationHelper.saveModeState(getApplicationContext(), "HDModeEnabled", selectedMode);
        }
    }
    
    /**
     * Checks whether a marker file is present and readable inside the destination folder. Returns
     * true only if it is readable, assuming that it is better to say that we are not ready yet
     * when the file is not readable for some reason. The file
     * is this: /destination/folder/stickersline-hd-v1.txt
     * 
     * @param destination absolute path of the destination folder
     * @return whether the action to make sure that all files are available has ended or not
     */
    private static boolean jobIsDone(String destination) {
        // canRead is false when the file or its folder is missing, so any failure reads as "not
        // ready".
        final File markerFile = new File(destination + "/" + "stickersline-hd-v1.txt");
        return markerFile.canRead();
    }
    
    /**
     * Launches a Service to download a file and decompress its content.
     * 
     * @param url URL of the file.
     * @param unzippedFolder absolute path of the target folder.
     */
    private void startDownloadService(String url, String unzippedFolder) {
        // Building the service intent
        final Intent service = new Intent(this, DownloadService.class);
        // These extra keys must match the ones DownloadService reads.
        service.putExtra("url", url);
        service.putExtra("unzippedFolder", unzippedFolder);
        Log.i(TAG, "Starting service to download " + url + " into " + unzippedFolder);
        startService(service);
    }
    
    @Override
    protected void onDrawModeSelected(boolean selectedMode) {
        ApplicationHelper.saveModeState(this, "DrawModeEnabled", selectedMode);
    }

    @Override
    protected boolean getDefaultValueDrawMode() {
        return false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new image is present, and we apply the chained command to it
        if (resultCode == RESULT_OK) {
            // Only the editor's request with RESULT_OK is handled; any other result is ignored.
            switch (requestCode) {
                case AviaryManager.ACTION_REQUEST_FEATHER:
                    Uri uri = data.getData();
                    final File generatedFile = new File(uri.getPath());
                    Log.d(TAG, "Aviary saved the generated image in " + generatedFile.getAbsolutePath());
                    
                    // Getting the previous saved command to be done after editing
                    String commandId = SharedPreferencesHelper.getStringValue(this, "ChainedCommandId");
                    
                    // A missing or empty chained id defaults to returning the image as the result.
                    if (commandId == null || commandId.isEmpty()){
                        commandId = "SET_RESULT";
                        Log.w(TAG, "There is not chained command saved in shared preferences");
                    }

                    // Removing the input image (the one which wasn't edited) to not have duplicated images in the recently used tab
                    final String fileName = SharedPreferencesHelper.getStringValue(this, "ChainedInputImageName");
                    // The input image is deleted only when it still exists, is a regular file and
                    // is not the edited output. Deleting the output would remove the file handed
                    // to the command below.
                    if (fileName != null && !fileName.isEmpty()) {
                        final File fileToDelete = new File(CoreConstants.getExternalCacheDir(this), fileName);
                        Log.v(TAG, "The input image name that was used for the Drawing process is: " + fileName );
                        if (fileToDelete.exists() && fileToDelete.isFile()) {
                            // Makes sure that we are not deleting the same image that we use in the Command
                            if (!fileToDelete.getAbsolutePath().equals(generatedFile.getAbsolutePath())) {
                                boolean success = fileToDelete.delete();
                                Log.v(TAG, "Success deleting the input file in the Drawing process to not duplicated images in the Recently used tab? " + success);
                            }
                        }
                    }
                    
                    Log.d(TAG, "Command to be executed after Drawing: " + commandId);
                    
                    // The gallery target keeps the edited file's own name.
                    final String filePath = CoreConstants.getExternalGalleryDir(this) + "/" + BasePicture.extractFileName(generatedFile.getAbsolutePath());
                    final Command command = new DefaultCommandFinder().createCommand(commandId, filePath);
                    command.performAction(this, generatedFile);

                    break;
            }
        }
    }

    @Override
    public int getWelcomeNumPages() {
        return AppConstants.WELCOME_NUM_PAGES;
    }
}
