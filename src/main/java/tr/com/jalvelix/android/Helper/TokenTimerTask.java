package tr.com.jalvelix.android.Helper;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only sends message 0 to the service's tokenHandler.
 */
public final class TokenTimerTask extends TimerTask {

    public final TokenService service;

    public TokenTimerTask(TokenService service) {

        super();

        this.service = service;
    }

    @Override
    public final void run() {

        service.tokenHandler.sendEmptyMessage(0);
    }
}
