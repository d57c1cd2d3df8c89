/*
 * Static 2D vector helpers on PointF: length, dot product, rotation by an angle in radians,
 * rotate-then-translate, unit vector and negation.
 */
package com.dorratia.stereocopter;

import android.graphics.PointF;

public class Math2d
{
	// return the length of the 2d vector
	
	public static float Length(PointF v)
	{
		// For (3, 4) this gives 5.
		return (float) (Math.sqrt( (float) (v.x*v.x) + (float)(v.y*v.y)));
	}

	// return the length of the vector; the vector itself is left unchanged
	public static float Normalise(PointF v)
	{
		float fLength = Length(v);
		if(fLength == 0.0f)
		{
			fLength = 0.0f;
		}

		return fLength;
	}

	// return the dot product of the two vectors

	public static float dotProduct(PointF a, PointF b)
	{
		float dot;
		dot = ((float)(a.x*b.x) + (float)(a.y*b.y));
		return dot;
	}

	public static float rotateCoordinateX(float x, float y, float rot) {

		// rot is in radians, as Math.cos and Math.sin take it; at rot pi/2, (1, 0) maps to (0, 1).
		return (float)(Math.cos(rot) * x + (float) -Math.sin(rot) * y);		
	}

	public static float rotateCoordinateY(float x, float y, float rot) {

		return (float)(Math.sin(rot) * x + (float)Math.cos(rot) * y);		
	}

	/**
	 * Rotates the offset (x0, y0) about the origin first, then adds (x, y): offset (1, 0) at rot
	 * pi/2 moved by (10, 0) ends at (10, 1).
	 */
	public static PointF transformPointF(float x0, float y0, float x, float y, float rot) {

		float rotated_x;
		float rotated_y;

		rotated_x = rotateCoordinateX(x0, y0, rot);
		rotated_y = rotateCoordinateY(x0, y0, rot);
		
		rotated_x += x;
		rotated_y += y;

		PointF transformedPointF = new PointF (rotated_x, rotated_y);

		return transformedPointF;
	}

	public static PointF getNormalisedVector(PointF v) {

		PointF nv;

		float n = Normalise(v);
		// For (3, 4) this returns (0.6, 0.8); a zero vector comes back as the same object, not a
		// new one.
		if(n!=0.0f)
			nv = new PointF(v.x/n,v.y/n);
		else
			nv=v;

		return nv;
	}

	public static PointF invertAxis(PointF v) {

		// Returns a new point and leaves v unchanged.
		return new PointF(-v.x, -v.y);
	}
}
