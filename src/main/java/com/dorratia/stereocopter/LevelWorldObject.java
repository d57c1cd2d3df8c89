/*
 * Describes one object placed in a level as stored in the levelworldobject table: its type name,
 * position, rotation, scale, numeric properties, color and display flags, plus a waypoint list
 * that has no column. Most properties are boxed Float or Integer so an absent value can be null,
 * while lifetime, quantity and interval are primitive ints that default to 0. When r, g or b is
 * null at construction, it is filled from eyecolor. The two full constructors copy their arguments
 * in the same order; the shorter one takes no waypoint list.
 */
package com.dorratia.stereocopter;

import android.graphics.Color;

import java.util.ArrayList;

public class LevelWorldObject {

	// Table name
	public static final String TABLE="levelworldobject";

	// Table Columns names
	public static final String COL_id = "id";
	public static final String COL_id_level = "id_level";
	public static final String COL_worldobjectname= "worldobjectname";
	public static final String COL_x = "x";
	public static final String COL_y = "y";
	public static final String COL_rot = "rot";
	public static final String COL_scale = "scale";
	public static final String COL_dose = "dose";
	public static final String COL_damage = "damage";
	public static final String COL_value = "value";	
	public static final String COL_lifetime = "lifetime";
	public static final String COL_vulnerability = "vulnerability";
	public static final String COL_quantity = "quantity";
	public static final String COL_interval = "interval";
	public static final String COL_r = "r";
	public static final String COL_g = "g";
	public static final String COL_b = "b";
	public static final String COL_eyecolor = "eyecolor";
	public static final String COL_usestroke = "usestroke";
	public static final String COL_alpha = "alpha";
	public static final String COL_animate = "animate";

	// Table item attributes
	private int id;
	private int id_level;
	private String worldobjectname;
	/**
	 * Boxed so an absent value can be null; unboxing a null one into a float throws
	 * NullPointerException.
	 */
	private Float x;
	private Float y;
	private Float rot;
	private Float scale;
	private Float dose;
	private Float damage;
	private Float value;	
	/**
	 * Primitive, so these three cannot be null and default to 0.
	 */
	private int lifetime;
	private Float vulnerability;
	private int quantity;
	private int interval;
	/**
	 * Channels taken from eyecolor are 0 to 255; values passed in directly are stored unchecked.
	 */
	private Integer r;
	private Integer g;
	private Integer b;
	private Integer eyecolor;
	/**
	 * usestroke and animate are Integers, not booleans, and may be null.
	 */
	private Integer usestroke;
	private Float alpha;
	private Integer animate; 
	
	// this one has no table column
	
	private ArrayList<Waypoint> waypoints;
	
	/**
	 * Leaves every boxed field and waypoints null and the three ints at 0.
	 */
	public LevelWorldObject() {
		
	}

	/**
	 * The whole body runs in a try block: if any assignment throws, the exception is printed, the
	 * fields after it keep their defaults, and the object is still created.
	 */
	public LevelWorldObject(int id, int id_level, String worldobjectname,
			Float x, Float y, Float rot, Float scale, Float dose,
			Float damage, Float value, int lifetime,
			Float vulnerability, int quantity, int interval,
			Integer r, Integer g, Integer b, Integer eyecolor, Integer usestroke,
			Float alpha, Integer animate, ArrayList<Waypoint> waypoints) {

		try {

			this.id = id;
			this.id_level = id_level;
			this.worldobjectname = worldobjectname;
			this.x = x;
			this.y = y;
			this.rot = rot;
			this.scale = scale;
			this.dose = dose;
			this.damage = damage;
			this.value = value;
			this.lifetime = lifetime;			
			this.vulnerability = vulnerability;
			this.quantity = quantity;
			this.interval = interval;
			// A null channel is taken from eyecolor: 0xFF336699 gives red 51, green 102 and blue
			// 153. If both the channel and eyecolor are null, the channel stays null.
			this.r = r==null&&eyecolor!=null?Integer.valueOf(Color.red(eyecolor)):r;
			this.g = g==null&&eyecolor!=null?Integer.valueOf(Color.green(eyecolor)):g;
			this.b = b==null&&eyecolor!=null?Integer.valueOf(Color.blue(eyecolor)):b;
			this.eyecolor = eyecolor;
			this.usestroke = usestroke;
			this.alpha = alpha;
			this.animate = animate;
			// The list is stored by reference, not copied.
			this.waypoints = waypoints;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public LevelWorldObject(int id, int id_level, String worldobjectname,
			Float x, Float y, Float rot, Float scale, Float dose,
			Float damage, Float value, int lifetime,
			Float vulnerability, int quantity, int interval,
			Integer r, Integer g, Integer b, Integer eyecolor, Integer usestroke,
			Float alpha, Integer animate) {

		try {

			this.id = id;
			this.id_level = id_level;
			this.worldobjectname = worldobjectname;
			this.x = x;
			this.y = y;
			this.rot = rot;
			this.scale = scale;
			this.dose = dose;
			this.damage = damage;			
			this.value = value;			
			this.lifetime = lifetime;
			this.vulnerability = vulnerability;
			this.quantity = quantity;
			this.interval = interval;
			// Same eyecolor fallback for the channels as in the constructor above.
			this.r = r==null&&eyecolor!=null?Integer.valueOf(Color.red(eyecolor)):r;
			this.g = g==null&&eyecolor!=null?Integer.valueOf(Color.green(eyecolor)):g;
			this.b = b==null&&eyecolor!=null?Integer.valueOf(Color.blue(eyecolor)):b;
			this.eyecolor = eyecolor;
			this.usestroke = usestroke;
			this.alpha = alpha;
			this.animate = animate;
			
			this.waypoints =  waypoints;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}



	/**
	 * The accessors below read and write fields directly, with no checks or copies.
	 */
	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public int getId_level() {
		return id_level;
	}



	public void setId_level(int id_level) {
		this.id_level = id_level;
	}



	public String getWorldobjectname() {
		return worldobjectname;
	}



	public void setWorldobjectname(String worldobjectname) {
		this.worldobjectname = worldobjectname;
	}



	public Float getX() {
		return x;
	}



	public void setX(Float x) {
		this.x = x;
	}



	public Float getY() {
		return y;
	}



	public void setY(Float y) {
		this.y = y;
	}



	public Float getRot() {
		return rot;
	}



	public void setRot(Float rot) {
		this.rot = rot;
	}



	public Float getScale() {
		return scale;
	}



	public void setScale(Float scale) {
		this.scale = scale;
	}



	public Float getDose() {
		return dose;
	}



	public void setDose(Float dose) {
		this.dose = dose;
	}



	public Float getDamage() {
		return damage;
	}



	public void setDamage(Float damage) {
		this.damage = damage;
	}

	
	
	public Float getValue() {
		return value;
	}



	public void setValue(Float value) {
		this.value = value;
	}



	public int getLifetime() {
		return lifetime;
	}



	public void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}




	public Float getVulnerability() {
		return vulnerability;
	}



	public void setVulnerability(Float vulnerability) {
		this.vulnerability = vulnerability;
	}



	public int getQuantity() {
		return quantity;
	}



	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}



	public int getInterval() {
		return interval;
	}



	public void setInterval(int interval) {
		this.interval = interval;
	}



	public Integer getR() {
		return r;
	}



	/**
	 * Stores the value as given, null included; it is not refilled from eyecolor.
	 */
	public void setR(Integer r) {
		this.r = r;
	}



	public Integer getG() {
		return g;
	}



	public void setG(Integer g) {
		this.g = g;
	}



	public Integer getB() {
		return b;
	}



	public void setB(Integer b) {
		this.b = b;
	}



	public Integer getEyecolor() {
		return eyecolor;
	}



	/**
	 * Changing eyecolor after construction leaves r, g and b as they are; the fallback runs only
	 * in the constructors.
	 */
	public void setEyecolor(Integer eyecolor) {
		this.eyecolor = eyecolor;
	}



	public Integer getUsestroke() {
		return usestroke;
	}



	public void setUsestroke(Integer usestroke) {
		this.usestroke = usestroke;
	}



	public Float getAlpha() {
		return alpha;
	}



	public void setAlpha(Float alpha) {
		this.alpha = alpha;
	}



	public Integer getAnimate() {
		return animate;
	}



	public void setAnimate(Integer animate) {
		this.animate = animate;
	}



	/**
	 * Returns the stored list itself, or null if none was given.
	 */
	public ArrayList<Waypoint> getWaypoints() {
		return waypoints;
	}



	public void setWaypoints(ArrayList<Waypoint> waypoints) {
		this.waypoints = waypoints;
	}
	

	

}
