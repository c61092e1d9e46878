package app.util;

import android.os.SystemClock;

/**
 * Tells a repeated tap from a new one.
 */
public final class ClickFilter {

    private static long sLastClickTime;

    /** True when the last tap was less than 500 ms ago. */
    public static boolean isBurstClick() {
        return isBurstClickWithin(500);
    }

    public static boolean isBurstClickWithin(long millis) {
        long now = SystemClock.elapsedRealtime();
        boolean burst = sLastClickTime != 0 && now - sLastClickTime < millis;
        sLastClickTime = now;
        return burst;
    }
}
