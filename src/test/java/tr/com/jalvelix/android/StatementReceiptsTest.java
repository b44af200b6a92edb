/*
 * Drives the statement, collections and receipt screens under Robolectric against a local bank
 * server. The server starts once for the class and is reset before each test, so every test starts
 * from its seeded data. A session is opened through StubSession.login, which fills AppGlobals
 * before an activity is built. Each screen then loads in the background, and the tests poll its
 * fields with waitFor, which advances the main looper until the condition holds. pickDate drives
 * the newest date picker, and lastMailTo reads mail recipients from the server's outbox.
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.jalvelix.android.StubSession.MEHMET;
import static tr.com.jalvelix.android.StubSession.waitFor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import bank.StubServer;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.EkstreItem;

/** Statement, collections and receipts (issue 11) through the screens against the local server. */
@RunWith(RobolectricTestRunner.class)
public class StatementReceiptsTest {

    /**
     * Shared by every test in the class; start() starts it once and reset() resets it before each
     * test, so results do not depend on test order.
     */
    static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.start();
    }

    @Before
    public void reset() throws Exception {
        server.reset();
    }

    /** Picks a date in the latest date picker (days from today) and confirms it. */
    static void pickDate(int days) {
        // The target is today plus the given number of days, so negative values pick past dates;
        // Calendar.add rolls over month and year, so -20 on the 5th lands in the previous month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // The cast assumes the caller has just clicked the button that opens the picker, so that
        // the newest dialog is a DatePickerDialog.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as is the month argument of updateDate, so it is passed on
        // unchanged.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        // updateDate only moves the picker; the screen learns the date only when the positive
        // button fires the dialog's listener.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog delivers the date through its handler
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statementPagesWithoutRepeatsAndChangesPeriod() throws Exception {
        // 22 transfers of 1..22 TL from another customer: more than one page of this month
        StubSession.login(server, StubSession.AYSE, "135790");
        // The transfers are made from the other customer's session, so they arrive as incoming
        // rows on MEHMET's statement; 22 rows against a 20-row first page leaves two for the next
        // page.
        for (int i = 1; i <= 22; i++) StubSession.transfer(server, MEHMET, i + ".00");
        // Switches AppGlobals to the receiving customer before the screen is built, since the
        // screen loads the statement of whoever is logged in.
        StubSession.login(server, MEHMET, "246802");

        EkstreActivity a = Robolectric.buildActivity(EkstreActivity.class).setup().get();
        // A full first page is 20 rows, newest first, so the last transfer of 22.00 sits at index
        // 0.
        waitFor(() -> a.ekstreListe.items.size() == 20);
        assertEquals("22,00", a.ekstreListe.items.get(0).tutar);
        assertEquals("Gelen transfer - Ayşe Demir", a.ekstreListe.items.get(0).aciklama);
        // the list's scroll callback, five rows before the end of the first page
        a.onScroll(a.ekstreListView, 0, 15, 20);
        // The scroll callback is called directly with first visible 0, visible count 15 and total
        // 20; any size above 20 means the next page has been appended.
        waitFor(() -> a.ekstreListe.items.size() > 20);
        // Each row is keyed by date, description and amount, so a row repeated across the page
        // boundary collapses two entries into one key.
        HashSet<String> rows = new HashSet<>();
        for (EkstreItem e : a.ekstreListe.items) rows.add(e.tarih + e.aciklama + e.tutar);
        // Equal sizes mean no key was seen twice; 22 distinct rows would give 22 keys.
        assertEquals(a.ekstreListe.items.size(), rows.size());

        // "Dönem Seç", after the token expired: the periods newest first; the oldest one holds a movement
        server.expireTokens();
        // Tokens were expired just before, so loading the period list depends on the screen
        // getting a fresh token.
        a.donemSec.performClick();
        // The condition also requires the list view, so an earlier dialog is not mistaken for the
        // period chooser.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        ListView periods = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The list is newest first, so the last index is the oldest period.
        int last = periods.getAdapter().getCount() - 1;
        // At least two periods are needed, so the chosen period differs from the one already
        // shown.
        assertTrue(last > 0);
        periods.performItemClick(periods.getAdapter().getView(last, null, periods), last, last);
        // The code is read from the screen's own model; the check below takes its first four
        // characters as the year and its characters from index 5 on as the month.
        String donem = a.donemler.items.get(last).donem;
        waitFor(() -> !a.ekstreListe.items.isEmpty());
        assertEquals(a.donemler.items.get(last).donemAdi, a.donem.getText().toString());
        for (EkstreItem e : a.ekstreListe.items) {
            // startsWith with offset 3 skips a two-digit day and its dot: for year 2019 and month
            // 03 the prefix is "03.2019", which a date such as "14.03.2019" matches from index 3.
            assertTrue(e.tarih, e.tarih.startsWith(donem.substring(5) + "." + donem.substring(0, 4), 3));
        }
        // The empty-period label stays hidden because the oldest period holds a movement.
        assertEquals(View.GONE, a.donemYok.getVisibility());
    }

    @Test
    public void collectionsOverAChosenRangeOpenTheirReceipt() throws Exception {
        StubSession.login(server, MEHMET, "246802");
        TahsilatlarimActivity t = Robolectric.buildActivity(TahsilatlarimActivity.class).setup().get();
        // Two collections fall in the default range, which starts on the date asserted next.
        waitFor(() -> t.tahsilatlar.items.size() == 2);
        assertEquals("01.01.2019", t.baslangic.getText().toString());

        // a range after every collection: choosing the end date reloads, and "none" shows
        t.sec1.performClick();
        // Start date tomorrow and end date the day after make a range that lies wholly after every
        // collection; choosing the end date is what triggers the reload.
        pickDate(1);
        t.sec2.performClick();
        pickDate(2);
        waitFor(() -> t.tahsilatYok.getVisibility() == View.VISIBLE);
        // An empty result hides the list as well as showing the no-collection text.
        assertEquals(View.GONE, t.tahsilatListview.getVisibility());

        t.sec1.performClick();
        // A range from 20 days ago to today holds exactly one of the two collections.
        pickDate(-20);
        t.sec2.performClick();
        pickDate(0);
        waitFor(() -> t.tahsilatlar.items.size() == 1 && t.tahsilatListview.getVisibility() == View.VISIBLE);
        assertEquals("985,25", t.tahsilatlar.items.get(0).miktar);
        // The row is clicked by position with no view, and the screen reacts by starting the
        // receipt screen.
        t.tahsilatListview.performItemClick(null, 0, 0);
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals(DekontActivity.class.getName(), next.getComponent().getClassName());
        // The receipt id is passed as the string extra "dekontId", which the receipt test passes
        // in the same way.
        assertEquals("100202", next.getStringExtra("dekontId"));
    }

    @Test
    public void receiptShowsItsValuesAndMailsThemOut() throws Exception {
        StubSession.login(server, MEHMET, "246802");
        // Builds the receipt screen with the same extra that the collections list sends.
        Intent intent = new Intent().putExtra("dekontId", "100202");
        DekontActivity d = Robolectric.buildActivity(DekontActivity.class, intent).setup().get();
        // The first value field shows the receipt id once the receipt has loaded, so this marks
        // the end of loading.
        waitFor(() -> d.deger1.getText().toString().equals("100202"));
        // the number under "İşlem Numarası", the customer under "Ödeme Alan", the payer under "Ödeme Yapan"
        assertEquals("İşlem Numarası", d.baslik1.getText().toString());
        assertEquals("Ödeme Alan", d.baslik3.getText().toString());
        assertEquals("Mehmet Kaya", d.deger3.getText().toString());
        assertEquals("Kuzey İnşaat A.Ş.", d.deger4.getText().toString());
        assertEquals("985,25 TL", d.deger6.getText().toString());
        assertEquals("1000,03 TL", d.deger8.getText().toString());

        // to the user's own address
        d.findViewById(R.id.fab).performClick();
        // The fab opens a chooser; this option sends the receipt to the mail address that login
        // stored in AppGlobals.
        ShadowDialog.getLatestDialog().findViewById(R.id.kendiMail).performClick();
        waitFor(() -> lastMailTo().equals("mehmet.kaya@example.com"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast only needs to contain the word for "sent", so the rest of its wording can
        // change.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gönderildi"));

        // to another address, which must be an e-mail address
        d.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.baskaMail).performClick();
        // The address dialog is kept so that it can still be checked as showing after a rejected
        // address.
        Dialog edit = ShadowDialog.getLatestDialog();
        // a text field for an address, so the keyboard shows
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                ((EditText) edit.findViewById(R.id.cvcText)).getInputType());
        ((EditText) edit.findViewById(R.id.cvcText)).setText("muhasebe.example.com");
        // An address without "@" is rejected with a toast, and the dialog stays open so the user
        // can correct it.
        edit.findViewById(R.id.onayla).performClick();
        assertEquals("E-Mail adresini kontrol ediniz!", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.cvcText)).setText("muhasebe@example.com");
        // A valid address is sent on, and its mail reaches the server's outbox.
        edit.findViewById(R.id.onayla).performClick();
        waitFor(() -> lastMailTo().equals("muhasebe@example.com"));
    }

    /**
     * Scans the outbox from the newest entry back, treating index 2 as the kind and index 0 as the
     * recipient, and returns the first "mail" recipient; it returns "" when there is none, so
     * waitFor keeps polling.
     */
    static String lastMailTo() {
        List<String[]> out = server.outbox();
        for (int i = out.size() - 1; i >= 0; i--) if (out.get(i)[2].equals("mail")) return out.get(i)[0];
        return "";
    }
}
