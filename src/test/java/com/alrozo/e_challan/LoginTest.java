/*
 * Drives the login screen through Robolectric by typing into its fields and clicking its buttons,
 * then checks the screen it starts, the dialog it shows and the login rows stored in the app's
 * database. Each test gets a fresh server from TestSupport and a freshly built act_login. Stored
 * rows are read back through a LoginDAO built on the app's own database helper, so the test sees
 * exactly what the screen wrote. The logout test chains both screens: it logs in, follows into the
 * search screen, and fires that screen's logout drawer item.
 */
package com.alrozo.e_challan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.ActivityPkg.Login.act_login;
import com.alrozo.e_challan.ActivityPkg.VehicleSearch.search_vehicle_activity;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Jobs 2 and 13: login, the public search from the login screen, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The screen under test, rebuilt by setUp before every test.
     */
    private act_login login;
    private LoginDAO loginDAO;

    @Before
    public void setUp() throws Exception {
        // Runs before the screen is built, so anything the screen does while starting already
        // meets this test's server.
        TestSupport.server();
        login = Robolectric.buildActivity(act_login.class).setup().get();
        loginDAO = new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
    }

    /**
     * Uses the screen's own fields and button, so each test goes through the same checks and
     * request a user's click would.
     */
    private void logInAs(String user, String password) {
        login.edtUserName.setText(user);
        login.edtPassword.setText(password);
        login.btnLogin.performClick();
    }

    @Test
    public void loginStoresTheReplyAndOpensOfficerSearch() throws Exception {
        logInAs("officer1", "secret1");
        search_vehicle_activity search = TestSupport.next(login, search_vehicle_activity.class);

        // "with_token" is the officer mode; the public search below opens with "with_out_token"
        // instead.
        assertEquals("with_token", search.check_login_status);
        List<LoginResponse> stored = loginDAO.getAll();
        assertEquals(1, stored.size());
        assertEquals("officer1", stored.get(0).username);
        assertEquals("9825000001", stored.get(0).mobile_no);
        // Equal tokens show the search screen was handed the same login reply that was saved.
        assertEquals(stored.get(0).token, search.loginData.token);
    }

    @Test
    public void wrongPasswordIsRefusedAndStays() throws Exception {
        logInAs("officer1", "wrong");
        assertEquals("Login failed: wrong user name or password.", TestSupport.dialogMessage());
        assertFalse(login.isFinishing());
        // No started activity means the refusal navigated nowhere.
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login must leave no row behind.
        assertTrue(loginDAO.getAll().isEmpty());
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() throws Exception {
        logInAs("", "");
        // Idles the main looper so anything the click posted has run before the errors are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter User Name", login.edtUserName.getError().toString());
        assertEquals("Enter Password", login.edtPassword.getError().toString());
        // Empty input is answered by field errors alone: no dialog appears, unlike the
        // wrong-password case.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void publicSearchOpensWithoutToken() throws Exception {
        login.btnSearchWithoutLogin.performClick();
        search_vehicle_activity search = TestSupport.next(login, search_vehicle_activity.class);
        assertEquals("with_out_token", search.check_login_status);
        // Opening the public search finishes the login screen, while a failed login keeps it open.
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutDeletesTheLoginAndReturnsToLogin() throws Exception {
        logInAs("officer1", "secret1");
        search_vehicle_activity search = TestSupport.next(login, search_vehicle_activity.class);

        NavigationView drawer = search.findViewById(R.id.nav_view);
        // Fires the drawer item by its id without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);

        // Logout must lead back to login, finish the search screen and leave no stored login.
        TestSupport.next(search, act_login.class);
        assertTrue(search.isFinishing());
        assertTrue(loginDAO.getAll().isEmpty());
    }
}
