/*
 * Posts a JSON body through the shared send in VolleyGETRequest.
 */
package np.project.dairy.networking;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyPOSTRequest {

    /**
     * Posts body, a JSON object's text, to url.
     */
    public void makeJsonRequest(String url, String body, String tag, ResponseCallback callback) throws JSONException {
        // The text is parsed first, so malformed JSON throws here and nothing is queued.
        VolleyGETRequest.send(Request.Method.POST, url, new JSONObject(body), tag, callback);
    }
}
