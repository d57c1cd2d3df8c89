/*
 * Shows the again icon with a magenta repeat-level caption as a touchable button at a fixed
 * anchor. The constructor scales the bitmap, builds a hit rectangle and configures the text paint.
 * draw() converts the anchor through update() and draws the icon plus caption. hide() and show()
 * gate both drawing and isBeingPressed.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class AgainButton extends WorldObject {
	private WorldObject targetObject;
    private WorldObjectPart overlayPart1;
    private WorldObjectPart overlayPart2;
    Painter painter = new Painter();
    
    float ts = 12.0f;
    private final float BASE_FONT_SIZE = 10.0f;
    private float densityScale = 1.0f;	
    private boolean showMe = true;
    private float iconScale = 1.0f;
    
	Matrix matrix;
	
    public Bitmap icon;
    
    private RectF r;
    
    /**
     * Static, so every AgainButton shares it, and each constructor call resets its colour, size
     * and typeface for all of them.
     */
    public static Paint paint = new Paint();

	
	public AgainButton(float x0, float y0, float width, 
							 float height, float scale) {
		this.matrix = new Matrix();
		this.x0 = x0;
		this.y0 = y0;
		this.width = width;
		this.height = height;
		birth = System.nanoTime();
		
		//icon related stuff
        int icon_width = Math.min((int)(iconScale*width), (int)width);
        int icon_height = Math.min((int)(iconScale*height), (int)height);
        icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.medevacContext.getResources(),
        										   R.drawable.again),
		       										 icon_width, icon_height, false);
        
        r = new RectF((x0-World.zX*width/2), 
        			  (y0-World.zY*height/2), 
        			  (World.zX*width/2)+x0, (World.zY*height/2)+y0);
             
        // With densityScale 1.0 this gives ts 10, so the paint text size below becomes 1.5*10*1.0
        // = 15.
        ts = BASE_FONT_SIZE*densityScale; 
        float ts_aspect = 1.0f;

        paint.setColor(Color.MAGENTA);
    	paint.setAntiAlias(App.textAntiAlias);
    	paint.setTextSize(1.5f*ts*ts_aspect);
    	paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));        
	}

	public boolean isBeingPressed(float x, float y)
	{
		if(!showMe) return false;		
		if (r == null) return false;
		return r.contains(x, y);
	}
	@Override
	public void update() {
        x = World.toDeviceWX(x0);
        y = World.toDeviceWY(y0);
	}	
	public void draw(Canvas canvas) {
    	try {
			update();
			// This is the icon's top-left corner: the converted centre minus half the raw width
			// and height, with no World.xS/yS scaling, since the matrix below only translates.
			float cx = World.toSX(x)-width/2;
			float cy = World.toSY(y)-height/2;
			
	        if(showMe) {
	        	matrix.reset();
	        	matrix.setTranslate(cx, cy);
	        	canvas.drawBitmap(icon, matrix, null);
	        	
	        	// drawText treats cy as the text baseline, so the caption sits just above the
	        	// icon's top edge, starting at its left edge.
	        	canvas.drawText(App.medevacContext.getResources().getString(R.string.repeat_level), cx, cy, paint);
	        }


		} catch(Exception e) {
			e.printStackTrace();
		}	    
	}
    public void show(){
    	showMe = true;
    }
    public void hide() {
    	showMe = false;
    }
}
