// Stand-in for ShapeView's ShapeDrawableBuilder: builds a view's background as a GradientDrawable.
package com.hjq.shape.builder;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public final class ShapeDrawableBuilder {

    private final View view;
    private int[] solidColors;
    private int[] strokeColors;
    /** Top-left, top-right, bottom-right, bottom-left, as GradientDrawable orders them. */
    private final float[] radii = new float[4];

    /** Starts from the view's current background colour, so a colour set in the layout stays. */
    public ShapeDrawableBuilder(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            solidColors = new int[]{((ColorDrawable) background).getColor()};
        } else if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null) {
            solidColors = new int[]{((GradientDrawable) background).getColor().getDefaultColor()};
        }
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColors = new int[]{color};
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientColors(int startColor, int endColor) {
        solidColors = new int[]{startColor, endColor};
        return this;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        strokeColors = new int[]{color};
        return this;
    }

    public ShapeDrawableBuilder setStrokeGradientColors(int startColor, int endColor) {
        strokeColors = new int[]{startColor, endColor};
        return this;
    }

    public ShapeDrawableBuilder setRadius(float radius) {
        return setRadius(radius, radius, radius, radius);
    }

    public ShapeDrawableBuilder setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        radii[0] = topLeft;
        radii[1] = topRight;
        radii[2] = bottomRight;
        radii[3] = bottomLeft;
        return this;
    }

    public ShapeDrawableBuilder setBottomLeftRadius(float radius) {
        radii[3] = radius;
        return this;
    }

    public ShapeDrawableBuilder setBottomRightRadius(float radius) {
        radii[2] = radius;
        return this;
    }

    /** Sets the built drawable as the view's background. A stroke is 1 dp wide. */
    public void intoBackground() {
        GradientDrawable fill = shape(solidColors);
        if (strokeColors == null) {
            view.setBackground(fill);
            return;
        }
        // The stroke width is fixed at one dp (at least one pixel), where ShapeView takes it from
        // layout attributes or a setter.
        int width = Math.max(1, Math.round(view.getResources().getDisplayMetrics().density));
        if (strokeColors.length == 1) {
            fill.setStroke(width, strokeColors[0]);
            view.setBackground(fill);
            return;
        }
        // A gradient stroke: the stroke gradient fills the shape and the fill is laid on it, inset.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{shape(strokeColors), fill});
        layers.setLayerInset(1, width, width, width, width);
        view.setBackground(layers);
    }

    private GradientDrawable shape(int[] colors) {
        GradientDrawable drawable = new GradientDrawable();
        if (colors != null && colors.length > 1) {
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            drawable.setColors(colors);
        } else {
            drawable.setColor(colors != null ? colors[0] : 0);
        }
        drawable.setCornerRadii(new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]});
        return drawable;
    }
}
