/*
 * Stand-in for the Baidu map SDK's RouteNode: a named point where a route step begins or ends.
 * The stand-in's searches find no routes, so none is ever made with a title.
 */
package com.baidu.mapapi.search.core;

public class RouteNode {
    private String title;

    public RouteNode(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
