/*
 * Handles the confirm clicks of several screens: index picks the branch, and each branch casts the
 * stored activity and view to the types it expects, so a mismatched pair fails with
 * ClassCastException on click. Each branch reads the screen's inputs and, on bad input, shows a
 * toast or snackbar and sends nothing. On valid input most branches start a background task with
 * an endpoint and the field values, while cases 1 and 2 only close a dialog and finish the screen.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.regex.Pattern;

import com.google.android.material.snackbar.Snackbar;
import app.util.AppUtils;

/**
 * Action click listener. Onay penceresi ve form butonlarına tıklandığında ilgili ekranın
 * işlemini yürütür
 */
public final class ActionClickListener implements View.OnClickListener {

	/**
	 * Screen the branch acts on; its concrete type depends on index.
	 */
	public final AppCompatActivity activity;
	/**
	 * Held as KeyEvent.Callback so one field can carry an EditText, Dialog, Toolbar or
	 * FloatingActionButton, which each branch casts back.
	 */
	public final KeyEvent.Callback view;
	public final int index;

	public ActionClickListener(AppCompatActivity _activity, KeyEvent.Callback _view, int _index) {
		index = _index;
		activity = _activity;
		view = _view;
	}

	@Override
	public void onClick(View v) {

		// Indices 0 to 5 have their own branches; any other value falls to the transfer branch.
		switch (index) {
			/////////////////////////////////////
			case 0: {
				EditText emailField = (EditText) view;
				String email = emailField.getText().toString();
				// matches() requires the whole text to fit Android's email pattern, so an address
				// with surrounding spaces fails.
				final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
				if (EMAIL_ADDRESS_PATTERN.matcher(email).matches()) {

					final DekontActivity a = (DekontActivity) activity;
					a.bilgilendirme.dismiss();
					ServiceCallTask runner = new ServiceCallTask(a, 1, 0);
					// The typed address goes with "1" as the last argument; DekontClickListener
					// calls the same endpoint with the stored address and "0".
					runner.execute("https://api.nova.example/M/BK/MTD007", emailField.getText().toString(), "1");

				} else {

					Toast.makeText((DekontActivity) activity, "E-Mail adresini kontrol ediniz!", Toast.LENGTH_SHORT).show();
				}

				break;
			}
			/////////////////////////////////////
			case 1: {
				final GuvenliOdemeActivity a = (GuvenliOdemeActivity) activity;

				// With any dialogSec other than 0 the click does nothing and the dialog stays
				// open; case 2 keeps the same rule for GuvenliYukle.
				if (a.dialogSec == 0) {
					((Dialog) view).dismiss();
					a.finish();

				}
				break;

			}
			/////////////////////////////////////
			case 2: {
				final GuvenliYukle a = (GuvenliYukle) activity;

				if (a.dialogSec == 0) {
					((Dialog) view).dismiss();
					a.finish();

				}
				break;

			}
			/////////////////////////////////////
			case 3: {

				EditText cvc = (EditText) view;
				// The field holds the CVC. The top-up starts only with exactly 3
				// characters.
				if (cvc.getText().length() != 3) {

					Toast.makeText((HizliActivity) activity, "TL yükleyebilmek için 3 haneli CVC kodunuz girmeniz gerekmektedir.", Toast.LENGTH_SHORT).show();

				} else {

					final HizliActivity a = (HizliActivity) activity;
					a.bilgilendirme.dismiss();
					//para yükleme işlemi başlatılır
					ParamRequestTask runner = new ParamRequestTask(a);
					// The assignment inside the argument list stores the CVC in kk_cvc before it
					// is passed, so the activity keeps the value the request used.
					runner.execute("https://api.nova.example/M/BK/MTD019", a.guid, a.tutar.getText().toString(), a.kk_sahibi, a.kk_ay, a.kk_yil, a.kk_cvc = cvc.getText().toString());

				}
				break;
			}
			/////////////////////////////////////
			case 5: {/////////////////////////////////////
				final TanimliKartlarActivity2 a = (TanimliKartlarActivity2) activity;
				// The dialog is dismissed before the name check, so an empty name also closes it
				// and leaves only the toast.
				a.bilgilendirme.dismiss();
				EditText et = (EditText) view;
				if (!et.getText().toString().isEmpty()) {

					ServiceTask runner = new ServiceTask(a, 0);
					runner.execute("https://api.nova.example/M/BK/MTD025", a.seciliGuid, et.getText().toString());

					// The card list is cleared as soon as the rename request starts, without
					// waiting for its result.
					a.kartlarModel.items.clear();

					PaymentRequestTask runner2 = new PaymentRequestTask(a, 0);
					runner2.execute("https://api.nova.example/M/BK/MTD023");

					a.collapseFab();

					a.check = false;
					a.floatingDuzenle();


				} else {
					Toast.makeText(a, "Yeni kart adını giriniz!", Toast.LENGTH_SHORT).show();
				}

				break;
			}
			/////////////////////////////////////
			case 4: {
				//talep
				final TalepActivity a = (TalepActivity) activity;
				// The Toolbar passed as view only anchors the snackbars; all three fields must
				// hold text before secim is looked at.
				if (a.tutar.getText().toString().isEmpty() || a.tarih.getText().toString().isEmpty() || a.posta.getText().toString().isEmpty()) {

					Snackbar.make((Toolbar) view, "Tüm alanları doldurmalısın!", Snackbar.LENGTH_SHORT).show();
				} else {
					//diğer E-mail
					if (a.secim == 1) {
						String email = a.posta.getText().toString();
						final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
						if (!EMAIL_ADDRESS_PATTERN.matcher(email).matches()) {
							Snackbar.make((Toolbar) view, "Email adresinizi kontrol ediniz!", Snackbar.LENGTH_SHORT).show();
							return;
						}
					}

					// The posta text goes in the third argument for secim 1 and in the second for
					// secim 2, the other slot being empty.
					if (a.secim == 1 && a.yasalCheck) {
						TalepSendTask runner = new TalepSendTask(a);
						runner.execute("https://api.nova.example/M/BK/MTD003", "", a.posta.getText().toString());
					} else if (a.secim == 2 && a.yasalCheck) {
						TalepSendTask runner = new TalepSendTask(a);
						runner.execute("https://api.nova.example/M/BK/MTD003", a.posta.getText().toString(), "");
					} else {
						// The toast appears only when yasalCheck is false.
						if (!a.yasalCheck) {
							Toast.makeText(a, "Lütfen yasal uyarıyı onaylayınız.", Toast.LENGTH_SHORT).show();
						}
					}
				}

				break;
			}
			/////////////////////////////////////
			default: {
				// The FloatingActionButton in view is the snackbar anchor; the checks run in order
				// (card number, then description and unvan, then amount) and only the first
				// failure is shown.
				final TransferActivity a = (TransferActivity) activity;
				// Only a lower bound is applied, so a 24-character IBAN passes as well as a
				// 16-digit card number; after this, an amount that parses to 0, such as "0", is
				// rejected.
				if (a.kartNo.getText().toString().length() < 16) {
					Snackbar.make((FloatingActionButton) view, "Lütfen Alıcı Kart Numarasını kontrol ediniz.", Snackbar.LENGTH_SHORT).show();
				} else if (a.aciklama.getText().toString().isEmpty() || a.unvan.getText().toString().isEmpty()) {
					Snackbar.make((FloatingActionButton) view, "Tüm alanları doldurunuz.", Snackbar.LENGTH_SHORT).show();
				} else if (AppUtils.parseDoubleOrZero(a.tutar.getText().toString()) == 0) {
					Snackbar.make((FloatingActionButton) view, "Transfer tutarını kontrol ediniz.", Snackbar.LENGTH_SHORT).show();
				} else {
					ServiceTask runner = new ServiceTask(a, 0);
					// The request carries no form values directly; only the endpoint, two empty
					// strings and "1" are passed.
					runner.execute("https://api.nova.example/M/BK/MTD013", "", "", "1");
				}
				break;
			}
		}

	}

}
