/*
 * Handles clicks for IletisimActivity views: action 0 finishes the activity, and any other action
 * value shows a long Snackbar anchored to the clicked view.
 */
package tr.com.jalvelix.android;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class IletisimClickListener implements View.OnClickListener {
    public final IletisimActivity activity;
    public final int action;

    public IletisimClickListener(IletisimActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.activity.finish();
                break;
            default:
                Snackbar snackbar = Snackbar.make(view, "Iletisim", Snackbar.LENGTH_LONG);
                // With a null listener the Material Snackbar hides its action button, so only the
                // text is shown.
                snackbar.setAction("Action", null);
                snackbar.show();
                break;
        }
    }
}
