/*
 * Tests coupon redemption against local HTTP servers, whose address reaches the app through the
 * coupons.url system property, and the share-with-friends flow that earns a gift coupon. validate
 * drives CouponValidationActivity through one request and returns the toast it ends with.
 */
package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.daltetro.chatbooster.core.CouponValidationActivity;
import com.daltetro.chatbooster.core.CoreConstants;
import com.daltetro.chatbooster.core.ShareFriendsCustomBarAction;
import com.daltetro.chatbooster.core.inapp.InAppManager;
import com.daltetro.chatbooster.core.utils.SharedPreferencesHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Coupon redemption, share with friends. */
public class CouponShareTest extends AppTestSupport {

    /**
     * Cleared after each test so a URL set by one test does not carry over to the next.
     */
    @After
    public void clearSetting() {
        System.clearProperty("coupons.url");
    }

    private String validate(String code) throws Exception {
        Intent intent = new Intent(app, CouponValidationActivity.class).putExtra("code", code);
        final CouponValidationActivity coupon = start(CouponValidationActivity.class, intent);
        final Button validate = (Button) coupon.findViewById(R.id.btValidate);
        validate.performClick();
        // While the request runs the button reads Loading… and is disabled; its re-enabling marks
        // the end, waited for up to five seconds.
        assertEquals("Loading…", validate.getText());
        assertFalse(validate.isEnabled());
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return validate.isEnabled();
            }
        });
        assertEquals("Validate", validate.getText());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theCouponServerRefusesTheCode() throws Exception {
        StandInServer server = new StandInServer(app.getCacheDir(), 0);
        server.start();
        try {
            // The app posts to the /coupons path of StandInServer, which this test expects to
            // refuse ABC12.
            System.setProperty("coupons.url", server.getUrl() + "/coupons");
            Intent intent = new Intent(app, CouponValidationActivity.class).putExtra("code", " ABC12 ");
            // Spaces around the code in the extra are trimmed before it is shown and before it
            // goes into the refusal message.
            assertEquals("ABC12", ((EditText) start(CouponValidationActivity.class, intent)
                    .findViewById(R.id.etcode)).getText().toString());
            assertEquals("The coupon ABC12 is not valid", validate(" ABC12 "));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noServerIsAConnectionProblem() throws Exception {
        // The test expects nothing to answer at this address.
        System.setProperty("coupons.url", "http://localhost:9/coupons");
        assertEquals("There is a problem with the connection", validate("ABC12"));
    }

    @Test
    public void anAcceptedCouponUnlocksItsFeatures() throws Exception {
        // Port 0 lets the system pick a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Status 0 with both features; after validate returns, both are recorded as
                // purchased and the dialog lists them.
                byte[] body = "{\"status\":0,\"features\":[\"HD\",\"NO_ADS\"]}".getBytes();
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            System.setProperty("coupons.url", "http://localhost:" + server.getAddress().getPort() + "/");
            validate("GIFT");
        } finally {
            // Stopping before the assertions is fine, as the reply was handled once validate
            // returned.
            server.stop(0);
        }
        assertTrue(InAppManager.isFeaturePurchased(app, CoreConstants.InApp.HD));
        assertTrue(InAppManager.isFeaturePurchased(app, CoreConstants.InApp.NO_ADS));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("- HD stickers\n- No ads"));
    }

    @Test
    public void sharingTheAppEarnsTheGiftCoupon() {
        checkActivitiesWithTheSystemChooser();
        StandAloneGridActivity grid = start(StandAloneGridActivity.class, new Intent(app, StandAloneGridActivity.class));
        new ShareFriendsCustomBarAction().onClickButton(grid);
        // The share goes through the chooser, whose EXTRA_INTENT holds the actual share carrying
        // the market URL.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.market_url), share.getStringExtra(Intent.EXTRA_TEXT));

        // A share time four seconds old counts as a completed share.
        SharedPreferencesHelper.saveLongValue(app, "JustSharedWithFriendsTime", System.currentTimeMillis() - 4000);
        assertTrue(ShareFriendsCustomBarAction.hasUserJustSharedApp(app));
        ShareFriendsCustomBarAction.showGiftDialog(grid);
        // Accepting the gift dialog opens coupon validation with the gift code filled in, marks
        // the coupon redeemed and clears the share flag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        CouponValidationActivity coupon = startNext(CouponValidationActivity.class);
        assertEquals("AXFFP", ((EditText) coupon.findViewById(R.id.etcode)).getText().toString());
        assertTrue(ShareFriendsCustomBarAction.hasUserRedeemCoupon(app));
        assertFalse(ShareFriendsCustomBarAction.hasUserJustSharedApp(app));
    }

    @Test
    public void aShareTooShortIsNotCounted() {
        // Here the share starts a contact picker directly, and with no time passing it is not
        // counted: the stored time stays 0 and a toast says so.
        new ShareFriendsCustomBarAction().onClickButton(
                start(StandAloneGridActivity.class, new Intent(app, StandAloneGridActivity.class)));
        assertEquals("com.whatsapp.ContactPicker", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShareFriendsCustomBarAction.hasUserJustSharedApp(app));
        assertEquals("It looks like the app was not shared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharedPreferencesHelper.getLongValue(app, "JustSharedWithFriendsTime"));
    }
}
