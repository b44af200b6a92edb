/*
 * Checks that a balance request sent with an expired token leads to one token refresh and one
 * retry, and that the retry succeeds. The test sets up just enough session state in AppGlobals for
 * TokenReceiver to fetch a token, then has the server expire all tokens. It then starts the
 * balance ParamRequestTask with that old token. runUntil pumps the main looper and records every
 * token AppGlobals holds along the way, and the final assertion counts the tokens that appeared
 * after the expired one.
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import bank.StubServer;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.jalvelix.android.Helper.AppGlobals;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;

/** A call answered -1001 gets a new token and is retried once, with that token. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    /**
     * Insertion-ordered and static; it is cleared right before the balance call, so only tokens
     * held during that call are counted.
     */
    private static final Set<String> tokensSeen = new LinkedHashSet<>();

    /** Runs the main looper until done() holds, noting every token AppGlobals held meanwhile. */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds; unlike StubSession.waitFor it makes no
        // assertion, so a timeout shows up in the test's own asserts.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Sampled once per round, after the looper has been idled.
            tokensSeen.add(AppGlobals.getInstance().token);
        }
    }

    @Test
    public void expiredTokenOnBalanceIsRefreshedOnceAndTheRetryCarriesTheNewOne() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        AppGlobals g = AppGlobals.getInstance();
        g.loggedIn = true;
        g.sessionState = 1;
        g.lastActivityTime = System.currentTimeMillis();
        g.customerNo = "5406675012348812";
        // Starting from null makes the first runUntil wait for the token that TokenReceiver
        // fetches, instead of returning at once.
        g.token = null;
        new TokenReceiver().onReceive(ctx, new Intent(ctx, LoadingDialog.class));
        runUntil(() -> g.token != null);
        String expired = g.token;
        // Every token the server has issued is now invalid, so the next call with the saved token
        // gets -1001.
        server.expireTokens();

        // Only create() is run, which builds the views that the task writes the balance into.
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class).create().get();
        tokensSeen.clear();
        // The expired token is passed explicitly, so the first attempt is sure to fail and force
        // the refresh.
        new ParamRequestTask(screen, 2).execute(Main2Activity.BKY_URL, expired, g.customerNo);
        runUntil(() -> screen.bakiyeYazi3.getText().toString().equals("1.250,00 TL"));

        assertEquals("1.250,00 TL", screen.bakiyeYazi3.getText().toString());
        // With the expired token removed, exactly one must remain: {expired, new} becomes {new},
        // while a second refresh would leave two.
        tokensSeen.remove(expired);
        assertEquals("one refresh, and the retry carried its token: " + tokensSeen, 1, tokensSeen.size());
    }
}
