/*
 * Draws progress as a green stroked arc whose sweep is proportional to progress over max, on top
 * of the view's normal background drawing. The setters are synchronized and use postInvalidate, so
 * worker threads can update the progress.
 */
package net.ixleria.vclass.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.ixleria.vclass.R;

/**
 * Download progress drawn as an arc over the view's background, clockwise from 12 o'clock.
 */
public class RoundProgressBar extends View {

    private static final String TAG = "RoundProgressBar";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.color_green));
    }

    public synchronized void setMax(int max) {
        // A zero or negative max falls back to 100, which keeps the divisor in onDraw positive.
        mMax = max > 0 ? max : 100;
        postInvalidate();
    }

    /**
     * Values are kept within 0..max.
     */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke width so the whole stroke stays inside the view
        // bounds.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Example: progress 25 of 100 sweeps 90 degrees, from -90 (top) to 0 (right).
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
    }
}
