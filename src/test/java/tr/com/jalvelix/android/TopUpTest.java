/*
 * Tests top-ups from the typed-card screen and the saved-card screen through the 3-D page. Each
 * test starts from a reset server and a fresh CardsTestSupport login. Pressing send starts
 * GuvenliYukle for a result with request code 1, and openThreeD builds that page from the captured
 * intent. answerThreeD plays the bank's answer, waits for the page's poll to finish it and hands
 * the result back to the caller's onActivityResult. The caller's info dialog and the main menu
 * balance then show the outcome.
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.jalvelix.android.CardsTestSupport.KN;
import static tr.com.jalvelix.android.CardsTestSupport.PW;
import static tr.com.jalvelix.android.CardsTestSupport.drainTasks;
import static tr.com.jalvelix.android.CardsTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bank.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tr.com.jalvelix.android.Helper.AppGlobals;

/** Top-ups with a typed card and with a saved card, through the 3-D page (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    /**
     * Shared across tests; setUp resets it and logs in again before each test, so balances start
     * at 1.250,00.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
        CardsTestSupport.login(server, KN, PW);
    }

    /** The 3-D screen the caller started, once it has loaded the page and started polling. */
    static GuvenliYukle openThreeD(Activity caller, ShadowActivity.IntentForResult[] started) {
        // Peek does not consume the intent; the next line takes it, so each started page is read
        // only once.
        waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        started[0] = shadowOf(caller).getNextStartedActivityForResult();
        // Both top-up screens start the 3-D page with request code 1, the code that the
        // onActivityResult checks below pass back.
        assertEquals(1, started[0].requestCode);
        GuvenliYukle page = Robolectric.buildActivity(GuvenliYukle.class, started[0].intent).setup().get();
        AppGlobals g = AppGlobals.getInstance();
        // The page loads secureUrl with "&SID=" and the transaction id appended, both taken from
        // AppGlobals, which the send step filled.
        assertEquals(g.secureUrl + "&SID=" + g.transactionId, shadowOf(page.webView).getLastLoadedUrl());
        return page;
    }

    /** Plays the bank on the 3-D page, waits for the poll to close the screen and hands its result back. */
    static String answerThreeD(Activity caller, boolean confirm) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        GuvenliYukle page = openThreeD(caller, started);
        // The bank's answer is given to the server directly; the page learns of it only through
        // its polling.
        CardsTestSupport.bank("odeme", AppGlobals.getInstance().secureUrl, confirm);
        waitFor(page::isFinishing);
        // The page's result code and intent are given to the caller by hand through receiveResult,
        // so the caller's onActivityResult runs.
        shadowOf(caller).receiveResult(started[0].intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // "sonucKod" is "1" on a confirmed payment, as the success tests assert.
        return shadowOf(page).getResultIntent().getStringExtra("sonucKod");
    }

    static String dialogText(Dialog d) {
        return ((TextView) d.findViewById(R.id.yazi)).getText().toString();
    }

    static void enter(EditText field) {
        // Only a key-down Enter is sent, which is enough to make the amount field's key handling
        // run.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * The card data passes every check; the amount varies, and the consent checkbox is left
     * unchecked for the caller to set.
     */
    static YukleActivity typedCard(String amount) {
        YukleActivity a = Robolectric.buildActivity(YukleActivity.class).setup().get();
        a.kartSahibi.setText("AYSE DEMIR");
        a.kartNo.setText("4111111111111111");
        a.ay.setText("12");
        a.yil.setText("29");
        a.cvv.setText("123");
        a.tutar.setText(amount);
        return a;
    }

    @Test
    public void typedCardFeePreviewAndZeroResetsIt() {
        YukleActivity a = typedCard("100");
        enter(a.tutar);
        waitFor(() -> a.yukleme2.getText().toString().equals("100,00 TL"));
        // The fee is 1.50 percent: 100 gives a fee of 1,50 and a total of 101,50.
        assertEquals("1,50 TL", a.komisyon2.getText().toString());
        assertEquals("101,50 TL", a.toplam2.getText().toString());
        assertEquals("%1,50", a.oran2.getText().toString());

        a.tutar.setText("0");
        enter(a.tutar);
        // Entering zero resets both the fee and the rate to zero instead of keeping the last
        // preview.
        assertEquals("0,00 TL", a.komisyon2.getText().toString());
        assertEquals("%0,00", a.oran2.getText().toString());
    }

    @Test
    public void typedCardTopUpConfirmedOnThe3DPageRaisesTheBalance() throws Exception {
        YukleActivity a = typedCard("100");
        // Without this consent box the send only shows a toast, as the checks test shows.
        a.checkBox.setChecked(true);
        a.findViewById(R.id.fab).performClick();
        assertEquals("1", answerThreeD(a, true));
        assertEquals("100,00 TL bakiyenize yüklenmiştir.", dialogText(a.bilgilendirme));
        // 1.250,00 plus 100 gives 1.350,00, so the fee is not taken from the loaded balance.
        CardsTestSupport.assertMainMenuBalance("1.350,00 TL");
    }

    @Test
    public void typedCardChecksAndTheExpiryWatcher() {
        YukleActivity a = typedCard("");
        a.findViewById(R.id.fab).performClick();
        assertEquals("Lütfen, tüm alanları doldurunuz!", ShadowToast.getTextOfLatestToast());
        a.tutar.setText("100");
        // Twelve digits fail the 16-digit length check even though every other field is filled.
        a.kartNo.setText("411111111111");
        a.findViewById(R.id.fab).performClick();
        assertEquals("Lütfen, 16 haneli kredi kartı numaranızı giriniz!", ShadowToast.getTextOfLatestToast());
        a.kartNo.setText("4111111111111111");
        a.cvv.setText("12");
        a.findViewById(R.id.fab).performClick();
        assertEquals("Lütfen, 3 haneli CVC numaranızı giriniz!", ShadowToast.getTextOfLatestToast());
        a.cvv.setText("123");
        // With every field valid, only the unchecked consent blocks the send, and no 3-D page is
        // started.
        a.findViewById(R.id.fab).performClick();
        assertEquals("Lütfen, TL yükleme işlemini onaylayınız.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(a).peekNextStartedActivityForResult() == null);

        // The expiry watcher clamps the month to 01..12 and raises a year of 18 to 19.
        a.ay.setText("13");
        assertEquals("12", a.ay.getText().toString());
        a.ay.setText("00");
        assertEquals("01", a.ay.getText().toString());
        a.yil.setText("18");
        assertEquals("19", a.yil.getText().toString());
    }

    @Test
    public void thePollWaitsWhileThePageIsOpenAndARefusalFails() throws Exception {
        YukleActivity a = typedCard("100");
        a.checkBox.setChecked(true);
        a.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        GuvenliYukle page = openThreeD(a, started);
        // The poll counter reaching 2 with the page still open shows that unanswered polls keep it
        // waiting.
        waitFor(() -> page.timer >= 2);
        assertFalse(page.isFinishing());
        CardsTestSupport.bank("odeme", AppGlobals.getInstance().secureUrl, false);
        waitFor(page::isFinishing);
        shadowOf(a).receiveResult(started[0].intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("İşlem başarısız", dialogText(a.bilgilendirme));
        // A refused payment leaves the balance at its starting value.
        CardsTestSupport.assertMainMenuBalance("1.250,00 TL");
    }

    @Test
    public void backOnThe3DPageGivesTheCallerAFailure() throws Exception {
        YukleActivity a = typedCard("100");
        a.checkBox.setChecked(true);
        a.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        GuvenliYukle page = openThreeD(a, started);
        // Going back finishes the page with a failure result, without waiting for the poll.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        shadowOf(a).receiveResult(started[0].intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("İşlem başarısız", dialogText(a.bilgilendirme));

        // a result that carries no data fails the same way, on both top-up screens
        a.onActivityResult(1, Activity.RESULT_CANCELED, null);
        // A null result intent is treated as a failure, with the same text as a refusal.
        assertEquals("İşlem başarısız", dialogText(a.bilgilendirme));
        HizliActivity saved = savedCards(Robolectric.buildActivity(HizliActivity.class));
        saved.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("İşlem başarısız", dialogText(saved.bilgilendirme));
    }

    static HizliActivity savedCards(ActivityController<HizliActivity> c) {
        HizliActivity a = c.setup().get();
        // Loading ends either with cards in the adapter or with the no-card text visible, so this
        // also covers a customer with no saved cards.
        waitFor(() -> a.viewPagerAdapter.cards.size() > 0 || a.yazi.getVisibility() == View.VISIBLE);
        drainTasks();
        return a;
    }

    @Test
    public void theCarouselShowsEachSavedCardOnceAndTurningSelectsIt() {
        ActivityController<HizliActivity> c = Robolectric.buildActivity(HizliActivity.class);
        HizliActivity a = savedCards(c);
        // The first card is selected on load, so its guid is the current one.
        assertEquals(2, a.viewPagerAdapter.cards.size());
        assertEquals("6F1C2B7E-0D4A-4E8B-9C21-3A5D7E9F1001", a.guid);
        // A pause and resume must not append the saved cards a second time; the count stays at 2.
        c.pause().resume();
        drainTasks();
        assertEquals(2, a.viewPagerAdapter.cards.size());

        // Turning to the second page selects that card, updating its title, guid and expiry month.
        a.viewPager.getViewPager().setCurrentItem(1);
        assertEquals("Troy Kart", a.baslikc.getText().toString());
        assertEquals("A83D5E10-7B62-4C9F-8E14-2B6C8D0F1002", a.guid);
        assertEquals("11", a.kk_ay);
    }

    @Test
    public void withNoSavedCardTheNoCardTextShowsAndAddOpensTheSavingScreen() throws Exception {
        // Logs in again as a customer with no saved cards, replacing the session from setUp.
        CardsTestSupport.login(server, "5406675055550023", "112233");
        HizliActivity a = savedCards(Robolectric.buildActivity(HizliActivity.class));
        assertEquals(View.VISIBLE, a.yazi.getVisibility());
        assertEquals(View.GONE, a.viewPager.getVisibility());
        a.kartEkle.performClick();
        assertEquals(KartSaklaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedCardFeePreviewAlsoAfterTheTokenExpired() {
        HizliActivity a = savedCards(Robolectric.buildActivity(HizliActivity.class));
        // The fee preview must get a fresh token on its own; 200 at 1.50 percent gives a fee of
        // 3,00 and a total of 203,00.
        server.expireTokens();
        a.tutar.setText("200");
        enter(a.tutar);
        waitFor(() -> a.yukleme2.getText().toString().equals("200,00 TL"));
        assertEquals("3,00 TL", a.komisyon2.getText().toString());
        assertEquals("203,00 TL", a.toplam2.getText().toString());
        assertEquals("%1,50", a.oran2.getText().toString());
    }

    @Test
    public void savedCardTopUpWithItsCvcRaisesTheBalance() throws Exception {
        HizliActivity a = savedCards(Robolectric.buildActivity(HizliActivity.class));
        a.tutar.setText("100");
        a.checkBox.setChecked(true);
        // On the saved-card screen the send first asks for the card's CVC in the info dialog; the
        // 3-D page starts only after it is confirmed.
        a.findViewById(R.id.fab).performClick();
        ((EditText) a.bilgilendirme.findViewById(R.id.cvcText)).setText("123");
        a.bilgilendirme.findViewById(R.id.onayla).performClick();
        assertEquals("1", answerThreeD(a, true));
        assertEquals("100,00 TL bakiyenize yüklenmiştir.", dialogText(a.bilgilendirme));
        CardsTestSupport.assertMainMenuBalance("1.350,00 TL");
    }
}
