/*
 * An exit icon placed in world coordinates, hit-tested against a rectangle fixed at construction.
 * It is drawn only while the game is paused and the button is shown. draw calls update to turn
 * x0/y0 into device coordinates, then scales and centres the bitmap.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class ExitButton extends WorldObject {
	Painter painter = new Painter();
	public Bitmap iconExit, iconStopExit;
	private RectF r;

	private boolean showMe = true;
	private float iconScale = 1;
	
	Matrix matrix = new Matrix();

	/**
	 * Scales the exit drawable to width×height, since iconScale 1 keeps full size. The touch
	 * rectangle is computed once from World.zX/zY, so later zoom changes do not move it.
	 */
	public ExitButton(float x0, float y0, float width, float height, float scale) {
		this.x0 = x0;
		this.y0 = y0;

		this.width = width;
		this.height = height;

		birth = System.nanoTime();

		int icon_width = Math.min((int) (iconScale * width),
				(int) width);
		int icon_height = Math.min((int) (iconScale * height),
				(int) height);
		
		iconExit = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(App.medevacContext.getResources(),
						R.drawable.exit), icon_width, icon_height, false);

		r = new RectF(x0 - World.zX * width / 2, y0 - World.zY * height / 2, x0
				+ World.zX * width / 2, y0 + World.zY * height / 2);
	}

	public boolean isBeingPressed(float x, float y) {
		if (!showMe)
			return false;
		if (r == null)
			return false;
		return r.contains(x, y);
	}

	@Override
	public void update() {
		x = World.toDeviceWX(x0);
		y = World.toDeviceWY(y0);
	}

	public void draw(Canvas canvas) {
		try {
			update();
			if (showMe) {
				matrix.reset();
				// Scaling by twice xS and offsetting by width·xS centres the icon, because
				// width·xS is half its drawn width.
				matrix.setScale(World.xS * 2, World.yS * 2);	
				matrix.postTranslate(World.toSX(x) - width * World.xS,
						World.toSY(y) - height * World.yS);
				if (App.isPaused)
					canvas.drawBitmap(iconExit, matrix, null);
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
