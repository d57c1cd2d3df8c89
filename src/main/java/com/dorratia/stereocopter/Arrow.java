/*
 * Draws a blinking arrow-shaped polygon that points from the current player toward a destination
 * point. The constructor builds one non-colliding part with a single frame. Each draw call
 * rebuilds the polygon through setWO, recomputes the heading in update and, when the blink timer
 * allows, hands the shape to painter in a full-color or two-color style chosen by App.colormode.
 * show() and hide() switch drawing on and off without touching the timer.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

public class Arrow extends WorldObject
{
	public WorldObject wo;
	private boolean showMe = true;
	private float x0       = 0.0f;
	private float y0       = 0.0f;
	public  float rot      = 0.0f;
	public  float x        = 0.0f;
	public  float y        = 0.0f;
	private long DRAW_INTERVAL = 500;
	ArrayList<PointF> a_wop_vertices = new ArrayList<PointF>();
	public WorldObjectPart wop;
	
	/**
	 * Requires App.current_player to be set, since it copies the player's x0 and y0; birth starts
	 * the blink timer.
	 */
	public Arrow()
	{
		x0  = App.current_player.x0;
		y0  = App.current_player.y0;
		birth = System.nanoTime();

		wop = new WorldObjectPart();
		wop.setName("arrow");
		wop.setCollider(false);
		wop.frames.add(new WorldObjectPartFrame("arrow"));
		wop.color = World.strongEyeColorRGB;
		setWO(scale);
	}
	
	public void setWO(float scale)
	{
		 // Cleared first so that repeated calls, one per update, replace the seven vertices
		 // instead of appending to them; the shape's tip is at (0,-10), toward negative y.
		 a_wop_vertices.clear();

	/***** DELTAOID *****/
		a_wop_vertices.add(new PointF(-1.0f,-5.0f));
		a_wop_vertices.add(new PointF(-0.5f,-8.0f));
		a_wop_vertices.add(new PointF(-1.5f,-7.5f));
		a_wop_vertices.add(new PointF(0.0f,-10.0f));
		a_wop_vertices.add(new PointF(1.5f,-7.5f));
		a_wop_vertices.add(new PointF(0.5f,-8.0f));
		a_wop_vertices.add(new PointF(1.0f,-5.0f));
		
		wop.frames.get(0).setPolygon(a_wop_vertices, scale, scale);
		wo = new WorldObject();
		wo.parts.add(wop);
	}
	
	public void update(float destinationX, float destinationY)
	{
		setWO(scale);
		
		dx = destinationX - App.current_player.getX();
		dy = destinationY - App.current_player.getY();
		// Angle in radians of the player-to-destination vector, measured from negative y: dx 0, dy
		// -5 gives atan2(0, 5) = 0, and dx 5, dy 0 gives pi/2.
		rot = (float) Math.atan2(dx,-dy);
	}
	
    public void draw(Canvas canvas, float destinationX, float destinationY)
    {
    	update(destinationX, destinationY);
    	
    	  //blinking: hidden for the first interval of each cycle, shown for the second one
    	  long elapsed_since_last_draw = (System.nanoTime()-birth)/App.MILLISECONDS_DIVISOR;
    	  // With DRAW_INTERVAL at 500, the arrow is hidden for the first 500 ms after birth and
    	  // drawn after that; at 1200 ms it is drawn and birth resets, restarting the hidden
    	  // phase. While hidden, birth is not reset, so after show() it is drawn at once.
    	  if (elapsed_since_last_draw > DRAW_INTERVAL && showMe) {

    				if (App.colormode == App.COLORMODE_FULLCOLOR)
					{
	        	    	painter.drawAnimatedGeometricObject(canvas, wo, x, y,
	        						  				rot,
	        						  				0,
	        						  				1.0f, 1.0f, 1.0f, 1.0f,
	        						  				150, true, Color.BLACK, App.playerAnaglyph, App.playerAnaglyphDistance, true, 1.0f);
					}
					else
					{
						painter.drawAnimatedGeometricObject(canvas, wo, x, y,
								  				rot,
								  				0,
								  				1.0f, 1.0f, 1.0f, 1.0f,
												150, false, World.lazyEyeColorRGB, App.playerAnaglyph, App.playerAnaglyphDistance, false, null);
					}
    	        
    	        if (elapsed_since_last_draw > 2L*DRAW_INTERVAL) birth = System.nanoTime();
    	  }
    }	
    
    public void show () { showMe = true; }
    public void hide () { showMe = false; }
    
}
