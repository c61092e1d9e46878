package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of its height the keyboard counts as open, with that height.
 */
public final class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened(int distance);

        void onSoftKeyboardClosed();
    }

    private final View mRootView;
    private SoftKeyboardListener mListener;
    private boolean mOpened;

    private SoftKeyboardHelper(View rootView) {
        mRootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static SoftKeyboardHelper attach(Activity activity) {
        return new SoftKeyboardHelper(activity.getWindow().getDecorView());
    }

    public void setListener(SoftKeyboardListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int height = mRootView.getRootView().getHeight();
        int distance = height - visible.bottom;
        boolean opened = distance > height / 4;
        if (opened == mOpened || mListener == null) {
            return;
        }
        mOpened = opened;
        if (opened) {
            mListener.onSoftKeyboardOpened(distance);
        } else {
            mListener.onSoftKeyboardClosed();
        }
    }
}
