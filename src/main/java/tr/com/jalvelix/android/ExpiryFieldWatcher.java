/*
 * Clamps the two-digit card-expiry fields on the top-up screen as the user types: the month to
 * 01-12 and the year to at least 19.
 */
package tr.com.jalvelix.android;

import android.text.Editable;
import android.text.TextWatcher;

// 0 = month (expiry month field), 1 = year (expiry year field)
public final class ExpiryFieldWatcher implements TextWatcher {
    public final int mode;
    public final YukleActivity activity;

    public ExpiryFieldWatcher(YukleActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        YukleActivity a = activity;
        switch (mode) {
            case 0: {
                // The check runs only once two characters are present, so a single "1" is left
                // alone. "13" becomes "12", and "00" becomes "01".
                if (a.ay.length() == 2) {
                    if (Integer.parseInt(a.ay.getText().toString()) > 12) {
                        // setText fires onTextChanged again, but "12" then passes the check, so
                        // the second call changes nothing.
                        a.ay.setText("12");
                    } else if (Integer.parseInt(a.ay.getText().toString()) <= 0) {
                        a.ay.setText("01");
                    }
                }
                break;
            }
            default: {
                // The year is compared as a number, so "18" becomes "19" while "19" and above stay
                // as they are.
                if (a.yil.length() == 2)
                    if (Integer.parseInt(a.yil.getText().toString()) < 19)
                        a.yil.setText("19");
                break;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable s) {}
}
