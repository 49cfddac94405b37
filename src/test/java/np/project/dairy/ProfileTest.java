package np.project.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import np.project.dairy.activity_profile.ProfileActivity;
import np.project.dairy.networking.BaseUrl;
import np.project.dairy.shared_pref.SharedPref;

/** The profile, the password change and a new profile image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileTest.ShadowContentResolverSource.class)
public class ProfileTest {

    /**
     * Robolectric's ImageDecoder can't read the file descriptor that ImageView.setImageURI opens;
     * this decodes the Uri from its input stream instead, as Android does when there is no descriptor.
     */
    @Implements(className = "android.graphics.ImageDecoder$ContentResolverSource", isInAndroidSdk = false)
    public static class ShadowContentResolverSource {
        @RealObject
        private ImageDecoder.Source source;

        /**
         * Replaces decoder creation: the resolver and Uri are read from the source's private
         * fields by reflection, the Uri is opened as a stream, and ImageDecoder's non-public
         * static createFromStream builds the decoder with the original source and preferAnimation.
         */
        @Implementation
        protected ImageDecoder createImageDecoder(boolean preferAnimation) throws IOException {
            ContentResolver resolver = ReflectionHelpers.getField(source, "mResolver");
            Uri uri = ReflectionHelpers.getField(source, "mUri");
            return ReflectionHelpers.callStaticMethod(ImageDecoder.class, "createFromStream",
                    ClassParameter.from(InputStream.class, resolver.openInputStream(uri)), ClassParameter.from(boolean.class, true),
                    ClassParameter.from(boolean.class, preferAnimation), ClassParameter.from(ImageDecoder.Source.class, source));
        }
    }

    private String mobile;
    private SharedPref sharedPref;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Runs before each test, so every test gets its own customer; the saved full name, address and
     * mobile match what StubServer.newCustomer registered, giving the screen the same session a
     * login would.
     */
    @Before
    public void loggedInCustomer() throws Exception {
        mobile = StubServer.newMobile();
        sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.saveInt("user_id", StubServer.newCustomer(mobile, "secret1"));
        sharedPref.saveString("full_name", "Customer " + mobile);
        sharedPref.saveString("address", "Ward 4");
        sharedPref.saveString("mobile", mobile);
    }

    /**
     * findViewById's generic return type lets the view be returned as an EditText without a cast.
     */
    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Sets all three fields on every call, so each attempt replaces whatever text the previous one
     * left.
     */
    private static void changePassword(ProfileActivity activity, String old, String password, String confirm) {
        field(activity, R.id.edtOldPassword).setText(old);
        field(activity, R.id.edtNewPassword).setText(password);
        field(activity, R.id.edtConfirmPassword).setText(confirm);
        activity.findViewById(R.id.btnChangePassword).performClick();
    }

    @Test
    public void showsTheProfileAndChangesThePassword() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Customer " + mobile, ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        // The address is shown in the view with id tvEmail.
        assertEquals("Ward 4", ((TextView) activity.findViewById(R.id.tvEmail)).getText().toString());
        assertEquals(mobile, ((TextView) activity.findViewById(R.id.tvMobile)).getText().toString());

        // An empty current password is refused locally.
        changePassword(activity, "", "newpass1", "newpass1");
        assertEquals("Enter current password", field(activity, R.id.edtOldPassword).getError().toString());
        // Mismatched new and confirm passwords are refused locally, and the confirm field is
        // emptied.
        changePassword(activity, "secret1", "newpass1", "newpass2");
        assertEquals("Confirm password not matched", field(activity, R.id.edtConfirmPassword).getError().toString());
        assertEquals("", field(activity, R.id.edtConfirmPassword).getText().toString());

        // The earlier "Enter current password" error may still be set on this field; clearing it
        // makes the next waitFor pass only when the server's answer sets a new error.
        field(activity, R.id.edtOldPassword).setError(null);
        // "wrong1" passes the local checks, so the refusal has to come from the server.
        changePassword(activity, "wrong1", "newpass1", "newpass1");
        StubServer.waitFor(() -> field(activity, R.id.edtOldPassword).getError() != null);
        assertEquals("Current password wrong", field(activity, R.id.edtOldPassword).getError().toString());

        // A successful change shows a toast and empties the new-password field.
        changePassword(activity, "secret1", "newpass1", "newpass1");
        StubServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Successfully updated new password", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(activity, R.id.edtNewPassword).getText().toString());
        // Logging in directly against the server with the new password shows that the change was
        // stored, not just reported.
        JSONObject login = StubServer.call("loginUser", new JSONObject().put("mobile", mobile).put("password", "newpass1").toString());
        assertFalse(login.getBoolean("error"));
    }

    @Test
    public void aPickedImageIsCroppedUploadedAndKept() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Robolectric records the cropper start instead of running it, so the test builds
        // CropImageActivity itself from the recorded intent.
        activity.findViewById(R.id.LLProfile).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper's first step is a content picker limited to images.
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File picked = File.createTempFile("picked", ".png");
        // A 40 × 20 PNG written to a temporary file stands in for the user's pick.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picked);
        // Delivering the pick lets the cropper crop the image and finish with a result.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(cropper.isFinishing());
        // The cropper's result code and intent go back to the profile screen under the original
        // request, as the framework would deliver them when the cropper closes.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // profile_uri contains "savefile" only after the upload reply has been handled.
        StubServer.waitFor(() -> sharedPref.getString("profile_uri").contains("savefile"));

        // the server keeps the centred square that the cropper made
        BufferedImage uploaded = ImageIO.read(new URL(BaseUrl.ImgUrl + sharedPref.getString("profile_uri")));
        // The largest centred square of a 40 × 20 image is 20 × 20.
        assertEquals(20, uploaded.getWidth());
        assertEquals(20, uploaded.getHeight());

        // Leaving the screen reports the changed profile to the caller through the result intent.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("profile_changed", false));
    }
}
