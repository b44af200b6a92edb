/*
 * Handles clicks on Main2Activity controls, with the mode given at construction choosing the
 * action. Mode 0 dismisses bilgilendirme and, only while AppGlobals reports a login, clears the
 * session and restarts at GirisActivity. Mode 1 places a phone call, mode 2 toggles the drawer,
 * and any other value opens a web page through an ACTION_VIEW intent.
 */
package tr.com.jalvelix.android;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import tr.com.jalvelix.android.Helper.AppGlobals;
import app.util.AppUtils;

public final class MainMenuClickListener implements View.OnClickListener {
   public final Main2Activity activity;
   public final int mode;
   public MainMenuClickListener(Main2Activity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
         case 0:
            this.activity.bilgilendirme.dismiss();
            if(AppGlobals.getInstance().loggedIn) {
               AppGlobals.getInstance().clearSession();
               // Together the three flags make GirisActivity the root of a fresh task, so Back
               // cannot return to screens from the cleared session.
               activity.startActivity((new Intent(activity.getApplicationContext(), GirisActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            return;
         case 1:
            // diziP is set before requestMissingPermissions runs, and the call is placed straight
            // afterwards without waiting for any permission result.
            activity.diziP = new String[]{Manifest.permission.CALL_PHONE};
            activity.requestMissingPermissions();
            AppUtils.callPhone(activity, "08500000000");
            return;
         case 2:
            // toggle the navigation drawer on the start side
            DrawerLayout drawer = (DrawerLayout)activity.findViewById(R.id.drawer_layout);
            if(drawer.isDrawerOpen(GravityCompat.START)) {
               drawer.closeDrawer(GravityCompat.START);
            } else {
               drawer.openDrawer(GravityCompat.START);
            }

            return;
         default:
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cardservice.example")));
      }
   }
}
