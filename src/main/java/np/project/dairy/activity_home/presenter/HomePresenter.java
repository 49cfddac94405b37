/*
 * Drives the home screen for a logged-in customer: it fills the navigation header from values
 * saved in SharedPref at login, routes drawer selections, loads dashboard counts and the today and
 * tomorrow orders from the server, and posts order edits back. setDashboardData caches the parsed
 * orders in orderToday and orderTomorrow. updateOrder later writes the server-confirmed total and
 * status into those same cached objects and hands them back to HomeView, so a dashboard load has
 * to happen before an update for that day. Each network call shows the progress dialog first and
 * hides it in every callback path.
 */
package np.project.dairy.activity_home.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import np.project.dairy.R;
import np.project.dairy.activity_home.HomeView;
import np.project.dairy.activity_my_orders.MyOrdersActivity;
import np.project.dairy.model.Order;
import np.project.dairy.networking.AppController;
import np.project.dairy.networking.BaseUrl;
import np.project.dairy.networking.ProgressDialog;
import np.project.dairy.networking.ResponseCallback;
import np.project.dairy.networking.VolleyGETRequest;
import np.project.dairy.networking.VolleyPOSTRequest;
import np.project.dairy.shared_pref.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter implements IHomePresenter {

    private HomeView view;
    private SharedPref sharedPref;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * These hold the last orders parsed by setDashboardData; updateOrder changes and redisplays
     * these objects rather than the Order it was passed.
     */
    private Order orderToday, orderTomorrow;

    public HomePresenter(HomeView view, Context context) {
        this.view = view;
        this.context = context;
        sharedPref = new SharedPref(context);
        progressDialog = new ProgressDialog(context);
    }

    @Override
    public void setNavHeader() {
        // Reads the values LoginPresenter stored on a successful login; profile_uri holds the
        // server's profile_image field.
        view.setNavHeader(sharedPref.getString("full_name"), sharedPref.getString("mobile"), sharedPref.getString("profile_uri"));
    }

    @Override
    public void navigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_my_orders:
                // Opens the orders screen directly from the presenter's context, without going
                // through HomeView.
                context.startActivity(new Intent(context, MyOrdersActivity.class));
                break;
            case R.id.nav_logout:
                // Removes the saved user_id that LoginPresenter.checkLogin tests, along with the
                // rest of the stored session, before the login screen opens.
                sharedPref.clearSharedPref();
                view.startLoginActivity();
                break;
        }
    }

    @Override
    public void setDashboardData() {
        progressDialog.showProgressDialog();
        // The saved user id is appended straight to the endpoint path, so id 42 gives the
        // getDashboardDetails URL followed by 42.
        new VolleyGETRequest().makeJsonRequest(BaseUrl.getDashboardDetails + sharedPref.getInt("user_id"), "getDashboardDetails", new ResponseCallback() {
            @Override
            public void onResponse(boolean isError, JSONObject response, JSONObject body, String message) {
                progressDialog.hideProgressDialog();
                if (isError) {
                    AppController.getInstance().ToastShort(message);
                } else {
                    // Counts arrive as strings and default to "0" when a key is missing; the today
                    // key feeds the total orders figure.
                    String total_orders = response.optString("today", "0");
                    String placed = response.optString("placed", "0");
                    String confirm = response.optString("confirm", "0");
                    String received = response.optString("received", "0");
                    String cancel = response.optString("cancel", "0");
                    String total_cost = response.optString("total_cost", "0");
                    String total_litre = response.optString("total_litre", "0");
                    // A JSON null comes back from optString as the text "null", so the cost and
                    // litre totals are set to "0" for display. The litre figure is then prefixed,
                    // so 12.5 becomes "Ltr: 12.5".
                    if (total_cost.equalsIgnoreCase("null") || total_cost.isEmpty())
                        total_cost = "0";
                    if (total_litre.equalsIgnoreCase("null") || total_litre.isEmpty())
                        total_litre = "0";
                    view.setDashboardData(total_orders, placed, confirm, received, cancel, total_cost, "Ltr: " + total_litre);
                    // The order object is copied field by field into a new Order. If the key is
                    // absent the card is hidden instead, and the cached orderToday keeps its
                    // previous value.
                    if (response.has("today_order")) {
                        Order todayOrder = new Order();
                        JSONObject orderObj = response.optJSONObject("today_order");
                        todayOrder.setOrder_id(orderObj.optInt("order_id", 0));
                        todayOrder.setUser_id(orderObj.optInt("user_id", 0));
                        todayOrder.setProduct_name(orderObj.optString("product_name", ""));
                        todayOrder.setProduct_type(orderObj.optString("product_type", ""));
                        todayOrder.setStatus(orderObj.optString("status"));
                        todayOrder.setCost(orderObj.optInt("cost", 0));
                        todayOrder.setLitre(orderObj.optDouble("litre", 0));
                        todayOrder.setMultiple(orderObj.optInt("multiple", 1));
                        todayOrder.setDelivery_date(orderObj.optString("delivery_date", "0"));
                        // The total is cost times multiple, with multiple defaulting to 1: cost 60
                        // and multiple 3 give 180, and a missing multiple gives 60.
                        todayOrder.setTotalCost(orderObj.optInt("cost", 0) * orderObj.optInt("multiple", 1));
                        view.setTodayOrderData(todayOrder);
                        orderToday = todayOrder;
                        // Only a status of received, in any letter case, marks today's order as
                        // done.
                        if (orderObj.optString("status").equalsIgnoreCase("received"))
                            view.todayOrderStatus(true);
                        else view.todayOrderStatus(false);
                    } else view.hideTodayOrder();
                    // Parsed the same way as today's order, but no status flag is pushed to the
                    // view.
                    if (response.has("tomorrow_order")) {
                        Order tomorrowOrder = new Order();
                        JSONObject orderObj = response.optJSONObject("tomorrow_order");
                        tomorrowOrder.setOrder_id(orderObj.optInt("order_id", 0));
                        tomorrowOrder.setUser_id(orderObj.optInt("user_id", 0));
                        tomorrowOrder.setProduct_name(orderObj.optString("product_name", ""));
                        tomorrowOrder.setProduct_type(orderObj.optString("product_type", ""));
                        tomorrowOrder.setStatus(orderObj.optString("status"));
                        tomorrowOrder.setCost(orderObj.optInt("cost", 0));
                        tomorrowOrder.setLitre(orderObj.optDouble("litre", 0));
                        tomorrowOrder.setMultiple(orderObj.optInt("multiple", 1));
                        tomorrowOrder.setDelivery_date(orderObj.optString("delivery_date", "0"));
                        tomorrowOrder.setTotalCost(orderObj.optInt("cost", 0) * orderObj.optInt("multiple", 1));
                        view.setTomorrowOrderData(tomorrowOrder);
                        orderTomorrow = tomorrowOrder;
                    } else view.hideTomorrowOrder();
                }
            }

            // Network failures only dismiss the dialog; no message is shown and the view keeps its
            // old data.
            @Override
            public void onError(String error) {
                progressDialog.hideProgressDialog();
            }
        });
    }

    /**
     * Sends the edited order as a JSON body. isBeforeTime goes to the server as before_time and
     * also picks which cached order to refresh on success: true for today, false for tomorrow.
     */
    @Override
    public void updateOrder(final Order order, final boolean isBeforeTime) {
        try {
            progressDialog.showProgressDialog();
            JSONObject paramsJSON = new JSONObject();
            paramsJSON.put("order_id", order.getOrder_id());
            paramsJSON.put("user_id", order.getUser_id());
            paramsJSON.put("product_name", order.getProduct_name());
            paramsJSON.put("product_type", order.getProduct_type());
            paramsJSON.put("status", order.getStatus());
            paramsJSON.put("cost", order.getCost());
            paramsJSON.put("litre", order.getLitre());
            paramsJSON.put("multiple", order.getMultiple());
            paramsJSON.put("before_time", isBeforeTime);
            // toString(1) indents the JSON by one space per level.
            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.updateUserOrder, paramsJSON.toString(1), "updateUserOrder", new ResponseCallback() {
                @Override
                public void onResponse(boolean isError, JSONObject response, JSONObject body, String message) {
                    progressDialog.hideProgressDialog();
                    if (!isError) {
                        // Only the cached order is updated, with the new total. Today's card gets
                        // no status copy but is flagged as done, while tomorrow's takes the
                        // submitted status.
                        if (isBeforeTime) {
                            orderToday.setTotalCost(order.getCost() * order.getMultiple());
                            view.setTodayOrderData(orderToday);
                            view.todayOrderStatus(true);
                        } else {
                            orderTomorrow.setStatus(order.getStatus());
                            orderTomorrow.setTotalCost(order.getCost() * order.getMultiple());
                            view.setTomorrowOrderData(orderTomorrow);
                        }
                    }
                    // The server message is toasted on both success and failure.
                    AppController.getInstance().ToastShort(message);
                }

                @Override
                public void onError(String error) {
                    progressDialog.hideProgressDialog();
                }
            });
        } catch (JSONException je) {
            progressDialog.hideProgressDialog();
        }
    }
}
