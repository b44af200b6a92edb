/*
 * Shrinks a one-line title one pixel at a time after each layout, until the text fits or half the
 * starting size is reached.
 */
package tr.com.jalvelix.android.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line title that shrinks its text size, down to half of the size it was given, until the
 * text fits its width.
 */
public class AutoResizeTextView extends AppCompatTextView {

    float maxSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size set at construction, XML included, becomes the upper bound for every later fit.
        maxSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before the view has a width there is nothing to fit against.
        if (width <= 0) {
            return;
        }
        float size = maxSize;
        getPaint().setTextSize(size);
        // Example: maxSize 40px and a text too wide for its space drop 1px per step, stopping at
        // 20px even if the text still overflows.
        while (size > maxSize / 2 && getPaint().measureText(getText().toString()) > width) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        // Setting the size asks for a new layout, so it is set only on a change, which keeps
        // onLayout from looping.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
