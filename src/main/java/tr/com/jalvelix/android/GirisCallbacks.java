/*
 * Bundles three callbacks for the login screen: closing its info dialog, and logging the success
 * or failure of an asynchronous task. The failure message names the SMS retriever.
 */
package tr.com.jalvelix.android;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import tr.com.jalvelix.android.Helper.DialogCallback;

public final class GirisCallbacks implements DialogCallback, OnSuccessListener<Void>, OnFailureListener {
    public final GirisActivity activity;

    public GirisCallbacks(GirisActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        activity.bilgilendirme.dismiss();
    }

    @Override
    public final void onSuccess(Void aVoid) {
        // Only logs, because the Void result carries nothing to read.
        Log.d("A", "Task Running");
    }

    @Override
    public final void onFailure(Exception e) {
        Log.e("A", "Failed to start SMS retriever", e);
    }
}
