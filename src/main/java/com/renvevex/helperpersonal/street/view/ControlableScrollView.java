/*
 * A ScrollView that tells one registered listener when its content is scrolled to the bottom.
 * onScrollChanged checks the position after each scroll change.
 */
package com.renvevex.helperpersonal.street.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 拦截滑动事件，并将滑动到底时，执行加载方法。
 */
public class ControlableScrollView extends ScrollView {
    public ControlableScrollView(Context context) {
        super(context);
    }

    public ControlableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private OnScrollListener mListener;
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	if (mListener != null) {
    		// The bottom is reached when visible height plus offset covers the range, e.g. 800 +
    		// 1200 >= 2000. Because this check runs on each scroll change, the listener can be
    		// called repeatedly.
    		if (getHeight()+getScrollY() >= computeVerticalScrollRange()) {
    			mListener.onScrollEnd(this);
    		}
    	}
    }

    public void setOnScrollListener(OnScrollListener listener) {
    	mListener = listener;
    }

    public interface OnScrollListener {
    	void onScrollEnd(ControlableScrollView view);
    }
}
