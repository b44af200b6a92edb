/*
 * Routes the collections screen's buttons to the activity's date dialog, its info dialog, or
 * finish().
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;

import tr.com.jalvelix.android.Helper.AppGlobals;

// 0 = pick start date, 1 = dismiss the info dialog, 2 = close, default = pick end date
public final class TahsilatlarimClickListener implements View.OnClickListener {
    public final int mode;
    public final TahsilatlarimActivity activity;

    public TahsilatlarimClickListener(TahsilatlarimActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // Picking a new start date clears the end date, so an end date must be chosen
                // again. Choosing it is when DateSetListener reloads the list.
                activity.dateDialog(true);
                activity.bitis.setText("");
                break;
            case 1:
                activity.bilgilendirme.dismiss();
                // When the user is logged in, closing the dialog also clears the session and
                // restarts at GirisActivity, with the back stack wiped by the clear-task flags.
                if (AppGlobals.getInstance().loggedIn) {
                    AppGlobals.getInstance().clearSession();
                    activity.startActivity(new Intent(activity.getApplicationContext(), GirisActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                break;
            case 2:
                activity.finish();
                break;
            default:
                activity.dateDialog(false);
        }
    }
}
