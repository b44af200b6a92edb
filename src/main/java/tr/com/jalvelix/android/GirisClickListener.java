/*
 * Handles the login screen's buttons, with one listener instance per button chosen by mode. The
 * card number flows through the activity's kartNoShared field: the login and code-request modes
 * copy numara into it when numara holds exactly 16 characters, and otherwise keep the value
 * already stored there. Network work goes to LoginTask or PaymentRequestTask; the other modes open
 * screens, links or a phone call.
 */
package tr.com.jalvelix.android;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import tr.com.jalvelix.android.Helper.AppGlobals;

import com.google.android.material.snackbar.Snackbar;
import app.util.AppUtils;

// 0 = verify code, 1 = log in, 2 = call support, 3 = show card number field,
// 4 = request code, 5 = info screen, 6 = privacy policy, default = agreement
public final class GirisClickListener implements View.OnClickListener {
    public final int mode;
    public final GirisActivity activity;

    public GirisClickListener(GirisActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GirisActivity a = activity;
        switch (mode) {
            case 0:
                // Sends the code typed in kod together with the stored card number, so
                // kartNoShared must already have been set by an earlier step.
                new LoginTask(a, 1, 0).execute(new String[]{"https://api.payservice.example/M/BK/MTD001", AppGlobals.getInstance().token, a.kartNoShared, a.kod.getText().toString()});
                break;
            case 1:
                if (a.numara.getText().toString().length() == 16)
                    a.kartNoShared = a.numara.getText().toString();

                // Checks the stored value, not the field. A 15-character entry still logs in with
                // a 16-character number kept from before; if neither is 16 characters, the
                // Snackbar asks for the number.
                if (a.kartNoShared.length() == 16) {
                    new PaymentRequestTask(a, 0).execute(new String[]{"https://api.payservice.example/M/BK/LGN",
                            AppGlobals.getInstance().token,
                            a.kartNoShared,
                            a.sifre.getText().toString(),
                            a.globals.pushUserId,
                            "ExampleCo",
                            Settings.Secure.getString(a.getApplicationContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID),
                            "Android"});
                }
                else {
                    Snackbar bar = Snackbar.make(a.giris, "16 haneli kart numaranızı giriniz!", Snackbar.LENGTH_LONG);
                    bar.setAction("Action", null);
                    bar.show();
                }

                break;
            case 2:
                // diziP is set just before requestMissingPermissions is called, and it names the
                // one permission this button needs.
                a.diziP = new String[]{Manifest.permission.CALL_PHONE};
                a.requestMissingPermissions();
                AppUtils.callPhone(a, "08500000000");
                break;
            case 3:
                // Swaps the two prompt views for the card-number field numara.
                a.degilim.setVisibility(View.GONE);
                a.kullanici.setVisibility(View.GONE);
                a.numara.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (a.numara.getText().toString().length() == 16)
                    a.kartNoShared = a.numara.getText().toString();

                // Unlike mode 1, there is no length check here: the request goes out with whatever
                // kartNoShared holds.
                new LoginTask(a, 0, 0).execute(new String[]{"https://api.payservice.example/M/BK/MTD002", AppGlobals.getInstance().token, a.kartNoShared, "1"});
                break;
            case 5:
                a.startActivity(new Intent(a.getApplicationContext(), InfoActivity.class));
                break;
            case 6:
                a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.walletco.example/gizlilik-politikamiz.aspx")));
                break;
            default:
                a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/gview?embedded=true&url=https://www.payco.example/Tahsilat/tepos_sozlesme.pdf")));
        }
    }
}
