/*
 * Stand-in for the Baidu map SDK's DrivingRouteResult: the result of a driving route search, which the app
 * never starts.
 */
package com.baidu.mapapi.search.route;

public class DrivingRouteResult {
}
