/*
 * Draws a sound on/off icon at a fixed world position and reports whether a touch lands inside it.
 * The constructor scales both icons, builds a three-part polygon object and fixes a hit rectangle
 * once. draw calls update to turn the world position into device coordinates, then paints
 * whichever icon matches App.sound. show and hide gate both the drawing and the hit test.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class SoundButton extends WorldObject {
	Painter painter = new Painter();
	private RectF r;
	/**
	 * While false, draw paints nothing and isBeingPressed returns false, so a hidden button can
	 * neither be seen nor pressed.
	 */
	private boolean showMe = true;
	private float iconScale = 1f;
	
	Matrix matrix = new Matrix();

    /**
     * Icon drawn while sound is on
     */
    public Bitmap iconTurnOnSound;
    /**
     * Icon drawn while sound is off
     */
    public Bitmap iconTurnOffSound;

	private WorldObject go;
	private WorldObjectPart op1, op2, op3;
	public SoundButton(float x0, float y0, float width, float height, float scale){
		this.x0 = x0; this.y0 = y0;
		this.width = width; this.height = height;
		birth = System.nanoTime();
		// The icon never exceeds the button size; with iconScale 1 it is the button size cut to an
		// int, e.g. a width of 80.7 gives an 80-pixel icon.
		int icon_width = Math.min((int) (iconScale * this.width), (int) this.width);
		int icon_height = Math.min((int) (iconScale * this.height), (int) this.height);

		Bitmap bitmapTurnOnSound = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.soundon);
		Bitmap bitmapTurnOffSound = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.soundoff);

		iconTurnOnSound = Bitmap.createScaledBitmap(bitmapTurnOnSound, icon_width, icon_height, false);
		iconTurnOffSound = Bitmap.createScaledBitmap(bitmapTurnOffSound, icon_width, icon_height, false);

		// Three opaque blue polygons, a triangle and two bars, each with a single frame whose
		// vertices are multiplied by scale.
		go = new WorldObject();
		op1 = new WorldObjectPart();
		op1.frames.add(new WorldObjectPartFrame("SoundButton1"));
		ArrayList<PointF> a_vertices1 = new ArrayList<PointF>();
		a_vertices1.add(new PointF(-1f, 0f));
		a_vertices1.add(new PointF(0f, 1f));
		a_vertices1.add(new PointF(0f, -1f));
		op1.frames.get(0).setPolygon(a_vertices1, scale, scale);
		op1.color = 0xFF0000FF;
		go.parts.add(op1);

        op2 = new WorldObjectPart();
		op2.frames.add(new WorldObjectPartFrame("SoundButton2"));
		ArrayList<PointF> a_vertices2 = new ArrayList<PointF>();
		a_vertices2.add(new PointF(0.3f, -1.5f));
		a_vertices2.add(new PointF(0.7f, -1.5f));
		a_vertices2.add(new PointF(0.7f, 1.5f));
		a_vertices2.add(new PointF(0.3f, 1.5f));
		op2.frames.get(0).setPolygon(a_vertices2, scale, scale);
		op2.color = 0xFF0000FF;
		go.parts.add(op2);

        op3 = new WorldObjectPart();
		op3.frames.add(new WorldObjectPartFrame("SoundButton3"));
		ArrayList<PointF> a_vertices3 = new ArrayList<PointF>();
		a_vertices3.add(new PointF(1f, -2f));
		a_vertices3.add(new PointF(1.4f, -2f));
		a_vertices3.add(new PointF(1.4f, 2f));
		a_vertices3.add(new PointF(1f, 2f));
		op3.frames.get(0).setPolygon(a_vertices3, scale, scale);
		op3.color = 0xFF0000FF;
		go.parts.add(op3);
		
	    // The hit area is centred on (x0, y0) and stretched by World.zX and World.zY, e.g. x0 100,
	    // width 40 and zX 2 span 60 to 140. It is computed only here, from the zoom factors as
	    // they stand at construction.
	    r = new RectF(x0 - World.zX * width / 2, y0 - World.zY * height / 2, x0 + World.zX * width / 2, y0 + World.zY * height / 2);


		
	}
	public boolean isBeingPressed(float x, float y) {
		if (!showMe) return false;
		if (r == null) return false;
		else return r.contains(x, y);
	}
	
	@Override
	public void update() {
		this.x = World.toDeviceWX(x0);
		this.y = World.toDeviceWY(y0);
	}

	public void draw(Canvas canvas) {
		try {
			update();
		if (showMe) {
			matrix.reset();
			// Puts the bitmap's top-left corner half a button left of and above the screen point
			// of the position, so the icon is centred on it.
			matrix.setTranslate(World.toSX(this.x) - width / 2f, World.toSY(this.y) - height / 2f);
			if (!App.sound) 
				canvas.drawBitmap(iconTurnOffSound, matrix, null);
			else 
				canvas.drawBitmap(iconTurnOnSound, matrix, null);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		showMe = true;
	}

	public void hide() {
		showMe = false;
	}
    
}
