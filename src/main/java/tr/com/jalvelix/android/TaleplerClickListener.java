/*
 * Dispatches clicks on the requests list screen by an option number set at construction. Options 0
 * and 1 clear the status text and open the date dialog, passing TRUE or FALSE. Option 2 closes the
 * info dialog and logs out, 3 closes the screen, and any other value calls the activity's click
 * method.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;

import tr.com.jalvelix.android.Helper.AppGlobals;

public final class TaleplerClickListener implements View.OnClickListener {
    public final int option;
    public final TaleplerActivity activity;

    public TaleplerClickListener(TaleplerActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (option) {
        case 0:
            this.activity.durum.setText("");
            this.activity.dateDialog(Boolean.TRUE);
            break;
        case 1:
            this.activity.durum.setText("");
            this.activity.dateDialog(Boolean.FALSE);
            break;
        case 2:
            this.activity.bilgilendirme.dismiss();
            if (AppGlobals.getInstance().loggedIn) {
                AppGlobals.getInstance().clearSession();
                // The same clearing flags as the quick top-up logout empty the task, so Back
                // cannot reach the logged-in screens.
                this.activity.startActivity(new Intent(this.activity.getApplicationContext(), GirisActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            break;
        case 3:
            this.activity.finish();
            break;
        default:
            this.activity.click();
            break;
        }
    }
}
