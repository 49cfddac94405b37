/*
 * Callbacks through which the home presenter fills the screen: the drawer header, the month totals
 * as ready-made strings, and the orders for today and tomorrow, each either shown with its Order
 * or hidden, plus the move to login.
 */
package np.project.dairy.activity_home;

import np.project.dairy.model.Order;

/**
 * Calls the home presenter makes back into the screen.
 */
public interface HomeView {
    void setNavHeader(String name, String mobile, String profileUri);

    void startLoginActivity();

    void setDashboardData(String totalOrders, String placed, String confirm, String received, String cancel,
                          String totalCost, String totalLitre);

    void setTodayOrderData(Order order);

    void todayOrderStatus(boolean isReceived);

    void hideTodayOrder();

    void setTomorrowOrderData(Order order);

    void hideTomorrowOrder();
}
