/*
 * Stand-in for the Baidu map SDK's RoutePlanSearch (route planning on Baidu's servers, which
 * can't be had here). With no map data, a transit search answers, on the main thread, a
 * TransitRouteResult with error RESULT_NOT_FOUND, no route lines and no suggested addresses.
 * A destroyed search answers nothing.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {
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
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetTransitRouteResult(
                            new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
