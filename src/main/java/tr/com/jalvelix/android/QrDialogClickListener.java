/*
 * Handles a choice in the QR dialog on Main2Activity. Mode 0 opens QRYapActivity without
 * dismissing the dialog here; any other mode opens QRAlActivity and then dismisses the dialog.
 */
package tr.com.jalvelix.android;

import android.content.DialogInterface;
import android.content.Intent;

public final class QrDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Main2Activity activity;

    public QrDialogClickListener(Main2Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            default:
                Intent qrAlIntent = new Intent(activity.getApplicationContext(), QRAlActivity.class);
                activity.startActivity(qrAlIntent);
                // Dismissed after starting the activity, which mode 0 does not do.
                dialog.dismiss();
                break;
            case 0:
                Intent intent = new Intent(activity.getApplicationContext(), QRYapActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
