/*
 * An icon button at a world position. The constructor loads and scales the invest drawable and
 * builds a hit rectangle around (x0, y0). draw places the icon from World's current scale, and
 * isBeingPressed tests a touch against the rectangle; showMe gates both.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class MarketButton extends WorldObject {

	private WorldObject 		go;

	private WorldObjectPart 	op1;
	private WorldObjectPart 	op2;

	Painter painter=new Painter();

	public boolean 	showMe						= true;
	
	private float 	iconScale 			= 1;

	Matrix 			matrix 				= new Matrix();

	public Bitmap 	icon;

	private RectF 	r;

	
	public MarketButton (float x0, float y0, float width, float height, float scale) {

		this.x0 				= x0;
		this.y0 				= y0;
		this.width 				= width;
		this.height 			= height;
		
		birth = System.nanoTime();

		// With iconScale 1 the icon is int(width) by int(height); the min calls cap a larger scale
		// at the button size.
		int size_x = (int) (iconScale * width);
		int size_y = (int) (iconScale * height);
		size_x = Math.min(size_x, (int)width);
		size_y = Math.min(size_y, (int)height);

		this.icon = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.invest);
		this.icon=Bitmap.createScaledBitmap(icon, size_x, size_y, false);	

		// Built once from the zoom at construction and centred on (x0, y0): x0 100, width 40 and
		// zX 1.5 give 70 to 130.
		r 	= new RectF(x0 - World.zX * width / 2, y0 - World.zY * height / 2,
				x0 + World.zX * width / 2, y0 + World.zY * height / 2);	
		

	}

	public boolean isBeingPressed(float mx, float my) {

		if (!showMe)
			return false;

		if (r == null)
			return false;

		return (r.contains(mx, my));
	}

	public void update() {

		x=World.toDeviceWX(x0);
		y=World.toDeviceWY(y0);
		
	}

	public void draw(Canvas canvas) {
		try {
			update();

			if (showMe) {
				
				matrix.reset();
				
				// Doubling the scale and shifting left by width*xS centres the icon: width 40 at
				// xS 1 is drawn 80 wide, starting 40 left of centre.
				matrix.setScale(2*World.xS,2*World.yS);
		
				matrix.postTranslate(World.toSX(x)-width*World.xS,World.toSY(y)-height*World.yS);
				
				canvas.drawBitmap(icon, matrix, null);

			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	public void show() {
		showMe=true;		
	}


	public void hide() {
		showMe=false;		
	}


}
