/*
 * Models the load slung under the player's helicopter: a plain rope, a cage or a water bucket,
 * depending on type. The constructor anchors the rope points at the player's origin offset by the
 * rope length, prepares the rope paint and creates every polygon part, with colours chosen by the
 * colour mode. setWO then lays out three composite objects (cage, container and bucket) from one
 * common length. Because draw calls update, which calls setWO, the shapes and the bucket's water
 * level are rebuilt every frame. Drawing happens only while GamePlay.hoistDeployed is set, and
 * only the object for the current type is painted.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public class Hoist extends WorldObject{	
	//static and final members
	public  static final float VICTIM_WEIGHT = 0.00065f;
	public  static final float EMPTY_WEIGTH = 0.0019999999f; 
	public  static final int  VICTIM_CAPACITY_ROPE = 2;
	public  static final int  VICTIM_CAPACITY_CAGE = 20;
	public  static final int  VICTIM_CAPACITY_BUCKET = 1;
	public static final int TYPE_ROPE = 0;
	public static final int TYPE_CAGE = 1;
	public static final int TYPE_BUCKET = 2;
	public static final float HELICOPTER_MOVEMENT_MULTIPLIER = 1.0f;
	/**
	 * Divisor for the bucket fill fraction in setWO: 72 collected units count as a full bucket.
	 */
	public static final int CAPACITY_BUCKET = 72;
	public static final int MAX_CAPACITY_BUCKET = 3000;
	public static final float CLING_DISTANCE_EASY = 1.2f;
	public static final float CLING_DISTANCE_HARD = 1.0f;
	public static final int WATER_SIP_QUANTITY = 2;
	public static float GRAB_DISTANCE = 3.5f;
	//members
	public WorldObject wo;
	public WorldObject wo_container;
	public WorldObject wo_helibucket;
	/**
	 * Rope length in world units; setWO derives every hoist dimension from it, through ll.
	 */
	public float l = 10;
	private Path path = null;
	private Paint paint = null;
	/**
	 * Layout length, l scaled by CLING_DISTANCE_EASY: 10 * 1.2 = 12 with the default l.
	 */
	float ll;
	private float massFactor = 1.0f;
	private float x0 = 0;
	private float y0 = l;
	public float dx_vertex2 = 0;
	public float dy_vertex2 = 0;
	private float player_x = 0;
	private float player_y = 0;
	public float t = 0;
	public float hhDx  = 0;
	public float hhDy  = 0;
	public float hhDL  = 0;
	public float elongation = 0;
	public float load = 0;
	public float movementX = 0;
	public float movementY = 0;
	public float weightdy = 0;
	public float rot = 0;
	public float x = 0;
	public float y = 0;
	public float vx_before = 0;
	public float vy_before = 0;
	public float vx = 0;
	public float vy = 0;
	public boolean colliding = false;
	public float impulse = 0;
	public float dxImpact = 0;
	public float dyImpact = 0;
	public final float BOUNCINESS = 10;
	public final float IMPULSE_COEFFICIENT = 10;
	public final float IMPACT_COEFFICIENT  = 10;
	
	public float gamma = 0;
	public float theta0 = 0;
	public float thetaRad = 0;
	public float ini_dxImpact = 0;
	public float ini_dyImpact = 0;
	/**
	 * Defaults to TYPE_CAGE (1); draw picks which object to paint from this value.
	 */
	public int type = 1;
	public boolean full = false;
	public int water_quantity_collected = 0;
	public String collider = "";
	
	ArrayList<PointF> a_hoistceiling_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_hoistfloor_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_left_wall_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_right_wall_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_cage_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_railing_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_roof_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_rod_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_bucket_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_bucketropes_vertices = new ArrayList<PointF>();
	ArrayList<PointF> a_bucketwater_vertices = new ArrayList<PointF>();

		
	/**
	 * Rope end points in world coordinates; draw strokes the rope from vertex1 to vertex2.
	 */
	public PointF vertex1;
	public PointF vertex2;
	public PointF previous_vertex2;
	
	public WorldObjectPart cage;
	public WorldObjectPart railing;
	public WorldObjectPart roof;
	public WorldObjectPart rod;
	public WorldObjectPart left_wall;
	public WorldObjectPart right_wall;
	public WorldObjectPart hoistceiling;
	public WorldObjectPart hoistfloor;
	public WorldObjectPart helibucket;
	public WorldObjectPart bucketwater;
	public WorldObjectPart bucketropes;
	
	//constructor
	public Hoist(Integer color)
	{
		// The hoist is anchored at the player's origin, offset by l on the y axis, and all three
		// rope points start at that same spot.
		x0 = ((Player)App.current_player).x0;
		y0 = ((Player)App.current_player).y0 + l;
		vertex1 = new PointF(x0, y0);
		vertex2 = new PointF(x0, y0);
		previous_vertex2 = new PointF(x0, y0);

		path = new Path();
		paint = new Paint();
		// In full-colour mode the rope colour comes from resources; otherwise the caller's colour
		// is used, falling back to the lazy-eye colour when it is null. The same pattern repeats
		// for the cage, roof, rod and bucket ropes.
		if(App.colormode==App.COLORMODE_FULLCOLOR){
			paint.setColor(App.medevacContext.getResources().getColor(R.color.color_hoist_rope));
		}else{
			if(color != null) paint.setColor(color); else paint.setColor(World.lazyEyeColorRGB);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		birth = System.nanoTime();
		
		cage = new WorldObjectPart();
		cage.setName("hoistcage");
		cage.frames.add(new WorldObjectPartFrame("hoistcage"));
		if(App.colormode==App.COLORMODE_FULLCOLOR){
			cage.color = App.medevacContext.getResources().getColor(R.color.color_hoist_cage);
		}else{
			if(color != null) cage.color = color; else cage.color = World.lazyEyeColorRGB;
		}		
		
		railing = new WorldObjectPart();
		railing.setName("hoistrailing");
		railing.frames.add(new WorldObjectPartFrame("hoistrailing"));
		if(App.colormode==App.COLORMODE_FULLCOLOR){
			railing.color = Color.BLACK;
		}else{
			railing.color = World.lazyEyeColorRGB;
		}
		
		roof = new WorldObjectPart();
		roof.setName("hoistcageroof");
		// The roof, rod and bucket ropes are marked with setCollider(false), unlike the cage and
		// railing.
		roof.setCollider(false);
		roof.frames.add(new WorldObjectPartFrame("hoistcageroof"));
		if(App.colormode==App.COLORMODE_FULLCOLOR){
			roof.color = App.medevacContext.getResources().getColor(R.color.color_hoist_roof);
		}else{
			if(color != null) roof.color = color; else roof.color = World.lazyEyeColorRGB;
		}
		
		rod = new WorldObjectPart();
		rod.setName("hoistrod");
		rod.setCollider(false);
		rod.frames.add(new WorldObjectPartFrame("hoistrod"));
		if(App.colormode==App.COLORMODE_FULLCOLOR){
			rod.color = Color.DKGRAY;
		}else{
			if(color != null) rod.color = color; else rod.color = World.lazyEyeColorRGB;
		}
		
		/* hoistcontainer world object parts*/
		
		left_wall = new WorldObjectPart();
		// The container walls, ceiling and floor use the lazy-eye colour whatever the colour mode.
		left_wall.setName("left_wall");
		left_wall.frames.add(new WorldObjectPartFrame("left_wall"));
		left_wall.color = World.lazyEyeColorRGB;
		
		right_wall = new WorldObjectPart();
		right_wall.setName("right_wall");
		right_wall.frames.add(new WorldObjectPartFrame("right_wall"));
		right_wall.color = World.lazyEyeColorRGB;
		
		hoistceiling = new WorldObjectPart();
		hoistceiling.setName("hoistceiling");
		hoistceiling.frames.add(new WorldObjectPartFrame("hoistceiling"));
		hoistceiling.color = World.lazyEyeColorRGB;
		
		hoistfloor = new WorldObjectPart();
		hoistfloor.setName("hoistfloor");
		hoistfloor.frames.add(new WorldObjectPartFrame("hoistfloor"));
		hoistfloor.color = World.lazyEyeColorRGB;
		
		helibucket = new WorldObjectPart();
		helibucket.setName("helibucket");
		helibucket.frames.add(new WorldObjectPartFrame("helibucket"));
		if(App.colormode==App.COLORMODE_FULLCOLOR){
			helibucket.color = App.medevacContext.getResources().getColor(R.color.color_helibucket);
		}else{
			helibucket.color = World.lazyEyeColorRGB;
		}
		
		bucketwater = new WorldObjectPart();
		bucketwater.setName("bucketwater");
		bucketwater.frames.add(new WorldObjectPartFrame("bucketwater"));
		if(App.colormode==App.COLORMODE_FULLCOLOR){
			bucketwater.color = App.medevacContext.getResources().getColor(R.color.color_bucketwater);
		}else{
			bucketwater.color = World.strongEyeColorRGB;
		}
		
		bucketropes = new WorldObjectPart();
		bucketropes.setName("bucketropes");
		bucketropes.setCollider(false);
		bucketropes.frames.add(new WorldObjectPartFrame("bucketropes"));
		if(App.colormode==App.COLORMODE_FULLCOLOR){
			bucketropes.color = Color.DKGRAY;
		}else{
			if(color != null) bucketropes.color = color; else bucketropes.color = World.lazyEyeColorRGB;
		}
		
		setWO(scale);
		// Enterprise and time-challenge modes pin the type to the cage.
		if(App.playmode == App.PLAYMODE_ENTERPRISE) type = Hoist.TYPE_CAGE;
		else if(App.playmode == App.PLAYMODE_TIME_CHALLENGE) type = Hoist.TYPE_CAGE;
	}
	//sets the world object
	public void setWO(float scale)
	{
		// Recomputed on each call, so a changed l reshapes every part below.
		ll = l*CLING_DISTANCE_EASY;	
		a_cage_vertices.clear();
		// The cage body spans y from ll/1.5 to ll; with ll = 12 that is 8 to 12, and it is 4 units
		// wide.
		a_cage_vertices.add(new PointF(-2f, ll/1.5f));
		a_cage_vertices.add(new PointF(-2f, ll));
		a_cage_vertices.add(new PointF(2f, ll));
		a_cage_vertices.add(new PointF(2f, ll/1.5f));
		cage.frames.get(0).setPolygon(a_cage_vertices,scale,scale);
		
		a_railing_vertices.clear();
		// The railing is a thin band at the cage's base: y from 12/1.1 ≈ 10.9 to 12 for ll = 12.
		a_railing_vertices.add(new PointF(-2f, ll/1.1f));
		a_railing_vertices.add(new PointF(-2f, ll));
		a_railing_vertices.add(new PointF(2f, ll));
		a_railing_vertices.add(new PointF(2f, ll/1.1f));
		railing.frames.get(0).setPolygon(a_railing_vertices,scale,scale);
		
		a_roof_vertices.clear();
		// The roof is a triangle from its apex at ll/2 (6) down to the cage top at ll/1.5 (8).
		a_roof_vertices.add(new PointF(0f, ll/2.0f));
		a_roof_vertices.add(new PointF(-2f, ll/1.5f));
		a_roof_vertices.add(new PointF(2f, ll/1.5f));
		roof.frames.get(0).setPolygon(a_roof_vertices,scale,scale);
		
		a_rod_vertices.clear();
		// The rod runs from the attachment point at y 0 to the roof apex at ll/2, and it is 0.2
		// units wide.
		a_rod_vertices.add(new PointF(-0.1f, 0.0f));
		a_rod_vertices.add(new PointF(-0.1f, ll/2.0f));
		a_rod_vertices.add(new PointF(0.1f, ll/2.0f));
		a_rod_vertices.add(new PointF(0.1f, 0.0f));
		rod.frames.get(0).setPolygon(a_rod_vertices,scale,scale);
		
		// Each call replaces wo with a new WorldObject that holds the same part instances, whose
		// frames were just updated above.
		wo = new WorldObject();
		wo.parts.add(cage);
		wo.parts.add(roof);
		wo.parts.add(rod);
		wo.parts.add(railing);
		
		a_hoistceiling_vertices.clear();
		// The container frames the cage: ceiling from 6 to 8 and floor from 12 to 14.4 for ll =
		// 12, with walls from x ±2 out to ±6 over the full height of 6 to 14.4.
		a_hoistceiling_vertices.add(new PointF(-2f, ll/1.5f));
		a_hoistceiling_vertices.add(new PointF(-2f, ll/2.0f));
		a_hoistceiling_vertices.add(new PointF(2f, ll/2.0f));
		a_hoistceiling_vertices.add(new PointF(2f, ll/1.5f));
		hoistceiling.frames.get(0).setPolygon(a_hoistceiling_vertices,scale,scale);
		
		a_hoistfloor_vertices.clear();
		a_hoistfloor_vertices.add(new PointF(-2f, ll));
		a_hoistfloor_vertices.add(new PointF(-2f, ll*1.2f));
		a_hoistfloor_vertices.add(new PointF(2f, ll*1.2f));
		a_hoistfloor_vertices.add(new PointF(2f, ll));
		hoistfloor.frames.get(0).setPolygon(a_hoistfloor_vertices,scale,scale);
		
		a_left_wall_vertices.clear();
		a_left_wall_vertices.add(new PointF(-2f, ll/2.0f));
		a_left_wall_vertices.add(new PointF(-2f, ll*1.2f));
		a_left_wall_vertices.add(new PointF(-6f, ll*1.2f));
		a_left_wall_vertices.add(new PointF(-6f, ll/2.0f));
		left_wall.frames.get(0).setPolygon(a_left_wall_vertices,scale,scale);
		
		a_right_wall_vertices.clear();
		a_right_wall_vertices.add(new PointF(2f, ll/2.0f));
		a_right_wall_vertices.add(new PointF(2f, ll*1.2f));
		a_right_wall_vertices.add(new PointF(6f, ll*1.2f));
		a_right_wall_vertices.add(new PointF(6f, ll/2.0f));
		right_wall.frames.get(0).setPolygon(a_right_wall_vertices,scale,scale);
		
		// Groups the four container parts into one object, rebuilt on each call like wo.
		wo_container = new WorldObject();
		wo_container.parts.add(hoistceiling);
		wo_container.parts.add(hoistfloor);
		wo_container.parts.add(left_wall);
		wo_container.parts.add(right_wall);

		a_bucket_vertices.clear();
		// The bucket is a trapezoid from its rim at ll/1.25 (9.6 for ll = 12) down to its base at
		// ll, narrowing from 1.5 to 1.2 units wide.
		a_bucket_vertices.add(new PointF(-0.75f, ll/1.25f));
		a_bucket_vertices.add(new PointF(-0.6f, ll));
		a_bucket_vertices.add(new PointF(0.6f, ll));
		a_bucket_vertices.add(new PointF(0.75f, ll/1.25f));
		helibucket.frames.get(0).setPolygon(a_bucket_vertices,scale,scale);
		
		a_bucketropes_vertices.clear();
		// The bucket ropes are a triangle from the hook at the origin to both rim corners.
		a_bucketropes_vertices.add(new PointF(0, 0));
		a_bucketropes_vertices.add(new PointF(-0.75f, ll/1.25f));
		a_bucketropes_vertices.add(new PointF(0.75f, ll/1.25f));
		bucketropes.frames.get(0).setPolygon(a_bucketropes_vertices,scale,scale);
		
		// Fill fraction of the bucket; the casts force float division, so 36 of 72 gives 0.5
		// instead of integer 0.
		float percent_filled = ((float)((float)water_quantity_collected/(float)Hoist.CAPACITY_BUCKET));
		a_bucketwater_vertices.clear();
		// The water surface sits at ll / (1 + 0.25 * fraction): empty gives 12, level with the
		// base; half gives 12 / 1.125 ≈ 10.67; full gives 9.6, level with the rim.
		a_bucketwater_vertices.add(new PointF(-0.75f, ll/(1+(0.25f*percent_filled))));
		a_bucketwater_vertices.add(new PointF(-0.6f, ll));
		a_bucketwater_vertices.add(new PointF(0.6f, ll));
		a_bucketwater_vertices.add(new PointF(0.75f, ll/(1+(0.25f*percent_filled))));
		bucketwater.frames.get(0).setPolygon(a_bucketwater_vertices,scale,scale);
		
		wo_helibucket = new WorldObject();
		wo_helibucket.parts.add(helibucket);
		wo_helibucket.parts.add(bucketropes);
		wo_helibucket.parts.add(bucketwater);
	}

	//updates the hoist
	public void update()
	{
		// Rebuilding the geometry here keeps the water polygon in step with
		// water_quantity_collected.
		setWO(this.scale);
	}
	//draws the hoist
	public void draw(Canvas canvas)
	{
		update();
	    // Nothing is drawn unless the hoist is deployed, though the geometry is still rebuilt
	    // first.
	    if(GamePlay.hoistDeployed){
	    	if(type == TYPE_CAGE){
	    		// Full-colour mode passes different styling arguments from the anaglyph call,
	    		// including Color.BLACK where the anaglyph call uses the lazy-eye colour.
	    		if(App.colormode == App.COLORMODE_FULLCOLOR){
	    			painter.drawAnimatedGeometricObject(canvas,wo,x,y,rot,0,1f,1f,1f,1f,75,true,Color.BLACK,App.playerAnaglyph, App.playerAnaglyphDistance, true, 1f);
	    		}else{
	    			painter.drawAnimatedGeometricObject(canvas,wo,x,y,rot,0,1f,1f,1f,1f,255,false,World.lazyEyeColorRGB,App.playerAnaglyph, App.playerAnaglyphDistance, false,null);
	    		}
	    	}else if(type == TYPE_ROPE){
	    		path.reset();
				// The rope is a stroked line drawn directly in screen space: each end is made
				// player-relative and then mapped by World.toSX and toSY, with the top end shifted
				// by 0.5 on y.
				path.moveTo(World.toSX(vertex1.x - App.current_player.getX()),
							World.toSY(vertex1.y - App.current_player.getY()+(0.5f)));
			    path.lineTo(World.toSX(vertex2.x - App.current_player.getX()),
			    			World.toSY(vertex2.y - App.current_player.getY()));
			    path.close();
			    canvas.drawPath(path, paint);
	    	}else if(type == TYPE_BUCKET){
	    		if(App.colormode == App.COLORMODE_FULLCOLOR){
	    			painter.drawAnimatedGeometricObject(canvas,wo_helibucket,x,y,rot,0,1f,1f,1f,1f,200,true,Color.BLACK,App.playerAnaglyph, App.playerAnaglyphDistance, true, 1f);
	    		}else{
	    			painter.drawAnimatedGeometricObject(canvas,wo_helibucket,x,y,rot,0,1f,1f,1f,1f,255,false,World.lazyEyeColorRGB,App.playerAnaglyph, App.playerAnaglyphDistance, false, null);
	    		}
	    	}
	    }
	}

}
