package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * "Next level" button: an icon with a text label, hidden or shown through showMe.
 */
public class NextButton extends WorldObject {

	private RectF hitRect;

	public Bitmap icon;

	private WorldObject gameObject;

	private WorldObjectPart firstPart;

	private WorldObjectPart secondPart;

	Painter painter = new Painter();

	private boolean showMe = true;

	private float iconScale = 1.0f;

	Matrix matrix = new Matrix();

	/**
	 * Static, so all instances share it and each constructor overwrites its settings.
	 */
	public static Paint paint = new Paint();

	float textSize = 12.0f;
	private final float BASE_FONT_SIZE = 10.0f;
	private float densityScale = 1.0f;

	/**
	 * @param _x
	 * @param _y
	 * @param _width
	 * @param _height
	 * @param _size_not_used
	 */
	public NextButton(float _x, float _y, float _width, float _height,
			float _size_not_used) {

		// Important parameters passed.
		x0 = _x;
		y0 = _y;
		width = _width;
		height = _height;
		birth = System.nanoTime();

		// All the icons
		int icon_width = Math.min((int) (iconScale * width), (int) width);
		// Truncated to whole pixels and never larger than the button, since iconScale is 1.0.
		int icon_height = Math.min((int) (iconScale * height), (int) height);
		Bitmap bitmapPlayMusic = BitmapFactory.decodeResource(
				App.medevacContext.getResources(), R.drawable.next);

		icon = Bitmap.createScaledBitmap(bitmapPlayMusic, icon_width,
				icon_height, false);

		// Prepare the touchscreen button
		hitRect = new RectF(x0 - World.zX * width / 2, y0 - World.zY * height
				/ 2, x0 + World.zX * width / 2, y0 + World.zY * height / 2);

		// Set font properties
		textSize = BASE_FONT_SIZE * densityScale;
		float myfactor = 1.0f;
		paint.setColor(Color.MAGENTA);
		paint.setAntiAlias(App.textAntiAlias);
		paint.setTextSize(myfactor * 1.5f * textSize);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

	}

	/**
	 * Check if some point is touching this button
	 * 
	 * @param touchX
	 * @param touchY
	 * @return true if the button is shown and contains the point
	 */
	public boolean isBeingPressed(float touchX, float touchY) {
		// If the button is deactivated then return a fake false
		if (!showMe)
			return false;
		// Immediately check if the point is on the bounding rectangle.
		if (hitRect == null)
			return false;
		// Return if the touch is contained on the button bitmap
		return hitRect.contains(touchX, touchY);
	}

	/**
	 * Compute button abstract world coordinates
	 */
	@Override
	public void update() {
		// Movement independent of the world
		x = World.toDeviceWX(x0);
		y = World.toDeviceWY(y0);
	}

	/**
	 * Draw the button at its position
	 */
	public void draw(Canvas canvas) {
		try {
			// Update level object coordinates
			update();

			// Top-left corner that centres the icon on the button position.
			float tx = World.toSX(x) - width / 2;
			float ty = World.toSY(y) - height / 2;
			// Draw the next button with its label
			if (showMe) {
				matrix.reset();
				matrix.setTranslate(tx, ty);
				canvas.drawBitmap(icon, matrix, null);
				// The y of drawText is the text baseline, so the label sits just above the icon's
				// top edge rather than inside it.
				canvas.drawText(
						App.medevacContext.getResources().getString(
								R.string.next_level),
						tx,
						ty, NextButton.paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the button
	 */
	public void show() {
		showMe = true;
	}

	/**
	 * Hides the button
	 */
	public void hide() {
		showMe = false;
	}

}
