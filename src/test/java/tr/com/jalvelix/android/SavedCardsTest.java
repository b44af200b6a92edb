/*
 * Covers the card form's live preview and field checks, saving a card through the 3-D notice and
 * bank page, the saved-card list with rename and delete, the 3-D page's timeout, and the older
 * card screens. Each test resets the stub server and logs in with `KN`/`PW`. `filledForm` builds a
 * form that passes every check. `saveThrough3D` pushes that form through `GuvenliOdemeActivity`
 * and hands the page's result back to the form by hand. `list` opens the saved-card list once its
 * loading tasks have run, and `row` and `logo` read what the adapters render.
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.jalvelix.android.CardsTestSupport.KN;
import static tr.com.jalvelix.android.CardsTestSupport.PW;
import static tr.com.jalvelix.android.CardsTestSupport.drainTasks;
import static tr.com.jalvelix.android.CardsTestSupport.snackbarText;
import static tr.com.jalvelix.android.CardsTestSupport.snackbarTimesOut;
import static tr.com.jalvelix.android.CardsTestSupport.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bank.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tr.com.jalvelix.android.Helper.AppGlobals;

/** Saving a card through the 3-D check, the saved-card list, delete and rename (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest {

    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
        // Logs in with the shared test credentials, so the list starts from the two seeded cards.
        CardsTestSupport.login(server, KN, PW);
    }

    /**
     * Returns the resource id the drawable was created from, or 0 when the view has none, so logos
     * can be compared with `R.drawable` ids.
     */
    static int logo(ImageView v) {
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Every value here passes the form's checks; each failure case changes one field of a fresh
     * form.
     */
    static KartSaklaActivity filledForm() {
        KartSaklaActivity a = Robolectric.buildActivity(KartSaklaActivity.class).setup().get();
        a.kartSahibi.setText("AYSE DEMIR");
        a.kartAdi.setText("Yeni Kart");
        a.kartNo.setText("5105105105105100");
        a.ay.setText("12");
        a.yil.setText("29");
        a.cvv.setText("123");
        return a;
    }

    /** Sends the form through the 3-D notice; the bank answers on its page; the result reaches the form. */
    static String saveThrough3D(KartSaklaActivity a, boolean confirm) throws Exception {
        // The fab opens the `bilgilendirme` notice, and its "devam" button starts the bank page
        // for a result.
        a.findViewById(R.id.fab).performClick();
        a.bilgilendirme.findViewById(R.id.devam).performClick();
        // The page is started asynchronously, so the test waits until the request is queued.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        GuvenliOdemeActivity page = Robolectric.buildActivity(GuvenliOdemeActivity.class, started.intent).setup().get();
        String pageUrl = AppGlobals.getInstance().secureUrl;
        // The bank page loads the address stored in `AppGlobals.secureUrl`.
        assertEquals(pageUrl, shadowOf(page.webView).getLastLoadedUrl());
        // the WebView here does not navigate: load the result address the bank's page sends to
        page.webView.loadUrl(CardsTestSupport.bank("kart", pageUrl, confirm));
        // The page finishes itself once it reaches the result address.
        waitFor(page::isFinishing);
        // The two activities were built separately, so the page's result code and intent are
        // delivered to the form as its activity result.
        shadowOf(a).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The outcome is read from the notice's text, which the form updates from that result.
        return ((TextView) a.bilgilendirme.findViewById(R.id.yazi)).getText().toString();
    }

    static TanimliKartlarActivity2 list() {
        TanimliKartlarActivity2 a = Robolectric.buildActivity(TanimliKartlarActivity2.class).setup().get();
        // Runs the pending tasks so the list's data is in place before the test reads it.
        drainTasks();
        return a;
    }

    static String row(TanimliKartlarActivity2 a, int position, int id) {
        View row = a.listview.getAdapter().getView(position, null, a.listview);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void thePreviewFollowsTheFieldsAndTheExpiryChecksHold() {
        KartSaklaActivity a = Robolectric.buildActivity(KartSaklaActivity.class).setup().get();
        a.kartSahibi.setText("ayse demir");
        // The holder's name is shown in capitals.
        assertEquals("AYSE DEMIR", a.krediYazi4.getText().toString());
        a.kartNo.setText("4543600012345678");
        // The number is grouped in fours as it is typed. A partial number keeps its tail, so
        // "552879001" shows as "5528 7900 1".
        assertEquals("4543 6000 1234 5678", a.krediYazi2.getText().toString());
        assertEquals(R.drawable.visa, logo(a.cardIcon));
        a.kartNo.setText("552879001");
        assertEquals("5528 7900 1", a.krediYazi2.getText().toString());
        assertEquals(R.drawable.mastercard, logo(a.cardIcon));
        a.kartNo.setText("6011");
        assertEquals(R.drawable.mastercard, logo(a.cardIcon));
        a.kartNo.setText("97920");
        assertEquals(R.drawable.troy2, logo(a.cardIcon));
        a.kartNo.setText("3");
        // A number starting with 3 shows no logo, so `logo` returns 0.
        assertEquals(0, logo(a.cardIcon));
        a.ay.setText("07");
        a.yil.setText("29");
        assertEquals("07/29", a.krediYazi3.getText().toString());

        // An out-of-range month is cleared at once, with a toast.
        a.ay.setText("13");
        assertEquals("", a.ay.getText().toString());
        assertEquals("Ay bilgisini kontrol ediniz.", ShadowToast.getTextOfLatestToast());
        // A year below the current one is cleared, with its own toast.
        a.yil.setText("18");
        assertEquals("", a.yil.getText().toString());
        assertEquals("Yıl bilgisi bulunduğumuz yıldan düşük olamaz.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardConfirmedOnThe3DPageIsSavedAndListed() throws Exception {
        assertEquals("Kartınız başarıyla kaydedildi.", saveThrough3D(filledForm(), true));
        TanimliKartlarActivity2 l = list();
        // The new card is listed third, after the two seeded cards.
        assertEquals(3, l.listview.getAdapter().getCount());
        assertEquals("Yeni Kart", row(l, 2, R.id.adiTx));
    }

    /** Presses save on the form and returns the bar it shows. */
    static String bar(KartSaklaActivity a) {
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> snackbarText(a) != null);
        // A form refused by a field check never opens the 3-D notice.
        assertNull(a.bilgilendirme);
        String text = snackbarText(a);
        // Lets the bar time out so the next call waits for its own bar, not this one.
        snackbarTimesOut();
        return text;
    }

    @Test
    public void eachFieldCheckShowsItsBarAndARefusedCheckFails() throws Exception {
        KartSaklaActivity a = filledForm();
        a.kartAdi.setText("");
        assertEquals("Tüm alanları doldurmalısın!", bar(a));
        a = filledForm();
        // Fifteen digits are one short of the required 16.
        a.kartNo.setText("510510510510510");
        assertEquals("16 haneli numaranı girmelisin!", bar(a));
        a = filledForm();
        // A one-digit month fails the expiry check.
        a.ay.setText("1");
        assertEquals("Son kullanma tarihini kontrol etmelisin!", bar(a));
        a = filledForm();
        a.cvv.setText("12");
        assertEquals("Cvc kodunu kontrol etmelisin!", bar(a));

        a.cvv.setText("123");
        assertEquals("İşlem başarısız", saveThrough3D(a, false));
        // a result that carries no data fails the same way
        a.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("İşlem başarısız", ((TextView) a.bilgilendirme.findViewById(R.id.yazi)).getText().toString());
        // After both failures, the list still holds only the two seeded cards.
        assertEquals(2, list().listview.getAdapter().getCount());
    }

    @Test
    public void the3DPageGivesUpAfter180Seconds() {
        // The address is set directly, since no save has stored one.
        AppGlobals.getInstance().secureUrl = "https://localhost/3d/kart?id=1";
        GuvenliOdemeActivity page = Robolectric.buildActivity(GuvenliOdemeActivity.class).setup().get();
        // The page's own timer is cancelled so the test can drive the ticks itself.
        page.zamanlayici.cancel();
        waitFor(() -> true);
        page.timer = 0;
        TimerPostTask tick = new TimerPostTask(page, 2);
        // After 89 ticks from zero, the page is still visible.
        for (int i = 0; i < 89; i++) new UiTask(0, tick).run();
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        // The 90th tick hides the page and shows the timeout bar.
        new UiTask(0, tick).run();
        assertEquals(View.GONE, page.webView.getVisibility());
        waitFor(() -> snackbarText(page) != null);
        assertEquals("İşlem süresi 180 saniyedir. Süreniz dolmuştur. Tekrar deneyin!", snackbarText(page));
        page.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        // The bar's action returns a result whose "sonucKod" is "0".
        assertEquals("0", shadowOf(page).getResultIntent().getStringExtra("sonucKod"));
    }

    @Test
    public void theListShowsTheSavedCardsOrItsEmptyViewAndAddOpensTheSavingScreen() throws Exception {
        TanimliKartlarActivity2 a = list();
        assertEquals(2, a.listview.getAdapter().getCount());
        // The middle eight digits of the stored number are masked.
        assertEquals("4543 **** **** 5678", row(a, 0, R.id.numaraTx));
        assertEquals("07/28", row(a, 0, R.id.tarihTx));
        assertEquals("AYSE DEMIR", row(a, 0, R.id.isimTx));
        assertEquals("Maaş Kartım", row(a, 0, R.id.adiTx));
        View troy = a.listview.getAdapter().getView(1, null, a.listview);
        assertEquals(R.drawable.troy2, logo(troy.findViewById(R.id.imageViewLogo)));

        // This user has no saved cards, so the empty view shows and the list is hidden.
        CardsTestSupport.login(server, "5406675055550023", "112233");
        TanimliKartlarActivity2 empty = list();
        assertEquals(View.VISIBLE, empty.kartYok.getVisibility());
        assertEquals(View.GONE, empty.listview.getVisibility());
        empty.fab.performClick();
        assertEquals(KartSaklaActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTappedCardIsRenamedUpTo15CharactersAndDeleted() {
        TanimliKartlarActivity2 a = list();
        a.listview.performItemClick(null, 0, 0);
        a.cMenu2.performClick();
        EditText name = a.bilgilendirme.findViewById(R.id.cvcText);
        // The 21 characters typed are cut to 15 by the name field.
        name.setText("Alışveriş Kartım Yeni");
        assertEquals(15, name.length());
        name.setText("Market Kartı");
        a.bilgilendirme.findViewById(R.id.onayla).performClick();
        // The rename request runs here, before its toast is checked.
        drainTasks();
        assertEquals("İşlem başarılı.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> row(a, 0, R.id.adiTx).equals("Market Kartı"));

        // The second card is tapped, and `cMenu1` deletes it.
        a.listview.performItemClick(null, 1, 1);
        a.cMenu1.performClick();
        drainTasks();
        assertEquals("İşlem başarılı.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> a.listview.getAdapter().getCount() == 1);
        // The card that remains is the one renamed above.
        assertEquals("Market Kartı", row(a, 0, R.id.adiTx));
    }

    @Test
    public void theOldCardScreensOpenAndTheWalletRowGivesVisaTo4() {
        WalletActivity w = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The first child row has a number starting with 4, which gets the Visa logo.
        View child = w.expandableListAdapter.getChildView(0, 0, true, null, w.expandableListView);
        assertEquals(R.drawable.visa, logo(child.findViewById(R.id.imageView19)));
        // These screens only have to be set up without throwing.
        Robolectric.buildActivity(TanimliKartlarActivity.class).setup();
        Robolectric.buildActivity(KartDuzenleActivity.class).setup();
    }
}
