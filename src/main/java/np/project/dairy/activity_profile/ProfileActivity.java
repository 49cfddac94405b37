/*
 * Shows the user's profile and lets them replace the photo and change the password, with
 * ProfilePresenter doing the loading and saving. The presenter fills the screen through the
 * ProfileView methods: setProfile for the fields and photo, formError for password field errors,
 * and toast for messages. Tapping LLProfile opens a cropper; a cropped image is previewed,
 * compressed, Base64-encoded and passed to saveProfileImage. Leaving by back or by the home button
 * returns RESULT_OK with a profile_changed flag.
 */
package np.project.dairy.activity_profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import np.project.dairy.R;
import np.project.dairy.activity_profile.presenter.ImplProfile;
import np.project.dairy.activity_profile.presenter.ProfilePresenter;
import np.project.dairy.networking.BaseUrl;

public class ProfileActivity extends AppCompatActivity implements ProfileView, View.OnClickListener {

    TextView tvUserName, tvEmail, tvMobile;
    CircularImageView imgProfile;
    EditText edtOldPassword, edtNewPassword, edtConfirmPassword;

    private ImplProfile presenter;
    /**
     * Becomes true once a crop succeeds and is returned to the caller as the profile_changed
     * extra.
     */
    private boolean profileDataChanged = false;
    LinearLayout LLProfile;
    Button btnChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        presenter = new ProfilePresenter(this, this);

        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        LLProfile = findViewById(R.id.LLProfile);
        imgProfile = findViewById(R.id.imgProfile);
        LLProfile.setOnClickListener(this);

        tvUserName = findViewById(R.id.tvUserName);
        // The view's tag is cast to a KeyListener; a null tag removes the key listener, so the
        // field takes no typing.
        tvUserName.setKeyListener((KeyListener) tvUserName.getTag());

        tvEmail = findViewById(R.id.tvEmail);
        tvEmail.setKeyListener((KeyListener) tvEmail.getTag());

        tvMobile = findViewById(R.id.tvMobile);
        tvMobile.setKeyListener((KeyListener) tvMobile.getTag());

        presenter.setProfile();

        btnChangePassword = findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(this);

    }

    @Override
    public void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setProfile(String userName, String address, String mobile, String profileImage) {
        tvUserName.setText(userName);
        // The address value goes into the tvEmail view.
        tvEmail.setText(address);
        tvMobile.setText(mobile);
        try {
            // Only image paths containing "savefile" are loaded from BaseUrl.ImgUrl; any other
            // value shows the milk drawable. A null profileImage throws here and is caught,
            // leaving the image as it was.
            if (profileImage.contains("savefile")) {
                // The milk drawable shows while Picasso loads, and fit with centerCrop scales the
                // picture to fill the view's size.
                Picasso.get().load(BaseUrl.ImgUrl + profileImage).placeholder(getResources().getDrawable(R.drawable.milk)).centerCrop().fit().into(imgProfile);
            } else {
                imgProfile.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.milk));
            }
        } catch (Exception e) {
        }
    }

    private String encodeImage(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG quality 30 of 100 keeps the upload small; Base64.DEFAULT output includes line
        // breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
        byte[] imageByteArray = outputStream.toByteArray();
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    @Override
    public void formError(String error) {
        // Unknown keys do nothing; "mismatch" also empties the confirm field, and "updatePassword"
        // sets no error but empties all three fields.
        switch (error) {
            case "oldPass":
                edtOldPassword.setError("Enter current password");
                break;
            case "newPass":
                edtNewPassword.setError("Enter new password");
                break;
            case "confirmPass":
                edtConfirmPassword.setError("Enter confirm password");
                break;
            case "mismatch":
                edtConfirmPassword.setError("Confirm password not matched");
                edtConfirmPassword.setText("");
                break;
            case "oldPassWrong":
                edtOldPassword.setError("Current password wrong");
                break;
            case "updatePassword":
                edtOldPassword.setText("");
                edtNewPassword.setText("");
                edtConfirmPassword.setText("");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LLProfile:
                //start picker to get image for cropping and then use the image in cropping activity
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setFixAspectRatio(true)
                        .setActivityTitle("Profile Image")
                        .start(this);
                break;

            case R.id.btnChangePassword:
                // Each field is trimmed before being sent, so leading or trailing spaces never
                // reach the presenter.
                presenter.resetPassword(edtOldPassword.getText().toString().trim(), edtNewPassword.getText().toString().trim(), edtConfirmPassword.getText().toString().trim());
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                imgProfile.setImageURI(resultUri);
                // Set before decoding, so the flag reports a change even if the upload below never
                // happens.
                profileDataChanged = true;
                // try-with-resources closes the stream; a failure to open, decode or encode is
                // swallowed, e.g. a null bitmap from undecodable data fails inside encodeImage, so
                // the preview stays but nothing is saved.
                try (InputStream inputStream = getContentResolver().openInputStream(resultUri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    presenter.saveProfileImage(encodeImage(bitmap));
                } catch (Exception e) {
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections count as handled; home behaves like
        // back.
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("profile_changed", profileDataChanged);
        // setResult must come before super.onBackPressed finishes the activity, or the caller
        // would not receive the flag.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
