/*
 * Requests one month's orders; isDataChanged chooses refreshing over building the list.
 */
package np.project.dairy.activity_my_orders.presenter;

public interface IMyOrdersPresenter {

    void setMyOrdersRV(String month, String year, boolean isDataChanged);
}
