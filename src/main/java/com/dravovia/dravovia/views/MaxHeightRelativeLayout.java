/*
 * RelativeLayout whose height is capped by a maximum taken from the max_Height attribute or from
 * setMaxHeight.
 */
package com.dravovia.dravovia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dravovia.dravovia.R;

/**
 * A RelativeLayout no taller than its max height (max_Height, or setMaxHeight).
 */
public class MaxHeightRelativeLayout extends RelativeLayout {

    private int mMaxHeight;

    public MaxHeightRelativeLayout(Context context) {
        this(context, null);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.maxHeight_RecyclerView);
        // The default of 0 means no cap: onMeasure then passes the parent's spec on unchanged.
        mMaxHeight = array.getDimensionPixelSize(R.styleable.maxHeight_RecyclerView_max_Height, 0);
        array.recycle();
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // Measuring again makes the new cap take effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            // The parent's height spec is replaced, not combined: with a 300px cap, content
            // needing 500px gets 300px and content needing 200px gets 200px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
