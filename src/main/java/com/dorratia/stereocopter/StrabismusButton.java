/*
 * Shows a calibration icon on screen at a fixed world position and reports whether a touch falls
 * inside it. The constructor decodes and scales the icon bitmap, assembles a six-part polygon
 * shape in go, and computes the hit rectangle once from the world zoom at that moment. draw()
 * calls update() to convert the world origin to device coordinates and then places the bitmap with
 * a translation matrix. show() and hide() switch both drawing and hit testing.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class StrabismusButton extends WorldObject
{
	private WorldObject go;
	Painter painter = new Painter();
	private boolean showMe = true;
	/**
	 * At 1 the icon matches the button size; the min() clamps below keep a larger scale from
	 * exceeding it.
	 */
	private float iconScale = 1;
	Matrix matrix = new Matrix();
	public Bitmap icon;
	private RectF r;
	
	public StrabismusButton(float x0, float y0, float width, float height, float scale)
 	{
 		this.x0 = x0;
 		this.y0 = y0;
 		this.width = width;
 		this.height = height;
 		this.birth = System.nanoTime();
 		
 		// Casting truncates, so a width of 80.6 gives an 80-pixel icon.
 		int icon_width = (int) (iconScale * width);
 		int icon_height = (int) (iconScale * height);
 		icon_width = Math.min(icon_width, (int) width);
 		icon_height = Math.min(icon_height, (int) height);
 		
 		// The full resource is decoded, then scaled with filtering off, which keeps hard pixel
 		// edges.
 		Bitmap bitmap = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.calibrate);
		this.icon = Bitmap.createScaledBitmap(bitmap, icon_width, icon_height, false);

 		// In local units, the blue bars span ±5 by ±0.5 and form a cross, and the four magenta
 		// bars lie between 5 and 6 from centre and frame it as a square; the whole shape is scaled
 		// by 0.8.
 		go = new WorldObject();

		WorldObjectPart verticalBar = new WorldObjectPart();
		verticalBar.frames.add(new WorldObjectPartFrame("verticalbarpart"));
		ArrayList<PointF> a_vertices_verticalBar = new ArrayList<PointF>();
		a_vertices_verticalBar.add(new PointF(-0.5f, -5f));
		a_vertices_verticalBar.add(new PointF(-0.5f, 5f));
		a_vertices_verticalBar.add(new PointF(0.5f, 5f));
		a_vertices_verticalBar.add(new PointF(0.5f, -5f));
		verticalBar.frames.get(0).setPolygon(a_vertices_verticalBar, 0.5f, 0.5f);
		verticalBar.color = Color.BLUE;

		WorldObjectPart horizontalBar = new WorldObjectPart();
		horizontalBar.frames.add(new WorldObjectPartFrame("horizontalbarpart"));
		ArrayList<PointF> a_vertices_horizontalBar = new ArrayList<PointF>();
		a_vertices_horizontalBar.add(new PointF(-5f, -0.5f));
		a_vertices_horizontalBar.add(new PointF(-5f, 0.5f));
		a_vertices_horizontalBar.add(new PointF(5f, 0.5f));
		a_vertices_horizontalBar.add(new PointF(5f, -0.5f));
		horizontalBar.frames.get(0).setPolygon(a_vertices_horizontalBar, 0.5f, 0.5f);
		horizontalBar.color = Color.BLUE;
		
		WorldObjectPart leftBar = new WorldObjectPart();
		leftBar.frames.add(new WorldObjectPartFrame("leftbarpart"));
		ArrayList<PointF> a_vertices_leftBar = new ArrayList<PointF>();
		a_vertices_leftBar.add(new PointF(-6f, -6f));
		a_vertices_leftBar.add(new PointF(-6f, 6f));
		a_vertices_leftBar.add(new PointF(-5f, 6f));
		a_vertices_leftBar.add(new PointF(-5f, -6f));
		leftBar.frames.get(0).setPolygon(a_vertices_leftBar, 0.5f, 0.5f);
		leftBar.color = Color.MAGENTA;
		
        WorldObjectPart rightBar = new WorldObjectPart();
        rightBar.frames.add(new WorldObjectPartFrame("rightbarpart"));
		ArrayList<PointF> a_vertices_rightBar = new ArrayList<PointF>();
		a_vertices_rightBar.add(new PointF(5f, -6f));
		a_vertices_rightBar.add(new PointF(6f, -6f));
		a_vertices_rightBar.add(new PointF(6f, 6f));
		a_vertices_rightBar.add(new PointF(5f, 6f));
		rightBar.frames.get(0).setPolygon(a_vertices_rightBar, 0.5f, 0.5f);
		rightBar.color = Color.MAGENTA;
		
		WorldObjectPart topBar = new WorldObjectPart();
        topBar.frames.add(new WorldObjectPartFrame("topbarpart"));
		ArrayList<PointF> a_vertices_topBar = new ArrayList<PointF>();
		a_vertices_topBar.add(new PointF(-6f, -6f));
		a_vertices_topBar.add(new PointF(-6f, -5f));
		a_vertices_topBar.add(new PointF(6f, -5f));
		a_vertices_topBar.add(new PointF(6f, -6f));
		topBar.frames.get(0).setPolygon(a_vertices_topBar, 0.5f, 0.5f);
		topBar.color = Color.MAGENTA;
		
		WorldObjectPart bottomBar = new WorldObjectPart();
        bottomBar.frames.add(new WorldObjectPartFrame("bottombarpart"));
		ArrayList<PointF> a_vertices_bottomBar = new ArrayList<PointF>();
		a_vertices_bottomBar.add(new PointF(6f,6f));
		a_vertices_bottomBar.add(new PointF(6f,5f));
		a_vertices_bottomBar.add(new PointF(-6f,5f));
		a_vertices_bottomBar.add(new PointF(-6f,6f));
		bottomBar.frames.get(0).setPolygon(a_vertices_bottomBar, 0.5f, 0.5f);
		bottomBar.color = Color.MAGENTA;
		
        go.setScale(0.8f);
        go.parts.add(verticalBar);
		go.parts.add(horizontalBar);
		go.parts.add(leftBar);
		go.parts.add(rightBar);
		go.parts.add(topBar);
		go.parts.add(bottomBar);
		
		// Fixed at construction: for x0 = 100, width = 40 and World.zX = 1 it spans 80 to 120, and
		// later zoom changes do not move it.
		r = new RectF(x0 - width * World.zX / 2, y0 - height * World.zY / 2, x0 + width * World.zX / 2, y0 + height * World.zY / 2);
 	}
	
	/**
	 * A hidden button never reports a press, whatever the point.
	 */
	public boolean isBeingPressed(float x, float y)
    {
    	if(showMe && r != null)
    	{
    		return r.contains(x, y);
    	}
    	else
    	{
    		return false;
    	}
    }
	
	@Override
	public void update()
	{
		// Recomputed on each draw, so the icon follows changes in the world-to-device mapping even
		// though the hit rectangle does not.
		x = World.toDeviceWX(x0);
		y = World.toDeviceWY(y0);
	}
	
	public void draw(Canvas canvas)
 	{
		try 
    	{
			update();

			if(showMe)
			{
				matrix.reset();
			 	// The matrix is reset first, so each frame applies only this translation rather
			 	// than piling up earlier ones.
			 	matrix.postTranslate(World.toSX(x) - (width * World.xS), World.toSY(y) - (height * World.yS));
			 	canvas.drawBitmap(icon, matrix, null);
			}	
 		}
 		catch(Exception e)
    	{
    		e.printStackTrace();
    	}
 	}
	
	public void show()
  	{
  		showMe = true;
  	}
  	
  	public void hide()
  	{
  		showMe = false;
  	}
}
