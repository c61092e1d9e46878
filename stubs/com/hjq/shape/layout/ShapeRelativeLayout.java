// Stand-in for ShapeView's ShapeRelativeLayout: a RelativeLayout whose background a ShapeDrawableBuilder builds.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeRelativeLayout extends RelativeLayout {

    private ShapeDrawableBuilder builder;

    /**
     * The shape attributes in the layout are ignored here, unlike ShapeView.
     */
    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        if (builder == null) {
            builder = new ShapeDrawableBuilder(this);
        }
        return builder;
    }
}
