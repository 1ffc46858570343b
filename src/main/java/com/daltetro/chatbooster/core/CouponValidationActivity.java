/*
 * Lets the user enter a coupon code, either typed or prefilled from the launching intent's "code"
 * extra. Pressing the button posts the code to a validation endpoint and unlocks whatever features
 * the reply lists. The button is disabled while a request is in flight and is restored on every
 * outcome. On success each returned feature is saved as a purchase and listed in a dialog whose OK
 * button closes the activity. A rejected code shows the server's message, and parse or connection
 * failures show a generic toast. A Flurry session is open between onStart and onStop.
 */
package com.daltetro.chatbooster.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltetro.chatbooster.core.inapp.InAppFeature;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponValidationActivity extends Activity implements View.OnClickListener {
    /**
     * Default endpoint, used when the "coupons.url" system property is not set.
     */
    private static final String COUPONS_API = "http://toolkit.example/projects/chattoolkit/coupons/coupon_validation.php";
    private static final int TOAST_DURATION = Toast.LENGTH_LONG;
    private static final String TAG = CouponValidationActivity.class.getName();

    private Button btnValidateCoupon;
    private EditText etCouponCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_validation);
        setupUI();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with onEndSession in onStop, so the session spans the time the activity is
        // visible.
        FlurryAgent.onStartSession(this, ((BaseApplication) getApplication()).getFlurryKey());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.coupon_validation, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    private void setupUI() {
        btnValidateCoupon = (Button) findViewById(R.id.btValidate);
        etCouponCode = (EditText) findViewById(R.id.etcode);
        btnValidateCoupon.setOnClickListener(this);
        // getExtras() is null when the launching intent carried no extras, which leaves the field
        // empty.
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            String couponCode = extras.getString("code");
            // Surrounding spaces are dropped, and a missing "code" extra gives an empty field
            // instead of "null".
            etCouponCode.setText(couponCode!= null ? couponCode.trim() : "");
        }

    }

    @Override
    public void onClick(View v) {
        // A fresh client is made on each click. The only guard against overlapping requests is the
        // button being disabled in showLoading.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("code", etCouponCode.getText().toString());

        // Disables the button before the request starts, so a second tap cannot send a duplicate
        // request.
        showLoading();

        // The setting "coupons.url" points the validation at another server, e.g. a local stand-in.
        client.post(System.getProperty("coupons.url", COUPONS_API), rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jObject) {
                try {
                    // toString() is taken first, so both a numeric 0 and a string "0" in the reply
                    // count as success. A missing "status" throws JSONException, which the catch
                    // below handles.
                    String status = jObject.get("status").toString();
                    if (status.equals("0")) {
                        final List<InAppFeature> allFeatues = ((BaseApplication) getApplicationContext()).getAllFeatues();
                        List<String> featuresHeadingMsg = new ArrayList<String>();
                        JSONArray featuresList = (JSONArray) jObject.get("features");
                        // Each element is a feature internal id, which is looked up in the
                        // application's feature list.
                        for (int i = 0; i < featuresList.length(); i++) {
                            String featureInternalId = featuresList.getString(i);
                            InAppFeature feature = InAppManager.getInAppFeatureByInternalId(allFeatues, featureInternalId);
                            // Purchases are saved one at a time. If a later element throws
                            // JSONException, the earlier ones stay saved and no dialog appears.
                            InAppManager.savePurchase(CouponValidationActivity.this, feature);
                            featuresHeadingMsg.add(getResources().getString(feature.getHeadingPromoResId ()));
                        }
                        showSuccessDialog(featuresHeadingMsg);

                        // The event is logged only when the field is non-empty, reading the field
                        // as it stands now.
                        if (!etCouponCode.getText().toString().equals("")) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("code", etCouponCode.getText().toString());
                            FlurryAgent.logEvent(CoreConstants.Flurry.EVENT_REDEEM_COUPON, params);
                        }
                    } else {
                        // A non-"0" status is treated as a rejection and shows the server's "msg"
                        // text. A reply without "msg" falls into the catch below.
                        Toast.makeText(CouponValidationActivity.this, jObject.get("msg").toString(), TOAST_DURATION).show();
                    }
                } catch (JSONException e) {
                    String message = (e.getMessage() != null) ? e.getMessage() : "";
                    String callstack = ApplicationHelper.getStackTrace(e);
                    // Sends the message plus the stack trace to Flurry. A null message becomes ""
                    // so the concatenation never yields "null".
                    FlurryAgent.onError("Error applying coupon", message + callstack, "");

                    Log.e(TAG, "Cannot parse the coupon code: ", e);
                    Toast.makeText(CouponValidationActivity.this, "There is a problem with the server, contact us!", TOAST_DURATION).show();
                }

                // Placed after the try/catch, so the button is restored on both the success path
                // and the parse-error path.
                hideLoading();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The connection-failure path restores the button separately, because onSuccess is
                // not called here.
                hideLoading();
                Toast.makeText(CouponValidationActivity.this, "There is a problem with the connection", TOAST_DURATION).show();
            }
        });
    }

    private void showLoading() {
        btnValidateCoupon.setText(getResources().getString(R.string.coupon_bt_validate_loading));
        // Stays disabled until hideLoading runs in one of the two response callbacks.
        btnValidateCoupon.setEnabled(false);
    }

    private void hideLoading() {
        btnValidateCoupon.setText(getResources().getString(R.string.coupon_bt_validate));
        btnValidateCoupon.setEnabled(true);
    }


    private void showSuccessDialog(List<String> featuresHeaderMsg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.coupon_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Closing the activity is tied to acknowledging the dialog, not to the coupon
                // being applied.
                finish();
            }
        });

        StringBuilder msgBuilder = new StringBuilder();
        for (String featureHeaderMsg: featuresHeaderMsg) {
            // Two headings A and B give "header\n- A\n- B\n\nfooter". An empty list gives the
            // header followed directly by "\n\nfooter".
            msgBuilder.append("\n- " + featureHeaderMsg);
        }

        builder.setMessage(getResources().getString(R.string.coupon_dialog_message_header) + msgBuilder.toString() + "\n\n" +
                getResources().getString(R.string.coupon_dialog_message_footer));
        builder.setTitle(R.string.coupon_dialog_title);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
