/*
 * Calls the admin home presenter makes to show the date, the users, tomorrow's total, an empty
 * state, or the login screen.
 */
package np.project.dairy.admin_home;

import java.util.ArrayList;

import np.project.dairy.model.Users;

public interface AdminHomeView {
    void setTodayDate(String today);

    void noDataFound();

    void setUserRV(ArrayList<Users> usersArrayList);

    void startLoginActivity();

    void setTomorrowTotalLitre(Double litre);
}
