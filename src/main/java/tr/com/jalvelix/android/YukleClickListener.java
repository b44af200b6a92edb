/*
 * Handles the top-up screen's buttons. The submit button runs the form checks and, when they pass,
 * starts PaymentTask in mode 1 with the card fields.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import tr.com.jalvelix.android.Helper.AppGlobals;

// 0 = validate and submit the card load, 1 and 2 = dismiss the info dialog, default = close
public final class YukleClickListener implements View.OnClickListener {
    public final int mode;
    public final YukleActivity activity;

    public YukleClickListener(YukleActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        YukleActivity a = activity;
        switch (mode) {
            case 0:
                // Checks run in order, and only the first failure is reported: empty amount or
                // holder, card number under 16, CVC under 3, then the unticked checkbox. Lengths
                // are minimums, so a 17-character card entry passes here. The array order matches
                // what PaymentTask mode 1 reads as params[1..6].
                if (a.tutar.getText().length() != 0 && a.kartSahibi.getText().length() != 0) {
                    if (a.kartNo.getText().length() < 16)
                        Toast.makeText(a.getApplicationContext(), "Lütfen, 16 haneli kredi kartı numaranızı giriniz!", Toast.LENGTH_SHORT).show();
                    else if (a.cvv.getText().length() < 3)
                        Toast.makeText(a.getApplicationContext(), "Lütfen, 3 haneli CVC numaranızı giriniz!", Toast.LENGTH_SHORT).show();
                    else if (a.checkBox.isChecked())
                        new PaymentTask(a, 1, 0).execute(new String[]{"https://api.payservice.example/M/BK/MTD019", a.kartNo.getText().toString(), a.tutar.getText().toString(), a.kartSahibi.getText().toString(), a.ay.getText().toString(), a.yil.getText().toString(), a.cvv.getText().toString()});
                    else Toast.makeText(a, "Lütfen, TL yükleme işlemini onaylayınız.", Toast.LENGTH_SHORT).show();
                } else Toast.makeText(a.getApplicationContext(), "Lütfen, tüm alanları doldurunuz!", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // Mode 1 only dismisses the dialog; mode 2 below also ends a logged-in session.
                a.bilgilendirme.dismiss();
                if (a.dialogSec == 0) a.bilgilendirme.dismiss();
                break;
            case 2:
                a.bilgilendirme.dismiss();
                // Same logout path as TahsilatlarimClickListener mode 1: clear the session and
                // restart at GirisActivity on a fresh task.
                if (AppGlobals.getInstance().loggedIn) {
                    AppGlobals.getInstance().clearSession();
                    a.startActivity(new Intent(a.getApplicationContext(), GirisActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                break;
            default:
                // Any mode not listed closes the screen.
                a.finish();
        }
    }
}
