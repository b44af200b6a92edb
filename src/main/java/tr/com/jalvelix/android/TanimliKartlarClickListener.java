/*
 * Handles taps on the TanimliKartlarActivity2 screen: action 0 dismisses its bilgilendirme, and
 * any other action closes the activity.
 */
package tr.com.jalvelix.android;

import android.view.View;

public final class TanimliKartlarClickListener implements View.OnClickListener {
    public final int action;
    public final TanimliKartlarActivity2 activity;

    public TanimliKartlarClickListener(final TanimliKartlarActivity2 activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (this.action) {
            case 0: {
                this.activity.bilgilendirme.dismiss();
                break;
            }
            // Reached by every action value but 0, negative ones included.
            default: {
                this.activity.finish();
                break;
            }
        }
    }
}
