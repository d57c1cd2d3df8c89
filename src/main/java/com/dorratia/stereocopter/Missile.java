/*
 * Flies a missile along waypoints taken from a Course, leaving smoke puffs behind it and drawing
 * itself relative to the current player. Each draw call runs update, which moves the missile along
 * the current leg and switches legs. Draw then re-aims the final waypoint: at the player's
 * position for TYPE_SAM, and for the other types at a head point that closes in on
 * Medevac.missileTargetX/Y. Position is kept as displacement summed since the current leg's start
 * waypoint, so the waypoint index, legSumDX/DY and prior_distance must change together.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Random;

public class Missile extends WorldObject {
	public static final int		TYPE_SAM	 				= 0;
	public static final int 	TYPE_AA_PLAYER			= 1;
	public static final int		TYPE_AA_ENEMY 			= 2;
	private Random						rand								= new Random();
	/**
	 * Displacement summed since the start waypoint of the current leg; x and y are rebuilt from it
	 * on each update, and the leg ends once it covers the leg in both axes.
	 */
	private float							legSumDX, legSumDY;
	private int								score;
	
	public static final int 	DAMAGE 							= 300;
	public static final float	WIND_DRAG_COEFFICIENT 		= (float)0.01;
	public static final float MAX_RANGE 					= 300f;
	public static final int		SMOKE_LIFETIME				= 5;	//seconds
	private final int					MINDX 						= -7;
	private Course 						path;
	public ArrayList<Waypoint> 	waypoints;
	private int 							current_waypoint_number 	= 0;	
	private int 							next_waypoint_number 			= 0;
	private Bitmap 						spritesheet;
	
	/**
	 * Drawing angle in radians: the leg heading plus PI minus rotini.
	 */
	private float 						rot 			= 0;

	public boolean 						doneWithPath= false;
	public boolean 						sent				= false;
	/**
	 * Angle taken out of rot: 0 for the polygon built here, PI/2 when the parts come from another
	 * object.
	 */
	private float rotini = 0;
	public int 								type 				= TYPE_SAM;
	
	
	
	Painter painter = new Painter();

	ArrayList<Smokepuff>	smoke = new ArrayList<Smokepuff>(); 
	private long					smokeStartTime = 0;
	private long					missileSmokepuffInterval = 200;	//milliseconds
	private WorldObject		playerWO;

	
	private float					age = 0;								//milliseconds
	private float 				acceleration = 0.0001f;
	float lastSpeedX = 0, lastSpeedY = 0;
	
	float current_distance = 0;
	
	/**
	 * Distance to the leg end, set on the first update and whenever the missile is judged to have
	 * passed a waypoint; a larger current_distance after two seconds counts as overshooting.
	 */
	float prior_distance = 0;

	public WorldObjectPart op;
	/**
	 * Each draw divides the gap between the head point and the missile target by this; 1.1 keeps
	 * about 91% of the gap.
	 */
	public float seekFactor = 1.1f;
	
	float playerspeedX = 0;																					//speed X of player, new missile will assume this speed initially
	float playerspeedY=0;																						//speed Y of player, new missile will assume this speed initially
	
	/**
	 * Head point that non-SAM missiles steer their final waypoint to; every constructor starts
	 * both pairs at the missile target.
	 */
	float lastMissileHeadX;
	float lastMissileHeadY;
	float newMissileHeadX;
	float newMissileHeadY;
	
	/**
	 * Builds its own part: a five-vertex polygon whose point lies on negative x, white in full
	 * colour and the strong eye colour otherwise.
	 */
	public Missile(Course path) {
		birth=System.nanoTime();		
		this.path = path;
		name = "missile";
		this.waypoints = path.getWaypoints();
		this.dx = 0;
		this.dy = 0;	
		this.width 	 		= 1;
		this.height 		= 0.3f;
		
	  op = new WorldObjectPart();
  	op.frames.add(new WorldObjectPartFrame("missilepart"));
  	
		ArrayList<PointF> a_vertices = new ArrayList<PointF>();			
		a_vertices.add(new PointF(-2f,0));
		a_vertices.add(new PointF(-1f,-0.33f));
		a_vertices.add(new PointF(1f,-0.5f));
		a_vertices.add(new PointF(1f,0.5f));
		a_vertices.add(new PointF(-1f,0.33f));
		op.frames.get(0).setPolygon(a_vertices, 1f, 1f);
		if (App.colormode != App.COLORMODE_FULLCOLOR)
			op.color = World.strongEyeColorRGB;
		else
			op.color = Color.WHITE;
		this.parts.add(op);

		playerWO = App.current_player.helicopter;
		
		rotini = 0;
		
		this.lastMissileHeadX = Medevac.missileTargetX;
		this.lastMissileHeadY = Medevac.missileTargetY;
		this.newMissileHeadX = Medevac.missileTargetX;
		this.newMissileHeadY = Medevac.missileTargetY;
	}
	
	/**
	 * Takes the given object's parts list itself, not a copy, so both objects share one list; rot
	 * is offset by PI/2.
	 */
	public Missile(WorldObject gamissile, Course path) {
		birth=System.nanoTime();		
		this.path = path;
		name = "missile";
		this.waypoints = path.getWaypoints();
		this.dx = 0;
		this.dy = 0;	
		this.width 	= 1;
		this.height = 0.3f;
		
		this.parts = gamissile.parts;
		
		playerWO = App.current_player.helicopter;
		
		rotini = (float)Math.PI / 2f;
		
		this.lastMissileHeadX = Medevac.missileTargetX;
		this.lastMissileHeadY = Medevac.missileTargetY;
		this.newMissileHeadX = Medevac.missileTargetX;
		this.newMissileHeadY = Medevac.missileTargetY;
		
	}
		
	/**
	 * Like the two-argument form, but also sets acceleration and type, and seeds the player speed
	 * from the current player, scaled by xflip and divided by 100; TYPE_AA_PLAYER missiles use it
	 * as their starting speed.
	 */
	public Missile(WorldObject gamissile, Course path, float acceleration,  int type) {
		birth=System.nanoTime();		
		this.path = path;
		name = "missile";
		this.acceleration = acceleration;
		current_waypoint_number = 0;
		doneWithPath = false;
		playerspeedX = App.current_player.xflip * App.current_player.getXSpeed() / 100f;
		playerspeedY = App.current_player.getYSpeed() / 100f;
		
		this.waypoints = path.getWaypoints();
		this.dx = 0;
		this.dy = 0;	
		this.width 	= 1;
		this.height = 0.3f;
		
		this.parts = gamissile.parts;
	
		playerWO = App.current_player.helicopter;
		
		rotini = (float)Math.PI / 2f;
		this.type=type;
		
		this.lastMissileHeadX = Medevac.missileTargetX;
		this.lastMissileHeadY = Medevac.missileTargetY;
		this.newMissileHeadX = Medevac.missileTargetX;
		this.newMissileHeadY = Medevac.missileTargetY;
	}
	
	@Override
	public void update() {
		// Runs even while paused, so the inherited player speed keeps fading: after 10 calls it is
		// about 61% of its start (1/1.05^10).
		playerspeedX/=1.05;//	damp transmission of player speed
		playerspeedY/=1.05;//	damp transmission of player speed
		
		if (!App.isPaused) {						//update missile if game is not paused
	    
	    // Age counts wall time in milliseconds from construction and is not reduced by paused
	    // time.
	    age = (System.nanoTime()-birth)/1000000f;
	    
	    float xi = 0;
	    float yi = 0;
	    float xf = 0;
	    float yf = 0;
	    float legX, legY;
	    float inispeedX, inispeedY;
	    float speedX;
	    float speedY;
	    float rotrad;
	    float vx, vy;
	
	    next_waypoint_number = current_waypoint_number + 1;	
	    
	    // With no next waypoint the path is finished, and position and smoke are left as they are.
	    if (waypoints.size() <= next_waypoint_number) {
	      doneWithPath = true;
	    } else {
	      xi = waypoints.get(current_waypoint_number).getX();
	      yi = waypoints.get(current_waypoint_number).getY();
	      xf = waypoints.get(next_waypoint_number).getX();
	      yf = waypoints.get(next_waypoint_number).getY();
	      legX = xf - xi;
	      legY = yf - yi;
	
	      // First leg only: record its length and put the missile on its start waypoint.
	      if ((prior_distance == 0) && (next_waypoint_number == 1)) {
	      	prior_distance = (float)Math.sqrt(Math.pow(legX,2) + Math.pow(legY,2));
	        x = xi;
	        y = yi;
	      }
	      
	      // A leg is complete when the summed displacement reaches it in both axes; e.g. a leg of
	      // (10,5) ends once |legSumDX| ≥ 10 and |legSumDY| ≥ 5.
	      if ((Math.abs(legX) <= Math.abs(legSumDX)) && (Math.abs(legY) <= Math.abs(legSumDY))) {
	       	current_waypoint_number = next_waypoint_number ;
		      next_waypoint_number =  current_waypoint_number + 1;
		      xi = waypoints.get(current_waypoint_number).getX();
		      yi = waypoints.get(current_waypoint_number).getY();
		      // Reaching the last waypoint returns early without setting doneWithPath; the next
		      // call sets it.
		      if (waypoints.size() <= next_waypoint_number) {
		        return;
		      } else {
			      xf = waypoints.get(next_waypoint_number).getX();
			      yf = waypoints.get(next_waypoint_number).getY();
			      legX = xf - xi;
			      legY = yf - yi;
			      legSumDX = 0;
			      legSumDY = 0;
		      }
		    }

      rotrad = (float)Math.atan2(legY,legX);	     
      // A leg pointing along +x gives atan2 of 0, so rot is PI when rotini is 0 and PI/2 when
      // rotini is PI/2.
      rot = (float)Math.atan2(legY,legX) + (float)Math.PI - rotini;
	
      inispeedX = (float)waypoints.get(current_waypoint_number).getSpeed();
	    inispeedY = (float)waypoints.get(current_waypoint_number).getSpeed();

	    if (this.type==TYPE_AA_PLAYER) {				//assuming the same speed as the player
		    inispeedX = playerspeedX;
		    inispeedY = playerspeedY;
	    }
	    
	    vx = (float)Math.cos(rotrad);
	    vy = (float)Math.sin(rotrad);
	
	    // Speed grows linearly with age, and the same value is used on both axes unless the player
	    // speeds differ; e.g. a start speed of 0.25, acceleration 0.0001 and age 2000 ms give 0.45
	    // before drag.
	    speedX = inispeedX + acceleration * (float)age;
			// Drag uses the previous call's speed squared: a last speed of 0.45 takes
			// 0.01*0.45*0.45 ≈ 0.002 off this one.
			speedX -= WIND_DRAG_COEFFICIENT * lastSpeedX * lastSpeedX;		//wind forces opposing relative acceleration
			lastSpeedX = speedX;

	    speedY = inispeedY + acceleration * (float)age;
			speedY -= WIND_DRAG_COEFFICIENT * lastSpeedY * lastSpeedY;		//wind forces opposing relative acceleration
			lastSpeedY = speedY;
	    
	    // The heading's unit vector times the per-axis speed gives this call's step.
	    dx = speedX * vx;
	    dy = speedY * vy;
	        
	    current_distance = (float)Math.sqrt(Math.pow((xf - x),2) + Math.pow((yf - y),2));
	    
	    // Once the missile is over two seconds old and moving away from the leg end, it counts as
	    // past the waypoint: the index advances and legSumDX/DY are rebased on the new start
	    // waypoint, so x and y stay continuous.
	    if ((current_distance > prior_distance) && (age > 2000)) {
		    
		    current_waypoint_number++;
	    	prior_distance = current_distance;
	    	xi = waypoints.get(current_waypoint_number).getX();
	    	yi = waypoints.get(current_waypoint_number).getY();
	    	legSumDX = x - xi;
	    	legSumDY = y - yi;
	    }
	    
	    legSumDX += dx;
      legSumDY += dy;
      // Absolute position is the leg's start waypoint plus the summed displacement.
      x = (float)legSumDX + xi;
      y = (float)legSumDY + yi;
      lastX = x;
      lastY = y;
	          
	    distance_to_player = (float)Math.sqrt(Math.pow((x - App.current_player.getX()),2) + Math.pow((y - App.current_player.getY()),2));
      
      long smokeCurrentTime = (System.nanoTime()-smokeStartTime-App.timePaused)/1000000;
	    long smokeTimeElapsed = smokeCurrentTime;
	    // A new puff is dropped at the current position once more than missileSmokepuffInterval ms
	    // have passed since the last one, with paused time subtracted.
	    if (smokeTimeElapsed > missileSmokepuffInterval) {
	    	smoke.add(new Smokepuff(GamePlay.missileSmokepuff, x, y));
	    	smokeStartTime = System.nanoTime();
	    }
	    
	    // Drops puffs older than SMOKE_LIFETIME seconds, measured from each puff's birth.
	    for (int i=0;i<smoke.size();i++)
	    	if (((System.nanoTime() - smoke.get(i).birth)/1000000000L) >= SMOKE_LIFETIME) {
	    		smoke.remove(i);
	    	}   		
	    }
		}
	}

	/**
	 * Each frame updates the missile, re-aims its last waypoint and then paints the body and the
	 * smoke; any exception is printed and the rest of the frame is skipped.
	 */
	public void draw(Canvas canvas) {
		try{ 		
			
			long lastUpdateStartTimeElapsed = (System.nanoTime() - lastUpdateStartTime - App.timePaused)/1000000;
			if (lastUpdateStartTimeElapsed <= World.MILLISECONDS_TO_UPDATE_JOURNEY) {
			}	    
			
			update();
			int wpsize = waypoints.size();
			if ((wpsize) > 0) {
				// SAMs home directly on the player's current position, replacing the final
				// waypoint every frame with speed 0.25.
				if (type == TYPE_SAM)
					waypoints.set(wpsize-1, new Waypoint(App.current_player.getX(), App.current_player.getY(),0.25f));
				else {
					// Other types move the head one step toward the target: with a target of 100,
					// a last head of 0 and seekFactor 1.1, the new head is 100 - 100/1.1 ≈ 9.09.
					newMissileHeadX = Medevac.missileTargetX - (Medevac.missileTargetX - lastMissileHeadX) / seekFactor;
					newMissileHeadY = Medevac.missileTargetY - (Medevac.missileTargetY - lastMissileHeadY) / seekFactor;
					waypoints.set(wpsize-1, new Waypoint(newMissileHeadX, newMissileHeadY, 0.25f));
					lastMissileHeadX = newMissileHeadX;
					lastMissileHeadY = newMissileHeadY;
					
				}
			}
			setCurrentFrame();
			
			lastUpdateStartTime = System.nanoTime();
			
      // Screen position comes from the player's view transform; the two calls differ only in one
      // flag and the final argument, chosen by colour mode.
      if (App.colormode != App.COLORMODE_FULLCOLOR)
      	this.painter.drawAnimatedGeometricObject(canvas,(WorldObject)this, App.current_player.toPlayerX(x),App.current_player.toPlayerY(y), rot, 0, 1f, 1f, 1f, 1f, 255, false, null, App.missileAnaglyph, App.missileAnaglyphDistance, true,  null);
      else
      	this.painter.drawAnimatedGeometricObject(canvas,(WorldObject)this, App.current_player.toPlayerX(x),App.current_player.toPlayerY(y), rot, 0, 1f, 1f, 1f, 1f, 255, true, null, App.missileAnaglyph, App.missileAnaglyphDistance, true,  0.01f);
      
      if (smoke != null)
				for (int i_sp = 0; i_sp < smoke.size(); i_sp++) {
		    	Smokepuff sp = smoke.get(i_sp);
		    	// Puffs without a smokepuff bitmap are skipped.
		    	if (sp.smokepuff != null) 
	    			sp.draw(canvas);
				}
		} catch(Exception ex) {
    	ex.printStackTrace(); 
    }

	}
}
