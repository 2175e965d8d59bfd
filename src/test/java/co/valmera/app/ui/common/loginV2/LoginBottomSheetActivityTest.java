/*
 * Robolectric tests of the OTP login sheet, each on a fresh stub server. open() starts
 * LoginBottomSheetActivity with the TUTOR credentials plus a test's own extras. It then advances
 * the main looper a second at a time until the resend countdown shows. submit() types a code and
 * clicks Verify, and otp() reads the code the server issued for the first session. The tests cover
 * a successful sign-in and what it stores, input checks and a refused code, and the countdown
 * ending in resend. They also cover the countdown across pause and resume, a server-side ban on
 * manual entry, SMS auto-fill, and the request-source mode that returns the code unverified.
 */
package co.valmera.app.ui.common.loginV2;

import static co.valmera.app.StubSession.dataManager;
import static co.valmera.app.StubSession.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.valmera.app.StubSession;
import co.valmera.prtbha.R;
import co.valmera.stub.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginBottomSheetActivityTest {

    private StubServer server;
    private LoginBottomSheetActivity activity;
    private ActivityController<LoginBottomSheetActivity> controller;

    // no settings kept: the host loads them (requestSource... keeps them first)
    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Must come before any open(), so that the activity's calls reach this test's server.
        dataManager().setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(Intent intent) {
        // setClass replaces any component already in the passed intent. The credentials extra is
        // always the TUTOR account, so every session starts for that number.
        intent.setClass(RuntimeEnvironment.getApplication(), LoginBottomSheetActivity.class)
                .putExtra(LoginBottomSheetActivity.PARAM_CREDENTIALS, StubSession.TUTOR);
        controller = Robolectric.buildActivity(LoginBottomSheetActivity.class, intent).setup();
        activity = controller.get();
        // the countdown's first tick shows once the server has answered
        waitFor(() -> {
            // Each poll advances the looper clock by one second as well as running due work, so
            // the countdown's delayed ticks get to run.
            idle(1);
            return view(R.id.tvResendTimer).getVisibility() == View.VISIBLE;
        });
    }

    // a second at a time: each tick posts the next one a second after it ran
    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Cast to TextView through the generic findViewById. Use it only for ids whose views are
     * TextViews.
     */
    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void submit(String otp) {
        view(R.id.etOtp).setText(otp);
        activity.findViewById(R.id.llVerifyOtp).performClick();
    }

    /**
     * Valid only for a test's first OTP request. A resend opens session 1002, which
     * countdownEndsInResendWhichAsksAgain reads directly.
     */
    private String otp() { // the stub numbers sessions from 1001
        return server.issuedOtp(1001);
    }

    @Test
    public void mobileSignsInWithTheIssuedOtp() {
        // A stale e-mail is seeded so that the last assertion can show a mobile sign-in clears it.
        dataManager().setEmail("old@valmera.example");
        // Writes ANDROID_ID before open. The sign-in is expected to send it, and the server
        // records it under the new user's token.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        open(new Intent());
        assertEquals("Verify your mobile number", view(R.id.tvHeading).getText().toString());
        assertTrue(view(R.id.tvOtpInfo).getText().toString().endsWith("at +91-9876543210"));
        // 15 is the countdown's start value as it reads once open() returns.
        assertEquals("Resend code in 15", view(R.id.tvResendTimer).getText().toString());
        View verify = activity.findViewById(R.id.llVerifyOtp);
        // Verify starts disabled while the field is empty. A single character enables it, even
        // though codes shorter than four digits are refused on submit.
        assertFalse(verify.isEnabled());
        view(R.id.etOtp).setText("1");
        assertTrue(verify.isEnabled());

        submit(otp());
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Id 1 is the TUTOR account on this server.
        assertEquals(1, dataManager().getCurrentUser().getData().getId());
        // server.devices maps each session token to the device id sent with it.
        assertEquals("a1b2c3", server.devices.get(dataManager().getCurrentUser().getData().getToken()));
        assertEquals(StubSession.TUTOR, dataManager().getMobileNumber());
        // The old e-mail is expected to be replaced by an empty string, not null.
        assertEquals("", dataManager().getEmail());
    }

    @Test
    public void badCodesShowErrorsAndAWrongOneIsRefused() {
        open(new Intent());
        TextView error = view(R.id.tvErrorInfo);
        // Empty and short codes are refused locally, each with its own message shown in
        // tvErrorInfo.
        submit("");
        assertEquals("Please enter a valid OTP", error.getText().toString());
        submit("12");
        assertEquals("The OTP has 4 digits", error.getText().toString());
        // The resend link stays hidden while the 15-second countdown still runs.
        assertEquals(View.GONE, view(R.id.tvResendOtp).getVisibility());

        // Picks a four-digit code that differs from the issued one, whatever the server issued.
        submit(otp().equals("0000") ? "1111" : "0000");
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A refused code leaves no user stored.
        assertNull(dataManager().getCurrentUser());
        idle(1); // the idle label is back, and Verify is enabled and looks it
        ViewGroup verify = activity.findViewById(R.id.llVerifyOtp);
        // Verify's first child holds its label, which must return to verify_otp once the request
        // is over.
        assertEquals(activity.getString(R.string.verify_otp), ((TextView) verify.getChildAt(0)).getText().toString());
        assertTrue(verify.isEnabled());
        assertEquals(1f, verify.getAlpha(), 0f);
    }

    @Test
    public void countdownEndsInResendWhichAsksAgain() {
        open(new Intent());
        // Fifteen one-second steps use up a countdown that started at 15, so the resend link
        // replaces the timer.
        idle(15);
        assertEquals(View.VISIBLE, view(R.id.tvResendOtp).getVisibility());
        assertEquals(View.GONE, view(R.id.tvResendTimer).getVisibility());

        view(R.id.tvResendOtp).performClick();
        waitFor(() -> {
            idle(1);
            return view(R.id.tvResendTimer).getVisibility() == View.VISIBLE;
        });
        // The resend opened session 1002, and its issued code has four digits.
        assertEquals(4, server.issuedOtp(1002).length());

        view(R.id.tvRetryViaCall).performClick();
        // Retry by call only shows this toast. No request is checked.
        assertEquals("This feature is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownGoesOnASecondATickAfterLeavingTheApp() {
        open(new Intent()); // "Resend code in 15"; coming back lowers it once more
        // Pause and stop, then start and resume, stand for leaving the app and coming back.
        controller.pause().stop();
        controller.start().resume();
        idle(3);
        // The trace is 15 after open, minus one on coming back, minus one per idled second: 15 - 1
        // - 3 = 11.
        assertEquals("Resend code in 11", view(R.id.tvResendTimer).getText().toString());
    }

    @Test
    public void serverTurnsManualEntryOff() {
        // The server's isManualOtp of 0 wins over the intent's PARAM_MANUAL_OTP of 1, so even the
        // issued code is refused.
        server.data.addProperty("isManualOtp", 0);
        open(new Intent().putExtra(OtpFragment.PARAM_MANUAL_OTP, 1));
        // The toast is checked without waiting, so the refusal must happen on the click itself.
        submit(otp());
        assertEquals("Manual entry of the OTP has been disabled by the app owner", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsFillsAndSubmitsTheCode() {
        open(new Intent());
        // Once the sheet is open, the first log under tag SMS is expected to read "failure".
        assertEquals("failure", ShadowLog.getLogsForTag("SMS").get(0).msg);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // A broadcast without the SMS extra only prompts with a toast and submits nothing.
        broadcasts.sendBroadcast(new Intent("INTENT_FILTER_SMS"));
        waitFor(() -> "Please enter the OTP".equals(ShadowToast.getTextOfLatestToast()));

        String otp = otp();
        // With the issued code in PARAM_SMS, the sheet fills the field and verifies without a
        // click.
        broadcasts.sendBroadcast(new Intent("INTENT_FILTER_SMS").putExtra(OtpFragment.PARAM_SMS, otp));
        waitFor(activity::isFinishing);
        assertEquals(otp, view(R.id.etOtp).getText().toString());
        assertEquals(1, dataManager().getCurrentUser().getData().getId());
    }

    @Test
    public void requestSourceGetsTheCodeBackUnverified() {
        // This is the one test here that syncs settings before opening the sheet.
        StubSession.call(dataManager()::syncOrgSettings);
        open(new Intent().putExtra(LoginBottomSheetActivity.PARAM_REQUEST_SOURCE, "profile"));
        // Any four digits are accepted. Nothing is verified, and the code comes back in the result
        // intent.
        submit("1234");
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1234", result.getStringExtra(OtpFragment.PARAM_OTP_TOKEN));
        // The result also carries the session id, 1001 for the first request, as a long under
        // param_session_id.
        assertEquals(1001, result.getLongExtra("param_session_id", 0));
        // Nobody is signed in afterwards, because the code was never verified.
        assertNull(dataManager().getCurrentUser());
    }
}
