/*
 * Contract between the admin orders screen and its presenter for loading, editing and creating a
 * user's orders.
 */
package np.project.dairy.admin_orders.presenter;

import np.project.dairy.model.Order;

public interface IAdminOrdersPresenter {
    public void setUserOrdersRV(int user_id, String month, String year, boolean update);

    public void updateOrder(Order order, int position, boolean before_time);

    public void createOrder(Order order);
}
