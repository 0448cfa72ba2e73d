/*
 * Draws a prize wheel and animates its rotation. A tap on the centre button calls the start-click
 * listener. start() begins a constant-speed spin, and startRotateWithResult() replaces any running
 * spin with a decelerating one that lands on a given rotation. Only one ValueAnimator is held, in
 * animator: its update listener writes rotation and redraws, and its end listener clears animator
 * and reports the segment under the pointer through onStop(). onDraw() and segmentAt() use the
 * same segment boundaries, so the reported segment is the one drawn under the pointer.
 */
package com.evtatra.universal.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of equal segments with a start button in the middle and a pointer at the top.
 * At rotation r (degrees, clockwise) segment i is under the pointer when
 * r - getStartDegree() lies within getPerDegree() / 2 of getPerDegree() * i.
 */
public class LuckyWheelView extends View {

    public interface LuckyDrawListener {
        void onStart();

        void onStop(int number);
    }

    private static final int START_DEGREE = 0;
    /** Spin speed in degrees per ms. */
    private static final float SPEED = 0.72f;
    /** How long a spin lasts when no result comes. */
    private static final long SPIN_TIME = 6000;
    /**
     * Segments alternate colours 0 and 1; colour 2 is used only for the last segment of an odd
     * count.
     */
    private static final int[] COLORS = {0xFFFFB300, 0xFFFFE082, 0xFFFFCC80};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();

    private List<String> items = new ArrayList<>();
    private Drawable drawBtn;
    private OnClickListener startClickListener;
    private LuckyDrawListener luckDrawListener;
    /**
     * Clockwise rotation in degrees. It is reduced mod 360 before each new animation so it stays
     * bounded.
     */
    private float rotation;
    /**
     * The running spin, or null when the wheel is still; performDraw() and start() use it to
     * ignore requests during a spin.
     */
    private ValueAnimator animator;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setWheelItems(List<String> items) {
        this.items = new ArrayList<>(items);
        invalidate();
    }

    public void setDrawBtnBackgroud(int resId) {
        drawBtn = getResources().getDrawable(resId);
        invalidate();
    }

    public void setStartClickListener(OnClickListener listener) {
        startClickListener = listener;
    }

    public void setLuckDrawListener(LuckyDrawListener listener) {
        luckDrawListener = listener;
    }

    public int getStartDegree() {
        return START_DEGREE;
    }

    /** 360 / number of items, at least 2. */
    public int getPerDegree() {
        // Integer division: 6 items give 60, 7 give 51 (leaving 3 degrees for the last segment),
        // no items give 360, and more than 180 items fall to the minimum of 2.
        return Math.max(2, 360 / Math.max(1, items.size()));
    }

    /** Acts as a tap on the start button; nothing while the wheel turns. */
    public void performDraw() {
        if (animator == null && startClickListener != null) {
            startClickListener.onClick(this);
        }
    }

    /** Spins and calls onStart(); the spin stops by itself after SPIN_TIME unless a result comes. */
    public void start() {
        if (animator != null) {
            return;
        }
        // The linear spin covers SPEED * SPIN_TIME = 4320 degrees, twelve full turns, in 6000 ms.
        rotation %= 360;
        animate(rotation + SPEED * SPIN_TIME, SPIN_TIME, new LinearInterpolator());
        if (luckDrawListener != null) {
            luckDrawListener.onStart();
        }
    }

    /** Slows down to stop at that rotation, then calls onStop() with the segment under the pointer. */
    public void startRotateWithResult(int degree) {
        // Unlike start(), this does not check for a running spin: animate() cancels that spin
        // without onStop(), and the new spin continues from the current rotation.
        rotation %= 360;
        // Forward distance to the target mod 360, plus two full turns. Example: rotation 100 and
        // degree 30 give (-70 % 360 + 360) % 360 = 290, plus 720 = 1010, so the wheel ends at
        // 1110, which is 30 mod 360.
        float turn = (((degree - rotation) % 360) + 360) % 360 + 720;
        // A DecelerateInterpolator starts at twice its average speed, so a duration of 2 * turn /
        // SPEED makes the first speed equal SPEED and joins the constant spin without a jump; 1010
        // degrees take about 2805 ms.
        animate(rotation + turn, (long) (2 * turn / SPEED), new DecelerateInterpolator());
    }

    private void animate(float to, long duration, TimeInterpolator interpolator) {
        cancel();
        final ValueAnimator spin = ValueAnimator.ofFloat(rotation, to);
        spin.setDuration(duration);
        spin.setInterpolator(interpolator);
        spin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before onStop(), so start() called from inside onStop() is not ignored.
                animator = null;
                if (luckDrawListener != null) {
                    luckDrawListener.onStop(segmentAt(rotation));
                }
            }
        });
        animator = spin;
        spin.start();
    }

    /** Stops a spin without calling onStop(). */
    private void cancel() {
        if (animator != null) {
            ValueAnimator old = animator;
            animator = null;
            // Listeners are removed before cancel(), because cancelling calls onAnimationEnd,
            // which would report a stop and clear animator.
            old.removeAllListeners();
            old.cancel();
        }
    }

    /** The segment under the pointer at that rotation, or -1 without items. */
    private int segmentAt(float degree) {
        if (items.isEmpty()) {
            return -1;
        }
        int per = getPerDegree();
        // The half-segment shift maps segment i to [per * i, per * (i + 1)), and the double modulo
        // folds negative values into 0..360. With 6 items (per 60), rotation 10 gives x = 40,
        // segment 0; rotation 30 gives 60, segment 1; rotation 350 gives 20, segment 0.
        float x = (((degree - START_DEGREE + per / 2f) % 360) + 360) % 360;
        // The clamp gives leftover degrees to the last segment: with 7 items, x in 357..360 would
        // give 7 and becomes 6.
        return Math.min((int) (x / per), items.size() - 1);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square view: the side comes from the width spec, and the height spec is ignored.
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The wheel radius is 90% of half the shorter side. The button and pointer scale from it,
        // and onTouchEvent() repeats this formula.
        float r = Math.min(cx, cy) * 0.9f;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        canvas.save();
        canvas.rotate(rotation, cx, cy);
        paint.setColor(COLORS[0]);
        canvas.drawCircle(cx, cy, r, paint);
        int per = getPerDegree();
        int n = items.size();
        for (int i = 0; i < n; i++) {
            // Segment i is under the pointer for rotations START + [begin, end); the last takes the rest.
            float begin = per * i - per / 2f;
            float end = i == n - 1 ? 360 - per / 2f : begin + per;
            // With an odd count above 1, the last segment has an even index and would share colour
            // 0 with its neighbour, segment 0.
            paint.setColor(COLORS[n > 1 && n % 2 == 1 && i == n - 1 ? 2 : i % 2]);
            // Arc angles run clockwise from 3 o'clock, so -90 is the top, where the pointer sits.
            // After the canvas is rotated by rotation, this arc is at the top exactly when
            // rotation - START lies in [begin, end).
            canvas.drawArc(oval, -(START_DEGREE + end) - 90, end - begin, true, paint);
            canvas.save();
            // Rotating to the segment's middle angle lets the label, drawn straight above the
            // centre at 65% of the radius, land mid-segment.
            canvas.rotate(-(START_DEGREE + (begin + end) / 2), cx, cy);
            canvas.drawText(items.get(i), cx, cy - r * 0.65f, textPaint);
            canvas.restore();
        }
        canvas.restore();

        // b is the button radius. The pointer is drawn after restore(), so it stays still while
        // the wheel turns.
        float b = r * 0.25f;
        pointer.reset();
        pointer.moveTo(cx, cy - b * 1.6f);
        pointer.lineTo(cx - b * 0.4f, cy - b * 0.8f);
        pointer.lineTo(cx + b * 0.4f, cy - b * 0.8f);
        pointer.close();
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
        if (drawBtn != null) {
            drawBtn.setBounds((int) (cx - b), (int) (cy - b), (int) (cx + b), (int) (cy + b));
            drawBtn.draw(canvas);
        } else {
            // Without a button drawable, the button is a circle in red, the colour paint still
            // holds from the pointer.
            canvas.drawCircle(cx, cy, b, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // This is the same value as b in onDraw(), so only touches inside the centre button count;
        // others are returned unhandled.
        float b = Math.min(getWidth(), getHeight()) / 2f * 0.9f * 0.25f;
        if (dx * dx + dy * dy > b * b) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performDraw();
        }
        // Consuming ACTION_DOWN inside the button is what lets the later ACTION_UP arrive here.
        return true;
    }
}
