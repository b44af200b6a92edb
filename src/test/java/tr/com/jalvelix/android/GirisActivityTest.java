/*
 * Drives the login screen on Robolectric against a StubServer that is started and reset before
 * each test, with the shared AppGlobals singleton and the secure ANDROID_ID put back to a known
 * state. Most tests go through start(), which returns only once a token has arrived and the
 * AsyncTasks queued so far have posted their results. They then step the screen with
 * enterPassword() and login(), which Main2ActivityTest also calls to reach the main menu. Requests
 * run on real threads, so results are read only after drainTasks() or waitFor() has run the main
 * looper, and timed dialogs and countdowns are moved on with idleFor().
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.jalvelix.android.CardsTestSupport.drainTasks;
import static tr.com.jalvelix.android.CardsTestSupport.snackbarText;
import static tr.com.jalvelix.android.CardsTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import org.robolectric.RuntimeEnvironment;

import bank.StubServer;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tr.com.jalvelix.android.Helper.AppGlobals;

/** The login screen's jobs (issue 6) against the local server, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GirisActivityTest {

    /**
     * KN and PW are a card and password the stub server accepts; GSM is the phone number whose
     * last sent code login() reads back and that the profile must carry after login.
     */
    static final String KN = "5406675012348812", PW = "135790", GSM = "05321234567";

    /**
     * One per test; Main2ActivityTest reads it through setUp() so that it logs in against the same
     * server.
     */
    StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        server.reset();
        // AppGlobals outlives each test, so the token is nulled first: start() waits for a
        // non-null token and would otherwise return at once with the previous test's token.
        AppGlobals.getInstance().token = null;
        AppGlobals.getInstance().clearSession();
        Context ctx = RuntimeEnvironment.getApplication();
        // Fixes the device id that the first test expects to find copied into deviceUid.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The login screen as the launcher starts it, once it holds a token and the version check ran. */
    static GirisActivity start() {
        // setup() creates, starts and resumes the screen; the token wait covers the token request
        // on its own thread, and drainTasks() then waits for the tasks queued so far, such as the
        // version check, to post their results.
        GirisActivity a = Robolectric.buildActivity(GirisActivity.class).setup().get();
        waitFor(() -> AppGlobals.getInstance().token != null);
        drainTasks();
        return a;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Password step: the SMS code dialog opens. */
    static void enterPassword(GirisActivity a, String kn, String pw) {
        a.numara.setText(kn);
        a.sifre.setText(pw);
        // The click only queues the request, and drainTasks() waits for its answer; on success
        // bilgilendirme is the SMS code dialog, and it stays null when the input is refused before
        // any request.
        a.giris.performClick();
        drainTasks();
    }

    /** Logs in through the screen and returns the intent that opens the main menu. */
    static Intent login(GirisActivity a, StubServer server) {
        enterPassword(a, KN, PW);
        // The code is taken from what the stub sent to GSM, which skips the SMS path; devam is
        // looked up in the dialog's own view, not in the activity.
        a.kod.setText(server.lastCode(GSM));
        a.bilgilendirme.findViewById(R.id.devam).performClick();
        drainTasks();
        // Null when the code was refused, since no activity was started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startGetsTokenAndDeviceIdAndPassesTheVersionCheck() {
        GirisActivity a = start();
        // The ANDROID_ID set in setUp() is copied into deviceUid while the screen starts.
        assertEquals("a1b2c3d4e5f60718", AppGlobals.getInstance().deviceUid);
        assertTrue(AppGlobals.getInstance().fonts.size() >= 5);
        // Not finishing means the version check passed; an older version finishes the screen, as
        // tested further down.
        assertFalse(a.isFinishing());
    }

    @Test
    public void whilePushWaitsForTheUsersConsentTheScreenOpensWithNoPushId() throws Exception {
        // The static flag is turned back off by reflection in finally, so that later tests in the
        // same JVM do not start with consent still required.
        java.lang.reflect.Field required = com.onesignal.OneSignal.class.getDeclaredField("requiresUserPrivacyConsent");
        required.setAccessible(true);
        com.onesignal.OneSignal.setRequiresUserPrivacyConsent(true);
        try {
            GirisActivity a = start();
            // With consent pending, no push id is obtained and the field holds an empty string
            // rather than null.
            assertEquals("", AppGlobals.getInstance().pushUserId);
            assertFalse(a.isFinishing());
        } finally {
            required.setBoolean(null, false);
        }
    }

    @Test
    public void passwordThenSmsConsentOpensTheMainMenu() {
        GirisActivity a = start();
        enterPassword(a, KN, PW);
        assertTrue(a.bilgilendirme.isShowing());
        // the countdown's first tick starts the SMS consent client and its receiver
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only checks that a receiver is registered for SMS_RETRIEVED_ACTION; no broadcast reaches
        // it, because the code is handed over as a consent result below.
        assertTrue(shadowOf(a.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION)));
        // no Play services here: the consent client's failure listener ran; the SMS comes as a consent result
        String sms = null;
        // The outbox keeps the messages in the order they were sent, so the loop ends on the last
        // body (index 1), which is the login code just sent; sms stays null on an empty outbox.
        for (String[] m : server.outbox()) sms = m[1];
        // Request code 2 is handled as the SMS consent result, and the code is cut out of
        // EXTRA_SMS_MESSAGE the same way parseOneTimeCode does further down.
        a.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        drainTasks();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertFalse(a.bilgilendirme.isShowing());
        // An accepted code fills the profile in AppGlobals, sets loggedIn and sessionState 1, and
        // stamps lastActivityTime, which the main menu's idle check reads.
        AppGlobals g = AppGlobals.getInstance();
        assertEquals("Ayşe Demir", g.ku_Adsoyad);
        assertEquals(KN, g.customerNo);
        assertEquals("ayse.demir@example.com", g.ku_Mail);
        assertEquals(GSM, g.ku_GSM);
        // Only the first four digits are checked here; the full masked form is checked on the main
        // menu header.
        assertTrue(g.ku_Maskeli.startsWith("5406"));
        assertTrue(g.loggedIn);
        assertEquals(1, g.sessionState);
        // Within the last minute, which leaves room for a slow run.
        assertTrue(System.currentTimeMillis() - g.lastActivityTime < 60_000);
    }

    @Test
    public void wrongPasswordAndWrongCodeShowTheirMessages() {
        GirisActivity a = start();
        enterPassword(a, KN, "000000");
        // A wrong password is answered with a Snackbar; waitFor is needed because the bar appears
        // only after the task's result has been posted.
        waitFor(() -> snackbarText(a) != null);
        assertTrue(snackbarText(a).startsWith("Bilgileriniz hatalı"));

        a.sifre.setText(PW);
        // Enter on the password field logs in too
        a.sifre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        drainTasks();
        assertTrue(a.bilgilendirme.isShowing());
        // A wrong code is reported by a Toast, and the main menu must not be started.
        a.kod.setText("000000");
        a.bilgilendirme.findViewById(R.id.devam).performClick();
        drainTasks();
        assertEquals("Onay kodu hatalı.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordSendsANewOneBySms() {
        GirisActivity a = start();
        a.numara.setText(KN);
        // The request uses the card number already typed; its reply fills an AlertDialog that
        // names the phone number.
        a.unuttum.performClick();
        drainTasks();
        AlertDialog dialog = (AlertDialog) latestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The phone number is masked down to its first four and last two digits, so 05321234567
        // shows as "0532 *** ** 67".
        assertTrue(message.getText().toString().startsWith("0532 *** ** 67"));
        // Confirming sends a second request, after which the stub's last outbox message holds the
        // temporary password.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drainTasks();
        assertEquals("Yeni şifreniz SMS ile gönderildi.", ShadowToast.getTextOfLatestToast());
        String[] last = server.outbox().get(server.outbox().size() - 1);
        assertTrue(last[1].startsWith("Geçici şifre:"));
    }

    @Test
    public void returningUserIsGreetedAndNotMeClearsTheForm() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Writes the keys the screen reads at start, as a previous login would; commit() writes
        // synchronously, so start() already sees them.
        ctx.getSharedPreferences("Kullanici", 0).edit().putString("BKKartNo", KN).putString("BKAdSoyad", "Ayşe Demir").commit();
        GirisActivity a = start();
        assertEquals("Hoşgeldiniz, Ayşe Demir", a.kullanici.getText().toString());
        assertEquals(KN, a.numara.getText().toString());

        // The asserts follow the click without drainTasks(), so the greeting, the typed number and
        // the stored BKKartNo must all be cleared synchronously on click.
        a.degilim.performClick();
        assertEquals(View.GONE, a.kullanici.getVisibility());
        assertEquals("", a.numara.getText().toString());
        assertEquals("", ctx.getSharedPreferences("Kullanici", 0).getString("BKKartNo", ""));
    }

    @Test
    public void linksOpenTheirPagesAndTheCardInquiryShowsABalance() {
        GirisActivity a = start();
        a.gizlilik.performClick();
        // External links leave as intents with a data address; only its ending is checked.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("gizlilik-politikamiz.aspx"));
        a.hizmet.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("tepos_sozlesme.pdf"));
        shadowOf(a).clickMenuItem(R.id.info);
        assertEquals(InfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The dial button has no id here, so every ImageButton child of the toolbar is clicked,
        // and the next intent must be ACTION_DIAL.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());

        a.findViewById(R.id.fab).performClick();
        Intent inquiry = shadowOf(a).getNextStartedActivity();
        // Robolectric does not launch started activities, so the inquiry screen is built by hand
        // from the intent that the fab started.
        KartSorguActivity k = Robolectric.buildActivity(KartSorguActivity.class, inquiry).setup().get();
        k.kartNo.setText(KN);
        k.sorgula.performClick();
        drainTasks();
        // The balance is written Turkish style, with a dot for thousands and a comma for decimals.
        assertTrue(k.sonuc.getText().toString().startsWith("1.250,00 TL"));
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallRetriedWithTheNewOne() {
        GirisActivity a = start();
        String old = AppGlobals.getInstance().token;
        // After this the stub refuses the current token; the forgotten-password call must fetch a
        // new token and retry, and the dialog appearing shows that the retry got through.
        server.expireTokens();
        a.numara.setText(KN);
        a.unuttum.performClick();
        waitFor(() -> latestDialog() instanceof AlertDialog);
        assertNotEquals(old, AppGlobals.getInstance().token);
    }

    @Test
    public void aCardNumberNeeds16DigitsAndEmptyFieldsDoNothing() {
        GirisActivity a = start();
        // With both fields empty the click does nothing: no Snackbar is shown and no code dialog
        // is ever created.
        enterPassword(a, "", "");
        assertNull(snackbarText(a));
        assertNull(a.bilgilendirme);

        // Twelve digits fail the 16-digit rule before any request is sent, so bilgilendirme stays
        // null.
        enterPassword(a, "540667501234", PW);
        waitFor(() -> snackbarText(a) != null);
        assertEquals("16 haneli kart numaranızı giriniz!", snackbarText(a));
        assertNull(a.bilgilendirme);
    }

    @Test
    public void theCodeIsCutAtIndex14AndTheDialogClosesWhenTimeRunsOut() {
        GirisActivity a = start();
        // The code starts at a fixed index: "Onay kodunuz: " is 14 characters long, so the six
        // digits from index 14 give 482913.
        assertEquals("482913", a.parseOneTimeCode("Onay kodunuz: 482913 Giriş işleminiz için kullanınız."));
        enterPassword(a, KN, PW);
        assertTrue(a.bilgilendirme.isShowing());
        // The countdown closes the dialog by itself: it still shows at 179 s and is gone at 181 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertTrue(a.bilgilendirme.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(a.bilgilendirme.isShowing());
    }

    @Test
    public void anOlderVersionOpensTheStoreAndCloses() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Sets the package's own versionName to 0.9 before start, which the version check finds
        // too old, so the screen opens the store page and finishes.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "0.9";
        GirisActivity a = start();
        assertTrue(a.isFinishing());
        assertEquals("market://details?id=tr.com.jalvelix.android", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("güncelleyiniz"));
    }

    @Test
    public void aPinFailureClosesEveryScreen() {
        // A key set in this property takes the place of the pinned one for this run, and with it
        // the connection fails; it is cleared in finally so that other tests start without it.
        System.setProperty("remote_config.SSL_key", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=");
        try {
            GirisActivity a = start();
            assertTrue(a.isFinishing());
            assertEquals("Güvenli bağlantı kurulamadı.", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("remote_config.SSL_key");
        }
    }

    @Test
    public void offlineShowsTheRetryDialog() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With no active network no token arrives, so start(), which waits for one, can't be used
        // here and the screen is built directly.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GirisActivity a = Robolectric.buildActivity(GirisActivity.class).setup().get();
        // One second of looper time lets the screen show its retry dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog retry = latestDialog();
        assertTrue(retry.isShowing());
        // button is the retry choice and must be visible; button2 closes the dialog but leaves the
        // screen running.
        assertTrue(retry.findViewById(R.id.button).getVisibility() == View.VISIBLE);
        retry.findViewById(R.id.button2).performClick();
        assertFalse(retry.isShowing());
        assertFalse(a.isFinishing());
    }
}
