/*
 * Models one helicopter, either the local player or an AI enemy, along with its account data (id,
 * name, mac, country, balance) and its per-flight money totals. initialize builds the polygon
 * parts, loads shared sprite bitmaps and creates the hoist; it must run before draw, because draw
 * reads the hoist. Each frame, integrate turns the control mode or the AI's target into thrust and
 * tilt. It then adds gravity, lift, drag, friction, wind and impact terms, integrates velocity
 * into dx/dy, swings the hoist load, moves x/y and burns fuel. draw, drawAsEnemy and
 * drawMultiplayer render that state. The static FINAL_* speed limits and many App/GamePlay globals
 * are shared by every instance.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

public class Player extends WorldObject {
	
	/**
	 * These column names match the fields id, name, mac, country, balance, fuel and health that
	 * the constructors fill.
	 */
	public static final String COL_balance = "balance";
	public static final String COL_country = "country";
	public static final String COL_fuel = "fuel";
	public static final String COL_health = "health";
	public static final String COL_id = "id";
	public static final String COL_mac = "mac";
	public static final String COL_name = "name";
	public static final float ENEMY_DETECTION_RANGE = 100; 
	public static final float MAX_LANDING_IMPULSE     = -10;
	public static final float MAX_LANDING_X_SPEED     = 20;
	public static final int MAX_PASSENGER_CAPACITY=1;
	public static final int MISSILES_CAPACITY = 10;
	/**
	 * Allowed values of the status field; a new instance starts as STATUS_WAITING, and setStatus
	 * accepts any string.
	 */
	public static final String STATUS_FINISHED = "finished";
	public static final String STATUS_KIA = "kia";
	public static final String STATUS_LOST = "lost";
	public static final String STATUS_MIA = "mia";
	public static final String STATUS_PAUSED = "paused";
	public static final String STATUS_STARTING = "starting";
	public static final String STATUS_WAITING = "waiting";
	public static final String TABLE = "player";
	/**
	 * Static, so every Player instance shares these limits. initializeDynamics and each integrate
	 * call rebuild them from the calling instance's own MAX_ values, and the afterburner may then
	 * raise them.
	 */
	public static float FINAL_MAX_X_SPEED = 1;       
	public static float FINAL_MAX_CLIMB_SPEED = 1;   
	public static float FINAL_MAX_FALL_SPEED = 1; 
	public static float FINAL_MAX_THRUST = 1; 
	public static float FINAL_MAX_X_ACCELERATION = 1; 
	public static float FINAL_MAX_X_ACCELERATION_FLAPPYMODE = 1; 
	public static float FINAL_MAX_X_ACCELERATION_AUTOPILOT = 1; 
	public static float FINAL_MAX_Y_ACCELERATION = 1; 
	/**
	 * Multiplier applied to the limits. In sensor mode integrate uses it while the afterburner
	 * button is held; initializeDynamics uses it for the other modes once the afterburner is
	 * owned.
	 */
	public static float AFTERBURNER_FACTOR_SENSOR = 2;
	public static float AFTERBURNER_FACTOR_NONSENSOR = 1;
	long elapsedTime;
	float frameTime;
	public WorldObjectPart heliFuselageRight;
	public WorldObject helicopter;
	public Hoist hoist;
	private Integer levelid;
	public float maxx;
	public float maxy;
	public float minx;
	public float miny;
	long now;
	private boolean playing;
	public int r;
	public Score score;
	public float spriteheight;
	private Bitmap spritesheet;
	public float spritewidth;
	long startTime;
	public WorldObject wo_heliLandingGear;
	public WorldObjectPart wop_heliLandingGearb1;
	public WorldObjectPart wop_heliLandingGearb2;
	public WorldObjectPart wop_heliLandingGearb3;
	public float x_velocity_before;
	public float x_velocity_now;
	public float y_velocity_before;
	public float y_velocity_now;
	private Animation animation = new Animation();
	private String status = STATUS_WAITING;
	public boolean inCrash = false;
	public float soundRate = 1.0f;
	/**
	 * Gravity per millisecond squared; integrate copies it into gravity in internal timestep mode,
	 * where t is measured in whole milliseconds.
	 */
	public float MILLISECONDS_GRAVITY = 0.000981f;
	private float arcadefactor_sensors = 1.2f;
	public float PITCH_FACTOR = -1.0f;
	public float MAX_X_SPEED = 100;
	/**
	 * Field initializers run top to bottom, so this is fixed at 80 from MAX_X_SPEED's starting
	 * value of 100 and does not follow later changes to MAX_X_SPEED.
	 */
	public float MAX_X_SPEED_ENEMY = MAX_X_SPEED*0.8f;
	private float MAX_CLIMB_SPEED = 5;
	public float MAX_FALL_SPEED  = 150;
	private final float MIN_THRUST_PERCENTAGE = 0.001f;
	private float sound_rate_factor = 0.008f;
	public float MAX_IMPACT_ACCELERATION = 1e6f;
	public float AFTER_COLLISION_VELOCITY_DIVISOR = 4f;
	public float BOUNCINESS = 2;
	public float ELASTICITY = 1e-3f;
	public float IMPULSE_COEFFICIENT = 1f;
	public float IMPACT_COEFFICIENT = 1f;
	public final float MAX_LANDING_SPEED = 30f;
	private final float static_friction = 20;
	private final float dynamic_friction = 5f;
	private final float windDrag = 200e-5f;
	private final float SPEED_LIFT_COEFFICIENT = 4;
	public float angleOfAttack = 0;
	public float angleOfAttackLift = 0;
	private float MAX_X_ACCELERATION = 1;
	private float MAX_X_ACCELERATION_FLAPPYMODE = 30;
	private float MAX_X_ACCELERATION_AUTOPILOT = 1;
	private float MAX_Y_ACCELERATION = 1;
	private float MAX_Y_ACCELERATION_FLAPPYMODE = 1;
	private float X_ACCELERATION_FACTOR_SENSOR = 10f;
	private float Y_ACCELERATION_FACTOR_SENSOR = 5f;
	private float X_ACCELERATION_FACTOR_FLAPPY = 20;
	private float Y_ACCELERATION_FACTOR_FLAPPY = 4;
	private final float AFTERBURNER_ACCELERATION = 10f;
	public float gravity = World.GRAVITY;
	/**
	 * Set once from World.GRAVITY at construction. integrate's switch of gravity to
	 * MILLISECONDS_GRAVITY does not rescale these two values.
	 */
	public float MAX_THRUST = gravity*5.0f;
	public float MAX_THRUST_ENEMY = gravity*5.0f;
	public float MIN_DAMAGE_THRUST = 0.1f;
	public float EVATION_DISTANCE =50;
	/**
	 * Helicopter mass; integrate divides thrust by m plus the hoist load mass.
	 */
	public float m = 2;
	public boolean full = false;
	private final float AUTOPILOT_X_THRUST_DIVISOR = 1f;
	private final float AUTOPILOT_Y_THRUST_DIVISOR = 0.5f;
	private final float ENEMY_AUTOPILOT_X_THRUST_DIVISOR = 50f;
	private final float ENEMY_AUTOPILOT_Y_THRUST_DIVISOR = 50f;
	private float waypoint_direction = 1;
	/**
	 * Gains used as divisor/reducer in the autopilot thrust terms. While the target is outside
	 * tolerance they grow each frame, by 0.05 for the human or 0.5 for the AI, so the correction
	 * strengthens the longer a gap persists. A new touch resets the human's gains to 1. At 0 the
	 * division yields float infinity, which makes the correction term zero.
	 */
	public float autopilotXThrustFactorReducer = 0;
	public float autopilotYThrustFactorReducer = 0;
	private final float AUTOPILOT_DONE_TOLERANCE = 2f;
	private final float ENEMY_AUTOPILOT_DONE_TOLERANCE_X = 10f;
	private final float ENEMY_AUTOPILOT_DONE_TOLERANCE_Y = 4f;
	private final float ENEMY_AUTOPILOT_INTERACTION_RANGE = 15f;
	private final float ENEMY_MAX_SPEED_DIFFERENCE = 10f;
	private final float ENEMY_AUTOPILOT_DELTA_ROT = 0.05f;
	public float xAcceleration = 0;
	public float yAcceleration = 0;
	public float thrust  = 0;
	public float thrust_x = 0;
	public float thrust_y = 0;
	private float deltAcceleration_y = 0;
	/**
	 * Collision inputs set from outside this class. integrate reads them to bounce, damp tilt and
	 * add impact acceleration. resetDynamics zeroes them.
	 */
	public float impulse = 0;
	public float dxImpact = 0;
	public float dyImpact = 0; 
	private float mass = 1;
	private float springConstant = 1;
	private float spring_y_front = 0;
	private float spring_y_back = 0;
	private float damping_coefficient = 1;
	private float spring_v_front = 0;
	private float spring_v_back = 0;
	private float dx_vertex2 = 0;
	private float dy_vertex2 = 0;
	public float hoistDx = 0;
	public float hoistDy = 0;
	private Helper helper = new Helper();
	/**
	 * Fractions where 1 is full. health scales thrust; integrate burns fuel, stops it at 0 and, in
	 * some play modes, cuts thrust at 0.
	 */
	public Float health = 1f;
	public Float fuel = 1f;
	public float fuelperdistance = 0.0008f;
	public long reward = 0;
	public float fuel_cost = 0;
	public float repair_cost = 0;
	public long legal_cost = 0;
	public long luckystrike = 0;
	public long stolen = 0;
	public float honorary = 0;
	public int score_earned_since_last_collision = 0;
	public float rot = 0;
	public float xflip = 1;
	private float x_touch_factor = 0;
	private float y_touch_factor = 0;
	public float x_autopilot = 0;
	public float y_autopilot = 0;
	public boolean invincible = false;
	/**
	 * Total displacement since the last resetX/resetY, including the hoist pull; getRelativeX/Y
	 * use it to place the world around this player.
	 */
	float sumDX = 0;
	float sumDY = 0;
	public final float screen_X0 = 0;
	public final float screen_Y0 = 0;
	public boolean landed = false;
	public boolean landed_on_ceiling = false;
	public boolean hovering = true;
	public boolean crashed = false;
	public float diving = 1;
	float testingAcceleration = 1;
	public float x = 0;
	public float y = 0;
	public float x_before = 0;
	public float y_before = 0;
	public boolean explode = false;
	private boolean initialized = false;
	public boolean dead = false;
	private float distanceTraveled = 0;
	Painter painter = new Painter();
	Matrix rotator = new Matrix();
	/**
	 * Direction used to pick sprite frames. It becomes +1 or -1 only when the x velocity changes
	 * sign, so it stays 0, and no frame is chosen, until the first such crossing.
	 */
	private int going = 0;
	public int rotorThrust = 0;
	public float speedPercentage = 0;
	public boolean tried_to_land_tilted = false;
	public boolean tried_to_land_on_side_of_heliport = false;
	public boolean tried_to_land_on_side_of_hospital = false;
	private int helicopterColor = World.lazyEyeColorRGB;
	int missilesRemaining = MISSILES_CAPACITY;
	public boolean evade = false;
	public boolean evading_x = false;
	public boolean evading_y = false;
	boolean playerMoved = false;
	float lastRot = 0;
	/**
	 * AI route. waypointIndex walks it forward and back, and is used only while the player is more
	 * than 100 units away.
	 */
	public ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
	public boolean iAmAHuman = true;
	float initialScale = 1f;
	int waypointIndex = 0;
	public float legDistance = 0;
	/**
	 * Victim shapes hanging from the hoist; drawMultiplayer draws them and
	 * setNumberOfVictimsCollected grows or shrinks the list.
	 */
	ArrayList<WorldObject> victims = new ArrayList<WorldObject>();
	public float mx = 0;
	public float my = 0;
	public float label_x = 0;
	public float label_y = 0;
	public float imagewidth = 0;
	public float imageheight = 0;
	private int id;
	private String name;
	private String mac;
	private String country;
	private long balance;

	public Player() {
	}
	
	public Player(int player_key_id, String name,String mac,String country) {
		this.id = player_key_id;
		this.name = name;
		this.mac = mac;
		this.country = country;
		this.waypoints = new ArrayList<Waypoint>();
	}
	
	public Player(int player_key_id, String name,String mac,String country, long balance, float fuel, float health) {
		this.id = player_key_id;
		this.name = name;
		this.mac = mac;
		this.country = country;
		this.balance = balance;
		this.fuel = fuel;
		this.health = health;
		this.waypoints = new ArrayList<Waypoint>();
	}
	
	/**
	 * Builds a remote player from text fields. Float.parseFloat and Integer.parseInt throw
	 * NumberFormatException on malformed text. The Score must exist before setScore, because
	 * setScore ignores the call while score is null.
	 */
	public Player(int player_key_id, String name,String mac, String x,String y, String score, String health, String status, String country, long balance) {
		this.id = player_key_id;
		this.name = name;
		this.mac = mac;
		this.x0 = Float.parseFloat(x);
		this.y0 = Float.parseFloat(y);
		this.score = new Score(0,id,Helper.currentDateTimeString(),0L,App.controlmode,App.currentLevelId,0f,0,0,0,0,0,0,0,0,0f,0f,0,0,0,App.hoist?1:0,App.playmode);
		this.setScore(Integer.parseInt(score));
		this.health = Float.parseFloat(health);
		this.status = status;
		this.country = country;
		this.balance = balance;
		this.waypoints = new ArrayList<Waypoint>();
	}

	/**
	 * Readies the instance for flight: zeroes motion, stores the start point, builds parts and
	 * limits, and loads sprites once into the static Bitmaps cache. It reads App.current_player's
	 * name, so the current player must already be set. It creates the hoist last, and draw needs
	 * that hoist.
	 */
	public void initialize(Float x0,Float y0,int color) {
		  birth = System.nanoTime();
		  score = new Score(0,id,Helper.currentDateTimeString(),0L,App.controlmode,App.currentLevelId,0f,0,0,0,0,0,0,0,0,0f,0f,0,0,0,App.hoist?1:0,App.playmode);
		  r = 5;
		  dy = 0;
		  dx= 0;
		  x_velocity_before = 0; 
		  x_velocity_now = 0;
		  y_velocity_before = 0; 
		  y_velocity_now = 0;
		  x=0;
		  y=0;
		  // The start point (x0, y0) is where resetX/resetY later put the helicopter and where
		  // resetAutopilot aims; x and y stay 0 until such a reset.
		  this.x0 = Validator.nzFloat(x0, 17.0f);
		  this.y0 = Validator.nzFloat(y0, -11.0f);
		  inCrash = false;
		  helicopterColor = color;

		  // Parts are built into these fresh objects by addParts right after, so helicopter must
		  // be assigned first or addParts fails inside its catch.
		  helicopter = new WorldObject();
		  helicopter.setName(App.current_player.getName());
		  wo_heliLandingGear = new WorldObject();
		  wo_heliLandingGear.setName("landinggear");
		  
		  addParts();
		  initializeDynamics();

			if (App.colormode == App.COLORMODE_FULLCOLOR) {
		        // Each bitmap is decoded only while its static slot is null, so later instances
		        // and reinitializations reuse the first decode.
		        if (Bitmaps.bitmap_heli_right_0 == null)    Bitmaps.bitmap_heli_right_0  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_0 );
		        if (Bitmaps.bitmap_heli_right_1 == null)    Bitmaps.bitmap_heli_right_1  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_1 );
		        if (Bitmaps.bitmap_heli_right_2 == null)    Bitmaps.bitmap_heli_right_2  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_2 );
		        if (Bitmaps.bitmap_heli_right_3 == null)    Bitmaps.bitmap_heli_right_3  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_3 );
		        if (Bitmaps.bitmap_heli_right_4 == null)    Bitmaps.bitmap_heli_right_4  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_4 );
		        if (Bitmaps.bitmap_heli_left_0 == null)    Bitmaps.bitmap_heli_left_0  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_0 );
		        if (Bitmaps.bitmap_heli_left_1 == null)    Bitmaps.bitmap_heli_left_1  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_1 );
		        if (Bitmaps.bitmap_heli_left_2 == null)    Bitmaps.bitmap_heli_left_2  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_2 );
		        if (Bitmaps.bitmap_heli_left_3 == null)    Bitmaps.bitmap_heli_left_3  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_3 );
		        if (Bitmaps.bitmap_heli_left_4 == null)    Bitmaps.bitmap_heli_left_4  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_4 );
		        
		        if (Bitmaps.bitmap_heliblue_right_0 == null)    Bitmaps.bitmap_heliblue_right_0  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heliblue_right_0 );
		        if (Bitmaps.bitmap_heliblue_left_0 == null)    Bitmaps.bitmap_heliblue_left_0  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heliblue_left_0 );
		        
		        if (Bitmaps.bitmap_heli_right_0_ab == null)    Bitmaps.bitmap_heli_right_0_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_0_ab );
		        if (Bitmaps.bitmap_heli_right_1_ab == null)    Bitmaps.bitmap_heli_right_1_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_1_ab );
		        if (Bitmaps.bitmap_heli_right_2_ab == null)    Bitmaps.bitmap_heli_right_2_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_2_ab );
		        if (Bitmaps.bitmap_heli_right_3_ab == null)    Bitmaps.bitmap_heli_right_3_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_3_ab );
		        if (Bitmaps.bitmap_heli_right_4_ab == null)    Bitmaps.bitmap_heli_right_4_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_right_4_ab );
		        
		        if (Bitmaps.bitmap_heli_left_0_ab == null)    Bitmaps.bitmap_heli_left_0_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_0_ab );
		        if (Bitmaps.bitmap_heli_left_1_ab == null)    Bitmaps.bitmap_heli_left_1_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_1_ab );
		        if (Bitmaps.bitmap_heli_left_2_ab == null)    Bitmaps.bitmap_heli_left_2_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_2_ab );
		        if (Bitmaps.bitmap_heli_left_3_ab == null)    Bitmaps.bitmap_heli_left_3_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_3_ab );
		        if (Bitmaps.bitmap_heli_left_4_ab == null)    Bitmaps.bitmap_heli_left_4_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heli_left_4_ab );
		        
		        if (Bitmaps.bitmap_heliblue_right_0_ab == null)    Bitmaps.bitmap_heliblue_right_0_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heliblue_right_0_ab );
		        if (Bitmaps.bitmap_heliblue_left_0_ab == null)    Bitmaps.bitmap_heliblue_left_0_ab  = BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.heliblue_left_0_ab );

		        // Slices the decoded sheets into frame arrays. The second setAnimation overwrites
		        // the first, so flight starts on the right-facing, non-afterburner frame set.
		        setSpritesheets();
		        
		        if (Bitmaps.bitmapImages_right_ab.size() > 0) setAnimation(Bitmaps.bitmapImages_right_ab.get(0));
		        if (Bitmaps.bitmapImages_right.size() > 0) setAnimation(Bitmaps.bitmapImages_right.get(0));
			}
			hoist = new Hoist(color);
			initialized = true;
	  }
	
	/**
	 * Builds the fuselage polygon and three landing-gear polygons only while the helicopter has no
	 * parts; draw calls this every frame, so that size check turns later calls into no-ops. Any
	 * exception is printed and swallowed.
	 */
	public void addParts() {
		try {
			ArrayList<WorldObjectPart> helicopterParts = helicopter.getParts();
			if (helicopterParts.size() == 0) {
				heliFuselageRight = new WorldObjectPart();
				heliFuselageRight.setName("helicopterpart");
				heliFuselageRight.frames.add(new WorldObjectPartFrame("helicopterpart"));
				ArrayList<PointF> a_vertices = new ArrayList<PointF>();
				// Offsets shift every fuselage vertex; initialScale multiplies the shape first, so
				// the offsets are not scaled. The square variant uses neither.
				float xoffset = 1f;
				float yoffset = 0.75f;
				if (!App.square_helicopter) {
					a_vertices.add(new PointF(-5*initialScale+xoffset,-0.5f*initialScale+yoffset));
					a_vertices.add(new PointF(-0.1f*initialScale+xoffset,-1f*initialScale+yoffset));
					a_vertices.add(new PointF(-4f*initialScale+xoffset,-1.3f*initialScale+yoffset));
					a_vertices.add(new PointF(4*initialScale+xoffset,-1.3f*initialScale+yoffset));
					a_vertices.add(new PointF(0.1f*initialScale+xoffset,-1f*initialScale+yoffset));
					a_vertices.add(new PointF(0.3f*initialScale+xoffset,-1f*initialScale+yoffset));
					a_vertices.add(new PointF(2.5f*initialScale+xoffset,0.5f*initialScale+yoffset));
					a_vertices.add(new PointF(2f*initialScale+xoffset,1f*initialScale+yoffset));
					a_vertices.add(new PointF(-0.8f*initialScale+xoffset,1.0f*initialScale+yoffset));
					a_vertices.add(new PointF(-1.8f*initialScale+xoffset,0.10f*initialScale+yoffset));
					a_vertices.add(new PointF(-5*initialScale+xoffset,-0.4f*initialScale+yoffset));
					a_vertices.add(new PointF(-5*initialScale+xoffset,0.2f*initialScale+yoffset));
					a_vertices.add(new PointF(-5.6f*initialScale+xoffset,0.2f*initialScale+yoffset));
					a_vertices.add(new PointF(-5.5f*initialScale+xoffset,-1.1f*initialScale+yoffset));
					a_vertices.add(new PointF(-5.1f*initialScale+xoffset,-1.1f*initialScale+yoffset));
				}
				else {
				    // square helicopter
					a_vertices.add(new PointF(-5,-5));
					a_vertices.add(new PointF(5,-5));
					a_vertices.add(new PointF(5,5));
					a_vertices.add(new PointF(-5,5));
				}
				heliFuselageRight.frames.get(0).setPolygon(a_vertices, 1.0f, 1.0f);
				heliFuselageRight.color = helicopterColor;
				helicopter.parts.add(heliFuselageRight);
				
				// Gear vertices are scaled by 0.7 and then shifted by (1.5, 2). For example, the
				// first strut's top-left corner is (-1.05*0.7+1.5, -1*0.7+2) = (0.765, 1.3).
				float initialScaleGear=0.7f;
				float xgearoffset = 1.5f;
				float ygearoffset = 2f;
				wop_heliLandingGearb1 = new WorldObjectPart();
				wop_heliLandingGearb1.setName("wop_heliLandingGearb1");
				wop_heliLandingGearb1.frames.add(new WorldObjectPartFrame("wop_heliLandingGearb1"));
				ArrayList<PointF> a_wop_heliLandingGearRightb1_vertices = new ArrayList<PointF>();
				a_wop_heliLandingGearRightb1_vertices.add(new PointF(-1.05f*initialScaleGear+xgearoffset,-1f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb1_vertices.add(new PointF(-0.95f*initialScaleGear+xgearoffset,-1f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb1_vertices.add(new PointF(-0.95f*initialScaleGear+xgearoffset,0f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb1_vertices.add(new PointF(-1.05f*initialScaleGear+xgearoffset,0f*initialScaleGear+ygearoffset));
				wop_heliLandingGearb1.frames.get(0).setPolygon(a_wop_heliLandingGearRightb1_vertices, 1.0f, 1.0f);
				wop_heliLandingGearb1.color = helicopterColor;
				// The gear lives in its own object so draw can show it only at low speed while the
				// fuselage is always shown.
				wo_heliLandingGear.parts.add(wop_heliLandingGearb1);
				
				wop_heliLandingGearb2 = new WorldObjectPart();
				wop_heliLandingGearb2.setName("wop_heliLandingGearb2");
				wop_heliLandingGearb2.frames.add(new WorldObjectPartFrame("wop_heliLandingGearb2"));
				ArrayList<PointF> a_wop_heliLandingGearRightb2_vertices = new ArrayList<PointF>();
				a_wop_heliLandingGearRightb2_vertices.add(new PointF(0.95f*initialScaleGear+xgearoffset,-1f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb2_vertices.add(new PointF(1.05f*initialScaleGear+xgearoffset,-1f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb2_vertices.add(new PointF(1.05f*initialScaleGear+xgearoffset,0f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb2_vertices.add(new PointF(0.95f*initialScaleGear+xgearoffset,0f*initialScaleGear+ygearoffset));
				wop_heliLandingGearb2.frames.get(0).setPolygon(a_wop_heliLandingGearRightb2_vertices, 1.0f, 1.0f);
				wop_heliLandingGearb2.color = helicopterColor;
				wo_heliLandingGear.parts.add(wop_heliLandingGearb2);
				
				wop_heliLandingGearb3 = new WorldObjectPart();
				wop_heliLandingGearb3.setName("wop_heliLandingGearb3");
				wop_heliLandingGearb3.frames.add(new WorldObjectPartFrame("wop_heliLandingGearb3"));
				ArrayList<PointF> a_wop_heliLandingGearRightb3_vertices = new ArrayList<PointF>();
				a_wop_heliLandingGearRightb3_vertices.add(new PointF(-2*initialScaleGear+xgearoffset,0.05f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb3_vertices.add(new PointF(-2*initialScaleGear+xgearoffset,-0.05f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb3_vertices.add(new PointF(1.95493f*initialScaleGear+xgearoffset,-0.05f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb3_vertices.add(new PointF(2.28204f*initialScaleGear+xgearoffset,-0.3798f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb3_vertices.add(new PointF(2.354f*initialScaleGear+xgearoffset,-0.30347f*initialScaleGear+ygearoffset));
				a_wop_heliLandingGearRightb3_vertices.add(new PointF(2*initialScaleGear+xgearoffset,0.05f*initialScaleGear+ygearoffset));
				wop_heliLandingGearb3.frames.get(0).setPolygon(a_wop_heliLandingGearRightb3_vertices, 1.0f, 1.0f);
				wop_heliLandingGearb3.color = helicopterColor;
				wo_heliLandingGear.parts.add(wop_heliLandingGearb3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	  } 

	/**
	 * Derives the FINAL_* limits from the base limits. It reads iAmAHuman, so the enemy thrust and
	 * speed caps apply only if that flag is already false when this runs.
	 */
	public void initializeDynamics() {
		if (App.controlmode == App.CONTROLMODE_SENSOR) {
			sound_rate_factor = 0.001f;
		}
		if (App.controlmode == App.CONTROLMODE_FLAPPY) {
		}
		if (App.controlmode == App.CONTROLMODE_AUTOPILOT) {
			sound_rate_factor = 0.001f;
		}
		if (!iAmAHuman) {
			MAX_THRUST = MAX_THRUST_ENEMY;
			MAX_X_SPEED = MAX_X_SPEED_ENEMY;
		}
		FINAL_MAX_X_SPEED = MAX_X_SPEED;
		FINAL_MAX_CLIMB_SPEED = MAX_CLIMB_SPEED;
		FINAL_MAX_FALL_SPEED = MAX_FALL_SPEED;
		FINAL_MAX_X_ACCELERATION = MAX_X_ACCELERATION;
		FINAL_MAX_X_ACCELERATION_FLAPPYMODE = MAX_X_ACCELERATION_FLAPPYMODE;
		FINAL_MAX_Y_ACCELERATION = MAX_Y_ACCELERATION;
		FINAL_MAX_THRUST = MAX_THRUST;
		// The afterburner counts as owned when spent_afterburner is at least 1001 or a permanent
		// one is bought and enabled. Outside sensor mode, owning it doubles the limits. The else
		// branch applies the factor of 1, which leaves them as they were. Vertical acceleration
		// always gets half the factor.
		if (App.controlmode != App.CONTROLMODE_SENSOR && (GamePlay.spent_afterburner >= 1001L  || (Billing.has_permanent_afterburner && GamePlay.permanent_afterburner_enabled))) {
			FINAL_MAX_X_SPEED = MAX_X_SPEED * AFTERBURNER_FACTOR_SENSOR;      
			FINAL_MAX_CLIMB_SPEED = MAX_CLIMB_SPEED * AFTERBURNER_FACTOR_SENSOR;      
			FINAL_MAX_FALL_SPEED = MAX_FALL_SPEED * AFTERBURNER_FACTOR_SENSOR;      
			FINAL_MAX_X_ACCELERATION = MAX_X_ACCELERATION * AFTERBURNER_FACTOR_SENSOR;      
			FINAL_MAX_X_ACCELERATION_FLAPPYMODE = MAX_X_ACCELERATION_FLAPPYMODE * AFTERBURNER_FACTOR_SENSOR;      
			FINAL_MAX_Y_ACCELERATION = MAX_Y_ACCELERATION * AFTERBURNER_FACTOR_SENSOR/2;  
			FINAL_MAX_THRUST = MAX_THRUST * AFTERBURNER_FACTOR_SENSOR;      
		} else {
			if (GamePlay.spent_afterburner >= 1001L  || (Billing.has_permanent_afterburner && GamePlay.permanent_afterburner_enabled)) {
				FINAL_MAX_X_SPEED = MAX_X_SPEED * AFTERBURNER_FACTOR_NONSENSOR;      
				FINAL_MAX_CLIMB_SPEED = MAX_CLIMB_SPEED * AFTERBURNER_FACTOR_NONSENSOR;      
				FINAL_MAX_FALL_SPEED = MAX_FALL_SPEED * AFTERBURNER_FACTOR_NONSENSOR;      
				FINAL_MAX_X_ACCELERATION = MAX_X_ACCELERATION * AFTERBURNER_FACTOR_NONSENSOR;      
				FINAL_MAX_X_ACCELERATION_FLAPPYMODE = MAX_X_ACCELERATION_FLAPPYMODE * AFTERBURNER_FACTOR_NONSENSOR;      
				FINAL_MAX_Y_ACCELERATION = MAX_Y_ACCELERATION * AFTERBURNER_FACTOR_NONSENSOR/2;  
				FINAL_MAX_THRUST = MAX_THRUST * AFTERBURNER_FACTOR_NONSENSOR;      
			}
		}
	}
	  
	/**
	 * Puts x back to the start and clears horizontal motion and the sumDX offset that getRelativeX
	 * relies on.
	 */
	public void resetX() {
		  x = x0;
		  dx = 0;
		  x_velocity_before = 0;
		  x_velocity_now = 0;
		  sumDX = 0;
	  }
	  
	  /**
	   * Only dy and sumDY are cleared here; the vertical velocities are cleared by resetDynamics
	   * through setYVelocity.
	   */
	  public void resetY() {
		  y = y0;
		  dy = 0;
		  sumDY = 0;
		  }
	  
	  public void resetPosition() {
		  resetX();
		  resetY();
		  resetRot();
	  }
	  
	  public void resetRot() {
		  setRot(0)  ;
	  }

	/**
	 * Advances one time step. It does nothing while calibrating, stopped, paused, not playing or
	 * grabbing treasure; each of those exits refreshes startTime, so the idle time is not charged
	 * to the next frame.
	 */
	public void integrate()  {
	
	if (App.calibrating_aimingCross && !App.impact_testing && !App.collision_detection_testing) { startTime = System.nanoTime(); return; }
	
	if (App.isStopped) { startTime = System.nanoTime(); return; }
	if (App.isPaused) { startTime = System.nanoTime(); return; }
	
	if (!getPlaying()) { startTime = System.nanoTime(); return; }

	if (GamePlay.grabbing_treasure) { startTime = System.nanoTime(); return; }
	
	// Stores the collective's offset from its starting value, with the sign flipped, in a global
	// for other code to read.
	App.deltaCollective =  -(App.collective-App.iniCollective);

	// With an external timestep, t comes from App.t and a zero step skips the frame. gravity is
	// not replaced in this branch, so it keeps its previous value.
	if (App.timestepMode == App.TIMESTEPMODE_EXTERNAL) {
		if (App.t == 0) return;
		t= (float)App.t;
	} else {
    now = System.nanoTime();
	// On the very first frame startTime equals now, elapsed is 0 and the frame returns early, so
	// the first call only starts the clock.
	if (startTime == 0) startTime = now;
	elapsedTime = (now - startTime);
	// The division is done on longs before the float conversion, so frameTime holds whole
	// milliseconds: 16.7 ms elapsed gives 16. A frame shorter than 1 ms is skipped and its time
	// carries into the next frame.
	frameTime = elapsedTime/1000000L;
	if (frameTime == 0) return;
	t = frameTime;
	startTime = System.nanoTime();
	gravity = MILLISECONDS_GRAVITY;
	}
	
	// Widens the autopilot gains while the target is still out of reach; the AI widens ten times
	// faster and uses looser tolerances of 4 in y and 10 in x.
	if (iAmAHuman) {
		if (App.controlmode == App.CONTROLMODE_AUTOPILOT || App.controlmode == App.CONTROLMODE_FLAPPY) {
			if (Math.abs(y_autopilot-y) > AUTOPILOT_DONE_TOLERANCE) autopilotYThrustFactorReducer+=0.05f;
			if (Math.abs(x_autopilot-x) > AUTOPILOT_DONE_TOLERANCE) autopilotXThrustFactorReducer+=0.05f;
		}
	} else {
		if (Math.abs(y_autopilot-y) > ENEMY_AUTOPILOT_DONE_TOLERANCE_Y) autopilotYThrustFactorReducer+=0.5f;
		if (Math.abs(x_autopilot-x) > ENEMY_AUTOPILOT_DONE_TOLERANCE_X) autopilotXThrustFactorReducer+=0.5f;
	}

	// Limits start each frame from the base values. In sensor mode the afterburner raises them
	// only while its button is held, for example MAX_X_SPEED 100 becomes 200. In the other modes
	// they are multiplied by the non-sensor factor of 1 when the afterburner is owned.
	FINAL_MAX_X_SPEED = MAX_X_SPEED;
	FINAL_MAX_CLIMB_SPEED = MAX_CLIMB_SPEED;
	FINAL_MAX_FALL_SPEED = MAX_FALL_SPEED;
	FINAL_MAX_X_ACCELERATION = MAX_X_ACCELERATION;
	FINAL_MAX_X_ACCELERATION_FLAPPYMODE = MAX_X_ACCELERATION_FLAPPYMODE;
	FINAL_MAX_X_ACCELERATION_AUTOPILOT = MAX_X_ACCELERATION_AUTOPILOT;
	FINAL_MAX_Y_ACCELERATION = MAX_Y_ACCELERATION;
	FINAL_MAX_THRUST= MAX_THRUST;
	
	if (App.controlmode == App.CONTROLMODE_SENSOR) {
		if (GamePlay.afterBurnerButton_isBeingPressed ) {
		    FINAL_MAX_X_SPEED = MAX_X_SPEED*AFTERBURNER_FACTOR_SENSOR;
		    FINAL_MAX_CLIMB_SPEED = MAX_CLIMB_SPEED*AFTERBURNER_FACTOR_SENSOR;
		    FINAL_MAX_FALL_SPEED = MAX_FALL_SPEED*AFTERBURNER_FACTOR_SENSOR;
		    
		    FINAL_MAX_X_ACCELERATION         = MAX_X_ACCELERATION*AFTERBURNER_FACTOR_SENSOR      ;      
		    FINAL_MAX_X_ACCELERATION_FLAPPYMODE         = MAX_X_ACCELERATION_FLAPPYMODE*AFTERBURNER_FACTOR_SENSOR      ;      
		    FINAL_MAX_X_ACCELERATION_AUTOPILOT         = MAX_X_ACCELERATION_AUTOPILOT*AFTERBURNER_FACTOR_SENSOR      ;      
		    FINAL_MAX_Y_ACCELERATION         = MAX_Y_ACCELERATION*AFTERBURNER_FACTOR_SENSOR/2; 
		    
		    FINAL_MAX_THRUST = MAX_THRUST*AFTERBURNER_FACTOR_SENSOR;
		  }
	} else {
		if (GamePlay.spent_afterburner >= 1001L  || (Billing.has_permanent_afterburner && GamePlay.permanent_afterburner_enabled)) {
			  FINAL_MAX_X_SPEED = MAX_X_SPEED * AFTERBURNER_FACTOR_NONSENSOR;      
			  FINAL_MAX_CLIMB_SPEED = MAX_CLIMB_SPEED * AFTERBURNER_FACTOR_NONSENSOR;      
			  FINAL_MAX_FALL_SPEED = MAX_FALL_SPEED * AFTERBURNER_FACTOR_NONSENSOR;  
			  
		  	  FINAL_MAX_X_ACCELERATION = MAX_X_ACCELERATION * AFTERBURNER_FACTOR_NONSENSOR;      
		  	  FINAL_MAX_X_ACCELERATION_FLAPPYMODE = MAX_X_ACCELERATION_FLAPPYMODE * AFTERBURNER_FACTOR_NONSENSOR;      
		  	  FINAL_MAX_X_ACCELERATION_AUTOPILOT = MAX_X_ACCELERATION_AUTOPILOT * AFTERBURNER_FACTOR_NONSENSOR;      
			  FINAL_MAX_Y_ACCELERATION = MAX_Y_ACCELERATION* AFTERBURNER_FACTOR_NONSENSOR/2;  
			  
			  FINAL_MAX_THRUST = MAX_THRUST * AFTERBURNER_FACTOR_NONSENSOR;      
			}
	}
	
	if (App.colormode == App.COLORMODE_FULLCOLOR) animation.update();

	// Thrust range for this frame; with the hoist down in flappy mode it is four times larger.
	// min_thrust is 0.1% of max, so with max 5G the range is 4.995G above a 0.005G floor.
	float max_thrust =  MAX_THRUST;
	if (GamePlay.hoistDeployed) {
		if (App.controlmode == App.CONTROLMODE_FLAPPY) {
		    max_thrust =  MAX_THRUST*4f; //FlappyBird Mode
		}
	}
	float min_thrust = max_thrust*MIN_THRUST_PERCENTAGE;
	float thrust_range = max_thrust-min_thrust;
	float distance_to_waypoint = 0;
	
	if (!getPlaying()) { thrust = 0; }
	else {
		if (iAmAHuman) {
			if (App.controlmode == App.CONTROLMODE_SENSOR) {
				//Sensor mode
				thrust = Math.max(Math.min(App.collective, 1), -1)* thrust_range + min_thrust;
			} else if (App.controlmode == App.CONTROLMODE_FLAPPY){
				//Flappybird mode
				if (!GamePlay.missileLock) {
					if (App.touched ) {
						// Touch height maps to a fraction of max thrust. On a 1000-pixel screen, a
						// touch at y 250 gives (1000-250)/1000 = 0.75, so thrust is
						// 0.75*max_thrust, never less than min_thrust.
						y_touch_factor = (App.screenheight-App.Y_touch)/App.screenheight; //lowest is 0, highest is 1
						thrust = Math.max(min_thrust, y_touch_factor*max_thrust*MAX_Y_ACCELERATION_FLAPPYMODE);
					} else {
						y_touch_factor = 0;
						thrust = min_thrust;
					}
				} else {
					//missile lock
					thrust = gravity;
					y_velocity_before *= 0.9f;
				}
			} else if (App.controlmode == App.CONTROLMODE_AUTOPILOT){
				//Autopilot mode
				if (App.touched ) {
					if (GamePlay.missileLock) {
						
					} else {
				        autopilotYThrustFactorReducer = 1;
						// A touch sets a new vertical target relative to the current y, shifted by
						// Ystrabismus, and restarts the gain at 1.
						y_autopilot = y+ World.toDeviceWY(App.Y_touch)+App.Ystrabismus;
					}
				}
				float minThrust = gravity*0.9f;
                // Within 2 units of the target, thrust is 0.9 of gravity, vertical speed is braked
                // and the target snaps to y, so the next frame sees no gap. Otherwise the gap is
                // divided by 0.5/gain: with gain 1, a gap of 3 changes thrust by 6.
                if (Math.abs(y_autopilot-y) < AUTOPILOT_DONE_TOLERANCE) {
                	thrust = minThrust;
                	y_velocity_before *= 0.9f; //brake effect
                	y_autopilot = y;
                } else {
				    thrust = minThrust-(y_autopilot-y)/(AUTOPILOT_Y_THRUST_DIVISOR / autopilotYThrustFactorReducer);          
				}
			}
		} else {  //AI
			    // distance_to_player is refreshed by calculateDistanceToPlayer, which drawAsEnemy
			    // calls after integrate, so this frame uses last frame's distance. Far away the AI
			    // follows its waypoint. Near the player it either jumps its target by a random
			    // offset in [-25, 25) once per evasion or tracks the player's y.
			    distance_to_waypoint = Helper.getDistance(x,y,x_autopilot,y_autopilot);
			    if (waypoints.size() > 0 && distance_to_player > 100) {
			    	y_autopilot = waypoints.get(waypointIndex).getY();
			    } else {
			    	if (evade && !evading_y) {
				    	float evasion_y = App.random.nextFloat() * EVATION_DISTANCE - (EVATION_DISTANCE/2f); 
				    	y_autopilot = y_autopilot + evasion_y;
				    	evading_y = true;
				    } else {
				    	y_autopilot = App.current_player.getY(); 
				    }
			    }
			    float minThrust = gravity*0.9f;
			    // Arrival is ignored while evading. On arrival, evading_y is cleared so the next
			    // evade picks a fresh offset.
			    if (Math.abs(y_autopilot-y) < ENEMY_AUTOPILOT_DONE_TOLERANCE_Y && !evade) {
                	thrust = minThrust;
                	y_velocity_before *= 0.9f; //brake effect
                	y_autopilot = y;
                	evading_y = false;
			    } else {
				    thrust = minThrust- (y_autopilot-y)/(ENEMY_AUTOPILOT_Y_THRUST_DIVISOR / autopilotYThrustFactorReducer);          
				}
		}
	}
	
	if (App.playmode != App.PLAYMODE_COLLECT_HEARTS) {
	   // Example: health 0.5 keeps 0.2 + 0.4 = 60% of the thrust.
	   thrust = thrust*(0.2f + 0.8f*health);  //damaged rotor only allows for 20% to 100% of thrust
	}
	if (App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER) {
	   // fuel is stopped at exactly 0 at the end of each integrate, so this equality catches an
	   // empty tank.
	   if (fuel == 0) { thrust = 0; }
	}

	float cyclic_coefficient = 1;
	
	if (getPlaying()) {
		if (iAmAHuman) {
	       if (App.controlmode == App.CONTROLMODE_SENSOR) {
	    	  //SENSOR MODE
	    	  if (dx < 0) cyclic_coefficient *= 1;  //NO EFFECT ON CYCLIC
	    	  if (dx >= 0) cyclic_coefficient *= 1; //NO EFFECT ON CYCLIC
	    	  // Tilt follows the cyclic directly; the coefficient stays 1 whichever way the
	    	  // helicopter moves.
	    	  rot = -cyclic_coefficient*App.cyclic;
		   } else if (App.controlmode == App.CONTROLMODE_FLAPPY){
			  //FLAPPY BIRD MODE
			  if (App.touched && !GamePlay.missileLock) {
				  if (xAcceleration >= 0) {
					  // x_touch_factor is computed further down this method, so the tilt uses the
					  // previous frame's touch. Its range of ±0.25 gives a tilt of at most ±π/4.
					  rot= (float)Math.PI*x_touch_factor;
				  }    else {
					  rot=(float)Math.PI*x_touch_factor;
				  }
			  } else {
			        rot = 0;
			  }
		   } else if (App.controlmode == App.CONTROLMODE_AUTOPILOT){
			  // Tilt follows last frame's xAcceleration: 10 gives π*0.15 ≈ 0.47 rad. It is capped
			  // at ±π/4.
			  rot = (float)Math.PI*Math.min(0.015f*(xAcceleration), 1);
			  float maxrot = (float)Math.PI/4f;   // -45 to 45 degrees
			  if (rot > maxrot) rot = maxrot;
			  if (rot < -maxrot) rot = -maxrot;
		   }
		} else {
			//AI rotation control
			if (Math.abs(x_autopilot-x) < ENEMY_AUTOPILOT_DONE_TOLERANCE_X && !evade) {
				x_velocity_before = x_velocity_before*0.5f; //brake effect
				x_autopilot = x;
				rot = rot*0.5f;
				evading_x = false;
			} else {
	    	if (x_autopilot < x) {
	    	  rot -= ENEMY_AUTOPILOT_DELTA_ROT;
		    } else if (x_autopilot > x) {
		      rot += ENEMY_AUTOPILOT_DELTA_ROT;
		    } else {
		       rot = 0;
		       // Facing toward the player is set only when exactly on target; further down, a
		       // nonzero x velocity overrides xflip anyway.
		       if (x < App.current_player.x)  {
		    	   xflip = 1;
		       } else if (x > App.current_player.x)  {
		    	   xflip = -1;
		       }
		    }
	    	float velocityDifference = App.current_player.x_velocity_before-x_velocity_before;
			}
			
			float maxrot = (float)Math.PI/4f;   // -45 to 45 degrees
			if (rot > maxrot) rot = maxrot;
			if (rot < -maxrot) rot = -maxrot;
		}
	}
		
	  	// Tilt splits thrust between the axes: at rot 0 all of it is vertical, and at π/4 each
	  	// axis gets about 0.707 of it.
	  	thrust_x = (float)Math.sin(rot)*thrust;
	  	thrust_y = (float)Math.cos(rot)*thrust;
	    
		Float hoistMass = 0f;
		if (GamePlay.hoistDeployed) {
			// Hoist load mass grows with victims carried: two victims give 0.002 + 0.0013 =
			// 0.0033, which is added to m wherever thrust becomes acceleration.
			hoistMass = 0.0019999999f + 0.00065f * GamePlay.number_of_victims_collected;
		}
		  
	    if (App.impact_testing) {
	      yAcceleration = 0;
	      if (App.touched) {
		        if (App.Y_touch > App.screenheight*2/3) yAcceleration = 1*testingAcceleration;
		        else {
		     	     if (App.Y_touch > App.screenheight*1/3 && App.Y_touch <= App.screenheight*2/3) yAcceleration = 0;
		     	    else {
		     	    	yAcceleration = -1*testingAcceleration;
		     	    }
		        }
	      }
	    } else {
	    	if (!getPlaying()) thrust_y = 0;
	        angleOfAttack = rot;
	        // Forward speed with tilt adds lift, floored at -10. At half of MAX_X_SPEED and rot
	        // π/4 the term is -(0.5)*4*1 = -2, which then adds 2 to yAcceleration.
	        angleOfAttackLift = Math.max(-10, -(x_velocity_before/MAX_X_SPEED)*SPEED_LIFT_COEFFICIENT*(float)Math.tan(angleOfAttack));
	    	// Thrust opposes gravity, and a negative result clears landed so the helicopter can
	    	// lift off. App.ACCELERATION_SCALEFACTOR scales the result; draw sets it before
	    	// calling integrate in internal mode.
	    	yAcceleration = (-(thrust_y/(m + hoistMass)) - angleOfAttackLift + gravity) * App.ACCELERATION_SCALEFACTOR;
	    	if (yAcceleration < 0) {
	    		//going up
	    		landed = false;
	    	}
	    }

	    if (App.controlmode == App.CONTROLMODE_SENSOR) {	
	    	yAcceleration *=  Y_ACCELERATION_FACTOR_SENSOR;
	    } else if (App.controlmode == App.CONTROLMODE_FLAPPY) {
	    	yAcceleration*=Y_ACCELERATION_FACTOR_FLAPPY;  //FLAPPY BIRD MODE
	    }
	    
	    // While landed, or resting on the ceiling without a crash, positive vertical velocity and
	    // acceleration are cut, so only motion away from the surface remains.
	    if (landed || (landed_on_ceiling&&!crashed)) {
	    	if (y_velocity_now > 0) {
			  y_velocity_before = 0;
			  y_velocity_now = 0;
	    	}
	    	if (yAcceleration > 0) yAcceleration = 0;
	    }
		
	  	if (dyImpact != 0) {
	  		  rot *= 0.5f;
	  		  y_autopilot = y;
	  	}
	  	
	  	// A vertical impact nudges the helicopter 0.02 units back against the impact's sign, away
	  	// from the surface it hit.
	  	float impactdy = 0;
	  	if (dyImpact > 0) {
	  		impactdy = -0.02f;
	  	} else if (dyImpact < 0) {
	  		impactdy = +0.02f;
	  	}
	  	
	  	//VERTICAL DRAG DETERMINATION
	    float yDrag = (float) (y_velocity_before*y_velocity_before*windDrag);
	    // Quadratic drag keeps the velocity's sign so it always opposes motion: a speed of 10
	    // gives 100*0.002 = 0.2.
	    if (y_velocity_before < 0) yDrag *= -1;

	  	float YfrictionAcceleration = dynamic_friction*y_velocity_before*Math.abs(dxImpact*impulse);

	  	float finalYAcceleration = yAcceleration - YfrictionAcceleration - yDrag;
	    if (App.playmode != App.PLAYMODE_COLLECT_HEARTS) {	
	    	// The vertical wind total combines windSpeedY and windGustX; in the collect-hearts
	    	// mode the previous total is kept instead of recomputed.
	    	World.totalWindSpeedY = World.windSpeedY + World.windGustX;
	    }
	    
	    Log.d("D", "dyImpact=" + dyImpact);
	    
	    // On vertical impact the velocity is reversed and shrunk by ELASTICITY, so 50 becomes
	    // -0.05 and the bounce is nearly dead.
	    float YImpactVelocity = y_velocity_now*ELASTICITY;
	    if (dyImpact != 0) y_velocity_before = -YImpactVelocity;
	    
	    // Wind speed is added to velocity each step, so steady wind builds up speed. The
	    // displacement uses the updated velocity plus the half a·t² term and the impact nudge.
	    y_velocity_now = y_velocity_before + World.totalWindSpeedY + t*finalYAcceleration;
	    
	    dy = y_velocity_now * (t) + finalYAcceleration / 2f * (t * t) + impactdy;
	    y_velocity_before = y_velocity_now;
	    
	    if (!App.impact_testing) {
	      if (dy < 0) {
		     }
	    }
	    
	    //CEILING
	    if (y > App.current_level.getMaxworldy() && dy > 0) {
			  dy = 0;
	    }
	    
	    //FLOOR
	    if (y < App.current_level.getMinworldy() && dy < 0) {
			  dy = 0;
	    }

		if (App.impact_testing) {
		      xAcceleration = 0;
		      if (App.touched && ! App.pressingButton) {
			        if (App.X_touch > App.screenwidth*2/3) xAcceleration = 1*testingAcceleration;
			        else {
			     	     if (App.X_touch > App.screenwidth*1/3 && App.X_touch <= App.screenwidth*2/3) xAcceleration = 0;
			     	    else {
			     	    	xAcceleration = -1*testingAcceleration;
			     	    }
			        }
		      }
		}  else {
		    if (!getPlaying()) {
			    xAcceleration = 0; 
		    } else {
		    	if (iAmAHuman) {
		    	  if (App.controlmode == App.CONTROLMODE_SENSOR) {
		    		  //SENSOR TILT MODE
		    		  xAcceleration = Math.max(Math.min(thrust_x/(m + hoistMass), FINAL_MAX_X_ACCELERATION), -FINAL_MAX_X_ACCELERATION)*X_ACCELERATION_FACTOR_SENSOR;
		    	  } else if (App.controlmode ==  App.CONTROLMODE_FLAPPY){
		    		  //FLAPPY BIRD MODE
		    		  if (!GamePlay.missileLock) {
			    		  if (App.touched && ! App.pressingButton) {
			    			  // Touch x maps to ±0.25 around the screen centre: on a 1000-pixel
			    			  // screen a touch at 900 gives (900-500)/500/4 = 0.2.
			    			  x_touch_factor = (App.X_touch - App.screenwidth/2f)/(App.screenwidth/2f)/4f;
						    } else {
					  			  x_touch_factor = 0;
						    }
			    		  xAcceleration = x_touch_factor/(m + hoistMass)*FINAL_MAX_X_ACCELERATION_FLAPPYMODE*X_ACCELERATION_FACTOR_FLAPPY;
		    		  } else {
			    		  x_velocity_before *= 0.9f;
		    		  }
		    	  } else if (App.controlmode ==  App.CONTROLMODE_AUTOPILOT){
		    		  //AUTOPILOT MODE
		    		  if (App.touched && ! App.pressingButton) {
			    		  if (GamePlay.missileLock) {
			    			  
			    		  } else {
					          autopilotXThrustFactorReducer = 1;
						      // A touch sets a new horizontal target relative to x, shifted by
						      // Xstrabismus, and restarts the gain at 1.
						      x_autopilot = x+ World.toDeviceWX(App.X_touch)+App.Xstrabismus;
			    		  }
				      }
		    		  if (Math.abs(x_autopilot-x) < AUTOPILOT_DONE_TOLERANCE) {
		    			  x_velocity_before = x_velocity_before*0.5f; //brake effect
						  x_autopilot = x;
					  }
		    		  // Horizontal acceleration is proportional to the gap times the gain, since
		    		  // the divisor is 1. It is scaled by half the autopilot limit and by
		    		  // App.screenRatio.
		    		  xAcceleration = FINAL_MAX_X_ACCELERATION_AUTOPILOT*0.5f*App.screenRatio*(x_autopilot-x) / (AUTOPILOT_X_THRUST_DIVISOR/autopilotXThrustFactorReducer);
		    	  }
		    	} else {
		    		//AI speed control
				    if (waypoints.size() > 0 &&  distance_to_player > 100) {
				    	x_autopilot = waypoints.get(waypointIndex).getX();
				    } else {
				    	if (evade) {
						    if (evade && !evading_x) {
						    	float evasion_x = App.random.nextFloat() * EVATION_DISTANCE - (EVATION_DISTANCE/2f);
						    	x_autopilot = x_autopilot + evasion_x;
						    	evading_x = true;
						    }
				    	} else if (App.current_player.x > x) {
  				            x_autopilot = App.current_player.x - ENEMY_AUTOPILOT_INTERACTION_RANGE; 
					    } else if (App.current_player.x < x){
				            x_autopilot = App.current_player.x + ENEMY_AUTOPILOT_INTERACTION_RANGE;  
					    }
				    }
				    
					if (Math.abs(x_autopilot-x) < ENEMY_AUTOPILOT_DONE_TOLERANCE_X  && !evade) {
						x_velocity_before = x_velocity_before*0.5f; //brake effect
						x_autopilot = x;
						evading_x = false;
					}
					
				    // Unlike the human sensor path, the AI's thrust share is not divided by mass
				    // before clamping.
				    xAcceleration = Math.max(Math.min(thrust_x,FINAL_MAX_X_ACCELERATION), -FINAL_MAX_X_ACCELERATION)*X_ACCELERATION_FACTOR_SENSOR;
		    	}
		    	xAcceleration = xAcceleration * App.ACCELERATION_SCALEFACTOR;
		    }
		 }

		if (getPlaying() && ! iAmAHuman) {
				// Math.min(10, 4) is 4, so a waypoint counts as reached within 4 units. The index
				// then bounces between the ends: with three waypoints it visits 0, 1, 2, 1, 0, 1…
				if (distance_to_waypoint < Math.min(10, 4) && waypoints.size() > 1) {
		    		  if (waypointIndex == waypoints.size()-1) {
		    			  waypoint_direction = -1;
		    		  } else if (waypointIndex == 0) {
		    			  waypoint_direction = 1;
		    		  }
		    		  waypointIndex+=waypoint_direction;
		    	}
		}
		
		// A horizontal hit cancels the pending x target so the autopilot does not push back into
		// the obstacle.
		if (dxImpact != 0) {
			   x_autopilot = x;
		}
		  
		// Impact acceleration is the horizontal hit times the impulse per unit time, doubled, and
		// clamped to ±1e6. With dxImpact 1, impulse 8 and t 16 it is 8/16*2 = 1.
		float XImpactAcceleration = Math.min(MAX_IMPACT_ACCELERATION ,Math.max(-MAX_IMPACT_ACCELERATION , dxImpact*impulse/t*BOUNCINESS));
		
		if (App.playmode != App.PLAYMODE_COLLECT_HEARTS) {
			// Horizontal wind is ten times the sum of the wind speed and gust; collect-hearts mode
			// keeps the previous total.
			World.totalWindSpeedX = (World.windSpeedX + World.windGustX) * 10f;
		}
		
		float finalFriction = 0;
		if (landed) {
			finalFriction = static_friction;
		} else {
			finalFriction = dynamic_friction;
		}
	    
		//SURFACE FRICTION
		float XfrictionAcceleration = (finalFriction*x_velocity_before*(Math.min(1f, Math.max((landed)?0.8f:0, Math.abs(impulse)))));
		
		float xDrag = (float) (x_velocity_before*x_velocity_before*windDrag);
		if (x_velocity_before < 0) xDrag *= -1;
		
		float finalXAcceleration =xAcceleration + World.totalWindSpeedX + XImpactAcceleration - XfrictionAcceleration - xDrag;
		
		x_velocity_now = x_velocity_before + t*(finalXAcceleration);
		// Any horizontal impact cuts both stored velocities to a quarter, which damps repeated
		// bouncing.
		if (XImpactAcceleration != 0) {
			x_velocity_before /= AFTER_COLLISION_VELOCITY_DIVISOR;
			x_velocity_now /= AFTER_COLLISION_VELOCITY_DIVISOR;
		}
	
		// Displacement averages the old and new velocities over t; the acceleration term is
		// multiplied by 0 and adds nothing.
		dx = (x_velocity_now + x_velocity_before)/2f*t + 0f*xAcceleration*(t*t);   
	    // going changes only on a sign crossing, so the last direction of travel is remembered
	    // while the helicopter hovers still.
	    if (x_velocity_before <= 0 && x_velocity_now > 0) going = 1;
	    if (x_velocity_now < 0 && x_velocity_before >= 0) going = -1;

	    x_velocity_before = x_velocity_now;
		
		if (x > App.current_level.getMaxworldx() && dx > 0) {
			dx = 0;
		}

		if (x < App.current_level.getMinworldx() && dx < 0) {
			dx = 0;
		}
	    
	    // Collision testing overrides the physics: touch thirds move the helicopter one unit per
	    // frame on each axis, and x velocity and tilt are zeroed.
	    if (App.collision_detection_testing) {
		      dy = 0;
		      dx = 0;
		      float dv = 1;
		      
		      if (App.touched && ! App.pressingButton) {
		    	float halfScreenHeight = App.screenheight/2;
			        if (App.X_touch > App.screenwidth*2/3) dx = 1*dv;
			        else {
			     	     if (App.X_touch > App.screenwidth*1/3 && App.X_touch <= App.screenwidth*2/3) dx = 0;
			     	    else {
			     	    	dx = -1*dv;
			     	    }
			        }
	
			        if (App.Y_touch > App.screenheight*2/3) dy = 1*dv;
			        else {
			     	     if (App.Y_touch > App.screenheight*1/3 && App.Y_touch <= App.screenheight*2/3) dy = 0;
			     	    else {
			     	    	dy = -1*dv;
			     	    }
			        }
		      }
		    	x_velocity_now = 0; 
		        rot = 0;
		    }
	    // Fraction of this frame's maximum thrust. It picks the rotor frame, drives sound and sets
	    // the fuel burn.
	    float currentThrustPercentage = thrust/max_thrust;
	    
	    if (App.colormode == App.COLORMODE_FULLCOLOR) {
	      //select rotor frame by thrust
	      rotorThrust = 0;
		  // The thresholds cascade, so the highest one passed wins: 0.95 gives frame 3, and
		  // anything below 0.90 gives frame 0.
		  if (currentThrustPercentage >= 0) rotorThrust = 0;
		  if (currentThrustPercentage >= 0.90) rotorThrust = 1;
		  if (currentThrustPercentage >= 0.91) rotorThrust = 2;
		  if (currentThrustPercentage >= 0.94) rotorThrust = 3;
		  if (currentThrustPercentage >= 0.99) rotorThrust = 4;
		  
	      boolean afterburner = false;
	      if (App.controlmode == App.CONTROLMODE_SENSOR) {
	    	  // Outside sensor mode the afterburner engages when |xAcceleration| exceeds 10 and it
	    	  // is owned; in sensor mode the button must also be held.
	    	  if ( GamePlay.afterBurnerButton_isBeingPressed && (GamePlay.spent_afterburner >= 1001 || (Billing.has_permanent_afterburner && GamePlay.permanent_afterburner_enabled))) afterburner = true;
	      } else {
	    	  if ( Math.abs(xAcceleration) > 10 && (GamePlay.spent_afterburner >= 1001  || (Billing.has_permanent_afterburner && GamePlay.permanent_afterburner_enabled))) afterburner = true;
	      }
	      if (afterburner)  { 
	    	  engageAfterburner();
	      } else { disengageAfterburner(); }
	
	      // These lookups need five frames per list, which setSpritesheets provides. With going
	      // still 0, neither switch runs and the current animation stays.
	      if (going > 0) {
	    	  switch(rotorThrust) {
	          case 0:  
	        	  if (afterburner) {
	        		  setAnimation(Bitmaps.bitmapImages_right_ab.get(0));
	        	  } else {
	                  setAnimation(Bitmaps.bitmapImages_right.get(0));
	        	  }
	              break; 
	            case 1:
	            	if (afterburner) {
	        		   setAnimation(Bitmaps.bitmapImages_right_ab.get(1));
	        	  } else {
	                  setAnimation(Bitmaps.bitmapImages_right.get(1));
	        	  }
	                break; 
	            case 2:
	            	if (afterburner) {
	        		   setAnimation(Bitmaps.bitmapImages_right_ab.get(2));
	        	  } else {
	                  setAnimation(Bitmaps.bitmapImages_right.get(2));
	        	  }
	                break; 
	            case 3:
	            	if (afterburner) {
	        		   setAnimation(Bitmaps.bitmapImages_right_ab.get(3));
	        	  } else {
	                  setAnimation(Bitmaps.bitmapImages_right.get(3));
	        	  }
	                break; 
	             case 4:
	            	 if (afterburner) {
		        		   setAnimation(Bitmaps.bitmapImages_right_ab.get(4));
		        	  } else {
		                  setAnimation(Bitmaps.bitmapImages_right.get(4));
		        	  }
	                 break; 
	            default: 
	            	if (afterburner) {
	        		   setAnimation(Bitmaps.bitmapImages_right_ab.get(0));
	        	  } else {
	                  setAnimation(Bitmaps.bitmapImages_right.get(0));
	        	  }
	              break; 
	          }
	     }
	     if (going < 0) {
	    	   switch(rotorThrust) {
	            case 0: 
	            	if (afterburner) {
	            		setAnimation(Bitmaps.bitmapImages_left_ab.get(0));
	            	} else {
	            		setAnimation(Bitmaps.bitmapImages_left.get(0));
	            	}
	              break; 
	            case 1:
	            	if (afterburner) {
	            		setAnimation(Bitmaps.bitmapImages_left_ab.get(1));
	            	} else {
	            		setAnimation(Bitmaps.bitmapImages_left.get(1));
	            	}
	              break; 
	            case 2:
	            	if (afterburner) {
	            		setAnimation(Bitmaps.bitmapImages_left_ab.get(2));
	            	} else {
	            		setAnimation(Bitmaps.bitmapImages_left.get(2));
	            	}
	              break; 
	            case 3:
	            	if (afterburner) {
	            		setAnimation(Bitmaps.bitmapImages_left_ab.get(3));
	            	} else {
	            		setAnimation(Bitmaps.bitmapImages_left.get(3));
	            	}
	                break; 
	             case 4:
	            	if (afterburner) {
	            		setAnimation(Bitmaps.bitmapImages_left_ab.get(4));
	            	} else {
	            		setAnimation(Bitmaps.bitmapImages_left.get(4));
	            	}
	        	   break;
	            default: 
	            if (afterburner) {
            		setAnimation(Bitmaps.bitmapImages_left_ab.get(0));
            	} else {
            		setAnimation(Bitmaps.bitmapImages_left.get(0));
            	}
	              break; 
	          }
	     }
	    }
	    // The speed share is cubed and then multiplied by 100, and the result is capped to [0, 1].
	    // A share of 0.2 gives 0.008*100 = 0.8, and anything above about 0.215 saturates at 1.
	    float real_speedPercentage = (Math.abs(x_velocity_now)+Math.abs(y_velocity_now))/(MAX_X_SPEED+MAX_FALL_SPEED);
	    float speedScale = 100f;
	    speedPercentage = (float)Math.abs(Math.pow(real_speedPercentage, 3))*speedScale;
	    if (speedPercentage>1) speedPercentage = 1;
	    if (speedPercentage<0 ) speedPercentage = 0;
	    
	    if (x_velocity_now < 0) xflip = -1; //reverse
	    else if (x_velocity_now > 0)  xflip = 1; //forward
	  
	  // sound_rate_factor is 0.001 in the sensor and autopilot modes and 0.008 otherwise, so the
	  // same thrust excess gives a larger value here in those modes.
	  deltAcceleration_y = (thrust-gravity)/sound_rate_factor;
      // Engine sound rate follows thrust, at 1.5 × the percentage with a floor of 0.2. It is 0.2
      // at zero thrust and 0.3 when landed.
      soundRate = Math.max(0.2f, 1.5f*currentThrustPercentage);
	  if (currentThrustPercentage == 0.0f) soundRate = 0.2f;
	  if (landed) soundRate = 0.3f;
		
	  //HOIST DYNAMICS
	  hoistDx = 0;
	  hoistDy = 0;
	  // Hoist step: it measures the load's velocity from its last move, anchors the cable top at
	  // the helicopter and swings the load as a pendulum. It then places the load with extra drop
	  // and drag, and feeds a quarter of the load's move back into the helicopter as hoistDx/Dy.
	  if (GamePlay.hoistDeployed) {
		  hoist.vx = (hoist.vertex2.x - hoist.previous_vertex2.x)/t;
		  hoist.vy = (hoist.vertex2.y - hoist.previous_vertex2.y)/t;
		  
		  hoist.previous_vertex2.x = hoist.vertex2.x;
		  hoist.previous_vertex2.y = hoist.vertex2.y;
		  
		  // Load factor is at least 1; it exceeds 1 only above four victims, e.g. 6 victims give
		  // 1.5.
		  hoist.load = Math.max(1,0.25f*GamePlay.number_of_victims_collected);
		  hoist.vertex2.x += hoist.dx_vertex2;

		  if (!landed) {
			  hoist.weightdy = 0.0019999999f + 0.00065f * GamePlay.number_of_victims_collected;
		  } else {
			  hoist.weightdy = 0.0019999999f;
		  }
		  hoist.vertex2.y += hoist.dy_vertex2 + hoist.weightdy;
		  
		  hoist.vertex1.x = x;
		  hoist.vertex1.y = y;
		  hoist.hhDx = hoist.vertex2.x - hoist.vertex1.x;
		  hoist.hhDy = hoist.vertex2.y - hoist.vertex1.y;
		  // Cable span is capped at hoist.l, so elongation is never positive.
		  hoist.hhDL = (float)Math.min(Math.sqrt(hoist.hhDx*hoist.hhDx+hoist.hhDy*hoist.hhDy),hoist.l);
		  hoist.elongation = (hoist.hhDL-hoist.l)/hoist.hhDL;
		  
		  hoist.rot = (float) -Math.atan2(hoist.hhDx,hoist.hhDy);

	      float t_hoist = t;
		  
	      float loadDisplacement = 1f*hoist.load*(t_hoist*t_hoist)/2f;
	        
	      float windDragCoefficient = 0.00001f;
	      
	      float dv2x, dv2y, load_dx,load_dy,windDrag_dx,windDrag_dy;
	      float windDrag_Xdirection;
	      float windDrag_Ydirection;
	      
	      //pendulum swing of the load
	      hoist.thetaRad  = - hoist.rot *(float)Math.cos(Math.sqrt(World.GRAVITY/hoist.ll)*t_hoist);
	  	  float sinTheta = (float)Math.sin(hoist.thetaRad);
	  	  float cosTheta = (float)Math.cos(hoist.thetaRad);
	  	  dv2x       = hoist.ll*sinTheta;
	  	  load_dx    = loadDisplacement*cosTheta;
     	  	
		  // Drag on the load opposes the combined load-plus-helicopter velocity and grows with its
		  // square.
		  if (hoist.vx+x_velocity_before > 0) windDrag_Xdirection = -1;
		  else windDrag_Xdirection = 1; 
	      windDrag_dx    = (float)Math.pow(hoist.vx+x_velocity_before, 2)*windDragCoefficient*(t)*windDrag_Xdirection;
	    	
	      hoist.vertex2.x = hoist.vertex1.x + dv2x + load_dx + windDrag_dx;
	      
		  dv2y         = hoist.ll*cosTheta;
		  load_dy    = loadDisplacement*sinTheta;
			
		  if (hoist.vy+y_velocity_before > 0) windDrag_Ydirection = -1;
		  else windDrag_Ydirection = 1; 
	      windDrag_dy    = (float)Math.pow(hoist.vy+y_velocity_before, 2)*windDragCoefficient*t*windDrag_Ydirection;
	      
	      hoist.vertex2.y = hoist.vertex1.y + dv2y + load_dy + windDrag_dy;

	      hoist.dx_vertex2 = hoist.vertex2.x - hoist.previous_vertex2.x;
	      hoist.dy_vertex2 = hoist.vertex2.y - hoist.previous_vertex2.y;
	      // The helicopter is pulled by a quarter of the load's displacement, in the opposite
	      // direction.
	      hoistDx = -hoist.dx_vertex2/4f;
	      hoistDy = -hoist.dy_vertex2/4f;
	      // The cable top moves with the load here, but the next hoist step resets it to the
	      // helicopter's x, y.
	      hoist.vertex1.x += hoist.dx_vertex2; 
	      hoist.vertex1.y += hoist.dy_vertex2;
	      
	      if (!hoist.colliding) {
	      	  hoist.impulse = 0;
		      hoist.dxImpact = 0;
		      hoist.dyImpact = 0;
	      }
	      
	      hoist.vx_before = hoist.vx;
	      hoist.vy_before = hoist.vy;
 		}
	  		
	  x_before = x;
	  y_before = y;
	 
	  // The autopilot targets shift with the hoist pull, so drift caused by the load does not
	  // register as a new error to correct.
	  x += dx+hoistDx;
	  y += dy+hoistDy;
	  x_autopilot += +hoistDx;
	  y_autopilot += +hoistDy;
	  
	  sumDX += dx+hoistDx;
	  sumDY += dy+hoistDy;
	 
	  // legDistance covers only the helicopter's own dx, dy and not the hoist pull; it feeds fuel
	  // burn and distanceTraveled.
	  legDistance = (float)Math.sqrt( Math.pow(dx,2.0f) + Math.pow(dy,2.0f));
	  if (Billing.has_permanent_solarpower && GamePlay.permanent_solarpower_enabled) {
        fuel = 1.0f;
	  } else {
          // Burn grows with distance plus elapsed time, times thrust share: distance 1, t 16 and
          // 50% thrust use 17*0.0008*0.5 = 0.0068 of a full tank.
          fuel = fuel - (legDistance+t)*fuelperdistance*Math.max(0,Math.min(currentThrustPercentage, 1));
	  }
      if (fuel < 0) fuel = 0f;
      
	  // Counts as still only when both the movement is under 0.001 and the tilt is unchanged from
	  // the last frame.
	  if (!(legDistance >= 0.001f) && rot == lastRot) {
		  playerMoved = false;
	  } else {
		  playerMoved = true;
	  }
    
	  lastRot = rot;
	  
	  distanceTraveled += legDistance;
	  // The drawable body copies the new position so collision and rendering that read helicopter
	  // see this frame's place.
	  helicopter.x = x;
	  helicopter.y = y;
	}

	public void engageAfterburner() {
		// Expects App.soundManager to hold at least twelve sounds. Like disengageAfterburner(),
		// it does nothing when sound is off or there is no manager.
		if (App.sound && App.soundManager != null) {
		App.soundManager.sounds.get(11).setlVolume(1);
		App.soundManager.sounds.get(11).setrVolume(1);
		App.soundManager.sounds.get(11).setLoop(-1);
		App.soundManager.sounds.get(11).setSoundRate(1);
		App.soundManager.sounds.get(11).setDirector(2); 
		}
	}
	public void disengageAfterburner() {
		if (App.sound && App.soundManager != null) {
		App.soundManager.sounds.get(11).setlVolume(1);
		App.soundManager.sounds.get(11).setrVolume(1);
		App.soundManager.sounds.get(11).setLoop(-1);
		App.soundManager.sounds.get(11).setSoundRate(1);
		App.soundManager.sounds.get(11).setDirector(3); 
		}
	}
		
	/**
	 * Setting both stored velocities keeps the next integrate step from averaging in a stale
	 * value.
	 */
	public void setXVelocity(float v) {

		this.x_velocity_now = v;
		this.x_velocity_before = v;
	}
	
	public void setYVelocity(float v) {

		this.y_velocity_now = v;
		this.y_velocity_before = v;
	}
	
	public void setXAcceleration(float v) {

		xAcceleration = v;
	}
	
	public void setYAcceleration(float v) {

		yAcceleration = v;
	}

	public float getXSpeed() {
		return x_velocity_now;
	}

	public float getDX() {
		return dx;
	}

	/**
	 * In internal timestep mode each draw also advances physics, so frame rate and simulation
	 * steps are tied together. The bitmap is placed at the screen point of world origin (0, 0),
	 * rotated about the image centre and scaled by worldScale/11.
	 */
	public void draw(Canvas canvas) {
		if (App.timestepMode == App.TIMESTEPMODE_INTERNAL) {
			App.ACCELERATION_SCALEFACTOR = 1e-15f;
			integrate();
		}
		// Called every frame, but addParts builds only while the helicopter has no parts.
		addParts();
		hoist.draw(canvas);
		if (App.colormode == App.COLORMODE_FULLCOLOR && !App.anaglyph) {
			if (App.colormode == App.COLORMODE_FULLCOLOR) {
				float rot_degrees = rot * 180.0f/(float)Math.PI;
				float imagewidth = 100;
				float imageheight = 32;
	            rotator.reset();
	            rotator.setRotate(rot_degrees, imagewidth/2.0f , imageheight/2.0f);
	            rotator.postTranslate(-imagewidth/2.0f, -imageheight/2.0f);
	            rotator.postScale(World.worldScaleX/11f,World.worldScaleY/11f);
	            rotator.postTranslate(World.toSX(0), World.toSY(0));
	            canvas.drawBitmap(animation.getImage(), rotator,null);
			}
		} else {
			painter.drawAnimatedGeometricObject(canvas, helicopter, 0f, 0f, rot, 0, xflip, 1f, 1f, 1f, 255, false,null,App.playerAnaglyph,App.playerAnaglyphDistance,true,null);
		}
		//landing gear only shown at low speed
		if (getSpeed() < MAX_LANDING_SPEED) {
			painter.drawAnimatedGeometricObject(canvas, wo_heliLandingGear, 0f, 0f, rot, 0, xflip, 1f, 1f, 1f, 255, false,null,App.playerAnaglyph,App.playerAnaglyphDistance,true,null);
		}
	}

	/**
	 * Straight-line distance to App.current_player; the AI branches of integrate read it to decide
	 * between waypoint following and engaging.
	 */
	public void calculateDistanceToPlayer() {
		distance_to_player = (float)Math.sqrt(Math.pow(x-App.current_player.getX(), 2) + Math.pow(y-App.current_player.getY(), 2));
	}
	  
	/**
	 * Draws another player at its position shifted by the current player's relative offset, so
	 * both share one screen frame. It publishes that position to MultiPlayerSession and hangs each
	 * victim at the cable end with its own random offset.
	 */
	public void drawMultiplayer(Canvas canvas) {
		MultiPlayerSession.message = this.getName()+ ": ("+x+","+y+", r:"+rot+", xflip:"+xflip+")";
		calculateDistanceToPlayer();

		mx = x+App.current_player.getRelativeX();
		my = y+App.current_player.getRelativeY();
		label_x = x+App.current_player.getRelativeX();
		label_y = y+App.current_player.getRelativeY();
		
		MultiPlayerSession.multiplayer_x = mx;
		MultiPlayerSession.multiplayer_y = my;
		
		hoist.x = x+App.current_player.getRelativeX();
		hoist.y = y+App.current_player.getRelativeY();
		
		if (victims.size() > 0) {
			  for (int i=0; i< victims.size(); i++) {
				  float hdx = hoist.l*-(float)Math.sin(getHoistRot());
				  float hdy = hoist.l*(float)Math.cos(getHoistRot());
		    	  float victim_x = hoist.x + hdx + victims.get(i).x0;
			      float victim_y = hoist.y + hdy + victims.get(i).y0;
			      painter.drawAnimatedGeometricObject(canvas, victims.get(i), victim_x, victim_y,  hoist.rot, 0,1f, 1f, 1f, 1f, 255, false,null,false,0f,true,null);
			  }
		  }

		hoist.draw(canvas);
		
		if (App.colormode == App.COLORMODE_FULLCOLOR && !App.anaglyph) {
			if (App.colormode == App.COLORMODE_FULLCOLOR) {
				if (xflip > 0) {
					setAnimation(Bitmaps.bitmapImagesBlue_right.get(0));
				} else {
					setAnimation(Bitmaps.bitmapImagesBlue_left.get(0));
				}
				float rot_degrees = rot * 180.0f/(float)Math.PI;
				float imagewidth = 100;
				float imageheight = 32;
	            rotator.reset();
	            rotator.setRotate(rot_degrees, imagewidth/2.0f , imageheight/2.0f);
	            rotator.postTranslate(-imagewidth/2.0f, -imageheight/2.0f);
	            rotator.postScale(World.worldScaleX/11f,World.worldScaleY/11f);
	            rotator.postTranslate(World.toSX(mx), World.toSY(my));
	            canvas.drawBitmap(animation.getImage(), rotator,null);
			}
		} else {
			painter.drawAnimatedGeometricObject(canvas, helicopter, mx, my, rot, 0, xflip, 1f, 1f, 1f, 255, false,null,App.playerAnaglyph,App.playerAnaglyphDistance,true,null);
		}
	} 

	/**
	 * Marks this instance as AI and advances its physics on every draw, whatever the timestep
	 * mode. Then it draws it offset by the current player's relative position using the single
	 * blue frame for its facing.
	 */
	public void drawAsEnemy(Canvas canvas) {
		iAmAHuman = false;
		integrate();
		calculateDistanceToPlayer();
		mx = x+App.current_player.getRelativeX();
		my = y+App.current_player.getRelativeY();
		if (App.colormode == App.COLORMODE_FULLCOLOR && !App.anaglyph) {
			if (App.colormode == App.COLORMODE_FULLCOLOR) {
				if (xflip > 0) {
					setAnimation(Bitmaps.bitmapImagesBlue_right.get(0));
				} else {
					setAnimation(Bitmaps.bitmapImagesBlue_left.get(0));
				}
				float rot_degrees = rot * 180.0f/(float)Math.PI;
				float imagewidth = 100;
				float imageheight = 32;
	            rotator.reset();
	            rotator.setRotate(rot_degrees, imagewidth/2.0f , imageheight/2.0f);
	            rotator.postTranslate(-imagewidth/2.0f, -imageheight/2.0f);
	            rotator.postScale(World.worldScaleX/11f,World.worldScaleY/11f);
	            rotator.postTranslate(World.toSX(mx), World.toSY(my));
	            canvas.drawBitmap(animation.getImage(), rotator,null);
			}
		} else {
			painter.drawAnimatedGeometricObject(canvas, helicopter, mx, my, rot, 0, xflip, 1f, 1f, 1f, 255, false,null,App.playerAnaglyph,App.playerAnaglyphDistance,true,null);
		}
	}
	
	/**
	 * Fills each static frame list only while it is empty, so the slicing runs once per process.
	 * The decoded bitmaps from initialize must already be loaded, since setSpritesheet reads their
	 * size.
	 */
	public void setSpritesheets() {
		if (App.colormode == App.COLORMODE_FULLCOLOR) {
			if (Bitmaps.bitmapImages_left.size() == 0) {
				Bitmaps.bitmapImages_left.add(0,setSpritesheet(Bitmaps.bitmap_heli_left_0));
				Bitmaps.bitmapImages_left.add(1,setSpritesheet(Bitmaps.bitmap_heli_left_1));
				Bitmaps.bitmapImages_left.add(2,setSpritesheet(Bitmaps.bitmap_heli_left_2));
				Bitmaps.bitmapImages_left.add(3,setSpritesheet(Bitmaps.bitmap_heli_left_3));
				Bitmaps.bitmapImages_left.add(4,setSpritesheet(Bitmaps.bitmap_heli_left_4));
			}
			if (Bitmaps.bitmapImages_right.size() == 0) {
				Bitmaps.bitmapImages_right.add(0,setSpritesheet(Bitmaps.bitmap_heli_right_0));
				Bitmaps.bitmapImages_right.add(1,setSpritesheet(Bitmaps.bitmap_heli_right_1));
				Bitmaps.bitmapImages_right.add(2,setSpritesheet(Bitmaps.bitmap_heli_right_2));
				Bitmaps.bitmapImages_right.add(3,setSpritesheet(Bitmaps.bitmap_heli_right_3));
				Bitmaps.bitmapImages_right.add(4,setSpritesheet(Bitmaps.bitmap_heli_right_4));
			}

			if (Bitmaps.bitmapImagesBlue_left.size() == 0) {
				Bitmaps.bitmapImagesBlue_left.add(0,setSpritesheet(Bitmaps.bitmap_heliblue_left_0));
			}
			if (Bitmaps.bitmapImagesBlue_right.size() == 0) {
				Bitmaps.bitmapImagesBlue_right.add(0,setSpritesheet(Bitmaps.bitmap_heliblue_right_0));
			}
			
			if (Bitmaps.bitmapImages_left_ab.size() == 0) {
				Bitmaps.bitmapImages_left_ab.add(0,setSpritesheet(Bitmaps.bitmap_heli_left_0_ab));
				Bitmaps.bitmapImages_left_ab.add(1,setSpritesheet(Bitmaps.bitmap_heli_left_1_ab));
				Bitmaps.bitmapImages_left_ab.add(2,setSpritesheet(Bitmaps.bitmap_heli_left_2_ab));
				Bitmaps.bitmapImages_left_ab.add(3,setSpritesheet(Bitmaps.bitmap_heli_left_3_ab));
				Bitmaps.bitmapImages_left_ab.add(4,setSpritesheet(Bitmaps.bitmap_heli_left_4_ab));
			}
			if (Bitmaps.bitmapImages_right_ab.size() == 0) {
				Bitmaps.bitmapImages_right_ab.add(0,setSpritesheet(Bitmaps.bitmap_heli_right_0_ab));
				Bitmaps.bitmapImages_right_ab.add(1,setSpritesheet(Bitmaps.bitmap_heli_right_1_ab));
				Bitmaps.bitmapImages_right_ab.add(2,setSpritesheet(Bitmaps.bitmap_heli_right_2_ab));
				Bitmaps.bitmapImages_right_ab.add(3,setSpritesheet(Bitmaps.bitmap_heli_right_3_ab));
				Bitmaps.bitmapImages_right_ab.add(4,setSpritesheet(Bitmaps.bitmap_heli_right_4_ab));
			}

			if (Bitmaps.bitmapImagesBlue_left_ab.size() == 0) {
				Bitmaps.bitmapImagesBlue_left_ab.add(0,setSpritesheet(Bitmaps.bitmap_heliblue_left_0_ab));
			}
			if (Bitmaps.bitmapImagesBlue_right_ab.size() == 0) {
				Bitmaps.bitmapImagesBlue_right_ab.add(0,setSpritesheet(Bitmaps.bitmap_heliblue_right_0_ab));
			}
		}
	}

	/**
	 * Cuts a sheet into three side-by-side frames, each a third of the width and 32 pixels high,
	 * and scales them to 100*initialScale wide. A 300-pixel sheet gives 100-pixel frames at scale
	 * 1. The sheet must be at least 32 pixels tall.
	 */
	public Bitmap[] setSpritesheet(Bitmap spritesheet) {
		this.spritesheet = spritesheet;
		imagewidth = this.spritesheet.getWidth();
		imageheight = this.spritesheet.getHeight();
		int nImages = 3;
		spritewidth = 100 * initialScale;
		float heliwidth = (int)imagewidth/nImages;
		float heliheight = 32.0f;
		float bitmapscale = spritewidth/heliwidth;
		spriteheight = heliheight*bitmapscale;
		float imageY = 0;
        Bitmap[] images = new Bitmap[nImages];
        for(int i=0; i< images.length; i++){
        	Bitmap tempbitmap = Bitmap.createBitmap(this.spritesheet,(int)heliwidth*i, (int)imageY,(int)heliwidth,(int)heliheight);
        	images[i]  = Bitmap.createScaledBitmap(tempbitmap, (int)spritewidth, (int)spriteheight, false);
        }
        return images;
	}

	public void setAnimation(Bitmap[] images) {
		this.animation.setFrames(images);
		this.animation.setDelay(10L);
	}

	/**
	 * Score may be null before initialize or the text-field constructor, so these fall back to 0
	 * score and 9999 playtime.
	 */
	public long getScore() {
		return (score==null)?0:score.getScore();
	}
	public float getPlaytime() {
		return (score==null)?9999:score.getPlaytime();
	}
	/**
	 * Points are added only while playing, so scoring stops once play is switched off.
	 */
	public void addScore(long s) {
		if (score != null && getPlaying()) 	score.setScore(score.getScore()+s);
	}
	public void setScore(int s) {
		if (score != null) score.setScore(s);
	}
	public void setPlaytime(float t) {
		if (score != null) score.setPlaytime(t);
	}
	public boolean getPlaying() {
		return playing;
	}
	/**
	 * Starting play runs reset(0, 1), which sets playing false inside it. The final assignment
	 * then turns it back on, so every start zeroes the score and restores full health. The flag is
	 * mirrored into App.playing.
	 */
	public void setPlaying(boolean b) {
		if (b) {
			if (!playing) {
				playing = b;
			}
		    reset(0,1);
		}
		this.playing = b;
		App.playing = b;
	}
	
	/**
	 * Order matters: resetAutopilot reads x0/y0, and resetPosition must run before resetHoist,
	 * which anchors the hoist to the new x, y.
	 */
	public void reset(Integer score, float health) {
		setPlaying(false);
		resetStatus();
		resetScore(score);
		resetAutopilot();
		  resetDynamics();
		  resetPosition();
		  resetHealth(health);
		  resetVictims();
		  resetHoist();
		  resetNetGainLoss();
	}
	
	public void resetNetGainLoss() {
		honorary = 0;
		reward = 0;
	    fuel_cost = 0;
	    repair_cost = 0;
	    luckystrike = 0;
	    legal_cost = 0;
	    stolen = 0;
	}
	
	public void resetVictims() {
		victims.clear();
	}
	
	/**
	 * The hoist starts at rest with the load a full cable length below the helicopter in y, and
	 * its previous point equal to its current one, so the first hoist step sees zero velocity.
	 */
	public void resetHoist() {
		if(!App.hoist) {
			
		}
		if (hoist != null) {
		hoist.x = hoist.getX0();
		hoist.y = hoist.getY0();
		hoist.rot = 0;
		hoistDx = 0;
		hoistDy = 0;
		hoist.vx = 0;
		hoist.vy = 0;
		hoist.vertex2.x = x;
		hoist.vertex2.y = y+hoist.l;
		
		 hoist.previous_vertex2.x = hoist.vertex2.x;
	     hoist.previous_vertex2.y = hoist.vertex2.y;

		hoist.load = 0;

		hoist.hhDx = hoist.l;
		hoist.elongation = 0;
		hoist.dx_vertex2 = 0;
		hoist.dy_vertex2 = 0;
		}
	}
	
	public void resetAutopilot() {
		  x_touch_factor = 0;
		  y_touch_factor = 0;
		  x_autopilot = x0;
		  y_autopilot = y0;
	}
	
	public void resetStatus() {
		landed = false;
		crashed = false;
	}
	
	public void resetHealth(float health) {
		this.health = health;
	}
	
	public void resetDY() {
		dy = 0;
	}
	
	/**
	 * s is unboxed, so a null Integer throws. The running money fields of this class are cleared
	 * separately by resetNetGainLoss.
	 */
	public void resetScore(Integer s) {
		if (score != null) {	
			score.setScore(s.intValue());
		    score.legal_cost = 0;
		    score.repair_cost = 0;
			score.fuel_cost = 0;
			score.reward = 0;
			score.luckystrike = 0;
			score.stolen = 0;
			score.honorary = 0;
		}
		score_earned_since_last_collision = 0;
		App.record_messagecycles = 0;
	}
	
	public void resetDynamics() {
		  setXVelocity(0);
		  setYVelocity(0);
		  setXAcceleration(0);
		  setYAcceleration(0);
		  dxImpact = 0;
		  dyImpact = 0;
		  impulse = 0;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
	
	public int getId() {
		return id;
	}
	/**
	 * The negated start plus all displacement, minus Xstrabismus. While x changes only through
	 * integrate after resetX, this equals -x - Xstrabismus, e.g. x0 17 and sumDX 3 give -20.
	 */
	public float getRelativeX() {
		float relativeX = -x0-sumDX-App.Xstrabismus;
		return relativeX;
	}
	public float getRelativeY() {
		float relativeY = -y0-sumDY-App.Ystrabismus;
		return relativeY;
	}
	public float getScreenOffsetX() {
		float screenOffsetX  = -App.current_player.screenx;
		return screenOffsetX;
	}
	public float getScreenOffsetY() {
		float screenOffsetY  = -App.current_player.screeny;
		return screenOffsetY;
	}
	public float toPlayerX(float worldX) {
		return getRelativeX()+worldX;
	}
	public float toPlayerY(float worldY) {
		return getRelativeY()+worldY;
	}
	public float getSpeed() {
		return (float)Math.sqrt(Math.pow(x_velocity_now,2) + Math.pow(y_velocity_now,2));
	}
	public float getYSpeed() {
		return y_velocity_now;
	}

	/**
	 * The rectangle is centred on x in width but starts at y, all shifted by the current player's
	 * screen position; getWidth and getHeight come from WorldObject.
	 */
	@Override
	 public RectF getRectangle() {
		 minx = getX()-getScreenOffsetX()-getWidth()/2;
		 maxx = minx + getWidth();
		 miny = getY()-getScreenOffsetY();
		 maxy = miny + getHeight();
		 return new RectF(minx,miny,maxx,maxy);
	}
	
	/**
	 * Bounds are x and y plus or minus one full screen width and height converted to world units,
	 * so the box spans twice the screen.
	 */
	public float getMinScreenEdgeX() {
		float minscreenx = World.toDeviceWX(App.WIDTH);
		float r = x - minscreenx;
		return r;
	}
	public float getMaxScreenEdgeX() {
		float maxscreenx = World.toDeviceWX(App.WIDTH);
		float r = x + maxscreenx;
		return r;
	}
	public float getMinScreenEdgeY() {
		float minscreeny = World.toDeviceWY(App.HEIGHT);
		float r = y - minscreeny;
		return r;
	}		
	public float getMaxScreenEdgeY() {
		float maxscreeny = World.toDeviceWY(App.HEIGHT);
		float r = y + maxscreeny;
		return r;
	}
	
	public RectF getScreenBounds() {
		return new RectF(getMinScreenEdgeX(),getMinScreenEdgeY(),getMaxScreenEdgeX(),getMaxScreenEdgeY());
	}
	
	@Override
	public float getX() {
		return x;
	}
	
	@Override
	public float getY() {
		return y;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public float getDistanceTraveled() {
		return distanceTraveled;
	}

	public void setDistanceTraveled(float distanceTraveled) {
		this.distanceTraveled = distanceTraveled;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public Float getHealth() {
		return health;
	}

	public void setHealth(Float health) {
		this.health = health;
	}
	
	@Override
	public void setX(float x) {
		this.x = x;
	}
	
	@Override
	public void setY(float y) {
		this.y = y;
	}
	
	public float getRot() {
		return rot;
	}

	public void setRot(float rot) {
		this.rot = rot;
	}
	
	public float getXflip() {
		return xflip;
	}

	public void setXflip(float xflip) {
		this.xflip = xflip;
	}
	
	public Integer getLevelid() {
		return levelid;
	}

	public void setLevelid(Integer levelid) {
		this.levelid = levelid;
	}

	public boolean isCrashed() {
		return crashed;
	}
	
	public void setCrashed(boolean b) {
		crashed = b;
	}
	
	public boolean isExplode() {
		return explode;
	}
	
	public void setExplode(boolean b) {
		explode = b;
	}
	
	public float getThrust() {
		return thrust;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
	
	public long getBalance() {
		return balance;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}
	
	public float getSumDX() {
		return sumDX;
	}
	
	public void setSumDX(float sumDX) {
		this.sumDX = sumDX;
	}
	
	public float getSumDY() {
		return sumDY;
	}
	
	public void setSumDY(float sumDY) {
		this.sumDY = sumDY;
	}
	
	public void setHoistRot(float hoistRot) {
		if (hoist != null) {
		    this.hoist.rot = hoistRot;
		}
	}
	
	public float getHoistRot() {
		float r = hoist != null? hoist.rot:0;
		return r;
	}

	public int getNumberOfVictimsCollected() {
		return victims.size();
	}
	/**
	 * Growing adds just one victim per call even when n is larger by more; shrinking removes from
	 * the end down to n. Each new victim gets a random offset in [-2, 2) on both axes.
	 */
	public void setNumberOfVictimsCollected(int n) {
		int n_victims = victims.size();
		if (n > n_victims) {
			WorldObject victim = new WorldObject("victim",1f, 0f, 0f, 0f, 0f, 0f,World.strongEyeColorRGB,false,Color.BLACK,false,0f,true);
			victim.x0 = (random.nextFloat() * ((2f - (-2f)))) + (-2f);
			victim.y0 = (random.nextFloat() * ((2f - (-2f)))) + (-2f);
			victims.add(victim);
		} else {
			for(int v=n_victims-1;v>=n;v--) {
				victims.remove(v);
			}
		}
	}

	public Float getFuel() {
		return fuel;
	}

	public void setFuel(Float fuel) {
		this.fuel = fuel;
	}

	/**
	 * The price per full repair is random in [1000, 25000). In enterprise mode the repair is cut
	 * to what balance plus score can buy. The deal needs funds strictly above the quote, except in
	 * firefighter mode, and the cost comes out of the score only. Example: health 0.6, price
	 * 10000, balance 2000, score 1000 → 0.3 repair quoted at 3000, which is refused since 3000 is
	 * not above 3000.
	 */
	public void repair(float quantity) {
		float repairprice = random.nextFloat() * 24000f + 1000f;
		float required_repair = 1f - health;
		if (App.playmode == App.PLAYMODE_ENTERPRISE) {
			float max_affordable_quantity = 0;
			if (repairprice > 0) {
				max_affordable_quantity = Math.max((balance + this.score.score) / repairprice, this.score.score / repairprice);
			}
			required_repair = Math.min(max_affordable_quantity, required_repair);
		}
		float repair_cost_quote = repairprice * required_repair;
		if (getBalance() + this.score.score > repair_cost_quote || this.score.score > repair_cost_quote || App.playmode == App.PLAYMODE_FIREFIGHTER) {
			health = health + required_repair;
			repair_cost += repair_cost_quote;
			this.score.score = (long) (this.score.score - repair_cost_quote);
		}
	}

	/**
	 * A flat 2500 charged to repair_cost and the score; health is not changed here.
	 */
	public void replaceHelicopter() {
		float repair_cost_quote = 2500f;
		repair_cost += repair_cost_quote;
		this.score.score = (long) (this.score.score - repair_cost_quote);
	}

	/**
	 * The price for a full tank is random in [1000, 3000). It is halved once for superfuel and
	 * once more for a fuel tank, so 2000 can drop to 500. Enterprise mode caps the amount at what
	 * is affordable, never below 0, and the same strict funds test as repair applies.
	 */
	public void refuel(float quantity) {
		float price = random.nextFloat() * 2000f + 1000f;
		float required_fuel = 1f - fuel;
		if (App.playmode == App.PLAYMODE_ENTERPRISE) {
			float max_affordable_quantity = 0;
			if (price > 0) {
				max_affordable_quantity = Math.max((balance + this.score.score) / price, this.score.score / price);
			}
			required_fuel = Math.max(0, Math.min(max_affordable_quantity, required_fuel));
		}
		float fuel_cost_quote = price * required_fuel;
		if (GamePlay.spent_superfuel > 1L) {
			fuel_cost_quote /= 2f;
		}
		if (GamePlay.spent_fueltank > 1L) {
			fuel_cost_quote /= 2f;
		}
		if (balance + this.score.score > fuel_cost_quote || this.score.score > fuel_cost_quote || App.playmode == App.PLAYMODE_FIREFIGHTER) {
			fuel = fuel + required_fuel;
			fuel_cost += fuel_cost_quote;
			this.score.score = (long) (this.score.score - fuel_cost_quote);
		}
	}

	/**
	 * Fills the tank regardless of funds and records the money as a negative asset entry with id
	 * 10 for the current player, not necessarily this instance.
	 */
	public void emergencyRefuel(long money) {
		float required = 1f - fuel;
		fuel = fuel + required;
		fuel_cost += (float) money;
		PlayerAsset playerAsset = new PlayerAsset(App.current_player.getId(), 10, -money);
		App.playerAssetPersistence.insert(playerAsset, null);
	}

	/**
	 * Each dead victim adds an independent random charge in [2000, 5000), truncated to a whole
	 * number.
	 */
	public void calculateLegalcost(int number_of_dead_victims) {
		for (int i = 0; i < number_of_dead_victims; i++) {
			float lawsuitcost = random.nextFloat() * 3000f + 2000f;
			legal_cost = (long) (legal_cost + lawsuitcost);
		}
	}

	public void addReward(Float victim_reward) {
		reward = (long) (reward + victim_reward);
		this.score.score = (long) (this.score.score + victim_reward);
	}

	public void addExtinguishReward(long r) {
		reward += r;
		score.score += r;
	}

	public void addHitEnemyReward(long r) {
		reward += r;
		score.score += r;
	}

	public void addTreasure(Float value) {
		luckystrike = (long) (luckystrike + value);
		this.score.score = (long) (this.score.score + value);
	}

	/**
	 * The fee is 200 per unit of time, and each hired extra multiplies it and books a charge of a
	 * tenth of that asset's price. Time 10 gives 2000; with all three extras it becomes
	 * 2000*1.1*1.5*2 = 6600, with truncation after each step.
	 */
	public void calculateHonorary(float time) {
		long honorary = (long) (200f * time);
		if (GamePlay.spent_advertising > 1L) {
			honorary = (long) (honorary * 1.1f);
			Asset asset = App.assetPersistence.getById(9);
			if (asset != null) {
				PlayerAsset playerAsset = new PlayerAsset(App.current_player.getId(), 9, -asset.getPrice() / 10L);
				App.playerAssetPersistence.insert(playerAsset, null);
			}
		}
		if (GamePlay.spent_paramedic > 1L) {
			honorary = (long) (honorary * 1.5f);
			Asset asset = App.assetPersistence.getById(5);
			if (asset != null) {
				PlayerAsset playerAsset = new PlayerAsset(App.current_player.getId(), 5, -asset.getPrice() / 10L);
				App.playerAssetPersistence.insert(playerAsset, null);
			}
		}
		if (GamePlay.spent_pilot > 1L) {
			honorary = (long) (honorary * 2f);
			Asset asset = App.assetPersistence.getById(6);
			if (asset != null) {
				PlayerAsset playerAsset = new PlayerAsset(App.current_player.getId(), 6, -asset.getPrice() / 10L);
				App.playerAssetPersistence.insert(playerAsset, null);
			}
		}
		this.honorary = honorary;
	}

	//NET GAIN AND LOSS
	public void calculateNetGainLoss() {
		// Replaces the score with the sum of this flight's gains minus its costs, dropping
		// whatever the score held before.
		long calculatedNetGainLoss = (long) (honorary + luckystrike + reward - fuel_cost - repair_cost - legal_cost - stolen);
		score.setScore(calculatedNetGainLoss);
	}
	
	/**
	 * Only sets evade; the AI branches of integrate then pick one random offset target per axis
	 * until they arrive.
	 */
	public void evade(Missile nearest_missile) {
		float x = nearest_missile.x;
		float y = nearest_missile.y;
		evade = true;
	}
}
