/*
 * Draws a world object's polygon parts onto an Android canvas. Each part is drawn as a filled or
 * outlined shape, or in anaglyph mode as two outlines in the two eye colours, offset from each
 * other horizontally. For each part, drawAnimatedGeometricObject takes the polygon of the
 * requested frame and passes each vertex through flip, rotation (rotateCoordinateX/Y), scaling and
 * translation in world units. It then converts the result to screen pixels with World.toSX/toSY
 * and builds a Path from it. The Paint and Path objects are static, so all instances draw through
 * one shared set, which the method resets and refills for each part.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;

public class Painter
{
	/**
	 * Vertex list of the polygon being drawn; it is replaced for each part and shared by all
	 * instances.
	 */
	private static ArrayList<PointF> vertices;
	private static Paint fillPaint = null;
	private static Paint strokePaint = null;                          
	private static Paint strokePaintLeftEye = null;
	private static Paint strokePaintRightEye = null;
	private static Path fillPath = null;
	private static Path strokePath = null;
	private static Path strokePathLeftEye = null;
	private static Path strokePathRightEye = null;
	
	Validator validator = new Validator();

	/**
	 * Creates fresh shared paints and paths; because they are static, a new Painter replaces the
	 * ones used by every existing instance.
	 */
	public Painter()
	{
    	Painter.fillPaint = new Paint();
    	Painter.strokePaint = new Paint();
    	Painter.strokePaintLeftEye = new Paint();
    	Painter.strokePaintRightEye = new Paint();
    	Painter.fillPath = new Path();
    	Painter.strokePath = new Path();
    	Painter.strokePathLeftEye = new Path();
    	Painter.strokePathRightEye = new Path();
	}

	/**
	 * Positions are in world units: x0/y0 is the object's origin, rot is in radians, xflip/yflip
	 * are multipliers (-1 mirrors), and alpha is 0–255 as Paint.setAlpha expects. anaglyphDistance
	 * is the world-unit shift of each eye image and must be non-null whenever the anaglyph branch
	 * runs, since it is unboxed there.
	 */
	public void drawAnimatedGeometricObject( Canvas canvas, WorldObject worldObject,
            									float x0, float y0, float rot, int frame,  
            									float xflip, float yflip, float xscale, float yscale, 
            									int alpha, boolean usestroke, Integer strokeColor,
            									boolean anaglyph, Float anaglyphDistance, boolean fill, Float strokeWidth )
	{
		// The outline is only drawn while i is non-zero; it stays 0 here.
		int i = 0, n_parts, n_vertices, p, v;
		float scale = 1.0f;

		// The default outline width is 1 / World.resolutionX (0.001 when resolutionX is 1000); a
		// non-null strokeWidth overrides it, and the value only feeds strokePaint.
		float finalStrokewidth = (float)1.0 / World.resolutionX;

		if (strokeWidth!=null)
			finalStrokewidth = strokeWidth;
		
		// The global App.anaglyph switch wins over the caller: when it is off, the filled-path
		// branch is used even if anaglyph was requested.
		if (!App.anaglyph) 
			anaglyph = false;

		String woName = (worldObject == null) ? "" : validator.nz(worldObject.getName(), "");
		
    	if ( worldObject == null )
    	{
    		Log.d("D", "worldObject is null!!!" );
    	}
    	else
    	{
           ArrayList< WorldObjectPart > worldObjectParts = worldObject.getParts();
           n_parts = worldObjectParts.size();
           
           if ( n_parts >= 1 ) 
           {
	           for ( p = 0; p < n_parts; p++ ) 
	           {
       			    WorldObjectPart part = worldObjectParts.get(p);

       			    // Parts of an object named "pine" get their frame polygon at scale 1, while
       			    // every other object passes its own scale; in both cases the vertices are
       			    // multiplied by worldObject.getScale() again further down.
       			    if (woName.equals("pine"))
       			    	scale = 1.0f; 
       			    else 
       			    	scale = worldObject.getScale();
       			    
					// A null polygon skips only this part, while the checks below leave the whole
					// method.
					Polygon polygon = part.getFramePolygon(frame, scale);
           			
           			if (polygon!=null)
           			{   
           				vertices = polygon.vertices;
           				int color;
           				
           				String wopName = validator.nz(part.name, ""); 

           				// Returning here, or on fewer than 3 vertices, ends the whole call, so
           				// parts after this one are not drawn.
           				if (vertices == null)
           					return;

           				n_vertices = vertices.size();

           				if (n_vertices < 3) // Need at least 3 vertices.
           					return;

           				// Overwritten for each drawn part, so after the loop it holds the vertex
           				// count of the last part that reached this point.
           				App.vertices_to_draw = n_vertices;

           				if (!anaglyph)
           				{
           					// A non-zero packed colour wins; 0, which is also fully transparent
           					// black, falls back to the part's r, g, b components.
           					if (part.color!=0)
           						color = part.color;
           					else 
           						color = Color.rgb(part.r, part.g, part.b);

           					if (strokeColor==null) strokeColor = Color.BLACK;

           					// In bichromatic mode the part's own colour is replaced. Parts named
           					// "helicopterpart" take the strong-eye colour and all others take the
           					// lazy-eye colour, and the outline colour becomes the background
           					// brightness.
           					if (App.colormode == App.COLORMODE_BICHROMATIC) 
           					{
           						if (wopName!= null) 
           							if (wopName.equals("helicopterpart"))
           								color = World.strongEyeColorRGB;
           							else 
           								color = World.lazyEyeColorRGB;

           						strokeColor = World.backgroundBrightnessRGB;
           					}

           					fillPaint.setColor( color );
           					// Unfilled shapes are drawn as outlines in the fill colour with stroke
           					// width 1.5.
           					if(fill)
           						fillPaint.setStyle(Paint.Style.FILL);
           					else
           					{
           						fillPaint.setStyle(Paint.Style.STROKE);
           						fillPaint.setStrokeWidth(1.5f);
           					}

           					fillPaint.setAlpha( alpha );

           					if (i != 0) 
           					{
           						strokePaint.setColor( strokeColor );
           						strokePaint.setStyle( Paint.Style.STROKE );
           						strokePaint.setAlpha( alpha );
           						strokePaint.setStrokeWidth( finalStrokewidth );
           					}

           					// Begin point:
           					PointF v1;
           					// Each vertex goes through the same steps: flip, rotate about the
           					// local origin, scale by xscale/yscale and the object's scale,
           					// translate by x0/y0, then convert world to screen. Example: vertex
           					// (2, 1) with xflip -1, rot 0, scales 1 and getScale() 2, and origin
           					// (10, 5) gives (-2, 1) → (-4, 2) → world (6, 7).
           					v1 = vertices.get(0);
           					float X = v1.x * xflip;
           					float Y = v1.y * yflip;
           					float Xrot = this.rotateCoordinateX( X, Y, rot );
           					float Yrot = this.rotateCoordinateY( X, Y, rot );

           					Xrot = Xrot * xscale * worldObject.getScale();
           					Yrot = Yrot * yscale * worldObject.getScale();

           					X = x0 + Xrot;
           					Y = y0 + Yrot;

           					// Reset before moveTo so the path holds only this part's polygon, not
           					// points from earlier parts or calls.
           					fillPath.reset();
           					strokePath.reset();

           					fillPath.moveTo( World.toSX(X), World.toSY(Y) );
           					if (i != 0)
           						strokePath.moveTo( World.toSX(X), World.toSY(Y) );

           					/* Process other vertices: */

           					for (v = 1; v < n_vertices; v++) 
           					{
           						PointF v2 = vertices.get(v);
           						X = v2.x * xflip;
           						Y = v2.y * yflip;

           						Xrot = this.rotateCoordinateX( X, Y, rot );
           						Yrot = this.rotateCoordinateY( X, Y, rot );

           						Xrot = Xrot * xscale * worldObject.getScale();
           						Yrot = Yrot * yscale * worldObject.getScale();

           						X = x0 + Xrot;
           						Y = y0 + Yrot;

           						fillPath.lineTo( World.toSX(X), World.toSY(Y) );

           						if (i != 0) 
           							strokePath.lineTo( World.toSX(X), World.toSY(Y) );
           					}

           					/* Close shape: */

           					fillPath.close();
           					if (i != 0) 
           						strokePath.close();

           					/* Draw shape as asked: */

           					canvas.drawPath( fillPath, fillPaint );
           					if (i != 0) 
           						canvas.drawPath( strokePath, strokePaint );
           				}
           				else
           				{
           					// left eye uses the lazy eye colour:
           					strokePaintLeftEye.setColor( World.lazyEyeColorRGB );
           					strokePaintLeftEye.setStyle( Paint.Style.STROKE );
           					strokePaintLeftEye.setAlpha( alpha );
           					// Both eyes use App.anaglyphStrokeWidth, so the caller's strokeWidth
           					// has no effect in this branch.
           					strokePaintLeftEye.setStrokeWidth( App.anaglyphStrokeWidth );

           					// right eye uses the strong eye colour:
           					strokePaintRightEye.setColor( World.strongEyeColorRGB );
           					strokePaintRightEye.setStyle( Paint.Style.STROKE );
           					strokePaintRightEye.setAlpha( alpha );
           					strokePaintRightEye.setStrokeWidth( App.anaglyphStrokeWidth );

           					// Begin point:
           					PointF v1;
           					v1 = vertices.get(0);
           					float X = v1.x * xflip;
           					float Y = v1.y * yflip;
           					float Xrot = this.rotateCoordinateX( X, Y, rot );
           					float Yrot = this.rotateCoordinateY( X, Y, rot );

           					Xrot = Xrot * xscale * worldObject.getScale();
           					Yrot = Yrot * yscale * worldObject.getScale();

           					// The two eye images differ only in x: the left copy moves by
           					// -anaglyphDistance and the right by +anaglyphDistance, and y is
           					// shared. Example: world x 6 with distance 0.5 gives 5.5 for the left
           					// eye and 6.5 for the right.
           					float XLeftEye = x0 + Xrot - anaglyphDistance;
           					float XRightEye = x0 + Xrot + anaglyphDistance;
           					Y = y0 + Yrot;

           					strokePathLeftEye.reset();
           					strokePathRightEye.reset();

           					strokePathLeftEye.moveTo( World.toSX(XLeftEye), World.toSY(Y) );
           					strokePathRightEye.moveTo( World.toSX(XRightEye), World.toSY(Y) );

           					/* Process other vertices: */

           					for (v=1; v < n_vertices; v++) 
           					{
           						PointF v2 = vertices.get(v);
           						X = v2.x * xflip;
           						Y = v2.y * yflip;

           						Xrot = this.rotateCoordinateX( X, Y, rot );
           						Yrot = this.rotateCoordinateY( X, Y, rot );

           						Xrot = Xrot * xscale * worldObject.getScale();
           						Yrot = Yrot * yscale * worldObject.getScale();

           						XLeftEye = x0 + Xrot - anaglyphDistance;
           						XRightEye = x0 + Xrot + anaglyphDistance;
           						Y = y0 + Yrot;

           						strokePathLeftEye.lineTo( World.toSX(XLeftEye), World.toSY(Y) );
           						strokePathRightEye.lineTo( World.toSX(XRightEye), World.toSY(Y) );
           					}

           					/* Close shape: */

           					strokePathLeftEye.close();
           					strokePathRightEye.close();

           					/* Draw shape as asked: */

           					canvas.drawPath( strokePathLeftEye, strokePaintLeftEye );
           					// The right-eye outline is drawn last, so it covers the left one where
           					// they overlap.
           					canvas.drawPath( strokePathRightEye, strokePaintRightEye );
           				}
           			}
	           } 	// for p
           } 	// if n_parts >= 1 
    	} 	// if worldObject == null 
	}
	
	/**
	 * First row of the standard 2-D rotation matrix: x' = x·cos(rot) − y·sin(rot). Example: rot =
	 * π/2 maps (1, 0) to about (0, 1).
	 */
	private float rotateCoordinateX( float x, float y, float rot)
	{
		return (float)( x*Math.cos(rot) + y*(float)(-Math.sin(rot)));
	}

	private float rotateCoordinateY( float x, float y, float rot)
	{
		// Second row of the same matrix: y' = x·sin(rot) + y·cos(rot); for rot = 0 the point is
		// unchanged.
		return (float)( x*Math.sin(rot) + y*(float)(Math.cos(rot)));
	}

}
