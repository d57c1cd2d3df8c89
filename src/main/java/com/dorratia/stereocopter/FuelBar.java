/*
 * Draws a green rectangle whose filled height follows the current player's fuel fraction. update
 * reads the fuel each frame and shifts the top down by the empty share of the height, and draw
 * passes the same fraction as a vertical factor to the painter.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

public class FuelBar extends WorldObject {

	//says what percentage of the height is filled, from 0 to 1
	private float yscale = 1;

	Painter painter = new Painter();

	private WorldObject go;
	private WorldObjectPart op;

	public FuelBar(float x0, float y0, float width, float height, float scale)
	{
		this.x0 = x0;
		this.y0 = y0;
		this.width = width;
		this.height = height;
		 
		this.birth = System.nanoTime();
		
		go = new WorldObject();
		
		op = new WorldObjectPart();
		op.frames.add( new WorldObjectPartFrame( "FuelBar") );
		
		ArrayList<PointF> a_vertices = new ArrayList<PointF>();
		
		a_vertices.add(new PointF(-width/2, 0));
		a_vertices.add(new PointF(-width/2, height));
		a_vertices.add(new PointF( width/2, height));
		a_vertices.add(new PointF( width/2, 0));
		
		op.frames.get(0).setPolygon(a_vertices, scale, scale);
		op.color = Color.GREEN;
		
		go.parts.add(op);
	}

	@Override
	public void update()
	{
		yscale = App.current_player.fuel;
		x = World.toDeviceWX(x0);
		// Example: height 100, fuel 0.25 and World.yS 1 move the top down by 75, and the factor
		// 0.25 leaves 25 of the height filled.
		y = World.toDeviceWY(y0)+height*(1-yscale)*World.yS;
	}

	public void draw(Canvas canvas)
	{
		// While paused, update is skipped as well, so the bar keeps its last position.
		if(App.isPaused)  return;

		try
		{
			update();
			
			painter.drawAnimatedGeometricObject(canvas, go, x, y, 0, 0, 1, 1, 1*World.xS, World.yS*yscale, 100, true, Color.BLACK, false, null,
					true, 2.0f);
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
