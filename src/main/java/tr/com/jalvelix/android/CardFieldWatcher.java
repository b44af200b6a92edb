/*
 * Mirrors text typed into KartSaklaActivity's form fields into a live card preview, and rejects
 * some out-of-range values as they are typed. A separate watcher is attached to each field, and
 * mode picks its behaviour. Mode 0 copies kartSahibi into krediYazi4. Modes 1 and 2 rebuild
 * krediYazi3 from ay and yil and check their own field. Any other value groups kartNo into blocks
 * of four in krediYazi2 and passes its first digit to logoControl. All state lives in the
 * activity's views; the watcher keeps only the activity and the mode.
 */
package tr.com.jalvelix.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

public final class CardFieldWatcher implements TextWatcher {
   public final KartSaklaActivity activity;
   public final int mode;
   public CardFieldWatcher(KartSaklaActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      switch(this.mode) {
         case 0:
            // The whole kartSahibi text is read again on every edit, so krediYazi4 always matches
            // the field in upper case, deletions included.
            activity.krediYazi4.setText(activity.kartSahibi.getText().toString().toUpperCase());
            return;
         case 1:
            // krediYazi3 changes only when both ay and yil hold exactly two characters, so "04"
            // and "27" give "04/27". If either is shorter, the previous preview text stays in
            // place.
            if (activity.ay.getText().length() == 2 && activity.yil.getText().length() == 2) {
               activity.krediYazi3.setText(activity.ay.getText().toString() + "/" + activity.yil.getText().toString());
            }
            return;
         case 2:
            // Same as mode 1, so an edit in either field refreshes the combined text.
            if (activity.ay.getText().length() == 2 && activity.yil.getText().length() == 2) {
               activity.krediYazi3.setText(activity.ay.getText().toString() + "/" + activity.yil.getText().toString());
            }
            return;
         default:
            // card number preview in groups of four digits
            String cardNumber;
            String text;
            // Lengths are tested from longest to shortest. For example, 14 digits "12345678901234"
            // give "1234 5678 9012 34", while exactly 12 digits fall to the next branch and give
            // "1234 5678 9012".
            if (activity.kartNo.getText().length() > 12) {
               cardNumber = activity.kartNo.getText().toString();
               text = String.format("%s %s %s %s", cardNumber.substring(0, 4), cardNumber.substring(4, 8), cardNumber.substring(8, 12), cardNumber.substring(12));
               activity.krediYazi2.setText(text);
               // logoControl only ever receives the first digit, whatever the length.
               activity.logoControl(cardNumber.substring(0, 1));
            } else if (activity.kartNo.getText().length() > 8) {
               cardNumber = activity.kartNo.getText().toString();
               text = String.format("%s %s %s", cardNumber.substring(0, 4), cardNumber.substring(4, 8), cardNumber.substring(8));
               activity.krediYazi2.setText(text);
               activity.logoControl(cardNumber.substring(0, 1));
            } else if (activity.kartNo.getText().length() > 4) {
               cardNumber = activity.kartNo.getText().toString();
               text = String.format("%s %s", cardNumber.substring(0, 4), cardNumber.substring(4));
               activity.krediYazi2.setText(text);
               activity.logoControl(cardNumber.substring(0, 1));
            } else {
               cardNumber = activity.kartNo.getText().toString();
               text = String.format("%s", cardNumber.substring(0));
               activity.krediYazi2.setText(text);
               // An empty field has no first character for substring(0, 1), so the card icon is
               // cleared instead.
               if (!cardNumber.equals("")) {
                  activity.logoControl(cardNumber.substring(0, 1));
               } else {
                  activity.cardIcon.setImageDrawable(null);
               }
            }

      }
   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
      // These checks run in onTextChanged, before afterTextChanged. Clearing a field here re-runs
      // the watchers with empty text, so afterTextChanged then sees fewer than two characters and
      // leaves krediYazi3 unchanged.
      switch(this.mode) {
         case 1:
            if (activity.ay.length() == 2) {
               // Only a two-character ay is checked: "13" and "00" are cleared with a toast, "07"
               // passes.
               if (Integer.parseInt(activity.ay.getText().toString()) > 12) {
                  activity.ay.setText("");
                  Toast.makeText(activity, "Ay bilgisini kontrol ediniz.", Toast.LENGTH_SHORT).show();
               } else if (Integer.parseInt(activity.ay.getText().toString()) <= 0) {
                  activity.ay.setText("");
                  Toast.makeText(activity, "Ay bilgisini kontrol ediniz.", Toast.LENGTH_SHORT).show();
               }
            }

            return;
         case 2:
            // Two-digit years before the current one are rejected, e.g. "25" in 2026.
            if (activity.yil.length() == 2 && Integer.parseInt(activity.yil.getText().toString()) < java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100) {
               activity.yil.setText("");
               Toast.makeText(activity, "Yıl bilgisi bulunduğumuz yıldan düşük olamaz.", Toast.LENGTH_SHORT).show();
            }
      }

   }
}
