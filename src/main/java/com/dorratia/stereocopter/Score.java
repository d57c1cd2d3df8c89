/*
 * Holds the results and context of one game or level session as a plain record. TABLE and the COL_
 * constants give the table and column names under which the values are stored. The instance fields
 * carry gameplay counts, strabismus offsets, display and audio options, device and memory figures,
 * and money totals. A short constructor fills only the core gameplay fields, and a long one fills
 * nearly all of them. Accessors are plain field reads and writes, with two exceptions: setScore
 * also copies the value into the shared static App.player_score, and addStolen accumulates instead
 * of replacing.
 */
package com.dorratia.stereocopter;

/**
 * Class for Score object which contains information for a game or level session
 */
public class Score {

	/**
	 * The table name and column-name strings are separate literals. Renaming a field leaves them
	 * unchanged, so a column rename has to be made here by hand. Each COL_ value is the lowercase
	 * text of the matching field name.
	 */
	public static final String TABLE = "score";
    public static final String COL_id = "id";
    public static final String COL_player_id = "player_id";
    public static final String COL_date = "date";
    public static final String COL_score = "score";
    public static final String COL_id_level = "id_level";
    public static final String COL_playtime = "playtime";
    public static final String COL_dominant_eye_collisions = "dominant_eye_collisions";
    public static final String COL_lazy_eye_collisions = "lazy_eye_collisions";
    public static final String COL_dominant_eye_preys = "dominant_eye_preys";
    public static final String COL_lazy_eye_preys = "lazy_eye_preys";
    public static final String COL_normalcollisions = "normalcollisions";
    public static final String COL_primarytargets = "primarytargets";
    public static final String COL_secondarytargets = "secondarytargets";
    public static final String COL_missionaccomplished = "missionaccomplished";
    public static final String COL_Xstrabismus = "xstrabismus";
    public static final String COL_Ystrabismus = "ystrabismus";
    public static final String COL_colormode = "colormode";
    public static final String COL_anaglyph = "anaglyph";
    public static final String COL_gamemode = "gamemode";
    public static final String COL_invertyaxis = "invertyaxis";
    public static final String COL_sound = "sound";
    public static final String COL_music = "music";
    public static final String COL_clouds = "clouds";
    public static final String COL_flight_instruments = "flight_instruments";
    public static final String COL_custom_backgrounds = "custom_backgrounds";
    public static final String COL_custom_soundtracks = "custom_soundtracks";
    public static final String COL_full_multiplayer = "full_multiplayer";
    public static final String COL_fps = "fps";
    public static final String COL_used_ram = "used_ram";
    public static final String COL_max_used_ram = "max_used_ram";
    public static final String COL_native_ram = "native_ram";
    public static final String COL_max_heap_ram = "max_heap_ram";
    public static final String COL_os = "os";
    public static final String COL_version = "version";
    public static final String COL_brand = "brand";
    public static final String COL_model = "model";
    public static final String COL_manufacturer = "manufacturer";
    public static final String COL_multiplayers = "multiplayers";
    public static final String COL_players = "players";
    public static final String COL_backgroundimagefilesize = "backgroundimagefilesize";
    public static final String COL_backgroundimagesize = "backgroundimagesize";
    public static final String COL_defaultsoundtrack = "defaultsoundtrack";
    public static final String COL_hoist = "hoist";
    public static final String COL_victims_collected = "victims_collected";
    public static final String COL_victims_rescued = "victims_rescued";
    public static final String COL_health = "health";
    public static final String COL_controlmode = "controlmode";
    public static final String COL_playmode = "playmode";
    public static final String COL_legal_cost = "legal_cost";
    public static final String COL_repair_cost = "repair_cost";
    public static final String COL_fuel_cost = "fuel_cost";
    public static final String COL_reward = "reward";
    public static final String COL_luckystrike = "luckystrike";
    public static final String COL_stolen = "stolen";
    public static final String COL_honorary = "honorary";
    public static final String COL_balance = "balance";


    /**
     * id and player_id have no initializer and start at 0 until a constructor or setter assigns
     * them.
     */
    private int id;
    private int player_id;
    /**
     * These initial values are what the short constructor leaves in place for every field it does
     * not take. For example, os stays an empty string rather than null, and fps stays 0.
     */
    private int id_level = 0;
    private float playtime = 0;
    private int dominant_eye_collisions = 0;
    private int lazy_eye_collisions = 0;
    private int dominant_eye_preys = 0;
    private int lazy_eye_preys = 0;
    private int normalcollisions = 0;
    private int primarytargets = 0;
    private int secondarytargets = 0;
    private int missionaccomplished = 0;
    private float Xstrabismus = 0;
    private float Ystrabismus = 0;
    private int colormode = 0;
    private int anaglyph = 0;
    private int gamemode = 0;
    private int invertyaxis = 0;
    private int sound = 0;
    private int music = 0;
    private int clouds = 0;
    private int flight_instruments = 0;
    private int custom_backgrounds = 0;
    private int custom_soundtracks = 0;
    private int full_multiplayer = 0;
    private int allfeatures = 0;
    private float fps = 0;
    private float used_ram = 0;
    private float max_used_ram = 0;
    private float native_ram = 0;
    private float max_heap_ram = 0;
    /**
     * The device strings start as empty strings, so reading them before they are set gives ""
     * rather than null.
     */
    private String os = "";
    private String version = "";
    private String brand = "";
    private String model = "";
    private String manufacturer = "";
    private int multiplayers = 0;
    private int players = 0;
    private long backgroundimagefilesize = 0L;
    private long backgroundimagesize = 0L;
    private int defaultsoundtrack = 0;
    private int hoist = 0;
    private int victims_collected = 0;
    private int victims_rescued = 0;
    private float health = 0;
    private int difficulty;
    /**
     * date is held as a String exactly as given. No code here parses or checks its format.
     */
    private String date;
    /**
     * score, playmode and the money fields are public, so other code can assign them directly. A
     * direct write to score skips the App.player_score update that setScore performs.
     */
    public long score;
    private int controlmode;
	public int playmode;
    /**
     * The money fields have no initializer, so Java starts them at 0. The short constructor leaves
     * them at that value.
     */
    public long legal_cost;
    public long repair_cost;
    public long fuel_cost;
    public long reward;
    public long luckystrike;
    public long stolen;
    public long honorary;
    public long balance;

    /**
     * Builds a session from its core gameplay fields only. Settings, device details, victim
     * counts, health and every money total keep their field defaults of 0, 0L or an empty string.
     * score is assigned directly, so constructing a Score does not change App.player_score.
     */
    public Score(int id, int player_id, String date, long score, int controlmode, int id_level, float playtime, int dominant_eye_collisions, int lazy_eye_collisions,
    		int dominant_eye_preys, int lazy_eye_preys, int normalcollisions, int primarytargets, int secondarytargets, int missionaccomplished, float xstrabismus, float ystrabismus,
    		int colormode, int anaglyph, int gamemode, int hoist, int playmode)
    {
    	this.id = id;
    	this.player_id = player_id;
    	this.date = date;
    	this.score = score;
    	this.controlmode = controlmode;
    	this.id_level = id_level;
    	this.playtime = playtime;
    	this.dominant_eye_collisions = dominant_eye_collisions;
    	this.lazy_eye_collisions = lazy_eye_collisions;
    	this.dominant_eye_preys = dominant_eye_preys;
    	this.lazy_eye_preys = lazy_eye_preys;
    	this.normalcollisions = normalcollisions;
    	this.primarytargets = primarytargets;
    	this.secondarytargets = secondarytargets;
    	this.missionaccomplished = missionaccomplished;
    	this.Xstrabismus = xstrabismus;
    	this.Ystrabismus = ystrabismus;
    	this.colormode = colormode;
    	this.anaglyph = anaglyph;
    	this.gamemode = gamemode;
    	this.hoist = hoist;
    	this.playmode = playmode;
    }

    /**
     * Assigns each parameter to the field of the same name. Arguments are positional and many
     * neighbours share the type int or long, so two swapped arguments still compile. For example,
     * passing repair_cost where legal_cost is expected compiles without error. Like the short
     * constructor, it leaves App.player_score untouched.
     */
    public Score(int id, int player_id, String date, long score, int controlmode, int id_level, float playtime, int dominant_eye_collisions, int lazy_eye_collisions,
    		int dominant_eye_preys, int lazy_eye_preys, int normalcollisions, int primarytargets, int secondarytargets, int missionaccomplished, float xstrabismus, float ystrabismus,
    		int colormode, int anaglyph, int gamemode, int invertyaxis, int sound, int music, int clouds, int flight_instruments, int custom_backgrounds, int custom_soundtracks, int full_multiplayer,
    		int allfeatures, float fps, float used_ram, float max_used_ram, float native_ram, float max_heap_ram, String os, String version, String brand,
    		String model, String manufacturer, int multiplayers, int players, long backgroundimagefilesize, long backgroundimagesize, int defaultsoundtrack, int hoist, int victims_collected, int victims_rescued, float health,
    		long legal_cost, long repair_cost, long fuel_cost, long reward, long luckystrike, long stolen, long honorary, long balance, int playmode)
    {
    	this.id = id;
    	this.player_id = player_id;
    	this.date = date;
    	this.score = score;
    	this.controlmode = controlmode;
    	this.id_level = id_level;
    	this.playtime = playtime;
    	this.dominant_eye_collisions = dominant_eye_collisions;
    	this.lazy_eye_collisions = lazy_eye_collisions;
    	this.dominant_eye_preys = dominant_eye_preys;
    	this.lazy_eye_preys = lazy_eye_preys;
    	this.normalcollisions = normalcollisions;
    	this.primarytargets = primarytargets;
    	this.secondarytargets = secondarytargets;
    	this.missionaccomplished = missionaccomplished;
    	// The parameter name is lowercase and the field name starts with X, so the two are
    	// different variables and the value reaches the field.
    	this.Xstrabismus = xstrabismus;
    	this.Ystrabismus = ystrabismus;
    	this.colormode = colormode;
    	this.anaglyph = anaglyph;
    	this.gamemode = gamemode;
    	this.invertyaxis = invertyaxis;
    	this.sound = sound;
    	this.music = music;
    	this.clouds = clouds;
    	this.flight_instruments = flight_instruments;
    	this.custom_backgrounds = custom_backgrounds;
    	this.custom_soundtracks = custom_soundtracks;
    	this.full_multiplayer = full_multiplayer;
    	this.allfeatures = allfeatures;
    	this.fps = fps;
    	this.used_ram = used_ram;
    	this.max_used_ram = max_used_ram;
    	this.native_ram = native_ram;
    	this.max_heap_ram = max_heap_ram;
    	this.os = os;
    	this.version = version;
    	this.brand = brand;
    	this.model = model;
    	this.manufacturer = manufacturer;
    	this.multiplayers = multiplayers;
    	this.players = players;
    	this.backgroundimagefilesize = backgroundimagefilesize;
    	this.backgroundimagesize = backgroundimagesize;
    	this.defaultsoundtrack = defaultsoundtrack;
    	this.hoist = hoist;
    	this.victims_collected = victims_collected;
    	this.victims_rescued = victims_rescued;
    	this.health = health;
    	this.legal_cost = legal_cost;
    	this.repair_cost = repair_cost;
    	this.fuel_cost = fuel_cost;
    	this.reward = reward;
    	this.luckystrike = luckystrike;
    	this.stolen = stolen;
    	this.honorary = honorary;
    	this.balance = balance;
    	this.playmode = playmode;
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	/**
	 * Returns the string as it was stored, which may be null if it was constructed with null.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Besides storing the value, this publishes it to the static App.player_score. Whichever Score
	 * instance last had setScore called therefore decides what App.player_score holds.
	 */
	public void setScore(long score) {
		this.score = score;
		App.player_score = score;
	}
	
	/**
	 * Reads only the instance field, which can differ from App.player_score if another instance
	 * was set later or score was written directly.
	 */
	public long getScore()
	{
		return score;
	}

	public int getControlmode() {
		return controlmode;
	}

	public void setControlmode(int controlmode) {
		this.controlmode = controlmode;
	}
    public int getId_level() {
		return id_level;
	}

	public void setId_level(int id_level) {
		this.id_level = id_level;
	}

	public float getPlaytime() {
		return playtime;
	}

	/**
	 * This overload is paired with setPlaytime(float). An int argument selects this version and is
	 * widened to float, which is exact only up to 16777216, so 16777217 would be stored as
	 * 16777216.
	 */
	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public int getDominant_eye_collisions() {
		return dominant_eye_collisions;
	}

	public void setDominant_eye_collisions(int dominant_eye_collisions) {
		this.dominant_eye_collisions = dominant_eye_collisions;
	}

	/**
	 * A float argument selects this overload and is stored unchanged. Both overloads write the
	 * same field, so the last call wins.
	 */
	public void setPlaytime(float playtime) {
		this.playtime = playtime;		
	}

	public int getLazy_eye_collisions() {
		return lazy_eye_collisions;
	}

	public void setLazy_eye_collisions(int lazy_eye_collisions) {
		this.lazy_eye_collisions = lazy_eye_collisions;
	}

	public int getLazy_eye_preys() {
		return lazy_eye_preys;
	}

	public void setLazy_eye_preys(int lazy_eye_preys) {
		this.lazy_eye_preys = lazy_eye_preys;
	}

	public int getColormode() {
		return colormode;
	}

	public void setColormode(int colormode) {
		this.colormode = colormode;
	}

	public int getAnaglyph() {
		return anaglyph;
	}

	public void setAnaglyph(int anaglyph) {
		this.anaglyph = anaglyph;
	}

	public int getDominant_eye_preys() {
		return dominant_eye_preys;
	}

	public void setDominant_eye_preys(int dominant_eye_preys) {
		this.dominant_eye_preys = dominant_eye_preys;
	}


    /**
     * These static accessors return the same strings as the COL_ constants. Code can use either
     * form and gets identical column names.
     */
    public static String getCOL_lazy_eye_collisions()
    {
    	return COL_lazy_eye_collisions;
    }

    public static String getCOL_lazy_eye_preys()
    {
    	return COL_lazy_eye_preys;
    }

	public int getNormalcollisions() {
		return normalcollisions;
	}

	public void setNormalcollisions(int normalcollisions) {
		this.normalcollisions = normalcollisions;
	}

	public int getPrimarytargets() {
		return primarytargets;
	}

	public void setPrimarytargets(int primarytargets) {
		this.primarytargets = primarytargets;
	}

	public int getSecondarytargets() {
		return secondarytargets;
	}

	public void setSecondarytargets(int secondarytargets) {
		this.secondarytargets = secondarytargets;
	}

	public int getMissionaccomplished() {
		return missionaccomplished;
	}

	public void setMissionaccomplished(int missionaccomplished) {
		this.missionaccomplished = missionaccomplished;
	}

	public float getXstrabismus() {
		return Xstrabismus;
	}

	/**
	 * The field name starts with an uppercase X, so the lowercase parameter does not shadow it and
	 * no this. qualifier is needed.
	 */
	public void setXstrabismus(float xstrabismus) {
		Xstrabismus = xstrabismus;
	}

	public float getYstrabismus() {
		return Ystrabismus;
	}

	/**
	 * Same pattern as setXstrabismus: the capitalised field Ystrabismus is distinct from the
	 * lowercase parameter.
	 */
	public void setYstrabismus(float ystrabismus) {
		Ystrabismus = ystrabismus;
	}

    /**
     * Returns the column name for colormode, not a player's colour mode value. The instance getter
     * getColormode returns that value.
     */
    public static String getCOL_colormode()
    {
    	return COL_colormode;
    }

    /**
     * Returns the column name for anaglyph, not the stored setting, which getAnaglyph returns.
     */
    public static String getCOL_anaglyph()
    {
    	return COL_anaglyph;
    }


	public int getGamemode() {
		return gamemode;
	}

	public void setGamemode(int gamemode) {
		this.gamemode = gamemode;
	}

	public int getInvertyaxis() {
		return invertyaxis;
	}

	public void setInvertyaxis(int invertyaxis) {
		this.invertyaxis = invertyaxis;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getMusic() {
		return music;
	}

	public void setMusic(int music) {
		this.music = music;
	}

	public int getClouds() {
		return clouds;
	}

	public void setClouds(int clouds) {
		this.clouds = clouds;
	}

	public int getFlight_instruments() {
		return flight_instruments;
	}

	public void setFlight_instruments(int flight_instruments) {
		this.flight_instruments = flight_instruments;
	}

	public int getCustom_backgrounds() {
		return custom_backgrounds;
	}

	public void setCustom_backgrounds(int custom_backgrounds) {
		this.custom_backgrounds = custom_backgrounds;
	}

	public int getCustom_soundtracks() {
		return custom_soundtracks;
	}

	public void setCustom_soundtracks(int custom_soundtracks) {
		this.custom_soundtracks = custom_soundtracks;
	}

	public int getFull_multiplayer() {
		return full_multiplayer;
	}

	public void setFull_multiplayer(int full_multiplayer) {
		this.full_multiplayer = full_multiplayer;
	}

	public int getAllfeatures() {
		return allfeatures;
	}

	/**
	 * allfeatures is set here or by the full constructor. The short constructor leaves it at 0.
	 */
	public void setAllfeatures(int allfeatures) {
		this.allfeatures = allfeatures;
	}

	public float getFps() {
		return fps;
	}

	/**
	 * fps and the RAM figures are stored as floats exactly as passed. No unit conversion or
	 * averaging happens in this class.
	 */
	public void setFps(float fps) {
		this.fps = fps;
	}

	public float getUsed_ram() {
		return used_ram;
	}

	public void setUsed_ram(float used_ram) {
		this.used_ram = used_ram;
	}

	public float getMax_used_ram() {
		return max_used_ram;
	}

	public void setMax_used_ram(float max_used_ram) {
		this.max_used_ram = max_used_ram;
	}

	public float getNative_ram() {
		return native_ram;
	}

	public void setNative_ram(float native_ram) {
		this.native_ram = native_ram;
	}

	public float getMax_heap_ram() {
		return max_heap_ram;
	}

	public void setMax_heap_ram(float max_heap_ram) {
		this.max_heap_ram = max_heap_ram;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public int getMultiplayers() {
		return multiplayers;
	}

	public void setMultiplayers(int multiplayers) {
		this.multiplayers = multiplayers;
	}

	public int getPlayers() {
		return players;
	}

	public void setPlayers(int players) {
		this.players = players;
	}

	public long getBackgroundimagefilesize() {
		return backgroundimagefilesize;
	}

	/**
	 * Takes an int although the field is a long, so this setter can only store values up to
	 * 2147483647. Larger sizes can only arrive through the full constructor.
	 */
	public void setBackgroundimagefilesize(int backgroundimagefilesize) {
		this.backgroundimagefilesize = backgroundimagefilesize;
	}

	public long getBackgroundimagesize() {
		return backgroundimagesize;
	}

	/**
	 * Like the file-size setter, this widens an int into the long field and has the same upper
	 * limit.
	 */
	public void setBackgroundimagesize(int backgroundimagesize) {
		this.backgroundimagesize = backgroundimagesize;
	}

	public int getDefaultsoundtrack() {
		return defaultsoundtrack;
	}

	public void setDefaultsoundtrack(int defaultsoundtrack) {
		this.defaultsoundtrack = defaultsoundtrack;
	}

	public int getHoist() {
		return hoist;
	}

	public void setHoist(int hoist) {
		this.hoist = hoist;
	}

	public int getVictims_collected() {
		return victims_collected;
	}

	public void setVictims_collected(int victims_collected) {
		this.victims_collected = victims_collected;
	}

	public int getVictims_rescued() {
		return victims_rescued;
	}

	public void setVictims_rescued(int victims_rescued) {
		this.victims_rescued = victims_rescued;
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = health;
	}

	public long getLegal_cost() {
		return legal_cost;
	}

	public void setLegal_cost(long legal_cost) {
		this.legal_cost = legal_cost;
	}

	public long getRepair_cost() {
		return repair_cost;
	}

	public void setRepair_cost(long repair_cost) {
		this.repair_cost = repair_cost;
	}

	public long getFuel_cost() {
		return fuel_cost;
	}

	public void setFuel_cost(long fuel_cost) {
		this.fuel_cost = fuel_cost;
	}

	public long getReward() {
		return reward;
	}

	public void setReward(long reward) {
		this.reward = reward;
	}

	public long getLuckystrike() {
		return luckystrike;
	}

	public void setLuckystrike(long luckystrike) {
		this.luckystrike = luckystrike;
	}

	public long getStolen() {
		return stolen;
	}

	/**
	 * Replaces the running total. Use addStolen to add to it instead.
	 */
	public void setStolen(long stolen) {
		this.stolen = stolen;
	}
	
	/**
	 * Adds to the running total instead of replacing it. For example, stolen 300 followed by
	 * addStolen(50) gives 350, and a negative argument reduces the total. A sum past
	 * Long.MAX_VALUE wraps to a negative number without an error.
	 */
	public void addStolen(long stolen) {
		this.stolen += stolen;
	}	

	public long getHonorary() {
		return honorary;
	}

	public void setHonorary(long honorary) {
		this.honorary = honorary;
	}

	public long getBalance() {
		return balance;
	}

	/**
	 * balance is stored as given. This class does not derive it from reward, the cost fields or
	 * stolen.
	 */
	public void setBalance(long balance) {
		this.balance = balance;
	}

	public int getPlaymode() {
		return playmode;
	}

	/**
	 * The playmode field is also public, so direct assignment bypasses this setter, with the same
	 * effect.
	 */
	public void setPlaymode(int playmode) {
		this.playmode = playmode;
	}

}
