/*
 * Login screen that hands clicks and typed credentials to LoginPresenter and shows whatever it
 * asks for: field errors or another activity. On creation it may leave at once, since checkLogin
 * forwards a saved session to the home screen.
 */
package np.project.dairy.activity_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import np.project.dairy.R;
import np.project.dairy.activity_login.presenter.ILoginPresenter;
import np.project.dairy.activity_login.presenter.LoginPresenter;

public class LoginActivity extends AppCompatActivity implements LoginView, View.OnClickListener {

    private TextView tvRegister;
    private Button btnLogin;
    private EditText edtMobile, edtPassword;
    private ILoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        presenter = new LoginPresenter(this, this);
        initView();
        // Runs after the views are bound; if a session exists, the presenter finishes this
        // activity before the user sees the form.
        presenter.checkLogin();
    }

    private void initView() {
        tvRegister = findViewById(R.id.tvRegister);
        btnLogin = findViewById(R.id.btnLogin);
        edtMobile = findViewById(R.id.edtMobile);
        edtPassword = findViewById(R.id.edtPassword);
        setListeners();
    }

    private void setListeners() {
        tvRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    /**
     * Maps the view id the presenter reports to the inline error on that field; other ids are
     * ignored.
     */
    @Override
    public void formError(int viewID) {
        switch (viewID) {
            case R.id.edtMobile:
                edtMobile.setError("Enter 10 digit mobile number");
                break;
            case R.id.edtPassword:
                edtPassword.setError("Password must be more than 6 characters");
                break;
        }
    }

    /**
     * Overload taking a class, so the presenter can navigate without building an Intent.
     */
    @Override
    public void startActivity(Class className) {
        startActivity(new Intent(LoginActivity.this, className));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRegister:
                presenter.startRegisterActivity();
                break;
            case R.id.btnLogin:
                // Input is trimmed first, so surrounding spaces do not count toward the length
                // checks.
                presenter.loginUser(edtMobile.getText().toString().trim(), edtPassword.getText().toString().trim());
                break;
        }
    }
}
