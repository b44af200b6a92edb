/*
 * Runs HttpRequest against the local stub server. One test makes a token call followed by a call
 * that carries that token. Two failure cases check the status message, code and body.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import bank.StubServer;

import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.jalvelix.android.Helper.AppGlobals;

/** HttpRequest.execute() against the local server, and its messages when no answer comes. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** An address of the app's server with another code, e.g. .../M/BK/TKN. */
    private static String bankUrl(String code) {
        // resolve replaces the last path segment of the configured address with the code.
        return HttpUrl.get(AppGlobals.getInstance().adresGetirAdv).resolve(code).toString();
    }

    private static HttpRequest request(String url) {
        HttpRequest req = new HttpRequest(url);
        req.context = RuntimeEnvironment.getApplication();
        return req;
    }

    @Test
    public void jsonPostRoundTrip() throws Exception {
        HttpRequest tkn = request(bankUrl("TKN"));
        tkn.addParam("M_UID", "test-device");
        tkn.addParam("M_Tip", "Android");
        tkn.execute();
        assertEquals(200, tkn.statusCode);
        JSONObject reply = new JSONObject(tkn.responseBody);
        assertTrue(reply.getInt("Sonuc_Kod") > 0);
        // Token is the value the next request must send as TKN.
        String token = reply.getString("Token");

        // the token travels in the JSON body of the next call, so the server knows it (no -1001)
        HttpRequest bky = request(bankUrl("BKY"));
        bky.addParam("TKN", token);
        bky.addParam("KN", "0");
        bky.execute();
        // Only -1001 is ruled out; any other result code passes.
        assertNotEquals(-1001, new JSONObject(bky.responseBody).getInt("Sonuc_Kod"));
    }

    @Test
    public void serverDownAndDeviceOfflineGivesTheOfflineMessage() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // With no active network, the request reports the device as offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int port;
        // The socket is closed when the block ends, leaving a free port where nothing listens, so
        // the connection fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        HttpRequest req = request("http://127.0.0.1:" + port + "/M/BK/TKN");
        req.execute();
        assertEquals("Internet bağlantınız bulunmamaktadır!", req.statusMessage);
        // With no answer, the status code stays 0 and the body is empty rather than null.
        assertEquals(0, req.statusCode);
        assertEquals("", req.responseBody);
    }

    /** Takes the request's 10 s read timeout. */
    @Test
    public void serverThatNeverAnswersGivesTheTimeoutMessage() throws Exception {
        // The socket stays open but never accepts or writes. The connection queues in its backlog
        // of 1, and the read waits until it times out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpRequest req = request("http://127.0.0.1:" + silent.getLocalPort() + "/M/BK/TKN");
            req.execute();
            assertEquals("Bağlantı zaman aşımına uğradı.Tekrar deneyin!", req.statusMessage);
        }
    }
}
