/*
 * Opens each activity the manifest declares under Robolectric, with the stub server running and
 * AppGlobals set up as a logged-in session. The test fails, naming the activity, if one throws
 * while starting or is destroyed once its pending main-thread work runs.
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import bank.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tr.com.jalvelix.android.Helper.AppGlobals;

/** Opens every activity of the manifest with a logged-in session; any exception fails. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void everyManifestActivityOpens() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Screens that check for a camera find one.
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityInfo[] activities = ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against the loop passing over an empty or short list.
        assertTrue(activities.length >= 28);
        for (ActivityInfo info : activities) {
            // The session is set again for each screen, so one screen that changes it does not
            // affect the next.
            AppGlobals g = AppGlobals.getInstance();
            g.loggedIn = true;
            g.sessionState = 1;
            g.lastActivityTime = System.currentTimeMillis();
            g.customerNo = "5406675012348812";
            g.ku_Adsoyad = "Test Kullanıcı";
            g.ku_Maskeli = "5406 **** **** 8812";
            g.secureUrl = "https://localhost/3d/kart?id=0";
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            try {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
                // Runs the work the screen posted to the main thread before checking that the
                // screen is still alive.
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(info.name, c.get().isDestroyed());
                // Each screen is taken down before the next one opens.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // Wraps the failure with the activity's class name.
                throw new AssertionError(info.name + " failed to open", e);
            }
        }
    }
}
