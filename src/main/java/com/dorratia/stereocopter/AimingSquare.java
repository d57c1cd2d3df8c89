/*
 * Draws a hollow 12 by 12 unit square in the lazy-eye colour that moves against the aiming cross's
 * calibrated offset. The constructor builds four 1-unit-thick bars into one composite object. Each
 * frame, draw() calls update() to recompute the centre from App.aimingCross and
 * App.Xstrabismus/Ystrabismus, then paints it. Any exception is printed and swallowed, so that
 * frame is skipped.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

public class AimingSquare extends WorldObject {
    private WorldObjectPart leftBar;
    private WorldObjectPart rightBar;
    private WorldObjectPart topBar;
    private WorldObjectPart bottomBar;
    Painter painter = new Painter(); // draws objects on screen
    
    public WorldObject aimingSquare;
	public AimingSquare(float x0, float y0){
    	this.x0 = x0;
    	this.y0 = y0;
    	
    	//Make the aiming square
    	leftBar = new WorldObjectPart();
    	leftBar.frames.add(new WorldObjectPartFrame("leftbarpart"));
    	ArrayList<PointF> a_vertices_leftBar = new ArrayList<PointF>();
    	// Each bar spans the full -6 to 6 range along its length, so adjacent bars overlap at the
    	// corners and the outline has no gaps.
    	a_vertices_leftBar.add(new PointF(-6f, -6.0f));
    	a_vertices_leftBar.add(new PointF(-6f, 6.0f));
    	a_vertices_leftBar.add(new PointF(-5f, 6.0f));
    	a_vertices_leftBar.add(new PointF(-5f, -6.0f));
    	leftBar.frames.get(0).setPolygon(a_vertices_leftBar, 1.0f, 1.0f);
    	leftBar.color = World.lazyEyeColorRGB;
    	
    	rightBar = new WorldObjectPart();
    	rightBar.frames.add(new WorldObjectPartFrame("rightbarpart"));
    	ArrayList<PointF> a_vertices_rightBar = new ArrayList<PointF>();
    	a_vertices_rightBar.add(new PointF(5f, -6.0f));
    	a_vertices_rightBar.add(new PointF(6f, -6.0f));
    	a_vertices_rightBar.add(new PointF(6f, 6.0f));
    	a_vertices_rightBar.add(new PointF(5f, 6.0f));
    	rightBar.frames.get(0).setPolygon(a_vertices_rightBar, 1.0f, 1.0f);
    	rightBar.color = World.lazyEyeColorRGB;	
    	
    	topBar = new WorldObjectPart();
    	topBar.frames.add(new WorldObjectPartFrame("topbarpart"));
    	ArrayList<PointF> a_vertices_topBar = new ArrayList<PointF>();
    	a_vertices_topBar.add(new PointF(-6.0f, -6.0f));
    	a_vertices_topBar.add(new PointF(-6.0f, -5.0f));
    	a_vertices_topBar.add(new PointF(6.0f, -5.0f));
    	a_vertices_topBar.add(new PointF(6.0f, -6.0f));
    	topBar.frames.get(0).setPolygon(a_vertices_topBar, 1.0f, 1.0f);
    	topBar.color = World.lazyEyeColorRGB;   
    	
    	bottomBar = new WorldObjectPart();
    	bottomBar.frames.add(new WorldObjectPartFrame("bottombarpart"));
    	ArrayList<PointF> a_vertices_bottomBar = new ArrayList<PointF>();
    	a_vertices_bottomBar.add(new PointF(6.0f, 6.0f));
    	a_vertices_bottomBar.add(new PointF(6.0f, 5.0f));
    	a_vertices_bottomBar.add(new PointF(-6.0f, 5.0f));
    	a_vertices_bottomBar.add(new PointF(-6.0f, 6.0f));
    	bottomBar.frames.get(0).setPolygon(a_vertices_bottomBar, 1.0f, 1.0f);
    	bottomBar.color = World.lazyEyeColorRGB;
    	
    	aimingSquare = new WorldObject();
    	aimingSquare.parts.add(leftBar);
    	aimingSquare.parts.add(rightBar);
    	aimingSquare.parts.add(topBar);
    	aimingSquare.parts.add(bottomBar);
    	
	}

	@Override
	public void update() {
	// With no cross yet, x and y keep whatever they last held.
	if (App.aimingCross != null){
		// While App.Xstrabismus equals the cross's x0 + sumDX, as the cross keeps it during
		// calibration, this moves opposite the cross. E.g. cross x0 1 and sumDX 0.5 give relativeX
		// -1.5, and (-1.5 - 1.5)/2 = -1.5, so x = x0 - 1.5.
		x = x0 + (App.aimingCross.getRelativeX()-App.Xstrabismus)/2.0f;
		y = y0 + (App.aimingCross.getRelativeY()-App.Ystrabismus)/2.0f;
	}
	}

	public void draw(Canvas canvas) {
		try { 
			update(); 
			painter.drawAnimatedGeometricObject(canvas, aimingSquare,
				 	 x, y,
				 	 0,
				 	 0,
				 	 1.0f, 1.0f, 1.0f, 
				 	 1.0f,
				 	 255, 
				 	 false,
				 	 null,
				 	 false,
				 	 null,
				 	 true,
				 	 null);

		} 			
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
