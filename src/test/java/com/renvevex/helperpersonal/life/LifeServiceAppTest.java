package com.renvevex.helperpersonal.life;

import android.app.Dialog;

import com.dorvaza.helperpersonal.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Waits for a screen's request to end: the rows are there and the loading dialog, which
 * HttpTools closes from its own thread once the reply is handled, is closed too (so that no
 * dismissal reaches the next test).
 */
abstract class LifeServiceAppTest extends AppTest {

    /**
     * For a list whose adapter is already set: these screens add the reply's rows from the
     * request's thread and notify the list afterwards on the main thread, so the main looper is
     * left alone until the rows are all in, then run until the request has ended.
     */
    protected static void arrived(String what, BooleanSupplier rowsIn) {
        long end = System.currentTimeMillis() + 10000;
        while (!rowsIn.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        loaded(what, rowsIn);
    }

    protected static void loaded(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            return condition.getAsBoolean() && (loading == null || !loading.isShowing());
        });
    }
}
