package np.project.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import np.project.dairy.activity_register.RegisterActivity;

/** Register with the code sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Fills every form field with valid values that differ only in the mobile, with matching
     * passwords, and clicks register.
     */
    private static RegisterActivity register(String mobile) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtName)).setText("Sita Rai");
        ((EditText) activity.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edtAddress)).setText("Ward 9");
        ((EditText) activity.findViewById(R.id.edtPassword)).setText("milk123");
        ((EditText) activity.findViewById(R.id.edtConfirmPassword)).setText("milk123");
        activity.findViewById(R.id.btnRegister).performClick();
        return activity;
    }

    /**
     * Types the code into the dialog and clicks verify; the outcome arrives later through the main
     * looper.
     */
    private static void verify(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.edtOTP)).setText(code);
        dialog.findViewById(R.id.btnVerify).performClick();
    }

    @Test
    public void aNewCustomerSignsUpWithTheCodeFromTheSms() throws Exception {
        String mobile = StubServer.newMobile();
        RegisterActivity activity = register(mobile);
        // The dialog appears only after the server has answered, and its code field must exist
        // before anything can be typed into it.
        StubServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtOTP) != null);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        // Read from the server log after the dialog shows, so the code for this mobile has already
        // been logged.
        String code = StubServer.otpFor(mobile);

        // Chooses a code that always differs from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        verify(otpDialog, code.equals("0000") ? "1111" : "0000");
        // Waiting for this exact toast text, not just any toast, skips toasts left over from
        // earlier.
        StubServer.waitFor(() -> "OTP not matched".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(otpDialog.isShowing());
        // the server, not the app, refuses the signup
        assertTrue(StubServer.call("checkUniqueUser", new JSONObject().put("mobile", mobile).toString()).optBoolean("unique_user"));

        // The same dialog takes the second attempt.
        verify(otpDialog, code);
        StubServer.waitFor(activity::isFinishing);
        // The form's password now logs in, and the stored full name is the one typed into the
        // form.
        JSONObject login = StubServer.call("loginUser", new JSONObject().put("mobile", mobile).put("password", "milk123").toString());
        assertFalse(login.getBoolean("error"));
        assertEquals("Sita Rai", login.getJSONObject("response").getString("full_name"));
    }

    @Test
    public void aRegisteredOrShortMobileIsRefused() throws Exception {
        // Five digits fail the local length check, so the field error is set at once and no toast
        // appears.
        RegisterActivity shortMobile = register("98765");
        assertEquals("Enter 10 digit mobile number", ((EditText) shortMobile.findViewById(R.id.edtMobile)).getError().toString());
        assertNull(ShadowToast.getLatestToast());

        // The admin mobile is already registered, and the refusal arrives as a toast.
        register(StubServer.ADMIN_MOBILE);
        StubServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast());
        // No SMS line for this mobile exists in the log, so no code was sent for it.
        assertNull(StubServer.otpFor(StubServer.ADMIN_MOBILE));
    }
}
