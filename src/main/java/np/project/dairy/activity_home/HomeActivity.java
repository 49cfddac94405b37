/*
 * Shows a customer's month summary and their orders for today and tomorrow, and lets them act on
 * those two orders. The activity binds its views, then asks the presenter to fill the drawer
 * header and the dashboard. The presenter answers through the HomeView callbacks, which keep the
 * two Order objects and show or hide their sections. A button click changes the kept order in
 * place and hands it back to the presenter, with a flag that is true for today's order. The drawer
 * header opens the profile screen for a result, and the header is reloaded when that screen
 * reports a change.
 */
package np.project.dairy.activity_home;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import np.project.dairy.R;
import np.project.dairy.activity_home.presenter.HomePresenter;
import np.project.dairy.activity_home.presenter.IHomePresenter;
import np.project.dairy.activity_login.LoginActivity;
import np.project.dairy.activity_profile.ProfileActivity;
import np.project.dairy.model.Order;
import np.project.dairy.networking.BaseUrl;

/**
 * Customer home: the month's dashboard, today's and tomorrow's orders, and a drawer with the
 * profile header, My orders and Logout.
 */
public class HomeActivity extends AppCompatActivity implements HomeView, View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code for the profile screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_PROFILE = 1;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private TextView tvName, tvMobile, tvTotalOrders, tvPlaced, tvConfirm, tvReceived, tvCancel, tvTotalCost, tvTotalLitre;
    private CircularImageView imgProfile;
    private View LLToday, LLTomorrow, cardToday, cardTomorrow;
    private Button btnReceived;
    private Spinner spnQnt;
    /**
     * The orders the presenter last showed; they are changed in place and sent back to it.
     */
    private Order todayOrder, tomorrowOrder;
    private IHomePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        presenter = new HomePresenter(this, this);
        initView();
        // These run after initView because the callbacks they trigger write into the TextViews and
        // cards that initView looks up; before that, those fields are still null.
        presenter.setNavHeader();
        presenter.setDashboardData();
    }

    private void initView() {
        drawerLayout = findViewById(R.id.drawerLayout);
        // The toggle listens to the drawer so the action bar icon follows the drawer's open and
        // closed state; syncState, called after the listener is added, sets the icon to the
        // drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open_menu, R.string.close_menu);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();
        NavigationView navView = findViewById(R.id.navView);
        navView.setNavigationItemSelectedListener(this);
        // The drawer header is its own view, so its fields are looked up inside it rather than in
        // the activity; a click on it reaches the default branch of onClick.
        View header = navView.getHeaderView(0);
        header.setOnClickListener(this);
        tvName = header.findViewById(R.id.tvName);
        tvMobile = header.findViewById(R.id.tvMobile);
        imgProfile = header.findViewById(R.id.imgProfile);

        tvTotalOrders = findViewById(R.id.tvTotalOrders);
        tvPlaced = findViewById(R.id.tvPlaced);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvReceived = findViewById(R.id.tvReceived);
        tvCancel = findViewById(R.id.tvCancel);
        tvTotalCost = findViewById(R.id.tvTotalCost);
        tvTotalLitre = findViewById(R.id.tvTotalLitre);

        LLToday = findViewById(R.id.LLToday);
        cardToday = findViewById(R.id.cardToday);
        btnReceived = findViewById(R.id.btnReceived);
        LLTomorrow = findViewById(R.id.LLTomorrow);
        cardTomorrow = findViewById(R.id.cardTomorrow);
        spnQnt = findViewById(R.id.spnQnt);
        // Spinner entries come from the litre array, and their positions map to the order multiple
        // in onClick and setTomorrowOrderData.
        ArrayAdapter<CharSequence> arrayAdapterQnt = ArrayAdapter.createFromResource(this, R.array.litre,
                android.R.layout.simple_spinner_dropdown_item);
        spnQnt.setAdapter(arrayAdapterQnt);
        btnReceived.setOnClickListener(this);
        findViewById(R.id.btnUpdate).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReceived:
                // Acts on the Order last passed to setTodayOrderData; the true flag marks it as
                // today's order for the presenter.
                todayOrder.setStatus("received");
                presenter.updateOrder(todayOrder, true);
                break;
            case R.id.btnUpdate:
                // As on the admin screens: the chosen litres, and position + 1 times the unit cost.
                tomorrowOrder.setLitre(Double.valueOf(spnQnt.getSelectedItem().toString()));
                // For example, position 3 shows 2.0 and sets multiple 4, so at a unit cost of 40
                // the card then reads Rs.160, as the home test expects.
                tomorrowOrder.setMultiple(spnQnt.getSelectedItemPosition() + 1);
                // Saving a quantity also sets the order back to placed, so it undoes an earlier
                // cancel.
                tomorrowOrder.setStatus("placed");
                presenter.updateOrder(tomorrowOrder, false);
                break;
            case R.id.btnCancel:
                // Cancel changes only the status; litre and multiple stay as they were, so the
                // test's Rs.80 order keeps multiple 2.
                tomorrowOrder.setStatus("cancel");
                presenter.updateOrder(tomorrowOrder, false);
                break;
            default: // the drawer header
                // Started for a result so that onActivityResult learns whether the profile
                // changed.
                startActivityForResult(new Intent(this, ProfileActivity.class), REQUEST_PROFILE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the header only when the profile screen returns profile_changed set to true; a
        // cancelled or empty result leaves it as it is.
        if (requestCode == REQUEST_PROFILE && data != null && data.getBooleanExtra("profile_changed", false))
            presenter.setNavHeader();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawers();
        presenter.navigationItemSelected(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button press to open or close the drawer; any other item falls
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Fills the drawer header. An empty profileUri, or any value without savefile, gets the
     * bundled milk image, which is also the placeholder while Picasso loads; fit with centerCrop
     * scales the download to the view.
     */
    @Override
    public void setNavHeader(String name, String mobile, String profileUri) {
        tvName.setText(name);
        tvMobile.setText(mobile);
        // As on the profile screen: only a stored "savefile" path is loaded from the server.
        if (profileUri.contains("savefile"))
            Picasso.get().load(BaseUrl.ImgUrl + profileUri).placeholder(R.drawable.milk).centerCrop().fit().into(imgProfile);
        else
            imgProfile.setImageResource(R.drawable.milk);
    }

    @Override
    public void startLoginActivity() {
        // Clearing the task removes this screen from the back stack, so Back from login cannot
        // return to the logged-out home screen.
        startActivity(new Intent(HomeActivity.this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Counts arrive as strings and get their labels here, except totalLitre, which is set as
     * given; the home test expects it to arrive already labelled, as in Ltr: 30.0.
     */
    @Override
    public void setDashboardData(String totalOrders, String placed, String confirm, String received, String cancel,
                                 String totalCost, String totalLitre) {
        tvTotalOrders.setText("Orders: " + totalOrders);
        tvPlaced.setText("Placed: " + placed);
        tvConfirm.setText("Confirm: " + confirm);
        tvReceived.setText("Received: " + received);
        tvCancel.setText("Cancel: " + cancel);
        tvTotalCost.setText("Total Rs. " + totalCost);
        tvTotalLitre.setText(totalLitre);
    }

    /**
     * Both cards share the same child ids, so one method fills either card; tvDateToday holds the
     * delivery date on the tomorrow card too.
     */
    private void showOrder(View card, Order order) {
        ((TextView) card.findViewById(R.id.tvProductName)).setText(order.getProduct_name());
        ((TextView) card.findViewById(R.id.tvProductType)).setText(order.getProduct_type());
        ((TextView) card.findViewById(R.id.tvProductQnt)).setText(order.getLitre() + " Ltr");
        ((TextView) card.findViewById(R.id.tvProductCost)).setText("Rs." + order.getTotalCost());
        ((TextView) card.findViewById(R.id.tvProductStatus)).setText(order.getStatus());
        ((TextView) card.findViewById(R.id.tvDateToday)).setText(order.getDelivery_date());
    }

    @Override
    public void setTodayOrderData(Order order) {
        // Kept so that the Mark received click can change this object and send it again.
        todayOrder = order;
        LLToday.setVisibility(View.VISIBLE);
        showOrder(cardToday, order);
    }

    @Override
    public void todayOrderStatus(boolean isReceived) {
        // A received order cannot be marked again, because the button is disabled and relabelled.
        btnReceived.setEnabled(!isReceived);
        btnReceived.setText(isReceived ? "Received" : "Mark received");
    }

    @Override
    public void hideTodayOrder() {
        // GONE also frees the section's space; the home test expects this for a customer with no
        // orders.
        LLToday.setVisibility(View.GONE);
    }

    @Override
    public void setTomorrowOrderData(Order order) {
        tomorrowOrder = order;
        LLTomorrow.setVisibility(View.VISIBLE);
        showOrder(cardTomorrow, order);
        // This is the inverse of the mapping in onClick: multiple 2 selects position 1, so the
        // spinner shows the stored quantity.
        spnQnt.setSelection(order.getMultiple() - 1);
    }

    @Override
    public void hideTomorrowOrder() {
        LLTomorrow.setVisibility(View.GONE);
    }
}
