/*
 * Holds a static bind method that takes LayoutCallbacks and a BaseDialog; its body is empty.
 */
package app.ui;

import com.hjq.base.BaseDialog;

public final class StatusBinder {

    public static void bind(LayoutCallbacks callbacks, BaseDialog target) {
    }
}
