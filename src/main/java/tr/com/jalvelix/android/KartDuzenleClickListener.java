/*
 * Handles taps on the card edit screen: action 0 closes KartDuzenleActivity, and any other action
 * calls its toggleFab.
 */
package tr.com.jalvelix.android;

import android.view.View;

public final class KartDuzenleClickListener implements View.OnClickListener {
    public final int action;
    public final KartDuzenleActivity activity;

    public KartDuzenleClickListener(final KartDuzenleActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (this.action) {
            case 0: {
                this.activity.finish();
                break;
            }
            // Every action other than 0, negative ones included, lands here.
            default: {
                this.activity.toggleFab();
                break;
            }
        }
    }
}
