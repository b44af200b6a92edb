/*
 * Copies KartDuzenleActivity's form fields into the card preview texts after each edit, and mode
 * picks which field feeds which preview. The Editable argument is ignored; the current text is
 * always read back from the activity's fields.
 */
package tr.com.jalvelix.android;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Card preview watcher. EditText alanlarına yapılan karakter girişinde TextWatcher metoduyla kart önizlemesi
 * alanlarının eşlenmesini sağlar
 */
public final class CardPreviewWatcher implements TextWatcher {

	public final KartDuzenleActivity activity;
	public final int mode;

	public CardPreviewWatcher(KartDuzenleActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable editable) {

		// Modes 0 and 1 copy the card name and the owner unchanged.
		switch (mode) {
			case 0: {
				activity.krediYazi1.setText(activity.kartAdi.getText().toString());
				break;
			}

			case 1: {
				activity.krediYazi4.setText(activity.kartSahibi.getText().toString());
				break;
			}

			case 2: {
				// The card number is split into groups of four: 11 digits take the second branch
				// and give "1234 5678 901", 16 give "1234 5678 9012 3456", and 4 or fewer, empty
				// included, are shown as typed.
				if (activity.kartNo.getText().length() > 12) {
					String w = activity.kartNo.getText().toString();
					activity.krediYazi2.setText(
							String.format(
									"%s %s %s %s",
									w.substring(0, 4),
									w.substring(4, 8),
									w.substring(8, 12),
									w.substring(12))
					);

				} else if (activity.kartNo.getText().length() > 8) {
					String w = activity.kartNo.getText().toString();
					activity.krediYazi2.setText(
							String.format("%s %s %s",
									w.substring(0, 4),
									w.substring(4, 8),
									w.substring(8))
					);

				} else if (activity.kartNo.getText().length() > 4) {
					String w = activity.kartNo.getText().toString();
					activity.krediYazi2.setText(
							String.format("%s %s",
									w.substring(0, 4),
									w.substring(4)));
				} else {
					String w = activity.kartNo.getText().toString();
					activity.krediYazi2.setText(
							String.format("%s",
									w.substring(0)));
				}
				break;
			}
			case 3: {
				// The expiry preview updates only when month and year both have exactly two
				// characters, e.g. "07" and "27" give "07/27"; otherwise it keeps its last value.
				if (activity.ay.getText().length() == 2 && activity.yil.getText().length() == 2) {

					activity.krediYazi3.setText(activity.ay.getText().toString() + "/" + activity.yil.getText().toString());
				}
				break;
			}

			// Any mode other than 0 to 3 does the same as mode 3.
			default:
				if (activity.ay.getText().length() == 2 && activity.yil.getText().length() == 2) {

					activity.krediYazi3.setText(activity.ay.getText().toString() + "/" + activity.yil.getText().toString());
				}
				break;
		}

	}
}
