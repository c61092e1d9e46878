// Stand-in for ShapeView's ShapeEditText: an EditText whose background a ShapeDrawableBuilder builds.
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeEditText extends EditText {

    private ShapeDrawableBuilder builder;

    /**
     * The shape attributes in the layout are ignored here, unlike ShapeView.
     */
    public ShapeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        if (builder == null) {
            builder = new ShapeDrawableBuilder(this);
        }
        return builder;
    }
}
