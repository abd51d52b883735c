/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker's icon, named by the drawable
 * resource it was made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
