/*
 * Robolectric tests for the customer home screen, run against StubServer, which is started once
 * per class. Before each test, a new customer gets orders for the month at unit cost 40, 1.0 litre
 * and multiple 2, and the session is saved as that customer. Each test opens HomeActivity through
 * home(), acts on it, waits with waitFor for the replies, and checks both the views and the
 * server's own dashboard reply.
 */
package np.project.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.Base64;

import javax.imageio.ImageIO;

import np.project.dairy.activity_home.HomeActivity;
import np.project.dairy.activity_login.LoginActivity;
import np.project.dairy.activity_my_orders.MyOrdersActivity;
import np.project.dairy.activity_profile.ProfileActivity;
import np.project.dairy.shared_pref.SharedPref;

/** The dashboard, today's and tomorrow's orders, and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * tomorrow is derived once from today, so both agree within a test.
     */
    private final LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
    private int userId;
    private String mobile;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** A logged-in customer whose orders for this month (and tomorrow's) the admin created. */
    @Before
    public void customerWithOrders() throws Exception {
        // Registers Picasso's content provider so that Picasso.get() in HomeActivity has a context
        // under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        mobile = StubServer.newMobile();
        userId = StubServer.newCustomer(mobile, "secret1");
        StubServer.createOrders(userId, today, 40, 1.0, 2);
        // createOrders fills the month of its date, so tomorrow needs its own call only when it
        // falls in the next month, e.g. on 31 January.
        if (tomorrow.getMonthValue() != today.getMonthValue())
            StubServer.createOrders(userId, tomorrow, 40, 1.0, 2);
        // No profile_uri is saved, so it reads as empty and the header shows the milk image.
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.saveInt("user_id", userId);
        sharedPref.saveString("full_name", "Customer " + mobile);
        sharedPref.saveString("mobile", mobile);
    }

    private static HomeActivity home() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView orders = activity.findViewById(R.id.tvTotalOrders);
        // Returns once the order count has text, i.e. the dashboard reply has reached the screen.
        StubServer.waitFor(() -> orders.getText().length() > 0);
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private JSONObject dashboard() throws Exception {
        // The server's own copy of the dashboard, used to check that actions were saved.
        return StubServer.call("getDashboardDetails/" + userId, null).getJSONObject("response");
    }

    @Test
    public void dashboardShowsTheMonthAndTheCardsTheServerSends() throws Exception {
        HomeActivity activity = home();
        View header = ((NavigationView) activity.findViewById(R.id.navView)).getHeaderView(0);
        assertEquals("Customer " + mobile, text(header, R.id.tvName));
        assertEquals(mobile, text(header, R.id.tvMobile));
        int days = today.lengthOfMonth();
        // There is one order per day, all placed, so a 30-day month shows Orders: 30, Total Rs.
        // 2400 and Ltr: 30.0.
        assertEquals("Orders: " + days, text(activity.getWindow().getDecorView(), R.id.tvTotalOrders));
        assertEquals("Placed: " + days, text(activity.getWindow().getDecorView(), R.id.tvPlaced));
        assertEquals("Received: 0", text(activity.getWindow().getDecorView(), R.id.tvReceived));
        assertEquals("Cancel: 0", text(activity.getWindow().getDecorView(), R.id.tvCancel));
        assertEquals("Total Rs. " + 80 * days, text(activity.getWindow().getDecorView(), R.id.tvTotalCost));
        assertEquals("Ltr: " + 1.0 * days, text(activity.getWindow().getDecorView(), R.id.tvTotalLitre));
        assertEquals(today.toString(), text(activity.findViewById(R.id.cardToday), R.id.tvDateToday));
        // The tomorrow card also holds its date in the tvDateToday view.
        assertEquals(tomorrow.toString(), text(activity.findViewById(R.id.cardTomorrow), R.id.tvDateToday));
        assertTrue(activity.findViewById(R.id.btnReceived).isEnabled());

        // Points the session at a fresh customer with no orders; the second activity reads it on
        // creation.
        new SharedPref(activity).saveInt("user_id", StubServer.newCustomer(StubServer.newMobile(), "secret1"));
        HomeActivity noOrders = home();
        assertEquals("Orders: 0", text(noOrders.getWindow().getDecorView(), R.id.tvTotalOrders));
        assertEquals(View.GONE, noOrders.findViewById(R.id.LLToday).getVisibility());
        assertEquals(View.GONE, noOrders.findViewById(R.id.LLTomorrow).getVisibility());
    }

    @Test
    public void todaysOrderIsReceivedAndTomorrowsIsCancelledAndChanged() throws Exception {
        HomeActivity activity = home();
        View btnReceived = activity.findViewById(R.id.btnReceived);
        btnReceived.performClick();
        // The button turns disabled once the presenter reports today's order as received.
        StubServer.waitFor(() -> !btnReceived.isEnabled());
        assertEquals("received", text(activity.findViewById(R.id.cardToday), R.id.tvProductStatus));
        assertEquals("received", dashboard().getJSONObject("today_order").getString("status"));

        View card = activity.findViewById(R.id.cardTomorrow);
        activity.findViewById(R.id.btnCancel).performClick();
        StubServer.waitFor(() -> text(card, R.id.tvProductStatus).equals("cancel"));
        assertEquals("Rs.80", text(card, R.id.tvProductCost));
        JSONObject cancelled = dashboard().getJSONObject("tomorrow_order");
        assertEquals("cancel", cancelled.getString("status"));
        // Cancelling keeps multiple 2, so the card still reads Rs.80.
        assertEquals(2, cancelled.getInt("multiple"));

        ((Spinner) activity.findViewById(R.id.spnQnt)).setSelection(3);
        activity.findViewById(R.id.btnUpdate).performClick();
        StubServer.waitFor(() -> text(card, R.id.tvProductStatus).equals("placed"));
        assertEquals("Rs.160", text(card, R.id.tvProductCost));
        assertEquals("2.0 Ltr", text(card, R.id.tvProductQnt));
        JSONObject changed = dashboard().getJSONObject("tomorrow_order");
        assertEquals(4, changed.getInt("multiple"));
        assertEquals(2.0, changed.getDouble("litre"), 0);
    }

    @Test
    public void drawerOpensMyOrdersAndProfileAndLogsOut() throws Exception {
        HomeActivity activity = home();
        ShadowActivity shadow = shadowOf(activity);
        NavigationView navView = activity.findViewById(R.id.navView);
        // Runs the menu item as a tap would, which reaches onNavigationItemSelected.
        navView.getMenu().performIdentifierAction(R.id.nav_my_orders, 0);
        assertEquals(MyOrdersActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        View header = navView.getHeaderView(0);
        // Clicking the header starts the profile screen for a result, which is read back here.
        header.performClick();
        ShadowActivity.IntentForResult profile = shadow.getNextStartedActivityForResult();
        assertEquals(ProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // the profile screen uploads a new image and keeps its path, then reports the change
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Builds a small 8 × 8 PNG, uploads it as base64 and saves the returned path as
        // profile_uri.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        String path = StubServer.call("updateProfileImage", new JSONObject().put("user_id", userId)
                .put("base64", Base64.getEncoder().encodeToString(png.toByteArray())).toString()).getString("path");
        new SharedPref(activity).saveString("profile_uri", path);
        // Delivers profile_changed true, so onActivityResult reloads the header from the session.
        shadow.receiveResult(profile.intent, Activity.RESULT_OK, new Intent().putExtra("profile_changed", true));
        ImageView imgProfile = header.findViewById(R.id.imgProfile);
        // The view holds Picasso's drawable only after the server image branch of setNavHeader has
        // loaded.
        StubServer.waitFor(() -> imgProfile.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        navView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Intent login = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must clear the task, and the session must be emptied afterwards.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0, new SharedPref(activity).getInt("user_id"));
        assertFalse(new SharedPref(activity).getString("mobile").equals(mobile));
    }
}
