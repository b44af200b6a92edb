/*
 * Dispatches clicks on the quick top-up screen by an option number fixed at construction, so one
 * class serves several buttons. Depending on the option, it closes the info dialog, logs out to
 * the login screen, or validates the amount and confirmation box before opening the CVC dialog.
 * Other options close the screen, open the saved-cards screen or hide the keyboard.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import tr.com.jalvelix.android.Helper.AppGlobals;
import app.util.AppUtils;

public final class HizliClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; values outside 0 to 5 hide the keyboard, as 6 does.
     */
    public final int option;
    public final HizliActivity activity;

    public HizliClickListener(HizliActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final HizliActivity hizliActivity = activity;
        switch (option) {
        case 0:
            hizliActivity.bilgilendirme.dismiss();
            break;
        case 1:
            hizliActivity.bilgilendirme.dismiss();
            break;
        case 2:
            hizliActivity.bilgilendirme.dismiss();
            // Logout only happens when a session exists; otherwise the click just closes the
            // dialog.
            if (AppGlobals.getInstance().loggedIn) {
                AppGlobals.getInstance().clearSession();
                // NEW_TASK | CLEAR_TOP | CLEAR_TASK empties the back stack, so
                // Back cannot return to logged-in screens.
                hizliActivity.startActivity(new Intent(hizliActivity.getApplicationContext(), GirisActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            break;
        case 3:
            // Three checks run in order, each with its own toast: empty text, text whose parsed
            // value is 0.0 such as "0", and an unticked confirmation box. The CVC dialog opens
            // only when all three pass.
            if (hizliActivity.tutar.getText().length() == 0) {
                Toast.makeText(hizliActivity, "Lütfen, TL yükleme işlemini tutarını kontrol ediniz. ", Toast.LENGTH_SHORT).show();

            } else if (AppUtils.parseDoubleOrZero(hizliActivity.tutar.getText().toString()).doubleValue() == 0.0) {
                Toast.makeText(hizliActivity, "Lütfen, TL yükleme işlemini tutarını kontrol ediniz. ", Toast.LENGTH_SHORT).show();

            } else if (!hizliActivity.checkBox.isChecked()) {
                Toast.makeText(hizliActivity, "Lütfen, TL yükleme işlemini onaylayınız.", Toast.LENGTH_SHORT).show();

            } else {
                hizliActivity.cvcDialog();
            }
            break;
        case 4: {
            hizliActivity.finish();
            break;
        }
        case 5: {
            Intent kartSaklaIntent = new Intent(hizliActivity.getApplicationContext(), KartSaklaActivity.class);
            hizliActivity.startActivity(kartSaklaIntent);
            break;
        }

        case 6: {
            AppUtils.hideKeyboard(hizliActivity);
            break;
        }
        default:
            AppUtils.hideKeyboard(hizliActivity);
            break;
        }
    }
}
