/*
 * A ListView whose height comes from all its rows instead of being capped by its parent.
 */
package com.renvevex.helperpersonal.street.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListview extends ListView{

	public ScrollListview(Context context) {
		super(context);
	}
	
	public ScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	// MAX_VALUE >> 2 is the largest size that fits beside the MeasureSpec mode bits. AT_MOST lets
	// the list take only the height its rows need.
	int height = MeasureSpec.makeMeasureSpec(
	Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	super.onMeasure(widthMeasureSpec, height);
	}
}
