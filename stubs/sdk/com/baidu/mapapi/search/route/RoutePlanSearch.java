/*
 * Stand-in for the Baidu map SDK's RoutePlanSearch (route planning on Baidu's servers, which
 * can't be had here). A transit search places its two ends: the device's own address (the
 * location settings baidu.address, baidu.lat, baidu.lon), or a place of the setting
 * baidu.places ("name@lat,lon;..."; default: a few Beijing stations and sights). It then
 * computes one route from their distance: a walk to the stop, a bus passing a stop every 800 m
 * at 20 km/h, and a walk on, ten minutes of walking in all. A place it can't find answers
 * RESULT_NOT_FOUND with no suggestions. Answers come on the main thread; a destroyed search
 * answers nothing.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class RoutePlanSearch {
    static final String DEFAULT_PLACES = "天安门@39.908823,116.397470;北京站@39.902800,116.427100;"
            + "北京西站@39.894900,116.322100;颐和园@39.999900,116.275500";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void transitSearch(TransitRoutePlanOption option) {
        if (destroyed) {
            return;
        }
        final TransitRouteResult result = plan(option.from, option.to);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private static TransitRouteResult plan(PlanNode from, PlanNode to) {
        LatLng start = from == null ? null : place(from.place);
        LatLng end = to == null ? null : place(to.place);
        if (start == null || end == null) {
            return new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
        }
        double metres = DistanceUtil.getDistance(start, end);
        TransitRouteResult result = new TransitRouteResult(SearchResult.ERRORNO.NO_ERROR);
        TransitRouteLine line = new TransitRouteLine((int) Math.round(metres / (20000 / 3600.0)) + 600);
        line.addStep(from.place, null, 0);
        line.addStep(from.place + "站", "公交(" + from.place + "—" + to.place + ")", Math.max(1, (int) Math.round(metres / 800)));
        line.addStep(to.place + "站", null, 0);
        result.getRouteLines().add(line);
        return result;
    }

    private static LatLng place(String name) {
        if (name == null) {
            return null;
        }
        if (name.equals(System.getProperty("baidu.address", LocationClient.DEFAULT_ADDRESS))) {
            return new LatLng(Double.parseDouble(System.getProperty("baidu.lat", LocationClient.DEFAULT_LAT)),
                    Double.parseDouble(System.getProperty("baidu.lon", LocationClient.DEFAULT_LON)));
        }
        for (String entry : System.getProperty("baidu.places", DEFAULT_PLACES).split(";")) {
            String[] nameAndPlace = entry.split("@");
            if (nameAndPlace.length == 2 && nameAndPlace[0].trim().equals(name.trim())) {
                String[] latLon = nameAndPlace[1].split(",");
                return new LatLng(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
            }
        }
        return null;
    }
}
