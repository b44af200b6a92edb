/*
 * Handles two clicks on QRYapActivity by mode: 0 finishes the activity, and any other mode opens
 * QRKodActivity on top of it, leaving QRYapActivity in the back stack.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;

public final class QrYapClickListener implements View.OnClickListener {
    public final int mode;
    public final QRYapActivity activity;

    public QrYapClickListener(QRYapActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                Intent intent = new Intent(activity.getApplicationContext(), QRKodActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
