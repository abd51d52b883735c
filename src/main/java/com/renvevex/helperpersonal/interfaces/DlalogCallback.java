/*
 * Two no-argument callbacks that an implementer supplies, one per dialog outcome.
 */
package com.renvevex.helperpersonal.interfaces;

public interface DlalogCallback {
    void onCancle();
    void onOk();
}
