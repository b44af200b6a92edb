package tr.com.jalvelix.android.Helper;

/**
 * Told by CircularCountdown when the time has run out, to close the code dialog. The login screen
 * implements onClose, the transfer screen onDialogClose; the countdown calls both.
 */
public interface DialogCallback {

    default void onClose() {
    }

    default void onDialogClose() {
    }
}
