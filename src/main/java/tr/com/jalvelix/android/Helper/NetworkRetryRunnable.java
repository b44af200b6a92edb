package tr.com.jalvelix.android.Helper;

/**
 * Starts a new token request through the same NetworkChangeReceiver. Both modes send the identical
 * request.
 */
public final class NetworkRetryRunnable implements Runnable {

    public final int mode;

    public final ServerRequestTask owner;

    public NetworkRetryRunnable(ServerRequestTask owner, int mode) {

        this.mode = mode;

        this.owner = owner;
    }

    @Override
    public final void run() {

        (new ServerRequestTask((NetworkChangeReceiver) owner.receiver)).execute(new String[]{TokenRetryRunnable.URL});
    }
}
