/*
 * Stand-in for the Baidu map SDK's TransitRouteLine: one transit route, its steps and its
 * duration in seconds, as RoutePlanSearch computes them.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine {
    private final List<TransitStep> steps = new ArrayList<>();
    private int duration;

    TransitRouteLine(int duration) {
        this.duration = duration;
    }

    /** A step from the stop named entrance: on the line named vehicle, or walking when it is null. */
    void addStep(String entrance, String vehicle, int passStationNum) {
        TransitStep step = new TransitStep();
        step.entrance = new RouteNode(entrance);
        step.vehicleInfo = vehicle == null ? null : new VehicleInfo(vehicle, passStationNum);
        steps.add(step);
    }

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
