/*
 * Handles clicks on the statement screen by mode. Mode 0 opens the period chooser, loading the
 * periods first if none are held. Mode 1 closes the information dialog and, for a logged-in user,
 * ends the session and returns to the login screen. Any other mode finishes the activity.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;

import tr.com.jalvelix.android.Helper.AppGlobals;

public final class EkstreClickListener implements View.OnClickListener {
    public final int mode;
    public final EkstreActivity mainActivity;

    public EkstreClickListener(EkstreActivity activity, int mode) {
        super();
        this.mode = mode;
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            default: {
                mainActivity.finish();
                break;
            }
            case 1: {
                mainActivity.bilgilendirme.dismiss();
                if (AppGlobals.getInstance().loggedIn) {
                    Intent intent = new Intent(mainActivity.getApplicationContext(), GirisActivity.class);
                    AppGlobals.getInstance().clearSession();
                    // The session is cleared before the start. The flags start GirisActivity in a
                    // new task and clear the old one, so back does not return to this screen.
                    mainActivity.startActivity(intent.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                break;
            }
            case 0: {
                // With no periods held, getDonemler fetches them, and EkstreResponseHandler calls
                // click once they arrive.
                if (mainActivity.donemler.items.size() > 0) {
                    mainActivity.click();
                } else {
                    mainActivity.getDonemler();
                }
                break;
            }
        }
    }
}
