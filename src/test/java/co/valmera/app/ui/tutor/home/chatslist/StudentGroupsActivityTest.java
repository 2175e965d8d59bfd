/*
 * Checks that the tutor's student-groups screen sets its title, lists exactly the two groups the
 * stub server holds for the signed-in tutor in that order, and finishes when the home (up) item is
 * selected.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.StubSession;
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
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StudentGroupsActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubSession.signIn(StubSession.TUTOR);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsOnlyTheTutorsStudentGroupsAndUpGoesBack() {
        StudentGroupsActivity activity = Robolectric.buildActivity(StudentGroupsActivity.class).setup().get();
        assertEquals("Student Groups", activity.getSupportActionBar().getTitle());

        RecyclerView list = activity.findViewById(R.id.rv_chats);
        StubSession.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out within a 1000 by 2000 box makes the RecyclerView create and
        // bind row views, so getChildCount counts them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_chat_name)).getText().toString());
        }
        // An exact list comparison, so an extra group or a different order fails.
        assertEquals(List.of("Class 10 Physics", "Class 12 Chemistry"), names);

        // A RoboMenuItem with android.R.id.home is what the up arrow sends to
        // onOptionsItemSelected.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        activity.onOptionsItemSelected(up);
        assertTrue(activity.isFinishing());
    }
}
