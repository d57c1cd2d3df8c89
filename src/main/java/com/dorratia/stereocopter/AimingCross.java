/*
 * Holds a plus-shaped aiming cross. While App.calibrating_aimingCross is set, the user nudges it
 * by touching thirds of the screen, and the accumulated nudge is written back to
 * App.Xstrabismus/App.Ystrabismus, where the next cross's constructor starts and AimingSquare
 * reads it. The position lives in the static x and y, shared by every instance. draw() runs
 * update() each frame and paints both bars at (x, y); the other methods derive relative, offset
 * and bounding values from that position.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class AimingCross extends WorldObject {

	/**
	 * (x,y) = coordinates of aiming cross
	 * (maxx, maxy), (minx, miny) = bounds last computed by getRectangle().
	 */
	public static float x = 0, y = 0;
	public float rot = 0,
			  maxx, minx,
			  maxy, miny,
			  xflip = 1,
			  x_velocity_before,
			  x_velocity_now,
			  y_velocity_before,
			  y_velocity_now;
	
	public Score score;
	public WorldObject aimingCross;
	public int r;
	public final float screen_X0 = 0;
	public final float screen_Y0 = 0;
	/**
	 * These are running totals of every calibration step since the last reset; x0 + sumDX is what
	 * gets published as App.Xstrabismus.
	 */
	float sumDX = 0, sumDY = 0;
	
	Painter painter = new Painter(); // draws objects on screen
	
    private WorldObjectPart verticalBar;
    private WorldObjectPart horizontalBar;
    

	public AimingCross() {
		this.dy = 0;
		this.dx = 0;
    	x = App.Xstrabismus;
    	y = App.Ystrabismus;
    	x0 = App.Xstrabismus;
    	y0 = App.Ystrabismus;

        
    	verticalBar = new WorldObjectPart();
    	verticalBar.frames.add(new WorldObjectPartFrame("verticalbarpart"));
    	ArrayList<PointF> a_vertices_verticalBar = new ArrayList<PointF>();
    	// This is a 1 by 10 unit vertical bar centred on the origin; the horizontal bar below is
    	// the same rectangle turned, so the two cross at the centre.
    	a_vertices_verticalBar.add(new PointF(-0.5f, -5.0f));
    	a_vertices_verticalBar.add(new PointF(-0.5f, 5.0f));
    	a_vertices_verticalBar.add(new PointF(0.5f, 5.0f));
    	a_vertices_verticalBar.add(new PointF(0.5f, -5.0f));
    	verticalBar.frames.get(0).setPolygon(a_vertices_verticalBar, 1.0f, 1.0f);
    	verticalBar.color = World.strongEyeColorRGB;
    	
    	horizontalBar = new WorldObjectPart();
    	horizontalBar.frames.add(new WorldObjectPartFrame("horizontalbarpart"));
    	ArrayList<PointF> a_vertices_horizontalBar = new ArrayList<PointF>();
    	a_vertices_horizontalBar.add(new PointF(-5.0f, -0.5f));
    	a_vertices_horizontalBar.add(new PointF(-5.0f, 0.5f));
    	a_vertices_horizontalBar.add(new PointF(5.0f, 0.5f));
    	a_vertices_horizontalBar.add(new PointF(5.0f, -0.5f));
    	horizontalBar.frames.get(0).setPolygon(a_vertices_horizontalBar, 1.0f, 1.0f);
    	horizontalBar.color = World.strongEyeColorRGB;	
    	
    	aimingCross = new WorldObject();
    	aimingCross.parts.add(verticalBar);
    	aimingCross.parts.add(horizontalBar);
	} 
	
	/**
	 * resetX returns x to x0 and clears the x step, velocities and accumulated offset; resetY does
	 * the same for y, dy and sumDY.
	 */
	public void resetX() { x = x0; dx = 0; x_velocity_before = 0; x_velocity_now = 0; sumDX = 0;}
	public void resetY() { y = y0; dy = 0; sumDY = 0; }	
	public void resetPosition() { resetX(); resetY(); }
	
	@Override
	public void update() {
		if(App.calibrating_aimingCross) {
			dy = 0;
			dx = 0;
	        // touching the right/left or bottom/top third of the screen moves the cross
			float dv = 0.1f;
	        // Both steps were zeroed above, so with no touch, or while a button is pressed, the
	        // cross stays put. E.g. with screenwidth 900, X_touch above 600 gives dx +0.1, 301 to
	        // 600 gives 0, and 300 or less gives -0.1; Y uses screenheight the same way.
	        if(App.touched && !App.pressingButton) {
	        	if (App.X_touch > App.screenwidth*2/3 ){
	        		dx = 1.0f * dv;
	        	}
	        	else if(App.X_touch > App.screenwidth*1/3 && App.X_touch <= App.screenwidth*2/3){
	        		dx = 0;
	        	}
	        	else{
	        		dx = -1.0f * dv;
	        	}
	        	
	        	if (App.Y_touch > App.screenheight*2/3 ){
	        		dy = 1.0f * dv;
	        	}
	        	else if(App.Y_touch > App.screenheight*1/3 && App.Y_touch <= App.screenheight*2/3){
	        		dy = 0;
	        	}
	        	else{
	        		dy = -1.0f * dv;
	        	}
	        }
	        x = x + dx;
        	y = y + dy;
        	sumDX += dx;
        	sumDY += dy;
        	
        	// This is published on every calibration frame, so readers such as AimingSquare follow
        	// the cross while it moves.
        	App.Xstrabismus = x0+sumDX;
        	App.Ystrabismus = y0+sumDY;
		}
	}
	
	public float getDX() {
		return dx;
	}	

	public void draw(Canvas canvas) {
		update(); 
		painter.drawAnimatedGeometricObject(canvas, aimingCross,
		 	 x, y,
		 	 0,
		 	 0,
		 	 xflip, 1.0f, 1.0f, 
		 	 1.0f,
		 	 255, 
		 	 false,
		 	 null,
		 	 false,
		 	 null,
		 	 true,
		 	 null); 						 	 

	}
	
	public void resetDY() {
		dy = 0;
	}

	public float getRelativeX() {
		// This is the negated calibrated offset: x0 2 and sumDX 0.5 give -2.5, and toPlayerX(10)
		// then returns 7.5.
		float relativeX = -x0 - sumDX;
		return relativeX;
	}	

	public float getRelativeY() {
		float relativeY = -y0 - sumDY;
		return relativeY;
	}
	
	public float getScreenOffsetX() {
		float screenOffsetX = -App.current_player.screenx;
		return screenOffsetX;
	}
	
	public float getScreenOffsetY() {
		float screenOffsetY = -App.current_player.screeny;
		return screenOffsetY;
	}

	public float toPlayerX(float worldX) {
		return getRelativeX()+ worldX;
	}
	
	public float toPlayerY(float worldY) {
		return getRelativeY() + worldY;
	}
	
	@Override
	public RectF getRectangle() {
		// The box is centred horizontally on x but extends downward from y, with the player's
		// screen offset added back by subtracting its negation; the edges are also kept in
		// minx/maxx/miny/maxy.
		minx = getX() - getScreenOffsetX() - getWidth()/2;
		maxx = minx + getWidth();
		miny = getY() - getScreenOffsetY();
		maxy = miny + getHeight();
		return new RectF(minx, miny, maxx, maxy);
	}
	
	/**
	 * The four edge methods put x and y at the middle of a box whose half-sizes are App.WIDTH and
	 * App.HEIGHT converted by World.toDeviceWX/WY; getScreenBounds combines them.
	 */
	public float getMinScreenEdgeX(){
		float minscreenx = World.toDeviceWX(App.WIDTH);
        float r = x-minscreenx;
        return r;
	}
	public float getMaxScreenEdgeX(){
		float maxscreenx = World.toDeviceWX(App.WIDTH);
        float r = x + maxscreenx;
        return r;

	}
	public float getMinScreenEdgeY(){
		float minscreeny = World.toDeviceWY(App.HEIGHT);
        float r = y-minscreeny;
        return r;

	}
	public float getMaxScreenEdgeY(){
		float maxscreeny = World.toDeviceWY(App.HEIGHT);
        float r = y+maxscreeny;
        return r;

	}
	public RectF getScreenBounds() {
		return new RectF(getMinScreenEdgeX(), getMinScreenEdgeY(), getMaxScreenEdgeX(), getMaxScreenEdgeY());
	}
	@Override
	public float getX() {
		return x;
	}
	
	@Override
	public float getY() {
		return y;
	}

}
