package tr.com.jalvelix.android.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports keys arriving before the keyboard handles them (Back while the keyboard
 * is open), so the amount screens can drop the field's focus.
 */
public class CustomEditText extends AppCompatEditText {

    KeyImeChangeListener keyImeChangeListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyImeChangeListener(KeyImeChangeListener listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKey(event);
            keyImeChangeListener.onKeyEvent(event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
