/*
 * Drives signup as a chain of asynchronous POST calls. The five-argument registerUser validates
 * the form and stores the values in fields. It then calls checkUniqueUser, whose success calls
 * sendOTP, which opens the OTP dialog. verifyOTP records the entered code and calls the
 * no-argument registerUser to submit everything. sendOTP and the no-argument registerUser read the
 * stored fields, so they depend on the validating call having run first. On successful signup the
 * OTP dialog is hidden and the hosting Activity is finished.
 */
package np.project.dairy.activity_register.presenter;

import android.app.Activity;
import android.content.Context;

import np.project.dairy.R;
import np.project.dairy.activity_register.RegisterView;
import np.project.dairy.dialog_box.OTPDialog;
import np.project.dairy.networking.AppController;
import np.project.dairy.networking.BaseUrl;
import np.project.dairy.networking.ProgressDialog;
import np.project.dairy.networking.ResponseCallback;
import np.project.dairy.networking.VolleyPOSTRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter implements IRegisterPresenter {

    private RegisterView view;
    private Context context;
    private ProgressDialog progressDialog;
    private OTPDialog otpDialog;
    /**
     * Holds the last code passed to verifyOTP; it stays null until then.
     */
    private String OTP;

    /**
     * Filled only after every validation check passes; confirm_password is stored but never sent.
     */
    String name;
    String mobile;
    String address;
    String password;
    String confirm_password;


    public RegisterPresenter(RegisterView view, Context context) {
        this.view = view;
        this.context = context;
        this.progressDialog = new ProgressDialog(context);
        this.otpDialog = new OTPDialog(context);
        // The dialog's view is handed over at construction, so the screen has it before sendOTP
        // calls showOTPDialog.
        this.view.setOTPDialogView(otpDialog.getView());
    }


    @Override
    public void showOTPDialog() {
        otpDialog.showDialog();
    }

    @Override
    public void hideOTPDialog() {
        otpDialog.hideDialog();
    }

    @Override
    public void checkUniqueUser(final String mobile) {
        try {
            progressDialog.showProgressDialog();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);

            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.checkUniqueUser, jsonObject.toString(1), "postCheckUniqueUser", new ResponseCallback() {
                @Override
                public void onError(String message) {
                    progressDialog.hideProgressDialog();
                    AppController.getInstance().ToastShort(message);
                }

                @Override
                public void onResponse(boolean error, JSONObject response, JSONObject body, String message) {
                    progressDialog.hideProgressDialog();

                    // If the error flag is set, the transport message is shown. A body without
                    // "error" is ignored. When "error" is true, the server's msg is shown. When it
                    // is false and unique_user is true, the flow moves to sendOTP; if unique_user
                    // is false or missing, nothing is shown and the flow stops.
                    if (error) {
                        AppController.getInstance().ToastShort(message);
                    } else {
                        try {
                            if (body.has("error")) {
                                if (body.getBoolean("error")) {
                                    AppController.getInstance().ToastShort(body.getString("msg"));
                                } else {
                                    if (body.has("unique_user") && body.getBoolean("unique_user")) {
                                        sendOTP();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.hideProgressDialog();
                        }
                    }
                }
            });
        } catch (JSONException ex) {
        }
    }


    @Override
    public void verifyOTP(String otp) {
        // The server checks the code it sent with the signup.
        OTP = otp;
        registerUser();
    }

    @Override
    public void sendOTP() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Uses the mobile field stored by the validating registerUser call.
            jsonObject.put("mobile", mobile);


            progressDialog.showProgressDialog();
            // This response uses a different shape: a boolean "return" and a "message" text
            // instead of "error" and "msg".
            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.sendOtp, jsonObject.toString(1), "SMSGATEWAY", new ResponseCallback() {
                @Override
                public void onError(String message) {
                    AppController.getInstance().ToastShort(message);
                    progressDialog.hideProgressDialog();
                }

                @Override
                public void onResponse(boolean error, JSONObject response, JSONObject body, String message) {
                    progressDialog.hideProgressDialog();

                    try {
                        if (body.has("return")) {
                            if (body.getBoolean("return")) {
                                AppController.getInstance().ToastLong("OTP successfully sent by FSTSMS service.");
                                showOTPDialog();
                            } else {
                                AppController.getInstance().ToastLong(body.getString("message"));
                            }
                        } else {
                            // A missing "return" key and a parse failure both end in the same
                            // generic toast.
                            AppController.getInstance().ToastShort("Something went wrong. Please try again later.");
                        }
                    } catch (JSONException ex) {
                        AppController.getInstance().ToastShort("Something went wrong. Please try again later.");
                    }
                }
            });
        } catch (Exception ex) {
            // This catch also covers JSON building, which runs before the dialog is shown.
            progressDialog.hideProgressDialog();
        }
    }

    @Override
    public void registerUser(String full_name, String mobile, String address, String password, String confirm_pass) {
        //validate data
        if (full_name.isEmpty()) {
            view.formError(R.id.edtName);
            return;
        }
        if (mobile.isEmpty() || mobile.length() != 10) {
            view.formError(R.id.edtMobile);
            return;
        }
        if (address.isEmpty()) {
            view.formError(R.id.edtAddress);
            return;
        }
        if (password.isEmpty() || password.length() < 6) {
            view.formError(R.id.edtPassword);
            return;
        }

        if (confirm_pass.isEmpty() || !password.equals(confirm_pass)) {
            view.formError(R.id.edtConfirmPassword);
            return;
        }

        // Values are stored only after all checks pass, so later steps always see a validated set.
        this.name = full_name;
        this.address = address;
        this.mobile = mobile;
        this.password = password;
        this.confirm_password = confirm_pass;

        checkUniqueUser(this.mobile);
    }

    @Override
    public void registerUser() {
        try {
            progressDialog.showProgressDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("full_name", name);
            jsonObject.put("mobile", mobile);
            jsonObject.put("address", address);
            jsonObject.put("password", password);
            // org.json drops a key whose value is null, so if this runs before verifyOTP the body
            // has no "otp".
            jsonObject.put("otp", OTP);

            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.signUpUser, jsonObject.toString(1), "signUpUser", new ResponseCallback() {
                @Override
                public void onError(String message) {
                    progressDialog.hideProgressDialog();
                    AppController.getInstance().ToastShort(message);
                }

                @Override
                public void onResponse(boolean error, JSONObject response, JSONObject body, String message) {
                    progressDialog.hideProgressDialog();

                    // On any failure the OTP dialog stays open. Only a body with "error" false
                    // hides it and closes the screen.
                    if (error) {
                        AppController.getInstance().ToastShort(message);
                    } else {
                        try {
                            if (body.has("error")) {
                                if (body.getBoolean("error")) {
                                    AppController.getInstance().ToastLong(body.getString("msg"));
                                } else {
                                    //success registered
                                    hideOTPDialog();
                                    AppController.getInstance().ToastLong("Successfully register new user");
                                    ((Activity) context).finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException ex) {
            // The dialog was shown before the body was built, so it is hidden if building fails.
            progressDialog.hideProgressDialog();
        }
    }
}
