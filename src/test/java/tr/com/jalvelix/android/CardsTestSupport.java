package tr.com.jalvelix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bank.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import tr.com.jalvelix.android.Helper.AppGlobals;

/** What the transfer, top-up and saved-card tests share: a customer logged in on the local server. */
final class CardsTestSupport {

    static final String KN = "5406675012348812", PW = "135790", GSM = "05321234567";

    private CardsTestSupport() {
    }

    /**
     * Logs the customer in on the server through StubSession, then sets what the card screens start from: the
     * device id, the time of the last activity and no balance read yet.
     */
    static void login(StubServer server, String kn, String pw) throws Exception {
        StubSession.login(server, kn, pw);
        AppGlobals g = AppGlobals.getInstance();
        g.deviceUid = "a1b2c3d4e5f60718";
        g.lastActivityTime = System.currentTimeMillis();
        g.balance = "";
    }

    /** A form POST to the local server over plain http; the JSON reply, or the redirect in "Location". */
    static JSONObject post(String path, String... fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() == 303) return new JSONObject().put("Location", c.getHeaderField("Location"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The bank's part on a 3-D page ("odeme" or "kart", id from its address): the result address it sends to. */
    static String bank(String kind, String pageUrl, boolean confirm) throws Exception {
        String id = pageUrl.replaceAll(".*[?&]id=(\\d+).*", "$1");
        return post("/3d/" + kind + "/" + (confirm ? "onay" : "red"), "id", id).getString("Location");
    }

    /** Runs the main looper until the condition holds (tasks run on real threads), at most ~15 s. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Waits until every AsyncTask queued so far has run and posted its result. */
    static void drainTasks() {
        shadowOf(Looper.getMainLooper()).idle();
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Opens the main menu and waits until it shows this balance (its balance request answered). */
    static void assertMainMenuBalance(String expected) {
        Main2Activity m = Robolectric.buildActivity(Main2Activity.class).setup().get();
        drainTasks();
        waitFor(() -> m.bakiyeYazi3.getText().toString().equals(expected));
    }

    /**
     * Lets the Snackbar on show time out and slide away. A bar shown while another is still up waits behind it, held
     * only weakly, so a garbage collection meanwhile would lose it.
     */
    static void snackbarTimesOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** The text of the Snackbar shown last in the activity, or null. */
    static String snackbarText(Activity a) {
        TextView t = find(a.getWindow().getDecorView(), R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    static TextView find(View v, int id) {
        if (v.getId() == id && v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }
}
