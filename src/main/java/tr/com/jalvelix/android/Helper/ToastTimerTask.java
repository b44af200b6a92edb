package tr.com.jalvelix.android.Helper;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only sends message 0 to the service's toastHandler.
 */
public final class ToastTimerTask extends TimerTask {

    public final TokenService service;

    public ToastTimerTask(TokenService service) {

        super();

        this.service = service;
    }

    @Override
    public final void run() {

        service.toastHandler.sendEmptyMessage(0);
    }
}
