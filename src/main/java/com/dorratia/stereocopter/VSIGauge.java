/*
 * Draws a vertical speed gauge as two bitmaps: a dial, and a needle turned by the player's
 * vertical speed. The constructor fills the shared Bitmaps fields only when they are still null,
 * so the sizes given to the first instance are the ones kept. Each draw call runs update and then
 * places both bitmaps from one matrix.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

	public class VSIGauge extends WorldObject {

		private float yscale = 1f;
		private Matrix matrix = new Matrix();
		private float imageScale = 1;
		Paint paint = new Paint();
		private float gaugewidth;
		private float gaugeheight;
		private float needlewidth;
		private float needleheight;

		public VSIGauge(float x0, float y0, float gaugewidth, float gaugeheight, float needlewidth, float needleheight, float scale) {
			super();
			this.x0 = x0;
			this.y0 = y0;
			this.gaugewidth = gaugewidth;
			this.gaugeheight = gaugeheight;
			this.needlewidth=needlewidth;
			this.needleheight=needleheight;

			imageScale = 16f;

			// Get both bitmaps
			if (Bitmaps.VSIgauge_resampled == null) {
				// The dial is decoded at 16 times its target size and then scaled down to
				// gaugewidth by gaugeheight below. The needle is decoded at its own size.
				Bitmaps.VSIgauge_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.vsigauge, (int) (imageScale * gaugewidth), (int) (imageScale * gaugeheight),"vsigauge");
			}
			if (Bitmaps.VSIgauge_scaled == null) {
				if (Bitmaps.VSIgauge_resampled != null) {
					Bitmaps.VSIgauge_scaled = Bitmap.createScaledBitmap(Bitmaps.VSIgauge_resampled, (int) this.gaugewidth, (int) this.gaugeheight, false);
				}
			}

			if (Bitmaps.VSIneedle_resampled == null) {
				Bitmaps.VSIneedle_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.vsineedle, (int) needlewidth, (int) needleheight,"vsineedle");
			}
			if (Bitmaps.VSIneedle_scaled == null) {
				if (Bitmaps.VSIneedle_resampled != null) {
					Bitmaps.VSIneedle_scaled = Bitmap.createScaledBitmap(Bitmaps.VSIneedle_resampled, (int) this.needlewidth, (int) this.needleheight, false);
				}
			}
		}

		@Override
		public void update() {
			x = World.toDeviceWX(x0);
			y = World.toDeviceWY(y0)+gaugeheight*(1-yscale);
		}

		public void draw(Canvas canvas) {
			if (!App.isPaused) {
				try {
					update();
					matrix.reset();
					matrix.setScale(World.xS, World.yS);
					matrix.postTranslate(World.toSX(x), World.toSY(y));
					// Draw the gauge.
					canvas.drawBitmap(Bitmaps.VSIgauge_scaled, matrix, paint);

					// This is the vertical speed as a fraction of the fall limit. rot turns it
					// into radians at two per unit, so 0.5 gives -1 radian, about -57.3 degrees.
					float vspercentage = App.current_player.getYSpeed()/Math.abs(App.current_player.MAX_FALL_SPEED);

					float rot = -vspercentage*2f ;
					float rot_degrees = rot*180f/3.1415927f;

					// Draw the needle rotated around its center.
					rotator.reset();
					// The rotation is applied before the shared scale and translation, so the
					// needle turns about its own bitmap center and is then placed at the dial's
					// origin.
					rotator.preConcat(matrix);
					rotator.preRotate(rot_degrees, needlewidth / 2f, needleheight / 2f);

					canvas.drawBitmap(Bitmaps.VSIneedle_scaled, rotator, paint);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
