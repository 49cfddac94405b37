package np.project.dairy.logger;

import android.util.Log;

/**
 * This class deals with required Generic functions
 * <p>
 * Logger class to put useful logging abstractions
 */
public class Logger {

    /**
     * A compile-time false, so every method below is a no-op. When it is true, tags get the
     * "DAIRY- " prefix.
     */
    private static final boolean loggerFlag = false;

    public static void Logger_e(String tag, String msg) {
        if (loggerFlag)
            Log.e("DAIRY- " + tag, msg);
    }

    public static void Logger_v(String tag, String msg) {
        if (loggerFlag)
            Log.v("DAIRY- " + tag, msg);
    }

    public static void Logger_i(String tag, String msg) {
        if (loggerFlag)
            Log.i("DAIRY- " + tag, msg);
    }

}
