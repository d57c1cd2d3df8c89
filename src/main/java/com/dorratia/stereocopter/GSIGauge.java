/*
 * Draws a gauge bitmap with a needle whose angle follows the current player's horizontal speed.
 * The constructor loads both images into the static Bitmaps cache only when they are absent, so
 * every gauge shares them and later instances reuse the sizes the first one chose. draw positions
 * the gauge with a matrix and builds the needle's transform from that same matrix.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class GSIGauge extends WorldObject {

	private float gaugewidth;
	private float gaugeheight;
	private float needlewidth;
	private float needleheight;

	private float yscale = 1;

	private Matrix matrix = new Matrix();

	private float imageScale = 1.0f;

	Paint paint = new Paint();

	public GSIGauge(float x0, float y0, float gaugewidth, float gaugeheight, float needlewidth, float needleheight, float scale)
	{
		this.x0 = x0;
		this.y0 = y0;
		this.gaugewidth = gaugewidth;
		this.gaugeheight = gaugeheight;
		this.needlewidth = needlewidth;
		this.needleheight = needleheight;
		 
		this.birth = System.nanoTime();
		
		// Images are first decoded at 16 times the target size, then scaled down to the gauge and
		// needle sizes.
		imageScale = 16.0f;
		
		if(Bitmaps.GSIgauge_resampled == null){
			Bitmaps.GSIgauge_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.gsigauge, (int)(imageScale*gaugewidth), (int)(imageScale*gaugeheight), "asigauge");
		}
		if(Bitmaps.GSIgauge_scaled == null && Bitmaps.GSIgauge_resampled != null){
			Bitmaps.GSIgauge_scaled = Bitmap.createScaledBitmap(Bitmaps.GSIgauge_resampled, (int)this.gaugewidth, (int)this.gaugeheight, false);
		}
		
		if(Bitmaps.needle_resampled == null){
			Bitmaps.needle_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.needle, (int)(imageScale*needlewidth), (int)(imageScale*needleheight), "asineedle");
		}
		if(Bitmaps.needle_scaled == null && Bitmaps.needle_resampled != null){
			Bitmaps.needle_scaled = Bitmap.createScaledBitmap(Bitmaps.needle_resampled, (int)this.needlewidth, (int)this.needleheight, false);
		}
	}

	@Override
	public void update()
	{
		x = World.toDeviceWX(x0);
		// yscale stays 1 in this class, so the added term is zero and y is just the converted y0.
		y = World.toDeviceWY(y0)+gaugeheight*(1-yscale);
	}

	public void draw(Canvas canvas)
	{
		if(App.isPaused)  return;

		try
		{
			update();
			
			if(Bitmaps.GSIgauge_scaled != null)
			{
				matrix.reset();
				matrix.setScale(World.xS, World.yS);
				matrix.postTranslate(World.toSX(x), World.toSY(y));
				canvas.drawBitmap(Bitmaps.GSIgauge_scaled, matrix, paint);
			}
			
			// Speed as a share of its maximum, times 6.5, is used as radians: at half the maximum
			// speed rot is 3.25, about 186.2 degrees.
			float rot = Math.abs(App.current_player.getXSpeed())/Math.abs(App.current_player.MAX_X_SPEED)*6.5f;
			float rot_degrees = 180*rot/(float)Math.PI;
			
			if(Bitmaps.needle_scaled != null)
			{
				rotator.reset();
				// Starting from the gauge matrix and rotating first about the needle's own centre
				// turns the needle in place before it gets the gauge's scale and screen offset.
				rotator.preConcat(matrix);
				rotator.preRotate(rot_degrees, needlewidth/2, needleheight/2);
				canvas.drawBitmap(Bitmaps.needle_scaled, rotator, paint);
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
