package app.ui;

import com.hjq.base.a_2;

/**
 * Both callbacks receive the target object; onLayout also gets the four edges plus a separate
 * height.
 */
public interface LayoutCallbacks {

    void onAttach(a_2 target);

    void onLayout(a_2 target, int left, int top, int right, int bottom, int height);
}
