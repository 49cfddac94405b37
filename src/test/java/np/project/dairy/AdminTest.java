/*
 * Robolectric tests for the admin's customer list and one customer's monthly orders, run against
 * StubServer, which is started once per class. Before each test, the session is saved as admin
 * user 1. Each test makes a fresh customer and orders through StubServer, waits with waitFor for
 * replies to reach the screen, and compares what the views show with what the server returns when
 * queried directly.
 */
package np.project.dairy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import np.project.dairy.activity_login.LoginActivity;
import np.project.dairy.admin_home.AdminHomeActivity;
import np.project.dairy.admin_orders.AdminOrdersActivity;
import np.project.dairy.shared_pref.SharedPref;

/** The admin's customer list, and a customer's monthly orders. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Read once per test instance, so month lengths and expected totals all use the same date.
     */
    private final LocalDate today = LocalDate.now();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void loggedInAdmin() {
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.saveInt("user_id", 1);
        sharedPref.saveBoolean("is_admin", true);
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric does not lay out a RecyclerView by itself; the very tall layout binds every
        // row of a month list, because findViewHolderForAdapterPosition gives null for a row that
        // is not bound.
        list.measure(0, 0);
        list.layout(0, 0, 480, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JSONArray monthOrders(int userId) throws Exception {
        // The month is zero-padded and the year sent as text, so March asks for month 03.
        return StubServer.call("getUserOrders", new JSONObject().put("user_id", userId)
                .put("month", String.format("%02d", today.getMonthValue())).put("year", "" + today.getYear()).toString())
                .getJSONArray("response");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void adminHomeListsTheCustomersAndOpensTheirOrders() throws Exception {
        String mobile = StubServer.newMobile();
        // createOrders fills the month of the given date at unit cost 40, 1.0 litre and multiple
        // 2, so each day costs 40 × 2 = Rs.80.
        int userId = StubServer.newCustomer(mobile, "secret1");
        StubServer.createOrders(userId, today, 40, 1.0, 2);
        // Tomorrow's order must exist even when tomorrow falls in the next month.
        StubServer.createOrders(userId, today.plusDays(1), 40, 1.0, 2);

        AdminHomeActivity activity = Robolectric.buildActivity(AdminHomeActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for the date label to show today's date before reading the list.
        StubServer.waitFor(() -> text(root, R.id.tvDate).equals(today.toString()));
        JSONArray customers = StubServer.call("getAllUsers/1", null).getJSONArray("response");
        RecyclerView list = activity.findViewById(R.id.RVUsers);
        assertEquals(customers.length(), list.getAdapter().getItemCount());
        // Customers from other tests are listed as well, so the expected total sums every
        // customer's tomorrow_order, and the loop finds this customer's row.
        double tomorrowTotal = 0;
        int position = -1;
        for (int i = 0; i < customers.length(); i++) {
            tomorrowTotal += customers.getJSONObject(i).getDouble("tomorrow_order");
            if (customers.getJSONObject(i).getInt("user_id") == userId)
                position = i;
        }
        // Double concatenation gives text such as 3.0, matching the label's format.
        assertEquals("Tomorrow Total: " + tomorrowTotal + " Ltr", text(root, R.id.tvTomorrowOrder));
        View row = row(list, position);
        assertEquals(mobile, text(row, R.id.tvMobile));
        // For a 30-day month, this is 80 × 30 = Rs.2400.
        assertEquals("Rs." + 80 * today.lengthOfMonth(), text(row, R.id.tvProductCost));
        assertEquals("1.0 Ltr", text(row, R.id.tvTomorrowOrder));

        // Clicking the row's LL layout opens that customer's orders, with the id passed as the
        // user_id extra.
        row.findViewById(R.id.LL).performClick();
        Intent orders = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdminOrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(userId, orders.getIntExtra("user_id", 0));

        // Logout opens login and empties the session, so user_id falls back to 0.
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new SharedPref(activity).getInt("user_id"));
    }

    @Test
    public void adminCreatesTheMonthsOrdersAndUpdatesOne() throws Exception {
        int userId = StubServer.newCustomer(StubServer.newMobile(), "secret1");
        AdminOrdersActivity activity = Robolectric.buildActivity(AdminOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdminOrdersActivity.class).putExtra("user_id", userId)).setup().get();
        View createForm = activity.findViewById(R.id.LLCreateOrder);
        StubServer.waitFor(() -> createForm.getVisibility() == View.VISIBLE);

        EditText productName = activity.findViewById(R.id.edtProductName), cost = activity.findViewById(R.id.edtCost);
        // The checks run in order: product name first, then cost, each blocking the create.
        activity.findViewById(R.id.btnCreate).performClick();
        assertEquals("Enter product name", productName.getError().toString());
        productName.setText("Buffalo milk");
        activity.findViewById(R.id.btnCreate).performClick();
        assertEquals("Enter cost", cost.getError().toString());
        cost.setText("45");
        ((Spinner) activity.findViewById(R.id.spnQnt)).setSelection(1);
        // An always-true wait, used here to let the spinner selection settle before the click.
        StubServer.waitFor(() -> true);
        activity.findViewById(R.id.btnCreate).performClick();
        RecyclerView list = activity.findViewById(R.id.RVMyOrders);
        int days = today.lengthOfMonth();
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == days);
        assertEquals("Total Rs. " + 90 * days, text(activity.getWindow().getDecorView(), R.id.tvTotalCost));
        // Once the month has orders, the create form is hidden.
        assertEquals(View.GONE, createForm.getVisibility());

        View row = row(list, 0);
        ((Spinner) row.findViewById(R.id.spnStatus)).setSelection(2);
        ((Spinner) row.findViewById(R.id.spnQnt)).setSelection(3);
        ((EditText) row.findViewById(R.id.edtCost)).setText("50");
        StubServer.waitFor(() -> true);
        row.findViewById(R.id.btnUpdate).performClick();
        StubServer.waitFor(() -> "Order updated".equals(ShadowToast.getTextOfLatestToast()));
        row = row(list, 0);
        assertEquals("Rs.200", text(row, R.id.tvProductCost));
        assertEquals("received", text(row, R.id.tvProductStatus));
        JSONObject first = monthOrders(userId).getJSONObject(0);
        assertEquals("received", first.getString("status"));
        assertEquals(2.0, first.getDouble("litre"), 0);
        assertEquals(4, first.getInt("multiple"));
        assertEquals(50, first.getInt("cost"));
        // The product name set at creation is kept through the update.
        assertEquals("Buffalo milk", first.getString("product_name"));

        EditText rowCost = row.findViewById(R.id.edtCost);
        // A cost of whitespace alone is rejected with the row's Cost error.
        rowCost.setText(" ");
        row.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Cost", rowCost.getError().toString());
        // Restored so that the later Update sends a valid cost.
        rowCost.setText("50");

        // after the list reloads, Update sends what the row's spinners show, though untouched
        Spinner month = activity.findViewById(R.id.spnMonth);
        int current = month.getSelectedItemPosition();
        // Moving six months away forces a reload; position 9, for example, becomes 3. This new
        // customer has no orders there, so the create form shows, and switching back reloads the
        // current month.
        month.setSelection((current + 6) % 12);
        StubServer.waitFor(() -> createForm.getVisibility() == View.VISIBLE);
        month.setSelection(current);
        StubServer.waitFor(() -> list.getAdapter().getItemCount() == days);
        row = row(list, 0);
        // An earlier Order updated toast is still the latest, so a new toast is detected by the
        // rising count.
        int toasts = ShadowToast.shownToastCount();
        row.findViewById(R.id.btnUpdate).performClick();
        StubServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Order updated", ShadowToast.getTextOfLatestToast());
        first = monthOrders(userId).getJSONObject(0);
        assertEquals(((Spinner) row.findViewById(R.id.spnStatus)).getSelectedItem().toString(), first.getString("status"));
        // The litre is compared as double text, e.g. 2.0.
        assertEquals(((Spinner) row.findViewById(R.id.spnQnt)).getSelectedItem().toString(), "" + first.getDouble("litre"));
    }

    @Test
    public void aMonthChosenAfterAFailedFirstLoadShowsItsOrders() throws Exception {
        int userId = StubServer.newCustomer(StubServer.newMobile(), "secret1");
        // The day is set to 1 before the month changes, so any start date gives a valid date, e.g.
        // 31 January becomes 1 February; December wraps to January of the same year.
        LocalDate other = today.withDayOfMonth(1).withMonth(today.getMonthValue() % 12 + 1);
        StubServer.createOrders(userId, other, 40, 1.0, 2);
        // Opened through openWhileStopped, so the first load is the failed one the test is named
        // for; choosing the other month afterwards must still load its orders.
        AdminOrdersActivity activity = StubServer.openWhileStopped(() -> Robolectric.buildActivity(AdminOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdminOrdersActivity.class).putExtra("user_id", userId)).setup().get(),
                R.id.LLCreateOrder);
        ((Spinner) activity.findViewById(R.id.spnMonth)).setSelection(other.getMonthValue() - 1);
        RecyclerView list = activity.findViewById(R.id.RVMyOrders);
        // The adapter may still be null before a successful load, hence the null check.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == other.lengthOfMonth());
    }
}
