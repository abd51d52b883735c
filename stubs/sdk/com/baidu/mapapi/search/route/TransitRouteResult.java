/*
 * Stand-in for the Baidu map SDK's TransitRouteResult: the transit routes found, or the error
 * and the addresses the search suggests instead.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    private final List<TransitRouteLine> routeLines = new ArrayList<>();
    private SuggestAddrInfo suggestAddrInfo;

    TransitRouteResult(ERRORNO error) {
        super(error);
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }

    /** The suggested start and end places, or null when there are none. */
    public SuggestAddrInfo getSuggestAddrInfo() {
        return suggestAddrInfo;
    }
}
