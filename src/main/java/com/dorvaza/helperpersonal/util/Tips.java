/*
 * Shows toasts from any thread by posting each one to the main looper; tipShort and tipLong use
 * the context stored by init, so init must run first.
 */
package com.dorvaza.helperpersonal.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread, on the application context given at start.
 */
public class Tips {
    public static Tips instance = new Tips();
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public void tipShort(String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public void tipLong(String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public void showToast(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_SHORT);
    }

    private void show(final Context ctx, final String msg, final int duration) {
        // Posting makes the toast appear later on the main thread, even when called from the main
        // thread itself.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, duration).show();
            }
        });
    }
}
