/*
 * Tests the recharge screen for SMS units and, with the live extra, for live-class units, against
 * a stub server account stored under key 1 and a stub payment gateway. Taps on the pack buttons
 * build a quantity, and the screen prices it, adds GST at the account's rate and sends the total
 * to the online pay screen. The tests hand the pay screen's result back by hand. They check the
 * price arithmetic and the zero and minimum checks, and that only a payment the gateway issued
 * changes the stored balance. They also check the refusals for missing details, lite apps and
 * students.
 */
package co.valmera.app.ui.tutor.smsrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import co.valmera.app.StubSession;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.prtbha.R;
import co.valmera.stub.PaymentGateway;
import co.valmera.stub.StubServer;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsRechargeActivityTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private SmsRechargeActivity launch(boolean live) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsRechargeActivity.class);
        // The live extra switches the screen to live-class recharge.
        if (live) intent.putExtra("live", true);
        return Robolectric.buildActivity(SmsRechargeActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Pays through the online pay screen and hands its result back; returns the amount asked. */
    private static long pay(SmsRechargeActivity a) {
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // payNext comes before the pay screen is built, so this payment succeeds.
        PaymentGateway.payNext();
        Activity payScreen = Robolectric.buildActivity(CommonOnlinePayActivity.class, started).setup().get();
        shadowOf(a).receiveResult(started, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        // The amount asked is in hundredths, so 4720 is 47.20.
        return started.getLongExtra("PARAM_AMOUNT", 0);
    }

    private JsonObject account(String key) {
        return server.data.getAsJsonObject(key).getAsJsonObject("1");
    }

    @Test
    public void smsRechargeAddsTheUnitsOnTheServer() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
        SmsRechargeActivity a = launch(false);
        StubSession.waitFor(() -> text(a, R.id.tv_sms_left).equals("250"));
        // The 5x button offers five times the minimum pack, so the minimum is 100 SMS.
        assertEquals("+ 500", text(a, R.id.tv_min_sms_5x));
        assertEquals("GST (18%)", text(a, R.id.gstText));
        assertEquals("0", text(a, R.id.tv_total_sms));

        click(a, R.id.btn_pay);
        assertEquals("Select a value above zero", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_min_sms);
        click(a, R.id.tv_min_sms_5x);
        // Minimum plus 5x is 100 + 500 = 600 SMS. At 0.20 each the subtotal is 120.00, and GST at
        // 18% adds 21.60, giving 141.60.
        assertEquals("600", text(a, R.id.tv_total_sms));
        assertEquals("120.00", text(a, R.id.tv_subtotal_sms));
        assertEquals("21.60", text(a, R.id.tv_gst_sms));
        assertEquals("141.60", text(a, R.id.tv_price));
        assertEquals("Recharge for ₹141.60", text(a, R.id.btn_pay));
        click(a, R.id.tv_clear);
        assertEquals("0", text(a, R.id.tv_total_sms));
        // After clearing, 2x alone selects 200 SMS: 40.00 plus 7.20 GST is 47.20, the 4720 asked
        // below.
        click(a, R.id.tv_min_sms_2x);

        click(a, R.id.btn_pay);
        Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
        // A result with no payment id gives the generic error and recharges nothing.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("PARAM_RAZORPAY_ID", "pay_forged")
                .putExtra("PARAM_AMOUNT", 4720L)); // a payment id the gateway never issued recharges nothing
        StubSession.waitFor(() -> "Payment not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(250, account("smsDetails").get("smsLeft").getAsInt());
        assertEquals(4720, pay(a));
        StubSession.waitFor(a::isFinishing);
        assertEquals("SMS recharged", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // 250 + 200 = 450.
        assertEquals(450, account("smsDetails").get("smsLeft").getAsInt());
    }

    @Test
    public void liveRechargeRefusesLessThanTheMinimumThenAddsHours() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
        SmsRechargeActivity a = launch(true);
        // The live account starts with 2 units. The minimum tap adds 2, which is below the minimum
        // of 5.
        StubSession.waitFor(() -> text(a, R.id.tv_sms_left).equals("2"));
        click(a, R.id.tv_min_sms);
        click(a, R.id.btn_pay);
        assertEquals("Minimum recharge should be of 5", ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_min_sms_2x);
        // 2 + 4 = 6 units, and 708.00 / 1.18 = 600.00, so 100.00 each. The 6 units added to the 2
        // left give the 8 checked below.
        assertEquals("708.00", text(a, R.id.tv_price));
        click(a, R.id.btn_pay);
        assertEquals(70800, pay(a));
        StubSession.waitFor(a::isFinishing);
        assertEquals("Live classes recharged", ShadowToast.getTextOfLatestToast());
        assertEquals(8, account("liveStream").get("durationLeft").getAsInt());
    }

    @Test
    public void tapsBeforeTheDetailsArriveChangeNothing() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
        server.data.getAsJsonObject("smsDetails").remove("1");
        server.data.getAsJsonObject("liveStream").remove("1");
        for (boolean live : new boolean[]{false, true}) {
            SmsRechargeActivity a = launch(live);
            // With both account records removed the server answers with this refusal, and the
            // screen has no details to price against.
            StubSession.waitFor(() -> "Only tutors recharge".equals(ShadowToast.getTextOfLatestToast()));
            click(a, R.id.tv_clear);
            click(a, R.id.tv_min_sms);
            assertEquals("0", text(a, R.id.tv_total_sms));
            // Cleared so the next pass waits for a fresh toast instead of matching this one.
            ShadowToast.reset();
        }
    }

    @Test
    public void noTaxHidesTheGstRow() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
        // A zero tax rate hides the GST row.
        account("smsDetails").addProperty("tax", 0);
        SmsRechargeActivity a = launch(false);
        StubSession.waitFor(() -> text(a, R.id.tv_sms_left).equals("250"));
        assertEquals(View.GONE, a.findViewById(R.id.llGst).getVisibility());
    }

    @Test
    public void liteAppOpensHelpOnTheWebAndStudentsMayNotRecharge() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
        // isAppLite is set and synced into the app's org settings, so the screen opens the support
        // page on the web and finishes instead of offering a recharge.
        server.find("organizations", "code", "VALMERA").addProperty("isAppLite", 1);
        StubSession.call(StubSession.dataManager()::syncOrgSettings);
        SmsRechargeActivity a = launch(false);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://help.valmera.example/support", web.getDataString());
        assertTrue(a.isFinishing());
        // Stopped here because tearDown only stops the server signed in last.
        server.stop();

        server = StubSession.signIn(StubSession.STUDENT);
        SmsRechargeActivity b = launch(false);
        // A student sign-in is refused with a toast and the screen finishes.
        assertEquals("You don't have permission to do this", ShadowToast.getTextOfLatestToast());
        assertTrue(b.isFinishing());
    }
}
