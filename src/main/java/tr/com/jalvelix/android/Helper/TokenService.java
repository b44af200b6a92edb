package tr.com.jalvelix.android.Helper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Timer;

import app.util.AppUtils;

/**
 * Asks for a token every few seconds until one exists, then stops itself. The timer thread only
 * sends message 0 (TokenTimerTask); the request starts on the main thread.
 */
public class TokenService extends Service {

    /** Period of the token checks, in ms. */
    static final long PERIOD = 5000L;

    public Handler tokenHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (AppUtils.hasToken(this)) {
            stopSelf();
        } else {
            new TokenReceiver().onReceive(getApplicationContext(), new Intent(getApplicationContext(), LoadingDialog.class));
        }
        return true;
    });

    Timer timer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TokenTimerTask(this), 0L, PERIOD);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
