/*
 * Starts login when Enter is pressed in GirisActivity's fields. It hides the keyboard and takes
 * the card number from numara. It then launches PaymentRequestTask in mode 0 with the token, card
 * number, sifre password, push user id and device ANDROID_ID, or shows a toast when there is no
 * card number.
 */
package tr.com.jalvelix.android;

import android.content.Context;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import tr.com.jalvelix.android.Helper.AppGlobals;

public final class GirisKeyListener implements View.OnKeyListener {
    public final GirisActivity activity;

    public GirisKeyListener (GirisActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is handled and consumed; every other key, and the Enter
        // key-up, returns false so the view handles it normally.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.sifre.getWindowToken(), 0);

            // Only a 16-character entry replaces kartNoShared; any other length keeps the number
            // stored earlier, so a 15-character entry still logs in with the previous number.
            if (activity.numara.getText().toString().length() == 16) {
                activity.kartNoShared = activity.numara.getText().toString();
            }

            if (activity.kartNoShared.length() != 0) {
                PaymentRequestTask loginTask = new PaymentRequestTask(activity, 0);
                loginTask.execute("https://service.example/M/BK/LGN", AppGlobals.getInstance().token, activity.kartNoShared, activity.sifre.getText().toString(), activity.globals.pushUserId, "Turmob", Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID), "Android");

            } else {
                Toast.makeText(activity.getApplicationContext(), "Lütfen bilgilerinizi giriniz", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }
}
