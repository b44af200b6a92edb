package tr.com.jalvelix.android.Helper;

import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Watches the whole app going to the background and coming back (ProcessLifecycleOwner). A return
 * after more than the idle limit Main2Activity uses sets the session state to 0, so the screens
 * show their "log in again" dialog. Every screen adds its own instance; the stop time is shared,
 * so the first instance to see the return checks it and clears it for the others.
 */
public class AppLifecycleObserver implements LifecycleObserver {

    public static final String TAG = "AppLifecycleObserver";

    /** 15 min, the idle limit of Main2Activity.dispatchTouchEvent. */
    public static final long IDLE_LIMIT = 15 * 60 * 1000;

    /** When the app last went to the background (elapsedRealtime, ms); 0 in the foreground. */
    static long stoppedAt = 0L;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStop() {
        stoppedAt = SystemClock.elapsedRealtime();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        if (stoppedAt != 0L && SystemClock.elapsedRealtime() - stoppedAt > IDLE_LIMIT) {
            AppGlobals.getInstance().sessionState = 0;
        }
        stoppedAt = 0L;
    }
}
