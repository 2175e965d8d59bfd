/*
 * Tests the course content screen under Robolectric against a stub server and stub payment
 * gateway: folder navigation and back handling, opening from a view link, and the paths that buy a
 * course or add it to the cart. launch signs in, opens folder 100 of a course and waits until the
 * screen's private fields show that overview, payment and address data have arrived, so each
 * purchase test starts from loaded state. Purchases go through the state sheet, an online pay
 * screen whose result is handed back by hand, or an in-app gateway. Each test checks the orders
 * and funnel events the stub server recorded. PaymentGateway.payNext comes before each purchase
 * expected to succeed; the attempts made without it end unpaid.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.StubSession;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.prtbha.R;
import co.valmera.stub.PaymentGateway;
import co.valmera.stub.StubServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The course's folder 100, once the folder, overview, payment data and (student) address are in. */
    private ContentActivity launch(String user, int course) throws Exception {
        // Signs in here because the user differs per test; tearDown stops whichever server is
        // current.
        server = StubSession.signIn(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("PARAM_FOLDER_ID", 100).putExtra("PARAM_COURSE_ID", course).putExtra("PARAM_AMOUNT", 49900L);
        ContentActivity a = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // Marks the screen as not the task root. The link test below leaves it unset to cover the
        // task-root back path.
        shadowOf(a).setIsTaskRoot(false);
        // The tutor's screen is expected to hold -1, and the student's 31, the id later checked on
        // the student's order.
        Object address = user.equals(StubSession.TUTOR) ? -1 : 31;
        // All four signs are required, so no purchase starts while part of the loaded data is
        // still missing.
        StubSession.waitFor(() -> view(a, "Buy now") != null && field(a, "overViewModel") != null
                && field(a, "couponCode") != null && address.equals(field(a, "deliveryAddressId")));
        return a;
    }

    private static View view(Activity a, String text) {
        return view(a.getWindow().getDecorView(), text);
    }

    private static View view(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the last view in traversal order that shows the text, or null when none does.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Reads a field declared on the object's own class, not an inherited one. Any reflection
     * failure fails the test as an AssertionError instead of yielding null.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True once the stub server's funnelEvents list holds an event with this id.
     */
    private boolean tracked(int eventId) {
        for (JsonElement e : server.data.getAsJsonArray("funnelEvents")) {
            if (e.getAsJsonObject().get("eventId").getAsInt() == eventId) return true;
        }
        return false;
    }

    @Test
    public void folderOpensSubFolderAndItemAndBackPops() throws Exception {
        ContentActivity a = launch(StubSession.TUTOR, 7);
        view(a, "Mechanics").performClick();
        StubSession.waitFor(() -> view(a, "Newton's laws") != null);
        assertEquals("Mechanics", a.getSupportActionBar().getTitle());
        view(a, "Newton's laws").performClick();
        // Three back stack entries: the root folder, the sub-folder and the item.
        StubSession.waitFor(() -> a.getSupportFragmentManager().getBackStackEntryCount() == 3);
        assertEquals("Newton's laws", a.getSupportActionBar().getTitle());
        // Two backs pop the item and the sub-folder, leaving the root folder with the screen still
        // open. The third back finishes it.
        a.onBackPressed();
        a.onBackPressed();
        StubSession.waitFor(() -> a.getSupportFragmentManager().getBackStackEntryCount() == 1);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void linkLaunchAtTaskRootOpensTheBatchOnBack() throws Exception {
        server = StubSession.signIn(StubSession.STUDENT);
        // The link carries the folder and course ids in its path instead of extras, and task root
        // is not cleared, so back must open the course's batch screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://valmera.example/c/f/100/7"));
        ContentActivity a = Robolectric.buildActivity(ContentActivity.class, link).setup().get();
        StubSession.waitFor(() -> view(a, "Mechanics") != null);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OnlineBatchDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity batch = Robolectric.buildActivity(OnlineBatchDetailActivity.class, next).setup().get();
        StubSession.waitFor(() -> view(batch, "Physics Foundation") != null);
    }

    /** Buy through the state sheet (Kerala, set as default), then the online pay screen. */
    private void buyOnline(ContentActivity a) {
        view(a, "Buy now").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView states = sheet.findViewById(R.id.rv_country);
        // The sheet's state list fills in asynchronously, and the second of its two rows is
        // chosen.
        StubSession.waitFor(() -> states.getChildCount() == 2);
        states.getChildAt(1).performClick();
        ((CheckBox) sheet.findViewById(R.id.cb_set_def)).setChecked(true);
        sheet.findViewById(R.id.btn_bottom).performClick();
        payOnline(a);
    }

    /** The online pay screen that the activity opened answers it; returns the amount asked. */
    private static long payOnline(ContentActivity a) {
        // Waits until the screen has asked for the pay screen, then builds that screen from the
        // same intent and returns its result code and data as if it had finished.
        StubSession.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(CommonOnlinePayActivity.class, pay).setup().get();
        shadowOf(a).receiveResult(pay, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return pay.getLongExtra("PARAM_AMOUNT", 0);
    }

    @Test
    public void stateSheetAndOnlinePayUnpaidTrackFailureThenPaidBuyTheCourse() throws Exception {
        ContentActivity a = launch(StubSession.TUTOR, 7);
        buyOnline(a);
        // Without payNext the pay screen returns unpaid: event 2 is recorded and the first order
        // stays CREATED.
        StubSession.waitFor(() -> tracked(2));
        assertEquals("CREATED", server.find("orders", "orderId", "order_1").get("status").getAsString());

        PaymentGateway.payNext();
        // The retry creates a second order. Its record keeps the chosen state, the default flag,
        // the coupon loaded at launch and the full amount.
        buyOnline(a);
        StubSession.waitFor(a::isPurchased);
        JsonObject order = server.find("orders", "orderId", "order_2");
        assertEquals("SUBSCRIBED", order.get("status").getAsString());
        assertEquals("KL", order.get("stateKey").getAsString());
        assertTrue(order.get("isDefault").getAsBoolean());
        assertEquals("WELCOME10", order.get("couponCode").getAsString());
        assertEquals(49900, order.get("amount").getAsLong());
        assertEquals("KL", a.getCurrentState().getKey()); // the new default comes selected
    }

    @Test
    public void addToCartPaysTheCourseOnThePayScreenExceptForInternationalOrgs() throws Exception {
        ContentActivity a = launch(StubSession.TUTOR, 7);
        view(a, "Add to cart").performClick();
        // Add to cart still goes to the pay screen for the full 49900, and events 1 and 2 are
        // recorded.
        assertEquals(49900, payOnline(a));
        StubSession.waitFor(() -> tracked(1) && tracked(2));

        view(a, "Add to cart").performClick(); // a payment id the gateway never issued buys nothing
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("PARAM_RAZORPAY_ID", "pay_forged")
                .putExtra("PARAM_AMOUNT", 49900L));
        StubSession.waitFor(() -> "Payment not found".equals(ShadowToast.getTextOfLatestToast()));
        // No order is written for a payment id the gateway doesn't know.
        assertEquals(0, server.data.getAsJsonArray("orders").size());

        PaymentGateway.payNext();
        view(a, "Add to cart").performClick();
        payOnline(a);
        StubSession.waitFor(a::isPurchased);
        assertEquals(7, server.find("orders", "status", "SUBSCRIBED").get("courseId").getAsInt());

        // Setting isInternational on the stub org and syncing settings makes Add to cart only show
        // a toast, starting no pay screen.
        server.find("organizations", "code", "VALMERA").addProperty("isInternational", 1);
        StubSession.call(StubSession.dataManager()::syncOrgSettings);
        view(a, "Add to cart").performClick();
        assertEquals(a.getString(R.string.added_to_cart), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void inAppGatewayUnpaidThenPaidForStudentWithAddress() throws Exception {
        ContentActivity a = launch(StubSession.STUDENT, 7);
        // Switches course 7 to gateway 1 in the stub data before Buy now is tapped, taking the
        // in-app gateway path.
        server.find("courses", "id", "7").addProperty("gatewayId", 1);
        view(a, "Buy now").performClick();
        long deadline = System.currentTimeMillis() + 5000; // up to the gateway's screen, which takes back
        // Steps the main looper one task at a time and stops as soon as paymentInProgress is true,
        // with a five-second cap. The 2 ms sleep leaves time for background work between tasks.
        while (!(Boolean) field(a, "paymentInProgress") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(2);
        }
        // Back during the payment cancels it: the screen stays open, event 2 is recorded and the
        // failure toast carries PAYMENT_CANCELLED, with no dialog left.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        StubSession.waitFor(() -> tracked(2));
        assertEquals(a.getString(R.string.payment_failure) + ": PAYMENT_CANCELLED", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        PaymentGateway.payNext();
        view(a, "Buy now").performClick();
        StubSession.waitFor(a::isPurchased);
        JsonObject order = server.find("orders", "orderId", "order_2");
        assertTrue(order.get("paymentId").getAsString().startsWith("pay_"));
        // The student's order carries address id 31, loaded at launch, and a payment id issued by
        // the gateway.
        assertEquals(31, order.get("deliveryAddressId").getAsInt());
    }

    @Test
    public void installmentAlertAmountOverridesTheOrderAmount() throws Exception {
        ContentActivity a = launch(StubSession.STUDENT, 8);
        view(a, "Buy now").performClick();
        StubSession.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Course 8 shows an instalment choice. Tapping the 250.00 option makes the order 25000
        // with instalment 3 instead of the launch amount of 49900, and no address is attached.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "250.00").performClick();
        StubSession.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        JsonObject order = server.find("orders", "orderId", "order_1");
        assertEquals(25000, order.get("amount").getAsLong());
        assertEquals(3, order.get("installmentId").getAsInt());
        assertNull(order.get("deliveryAddressId"));
    }

    @Test
    public void startWithoutExtrasToastsAndFinishes() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
        // Built with no intent at all, so there is no folder or course to load.
        ContentActivity a = Robolectric.buildActivity(ContentActivity.class).setup().get();
        assertEquals(a.getString(R.string.error_loading_try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
