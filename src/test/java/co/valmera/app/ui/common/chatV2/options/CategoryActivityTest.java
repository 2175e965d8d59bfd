/*
 * Robolectric tests of CategoryActivity's options bottom sheet with the tutor signed in. setUp
 * waits until the fragment tagged OptionsBottomSheet has a view whose ll_options holds two
 * children, which is the test's signal that the options have loaded. The tests check the submitted
 * selection and the dialog's OK opening the student-groups screen, that cancelling the sheet
 * finishes the activity, and that back reloads the options before close finishes.
 */
package co.valmera.app.ui.common.chatV2.options;

import static co.valmera.app.StubSession.waitFor;
import static co.valmera.app.ui.common.chatV2.FeedbackActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import co.valmera.app.StubSession;
import co.valmera.prtbha.R;
import co.valmera.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    private StubServer server;
    private CategoryActivity activity;
    private View sheet;

    @Before
    public void setUp() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
        activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Looked up once, right after setup(). If the fragment has not been added by then, f is
        // null and the wait below throws.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("OptionsBottomSheet");
        // If the loaded option count is anything but two, this wait times out after 5 s.
        waitFor(() -> f.getView() != null && ((ViewGroup) f.getView().findViewById(R.id.ll_options)).getChildCount() == 2);
        sheet = f.getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSelectionReachesTheServerAndOkFallsBackToTheChatsScreen() {
        // Students is clicked twice around Tutors. The expectations below need the second click to
        // undo the first, leaving only the Tutors choice.
        click(sheet, "Students");
        click(sheet, "Tutors");
        click(sheet, "Students");
        sheet.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // userId 1 is the TUTOR account. Only the single remaining category id is posted.
        assertEquals("[{\"userId\":1,\"categoryIds\":[2]}]", server.data.get("categorySelections").toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you, Tutors!", shadowOf(dialog).getTitle().toString());
        assertEquals("We will add you to the community group shortly.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The intent has no action: OK starts an explicit intent for the groups screen, unlike the
        // ACTION_VIEW in the feedback flow.
        assertNull(next.getAction());
        assertEquals("co.valmera.app.ui.tutor.home.chatslist.StudentGroupsActivity", next.getComponent().getClassName());
    }

    @Test
    public void cancellingTheSheetFinishes() {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OptionsBottomSheet")).requireDialog().cancel();
        // Cancelling the sheet's dialog, rather than tapping close, must also finish the activity.
        waitFor(activity::isFinishing);
    }

    @Test
    public void backReloadsTheOptionsAndCloseFinishes() {
        View progress = sheet.findViewById(R.id.progress);
        sheet.findViewById(R.id.iv_back).performClick();
        // Checked straight after the click, before any idling, so the progress view must turn
        // visible synchronously.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Becoming GONE again marks the reload as finished.
        waitFor(() -> progress.getVisibility() == View.GONE);
        sheet.findViewById(R.id.iv_close).performClick();
        // Close finishes the activity at once, so no wait is needed.
        assertTrue(activity.isFinishing());
    }
}
