/*
 * Reconfigures TalepActivity's posta field when the contact choice changes. The mail button allows
 * up to 320 characters with e-mail input and sets secim to 1. The SMS button allows up to 10
 * digits and sets secim to 2. Each clears the text, and any other id changes nothing.
 */
package tr.com.jalvelix.android;

import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.RadioGroup;

public final class TalepRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final TalepActivity activity;

    public TalepRadioListener(TalepActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioMail) {
            activity.posta.setHint("E-Posta");
            activity.posta.setFilters(new InputFilter[]{new InputFilter.LengthFilter(320)});
            activity.posta.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            activity.secim = 1;
            // This hint replaces the one set above, so the sample address is what shows.
            activity.posta.setHint("ornek@mail.com");
            activity.posta.setText("");

        } else if (checkedId == R.id.radioSms) {
            activity.posta.setHint("Gsm Numarası");
            activity.posta.setInputType(16);
            activity.posta.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            activity.posta.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            activity.secim = 2;
            activity.posta.setHint("5XXXXXXXXX");
            activity.posta.setText("");
        }
    }
}
