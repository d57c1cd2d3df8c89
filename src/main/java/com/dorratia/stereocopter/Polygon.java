/*
 * Stores a polygon as a list of points together with its axis-aligned bounding box and centroid.
 * The first constructor takes all of these as given. The other two compute them in one pass over
 * the points, from a coordinate string or from another point list, and scale each coordinate
 * first. The centroid is the plain mean of the vertices.
 */
package com.dorratia.stereocopter;

import android.graphics.PointF;

import java.util.ArrayList;

public class Polygon {
	
	public ArrayList<PointF> vertices;
	
	public float maxx, maxy, minx, miny, cx, cy ;   // bounding box and centroid

	
	public Polygon(ArrayList<PointF> vertices, float minx, float maxx, float miny, float maxy, float cx, float cy)
	{
		this.vertices = vertices;
		this.minx = minx;
		this.maxx = maxx;
		this.miny = miny;
		this.maxy = maxy;
		this.cx = cx;
		this.cy = cy;
	}
	
	
	// Construct from string of coordinates, e.g. 3_56=65_86=5_77=9_88= etc.
	// optional scale argument will also scale the coordinates.
	
	public Polygon(String path, Float scale) {
		// Entries are split on '=' and each x_y pair on '_'. For example, "3_56=65_86=" with scale
		// 2 gives (6,112) and (130,172), so minx=6, maxx=130, cx=68 and cy=142. The trailing empty
		// entry is dropped by split.
		float x, y;
		float maxx1, maxy1, minx1, miny1, cx1, cy1;   // bounding box and centroid
		
		if(scale==null) scale = 1.0f;
		
		vertices = new ArrayList<PointF>();
		
		// These large opposite-signed sentinels make the first accepted point set both min and
		// max.
		maxx1 = -9.999999e6f;
		minx1 = 9.999999e6f;
		maxy1 = -9.999999e6f;
		miny1 = 9.999999e6f;
		
		cx1 = cy1 = 0;
		
		String[] vertexstrings = path.split("=");
		int n = vertexstrings.length;
		// With fewer than two entries the loop does not run: vertices stays empty and the box and
		// centroid stay 0.
		if(n>=2)  {
		for(int i=0; i< n; i++) {
			String[] pair = vertexstrings[i].split("_");
		
		// Entries without exactly one '_' are skipped, so the centroid divides by the accepted
		// count, vertices.size(), and not by n.
		if (pair.length==2) {
			x = Float.parseFloat(pair[0]) * scale;
			if(x<minx1) minx1 = x;
			if(x>maxx1) maxx1 = x;
			cx1 += x;
			
			y = Float.parseFloat(pair[1]) * scale;
			if(y<miny1) miny1 = y;
			if(y>maxy1) maxy1 = y;
			cy1 += y;
		
			PointF P = new PointF(x, y);
			vertices.add(P);
		  }
	
		}
		
		// update object
		
		this.minx = minx1;
		this.maxx = maxx1;
		this.miny = miny1;
		this.maxy = maxy1;
		this.cx = cx1 / vertices.size();
		this.cy = cy1 / vertices.size();
		
		}
	}

	
	// Polygon made from the input vertices, scaled by xscale and yscale
	

	public Polygon(ArrayList<PointF> vertices0, Float xscale, Float yscale) {
		float x, y;
		float maxx1, maxy1, minx1, miny1, cx1, cy1;   // bounding box and centroid
		
		if(xscale==null) xscale = 1.0f;
		if(yscale==null) yscale = 1.0f;
		
		this.vertices = new ArrayList<PointF>();
		
		maxx1 = -9.999999e6f;
		minx1 = 9.999999e6f;
		maxy1 = -9.999999e6f;
		miny1 = 9.999999e6f;
		
		cx1 = cy1 = 0;
		int n = vertices0.size();
		
		// Every input point is accepted here, so dividing the sums by n gives the mean. Below two
		// points all fields stay 0.
		if(n>=2)  {
		for(int i=0; i< n; i++) {
		 
			x = vertices0.get(i).x * xscale;
			if(x<minx1) minx1 = x;
			if(x>maxx1) maxx1 = x;
			cx1 += x;
			
			y = vertices0.get(i).y * yscale;
			if(y<miny1) miny1 = y;
			if(y>maxy1) maxy1 = y;
			cy1 += y;
		
			PointF P = new PointF(x, y);
			this.vertices.add(P);
		 
	
		}
		
		// update object
		
		this.minx = minx1;
		this.maxx = maxx1;
		this.miny = miny1;
		this.maxy = maxy1;
		this.cx = cx1 / n;
		this.cy = cy1 / n;
		
		}
	}

}
