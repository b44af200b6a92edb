/*
 * Computes the offsets a screen uses to place its floating action buttons, once the button's
 * height is known. onPreDraw runs after layout, when getHeight returns the measured size; the
 * listener then removes itself from the cl view's observer, so it runs once per registration, and
 * returns true so the frame draws. action chooses the activity type and the multipliers.
 */
package tr.com.jalvelix.android;

import android.view.ViewTreeObserver;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int action;
    public final BaseActivity activity;

    public PreDrawListener(final BaseActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        switch (this.action) {
            // Offsets are multiples of the fab height: with a 168 px button, case 0 gives 168 and
            // 336.
            case 0: {
                ((KartDuzenleActivity) this.activity).cl.getViewTreeObserver().removeOnPreDrawListener(this);
                ((KartDuzenleActivity) this.activity).offset1 = 1.0f * ((KartDuzenleActivity) this.activity).fab.getHeight();
                ((KartDuzenleActivity) this.activity).offset2 = 2.0f * ((KartDuzenleActivity) this.activity).fab.getHeight();
                break;
            }
            // Here the multipliers are negative: a 168 px button gives -201.6, -403.2 and -604.8.
            case 1: {
                ((Main2Activity) this.activity).cl.getViewTreeObserver().removeOnPreDrawListener(this);
                ((Main2Activity) this.activity).offset1 = -1.2f * ((Main2Activity) this.activity).fab.getHeight();
                ((Main2Activity) this.activity).offset2 = -2.4f * ((Main2Activity) this.activity).fab.getHeight();
                ((Main2Activity) this.activity).offset3 = -3.6f * ((Main2Activity) this.activity).fab.getHeight();
                break;
            }
            // Same multipliers as case 0, on TanimliKartlarActivity.
            case 2: {
                ((TanimliKartlarActivity) this.activity).cl.getViewTreeObserver().removeOnPreDrawListener(this);
                ((TanimliKartlarActivity) this.activity).offset1 = 1.0f * ((TanimliKartlarActivity) this.activity).fab.getHeight();
                ((TanimliKartlarActivity) this.activity).offset2 = 2.0f * ((TanimliKartlarActivity) this.activity).fab.getHeight();
                break;
            }
            // Any action other than 0, 1 or 2 casts to TanimliKartlarActivity2.
            default: {
                ((TanimliKartlarActivity2) this.activity).cl.getViewTreeObserver().removeOnPreDrawListener(this);
                ((TanimliKartlarActivity2) this.activity).offset1 = 1.0f * ((TanimliKartlarActivity2) this.activity).fab.getHeight();
                ((TanimliKartlarActivity2) this.activity).offset2 = 2.0f * ((TanimliKartlarActivity2) this.activity).fab.getHeight();
                break;
            }
        }
        return true;
    }
}
