/*
 * On-screen touch button drawn as a translucent green circle with an optional icon bitmap on top.
 * Its anchor x0,y0 is mapped to device-world coordinates on each update and to screen coordinates
 * when drawn. Hit testing uses a rectangle computed once in the constructor from the anchor, the
 * size and World's zoom at that moment. show and hide switch both drawing and hit testing. The
 * constructor also builds two blue vector rectangles as parts of an internal WorldObject.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class Button extends WorldObject{
	Paint paint;
	public Bitmap icon;
	Painter painter = new Painter();
	/**
	 * Checked in both draw and isBeingPressed, so a hidden button neither appears nor responds to
	 * touches.
	 */
	private boolean showMe=true;
	private WorldObject go;
	private WorldObjectPart op1,op2;
	private float iconScale=1f;
	/**
	 * Hit area fixed at construction; later changes to World.zX or zY do not move it.
	 */
	private RectF r;
	
	Matrix matrix = new Matrix();

	public Button(float _x0, float _y0, float _width, float _height, float _vectorScale, Integer resid){
		x0=_x0;
		y0=_y0;
		width=_width;
		height=_height;
		birth = System.nanoTime();
		
		// Icon size is truncated to whole pixels and capped at the button size; with iconScale 1,
		// a width of 80.7 gives 80.
		int icon_width=Math.min((int)(iconScale*width),(int)width),icon_height=Math.min((int)(iconScale*height),(int)height);
		if(resid!=null){
			// Decodes and rescales only when a resource id is given; otherwise icon stays null and
			// only the circle is drawn.
			icon=BitmapFactory.decodeResource(App.medevacContext.getResources(),resid);
			icon=Bitmap.createScaledBitmap(icon, icon_width, icon_height, false);
		}
		
		paint = new Paint();
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.FILL);
	    // Alpha 50 out of 255 makes the green fill mostly see-through.
	    paint.setAlpha(50);
		
		go=new WorldObject();
		op1 = new WorldObjectPart();
		op1.frames.add(new WorldObjectPartFrame("ButtonIdle"));
		ArrayList<PointF> a = new ArrayList<PointF>();
		// Left rectangle from x -1.5 to -0.5 and y -1.5 to 1.5, scaled by _vectorScale.
		a.add(new PointF(-1.5f,-1.5f));
		a.add(new PointF(-1.5f,1.5f));
		a.add(new PointF(-0.5f,1.5f));
		a.add(new PointF(-0.5f,-1.5f));
		op1.frames.get(0).setPolygon(a, _vectorScale, _vectorScale);
		op1.color=Color.BLUE;
		go.parts.add(op1);

		op2 = new WorldObjectPart();
		op2.frames.add(new WorldObjectPartFrame("ButtonPressed"));
		a = new ArrayList<PointF>();
		// Mirror rectangle on the right, from x 0.5 to 1.5.
		a.add(new PointF(0.5f,-1.5f));
		a.add(new PointF(0.5f,1.5f));
		a.add(new PointF(1.5f,1.5f));
		a.add(new PointF(1.5f,-1.5f));
		op2.frames.get(0).setPolygon(a, _vectorScale, _vectorScale);
		op2.color=Color.BLUE;
		go.parts.add(op2);
		
		// Box centred on the anchor with half-extents scaled by zoom; for example x0=100,
		// width=40, zX=2 gives left 60 and right 140.
		r=new RectF(_x0-World.zX*_width/2f,_y0-World.zY*_height/2f,_x0+World.zX*_width/2f,_y0+World.zY*_height/2f);
	}
	
	public boolean isBeingPressed(float x, float y){
		if(showMe==false){
			return false;
		}
		if(r==null){
			return false;
		}
		// Returns true only when the point lies inside r.
		return r.contains(x,y);
	}
	
	public void update() {
		// handle deviceWorld movement
		x=World.toDeviceWX(x0);
		y=World.toDeviceWY(y0);
	}
	
	public void draw(Canvas canvas) {
		try{
			update();
			if(showMe){
				// Radius is half the width, in screen units.
				canvas.drawCircle(World.toSX(x), World.toSY(y), width/2f, paint);
				if(icon!=null){
					matrix.reset();
					// Offsets the translation by half the button size so the icon sits centred on
					// the circle.
					matrix.setTranslate(World.toSX(x)-width/2f, World.toSY(y)-height/2f);
					canvas.drawBitmap(icon, matrix, null);
				}
			}
		}
		catch(Exception e){
			// Any failure while drawing is printed and swallowed, so one bad frame does not stop
			// the caller.
			e.printStackTrace();
		}
	}

	public void show() {
		showMe=true;
	}
	
	public void hide() {
		showMe=false;
	}
}
