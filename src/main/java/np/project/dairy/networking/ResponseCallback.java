package np.project.dairy.networking;

import org.json.JSONObject;

/**
 * A reply of the backend: isError is its "error" flag, response its inner "response" object (null
 * when that is an array), body the whole reply and message its "msg". onError gets a failure to
 * reach the server.
 */
public interface ResponseCallback {
    void onResponse(boolean isError, JSONObject response, JSONObject body, String message);

    void onError(String error);
}
