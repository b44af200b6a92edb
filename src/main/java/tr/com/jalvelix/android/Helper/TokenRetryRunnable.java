/*
 * Retry step posted by ServerRequestTask after a token response with a non-200 status or a
 * negative result code. It starts a new ServerRequestTask for the same TokenReceiver against the
 * token address.
 */
package tr.com.jalvelix.android.Helper;

public final class TokenRetryRunnable implements Runnable {

    /** The token request's address, also used by NetworkRetryRunnable. */
    public static final String URL = "https://api.service.example/M/BK/TKN";

    /**
     * Set by handleResponse: 0 after a negative result code, 1 after a non-200 status.
     */
    public final int mode;

    /**
     * Only its receiver is reused, and it must be a TokenReceiver.
     */
    public final ServerRequestTask owner;

    public TokenRetryRunnable(ServerRequestTask owner, int mode) {

        this.mode = mode;

        this.owner = owner;
    }

    @Override
    public final void run() {

        // A new task is needed because an AsyncTask instance can be executed only once; both modes
        // do the same thing.
        switch (mode) {

            case 0:
                (new ServerRequestTask((TokenReceiver)owner.receiver)).execute(new String[]{"https://api.service.example/M/BK/TKN"});

                break;
            default:
                (new ServerRequestTask((TokenReceiver)owner.receiver)).execute(new String[]{"https://api.service.example/M/BK/TKN"});
                break;
        }
    }
}
