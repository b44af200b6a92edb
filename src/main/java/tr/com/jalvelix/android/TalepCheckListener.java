/*
 * Mirrors the state of TalepActivity's checkBox into its yasalCheck flag, reading the box itself
 * rather than the isChecked argument.
 */
package tr.com.jalvelix.android;

import android.widget.CompoundButton;

public final class TalepCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final TalepActivity activity;

	public TalepCheckListener(TalepActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.checkBox.isChecked()) {
			activity.yasalCheck = true;
		} else {
			activity.yasalCheck = false;
		}
	}
}
