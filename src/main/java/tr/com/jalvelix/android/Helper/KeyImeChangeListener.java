package tr.com.jalvelix.android.Helper;

import android.view.KeyEvent;

/**
 * Told by CustomEditText about a key that reaches the field before the keyboard (onKeyPreIme),
 * such as Back. Implementations override onKey or onKeyEvent; the field calls both.
 */
public interface KeyImeChangeListener {

    default void onKey(KeyEvent event) {
    }

    default void onKeyEvent(KeyEvent event) {
    }
}
