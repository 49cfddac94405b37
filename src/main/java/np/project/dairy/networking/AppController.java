/*
 * An Application subclass that exposes itself through the static getInstance, set in onCreate.
 * Networking code without a Context can then reach one request queue and show toasts using the
 * application context.
 */
package np.project.dairy.networking;

import android.app.Application;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. It holds the Volley request queue that every request goes through and shows
 * the presenters' toasts.
 */
public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The queue is created on the first request rather than in onCreate, and later calls reuse
        // it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The tag lets Volley cancel a group of requests together with cancelAll(tag).
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void ToastShort(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void ToastLong(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
