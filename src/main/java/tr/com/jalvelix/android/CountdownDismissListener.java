/*
 * Stops a screen's countdown when its dialog is dismissed: the Runnable posted on the countdown's
 * handler is removed, and the timer is cancelled if one exists.
 */
package tr.com.jalvelix.android;

import android.content.DialogInterface;

// 0 = GirisActivity dialog onDismiss
// 1 = TransferActivity dialog onDismiss
public final class CountdownDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final BaseActivity activity;

    public CountdownDismissListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Any mode other than 0 casts to TransferActivity, so the activity passed in must match
        // the mode or the cast throws ClassCastException.
        switch (mode) {
            case 0: {
                GirisActivity a = (GirisActivity) activity;
                a.circularCountdown.handler.removeCallbacks(a.circularCountdown.countdownRunnable);
                // zamanlayici may be null here, so it is only cancelled when it is set.
                if (a.zamanlayici != null)
                    a.zamanlayici.cancel();
                break;
            }
            default: {
                TransferActivity a = (TransferActivity) activity;
                a.circularCountdown.handler.removeCallbacks(a.circularCountdown.countdownRunnable);
                if (a.zamanlayici != null)
                    a.zamanlayici.cancel();
            }
        }
    }
}
