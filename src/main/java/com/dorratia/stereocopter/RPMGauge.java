/*
 * Draws a rotating-needle gauge that shows the current player's thrust as a fraction of
 * MAX_THRUST. The constructor loads the gauge and needle bitmaps into static Bitmaps fields once,
 * and later instances reuse them. draw() calls update() to map the world anchor to device
 * coordinates. It then draws the gauge with the world scale and translation, and draws the needle
 * with that same transform plus a rotation about the needle's centre.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class RPMGauge extends WorldObject {

	private float gaugewidth, gaugeheight, needlewidth, needleheight;
	
	 private float yscale = 1.0f;
	
	// draws an RPM gauge with a needle showing the current thrust
	 
	 private Matrix matrix = new Matrix();
	 
	 private float imageScale = 1.0f;

	public RPMGauge(float x0, float y0, float gaugewidth, float gaugeheight,
			float needlewidth, float needleheight, float zs2) {
		
		// width and height of the gauge and needle bitmaps
	
		this.x0 = x0;
		this.y0 = y0;
		
		this.gaugewidth = gaugewidth;
		this.gaugeheight = gaugeheight;
		this.needlewidth = needlewidth;
		this.needleheight = needleheight;
		
		imageScale = 16.0f;
	
		
		// Each cache slot is filled only while empty, so the first instance's sizes win for all
		// later instances.
		if (Bitmaps.RPMgauge_resampled==null) {
			// The gauge is loaded at 16 times its target size and then scaled down to gaugewidth
			// by gaugeheight below.
			Bitmaps.RPMgauge_resampled = Helper.getMinimumResourceBitmap( App.medevacContext.getResources(),  R.drawable.rpmgauge, (int) ( imageScale * gaugewidth), (int) (imageScale * gaugeheight), "vsigauge");
			
		}
		
		if(Bitmaps.RPMgauge_scaled==null && Bitmaps.RPMgauge_resampled!=null) {
			Bitmaps.RPMgauge_scaled = Bitmap.createScaledBitmap(Bitmaps.RPMgauge_resampled, (int) this.gaugewidth, (int) this.gaugeheight, false);
		}
		
		if(Bitmaps.RPMneedle_resampled==null) {
			Bitmaps.RPMneedle_resampled = Helper.getMinimumResourceBitmap( App.medevacContext.getResources(), R.drawable.rpmneedle, (int) needlewidth, (int) needleheight,  "vsineedle");
		}
		
		if(Bitmaps.RPMneedle_scaled==null && Bitmaps.RPMneedle_resampled!=null) {
			Bitmaps.RPMneedle_scaled = Bitmap.createScaledBitmap(Bitmaps.RPMneedle_resampled, (int) this.needlewidth, (int) this.needleheight, false);
		}
		
		
		
	}

	Paint paint = new Paint();
	
	@Override
	public void update() {

		x = World.toDeviceWX(x0);
		// yscale stays 1, so the vertical offset is currently gaugeheight × 0.
		y = World.toDeviceWY(y0) + gaugeheight*(1.0f-yscale);
	}




	public void draw(Canvas canvas) {

		
		// While the game is paused, nothing is drawn.
		if (App.isPaused) return;
		
		try {
			update();


			matrix.reset();
			
			matrix.setScale(World.xS, World.yS);
			matrix.postTranslate(World.toSX(x), World.toSY(y));
			
			canvas.drawBitmap(Bitmaps.RPMgauge_scaled, matrix, paint);

			
			float scale = 1.0f;
			// Thrust is clamped to [0,1] of |MAX_THRUST|, and negative thrust pins to 0. At half
			// thrust the angle is 0.5 × 4 = 2 rad, about 114.6°. Full thrust gives about 229.2°.
			float maxvsi = Math.max(0, Math.min(scale * 1.0f, (float) App.current_player.getThrust() / Math.abs(App.current_player.MAX_THRUST)) );
			float angle = maxvsi * 4.0f; // NEEDLE ANGLE IN RADIANS!
			
			float angledegrees = 180.0f * angle / (float) Math.PI;
			
			rotator.reset();
			
			// Pre-concatenating with the gauge matrix makes the rotation about the needle centre
			// happen in unscaled bitmap space, before the shared scale and translation.
			rotator.preConcat(matrix);
			rotator.preRotate(angledegrees, needlewidth/2, needleheight/2); 
			canvas.drawBitmap( Bitmaps.RPMneedle_scaled, rotator, paint);
		
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
