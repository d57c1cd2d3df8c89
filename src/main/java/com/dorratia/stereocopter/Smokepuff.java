/*
 * Draws one smoke puff that drifts with World's wind and follows the player's relative position,
 * growing and fading as it ages. draw calls update on every frame, and update changes nothing
 * while App.isPaused is set.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;

public class Smokepuff extends WorldObject {
	public int r;
	public WorldObject smokepuff;
	private final float MINDX = 0.03f;
	private float sumWind = 0f;
	private float scale = 1.0f;
	private float age = 0.0f;
	private int alpha = 50;
	Painter painter = new Painter();
	
	public Smokepuff (WorldObject smokepuff, float x0, float y0) {
		this.x0 = x0;
		this.y0 = y0;
		this.dx = 0;
		this.dy = 0;
		this.r = 5;
		this.birth = System.nanoTime();
		this.smokepuff = smokepuff;
	}
	
	public void update () {
		if(!App.isPaused){
			sumWind += World.windSpeedX/100.0f;
			x = x0 + App.current_player.getRelativeX() + sumWind;
			y = y0 + App.current_player.getRelativeY();
			age = (float) (System.nanoTime() - birth) / 1000000f;
			// Growth compounds per update, with age in ms. For example, at age 1000 each update
			// multiplies scale by 1.01, and alpha = 50/scale², so scale 2 gives 12.
			scale = (float) (scale * (1.0 + 0.00001 * age));
			if (age > 0) alpha = (int) (50/(scale*scale));
		}
	}
	
	public void draw (Canvas canvas) {
		update();
		painter.drawAnimatedGeometricObject(canvas, smokepuff, x, y, 0, smokepuff.currentFrame, 1f, 1f, scale, scale, alpha, false, null, App.smokepuffAnaglyph, App.smokepuffAnaglyphDistance, true, null);
	}
}
