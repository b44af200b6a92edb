/*
 * Dispatches clicks on TalepActivity by the action code given at construction. Code 0 closes
 * bilgilendirme and, for a logged-in user, clears the session and restarts GirisActivity in a
 * fresh task. Code 1 finishes the activity, 2 calls alert_click, 3 opens the date dialog, and any
 * other code opens the time dialog.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;

import tr.com.jalvelix.android.Helper.AppGlobals;

public final class TalepClickListener implements View.OnClickListener {
    public final int action;
    public final TalepActivity activity;

    public TalepClickListener(TalepActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch(action) {
            case 0:
                {
                    activity.bilgilendirme.dismiss();

                    if (AppGlobals.getInstance().loggedIn) {
                        AppGlobals.getInstance().clearSession();

                        // The clear flags remove the existing task, so Back cannot return to the
                        // screens of the ended session.
                        Intent girisAktiviteYonlendir = new Intent(activity.getApplicationContext(), GirisActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(girisAktiviteYonlendir);
                    }
                }
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                activity.alert_click();
                break;
            case 3:
                activity.dateDialog();
                break;
            default:
                activity.timeDialog();
        }
    }
}
