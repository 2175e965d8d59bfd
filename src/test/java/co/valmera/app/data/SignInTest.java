/*
 * Starts a fresh stub server for each test, with org settings already synced through the app's own
 * call and nobody signed in. The test then reads the stored OrganizationDetails and checks them
 * field by field. tearDown stops the server after each test.
 */
package co.valmera.app.data;

import static co.valmera.app.StubSession.dataManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.valmera.app.StubSession;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.utils.AppConstants;
import co.valmera.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubSession.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsLoadIntoOrganizationDetailsWithDefaultsForMissingKeys() {
        // The read happens synchronously because StubSession.start waited for the sync to finish
        // before returning.
        OrganizationDetails org = dataManager().getOrgSettings().getData();
        assertEquals(42, org.getOrgId());
        assertEquals("Valmera Academy", org.getOrgName());
        assertEquals("91", org.getCountryISO());
        // The currency symbol is read from the data manager rather than from OrganizationDetails.
        assertEquals("₹", dataManager().getCurrencySymbol());
        assertEquals("1,204", org.getTotalStudents());
        assertEquals("UTIL_WEBVIEW", org.getHelpAndSupport().getDeeplink().getScreen());
        // Flags are compared with AppConstants.STATUS values, so the assertions follow those
        // constants if they change.
        assertEquals(AppConstants.STATUS.YES.getValue(), org.getRestrictScreenCast());
        // Unlike the STATUS-based flags around it, the watermark flag is expected as the raw int
        // -1.
        assertEquals(-1, org.getIsWatermarkActive());
        assertEquals(AppConstants.STATUS.INVALID.getValue(), org.getIsGroupStudyEnabled());
        assertTrue(org.getHelpVideos().isEmpty());
        assertNull(org.getDrawerOptions());
    }
}
