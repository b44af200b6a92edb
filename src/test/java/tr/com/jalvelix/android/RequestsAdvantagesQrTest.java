/*
 * Exercises the payment-request form, the request list's status filter, the two advantage grids
 * and their detail page, the application web page and both QR paths from the main menu. Every test
 * runs against the stub server from `StubServer`, which is started once and reset before each
 * test. Each test then logs in as AYSE, so every test sees the same seed data. Asynchronous loads
 * are awaited with `waitFor` polling a condition. On-screen messages are found by walking the
 * window's view tree with `shows`.
 */
package tr.com.jalvelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.jalvelix.android.CardsTestSupport.snackbarText;
import static tr.com.jalvelix.android.StubSession.AYSE;
import static tr.com.jalvelix.android.StubSession.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bank.StubServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment requests, advantages, the application page and the QR screens (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class RequestsAdvantagesQrTest {

    /**
     * Shared by every test in the class; it is reset before each test rather than started again.
     */
    static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.start();
    }

    @Before
    public void reset() throws Exception {
        // The reset comes before the login, so each test's session and seed data start from the
        // same point.
        server.reset();
        // Opens a session as AYSE, so screens that need one can load their data.
        StubSession.login(server, AYSE, "135790");
    }

    /**
     * Depth-first search that returns true at the first `TextView` whose whole text equals `text`.
     * A partial match does not count, so messages must be given in full.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void paymentRequestChecksItsFormAndIsSent() throws Exception {
        TalepActivity t = Robolectric.buildActivity(TalepActivity.class).setup().get();
        // The decor view holds everything attached to the window, so `shows` also finds messages
        // placed outside the content layout.
        View root = t.getWindow().getDecorView();
        // the mail/SMS switch: hint, length and which slot the address goes to
        t.rG.check(R.id.radioSms);
        // Choosing SMS sets `secim` to 2 and switches the hint to the phone-number pattern.
        assertEquals(2, t.secim);
        assertEquals("5XXXXXXXXX", t.posta.getHint().toString());
        t.posta.setText("053212345678");
        // The field caps input while SMS is chosen: the 12 characters typed above leave 10.
        assertEquals(10, t.posta.getText().length());
        t.rG.check(R.id.radioMail);
        assertEquals(1, t.secim);
        assertEquals("ornek@mail.com", t.posta.getHint().toString());
        // Switching back to mail sets `secim` to 1 and clears what was typed for SMS.
        assertEquals("", t.posta.getText().toString());

        // The outbox size is recorded so the rejected attempts below can be shown to send nothing.
        int sent = server.outbox().size();
        t.findViewById(R.id.fab).performClick();
        waitFor(() -> shows(root, "Tüm alanları doldurmalısın!"));

        // the due date and time from the two pickers
        t.findViewById(R.id.tarih2).performClick();
        // The expected text below assumes the date picked here is three days from today.
        StatementReceiptsTest.pickDate(3);
        t.findViewById(R.id.saat).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 3);
        // Month and minute are not zero-padded, so 14:05 three days ahead appears as, for example,
        // "dd.M.yyyy 14:5".
        assertEquals(new SimpleDateFormat("dd.M.yyyy").format(due.getTime()) + " 14:5", t.tarih.getText().toString());
        t.tutar.setText("125,50");
        t.aciklama.setText("Danışmanlık");
        // An address without "@" must be refused with the e-mail check message.
        t.posta.setText("musteri.example.com");
        t.checkBox.setChecked(true);
        t.findViewById(R.id.fab).performClick();
        waitFor(() -> shows(root, "Email adresinizi kontrol ediniz!"));
        t.posta.setText("musteri@example.com");
        // With a valid address but the notice unticked, the form only shows a toast.
        t.checkBox.setChecked(false);
        t.findViewById(R.id.fab).performClick();
        assertEquals("Lütfen yasal uyarıyı onaylayınız.", ShadowToast.getTextOfLatestToast());
        // An unchanged outbox proves that none of the refused tries sent mail.
        assertEquals(sent, server.outbox().size());

        t.checkBox.setChecked(true);
        t.findViewById(R.id.fab).performClick();
        // Only after the success toast is the amount field cleared and mail sent to the entered
        // address.
        waitFor(() -> "Ödeme Talebiniz Alındı.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", t.tutar.getText().toString());
        assertEquals("musteri@example.com", StatementReceiptsTest.lastMailTo());
    }

    @Test
    public void requestsListFollowsTheStatusFilter() throws Exception {
        TaleplerActivity t = Robolectric.buildActivity(TaleplerActivity.class).setup().get();
        // first load: waiting requests (one seed request is waiting, one is past its due date)
        waitFor(() -> t.talepModel.items.size() == 1);
        assertEquals("01.01.2019", t.baslangic.getText().toString());
        View row = t.talepListview.getAdapter().getView(0, null, t.talepListview);
        assertEquals("Ödeme Bekliyor", ((TextView) row.findViewById(R.id.talepDurum)).getText().toString());

        // rows of the status dialog: all, waiting, paid, cancelled, expired
        int[] counts = {5, 1, 2, 1, 1};
        String[] codes = {null, "0", "1", "-1", "-2"};
        for (int i = 0; i < 5; i++) {
            t.sec3.performClick();
            ListView statuses = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
            statuses.performItemClick(statuses.getAdapter().getView(i, null, statuses), i, i);
            // Copied into a local so the lambda below can capture it.
            int n = counts[i];
            waitFor(() -> t.talepModel.items.size() == n);
            // The `codes[i] != null` guard skips the per-item check for the "all" row.
            for (int k = 0; k < n && codes[i] != null; k++) assertEquals(codes[i], t.talepModel.items.get(k).durum);
        }
    }

    @Test
    public void advantagesOpenTheirPage() throws Exception {
        AvantajlarActivity2 a = Robolectric.buildActivity(AvantajlarActivity2.class).setup().get();
        // The grid gets its adapter only after the load, hence the null check before counting
        // three items.
        waitFor(() -> a.gridView.getAdapter() != null && a.gridView.getAdapter().getCount() == 3);
        // Picasso draws the images from the server's http address
        waitFor(() -> a.gridView.getChildCount() > 0
                && ((ImageView) a.gridView.getChildAt(0).findViewById(R.id.pageImage)).getDrawable() != null);
        // Only the position is passed; the row view is null.
        a.gridView.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetayActivity.class.getName(), next.getComponent().getClassName());
        DetayActivity d = Robolectric.buildActivity(DetayActivity.class, next).setup().get();
        WebView page = d.findViewById(R.id.webViewDetay);
        assertEquals("https://" + next.getStringExtra("detay") + next.getStringExtra("URL"), shadowOf(page).getLastLoadedUrl());
        assertEquals(next.getStringExtra("baslik"), ((Toolbar) d.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void theOfferGridGreysTheOffersNotShownWhetherOrNotARowIsRecycled() {
        AvantajlarActivity a = Robolectric.buildActivity(AvantajlarActivity.class).setup().get();
        // Position 0 is drawn normally, with no colour filter.
        View shown = a.avantajAdapter.getView(0, null, a.gridView);
        assertNull(((ImageView) shown.findViewById(R.id.pageImage)).getColorFilter());
        // Position 1 is drawn once into a fresh view and once into the recycled position-0 view.
        // Either way it must end up greyed, with a filter and an image alpha of 200.
        for (View recycled : new View[]{null, shown}) {
            ImageView other = a.avantajAdapter.getView(1, recycled, a.gridView).findViewById(R.id.pageImage);
            assertNotNull(other.getColorFilter());
            assertEquals(200, other.getImageAlpha());
        }
    }

    @Test
    public void advantagesRetryAnExpiredTokenOnceThenShowTheServersMessage() {
        double minutes = server.getTokenMinutes();
        // A negative lifetime makes every token expire at once. The single retry therefore fails
        // too, and the server's own message reaches the snackbar.
        server.setTokenMinutes(-1);
        try {
            AvantajlarActivity2 a = Robolectric.buildActivity(AvantajlarActivity2.class).setup().get();
            waitFor(() -> "Oturum anahtarının süresi dolmuştur.".equals(snackbarText(a)));
        } finally {
            // Restored in `finally` so later tests get valid tokens even if the wait fails.
            server.setTokenMinutes(minutes);
        }
    }

    @Test
    public void applicationPageOpensAndTheBackArrowClosesIt() {
        BasvuruActivity b = Robolectric.buildActivity(BasvuruActivity.class).setup().get();
        assertTrue(shadowOf((WebView) b.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/e-tahsilat.aspx"));
        Toolbar toolbar = b.findViewById(R.id.toolbar);
        // The toolbar's back arrow is an `ImageButton` child, so every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(b.isFinishing());
    }

    @Test
    public void qrChoiceAsksForTheCameraThenBothPathsOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // Reports the device as having a camera before the main screen is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Main2Activity m = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Drains the activities the main screen started during setup, so later checks see only
        // what the menu opens.
        while (shadowOf(m).getNextStartedActivity() != null) {
            // what the main menu started on its own
        }
        // No permission has been asked for yet at startup.
        assertNull(shadowOf(m).getLastRequestedPermission());

        // "Ödeme al" without the camera permission asks for it and opens nothing
        assertTrue(shadowOf(m).clickMenuItem(R.id.barokod));
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.al).performClick();
        // Choosing "al" closes the dialog even when the permission is missing.
        assertFalse(choice.isShowing());
        assertNotNull(shadowOf(m).getLastRequestedPermission());
        // Without the permission, the only intents started are permission requests; no QR screen
        // opens.
        for (Intent next; (next = shadowOf(m).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        }

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(m).clickMenuItem(R.id.barokod);
        ShadowDialog.getLatestDialog().findViewById(R.id.al).performClick();
        Intent al = shadowOf(m).getNextStartedActivity();
        assertEquals(QRAlActivity.class.getName(), al.getComponent().getClassName());
        QRAlActivity reader = Robolectric.buildActivity(QRAlActivity.class, al).setup().get();
        // The scanned text is stored in `code`; the corner points may be empty.
        reader.onQRCodeRead("5406675098761107", new PointF[0]);
        assertEquals("5406675098761107", reader.code);

        // "Ödeme yap": the amount screen, then the code picture
        shadowOf(m).clickMenuItem(R.id.barokod);
        ShadowDialog.getLatestDialog().findViewById(R.id.yap).performClick();
        Intent yap = shadowOf(m).getNextStartedActivity();
        assertEquals(QRYapActivity.class.getName(), yap.getComponent().getClassName());
        QRYapActivity amount = Robolectric.buildActivity(QRYapActivity.class, yap).setup().get();
        // An amount of 75 is entered, and the fab opens the code screen with the intent built from
        // it.
        amount.tutar.setText("75");
        amount.findViewById(R.id.fab).performClick();
        Intent kod = shadowOf(amount).getNextStartedActivity();
        QRKodActivity code = Robolectric.buildActivity(QRKodActivity.class, kod).setup().get();
        // A drawable on the image view shows that the QR picture was generated.
        assertNotNull(((ImageView) code.findViewById(R.id.qrCode)).getDrawable());
    }
}
