/*
 * Inherits everything from MySwitchButton; declaring it only lets a layout name this subclass with
 * identical behaviour.
 */
package com.dorvaza.helperpersonal.help.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 一键求助的滑动开关，1920 像素高的屏幕（help_main_xx）。上滑为关，下滑为开，点击切换。
 */
public class MySwitchButtonXX extends MySwitchButton {

	public MySwitchButtonXX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
