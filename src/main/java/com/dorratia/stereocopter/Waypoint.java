/*
 * Represents a waypoint for a level object, mapped to the "waypoint" table by the COL_ constants.
 * A waypoint is either fixed, with x, y and speed, or ranged, with a minimum and maximum for each.
 * The six-range constructor draws concrete values from the ranges immediately. The full-row
 * constructor keeps only one form, chosen by randomize, and nulls the other, so a ranged row
 * leaves x, y and speed null for other code to fill.
 */
package com.dorratia.stereocopter;

import java.util.Random;

public class Waypoint {
    /**
     * Each waypoint has its own generator, used only by the six-range constructor.
     */
    private Random rand = new Random();
    static final public String TABLE = "waypoint";

    static final public String COL_id = "id";
    static final public String COL_id_levelworldobject = "id_levelworldobject";
    static final public String COL_sequence = "sequence";
    static final public String COL_randomize = "randomize";
    static final public String COL_x = "x";
    static final public String COL_y = "y";
    static final public String COL_speed = "speed";
    static final public String COL_minx = "minx";
    static final public String COL_maxx = "maxx";
    static final public String COL_miny = "miny";
    static final public String COL_maxy = "maxy";
    static final public String COL_minspeed = "minspeed";
    static final public String COL_maxspeed = "maxspeed";

    /**
     * The id is boxed so that waypoints built in code, which never set it, keep it null.
     */
    private Integer id;
    private int id_levelworldobject;
    private int sequence;
    /**
     * A value of 1 selects the ranged form in the full-row constructor, and any other value
     * selects the fixed form.
     */
    private int randomize;
    private Float x, y, speed;
    /**
     * The ranges start null, so a waypoint from the fixed-value constructor has none.
     */
    private Float minx = null, maxx = null, miny = null, maxy = null, minspeed = null, maxspeed = null;

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public int getRandomize() {
        return randomize;
    }

    public void setRandomize(int randomize) {
        this.randomize = randomize;
    }

    public Float getMinx() {
        return minx;
    }

    public void setMinx(Float minx) {
        this.minx = minx;
    }

    public Float getMaxx() {
        return maxx;
    }

    public void setMaxx(Float maxx) {
        this.maxx = maxx;
    }

    public Float getMiny() {
        return miny;
    }

    public void setMiny(Float miny) {
        this.miny = miny;
    }

    public Float getMaxy() {
        return maxy;
    }

    public void setMaxy(Float maxy) {
        this.maxy = maxy;
    }

    public Float getMinspeed() {
        return minspeed;
    }

    public void setMinspeed(Float minspeed) {
        this.minspeed = minspeed;
    }

    public Float getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(Float maxspeed) {
        this.maxspeed = maxspeed;
    }

    public int getId_levelworldobject() {
        return id_levelworldobject;
    }

    public void setId_levelworldobject(int id_levelworldobject) {
        this.id_levelworldobject = id_levelworldobject;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Builds a fixed waypoint: id stays null, and sequence and randomize stay 0.
     */
    public Waypoint(float a_x, float a_y, float a_speed) {
        this.x = a_x;
        this.y = a_y;
        this.speed = a_speed;
    }

    /**
     * Keeps the ranges and also picks concrete values at once; randomize is left at 0 and id at
     * null.
     */
    public Waypoint(float a_minx, float a_maxx, float a_miny, float a_maxy, float a_minspeed, float a_maxspeed) {
        try {
            this.minx = a_minx;
            this.maxx = a_maxx;
            this.miny = a_miny;
            this.maxy = a_maxy;
            this.minspeed = a_minspeed;
            this.maxspeed = a_maxspeed;
            // nextDouble lies in [0, 1), so x falls between minx and maxx. For example, minx 10,
            // maxx 30 and a draw of 0.25 give 15. If maxx is below minx, the result lands between
            // them the other way round.
            this.x = (float)rand.nextDouble() * (this.maxx - this.minx) + this.minx;
            this.y = (float)rand.nextDouble() * (this.maxy - this.miny) + this.miny;
            // Speed is drawn independently of x and y, from its own range.
            this.speed = (float)rand.nextDouble() * (this.maxspeed - this.minspeed) + this.minspeed;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes every column of a table row, then discards whichever form randomize does not select,
     * so the object never holds both.
     */
    public Waypoint(Integer a_id, int a_id_levelworldobject, int a_sequence, int a_randomize, Float a_minx, Float a_maxx, Float a_miny, Float a_maxy, Float a_minspeed, Float a_maxspeed, Float a_x, Float a_y, Float a_speed) {
        try {
            this.id = a_id;
            this.id_levelworldobject = a_id_levelworldobject;
            this.sequence = a_sequence;
            this.randomize = a_randomize;
            this.minx = a_minx;
            this.maxx = a_maxx;
            this.miny = a_miny;
            this.maxy = a_maxy;
            this.minspeed = a_minspeed;
            this.maxspeed = a_maxspeed;
            this.x = a_x;
            this.y = a_y;
            this.speed = a_speed;
            // Ranged row: the concrete values are cleared, so getX, getY and getSpeed return null
            // until set.
            if (this.randomize == 1) {
                this.x = null;
                this.y = null;
                this.speed = null;
            } else {
                // Fixed row, meaning randomize is anything but 1: the ranges are cleared.
                this.minx = null;
                this.maxx = null;
                this.miny = null;
                this.maxy = null;
                this.minspeed = null;
                this.maxspeed = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
