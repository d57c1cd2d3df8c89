/*
 * Shows a pause or play icon at a fixed world position and reports touches inside its rectangle.
 * The constructor scales both bitmaps and builds the touch rectangle once. draw calls update to
 * map the stored origin to the current device position, then picks the icon from App.isPaused.
 * show and hide control both drawing and hit testing.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class PauseButton extends WorldObject
{
	
	private WorldObject pauseObject;
	private WorldObjectPart leftBar;
	private WorldObjectPart rightBar;

	private RectF r;

	Painter painter = new Painter();

	private boolean showMe = true;
	public Bitmap iconPause;
	public Bitmap iconPlay;

	private float iconScale = 1.0f;
	private float width0;
	private float height0;
	Matrix matrix = new Matrix();

	
	/**
	 * width and height must be at least 1 after truncation to int, since createScaledBitmap
	 * rejects zero sizes; with iconScale 1, a width of 80.7 gives an 80-pixel icon. scale is used
	 * only for the bar polygons.
	 */
	public PauseButton( float x0, float y0, float width, float height, float scale )
	{
		this.x0 = x0;
		this.y0 = y0;
		this.width = width;
		this.height = height;
		this.width0 = width;
		this.height0 = height;
		
		this.birth = System.nanoTime();

		int icon_width = Math.min((int)(iconScale*width),(int)width);
		int icon_height = Math.min((int)(iconScale*height),(int)height);
		
        Bitmap bitmapPlay = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.play);
        Bitmap bitmapPause = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.pause);
		
		iconPlay = Bitmap.createScaledBitmap(bitmapPlay, icon_width, icon_height, false);
		iconPause = Bitmap.createScaledBitmap(bitmapPause, icon_width, icon_height, false);
		
		/* Composite button: */

		pauseObject = new WorldObject();
		// Two blue 1×3 rectangles, at x −1.5..−0.5 and 0.5..1.5, form a pause symbol as parts of
		// pauseObject; scale is applied through setPolygon.
		leftBar = new WorldObjectPart();

		WorldObjectPartFrame frame = new WorldObjectPartFrame("PauseButton");
		leftBar.frames.add(frame);
		ArrayList<PointF> a_vertices1 = new ArrayList<PointF>();
		a_vertices1.add(new PointF(-1.5f, -1.5f));
		a_vertices1.add(new PointF(-1.5f, 1.5f));
		a_vertices1.add(new PointF(-0.5f, 1.5f));
		a_vertices1.add(new PointF(-0.5f, -1.5f));
		leftBar.frames.get(0).setPolygon(a_vertices1, scale, scale);
		leftBar.color = Color.BLUE;
		pauseObject.parts.add(leftBar);

		rightBar = new WorldObjectPart();
		frame = new WorldObjectPartFrame("PauseButton");
		rightBar.frames.add(frame);
		ArrayList<PointF> a_vertices2 = new ArrayList<PointF>();
		a_vertices2.add(new PointF(0.5f, -1.5f));
		a_vertices2.add(new PointF(0.5f, 1.5f));
		a_vertices2.add(new PointF(1.5f, 1.5f));
		a_vertices2.add(new PointF(1.5f, -1.5f));
		rightBar.frames.get(0).setPolygon(a_vertices2, scale, scale);
		rightBar.color = Color.BLUE;
		pauseObject.parts.add(rightBar);

		// The touch area is centred on (x0, y0) with half-extents World.zX·width/2 and
		// World.zY·height/2. It is computed once, so later changes to World.zX/zY do not move it.
		this.r = new RectF(x0 - (World.zX * width / 2), y0 - (World.zY * height / 2), x0 + (World.zX * width / 2), y0 + (World.zY * height / 2));
	}

	public boolean isBeingPressed( float x, float y)
	{
		
		// A hidden button never counts as pressed.
		if (!showMe)
			return false;
		
		if (r == null)
			return false;

		return r.contains(x,y);
	}

	@Override
	public void update() 
	{
		this.x = World.toDeviceWX(this.x0);
		this.y = World.toDeviceWY(this.y0);
	}

	public void draw( Canvas canvas )
	{
		try
		{
			
			update();
			
			if (showMe)
			{
				/* Resize and draw bitmap: */
				matrix.reset();
	    		// The bitmap is scaled by twice World.xS/World.yS. It is then shifted so its
	    		// top-left sits width·xS left of and height·yS above the screen point, which
	    		// centres the width-pixel icon on that point.
	    		matrix.setScale( World.xS*2, World.yS*2 );
	    		matrix.postTranslate( World.toSX(this.x) - this.width*World.xS, World.toSY(this.y) - this.height*World.yS );
	
	    		// Pause icon while the game runs, play icon while it is paused.
	    		if (!App.isPaused)
	    			canvas.drawBitmap( this.iconPause, matrix, null );	
	    		else
	    			canvas.drawBitmap( this.iconPlay, matrix, null );	
			}
		}
		catch( Exception e )
		{
			// Any drawing failure is printed and swallowed, so it does not propagate to the
			// caller.
			e.printStackTrace();
		}
	}

	public void show()
	{
		this.showMe = true;
	}
	
	public void hide()
	{
		this.showMe = false;
	}

}
