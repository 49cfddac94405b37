/*
 * Opens MyOrdersActivity for a freshly registered customer whose session is seeded in SharedPref,
 * and checks the list and totals it builds from the stub server's orders. The first test reads the
 * current month, then picks a month without orders. The second suspends the server so the first
 * load fails, then picks the month that has orders and expects a reload. Both rely on
 * StubServer.waitFor to pump the main looper until a reply has been applied.
 */
package np.project.dairy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import np.project.dairy.activity_my_orders.MyOrdersActivity;
import np.project.dairy.shared_pref.SharedPref;

/** The month's orders with totals; another month reloads. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void listsTheMonthsOrdersAndReloadsForAnotherMonth() throws Exception {
        LocalDate today = LocalDate.now();
        int userId = StubServer.newCustomer(StubServer.newMobile(), "secret1");
        // A cost of 40 and a multiple of 3 make each day's order worth 120, with 1.5 litres a day.
        StubServer.createOrders(userId, today, 40, 1.5, 3);
        // The activity reads the customer from the stored user_id, so it must be saved before the
        // activity is built.
        new SharedPref(RuntimeEnvironment.getApplication()).saveInt("user_id", userId);

        MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.RVMyOrders);
        TextView totalCost = activity.findViewById(R.id.tvTotalCost);
        // The total text is filled only once the reply is handled, so non-empty text marks the
        // load as done.
        StubServer.waitFor(() -> totalCost.getText().length() > 0);
        int days = today.lengthOfMonth();
        assertEquals(days, list.getAdapter().getItemCount());
        // For a 30-day month this is "Total Rs. 3600" and "Total: 45.0 Ltr"; the litre total is a
        // double, so its text keeps the ".0".
        assertEquals("Total Rs. " + 120 * days, totalCost.getText().toString());
        assertEquals("Total: " + 1.5 * days + " Ltr", ((TextView) activity.findViewById(R.id.tvTotalLitre)).getText().toString());
        // Robolectric performs no layout by itself, and a RecyclerView creates no child rows until
        // measured and laid out, so this gives getChildAt(0) a row to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // The first row is the first day of the month, in LocalDate's ISO year-month-day text.
        assertEquals(today.withDayOfMonth(1).toString(), ((TextView) row.findViewById(R.id.tvDateToday)).getText().toString());
        assertEquals("Rs.120", ((TextView) row.findViewById(R.id.tvProductCost)).getText().toString());

        ((Spinner) activity.findViewById(R.id.spnMonth)).setSelection((today.getMonthValue() + 5) % 12);
        TextView noData = activity.findViewById(R.id.tvNoDataFound);
        // The no-data view appears once the empty reply for the other month is handled.
        StubServer.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Total Rs. 0", totalCost.getText().toString());
    }

    @Test
    public void aMonthChosenAfterAFailedFirstLoadShowsItsOrders() throws Exception {
        // The first day of the month after the current one; December (12 % 12 + 1 = 1) wraps to
        // January of the same year, which is still a different month.
        LocalDate other = LocalDate.now().withDayOfMonth(1).withMonth(LocalDate.now().getMonthValue() % 12 + 1);
        int userId = StubServer.newCustomer(StubServer.newMobile(), "secret1");
        StubServer.createOrders(userId, other, 40, 1.5, 3);
        new SharedPref(RuntimeEnvironment.getApplication()).saveInt("user_id", userId);

        // The server process is suspended while the activity makes its first request, so that load
        // fails and shows the no-data view; the server resumes before the month is chosen.
        MyOrdersActivity activity = StubServer.openWhileStopped(
                () -> Robolectric.buildActivity(MyOrdersActivity.class).setup().get(), R.id.tvNoDataFound);
        ((Spinner) activity.findViewById(R.id.spnMonth)).setSelection(other.getMonthValue() - 1);
        RecyclerView list = activity.findViewById(R.id.RVMyOrders);
        // Passing shows that choosing a month sends a new request even after the first one failed,
        // and lists one row per day of that month.
        StubServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == other.lengthOfMonth());
    }
}
