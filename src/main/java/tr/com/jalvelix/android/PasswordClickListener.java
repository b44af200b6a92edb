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
        SifreActivity a = activity;
        switch (mode) {
            case 0: {
                if (a.eski.getText().length() == 6 && a.yeni.getText().length() == 6 && a.yeniT.getText().length() == 6) {
                    if (a.yeni.getText().toString().equals(a.yeniT.getText().toString())) {
                        if (!a.eski.getText().toString().equals(a.yeniT.getText().toString()))
                            new ParamRequestTask(a).execute(new String[]{"https://api.payservice.example/M/BK/MTD008", a.eski.getText().toString(), a.yeni.getText().toString()});
                        else
                            Toast.makeText(a.getApplicationContext(), "Yeni ve eski şifreniz aynı olmamalıdır!", Toast.LENGTH_SHORT).show();
                    }
                    else Toast.makeText(a.getApplicationContext(), "Lütfen yeni şifrenizi kontrol ediniz!", Toast.LENGTH_SHORT).show();
                }
                else Toast.makeText(a.getApplicationContext(), "Lütfen 6 haneli şifrenizi giriniz!", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                a.finish();
            }
        }
    }
}
