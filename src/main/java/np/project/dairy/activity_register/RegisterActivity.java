/*
 * Collects the registration fields and passes them, trimmed, to the presenter, which reports bad
 * fields back through formError by view id. The presenter also hands over its OTP dialog through
 * setOTPDialogView, where the Verify button is wired to send the typed code to verifyOTP. Beyond
 * its views and the presenter, the activity keeps no state of its own.
 */
package np.project.dairy.activity_register;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import np.project.dairy.R;
import np.project.dairy.activity_register.presenter.IRegisterPresenter;
import np.project.dairy.activity_register.presenter.RegisterPresenter;

/**
 * Registration screen. The presenter checks the fields and the mobile, sends a code by SMS and
 * signs the user up once the code entered in the OTP dialog matches.
 */
public class RegisterActivity extends AppCompatActivity implements RegisterView, View.OnClickListener {

    private EditText edtName, edtMobile, edtAddress, edtPassword, edtConfirmPassword;
    private Button btnRegister;
    private IRegisterPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        edtName = findViewById(R.id.edtName);
        edtMobile = findViewById(R.id.edtMobile);
        edtAddress = findViewById(R.id.edtAddress);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);
        // Created last, after the fields are bound, because its constructor already calls back
        // into setOTPDialogView.
        presenter = new RegisterPresenter(this, this);
    }

    @Override
    public void onClick(View view) {
        // The register button is the only view given this listener, so any click sends all five
        // fields. Surrounding spaces are dropped, so a name typed as spaces alone arrives empty.
        presenter.registerUser(edtName.getText().toString().trim(), edtMobile.getText().toString().trim(),
                edtAddress.getText().toString().trim(), edtPassword.getText().toString().trim(),
                edtConfirmPassword.getText().toString().trim());
    }

    @Override
    public void formError(int id) {
        // The id names the field to flag. An id with no matching case is ignored, and each call
        // sets one message without clearing earlier ones.
        switch (id) {
            case R.id.edtName:
                edtName.setError("Enter full name");
                break;
            case R.id.edtMobile:
                edtMobile.setError("Enter 10 digit mobile number");
                break;
            case R.id.edtAddress:
                edtAddress.setError("Enter address");
                break;
            case R.id.edtPassword:
                edtPassword.setError("Password must be more than 6 characters");
                break;
            case R.id.edtConfirmPassword:
                edtConfirmPassword.setError("Confirm password not matched");
                break;
        }
    }

    /**
     * Called from the presenter's constructor, so the click reads the presenter field only later.
     */
    @Override
    public void setOTPDialogView(Dialog view) {
        // Declared final because the anonymous listener below captures it.
        final EditText edtOTP = view.findViewById(R.id.edtOTP);
        view.findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.verifyOTP(edtOTP.getText().toString().trim());
            }
        });
    }
}
