/*
 * Stand-in for the Baidu map SDK's SuggestAddrInfo: the places a route search suggests for an
 * ambiguous start or end. The stand-in's searches suggest nothing, so none is ever filled.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class SuggestAddrInfo {
    private List<PoiInfo> suggestStartNode;
    private List<PoiInfo> suggestEndNode;

    public List<PoiInfo> getSuggestStartNode() {
        return suggestStartNode;
    }

    public List<PoiInfo> getSuggestEndNode() {
        return suggestEndNode;
    }
}
