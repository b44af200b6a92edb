/*
 * Hides the collapsible menu views of one of four screens when a hide animation ends, so the
 * animation plays before they become GONE. Index picks the screen type the activity is cast to; a
 * wrong pairing throws ClassCastException at that point.
 */
package tr.com.jalvelix.android;

import android.animation.Animator;
import android.view.View;

public final class MenuHideAnimatorListener implements Animator.AnimatorListener {

	public final BaseActivity activity;
	public final int index;

	public MenuHideAnimatorListener(BaseActivity _activity, int _index) {
		index = _index;
		activity = _activity;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {

		// Main2Activity, index 1, has three menus; any index other than 0 to 2 is treated as
		// TanimliKartlarActivity2.
		switch (index) {
			/////////////////////////////////////
			case 0:
				KartDuzenleActivity a0 =
						(KartDuzenleActivity) activity;
				a0.cMenu1.setVisibility(View.GONE);
				a0.cMenu2.setVisibility(View.GONE);
				break;
			/////////////////////////////////////
			case 1:
				Main2Activity a1 =
						(Main2Activity) activity;
				a1.cMenu1.setVisibility(View.GONE);
				a1.cMenu2.setVisibility(View.GONE);
				a1.cMenu3.setVisibility(View.GONE);
				break;
			/////////////////////////////////////
			case 2:
				TanimliKartlarActivity a2 =
						(TanimliKartlarActivity) activity;
				a2.cMenu1.setVisibility(View.GONE);
				a2.cMenu2.setVisibility(View.GONE);
				break;
			/////////////////////////////////////
			default:
				TanimliKartlarActivity2 a3 =
						(TanimliKartlarActivity2) activity;
				a3.cMenu1.setVisibility(View.GONE);
				a3.cMenu2.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

}
