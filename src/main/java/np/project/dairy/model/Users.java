/*
 * Holds one user with the order figures shown for them, and parses a server reply into a user
 * list. GetArrayList reads the "response" array from the JSON text given to the string constructor
 * and fills each user only from keys that are present. While parsing, it adds every user's
 * "tomorrow_order" into tomorrow_total_litre on the parsing instance itself. That sum is therefore
 * read from the object GetArrayList ran on, not from the listed users.
 */
package np.project.dairy.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Users {
    private String response, full_name, mobile, address, created;
    private int user_id, cost;
    /**
     * Only tomorrow_total_litre starts at 0.00. litre and tomorrow_litre stay null until their
     * keys are found.
     */
    private Double litre, tomorrow_litre, tomorrow_total_litre = 0.00;
    private boolean admin;

    public Users(String jsonStr) {
        this.response = jsonStr;
    }

    public Users() {
    }

    /**
     * Returns users in array order. The list is empty when a key is missing or "error" is not
     * "false". On a JSONException the users parsed before the failing element are kept.
     */
    public ArrayList<Users> GetArrayList() {
        ArrayList<Users> usersArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("error") && jsonObject.has("response")) {
                if (jsonObject.getString("error").equals("false")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Users users = new Users();
                        JSONObject userObj = jsonArray.getJSONObject(i);
                        if (userObj.has("user_id")) {
                            users.setUser_id(userObj.getInt("user_id"));
                        }
                        if (userObj.has("full_name")) {
                            users.setFull_name(userObj.getString("full_name"));
                        }
                        if (userObj.has("mobile")) {
                            users.setMobile(userObj.getString("mobile"));
                        }
                        if (userObj.has("address")) {
                            users.setAddress(userObj.getString("address"));
                        }
                        if (userObj.has("created")) {
                            users.setCreated(userObj.getString("created"));
                        }
                        if (userObj.has("is_admin")) {
                            users.setAdmin(userObj.getBoolean("is_admin"));
                        }
                        // optInt falls back to 0 when the value cannot be read as a number, so
                        // has() only decides whether the setter runs at all.
                        if (userObj.has("total_cost")) {
                            users.setCost(userObj.optInt("total_cost", 0));
                        }
                        if (userObj.has("total_litre")) {
                            users.setLitre(userObj.optDouble("total_litre", 0));
                        }
                        if (userObj.has("tomorrow_order")) {
                            users.setTomorrow_litre(userObj.optDouble("tomorrow_order", 0));
                            // The sum is not cleared at the start of the call, so each call adds
                            // onto the previous one. For example, two users with 1.5 and 2.0 give
                            // 3.5 after one call and 7.0 after two.
                            tomorrow_total_litre = tomorrow_total_litre + userObj.optDouble("tomorrow_order", 0);
                        }

                        usersArrayList.add(users);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return usersArrayList;

    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public Double getLitre() {
        return litre;
    }

    public void setLitre(Double litre) {
        this.litre = litre;
    }

    public Double getTomorrow_litre() {
        return tomorrow_litre;
    }

    public void setTomorrow_litre(Double tomorrow_litre) {
        this.tomorrow_litre = tomorrow_litre;

    }

    /**
     * Only the instance that ran GetArrayList carries a sum here. Every user in the returned list
     * reports 0.00.
     */
    public Double getTomorrow_total_litre() {
        return tomorrow_total_litre;
    }

}
