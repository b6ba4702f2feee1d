/*
 * Checks the app's start chain: the licence screen's request, check, change and demo buttons, then
 * login by typing, by a remembered login and by a badge scan, the about box and logout. Tests
 * start activities directly or through login helpers. They verify screen text, the stored
 * SecurePreferences keys or the back end's call log, which count filters by request path. A null
 * from peekStarted means the screen started no further activity.
 */
package lt.pelvenor.pickersim;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import lt.pelvenor.pickersim.activities.LicenseActivity;
import lt.pelvenor.pickersim.activities.LoginActivity;
import lt.pelvenor.pickersim.activities.MainActivity;
import lt.pelvenor.pickersim.utils.SecurePreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start chain: licence, login, about, logout and the main menu, against the stand-ins. */
public class StartChainTest extends AppTestBase {

    @Test
    public void licenceRequestIsRefusedAndStaysPending() {
        start(LicenseActivity.class);
        type(R.id.txt_license_username, "client-1");
        type(R.id.txt_license_password, "secret");
        click(R.id.btn_license_request);
        // The request is answered as not issued, so the form stays on the licence screen with the
        // pending message.
        waitForText("Your licence request has not been issued yet.");

        click(R.id.btn_license_check);
        waitForAnswer();
        // Checking sends a second request, and the status is still pending with no issued status
        // stored.
        assertEquals(2, licence.requests.get());
        assertTrue(shows("Your licence request has not been issued yet."));
        assertFalse(new SecurePreferences(current).contains("license_issued_status"));

        click(R.id.btn_license_change);
        // Change returns to an empty form, recognised by its username placeholder.
        waitForText("[Username]");

        type(R.id.txt_license_username, "client-1");
        type(R.id.txt_license_password, "secret");
        click(R.id.btn_demo_license);
        waitForText("Your licence request has not been issued yet.");
        // The demo request shows the same pending message but stores license_type as true.
        assertTrue(new SecurePreferences(current).getBoolean("license_type", false));
    }

    @Test
    public void typedLoginOpensTheMainMenuWithTheUsersNameAndCategoryCounts() {
        MainActivity main = login("jonas", "jonas1");
        assertEquals("Jonas Petraitis", main.getSupportActionBar().getTitle().toString().trim());
        String menu = screen();
        assertTrue(menu, menu.contains("Jonas") && menu.contains("Petraitis"));
        // The screen dump puts a category title and its count on consecutive lines, and the count
        // must equal the size of the back end's PurchaseTasks list.
        assertTrue(menu, menu.contains(current.getString(R.string.cat_purchase_tasks) + "\n" + backEnd.list("PurchaseTasks").size()));
    }

    @Test
    public void wrongPasswordShowsTheAuthorisationErrorAndStays() {
        submitLogin("jonas", "wrong", false);
        waitForText(current.getString(R.string.msg_auth_error));
        assertNull(peekStarted());
    }

    @Test
    public void rememberedLoginGoesStraightToTheMainMenu() {
        submitLogin("jonas", "jonas1", true);
        follow(MainActivity.class);
        // Auth calls are counted after the first login, so the remembered start can be shown to
        // add none.
        int auths = count("/Core/dgsAuth.svc/auth");

        start(LoginActivity.class);
        follow(MainActivity.class);
        assertEquals(auths, count("/Core/dgsAuth.svc/auth"));
    }

    @Test
    public void badgeScanLogsIn() {
        // These tests start LoginActivity themselves, after seeding the licence.
        seedLicence();
        start(LoginActivity.class);
        scan("ona#dgbsep#ona2");
        MainActivity main = follow(MainActivity.class);
        assertEquals("Ona Kazlauskiene", main.getSupportActionBar().getTitle().toString().trim());
    }

    @Test
    public void aboutShowsAppVersionAndLicenceHolder() {
        seedLicence();
        start(LoginActivity.class);
        menu(R.id.action_about);
        String about = screen();
        // The about text must hold the app name, the version name with its code in brackets, and
        // the licence holder.
        assertTrue(about, about.contains("PickerSim") && about.contains("1.0.0.6 (1006)") && about.contains("UAB Sandelis"));
    }

    @Test
    public void logoutReturnsToTheLoginFormAndForgetsTheLogin() {
        submitLogin("jonas", "jonas1", true);
        MainActivity main = follow(MainActivity.class);
        waitForText(main.getString(R.string.cat_purchase_tasks));

        // Logout is driven by calling the navigation handler directly with a fake nav_logout menu
        // item.
        main.onNavigationItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_logout));
        follow(LoginActivity.class);
        assertTrue(shows("[Username]"));
        // Logout removes login_set, and the login screen starts nothing further.
        assertFalse(new SecurePreferences(RuntimeEnvironment.getApplication()).contains("login_set"));
        assertNull(peekStarted());
    }

    /**
     * Counts the exact matches of path among the back end's recorded calls.
     */
    private int count(String path) {
        return (int) backEnd.calls().stream().filter(path::equals).count();
    }
}
