/*
 * For each listed screen, the test logs in afresh, sets `sessionState` to 0 and opens the screen.
 * It then runs the main looper for two seconds and expects a dialog whose "devam" button starts
 * `GirisActivity` and clears `loggedIn`. Every assertion carries the screen's simple name, so a
 * failure names the screen. `ShadowDialog.reset` at the end of each pass keeps `getLatestDialog`
 * from returning the previous screen's dialog.
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import bank.StubServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tr.com.jalvelix.android.Helper.AppGlobals;

/** Every screen that checks the session state shows the "log in again" dialog, whose button logs out. */
@RunWith(RobolectricTestRunner.class)
public class SessionDialogTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void sessionDialogLogsOutOnEveryScreenThatChecksIt() throws Exception {
        Class<?>[] screens = {DekontActivity.class, EkstreActivity.class, HizliActivity.class, KartSaklaActivity.class,
                TahsilatlarimActivity.class, TalepActivity.class, TaleplerActivity.class, YukleActivity.class};
        for (Class<?> screen : screens) {
            CardsTestSupport.login(StubServer.start(), CardsTestSupport.KN, CardsTestSupport.PW);
            // Set after login, so the screen sees 0 when it checks the session state.
            AppGlobals.getInstance().sessionState = 0;
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            // Two seconds of looper time let the screen's session check run and show its dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Dialog d = ShadowDialog.getLatestDialog();
            assertNotNull(screen.getSimpleName(), d);
            d.findViewById(R.id.devam).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertNotNull(screen.getSimpleName(), next);
            assertEquals(screen.getSimpleName(), GirisActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(screen.getSimpleName(), AppGlobals.getInstance().loggedIn);
            ShadowDialog.reset();
        }
    }
}
