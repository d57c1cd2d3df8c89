/*
 * Draws the afterburner icon as a touchable button centred on a fixed anchor and reports whether a
 * touch lands on it. The constructor decodes and scales the bitmap and builds the hit rectangle
 * once. draw() calls update() to convert the anchor every frame, then paints the icon. hide() and
 * show() switch drawing and hit-testing off and on together.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class AfterBurnerButton extends WorldObject {
	private WorldObject targetObject;
    private WorldObjectPart overlayPart1;
    private WorldObjectPart overlayPart2;
    Painter painter = new Painter();
    
    private boolean showMe = true;
    private float iconScale = 1.0f;
    
	Matrix matrix;
	
    public Bitmap icon;
    
    private RectF r;
    
	public AfterBurnerButton(float x0, float y0, float width, 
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
        										   R.drawable.afterburner),
		       										 icon_width, icon_height, false);
        
        // The hit area is fixed here from the raw anchor, with half-extents World.zX*width/2 and
        // World.zY*height/2; e.g. x0 100, width 40, zX 1 gives 80 to 120. Later changes to zX/zY
        // do not move it.
        r = new RectF((x0-World.zX*width/2), 
        			  (y0-World.zY*height/2), 
        			  (World.zX*width/2)+x0, (World.zY*height/2)+y0);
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
			
	        if(showMe) {
	        	matrix.reset();
	        	matrix.setScale(2.0f*World.xS, 2.0f*World.yS);
	        	// The bitmap is width pixels wide, so scale 2*xS draws it 2*width*xS wide;
	        	// shifting left by width*xS centres it on the converted anchor.
	        	matrix.postTranslate(World.toSX(x)-width*World.xS, World.toSY(y)-height*World.yS);
	        	canvas.drawBitmap(icon, matrix, null);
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
