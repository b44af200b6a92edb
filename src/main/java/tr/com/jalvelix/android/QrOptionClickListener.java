/*
 * Handles the two option views of the QR dialog on Main2Activity, chosen by mode. Mode 0 leads to
 * QRAlActivity behind a camera permission check, and any other mode opens QRYapActivity directly.
 * The dialog is passed in so the tap can close it.
 */
package tr.com.jalvelix.android;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class QrOptionClickListener implements View.OnClickListener {
    public final int mode;
    public final Main2Activity activity;
    public final Dialog dialog;

    public QrOptionClickListener(Main2Activity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes first in both modes. Mode 0 opens QRAlActivity only if camera
        // permission is already granted. Otherwise it calls requestMissingPermissions, and
        // nothing opens from this tap.
        switch (mode) {
            case 0:
                dialog.dismiss();
                // The check uses the base context and only reads the grant state;
                // Main2Activity.requestMissingPermissions does the requesting.
                if (ContextCompat.checkSelfPermission(
                        activity.getBaseContext(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent qrAlIntent = new Intent(activity.getApplicationContext(), QRAlActivity.class);
                    activity.startActivity(qrAlIntent);
                } else {
                    activity.requestMissingPermissions();
                }
                break;
            default:
                dialog.dismiss();
                // No permission is checked before opening QRYapActivity.
                Intent intent = new Intent(activity.getApplicationContext(), QRYapActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
