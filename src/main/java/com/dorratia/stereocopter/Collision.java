package com.dorratia.stereocopter;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class Collision {

	public static final int MODE_OBJECT_ORIGIN = 1;
	public static final int MODE_PART_ORIGIN = 2;
	public static final int MODE_RECTANGLE = 3;
	private float mina;
	private float maxa;
	private float minb;
	private float maxb;
	public PointF N = new PointF(0, 0);
	public float t = 0;
	private WorldObject woA;
	private WorldObject woB;
	private Polygon PA;
	private Polygon PB;
	private PointF Axis;
	private PointF invertedAxis;
	private float depth;
	ArrayList<VectorDepth> vectorDepths = new ArrayList<VectorDepth>();
	public int mode = MODE_OBJECT_ORIGIN;
	ArrayList<PointF> A_axes = new ArrayList<PointF>();
	ArrayList<PointF> B_axes = new ArrayList<PointF>();
	private ArrayList<WorldObjectPart> worldObjectPartsA;
	private ArrayList<WorldObjectPart> worldObjectPartsB;

	private float Ax;// Position vector of object A
	private float Ay;
	private float Bx; // Position vector of object B
	private float By;
	private float Arot;// Angle of rotation for A
	private float Brot;// Angle of rotation for B
	private static PointF offsetVector;

	public Collision() {
		vectorDepths = new ArrayList<VectorDepth>();
	}

	public Collision(WorldObject woA, WorldObject woB, int mode) {
		this.woA = woA;
		this.woB = woB;
		this.worldObjectPartsA = woA.getParts();
		this.worldObjectPartsB = woB.getParts();
		// Reset the debug axis strings, which printAaxes and printBaxes rebuild for each tested
		// axis.
		World.AAxes = "";
		World.BAxes = "";
		this.vectorDepths = new ArrayList<VectorDepth>();
		this.mode = mode;
	}

	public void setWoA(WorldObject woA) {
		if (woA != null) {
			this.woA = woA;
			this.worldObjectPartsA = woA.getParts();
			World.AAxes = "";
		}
	}

	public void setWoB(WorldObject woB) {
		if (woB != null) {
			this.woB = woB;
			this.worldObjectPartsB = woB.getParts();
			World.BAxes = "";
		}
	}

	public void clear() {
		if (vectorDepths != null) {
			vectorDepths.clear();
		}
		clearWoA();
		clearWoB();
	}

	/**
	 * Empties the list received from getParts as well as the A axes.
	 */
	public void clearWoA() {
		if (worldObjectPartsA != null)
			worldObjectPartsA.clear();
		if (A_axes != null)
			A_axes.clear();
	}

	public void clearWoB() {
		if (worldObjectPartsB != null)
			worldObjectPartsB.clear();
		if (B_axes != null)
			B_axes.clear();
	}

	public boolean areColliding(float Ax, float Ay, float Arot, float Bx,
			float By, float Brot) {
		// Counts every call, including calls that find no collider pairs.
		App.collisionIterator++;

		this.Ax = Ax;
		this.Ay = Ay;
		this.Bx = Bx;
		this.By = By;
		this.Arot = Arot;
		this.Brot = Brot;
		// A bounding rectangle test is done for each pair of collider parts
		// before the polygon test.
		boolean hit_flag = false;

		ArrayList<PointF> A_vertices = new ArrayList<PointF>();
		ArrayList<PointF> B_vertices = new ArrayList<PointF>();
		RectF rectFA = new RectF(0, 0, 0, 0);
		RectF rectFB = new RectF(0, 0, 0, 0);
		float pacx = 0;
		float pacy = 0;
		float pbcx = 0;
		float pbcy = 0;

		int n_opA = worldObjectPartsA.size();
		int n_opB = worldObjectPartsB.size();
		for (int a = 0; a < n_opA; a++) {
			WorldObjectPart wopA = worldObjectPartsA.get(a);
			if (wopA.isCollider()) {
				for (int b = 0; b < n_opB; b++) {
					WorldObjectPart wopB = worldObjectPartsB.get(b);
					if (wopB.isCollider()) {
						float scaleA = woA.getScale();
						float scaleB = woB.getScale();
						PA = wopA.getCurrentFramePolygon(scaleA);
						PB = wopB.getCurrentFramePolygon(scaleB);
						A_vertices = PA.vertices;
						B_vertices = PB.vertices;
						// Part centres offset the object only when it has more than one part.
						if (n_opA > 1) {// Offset A by the center of its part
							pacx = PA.cx;
							pacy = PA.cy;
							float partAx;
							float partAy;

							// When rotated, the part centre's distance is laid along the rotated
							// +y axis. Example: a centre at (3,4) with Arot = pi/2 gives an offset
							// of about (-5,0).
							if (Arot != 0) {
								float partAcxcy = (float) Math.sqrt(PA.cx
										* PA.cx + PA.cy * PA.cy);

								partAx = -partAcxcy * (float) Math.sin(Arot);
								partAy = partAcxcy * (float) Math.cos(Arot);
							} else {
								partAx = pacx;
								partAy = pacy;
							}
							this.Ax = Ax + partAx;
							this.Ay = Ay + partAy;
						}
						if (n_opB > 1) {// Offset B by the center of its part
							pbcx = PB.cx;
							pbcy = PB.cy;
							float partBx;
							float partBy;

							if (Brot != 0) {
								float partBcxcy = (float) Math.sqrt(PB.cx
										* PB.cx + PB.cy * PB.cy);

								partBx = -partBcxcy * (float) Math.sin(Brot);
								partBy = partBcxcy * (float) Math.cos(Brot);
							} else {
								partBx = pbcx;
								partBy = pbcy;
							}

							this.Bx = Bx + partBx;
							this.By = By + partBy;
						}

						float A_minx = (this.Ax + PA.minx - pacx);
						float A_miny = (this.Ay + PA.miny - pacy);
						float A_maxx = (this.Ax + PA.maxx - pacx);
						float A_maxy = (this.Ay + PA.maxy - pacy);

						rectFA.set(A_minx, A_miny, A_maxx, A_maxy);

						float B_minx = (this.Bx + PB.minx - pbcx);
						float B_miny = (this.By + PB.miny - pbcy);
						float B_maxx = (this.Bx + PB.maxx - pbcx);
						float B_maxy = (this.By + PB.maxy - pbcy);

						rectFB.set(B_minx, B_miny, B_maxx, B_maxy);

						// Bounding  rectangle intersection test
						hit_flag = rectFB.intersect(rectFA);

						World.rectanglesIntersect = hit_flag;

						// Rectangle mode answers from the bounding rectangles of the collider pairs only.
						if (mode == MODE_RECTANGLE) {
							if (hit_flag)
								return hit_flag;
							continue;
						}

						// Test each part's polygons

						this.Ax = Ax;
						this.Ay = Ay;
						this.Bx = Bx;
						this.By = By;

						// Must run before Intersect, because IntervalIntersect and the final flip
						// of N read offsetVector. That field is static, so it is shared by every
						// Collision.
						initializeOffsetVector();// Used in part origin mode and for the MTD direction
						
						// A collision in any collider pair ends the search. Otherwise the result
						// of the last pair tested is returned.
						if (Intersect(A_vertices, B_vertices)) {
							hit_flag = true;
							return hit_flag;
						} else {
							hit_flag = false;
						}

					}
				}
			}
		}
		return hit_flag;
	}

	public boolean Intersect(ArrayList<PointF> A_vertices,
			ArrayList<PointF> B_vertices) {

		// Get the edge count for each body
		int Anum = A_vertices.size();
		// Loop through all the edges of Polygon A
		vectorDepths.clear();
		A_axes.clear();
		B_axes.clear();
		PointF p0;
		PointF p1;
		// j trails i, so the first edge runs from the last vertex to vertex 0 and closes the
		// polygon.
		int j = Anum - 1;
		for (int i = 0; i < Anum; j = i, i++) {

			// Polygon vertices are with respect to the polygon's position
			// The two vertices are p0 and p1, in local coordinates
			Float A_vertex_j_x = A_vertices.get(j).x;
			Float A_vertex_j_y = A_vertices.get(j).y;
			Float A_vertex_i_x = A_vertices.get(i).x;
			Float A_vertex_i_y = A_vertices.get(i).y;

			// Now we transform p0 and p1 in world coordinates using position
			// and rotation of object A
			p0 = Math2d.transformPointF(A_vertex_j_x,
					A_vertex_j_y, Ax, Ay, Arot);
			p1 = Math2d.transformPointF(A_vertex_i_x,
					A_vertex_i_y, Ax, Ay, Arot);
			// Find the edge vector from p0 to p1
			PointF edge = new PointF(p1.x - p0.x, p1.y - p0.y);
			// Perpendicular of the edge, left unnormalised, which FindMTD accounts for.
			Axis = new PointF(-edge.y, edge.x);
			A_axes.add(Axis);
			invertedAxis = Axis;
			printAaxes();

			// If there is no intersection between the two projections.
			if (!IntervalIntersect(A_vertices, B_vertices))
			{
				return false;
			}
		}

		int Bnum = B_vertices.size();// Loop through all the edges of
									// Polygon B
		j = Bnum - 1;
		for (int i = 0; i < Bnum; j = i, i++) {

			Float B_vertex_j_x = B_vertices.get(j).x;
			Float B_vertex_j_y = B_vertices.get(j).y;
			Float B_vertex_i_x = B_vertices.get(i).x;
			Float B_vertex_i_y = B_vertices.get(i).y;

			// Transform our two points using object B's position and rotation
			p0 = Math2d.transformPointF(B_vertex_j_x,
					B_vertex_j_y, Bx, By, Brot);
			p1 = Math2d.transformPointF(B_vertex_i_x,
					B_vertex_i_y, Bx, By, Brot);

			// Find the edge vector from p0 to p1
			PointF edge = new PointF(p1.x - p0.x, p1.y - p0.y);
			Axis = new PointF(-edge.y, edge.x);
			B_axes.add(Axis);
			invertedAxis = Axis;
			printBaxes();

			// If there is no intersection between the two projections;
			if (!IntervalIntersect(A_vertices, B_vertices))
			{
				return false;
			}
		}
		if (!FindMTD()) {
			return false;
		}
		// MTD = N,t where t is the distance (just a scalar) along the MTD vector.
		t = (float) Math.min(t, -0.01);
		// Flip N so it points along offsetVector, from A's part centre toward B's.
		if (Math2d.dotProduct(offsetVector, N) < 0) {
			N = Math2d.invertAxis(N);
		}

		// The minimum translation vector can be used to push the objects apart
		// if necessary.

		return true;
	}

	public void GetIntervalA(PointF Axis, ArrayList<PointF> P_vertices) {
		// Make the initial dot product the min and max values
		PointF p0 = Math2d.transformPointF(P_vertices.get(0).x,
				P_vertices.get(0).y, Ax, Ay, Arot);
		// Seeding min and max with vertex 0 makes the else-if below enough. It needs at least one
		// vertex.
		float dp = Math2d.dotProduct(Axis, p0);
		maxa = dp;
		mina = dp;

		// Project each vertex in world coordinates onto the axis
		for (int i = 0; i < P_vertices.size(); i++) {
			PointF p = Math2d.transformPointF(P_vertices.get(i).x,
					P_vertices.get(i).y, Ax, Ay, Arot);
			dp = Math2d.dotProduct(Axis, p);
			if (dp < mina) {
				mina = dp;
			} else {
				if (dp > maxa)
					maxa = dp;
			}
		}
	}

	public void GetIntervalB(PointF Axis, ArrayList<PointF> P_vertices) {
		// Make the initial dot product the min and max values
		PointF p0 = Math2d.transformPointF(P_vertices.get(0).x,
				P_vertices.get(0).y, Bx, By, Brot);
		float dp = Math2d.dotProduct(Axis, p0);
		maxb = dp;
		minb = dp;

		for (int i = 0; i < P_vertices.size(); i++) {
			// Transform p in world coordinates
			PointF p = Math2d.transformPointF(P_vertices.get(i).x,
					P_vertices.get(i).y, Bx, By, Brot);
			dp = Math2d.dotProduct(Axis, p);
			// Find min and max values for the interval
			if (dp < minb) {
				minb = dp;
			} else {
				if (dp > maxb) {
					maxb = dp;
				}
			}
		}
	}

	public boolean IntervalIntersect(ArrayList<PointF> A_vertices, ArrayList<PointF> B_vertices) {

		GetIntervalA(Axis, A_vertices);// Get the interval along the
										// separating axis vector (the
										// normal)
		GetIntervalB(Axis, B_vertices);// Get the interval along the
										// separating axis vector (the normal)

		if (mode == MODE_PART_ORIGIN) {
			// Part origin mode shifts A's interval by the projection of the centre offset onto
			// this axis.
			float d = Math2d.dotProduct(offsetVector, Axis);
			mina += d;
			maxa += d;
		}

		// Separating Axis Theorem: there must be an overlap on all axes for
		// a collision to occur
		float d0 = (mina - maxb); // if objects do not collide, distance a
									// to right of b
		float d1 = (minb - maxa);// if objects do not collide, distance a to
									// left of b
		// The two projections overlap on this axis
		 if(!((d0 > 0) || (d1 > 0))) {
			// Keep the gap nearer zero, which is minus the overlap. Example: A spans [0,5] and B
			// spans [3,8], so d0 = -8, d1 = -2 and depth = -2.
			if(d0>d1)
				depth = d0;
			else
				depth = d1;

			vectorDepths.add(new VectorDepth(invertedAxis, depth));
			return true;
		} else
			return false;
	}

	private boolean FindMTD() {

		// Picks t and N from the collected vector depths
		boolean tF = true;
		int mini = -1;
		t = 0;
		N = new PointF(0, 0);

		// In part origin mode, a recorded positive normalised depth wins outright and
		// normalisation is skipped.
		if (mode == MODE_PART_ORIGIN) {
			for (int i = 0; i < vectorDepths.size(); i++) {
				if (vectorDepths.get(i).getNormalizedDepth() > 0)
					if (vectorDepths.get(i).getNormalizedDepth() > t) {
						t = vectorDepths.get(i).getDepth();
						N = vectorDepths.get(i).getVector();
						N = Math2d.getNormalisedVector(N);
						mini = i;
					}
			}
			if (mini != -1) {
				return tF;
			}
		}
		// Normalize the vectors and their depths
		mini = -1;
		// Each axis is an unnormalised edge normal, so its depth is scaled by the axis length.
		// Dividing by the returned length makes depths on different axes comparable. A zero-length
		// axis, from repeated vertices, skips this step.
		for (int i = 0; i < vectorDepths.size(); i++) {
			float length = Math2d.Normalise(vectorDepths.get(i).getVector());
			if (length != 0) {
				vectorDepths.get(i).setNormalizedVector(
						Math2d.getNormalisedVector(vectorDepths.get(i)
								.getVector()));
				vectorDepths.get(i).setNormalizedDepth(
						vectorDepths.get(i).getDepth() / length);
			}
			// Replace t with normalized t
			if ((vectorDepths.get(i).getNormalizedDepth()) > t || mini == -1) {
				t = vectorDepths.get(i).getNormalizedDepth();
				N = vectorDepths.get(i).getNormalizedVector();
				mini = i;
			}
		}

		
		if (mini == -1) {
			return false;
		}
		return tF;
	}

	private void initializeOffsetVector() {
		// Offset between the centers of the two polygons in world coordinates
		 float Acx =  (PA.cx + Ax);
		 float Acy =  (PA.cy + Ay);
		 float Bcx =  (PB.cx + Bx);
		 float Bcy =  (PB.cy + By);
		
		offsetVector = new PointF( (Bcx - Acx),(Bcy - Acy));
	}
	
	private  void printAaxes(){
		try{
			World.AAxes = "";
			for(int i = 0;i<A_axes.size();i++){
				PointF p = A_axes.get(i);
				World.AAxes +="("+String.format("%.01f",p.x)+","+String.format("%.01f",p.y)+")";
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	private void printBaxes(){
		try{
			World.BAxes = "";
			for(int i = 0;i<B_axes.size();i++){
				PointF p = B_axes.get(i);
				World.BAxes +="("+String.format("%.01f",p.x)+","+String.format("%.01f",p.y)+")";
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
