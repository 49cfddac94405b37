/*
 * Callbacks the orders presenter drives the screen with: month padding, building, refreshing or
 * emptying the list, and totals.
 */
package np.project.dairy.activity_my_orders;

import java.util.ArrayList;

import np.project.dairy.model.Order;

public interface MyOrdersView {

    String addZeroForTwoDigit(String mMonth);

    void noDataFound();

    void setMyOrdersRV(ArrayList<Order> orderArrayList);

    void updateAdapterList(ArrayList<Order> orderArrayList);

    void setTotal(Double totalLtr, int cost);
}
