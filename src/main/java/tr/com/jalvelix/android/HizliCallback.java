package tr.com.jalvelix.android;

import android.view.KeyEvent;

import androidx.core.app.NullCheck;

import api.ApiResponse;
import api.ResponseCallback;
import model.ApiResult;
import tr.com.jalvelix.android.Helper.KeyErrorCallback;
import ui.MessageBar;
import app.util.AppUtils;

/**
 * One object handles both the back key on the amount field and the API response.
 */
public final class HizliCallback implements KeyErrorCallback, ResponseCallback {
    public final HizliActivity activity;

    public HizliCallback(HizliActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable e) {
        HizliActivity activity = this.activity;
        // The progress dialog is dismissed first on every outcome.
        activity.serviceDialog.dismiss();
        MessageBar.make(activity.tutar, AppUtils.friendlyError(activity.getApplicationContext(), e.getLocalizedMessage()), 0).show();
    }

    @Override
    public final void onKey(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK, so Back drops focus from the amount field.
        if (4 == event.getKeyCode()) {
            activity.tutar.clearFocus();
        }
    }

    @Override
    public final void onResponse(ApiResponse response) {
        final HizliActivity hizliActivity = this.activity;
        hizliActivity.serviceDialog.dismiss();
        if (((ApiResult) response.body).isSuccessful()) {
            NullCheck.checkNotNull(response.errorBody);
            throw null;
        }
        // Only unsuccessful results reach here. The body's message is shown through friendlyError.
        MessageBar.make(hizliActivity.tutar, AppUtils.friendlyError(hizliActivity.getApplicationContext(), ((ApiResult) response.body).message), 0).show();
    }
}
