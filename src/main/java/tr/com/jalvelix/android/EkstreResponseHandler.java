package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.KeyEvent;

import api.ApiResult;
import dto.DonemHolder;
import rest.ApiResponse;
import rest.ResponseCallback;
import tr.com.jalvelix.android.Helper.KeyErrorCallback;
import tr.com.jalvelix.android.Helper.TokenReceiver;
import app.util.AppUtils;
import widget.MessageBar;

/**
 * onSuccess and onError cast to EkstreActivity, while onKey casts to YukleActivity. A given
 * instance therefore only works for the callbacks that match its activity.
 */
public final class EkstreResponseHandler implements ResponseCallback, KeyErrorCallback {
    public final BaseActivity activity;

    public EkstreResponseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        EkstreActivity activity = (EkstreActivity) this.activity;
        // The service dialog is dismissed before any branch runs, so it closes on every outcome.
        activity.serviceDialog.dismiss();
        if (((ApiResult) response.raw).isSuccessful()) {
            // Integer.parseInt(null) always throws NumberFormatException
            if (Integer.parseInt(null) > 0) {
                activity.donemler = (DonemHolder) response.body;
                activity.click();
            } else {
                if (Integer.parseInt(null) == -1001) {
                    TokenReceiver tokenReceiver = new TokenReceiver();
                    tokenReceiver.onReceive(activity.getApplicationContext(),
                            new Intent(activity.getApplicationContext(),
                                    tr.com.jalvelix.android.Helper.LoadingDialog.class));
                    activity.getDonemler();
                } else {
                    MessageBar.make(activity.ekstreListView,
                            null, 0).show();
                }
            }
        } else {
            // A failed call shows its message after friendlyError has processed it.
            MessageBar.make(activity.ekstreListView,
                    AppUtils.friendlyError(activity.
                            getApplicationContext(), ((ApiResult) response.raw).message), 0).show();
        }
    }

    @Override
    public final void onKey(KeyEvent event) {
        // The Back key only clears focus from the tutar field. Other keys are ignored.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            ((YukleActivity) activity).tutar.clearFocus();
        }
    }

    @Override
    public final void onError(Throwable t) {
        EkstreActivity activity = (EkstreActivity) this.activity;
        // The dialog is closed before the error bar is shown, so the two never appear together.
        activity.serviceDialog.dismiss();
        MessageBar.make(activity.ekstreListView,
                AppUtils.
                        friendlyError(activity.
                                getApplicationContext(), t.getLocalizedMessage()), 0).show();
    }
}
