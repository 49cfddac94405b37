/*
 * Holds one dairy order and turns server JSON into orders. A parser instance is built from the raw
 * reply text. GetOrder reads a single object under "response", and GetArrayList reads an array
 * there. Both fill a field only when its key is present and derive totalCost as cost times
 * multiple. The no-argument constructor makes the plain value objects that the parsers fill and
 * that AdminOrdersPresenter reads through the getters.
 */
package np.project.dairy.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    /**
     * response holds the raw JSON text given to the string constructor. It is null on objects made
     * with the no-argument constructor.
     */
    private String response, month, year;
    /**
     * cost, totalCost and multiple are whole numbers. totalCost holds cost times multiple when
     * both keys came from JSON or when a caller set it.
     */
    private int order_id, user_id, cost, totalCost, multiple;
    /**
     * litre is boxed and stays null when the JSON has no "litre" key.
     */
    private Double litre;
    private String product_name, product_type, status, delivery_date;

    public Order(String jsonStr) {
        this.response = jsonStr;
    }

    public Order() {
    }

    /**
     * Returns null when the top-level object lacks "error" or "response". Returns an empty Order
     * when "error" is anything but "false". On a JSONException it returns the order with whatever
     * fields were set before the failure.
     */
    public Order GetOrder() {
        Order order = new Order();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("error") && jsonObject.has("response")) {
                // getString turns a JSON boolean false into "false", so this check matches both a
                // boolean flag and a string flag.
                if (jsonObject.getString("error").equals("false")) {
                    JSONObject orderObj = jsonObject.getJSONObject("response");
                    if (orderObj.has("order_id")) {
                        order.setOrder_id(orderObj.getInt("order_id"));
                    }
                    if (orderObj.has("user_id")) {
                        order.setUser_id(orderObj.getInt("user_id"));
                    }

                    if (orderObj.has("cost")) {
                        order.setCost(orderObj.getInt("cost"));
                    }
                    if (orderObj.has("litre")) {
                        order.setLitre(orderObj.getDouble("litre"));
                    }
                    if (orderObj.has("multiple")) {
                        order.setMultiple(orderObj.getInt("multiple"));
                    }
                    // Derived total: cost 60 with multiple 3 gives totalCost 180. If either key is
                    // missing, totalCost stays 0.
                    if (orderObj.has("cost") && orderObj.has("multiple")) {
                        order.setTotalCost(orderObj.getInt("cost") * orderObj.getInt("multiple"));
                    }

                    if (orderObj.has("product_name")) {
                        order.setProduct_name(orderObj.getString("product_name"));
                    }
                    if (orderObj.has("product_type")) {
                        order.setProduct_type(orderObj.getString("product_type"));
                    }
                    if (orderObj.has("status")) {
                        order.setStatus(orderObj.getString("status"));
                    }
                    if (orderObj.has("delivery_date")) {
                        order.setDelivery_date(orderObj.getString("delivery_date"));
                    }
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Returns one Order per element of the "response" array, in array order. The list is empty
     * when a key is missing or "error" is not "false". If an element fails to parse, the orders
     * added before it are kept and the rest are dropped.
     */
    public ArrayList<Order> GetArrayList() {
        ArrayList<Order> orderArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("error") && jsonObject.has("response")) {
                if (jsonObject.getString("error").equals("false")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    // Each element gets a fresh Order, so no field carries over from one element
                    // to the next.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Order order = new Order();
                        JSONObject orderObj = jsonArray.getJSONObject(i);
                        if (orderObj.has("order_id")) {
                            order.setOrder_id(orderObj.getInt("order_id"));
                        }
                        if (orderObj.has("user_id")) {
                            order.setUser_id(orderObj.getInt("user_id"));
                        }
                        if (orderObj.has("cost")) {
                            order.setCost(orderObj.getInt("cost"));
                        }
                        if (orderObj.has("multiple")) {
                            order.setMultiple(orderObj.getInt("multiple"));
                        }
                        if (orderObj.has("litre")) {
                            order.setLitre(orderObj.getDouble("litre"));
                        }
                        // Same derivation as in GetOrder. An element missing cost or multiple
                        // keeps totalCost at 0.
                        if (orderObj.has("cost") && orderObj.has("multiple")) {
                            order.setTotalCost(orderObj.getInt("cost") * orderObj.getInt("multiple"));
                        }
                        if (orderObj.has("product_name")) {
                            order.setProduct_name(orderObj.getString("product_name"));
                        }
                        if (orderObj.has("product_type")) {
                            order.setProduct_type(orderObj.getString("product_type"));
                        }
                        if (orderObj.has("status")) {
                            order.setStatus(orderObj.getString("status"));
                        }
                        if (orderObj.has("delivery_date")) {
                            order.setDelivery_date(orderObj.getString("delivery_date"));
                        }

                        orderArrayList.add(order);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderArrayList;

    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }


    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    /**
     * May return null when the parsed JSON had no "litre" key.
     */
    public Double getLitre() {
        return litre;
    }

    public void setLitre(Double litre) {
        this.litre = litre;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Holds the derived cost times multiple value rather than a figure read from its own JSON key.
     */
    public int getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
