/*
 * Describes one drawable part of a world object: its colour components, alpha, an interval and an
 * ordered list of frames, each holding a polygon. The COL_ constants name the "worldobjectpart"
 * table columns. The two polygon getters pick a frame, either by list position or from the global
 * App.frame counter, and ask that frame for its polygon at a given scale. A null list, or an index
 * at or past the list's end, gives null instead of throwing.
 */
package com.dorratia.stereocopter;

import java.util.ArrayList;

public class WorldObjectPart {
    static final public String TABLE = "worldobjectpart";
    static final public String COL_name = "name";
    static final public String COL_worldobjectname = "worldobjectname";
    static final public String COL_r = "r";
    static final public String COL_g = "g";
    static final public String COL_b = "b";
    static final public String COL_alpha = "alpha";
    static final public String COL_interval = "interval";
    public String name;
    public String worldobjectname;
    /**
     * These defaults of 150 apply only to the no-argument constructor; the other constructor
     * overwrites them.
     */
    public int r = 150, g = 150, b = 150, alpha = 150;
    public int interval;
    /**
     * Neither constructor sets this, so it stays 0 unless assigned, as Victim does.
     */
    public int color;
    /**
     * Both constructors leave this true.
     */
    public boolean collider = true;
    public ArrayList<WorldObjectPartFrame> frames;

    public WorldObjectPart() {
        this.frames = new ArrayList();
    }

    /**
     * The frame list is stored as given, so later changes the caller makes to it show through
     * here.
     */
    public WorldObjectPart(String a_name, String worldobjectname, int a_r, int a_g, int a_b, int a_alpha, int a_interval, ArrayList<WorldObjectPartFrame> a_frames) {
        this.name = a_name;
        this.worldobjectname = worldobjectname;
        this.r = a_r;
        this.g = a_g;
        this.b = a_b;
        this.alpha = a_alpha;
        this.interval = a_interval;
        this.frames = a_frames;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWorldobjectname() {
        return worldobjectname;
    }

    public void setWorldobjectname(String worldobjectname) {
        this.worldobjectname = worldobjectname;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public ArrayList<WorldObjectPartFrame> getFrames() {
        return frames;
    }

    public void setFrames(ArrayList<WorldObjectPartFrame> frames) {
        this.frames = frames;
    }

    /**
     * frame is a position in the list, not the frame number stored inside each
     * WorldObjectPartFrame.
     */
    public Polygon getFramePolygon(int frame, float scale) {
        int n_frames;
        Polygon v = null;
        if (this.frames != null) {
            n_frames = this.frames.size();
            if (n_frames > frame) {
                // The scale takes effect only if this frame has not built its polygon yet, because
                // getPolygon caches it.
                v = this.frames.get(frame).getPolygon(scale);
            }
        }
        return v;
    }

    /**
     * The frame cycles with App.frame. For example, App.frame 7 with 2 frames gives frame 1. The
     * interval field plays no part in this choice.
     */
    public Polygon getCurrentFramePolygon(float scale) {
        int current_frame = 0, n_frames;
        Polygon v;
        if (this.frames != null) {
            n_frames = this.frames.size();
            if (n_frames > 0) {
                // With a null or empty list, current_frame stays 0, and getFramePolygon then
                // returns null.
                current_frame = ((int) App.frame) % n_frames;
            }
        }
        v = this.getFramePolygon(current_frame, scale);
        return v;
    }

    public boolean isCollider() {
        return collider;
    }

    public void setCollider(boolean collider) {
        this.collider = collider;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
