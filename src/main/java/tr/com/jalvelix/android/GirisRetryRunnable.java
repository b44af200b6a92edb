/*
 * Runs one GirisActivity call when posted: mode 0 calls internetDialog, and any other mode calls
 * internet.
 */
package tr.com.jalvelix.android;

public final class GirisRetryRunnable implements Runnable {
    public final int mode;
    public final GirisActivity activity;

    public GirisRetryRunnable(GirisActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                activity.internet();
                break;
            case 0:
                activity.internetDialog();
                break;
        }
    }
}
