/*
 * Draws a faint ring in the theme's primary colour with a full-strength arc over it, in one of two
 * modes. start_run sets mRunning, and the arc, a quarter turn long, spins by re-reading the clock
 * on each frame. start_animate2 clears mRunning and lets a ValueAnimator write mProgress, so the
 * arc grows or shrinks from the top. onDraw picks the mode from mRunning and fits both ring and
 * arc into the largest square inside the padding.
 */
package others;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mRunning = false;
    private int mPeriod = 1000;
    private long mStartTime;
    private float mProgress = 0;

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        int color = new MyFunc(context).getPrimaryColor();
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(color);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(color);
        // Set after setColor, which also sets the alpha from the colour; 60 of 255 keeps the ring
        // faint behind the arc.
        mRingPaint.setAlpha(60);
    }

    /**
     * Spins an arc round the ring, one turn every ms milliseconds, while the view is shown.
     */
    public void start_run(int ms) {
        // A period of zero or less falls back to 1000 ms, so onDraw never takes a modulo by zero.
        mPeriod = ms > 0 ? ms : 1000;
        mStartTime = SystemClock.uptimeMillis();
        mRunning = true;
        invalidate();
    }

    /**
     * Fills the ring in ms milliseconds (empties it when reverse), then calls listener's
     * onAnimationEnd.
     */
    public void start_animate2(boolean reverse, Animator.AnimatorListener listener, int ms) {
        mRunning = false;
        // Reverse runs from 1 down to 0, so the arc shrinks back to nothing.
        ValueAnimator animator = reverse ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke stays inside the square and is
        // not clipped.
        float half = mArcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(mRect, mRingPaint);
        if (mRunning) {
            long elapsed = SystemClock.uptimeMillis() - mStartTime;
            // Example with a 1000 ms period: 2250 ms elapsed leaves 250, so the arc starts a
            // quarter turn past the top.
            float angle = 360f * (elapsed % mPeriod) / mPeriod;
            canvas.drawArc(mRect, angle - 90, 90, false, mArcPaint);
            // Redraws on the next frame only while visible; once hidden the spin stops until the
            // view is drawn again.
            if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
        } else if (mProgress > 0) {
            // Example: a progress of 0.5 sweeps 180 degrees clockwise from the top; at 0 only the
            // ring is drawn.
            canvas.drawArc(mRect, -90, 360 * mProgress, false, mArcPaint);
        }
    }
}
