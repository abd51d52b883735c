/*
 * Stand-in for the Baidu map SDK's IndoorRouteResult: the result of a indoor route search, which the app
 * never starts.
 */
package com.baidu.mapapi.search.route;

public class IndoorRouteResult {
}
