/*
 * Draws mAmount rings from one repeating 0-to-1 animator, each ring shifted in phase by i /
 * mAmount. startRippleAnimation creates that animator only if none is running. stopRippleAnimation
 * cancels it and sets it to null, and onDraw draws rings only while it is not null.
 */
package com.dravovia.dravovia.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dravovia.dravovia.R;

/**
 * Layout that draws rings growing out from its centre while recording (rb_* attributes: colour,
 * ring count, one ring's duration, start radius, end scale, stroke width, fill or stroke).
 */
public class RippleBackground extends RelativeLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mAmount;
    private final int mDuration;
    private final float mRadius;
    private final float mScale;
    private ValueAnimator mAnimator;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        mPaint.setColor(array.getColor(R.styleable.RippleBackground_rb_color, 0xFF9A1E2E));
        // At least one ring, which also keeps i / mAmount in onDraw from dividing by zero.
        mAmount = Math.max(1, array.getInt(R.styleable.RippleBackground_rb_rippleAmount, 4));
        mDuration = array.getInt(R.styleable.RippleBackground_rb_duration, 3000);
        mRadius = array.getDimension(R.styleable.RippleBackground_rb_radius, 32 * getResources().getDisplayMetrics().density);
        mScale = array.getFloat(R.styleable.RippleBackground_rb_scale, 3);
        mPaint.setStrokeWidth(array.getDimension(R.styleable.RippleBackground_rb_strokeWidth, 2 * getResources().getDisplayMetrics().density));
        // rb_type 1 draws ring outlines; any other value draws filled discs.
        mPaint.setStyle(array.getInt(R.styleable.RippleBackground_rb_type, 0) == 1 ? Paint.Style.STROKE : Paint.Style.FILL);
        array.recycle();
        // A ViewGroup skips onDraw by default; this makes the rings draw.
        setWillNotDraw(false);
    }

    public void startRippleAnimation() {
        // A second start while running keeps the current animator.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(mDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Each frame only triggers a redraw; onDraw reads the current value.
        mAnimator.addUpdateListener(animation -> invalidate());
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Null both allows a later start and makes onDraw draw nothing.
            mAnimator = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        // The base alpha is restored after the loop, since each ring changes it.
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < mAmount; i++) {
            // Rings start evenly spaced in time; each grows from mRadius to mRadius * mScale and fades.
            float fraction = ((float) mAnimator.getAnimatedValue() + (float) i / mAmount) % 1;
            // With 4 rings at an animated value of 0.6, ring 2 has fraction (0.6 + 0.5) % 1 = 0.1,
            // so it draws at 90% of the base alpha, and with a 32dp start radius and scale 3 its
            // radius is 32 * (1 + 2 * 0.1) = 38.4dp.
            mPaint.setAlpha((int) (alpha * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius * (1 + (mScale - 1) * fraction), mPaint);
        }
        mPaint.setAlpha(alpha);
    }
}
