/*
 * Supplies the top-bar text, button and click behaviour for a share-with-friends gift offer, plus
 * static helpers that track it in shared preferences. A button click stores the current time and
 * starts a plain-text share of the store URL. hasUserJustSharedApp later checks how long ago that
 * was. showGiftDialog opens coupon validation with the share coupon code, clears the time and
 * marks the coupon used, which hasUserRedeemCoupon reports.
 */
package com.daltetro.chatbooster.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;
import com.flurry.android.FlurryAgent;

import java.util.Date;

public class ShareFriendsCustomBarAction implements CustomBarAction {
    @Override
    public int getTopBarMessageResId() {

        return R.string.grid_topbar_inapp_body_share_friends;
    }

    @Override
    public String getTopBarMessage() {
        // Returning null makes callers that fall back on an empty message use
        // getTopBarMessageResId instead.
        return null;
    }

    @Override
    public int getTopBarButtonMessageResId() {

        return R.string.grid_topbar_inapp_button_share_friends;
    }

    @Override
    public int getVisibilityButtonTopBar() {

        return View.VISIBLE;
    }

    @Override
    public void onClickButton(Context context) {
        // Passing false stores the current time in milliseconds. hasUserJustSharedApp measures the
        // elapsed time from this value.
        saveUserJustSharedApp(context,false);

        FlurryAgent.logEvent("Button get gift share friends");       	
   
        Toast.makeText(context, R.string.grid_topbar_inapp_toast_share_friends, Toast.LENGTH_LONG).show();
        String shareBody = context.getResources().getString(R.string.market_url);
        
        try{
    		Intent whatsApp = new Intent(android.content.Intent.ACTION_SEND);
    		whatsApp.setType("text/plain");
    		whatsApp.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
    		// The explicit class name targets one messaging app's contact picker. If that app is
    		// missing, startActivity throws, and the catch below shares through the system chooser
    		// instead.
    		whatsApp.setClassName("com.whatsapp", "com.whatsapp.ContactPicker");
    		context.startActivity(whatsApp);
        }catch(Exception whatsAppException){
        	Log.w(ShareFriendsCustomBarAction.class.getName(),"Cannot share the text directly to WhatsApp, use the generic chooser instead");
        	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
    		sharingIntent.setType("text/plain");
    		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            //Start a chooser for the user to choose an application to share the text.
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.dialog_option_share)));
        }
    }
    
    /**
     * reset true writes 0, which hasUserJustSharedApp treats as no share in progress.
     */
    public static void saveUserJustSharedApp(Context context,boolean reset){
        // Store the time when the user started sharing the app, or reset it
        SharedPreferencesHelper.saveLongValue(context, "JustSharedWithFriendsTime", (reset) ? 0 : new Date().getTime());    	
    }
    
    /**
     * For example, a click stored at 10,000 ms and checked at 12,000 ms gives 2,000 < 3,500, so
     * the time is cleared, a toast is shown and false is returned. Checked at 14,000 ms instead,
     * it returns true and keeps the stored time.
     */
    public static boolean hasUserJustSharedApp(Context context){
        long sharedTime = SharedPreferencesHelper.getLongValue(context, "JustSharedWithFriendsTime");
        
        boolean shouldShow = false;
        
        // 3.5s
        if(sharedTime != 0){
            // Check if the user pressed share at least 3.5s ago
        	if((new Date().getTime() - sharedTime) >= 3500){
                shouldShow =  true;
            }else{
                // Not enough time to consider the share took place
                saveUserJustSharedApp(context,true);
                // The user did not spend enough time sharing the application
                Toast.makeText(context, R.string.grid_topbar_inapp_dialog_button_share_friends_not_shared, Toast.LENGTH_LONG).show();
            }
        }
        
        return shouldShow;
    }
    
    public static boolean hasUserRedeemCoupon(Context context){
        boolean redeemed = SharedPreferencesHelper.getBooleanValue(context, "CouponJustSharedWithFriendsUsed");
        return redeemed;
    }    

    /**
     * The dialog has only a positive button. Choosing it launches CouponValidationActivity with
     * the share coupon, clears the share time so the check no longer passes, and sets the flag
     * read by hasUserRedeemCoupon.
     */
    public static void showGiftDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        AlertDialog dialog;
        
        builder.setPositiveButton(
                R.string.grid_topbar_inapp_dialog_button_share_friends, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Redeem coupon automatically
                        Intent coupon = new Intent(context, CouponValidationActivity.class);
                        coupon.putExtra("code", CoreConstants.InApp.COUPON_SHARE_FRIENDS);
                        context.startActivity(coupon);

                        // This closes the dialog passed to the click handler, which is the one
                        // shown by the outer method.
                        dialog.cancel();
                        
                        // Reset the time of share
                        saveUserJustSharedApp(context,true);  
                        // Denote that a code has been redeemed if share friends has been selected
                        SharedPreferencesHelper.saveBooleanValue(context, "CouponJustSharedWithFriendsUsed", true);
                    }
                });
      
        String giftText = context.getResources().getString(R.string.grid_topbar_inapp_dialog_body_share_friends);

        // Set up the dialog
        builder.setMessage(giftText);
        builder.setTitle(R.string.coupon_dialog_title);
        
        // create the alert dialog and show it
        dialog = builder.create();
        dialog.show();
    }
}
