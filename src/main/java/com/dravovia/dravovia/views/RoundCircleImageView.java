/*
 * ImageView that clips its drawing to a rounded rectangle, whose corner radius is either half the
 * shorter side (isCircle) or the fixed round_radius.
 */
package com.dravovia.dravovia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dravovia.dravovia.R;

/**
 * An image clipped to a circle (isCircle) or to rounded corners (round_radius).
 */
public class RoundCircleImageView extends AppCompatImageView {

    private final boolean mCircle;
    private final float mRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundCircleImageView(Context context) {
        this(context, null);
    }

    public RoundCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundCircleImageView);
        mCircle = array.getBoolean(R.styleable.RoundCircleImageView_isCircle, false);
        mRadius = array.getDimension(R.styleable.RoundCircleImageView_round_radius, 0);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows any size change.
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // For a 100 x 60 view, isCircle gives a radius of 30, which makes a round-ended pill
        // rather than a circle unless the view is square.
        float radius = mCircle ? Math.min(getWidth(), getHeight()) / 2f : mRadius;
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Saving and restoring keeps the clip to this view's drawing only.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
