/*
 * Fetches the user's orders for one month and year and hands them to MyOrdersView. Each call shows
 * a progress dialog, posts user_id from shared preferences together with month and year as JSON,
 * and every outcome hides the dialog again. A reply is parsed into orders and routed to
 * updateAdapterList or setMyOrdersRV according to isDataChanged. A network error or a failure to
 * build the request ends in noDataFound.
 */
package np.project.dairy.activity_my_orders.presenter;

import android.content.Context;

import java.util.ArrayList;

import np.project.dairy.activity_my_orders.MyOrdersView;
import np.project.dairy.model.Order;
import np.project.dairy.networking.AppController;
import np.project.dairy.networking.BaseUrl;
import np.project.dairy.networking.ProgressDialog;
import np.project.dairy.networking.ResponseCallback;
import np.project.dairy.networking.VolleyPOSTRequest;
import np.project.dairy.shared_pref.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersPresenter implements IMyOrdersPresenter {

    private Context context;
    private MyOrdersView view;
    private ProgressDialog progressDialog;
    private SharedPref sharedPref;

    public MyOrdersPresenter(MyOrdersView view, Context context) {
        this.view = view;
        this.context = context;
        progressDialog = new ProgressDialog(context);
        sharedPref = new SharedPref(context);
    }

    @Override
    public void setMyOrdersRV(String month, String year, final boolean isDataChanged) {
        try {
            progressDialog.showProgressDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", sharedPref.getInt("user_id"));
            jsonObject.put("month", month);
            jsonObject.put("year", year);
            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.getUserOrders, jsonObject.toString(1), "getUserOrders", new ResponseCallback() {
                @Override
                public void onError(String message) {
                    progressDialog.hideProgressDialog();
                    view.noDataFound();
                }

                @Override
                public void onResponse(boolean failed, JSONObject response, JSONObject body, String msg) {
                    progressDialog.hideProgressDialog();
                    // The parsed list reaches the view before failed is checked, so on a failed
                    // reply the list is built first and then emptied by noDataFound.
                    ArrayList<Order> orderArrayList = new Order(body.toString()).GetArrayList();
                    if (isDataChanged)
                        view.updateAdapterList(orderArrayList);
                    else
                        view.setMyOrdersRV(orderArrayList);

                    if (failed) {
                        AppController.getInstance().ToastShort(msg);
                        view.noDataFound();
                    }
                    // Runs on success and failure alike and overwrites the zeros noDataFound set;
                    // a missing key gives 0 through optDouble or optInt.
                    view.setTotal(body.optDouble("totalLtr", 0), body.optInt("toatlCost", 0));
                }
            });
        } catch (JSONException e) {
            // Only building the JSON can throw here, so no request has gone out; the dialog shown
            // above is hidden.
            progressDialog.hideProgressDialog();
            view.noDataFound();
        }
    }
}
