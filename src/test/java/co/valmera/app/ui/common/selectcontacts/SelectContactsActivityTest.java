package co.valmera.app.ui.common.selectcontacts;

import static android.Manifest.permission.READ_CONTACTS;
import static android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER;
import static co.valmera.app.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import co.valmera.app.StubSession;
import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.prtbha.R;
import co.valmera.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsActivityTest {

    /** The phone's contacts, served for com.android.contacts. */
    public static class Contacts extends ContentProvider {
        static Object[][] rows = {{"zed", "91234 56780"}, {"Asha", "9876543210"}, {"Asha Work", "98765 43210"},
                {"Bad", "12345"}, {"No number", null}};

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{DISPLAY_NAME, NUMBER});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues v) { return null; }

        public int delete(Uri uri, String s, String[] a) { return 0; }

        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private StubServer server;
    private SelectContactsActivity activity;
    private SelectContactsFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(boolean granted, boolean singleSelect) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CONTACTS);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_CONTACTS);
        activity = Robolectric.buildActivity(SelectContactsActivity.class, new Intent()
                .putExtra(SelectContactsActivity.PARAM_IS_SINGLE_SELECT, singleSelect)).setup().get();
        fragment = (SelectContactsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        if (granted) waitFor(() -> fragment.progress_bar.getVisibility() == View.GONE);
    }

    private String shown() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            fragment.rv_contacts.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            names.append(((android.widget.TextView) fragment.rv_contacts.findViewHolderForAdapterPosition(i).itemView).getText().toString().split("\n")[0]).append(",");
        }
        return names.toString();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int position) {
        click(fragment.rv_contacts.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void loadsOneSortedEntryPerNumberAndSearchFiltersByNameOrNumber() {
        open(true, false);
        assertEquals("Asha Work,Bad,zed,", shown());
        assertEquals(View.VISIBLE, fragment.fab_done.getVisibility());
        assertEquals(View.GONE, fragment.tv_no_contacts.getVisibility());

        click(activity.findViewById(R.id.layout_search));
        assertEquals(View.GONE, fragment.tv_search.getVisibility());
        fragment.search_view.setQuery("ZE", false);
        waitFor(() -> fragment.adapter.getItemCount() == 1);
        assertEquals("zed,", shown());
        fragment.search_view.setQuery("98765 4", false);
        waitFor(() -> fragment.adapter.getItemCount() == 1 && shown().equals("Asha Work,"));
        View close = fragment.search_view.findViewById(R.id.search_close_btn);
        click(close);
        waitFor(() -> fragment.adapter.getItemCount() == 3);
        click(close);
        assertEquals(View.VISIBLE, fragment.tv_search.getVisibility());
    }

    @Test
    public void doneReturnsValidContactsNormalisedAndListsInvalidOnes() {
        open(true, false);
        click(fragment.fab_done);
        assertEquals("Please select contacts first", ShadowToast.getTextOfLatestToast());

        pick(1);
        pick(2);
        click(fragment.fab_done);
        assertEquals("Following can't be added (1/2)\n\n1. Bad : 12345\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<ContactModel> chosen = (ArrayList<ContactModel>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(SelectContactsActivity.PARAM_CONTACTS);
        assertEquals(1, chosen.size());
        assertEquals("zed", chosen.get(0).getName());
        assertEquals("9123456780", chosen.get(0).getMobile());
    }

    @Test
    public void singleSelectKeepsTheLastPicked() {
        open(true, true);
        pick(0);
        pick(2);
        assertEquals("zed", fragment.adapter.getSelectedContacts().values().iterator().next().getName());
        assertEquals(1, fragment.adapter.getSelectedContacts().size());
    }

    @Test
    public void noContactsShowsTheText() {
        Object[][] all = Contacts.rows;
        Contacts.rows = new Object[0][];
        try {
            open(true, false);
        } finally {
            Contacts.rows = all;
        }
        assertEquals(View.VISIBLE, fragment.tv_no_contacts.getVisibility());
        assertEquals(View.GONE, fragment.rv_contacts.getVisibility());
    }

    @Test
    public void deniedPermissionShowsMessageAndLeavesListEmpty() {
        open(false, false);
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(READ_CONTACTS));
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{READ_CONTACTS}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission is required to fetch your contact list", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.tv_no_contacts.getVisibility());
    }
}
