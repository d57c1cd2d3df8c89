/*
 * Shows an OK button as a bitmap centred on a world position, with a rectangle used to test
 * touches against it. The constructor scales the ok drawable to the button size and builds a
 * two-triangle green shape in a container WorldObject scaled by 1.5. It also computes the touch
 * bounds once from World.zX and World.zY. draw calls update to turn the world position into device
 * coordinates, then offsets the bitmap so that its centre lands on that screen point.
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

public class OKButton extends WorldObject{
	Painter painter=new Painter();
	private float iconScale=1f;
	public Bitmap icon;
	private WorldObject container;
	private WorldObjectPart firstPart;
	private WorldObjectPart secondPart;
	private RectF bounds;
	Matrix matrix=new Matrix();

	
	public OKButton(float x0, float y0, float width, float height, float scale){
		
		
			this.x0=x0;
			this.y0=y0;
			this.width=width;
			this.height=height;
			birth=System.nanoTime();
			
			// With iconScale at 1 the minimum is just the truncated size, so a width of 80.6 gives
			// an 80-pixel icon.
			int icon_width = Math.min((int)(iconScale*width), (int)width);
			int icon_height = Math.min((int)(iconScale*height), (int)height);
			icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.medevacContext.getResources() , R.drawable.ok), icon_width, icon_height, false);
			
			
			
			container=new WorldObject();
			//part1
			firstPart=new WorldObjectPart();
			firstPart.frames.add(new WorldObjectPartFrame("OKButton1"));
			ArrayList<PointF> a_vertices1=new ArrayList<PointF>();
			a_vertices1.add(new PointF(-0.75f,-0.3f));
			a_vertices1.add(new PointF(0f,0f));
			a_vertices1.add(new PointF(0f,0.5f));
			firstPart.frames.get(0).setPolygon(a_vertices1,scale,scale);
			firstPart.color=Color.GREEN;
			container.parts.add(firstPart);	
			//part2
			secondPart=new WorldObjectPart();
			secondPart.frames.add(new WorldObjectPartFrame("OKButton2"));
			ArrayList<PointF> a_vertices2=new ArrayList<PointF>();
			a_vertices2.add(new PointF(0f,0f));
			a_vertices2.add(new PointF(1f,-1f));
			a_vertices2.add(new PointF(0f,0.5f));
			secondPart.frames.get(0).setPolygon(a_vertices2,scale,scale);
			secondPart.color=Color.GREEN;
			container.parts.add(secondPart);			
			container.setScale(1.5f);
			
			// The half-extents are scaled by the current zoom factors, so x0=100, width=40 and
			// zX=2 give a left edge of 60 and a right edge of 140. These bounds are fixed at
			// construction.
			bounds=new RectF(this.x0-(  (World.zX/(float)1)*width/(float)2),
					this.y0-((World.zY/(float)1)*height/(float)2), 
					this.x0+(  (World.zX/(float)1)*width/(float)2),
					this.y0+(  (World.zY/(float)1)*height/(float)2));
		}
	
	
	 /**
	  * Returns false when bounds is null; otherwise the point must lie inside the rectangle built
	  * from x0 and y0.
	  */
	 public boolean isBeingPressed(final float x, final float y) {
			boolean result=false;
			if (bounds==null)
				result=false;
			else
			result=bounds.contains(x, y);
			return result;
	    }


	
	@Override
	public void update(){
		this.x=World.toDeviceWX(this.x0);
		this.y=World.toDeviceWY(this.y0);
	}
	
	
	public void draw(Canvas canvas) {
		try{

			update();
			matrix.reset();

			// Subtracting half the width and height moves the bitmap's top-left corner so that its
			// centre sits on the converted screen point.
			matrix.setTranslate(
					World.toSX(this.x)-(width/(float)2),
					World.toSY(this.y)-(height/(float)2)
					);




			canvas.drawBitmap(icon,matrix,null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
