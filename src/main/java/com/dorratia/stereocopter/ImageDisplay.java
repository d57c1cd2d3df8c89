/*
 * Shows one bitmap resource at a world position and shares scaled bitmaps through the Bitmaps
 * cache, keyed by resource id. Each draw first maps x0, y0 to device coordinates through update,
 * then places the bitmap with the current World scale. Nothing is drawn until show is set true.
 */
package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class ImageDisplay extends WorldObject {

	private Matrix matrix = new Matrix();
	Bitmap scaled = null;
	public boolean show=false;

	public ImageDisplay(Context context, int id, float x0, float y0, float width, float height, float distance) {
			
		this.x0 			= x0;
		this.y0 			= y0;
		this.width 			= width;
		this.height 		= height;
		
		birth = System.nanoTime();

		scaled = Bitmaps.getScaledBitmap(id);
		
		// On a cache miss the resource is loaded, scaled to width by height and added to the
		// cache, so later instances with the same id reuse it.
		if (scaled==null) {

			Bitmap bitmap = Helper.getMinimumResourceBitmap(context.getResources(), id,  (int)(width*distance), (int)(height*distance), ""+id);
			
			if (bitmap != null) {
				scaled = Bitmap.createScaledBitmap(bitmap, (int)this.width, (int)this.height, false);

				Bitmaps.bitmaps.add(new ScaledBitmap(scaled, id));
			}
		}

	}

	public  void update() {
		
		x = World.toDeviceWX(x0);
		y = World.toDeviceWY(y0);

	}

	public void draw(Canvas canvas) {
		try {
			update();

			if (scaled!=null) {

					matrix.reset();

					matrix.setScale(World.xS, World.yS);

					matrix.postTranslate(World.toSX(x), World.toSY(y));

					if (show) canvas.drawBitmap(scaled, matrix, null);					
			}
		}
		catch (Exception ex) {
			// Catching here keeps a failed draw from ending the caller's frame.
			ex.printStackTrace();
		}

	}
}
