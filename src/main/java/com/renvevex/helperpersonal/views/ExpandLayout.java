package com.renvevex.helperpersonal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical panel that opens and closes: initExpand sets its first state, toggleExpand switches
 * it.
 */
public class ExpandLayout extends LinearLayout {
    private boolean isExpand;

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initExpand(boolean isExpand) {
        this.isExpand = isExpand;
        setVisibility(isExpand ? VISIBLE : GONE);
    }

    public void toggleExpand() {
        initExpand(!isExpand);
    }
}
