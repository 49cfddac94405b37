/*
 * Connects the profile screen to locally stored user data and to two POST endpoints. setProfile
 * reads name, address, mobile and image path from SharedPref and hands them to the view.
 * saveProfileImage uploads a base64 image with the user id and the previously stored path, and on
 * success stores the path the server returns. resetPassword checks its three fields locally before
 * posting the current and new password. Results arrive later through ResponseCallback, so the view
 * and stored path are updated from those callbacks, not when the methods return.
 */
package np.project.dairy.activity_profile.presenter;

import android.content.Context;

import np.project.dairy.activity_profile.ProfileView;
import np.project.dairy.networking.BaseUrl;
import np.project.dairy.networking.ProgressDialog;
import np.project.dairy.networking.ResponseCallback;
import np.project.dairy.networking.VolleyPOSTRequest;
import np.project.dairy.shared_pref.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePresenter implements ImplProfile {

    private final String TAG = ProfilePresenter.class.getSimpleName();
    private ProfileView view;
    private Context context;
    private ProgressDialog progressDialog;
    SharedPref sharedPref;

    /**
     * Both helpers are built once from the given context, so every call on this presenter reuses
     * one SharedPref and one ProgressDialog.
     */
    public ProfilePresenter(ProfileView view, Context context) {
        this.view = view;
        this.context = context;
        this.sharedPref = new SharedPref(context);
        this.progressDialog = new ProgressDialog(context);
    }

    @Override
    public void setProfile() {
        // Values go to the view in the order name, address, mobile, image path, exactly as
        // getString returns them.
        view.setProfile(sharedPref.getString(sharedPref.full_name), sharedPref.getString(sharedPref.address),
                sharedPref.getString(sharedPref.mobile), sharedPref.getString(sharedPref.profile_uri));
    }

    @Override
    public void saveProfileImage(String image) {

        try {
            progressDialog.showProgressDialog();
            String previous_path = "";
            // The stored path is sent as old_profile_image only when it is non-empty and does not
            // contain the text "defined"; for example a stored "" or any value containing
            // "defined" is sent as "", while any other value is sent unchanged.
            if (!sharedPref.getString(sharedPref.profile_uri).isEmpty() && !sharedPref.getString(sharedPref.profile_uri).contains("defined")) {
                previous_path = sharedPref.getString(sharedPref.profile_uri);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", sharedPref.getInt(sharedPref.user_id));
            jsonObject.put("base64", image);
            jsonObject.put("old_profile_image", previous_path);
            // toString(1) indents the JSON by one space per level; "updateProfileImage" is the tag
            // passed with the request.
            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.updateProfileImage, jsonObject.toString(1), "updateProfileImage", new ResponseCallback() {
                @Override
                public void onError(String message) {
                    // On a transport error the dialog is hidden and no message reaches the user.
                    progressDialog.hideProgressDialog();
                }

                @Override
                public void onResponse(boolean error, JSONObject response, JSONObject body, String message) {
                    progressDialog.hideProgressDialog();

                    try {
                        // A body without an "error" key is ignored. When "error" is true, only a
                        // msg containing "0 row affected" produces a toast. When it is false, the
                        // returned "path" replaces profile_uri, so the next setProfile and the
                        // next upload's old_profile_image use it.
                        if (body.has("error")) {
                            if (body.getBoolean("error")) {
                                String msg = body.getString("msg");
                                if (msg.contains("0 row affected"))
                                    view.toast("Something went wrong. Please try again later");
                            } else {
                                //successfully
                                sharedPref.saveString(sharedPref.profile_uri, body.getString("path"));
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        // The dialog was already hidden at the top of onResponse; this repeats the
                        // call on the parse-failure path.
                        progressDialog.hideProgressDialog();
                    }
                }
            });
        } catch (JSONException ex) {
        }
    }

    @Override
    public void resetPassword(String oldpass, String newpass, String confirmpass) {
        // Checks run in order: old, new, confirm, then equality. The first failure sends one key
        // to formError and stops, so no request goes out; for example old "a", new "x", confirm
        // "y" gives "mismatch".
        if (oldpass.isEmpty()) {
            view.formError("oldPass");
            return;
        }
        if (newpass.isEmpty()) {
            view.formError("newPass");
            return;
        }
        if (confirmpass.isEmpty()) {
            view.formError("confirmPass");
            return;
        }
        if (!confirmpass.equals(newpass)) {
            view.formError("mismatch");
            return;
        }
        try {
            progressDialog.showProgressDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", sharedPref.getInt(sharedPref.user_id));
            // The confirmation is only compared locally and is not part of the request body.
            jsonObject.put("current_password", oldpass);
            jsonObject.put("new_password", newpass);
            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.resetPassword, jsonObject.toString(1), "resetPassword", new ResponseCallback() {
                @Override
                public void onError(String message) {
                    progressDialog.hideProgressDialog();
                }

                @Override
                public void onResponse(boolean error, JSONObject response, JSONObject body, String message) {
                    progressDialog.hideProgressDialog();

                    try {
                        if (body.has("error")) {
                            if (body.getBoolean("error")) {
                                String msg = body.getString("msg");
                                // Only an error msg containing "not matched" is reported, as
                                // "oldPassWrong"; any other server error is dropped.
                                if (msg.contains("not matched")) {
                                    view.formError("oldPassWrong");
                                }
                            } else {
                                //successfully
                                view.toast("Successfully updated new password");
                                // Success is also signalled through formError, with the key
                                // "updatePassword", after the toast.
                                view.formError("updatePassword");
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        progressDialog.hideProgressDialog();
                    }
                }
            });

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
