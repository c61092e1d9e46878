/*
 * Vertical bar of 27 index labels, laid out in equal slots over the height left after padding and
 * the navigation bar height. onDraw centres each label in its slot. onTouchEvent maps the touch's
 * y to the same slots, clamped to the first and last. A change of slot updates the overlay text
 * and the listener. Lifting or cancelling the touch clears the current slot and hides the overlay.
 */
package com.dravovia.dravovia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Letter index beside a list: touching or dragging over a letter shows it in the overlay and
 * reports it with its index.
 */
public class SideIndexBar extends View {

    /**
     * 27 entries: # first, then A to Z; a reported position is an index into this array.
     */
    private static final String[] INDEXES = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNavigationBarHeight;
    /**
     * -1 means no slot is touched.
     */
    private int mCurrentIndex = -1;
    private TextView mOverlayTextView;
    private IndexChangeListener mOnIndexChangedListener;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setColor(Color.GRAY);
    }

    /** The part of the bar's height hidden behind the navigation bar, left out of the letters. */
    public void setNavigationBarHeight(int height) {
        mNavigationBarHeight = height;
        invalidate();
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        mOverlayTextView = overlay;
        return this;
    }

    public void setOnIndexChangedListener(IndexChangeListener listener) {
        mOnIndexChangedListener = listener;
    }

    private float itemHeight() {
        // The usable height never drops below 1 pixel. For example, a bar 540px high with no
        // padding and no navigation bar gives 540 / 27 = 20px per label.
        return (float) Math.max(getHeight() - getPaddingTop() - getPaddingBottom() - mNavigationBarHeight, 1) / INDEXES.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < INDEXES.length; i++) {
            // Slot centre; shifting the baseline by half of ascent plus descent centres the glyphs
            // on it.
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            canvas.drawText(INDEXES[i], getWidth() / 2f, centerY - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With 20px slots and no top padding, y = 105 gives slot 5, E; a touch above the
                // bar gives #, and one below it gives Z.
                int index = Math.min(Math.max((int) ((event.getY() - getPaddingTop()) / itemHeight()), 0), INDEXES.length - 1);
                // Moving within one slot reports nothing; only a change of slot does.
                if (index != mCurrentIndex) {
                    mCurrentIndex = index;
                    if (mOverlayTextView != null) {
                        mOverlayTextView.setVisibility(VISIBLE);
                        mOverlayTextView.setText(INDEXES[index]);
                    }
                    if (mOnIndexChangedListener != null) {
                        mOnIndexChangedListener.onIndexChanged(INDEXES[index], index);
                    }
                }
                // Consuming DOWN keeps the MOVE events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset, so the next touch reports even the same letter again.
                mCurrentIndex = -1;
                if (mOverlayTextView != null) {
                    mOverlayTextView.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface IndexChangeListener {
        void onIndexChanged(String index, int position);
    }
}
