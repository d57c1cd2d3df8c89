/*
 * Models one game entity whose shape is a list of WorldObjectPart polygons with animation frames,
 * optionally backed by a bitmap. Constructors either load parts by name through
 * WorldObjectPersistence or take a parts list, then count frames and compute the bounding extent
 * from the current frame polygons. Each draw call runs update and setCurrentFrame, throttled for
 * objects with a path: update moves the object along its waypoints or, for objects named "victim",
 * carries, drops and lands it relative to the player's hoist, then offsets x and y by the player's
 * relative position. The collision methods build Collision objects against the helicopter, the
 * hoist, the hoist container or another object and add impulse and impact values into this object,
 * the player or the hoist, with state shared through static fields of App and GamePlay. Many
 * constructors read App.current_player, so a player with a helicopter must exist before they run.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Random;

public class WorldObject {
	/**
	 * Each COL_ value equals the name of a field below, and TABLE pairs with them; scale and
	 * zindex are also set by some constructors.
	 */
	public static final String COL_b = "b";
	public static final String COL_bouncyness = "bouncyness";
	public static final String COL_g = "g";
	public static final String COL_impactspeed = "impactspeed";
	public static final String COL_mass = "mass";
	public static final String COL_name = "name";
	public static final String COL_r = "r";
	public static final String COL_scale = "scale";
	public static final String COL_zindex = "zindex";
	public static final String TABLE = "worldobject";

	/**
	 * scale feeds calculateExtent through getCurrentFramePolygon, while bitmapscale only sizes
	 * sprite bitmaps in setSpritesheet; constructors that load parts by name pass their scale
	 * argument to the lookup and then set scale to 1.
	 */
	public Float scale = 1f, bitmapscale = 1f;
	public Float value = 0f, damage = 1f;
	/**
	 * cx and cy are fixed at the start position by the constructors and feed the first distance
	 * calculation in update; distance_to_player starts at 1000 so the default 9999 limit in draw
	 * lets an object draw before its first update.
	 */
	public float cx = 0, cy = 0, distance_to_player = 1000f;
	public Float zindex = 0f;
	/**
	 * Position used by the player, hoist and wall collision tests and held as the resting point
	 * once a path ends; update rewrites it from x0, y0 for victims and from the path for waypoint
	 * objects.
	 */
	public float lastX = 0, lastY = 0;
	/**
	 * In path mode dx and dy hold the step taken this update along the current leg; update also
	 * starts x and y as x0 + dx and y0 + dy.
	 */
	public float dx;
	public float dy;
	public float screenx;
	public float screeny;
	public CollisionHandler playerCollisionHandler;

	/**
	 * Receives frames only in the constructor that slices a bitmap resource into a spritesheet.
	 */
	private Animation animation = new Animation();
	
    Matrix rotator = new Matrix();
    Random random = new Random();

	float clingingX = 0;
	float clingingY = 0;

	/**
	 * Fall clock for victims: update keeps startTime at the current time until a fall begins, so
	 * elapsedTime measures time since the fall started.
	 */
	long now = 0;
	long elapsedTime = 0;
	float t = 0;
	long startTime = 0;
	
	/**
	 * Victim state flags; reaching must be true for the hoist to carry the victim, and it is
	 * cleared when a hit knocks the victim loose and set again after a long fall or on landing.
	 */
	boolean landed = true;
	boolean collide = false;
	
	float initial_fall_x_speed = 0f;
	float initial_fall_y_speed = 0f;
	boolean reaching = true;
	boolean falling = false;
	float health = 1;
	int lifetime = 0;
	
	/**
	 * setCurrentFrame loops currentFrame from initialFrame to finalFrame; repetitions of 0 means
	 * loop forever, otherwise repetition counts passes starting at 1.
	 */
	public int initialFrame = 0;
	public int currentFrame = 0;
	public int finalFrame = 0;
	public int numberOfFrames = 1;
	public boolean play = false;
	public int repetitions = 0;
	public int repetition = 1;

	/**
	 * A frame step happens only when the whole count of 100 ms units since this time exceeds 1, so
	 * steps are at least 200 ms apart.
	 */
	public long lastIncrementTime = 0;

	public float mx = 0, my = 0;

	public int alpha = 255;

	public boolean useStroke = true;
	public Integer strokeColor = -16777216;

	public boolean anaglyph = false;
	public Float anaglyphDistance = 1f;

	public int flamenumber = 0;
	/**
	 * status 1 enables hoist carrying in update and is set back to 0 when a hit knocks the victim
	 * off or the hoist is over capacity; isCollidingWithPlayer returns false at once for status 2.
	 */
	public int status = 0;
	/**
	 * One flag per player index, read through collidedWithPlayer(int).
	 */
	public ArrayList<Boolean> a_collidedWithPlayerP = new ArrayList<Boolean>();
	Painter painter = new Painter();
	public boolean collidedWithPlayer = false;	
	public int timesCollidedWithPlayer = 0;
	/**
	 * A non-empty list switches update into path following; current_waypoint_number is the start
	 * of the leg being travelled.
	 */
	public ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
	public int current_waypoint_number = 0;		
	public int next_waypoint_number = 0;		
	public boolean doneWithPath = false;
	public float distanceToHoist = 1000;
	public int pineindex = 0;
	public float x_distance_to_player = 0;
	float mindx = 0;

	/**
	 * isCollidingWith multiplies the accumulated impulse by MAX_IMPULSE * ELASTICITY (0.25) and
	 * the impacts by MAX_IMPACT (0.5); isCollidingWithHoistWalls clamps each added value to within
	 * plus or minus 0.5.
	 */
	public final float ELASTICITY = 0.5f;
	public final float MAX_IMPULSE = 0.5f;
	public final float MAX_IMPACT = 0.5f;
	/**
	 * Accumulators filled by the collision methods and consumed by update to push a victim; update
	 * does not reduce them, and a hoist knock-off sets only impulse back to 0.
	 */
	public float impulse = 0f;
	public float dxImpact = 0f;
	public float dyImpact = 0f;
	/**
	 * A victim touching a floor-like object is moved back by these amounts on each contact.
	 */
	private final float REPULSION_DX = 0.05f;
	private final float REPULSION_DY = 0.05f;
	
	/**
	 * Time of the last throttled update in draw.
	 */
	long lastUpdateStartTime = 0;

	/**
	 * Starts with an empty parts list and does not count frames or compute the extent, so
	 * numberOfFrames stays 1 and the extent fields stay 0.
	 */
	public WorldObject() {
		super();
		this.parts = new ArrayList<WorldObjectPart>();
		this.birth = System.nanoTime();
		this.lastIncrementTime = System.nanoTime();
	}	
	
	/**
	 * Builds from stored properties and a given parts list without reading App.current_player, so
	 * it can run before a player exists.
	 */
	public WorldObject(String name, Float scale, int r, int g, int b, Float impactspeed, Float bouncyness, Float mass, Float zindex, ArrayList<WorldObjectPart> parts) {
		super();
		this.name = name;
		this.scale = scale;
		this.r = r;
		this.g = g;
		this.b = b;
		this.impactspeed = impactspeed;
		this.bouncyness = bouncyness;
		this.mass = mass;
		this.zindex = zindex;
		this.parts = parts;
		this.birth = System.nanoTime();
		this.lastIncrementTime = System.nanoTime();
	    calculateNumberOfFrames();	
	    calculateExtent();
	}

	/**
	 * Loads parts by name at the given scale, recolors them only outside full-color mode and plays
	 * all frames from 0. calculateNumberOfFrames must run before goToAndPlay, which copies the
	 * frame count into finalFrame. Any exception, such as a missing App.current_player, is printed
	 * and leaves the object partly set up.
	 */
	public WorldObject(
			String name, 
			Float scale, 
			Float value, 
			Float damage,
			float x0, 
			float y0,
			float rot, 
			int defaultcolor,
			boolean useStroke, 
			Integer strokeColor,
			boolean anaglyph, 
			Float anaglyphDistance) {
		super();
		try {
			worldObjectPersistence = new WorldObjectPersistence(App.medevacContext);
			this.parts = worldObjectPersistence.getWorldObjectParts(
					name,  
					scale, 
					null
				);
		    this.initialFrame = 0;
		    this.currentFrame = initialFrame;
		    this.finalFrame = 0;
		    this.play = false;
			this.name = name;
			this.value = value;
			this.scale = 1f; 
			this.bitmapscale = scale; 
			this.damage = damage;
			this.x0 = x0;
			this.y0 = y0;
			this.cx = x0;
			this.cy = y0;

			this.lastX = x0;
			this.lastY = y0;

			this.rot = rot;
			this.defaultcolor = defaultcolor;
			if (App.colormode != App.COLORMODE_FULLCOLOR) setColor(this.defaultcolor);
			this.useStroke = useStroke;
			this.strokeColor = strokeColor;
			this.anaglyph = anaglyph;
			this.anaglyphDistance = anaglyphDistance;
			this.lastIncrementTime = System.nanoTime();
			this.birth = System.nanoTime();
		    calculateNumberOfFrames();	
		    calculateExtent();
		    goToAndPlay(0);
			playerWO = App.current_player.helicopter; 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the given scale for both the extent and the bitmap, so calculateExtent must run before
	 * the bitmap size is derived from width and height.
	 */
	public WorldObject(
			String name, 
			Float scale, 
			Float value, 
			Float damage,
			float x0, 
			float y0,
			float rot, 
			int defaultcolor,
			boolean useStroke, 
			Integer strokeColor,
			boolean anaglyph, 
			Float anaglyphDistance,
			int drawableResourceId) {
		super();
		try {
			worldObjectPersistence = new WorldObjectPersistence(App.medevacContext);
			this.parts = worldObjectPersistence.getWorldObjectParts(
					name,  
					scale, 
					null
				);
		    this.initialFrame = 0;
		    this.currentFrame = initialFrame;
		    this.finalFrame = 0;
		    this.play = false;
			this.name = name;
			this.value = value;
			this.scale = scale; 
			this.bitmapscale = scale;
			this.damage = damage;
			this.x0 = x0;
			this.y0 = y0;
			this.cx = x0;
			this.cy = y0;

			this.lastX = x0;
			this.lastY = y0;

			this.rot = rot;
			this.defaultcolor = defaultcolor;
			setColor(this.defaultcolor);
			this.useStroke = useStroke;
			this.strokeColor = strokeColor;
			this.anaglyph = anaglyph;
			this.anaglyphDistance = anaglyphDistance;
			this.lastIncrementTime = System.nanoTime();
			this.birth = System.nanoTime();
		    calculateNumberOfFrames();	
		    calculateExtent();
			playerWO = App.current_player.helicopter; 

			// Bitmap pixels are ten times the scaled extent: width 2 with scale 1.5 gives 30
			// pixels.
			float woBitmap_width = width * this.scale * 10f;
			float woBitmap_height = height * this.scale * 10f;

			android.graphics.Bitmap originalWOB = Helper.getMinimumResourceBitmap(
				App.medevacContext.getResources(), 
				drawableResourceId, 
				(int) woBitmap_width, (int) woBitmap_height,
				"pine");

			Bitmap newwoBitmap = Bitmap.createScaledBitmap(
				originalWOB, 
				(int) woBitmap_width, (int) woBitmap_height, 
				false
			);
			
			this.woBitmap = newwoBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the resource as a spritesheet after calculateExtent, so setSpritesheet replaces
	 * width and height with sizes derived from the bitmap rather than from the parts.
	 */
	public WorldObject(
			String name, 
			Float scale, 
			Float value, 
			Float damage,
			float x0, 
			float y0,
			float rot, 
			int defaultcolor,
			boolean useStroke, 
			Integer strokeColor,
			boolean anaglyph, 
			Float anaglyphDistance,
			int drawableResourceId,
			int numberOfDrawableResources
	) {
		super();
		try {
			worldObjectPersistence = new WorldObjectPersistence(App.medevacContext);
			this.parts = worldObjectPersistence.getWorldObjectParts(
					name,  
					scale, 
					null
				);
				
		    this.initialFrame = 0;
		    this.currentFrame = initialFrame;
		    this.finalFrame = 0;
		    this.play = false;
			this.name = name;
			this.value = value;
			this.scale = 1f; 
			this.bitmapscale = scale;
			this.damage = damage;
			this.x0 = x0;
			this.y0 = y0;
			this.cx = x0;
			this.cy = y0;

			this.lastX = x0;
			this.lastY = y0;

			this.rot = rot;
			this.defaultcolor = defaultcolor;
			setColor(this.defaultcolor);
			this.useStroke = useStroke;
			this.strokeColor = strokeColor;
			this.anaglyph = anaglyph;
			this.anaglyphDistance = anaglyphDistance;
			this.lastIncrementTime = System.nanoTime();
			this.birth = System.nanoTime();
		    calculateNumberOfFrames();	
		    calculateExtent();
			playerWO = App.current_player.helicopter; 

			woBitmap = BitmapFactory.decodeResource(App.medevacContext.getResources(), drawableResourceId);
			woBitmaps = new Bitmap[numberOfDrawableResources];
			float bitmapwidth = 100f;
			woBitmaps = this.setSpritesheet(woBitmap, bitmapwidth);

			animation.setFrames(woBitmaps);
			animation.setDelay(10L);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a ready bitmap and sets bitmapscale to a quarter of the scale argument.
	 */
	public WorldObject(
			String name, 
			Float scale, 
			Float value, 
			Float damage,
			float x0, 
			float y0,
			float rot, 
			int defaultcolor,
			boolean useStroke, 
			Integer strokeColor,
			boolean anaglyph, 
			Float anaglyphDistance,
			Bitmap woBitmap
			) {
		super();
		try {
			worldObjectPersistence = new WorldObjectPersistence(App.medevacContext);
			this.parts = worldObjectPersistence.getWorldObjectParts(
					name,  
					scale, 
					null
				);
		    this.initialFrame = 0;
		    this.currentFrame = initialFrame;
		    this.finalFrame = 0;
		    this.play = false;
			this.name = name;
			this.value = value;
			this.scale = 1f; 
			this.bitmapscale = scale / 4;
			this.damage = damage;
			this.x0 = x0;
			this.y0 = y0;
			this.cx = x0;
			this.cy = y0;

			this.lastX = x0;
			this.lastY = y0;

			this.rot = rot;
			this.defaultcolor = defaultcolor;
			if (App.colormode != App.COLORMODE_FULLCOLOR) setColor(this.defaultcolor);
			this.useStroke = useStroke;
			this.strokeColor = strokeColor;
			this.anaglyph = anaglyph;
			this.anaglyphDistance = anaglyphDistance;
			this.lastIncrementTime = System.nanoTime();
			this.birth = System.nanoTime();
		    calculateNumberOfFrames();	
		    calculateExtent();
			playerWO = App.current_player.helicopter; 

			this.woBitmap = woBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the given bounds, but calculateExtent runs afterwards and replaces them whenever the
	 * loaded parts list is not null.
	 */
	public WorldObject(
			String name, 
			Float scale, 
			Float value, 
			Float damage,
			float x0, 
			float y0,
			float rot, 
			int defaultcolor,
			boolean useStroke, 
			Integer strokeColor,
			boolean anaglyph, 
			Float anaglyphDistance,
			Float minx,
			Float maxx,
			Float miny,
			Float maxy
			) {
		super();
		try {
			worldObjectPersistence = new WorldObjectPersistence(App.medevacContext);
			this.parts = worldObjectPersistence.getWorldObjectParts(
					name,  
					scale, 
					null
				);
		    this.initialFrame = 0;
		    this.currentFrame = initialFrame;
		    this.finalFrame = 0;
		    this.play = false;
			this.name = name;
			this.value = value;
			this.scale = 1f; 
			this.bitmapscale = scale;
			this.damage = damage;
			this.x0 = x0;
			this.y0 = y0;
			this.cx = x0;
			this.cy = y0;

			this.lastX = x0;
			this.lastY = y0;

			this.rot = rot;
			this.minx = minx;
			this.maxx = maxx;
			this.miny = miny;
			this.maxy = maxy;
			this.defaultcolor = defaultcolor;
			setColor(this.defaultcolor);
			this.useStroke = useStroke;
			this.strokeColor = strokeColor;
			this.anaglyph = anaglyph;
			this.anaglyphDistance = anaglyphDistance;
			this.lastIncrementTime = System.nanoTime();
			this.birth = System.nanoTime();
		    calculateNumberOfFrames();	
		    calculateExtent();
			playerWO = App.current_player.helicopter; 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also keeps the start position in x00, y00 and sets finalFrame to the frame count, starting
	 * playback only when play is true; bitmapscale keeps its default of 1.
	 */
	public WorldObject(
						String name, 
						Float scale, 
						Float value, 
						Float damage,
						float x0, 
						float y0,
						float rot, 
						int defaultcolor,
						boolean useStroke, 
						Integer strokeColor,
						boolean anaglyph, 
						Float anaglyphDistance,
						boolean play
					) {
		super();
		try {
			worldObjectPersistence = new WorldObjectPersistence(App.medevacContext);
			this.parts = worldObjectPersistence.getWorldObjectParts(
					name,  
					scale, 
					null
				);
		    this.initialFrame = 0;
		    this.currentFrame = initialFrame;
		    this.finalFrame = 0;
			this.play = play;
			this.name = name;
			this.value = value;
			this.scale = 1f; 
			this.damage = damage;
			this.x0 = x0;
			this.y0 = y0;
			this.x00 = x0;
			this.y00 = y0;
			this.cx = x0;
			this.cy = y0;
			this.lastX = x0;
			this.lastY = y0;
			this.rot = rot;
			this.defaultcolor = defaultcolor;
			setColor(this.defaultcolor);
			this.useStroke = useStroke;
			this.strokeColor = strokeColor;
			this.anaglyph = anaglyph;
			this.anaglyphDistance = anaglyphDistance;
			this.lastIncrementTime = System.nanoTime();
			this.birth = System.nanoTime();
		    calculateNumberOfFrames();	
		    calculateExtent();
		    finalFrame = numberOfFrames;
			if (play) goToAndPlay(0);
			playerWO = App.current_player.helicopter; 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the play constructor, and also stores lifetime.
	 */
	public WorldObject(
						String name, 
						Float scale, 
						Float value, 
						Float damage,
						float x0, 
						float y0,
						float rot, 
						int defaultcolor,
						boolean useStroke, 
						Integer strokeColor,
						boolean anaglyph, 
						Float anaglyphDistance,
						boolean play,
						int lifetime
					) {
		super();
		try {
			worldObjectPersistence = new WorldObjectPersistence(App.medevacContext);
			this.parts = worldObjectPersistence.getWorldObjectParts(
					name,  
					scale, 
					null
				);
		    this.initialFrame = 0;
		    this.currentFrame = initialFrame;
		    this.finalFrame = 0;
			this.play = play;
			this.name = name;
			this.value = value;
			this.scale = 1f; 
			this.damage = damage;
			this.x0 = x0;
			this.y0 = y0;
			this.x00 = x0;
			this.y00 = y0;
			this.cx = x0;
			this.cy = y0;

			this.lastX = x0;
			this.lastY = y0;

			this.rot = rot;
			this.defaultcolor = defaultcolor;
			setColor(this.defaultcolor);
			this.useStroke = useStroke;
			this.strokeColor = strokeColor;
			this.anaglyph = anaglyph;
			this.anaglyphDistance = anaglyphDistance;
			this.lifetime = lifetime;
			this.lastIncrementTime = System.nanoTime();
			this.birth = System.nanoTime();
		    calculateNumberOfFrames();	
		    calculateExtent();
		    finalFrame = numberOfFrames;
			if (play) goToAndPlay(0);
			playerWO = App.current_player.helicopter; 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes its waypoints from the Course, which turns on path following in update; a null path
	 * throws inside the try, so the exception is printed and construction stops there.
	 */
	public WorldObject(
						String name, 
						Float scale, 
						Float value, 
						Float damage,
						float x0, 
						float y0,
						float rot, 
						int defaultcolor,
						boolean useStroke, 
						Integer strokeColor,
						boolean anaglyph, 
						Float anaglyphDistance,
						boolean play,
						Course path
					) {
		super();
		try {
			worldObjectPersistence = new WorldObjectPersistence(App.medevacContext);
			this.parts = worldObjectPersistence.getWorldObjectParts(
					name,  
					scale, 
					null
				);
		    this.initialFrame = 0;
		    this.currentFrame = initialFrame;
		    this.finalFrame = 0;
			this.play = play;
			this.name = name;
			this.value = value;
			this.scale = 1f; 
			this.damage = damage;
			this.x0 = x0;
			this.y0 = y0;
			this.cx = x0;
			this.cy = y0;

			this.lastX = x0;
			this.lastY = y0;

			this.rot = rot;
			this.defaultcolor = defaultcolor;
			setColor(this.defaultcolor);
			this.useStroke = useStroke;
			this.strokeColor = strokeColor;
			this.anaglyph = anaglyph;
			this.anaglyphDistance = anaglyphDistance;
			this.waypoints = path.getWaypoints();
			this.lastIncrementTime = System.nanoTime();
			this.birth = System.nanoTime();
		    calculateNumberOfFrames();	
		    calculateExtent();
		    finalFrame = numberOfFrames;
			if (play) goToAndPlay(0);
			playerWO = App.current_player.helicopter; 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses wo's parts list itself, not a copy, so setColor here recolors the same part objects
	 * that wo draws.
	 */
	public WorldObject(
			String name, 
			Float scale, 
			Float value, 
			Float damage,
			float x0, 
			float y0,
			float rot, 
			int defaultcolor,
			boolean useStroke, 
			Integer strokeColor,
			boolean anaglyph, 
			Float anaglyphDistance,
			boolean play,
			WorldObject wo
	) {
		super();
		try {
			this.parts = wo.getParts();
			this.initialFrame = 0;
			this.currentFrame = initialFrame;
			this.finalFrame = 0;
			this.play = play;
			this.name = name;
			this.value = value;
			this.scale = scale; 
			this.damage = damage;
			this.x0 = x0;
			this.y0 = y0;
			this.cx = x0;
			this.cy = y0;

			this.lastX = x0;
			this.lastY = y0;

			this.rot = rot;
			this.defaultcolor = defaultcolor;
			setColor(this.defaultcolor);
			this.useStroke = useStroke;
			this.strokeColor = strokeColor;
			this.anaglyph = anaglyph;
			this.anaglyphDistance = anaglyphDistance;
			this.lastIncrementTime = System.nanoTime();
			this.birth = System.nanoTime();
			calculateNumberOfFrames();
			calculateExtent();
			finalFrame = numberOfFrames;
			if (play) goToAndPlay(0);
			playerWO = App.current_player.helicopter; 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the frame range directly; no position, color or player link is set and
	 * App.current_player is not read.
	 */
	public WorldObject(
			String name, 
			Float scale, 
			Float value, 
			Float damage,
			int initial_frame,
			int final_frame,
			boolean play
	) {
		super();
	    this.initialFrame = initial_frame;
	    this.currentFrame = initial_frame;
	    this.finalFrame = final_frame;
		this.play = play;
		this.name = name;
		this.value = value;
		this.scale = scale; 
		this.damage = damage;
		this.parts = parts;
		this.birth = System.nanoTime();
		this.lastIncrementTime = System.nanoTime();
	    calculateNumberOfFrames();	
	    calculateExtent();
	}

	/**
	 * Takes parts directly with no position or color and does not read App.current_player.
	 */
	public WorldObject(
						String name, 
						Float scale, 
						Float value, 
						Float damage,
						ArrayList<WorldObjectPart> parts
					) {
		super();
	    this.initialFrame = 0;
	    this.currentFrame = initialFrame;
	    this.finalFrame = 0;
		this.play = false;
		this.name = name;
		this.value = value;
		this.scale = scale; 
		this.damage = damage;
		this.parts = parts;
		this.birth = System.nanoTime();
		this.lastIncrementTime = System.nanoTime();
	    calculateNumberOfFrames();	
	    calculateExtent();
	}
	
	/**
	 * Has no try block, so setColor on null parts or a missing App.current_player throws to the
	 * caller.
	 */
	public WorldObject(
			String name, 
			Float scale, 
			Float value, 
			Float damage, 
			ArrayList<WorldObjectPart> parts,
			float x0, 
			float y0,
			float rot, 
			int defaultcolor
			) {
		super();
	    this.initialFrame = 0;
	    this.currentFrame = initialFrame;
	    this.finalFrame = 0;
		this.play = false;
		this.name = name;
		this.value = value;
		this.scale = scale; 
		this.damage = damage;
		this.parts = parts;
		this.x0 = x0;
		this.y0 = y0;
		this.cx = x0;
		this.cy = y0;

		this.lastX = x0;
		this.lastY = y0;
		
		this.rot = rot;
		this.defaultcolor = defaultcolor;
		setColor(this.defaultcolor);
		this.lastIncrementTime = System.nanoTime();
		this.birth = System.nanoTime();
	    calculateNumberOfFrames();	
	    calculateExtent();
		playerWO = App.current_player.helicopter; 
	}

	/**
	 * Like the previous constructor, but playback state is set after the color, from the given
	 * frame range.
	 */
	public WorldObject(
			String name, 
			Float scale, 
			Float value, 
			Float damage, 
			ArrayList<WorldObjectPart> parts,
			float x0, 
			float y0,
			float rot, 
			int defaultcolor,
			int initial_frame,
			int final_frame,
			boolean play
			) {
		super();
		this.name = name;
		this.value = value;
		this.scale = scale; 
		this.damage = damage;
		this.parts = parts;
		this.x0 = x0;
		this.y0 = y0;
		this.cx = x0;
		this.cy = y0;

		this.lastX = x0;
		this.lastY = y0;
		
		this.rot = rot;
		this.defaultcolor = defaultcolor;
		setColor(this.defaultcolor);

	    this.initialFrame = initial_frame;
	    this.currentFrame = initial_frame;
	    this.finalFrame = final_frame;
		this.play = play;
		
		this.lastIncrementTime = System.nanoTime();
		this.birth = System.nanoTime();
	    calculateNumberOfFrames();	
	    calculateExtent();
		playerWO = App.current_player.helicopter; 
	}

	/**
	 * Takes parts and a frame range; no position, color or player link.
	 */
	public WorldObject(
	String name, 
	Float scale, 
	Float value, 
	Float damage, 
	ArrayList<WorldObjectPart> parts,
	int initial_frame,
	int final_frame,
	boolean play
	) {
		super();
		this.initialFrame = initial_frame;
		this.currentFrame = initial_frame;
		this.finalFrame = final_frame;
		this.play = play;
		this.name = name;
		this.value = value;
		this.scale = scale; 
		this.damage = damage;
		this.parts = parts;
		this.birth = System.nanoTime();
		this.lastIncrementTime = System.nanoTime();
	    calculateNumberOfFrames();	
	    calculateExtent();
	}

	/**
	 * scale keeps its default of 1 for the extent.
	 */
	public WorldObject(String name, ArrayList<WorldObjectPart> parts) {
		super();
	    this.initialFrame = 0;
	    this.currentFrame = initialFrame;
	    this.finalFrame = 0;
		this.play = false;
		this.name = name;
		this.parts = parts;
		this.birth = System.nanoTime();
		this.lastIncrementTime = System.nanoTime();
		calculateNumberOfFrames();	
		calculateExtent();
	}

	/**
	 * After this, collidedWithPlayer(int) returns false for every index until flags are added
	 * again.
	 */
	public void resetPlayerCollisionArray() {
		a_collidedWithPlayerP.clear();	
	}

	
	private WorldObject playerWO;
	private WorldObjectPersistence worldObjectPersistence;
	public Collision playerCollision;
	public Collision hoistCollision;
	
	/**
	 * Replaced with a new Collision on every isCollidingWithHoist call.
	 */
	public Collision getPlayerCollision() {
		return playerCollision;
	}

	public void setPlayerCollision(Collision playerCollision) {
		this.playerCollision = playerCollision;
	}

	public Collision getHoistCollision() {
		return hoistCollision;
	}

	public void setHoistCollision(Collision hoistCollision) {
		this.hoistCollision = hoistCollision;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	
	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}


	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}


	/**
	 * Rebuilds the bounds from x, y and the current width and height, overwriting the part-space
	 * bounds set by calculateExtent: x 10 with width 4 gives minx 10 and maxx 14.
	 */
	public RectF getRectangle() {
		minx = getX();
		maxx = getX() + getWidth();
		miny = getY();
		maxy = getY() + getHeight();
		
		return new RectF(minx, miny, maxx, maxy);
	}


	/**
	 * Takes the union of every part's current-frame polygon bounds at the current scale. A null
	 * parts list leaves all fields unchanged; an empty list keeps the sentinels, giving minx
	 * 99999, maxx -99999 and width -199998.
	 */
	public void calculateExtent() {
		float min_wox = 99999f;
		float max_wox = -99999f;
		float min_woy = 99999f;
		float max_woy = -99999f;
		if (parts != null) {
			for (int i = 0; i < parts.size(); i++) {
				WorldObjectPart worldObjectPart = parts.get(i);
				Polygon polygon = worldObjectPart.getCurrentFramePolygon(scale);
				
				if (polygon.minx < min_wox) min_wox = polygon.minx;
				if (polygon.maxx > max_wox) max_wox = polygon.maxx;
				if (polygon.miny < min_woy) min_woy = polygon.miny;
				if (polygon.maxy > max_woy) max_woy = polygon.maxy;
			}
			minx = min_wox;
			maxx = max_wox;
			miny = min_woy;
			maxy = max_woy;
			width = maxx - minx;
			height = maxy - miny;
		}
	}

	public float getDx() {
		return dx;
	}

	public void setDx(float dx) {
		this.dx = dx;
	}

	public float getCx() {
		return cx;
	}

	public void setCx(float cx) {
		this.cx = cx;
	}

	public float getCy() {
		return cy;
	}

	public void setCy(float cy) {
		this.cy = cy;
	}

	public float getX0() {
		return x0;
	}

	public void setX0(float x0) {
		this.x0 = x0;
	}

	public float getY0() {
		return y0;
	}

	public void setY0(float y0) {
		this.y0 = y0;
	}

	// The frame count is taken from the first part only
	public void calculateNumberOfFrames() {
		// Resets first so null or empty parts give 0 rather than a stale count; setCurrentFrame
		// calls this every tick, so the count follows changes to the parts.
		numberOfFrames = 0;
		if (parts != null) {
			if (parts.size() > 0) {
				WorldObjectPart part = parts.get(0);
				numberOfFrames = part.getFrames().size();
			}
		}
	}

	/**
	 * Distance moved so far along the current leg; a leg ends when both sums reach the leg's
	 * length on their axes.
	 */
	public float legSumDX = 0f;
	public float legSumDY = 0f;

	/**
	 * Rewinds path progress to waypoint 0 with zero leg sums; x0 and y0 are left as they are, so
	 * lastX and lastY go back to them.
	 */
	public void restart() {
		setCollidedWithPlayer(false); 
		doneWithPath = false;
		legSumDX = 0;
		legSumDY = 0;
		lastX = x0;
		lastY = y0;
		dx = 0;
		dy = 0;
		if (waypoints != null && waypoints.size() > 0) {
			current_waypoint_number = 0;
			next_waypoint_number = 0;
		}
	}
	
	/**
	 * Does nothing while the player has no hoist. Victim handling runs first, then path following,
	 * and the player's relative offset is added to x and y last.
	 */
	public void update() {
		if (App.current_player.hoist != null) {
	
	        x = x0 + dx;
	        y = y0 + dy;
	        
			float dXtohelicopter;
	
			// Uses cx, cy, which stay at the start position, for a first distance; the victim and
			// path branches recompute it from the moved position.
			dXtohelicopter = cx - App.current_player.getX();
	
			x_distance_to_player = dXtohelicopter;
			distance_to_player = (float) Math.sqrt((Math.pow(cx - App.current_player.getX(), 2)) + (Math.pow(cy - App.current_player.getY(), 2)));
			distanceToHoist =  (float) Math.sqrt ((Math.pow(x0 - App.current_player.hoist.vertex2.x, 2)) + (Math.pow(y0 - App.current_player.hoist.vertex2.y, 2)));
	
			if (name.equals("victim") && App.current_player.getPlaying()) {
				GamePlay.distanceToHoist = distanceToHoist;
				// Capacity is 1 unless the hoist is deployed; then hoist type 0 gives 2, type 1
				// gives 20, type 2 gives 1 and any other type keeps 1.
				int rescue_capacity = 1;
				if (GamePlay.hoistDeployed) {
					int hoist_type = App.current_player.hoist.type;
					if (hoist_type == 2) {
						rescue_capacity = 1;
					} else if (hoist_type == 0) {
						rescue_capacity = 2;
					} else if (hoist_type == 1) {
						rescue_capacity = 20;
					}
				}
				// Over capacity in enterprise mode the victim is handed back: with capacity 2 and
				// 3 collected, the count drops to 2, waiting rises by 1 and this victim's status
				// becomes 0.
				if (status == 1 && App.playmode == App.PLAYMODE_ENTERPRISE) {
					if (GamePlay.number_of_victims_collected > rescue_capacity) {
						GamePlay.number_of_victims_collected--;
						GamePlay.number_of_victims_waiting++;
						status = 0;
					}
				}
	
				if (collidedWithPlayer && status == 1 && GamePlay.hoistDeployed && App.playmode != App.PLAYMODE_COLLECT_HEARTS && reaching) {
	
					float dXtoHoist = x0 - App.current_player.hoist.vertex2.x;
					// Within 1 unit horizontally of the hoist end the animation stops on frame 1.
					if (Math.abs(dXtoHoist) < 1) {
						goToAndStop(1);
					}
					// Called for its side effect of adding wall contact values into impulse,
					// dxImpact and dyImpact before they are used below.
					isCollidingWithHoistWalls();
					float impulsepactX = impulse * dxImpact;
					float impulsepactY = impulse * dyImpact;
				
					// The clamps keep a carried victim in a box at the hoist end: x within 0.1 of
					// vertex2.x and y from vertex2.y - 1 to vertex2.y - 0.1. With the end at y 10
					// and y0 8.5, the +2 step gives 10.5, which clamps to 9.9.
					x0 += 0.1f * impulsepactX;
						
					y0 += (impulsepactY / 50f) + 2f;
					if (x0 > App.current_player.hoist.vertex2.x + 0.1f) x0 = App.current_player.hoist.vertex2.x + 0.1f;
					if (x0 < App.current_player.hoist.vertex2.x - 0.1f) x0 = App.current_player.hoist.vertex2.x - 0.1f;
					if (y0 > App.current_player.hoist.vertex2.y - 0.1f) y0 = App.current_player.hoist.vertex2.y - 0.1f;
					if (y0 < App.current_player.hoist.vertex2.y - 1f) y0 = App.current_player.hoist.vertex2.y - 1f;
	
					// The carried victim takes the hoist's rotation, and its impulse and position
					// are published to GamePlay.
					rot = App.current_player.hoist.rot;
					
					GamePlay.victimImpulse = impulse;
					GamePlay.victimdxImpact = dxImpact;
					GamePlay.victimdyImpact = dyImpact;
					
					GamePlay.victimX = x0;
					GamePlay.victimY = y0;
				}
	
				// Falls only when not carried and not yet landed; isCollidingWithHoist starts a
				// fall and isCollidingWith ends it on a floor-like object.
				if (falling && 
					status != 1 && 
					!landed
				) {
					
					now = System.nanoTime();
					elapsedTime = now - startTime;  
					// whole seconds since the fall started
					t = elapsedTime / 1000000000L;
	
					// t holds whole seconds, so reaching returns only from 4 seconds after the
					// fall started.
					if (t > 3) {
						reaching = true;
					}
	
					// Sets a minimum sideways step of 0.3 in the direction of the initial speed;
					// with no initial sideways speed the victim drops straight down.
					if (initial_fall_x_speed > 0) {
						mindx = 0.3f;
					} else if (initial_fall_x_speed < 0) {
						mindx = -0.3f;
					} else {
						mindx = 0;
					}
					
					if (initial_fall_x_speed > 0) {
						x0 += Math.max(mindx, 0.01f * initial_fall_x_speed * t);
					} else if (initial_fall_x_speed < 0) {
						x0 += Math.min(mindx, 0.01f * initial_fall_x_speed * t);
					}
					// Each step is capped at 0.1 * t, so it is 0 during the first second; at 2
					// seconds the step is the smaller of the speed-plus-gravity term and 0.2.
					y0 += Math.min(0.01f * initial_fall_y_speed * t + 0.15f * World.GRAVITY * t * t, 0.1f * t);
	
					// The sideways speed loses 5% and the vertical speed 1% on each update.
					initial_fall_x_speed *= 0.95f;
					mindx *= 0.99f;
					initial_fall_y_speed *= 0.99f;	
					// Cleared on every falling update so the carry branch cannot run during a
					// fall.
					collidedWithPlayer = false;
				} else {
					startTime = System.nanoTime();
				}
				// Applies the collision push each update while impulse is nonzero: x moves by
				// twice dxImpact times -impulse, and y always moves toward smaller values by 0.4 *
				// |dyImpact * impulse|.
				if (impulse != 0) {
					if (dxImpact != 0) {
						x0 += 2 * dxImpact * -impulse;
					}
					if (dyImpact != 0) {
						y0 += -Math.abs(0.4f * -dyImpact * impulse);
					}
				}
				// Keeps the collision position in step with the moved victim before distances are
				// recomputed.
				lastX = x0;
				lastY = y0;
				distance_to_player = (float) Math.sqrt(
						(Math.pow(x0 - App.current_player.getX(), 2)) 
						+ 
						(Math.pow(y0 - App.current_player.getY(), 2))
					);
				distanceToHoist = (float) Math.sqrt ((Math.pow(x0 - App.current_player.hoist.vertex2.x, 2)) 
					+ (Math.pow(y0 - App.current_player.hoist.vertex2.y, 2)));
			} else {
				// Non-victims, or victims while not playing, keep the fall clock reset.
				startTime = System.nanoTime();
			}
	
			if (waypoints != null && waypoints.size() > 0) {
				if (! doneWithPath) {
					if (App.current_player.getPlaying() && ! App.isPaused) {
						// With the last waypoint as the current one, the path is marked done and
						// x, y get the final offset here, because the return skips the offset at
						// the end of the method.
						next_waypoint_number = current_waypoint_number + 1;
						if (! (waypoints.size() > next_waypoint_number)) {
							doneWithPath = true;
							x = lastX + App.current_player.getRelativeX();
							y = lastY + App.current_player.getRelativeY();
							return;
						}
						float xi = waypoints.get(current_waypoint_number).getX();
						float yi = waypoints.get(current_waypoint_number).getY();
						
						float xf = waypoints.get(next_waypoint_number).getX();
						float yf = waypoints.get(next_waypoint_number).getY();
	
						float legX = xf - xi;
						float legY = yf - yi;
						
						// The leg is complete once both axes have been travelled. Leg (3, 4) at
						// speed 1 gives steps of (0.6, 0.8), so the leg ends after about five
						// updates, when the sums reach 3 and 4.
						if (Math.abs(legX) <= Math.abs(legSumDX) && Math.abs(legY) <= Math.abs(legSumDY)) {
							current_waypoint_number = next_waypoint_number;
							next_waypoint_number = current_waypoint_number + 1;
							xi = waypoints.get(current_waypoint_number).getX();
							yi = waypoints.get(current_waypoint_number).getY();
							// Reaching the final waypoint here returns without setting
							// doneWithPath; the next update finds no further waypoint and sets it.
							if (! (waypoints.size() > next_waypoint_number)) {
								x = lastX + App.current_player.getRelativeX();
								y = lastY + App.current_player.getRelativeY();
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
						// rot faces half a turn from the direction of travel, while the step uses
						// the direction itself.
						float rotrad = (float) Math.atan2(legY, legX);
	
						rot = (float) Math.atan2(legY, legX) + (float) Math.PI;
						
						// The leg's starting waypoint sets the step length per update, not per
						// unit of time.
						float speed = waypoints.get(current_waypoint_number).getSpeed();
						float vx = (float) Math.cos(rotrad);
						float vy = (float) Math.sin(rotrad);
						
						dx = speed * vx;
						dy = speed * vy;
						
						legSumDX += dx;
						legSumDY += dy;
						
						// Position is the leg's start plus the accumulated steps, so it does not
						// drift from the waypoint coordinates at each leg change.
						x = legSumDX + xi;
						y = legSumDY + yi;
	
						lastX = x;
						lastY = y;
	
					}	
				} else {
					// A finished path holds its final position; the player offset is still added
					// below.
					x = lastX;
					y = lastY;
				}
				
				distance_to_player = (float) Math.sqrt(
						(Math.pow(lastX - App.current_player.getX(), 2)) 
						+ 
						(Math.pow(lastY - App.current_player.getY(), 2))
					);
				distanceToHoist = (float) Math.sqrt ((Math.pow(lastX - App.current_player.hoist.vertex2.x, 2)) 
					+ (Math.pow(lastY - App.current_player.hoist.vertex2.y, 2)));
			}
	
			// x and y become the world position shifted by the player's relative offset, while
			// lastX and lastY, used in collision tests, stay unshifted.
			x += App.current_player.getRelativeX();
			y += App.current_player.getRelativeY();
		}
	}
	
	/**
	 * Tests the helicopter against this object at lastX, lastY. A hit overwrites, not adds to, the
	 * player's impulse and impact values and returns true; a miss clears App.test_this_collision;
	 * an exception returns false.
	 */
	public boolean isCollidingWithPlayer(float impulseactMultiplier) {
		if (status == 2) {
			return false;
		} else if (status == 3) {
			if (GamePlay.spent_defibrilator < 1L && ! Billing.has_permanent_defibrilator) {
			}
		}
		// Locals hide the fields of the same names, so this object's own impulse and impacts are
		// not changed here.
		float impulse = 0;
		float dxImpact = 0;
		float dyImpact = 0;

		try {
			Collision playerCollision = new Collision(App.current_player.helicopter, this, 1);
			boolean areColliding = playerCollision.areColliding(
					App .current_player.getX(), 
					App .current_player.getY(), 
					App .current_player.rot, 
					lastX, 
					lastY, 
					rot
					);
			
			if (areColliding) {
				// Collision values are multiplied by the multiplier and by 4, then by the player's
				// coefficients.
				impulse = playerCollision.t * impulseactMultiplier * 4;
				dxImpact = playerCollision.N.x * impulseactMultiplier * 4;
				dyImpact = playerCollision.N.y * impulseactMultiplier * 4;
			}
			if (areColliding) {
				App.current_player.impulse = App.current_player.BOUNCINESS * impulse * App.current_player.IMPULSE_COEFFICIENT; 
				App.current_player.dxImpact = ((App.current_player.IMPACT_COEFFICIENT * dxImpact));
				App.current_player.dyImpact = ((App.current_player.IMPACT_COEFFICIENT * dyImpact));
				return(true);
			} else {
				App.test_this_collision = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return(false);
	}

	/**
	 * Tests the hoist shape using the hoist's rotation and adds the results to the hoist's
	 * accumulators, with the impulse scaled by 100 and the impacts by 10. hoist.colliding is set
	 * true or false on every call, so it holds the result of the last object tested.
	 */
	public boolean isCollidingWithHoist(float impulseactMultiplier, Float given_collision_distance) {
		float impulse = 0;
		float dxImpact = 0;
		float dyImpact = 0;

		boolean areColliding = false;

		try {
			setHoistCollision(new Collision(App.current_player.hoist.wo, this, 1));
			if (!(App.instantaneousFPS > App.minPlayableFPS) && given_collision_distance != null) {
			}
			areColliding = getHoistCollision().areColliding(
				App.current_player.getX(), 
				App.current_player.getY(), 
				App.current_player.hoist.rot, 
				lastX, 
				lastY, 
				rot
				);
				
			if (areColliding) {
				impulse += hoistCollision.t * impulseactMultiplier * 10f * 10f;
				dxImpact += hoistCollision.N.x * impulseactMultiplier * 10f;
				dyImpact += hoistCollision.N.y * impulseactMultiplier * 10f;
				App.current_player.hoist.impulse += impulse;
				App.current_player.hoist.dxImpact += dxImpact;
				App.current_player.hoist.dyImpact += dyImpact;
			} 
			
			if (areColliding) {
				App.current_player.hoist.colliding = true;
				App.current_player.hoist.collider = name;
				// Contact with a "pine" or "missile" knocks loose every carried victim (status 1):
				// a missile always does, a pine only when the player's horizontal speed exceeds
				// 25. The fall starts now with the hoist's plus the player's velocity as initial
				// speed.
				if (
					(Validator.nz(name, "").equals("pine") || Validator.nz(name, "").equals("missile")) && GamePlay.victims != null
				) {
					for (int v = 0; v < GamePlay.victims.size(); v++) {	
						WorldObject victim = GamePlay.victims.get(v);
						if (victim.status == 1 && (Math.abs(App.current_player.getXSpeed()) > 25f || Validator.nz(name, "").equals("missile"))) {
							victim.startTime = System.nanoTime();
							victim.status = 0;
							victim.collidedWithPlayer = false;
							victim.initial_fall_x_speed = App.current_player.hoist.vx + App.current_player.getXSpeed();
							victim.initial_fall_y_speed = App.current_player.hoist.vy + App.current_player.getYSpeed();
							victim.landed = false;
							victim.reaching = false;
							victim.impulse = 0;
							victim.falling = true;
							if (App.sound && App.soundManager != null) {
								SoundManager.sounds.get(9).setlVolume(1f);
								SoundManager.sounds.get(9).setrVolume(1f);
								SoundManager.sounds.get(9).setLoop(0);
								SoundManager.sounds.get(9).setSoundRate(1.5f);
								SoundManager.sounds.get(9).setDirector(1);
							}
						}
					}
				}
			} else {
				App.current_player.hoist.colliding = false;
			}
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		return(areColliding);
	}

	/**
	 * Uses mode 3 against the hoist container and adds to this object's own accumulators, each
	 * addition clamped to within plus or minus 0.5: t of 2 gives 2 * 0.5 = 1, clamped to 0.5.
	 */
	public boolean isCollidingWithHoistWalls() {
		boolean areColliding = false;

		try {
			Collision hoistwallsCollision = new Collision(App.current_player.hoist.wo_container, this, 3);
			areColliding = hoistwallsCollision.areColliding(
					App.current_player.getX(), 
					App.current_player.getY(), 
					App.current_player.hoist.rot, 
					lastX, 
					lastY, 
					rot
					);
		    
			if (areColliding) {
				impulse += Math.min(MAX_IMPULSE, Math.max(-MAX_IMPULSE, hoistwallsCollision.t * MAX_IMPULSE));
				dxImpact += Math.min(MAX_IMPACT, Math.max(-MAX_IMPACT, hoistwallsCollision.N.x));
				dyImpact += Math.min(MAX_IMPACT, Math.max(-MAX_IMPACT, hoistwallsCollision.N.y));
			} else {
				App.current_player.hoist.colliding = false;
			}
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		return(areColliding);
	}
	
	
	/**
	 * Returns false for a null object. When collision_distance is given, objects whose centres are
	 * at least that far apart skip the shape test. Static objects are compared at both objects'
	 * x0, y0; moving ones at x, y.
	 */
	public boolean isCollidingWith(
			WorldObject wo, 
			float impulseactMultiplier, 
			int collisionmode,
			Float collision_distance,
			boolean isStaticWorldObject
			
			) {
		if (wo == null) { 
			return(false); 
		}
		boolean areColliding = false;
		
		if (collision_distance != null) {
			// A static object's x and y carry the player offset, so its world position x0, y0
			// is used, as in the shape test below.
			float distx = (isStaticWorldObject ? wo.x0 : wo.x) - lastX;
			float disty = (isStaticWorldObject ? wo.y0 : wo.y) - lastY;
		    float current_distance =  (float) Math.sqrt(distx * distx + disty * disty);
			if (current_distance >= collision_distance) {
				return areColliding = false;
			}
		}
		try {
			Collision collision = new Collision(wo, this, collisionmode);
			if (isStaticWorldObject) {
				areColliding = collision.areColliding(
						wo.x0, 
						wo.y0, 
						wo.rot, 
						x0, 
						y0, 
						rot
						);
			} else {
				areColliding = collision.areColliding(
						wo.x, 
						wo.y, 
						wo.rot, 
						x, 
						y, 
						rot
						);
			}
			// The new contact is added to the running totals, and then the whole totals, older
			// contacts included, are scaled: impulse 0 plus t 2 at multiplier 1 becomes 2 and then
			// 0.5.
			if (areColliding) {
				impulse += collision.t * impulseactMultiplier;
				dxImpact += (collision.N.x * impulseactMultiplier);
				dyImpact += (collision.N.y * impulseactMultiplier);
			}
	
			if (areColliding) {
				
				impulse = (impulse * MAX_IMPULSE * ELASTICITY);
				dxImpact = ((MAX_IMPACT * dxImpact));
				dyImpact = ((MAX_IMPACT * dyImpact));
				
				// A victim touching any object whose name contains floor, ceiling, platform or
				// heliport lands: it stops falling, clears its fall speeds, regains reaching and
				// is pushed back by the repulsion amounts.
				if (name.equals("victim") && (wo.name.contains("floor") || wo.name.contains("ceiling") || wo.name.contains("platform") || wo.name.contains("heliport"))) {
					this.rot = 0;
					this.x0 -= REPULSION_DX;
					this.y0 -= REPULSION_DY;
					this.landed = true;
					this.falling = false;
					this.initial_fall_x_speed = 0f;
					this.initial_fall_y_speed = 0f;
					this.collide = false;
					this.reaching = true;
				}
			}
		  }
		catch (Exception e) { e.printStackTrace(); }
		return(areColliding);
	}

	/**
	 * Indexes past the end of the list return false.
	 */
	public boolean collidedWithPlayer(int player) {
		if (a_collidedWithPlayerP.size() > player) {
			return a_collidedWithPlayerP.get(player);
		} else { return false; }
	}

	/**
	 * minx through maxy hold part-space bounds after calculateExtent and screen bounds after
	 * getRectangle, whichever ran last; setSpritesheet can also replace width and height.
	 */
	public float maxx,minx,maxy,miny, width, height, x0, y0;
	
	private Bitmap spritesheet;
	private Bitmap woBitmap;
	private Bitmap woBitmaps[];
	public float x;
	public float y;
	/**
	 * Start position copies set by the play constructors.
	 */
	public float x00;
	public float y00;
	public float rot;
	public ArrayList<WorldObjectPart> parts;
	public String name;
	public int r;
	public int g;
	public int b;
	public Float impactspeed;
	public Float bouncyness;
	public Float mass;
	public int defaultcolor;
	public boolean sighted;
	/**
	 * System.nanoTime at construction.
	 */
	public long birth;

	/**
	 * A null maxDrawingDistance means 9999. Objects without waypoints update on every draw; path
	 * objects update only after World.MILLISECONDS_TO_UPDATE_JOURNEY milliseconds, not counting
	 * App.timePaused. An exception during update is printed and drawing still goes ahead, culled
	 * by distance_to_player.
	 */
	public void draw(Canvas canvas, Float bitmapwidth, Float maxDrawingDistance) {
		if (maxDrawingDistance == null) maxDrawingDistance = 9999f;
		boolean drawn = false;
		try {
			long lastUpdateStartTimeElapsed = (System.nanoTime() - lastUpdateStartTime - App.timePaused) / 1000000L;
			if (lastUpdateStartTimeElapsed > World.MILLISECONDS_TO_UPDATE_JOURNEY || waypoints.size() == 0) {
				update();
				setCurrentFrame();
				lastUpdateStartTime = System.nanoTime();
			}
			int colormode = App.colormode;
		} catch (Exception e) {
			e.printStackTrace();
		 }

		try {
			if (!drawn) {
				if (distance_to_player < maxDrawingDistance) {
					painter.drawAnimatedGeometricObject(
							canvas, 
							this, 
							x, 
							y, 
							rot, 
						  	this.currentFrame, 
						  	1f,
						  	1f,
						  	1f, 
						  	1f,
						  	alpha, 
						  	this.useStroke, 
						  	this.strokeColor, 
						  	this.anaglyph, 
						  	this.anaglyphDistance,
						  	true,
						  	null
						);	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps the world position x0, y0 to device coordinates, replacing the x and y set by update.
	 */
	public void updateOnScreen() {
		x = World.toDeviceWX(x0);
		y = World.toDeviceWY(y0);
	}
	
	/**
	 * Draws at the mapped position scaled by 10 / World.zX and 10 / World.zY, and draws nothing
	 * while GamePlay.grabbing_treasure is set.
	 */
	public void drawOnScreen(Canvas canvas) {
		if (GamePlay.grabbing_treasure) return;
		try {
			updateOnScreen();
			painter.drawAnimatedGeometricObject(
					canvas, 
					this, 
					x, 
					y, 
					rot, 
					this.currentFrame, 
					1f,
					1f,
					10f / World.zX,
					10f / World.zY,
					alpha, 
					this.useStroke, 
					this.strokeColor, 
					this.anaglyph, 
					this.anaglyphDistance,
					true,
					null
					);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets width from bitmapscale * w * 0.035 * World.worldScaleX and keeps the bitmap's aspect
	 * ratio for height: bitmapscale 1, w 100 and worldScaleX 20 give width 70, and a 200 by 100
	 * bitmap then gives height 35. One frame covering the whole bitmap is cut and scaled to at
	 * least 1 by 1 pixel.
	 */
	private Bitmap[] setSpritesheet(Bitmap spritesheet, float w) {
					
		this.spritesheet = spritesheet;
		width = this.bitmapscale * w * 0.035f * World.worldScaleX;
		float originalwidth = spritesheet.getWidth();
		float originalheight = spritesheet.getHeight();
		float widthscale = width / originalwidth;
		height = originalheight * widthscale;
		int numFrames = 1;
		Bitmap[] images = new Bitmap[numFrames];
		for (int i = 0; i < images.length; i++) {
			Bitmap tempbitmap = Bitmap.createBitmap(
					this.spritesheet, 
					(int) originalwidth * i,
					0,
					(int) originalwidth,
					(int) originalheight
				);
			images[i] = Bitmap.createScaledBitmap(
					tempbitmap, 
					Math.max((int) width, 1),
					Math.max((int) height, 1),
					false
				);
		}
		return images;
	}
	
	public void setPlayerWO(WorldObject playerWO) {
		this.playerWO = playerWO;
	}
	
	/**
	 * Returns the live list, so changes made by callers affect this object.
	 */
	public ArrayList<WorldObjectPart> getParts() {
		return parts;
	}
	public void setParts(ArrayList<WorldObjectPart> parts) {
		this.parts = parts;
	}
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Float getValue() {
		return value;
	}
	public void setValue(Float value) {
		this.value = value;
	}
	public Float getDamage() {
		return damage;
	}
	/**
	 * Stores the int argument as the damage value.
	 */
	public void setDamage(int collider) {
		damage = (float) collider;
	}
	/**
	 * Copies only the red, green and blue channels of color into every part; a null parts list
	 * throws.
	 */
	public void setColor(int color) {
		for (WorldObjectPart p : parts) {
			p.setR(Color.red(color));
			p.setG(Color.green(color));
			p.setB(Color.blue(color));
		}
	}
	public void setInitialFrame(int frame) {
		this.initialFrame = frame;
	}
	/**
	 * finalFrame becomes the frame count, one past the last index, so setCurrentFrame wraps back
	 * to initialFrame, which is left unchanged, after the last frame; repetitions 0 means the loop
	 * never ends.
	 */
	public void goToAndPlay(int frame) {
		this.currentFrame = frame;
		this.finalFrame = getNumberOfFrames();
		this.play = true;
		this.repetitions = 0;
	}
	/**
	 * Pins the start, end and current frame to one index and stops playback.
	 */
	public void goToAndStop(int frame) {
		this.initialFrame = frame;
		this.finalFrame = frame;
		this.currentFrame = frame;
		this.play = false;
	}
	/**
	 * currentFrame and repetitions are left as they are, so playback continues from the current
	 * frame.
	 */
	public void goToAndPlayUntil(int initial_frame, int final_frame) {
		this.initialFrame = initial_frame;
		this.finalFrame = final_frame;
		this.play = true;
	}
	/**
	 * When setCurrentFrame is false, playback continues from the current frame into the new range.
	 */
	public void goToAndPlayRepeatedlyFromUntil(int from, int until, int repetitions, boolean setCurrentFrame) {
		this.initialFrame = from;
		if (setCurrentFrame) {
			this.currentFrame = from;
	}
		this.finalFrame = until;
		this.play = true;
		this.repetitions = repetitions;
	}

	/**
	 * Steps one frame at most every 200 ms while play is set. With repetitions set, reaching
	 * finalFrame restarts at initialFrame while repetition < repetitions: with repetitions 3 the
	 * range plays three times and then rests on finalFrame. Otherwise it loops, and an index that
	 * reaches the frame count wraps to initialFrame: with 4 frames and finalFrame 4 it shows 0, 1,
	 * 2, 3 and then 0.
	 */
	public void setCurrentFrame() {
		calculateNumberOfFrames();
		try {
			if (play) {
				if ((System.nanoTime() - lastIncrementTime)/ 100000000L > 1) {
					if (repetitions > 0) {
						if (currentFrame >= finalFrame) {
							if (repetition < repetitions) {
								repetition++;
								currentFrame = initialFrame;
							}
						} else {
							currentFrame++;	
						}
					} else {
						if (currentFrame >= finalFrame) {
							currentFrame = initialFrame;
						} else {
							currentFrame++;						
						}
						if (currentFrame >= getNumberOfFrames()) {
							if (repetitions == 0) {
								currentFrame = initialFrame;
							} else {
								currentFrame = Math.max(getNumberOfFrames() - 1, 0);
							}
						}
					}
					// Only a frame step moves this timestamp, so the next 200 ms interval starts
					// from the last step.
					lastIncrementTime = System.nanoTime(); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setFinalFrame(int frame) {
		this.finalFrame = frame;
	}

	public int getFinalFrame() {
		return(this.finalFrame);
	}

	/**
	 * Returns the count cached by the last calculateNumberOfFrames call.
	 */
	public int getNumberOfFrames() {
		return(this.numberOfFrames);
	}

	public void setUseStroke(boolean useStroke) {
		this.useStroke = useStroke;
	}

	public void setStrokeColor(Integer strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public boolean isAnaglyph() {
		return anaglyph;
	}

	public void setAnaglyph(boolean anaglyph) {
		this.anaglyph = anaglyph;
	}

	public Float getAnaglyphDistance() {
		return anaglyphDistance;
	}

	public void setAnaglyphDistance(Float anaglyphDistance) {
		this.anaglyphDistance = anaglyphDistance;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

	public Float getImpactspeed() {
		return impactspeed;
	}

	public void setImpactspeed(Float impactspeed) {
		this.impactspeed = impactspeed;
	}

	public Float getBouncyness() {
		return bouncyness;
	}

	public void setBouncyness(Float bouncyness) {
		this.bouncyness = bouncyness;
	}

	public Float getMass() {
		return mass;
	}

	public void setMass(Float mass) {
		this.mass = mass;
	}

	public Float getZindex() {
		return zindex;
	}

	public void setZindex(Float zindex) {
		this.zindex = zindex;
	}

	public boolean isCollidedWithPlayer() {
		return collidedWithPlayer;
	}

	/**
	 * The flag enables the hoist carry branch in update; restart and every falling update clear
	 * it.
	 */
	public void setCollidedWithPlayer(boolean collidedWithPlayer) {
		this.collidedWithPlayer = collidedWithPlayer;
	}

}
