/*
 * Validates the password-change form and submits it, or closes the screen. The checks run in
 * order: all three fields six characters long, new and repeated passwords equal, and new differing
 * from old. The first check that fails picks the Toast.
 */
package tr.com.jalvelix.android;

import android.view.View;
import android.widget.Toast;

// 0 = validate and change the password, default = close
public final class PasswordClickListener implements View.OnClickListener {
    public final int mode;
    public final SifreActivity activity;

    public PasswordClickListener(SifreActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // Lengths are read from the Editable without trimming, so spaces count toward the
                // six characters.
                if (activity.eski.getText().length() == 6 && activity.yeni.getText().length() == 6 && activity.yeniT.getText().length() == 6) {
                    if (activity.yeni.getText().toString().equals(activity.yeniT.getText().toString())) {
                        // Compares the old password with the repeated entry. Because yeni equals
                        // yeniT at this point, this is the same as comparing old with new.
                        if (!activity.eski.getText().toString().equals(activity.yeniT.getText().toString()))
                            new ParamRequestTask(activity).execute(new String[]{"https://api.payservice.example/M/BK/MTD008", activity.eski.getText().toString(), activity.yeni.getText().toString()});
                        else
                            Toast.makeText(activity.getApplicationContext(), "Yeni ve eski şifreniz aynı olmamalıdır!", Toast.LENGTH_SHORT).show();
                    }
                    else Toast.makeText(activity.getApplicationContext(), "Lütfen yeni şifrenizi kontrol ediniz!", Toast.LENGTH_SHORT).show();
                }
                else Toast.makeText(activity.getApplicationContext(), "Lütfen 6 haneli şifrenizi giriniz!", Toast.LENGTH_SHORT).show();
                break;
            }
            // Any mode other than 0 closes the screen.
            default: {
                activity.finish();
            }
        }
    }
}
