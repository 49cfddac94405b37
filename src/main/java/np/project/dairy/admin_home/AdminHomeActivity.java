/*
 * Shows the admin a list of users, with today's date and tomorrow's total litres, and opens a
 * user's orders when a row is tapped. onCreate builds the presenter, looks up the views, then asks
 * the presenter to load. The presenter reports back through the AdminHomeView methods here:
 * setTodayDate, setUserRV, setTomorrowTotalLitre, or noDataFound on failure. Logout also goes
 * through the presenter, which clears stored preferences before calling startLoginActivity.
 */
package np.project.dairy.admin_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import np.project.dairy.R;
import np.project.dairy.activity_login.LoginActivity;
import np.project.dairy.adapter.CallBackAdapter;
import np.project.dairy.admin_adapter.UsersAdapter;
import np.project.dairy.admin_home.presenter.AdminHomePresenter;
import np.project.dairy.admin_home.presenter.IAdminHomePresenter;
import np.project.dairy.admin_orders.AdminOrdersActivity;
import np.project.dairy.model.Users;

public class AdminHomeActivity extends AppCompatActivity implements AdminHomeView {
    private TextView tvDate, tvNoDataFound, tvTomorrowOrder;
    private RecyclerView recyclerView;
    private UsersAdapter mAdapter;
    private ArrayList<Users> usersArrayList;
    private IAdminHomePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);
        // The activity is passed twice: once as the AdminHomeView that receives results, and once
        // as the Context the presenter uses for preferences and its progress dialog.
        presenter = new AdminHomePresenter(this, this);
        initView();
        // Must run after initView, because the presenter's callbacks write to tvDate,
        // tvNoDataFound, tvTomorrowOrder and recyclerView, which are null until they are looked
        // up.
        presenter.setUserRV();
    }

    private void initView() {
        tvDate = findViewById(R.id.tvDate);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        recyclerView = findViewById(R.id.RVUsers);
        tvTomorrowOrder = findViewById(R.id.tvTomorrowOrder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logout goes through the presenter so stored preferences are cleared before the login
        // screen opens. Returning true marks the menu event as handled.
        if (id == R.id.action_logout) {
            presenter.startLoginActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTodayDate(String today) {
        tvDate.setText(today);
    }

    @Override
    public void noDataFound() {
        // Only reveals the message; a list already shown by an earlier load stays in place.
        tvNoDataFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserRV(ArrayList<Users> usersArrayList) {
        // Each call builds a new adapter over the given list and replaces the previous one. It
        // also hides a no-data message left by an earlier failure.
        tvNoDataFound.setVisibility(View.GONE);
        this.usersArrayList = usersArrayList;
        mAdapter = new UsersAdapter(this.usersArrayList, new CallBackAdapter() {
            @Override
            public void callBackPosition(String type, int pos) {
                // Only the "USER" callback type is acted on; any other type is ignored.
                switch (type) {
                    case "USER":
                        // The position indexes the list stored in the field, which is the same
                        // list the adapter shows. The id travels under "user_id", the key
                        // AdminOrdersActivity.handleIntent reads.
                        startActivity(new Intent(AdminHomeActivity.this, AdminOrdersActivity.class)
                                .putExtra("user_id", AdminHomeActivity.this.usersArrayList.get(pos).getUser_id()));
                        break;
                }
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void startLoginActivity() {
        // NEW_TASK with CLEAR_TASK drops the current task's back stack, so pressing Back from
        // login does not return to the admin screen.
        startActivity(new Intent(AdminHomeActivity.this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void setTomorrowTotalLitre(Double litre) {
        // The Double is appended with its default text form, so 12.5 gives "Tomorrow Total: 12.5
        // Ltr" and 12 gives "Tomorrow Total: 12.0 Ltr".
        tvTomorrowOrder.setText("Tomorrow Total: " + litre + " Ltr");
    }
}
