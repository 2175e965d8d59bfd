/*
 * Drives the notification detail screen under Robolectric against a stub server signed in as a
 * tutor. It checks how a scheduled and a sent notification render, that delete and edit reach the
 * server, and that the server's refusals show as toasts. Each test builds the screen from an
 * intent whose extra is a notification record taken from the stub store and converted with Gson,
 * so the screen and the server start from the same data. The default time zone is fixed for each
 * test and put back afterwards, because the expected time strings depend on it.
 */
package co.valmera.app.ui.common.notifications.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.StubSession;
import co.valmera.app.data.model.notifications.NotificationResponseModel.NotificationData;
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.valmera.prtbha.R;
import co.valmera.stub.StubServer;

import com.google.gson.Gson;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest {

    private StubServer server;
    /**
     * Saved before setUp changes the default so tearDown can restore it. The JVM default zone is
     * global and would otherwise carry into later test classes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // Fixes the zone the screen formats times in, so the expected time and created-at strings
        // hold on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        server = StubSession.signIn(StubSession.TUTOR);
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    private Intent intent(Class<?> screen, String id) {
        // Reads the record with this id from the stub store's notifications list and maps it to
        // NotificationData. The screen receives it under PARAM_NOTIFICATION_DATA.
        NotificationData data = new Gson().fromJson(server.find("notifications", "id", id), NotificationData.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("PARAM_NOTIFICATION_DATA", data);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume. StubSession.waitFor is then
        // called with a condition that is already true before the screen is returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StubSession.waitFor(() -> true);
        return activity;
    }

    private NotificationDetailActivity detail(String id) {
        return open(NotificationDetailActivity.class, intent(NotificationDetailActivity.class, id));
    }

    private static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsScheduledAndSentNotifications() {
        NotificationDetailActivity a = detail("11");
        assertEquals("SCHEDULED", text(a, R.id.tv_type_label));
        // A scheduled notification's label uses absent_red, compared as the resolved colour int
        // rather than the resource id.
        assertEquals(a.getColor(R.color.absent_red), ((TextView) a.findViewById(R.id.tv_type_label)).getCurrentTextColor());
        assertEquals("Mock test on Sunday", text(a, R.id.tv_title));
        assertEquals("Bring two pencils.", text(a, R.id.tv_detail));
        assertEquals("10:00 AM, 20 Dec 2026", text(a, R.id.tv_time_ago));
        assertEquals("Created by Asha Rao at 03:45 PM, 16 Dec 2026", text(a, R.id.tv_created_by));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_notification).getVisibility());
        // Child 1 of the recipients list is its second row.
        assertEquals("Batch B", ((TextView) ((RecyclerView) a.findViewById(R.id.rv_recipients)).getChildAt(1)).getText().toString());
        assertTrue(menu(a).findItem(R.id.option_edit).isVisible());

        // Record 12 opened with PARAM_TYPE SENT shows the SENT label and hides the image. The edit
        // item is hidden while delete stays visible.
        a = open(NotificationDetailActivity.class, intent(NotificationDetailActivity.class, "12").putExtra("PARAM_TYPE", "SENT"));
        assertEquals("SENT", text(a, R.id.tv_type_label));
        assertEquals(View.GONE, a.findViewById(R.id.iv_notification).getVisibility());
        assertFalse(menu(a).findItem(R.id.option_edit).isVisible());
        assertTrue(menu(a).findItem(R.id.option_delete).isVisible());
    }

    @Test
    public void withoutNotificationGoesBack() {
        // The stub store has no record 99, so the screen starts with no notification and finishes
        // at once.
        assertTrue(detail("99").isFinishing());
    }

    @Test
    public void deleteRemovesItOnTheServerAndFinishesOk() {
        NotificationDetailActivity a = detail("11");
        shadowOf(a).clickMenuItem(R.id.option_delete);
        StubSession.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Notification deleted", ShadowToast.getTextOfLatestToast());
        // find returns null once the server has removed record 11.
        assertNull(server.find("notifications", "id", "11"));
        // The first entry under the Analytics log tag must be the delete event.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.startsWith("notification_delete"));
    }

    @Test
    public void refusedDeleteToasts() {
        NotificationDetailActivity a = detail("11");
        // Removing record 11 from the stub data behind the open screen makes the server refuse the
        // delete. The screen must show the refusal and stay open.
        server.data.getAsJsonArray("notifications").remove(server.find("notifications", "id", "11"));
        shadowOf(a).clickMenuItem(R.id.option_delete);
        StubSession.waitFor(() -> "This notification can't be deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void editSavesTheChangedMessageOnTheServer() {
        NotificationDetailActivity a = detail("11");
        shadowOf(a).clickMenuItem(R.id.option_edit);
        // Edit starts CreateNotificationsActivity rather than editing in place. The started intent
        // is then opened for real so the editor's own save path runs against the server.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateNotificationsActivity.class.getName(), started.getComponent().getClassName());
        CreateNotificationsActivity edit = open(CreateNotificationsActivity.class, started);
        assertEquals("Mock test on Sunday", text(edit, R.id.et_title));
        ((TextView) edit.findViewById(R.id.et_message)).setText("Bring a pen.");
        edit.findViewById(R.id.btn_save).performClick();
        StubSession.waitFor(edit::isFinishing);
        assertEquals("Bring a pen.", server.find("notifications", "id", "11").get("message").getAsString());
    }

    @Test
    public void editOfASentNotificationIsRefused() {
        // Opens the editor directly with sent record 12. The server refuses the save, so the
        // editor stays open and the stored message keeps its old text.
        CreateNotificationsActivity edit = open(CreateNotificationsActivity.class, intent(CreateNotificationsActivity.class, "12"));
        ((TextView) edit.findViewById(R.id.et_message)).setText("Changed");
        edit.findViewById(R.id.btn_save).performClick();
        StubSession.waitFor(() -> "You can't edit this notification".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals("Fees are due this week.", server.find("notifications", "id", "12").get("message").getAsString());
    }
}
