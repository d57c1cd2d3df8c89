/*
 * Draws a damage-coloured bar that grows as the player's health falls. The constructor builds a
 * one-part, one-frame rectangle once; each draw recomputes the position and vertical scale from
 * current health and repaints through a Painter.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

public class HealthBar extends WorldObject
{
	public HealthBar( float x0I, float y0I, float widthI, float heightI,
			float scaleI )
	{
		x0 = x0I;
		y0 = y0I;
		width = widthI;
		height = heightI;
		
		birth = System.nanoTime();
		worldObject = new WorldObject();
		objectPart = new WorldObjectPart();
		objectPart.frames.add( new WorldObjectPartFrame( "HealthBar" ) );
		ArrayList<PointF> bar = new ArrayList<PointF>();
		bar.add( new PointF( -width / 2.0f, 0.0f ) );
		bar.add( new PointF( -width / 2.0f, height ) );
		bar.add( new PointF( width / 2.0f, height ) );
		bar.add( new PointF( width / 2.0f, 0.0f ) );
		objectPart.frames.get( 0 ).setPolygon( bar, scaleI, scaleI );
		objectPart.color = App.medevacContext.getResources().getColor(
				R.color.color_damagebar );
		worldObject.parts.add( objectPart );
	}
		
	private float yscale = 1.0f;
	private WorldObjectPart objectPart;
	private WorldObject worldObject;
	Painter painter = new Painter();
	
	
	@Override
	public void update()
	{
		// Health 0.75 gives yscale 0.25 and a downward offset of 0.75*height*yS; offset plus
		// scaled height always equals height*yS, so the bar's far edge stays fixed.
		yscale = 1.0f - App.current_player.health;
		x = World.toDeviceWX( x0 );
		y = World.toDeviceWY( y0 ) + height * ( 1.0f - yscale ) * World.yS;
	}

	public void draw( Canvas canvas )
	{
		// While paused the bar is neither updated nor drawn.
		if ( App.isPaused ) {
			return;
		}
		try
		{
			update();
			painter.drawAnimatedGeometricObject( canvas, worldObject, x,
					y, 
					0, 0, 1.0f, 1.0f, 
					World.xS * 1.0f, World.yS * yscale, 100, true,
					Color.BLACK, false, null, true, 2.0f );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
