/*
 * Dialog button handler whose action is picked by mode: mode 0 resends the MTD002 request from the
 * login screen, mode 1 closes the dialog, and any other mode does nothing.
 */
package tr.com.jalvelix.android;

import android.content.DialogInterface;

import tr.com.jalvelix.android.Helper.AppGlobals;

public final class BaseDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BaseActivity activity;

    public BaseDialogClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                GirisActivity a = (GirisActivity) this.activity;
                // Uses the same endpoint and stored card number as GirisClickListener mode 4, but
                // sends "2" as the last argument instead of "1".
                new LoginTask(a, 0, 0).execute(new String[]{"https://api.payservice.example/M/BK/MTD002", AppGlobals.getInstance().token, a.kartNoShared, "2"});
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
        }
    }
}
