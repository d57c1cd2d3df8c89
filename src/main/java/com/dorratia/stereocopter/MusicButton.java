package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Sound toggle drawn as a bitmap: the stop icon when App.music is false, otherwise the play icon.
 */
public class MusicButton extends WorldObject {

	private RectF hitRect;

	public Bitmap iconPlayMusic, iconStopMusic;

	private WorldObject gameObject;

	private WorldObjectPart firstPart;

	private WorldObjectPart secondPart;

	private WorldObjectPart thirdPart;

	Painter painter = new Painter();

	private boolean showMe = true;

	private float iconScale = 1.0f;

	Matrix matrix = new Matrix();

	/**
	 * @param _x
	 * @param _y
	 * @param _width
	 * @param _height
	 * @param _size
	 */
	public MusicButton(float _x, float _y, float _width, float _height,
			float _size) {

		// Important parameters passed.
		x0 = _x;
		y0 = _y;
		width = _width;
		height = _height;
		birth = System.nanoTime();

		// All the icons
		int icon_width = Math.min((int) (iconScale * width), (int) width);
		int icon_height = Math.min((int) (iconScale * height), (int) height);
		Bitmap bitmapPlayMusic = BitmapFactory.decodeResource(
				App.medevacContext.getResources(), R.drawable.playmusic);
		Bitmap bitmapStopMusic = BitmapFactory.decodeResource(
				App.medevacContext.getResources(), R.drawable.stopmusic);

		// filter=false scales by nearest neighbour, with no smoothing.
		iconPlayMusic = Bitmap.createScaledBitmap(bitmapPlayMusic, icon_width,
				icon_height, false);
		iconStopMusic = Bitmap.createScaledBitmap(bitmapStopMusic, icon_width,
				icon_height, false);

		// Polygon model of the music button
		gameObject = new WorldObject();
		firstPart = new WorldObjectPart();
		firstPart.frames.add(new WorldObjectPartFrame("MusicButton1"));
		ArrayList<PointF> a_vertices1 = new ArrayList<PointF>();
		// Vertices are unit coordinates, passed with _size for both axes.
		a_vertices1.add(new PointF(0.0f, 0.0f));
		a_vertices1.add(new PointF(0.0f, 1.0f));
		a_vertices1.add(new PointF(-2.0f, 0.5f));
		a_vertices1.add(new PointF(-1.0f, -1.0f));
		firstPart.frames.get(0).setPolygon(a_vertices1, _size, _size);
		firstPart.color = Color.BLUE;
		gameObject.parts.add(firstPart);
		secondPart = new WorldObjectPart();
		secondPart.frames.add(new WorldObjectPartFrame("MusicButton2"));
		ArrayList<PointF> a_vertices2 = new ArrayList<PointF>();
		a_vertices2.add(new PointF(-0.2f, 0.0f));
		a_vertices2.add(new PointF(-0.2f, -4.0f));
		a_vertices2.add(new PointF(0.2f, -4.0f));
		a_vertices2.add(new PointF(0.2f, 0.0f));
		secondPart.frames.get(0).setPolygon(a_vertices2, _size, _size);
		secondPart.color = Color.BLUE;
		gameObject.parts.add(secondPart);
		thirdPart = new WorldObjectPart();
		thirdPart.frames.add(new WorldObjectPartFrame("MusicButton3"));
		ArrayList<PointF> a_vertices3 = new ArrayList<PointF>();
		a_vertices3.add(new PointF(-0.2f, -4.0f));
		a_vertices3.add(new PointF(1.0f, -3.0f));
		a_vertices3.add(new PointF(1.0f, -2.8f));
		a_vertices3.add(new PointF(-0.2f, -3.8f));
		thirdPart.frames.get(0).setPolygon(a_vertices3, _size, _size);
		thirdPart.color = Color.BLUE;
		gameObject.parts.add(thirdPart);

		// Prepare the touchscreen button
		hitRect = new RectF(x0 - World.zX * width / 2, y0 - World.zY * height
				/ 2, x0 + World.zX * width / 2, y0 + World.zY * height / 2);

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
		// Recomputed from x0 and y0 on every draw, so the button ignores world movement.
		y = World.toDeviceWY(y0);
	}

	/**
	 * Draw the button at its position
	 */
	public void draw(Canvas canvas) {
		try {
			// Update level object coordinates
			update();

			// Draw sound on/off button
			if (showMe) {
				matrix.reset();
				// Shifts by half the size so the bitmap is centred on the button position.
				matrix.setTranslate(World.toSX(x) - width / 2,
						World.toSY(y) - height / 2);
				if (App.music == false) {
					canvas.drawBitmap(iconStopMusic, matrix, null);
				} else {
					canvas.drawBitmap(iconPlayMusic, matrix, null);
				}
			}
		} catch (Exception e) {
			// Swallowed so a failing draw does not interrupt the rest of the frame.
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
