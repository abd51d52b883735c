/*
 * Single no-argument callback that an implementer supplies to hear of a change.
 */
package com.renvevex.helperpersonal.interfaces;

public interface ShopCarChangeListener {
    void onChange();
}
