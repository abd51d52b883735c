package com.renvevex.helperpersonal.utils;

import android.view.View;

public interface OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    void onClick(View v);

}
