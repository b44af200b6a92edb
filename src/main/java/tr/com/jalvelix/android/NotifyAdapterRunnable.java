/*
 * Tells the adapter of the TanimliKartlarActivity2 held by a PaymentRequestTask that its data
 * changed, so the list redraws; both modes do the same. Run it on the main thread, where Android
 * expects adapter notifications.
 */
package tr.com.jalvelix.android;

public final class NotifyAdapterRunnable implements Runnable {
    public final PaymentRequestTask host;
    public final int mode;

    public NotifyAdapterRunnable(final PaymentRequestTask host, final int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                ((TanimliKartlarActivity2) this.host.activity).adapter.notifyDataSetChanged();
                break;
            }
            default: {
                ((TanimliKartlarActivity2) this.host.activity).adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
