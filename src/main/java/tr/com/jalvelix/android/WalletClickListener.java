/*
 * Handles two clicks on WalletActivity by mode: 0 finishes the activity, and any other mode opens
 * KartSaklaActivity, leaving the wallet in the back stack.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.view.View;

public final class WalletClickListener implements View.OnClickListener {
    public final int mode;
    public final WalletActivity activity;

    public WalletClickListener(WalletActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                Intent intent = new Intent(activity.getApplicationContext(), KartSaklaActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
