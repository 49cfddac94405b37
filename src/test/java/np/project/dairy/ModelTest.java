/*
 * Feeds hand-written JSON replies straight to the Order and Users parsers, with no Android
 * framework or server involved. The cases show which replies yield an empty list, how totals are
 * derived, and where parsing stops when a row is malformed.
 */
package np.project.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

import np.project.dairy.model.Order;
import np.project.dairy.model.Users;

/** The reply parsers that the order and customer lists rest on. */
public class ModelTest {

    @Test
    public void ordersParseOnlyASuccessfulReplyAndKeepTheRowsBeforeABadOne() {
        // An error flag of true, a reply without a response array, and text that is not JSON each
        // give an empty list rather than an exception.
        assertTrue(new Order("{\"error\":true,\"msg\":\"No orders found\",\"response\":[]}").GetArrayList().isEmpty());
        assertTrue(new Order("{\"error\":false,\"msg\":\"no list\"}").GetArrayList().isEmpty());
        assertTrue(new Order("not json").GetArrayList().isEmpty());

        // Row 3 has a non-numeric cost; parsing stops there, so row 4 is dropped although it is
        // valid, leaving two orders.
        ArrayList<Order> orders = new Order("{\"error\":false,\"response\":["
                + "{\"order_id\":1,\"cost\":45,\"multiple\":2,\"litre\":1.0,\"status\":\"placed\"},"
                + "{\"order_id\":2,\"cost\":45,\"litre\":0.5},"
                + "{\"order_id\":3,\"cost\":\"much\",\"multiple\":2},"
                + "{\"order_id\":4,\"cost\":45,\"multiple\":2}]}").GetArrayList();
        assertEquals(2, orders.size());
        // The total is cost times multiple: 45 × 2 = 90.
        assertEquals(90, orders.get(0).getTotalCost());
        assertEquals("placed", orders.get(0).getStatus());
        // without a multiple there is no total
        assertEquals(0, orders.get(1).getTotalCost());
        // A missing status reads as null, not as an empty string.
        assertNull(orders.get(1).getStatus());
    }

    @Test
    public void customersSumTomorrowsLitresAndReadBadTotalsAsZero() {
        // A null total_cost reads as 0, and the last row's is_admin is not a boolean.
        Users users = new Users("{\"error\":false,\"response\":["
                + "{\"user_id\":2,\"total_cost\":null,\"total_litre\":3.5,\"tomorrow_order\":1.5},"
                + "{\"user_id\":3,\"total_cost\":240,\"tomorrow_order\":2.0},"
                + "{\"user_id\":4,\"is_admin\":\"maybe\",\"tomorrow_order\":9}]}");
        ArrayList<Users> list = users.GetArrayList();
        assertEquals(2, list.size());
        assertEquals(0, list.get(0).getCost());
        assertEquals(240, list.get(1).getCost());
        assertEquals(1.5, list.get(0).getTomorrow_litre(), 0);
        // the third row fails at is_admin after nothing was added for it
        assertEquals(3.5, users.getTomorrow_total_litre(), 0);
        // An error flag given as the string "true" rather than a boolean still yields an empty
        // list.
        assertTrue(new Users("{\"error\":\"true\",\"response\":[{\"user_id\":2}]}").GetArrayList().isEmpty());
    }
}
