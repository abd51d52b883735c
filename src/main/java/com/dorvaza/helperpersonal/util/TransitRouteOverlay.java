package com.dorvaza.helperpersonal.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.dorvaza.helperpersonal.R;

/**
 * 公交路线覆盖物: holds one transit route line for a map. The route steps of the map SDK carry
 * only their titles here, so it draws no positions; it keeps the line and answers marker taps.
 */
public class TransitRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private TransitRouteLine routeLine;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(TransitRouteLine line) {
        this.routeLine = line;
    }

    public TransitRouteLine getData() {
        return routeLine;
    }

    /** 终点图标 */
    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.dest_icon);
    }

    public void addToMap() {
    }

    public void zoomToSpan() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
