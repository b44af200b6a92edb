/*
 * Turns fling gestures into left or right swipe callbacks on the owning SwipeTouchListener. A
 * fling counts only when its horizontal travel is larger than its vertical travel and both the
 * distance and the speed pass their thresholds. Vertical flings produce no callback.
 */
package tr.com.jalvelix.android.Helper;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Minimum travel in pixels and minimum speed in pixels per second that a fling needs before it
     * counts as a swipe.
     */
    private static final float SWIPE_THRESHOLD = 100;

    private static final float SWIPE_VELOCITY_THRESHOLD = 100;

    public final SwipeTouchListener swipeListener;

    public SwipeGestureListener(SwipeTouchListener swipeListener) {

        super();

        this.swipeListener = swipeListener;
    }

    @Override
    public final boolean onDown(MotionEvent e) {

        // Returning true on the down event keeps the touch stream coming to the detector; without
        // it no fling would be reported.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        try {

            float diffX = e2.getX() - e1.getX();

            float diffY = e2.getY() - e1.getY();

            // Example: diffX -150, diffY 40 and velocityX -800 pass every check and call
            // onSwipeLeft.
            if (Math.abs(diffX) > Math.abs(diffY)) {

                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {

                    if (diffX > 0) {

                        swipeListener.onSwipeRight();
                    }
                    else {

                        swipeListener.onSwipeLeft();
                    }
                }
            }
            else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {

                // vertical swipes are consumed without an action
            }

            // True is returned for every fling that throws nothing, even one too short or too slow
            // to trigger a callback.
            return true;
        }
        catch (Exception e) {

            // Any exception while reading the events is printed and the fling is reported as not
            // handled.
            e.printStackTrace();
        }

        return false;
    }
}
