/*
 * Receives the Retrofit replies for EkstreActivity's period list and statement pages and applies
 * them to that activity. Each reply first dismisses the activity's service dialog. A positive
 * Sonuc_Kod either appends a page of lines or stores the periods and opens the chooser. -1001
 * triggers one token refresh and a repeat of the same request. Other codes, HTTP errors and
 * transport failures show a snackbar. The tokenRetried flag on the activity carries the retry
 * state from one reply to the next.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;

import app.model.DonemHolder;
import app.model.EkstreHolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tr.com.jalvelix.android.Helper.KeyImeChangeListener;
import tr.com.jalvelix.android.Helper.TokenReceiver;
import app.util.AppUtils;
import com.google.android.material.snackbar.Snackbar;

public final class EkstreResponseHandler<T> implements Callback<T>, KeyImeChangeListener {
    public final BaseActivity activity;

    public EkstreResponseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        EkstreActivity activity = (EkstreActivity) this.activity;
        activity.serviceDialog.dismiss();
        if (response.raw().isSuccessful()) {
            // The body is the periods (MTD014) or a page of lines (MTD015); both carry Sonuc_Kod and Sonuc_Ack.
            boolean sayfa = response.body() instanceof EkstreHolder;
            String kod = sayfa ? ((EkstreHolder) response.body()).sonucKod : ((DonemHolder) response.body()).sonucKod;
            String ack = sayfa ? ((EkstreHolder) response.body()).sonucAck : ((DonemHolder) response.body()).sonucAck;
            // tokenRetried becomes true only for a -1001 that starts a retry and false for any
            // other reply, so two -1001 replies in a row give one retry and then the message. For
            // example, -1001 then -1001 sets it true, then false, and shows Sonuc_Ack.
            boolean retry = Integer.parseInt(kod) == -1001 && !activity.tokenRetried;
            activity.tokenRetried = retry;
            if (Integer.parseInt(kod) > 0 && sayfa) {
                activity.ekstreListe.items.addAll(((EkstreHolder) response.body()).items);
                activity.ekstreAdapter.notifyDataSetChanged();
                // The empty-list notice shows when the accumulated lines are still empty after
                // this page is added.
                activity.donemYok.setVisibility(activity.ekstreListe.items.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (Integer.parseInt(kod) > 0) {
                // The received periods replace any held before, and click then shows them.
                activity.donemler = (DonemHolder) response.body();
                activity.click();
            } else {
                if (retry) {
                    TokenReceiver tokenReceiver = new TokenReceiver();
                    tokenReceiver.onReceive(activity.getApplicationContext(),
                            new Intent(activity.getApplicationContext(),
                                    tr.com.jalvelix.android.Helper.LoadingDialog.class));
                    // The token request is an AsyncTask: queued behind it, the retry runs once the
                    // new token is stored.
                    if (sayfa) {
                        // the rows already shown are the offset of the page asked again
                        AsyncTask.execute(() -> activity.runOnUiThread(() -> activity.getEkstreler(activity.seciliDonem, String.valueOf(activity.ekstreListe.items.size()))));
                    } else {
                    AsyncTask.execute(() -> activity.runOnUiThread(activity::getDonemler));
                    }
                } else {
                    Snackbar.make(activity.ekstreListView,
                            ack, Snackbar.LENGTH_LONG).show();
                }
            }
        } else {
            // A non-2xx HTTP status shows the response's status message passed through
            // AppUtils.friendlyError.
            Snackbar.make(activity.ekstreListView,
                    AppUtils.friendlyError(activity.
                            getApplicationContext(), response.raw().message()), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onKey(KeyEvent event) {
        // On the back key, casts the held activity to YukleActivity and clears focus from its
        // tutar field.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            ((YukleActivity) activity).tutar.clearFocus();
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        EkstreActivity activity = (EkstreActivity) this.activity;
        activity.serviceDialog.dismiss();
        Snackbar.make(activity.ekstreListView,
                AppUtils.
                        friendlyError(activity.
                                getApplicationContext(), t.getLocalizedMessage()), Snackbar.LENGTH_LONG).show();
    }
}
