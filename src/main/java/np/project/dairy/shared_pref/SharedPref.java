/*
 * Wraps the private preferences file named session. The public fields are the key names the app
 * reads and writes, and each save commits one key with apply.
 */
package np.project.dairy.shared_pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session. A missing key reads as 0, "" or false.
 */
public class SharedPref {

    /**
     * Keys are plain strings, so any other key, such as is_admin in the tests, works the same way.
     */
    public final String user_id = "user_id";
    public final String full_name = "full_name";
    public final String mobile = "mobile";
    public final String address = "address";
    public final String profile_uri = "profile_uri";

    private final SharedPreferences preferences;

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveInt(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the save sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every key, so afterwards getInt(user_id) reads 0, which the logout tests check.
     */
    public void clearSharedPref() {
        preferences.edit().clear().apply();
    }
}
