/*
 * Exercises the contact picker screen under Robolectric, feeding it phone contacts from a
 * ContentProvider registered under the contacts authority instead of the device's address book.
 * Each test sets the provider's rows, opens the screen with or without READ_CONTACTS granted and
 * in single or multi select, then reads the hosted fragment's views and adapter directly. The
 * tests cover sorting, one entry per number, search, listing again after recreation, and the done
 * button's split into valid and invalid numbers. They also cover single selection, the empty list
 * and the denied permission path.
 */
package co.valmera.app.ui.common.selectcontacts;

import static android.Manifest.permission.READ_CONTACTS;
import static android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER;
import static co.valmera.app.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import co.valmera.app.StubSession;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.prtbha.R;
import co.valmera.stub.StubServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsActivityTest {

    /**
     * Answers every query with the rows in rows, as DISPLAY_NAME and NUMBER columns, whatever
     * projection, selection or order is asked. Writes do nothing. rows is static so a test can set
     * it before the screen queries.
     */
    public static class Contacts extends ContentProvider {
        static Object[][] rows;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{DISPLAY_NAME, NUMBER});
            for (Object[] row : rows) c.addRow(row);
            return c;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private StubServer server;
    private ActivityController<SelectContactsActivity> controller;
    private SelectContactsActivity activity;
    private SelectContactsFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
        // Two rows hold the same number with and without a space, one number has five digits and
        // one row has no number, so the list is expected to show three entries.
        Contacts.rows = new Object[][]{{"zed", "91234 56780"}, {"Asha", "9876543210"}, {"Asha Work", "98765 43210"},
                {"Bad", "12345"}, {"X", null}};
        // Registering under com.android.contacts sends the screen's ContactsContract queries to
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    @After
    public void tearDown() { server.stop(); }

    private void open(boolean granted, boolean single) {
        // Granted before the activity is built, so the grant is already in place when the screen
        // starts.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CONTACTS);
        controller = Robolectric.buildActivity(SelectContactsActivity.class, new Intent()
                .putExtra(SelectContactsActivity.PARAM_IS_SINGLE_SELECT, single)).setup();
        attach(granted);
    }

    private void attach(boolean granted) {
        activity = controller.get();
        // The fragment at index 0 is taken to be the picker fragment.
        fragment = (SelectContactsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Only a granted screen loads contacts, so only then is there a progress bar to wait out.
        if (granted) waitFor(() -> fragment.progress_bar.getVisibility() == View.GONE);
    }

    /**
     * Joins the first line of each row's text, the name, with a trailing comma per row; three rows
     * A, B and C give "A,B,C,".
     */
    private String shown() {
        String s = "";
        for (int i = 0; i < fragment.adapter.getItemCount(); i++)
            s += ((TextView) row(i)).getText().toString().split("\n")[0] + ",";
        return s;
    }

    private void click(View view) {
        view.performClick();
        // Runs the main looper's queued work so the click's effects are in place for the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    private View row(int i) {
        return fragment.rv_contacts.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void loadsSortedOnePerNumberAndSearchFilters() {
        open(true, false);
        // The names are sorted regardless of case and the row without a number is dropped. Of the
        // two rows sharing a number, only one is kept.
        assertEquals("Asha Work,Bad,zed,", shown());
        assertEquals(View.VISIBLE, fragment.fab_done.getVisibility());
        assertEquals(View.GONE, fragment.tv_no_contacts.getVisibility());

        click(activity.findViewById(R.id.layout_search));
        assertEquals(View.GONE, fragment.tv_search.getVisibility());
        // Search ignores case, so ZE finds only zed.
        fragment.search_view.setQuery("ZE", false);
        waitFor(() -> fragment.adapter.getItemCount() == 1 && shown().equals("zed,"));
        // A query containing a space matches the number as stored with its space.
        fragment.search_view.setQuery("98765 4", false);
        waitFor(() -> shown().equals("Asha Work,"));
        View close = fragment.search_view.findViewById(R.id.search_close_btn);
        // The first tap on close clears the query and brings back all three rows. The second
        // closes the search, and the search text view shows again.
        click(close);
        waitFor(() -> fragment.adapter.getItemCount() == 3);
        click(close);
        assertEquals(View.VISIBLE, fragment.tv_search.getVisibility());
    }

    @Test
    public void recreatedScreenListsTheContactsAgain() {
        open(true, false);
        controller.recreate(); // the kept loader hands the new fragment the cursor it read
        attach(true);
        assertEquals("Asha Work,Bad,zed,", shown());
    }

    @Test
    public void doneReturnsValidNormalisedAndListsInvalid() {
        open(true, false);
        click(fragment.fab_done);
        assertEquals("Select contacts first", ShadowToast.getTextOfLatestToast());

        // After sorting, row 1 is the five-digit number and row 2 is the valid one.
        click(row(1));
        click(row(2));
        click(fragment.fab_done);
        // Invalid picks are listed in a dialog with their count out of all picks. The valid ones
        // are still returned with RESULT_OK.
        assertEquals("Following can't be added (1/2)\n\n1. Bad : 12345\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<ContactModel> chosen = (List<ContactModel>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(SelectContactsActivity.PARAM_CONTACTS);
        assertEquals(1, chosen.size());
        // The returned number has its space removed: "91234 56780" becomes 9123456780.
        assertEquals("zed 9123456780", chosen.get(0).getName() + " " + chosen.get(0).getMobile());
    }

    @Test
    public void singleSelectKeepsTheLastPicked() {
        open(true, true);
        click(row(0));
        click(row(2));
        // Selected contacts are keyed by normalised number. Picking row 2 after row 0 leaves only
        // row 2's number.
        assertEquals("[9123456780]", fragment.adapter.getSelectedContacts().keySet().toString());
    }

    @Test
    public void noContactsShowsTheText() {
        // An empty array makes the provider return a cursor with no rows.
        Contacts.rows = new Object[0][];
        open(true, false);
        assertEquals(View.VISIBLE, fragment.tv_no_contacts.getVisibility());
        assertEquals(View.GONE, fragment.rv_contacts.getVisibility());
    }

    @Test
    public void deniedPermissionShowsMessage() {
        open(false, false);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(READ_CONTACTS, asked.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED. The result is fed back by hand because no
        // permission dialog is answered in the test.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        ShadowLooper.idleMainLooper();
        assertEquals("Contacts permission is required", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.tv_no_contacts.getVisibility());
    }
}
