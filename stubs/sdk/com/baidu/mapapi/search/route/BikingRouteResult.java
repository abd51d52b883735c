/*
 * Stand-in for the Baidu map SDK's BikingRouteResult: the result of a cycling route search, which the app
 * never starts.
 */
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
