/*
 * Handles login: checkLogin skips the form when a user_id is already saved. loginUser checks the
 * field lengths, posts the credentials to the server and, on success, stores the returned profile
 * in SharedPref before opening the admin or customer home. The stored keys are the ones
 * HomePresenter reads for its header and requests. The Context must be the hosting Activity,
 * because both paths cast it to Activity to finish it.
 */
package np.project.dairy.activity_login.presenter;

import android.app.Activity;
import android.content.Context;

import np.project.dairy.R;
import np.project.dairy.activity_home.HomeActivity;
import np.project.dairy.activity_login.LoginView;
import np.project.dairy.activity_register.RegisterActivity;
import np.project.dairy.admin_home.AdminHomeActivity;
import np.project.dairy.networking.AppController;
import np.project.dairy.networking.BaseUrl;
import np.project.dairy.networking.ProgressDialog;
import np.project.dairy.networking.ResponseCallback;
import np.project.dairy.networking.VolleyPOSTRequest;
import np.project.dairy.shared_pref.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements ILoginPresenter {

    private LoginView view;
    private Context context;
    private SharedPref sharedPref;
    private ProgressDialog progressDialog;

    public LoginPresenter(LoginView view, Context context) {
        this.view = view;
        this.context = context;
        progressDialog = new ProgressDialog(context);
        sharedPref = new SharedPref(context);
    }

    @Override
    public void checkLogin() {
        // A stored user_id of 0 is treated as no session, so nothing happens and the form stays.
        int user = sharedPref.getInt("user_id");
        if (user != 0) {
            // The saved is_admin flag picks the destination. The login activity is then finished
            // so that Back does not return to it.
            if (sharedPref.getBoolean("is_admin"))
                view.startActivity(AdminHomeActivity.class);
            else view.startActivity(HomeActivity.class);
            ((Activity) context).finish();
        }
    }

    @Override
    public void startRegisterActivity() {
        view.startActivity(RegisterActivity.class);
    }

    @Override
    public void loginUser(String mobile, String password) {
        // The mobile number must be exactly 10 characters and the password at least 6. The mobile
        // is checked first, so a 9-character number with a 3-character password reports only the
        // mobile error.
        if (!mobile.isEmpty() && mobile.length() == 10) {
            if (!password.isEmpty() && password.length() >= 6) {
                try {
                    progressDialog.showProgressDialog();
                    JSONObject paramsJSON = new JSONObject();
                    paramsJSON.put("mobile", mobile);
                    paramsJSON.put("password", password);
                    new VolleyPOSTRequest().makeJsonRequest(BaseUrl.loginUser, paramsJSON.toString(1),
                            "loginUser", new ResponseCallback() {
                                @Override
                                public void onResponse(boolean isError, JSONObject response, JSONObject body, String message) {
                                    progressDialog.hideProgressDialog();
                                    if (!isError) {
                                        // Missing fields default to 0, empty or false; the
                                        // server's profile_image is saved under profile_uri.
                                        sharedPref.saveInt("user_id", response.optInt("user_id", 0));
                                        sharedPref.saveString("full_name", response.optString("full_name", ""));
                                        sharedPref.saveString("mobile", response.optString("mobile", ""));
                                        sharedPref.saveString("address", response.optString("address", ""));
                                        sharedPref.saveString("profile_uri", response.optString("profile_image", ""));
                                        sharedPref.saveBoolean("is_admin", response.optBoolean("is_admin", false));
                                        // Routing uses the response flag, the same value just
                                        // saved as is_admin.
                                        if(response.optBoolean("is_admin",false))
                                        view.startActivity(AdminHomeActivity.class);
                                        else view.startActivity(HomeActivity.class);
                                        ((Activity) context).finish();
                                    } else AppController.getInstance().ToastShort(message);
                                }

                                @Override
                                public void onError(String error) {
                                    // Unlike the server-error path, transport errors show the raw
                                    // error text.
                                    AppController.getInstance().ToastShort(error);
                                    progressDialog.hideProgressDialog();
                                }
                            });
                } catch (JSONException je) {
                    progressDialog.hideProgressDialog();
                }
            } else view.formError(R.id.edtPassword);
        } else view.formError(R.id.edtMobile);
    }
}
