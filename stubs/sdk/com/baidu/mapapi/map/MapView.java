/*
 * Stand-in for the Baidu map SDK's MapView (a map renderer, which can't be had here): a plain
 * frame, usable from layout XML as com.baidu.mapapi.map.MapView, that draws nothing and holds
 * the BaiduMap whose overlays, markers and status a test can read.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
