/*
 * Shows a borderless loading dialog built from the servisdialog layout and closes it again. The
 * dialog cannot be cancelled by back presses or outside touches, so it stays until dismiss or
 * dismissDelayed is called. The dialog field holds only the dialog from the latest show call.
 */
package tr.com.jalvelix.android.Helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;

import tr.com.jalvelix.android.R;

public final class LoadingDialog {

    public Dialog dialog;

    public final void show(Activity activity) {

        dialog = new Dialog(activity);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // requestFeature must run before setContentView, because Android throws once content has
        // been added to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.servisdialog);

        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }

    public final void dismissDelayed() {

        if (dialog != null) {

            // A Handler built without arguments uses the calling thread's Looper, so this must be
            // called from a thread that has one, such as the UI thread; the dialog is closed 50 ms
            // later.
            new Handler().postDelayed(() -> dismiss(), 50);
        }
    }

    public final void dismiss() {

        if (dialog != null) {

            dialog.dismiss();
        }
    }
}
