// Stand-in for ShapeView's ShapeLinearLayout: a LinearLayout whose background a ShapeDrawableBuilder builds.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeLinearLayout extends LinearLayout {

    private ShapeDrawableBuilder builder;

    /**
     * The shape attributes in the layout are ignored here, unlike ShapeView.
     */
    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        if (builder == null) {
            builder = new ShapeDrawableBuilder(this);
        }
        return builder;
    }
}
