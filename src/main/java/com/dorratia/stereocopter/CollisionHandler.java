/*
 * Tests two world objects for overlap with the separating-axis method and, on a hit, leaves the
 * push-out direction in N and the signed depth in t. areColliding stores both poses in fields,
 * then for each pair of collider parts it fetches the scaled polygons, sets the centre-to-centre
 * offset and calls Intersect. Intersect projects both polygons onto each edge normal through
 * IntervalIntersect and the GetInterval methods. Those methods read the pose fields and write the
 * min/max fields, so the calls only work in that order. FindMTD then picks the shallowest overlap
 * from the collected vectorDepths.
 */
package com.dorratia.stereocopter;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class CollisionHandler {

	/**
	 * Polygons of the part pair currently being tested; set in areColliding and read by
	 * initializeOffsetVector for their centres.
	 */
	private Polygon PA, PB;

	/**
	 * Selects how FindMTD picks the push-out: part origin first tries normalized depths already
	 * above zero, while object origin goes straight to normalizing every stored axis.
	 */
	public final static int MODE_OBJECT_ORIGIN = 1, MODE_PART_ORIGIN = 2;

	/**
	 * Unit push-out direction from the last successful Intersect, flipped to point along
	 * offsetVector, from A's centre toward B's.
	 */
	public PointF N;
	/**
	 * Signed penetration of the last hit, negative meaning overlap; Intersect leaves it at -0.01
	 * or below.
	 */
	public float t;
	/**
	 * One entry per tested axis, holding the raw axis and its signed overlap; cleared at the start
	 * of each Intersect.
	 */
	ArrayList<VectorDepth> vectorDepths;
	/**
	 * Poses passed to areColliding, used to place local polygon vertices in world space for edges,
	 * projections and centres.
	 */
	private float A1x, A1y, B1x, B1y; 
	private float Arot, Brot;
	public int mode;
	ArrayList<PointF> A_axes, B_axes;
	private PointF Axis;
	/**
	 * Static, so all handlers share it; it is rewritten for each part pair just before Intersect
	 * reads it.
	 */
	private static PointF offsetVector;
	private PointF invertedAxis;
	/**
	 * Results of the latest projection: mina/maxa and minb/maxb are the intervals of A and B on
	 * Axis, and depth is their signed overlap.
	 */
	private float depth;
	private float mina;
	private float maxa;
	private float minb;
	private float maxb;
	private WorldObject woA, woB;
	private ArrayList<WorldObjectPart> worldObjectPartsA, worldObjectPartsB;

	public CollisionHandler() {
		N = new PointF(0, 0);
		t = 0;
		vectorDepths = new ArrayList<VectorDepth>();
		mode = MODE_OBJECT_ORIGIN;
		A_axes = new ArrayList<PointF>();
		B_axes = new ArrayList<PointF>();
	}

	/**
	 * Binds the handler to two objects by taking their part lists, and resets the axis debug
	 * strings in World.
	 */
	public CollisionHandler(WorldObject wo1, WorldObject wo2, int mode) {
		N = new PointF(0, 0);
		t = 0;
		A_axes = new ArrayList<PointF>();
		B_axes = new ArrayList<PointF>();
		woA = wo1;
		woB = wo2;
		worldObjectPartsA = wo1.getParts();
		worldObjectPartsB = wo2.getParts();
		World.AAxes = "";
		World.BAxes = "";
		vectorDepths = new ArrayList<VectorDepth>();
		this.mode = mode;
	}

	/**
	 * Null is ignored and leaves the previous object in place; setWoB behaves the same way for B.
	 */
	public void setWoA(WorldObject woA) {
		if (woA == null)
			return;
		this.woA = woA;
		this.worldObjectPartsA = woA.getParts();
		World.AAxes = "";
	}

	public void setWoB(WorldObject woB) {
		if (woB == null)
			return;
		this.woB = woB;
		this.worldObjectPartsB = woB.getParts();
		World.BAxes = "";
	}

	/**
	 * Empties the depth list, the held part lists and the axis lists, so areColliding finds no
	 * parts until new objects are set.
	 */
	public void clear() {
		if (vectorDepths != null)
			vectorDepths.clear();
		clearWoA();
		clearWoB();
	}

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

	/**
	 * Returns true at the first collider pair that overlaps, so N and t describe that pair only.
	 * Parts without isCollider are skipped on both sides; for example, A with parts [collider,
	 * decoration] and B with one collider runs Intersect once.
	 */
	public boolean areColliding(float x1, float y1, float rot1, float x2,
			float y2, float rot2) {
		App.collisionIterator++;
		A1x = x1;
		A1y = y1;
		B1x = x2;
		B1y = y2;
		Arot = rot1;
		Brot = rot2;

		ArrayList<PointF> A_vertices = new ArrayList<PointF>();
		ArrayList<PointF> B_vertices = new ArrayList<PointF>();
		RectF rectA = new RectF(0, 0, 0, 0);
		RectF rectB = new RectF(0, 0, 0, 0);

		int n_opA = worldObjectPartsA.size(); // for all parts of object A...
		int n_opB = worldObjectPartsB.size(); // for all parts of object B...
		for (int a = 0; a < n_opA; a++) {
			WorldObjectPart wopA = worldObjectPartsA.get(a);
			if (!wopA.isCollider())
				continue;
			for (int b = 0; b < n_opB; b++) {
				WorldObjectPart wopB = worldObjectPartsB.get(b);
				if (!wopB.isCollider())
					continue;
				float scaleA = woA.getScale();
				float scaleB = woB.getScale();
				PA = wopA.getCurrentFramePolygon(scaleA);
				PB = wopB.getCurrentFramePolygon(scaleB);
				A_vertices = PA.vertices;
				B_vertices = PB.vertices;
				 // Must come after the pose fields and PA/PB are assigned above, because the
				 // offset uses both.
				 initializeOffsetVector();
				if (Intersect(A_vertices, B_vertices))
					return true;
			}
		}
		return false;
	}

	/**
	 * Bounding box of the vertices shifted by (x0, y0), with top set from y0+maxy and bottom from
	 * y0+miny. With null or empty input, the large min/max start values are left in place.
	 */
	private RectF getRectangle(ArrayList<PointF> v, Float x0, Float y0) {
		float minx = +100000000.0f, miny = +100000000.0f, maxx = -100000000.0f, maxy = -100000000.0f;
		PointF p;

		if (v != null)
			for (int i = 0; i < v.size(); i++) {
				p = v.get(i);
				if (p.x <= minx)
					minx = p.x;
				if (p.y <= miny)
					miny = p.y;
				if (p.x >= maxx)
					maxx = p.x;
				if (p.y >= maxy)
					maxy = p.y;
			}
		RectF rectF = new RectF(x0 + minx, y0 + maxy, x0 + maxx, y0 + miny);
		return rectF;
	}

	/**
	 * Writes A_axes into World.AAxes as pairs with one decimal, so an axis (1, -2.5) becomes
	 * (1.0,-2.5).
	 */
	private void printAaxes() {
		try {
			PointF p;
			World.AAxes = "";
			for (int i = 0; i < A_axes.size(); i++) {
				p = A_axes.get(i);
				World.AAxes += "(" + String.format("%.01f", p.x) + ","
						+ String.format("%.01f", p.y) + ")";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void printBaxes() {
		try {
			PointF p;
			World.BAxes = "";
			for (int i = 0; i < B_axes.size(); i++) {
				p = B_axes.get(i);
				World.BAxes += "(" + String.format("%.01f", p.x) + ","
						+ String.format("%.01f", p.y) + ")";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false as soon as any edge normal of A or B separates the projections. Only when
	 * every axis overlaps does it pick the minimal translation and orient N.
	 */
	public boolean Intersect(ArrayList<PointF> A_vertices,
			ArrayList<PointF> B_vertices) {
		Float A_vertex_j_x = 0.0f, A_vertex_j_y = 0.0f, A_vertex_i_x = 0.0f, A_vertex_i_y = 0.0f, B_vertex_j_x = 0.0f, B_vertex_j_y = 0.0f, B_vertex_i_x = 0.0f, B_vertex_i_y = 0.0f;
		PointF edge, p0, p1;

		vectorDepths.clear();
		A_axes.clear();
		B_axes.clear();

		int Anum = A_vertices.size();
		// loop through A normals
		for (int i, j = Anum - 1, a = 0; a < Anum; j = i, a++) {
			// j trails i by one and starts at the last vertex, so the first edge closes the
			// polygon from vertex n-1 to vertex 0.
			i = a;
			A_vertex_j_x = A_vertices.get(j).x;
			A_vertex_j_y = A_vertices.get(j).y;
			A_vertex_i_x = A_vertices.get(i).x;
			A_vertex_i_y = A_vertices.get(i).y;
			p0 = Math2d.transformPointF(A_vertex_j_x, A_vertex_j_y, A1x, A1y,
					Arot);
			p1 = Math2d.transformPointF(A_vertex_i_x, A_vertex_i_y, A1x, A1y,
					Arot);
			edge = new PointF(p1.x - p0.x, p1.y - p0.y);
			// Turning the edge a quarter turn gives its normal. Its length equals the edge length,
			// which FindMTD divides out later.
			Axis = new PointF(-edge.y, edge.x);
			A_axes.add(Axis); // store for display purposes
			invertedAxis = Axis;
			if (!IntervalIntersect(A_vertices, B_vertices))
				return (false);
		}
		int Bnum = B_vertices.size();
		// loop through B normals
		for (int i, j = Bnum - 1, b = 0; b < Bnum; j = i, b++) {
			i = b;
			B_vertex_j_x = B_vertices.get(j).x;
			B_vertex_j_y = B_vertices.get(j).y;
			B_vertex_i_x = B_vertices.get(i).x;
			B_vertex_i_y = B_vertices.get(i).y;
			p0 = Math2d.transformPointF(B_vertex_j_x, B_vertex_j_y, B1x, B1y,
					Brot);
			p1 = Math2d.transformPointF(B_vertex_i_x, B_vertex_i_y, B1x, B1y,
					Brot);
			edge = new PointF(p1.x - p0.x, p1.y - p0.y);
			Axis = new PointF(-edge.y, edge.x);
			B_axes.add(Axis); // store for display purposes
			invertedAxis = Axis;
			if (!IntervalIntersect(A_vertices, B_vertices))
				return (false);
		}
		// Every stored depth here is zero or negative, since a positive gap already returned
		// false.
		if (FindMTD() == false)
			return false;
		// For example, t = -0.004 becomes -0.01, while t = -0.3 is kept.
		t = (float) Math.min(t, -0.01); // shift just a tiny bit more to
										// eliminate precision errors
		float dot = Math2d.dotProduct(offsetVector, N);
		// A negative dot means N points from B toward A, so it is reversed to follow the centre
		// offset.
		if (dot < 0) {
			N = Math2d.invertAxis(N);
		}
		return (true);
	}

	// Calculate the projection of a polygon on an axis and returns it as an
	// interval
	public void GetIntervalA(PointF Axis, ArrayList<PointF> P_vertices) {
		// Fills mina/maxa with the min and max of Axis·v over A's vertices placed at A's pose; the
		// first vertex seeds both bounds.
		float d;
		PointF p;
		p = P_vertices.get(0);
		p = Math2d.transformPointF(p.x, p.y, A1x, A1y, Arot);
		d = Math2d.dotProduct(Axis, p);
		maxa = d;
		mina = d;
		for (int i = 0; i < P_vertices.size(); i++) {
			p = P_vertices.get(i);
			p = Math2d.transformPointF(p.x, p.y, A1x, A1y, Arot);
			d = Math2d.dotProduct(Axis, p);
			if (d < mina)
				mina = d;
			else if (d > maxa)
				maxa = d;
		}
	}

	/**
	 * The same projection for B into minb/maxb, using B's pose.
	 */
	public void GetIntervalB(PointF Axis, ArrayList<PointF> P_vertices) {
		float d;
		PointF p;
		p = P_vertices.get(0);
		p = Math2d.transformPointF(p.x, p.y, B1x, B1y, Brot);
		d = Math2d.dotProduct(Axis, p);
		maxb = d;
		minb = d;
		for (int i = 0; i < P_vertices.size(); i++) {
			p = P_vertices.get(i);
			p = Math2d.transformPointF(p.x, p.y, B1x, B1y, Brot);
			d = Math2d.dotProduct(Axis, p);
			if (d < minb)
				minb = d;
			else if (d > maxb)
				maxb = d;
		}
	}

	/**
	 * Reads Axis and invertedAxis as set by Intersect. Example: A spans [0,4] and B spans [3,7],
	 * so d0 = 0-7 = -7 and d1 = 3-4 = -1; neither is positive, so depth = -1, the overlap of 1 as
	 * a negative number.
	 */
	public boolean IntervalIntersect(ArrayList<PointF> A_vertices,
			ArrayList<PointF> B_vertices) {
		GetIntervalA(Axis, A_vertices);
		GetIntervalB(Axis, B_vertices);
		float d0 = mina - maxb;
		float d1 = minb - maxa;
		if (d0 > 0 || d1 > 0)
			return false; // Polygons don't intersect!
		depth = (d0 > d1) ? d0 : d1; // pick the smallest depth
		// store all vectors and depths
		vectorDepths.add(new VectorDepth(invertedAxis, depth));
		return true;
	}

	/*
	 * Push out with the minimal depth, i.e. the maximum depth
	 */
	private boolean FindMTD() {
		// Depths are negative, so the largest value is the smallest overlap. Example: axis (0,2)
		// with depth -4 normalizes to -2, which beats axis (1,0) with depth -3.
		int mini = -1;
		float mag;
		t = 0;
		N = new PointF(0, 0);

		// Uses the normalized depths as already stored in each VectorDepth and returns only if one
		// exceeds zero; otherwise it falls through to the normalizing pass.
		if (mode == MODE_PART_ORIGIN) {
			for (int i = 0; i < vectorDepths.size(); i++) {
				if (vectorDepths.get(i).getNormalizedDepth() > 0) {
					if (vectorDepths.get(i).getNormalizedDepth() > t) {
						mini = i;
						t = vectorDepths.get(i).getDepth();
						N = vectorDepths.get(i).getVector();
						N = Math2d.getNormalisedVector(N);
					}
				}	
			}
			if (mini != -1)
				return true;
		}

		mini = -1;
		for (int i = 0; i < vectorDepths.size(); i++) {
			// Normalize the vector and depth
			mag = Math2d.Normalise(vectorDepths.get(i).getVector());
			// A zero-length axis comes from repeated vertices; its entry keeps whatever normalized
			// values it already held.
			if (mag != 0) {
				vectorDepths.get(i).setNormalizedVector(
						Math2d.getNormalisedVector(vectorDepths.get(i)
								.getVector()));
				vectorDepths.get(i).setNormalizedDepth(
						vectorDepths.get(i).getDepth() / mag);
			}
			// mini == -1 forces the first entry to be taken, because t starts at 0 and negative
			// depths never exceed it.
			if ((vectorDepths.get(i).getNormalizedDepth() > t) || (mini == -1)) {
				mini = i;
				t = vectorDepths.get(i).getNormalizedDepth();
				N = vectorDepths.get(i).getNormalizedVector();
			}
		}
		return (mini != -1);
	}

	/**
	 * Vector from A's transformed centre to B's, which Intersect uses to orient N.
	 */
	private void initializeOffsetVector() {
		PointF Ac = Math2d.transformPointF(PA.cx, PA.cy, A1x, A1y, Arot);
		PointF Bc = Math2d.transformPointF(PB.cx, PB.cy, B1x, B1y, Brot);
		offsetVector = new PointF(Bc.x - Ac.x, Bc.y - Ac.y);
	}

}
