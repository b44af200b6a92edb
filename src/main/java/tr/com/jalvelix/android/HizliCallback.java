/*
 * Acts as the key listener of the quick top-up amount field and as the Retrofit callback of its
 * commission query. Every reply first closes the activity's service dialog. A successful reply
 * with a positive result code fills the commission, total, rate and amount labels. Result -1001
 * refreshes the token and repeats the query, and anything else shows a Snackbar anchored to the
 * amount field. The activity's tokenRetried flag limits the repeat to one per expired token.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tr.com.jalvelix.android.Helper.KeyImeChangeListener;
import tr.com.jalvelix.android.Helper.LoadingDialog;
import tr.com.jalvelix.android.Helper.TokenReceiver;
import app.util.AppUtils;

public final class HizliCallback implements KeyImeChangeListener, Callback<JsonObject> {
    public final HizliActivity activity;

    public HizliCallback(HizliActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<JsonObject> call, Throwable e) {
        HizliActivity activity = this.activity;
        activity.serviceDialog.dismiss();
        // Failures with no HTTP reply at all end here, and their message passes through
        // AppUtils.friendlyError before it is shown.
        Snackbar.make(activity.tutar, AppUtils.friendlyError(activity.getApplicationContext(), e.getLocalizedMessage()), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public final void onKey(KeyEvent event) {
        // Back drops focus from the amount field.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            activity.tutar.clearFocus();
        }
    }

    @Override
    public final void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        final HizliActivity hizliActivity = this.activity;
        hizliActivity.serviceDialog.dismiss();
        if (response.raw().isSuccessful()) {
            JsonObject json = java.util.Objects.requireNonNull(response.body());
            int code = json.get("Sonuc_Kod").getAsInt();
            // retry is true only for the first -1001 in a row. Storing it back means a second
            // -1001 finds tokenRetried set, gets false and shows its message. That reply also
            // resets the flag, and so does any other code.
            boolean retry = code == -1001 && !hizliActivity.tokenRetried;
            hizliActivity.tokenRetried = retry;
            if (code > 0) {
                // Values are shown as the service sends them: amounts get a " TL" suffix and the
                // rate a "%" prefix, so a rate of 1.5 shows as %1.5.
                hizliActivity.komisyon2.setText(json.get("Komisyon_Tutar").getAsString() + " TL");
                hizliActivity.toplam2.setText(json.get("Toplam_Tutar").getAsString() + " TL");
                hizliActivity.oran2.setText("%" + json.get("Komisyon_Oran").getAsString());
                hizliActivity.yukleme2.setText(json.get("Tutar").getAsString() + " TL");
            } else if (retry) {
                new TokenReceiver().onReceive(hizliActivity.getApplicationContext(),
                        new Intent(hizliActivity.getApplicationContext(), LoadingDialog.class));
                // The token request is an AsyncTask: queued behind it, the retry runs once the
                // new token is stored.
                AsyncTask.execute(() -> hizliActivity.runOnUiThread(hizliActivity::getKomisyon));
            } else {
                Snackbar.make(hizliActivity.tutar, json.get("Sonuc_Ack").getAsString(), Snackbar.LENGTH_LONG).show();
            }
            return;
        }
        // A non-2xx HTTP reply shows the response's status message, run through friendlyError,
        // instead of any body field.
        Snackbar.make(hizliActivity.tutar, AppUtils.friendlyError(hizliActivity.getApplicationContext(), response.raw().message()), Snackbar.LENGTH_LONG).show();
    }
}
