/*
 * Only passes the constructor to MySwitchButton, so its touch handling and checked state work
 * exactly the same.
 */
package com.dorvaza.helperpersonal.help.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 一键报警的滑动开关（police_main）。上滑为关，下滑为开，点击切换。
 */
public class MySwitchButtonPolice extends MySwitchButton {

	public MySwitchButtonPolice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
