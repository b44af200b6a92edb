package tr.com.jalvelix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.HttpRequest;
import app.util.AppUtils;

import bank.StubServer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import tr.com.jalvelix.android.Helper.AppGlobals;

/** A customer's session on the local server, made through its calls as the login screen makes it. */
final class StubSession {

    static final String AYSE = "5406675012348812", MEHMET = "5406675098761107";

    private StubSession() {
    }

    /** One call of the server with the session's TKN and KN and the given field/value pairs. */
    static JSONObject call(String code, String... fields) throws Exception {
        AppGlobals g = AppGlobals.getInstance();
        HttpRequest req = new HttpRequest(HttpUrl.get(g.adresGetirAdv).resolve(code).toString());
        req.context = RuntimeEnvironment.getApplication();
        req.addParam("TKN", g.token);
        req.addParam("KN", g.customerNo);
        for (int i = 0; i < fields.length; i += 2) req.addParam(fields[i], fields[i + 1]);
        req.execute();
        return new JSONObject(req.responseBody);
    }

    static String lastSmsCode(StubServer server) {
        List<String[]> out = server.outbox();
        return out.get(out.size() - 1)[1].substring(14, 20);
    }

    /** TKN, LGN, the SMS code, MTD001; then AppGlobals as the login fills it. */
    @SuppressWarnings("unchecked")
    static void login(StubServer server, String kn, String password) throws Exception {
        AppGlobals g = AppGlobals.getInstance();
        g.customerNo = kn;
        g.token = call("TKN").getString("Token");
        String otp = call("LGN", "PW", password, "PUSH", "").getString("OTP_Data");
        JSONObject u = call("MTD001", "OTP_Onay_Kodu", lastSmsCode(server), "OTP_Data", otp).getJSONObject("LGN");
        g.ku_Mail = u.getString("EPOSTA");
        g.ku_GSM = u.getString("GSM");
        g.ku_Adsoyad = u.getString("ADSOYAD");
        g.ku_Maskeli = u.getString("KN_Mask");
        g.loggedIn = true;
        g.sessionState = 1;
        if (g.fonts.isEmpty()) g.fonts = AppUtils.loadFonts(RuntimeEnvironment.getApplication());
    }

    /** A member transfer of the logged-in customer, confirmed with its SMS code. */
    static void transfer(StubServer server, String to, String amount) throws Exception {
        String otp = call("MTD013", "ADM", "1").getString("OTP_Data");
        call("MTD013", "ADM", "2", "OTP_Onay_Kodu", lastSmsCode(server), "OTP_Data", otp);
        assertTrue(call("MTD012", "AKN", to, "AU", "Test", "Tutar", amount, "A", "").getInt("Sonuc_Kod") > 0);
    }

    /**
     * Runs the main looper and its clock until the condition holds: tasks run on real background
     * threads, and delayed work (Picasso's batches, the screens' posted refreshes) waits for the clock.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
