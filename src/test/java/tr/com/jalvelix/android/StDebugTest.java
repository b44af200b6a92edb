package tr.com.jalvelix.android;

import static org.robolectric.Shadows.shadowOf;
import static tr.com.jalvelix.android.StubSession.AYSE;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;

import bank.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StDebugTest {
    @Test
    public void debug() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        StubSession.login(server, AYSE, "135790");
        TalepActivity t = Robolectric.buildActivity(TalepActivity.class).setup().get();
        t.findViewById(R.id.tarih2).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        System.out.println("DBG dialog " + d + " showing " + d.isShowing());
        d.updateDate(2026, 11, 25);
        System.out.println("DBG picker " + d.getDatePicker().getYear() + "-" + d.getDatePicker().getMonth() + "-" + d.getDatePicker().getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG date=" + t.date + " tarih=" + t.tarih.getText());
        AvantajlarActivity2 a = Robolectric.buildActivity(AvantajlarActivity2.class).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("DBG grid adapter " + a.gridView.getAdapter() + " count " + (a.gridView.getAdapter() == null ? -1 : a.gridView.getAdapter().getCount())
            + " children " + a.gridView.getChildCount() + " size " + a.gridView.getWidth() + "x" + a.gridView.getHeight());
        if (a.gridView.getChildCount() > 0) System.out.println("DBG drawable " + ((ImageView) a.gridView.getChildAt(0).findViewById(R.id.pageImage)).getDrawable());
        System.out.println("DBG item0 " + a.avantajListe.items.get(0).imageUrl);
    }
}
