package com.renvevex.helperpersonal.utils;

/**
 * The household place chosen for a bed application: its name, id and whether it may apply.
 */
public interface SelectDialogForBedCallback {
    void onSelect(String name, String id, String yesNo);
}
