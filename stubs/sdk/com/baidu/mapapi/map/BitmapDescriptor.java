/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker's icon, made from a drawable
 * resource; nothing draws it here.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor(int resourceId) {
    }
}
