/*
 * Robolectric tests of FeedbackActivity against the stub server. loadedSheet signs a user in,
 * starts the activity, and idles until its feedback bottom sheet has a view. click, which other
 * tests reuse, clicks the first view whose text contains the label. The tests check the posted
 * answers and group link, the dialog's OK opening that link, closing the sheet, and starting with
 * nobody signed in.
 */
package co.valmera.app.ui.common.chatV2;

import static co.valmera.app.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import co.valmera.app.StubSession;
import co.valmera.prtbha.R;
import co.valmera.stub.StubServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private StubServer server;
    private FeedbackActivity a;

    @After
    public void tearDown() {
        server.stop();
    }

    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case, so "Students"
        // also matches longer texts that include it.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Matches come in traversal order and the first one wins. If nothing matches, get(0)
        // throws and fails the test at that label.
        found.get(0).performClick();
    }

    private View loadedSheet(String user) throws Exception {
        server = StubSession.signIn(user);
        a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Both checks are needed, because the sheet fragment exists before its view has been
        // created.
        waitFor(() -> a.getFeedbackBottomSheet() != null && a.getFeedbackBottomSheet().getView() != null);
        return a.getFeedbackBottomSheet().getView();
    }

    @Test
    public void answersAndAGroupLinkReachTheServerAndOkOpensTheDeeplink() throws Exception {
        View sheet = loadedSheet(StubSession.STUDENT);
        click(sheet, "Mostly clear");
        click(sheet, "Not yet");
        click(sheet, "Students");
        // Choosing answers alone posts nothing. The submission is sent only after btn_join.
        assertEquals(0, server.data.getAsJsonArray("feedbackSubmissions").size());
        sheet.findViewById(R.id.btn_join).performClick();
        sheet.findViewById(R.id.iv_close).performClick();
        // A close straight after join does not end the activity while the submit is pending,
        // unlike in closingTheSheetFinishes.
        assertFalse(a.isFinishing());

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Answers are keyed by question index as a string, each holding a list of chosen values.
        // userId 2 is the STUDENT account on this server.
        assertEquals("[{\"feedbackId\":7,\"category\":\"Students\",\"groupLink\":\"https://chat.valmera.example/join/students\","
                + "\"answers\":{\"0\":[2],\"1\":[4]},\"userId\":2}]", server.data.get("feedbackSubmissions").toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you, Students!", shadowOf(dialog).getTitle().toString());
        assertEquals("Join the Students group to stay in touch.", shadowOf(dialog).getMessage().toString());
        // OK both finishes the activity and starts an ACTION_VIEW intent for the group link, as
        // the next lines check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://chat.valmera.example/join/students", next.getDataString());
    }

    @Test
    public void closingTheSheetFinishes() throws Exception {
        View sheet = loadedSheet(StubSession.STUDENT);
        sheet.findViewById(R.id.iv_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedLoadFinishes() throws Exception {
        // Only start(), so no user is signed in. The activity is expected to finish without ever
        // creating the sheet.
        server = StubSession.start();
        a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        waitFor(a::isFinishing);
        assertEquals(null, a.getFeedbackBottomSheet());
    }
}
