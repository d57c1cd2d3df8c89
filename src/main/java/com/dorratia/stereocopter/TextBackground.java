package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * A polygon background behind text, resized on each draw from sizes given in device units.
 */
public class TextBackground extends WorldObject {
	private WorldObjectPart objectPart;
	private RectF bounds;
	private WorldObject worldObject;
	Painter painter = new Painter();
	private boolean showMe = true;

	/**
	 * The order of the vertices matters: extendWO overwrites them by index, six for form 0 and
	 * four otherwise.
	 */
	ArrayList<PointF> a_vertices = new ArrayList<>();  //Geometria del objecto

	boolean useStroke = false;
	float strokeWidth = 0f;
	int color = 0;
	int alpha = 150;
	int form;

	public TextBackground(int form, float strokeWidth, int color) {
		super();
		x0 = 0f;
		y0 = 0f;
		width = 1f;
		height = 1f;
		this.form = form;
		this.strokeWidth = strokeWidth;
		// A stroke is drawn only for a strictly positive width.
		if (this.strokeWidth > 0) {
			useStroke =true;
		}
		this.color = color;
		createWO();
	}

	public void createWO() {
		worldObject = new WorldObject();
		objectPart  = new WorldObjectPart();
		objectPart.frames.add(new WorldObjectPartFrame("TextBackground"));

		// Form 0 is a rectangle with two cut corners, any other form a plain rectangle.
		if (form == 0) {
			a_vertices.add(0, new PointF(-2, -1));
			a_vertices.add(1, new PointF(1.75f, -1));
			a_vertices.add(2, new PointF(2, -0.9f));
			a_vertices.add(3, new PointF(2, 1));
			a_vertices.add(4, new PointF(-1.75f, 1));
			a_vertices.add(5, new PointF(-2, 0.9f));
		} else {
			a_vertices.add(0, new PointF(-2, -1));
			a_vertices.add(1, new PointF(2, -1));
			a_vertices.add(2, new PointF(2, 1));
			a_vertices.add(3, new PointF(-2, 1));

		}
		// Placeholder geometry; extendWO later moves these same PointF objects in place.
		objectPart.frames.get(0).setPolygon(a_vertices, 1f, 1f);
		// Set Color of the form.
		objectPart.color = this.color;
		// Add the part.
		worldObject.parts.add(objectPart);
		// The bounds start from World.zX and World.zY at creation and a size of 1;
		// extendWO recomputes them, and isBeingPressed tests these bounds.
		bounds = new RectF(x0 - World.zX * width / 2f, y0 - World.zY * height / 2f,
				x0 + World.zX * width / 2f, y0 + World.zY * height / 2f);
	}

	public void extendWO(float x0, float y0, float width, float height) {
		this.x0 = x0;
		this.y0 = y0;
		//Help with canvas scaling.
		float xscale = 1;
		float yscale = 1;
		// World.xS divides out the canvas zoom, so the box keeps the requested device size on the
		// scaled canvas.
		this.width = World.xS*width * xscale;  // This handles the scaling
		this.height = World.yS*height * yscale;
		if (form == 0) {
			a_vertices.get(0).x = (-this.width / 2f);
			a_vertices.get(0).y = (-this.height / 2f);
			// The corner cut is a tenth of the width, capped at 5: width 40 gives 4 and width 100
			// gives 5.
			a_vertices.get(1).x = (this.width / 2f) -Math.min(5f,this.width/10f);
			a_vertices.get(1).y = (-this.height / 2f);
			a_vertices.get(2).x = (this.width / 2f);
			// The vertical cut is a fifth of the height, capped at 3.
			a_vertices.get(2).y = (-this.height / 2f) + Math.min(3f,this.height/5f);
			a_vertices.get(3).x = (this.width / 2f);
			a_vertices.get(3).y = (this.height / 2f);
			a_vertices.get(4).x = (-this.width / 2f) + Math.min(5f,this.width/10f);
			a_vertices.get(4).y = (this.height / 2f);
			a_vertices.get(5).x = (-this.width / 2f);
			a_vertices.get(5).y = (this.height / 2f) - Math.min(3f,this.height/5f);
		} else {
			a_vertices.get(0).x = (-this.width / 2f);
			a_vertices.get(0).y = (-this.height / 2f);
			a_vertices.get(1).x = (this.width / 2f);
			a_vertices.get(1).y = (-this.height / 2f);
			a_vertices.get(2).x = (this.width / 2f);
			a_vertices.get(2).y = (this.height / 2f);
			a_vertices.get(3).x = (-this.width / 2f);
			a_vertices.get(3).y = (this.height / 2f);
		}
		objectPart.frames.get(0).setPolygon(a_vertices, 1f, 1f);
		bounds.set(this.x0 - World.zX * this.width / 2f, this.y0 - World.zY * this.height / 2f,
				this.x0 + World.zX * this.width / 2f, this.y0 + World.zY * this.height / 2f);
	}

	public boolean isBeingPressed(float x, float y) {
		// A hidden background never reports a press.
		if (!showMe) {
			return false;
		}
		if (bounds == null) {
			return false;
		} else {
			return bounds.contains(x, y);
		}
	}

	@Override
	public void update() {
		x = World.toDeviceWX(x0);
		y = World.toDeviceWY(y0);
	}

	/**Extends and draws the object in one method.
	* First extends the object based on the parameters, then draws it.
	* @param canvas The canvas on which this will be drawn.
	* @param x0 The x position of the object as it appears on the surface.
	* @param y0 The y position of the object as it appears on the surface.
	* @param width The width of the object as it appears on the surface.
	* @param height The height of the object as it appears on the surface.
	* */
	public void extendAndDraw(Canvas canvas,float x0,float y0,float width,float height) {
		// Extends and draws the object in one method.
		extendWO(x0,y0,width,height);
		draw(canvas);
	}
	/**Draws this object onto the surface.
	* @param canvas The canvas to draw onto.
	**/
	public void draw(Canvas canvas) {
		try {
			update();
			painter.drawAnimatedGeometricObject(canvas, worldObject, x, y, 0, 0, 1f, 1f, 1, 1, alpha, useStroke,  -1, false, null, true, strokeWidth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**Makes this visible on surface.*/
	public void show() {
		showMe = true;
	}
	/**Makes this invisible on the surface.**/
	public void hide() {
		showMe = false;
	}
}
