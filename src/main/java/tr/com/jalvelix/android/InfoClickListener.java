/*
 * Handles taps on the info screen: action 0 plays the activity's buttonClick animation on the
 * tapped view and opens a fixed web address through an ACTION_VIEW intent, and any other action
 * closes the screen.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class InfoClickListener implements View.OnClickListener {
    public final int action;
    public final InfoActivity activity;

    public InfoClickListener(final InfoActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (this.action) {
            case 0: {
                view.startAnimation(this.activity.buttonClick);
                final Uri uri = Uri.parse("http://www.partner.example/");
                // The address goes to whichever installed app handles ACTION_VIEW for it.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            }
            default: {
                this.activity.finish();
                break;
            }
        }
    }
}
