/*
 * Lets a WebView act as a nested-scrolling child, so an enclosing nested-scrolling parent can take
 * part of each vertical drag. Every NestedScrollingChild method forwards to one
 * NestedScrollingChildHelper. onTouchEvent starts a vertical nested scroll on ACTION_DOWN, offers
 * each move to the parent before and after the WebView's own share, and stops on up, cancel or
 * pointer changes. The touch fields carry over between events, and each ACTION_DOWN resets them.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * Passed as the offsetInWindow argument of both dispatch calls, so index 1 holds how far this
     * view shifted in its window, not an amount consumed.
     */
    public final int[] scrollConsumed = new int[2];
    /**
     * Passed as the consumed argument of dispatchNestedPreScroll, so index 1 holds the vertical
     * distance the parent took first.
     */
    public final int[] scrollOffset = new int[2];
    public final NestedScrollingChildHelper nestedHelper = new NestedScrollingChildHelper(this);
    public int lastTouchY;
    /**
     * Sum of window shifts during the gesture, added to each forwarded copy so the WebView sees
     * coordinates consistent with where the view started.
     */
    public int nestedOffsetY;

    /**
     * True while the parent is taking movement and the WebView has been sent a cancel.
     */
    public boolean isDragging;

    /**
     * Every constructor enables nested scrolling, so the view takes part however it is created.
     */
    public NestedScrollWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setNestedScrollingEnabled(true);
    }



    /*
     * Nested Scroll Implement
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The WebView receives this adjusted copy, which is recycled before returning.
        final MotionEvent trackedEvent = MotionEvent.obtain(event);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int eventY = (int) event.getY();
        trackedEvent.offsetLocation(0, nestedOffsetY);

        boolean eventHandled = false;
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up: lastTouchY 500 and eventY 480 give 20.
                int deltaY = lastTouchY - eventY;
                // Nested Pre Scrolling
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    // Only what the parent left is scrolled here: 20 with 12 taken leaves 8.
                    deltaY -= scrollOffset[1];
                    trackedEvent.offsetLocation(0, scrollConsumed[1]);
                    nestedOffsetY += scrollConsumed[1];
                }
                // Removing the window shift keeps the next delta from counting the view's own
                // movement as finger movement.
                lastTouchY = eventY - scrollConsumed[1];
                int oldY = getScrollY();
                // Scrolling cannot go above 0: scrollY 5 with deltaY -8 gives dyConsumed -5 and
                // dyUnconsumed -3, which is offered to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                // Nested Scrolling
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollConsumed)) {
                    lastTouchY -= scrollConsumed[1];
                    trackedEvent.offsetLocation(0, scrollConsumed[1]);
                    nestedOffsetY += scrollConsumed[1];
                }
                // Just as normal behaviors
                if (scrollOffset[1] != 0 || scrollConsumed[1] != 0) {
                    // If the parent took movement or the view moved, the WebView gets a single
                    // ACTION_CANCEL on the first such move, and the move itself is not forwarded.
                    if (!isDragging) {
                        isDragging = true;
                        MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                        super.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    break;
                }
                // When the parent stops taking movement, a DOWN at the current point restarts the
                // WebView's own gesture there.
                if (isDragging) {
                    isDragging = false;
                    trackedEvent.setAction(MotionEvent.ACTION_DOWN);
                    super.onTouchEvent(trackedEvent);
                } else {
                    eventHandled = super.onTouchEvent(trackedEvent);
                }
                break;
            }

            // The original event is passed through here, since nestedOffsetY has just been reset
            // to 0.
            case MotionEvent.ACTION_DOWN: {
                isDragging = false;
                lastTouchY = eventY;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                eventHandled = super.onTouchEvent(event);
                break;
            }

            // Pointer changes also end the nested scroll; actions not listed here reach neither
            // the WebView nor the parent and return false.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                stopNestedScroll();
                eventHandled = super.onTouchEvent(trackedEvent);
                break;
        }
        trackedEvent.recycle();
        return eventHandled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }
}
