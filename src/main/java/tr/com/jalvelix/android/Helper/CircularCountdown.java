package tr.com.jalvelix.android.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * The SMS code's time: a ring that empties and the seconds left in its middle. start() runs it;
 * at zero the listeners are told, and the DialogCallback closes the code dialog.
 */
public class CircularCountdown extends View {

    /** How long an SMS code may be entered, in seconds. */
    public static final long DURATION = 180L;

    public interface MyCustomObjectListener {
        void onObjectReady(String title);
    }

    public Handler handler = new Handler(Looper.getMainLooper());

    long endTime;

    MyCustomObjectListener objectListener;

    DialogCallback dialogCallback;

    boolean readyReported;

    final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    final RectF oval = new RectF();

    /** Redraws every second; on the first tick reports ready, at zero tells the dialog callback and stops. */
    public Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (!readyReported && objectListener != null) {
                // the first tick: the countdown runs, so the code may come
                readyReported = true;
                objectListener.onObjectReady("");
            }
            if (getSure() > 0) {
                handler.postDelayed(this, 1000L);
                return;
            }
            if (dialogCallback != null) {
                dialogCallback.onClose();
                dialogCallback.onDialogClose();
            }
        }
    };

    public CircularCountdown(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.rgb(255, 119, 0));
        textPaint.setColor(Color.rgb(43, 54, 61));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void start() {
        endTime = SystemClock.elapsedRealtime() + DURATION * 1000L;
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000L);
    }

    /** Seconds left; 0 once the time is up (or before start). */
    public long getSure() {
        return Math.max(0L, (endTime - SystemClock.elapsedRealtime() + 999L) / 1000L);
    }

    public void setCustomObjectListener(MyCustomObjectListener listener) {
        objectListener = listener;
    }

    public void setCustomObjectListener(DialogCallback callback) {
        dialogCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        ringPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size / 4);
        oval.set(stroke, stroke, size - stroke, size - stroke);
        long left = getSure();
        canvas.drawArc(oval, -90, 360f * left / DURATION, false, ringPaint);
        canvas.drawText(String.valueOf(left), size / 2, size / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
