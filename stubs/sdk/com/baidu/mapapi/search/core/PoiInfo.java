/*
 * Stand-in for the Baidu map SDK's PoiInfo: a named place that a search suggests.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
}
