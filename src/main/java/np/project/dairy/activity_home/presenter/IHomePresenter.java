/*
 * Home-screen actions that HomePresenter implements for the view to call.
 */
package np.project.dairy.activity_home.presenter;

import android.view.MenuItem;

import np.project.dairy.model.Order;

public interface IHomePresenter {
    void setNavHeader();
    void navigationItemSelected(MenuItem menuItem);
    void setDashboardData();
    void updateOrder(Order order, boolean isBeforeTime);
}
