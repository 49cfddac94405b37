/*
 * Sends JSON requests through the application's Volley queue and turns each reply into the four
 * values of ResponseCallback. The POST class shares send, and GET passes no body.
 */
package np.project.dairy.networking;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class VolleyGETRequest {

    public void makeJsonRequest(String url, String tag, ResponseCallback callback) {
        send(Request.Method.GET, url, null, tag, callback);
    }

    /**
     * Queues the request; Volley hands the reply to the callback on the main thread.
     */
    static void send(int method, String url, JSONObject body, String tag, final ResponseCallback callback) {
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(method, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject reply) {
                        // A reply without an error field counts as success, and a missing msg
                        // becomes an empty string.
                        callback.onResponse(reply.optBoolean("error", false), reply.optJSONObject("response"),
                                reply, reply.optString("msg"));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers timeouts, lost connections and HTTP error codes alike; the
                        // callback receives only the error's text.
                        callback.onError(error.toString());
                    }
                }), tag);
    }
}
