/*
 * Holds a 2D vector with a depth value, plus separate slots for normalized versions of both.
 * Nothing here computes the normalized values, so they stay null and 0 until a caller sets them.
 * The PointF objects are stored as given, not copied, so later changes the caller makes to them
 * show through here.
 */
package com.dorratia.stereocopter;

import android.graphics.PointF;

public class VectorDepth {
    private PointF vector;
    private float depth;
    private PointF normalizedVector;
    private float normalizedDepth;

    public VectorDepth(PointF vector, float depth) {
        this.vector = vector;
        this.depth = depth;
    }

    public PointF getVector() {
        return vector;
    }

    public void setVector(PointF vector) {
        this.vector = vector;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public PointF getNormalizedVector() {
        return normalizedVector;
    }

    public void setNormalizedVector(PointF normalizedVector) {
        this.normalizedVector = normalizedVector;
    }

    public float getNormalizedDepth() {
        return normalizedDepth;
    }

    public void setNormalizedDepth(float normalizedDepth) {
        this.normalizedDepth = normalizedDepth;
    }
}
