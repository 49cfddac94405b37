/*
 * Drives LoginActivity under Robolectric against the shared stub server and checks where a login
 * sends the user and what it stores. Each login builds a fresh activity, types into the mobile and
 * password fields and clicks login. The test then either reads field errors at once or pumps the
 * main looper with StubServer.waitFor until the server's reply has been handled. Success shows in
 * the next activity the login screen started and in the values saved in SharedPref, and a saved
 * user_id makes the screen skip the form entirely.
 */
package np.project.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import np.project.dairy.activity_home.HomeActivity;
import np.project.dairy.activity_login.LoginActivity;
import np.project.dairy.admin_home.AdminHomeActivity;
import np.project.dairy.shared_pref.SharedPref;

/** Log in, and stay logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * StubServer.start launches the server process only on its first call in the run, so every
     * test class can call it and all of them share one server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * setup() takes the activity through create, start and resume, so the views exist and the
     * click handler is live before text is typed; the click only starts the work, and network
     * replies arrive later on the main looper.
     */
    private static LoginActivity logIn(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so two calls read two different starts;
     * with nothing recorded it gives null and this line throws.
     */
    private static String started(LoginActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void customerAndAdminLogInToTheirHomeScreens() throws Exception {
        // newMobile counts up from an atomic counter, so each call gives an unused ten-digit
        // number starting with 7, such as 7000000001.
        String mobile = StubServer.newMobile();
        StubServer.newCustomer(mobile, "secret1");
        LoginActivity customer = logIn(mobile, "secret1");
        // The login screen finishes itself only after the server reply is handled, so the test
        // waits for that before reading the started activity.
        StubServer.waitFor(customer::isFinishing);
        assertEquals(HomeActivity.class.getName(), started(customer));
        SharedPref sharedPref = new SharedPref(customer);
        // The stored values mirror what StubServer.newCustomer registered: "Customer " plus the
        // mobile as full name, and "Ward 4" as address.
        assertEquals(mobile, sharedPref.getString("mobile"));
        assertEquals("Customer " + mobile, sharedPref.getString("full_name"));
        assertEquals("Ward 4", sharedPref.getString("address"));
        assertFalse(sharedPref.getBoolean("is_admin"));
        assertTrue(sharedPref.getInt("user_id") > 1);

        // The admin account is the one the server process was started with, through its
        // admin-mobile and admin-password arguments.
        LoginActivity admin = logIn(StubServer.ADMIN_MOBILE, StubServer.ADMIN_PASSWORD);
        StubServer.waitFor(admin::isFinishing);
        assertEquals(AdminHomeActivity.class.getName(), started(admin));
        assertTrue(new SharedPref(admin).getBoolean("is_admin"));
    }

    @Test
    public void badInputGivesFieldErrorsAndAWrongPasswordTheServersMessage() throws Exception {
        // Nine digits fail the app's own length check, so the error is on the field at once
        // without waiting for the server.
        LoginActivity shortMobile = logIn("987654321", "secret1");
        assertEquals("Enter 10 digit mobile number", ((EditText) shortMobile.findViewById(R.id.edtMobile)).getError().toString());
        // Five characters fail the local password check in the same way.
        LoginActivity shortPassword = logIn("9876543210", "12345");
        assertEquals("Password must be more than 6 characters",
                ((EditText) shortPassword.findViewById(R.id.edtPassword)).getError().toString());
        // No toast means neither bad entry produced a server message.
        assertNull(ShadowToast.getLatestToast());

        // A known mobile with a wrong password passes the local checks, so only the server's
        // refusal, shown as a toast, reports it.
        LoginActivity wrong = logIn(StubServer.ADMIN_MOBILE, "wrong-password");
        StubServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the user on the login screen.
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void aSavedSessionOpensTheRightHomeScreenAtOnce() {
        // A stored user_id alone makes the screen treat the user as logged in; no server call is
        // involved, so no waitFor is needed.
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.saveInt("user_id", 7);
        LoginActivity customer = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The check happens during setup, so the activity is already finishing when build returns.
        assertTrue(customer.isFinishing());
        assertEquals(HomeActivity.class.getName(), started(customer));

        // The user_id saved above is still stored; adding is_admin switches the target screen.
        sharedPref.saveBoolean("is_admin", true);
        LoginActivity admin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(admin.isFinishing());
        Intent intent = shadowOf(admin).getNextStartedActivity();
        assertEquals(AdminHomeActivity.class.getName(), intent.getComponent().getClassName());
    }
}
