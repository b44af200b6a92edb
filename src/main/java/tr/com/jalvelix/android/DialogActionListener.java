/*
 * Button handler for a GirisActivity dialog. Every mode closes the dialog first; then mode 0 calls
 * internet() on the activity, and all other modes finish it.
 */
package tr.com.jalvelix.android;

import android.app.Dialog;
import android.view.View;

public final class DialogActionListener implements View.OnClickListener {
    /**
     * Set once in the constructor. The same class serves several buttons, told apart only by this
     * value.
     */
    public final int mode;
    public final GirisActivity activity;
    public final Dialog dialog;

    public DialogActionListener(GirisActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                activity.internet();
                break;
            case 1:
                dialog.dismiss();
                activity.finish();
                break;
            default:
                dialog.dismiss();
                activity.finish();
        }
    }
}
