/*
 * Stand-in for the Baidu map SDK's Overlay: something on the map, with the extra info the app
 * gave it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    private final Bundle extraInfo;

    Overlay(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
