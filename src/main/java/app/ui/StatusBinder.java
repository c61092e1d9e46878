package app.ui;

import com.hjq.base.a_2;

/**
 * Final class of static helpers, so it cannot be subclassed.
 */
public final class StatusBinder {

    public static void bind(LayoutCallbacks callbacks, a_2 target) {
    }
}
