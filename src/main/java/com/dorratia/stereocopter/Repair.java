/*
 * A world object that draws a plus-shaped polygon in World.lazyEyeColorRGB and keeps its position
 * tied to the current player. The constructor builds the shape once as a single part inside a
 * wrapper WorldObject, update moves it by the player's relative offset and horizontal speed, and
 * draw hands the wrapper to Painter.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Random;

public class Repair extends WorldObject{

	private final int MINDX = -5;
	private float dx;
	Painter painter = new Painter();
	private WorldObjectPart op;
	private WorldObject go;
	private Random rand = new Random();
	private int score;
	
	public Repair(float _x, float _y, float _width, float _height){
		x = _x;
		y = _y;
		birth = System.nanoTime();
		
		width = _width;
		height = _height;
		op = new WorldObjectPart();
		op.frames.add(new WorldObjectPartFrame("repairpart"));
		
		ArrayList<PointF> a_vertices = new ArrayList<PointF>();
		// Twelve vertices outline a plus sign spanning -2 to 2 on each axis.
		a_vertices.add(new PointF(-2,-1)); 
		a_vertices.add(new PointF(-1,-1)); 
		a_vertices.add(new PointF(-1,-2));
		a_vertices.add(new PointF(1,-2)); 
		a_vertices.add(new PointF(1,-1)); 
		a_vertices.add(new PointF(2,-1)); 
		a_vertices.add(new PointF(2,1)); 
		a_vertices.add(new PointF(1,1));
		a_vertices.add(new PointF(1,2));
		a_vertices.add(new PointF(-1,2));
		a_vertices.add(new PointF(-1,1));
		a_vertices.add(new PointF(-2,1));
		op.frames.get(0).setPolygon(a_vertices, 5f, 5f);
		op.color = World.lazyEyeColorRGB;
		
		go =  new WorldObject();
		go.parts.add(op);
	}
	
	@Override
	public void update(){
		// While paused the position is left unchanged.
		if (!App.isPaused){
			// dx is rebuilt from MINDX each frame, e.g. a player DX of 3 gives dx -2 and so x = x0
			// + relativeX + 2.
			dx = MINDX;
			dx += App.current_player.getDX();
			x = x0 + App.current_player.getRelativeX() - dx;
			y = y0 + App.current_player.getRelativeY();
		}
	}
	
	public void draw(Canvas canvas){
		try{
			painter.drawAnimatedGeometricObject(canvas, go, x, y, 0, 0, 1f, 1f, 1f, 1f, 255, false, null, true, 4f, true, null);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
