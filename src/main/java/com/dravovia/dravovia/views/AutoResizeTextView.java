/*
 * Shrinks the text of a one-line label in 1 sp steps, from maxTextSize down to at most
 * minTextSize, until the text's measured width fits inside the horizontal padding. Each
 * constructor first applies the maximum size. The fit is redone whenever text is set or the width
 * changes. Every fit starts again from the maximum, so shorter text grows back, and each fit ends
 * by pinning gravity to the bottom.
 */
package com.dravovia.dravovia.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自适应长文本显示
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Both bounds are in sp. The loop subtracts 1 only while the size is above minTextSize, so
     * with these whole-number values the smallest size reached is exactly 12.
     */
    public float minTextSize = 12f; // 最小字体
    public float maxTextSize = 30f; // 最大字体


    public AutoResizeTextView(Context context) {
        super(context);
        resetTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetTextSize();
    }

    public final void resetTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }


    /**
     * 自动调整文本大小以适应组件宽度
     */
    public final void autoResize() {
        // Before layout getWidth() is 0, so a call made before measuring returns without changing
        // the size. onSizeChanged runs the fit again once a real width exists.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (viewWidth <= 0) {
            return;
        }

        // 从最大字体开始逐步递减
        String text = getText().toString();
        float textSize = maxTextSize;
        // Trial sizes are set on a copy of the view's paint, so measuring never changes the paint
        // the view draws with.
        Paint textPaint = new Paint(getPaint());

        // 计算文本的宽度
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        float textWidth = textPaint.measureText(text);

        // 如果文本宽度超出视图宽度，则逐步减小字体大小
        while (textWidth > viewWidth && textSize > minTextSize) {
            textSize--;
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
            textWidth = textPaint.measureText(text);
        }

        // 设置最终的文本大小并更新
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) { // 宽度变化时重新调整
            autoResize();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // autoResize only calls setTextSize and setGravity and never setText, so this call does
        // not recurse.
        autoResize(); // 设置文本后自动调整大小
    }
}
