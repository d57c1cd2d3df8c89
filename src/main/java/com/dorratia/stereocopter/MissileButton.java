/*
 * An on-screen button that shows one of two bitmaps, depending on GamePlay.missileLock, and
 * reports whether a touch point falls inside its rectangle. The constructor loads and scales both
 * icons and fixes the hit rectangle once. Draw refreshes the device position through update and
 * then paints. Show and hide gate both drawing and hit testing.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class MissileButton extends WorldObject {	
	Painter					painter = new Painter();
	private boolean showMe = true;
	private float 	iconScale = 1;
	
	private WorldObject 			go;
	private WorldObjectPart		op1;
	private WorldObjectPart		op2;
	Matrix matrix = new Matrix();
	public Bitmap icon_inactive;
	public Bitmap icon_active;

	private RectF	r;
	
	/**
	 * Icons are scaled to width by height pixels, because an iconScale of 1 makes each min pick
	 * the full size; the hit rectangle is centred on x0,y0, sized with World.zX and World.zY, and
	 * is not recomputed later.
	 */
	public MissileButton(float x0, float y0, float width, float height, float scale) {
    this.x0 = x0;
    this.y0 = y0;
    this.width = width;
    this.height = height;

  	this.birth = System.nanoTime();
  	
  	int icon_width = (int)Math.min(iconScale * width, width);
  	int icon_height = (int)Math.min(iconScale * height, height);

    Bitmap bitmap_inactive = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.missilebutton_inactive);
    icon_inactive = Bitmap.createScaledBitmap(bitmap_inactive, icon_width, icon_height, false); 

    Bitmap bitmap_active = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.missilebutton_active);
    icon_active = Bitmap.createScaledBitmap(bitmap_active, icon_width, icon_height, false); 
    
		r = new RectF(
				x0-World.zX*width/2f, 
				y0-World.zY*height/2f, 
				World.zX*width/2f+x0, 
				World.zY*height/2f+y0);
	}
	
	/**
	 * A hidden button never reports a press; otherwise the point must lie inside r.
	 */
	public boolean isBeingPressed(float x, float y) {
		if (!showMe) return false;
		if (r == null) return false;
		return r.contains(x,y);
	}
	
	@Override
	public void update() {
		x = World.toDeviceWX(x0);
		y = World.toDeviceWY(y0);
	}
	
	// painting
	public void draw(Canvas canvas) { 
		try {
			update();
			if (showMe) {
				matrix.reset();
				matrix.setScale(2*World.xS,2*World.yS); 
				// Scaling by 2*World.xS makes the bitmap 2*width*xS wide, so shifting it left by
				// width*xS centres it on the screen point.
				matrix.postTranslate(World.toSX(x)-width*World.xS, World.toSY(y)-height*World.yS);
				if (GamePlay.missileLock) {
		      canvas.drawBitmap(icon_active, matrix, null);
				} else {
		      canvas.drawBitmap(icon_inactive, matrix, null);
				}
			}
			
	  } catch(Exception ex) {
    	ex.printStackTrace(); 
    }
	}

	public void show() {
		this.showMe = true;
	}

	public void hide() {
		this.showMe = false;
	}

}
