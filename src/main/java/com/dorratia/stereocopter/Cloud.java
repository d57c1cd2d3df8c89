/*
 * Drifting background cloud, drawn either as a grey vector outline or, in full-colour mode, as a
 * hi-res or lo-res bitmap picked by current frame rate. Each update adds a wind-driven offset and
 * places the cloud relative to the current player. The static quickSortClouds orders World.clouds
 * in place by each cloud's per-instance scale. The static scale field is overwritten by every
 * constructor, so the newest cloud's value drives wind drift and bitmap size for all clouds.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;

public class Cloud extends WorldObject{
	/**
	 * Min and max scale start equal, so every new cloud is clamped to 0.0016 unless minscale or
	 * maxscale is changed.
	 */
	public static final float INITIAL_MINSCALE=0.0016f,INITIAL_MAXSCALE=INITIAL_MINSCALE;
	public static float scaleMultiplier=1.0f,minscale=INITIAL_MINSCALE,maxscale=INITIAL_MAXSCALE;
	public static final float dCloudScale=0.00001f;
	/**
	 * Shared by all instances; the per-cloud value is kept in cloudScale and used for sorting.
	 */
	public static float scale=1f;
	private float cloudScale=1f;
	public float sumWind=0;
	private WorldObject go;
	private WorldObjectPart op;
	private Bitmap image_lores;
	private Bitmap image_hires;
	public float w0,h0;
	private Bitmap hires,lores;
	
	private Matrix matrix = new Matrix();

	Painter painter = new Painter();

	public Cloud(float _x0, float _y0, float _w0, float _h0, float _vectorScale){
		try{
			x0=_x0;
			y0=_y0;
			birth = System.nanoTime();
			op = new WorldObjectPart();
			op.frames.add(new WorldObjectPartFrame("cloudpart"));
			ArrayList<PointF> a = new ArrayList<PointF>();
			a.add(new PointF(-5,00f));
			a.add(new PointF(5,0-0f));
			a.add(new PointF(5.4f,-1));
			a.add(new PointF(5.0f,-2));
			a.add(new PointF(4.8f,-3));
			a.add(new PointF(3.5f,-3.5f));
			a.add(new PointF(2.2f,-3.2f));
			a.add(new PointF(1f,-4.7f));
			a.add(new PointF(0f,-5f));
			a.add(new PointF(-1f,-4.7f));
			a.add(new PointF(-2f,-4.5f));
			a.add(new PointF(-3f,-3f));
			a.add(new PointF(-4f,-3f));
			a.add(new PointF(-5f,-2.8f));
			a.add(new PointF(-5.8f,-1.6f));
			// Clamps to [minscale, maxscale]; with both at 0.0016, an input of 0.01 or 0.0001
			// gives 0.0016.
			scale=Math.max(Math.min(_vectorScale,maxscale),minscale);
			cloudScale=scale;
			op.frames.get(0).setPolygon(a, scale, scale);
			op.color=Color.GRAY;
			go= new WorldObject();
			go.parts.add(op);
			
			w0=_w0;
			h0=_h0;
			// Size in world units is the scale times the base bitmap dimensions.
			width=scale*w0;
			height=scale*h0;
			
			// cloud bitmaps are only used in colormode 0; other modes draw the vector shape
			if(App.colormode==App.COLORMODE_FULLCOLOR){
				if(Bitmaps.cloud_lores_scaled!=null){
					image_lores=Bitmaps.cloud_lores_scaled;
				}
				if(Bitmaps.cloud_hires_scaled!=null){
					image_hires=Bitmaps.cloud_hires_scaled;
				}
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public void setSumWind(float _s){
		sumWind=_s;
	}
	
	public void update() {
		// Accumulates drift on every update; with scale 0.0016 and windSpeedX 1 the cloud moves
		// 3.2 units per call.
		sumWind+=2000f*scale*World.windSpeedX;
		
		// Fixed origin plus the player's relative offset plus accumulated wind.
		x=x0+App.current_player.getRelativeX()+sumWind;
		y=y0+App.current_player.getRelativeY();
	}
	
	public void draw(Canvas canvas) {
		try{
			update();
			if(App.colormode!=App.COLORMODE_FULLCOLOR){
				painter.drawAnimatedGeometricObject(canvas, go, x, y, 0, 0, 1, 1, 1, 1, 100, true, Color.BLACK, App.cloudAnaglyph, App.cloudAnaglyphDistance, true, null);
			} else {
				matrix.reset();
				// Scales from base size to world size, then divides by zoom for screen pixels;
				// translation is divided by zoom the same way.
				matrix.setScale(scale*w0/World.zX, scale*h0/World.zY);
				matrix.postTranslate(x/World.zX, y/World.zY);
				// Frame rates above the lo-res threshold get the hi-res image; at or below it the
				// lo-res one is used.
				if(App.instantaneousFPS>App.loresFPS){
					if(image_hires!=null){
						canvas.drawBitmap(image_hires, matrix, null);
					}
				} else {
					if(image_lores!=null){
						canvas.drawBitmap(image_lores, matrix, null);
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Recursive quicksort of World.clouds over the inclusive index range links..rechts, ascending
	 * by cloudScale. The range must hold at least one cloud, because partitioning reads the middle
	 * element first.
	 */
	public static void quickSortClouds(int links, int rechts) {
		int index = partitionClouds(links, rechts);
		if (links < index - 1) { // sortieren der linken haelfte
			quickSortClouds(links, index - 1);
		}
		if (index < rechts) { // sortieren der rechten haelfte
			quickSortClouds(index, rechts);
		}
	}

	private static int partitionClouds(int links, int rechts) {
		int l = links;
		int r = rechts;
		// Middle element as pivot; e.g. for range 0..5 it is index 2.
		Cloud pivot = World.clouds.get((links + rechts) / 2); // Pivotelement
		while (l <= r) {
			// Both scans stop at the pivot value, so equal scales may land on either side.
			while (World.clouds.get(l).cloudScale < pivot.cloudScale) {
				l++;
			}
			while (World.clouds.get(r).cloudScale > pivot.cloudScale) {
				r--;
			}
			if (l <= r) {
				// Swaps the out-of-place pair and steps both cursors past it so the loop always
				// progresses.
				Collections.swap(World.clouds, l, r);
				l++;
				r--;
			}
		}
		// l is the first index of the right part; elements before it are no larger than the pivot.
		return l;
	}
}
