/*
 * Drives KartSaklaActivity's card-saving screen, with index choosing the action. Index 0 checks
 * the form and opens the info dialog with dialogSec set to 0; index 1, the dialog's button, starts
 * the save request only while dialogSec is 0, so 0 must run before 1. Index 2 logs out, 3 finishes
 * the screen and any other value hides the keyboard.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import tr.com.jalvelix.android.Helper.AppGlobals;
import app.util.AppUtils;

public final class KartSaveClickListener implements View.OnClickListener {

	public final KartSaklaActivity activity;
	public final int index;

	public KartSaveClickListener(KartSaklaActivity activity, int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (index) {
			/////////////////////////////////////
			case 0: {
				// Checks run in order and only the first failure is shown, anchored on the
				// kartSahibi field: with both names filled but a 15-digit number, the 16-digit
				// message appears.
				if (activity.kartSahibi.getText().toString().isEmpty() || activity.kartAdi.getText().toString().isEmpty()) {
					Snackbar.make(activity.kartSahibi, "Tüm alanları doldurmalısın!", Snackbar.LENGTH_SHORT).show();
				} else if (activity.kartNo.getText().toString().length() != 16) {
					Snackbar.make(activity.kartSahibi, "16 haneli numaranı girmelisin!", Snackbar.LENGTH_SHORT).show();
				} else if (activity.ay.getText().toString().length() != 2 || activity.yil.getText().toString().length() != 2) {
					Snackbar.make(activity.kartSahibi, "Son kullanma tarihini kontrol etmelisin!", Snackbar.LENGTH_SHORT).show();
				} else if (activity.cvv.getText().toString().length() != 3) {
					Snackbar.make(activity.kartSahibi, "Cvc kodunu kontrol etmelisin!", Snackbar.LENGTH_SHORT).show();
				} else {
					// dialogSec 0 marks this dialog as the save confirmation that index 1 acts on.
					activity.dialogSec = 0;
					activity.dialogText = "3D Güvenlik ile kart bilgileriniz doğrulanacaktır.\n Kartınızdan herhangi bir ücret tahsil edilmeyecektir.";
					activity.infoDialog();
				}
				break;
			}
			/////////////////////////////////////
			case 1: {
				activity.bilgilendirme.dismiss();

				// The dialog is already dismissed above; dialogSec decides only whether the
				// request is sent.
				if (activity.dialogSec == 0) {
					activity.bilgilendirme.dismiss();
					//kart kaydetme işlemi başlatılır
					PaymentRequestTask runner = new PaymentRequestTask(activity, 0);
					// The owner name is trimmed; number, month, year and CVV go as typed, already
					// length-checked by index 0.
					runner.execute("https://api.nova.example/M/BK/MTD021", activity.kartSahibi.getText().toString().trim(), activity.kartNo.getText().toString(), activity.ay.getText().toString(), activity.yil.getText().toString(), activity.cvv.getText().toString());

				} else {
					if (activity.dialogSec == 1) {
						activity.bilgilendirme.dismiss();
					}
				}
				break;
			}
			/////////////////////////////////////
			case 2: {
				activity.bilgilendirme.dismiss();
				//oturum kapat
				if (AppGlobals.getInstance().loggedIn) {
					AppGlobals.getInstance().clearSession();
					activity.startActivity(new Intent(activity.getApplicationContext(), GirisActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				}
				break;
			}
			case 3: {
				activity.finish();
				break;

			}
			default:
				AppUtils.hideKeyboard(activity);
				break;
		}
	}

}
