package com.dorratia.stereocopter;

import java.util.ArrayList;

/**
 * An ordered path of waypoints for a WorldObject to follow.
 */
public class Course {

    private ArrayList<Waypoint> waypoints;

    public Course(ArrayList<Waypoint> waypoints) {
        this.waypoints = waypoints;
    }

    /**
     * Returns the list given to the constructor, not a copy: movers store it and change its entries.
     */
    public ArrayList<Waypoint> getWaypoints() {
        return waypoints;
    }

}
