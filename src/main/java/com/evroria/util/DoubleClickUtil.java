package com.evroria.util;

/**
 * Guards buttons against a second tap that follows the first within 500 ms.
 */
public class DoubleClickUtil {

    private static final long INTERVAL = 500;
    /**
     * Shared by all buttons: a tap on one blocks taps on any other within the interval.
     */
    private static long lastClickTime;

    /**
     * True when this tap comes too soon after the last accepted one and must be ignored.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A negative gap, from the clock moving back, counts as a new tap instead of blocking.
        if (now - lastClickTime >= 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
