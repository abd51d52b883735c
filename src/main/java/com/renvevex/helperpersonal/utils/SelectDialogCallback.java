package com.renvevex.helperpersonal.utils;

/**
 * The choice made in a selection dialog: its text and its value (or id).
 */
public interface SelectDialogCallback {
    void onSelect(String text, String value);
}
