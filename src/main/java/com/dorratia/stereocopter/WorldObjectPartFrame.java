/*
 * Represents one animation frame of a part: a frame number, its vertex string and the Polygon
 * built from it. The COL_ constants name the "worldobjectpartframe" table columns. The
 * constructors that take vertices build the polygon immediately, while the others leave it null.
 * getPolygon builds a missing polygon from the vertex string on first request, at the scale passed
 * then, and afterwards returns that same polygon for any scale.
 */
package com.dorratia.stereocopter;

import android.graphics.PointF;

import java.util.ArrayList;

public class WorldObjectPartFrame {
    static final public String TABLE = "worldobjectpartframe";
    static final public String COL_id = "id";
    static final public String COL_worldobjectpartname = "worldobjectpartname";
    static final public String COL_frame = "frame";
    static final public String COL_vertices = "vertices";

    String worldobjectpartname;
    int frame;
    String vertices;
    Polygon polygon;

    public WorldObjectPartFrame(String worldobjectpartname, int frame, String vertices) {
        this.worldobjectpartname = worldobjectpartname;
        this.frame = frame;
        this.vertices = vertices;
        // Built at scale 1 here, so any scale later passed to getPolygon has no effect on this
        // frame.
        this.polygon = new Polygon(vertices, 1f);
    }

    public WorldObjectPartFrame(String worldobjectpartname, int frame, String vertices, Float scale) {
        this.worldobjectpartname = worldobjectpartname;
        this.frame = frame;
        this.vertices = vertices;
        this.polygon = new Polygon(vertices, scale);
    }

    public WorldObjectPartFrame(){
    }

    /**
     * This leaves both the vertex string and the polygon null, so getPolygon returns null until
     * setVertices or setPolygon supplies one.
     */
    public WorldObjectPartFrame(String a_name){
        this.worldobjectpartname = a_name;
        this.frame = 0;
    }

    /**
     * Null scales fall back to 1. The vertex string is not updated to match the new polygon.
     */
    public void setPolygon(ArrayList<PointF> a_vertices, Float a_xscale, Float a_yscale) {
        if (a_xscale == null) a_xscale = 1f;
        if (a_yscale == null) a_yscale = 1f;
        this.polygon = new Polygon(a_vertices, a_xscale, a_yscale);
    }

    public String getWorldobjectpartname() {
        return worldobjectpartname;
    }

    public void setWorldobjectpartname(String worldobjectpartname) {
        this.worldobjectpartname = worldobjectpartname;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public String getVertices() {
        return vertices;
    }

    /**
     * Only the string changes. A polygon that is already built is kept, and getPolygon keeps
     * returning it.
     */
    public void setVertices(String vertices) {
        this.vertices = vertices;
    }

    public Polygon getPolygon(float scale) {
        // The polygon is built lazily only when one is missing and a vertex string exists, then
        // cached for every later call whatever its scale.
        if (this.polygon == null && this.vertices!=null) {
            this.polygon = new Polygon(this.vertices, scale);
        }
        return this.polygon;
    }
}
