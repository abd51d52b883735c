package com.renvevex.helperpersonal.utils;

import android.view.View;

/**
 * Passes a click on to the listener, dropping a second click within a second of the last one.
 */
public class ClickProxy implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private final View.OnClickListener origin;
    private long lastClick = 0;

    public ClickProxy(View.OnClickListener origin) {
        this.origin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            origin.onClick(v);
        }
    }
}
