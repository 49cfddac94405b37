/*
 * Loads every user for the stored admin id with one GET request and hands the result to
 * AdminHomeView. It also handles logout by wiping shared preferences before the view opens the
 * login screen. A progress dialog is shown before the request and hidden first thing in both the
 * error and the response callbacks.
 */
package np.project.dairy.admin_home.presenter;

import android.content.Context;

import java.util.ArrayList;

import np.project.dairy.admin_home.AdminHomeView;
import np.project.dairy.model.Users;
import np.project.dairy.networking.BaseUrl;
import np.project.dairy.networking.ProgressDialog;
import np.project.dairy.networking.ResponseCallback;
import np.project.dairy.networking.VolleyGETRequest;
import np.project.dairy.shared_pref.SharedPref;

import org.json.JSONObject;

public class AdminHomePresenter implements IAdminHomePresenter {
    private SharedPref sharedPref;
    private AdminHomeView view;
    private ProgressDialog progressDialog;
    private Context context;

    public AdminHomePresenter(AdminHomeView view, Context context) {
        this.view = view;
        this.context = context;
        // Both helpers are built from the Context given by the activity, so they live only as long
        // as that screen.
        sharedPref = new SharedPref(context);
        progressDialog = new ProgressDialog(context);
    }

    @Override
    public void setUserRV() {
        progressDialog.showProgressDialog();
        // The URL is BaseUrl.getAllUsers with the stored "user_id" appended as text; for example,
        // an id of 7 adds "7" to the end. "getAllUsers" is the string handed to the request helper
        // alongside it.
        new VolleyGETRequest().makeJsonRequest(BaseUrl.getAllUsers + sharedPref.getInt("user_id"), "getAllUsers", new ResponseCallback() {
            @Override
            public void onError(String errorMsg) {
                // A network failure and an error flag in the response both end the same way, with
                // noDataFound.
                progressDialog.hideProgressDialog();
                view.noDataFound();
            }

            @Override
            public void onResponse(boolean error, JSONObject response, JSONObject body, String message) {
                progressDialog.hideProgressDialog();
                if (error) {
                    view.noDataFound();
                } else {
                    // The whole body is handed to Users as a JSON string, and both the list and
                    // tomorrow's total are read back from that one object.
                    Users users = new Users(body.toString());
                    ArrayList<Users> usersArrayList = users.GetArrayList();
                    // If the body has no "today" field, the literal "Today" is shown instead. This
                    // is set even when the list turns out empty.
                    view.setTodayDate(body.optString("today", "Today"));
                    // An empty list leaves the list and tomorrow total untouched, and noDataFound
                    // is not called either.
                    if (usersArrayList.size() > 0) {
                        view.setUserRV(usersArrayList);
                        view.setTomorrowTotalLitre(users.getTomorrow_total_litre());
                    }
                }
            }
        });
    }

    @Override
    public void startLoginActivity() {
        // Preferences are cleared before navigation, so the stored "user_id" is gone by the time
        // the login screen starts.
        sharedPref.clearSharedPref();
        view.startLoginActivity();
    }
}
