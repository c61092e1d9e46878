/*
 * Callbacks for attaching to a BaseDialog and for its layout bounds and height.
 */
package app.ui;

import com.hjq.base.BaseDialog;

public interface LayoutCallbacks {

    void onAttach(BaseDialog target);

    void onLayout(BaseDialog target, int left, int top, int right, int bottom, int height);
}
