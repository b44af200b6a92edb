/*
 * Touch listener that passes every event on a view to a GestureDetector driven by
 * SwipeGestureListener, which calls back onSwipeLeft or onSwipeRight. Subclasses provide those two
 * actions.
 */
package tr.com.jalvelix.android.Helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {

        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // The detector's result tells the view whether the event was consumed.
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();
}
