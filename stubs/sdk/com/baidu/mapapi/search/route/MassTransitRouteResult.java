/*
 * Stand-in for the Baidu map SDK's MassTransitRouteResult: the result of a mass-transit (intercity) route search, which the app
 * never starts.
 */
package com.baidu.mapapi.search.route;

public class MassTransitRouteResult {
}
