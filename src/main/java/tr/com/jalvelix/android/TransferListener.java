/*
 * Connects TransferActivity to a dialog callback and a key listener: closing the dialog dismisses
 * bilgilendirme, and the back key clears focus from the amount field.
 */
package tr.com.jalvelix.android;

import android.view.KeyEvent;

import tr.com.jalvelix.android.Helper.DialogCallback;
import tr.com.jalvelix.android.Helper.KeyImeChangeListener;

public final class TransferListener implements DialogCallback, KeyImeChangeListener {
	public final TransferActivity activity;

	public TransferListener(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClose() {
		activity.bilgilendirme.dismiss();
	}

	@Override
	public void onKeyEvent(KeyEvent keyEvent) {
		// Any other key code is ignored.
		if (KeyEvent.KEYCODE_BACK == keyEvent.getKeyCode()) {
			activity.tutar.clearFocus();
		}
	}
}
