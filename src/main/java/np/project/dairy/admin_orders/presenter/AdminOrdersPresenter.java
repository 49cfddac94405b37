/*
 * Sends admin order requests to the server and hands the results to an AdminOrdersView.
 * setUserOrdersRV fetches one user's orders for a month and year, updateOrder posts an edited
 * order, and createOrder posts a new one. Each method builds a JSON body, shows the shared
 * progress dialog and fires a VolleyPOSTRequest. Its ResponseCallback hides the dialog before it
 * touches the view. Replies are turned into Order objects through Order.GetArrayList, so the body
 * given to the callback must carry the "error" and "response" keys that method reads.
 */
package np.project.dairy.admin_orders.presenter;

import android.content.Context;

import java.util.ArrayList;

import np.project.dairy.admin_orders.AdminOrdersView;
import np.project.dairy.model.Order;
import np.project.dairy.networking.AppController;
import np.project.dairy.networking.BaseUrl;
import np.project.dairy.networking.ProgressDialog;
import np.project.dairy.networking.ResponseCallback;
import np.project.dairy.networking.VolleyPOSTRequest;
import np.project.dairy.shared_pref.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminOrdersPresenter implements IAdminOrdersPresenter {
    private AdminOrdersView view;
    private Context context;
    /**
     * One dialog instance serves all three requests, and every callback and catch path hides it,
     * so it does not stay on screen after a request ends.
     */
    private ProgressDialog progressDialog;
    private SharedPref sharedPref;

    public AdminOrdersPresenter(AdminOrdersView view, Context context) {
        this.view = view;
        this.context = context;
        progressDialog = new ProgressDialog(context);
        this.sharedPref = new SharedPref(context);
    }

    /**
     * Loads the orders for user_id in the given month and year. When update is true the parsed
     * list goes to view.updateAdapterList, and when it is false it goes to view.setUserOrdersRV.
     */
    @Override
    public void setUserOrdersRV(int user_id, String month, String year, final boolean update) {
        try {
            progressDialog.showProgressDialog();
            JSONObject jObject = new JSONObject();
            jObject.put("user_id", user_id);
            jObject.put("month", month);
            jObject.put("year", year);
            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.getUserOrders, jObject.toString(1), "getUserOrders", new ResponseCallback() {
                @Override
                public void onError(String error) {
                    progressDialog.hideProgressDialog();
                    view.noDataFound();
                }

                @Override
                public void onResponse(boolean error, JSONObject response, JSONObject body, String message) {
                    progressDialog.hideProgressDialog();
                    // The list is built and shown before the error flag is checked. On an error
                    // reply the view first gets whatever GetArrayList yields (an empty list unless
                    // body has "error" equal to "false" and a "response" array) and then gets
                    // noDataFound.
                    ArrayList<Order> orderList = new Order(body.toString()).GetArrayList();
                    if (update) {
                        view.updateAdapterList(orderList);
                    } else {
                        view.setUserOrdersRV(orderList);
                    }

                    if (error) {
                        AppController.getInstance().ToastShort(message);
                        view.noDataFound();
                    }

                    // Totals are read from body with fallbacks, so a reply without "totalLtr" or
                    // "toatlCost" shows 0 for that figure. This runs on error replies too.
                    view.setTotal(body.optDouble("totalLtr", 0), body.optInt("toatlCost", 0));
                }
            });
        } catch (JSONException e) {
            // If building the body throws, the dialog that is already showing is hidden and the
            // view is told there is no data, the same as in onError.
            progressDialog.hideProgressDialog();
            view.noDataFound();
        }
    }

    /**
     * Posts every editable field of order plus before_time. position is only carried through so
     * the view can redraw that row.
     */
    @Override
    public void updateOrder(final Order order, final int position, boolean before_time) {
        try {
            progressDialog.showProgressDialog();
            JSONObject jObject = new JSONObject();
            jObject.put("order_id", order.getOrder_id());
            jObject.put("user_id", order.getUser_id());
            jObject.put("product_name", order.getProduct_name());
            jObject.put("product_type", order.getProduct_type());
            jObject.put("status", order.getStatus());
            jObject.put("cost", order.getCost());
            jObject.put("litre", order.getLitre());
            jObject.put("multiple", order.getMultiple());
            jObject.put("before_time", before_time);
            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.updateUserOrder, jObject.toString(1), "updateUserOrder", new ResponseCallback() {
                @Override
                public void onError(String error) {
                    progressDialog.hideProgressDialog();
                }

                @Override
                public void onResponse(boolean error, JSONObject response, JSONObject body, String message) {
                    progressDialog.hideProgressDialog();
                    if (!error) {
                        // The reply is not parsed back into the order, so the line total is
                        // recomputed here before the row at position is redrawn. For example, cost
                        // 55 and multiple 2 give totalCost 110.
                        order.setTotalCost(order.getCost() * order.getMultiple());
                        view.updateItemChanged(order, position);
                    }
                    // The server message is toasted on success and on error alike. A network
                    // failure in onError shows nothing beyond hiding the dialog.
                    AppController.getInstance().ToastShort(message);
                }
            });
        } catch (JSONException e) {
            progressDialog.hideProgressDialog();
        }
    }

    /**
     * Sends a new order for the order's user, month and year. Unlike updateOrder it sends
     * delivery_date and no order_id or status.
     */
    @Override
    public void createOrder(Order order) {
        try {
            progressDialog.showProgressDialog();
            JSONObject jObject = new JSONObject();
            jObject.put("user_id", order.getUser_id());
            jObject.put("month", order.getMonth());
            jObject.put("year", order.getYear());
            jObject.put("product_name", order.getProduct_name());
            jObject.put("product_type", order.getProduct_type());
            jObject.put("delivery_date", order.getDelivery_date());
            jObject.put("cost", order.getCost());
            jObject.put("litre", order.getLitre());
            jObject.put("multiple", order.getMultiple());
            new VolleyPOSTRequest().makeJsonRequest(BaseUrl.createUserOrders, jObject.toString(1), "createUserOrders", new ResponseCallback() {
                @Override
                public void onError(String error) {
                    progressDialog.hideProgressDialog();
                }

                @Override
                public void onResponse(boolean error, JSONObject response, JSONObject body, String message) {
                    progressDialog.hideProgressDialog();
                    if (error) {
                        AppController.getInstance().ToastShort(message);
                    } else {
                        // On success the view reloads its whole list rather than inserting order
                        // locally, because the reply is not parsed into an Order.
                        view.refreshRV();
                    }
                }
            });
        } catch (JSONException e) {
            progressDialog.hideProgressDialog();
        }
    }

}
