package tr.com.jalvelix.android.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the server for a new token (TKN). The request runs in the background and stores the token
 * in AppGlobals; failures are retried on this receiver's handler. The intent is not read.
 */
public class TokenReceiver extends BroadcastReceiver {

    public Context context;

    public Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        // the same request TokenRetryRunnable sends
        new TokenRetryRunnable(new ServerRequestTask(this), 0).run();
    }
}
