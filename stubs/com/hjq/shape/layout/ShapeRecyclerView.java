// Stand-in for ShapeView's ShapeRecyclerView: a RecyclerView whose background a ShapeDrawableBuilder builds.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeRecyclerView extends RecyclerView {

    private ShapeDrawableBuilder builder;

    /**
     * The shape attributes in the layout are ignored here, unlike ShapeView.
     */
    public ShapeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        if (builder == null) {
            builder = new ShapeDrawableBuilder(this);
        }
        return builder;
    }
}
