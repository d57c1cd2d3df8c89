/*
 * Represents a collectible heart fixed at a world point, with a random size. The constructor
 * records the spawn point, picks the scale and builds a one-part polygon object. draw paints that
 * object each frame after update has shifted the screen position by the player's relative offset
 * and recomputed the distance to the player. isCollidingWithPlayer can use that cached distance as
 * a cheap pre-filter before a full polygon collision test, and it sets collidedWithPlayer once a
 * hit is found.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Random;

public class Heart extends WorldObject{
	public static final float minscale = 0.1f;
	public static final float maxscale = 2.0f;
	/**
	 * Static, so every Heart shares it, and each constructor overwrites it with its own random
	 * pick.
	 */
	public static float scale = 1;
	private WorldObjectPart op;
	private WorldObject go;
	private int score = 100; 
	private Random rand = new Random();
	private boolean collidedWithPlayer = false;
	Painter painter = new Painter();
	//constructor
	public Heart(float x0, float y0) {
		this.x0 = x0;
		this.y0 = y0;
		this.cx = x0;
		this.cy = y0;
		this.birth = System.nanoTime();
		//random scale between minscale and minscale + maxscale
		this.scale = minscale + (rand.nextFloat() * maxscale);
		setWO(scale);
	}
	//used for drawing the heart
	public void setWO(float scale){
		op = new WorldObjectPart();
		op.frames.add(new WorldObjectPartFrame("heartpart"));
		ArrayList<PointF> a_vertices = new ArrayList<PointF>();
		a_vertices.add(new PointF(  1.0f,  5.0f  ));
		a_vertices.add(new PointF(  4.0f,  2.0f  ));
		a_vertices.add(new PointF(  5.8f,  0f  ));
		a_vertices.add(new PointF(  6.3f,  -1.7f  ));
		a_vertices.add(new PointF(  6.3f,  -3.4f  ));
		a_vertices.add(new PointF(  5.0f,  -5.0f  ));
		a_vertices.add(new PointF(  3.0f,  -6.0f  ));
		a_vertices.add(new PointF(  1.0f,  -5.9f  ));
		a_vertices.add(new PointF(  0.0f,  -5.0f   ));
		a_vertices.add(new PointF(  -1.2f,  -3.1f   ));
		a_vertices.add(new PointF(  -1.0f,  -4.2f   ));
		a_vertices.add(new PointF(  -3.0f,  -5.0f   ));
		a_vertices.add(new PointF(  -5.0f,  -4.8f   ));
		a_vertices.add(new PointF(  -6.9f,  -3.0f   ));
		a_vertices.add(new PointF(  -7.0f,  -1.0f   ));
		a_vertices.add(new PointF(  -5.7f,  1f   ));
		a_vertices.add(new PointF(  -1.0f,  3.8f   ));
		op.frames.get(0).setPolygon(a_vertices,scale,scale);
		op.color = World.strongEyeColorRGB;
		
		go = new WorldObject();
		go.parts.add(op);
	}
	public void update(){
		if(!App.isPaused){
			x = x0 + App.current_player.getRelativeX();
			y = y0 + App.current_player.getRelativeY();
			// Measured from the fixed spawn point cx, cy rather than the screen position, so a
			// player 3 units across and 4 up is 5 away.
			distance_to_player = (float) Math.sqrt(Math.pow(cx-App.current_player.getX(),2) + Math.pow(cy-App.current_player.getY(),2)); 
		}
	}
	public void draw(Canvas canvas){
		try{
			update();
			painter.drawAnimatedGeometricObject(canvas,go,x,y,0f,0,1f,1f,1f,1f,255,false, null,App.heartAnaglyph, App.heartAnaglyphDistance, true,null);
		}catch(Exception e){e.printStackTrace();}
	}
	//check for collision with player
	public boolean isCollidingWithPlayer(int where, Float distance){
		boolean isColliding = false;
		if(App.current_player.getPlaying()){
			
			boolean near_player = true;
			if(distance != null){
				// A null distance skips the range check, so every call goes on to the full
				// collision test.
				if(distance_to_player <= distance) near_player = true; else near_player = false; 
			}
			if(near_player){
				try {
					//investigate if heart is colliding with player
					playerCollision = new Collision(App.current_player.helicopter, go, 1);
					// The test uses the world position x0, y0, not the player-relative x, y set by
					// update.
					if (getPlayerCollision().areColliding(App.current_player.getX(), App.current_player.getY(), App.current_player.rot, x0, y0, rot)) {
							this.collidedWithPlayer = true;
							isColliding = true;
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		}
		return isColliding;
	}
	public int getScore() {
		return score;
	}
	public boolean isCollidedWithPlayer() {
		return collidedWithPlayer;
	} 
}
