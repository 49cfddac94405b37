/*
 * Calls the orders presenter makes on the screen: list, empty-state and per-item updates, totals,
 * refresh and form errors. It also includes the month-padding helper the screen uses to format
 * months.
 */
package np.project.dairy.admin_orders;

import java.util.ArrayList;

import np.project.dairy.model.Order;

public interface AdminOrdersView {
    void noDataFound();

    void setUserOrdersRV(ArrayList<Order> orderArrayList);

    void updateItemChanged(Order order, int pos);

    void updateAdapterList(ArrayList<Order> orderArrayList);

    void setTotal(Double totalLtr, int totalCost);

    String addZeroForTwoDigit(String month);

    void refreshRV();

    void formError(int id);
}
