package com.dorvaza.helperpersonal.help.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

/**
 * 一键求助的上下滑动开关（help_main）：上滑为关，下滑为开，点击切换。开关的状态由背景
 * （选中/未选中两种颜色）显示。
 */
public class MySwitchButton extends CompoundButton {
	private float downY;

	public MySwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A slide of more than a quarter of the height sets the state by its direction.
			float dy = event.getY() - downY;
			if (Math.abs(dy) > getHeight() / 4) {
				setPressed(false);
				setChecked(dy > 0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
