/*
 * Pages a fixed list of prebuilt views, such as carousel images: each page adds its view to the
 * pager when created and removes it when destroyed, and the view itself serves as the page key.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图片的适配器: 每页是列表里的一个 View
 */
public class PicAdapter extends PagerAdapter {

    private List<View> views;

    public PicAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // Returning the view itself lets isViewFromObject match pages by identity.
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
