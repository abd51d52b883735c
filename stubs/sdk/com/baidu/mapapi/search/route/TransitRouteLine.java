/*
 * Stand-in for the Baidu map SDK's TransitRouteLine: one transit route, its steps and its
 * duration in seconds. The stand-in's searches find no routes, so none is ever filled.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine {
    private final List<TransitStep> steps = new ArrayList<>();
    private int duration;

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public int getDuration() {
        return duration;
    }

    public static class TransitStep {
        private RouteNode entrance;
        private VehicleInfo vehicleInfo;

        public RouteNode getEntrance() {
            return entrance;
        }

        /** The line taken, or null for a walking step. */
        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }
    }
}
