package tr.com.jalvelix.android.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Registered in the manifest for connectivity changes: when the network comes back, a new token
 * is requested (TKN), retried through NetworkRetryRunnable.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public Context context;

    public Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        new NetworkRetryRunnable(new ServerRequestTask(this), 0).run();
    }
}
