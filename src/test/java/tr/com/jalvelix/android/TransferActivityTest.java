/*
 * Drives the transfer screen against a reset local server after a fresh CardsTestSupport login.
 * open() returns the screen only once its accounts and its three recipient types have loaded. send
 * fills the form and waits for the SMS-code dialog, and enterCode types the code and confirms it.
 * The outcome shows as a snackbar on success or a toast with the server's message. Tabs, by tap or
 * swipe, change the number field's hint and length and the product id sent with the transfer.
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.jalvelix.android.CardsTestSupport.GSM;
import static tr.com.jalvelix.android.CardsTestSupport.KN;
import static tr.com.jalvelix.android.CardsTestSupport.PW;
import static tr.com.jalvelix.android.CardsTestSupport.drainTasks;
import static tr.com.jalvelix.android.CardsTestSupport.snackbarText;
import static tr.com.jalvelix.android.CardsTestSupport.snackbarTimesOut;
import static tr.com.jalvelix.android.CardsTestSupport.waitFor;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import bank.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Money transfer with SMS confirmation (issue 8) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    /**
     * The receiving member account; the same number as StubSession.MEHMET.
     */
    static final String MEMBER = "5406675098761107";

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

    /** The screen as the main menu opens it, once its accounts and recipient types are in. */
    static TransferActivity open() {
        TransferActivity a = Robolectric.buildActivity(TransferActivity.class).setup().get();
        // Both conditions are needed, since accounts and recipient types arrive from separate
        // loads.
        waitFor(() -> a.kart.getText().length() > 0 && a.tipListe.tipler.size() == 3);
        return a;
    }

    /** Fills the form and presses send; the SMS code dialog opens. */
    static void send(TransferActivity a, String to, String name, String amount) {
        a.kartNo.setText(to);
        a.unvan.setText(name);
        a.tutar.setText(amount);
        a.findViewById(R.id.fab).performClick();
        // bilgilendirme stays null until the form passes its checks, which the zero-amount case
        // asserts.
        waitFor(() -> a.bilgilendirme != null && a.bilgilendirme.isShowing());
    }

    static void enterCode(TransferActivity a, String code) {
        a.kod.setText(code);
        a.bilgilendirme.findViewById(R.id.devam).performClick();
        drainTasks();
        drainTasks();
    }

    @Test
    public void opensWithTheFirstAccountAndTheRecipientTypes() {
        TransferActivity a = open();
        assertEquals(KN, a.kart.getText().toString());
        assertEquals("Ayşe Demir", a.adi.getText().toString());
        assertEquals("1.250,00", a.bakiye2.getText().toString());
        // The default product id is the IBAN tab's, which the swipe test also shows for tab 0.
        assertEquals("100332", a.urunId);
    }

    @Test
    public void aTokenThatStaysExpiredIsRetriedOnceThenTheServersMessageShows() {
        double minutes = server.getTokenMinutes();
        // A negative lifetime makes every token the server issues expire at once, so the retry
        // fails too; the finally block restores the lifetime even if the wait fails.
        server.setTokenMinutes(-1);
        try {
            Robolectric.buildActivity(TransferActivity.class).setup();
            // After one retry the screen stops and shows the server's expiry message as a toast.
            waitFor(() -> "Oturum anahtarının süresi dolmuştur.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setTokenMinutes(minutes);
        }
    }

    @Test
    public void thePickerListsTheAccountsAndAChoiceFillsTheSource() {
        TransferActivity a = open();
        a.findViewById(R.id.hesapSec).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Picking the second account fills the source card and both balance fields and closes the
        // picker.
        list.performItemClick(null, 1, 1);
        assertEquals("5406675012340417", a.kart.getText().toString());
        assertEquals("320,50", a.bakiye2.getText().toString());
        assertEquals("300,50", a.bakiye5.getText().toString());
        assertFalse(picker.isShowing());
    }

    @Test
    public void tabsByTapOrSwipeSetHintLengthProductAndTrLabel() {
        TransferActivity a = open();
        // Tab 1 takes a 16-digit card number, hides the TR label and sets product 100331; 20 typed
        // digits are cut to 16.
        a.tabLayout.getTabAt(1).select();
        assertEquals("Alıcı Kart No", a.kartNo.getHint().toString());
        assertEquals("100331", a.urunId);
        assertEquals(View.GONE, a.trLabel.getVisibility());
        a.kartNo.setText("12345678901234567890");
        assertEquals(16, a.kartNo.length());

        // a swipe goes on from the tapped tab
        TransferTabNavigator swipe = (TransferTabNavigator) shadowOf((View) a.findViewById(R.id.swipeView)).getOnTouchListener();
        // A swipe left moves from the tapped tab 1 to tab 2, not from tab 0.
        swipe.onSwipeLeft();
        assertEquals(2, a.tabLayout.getSelectedTabPosition());
        assertEquals("Kredi Kartı No", a.kartNo.getHint().toString());
        assertEquals("100333", a.urunId);
        swipe.onSwipeRight();
        // Two right swipes go back from tab 2 to tab 0, the IBAN tab: the TR label shows and 27
        // characters are cut to 24.
        swipe.onSwipeRight();
        assertEquals("Alıcı IBAN No", a.kartNo.getHint().toString());
        assertEquals("100332", a.urunId);
        assertEquals(View.VISIBLE, a.trLabel.getVisibility());
        a.kartNo.setText("123456789012345678901234567");
        assertEquals(24, a.kartNo.length());
    }

    @Test
    public void enterOnTheAmountShowsCommissionAndFeeAndZeroItsToast() {
        TransferActivity a = open();
        // On the credit-card tab, 100 gives a commission of 2,00 and a fixed fee of 1,00.
        a.tabLayout.getTabAt(2).select();
        a.tutar.setText("100");
        a.tutar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> a.iUcret.getText().toString().endsWith(" TL"));
        assertEquals("Komisyon Ücreti : 2,00 TL", a.kUcret.getText().toString());
        assertEquals("İşlem Ücreti : 1,00 TL", a.iUcret.getText().toString());

        a.tutar.setText("0");
        a.tutar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Entering zero shows a toast instead of a fee preview.
        assertEquals("Transfer tutarını kontrol ediniz!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTransferConfirmedByTheSmsCodeLowersTheBalance() {
        TransferActivity a = open();
        a.tabLayout.getTabAt(1).select();
        send(a, MEMBER, "Mehmet Kaya", "100");
        // The server keeps the last code sent to each phone, so the test reads the code sent to
        // this customer's phone.
        enterCode(a, server.lastCode(GSM));
        waitFor(() -> snackbarText(a) != null);
        assertTrue(snackbarText(a).startsWith("Transfer işleminiz gerçekleşmiştir."));
        // The snackbar's action finishes the screen.
        a.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        assertTrue(a.isFinishing());
        // 1.250,00 minus 100 gives 1.150,00, so a member transfer takes no fee from the balance.
        CardsTestSupport.assertMainMenuBalance("1.150,00 TL");
    }

    @Test
    public void eachFieldCheckShowsItsBar() {
        TransferActivity a = open();
        a.tutar.setText("10");
        a.unvan.setText("Mehmet Kaya");
        // A 12-digit recipient fails the card-number check before the other fields are checked.
        a.kartNo.setText("540667509876");
        a.findViewById(R.id.fab).performClick();
        waitFor(() -> snackbarText(a) != null);
        assertEquals("Lütfen Alıcı Kart Numarasını kontrol ediniz.", snackbarText(a));
        // The bar is let to time out before the next screen opens.
        snackbarTimesOut();

        TransferActivity b = open();
        // The recipient name is left empty, which gives the all-fields message.
        b.kartNo.setText(MEMBER);
        b.tutar.setText("10");
        b.findViewById(R.id.fab).performClick();
        waitFor(() -> snackbarText(b) != null);
        assertEquals("Tüm alanları doldurunuz.", snackbarText(b));
        snackbarTimesOut();

        TransferActivity c = open();
        c.kartNo.setText(MEMBER);
        c.unvan.setText("Mehmet Kaya");
        c.tutar.setText("0");
        c.findViewById(R.id.fab).performClick();
        waitFor(() -> snackbarText(c) != null);
        assertEquals("Transfer tutarını kontrol ediniz.", snackbarText(c));
        // A failed check never creates the SMS dialog.
        assertNull(c.bilgilendirme);
    }

    @Test
    public void aWrongCodeOrTooLittleBalanceShowsTheServersMessage() throws Exception {
        TransferActivity a = open();
        a.tabLayout.getTabAt(1).select();
        send(a, MEMBER, "Mehmet Kaya", "100");
        // A wrong code shows the server's message and no success bar.
        enterCode(a, "000000");
        assertEquals("Onay kodu hatalı.", ShadowToast.getTextOfLatestToast());
        assertNull(snackbarText(a));

        // Logs in again as a customer whose balance is below 10, whose SMS codes go to a different
        // phone number.
        CardsTestSupport.login(server, "5406675055550023", "112233");
        TransferActivity b = open();
        b.tabLayout.getTabAt(1).select();
        send(b, MEMBER, "Mehmet Kaya", "10");
        enterCode(b, server.lastCode("05359876543"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bakiyeniz yetersiz."));
        assertNull(snackbarText(b));
    }
}
