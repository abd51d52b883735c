/*
 * Stand-in for the Baidu map SDK's WalkingRouteResult: the result of a walking route search, which the app
 * never starts.
 */
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
