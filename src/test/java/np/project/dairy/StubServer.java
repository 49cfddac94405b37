package np.project.dairy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Runs stubs/server.py once for the test run on a free loopback port, points the app at it through
 * the "dairy.server" property, and seeds it the way the admin would.
 */
public final class StubServer {

    public static final String ADMIN_MOBILE = "9999999999", ADMIN_PASSWORD = "admin123";
    private static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicInteger mobiles = new AtomicInteger();
    private static String url;
    private static Process process;

    public static synchronized String start() throws Exception {
        if (url == null) {
            process = new ProcessBuilder("python3", "stubs/server.py", "--port", "0",
                    "--admin-mobile", ADMIN_MOBILE, "--admin-password", ADMIN_PASSWORD).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String first = reader.readLine();
            url = first.substring(first.indexOf("http"));
            Thread logger = new Thread(() -> reader.lines().forEach(log::add));
            logger.setDaemon(true);
            logger.start();
            System.setProperty("dairy.server", url);
        }
        return url;
    }

    /** Stops the server's process, or lets it go on; requests made meanwhile time out. */
    private static void answering(boolean on) throws Exception {
        new ProcessBuilder("kill", on ? "-CONT" : "-STOP", "" + process.pid()).start().waitFor();
    }

    /** Opens an activity while the server is stopped, and waits until the view failedId shows its load failed. */
    public static <T extends Activity> T openWhileStopped(Supplier<T> open, int failedId) throws Exception {
        answering(false);
        try {
            T activity = open.get();
            View failed = activity.findViewById(failedId);
            waitFor(() -> failed.getVisibility() == View.VISIBLE);
            return activity;
        } finally {
            answering(true);
        }
    }

    /** The last code the SMS stand-in logged for mobile, or null. */
    public static String otpFor(String mobile) {
        String code = null;
        synchronized (log) {
            for (String line : log)
                if (line.startsWith("SMS to " + mobile + ": "))
                    code = line.substring(line.lastIndexOf(' ') + 1);
        }
        return code;
    }

    public static JSONObject call(String route, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + route).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    public static String newMobile() {
        return String.format("7%09d", mobiles.incrementAndGet());
    }

    /** Registers a customer with the code the server sends, and returns the reply's user_id. */
    public static int newCustomer(String mobile, String password) throws Exception {
        call("sendOtp", new JSONObject().put("mobile", mobile).toString());
        for (int i = 0; i < 400 && otpFor(mobile) == null; i++)
            Thread.sleep(5);
        return call("signUpUser", new JSONObject().put("full_name", "Customer " + mobile).put("mobile", mobile)
                .put("address", "Ward 4").put("password", password).put("otp", otpFor(mobile)).toString())
                .getJSONObject("response").getInt("user_id");
    }

    /** Creates one order a day of the month of day, status placed. */
    public static void createOrders(int userId, LocalDate day, int cost, double litre, int multiple) throws Exception {
        call("createUserOrders", new JSONObject().put("user_id", userId).put("product_name", "Cow milk")
                .put("product_type", "milk").put("delivery_date", day.withDayOfMonth(1).toString())
                .put("cost", cost).put("litre", litre).put("multiple", multiple).toString());
    }

    /** Runs the main looper, frames included, until condition holds; Volley delivers its replies there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
