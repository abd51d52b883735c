/*
 * Declares three no-argument callbacks that an implementer supplies for permission-check outcomes.
 */
package com.renvevex.helperpersonal.interfaces;

public interface CheckPermissionCallback {
    void onHasChecked();
    void onNotNeedToCheck();

    void toCheck();
}
