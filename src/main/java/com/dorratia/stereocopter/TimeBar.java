/*
 * Draws a yellow rectangle whose drawn height follows GamePlay.timePercentage. The constructor
 * builds the polygon once, with its top edge at y 0 and its base at height. Each draw call runs
 * update, which reads the percentage and moves y down, then passes yscale to the painter as the
 * vertical factor. Nothing is drawn while App.isPaused is set.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

public class TimeBar extends WorldObject {

	private float yscale = 1f;
	Painter painter = new Painter();
	private WorldObject worldObject;
	private WorldObjectPart objectPart;

	public TimeBar(float x0, float y0, float width, float height,float scale) {
		super();
		this.x0 = x0;
		this.y0 = y0;
		this.width = width;
		this.height = height;
		this.birth = System.nanoTime();

		worldObject = new WorldObject();
		objectPart = new WorldObjectPart();
		objectPart.frames.add(new WorldObjectPartFrame("OxygenBar"));

		ArrayList<PointF> a_vertices = new ArrayList<>();
		a_vertices.add(new PointF(-width / 2f,0));
		a_vertices.add(new PointF(-width / 2f,height));
		a_vertices.add(new PointF(width / 2f,height));
		a_vertices.add(new PointF(width / 2f,0));

		objectPart.frames.get(0).setPolygon(a_vertices,scale,scale);
		objectPart.color =  Color.YELLOW;
		// Add the part.
		worldObject.parts.add(objectPart);

	}

	@Override
	public void update() {
		// The bar shrinks with the remaining time.
		yscale = GamePlay.timePercentage;
		x = World.toDeviceWX(x0);
		// With yscale 0.25, y moves down by 0.75 of height times World.yS, which is the share of
		// the scaled height that the yscale factor removes.
		y = World.toDeviceWY(y0)+height*(1-yscale)*World.yS;
	}

	public void draw(Canvas canvas) {
		if (!App.isPaused) {
			try {
				update();
				painter.drawAnimatedGeometricObject(canvas, worldObject, x, y, 0, 0, 1f, 1f, 1*World.xS, yscale*World.yS, 100, true, Color.BLACK, false, null, true, 2f);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
