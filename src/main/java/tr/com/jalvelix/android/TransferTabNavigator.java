/*
 * Moves TransferActivity's tab selection one step per swipe within positions 0 to 2; both mode
 * branches do the same. pos is shared with TransferTypeChangeListener, which sets it from the
 * selected tab.
 */
package tr.com.jalvelix.android;

import android.content.Context;

import tr.com.jalvelix.android.Helper.SwipeTouchListener;

public final class TransferTabNavigator extends SwipeTouchListener {

	public final int mode;
	public final TransferActivity activity;

	public TransferTabNavigator(TransferActivity activity, Context c, int mode) {
		super(c);
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onSwipeRight() {

		switch (mode) {
			case 0:
				// A right swipe at position 0 does nothing; otherwise pos drops by one, e.g. 2 to
				// 1, and that tab is selected.
				if (activity.pos > 0) {
					activity.pos--;

					activity.tabLayout.getTabAt(activity.pos).select();
				}

				break;
			default:
				if (activity.pos > 0) {
					activity.pos--;

					activity.tabLayout.getTabAt(activity.pos).select();
				}

				break;
		}
	}

	@Override
	public void onSwipeLeft() {

		switch (mode) {
			case 0:
				// pos never goes above 2, so a left swipe at position 2 is ignored.
				if (activity.pos < 2) {
					activity.pos++;

					activity.tabLayout.getTabAt(activity.pos).select();
				}


				break;
			default:
				if (activity.pos < 2) {
					activity.pos++;

					activity.tabLayout.getTabAt(activity.pos).select();
				}

				break;
		}


	}

}
