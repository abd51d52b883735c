package com.renvevex.helperpersonal.utils;

public class ButtonUtils {
    private static final long INTERVAL = 1000;
    private static long lastClickTime;

    /** True for a click within a second of the last one, which the caller then drops. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
