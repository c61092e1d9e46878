/*
 * Counts down from 3 by re-posting tick on a main-thread handler once a second. At 0 it hides the
 * view and calls the listener, about three seconds after startCountdown.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * Shows 3, 2, 1 in a text view, one a second, then hides it and tells the listener.
 */
public final class CountdownHelper {

    public interface CountdownListener {
        void onCountdownEnd();
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private CountdownHelper() {
    }

    public static void startCountdown(TextView view, CountdownListener listener) {
        view.setVisibility(View.VISIBLE);
        tick(view, 3, listener);
    }

    private static void tick(TextView view, int count, CountdownListener listener) {
        // The view shows 3, 2 and 1 in turn; the fourth tick, at count 0, ends the countdown.
        if (count == 0) {
            view.setVisibility(View.GONE);
            listener.onCountdownEnd();
            return;
        }
        view.setText(String.valueOf(count));
        HANDLER.postDelayed(() -> tick(view, count - 1, listener), 1000);
    }
}
