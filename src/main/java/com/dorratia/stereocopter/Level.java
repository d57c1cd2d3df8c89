/*
 * Describes one level of a mission as stored in the level table: world bounds, wind settings, two
 * frame counts, the player start, three star scores, texts, a reward and the objects placed in it.
 * The column constants mirror the fields one for one, except levelWorldObjects, which has no
 * column. One constructor fills every field; the other sets only mission and sequence and keeps
 * the declared defaults.
 */
package com.dorratia.stereocopter;

import java.util.ArrayList;

public class Level {

	// Table name
	public static final String TABLE="level";
	
    // Table Columns names
    public static final String COL_id = "id";
    public static final String COL_id_mission = "id_mission";
    public static final String COL_sequence = "sequence";
    public static final String COL_name = "name";
    public static final String COL_locked = "locked";
    public static final String COL_minworldx = "minworldx";
    public static final String COL_maxworldx = "maxworldx";
    public static final String COL_minworldy = "minworldy";
    public static final String COL_maxworldy = "maxworldy";
    public static final String COL_windspeedx = "windspeedx";
    public static final String COL_windspeedy = "windspeedy";
    public static final String COL_windgustvariance = "windgustvariance";
    public static final String COL_seekingframes = "seekingframes";
    public static final String COL_escapingframes = "escapingframes";
    public static final String COL_playerx = "playerx";
    public static final String COL_playery = "playery";
    public static final String COL_scoreonestar = "scoreonestar";
    public static final String COL_scoretwostars = "scoretwostars";
    public static final String COL_scorethreestars = "scorethreestars";
   	public static final String COL_description = "description";
	public static final String COL_success = "success";
	public static final String COL_failure = "failure";
	public static final String COL_reward = "reward";
	
    // Table item attributes
	private int id = 0;
	private int id_mission = 0;
	private int sequence = 0;
	private String name = "";
	private int locked = 0;
	/**
	 * Default bounds span 1100 units on each axis, from -100 to 1000.
	 */
	private float minworldx = -100;
	private float maxworldx = 1000;
	private float minworldy = -100;
	private float maxworldy = 1000;
	private float windspeedx = 0;
	private float windspeedy = 0;
	private float windgustvariance = 0;
	/**
	 * Both frame counts default to 5000 and are stored as ints.
	 */
	private int seekingframes = 5000;
	private int escapingframes = 5000;
	/**
	 * The player start defaults to the origin.
	 */
	private float playerx = 0;
	private float playery = 0;
	private long scoreonestar = 0;
	private long scoretwostars = 0;
	private long scorethreestars = 0;
	/**
	 * Texts default to empty strings rather than null, but the full constructor stores whatever it
	 * is given, null included.
	 */
	private String description = "";
	private String success = "";
	private String failure = "";
	private long reward = 0;
	/**
	 * Stays null after the two-argument constructor until setLevelWorldObjects is called.
	 */
	private ArrayList<LevelWorldObject> levelWorldObjects;

	
	/**
	 * All other fields keep their declared defaults: id 0, empty name and texts, zero wind, scores
	 * and reward, and a null object list.
	 */
	public Level(int id_mission, int sequence) {

		this.id_mission			= id_mission;
		this.sequence			= sequence;
	}

	
	
	/**
	 * Parameter order differs from field order: the object list comes after escapingframes and
	 * before playerx, so positional callers must follow this signature, not the column order.
	 */
	public Level(int id, int id_mission, int sequence, String name,
			int locked, float minworldx, float maxworldx, float minworldy,
			float maxworldy, float windspeedx,
			float windspeedy,
			float windgustvariance, int seekingframes, int escapingframes, 
			ArrayList<LevelWorldObject> levelWorldObjects,
			float playerx, float playery, 
			long scoreonestar, long scoretwostars, long scorethreestars,
			String description, String success, String failure, long reward) {

		this.id			= id;
		this.id_mission	= id_mission;
		this.sequence			= sequence;
		this.name				= name;
		this.locked			= locked;		
		this.minworldx		= minworldx;
		this.maxworldx		= maxworldx;
		this.minworldy		= minworldy;
		this.maxworldy		= maxworldy;
		this.windspeedx		= windspeedx;
		this.windspeedy		= windspeedy;
		this.windgustvariance	= windgustvariance;
		this.seekingframes		= seekingframes;
		this.escapingframes		= escapingframes;
		// The list is stored by reference, so later changes to the caller's list show up in this
		// level.
		this.levelWorldObjects	= levelWorldObjects;
		this.playerx			= playerx;
		this.playery			= playery;
		this.scoreonestar		= scoreonestar;
		this.scoretwostars		= scoretwostars;
		this.scorethreestars	= scorethreestars;
		this.description		= description;
		this.success			= success;
		this.failure			= failure;
		this.reward				= reward;

	}


	/**
	 * The accessors below read and write fields directly, with no validation or copying.
	 */
	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getId_mission() {
		return id_mission;
	}


	public void setId_mission(int id_mission) {
		this.id_mission = id_mission;
	}


	public int getSequence() {
		return sequence;
	}


	public void setSequence(int sequence) {
		this.sequence = sequence;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	/**
	 * locked is an int, not a boolean; any value is accepted and returned as stored.
	 */
	public int getLocked() {
		return locked;
	}


	public void setLocked(int locked) {
		this.locked = locked;
	}


	public float getMinworldx() {
		return minworldx;
	}


	/**
	 * No setter compares a bound with its partner, so a minimum can be set above its maximum.
	 */
	public void setMinworldx(float minworldx) {
		this.minworldx = minworldx;
	}


	public float getMaxworldx() {
		return maxworldx;
	}


	public void setMaxworldx(float maxworldx) {
		this.maxworldx = maxworldx;
	}


	public float getMinworldy() {
		return minworldy;
	}


	public void setMinworldy(float minworldy) {
		this.minworldy = minworldy;
	}


	public float getMaxworldy() {
		return maxworldy;
	}


	public void setMaxworldy(float maxworldy) {
		this.maxworldy = maxworldy;
	}


	public float getWindspeedx() {
		return windspeedx;
	}


	public void setWindspeedx(float windspeedx) {
		this.windspeedx = windspeedx;
	}


	public float getWindspeedy() {
		return windspeedy;
	}


	public void setWindspeedy(float windspeedy) {
		this.windspeedy = windspeedy;
	}


	public float getWindgustvariance() {
		return windgustvariance;
	}


	public void setWindgustvariance(float windgustvariance) {
		this.windgustvariance = windgustvariance;
	}


	public int getSeekingframes() {
		return seekingframes;
	}


	public void setSeekingframes(int seekingframes) {
		this.seekingframes = seekingframes;
	}


	public int getEscapingframes() {
		return escapingframes;
	}


	public void setEscapingframes(int escapingframes) {
		this.escapingframes = escapingframes;
	}


	/**
	 * Returns the stored list itself, not a copy, and null when none was given.
	 */
	public ArrayList<LevelWorldObject> getLevelWorldObjects() {
		return levelWorldObjects;
	}


	public void setLevelWorldObjects(
			ArrayList<LevelWorldObject> levelWorldObjects) {
		this.levelWorldObjects = levelWorldObjects;
	}


	public float getPlayerx() {
		return playerx;
	}


	public void setPlayerx(float playerx) {
		this.playerx = playerx;
	}


	public float getPlayery() {
		return playery;
	}


	public void setPlayery(float playery) {
		this.playery = playery;
	}


	/**
	 * The three star scores are independent longs; nothing here keeps them in any order.
	 */
	public long getScoreonestar() {
		return scoreonestar;
	}


	public void setScoreonestar(long scoreonestar) {
		this.scoreonestar = scoreonestar;
	}


	public long getScoretwostars() {
		return scoretwostars;
	}


	public void setScoretwostars(long scoretwostars) {
		this.scoretwostars = scoretwostars;
	}


	public long getScorethreestars() {
		return scorethreestars;
	}


	public void setScorethreestars(long scorethreestars) {
		this.scorethreestars = scorethreestars;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getSuccess() {
		return success;
	}


	public void setSuccess(String success) {
		this.success = success;
	}


	public String getFailure() {
		return failure;
	}


	public void setFailure(String failure) {
		this.failure = failure;
	}


	public long getReward() {
		return reward;
	}


	public void setReward(long reward) {
		this.reward = reward;
	}

}
