/*
 * Stand-in for the com.ms.banner UI library, which no registry serves: a frame that shows one
 * page at a time, made by the caller's holder, and moves to the next page every few seconds
 * while auto-play runs.
 */
package com.ms.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are built in setPages and shown one at a time by visibility; start shows page 0 and, if
 * auto-play was set first, advances modulo the page count every 3000 ms until stopAutoPlay;
 * animation and style arguments are ignored.
 */
public class Banner extends FrameLayout {
    private static final long DELAY = 3000;
    private final List<View> pages = new ArrayList<>();
    private boolean autoPlay;
    private boolean prepared;
    private boolean started;
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % pages.size());
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public <T> Banner setPages(List<T> datas, BannerViewHolder<T> holder) {
        pages.clear();
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            View page = holder.createView(getContext(), i, datas.get(i));
            pages.add(page);
            addView(page);
        }
        return this;
    }

    public Banner setBannerAnimation(int transformer) {
        return this;
    }

    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner start() {
        prepared = !pages.isEmpty();
        if (prepared) {
            showPage(0);
            if (autoPlay) {
                startAutoPlay();
            }
        }
        return this;
    }

    public boolean isPrepare() {
        return prepared;
    }

    public boolean isStart() {
        return started;
    }

    public void startAutoPlay() {
        started = true;
        removeCallbacks(next);
        postDelayed(next, DELAY);
    }

    public void stopAutoPlay() {
        started = false;
        removeCallbacks(next);
    }

    private void showPage(int index) {
        current = index;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }
}
