/*
 * Builds a yellow square frame from four thin bars and draws it at a position that follows the
 * current player. The constructor gives each bar one polygon frame and gathers all four in the
 * inner WorldObject wo. draw calls update to set x and y from the fixed x0 and y0 plus the
 * player's relative offset, then hands wo to the painter.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

public class FlightDirector extends WorldObject {

	Painter painter = new Painter();
	private WorldObjectPart leftBar;		
	private WorldObjectPart rightBar;
	private WorldObjectPart topBar;
	private WorldObjectPart bottomBar;

	public WorldObject wo;

	public FlightDirector(float x0, float y0)
	{		
		this.x0 = x0;
		this.y0 = y0;
		//initialise the left guide bar of the HUD
		leftBar = new WorldObjectPart();
		leftBar.frames.add(new WorldObjectPartFrame( "leftbarpart") );
		// Together the bars outline a 12 by 12 square centred on the origin, each one unit thick:
		// left spans x -6 to -5, right x 5 to 6, top y -6 to -5, bottom y 5 to 6.
		ArrayList<PointF> a_vertices_leftBar = new ArrayList<PointF>();
		a_vertices_leftBar.add( new PointF(-6,-6 ) );
		a_vertices_leftBar.add( new PointF(-6, 6 ) );
		a_vertices_leftBar.add( new PointF(-5, 6 ) );
		a_vertices_leftBar.add( new PointF(-5,-6 ) );
		leftBar.frames.get(0).setPolygon( a_vertices_leftBar, 1f, 1f );
		leftBar.color = Color.YELLOW;

		//initialise the right guide bar of the HUD
		rightBar = new WorldObjectPart();
		rightBar.frames.add(new WorldObjectPartFrame( "rightbarpart") );
		ArrayList<PointF> a_vertices_rightBar = new ArrayList<PointF>();
		a_vertices_rightBar.add( new PointF( 5,-6 ) );
		a_vertices_rightBar.add( new PointF( 6,-6 ) );
		a_vertices_rightBar.add( new PointF( 6, 6 ) );
		a_vertices_rightBar.add( new PointF( 5, 6 ) );
		rightBar.frames.get(0).setPolygon( a_vertices_rightBar , 1f, 1f);
		rightBar.color = Color.YELLOW;

		//initialise the top guide bar of the HUD
		topBar = new WorldObjectPart();
		topBar.frames.add(new WorldObjectPartFrame( "topbarpart") );
		ArrayList<PointF> a_vertices_topBar = new ArrayList<PointF>();
		a_vertices_topBar.add( new PointF( -6,-6 ) );
		a_vertices_topBar.add( new PointF( -6,-5 ) );
		a_vertices_topBar.add( new PointF(  6,-5 ) );
		a_vertices_topBar.add( new PointF(  6,-6 ) );
		topBar.frames.get(0).setPolygon( a_vertices_topBar, 1f, 1f );
		topBar.color = Color.YELLOW;

		//initialise the bottom guide bar of the HUD
		bottomBar = new WorldObjectPart();
		bottomBar.frames.add(new WorldObjectPartFrame( "bottombarpart") );
		ArrayList<PointF> a_vertices_bottomBar = new ArrayList<PointF>();
		a_vertices_bottomBar.add(new PointF( 6, 6) );
		a_vertices_bottomBar.add(new PointF( 6, 5) );
		a_vertices_bottomBar.add(new PointF( -6, 5) );
		a_vertices_bottomBar.add( new PointF(-6, 6) );
		bottomBar.frames.get(0).setPolygon( a_vertices_bottomBar, 1f, 1f );
		bottomBar.color = Color.YELLOW;

		// The bars are painted through this separate object, not through the FlightDirector
		// itself, so any extra part must be added to wo to be drawn.
		wo = new WorldObject();

		wo.parts.add( leftBar );
		wo.parts.add( rightBar );
		wo.parts.add( topBar );
		wo.parts.add( bottomBar );
	}

	@Override
	public void update() {
		x = x0 + App.current_player.getRelativeX();
		y = y0 + App.current_player.getRelativeY();
	}

	public void draw(Canvas canvas) {

		try
		{
			update();
			// Exceptions from update or painting are printed and swallowed, so a failure in one
			// frame is not thrown to the caller.
			painter.drawAnimatedGeometricObject(canvas, wo, x, y, 0, 0, 1, 1, 1, 1, 255, false, null,
					false, null, true, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
