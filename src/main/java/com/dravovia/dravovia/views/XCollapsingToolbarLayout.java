/*
 * Extends the Material collapsing toolbar so that every scrim show or hide is forwarded with
 * animation forced on, and a registered listener is called only when the visibility differs from
 * the value last recorded.
 */
package com.dravovia.dravovia.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * CollapsingToolbarLayout that reports changes of the scrims state to a listener.
 */
public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {
    /**
     * Last scrim state passed to the listener; it starts false, so an early call with false
     * notifies nobody.
     */
    public boolean scrimsShown;
    @Nullable
    public OnScrimsStateChangeListener listener;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context,
                                    AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isScrimsShown() {
        return scrimsShown;
    }

    public void setOnScrimsStateChangeListener(@Nullable OnScrimsStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // Always animate the scrims change
        super.setScrimsShown(shown, true);
        // The field is updated even with no listener set, so a listener attached later is notified
        // only on the next actual change.
        if (this.scrimsShown != shown) {
            this.scrimsShown = shown;
            if (listener == null) return;
            listener.onScrimsStateChange(this, shown);
        }
    }

    public interface OnScrimsStateChangeListener {
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }
}
