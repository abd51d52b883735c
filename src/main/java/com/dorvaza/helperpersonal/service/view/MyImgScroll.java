/*
 * A ViewPager that pages through a caller-supplied list of views and can advance itself on a
 * timer. start stores the list and settings, rebuilds the dot row, installs a fresh adapter and
 * one page listener, then schedules the next Runnable. The listener moves the highlighted dot on
 * every page change, whether from the timer or a swipe, and detaching from the window cancels the
 * pending advance.
 */
package com.dorvaza.helperpersonal.service.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 图片轮播控件: shows the given views one at a time, turns to the next every scrollTime ms, and
 * marks the current page among the dots it puts in ovalLayout.
 */
public class MyImgScroll extends ViewPager {
	private List<View> listViews;
	private LinearLayout ovalLayout;
	private int focusedId, normalId, ovalLayoutItemId;
	private int scrollTime;
	private int oldIndex = 0;

	/**
	 * Advances one page and re-posts itself, so a single post keeps the cycle going; with 3 views
	 * and page 2 showing, (2 + 1) % 3 = 0 returns to the first page. It stops once the list has
	 * one view or none.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (listViews != null && listViews.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % listViews.size(), true);
				postDelayed(this, scrollTime);
			}
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始轮播
	 *
	 * @param mainActivity     显示的Activity
	 * @param imgList          图片集合
	 * @param scrollTime       轮播间隔 (ms), 0 不轮播
	 * @param ovalLayout       圆点容器, 可为空
	 * @param ovalLayoutId     圆点布局
	 * @param ovalLayoutItemId 圆点布局中的圆点id
	 * @param focusedId        选中圆点图片
	 * @param normalId         未选中圆点图片
	 */
	public void start(Activity mainActivity, List<View> imgList, int scrollTime, LinearLayout ovalLayout,
			int ovalLayoutId, int ovalLayoutItemId, int focusedId, int normalId) {
		this.listViews = imgList;
		this.scrollTime = scrollTime;
		this.ovalLayout = ovalLayout;
		this.ovalLayoutItemId = ovalLayoutItemId;
		this.focusedId = focusedId;
		this.normalId = normalId;
		oldIndex = 0;
		if (ovalLayout != null) {
			ovalLayout.removeAllViews();
			// Dots are made only for two or more views, one per view in list order, so dot index i
			// stands for page i.
			if (imgList.size() > 1) {
				for (int i = 0; i < imgList.size(); i++) {
					ovalLayout.addView(mainActivity.getLayoutInflater().inflate(ovalLayoutId, ovalLayout, false));
				}
				dot(0).setBackgroundResource(focusedId);
			}
		}
		setAdapter(new ImgAdapter());
		// Drops every earlier page listener, including any added by other code, so calling start
		// again never stacks highlight updates.
		clearOnPageChangeListeners();
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (MyImgScroll.this.ovalLayout != null && listViews.size() > 1) {
					dot(oldIndex).setBackgroundResource(MyImgScroll.this.normalId);
					dot(position).setBackgroundResource(MyImgScroll.this.focusedId);
					oldIndex = position;
				}
			}
		});
		// Cancels any pending advance first, so a repeated start leaves at most one timer running.
		removeCallbacks(next);
		if (scrollTime > 0 && imgList.size() > 1) {
			postDelayed(next, scrollTime);
		}
	}

	private View dot(int index) {
		return ovalLayout.getChildAt(index).findViewById(ovalLayoutItemId);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	private class ImgAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = listViews.get(position);
			// A View can have only one parent, so it is taken out of any earlier container before
			// addView, which would otherwise throw.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
