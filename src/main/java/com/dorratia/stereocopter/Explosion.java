/*
 * Plays a sprite-sheet explosion at a world position, drawn relative to the current player. The
 * first instance cuts the sheet into frames and stores them in the static
 * Bitmaps.explosionbitmaps, which every later instance reuses. play restarts the animation at a
 * new place, and update advances it until it has played once, tracking this in exploding.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Explosion {
	public Animation animation = new Animation();
	public float y0;
	private float width, height;
	public boolean exploding = true;
	private Bitmap spritesheet;
	private int delay = 10;
	private int imageoffset = 5;
	private int defaultwidth = 100;
	private int defaultheight = 100;
	private float x_offset = imageoffset;
	private float y_offset = imageoffset;
	private int row;
	public float x0;
	
	Matrix matrix = new Matrix();

	public Explosion(Bitmap res, float x0, float y0, float w, float h,
			int numFrames, int delay) {
		this.x0 = x0;
		this.y0 = y0;

		width = w;
		height = h;
		this.delay = delay;

		// Later instances skip this block, so their res, numFrames and size do not change the
		// shared frames.
		if (Bitmaps.explosionbitmaps == null) {
			Bitmaps.explosionbitmaps = new Bitmap[numFrames];

			spritesheet = res;

			for (int i = 0; i < Bitmaps.explosionbitmaps.length; i++) {
				// The sheet has five 100×100 cells per row. Example: i = 7 is row 1, column 2, cut
				// at x 200, y 100.
				if (i % imageoffset == 0 && i > 0) {
					row++;
				}

				Bitmap tmpsource = Bitmap.createBitmap(spritesheet,
						(i - (imageoffset * row)) * defaultwidth, row
								* defaultheight, defaultwidth, defaultheight);

				Bitmaps.explosionbitmaps[i] = Bitmap.createScaledBitmap(
						tmpsource, (int) width, (int) height, false);
			}
		}

		exploding = false;

		animation.setFrames(Bitmaps.explosionbitmaps);
		animation.setDelay(delay);

		x_offset = imageoffset * width / defaultwidth;
		y_offset = imageoffset * height / defaultheight;
	}

	public void draw(Canvas canvas) {
		if (!animation.isPlayedOnce()) {
			matrix.reset();
			
			// Offsets by the current player's position, so the explosion shifts on screen as the
			// player moves.
			float X = x0 - App.current_player.x;
			float Y = y0 - App.current_player.y ;
			

			matrix.setScale(World.xS * width / 50, World.yS * height / 50);
			matrix.postTranslate(World.toSX(X - width / 20), World.toSY(Y - height / 15));

			canvas.drawBitmap(animation.getImage(), matrix, null);
		}
	}

	public void update() {
		if (!animation.isPlayedOnce()) {
			animation.update();
			exploding = true;
		} else {
			exploding = false;
		}
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Width and height change only the drawn scale, not the cached frames.
	 */
	public void play(float x, float y, float width, float height) {
		this.x0 = x;
		this.y0 = y;
		this.width = width;
		this.height = height;

		animation.setPlayedOnce(false);
		animation.setFrame(0);
		exploding = true;

	}
}
