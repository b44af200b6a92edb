/*
 * Checks on a background thread whether this app version may run and reacts on the main thread.
 * doInBackground records in activity.isConnectionSuccess whether VersionChecker.checkVersion
 * threw, and onPostExecute reads that flag. On failure it shows a toast and posts UiTask 9 one
 * second later; on success it acts on the returned value, and a null value does nothing.
 */
package tr.com.jalvelix.android;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.net.VersionChecker;
import app.util.AppUtils;

public final class SurumKontrolTask extends AsyncTask<Void, Void, Object> {
    public final GirisActivity activity;

    public SurumKontrolTask(GirisActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Void... voids) {
        String deviceInfo;
        Object result = null;
        try {
            deviceInfo = AppUtils.deviceInfo(activity);
            // The flag is set before the call and reset in the catch, so it stays true only when
            // checkVersion returned.
            activity.isConnectionSuccess = true;
            activity.JalveLixServis = new VersionChecker();
            result = activity.JalveLixServis.checkVersion(activity.getSoftwareVersion(), deviceInfo);

        } catch (Exception e) {
            activity.isConnectionSuccess = false;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(Object s) {
        if (activity.isConnectionSuccess) {

            if (s != null) {
                if ("SSL_ERROR".equals(s.toString())) {

                    Toast.makeText(activity, "Güvenli bağlantı kurulamadı.", Toast.LENGTH_LONG).show();
                    activity.finishAffinity();

                } else {
                    // The reply is split on '#'. "0#msg" gives ["0","msg"], which shows msg, opens
                    // the store page for this package and finishes the activity; "1#msg" does
                    // nothing; a reply without '#' is only logged.
                    String result[] = s.toString().split("\\#");

                    if (result.length >= 2) {
                        if (!result[0].equals("1")) {
                            Toast.makeText(activity, result[1], Toast.LENGTH_LONG).show();
                            //tam sürüm aktif değil, google play yönlen
                            Intent marketSurum = new Intent(Intent.ACTION_VIEW);
                            marketSurum.setData(Uri.parse("market://details?id=tr.com.jalvelix.android"));
                            marketSurum.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(marketSurum);
                            activity.finish();
                        }
                    } else {
                        Log.e("SurumKontrol", "Unexpected response format: " + s);
                    }
                }
            }
        } else {
            Toast.makeText(activity, "Bağlantı kurulamadı, Lütfen tekrar deneyin", Toast.LENGTH_LONG).show();
            // The Handler is created in onPostExecute, so it posts to the main thread's looper.
            Handler h = new Handler();
            UiTask uiTask = new UiTask(9, this);
            h.postDelayed(uiTask, 1000);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
