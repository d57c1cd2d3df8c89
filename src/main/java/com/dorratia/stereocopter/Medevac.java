package com.dorratia.stereocopter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;
import com.dorratia.stereocopter.AI.AI;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Game view drawn onto a SurfaceView. As a SurfaceHolder.Callback it is told when the drawing
 * surface is created, changes size or is destroyed, and drawing is only possible while that
 * surface exists.
 */
public class Medevac extends SurfaceView implements SurfaceHolder.Callback {

    private static final int REQUEST_ENABLE_BT = -1;
    private SurfaceThread surfaceThread;
    /**
     * These cycle counts are final but not static, so each Medevac instance carries its own copy
     * even though the values never change.
     */
    public final int CYCLES_TO_REPAIR = 10000;
    public final int CYCLES_TO_CLOUD = 10000;
    public final int CYCLES_TO_HEART = 1000;
    private final String MISSION_NUMBER = "0";
    private final int LAKE_DAMAGE = 10;
    /**
     * The missile and bat lifetimes are in milliseconds, but the smoke and waterdrop lifetimes are
     * in seconds, so check the unit before comparing them or reusing one for another.
     */
    private final long MISSILE_LIFETIME = 600;
    private final long BAT_LIFETIME = 600;
    private final long SMOKE_LIFETIME = 3;
    private final long WATERDROP_LIFETIME = 10;
    private final float BASE_FONT_SIZE = 10;

    private final int MISSION_CODE = 0;

    private TextPaint tp;
    private TextPaint tp_black;
    private Paint DPaint;
    /**
     * Set when the start screen is armed. newGame performs its reset only while this is set, and
     * clears it when done.
     */
    private boolean reset;
    private boolean started;

    public boolean collided_with_floor = false;
    public boolean collided_with_heliport = false;
    public boolean hoist_collided_with_heliport = false;
    public boolean collided_with_hospital = false;
    public boolean hoist_collided_with_hospital = false;

    public boolean collided_with_wardrope = false;
    public boolean collided_with_ceiling = false;
    public boolean collided_with_missile = false;
    public boolean collided_with_bat = false;
    public boolean collided_with_frackingoperation = false;
    public boolean collided_with_hydraulicpump = false;
    public boolean collided_with_pipe = false;
    public boolean collided_with_silo = false;
    public boolean collided_with_fuelstation = false;
    public boolean collided_with_jail = false;
    public boolean collided_with_obstacle = false;
    public boolean collided_with_flood = false;
    public boolean landed_on_heliport = false;
    public boolean landed_on_hospital = false;
    public boolean landed_on_platform = false;
    public boolean landed_on_silo = false;
    public boolean landed_on_fuelstation = false;
    public boolean victim_has_been_squashed = false;
    public boolean just_grabbed_a_treasure = false;
    private long just_grabbed_a_treasure_start_time = 0;
    public boolean victims_rescued = false;
    public boolean self_destruct_sequence_activated = false;
    public boolean hydraulicpump_destroyed = false;
    public int total_number_of_hearts = 0;
    public int number_of_hearts_collected = 0;
    public boolean victims_collected = false;
    public boolean hearts_collected = false;
    public boolean victims_died = false;
    public boolean doomed = false;
    public boolean escaped = false;

    public int cyclesToMissile = 10000;
    public int cyclesToEnemyMissile = 10000;

    float hc;
    float hcs;
    float wc;
    float wcs;
    float ts = 12;
    /**
     * Static, so every Medevac instance reads and writes this one shared target. Setting it from
     * one view moves the target for all of them.
     */
    public static float missileTargetX = 0;
    public static float missileTargetY = 0;

    /**
     * Previous record score. Zero means there is no record, and no new-record message is shown.
     */
    private int current_record_score = 0;
    /**
     * Previous record time in seconds. Zero means no record. Must be non-null when drawText shows
     * mode 1 results.
     * Boxed Float rather than float, so this field can hold null. Unboxing a null here throws a
     * NullPointerException.
     */
    private Float current_record_time = 0f;
    private WorldObject current_treasure;

    /**
     * This is 0.5 by default. rebudget raises it to 1 when medicine has been bought.
     */
    float lifetimefactor = 0.5f;

    /**
     * Pending on-screen messages. Each has a birth time from System.nanoTime() and a lifetime in
     * milliseconds; drawText removes expired ones.
     */
    public ArrayList<Message> messages = new ArrayList<Message>();

    public String objective = "";
    public float distance_to_nearest_victim = 0;
    public float distance_to_nearest_heart = 0;
    public float distance_to_nearest_flame = 0;
    public float distance_to_heliport = 0;
    public float distance_to_hospital = 0;
    public float distance_to_nearest_pool = 0;
    public float distance_to_nearest_fuelstation = 0;
    public float distance_to_nearest_silo = 0;
    public float distance_to_nearest_treasure = 0;

    /**
     * When set, instruments are hidden and drawTextBackgrounds draws only the results box.
     */
    private boolean showResults = false;
    private int cyclesToBat = 3000;
    private long playtime = 0;
    private float playtime_seconds = 0;
    private float victim_lifetime_seconds = 1;
    private float meltdown_time_seconds = 1;
    private long searchtime = 0;
    private float searchtime_seconds = 0;

    private long escapetime = 0;
    private float escapetime_seconds = 0;

    private long victims_collected_time = 0;
    private long victims_collected_time_seconds = 0;

    private float seconds_left_to_collect_victim = 0;

    private float seconds_left_to_escape = 0;
    private long timePaused_during_search = 0;
    private long timePaused_during_escape = 0;

    private int dominant_eye_collisions = 0;
    private int lazy_eye_collisions = 0;
    private int dominant_eye_preys = 0;
    private int lazy_eye_preys = 0;

    private int normalcollisions = 0;
    private int primarytargets = 0;
    private int secondarytargets = 0;
    /**
     * 1 means the mission succeeded; any other value shows the failure text.
     */
    private int missionaccomplished = 0;

    private int maxBats = 10;
    private int maxMissiles = 20;

    private int current_bat_number = 0;
    private int current_bat1_number = 0;
    private int current_bat2_number = 0;
    private int current_bat3_number = 0;
    private int current_missile_number = 0;
    private int current_enemy_missile_number = 0;

    private float sW = 0;
    private float sH = 0;
    private float zoomX;
    private float zoomY;

    private boolean siren_playing = false;
    private boolean caution_playing = false;
    private boolean warning_playing = false;
    private boolean crash_playing = false;

    private boolean waterReleaseButton_isBeingPressed = false;

    private float densityScale = 1;

    private TextBackground textBackground_player = new TextBackground(1, 0, Color.BLACK);
    private TextBackground textBackground_score = new TextBackground(1, 0, Color.BLACK);
    private TextBackground textBackground_time = new TextBackground(1, 0, Color.BLACK);
    private TextBackground textBackground_level = new TextBackground(1, 0, Color.BLACK);
    private TextBackground textBackground_healthbar = new TextBackground(0, 0, Color.BLACK);
    private TextBackground textBackground_fuelbar = new TextBackground(0, 0, Color.BLACK);
    private TextBackground textBackground_timebar = new TextBackground(0, 0, Color.BLACK);
    private TextBackground textBackground_results = new TextBackground(0, 2, Color.BLACK);
    private TextBackground textBackground_touchtostart = new TextBackground(0, 0, Color.BLACK);
    private TextBackground textBackground_newrecord = new TextBackground(0, 0, Color.BLACK);
    private TextBackground textBackground_message = new TextBackground(0, 1, Color.RED);
    private TextBackground textBackground_warning = new TextBackground(1, 0, Color.BLACK);
    private TextBackground textBackground_objective = new TextBackground(0, 1, Color.BLACK);
    private TextBackground textBackground_treasure = new TextBackground(0, 1, Color.YELLOW);

    /** the number of level we have visited in the current mission
     * (corresponds to the first number of the Level Code, which
     *  is currently used only in the demo mode)
     **/
    private int level_sequence = 0;
    /**
     * Starts at -1, below level_sequence's starting value of 0, so no level is marked as played or
     * accomplished when the view is first built.
     */
    private int lastPlayedLevel = -1;
    private int lastAccomplishedLevel = -1;

    /**player's initial coordinates in each Level **/
    private float playerX0 = 0;
    private float playerY0 = 0;

    /**
     * Boxed Integers. Comparing two Integer objects with == tests identity, not value, so any
     * comparison between them should unbox or use equals.
     */
    private Integer maxLevelPassed = 0;
    private final Integer LAST_MISSION_LEVEL = 7;

    private long lastSoundRateTimeStart = 0;
    private long lastStartLevelOrderTimeStart = 0;
    private long lastSendStatusTimeStart = 0;
    private long last_honorary_start_time = 0;

    /**
     * Set by restart() and cleared by startGame(), so restart shows its screen once per game.
     */
    private boolean restarted = false;
    private float remaining_treasure = 0;
    private float current_treasure_age = 0;
    private float current_treasure_timetolive = 0;
    private int rescue_device_index = 0;
    // Counts the calls to initialize()
    long n_times_initialized = 0;

    private long treasureInterval = 40;
    private long flameInterval = 20;
    private int next_flame_index = 0;
    int running_total = 0;

    boolean askingIfFirefighting = false;

    private float accumulator = 0f;

    private float frameTime = 0f;
    private float timeLeft = 0f;
    private float lastTimeLeft = 0f;
    private float deltaTimeLeft = 0f;

    private float finalDamage;

    private long game_starttime;
    private long startReset;
    private long bubble_start_time;
    private long scream_start_time;
    private long clinging_start_time;
    private long stem_crash_start_time;
    private long pine_crash_start_time;
    private long hospital_crash_start_time;
    private long heliport_crash_start_time;
    private long wardrope_collision_start_time;
    private long hoist_change_start_time;
    private long flood_start_time;
    private long floor_crash_start_time;
    private long ceiling_crash_start_time;
    private long last_flame_time = 0;
    private long last_warning = 0;
    private long last_bingo;
    private long last_treasure_time;

    boolean noMoreClouds = false;

    private long missileStartTime;
    private long enemyMissileStartTime;
    private long heartStartTime;
    private long repairStartTime;
    private long batStartTime;
    private long bat1StartTime;
    private long bat2StartTime;
    private long bat3StartTime;
    private long cloudStartTime;
    private long smokeStartTime;
    private long waterDropStartTime;
    private boolean disappear;
    private long bat_start_time;

    float multiplayer_label_x = 0f;
    float multiplayer_label_y = 0f;
    float multiplayer_label_ssx = 0f;
    float multiplayer_label_ssy = 0f;

    private String message = "";
    private Context context;

    private StaticLayout sl;
    WorldObject indicatorVictim;

    /**
     * Constructor for creating the view in code. It stores the context before calling
     * initConstructor, so the field is already set while that call runs.
     */
    public Medevac(Context context) {
        super(context);
        this.context = context;
        initConstructor();
    }

    /**
     * Constructor used when the view is inflated from a layout, where attrs carries the XML
     * attributes. Like the other constructor, it stores the context and then runs initConstructor,
     * so both ways of building the view get the same setup.
     */
    public Medevac(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initConstructor();
    }

	/**
	 * The context is stored before initConstructor, because initConstructor publishes it to
	 * App.medevacContext.
	 */
	public Medevac(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//multiplayer
		frameTime = 0;
		timeLeft = 0;
		lastTimeLeft = 0;
		deltaTimeLeft = 0;
		noMoreClouds = false;
		multiplayer_label_x = 0;
		multiplayer_label_y = 0;
		multiplayer_label_ssx = 0;
		multiplayer_label_ssy = 0;
		message = "";
		this.context = context;
		initConstructor();
	}

	private void initConstructor(){
		App.medevacContext = context;
		
		// densityScale still holds its initial 1.0 here, so ts = 10 * 1.0 = 10 and the text size
		// below is 15.
		ts = BASE_FONT_SIZE* densityScale;
		DPaint = new Paint();
        DPaint.setColor(Color.BLACK);
        DPaint.setTextSize(ts*1.5f); //10 is the most appropriate size for normal 320*480 devices
        DPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        
        //register this view for the surface callbacks
 		getHolder().addCallback(this); 
 		// Without focus the view gets no key events.
 		setFocusable(true);

	}

	/**
	 * Reads what the current player has spent on each asset id (1 to 14) into GamePlay. For
	 * several ids it writes back a negative PlayerAsset record as a refund. Every GamePlay.spent_*
	 * value is read before its own refund, so it keeps the amount from before the refund.
	 */
	public void rebudget(){
		GamePlay.spent_afterburner = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),1);
		if (GamePlay.spent_afterburner>1){ //refund half of the spending
			// The refund is half the spending, truncated toward zero by the cast. A spending of
			// 3001 gives -1500.5f, stored as -1500. The test above is > 1, so a spending of
			// exactly 1 is never refunded.
			App.playerAssetPersistence.insert(new PlayerAsset(App.current_player.getId(),1,(long)(-GamePlay.spent_afterburner/2f)),null);
		}
		GamePlay.spent_superhull = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),2);
		if (GamePlay.spent_superhull>1){ //refund half of the spending
			App.playerAssetPersistence.insert(new PlayerAsset(App.current_player.getId(),2,(long)(-GamePlay.spent_superhull/2f)),null);
		}
		GamePlay.spent_fueltank = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),3);
		if (GamePlay.spent_fueltank>1){ //refund half of the spending
			App.playerAssetPersistence.insert(new PlayerAsset(App.current_player.getId(),3,(long)(-GamePlay.spent_fueltank/2f)),null);
		}
		
		//mission equipment
		GamePlay.spent_suckinghoist = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),4);
		if (GamePlay.spent_suckinghoist>1){ //refund half of the spending
			App.playerAssetPersistence.insert(new PlayerAsset(App.current_player.getId(),4,(long)(-GamePlay.spent_suckinghoist/2f)),null);
		}
		
		//practival equipment
		GamePlay.spent_paramedic = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),5); //the cost
		GamePlay.spent_pilot = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),6); //the cost
		GamePlay.spent_superfuel = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),7); //the cost
		GamePlay.spent_medicine = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),8); //the cost
		if (GamePlay.spent_medicine>1){
			lifetimefactor = 1f;
			Asset asset = App.assetPersistence.getById(8); 
			// Unlike the other refunds, this one is a tenth of the catalogue price, not of what
			// was spent, and it is added on every call while the spending is above 1.
			PlayerAsset pa = new PlayerAsset(App.current_player.getId(), 8, -asset.getPrice()/10); //refund a tenth of the price
			App.playerAssetPersistence.insert(pa,null);
		}
		
		GamePlay.spent_advertising = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),9); //the cost
		//out of fuel: charge the emergency fuel and refill
		if (App.current_player.fuel.floatValue() == 0) {
			Asset asset = App.assetPersistence.getById(10);
			PlayerAsset pa = new PlayerAsset(App.current_player.getId(), 10, asset.getPrice());
			App.playerAssetPersistence.insert(pa,null);
			App.current_player.fuel = 1f;
		}
		
		// This is read after the charge above, so it already includes a charge made in this same
		// call.
		GamePlay.spent_emergencyfuel = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),10); //the cost
		GamePlay.spent_defibrilator = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),11); //the cost
		//rescue equipment
		GamePlay.spent_rescuerope = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),12);
		if (GamePlay.spent_rescuerope>1){ //refund half of the spending
			App.playerAssetPersistence.insert(new PlayerAsset(App.current_player.getId(),12,(long)(-GamePlay.spent_rescuerope/2f)),null);
		}
		GamePlay.spent_rescuecage = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),13);
		if (GamePlay.spent_rescuecage>1){ //refund half of the spending
			App.playerAssetPersistence.insert(new PlayerAsset(App.current_player.getId(),13,(long)(-GamePlay.spent_rescuecage/2f)),null);
		}
		//firefighting
		GamePlay.spent_helibucket = App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(),14);
		if (GamePlay.spent_helibucket>1){ //refund half of the spending
			App.playerAssetPersistence.insert(new PlayerAsset(App.current_player.getId(),14,(long)(-GamePlay.spent_helibucket/2f)),null);
		}
		
		//checks if a hoist has been purchased
		if (App.playmode == App.PLAYMODE_ENTERPRISE){
		// The hoist needs a spending above 1000 on cage, rope or bucket, or the permanent rescue
		// pack. The type tests below only need a spending above 1.
		// GamePlay.permanent_rescuepack_enabled still holds its value from before this call here;
		// it is reset and re-read from settings only further down.
		if (GamePlay.spent_rescuecage>1000 || GamePlay.spent_rescuerope>1000 || GamePlay.spent_helibucket>1000 || (Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled)) { //a spending above 1000 means a slung rescue gear has been bought
			App.hoist = true;
			// These tests run in order and the last one that matches wins. Rope, cage or the
			// permanent pack give type 1 even when a bucket (type 2) was also bought.
			if (GamePlay.spent_helibucket>1) App.current_player.hoist.type = 2; //bucket
			if (GamePlay.spent_rescuerope>1) App.current_player.hoist.type = 1; //rope
			if (GamePlay.spent_rescuecage>1) App.current_player.hoist.type = 1; //cage
			if (Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled) App.current_player.hoist.type = 1;
		}else{
			App.hoist=false;
		}
		}else if (App.playmode == App.PLAYMODE_FIREFIGHTER){ //in this mode the hoist is always available
			App.hoist=true;
		}
		// The deployed state is cleared so that nothing still treats a hoist as deployed when none
		// is available.
		if (!App.hoist) {
			GamePlay.hoistDeployed = false; 
		}

        // Every permanent item starts enabled. Only a stored setting of exactly "0" turns one off.
        // Any other value leaves it on, and so does an exception from the lookup.
        GamePlay.permanent_rescuepack_enabled = true;
        GamePlay.permanent_defibrilator_enabled = true;
        GamePlay.permanent_suckinghoist_enabled = true;
        GamePlay.permanent_solarpower_enabled = true;
        GamePlay.permanent_superhull_enabled = true;
        GamePlay.permanent_afterburner_enabled = true;
        try{
        	try{
        		// Each setting has its own try, so a failing lookup for one is printed and the
        		// remaining settings are still read. The outer blocks only see exceptions the
        		// inner ones let through.
        		try{
        			if (Validator.nz(App.settingPersistence.getStatic("permanent_rescuepack_enabled", String.valueOf(App.current_player.getId())).getValue(),"").equals("0")) GamePlay.permanent_rescuepack_enabled = false; //if value == 0
        		}catch(Exception e7){
        			e7.printStackTrace();
        		}
        		try{
        			if (Validator.nz(App.settingPersistence.getStatic("permanent_defibrilator_enabled", String.valueOf(App.current_player.getId())).getValue(),"").equals("0")) GamePlay.permanent_defibrilator_enabled = false; //if value == 0
        		}catch(Exception e5){
        			e5.printStackTrace();
        		}
        		try{
        			if (Validator.nz(App.settingPersistence.getStatic("permanent_suckinghoist_enabled", String.valueOf(App.current_player.getId())).getValue(),"").equals("0")) GamePlay.permanent_suckinghoist_enabled = false; //if value == 0
        		}catch(Exception e6){
        			e6.printStackTrace();
        		}
        		try{
        			if (Validator.nz(App.settingPersistence.getStatic("permanent_solarpower_enabled", String.valueOf(App.current_player.getId())).getValue(),"").equals("0")) GamePlay.permanent_solarpower_enabled = false; //if value == 0
        		}catch(Exception e4){
        			e4.printStackTrace();
        		}
        	}catch(Exception e3){
        		e3.printStackTrace();
        	}
        	try{
        		if (Validator.nz(App.settingPersistence.getStatic("permanent_superhull_enabled", String.valueOf(App.current_player.getId())).getValue(),"").equals("0")) GamePlay.permanent_superhull_enabled = false; //if value == 0
        	}catch(Exception e2){
        		e2.printStackTrace();
        	}
        	try{
        		if (Validator.nz(App.settingPersistence.getStatic("permanent_afterburner_enabled", String.valueOf(App.current_player.getId())).getValue(),"").equals("0")) GamePlay.permanent_afterburner_enabled = false; //if value == 0
        	}catch(Exception e1){
        		e1.printStackTrace();
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	/**
	 * Restarts the current level. With loadWorldObjects true the level is rebuilt through
	 * initialize(); with false the objects already built are kept and only game state is reset.
	 */
	public void resetGame(boolean loadWorldObjects) {
    	// Index 2 of the stack trace is the caller of this method, so the log names the caller's
    	// simple class name, method and line, not resetGame itself.
    	FileLog.writeLog("", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
		// A running game is ended first, so the reset never mixes with a live session.
		if (App.current_player.getPlaying()) {
    		endGame(false);
    	}

		try {
			// If the lookup throws, the count falls back to 0 rather than keeping a stale value.
			maxLevelPassed = App.levelPersistence.getMaxLevelPassedNumber("0", App.current_player.getId(), App.playmode, null);
		} catch (Exception e) {
			e.printStackTrace();
			maxLevelPassed = 0;
		}
		reset = true;
		// This flag alone decides whether initialize() runs below.
		if (loadWorldObjects) {
			World.worldObjectsLoaded = false;
		} else {
			World.worldObjectsLoaded = true;
		}
		level_sequence = App.current_level.getSequence();
		lastPlayedLevel = -1;
		
		GamePlay.game_over = false;
	    missionaccomplished = 0;
		showResults = false;
		
		App.current_player.reset(0,1.0f);
		
		GamePlay.timePercentage = 1.0f;
		
    	App.current_player.explode = false;

    	GamePlay.newGameCreated = false;
    	GamePlay.startScreenShown = false;
    	GamePlay.showingLastStatus = false;
    	
    	// initialize() sets the flag back to false itself, and returns early when there is no
    	// current level.
    	if (!World.worldObjectsLoaded) initialize();
    	
    	// Load the Sentries
        if (App.playmode == App.PLAYMODE_ENTERPRISE) loadSentries();

        // Load Victims, Enemy Helicopters, and Flames.

        if (App.playmode == App.PLAYMODE_ENTERPRISE) {
        	loadNewVictims();
        }
        else if (App.playmode == App.PLAYMODE_FIREFIGHTER) { // Fire Mode
        	// The flame index is taken before loadNewFlame(), which runs straight after it.
        	next_flame_index = nextFlameIndex();
        	loadNewFlame();
        }

        loadEnemyHelicopters();

        if (App.playmode == App.PLAYMODE_FIREFIGHTER) { // Fire Mode
            App.current_player.hoist.type = 2;
            GamePlay.hoistDeployed = true;
            App.hoist = true;
            App.current_player.fuel = 1.0f;
            App.current_player.health = 1.0f;
            App.current_player.hoist.water_quantity_collected = 0;
            if (GamePlay.flames != null) GamePlay.flames.clear();

            if (GamePlay.pines != null) {
                // Every pine goes back to status 0, full health and no flame number.
                for (int p = 0; p < GamePlay.pines.size(); p++) {
                	GamePlay.pines.get(p).status = 0;
                	GamePlay.pines.get(p).health = 1.0f;
                	GamePlay.pines.get(p).flamenumber = 0;
                }
            }
        }
        else if (App.playmode == App.PLAYMODE_TIME_CHALLENGE) {
            // Mode 1 deploys the hoist too, but with type 1 and without the fire-mode refills.
            App.current_player.hoist.type = 1;
            GamePlay.hoistDeployed = true;
            App.hoist = true;
        }


        // Loop sounds are muted before newGame() starts the fresh session.
        muteLoopSounds();

        newGame();
    }

    /**
     * Starts a level from the start screen and leaves gameStatus at 2.
     */
    public void start() {
    	try {
			maxLevelPassed = App.levelPersistence.getMaxLevelPassedNumber("0", App.current_player.getId(), App.playmode, null);
		} catch (Exception e) {
			// Unlike resetGame(), a failure here keeps the previous maxLevelPassed. resetGame()
			// queries it again anyway.
			e.printStackTrace();
		}
        GamePlay.game_over = false;
    	
    	// Must come before resetGame(true). initialize() sets either a custom or the default
    	// background on GamePlay.bg.
    	GamePlay.bg = new Background();

    	showResults = false;
		
    	resetGame(true);
    	
    	showStartScreen();
		App.gameStatus = 2;
    }

    /**
     * Existing lists and Collision objects are emptied in place. New ones are created only where a
     * field is still null, so the same instances last across resets.
     */
    private void initializeArrays() {
    	FileLog.writeLog("", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
		if (GamePlay.smoke != null) 
    	{
    		GamePlay.smoke.clear();
    	} else {
    		GamePlay.smoke = new ArrayList<>();
    	}
		// Sentries
		if (GamePlay.sentries != null)
		{
			GamePlay.sentries.clear();
		} else {
			GamePlay.sentries = new ArrayList<>();
		}

		// Missiles
		if (GamePlay.missiles != null) 
		{
			GamePlay.missiles.clear();
		} else {
			GamePlay.missiles = new ArrayList<>();
		}
	
		// Bats
		if (GamePlay.bats != null) {
			GamePlay.bats.clear();
		} else {
			GamePlay.bats = new ArrayList<>();
		}

		// Clouds
		if (World.clouds != null) {
			World.clouds.clear();
		} else {
			World.clouds = new ArrayList<>();
		}

		// Repairs
		if (GamePlay.repairs != null) {
			GamePlay.repairs.clear();
		} else {
			GamePlay.repairs = new ArrayList<>();
		}

		// Hearts
		if (GamePlay.hearts != null) {
			GamePlay.hearts.clear();
		} else {
			GamePlay.hearts = new ArrayList<>();
		}

		// Victims
		if (GamePlay.victims != null) {
			GamePlay.victims.clear();
		} else {
			GamePlay.victims = new ArrayList<>();
		}

		// Pines
		if (GamePlay.pines != null) {
			GamePlay.pines.clear();
		} else {
			GamePlay.pines = new ArrayList<>();
		}

		// Stems
		if (GamePlay.stems != null) {
			GamePlay.stems.clear();
		} else {
			GamePlay.stems = new ArrayList<>();
		}

		// Floods
		if (GamePlay.floods != null) {
			GamePlay.floods.clear();
		} else {
			GamePlay.floods = new ArrayList<>();
		}
    	
		// Collisions
		if (GamePlay.player_floor_collision != null) {
			GamePlay.player_floor_collision.clear();
		} else {
			GamePlay.player_floor_collision = new Collision();
		}
		if (GamePlay.player_ceiling_collision != null) {
			GamePlay.player_ceiling_collision.clear();
		} else {
			GamePlay.player_ceiling_collision = new Collision();
		}
		if (GamePlay.player_heliport_collision != null) {
			GamePlay.player_heliport_collision.clear();
		} else {
			GamePlay.player_heliport_collision = new Collision();
		}
		if (GamePlay.player_hospital_collision != null) {
			GamePlay.player_hospital_collision.clear();
		} else {
			GamePlay.player_hospital_collision = new Collision();
		}
		if (GamePlay.player_wardrope_collision != null) {
			GamePlay.player_wardrope_collision.clear();
		} else {
			GamePlay.player_wardrope_collision = new Collision();
		}
		if (GamePlay.pine_hoist_collision != null) {
			GamePlay.pine_hoist_collision.clear();
		} else {
			GamePlay.pine_hoist_collision = new Collision();
		}
		if (GamePlay.player_victim_collision != null) {
			GamePlay.player_victim_collision.clear();
		} else {
			GamePlay.player_victim_collision = new Collision();
		}
		if (GamePlay.player_lake_collision != null) {
			GamePlay.player_lake_collision.clear();
		} else {
			GamePlay.player_lake_collision = new Collision();
		}
		if (GamePlay.player_platform_collision != null) {
			GamePlay.player_platform_collision.clear();
		} else {
			GamePlay.player_platform_collision = new Collision();
		}
		if (GamePlay.player_missile_collision != null) {
			GamePlay.player_missile_collision.clear();
		} else {
			GamePlay.player_missile_collision = new Collision();
		}
		if (GamePlay.player_hydraulicpump_collision != null) {
			GamePlay.player_hydraulicpump_collision.clear();
		} else {
			GamePlay.player_hydraulicpump_collision = new Collision();
		}
		if (GamePlay.player_pipe_collision != null) {
			GamePlay.player_pipe_collision.clear();
		} else {
			GamePlay.player_pipe_collision = new Collision();
		}
		if (GamePlay.player_silo_collision != null) {
			GamePlay.player_silo_collision.clear();
		} else {
			GamePlay.player_silo_collision = new Collision();
		}
		if (GamePlay.player_obstacle_collision != null) {
			GamePlay.player_obstacle_collision.clear();
		} else {
			GamePlay.player_obstacle_collision = new Collision();
		}
		if (GamePlay.player_flood_collision != null) {
			GamePlay.player_flood_collision.clear();
		} else {
			GamePlay.player_flood_collision = new Collision();
		}
		
    }

	/**
	 * Builds a level from App.current_level: background, music, sound manager, timers, player,
	 * wind, lists, pines, stems and world objects.
	 */
	public void initialize() {

        n_times_initialized++;
        System.out.println("Times initialized: " + n_times_initialized);

		// Set before the early return, so a call with no current level still leaves the flag
		// false.
		World.worldObjectsLoaded = false;

		FileLog.writeLog("", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");

		if (App.current_level == null) return;

			App.backgroundimagesize = 0L;

			if (App.colormode != App.COLORMODE_FULLCOLOR) {}

			// Use the level's background image if one is set; the player's own setting takes precedence
    		String image_path = "";

    		// The level-wide setting (null player) is read first. A player-specific setting, when
    		// present, then overwrites it. A failed read is logged and keeps the path found so
    		// far.
    		if (App.current_level != null) {

    			Setting backgroundimage_setting;
    			try {
    				backgroundimage_setting = App.settingPersistence.get("backgroundimage_" + App.current_level.getId(), null);
    				if (backgroundimage_setting != null) {
    					image_path = backgroundimage_setting.getValue();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
    			}
    			try {
    				backgroundimage_setting = App.settingPersistence.get("backgroundimage_" + App.current_level.getId(), String.valueOf(App.current_player.getId()));
    				if (backgroundimage_setting != null) {
    					image_path = backgroundimage_setting.getValue();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
    			}
    		}

    		// An empty path or a missing file falls through to the built-in background.
    		if (Validator.fileExists(image_path)) {
    			GamePlay.bg.setBackgroundImage(image_path);
    		} else {

    			// Default backgrounds are decoded at 1.5 times the screen size, for example
    			// 1280x720 gives 1920x1080.
    			float scale = 1.5F;
    			try {

    				//Load Game Background Bitmap

    				if (Bitmaps.aft1_hires_resampled == null) {
        						Bitmaps.aft1_hires_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.aft1_hires, (int) (App.WIDTH * scale), (int) (App.HEIGHT * scale), "aft1_hires");
    					}

    				// Scaling is skipped when decoding gave no bitmap, leaving the scaled field
    				// null.
    				if ((Bitmaps.aft1_hires_scaled==null) && (Bitmaps.aft1_hires_resampled != null)) {
        						Bitmaps.aft1_hires_scaled = Bitmap.createScaledBitmap(Bitmaps.aft1_hires_resampled, (int) (App.WIDTH * scale), (int) (App.HEIGHT * scale), false);
    					}

    				if (Bitmaps.aft1_lores_resampled == null) {
        						Bitmaps.aft1_lores_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.aft1_lores, (int) (App.WIDTH * scale), (int) (App.HEIGHT * scale), "aft1_lores");
    					}

    				if ((Bitmaps.aft1_lores_scaled==null) && (Bitmaps.aft1_lores_resampled != null)) {
        						Bitmaps.aft1_lores_scaled = Bitmap.createScaledBitmap(Bitmaps.aft1_lores_resampled, (int) (App.WIDTH * scale), (int) (App.HEIGHT * scale), false);
    					}

    				GamePlay.bg.setDefaultBackground();

    			} catch (Exception e) {
    				// A failure here leaves the caches as far as they got and goes on with clouds
    				// and music.
    				e.printStackTrace();
    			}

    			float hires_scale = 0.5F;
    			// 768 x 216 at half scale gives 384 x 108 pixels.
    			float hires_w = 768 * hires_scale;
    			float hires_h = 216 * hires_scale;

    			try {
    				// Load the clouds
    				if (Bitmaps.cloud_hires_resampled == null) {
        						Bitmaps.cloud_hires_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.cloud_hires, (int) hires_w, (int) hires_h, "cloud_hires");
    					}

    				if (Bitmaps.cloud_hires_scaled == null) {
        						Bitmaps.cloud_hires_scaled = Bitmap.createScaledBitmap(Bitmaps.cloud_hires_resampled, (int) hires_w, (int) hires_h, false);
    					}

    				float lores_scale = 0.5F;
    				float w = 210 * lores_scale;
    				float h = 59 * lores_scale;

    				if (Bitmaps.cloud_lores_resampled == null) {
        						Bitmaps.cloud_lores_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.cloud_lores, (int) hires_w, (int) hires_h, "cloud_lores");
    					}

    				if (Bitmaps.cloud_lores_scaled == null) {
        						Bitmaps.cloud_lores_scaled = Bitmap.createScaledBitmap(Bitmaps.cloud_lores_resampled, (int) hires_w, (int) hires_h, false);
    					}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}

    		// Music is touched only when a player exists and music is enabled.
    		if (App.musicPlayer != null && App.music) {
    			String music_path = "";
    			if (App.current_level != null) {
    				Integer resId;
    				Setting musictrack_setting;
    				try {
    					musictrack_setting = App.settingPersistence.get("musictrack_" + App.current_level.getId(), null);
    					if (musictrack_setting != null) {
    						music_path = musictrack_setting.getValue();
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    					FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
    				}
    				try {
    					musictrack_setting = App.settingPersistence.get("musictrack_" + App.current_level.getId(), String.valueOf(App.current_player.getId()));
    					if (musictrack_setting != null) {
    						music_path = musictrack_setting.getValue();
    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    					FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
    				}
    				// A custom track found on disk is played and marked as non-default
    				// (defaultsoundtrack 0).
    				if (Validator.fileExists(music_path)) {
    					App.musictrack_playing = Helper.fileName(music_path);
    					App.musicPlayer.play(music_path);   		
    					App.defaultsoundtrack = 0;  		
    				} else {
    					// For example, level sequence 3 looks for the raw resource "soundtrack_3".
    					String default_song_name = "soundtrack_" + App.current_level.getSequence();
    					resId = context.getResources().getIdentifier(default_song_name, "raw", context.getPackageName());

    					// If it's not found, play the default music
    					if (resId == 0) resId = Helper.getStringIdentifier(context,  "raw", "medevac");

    					App.musicPlayer.play(resId.intValue());
    					App.musictrack_playing = "StereoCopter SoundTrack!";
    					App.defaultsoundtrack = 1;
    				}
    			}
    		}

    		try {
    			// A sound-manager failure is printed and ignored, so the level still loads without
    			// it.
    			initializeSoundManager();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    		// All spawn timers restart from this moment, so each interval counts from level load.
    		smokeStartTime = System.nanoTime();	
    		missileStartTime = (System.nanoTime());
    		bat1StartTime = (System.nanoTime());
    		bat2StartTime = (System.nanoTime());
    		bat3StartTime = (System.nanoTime());
    		cloudStartTime = (System.nanoTime());
    		repairStartTime = (System.nanoTime());
    		heartStartTime = (System.nanoTime());

    		// The player is placed at the level's start point before the lists are cleared below.
    		App.current_player.initialize(App.current_level.getPlayerx(), App.current_level.getPlayery(), World.lazyEyeColorRGB);


    		World.windSpeedX = App.current_level.getWindspeedx();
    		World.windSpeedY = App.current_level.getWindspeedy();
    		World.windGustVariance = App.current_level.getWindgustvariance();

    		// Reset together with World.clouds, which initializeArrays() empties.
    		World.cloudNumber = 0;

    		initializeArrays();

    		// Built only in square-helicopter mode. The three vertices form one polygon part in
    		// the strong-eye colour.
    		if (App.square_helicopter) {
        			WorldObjectPart op_obstacle  = new WorldObjectPart();
        			op_obstacle.frames.add(new WorldObjectPartFrame("obstaclepart"));
        			ArrayList<PointF> a_vertices = new ArrayList<PointF>();
        			a_vertices.add(new PointF(30.87f, 0.68f));
        			a_vertices.add(new PointF(53.09f, -12.41f));
        			a_vertices.add(new PointF(111.1f, 0.68f));
        			op_obstacle.frames.get(0).setPolygon(a_vertices, 1.0f, 1.0f);


        			op_obstacle.color = World.strongEyeColorRGB;
        			ArrayList<WorldObjectPart> a_op = new ArrayList<WorldObjectPart>();
        			a_op.add(op_obstacle);
        			float rot = 0.0f;
        			GamePlay.obstacle = new WorldObject("obstacle", 1.0f, 0.0f, 0.0f, a_op, 0.0f, 0.0f, rot, World.strongEyeColorRGB);
        		}

    		// Pines come from the level's stored objects. Only a usestroke value of 1 turns the
    		// stroke on; any other value leaves it off.
    		GamePlay.pinesLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "pine", null, false);
    		GamePlay.pines.clear();
    		if (GamePlay.pinesLWOs != null) {
    			for (int p = 0; p < GamePlay.pinesLWOs.size(); p++) {
    				int intUseStroke = GamePlay.pinesLWOs.get(p).getUsestroke();
    				boolean useStroke = false;
    				if (intUseStroke == 1) useStroke = true;
    				GamePlay.pines.add(new WorldObject("pine", GamePlay.pinesLWOs.get(p).getScale(), GamePlay.pinesLWOs.get(p).getValue(), GamePlay.pinesLWOs.get(p).getDamage(), GamePlay.pinesLWOs.get(p).getX().floatValue(), GamePlay.pinesLWOs.get(p).getY().floatValue(), GamePlay.pinesLWOs.get(p).getRot().floatValue(), Helper.getPinecolor(), useStroke, Color.BLACK, App.pinesAnaglyph, App.pinesAnaglyphDistance, Bitmaps.pine_scaled));
    			}
    			// The loaded records are dropped once copied into GamePlay.pines.
    			GamePlay.pinesLWOs.clear();
    		}

    		GamePlay.stemsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "stem", null, false);
    		GamePlay.stems.clear();
    		if (GamePlay.stemsLWOs != null) {
    			for (int s = 0; s < GamePlay.stemsLWOs.size(); s++) {
    				int stemcolor;
					// In colour mode 0 every stem uses the resource colour. Other modes use each
					// object's stored eye colour.
					if (App.colormode == App.COLORMODE_FULLCOLOR) {
                        stemcolor = context.getResources().getColor(R.color.color_stem);
					} else {
						stemcolor = GamePlay.stemsLWOs.get(s).getEyecolor();
					}
    				GamePlay.stems.add(new WorldObject("stem", GamePlay.stemsLWOs.get(s).getScale(), GamePlay.stemsLWOs.get(s).getValue(), GamePlay.stemsLWOs.get(s).getDamage(), GamePlay.stemsLWOs.get(s).getX().floatValue(), GamePlay.stemsLWOs.get(s).getY().floatValue(), GamePlay.stemsLWOs.get(s).getRot().floatValue(), stemcolor, GamePlay.stemsLWOs.get(s).getUsestroke().intValue() == 1, Color.BLACK, App.stemsAnaglyph, App.stemsAnaglyphDistance));
    			}
    			GamePlay.stemsLWOs.clear();
    		}

    		// The aiming cross and square are created once and reused on later calls.
    		if (GamePlay.aimingCross == null) {
    			GamePlay.aimingCross = new AimingCross();
    		}

    		if (GamePlay.aimingSquare == null) {
    			GamePlay.aimingSquare = new AimingSquare(0, 0);
    		}

    		// Reset to 0 on every initialize().
    		sW = 0;
    		sH = 0;

    		if (GamePlay.missileWaypoints == null) {
    			GamePlay.missileWaypoints = new ArrayList<>();
    		}

    		loadWorldObjects();

    		// The explosion is rebuilt on every call with a freshly decoded bitmap.
    		GamePlay.explosion = new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), 0, 0, 100, 100, 25, 10);

    	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The surface is no longer ready for drawing
		World.mSurfaceIsReady = false;
	}

	/**
	 * Does nothing until a surface thread has been assigned.
	 */
	public void surfaceRestart() {
		if (surfaceThread != null) {
    		surfaceThread.restartSurface();
    	}
	}

	private void initializePaints() {
		
		// Every text size is a multiple of ts = 10 × density. For example, density 2 gives ts =
		// 20, so paint_paused is 80 and paint_heliport is 16.
		ts = 10 * densityScale; 
		float scale = 1.0f;
		GamePlay.paint.setColor(Color.WHITE);
		GamePlay.paint.setAntiAlias(App.textAntiAlias);
		GamePlay.paint.setTextSize((float) 1.2 * ts * scale);
		GamePlay.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		
		GamePlay.debug_paint.setColor(Color.BLACK);
		GamePlay.debug_paint.setAntiAlias(App.textAntiAlias);
		GamePlay.debug_paint.setTextSize((float) 1.0 * ts * scale);
		GamePlay.debug_paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		
		GamePlay.startpaint.setTextSize((float) 2.0 * ts * scale);
		GamePlay.startpaint.setAntiAlias(App.textAntiAlias);
		GamePlay.startpaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		
		GamePlay.paint_timeawareness.setColor(Color.MAGENTA);
		GamePlay.paint_timeawareness.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_timeawareness.setTextSize((float) 1.8 * ts * scale);
		GamePlay.paint_timeawareness.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		
		GamePlay.paint_caution.setColor(Color.RED);
		GamePlay.paint_caution.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_caution.setTextSize((float) ts * 1.5f * scale);
		GamePlay.paint_caution.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
		
		GamePlay.paint_treasure.setColor(Color.BLACK);
		GamePlay.paint_treasure.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_treasure.setTextSize((float) 2.0 * ts * scale);
		GamePlay.paint_treasure.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		
		GamePlay.flappypaint.setColor(Color.YELLOW);
		GamePlay.flappypaint.setAntiAlias(App.textAntiAlias);
		GamePlay.flappypaint.setTextSize((float) ts * 1.5f * scale);
		GamePlay.flappypaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		
		GamePlay.paint_record_broken.setColor(Color.BLACK);
		GamePlay.paint_record_broken.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_record_broken.setTextSize((float) ts * 1.5f * scale);
		GamePlay.paint_record_broken.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		
		GamePlay.paint_objective.setColor(Color.CYAN);
		GamePlay.paint_objective.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_objective.setTextSize((float) 1.2 * ts * scale);
		GamePlay.paint_objective.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));


		
		GamePlay.paint_message.setColor(Color.YELLOW);
		GamePlay.paint_message.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_message.setTextSize((float) 1.0 * ts * scale);
		GamePlay.paint_message.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		GamePlay.paint_paused.setColor(Color.WHITE);
		GamePlay.paint_paused.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_paused.setTextSize((float) 4 * ts * scale);
		GamePlay.paint_paused.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		
		GamePlay.paint_loading_message.setColor(Color.WHITE);
		GamePlay.paint_loading_message.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_loading_message.setTextSize((float) 3.5 * ts * scale);
		GamePlay.paint_loading_message.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		
		GamePlay.paint_heliport.setColor(Color.WHITE);
		GamePlay.paint_heliport.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_heliport.setTextSize((float) ts * .8f * scale);
		GamePlay.paint_heliport.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		
		GamePlay.paint_hospital.setColor(Color.WHITE);
		GamePlay.paint_hospital.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_hospital.setTextSize((float) ts * .8f * scale);
		GamePlay.paint_hospital.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		
		GamePlay.paint_wardrope.setColor(Color.WHITE);
		GamePlay.paint_wardrope.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_wardrope.setTextSize((float) ts * .8f * scale);
		GamePlay.paint_wardrope.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		
		GamePlay.paint_silo.setColor(Color.WHITE);
		GamePlay.paint_silo.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_silo.setTextSize((float) ts * .8f * scale);
		GamePlay.paint_silo.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		
		GamePlay.paint_fuelstation.setColor(Color.WHITE);
		GamePlay.paint_fuelstation.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_fuelstation.setTextSize((float) ts * .8f * scale);
		GamePlay.paint_fuelstation.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		
		GamePlay.paint_victim.setColor(World.strongEyeColorRGB);
		GamePlay.paint_victim.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_victim.setTextSize((float) ts * .8f * scale);
		GamePlay.paint_victim.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		
		// Colormode 0 uses fixed yellow, and other modes use the strong-eye color.
		if (  App.colormode == App.COLORMODE_FULLCOLOR) {
			GamePlay.paint_multiplayer.setColor(Color.YELLOW);
		} else {
			GamePlay.paint_multiplayer.setColor(World.strongEyeColorRGB);
		}
		GamePlay.paint_multiplayer.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_multiplayer.setTextSize((float) ts * .8f * scale);
		GamePlay.paint_multiplayer.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		
		GamePlay.paint_indicator.setColor(Color.WHITE);
		GamePlay.paint_indicator.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_indicator.setTextSize((float) 1.1 * ts * scale);
		GamePlay.paint_indicator.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		
		GamePlay.paint_warning.setColor(Color.YELLOW);
		GamePlay.paint_warning.setAntiAlias(App.textAntiAlias);
		GamePlay.paint_warning.setTextSize((float) ts * 1.5f * scale);
		GamePlay.paint_warning.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This logs the simple class name, method name and line number taken from stack frame 2.
		FileLog.writeLog("", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" +Thread.currentThread().getStackTrace()[2].getLineNumber() +"]:","Medevac");
		// ts is set here as well as in initializePaints, because textPaintSize below needs it even
		// when paused skips initializePaints.
		ts = 10 * densityScale; 
		// getWidth() and getHeight() can be 0 before layout. The device screen size is used
		// instead, so the resolution divisions below never divide by zero.
		App.WIDTH  =this.getWidth();
		if (App.WIDTH  == 0) {
			App.WIDTH  = App.screenwidth;
		}
		App.HEIGHT = this.getHeight();
		if (App.HEIGHT  == 0) {
			App.HEIGHT  = App.screenheight;
		}
		App.screenRatio = App.WIDTH / App.HEIGHT;
		// 1048576 bytes make one MB.
		App.maxHeapSizeInMB = App.runtime.maxMemory() / 1048576L;
		
		// These give largestSize = 2560 / 8 = 320, and below, minDimensionHeight = 256 × 8 / 320 =
		// 6.4.
		float largestSize = ( (float)256 * 10) / 8;
		float minDimensionWidth = 8;
		float minDimensionHeight = 256 * minDimensionWidth / largestSize;
		
		// The int cast applies to the clamped value before the division by screenRatio. The clamp
		// keeps the width at least 1280, and it rises above that only when both
		// 1280/zoomCoefficient and heap MB × 8 exceed it. For example, with 256 MB and
		// zoomCoefficient 0.5, this is max(1280, min(2560, 2048)) = 2048, then divided by the
		// ratio.
		World.defaultScreenWidth = (int)Math.max(1280, Math.min(1280f / World.zoomCoefficient, App.maxHeapSizeInMB * minDimensionWidth)) / App.screenRatio ;
		// This is the same clamp with 6.4 world units per heap MB instead of 8. With 256 MB it
		// gives min(2560, 1638.4), so the height is 1638 before the ratio.
		World.defaultScreenHeight = (int)Math.max(1280, Math.min(1280f / World.zoomCoefficient, App.maxHeapSizeInMB * minDimensionHeight)) / App.screenRatio ;

		// This is the number of world units per view pixel on each axis.
		World.resolutionX = World.defaultScreenWidth / App.WIDTH;
		World.resolutionY = World.defaultScreenHeight / App.HEIGHT;
		
		// The base factors are 0.51 × 8 = 4.08 horizontally and 0.8 × 8 = 6.4 vertically, shrunk
		// by the resolution.
		World.worldScaleX = (float)0.51 * minDimensionWidth / World.resolutionX;
		World.worldScaleY = (float)0.8 * minDimensionWidth / World.resolutionY;  

		World.max_scale_width = App.WIDTH;
		World.max_scale_height = App.HEIGHT;
		World.min_scale_width = App.WIDTH * World.minScaleCoefficient;
		World.min_scale_height = App.HEIGHT * World.minScaleCoefficient;
		
		float s = App.WIDTH / World.scale_width  / App.screenRatio;
		float textPaintSize = (float) 1.2 * s * ts;
		tp = new TextPaint();
		tp.setColor(Color.WHITE);
		tp.setTextSize(textPaintSize);
		tp.setTextAlign(Paint.Align.LEFT);
		tp.setAntiAlias(App.textAntiAlias);

		tp_black = new TextPaint();
		tp_black.setColor(Color.BLACK);
		tp_black.setTextSize(textPaintSize);
		tp_black.setTextAlign(Paint.Align.LEFT);
		tp_black.setAntiAlias(App.textAntiAlias);
		
		
	
		// Thread setup and paints run only while mSurfaceIsReady is false. Repeat calls with the
		// flag set only recompute sizes and the two text paints.
		if (!World.mSurfaceIsReady) {
			
			World.mSurfaceIsReady = true;
			// An existing thread is restarted rather than replaced. runModus 2 alone passes this
			// view to the new thread.
			if (surfaceThread == null) {
				if (App.runModus != App.RUNMODE_OBJECT) {
					surfaceThread = new SurfaceThread();
				} else {
					surfaceThread = new SurfaceThread(this);
				}
				
			} else {
				surfaceThread.restartSurface();
			}
			
			// While paused, neither start() nor initializePaints runs.
			if (!App.isPaused) {
				start();
				initializePaints();
			}
			
			
		}

    }

	/**
	 * This runs only in playmode 0, and a null load leaves the previous victims untouched.
	 */
	private void loadNewVictims() {
		
			if (App.playmode == App.PLAYMODE_ENTERPRISE) {
				
				
				if (GamePlay.victimsLWOs != null) {
					GamePlay.victimsLWOs.clear();
				}
				GamePlay.victimsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "victim", null, true);
	
				if (GamePlay.victimsLWOs != null) {
					if (GamePlay.victims == null) {
						GamePlay.victims = new ArrayList<WorldObject>();
					}
					GamePlay.victims.clear();
	
					ArrayList<LevelWorldObject> enterpriseVictims = new ArrayList<LevelWorldObject>();
					
					if (GamePlay.victimsLWOs != null) {
						for (int v = 0; v < GamePlay.victimsLWOs.size(); v++) {
							// Only objects with a positive lifetime can become victims.
							if (GamePlay.victimsLWOs.get(v).getLifetime() > 0 ) {
								enterpriseVictims.add(GamePlay.victimsLWOs.get(v));
							}
						}
						for(int v = 0; v < enterpriseVictims.size(); v++) {
							LevelWorldObject victimLWO = enterpriseVictims.get(v); 
							// Each candidate is kept on a coin flip, except the first, which is
							// always kept. At least one victim exists whenever any candidate does.
							if (GamePlay.rand.nextBoolean() ||  GamePlay.victims.size() == 0) {
								GamePlay.victims.add(new WorldObject("victim", victimLWO.getScale(), 
										victimLWO.getValue(), 
										victimLWO.getDamage(),
										victimLWO.getX().floatValue(), 
										victimLWO.getY().floatValue(), 
										victimLWO.getRot().floatValue(), 
										World.strongEyeColorRGB, 
										victimLWO.getUsestroke()==1, 
										Color.BLACK, 
										App.victimAnaglyph,
										App.victimAnaglyphDistance,
										true, 
										victimLWO.getLifetime()
										));
								
							}
						}
						// The loaded list is emptied after selection, and only GamePlay.victims
						// keeps the result.
						GamePlay.victimsLWOs.clear();
					}
					// This counts the victims left after the random selection, not all loaded
					// candidates.
					GamePlay.total_number_of_victims=GamePlay.victims.size();
				}	
			}
	}

	private void loadEnemyHelicopters() {
		if (GamePlay.enemyHelicopterLWOs != null) {
			GamePlay.enemyHelicopterLWOs.clear();
		}
		GamePlay.enemyHelicopterLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "enemyhelicopter", null, true);

		if (GamePlay.enemyHelicopterLWOs != null) {
			
			// Existing helicopters are dropped only when the load returned a list. A null result
			// keeps the old ones.
			AI.enemyHelicopters.clear();
							
			if (GamePlay.enemyHelicopterLWOs != null) {
				for (int i = 0; i < GamePlay.enemyHelicopterLWOs.size(); i++) {
					final LevelWorldObject enemyHelicopterLWO = GamePlay.enemyHelicopterLWOs.get(i);
					final Player enemyHelicopter = new Player(i, "", String.valueOf(i), "");
					if (enemyHelicopter != null) {
						enemyHelicopter.setScore(0);
						enemyHelicopter.setHealth(1.0f);
						enemyHelicopter.setStatus("PENDING");
						enemyHelicopter.setLevelid(App.currentLevelId);
						enemyHelicopter.setCrashed(false);
						enemyHelicopter.setExplode(false);
						enemyHelicopter.initialize(enemyHelicopterLWO.getX(), enemyHelicopterLWO.getY(), World.strongEyeColorRGB);
						enemyHelicopter.waypoints = enemyHelicopterLWO.getWaypoints();
						enemyHelicopter.iAmAHuman = false;
						enemyHelicopter.setPlaying(true);
						AI.enemyHelicopters.add(enemyHelicopter);
						// One zero missile timer is added for each helicopter added.
						GamePlay.elapsedEnemyMissileTimes.add((long)0);
					}
				}
			}
	    }		
		
	}

	private void loadNewTreasure() {
		if (GamePlay.treasures == null) { 
			GamePlay.treasures = new ArrayList<WorldObject>();
		}
		GamePlay.treasures.clear();
		int treasureColor = World.strongEyeColorRGB;
		if (   App.colormode == App.COLORMODE_FULLCOLOR) {
			treasureColor= context.getResources().getColor(R.color.color_treasure);
		}
		// Treasure is loaded only in playmodes 0 and 3. The list is already cleared above, so
		// other modes end with no treasure.
		if (App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER) {
			
			 if (GamePlay.treasuresLWOs != null) {
			     GamePlay.treasuresLWOs.clear();
			 }
			 GamePlay.treasuresLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "treasure", null, true);
			 
			 if (GamePlay.treasuresLWOs != null && GamePlay.treasuresLWOs.size() > 0) {
				 // Exactly one treasure is picked at random. An empty list loads no treasure.
				 final int treasure_i =  GamePlay.rand.nextInt(GamePlay.treasuresLWOs.size());
				 if (GamePlay.treasuresLWOs != null) { 
					 final LevelWorldObject  treasureLWO=GamePlay.treasuresLWOs.get(treasure_i);
					 // The lifetime is scaled by a factor in [1, 3), so 100 becomes 100 to 299.
					 final int lifetime = (int)(treasureLWO.getLifetime() * (1 + App.random.nextFloat() * 2));
					 // The multiplier is 1 to 10, so a base value of 5 yields 5 to 50.
					 final int treasureMultiplier = App.random.nextInt(10) + 1;
					 final float value = treasureLWO.getValue() * treasureMultiplier;
					 GamePlay.treasures.add(new WorldObject("treasure", 
		    		            treasureLWO.getScale(), 
		    		   		 	value, 
		    		   		 	treasureLWO.getDamage(),
		    		   		 	treasureLWO.getX().floatValue(), 
		    		   		 	treasureLWO.getY().floatValue(), 
		    		   		 	treasureLWO.getRot().floatValue(), 
		    		   			treasureColor, 
		    		   			treasureLWO.getUsestroke() == 1, 
		    		   			Color.BLACK, 
		    		   			App.treasureAnaglyph,
		    		   			App.treasureAnaglyphDistance,
		    		   		   	true,
		    		   		   	lifetime));
					GamePlay.treasuresLWOs.clear();
					// The interval is 20 to 39, and its start time is recorded next.
					treasureInterval = App.random.nextInt(20) + 20;
					last_treasure_time = System.nanoTime();
				 }
			 }
			
		}
	}

	private void loadNewFlame() {
		if (GamePlay.flames == null) { 
			GamePlay.flames = new ArrayList<WorldObject>();
		}
		
		if (App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER) {	
			// A pine spawns a flame only if it is already burning (flamenumber > 0), is not status
			// 2 or 3, and fewer than 20 flames exist.
			for (int p = 0; p < GamePlay.pines.size(); p++) {
				// status 2 and 3 exclude pines that can no longer burn
				if (GamePlay.pines.get(p).flamenumber > 0 && GamePlay.pines.get(p).status != 2 && GamePlay.pines.get(p).status != 3 && GamePlay.flames.size() < 20) {
					GamePlay.flame = App.worldObjectPersistence.get("flame", 1.0f, null);
					
					if (App.colormode != App.COLORMODE_FULLCOLOR) {
						GamePlay.flame.setColor(World.lazyEyeColorRGB);
					}

				    final float dx = App.random.nextFloat() * 5;
				    final float dy = App.random.nextFloat() * 5;
					GamePlay.flame.x0 = GamePlay.pines.get(p).x0 + dx ;
					GamePlay.flame.y0 = GamePlay.pines.get(p).y0 - dy ;
					// This restarts the animation at frame 0 for the reused flame object.
					GamePlay.flame.goToAndPlay(0);
					GamePlay.flame.useStroke = false;
					// flamenumber stops growing at 10.
					if ( GamePlay.pines.get(p).flamenumber < 10 ) {
						GamePlay.pines.get(p).flamenumber ++;
					}
					// The value uses flamenumber after the increment, so a pine at 3 gives 4 × 50
					// = 200, with 500 at most.
					GamePlay.flame.value = GamePlay.pines.get(p).flamenumber*50f;
					GamePlay.flame.scale = (float) GamePlay.pines.get(p).flamenumber ;
					GamePlay.flame.lifetime = 60;
					GamePlay.flame.birth = System.nanoTime();
					// The flame keeps the index of the pine it belongs to.
					GamePlay.flame.pineindex = p;
					GamePlay.flames.add(GamePlay.flame);
				} else {
					final boolean pyromania  = App.random.nextBoolean();
					if (pyromania) {
						// On a coin flip, the pine at next_flame_index is set alight, with the
						// index bounds-checked first.
						if (GamePlay.pines.size() > next_flame_index) {
							GamePlay.pines.get(next_flame_index).flamenumber = 1;
						}
						next_flame_index = nextFlameIndex();
					}
				}
			}
			// The next flame interval is 5 to 19.
			flameInterval=  App.random.nextInt(15) + 5;
			last_flame_time = System.nanoTime();
		}
	}

	/**
	 * This scans in order and returns the first status-0 pine whose coin flip succeeds, so earlier
	 * pines are favored. The second eligible pine has a 1/4 chance. If nothing is picked or pines
	 * is null, it returns 0.
	 */
	private int nextFlameIndex() {
		int nfi = 0;
		if (GamePlay.pines != null) { 
			for (int p = 0; p < GamePlay.pines.size(); p++) {
				final WorldObject pine =GamePlay.pines.get(p);
				if ( pine.status == 0 ) {
					final boolean chance = App.random.nextBoolean();
					if (chance) {
						nfi = p;
						break;
					}
				}
			}
		}
		return nfi;
	}

	private void loadSentries() {
		GamePlay.sentriesLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "sentry", null, false);
		if (GamePlay.sentries == null) {
			GamePlay.sentries = new ArrayList<WorldObject>(); 
		} else {
			GamePlay.sentries.clear();
		}
		if (GamePlay.sentriesLWOs != null) {
			for (int i = 0; i < GamePlay.sentriesLWOs.size(); i++) {
					GamePlay.sentries.add(new WorldObject("sentry", 
										GamePlay.sentriesLWOs.get(i).getScale(), 
							   		 	GamePlay.sentriesLWOs.get(i).getValue(), 
							   		 	GamePlay.sentriesLWOs.get(i).getDamage(),
							   		 	GamePlay.sentriesLWOs.get(i).getX().floatValue(), 
							   		 	GamePlay.sentriesLWOs.get(i).getY().floatValue(), 
							   		 	GamePlay.sentriesLWOs.get(i).getRot().floatValue(), 
							   			context .getResources().getColor(R.color.color_sentry), 
							   			GamePlay.sentriesLWOs.get(i).getUsestroke() == 1, 
							   			Color.BLACK, 
							   			App.sentryAnaglyph,
							   			App.sentryAnaglyphDistance));
					// One zero missile timer is added per sentry.
					GamePlay.elapsedMissileTimes.add((long)0);
			}
			// The loaded list is emptied once every sentry has been built from it.
			GamePlay.sentriesLWOs.clear();
		}
	}

    /**
     * Rebuilds every world object for the current level and play mode. Returns true and sets
     * World.worldObjectsLoaded only if every step finishes. On any exception it returns false and
     * clears the flag, but objects already reassigned before the failure stay as they are.
     */
    private boolean loadWorldObjects() {

        // The log tag is built from stack frame index 2: the class name after its last dot, the
        // method name and the line number in brackets.
        FileLog.writeLog("", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
        // Always 0 here, so per-floor names end in "_0_" plus the level sequence. For example,
        // level_sequence 0 gives "floor_0_0".
        int floor_number = 0;

        boolean ok = true;
        // Set before the try block, so the scale is updated even when loading fails.
        densityScale = this.getContext().getResources().getDisplayMetrics().density;

        // UI assets load first. An exception in any of them skips the whole world load and falls
        // through to the catch.
        try {

//Buttons
            loadButtons();

//Indicators
            loadIndicators();

//Arrow
            loadArrow();

//Images
            loadImages();

            // Floor, ceiling, pipe, flood and lake are stored under floor/sequence-suffixed names.
            // The other kinds use a fixed name.
            String worldObjectName = "floor_" + floor_number + "_" + level_sequence;
            GamePlay.floorLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
            // Reset before the lookup, so a level without a floor does not keep the previous
            // level's floor. Only the first stored record is used.
            World.floor = null;
            if ((GamePlay.floorLWOs != null) && (GamePlay.floorLWOs.size() > 0)) {
                Log.i("RAM", "floor");
                World.floor = new WorldObject(worldObjectName, GamePlay.floorLWOs.get(0).getScale(), GamePlay.floorLWOs.get(0).getValue(), GamePlay.floorLWOs.get(0).getDamage(), GamePlay.floorLWOs.get(0).getX().floatValue(), GamePlay.floorLWOs.get(0).getY().floatValue(), GamePlay.floorLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_floor), (GamePlay.floorLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.floorAnaglyph, App.floorAnaglyphDistance);
            }

            worldObjectName = "ceiling_" + floor_number + "_" + level_sequence;
            GamePlay.ceilingLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
            World.ceiling = null;
            if ((GamePlay.ceilingLWOs != null) && (GamePlay.ceilingLWOs.size() > 0)) {
                Log.i("RAM", "ceiling");
                // Gray by default. A non-zero colormode switches it to the strong-eye color.
                int ceilingcolor = Color.GRAY;
                if (App.colormode != App.COLORMODE_FULLCOLOR)
                {
                    ceilingcolor = World.strongEyeColorRGB;
                }
                World.ceiling = new WorldObject(worldObjectName, GamePlay.ceilingLWOs.get(0).getScale(), GamePlay.ceilingLWOs.get(0).getValue(), GamePlay.ceilingLWOs.get(0).getDamage(), GamePlay.ceilingLWOs.get(0).getX().floatValue(), GamePlay.ceilingLWOs.get(0).getY().floatValue(), GamePlay.ceilingLWOs.get(0).getRot().floatValue(), ceilingcolor, (GamePlay.ceilingLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.ceilingAnaglyph, App.ceilingAnaglyphDistance);
            }

            // The old list is emptied in place before the reference is replaced by the new lookup
            // result.
            if (GamePlay.heliportLWOs != null) {
                GamePlay.heliportLWOs.clear();
            }
            GamePlay.heliportLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "heliport", null, false);
            World.heliport = null;
            if ((GamePlay.heliportLWOs != null) && (GamePlay.heliportLWOs.size() > 0)) {
                Log.i("RAM", "heliport");
                World.heliport = new WorldObject("heliport", GamePlay.heliportLWOs.get(0).getScale(), GamePlay.heliportLWOs.get(0).getValue(), GamePlay.heliportLWOs.get(0).getDamage(), GamePlay.heliportLWOs.get(0).getX().floatValue(), GamePlay.heliportLWOs.get(0).getY().floatValue(), GamePlay.heliportLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_heliport), false, Color.BLACK, App.heliportAnaglyph, App.heliportAnaglyphDistance);
            }

            if (GamePlay.hospitalLWOs != null) {
                GamePlay.hospitalLWOs.clear();
            }
            GamePlay.hospitalLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "hospital", null, false);
            World.hospital = null;
            if ((GamePlay.hospitalLWOs != null) && (GamePlay.hospitalLWOs.size() > 0)) {
                Log.i("RAM", "hospital");
                World.hospital = new WorldObject("hospital", GamePlay.hospitalLWOs.get(0).getScale(), GamePlay.hospitalLWOs.get(0).getValue(), GamePlay.hospitalLWOs.get(0).getDamage(), GamePlay.hospitalLWOs.get(0).getX().floatValue(), GamePlay.hospitalLWOs.get(0).getY().floatValue(), GamePlay.hospitalLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_hospital), false, Color.BLACK, App.hospitalAnaglyph, App.hospitalAnaglyphDistance);
            }

            if (GamePlay.wardropeLWOs != null) {
                GamePlay.wardropeLWOs.clear();
            }
            GamePlay.wardropeLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "wardrope", null, false);
            World.wardrope = null;
            if ((GamePlay.wardropeLWOs != null) && (GamePlay.wardropeLWOs.size() > 0)) {
                Log.i("RAM", "wardrope");
                World.wardrope = new WorldObject("wardrope", GamePlay.wardropeLWOs.get(0).getScale(), GamePlay.wardropeLWOs.get(0).getValue(), GamePlay.wardropeLWOs.get(0).getDamage(), GamePlay.wardropeLWOs.get(0).getX().floatValue(), GamePlay.wardropeLWOs.get(0).getY().floatValue(), GamePlay.wardropeLWOs.get(0).getRot().floatValue(), World.strongEyeColorRGB, false, Color.BLACK, App.wardropeAnaglyph, App.wardropeAnaglyphDistance);
            }

            // Every collection is emptied and every single object nulled before the mode-specific
            // loads. This keeps objects the current play mode does not load from carrying over.
            // These lists must already exist, because clear() on null throws and the load fails
            // through the catch.
            GamePlay.silos.clear();
            GamePlay.pools.clear();
            GamePlay.fuelstations.clear();
            GamePlay.frackingoperation = null;
            GamePlay.hydraulicpump = null;
            GamePlay.sentries.clear();
            GamePlay.jail = null;
            GamePlay.pipe = null;
            GamePlay.victims.clear();
            GamePlay.floods.clear();
            GamePlay.platform = null;
            GamePlay.hearts.clear();
            GamePlay.waterdrops.clear();
            GamePlay.flames.clear();

            // Silos and pools are loaded only in play modes 0 and 3.
            if ((App.playmode == App.PLAYMODE_ENTERPRISE) || (App.playmode == App.PLAYMODE_FIREFIGHTER))
            {
                if (GamePlay.siloLWOs != null) {
                    GamePlay.siloLWOs.clear();
                }
                GamePlay.siloLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "silo", null, false);
                if (GamePlay.silos == null) {
                    GamePlay.silos = new ArrayList<WorldObject>();
                }
                if (GamePlay.siloLWOs != null) {
                    for (int i = 0; i < GamePlay.siloLWOs.size(); i++) {
                        GamePlay.silos.add(new WorldObject("silo", GamePlay.siloLWOs.get(i).getScale(), GamePlay.siloLWOs.get(i).getValue(), GamePlay.siloLWOs.get(i).getDamage(), GamePlay.siloLWOs.get(i).getX().floatValue(), GamePlay.siloLWOs.get(i).getY().floatValue(), GamePlay.siloLWOs.get(i).getRot().floatValue(), World.strongEyeColorRGB, (GamePlay.siloLWOs.get(i).getUsestroke() == 1), Color.BLACK, App.siloAnaglyph, App.siloAnaglyphDistance));
                    }
                    // Only the built WorldObjects are kept, so the source records are dropped
                    // after conversion.
                    GamePlay.siloLWOs.clear();
                }
                if (GamePlay.poolLWOs != null) {
                    GamePlay.poolLWOs.clear();
                }
                GamePlay.poolLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "pool", null, false);
                if (GamePlay.pools == null) {
                    GamePlay.pools = new ArrayList<WorldObject>();
                }
                if (GamePlay.poolLWOs != null) {
                    for (int i = 0; i < GamePlay.poolLWOs.size(); i++) {
                        GamePlay.pools.add(new WorldObject("pool", GamePlay.poolLWOs.get(i).getScale(), GamePlay.poolLWOs.get(i).getValue(), GamePlay.poolLWOs.get(i).getDamage(), GamePlay.poolLWOs.get(i).getX().floatValue(), GamePlay.poolLWOs.get(i).getY().floatValue(), GamePlay.poolLWOs.get(i).getRot().floatValue(), World.strongEyeColorRGB, (GamePlay.poolLWOs.get(i).getUsestroke() == 1), Color.BLACK, App.poolAnaglyph, App.poolAnaglyphDistance));
                    }
                    GamePlay.poolLWOs.clear();
                }
            }

            // Every mode except 2 loads the rescue content. Mode 2 loads hearts instead.
            if ((App.playmode != App.PLAYMODE_COLLECT_HEARTS)) {
                if (GamePlay.fuelstationLWOs != null) {
                    GamePlay.fuelstationLWOs.clear();
                }
                GamePlay.fuelstationLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "fuelstation", null, false);
                if (GamePlay.fuelstations == null) {
                    GamePlay.fuelstations = new ArrayList<WorldObject>();
                }
                if (GamePlay.fuelstationLWOs != null) {
                    for (int i = 0; i < GamePlay.fuelstationLWOs.size(); i++) {
                        GamePlay.fuelstations.add(new WorldObject("fuelstation", GamePlay.fuelstationLWOs.get(i).getScale(), GamePlay.fuelstationLWOs.get(i).getValue(), GamePlay.fuelstationLWOs.get(i).getDamage(), GamePlay.fuelstationLWOs.get(i).getX().floatValue(), GamePlay.fuelstationLWOs.get(i).getY().floatValue(), GamePlay.fuelstationLWOs.get(i).getRot().floatValue(), World.strongEyeColorRGB, (GamePlay.fuelstationLWOs.get(i).getUsestroke() == 1), Color.BLACK, App.fuelstationAnaglyph, App.fuelstationAnaglyphDistance));
                    }
                    GamePlay.fuelstationLWOs.clear();
                }

                // At most one fracking operation. Extra records are ignored.
                ArrayList<LevelWorldObject> frackingoperationLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "frackingoperation", null, false);
                if ((frackingoperationLWOs != null) && (frackingoperationLWOs.size() > 0)) {
                    GamePlay.frackingoperation = new WorldObject("frackingoperation", frackingoperationLWOs.get(0).getScale(), frackingoperationLWOs.get(0).getValue(), frackingoperationLWOs.get(0).getDamage(), frackingoperationLWOs.get(0).getX().floatValue(), frackingoperationLWOs.get(0).getY().floatValue(), frackingoperationLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_frackingoperation), (frackingoperationLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.frackingoperationAnaglyph, App.frackingoperationAnaglyphDistance);
                }

                ArrayList<LevelWorldObject> hydraulicpumpLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "hydraulicpump", null, false);
                if (hydraulicpumpLWOs != null) {
                    if (hydraulicpumpLWOs.size() > 0) {
                        GamePlay.hydraulicpump = new WorldObject("hydraulicpump", hydraulicpumpLWOs.get(0).getScale(), hydraulicpumpLWOs.get(0).getValue(), hydraulicpumpLWOs.get(0).getDamage(), hydraulicpumpLWOs.get(0).getX().floatValue(), hydraulicpumpLWOs.get(0).getY().floatValue(), hydraulicpumpLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_hydraulicpump), (hydraulicpumpLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.hydraulicpumpAnaglyph, App.hydraulicpumpAnaglyphDistance);
                    }
                    hydraulicpumpLWOs.clear();
                }

                // Runs after GamePlay.sentries was cleared above, so sentries are not doubled on
                // reload.
                loadSentries();

                GamePlay.jailsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "jail", null, false);
                if (GamePlay.jailsLWOs != null) {
                    if (GamePlay.jailsLWOs.size() > 0) {
                        GamePlay.jail = new WorldObject("jail", GamePlay.jailsLWOs.get(0).getScale(), GamePlay.jailsLWOs.get(0).getValue(), GamePlay.jailsLWOs.get(0).getDamage(), GamePlay.jailsLWOs.get(0).getX().floatValue(), GamePlay.jailsLWOs.get(0).getY().floatValue(), GamePlay.jailsLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_jail), (GamePlay.jailsLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.jailAnaglyph, App.jailAnaglyphDistance);
                    }
                    GamePlay.jailsLWOs.clear();
                }

                worldObjectName = "pipe_" + floor_number + "_" + level_sequence;
                GamePlay.pipeLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
                if (GamePlay.pipeLWOs != null) {
                    if (GamePlay.pipeLWOs.size() > 0) {
                        GamePlay.pipe = new WorldObject(worldObjectName, GamePlay.pipeLWOs.get(0).getScale(), GamePlay.pipeLWOs.get(0).getValue(), GamePlay.pipeLWOs.get(0).getDamage(), GamePlay.pipeLWOs.get(0).getX().floatValue(), GamePlay.pipeLWOs.get(0).getY().floatValue(), GamePlay.pipeLWOs.get(0).getRot().floatValue(), World.strongEyeColorRGB, (GamePlay.pipeLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.pipeAnaglyph, App.pipeAnaglyphDistance);
                    }
                    GamePlay.pipeLWOs.clear();
                }

                if (GamePlay.victimsLWOs != null) {
                    GamePlay.victimsLWOs.clear();
                }
                GamePlay.victimsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "victim", null, false);
                if (GamePlay.victims == null) {
                    GamePlay.victims = new ArrayList<WorldObject>();
                }
                if (GamePlay.victimsLWOs != null) {
                    for (int i = 0; i < GamePlay.victimsLWOs.size(); i++) {
                        LevelWorldObject victimLWO = GamePlay.victimsLWOs.get(i);
                        // Only records with lifetime 0 become victims. All others are skipped.
                        if (victimLWO.getLifetime() == 0) {
                            GamePlay.victims.add(new WorldObject("victim", victimLWO.getScale(), victimLWO.getValue(), victimLWO.getDamage(), victimLWO.getX().floatValue(), victimLWO.getY().floatValue(), victimLWO.getRot().floatValue(), World.strongEyeColorRGB, (victimLWO.getUsestroke() == 1), Color.BLACK, App.victimAnaglyph, App.victimAnaglyphDistance, true));
                        }
                    }
                    GamePlay.victimsLWOs.clear();
                }
                // Counted after the lifetime filter, so this is the number of loaded victims, not
                // the number of stored records.
                GamePlay.total_number_of_victims = GamePlay.victims.size();

                // Every stored flood record becomes its own flood with its own course.
                worldObjectName = "flood_" + floor_number + "_" + level_sequence;
                GamePlay.floodLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
                if (GamePlay.floods == null) {
                    GamePlay.floods = new ArrayList<WorldObject>();
                }
                if (GamePlay.floodLWOs != null) {
                    for (int w = 0; w < GamePlay.floodLWOs.size(); w++) {
                        ArrayList<Waypoint> waypoints;
                        // Left pointing at the last record after the loop. GamePlay.flood likewise
                        // ends holding the last flood built.
                        GamePlay.floodLWO = (LevelWorldObject) GamePlay.floodLWOs.get(w);
                        waypoints = new ArrayList();
                        ArrayList<Waypoint> actual_waypoints = new ArrayList();
                        ArrayList stored_waypoints = GamePlay.floodLWO.getWaypoints();
                        for (int wp = 0; wp < stored_waypoints.size(); wp++) {
                            // A randomize flag of 1 builds the waypoint from min/max x, y and
                            // speed ranges. Any other value uses the fixed x, y and speed.
                            if (((Waypoint) stored_waypoints.get(wp)).getRandomize() == 1) {
                                actual_waypoints.add(new Waypoint(((Waypoint) stored_waypoints.get(wp)).getMinx().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMaxx().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMiny().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMaxy().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMinspeed().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMaxspeed().floatValue()));
                            } else {
                                actual_waypoints.add(new Waypoint(((Waypoint) stored_waypoints.get(wp)).getX().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getY().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getSpeed().floatValue()));
                            }
                        }
                        Course floodPath = new Course(actual_waypoints);
                        GamePlay.flood = new WorldObject(worldObjectName, GamePlay.floodLWO.getScale(), GamePlay.floodLWO.getValue(), GamePlay.floodLWO.getDamage(), GamePlay.floodLWO.getX().floatValue(), GamePlay.floodLWO.getY().floatValue(), GamePlay.floodLWO.getRot().floatValue(), context.getResources().getColor(R.color.color_lake), (GamePlay.floodLWO.getUsestroke() == 1), Color.BLACK, App.floodAnaglyph, App.floodAnaglyphDistance, false, floodPath);
                        if (GamePlay.flood != null) {
                            GamePlay.floods.add(GamePlay.flood);
                        }
                    }
                }
            } else if (App.playmode == App.PLAYMODE_COLLECT_HEARTS) {
                GamePlay.heartsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "heart", null, false);
                if (GamePlay.hearts == null) {
                    GamePlay.hearts = new ArrayList<WorldObject>();
                }
                // heartscale is min + nextFloat() * max, so it falls in [0.1, 2.1). For example,
                // nextFloat 0.5 gives 1.1.
                float minheartscale = (float) 0.1;
                float maxheartscale = (float) 2.0;
                if (GamePlay.heartsLWOs != null) {
                    // Heart outline around the origin. x runs from -7 to 6.3 (13.3 wide) and y
                    // from -6 to 5 (11 high), matching the note on the last vertex.
                    ArrayList<PointF> a_vertices = new ArrayList<PointF>();
                    a_vertices.add(new PointF(1, 5));
                    a_vertices.add(new PointF(4, 2));
                    a_vertices.add(new PointF(5.8f, 0));
                    a_vertices.add(new PointF(6.3f, -1.7f));
                    a_vertices.add(new PointF(6.3f, -3.4f));
                    a_vertices.add(new PointF(5, -5));
                    a_vertices.add(new PointF(3, -6));
                    a_vertices.add(new PointF(1, -5.9f));
                    a_vertices.add(new PointF(0, -5));
                    a_vertices.add(new PointF(-1.2f, -3.1f));
                    a_vertices.add(new PointF(-1, -4.2f));
                    a_vertices.add(new PointF(-3, -5));
                    a_vertices.add(new PointF(-5, -4.8f));
                    a_vertices.add(new PointF(-6.9f, -3));
                    a_vertices.add(new PointF(-7, -1));
                    a_vertices.add(new PointF(-5.7f, 1));
                    a_vertices.add(new PointF(-1, 3.8f));    //Width is 13.3 and Height is 11
                    for (int heart_index = 0; heart_index < GamePlay.heartsLWOs.size(); heart_index++) {
                        LevelWorldObject heartLWO = GamePlay.heartsLWOs.get(heart_index);
                        // Each heart gets its own random size through the polygon scale. The
                        // WorldObject below is given scale 1.0f, so all size variation comes from
                        // here.
                        float heartscale = (float) (minheartscale + (GamePlay.rand.nextFloat() * maxheartscale));
                        WorldObjectPart op = new WorldObjectPart();
                        op.frames.add(new WorldObjectPartFrame("heartpart"));
                        op.color = World.strongEyeColorRGB;
                        op.frames.get(0).setPolygon(a_vertices, heartscale, heartscale);
                        // A one-part, one-frame shape object passed as the last constructor
                        // argument of the heart.
                        WorldObject wo = new WorldObject();
                        wo.parts.add(op);
                        Log.i("RAM", "heart");
                        GamePlay.hearts.add(new WorldObject("heart", 1.0f, heartLWO.getValue(), heartLWO.getDamage(), heartLWO.getX().floatValue(), heartLWO.getY().floatValue(), heartLWO.getRot().floatValue(), World.strongEyeColorRGB, (heartLWO.getUsestroke() == 1), Color.BLACK, App.heartAnaglyph, App.heartAnaglyphDistance, true, wo));
                    }
                }
                // Assigned only in play mode 2. In other modes the field keeps its earlier value.
                total_number_of_hearts = GamePlay.hearts.size();
            }

            // Missile smoke is loaded at 0.6 scale. It is black unless colormode is non-zero, and
            // then it takes the strong-eye color.
            GamePlay.missileSmokepuff = App.worldObjectPersistence.get("smokepuff", (float) 0.6, null);
            if (App.colormode != App.COLORMODE_FULLCOLOR)
            {
                GamePlay.missileSmokepuff.setColor(World.strongEyeColorRGB);
            } else {
                GamePlay.missileSmokepuff.setColor(Color.BLACK);
            }
            GamePlay.missileSmokepuff.setUseStroke(false);
            GamePlay.missileSmokepuff.setAnaglyph(App.playerAnaglyph);
            GamePlay.missileSmokepuff.setAnaglyphDistance(App.playerAnaglyphDistance);

            // Recolored only when colormode is non-zero. Otherwise it keeps the color it was
            // loaded with.
            GamePlay.gamissile = App.worldObjectPersistence.get("gamissile", (float) 1.25, null);
            if (App.colormode != App.COLORMODE_FULLCOLOR)
            {
                GamePlay.gamissile.setColor(World.strongEyeColorRGB);
            }
            GamePlay.gamissile.setUseStroke(false);
            GamePlay.gamissile.setAnaglyph(App.playerAnaglyph);
            GamePlay.gamissile.setAnaglyphDistance(App.playerAnaglyphDistance);

            GamePlay.platformsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "platform", null, false);
            if ((GamePlay.platformsLWOs != null) && (GamePlay.platformsLWOs.size() > 0)) {
                LevelWorldObject platformLWO = GamePlay.platformsLWOs.get(0);
                GamePlay.platform = new WorldObject("platform", platformLWO.getScale(), platformLWO.getValue(), platformLWO.getDamage(), platformLWO.getX().floatValue(), platformLWO.getY().floatValue(), platformLWO.getRot().floatValue(), context.getResources().getColor(R.color.color_platform), (platformLWO.getUsestroke() == 1), Color.BLACK, App.platformAnaglyph, App.platformAnaglyphDistance);
            }

            worldObjectName = "lake_" + floor_number + "_" + level_sequence;
            ArrayList<LevelWorldObject> lakeLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
            // Nulled before the lookup, so a level without a lake does not keep the previous one.
            GamePlay.lake = null;
            if ((lakeLWOs != null) && (lakeLWOs.size() > 0)) {
                LevelWorldObject lakeLWO = lakeLWOs.get(0);
                GamePlay.lake = new WorldObject(worldObjectName, lakeLWO.getScale(), lakeLWO.getValue(), lakeLWO.getDamage(), lakeLWO.getX().floatValue(), lakeLWO.getY().floatValue(), lakeLWO.getRot().floatValue(), context.getResources().getColor(R.color.color_lake), (lakeLWO.getUsestroke() == 1), Color.BLACK, App.lakeAnaglyph, App.lakeAnaglyphDistance);
            }

            // Unlike missile smoke, this puff takes the lazy-eye color in color mode.
            GamePlay.smokepuff = App.worldObjectPersistence.get("smokepuff", 1.0f, null);
            if (App.colormode != App.COLORMODE_FULLCOLOR)
            {
                GamePlay.smokepuff.setColor(World.lazyEyeColorRGB);
            } else {
                GamePlay.smokepuff.setColor(Color.BLACK);
            }
            GamePlay.smokepuff.setUseStroke(false);
            GamePlay.smokepuff.setAnaglyph(App.playerAnaglyph);
            GamePlay.smokepuff.setAnaglyphDistance(App.playerAnaglyphDistance);

            GamePlay.waterdrop = App.worldObjectPersistence.get("waterdrop", (float) 1.0, null);
            if (App.colormode != App.COLORMODE_FULLCOLOR)
            {
                GamePlay.waterdrop.setColor(World.strongEyeColorRGB);
            }
            GamePlay.waterdrop.setUseStroke(false);
            GamePlay.waterdrop.setAnaglyph(App.playerAnaglyph);
            GamePlay.waterdrop.setAnaglyphDistance(App.playerAnaglyphDistance);

            // Built from the current player's autopilot x and y values.
            GamePlay.flightDirector = new FlightDirector(App.current_player.x_autopilot, App.current_player.y_autopilot);
            GamePlay.batsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "bat", null, false);
            if (GamePlay.batsLWOs != null) {
                for (int w = 0; w < GamePlay.batsLWOs.size(); w++) {
                    // One zero timer per bat record, inserted at the bat's index. Index w never
                    // exceeds the list size, since each pass adds one entry.
                    GamePlay.elapsedBatTimes.add(w, (long) 0);
                }
            }

            // Clouds are placed only when enabled and World.clouds already exists. This code never
            // creates that list.
            if (App.clouds) {
                if (World.clouds != null) {
                    float cloud_x = (float) 0.0;
                    float cloud_y = (float) 0.0;
                    float limCloudNumber = (float) World.MAX_CLOUD_NUMBER;
                    if (App.instantaneousFPS > App.loresFPS) {
                        limCloudNumber = (float) World.MAX_CLOUD_NUMBER;
                    }
                    // Initial cloud width and height. They also set the horizontal band the clouds
                    // use.
                    float iniw = 768.0f;
                    float inih = 648.0f;

                    // The band extends 2 widths past the right edge and 4 widths past the left
                    // edge. For example, world x 0..2000 gives a band from -3072 to 3536.
                    World.maxCloudX = App.current_level.getMaxworldx() + (2.0f * iniw);
                    World.minCloudX = App.current_level.getMinworldx() - (4.0f * iniw);

                    for (int c = 0; c < World.MAX_CLOUD_NUMBER; c++) {
                        // The scale grows with the average screen side. For example, 1920x1080
                        // gives an average of 1500, a divisor of 250/1500 ≈ 0.1667, and a scale of
                        // 0.0096. Min and max are equal, so randScale always equals that value.
                        float screendivisor = 250.0f / ((App.WIDTH + App.HEIGHT) / 2.0f);
                        Cloud.minscale = (float) (0.0016 / (screendivisor));
                        Cloud.maxscale = (float) (0.0016 / (screendivisor));
                        float randScale = Cloud.minscale + (GamePlay.rand.nextFloat() * (Cloud.maxscale - Cloud.minscale));
                        // A random x inside the level is kept only when there is no wind.
                        cloud_x = (float) (App.current_level.getMinworldx() + (GamePlay.rand.nextDouble() * (App.current_level.getMaxworldx() - App.current_level.getMinworldx())));
                        // With wind, every cloud starts 384 (half of iniw) inside the upwind end
                        // of the band. Positive wind uses the left end and negative wind uses the
                        // right end.
                        if (App.current_level.getWindspeedx() > 0) {
                            cloud_x = World.minCloudX + 384.0f;
                        } else if (App.current_level.getWindspeedx() < 0) {
                            cloud_x = World.maxCloudX - 384.0f;
                        }
                        // y is random in [0, 3.5 × level height). For example, a height of 400
                        // gives up to 1400.
                        cloud_y = (float) (GamePlay.rand.nextDouble() * Math.abs(3.5f * (App.current_level.getMaxworldy() - App.current_level.getMinworldy())));
                        // Existing Cloud objects are repositioned in place. New ones are appended
                        // only while the list is shorter than c + 1, so reloading does not grow
                        // the list past MAX_CLOUD_NUMBER entries.
                        if (World.clouds.size() <= c) {
                            Log.i("RAM", "cloud");
                            World.clouds.add(new Cloud(cloud_x, cloud_y, iniw, inih, randScale));
                        } else {
                            (World.clouds.get(c)).x0 = cloud_x;
                            (World.clouds.get(c)).y0 = cloud_y;
                            (World.clouds.get(c)).scale = randScale;
                        }
                    }
                    // Sorted once after all clouds are placed. The bounds are the first and last
                    // index.
                    Cloud.quickSortClouds(0, World.clouds.size() - 1);
                }
            }
            // Set only after every load above has succeeded.
            World.worldObjectsLoaded = true;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            // Reports the failure on the shared game canvas along with the exception message.
            showException(GamePlay.globalCanvas, "loadWorldObjects", ((java.lang.Exception) e).getMessage(), 0, (float) 100, DPaint, DebugLog.logString(((java.lang.Exception) e).getMessage()));
            ok = false;
            World.worldObjectsLoaded = false;
        }
        return ok;
    }

	private boolean loadButtons()
	{
		// Builds a tag like "Medevac.loadButtons[21]:" from stack frame 2. Moving this call into a
		// helper method would add a frame and report the wrong method.
		FileLog.writeLog("",Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");	

		boolean result = true;

       	// Every position and size below comes from the screen size. The method returns false
       	// before creating any button, so the GamePlay fields keep their previous values.
       	if (App.WIDTH == 0.0f || App.HEIGHT == 0.0f) 
        {
        	result = false;
        	return result;
        }
		
       	// Buttons sit on a 15-column by 10-row grid. With WIDTH 1500 and HEIGHT 1000 this gives x
       	// 100 and y 100, and a width of 150/World.zX. World.zX and World.zY must be nonzero.
       	GamePlay.pauseButton = new PauseButton(App.WIDTH/15,App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,1.5f);
       	
		GamePlay.strabismusButton = new StrabismusButton(14*App.WIDTH/15,3*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,3.0f);
       	GamePlay.strabismusButton.hide();
       	// OKButton and marketButton get the same position, so only one of them should be visible
       	// at a time.
       	GamePlay.OKButton = new OKButton(App.WIDTH-App.WIDTH/15,App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);

       	GamePlay.soundButton = new SoundButton(App.WIDTH/15,3*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.soundButton.hide();
       	// musicButton and missileButton share this spot. Both start hidden, and missileButton is
       	// only shown in playmode 0.
       	GamePlay.musicButton = new MusicButton(App.WIDTH/15,5*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.musicButton.hide();

    	GamePlay.againButton = new AgainButton(App.WIDTH/15,7*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.againButton.hide();
    	GamePlay.previousButton = new PreviousButton(App.WIDTH/15,9*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.previousButton.hide();

    	
       	// Control mode 2 puts a normal-sized button in the bottom-left corner. Other modes put a
       	// double-sized button at the screen centre.
       	if (App.controlmode != App.CONTROLMODE_SENSOR)
           	GamePlay.waterReleaseButton = new WaterReleaseButton(7.5f*App.WIDTH/15,
           														 (App.controlmode == App.CONTROLMODE_AUTOPILOT ? 5*App.HEIGHT/10 : 5*App.HEIGHT/10),
           														 2.0f * (App.WIDTH/10)/World.zX,
           														 2.0f * (App.WIDTH/10)/World.zY,
           														 2.5f);
       	else
           	GamePlay.waterReleaseButton = new WaterReleaseButton(0.8f*App.WIDTH/16,9.3f*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.waterReleaseButton.hide();
        GamePlay.afterBurnerButton = new AfterBurnerButton(15.2f*App.WIDTH/16,9.3f*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.afterBurnerButton.hide();
    	GamePlay.nextButton = new NextButton(14*App.WIDTH/15,9*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.nextButton.hide();

       	// This object is created only once. A later call keeps the position from the screen size
       	// at its first load.
       	if (indicatorVictim == null)
        	indicatorVictim = new WorldObject("victim",0.67f,0f,0f,App.WIDTH*0.8f,0.2f*App.HEIGHT,0f,World.strongEyeColorRGB,false,Color.BLACK,false,App.victimAnaglyphDistance,false);

       	GamePlay.marketButton = new MarketButton(App.WIDTH-App.WIDTH/15,1*(App.HEIGHT/10),(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.marketButton.hide();
       	GamePlay.anaglyphButton = new AnaglyphButton(App.WIDTH/15,2.5f*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.anaglyphButton.show();
    	GamePlay.missileButton = new MissileButton(App.WIDTH/15,5*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.missileButton.hide();
    	if (App.playmode == App.PLAYMODE_ENTERPRISE)
    		GamePlay.missileButton.show();

    	// The six tuning buttons are assigned only when App.tuning is set. Otherwise these
    	// GamePlay fields are not touched here.
    	if (App.tuning)
    	{
    		GamePlay.minusButton1 = new Button(3*App.WIDTH/15,App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.minusButton1.show();
    		GamePlay.plusButton1  = new Button(5*App.WIDTH/15,App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.plusButton1.show();
    		GamePlay.minusButton2 = new Button(3*App.WIDTH/15,2*App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.minusButton2.show();
    		GamePlay.plusButton2  = new Button(5*App.WIDTH/15,2*App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.plusButton2.show();
    		GamePlay.minusButton3 = new Button(3*App.WIDTH/15,3*App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.minusButton3.show();
    		GamePlay.plusButton3  = new Button(5*App.WIDTH/15,3*App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.plusButton3.show();
    	}

 		return result;
	}

	private boolean loadIndicators()
	{
		FileLog.writeLog("",Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");	

		boolean result = true;

		float instrumentSize = 0.3f;
       	// Bars also divide by the world scale. With WIDTH 1000, healthBar has x 55 and a width of
       	// 160/(zX*worldScaleX).
       	GamePlay.healthBar = new HealthBar(0.055f*App.WIDTH,0.20f*App.HEIGHT,(0.16f*App.WIDTH)/(World.zX*World.worldScaleX),(0.80f*App.HEIGHT)/(World.zY*World.worldScaleY),1.0f);
       	GamePlay.fuelBar = new FuelBar(0.945f*App.WIDTH,0.20f*App.HEIGHT,(0.16f*App.WIDTH)/(World.zX*World.worldScaleX),(0.80f*App.HEIGHT)/(World.zY*World.worldScaleY),1.0f);
       	// timeBar shares fuelBar's anchor and is narrower.
       	GamePlay.timeBar = new TimeBar(0.945f*App.WIDTH,0.20f*App.HEIGHT,(0.10f*App.WIDTH)/(World.zX*World.worldScaleX),(0.80f*App.HEIGHT)/(World.zY*World.worldScaleY),1.0f);
       	GamePlay.vsiGauge = new VSIGauge(0.00f*App.WIDTH,0.72f*App.HEIGHT,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,1.0f);
       	GamePlay.rpmGauge = new RPMGauge(0.10f*App.WIDTH,0.85f*App.HEIGHT,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,1.0f);
       	GamePlay.radarGauge = new RadarGauge(0.75f*App.WIDTH,0.85f*App.HEIGHT,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,1.0f);
		GamePlay.GSIGauge = new GSIGauge(0.85f*App.WIDTH,0.72f*App.HEIGHT,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,1.0f);
   		
		return result;
	}

	private boolean loadImages()
	{
		boolean result = true;

		float imageSize = 0.3f;
       	// All five help images share one position and size, so they overlap. Showing more than one
       	// at once stacks them. This needs context to be set.
       	GamePlay.image_sensor_help_up = new ImageDisplay(context,R.drawable.sensor_up_final,0.0f*App.WIDTH,	0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
       	GamePlay.image_sensor_help_down = new ImageDisplay(context,R.drawable.sensor_down_final,0.0f*App.WIDTH,0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
       	GamePlay.image_sensor_help_hover = new ImageDisplay(context,R.drawable.sensor_hover_final,0.0f*App.WIDTH,0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
       	GamePlay.image_sensor_help_left = new ImageDisplay(context,R.drawable.sensor_left_final,0.0f*App.WIDTH,0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
       	GamePlay.image_sensor_help_right = new ImageDisplay(context,R.drawable.sensor_right_final,0.0f*App.WIDTH,0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
   		
		return result;
	}

	private boolean loadArrow()
	{
		boolean result = true;

		GamePlay.arrow = new Arrow();
   		
		return result;
	}

	/** Handle touch input */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			App.X_touch = event.getX();
			App.Y_touch = event.getY();

			if (GamePlay.grabbing_treasure && current_treasure != null) {
				// Nanoseconds to seconds; with lifetime 10 and age 4, timetolive is 6, and zero or
				// less means expired.
				current_treasure_age = (System.nanoTime() - current_treasure.birth) / 1000000000L;// seconds
				current_treasure_timetolive = current_treasure.lifetime - current_treasure_age;
			}
			// Water release and afterburner are held buttons; lifting the finger ends both.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				waterReleaseButton_isBeingPressed = false;
				GamePlay.afterBurnerButton_isBeingPressed = false;
			}
			// Treasure grabbing reacts in play modes 0 and 3, to both first and second finger
			// down.
			if ((App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER)
					&& (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_1_DOWN)) {
				if (GamePlay.grabbing_treasure) {
					if (current_treasure != null) {
						if (current_treasure_timetolive <= 0) {
							GamePlay.treasures.clear();
							GamePlay.grabbing_treasure = false;
						}
						// Each tap moves 100 from the treasure to the player; a treasure of value
						// 200 pays on three taps (200, 100, 0) and the fourth tap, seeing -100,
						// releases it.
						if (current_treasure.value >= 0) {
							App.current_player.addTreasure(+100f);
							current_treasure.value += -100;
							running_total += +100;
							// play a sound effect after every 1000 points
							if (running_total % 1000 == 0) {
								if (App.sound && App.soundManager != null) {
									SoundManager.sounds.get(10).setlVolume(0.5f);
									SoundManager.sounds.get(10).setrVolume(0.5f);
									SoundManager.sounds.get(10).setLoop(0);
									SoundManager.sounds.get(10).setSoundRate(1.0f);
									SoundManager.sounds.get(10).setDirector(1);
								}
							}
						} else {
							GamePlay.grabbing_treasure = false;
						}
					}
					// Reached on expiry, on a negative value or after a release; both timers
					// restart from this moment.
					if (GamePlay.grabbing_treasure == false) {
						// the same sound is played when the treasure is released
						if (App.sound && App.soundManager != null) {
							SoundManager.sounds.get(10).setlVolume(0.5f);
							SoundManager.sounds.get(10).setrVolume(0.5f);
							SoundManager.sounds.get(10).setLoop(0);
							SoundManager.sounds.get(10).setSoundRate(1.0f);
							SoundManager.sounds.get(10).setDirector(1);
						}
						current_treasure = null;
						last_treasure_time = System.nanoTime();
						just_grabbed_a_treasure_start_time = System.nanoTime();
					}
				}
			}
			// Only the first pointer's down reaches the buttons; a second finger only affects
			// treasure grabbing above.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				App.touched = true;
				App.pressingButton = false;
				if (!App.calibrating_aimingCross) {
					// Screen touch converted to world units and offset by the player's position.
					missileTargetX = World.toDeviceWX(App.X_touch) + App.current_player.x;
					missileTargetY = World.toDeviceWY(App.Y_touch) + App.current_player.y;

					if (GamePlay.missileButton != null) {
						if (GamePlay.missileButton.isBeingPressed(App.X_touch, App.Y_touch)) {
							App.pressingButton = true;
							// In control mode 2 pressing the missile button always locks;
							// otherwise it toggles the missile lock
							if (App.controlmode != App.CONTROLMODE_SENSOR) {
								GamePlay.missileLock = !GamePlay.missileLock;
							} else {
								GamePlay.missileLock = true;
							}
						} else {
							// In control mode 2 the lock is cleared when the missile button is not pressed
							if (App.controlmode == App.CONTROLMODE_SENSOR) {
								GamePlay.missileLock = false;
							}
						}
					}
					// Outside control mode 2 a held lock fires again only once no type 1 missile
					// is alive, so locked fire is one missile at a time.
					if ((((GamePlay.missileButton.isBeingPressed(App.X_touch, App.Y_touch)))
							|| (App.controlmode != App.CONTROLMODE_SENSOR && GamePlay.missileLock && countLiveMissiles(1) == 0))
							&& App.current_player.missilesRemaining > 0) {
						if (App.playmode == App.PLAYMODE_ENTERPRISE) {
							if (App.controlmode != App.CONTROLMODE_SENSOR) {
								App.current_player.y_autopilot = App.current_player.y;
								App.current_player.x_autopilot = App.current_player.x;
							} else {
								float missile_range = (float) 300.0f;
								// In mode 2 the target lies 300 units along the heading; with rot
								// 0 it is xflip * 300 units along x from the player.
								missileTargetX = App.current_player.xflip * missile_range * (float) Math.cos(App.current_player.rot)
										+ App.current_player.x;
								missileTargetY = App.current_player.xflip * missile_range * (float) Math.sin(App.current_player.rot)
										+ App.current_player.y;

							}
							// a friendly missile is only fired in play mode 0
							ArrayList<Waypoint> missile_waypoints = new ArrayList<Waypoint>();
							// Launch point sits 2 units off the player's y.
							missile_waypoints.add(new Waypoint(App.current_player.getX(), App.current_player.getY() + 2,
									GamePlay.MISSILE_INITIAL_SPEED));
							missile_waypoints.add(new Waypoint(missileTargetX, missileTargetY, GamePlay.MISSILE_TERMINAL_SPEED));
							Course missilePath = new Course(missile_waypoints);
							// The last argument 1 is the type counted by countLiveMissiles(1) and
							// nearestFriendlyMissileToEnemy; keep them in step.
							GamePlay.missiles.add(new Missile(GamePlay.gamissile, missilePath, .0005f, 1));
							App.current_player.missilesRemaining--;
						}
					}

					// The first touch after a new game is created starts it.
					if (!App.current_player.getPlaying() && GamePlay.newGameCreated) {
						startGame();
						App.awaiting_user_touch = false;
					}

					if (App.current_player.getPlaying()) {
						if (GamePlay.pauseButton != null)
							GamePlay.pauseButton.show();
						if ((App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER)
								&& GamePlay.marketButton != null)
							GamePlay.marketButton.show();
						if (!started)
							started = true;
						reset = false;
					}
					// Returning here skips every button checked below for the same touch.
					if (GamePlay.pauseButton != null && GamePlay.pauseButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;
						playPause();
						return true;
					}

					if (App.tuning) {
						if (GamePlay.minusButton1 != null && GamePlay.minusButton1.isBeingPressed(App.X_touch, App.Y_touch)) {
							App.pressingButton = true;
							App.decrementVariable1();
							return true;
						} else if (GamePlay.plusButton1 != null && GamePlay.plusButton1.isBeingPressed(App.X_touch, App.Y_touch)) {
							App.pressingButton = true;
							App.incrementVariable1();
							return true;
						} else if (GamePlay.minusButton2 != null && GamePlay.minusButton2.isBeingPressed(App.X_touch, App.Y_touch)) {
							App.pressingButton = true;
							App.decrementVariable2();
							return true;
						} else if (GamePlay.plusButton2 != null && GamePlay.plusButton2.isBeingPressed(App.X_touch, App.Y_touch)) {
							App.pressingButton = true;
							App.incrementVariable2();
							return true;
						} else if (GamePlay.minusButton3 != null && GamePlay.minusButton3.isBeingPressed(App.X_touch, App.Y_touch)) {
							App.pressingButton = true;
							App.decrementVariable3();
							return true;
						} else if (GamePlay.plusButton3 != null && GamePlay.plusButton3.isBeingPressed(App.X_touch, App.Y_touch)) {
							App.pressingButton = true;
							App.incrementVariable3();
							return true;
						}
					}

					if (GamePlay.soundButton != null && GamePlay.soundButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;
						// sound can only be toggled when a sound manager exists
						if (App.soundManager != null) {
							// The setting is saved even when no sound manager exists and the flag
							// stayed unchanged.
							App.sound = (App.sound ? false : true);
						}
						String value = "0";
						if (App.sound)
							value = "1";
						Setting setting = new Setting("sound", value, String.valueOf(App.current_player.getId()));
						App.settingPersistence.save(setting);
						return true;
					}

					if (GamePlay.musicButton != null && GamePlay.musicButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;
						App.music = (App.music ? false : true);
						String value = "0";
						if (App.music)
							value = "1";
						Setting setting = new Setting("music", value, String.valueOf(App.current_player.getId()));
						App.settingPersistence.save(setting);
						return true;
					}

					if (App.strabismus && GamePlay.strabismusButton != null
							&& GamePlay.strabismusButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;
						App.calibrating_aimingCross = true;

						// At the splash screen the game is not paused and the sound and music
						// buttons stay visible.
						if (!App.awaiting_user_touch) {
							pause(); // no need to pause game if at splash screen
							GamePlay.soundButton.hide();
							GamePlay.musicButton.hide();
						}
					}

					if (GamePlay.againButton != null && GamePlay.againButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;
						App.again = true;
						resetGame(false);
						showStartScreen();
						if (App.isPaused == false) {
							GamePlay.againButton.hide();
							GamePlay.nextButton.hide();
							GamePlay.previousButton.hide();
							GamePlay.strabismusButton.hide();
							if (App.playmode == App.PLAYMODE_ENTERPRISE && GamePlay.missileButton != null)
								GamePlay.missileButton.show();
						} else {
							resume();
						}
					}

					if (GamePlay.previousButton != null && GamePlay.previousButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;
						if (level_sequence > 0) {
							level_sequence = lastPlayedLevel - 1;
							App.current_level = App.levelPersistence.get(Integer.parseInt("0"), level_sequence, null);
							resetGame(true);
							showStartScreen();
							if (App.isPaused == false) {
								GamePlay.againButton.hide();
								GamePlay.nextButton.hide();
								GamePlay.previousButton.hide();
							} else {
								resume();
							}
						}
					}

					if (GamePlay.nextButton != null && GamePlay.nextButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;
						if (App.playmode == App.PLAYMODE_ENTERPRISE) {

						}
						// next level is available if it has been previously attained and is >
						// sequence #
						Integer maxLevelNumber = App.levelPersistence.getMaxLevelNumber("0");
						// Next is allowed only below the highest level number and not beyond the
						// highest level passed; with maxLevelPassed 3, sequence 3 may advance and
						// 4 may not.
						if (level_sequence < maxLevelNumber && level_sequence <= maxLevelPassed) {
							level_sequence = lastPlayedLevel + 1;
							// don't reload level if we are just replaying the same level
							if (App.current_level.getSequence() != level_sequence) {
								App.current_level = App.levelPersistence.get(Integer.parseInt("0"), level_sequence, null);
								resetGame(true);
							} else {
								resetGame(false);
							}
							showStartScreen();
						}
						if (App.isPaused == false) {
							GamePlay.previousButton.hide();
						} else {
							resume();
						}
					}

					if (GamePlay.marketButton != null && GamePlay.marketButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;

						pause();
						App.assetActivity.show();
					}

					if (GamePlay.anaglyphButton != null && GamePlay.anaglyphButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;
						if (App.anaglyph) {
							App.colormode = 0;
							App.anaglyph = false;
						} else {
							App.colormode = 1;
							App.anaglyph = true;
						}
					}

					// Missile lock and waterRelease are mutually exclusive
					if (!GamePlay.missileLock && GamePlay.waterReleaseButton != null
							&& GamePlay.waterReleaseButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						App.pressingButton = true;
						waterReleaseButton_isBeingPressed = true;
					}

					// Any touch outside the afterburner button clears it, as does ACTION_UP.
					if (GamePlay.afterBurnerButton != null) {
						if (GamePlay.afterBurnerButton.isBeingPressed(App.X_touch, App.Y_touch)) {
							App.pressingButton = true;
							GamePlay.afterBurnerButton_isBeingPressed = true;
						} else {
							GamePlay.afterBurnerButton_isBeingPressed = false;
						}
					}
				} else {
					// calibrating aiming cross
					if (GamePlay.pauseButton != null)
						GamePlay.pauseButton.hide();
					if (GamePlay.OKButton != null && GamePlay.OKButton.isBeingPressed(App.X_touch, App.Y_touch)) {
						GamePlay.pauseButton.show(); // re-enable the pause button
						App.pressingButton = true;
						App.calibrating_aimingCross = false;

						saveStrabismusCoordinates();
						if (!App.awaiting_user_touch) {
							pause();
						}
						return true;
					}
				}
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				App.touched = false;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Index 2 of getStackTrace() is the caller of this method, because 0 is getStackTrace
			// itself and 1 is this method, so the label names the caller as
			// ShortClass.method[line].
			FileLog.writeLog(
					e.toString(),
					Thread.currentThread().getStackTrace()[2].getClassName()
							.substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)
							+ "."
							+ Thread.currentThread().getStackTrace()[2].getMethodName() + "["
							+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
			showException(GamePlay.globalCanvas, "onTouchEvent", e.toString(), 0.0f, 200.0f, DPaint,
					DebugLog.logString(e.getMessage()));
		}
		// Reached only after an exception or for actions other than down and up.
		return super.onTouchEvent(event);
	}

	private void saveStrabismusCoordinates() {
		String player_id = String.valueOf(App.current_player.getId());
		// Save the calibrated aiming cross coordinates for this user.
		Setting Xstrabismus_setting;
		// Separate try blocks, so a failure saving X still lets Y be saved.
		try {
			Xstrabismus_setting = new Setting("Xstrabismus", String.valueOf(App.Xstrabismus), player_id);
			App.settingPersistence.save(Xstrabismus_setting);
		} catch (Exception e) {
			e.printStackTrace();
			FileLog.writeLog(
					e.toString(),
					Thread.currentThread().getStackTrace()[2].getClassName()
							.substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)
							+ "."
							+ Thread.currentThread().getStackTrace()[2].getMethodName() + "["
							+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
		}
		Setting Ystrabismus_setting;
		try {
			Ystrabismus_setting = new Setting("Ystrabismus", String.valueOf(App.Ystrabismus), player_id);
			App.settingPersistence.save(Ystrabismus_setting);
		} catch (Exception e) {
			e.printStackTrace();
			FileLog.writeLog(
					e.toString(),
					Thread.currentThread().getStackTrace()[2].getClassName()
							.substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)
							+ "."
							+ Thread.currentThread().getStackTrace()[2].getMethodName() + "["
							+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
		}
	}

	/***
	 * Counts the live missiles of the given type.
	 * 
	 * @param type
	 *            missile type to count
	 * @return number of missiles of that type
	 */
	public int countLiveMissiles(int type) {
		// A null missile list counts as zero.
		int m = 0;
		if (GamePlay.missiles != null) {
			for (int missile_i = 0; missile_i < GamePlay.missiles.size(); missile_i++) {
				if (GamePlay.missiles.get(missile_i).type == type)
					m++;
			}
		}
		return m;
	}

	/***
	 * Given a player (enemy helicopter), find the friendly missile closest to it, within the imminent impact distance. If no
	 * missile is found, return null.
	 * 
	 * @param enemyHelicopter
	 * @return
	 */
	public Missile nearestFriendlyMissileToEnemy(Player enemyHelicopter) {
		float d;
		// Missiles 9999 or more units away are never candidates.
		float nearest_d = 9999.0f;
		Missile nearest_missile = null;
		if (GamePlay.missiles != null) {
			for (int missile_i = 0; missile_i < GamePlay.missiles.size(); missile_i++) {
				if (GamePlay.missiles.get(missile_i).type == 1) {
					// Only type 1 missiles are measured; nearest_d keeps shrinking even past the
					// threshold, so a missile is returned only when the overall nearest one is
					// inside MISSILE_IMMINENT_IMPACT_DISTANCE.
					d = (float) Math.sqrt((Math.pow(((Missile) GamePlay.missiles.get(missile_i)).x - enemyHelicopter.x, 2) + (Math.pow(((Missile) GamePlay.missiles.get(missile_i)).y - enemyHelicopter.y, 2))));
					if (d < nearest_d) {
						nearest_d = d;
						if (nearest_d < GamePlay.MISSILE_IMMINENT_IMPACT_DISTANCE) {
							nearest_missile = GamePlay.missiles.get(missile_i);
						}
					}
				}
			}
		}
		return nearest_missile;
	}

	/***
	 * Starts a new level regardless of the state of whatever game is running.
	 */
	public void startLevel() {
		Helper.debugMessage("MEDEVAC", true, context, "Starting new level " + App.selected_level);
		resetGame(true);
		showStartScreen();

		// When paused, resuming replaces hiding the end-of-game buttons.
		if (App.isPaused == false) {
			GamePlay.againButton.hide();
			GamePlay.nextButton.hide();
			GamePlay.previousButton.hide();
		} else {
			resume();
		}
	}

	/**
	 * dying chooses "kia" over "lost" and adds the explosion and its sound.
	 */
	public void endGame(boolean dying) {
		FileLog.writeLog("",
				Thread.currentThread().getStackTrace()[2].getClassName()
						.substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "."
						+ Thread.currentThread().getStackTrace()[2].getMethodName() + "["
						+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");

		App.aggregatePerformance = false;
		// Endless mode skips status, scoring and the last status screen.
		if (App.endless_mode) {
			// do nothing
		} else {
			try {
				if (dying) {
					App.current_player.setStatus("kia");
				} else {
					App.current_player.setStatus("lost");
				}
				MultiPlayerSession.status = "ENDED";
				GamePlay.game_over = true;

				// Play mode 2 sets no missionaccomplished here and keeps its previous value.
				if (App.playmode != App.PLAYMODE_COLLECT_HEARTS && App.playmode != App.PLAYMODE_FIREFIGHTER) {
					missionaccomplished = 0;
					// Mode 1: not collected means victims_died, collected but not escaped means
					// doomed, both means accomplished.
					if (App.playmode == App.PLAYMODE_TIME_CHALLENGE) {
						if (!victims_collected) {
							victims_died = true;
						} else {
							if (!escaped) {
								doomed = true;
							} else {
								missionaccomplished = 1;
							}
						}
					} else {
						// Other modes need every victim rescued.
						if (GamePlay.total_number_of_victims == GamePlay.number_of_victims_rescued) {
							missionaccomplished = 1;
						}
					}

					// Overrides the "kia" or "lost" status set above, so this must come after it.
					if (missionaccomplished == 1) {
						App.current_player.setStatus("finished");
					}

					// restore the victims to their starting state
					if (GamePlay.victims != null) {
						for (int v = 0; v < GamePlay.victims.size(); v++) {
							GamePlay.victims.get(v).setCollidedWithPlayer(false);
							GamePlay.victims.get(v).x0 = GamePlay.victims.get(v).x00;
							GamePlay.victims.get(v).y0 = GamePlay.victims.get(v).y00;
							GamePlay.victims.get(v).x = GamePlay.victims.get(v).x00;
							GamePlay.victims.get(v).y = GamePlay.victims.get(v).y00;
							GamePlay.victims.get(v).rot = 0;
							GamePlay.victims.get(v).timesCollidedWithPlayer = 0;
							GamePlay.victims.get(v).status = 0;
							GamePlay.victims.get(v).health = 1.0f;
							GamePlay.victim.reaching = false;
							GamePlay.victim.landed = true;
							GamePlay.victim.birth = System.nanoTime();
							GamePlay.victim.resetPlayerCollisionArray();
						}
					}
				} else if (App.playmode == App.PLAYMODE_FIREFIGHTER) {
					// the mission is accomplished when all pines have been saved
					if (allPinesSaved()) {
						missionaccomplished = 1;
					} else
						missionaccomplished = 0;

				}
				// Explosion and score save run only while the last status is not yet being shown.
				if (!GamePlay.showingLastStatus) {
					if (dying) {
						App.current_player.explode = true;
						App.current_player.health = 0f;
						App.current_player.dead = true;
						float W = 500;
						float H = 500;
						float X = App.current_player.x;
						float Y = App.current_player.y;
						GamePlay.explosion = new Explosion(BitmapFactory.decodeResource(this.getResources(), R.drawable.explosion), X, Y, W, H, 25, 10);
						if (App.sound && App.soundManager != null) {
							SoundManager.sounds.get(5).setlVolume(0.7f);
							SoundManager.sounds.get(5).setrVolume(0.7f);
							SoundManager.sounds.get(5).setLoop(0);
							SoundManager.sounds.get(5).setSoundRate(0.6f);
							SoundManager.sounds.get(5).setDirector(1);
						}
					}
					saveScore(dying);

				}
				App.current_player.setPlaying(false);
				// Refreshed after saveScore so the next-button check sees a level passed in this
				// game.
				maxLevelPassed = App.levelPersistence.getMaxLevelPassedNumber("0", App.current_player.getId(), App.playmode, null);

				// ads are shown only if enabled and no purchase has been made
				if (!App.showAds
						|| (Billing.has_noads || Billing.has_permanent_afterburner || Billing.has_permanent_rescuepack || Billing.has_permanent_defibrilator
								|| Billing.has_permanent_superhull || Billing.has_permanent_solarpower || Billing.has_permanent_suckinghoist)) {
					App.showNextAd = false;
				} else {
					App.showNextAd = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				FileLog.writeLog(
						e.toString(),
						Thread.currentThread().getStackTrace()[2].getClassName()
								.substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)
								+ "."
								+ Thread.currentThread().getStackTrace()[2].getMethodName() + "["
								+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
				showException(GamePlay.globalCanvas, "endGame", e.toString(), 0.0f, 200f, DPaint, DebugLog.logString(e.getMessage()));
			}
			// No last status screen when stopped or when a replay was requested.
			if (!App.isStopped && !App.again) {
				showLastStatus();
			}

		}
	}

    public void restart(boolean startScreenShown) {

        // Runs once per game: the flag is set here and cleared only at the end of startGame.
        // Repeated calls while the result or start screen is up do nothing further.
        if (!restarted) {
            // The tag is built from stack frame 2, with the package cut off after the last dot, so
            // "a.b.Medevac" becomes "Medevac".
            FileLog.writeLog("",
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            if (GamePlay.game_over) {
                showLastStatus();
            } else {
                showStartScreen();
            }
            restarted = true;
        }
    }

    public void showLastStatus() {

        try {

            // showResults is set on every call, but the buttons are shown only on the first call
            // after a new game, because only newGame clears showingLastStatus.
            showResults = true;
            if (!GamePlay.showingLastStatus) {


                // Clearing this lets newGame build the next game once reset is set again.
                GamePlay.newGameCreated = false;

                startReset = System.nanoTime();
                GamePlay.showingLastStatus = true;

                if (App.playmode == App.PLAYMODE_TIME_CHALLENGE) {
                    if (GamePlay.pauseButton != null) {
                        GamePlay.pauseButton.show();
                    }
                    // A player who joined a multiplayer session gets no previous or next button.
                    if (!MultiPlayerSession.joining) {
                        if (GamePlay.previousButton != null) {
                            GamePlay.previousButton.show();
                        }
                        if (GamePlay.nextButton != null) {
                            GamePlay.nextButton.show();
                        }
                    }
                } else if (App.playmode == App.PLAYMODE_FIREFIGHTER) {
                    if (GamePlay.marketButton != null) {
                        GamePlay.marketButton.show();
                    }
                    // In play mode 3 the next button appears only when all pines were saved.
                    if (allPinesSaved()) {
                        if (!MultiPlayerSession.joining) {
                            if (GamePlay.nextButton != null) {
                                GamePlay.nextButton.show();
                            }
                        }
                    }
                } else {
                    if (GamePlay.marketButton != null) {
                        GamePlay.marketButton.show();
                    }
                    if (!MultiPlayerSession.joining) {
                        if (GamePlay.nextButton != null) {
                            GamePlay.nextButton.show();
                        }
                    }
                }
                if (GamePlay.againButton != null) {
                    GamePlay.againButton.show();
                }

                if (GamePlay.afterBurnerButton != null) {
                    GamePlay.afterBurnerButton.hide();
                }
                if (GamePlay.waterReleaseButton != null) {
                    GamePlay.waterReleaseButton.hide();
                }
                if (GamePlay.missileButton != null) {
                    GamePlay.missileButton.hide();
                }
            }
            // Updated on every call, unlike the buttons, so the explosion keeps moving while the
            // results are shown.
            if (GamePlay.explosion != null) {
                GamePlay.explosion.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "restart", e.toString(), 0, 200, DPaint, DebugLog.logString(e.getMessage()));

        }
    }

    public void showStartScreen() {


        try {

            showResults = false;
            if (MultiPlayerSession.iAmHost) {
                // Milliseconds since the last level order, not counting paused time. The host
                // resends startLevel at most once per MILLISECONDS_TO_ORDER_STARTLEVEL while this
                // screen keeps being called. For example, 2 500 000 000 ns elapsed with 500 000
                // 000 ns paused gives 2000 ms.
                long lastStartLevelOrderTimeElapsed = (System.nanoTime() - lastStartLevelOrderTimeStart - App.timePaused) / 1000000;
                if (lastStartLevelOrderTimeElapsed > MultiPlayerSession.MILLISECONDS_TO_ORDER_STARTLEVEL) {
                    App.selected_level = App.current_level.getId();
                    Helper.debugMessage("MEDEVAC", true, context, "Sending new level " + App.selected_level);
                    FileLog.writeLog("Sending new level " + App.selected_level,
                            Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                                    Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
                    MultiPlayerSession.startLevel();

                    lastStartLevelOrderTimeStart = System.nanoTime();
                }
            }

            // Two phases: the first call arms the start screen and waits for a touch. Later calls
            // start the game only after awaiting_user_touch has been cleared.
            if (!GamePlay.startScreenShown) {
                // Lets newGame perform its reset on its next call.
                reset = true;
                GamePlay.startScreenShown = true;
                App.awaiting_user_touch = true;
                if (App.showNextAd) {
                    showNextAd();
                }
            } else {
                if (!App.awaiting_user_touch) {
                    GamePlay.startScreenShown = false;
                    startGame();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "showStartScreen", e.toString(), 0, 200, DPaint, DebugLog.logString(e.getMessage()));

        }
    }

    public void newGame() {
        FileLog.writeLog("",
                Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                        Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");

        try {
            // Runs once per start screen: showStartScreen sets reset and showLastStatus clears
            // newGameCreated. Both flags are flipped back only at the very end of this block, so
            // an exception partway through leaves them unchanged and the next call repeats the
            // whole reset.
            if (reset && !GamePlay.newGameCreated) {
                if (GamePlay.hearts != null) {
                    for (int v = 0; v < GamePlay.hearts.size(); v++) {
                        GamePlay.hearts.get(v).setCollidedWithPlayer(false);
                    }
                }
                // World objects are reloaded only when the level changed and they are not already
                // loaded. Replaying the same level keeps the current ones.
                if (level_sequence != lastPlayedLevel) {
                    if (!World.worldObjectsLoaded) {
                        initialize();
                    }
                }
                // Stored after the check, so the next new game compares against this level.
                lastPlayedLevel = level_sequence;
                App.current_player.reset(0, 1);
                current_record_score = 0;
                current_record_time = 0f;
                // Records are looked up per player, play mode, control mode and level. Changing
                // any one of these shows a different record.
                current_record_score = App.scorePersistence.getPlayerRecordScore(
                        App.current_player,
                        App.playmode,
                        App.controlmode,
                        App.current_level.getId());
                current_record_time = App.scorePersistence.getPlayerRecordTime(
                        App.current_player,
                        App.playmode,
                        App.controlmode,
                        App.current_level.getId());
                // Every new game forces the inverted y axis on, whatever the previous game left.
                App.invertyaxis = true;
                if (App.playmode == App.PLAYMODE_COLLECT_HEARTS) {
                    GamePlay.hoistDeployed = false;
                }

                App.flappyfactor = App.default_flappyfactor;

                App.timePaused = 0;
                collided_with_floor = false;
                collided_with_heliport = false;
                collided_with_hospital = false;
                collided_with_wardrope = false;
                collided_with_ceiling = false;
                collided_with_missile = false;
                collided_with_bat = false;
                collided_with_frackingoperation = false;
                collided_with_hydraulicpump = false;
                collided_with_pipe = false;
                collided_with_silo = false;
                collided_with_jail = false;
                collided_with_obstacle = false;
                collided_with_flood = false;
                landed_on_heliport = false;
                landed_on_hospital = false;
                landed_on_platform = false;
                landed_on_silo = false;
                victims_rescued = false;
                GamePlay.number_of_victims_collected = 0;
                GamePlay.number_of_victims_lost = 0;
                number_of_hearts_collected = 0;
                GamePlay.number_of_victims_rescued = 0;
                self_destruct_sequence_activated = false;
                hydraulicpump_destroyed = false;
                victims_collected = false;
                victims_died = false;
                doomed = false;
                escaped = false;
                playtime = 0;
                playtime_seconds = 0;
                victim_lifetime_seconds = 1;
                meltdown_time_seconds = 1;
                searchtime = 0;
                searchtime_seconds = 0;
                escapetime = 0;
                escapetime_seconds = 0;
                game_starttime = System.nanoTime();
                victims_collected_time = 0;
                victims_collected_time_seconds = 0;
                seconds_left_to_collect_victim = 0;
                seconds_left_to_escape = 0;
                timePaused_during_search = 0;
                timePaused_during_escape = 0;
                dominant_eye_collisions = 0;
                lazy_eye_collisions = 0;
                dominant_eye_preys = 0;
                lazy_eye_preys = 0;
                normalcollisions = 0;
                primarytargets = 0;
                secondarytargets = 0;
                missionaccomplished = 0;
                current_bat_number = 0;
                current_bat1_number = 0;
                current_bat2_number = 0;
                current_bat3_number = 0;
                current_missile_number = 0;
                current_enemy_missile_number = 0;
                missileStartTime = System.nanoTime();
                batStartTime = System.nanoTime();
                bat1StartTime = System.nanoTime();
                bat2StartTime = System.nanoTime();
                bat3StartTime = System.nanoTime();
                noMoreClouds = false;
                victim_lifetime_seconds = 450;
                meltdown_time_seconds = 700;

                victim_lifetime_seconds = App.current_level.getSeekingframes();
                meltdown_time_seconds = App.current_level.getEscapingframes();

                GamePlay.totalSeekingFrames = App.current_level.getSeekingframes();
                GamePlay.totalEscapingFrames = App.current_level.getEscapingframes();

                // The multipliers stack, while totalSeekingFrames and totalEscapingFrames above
                // keep the unscaled level values. For example, 400 seeking frames with the hoist
                // in play mode 1 and control mode 1 give 400 × 1.3 × 1.5 = 780. Each product is
                // computed in double and narrowed to float.
                if (((App.playmode != App.PLAYMODE_COLLECT_HEARTS) && (App.playmode != App.PLAYMODE_FIREFIGHTER)) && (App.hoist)) {
                    victim_lifetime_seconds = (float) (victim_lifetime_seconds * 1.3);
                    meltdown_time_seconds = (float) (meltdown_time_seconds * 1.3);
                }
                if (App.controlmode == App.CONTROLMODE_FLAPPY) {
                    victim_lifetime_seconds = (float) (victim_lifetime_seconds * 1.5);
                    meltdown_time_seconds = (float) (meltdown_time_seconds * 1.5);
                } else if (App.controlmode == App.CONTROLMODE_AUTOPILOT) {
                    victim_lifetime_seconds = (float) (victim_lifetime_seconds * 1.4);
                    meltdown_time_seconds = (float) (meltdown_time_seconds * 1.4);
                }
                siren_playing = false;
                caution_playing = false;
                warning_playing = false;
                crash_playing = false;
                GamePlay.framesPlayed = 0;
                GamePlay.framesSeeked = 0;
                GamePlay.framesEscaped = 0;

                GamePlay.showingLastStatus = false;
                GamePlay.game_over = false;
                if (GamePlay.floods != null) {
                    // After this loop, GamePlay.flood holds the last element of the list.
                    for (int f = 0; f < GamePlay.floods.size(); f++) {
                        GamePlay.flood = GamePlay.floods.get(f);
                        if (GamePlay.flood != null) {
                            GamePlay.flood.restart();
                        }
                    }
                }
                // Bats are restarted only outside play modes 2 and 3, whereas floods above are
                // restarted in every mode.
                if (App.playmode != App.PLAYMODE_COLLECT_HEARTS && App.playmode != App.PLAYMODE_FIREFIGHTER) {
                    if (GamePlay.bats != null) {
                        for (int b = 0; b < GamePlay.bats.size(); b++) {
                            Bat bat = GamePlay.bats.get(b);
                            if (bat != null) {
                                bat.restart();
                            }
                        }
                    }
                }
                rebudget();
                GamePlay.newGameCreated = true;
                reset = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "newGame", e.toString(), 0, 200, DPaint, DebugLog.logString(e.getMessage()));

        }
    }

    private void showNextAd() {
        try {
            pause();
            // Posting to the main looper runs MainActivity.showNextAd on the main thread,
            // whichever thread calls this. A failure is only printed and does not stop the start
            // screen.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.showNextAd();
                        }
                    }
            );
        } catch
                (Exception e) {
            e.printStackTrace();
        }
    }

    public void startGame() {
        FileLog.writeLog("",
                Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                        Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
        App.collisionIterator = 0;
        distance_to_nearest_victim = 1999;
        distance_to_nearest_flame = 1999;
        distance_to_nearest_pool = 1999;
        try {

            App.awaiting_user_touch = false;
            App.current_player.hovering = true;
            App.current_player.setPlaying(true);
            if (App.soundManager != null) {
                SoundManager.sounds.get(0).setDirector(7);
                SoundManager.sounds.get(0).setDirector(3);
            }
            GamePlay.scoreSaved = false;
            GamePlay.game_over = false;
            GamePlay.timePercentage = 1;

            // Paused time and the game start are reset together, so the play timers measure from
            // this moment.
            App.timePaused = 0;
            timePaused_during_search = 0;
            timePaused_during_escape = 0;
            game_starttime = System.nanoTime();
            victims_died = false;
            App.current_player.setStatus("starting");
            MultiPlayerSession.status = "PLAYING";

            playLoopSounds();
            last_honorary_start_time = System.nanoTime();
            last_bingo = System.nanoTime();

            GamePlay.number_of_victims_collected = 0;
            GamePlay.number_of_victims_waiting = 0;
            GamePlay.number_of_victims_rescued = 0;
            GamePlay.number_of_victims_lost = 0;

            // Each victim returns to its starting position x00, y00 with rotation 0, health 1 and
            // landed set, and its birth time becomes now.
            if (GamePlay.victims != null) {
                for (int v = 0; v < GamePlay.victims.size(); v++) {
                    GamePlay.victim = GamePlay.victims.get(v);
                    GamePlay.victim.setCollidedWithPlayer(false);
                    GamePlay.victim.x0 = GamePlay.victim.x00;
                    GamePlay.victim.y0 = GamePlay.victim.y00;
                    GamePlay.victim.x = GamePlay.victim.x00;
                    GamePlay.victim.y = GamePlay.victim.y00;
                    GamePlay.victim.rot = 0;
                    GamePlay.victim.timesCollidedWithPlayer = 0;

                    GamePlay.victim.status = 0;
                    GamePlay.victim.health = 1;
                    GamePlay.victim.rot = 0;
                    GamePlay.victim.reaching = false;
                    GamePlay.victim.landed = true;
                    GamePlay.victim.birth = System.nanoTime();
                    GamePlay.victim.resetPlayerCollisionArray();
                }
                // Every victim starts as waiting; this overwrites the zero set above whenever the
                // list exists.
                GamePlay.total_number_of_victims = GamePlay.victims.size();
                GamePlay.number_of_victims_waiting = GamePlay.total_number_of_victims;
            }
            if (GamePlay.hearts != null) {
                for (int heart_i = 0; heart_i < GamePlay.hearts.size(); heart_i++) {
                    GamePlay.hearts.get(heart_i).status = 0;
                    GamePlay.hearts.get(heart_i).setCollidedWithPlayer(false);
                }
            }

            App.totalFrames = 0;

            App.averageFPS = 0;
            App.used_ram = 0;
            App.max_used_ram = 0;
            App.native_ram = 0;
            App.max_heap_ram = 0;
            App.aggregatePerformance = true;

            // Resets the frame timing state so the first frame is timed from now, not from the end
            // of the previous game.
            App.currentTime = System.nanoTime();
            App.accumulator = 0.0;


            App.frameTime = 0.0;
            App.t = 0.0;
            App.alpha = 0.0;

            // The blend's previous state is the player's own: a frame whose blend runs against it (no step yet,
            // or the frame loop's accumulator caught mid-reset) leaves the helicopter where it is
            App.previousPlayerX = App.current_player.getX();
            App.previousPlayerY = App.current_player.getY();
            App.previousPlayerRot = App.current_player.getRot();

            GamePlay.flames_extinguished = 0;

            if ((App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER) && GamePlay.pines.size() > 0) {
                // nextInt needs at least one pine. With an empty list the current index is kept.
                next_flame_index = App.random.nextInt(GamePlay.pines.size());
            }

            if (App.playmode == App.PLAYMODE_FIREFIGHTER) {
                // Play mode 3 always starts with the type 2 device deployed and with fuel and
                // health at 1.
                App.current_player.hoist.type = 2;
                GamePlay.hoistDeployed = true;
                App.hoist = true;
                App.current_player.fuel = 1f;
                App.current_player.health = 1f;
            }

            App.current_player.dead = false;
            App.current_player.missilesRemaining = 10;
            // Re-arms restart() for the end of this game.
            restarted = false;
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "startGame", e.toString(), 0, 200, DPaint, DebugLog.logString(e.getMessage()));

        }
    }

    /**
     * Cycles the rescue device in the order 1, 2, 3, 0 and back to 1, where index 0 retracts the
     * hoist. A device counts as bought when more than 1000 was spent on it or the permanent rescue
     * pack is owned and enabled. With nothing bought, one call from index 1 posts the rope, cage
     * and bucket messages, retracts the hoist and ends back on index 1.
     */
    private void changeHoist() {
        // A device that hasn't been bought is skipped and the next one in the cycle is tried.
        switch (rescue_device_index) {
            case 1:
                // The index advances before the purchase check. If the player has no hoist object,
                // the cycle still moves on but hoistDeployed is left as it was.
                rescue_device_index = 2;
                if ((GamePlay.spent_rescuerope < 1001) && !(Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled)) {
                    addMessage(getResources().getString(R.string.need_to_buy_rope));
                } else {
                    if (App.current_player.hoist != null) {
                        GamePlay.hoistDeployed = true;
                        App.current_player.hoist.type = 1;
                        App.current_player.resetHoist();
                    }
                    break;
                }
                // fall through
            case 2:
                rescue_device_index = 3;
                if ((GamePlay.spent_rescuecage < 1001) && !(Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled)) {
                    addMessage(getResources().getString(R.string.need_to_buy_cage));
                } else {
                    if (App.current_player.hoist != null) {
                        GamePlay.hoistDeployed = true;
                        App.current_player.hoist.type = 1;
                        App.current_player.resetHoist();
                    }
                    break;
                }
                // fall through
            case 3:
                rescue_device_index = 0;
                if ((GamePlay.spent_helibucket < 1001) && !(Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled)) {
                    addMessage(getResources().getString(R.string.need_to_buy_helibucket));
                } else {
                    if (App.current_player.hoist != null) {
                        GamePlay.hoistDeployed = true;
                        // The helibucket uses hoist type 2, while rope and cage both use type 1.
                        App.current_player.hoist.type = 2;
                        App.current_player.resetHoist();
                    }
                    break;
                }
                // fall through
            case 0:
                GamePlay.hoistDeployed = false;
                rescue_device_index = 1;
                break;
        }
        // Recorded on every call, including when every device was skipped.
        hoist_change_start_time = System.nanoTime();
        // This check uses a lower threshold than the purchase checks above. A spend from 2 to 1000
        // on any device suppresses this message even though that device is still skipped in the
        // cycle.
        if ((GamePlay.spent_rescuerope <= 1)
                &&
                (GamePlay.spent_rescuecage <= 1)
                &&
                (GamePlay.spent_helibucket <= 1)
                &&
                !(Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled)) {
            addMessage(getResources().getString(R.string.you_need_hoist));
        }
    }

	/**
	 * Advances the game by one step. It does nothing while paused, stopped, grabbing treasure or
	 * without a level. Any exception is logged and drawn on the canvas instead of being thrown.
	 */
	public void update() {
		try {
			if (!App.isPaused && !GamePlay.grabbing_treasure && !App.isStopped && App.current_level != null) {
				App.test_this_collision = false;
				if (App.current_player != null && App.current_player.helicopter != null && World.worldObjectsLoaded) {
					// At low frame rates only every m-th smoke puff is checked for removal
					int m = 1;
					// The 2 fps check comes after the 5 fps check so the lower threshold sets m =
					// 8.
					if (App.instantaneousFPS < 5.0f) {
						m = 4;
					}
					if (App.instantaneousFPS < 2.0f) {
						m = 8;
					}
					if (App.awaiting_user_touch) {
					}
					App.currentLevelId = App.current_level.getId();
					// The gust is uniform in [-variance, variance), so a variance of 2 gives
					// values from -2 up to 2.
					World.windGustX = (float) (GamePlay.rand.nextDouble() * (2.0f * World.windGustVariance)) - World.windGustVariance;

					if (App.current_player.getPlaying()) {
						// Play time excludes the total pause time and is in nanoseconds, divided
						// by 1e9 for seconds.
						playtime = System.nanoTime() - game_starttime - App.timePaused;
						playtime_seconds = playtime / 1000000000.0f;

						if (playtime_seconds < 10) {
							if (App.controlmode == App.CONTROLMODE_AUTOPILOT) {
								addMessage(getResources().getString(
										R.string.flight_instruction_autopilot));
							} else if (App.controlmode == App.CONTROLMODE_FLAPPY) {
								addMessage(getResources().getString(
										R.string.flight_instruction_flappy));
							}
						}

						// If sensor mode show instructions
						GamePlay.image_sensor_help_up.show = false;
						GamePlay.image_sensor_help_down.show = false;
						GamePlay.image_sensor_help_hover.show = false;
						GamePlay.image_sensor_help_left.show = false;
						GamePlay.image_sensor_help_right.show = false;
						// The checks go from 25 s down to 5 s, and each narrower one overrides the
						// text and image set before it. At 12 s the right, left and hover checks
						// pass, so the hover hint wins and the right and left images are hidden
						// again.
						if (playtime_seconds < 25) {
							if (App.controlmode == App.CONTROLMODE_SENSOR) {
								if (playtime_seconds < 25) {
									message = getResources().getString(
											R.string.instructor_sensor_right);
									GamePlay.image_sensor_help_right.show = true;
								}

								if (playtime_seconds < 20) {
									message = getResources().getString(
											R.string.instructor_sensor_left);
									GamePlay.image_sensor_help_right.show = false;
									GamePlay.image_sensor_help_left.show = true;
								}

								if (playtime_seconds < 15) {
									message = getResources().getString(
											R.string.instructor_sensor_hover);
									GamePlay.image_sensor_help_left.show = false;
									GamePlay.image_sensor_help_hover.show = true;
								}

								if (playtime_seconds < 10) {
									message = getResources().getString(
											R.string.instructor_sensor_down);
									GamePlay.image_sensor_help_hover.show = false;
									GamePlay.image_sensor_help_down.show = true;
								}

								if (playtime_seconds < 5) {
									message = getResources().getString(
											R.string.instructor_sensor_up);
									GamePlay.image_sensor_help_down.show = false;
									GamePlay.image_sensor_help_up.show = true;
								}
							}
						} else if (playtime_seconds > 25 && playtime_seconds < 26) {
							message = "";
						}

						if (App.playmode == App.PLAYMODE_ENTERPRISE) {
							App.current_player.calculateNetGainLoss();
						}
						App.current_player.setPlaytime(playtime_seconds);
						// Hearts and Forest Fires modes use their own end conditions below.
						if (App.playmode != App.PLAYMODE_COLLECT_HEARTS && App.playmode != App.PLAYMODE_FIREFIGHTER) {
							if (!App.impact_testing) {
								if (victims_died == true) {
									endGame(false);
								}
								if (escaped == true) {
									missionaccomplished = 1;
									endGame(false);
								}
							}
							victims_collected = victimsCollected();

							// Waiting victims scream, panned towards the side they are on
							for (int v = 0; v < GamePlay.victims.size(); v++) {
								if (GamePlay.victims.get(v).status == 0) {
									long elapsed_scream_sound = (System.nanoTime() - scream_start_time - App.timePaused) / 1000000;
									if (elapsed_scream_sound >= 500 && App.sound && App.soundManager != null) {
										System.out.println("Scream!" + elapsed_scream_sound);
										// Volume falls linearly with distance and reaches zero at
										// 300 units or more. At 150 units the factor is 0.5. The
										// sign of x_distance_to_player picks the right or left
										// channel, and zero plays on both.
										float distance_sound_factor = 1.0f
												- Math.min(300.0f, GamePlay.victims.get(v).distance_to_player) / 300.0f;
										if (GamePlay.victims.get(v).x_distance_to_player > 0.0f) {
											App.soundManager.sounds.get(9).setlVolume(0.0f);
											App.soundManager.sounds.get(9).setrVolume(1.0f * distance_sound_factor);
										} else if (GamePlay.victims.get(v).x_distance_to_player < 0.0f) {
											App.soundManager.sounds.get(9).setlVolume(1.0f * distance_sound_factor);
											App.soundManager.sounds.get(9).setrVolume(0.0f);
										} else {
											App.soundManager.sounds.get(9).setlVolume(1.0f * distance_sound_factor);
											App.soundManager.sounds.get(9).setrVolume(1.0f * distance_sound_factor);
										}
										App.soundManager.sounds.get(9).setLoop(0);
										App.soundManager.sounds.get(9).setSoundRate(1.5f);
										App.soundManager.sounds.get(9).setDirector(1);
										scream_start_time = System.nanoTime();
									}
								}
							}
						} else if (App.playmode == App.PLAYMODE_COLLECT_HEARTS) { // Hearts
							// The count is rebuilt each frame from collisions. The mission ends
							// only when it equals total_number_of_hearts exactly.
							number_of_hearts_collected = 0;
							for (int v = 0; v < GamePlay.hearts.size(); v++) {
								if (GamePlay.hearts.get(v).isCollidedWithPlayer()) {
									number_of_hearts_collected++;
								}
							}
							if (number_of_hearts_collected == total_number_of_hearts) {
								hearts_collected = true;
								missionaccomplished = 1;
								endGame(false);
							}
						} else if (App.playmode == App.PLAYMODE_FIREFIGHTER) { // Forest Fires
							pinesSaved();
							if (noMoreFires()) {
								endGame(false);
							}
						}

						App.current_player.impulse = 0.0f;
						App.current_player.dxImpact = 0.0f;
						App.current_player.dyImpact = 0.0f;

						// Update the engine sound rate from the player's state at most every 100 ms
						if (((System.nanoTime() - lastSoundRateTimeStart) / 1000000) > 100) {
							// The rate is clamped to [0.1, 1.8], so a player soundRate of 2.5
							// plays at 1.8.
							float soundRate = Math.max(0.1f, Math.min(1.8f, App.current_player.soundRate));
							if (App.soundManager != null) {
								App.soundManager.sounds.get(0).setSoundRate(soundRate);
								App.soundManager.sounds.get(0).setDirector(4);
							}
							lastSoundRateTimeStart = System.nanoTime();
						}
						if (App.playmode != App.PLAYMODE_COLLECT_HEARTS) { // Hearts
							if (victims_collected == true) {
								// The escape clock also counts from game start, minus the pause
								// time of both phases. With meltdown at 120 s and 30 s elapsed,
								// timeLeft is 0.75.
								if (escapetime_seconds < meltdown_time_seconds) {
									escapetime = System.nanoTime()
											- game_starttime
											- timePaused_during_search
											- timePaused_during_escape;
									escapetime_seconds = escapetime / 1000000000.0f;
									timeLeft = (1.0f - (escapetime / (meltdown_time_seconds * 1000000000.0f)));
								} else if (App.playmode == App.PLAYMODE_TIME_CHALLENGE && escaped == false) {
									doomed = true;
									endGame(false);
								}
							} else if (searchtime_seconds <= victim_lifetime_seconds) {
								searchtime = System.nanoTime()
										- game_starttime
										- timePaused_during_search;
								searchtime_seconds = searchtime / 1000000000.0f;
								timeLeft = (1.0f - (searchtime / (victim_lifetime_seconds * 1000000000.0f)));
							} else if (App.playmode == App.PLAYMODE_TIME_CHALLENGE) {
								victims_died = true;
								endGame(false);
							}

							// When timeLeft falls by more than App.maxDeltaTimeLeft in one frame,
							// both limits are raised by App.plusTimeLeftFactor times that drop.
							// For example, with a factor of 10 and a drop of 0.05, each limit
							// gains 0.5 s.
							deltaTimeLeft = lastTimeLeft - timeLeft;
							if (deltaTimeLeft > App.maxDeltaTimeLeft) {
								meltdown_time_seconds += App.plusTimeLeftFactor
										* deltaTimeLeft;
								victim_lifetime_seconds += App.plusTimeLeftFactor
										* deltaTimeLeft;
							}

							if (App.playmode == App.PLAYMODE_TIME_CHALLENGE) {
								// timeLeft is clamped into [0, 1] for the mode 1 time bar.
								GamePlay.timePercentage = Math.min(1.0f, Math
										.max(0.0f, timeLeft));
							} else if (App.playmode == App.PLAYMODE_ENTERPRISE && GamePlay.victims != null) { // Simsim
								GamePlay.number_of_victims_lost = 0;
								GamePlay.number_of_victims_rescued = 0;
								GamePlay.number_of_victims_collected = 0;
								GamePlay.number_of_victims_waiting = 0;
								for (int v = 0; v < GamePlay.victims.size(); ++v) {
									GamePlay.victim = GamePlay.victims.get(v);
									// A victim's lifetime only runs once it has been sighted and while it waits
									if (GamePlay.victim.status == 2
											|| GamePlay.victim.status == 3 || !GamePlay.victim.sighted) {
										GamePlay.victim.birth = System.nanoTime();
									}

									// Coming within 20 units sights the victim and starts it
									// falling.
									if (GamePlay.victim.distance_to_player < 20) {
										GamePlay.victim.sighted = true;
										GamePlay.victim.falling = true;
									}

									float victimElapsedTime = (System.nanoTime() - GamePlay.victim.birth
											- App.timePaused) / 1000000000.0f;
									// The fraction of life left is 1 minus elapsed over lifetime *
									// lifetimefactor * frameTimeCoefficient / 500. With lifetime
									// 60, factor 1 and coefficient 500 the span is 60 s, so 15 s
									// elapsed gives 0.75. Math.min below means health never rises
									// through this path.
									float victimTimeLeft = 1.0f - victimElapsedTime / (GamePlay.victim.lifetime
											* lifetimefactor * (App.frameTimeCoefficient / 500.0f));
									if (GamePlay.victim.status != 1) {
										GamePlay.victim.health = Math.min(GamePlay.victim.health,
												victimTimeLeft);
									} else if (GamePlay.spent_paramedic <= 0) {
										GamePlay.victim.health = Math.min(GamePlay.victim.health,
												victimTimeLeft);
									}
									// A victim whose health reaches 0 is clamped to 0 and marked
									// lost (status 3) once.
									if (GamePlay.victim.health <= 0
											&& GamePlay.victim.status != 3) {
										GamePlay.victim.health = 0;
										GamePlay.victim.status = 3;
									}
									if (GamePlay.victim.status == 3) {
										GamePlay.victim.rot = 0;
										GamePlay.victim.goToAndStop(4);
									}
									if (GamePlay.victim.status == 2) {
										GamePlay.victim.rot = 0;
										GamePlay.victim.goToAndStop(0);
									}

									// All four counters were zeroed above, so they always reflect
									// this frame's statuses: 0 waiting, 1 collected, 2 rescued, 3
									// lost.
									switch (GamePlay.victims.get(v).status) {
										case 0 :
											GamePlay.number_of_victims_waiting++;
											break;
										case 1 :
											GamePlay.number_of_victims_collected++;
											break;
										case 2 :
											GamePlay.number_of_victims_rescued++;
											break;
										case 3 :
											GamePlay.number_of_victims_lost++;
											break;
										default :
											break;
									}
								}
							}

							if (App.playmode == App.PLAYMODE_ENTERPRISE) { // Simsim
								// Create a new treasure if none has appeared for too long
								float elapsed_without_treasure = (System.nanoTime() - last_treasure_time - App.timePaused) / 1000000000L;
								if (elapsed_without_treasure > treasureInterval
										&& !GamePlay.grabbing_treasure) {
									loadNewTreasure();
								}
							}

							// Create a new flame if none has appeared for too long
							float elapsed_without_flame = (System.nanoTime() - last_flame_time - App.timePaused) / 1000000000L;
							if (elapsed_without_flame > flameInterval) {
								loadNewFlame();
							}

							// Emergency fuel is applied once and then cleared, so it is not added
							// again next frame.
							if (App.playmode == App.PLAYMODE_ENTERPRISE && GamePlay.spent_emergencyfuel != 0) {
								App.current_player
										.emergencyRefuel(GamePlay.spent_emergencyfuel);
								GamePlay.spent_emergencyfuel = 0;
							}

							// Point arrow towards nearest, best or obligatory
							// victim or target
							String nextarget = "";
							// The arrow is hidden at the start of every frame and reappears only
							// if some target is chosen below.
							GamePlay.arrow.hide();
							if (App.playmode != App.PLAYMODE_ENTERPRISE && App.playmode != App.PLAYMODE_FIREFIGHTER) {
								if (App.playmode == App.PLAYMODE_TIME_CHALLENGE) {
									// 1999 is the search limit, so a victim at or beyond that
									// distance is never picked.
									distance_to_nearest_victim = 1999;
									if (World.heliport != null) {
										distance_to_heliport = World.heliport.distance_to_player;
									}
									if (GamePlay.victims != null) {
										// Once every victim is collected, the arrow points 10
										// units right of the heliport origin.
										if (GamePlay.number_of_victims_collected == GamePlay.victims.size()) {
											nextarget = getResources().getString(R.string.gp_escape);
											GamePlay.destinationX = World.heliport.getX0() + 10.0f;
											GamePlay.destinationY = World.heliport.getY0();
											GamePlay.arrow.show();
										} else if (GamePlay.number_of_victims_waiting > 0) {
											for (int v = 0; v < GamePlay.victims.size(); v++) {
												GamePlay.victim = GamePlay.victims.get(v);
												if (GamePlay.victim.status == 0
														&& GamePlay.victim.distance_to_player < distance_to_nearest_victim) {
													distance_to_nearest_victim = GamePlay.victim.distance_to_player;
													GamePlay.destinationX = GamePlay.victim.x0;
													GamePlay.destinationY = GamePlay.victim.y0;
													nextarget = getResources().getString(R.string.collect_next_victim);
													GamePlay.arrow.show();
												}
											}
										}
									}
									// In modes 1 and 2 the text goes to addMessage, while in modes
									// 0 and 3 it is stored in objective below.
									if (Validator.hasSomething(nextarget)) {
										addMessage(nextarget);
									}
								} else if (App.playmode == App.PLAYMODE_COLLECT_HEARTS) { // Hearts
									if (GamePlay.hearts != null) {
										distance_to_nearest_heart = 1999;
										for (int v = 0; v < GamePlay.hearts.size(); ++v) {
											GamePlay.heart = GamePlay.hearts.get(v);
											if (GamePlay.hearts.get(v).status == 0) {
												if (GamePlay.hearts.get(v).distance_to_player < distance_to_nearest_heart) {
													distance_to_nearest_heart = GamePlay.heart.distance_to_player;
													GamePlay.destinationX = GamePlay.heart.x0;
													GamePlay.destinationY = GamePlay.heart.y0;
													nextarget = getResources()
															.getString(
																	R.string.collect_next_heart);
													GamePlay.arrow.show();
												}
											}
										}
									}
									if (Validator.hasSomething(nextarget)) {
										addMessage(nextarget);
									}
								}
							} else {
								distance_to_nearest_victim = 1999;
								distance_to_nearest_flame = 1999;
								distance_to_nearest_pool = 1999;

								if (World.heliport != null) {
									distance_to_heliport = World.heliport.distance_to_player;
								}
								if (World.hospital != null) {
									distance_to_hospital = World.hospital.distance_to_player;
								} else {
									// With no hospital, 9999 makes every victim within the 1999
									// search limit nearer than the hospital.
									distance_to_hospital = 9999;
								}
								boolean full = false;
								// Silo guidance applies only while health is in (0, 0.2].
								if (App.current_player.health > 0.0f
										&& App.current_player.health <= 0.200f
										&& GamePlay.silos != null) {
									distance_to_nearest_silo = 1999;
									for (int f = 0; f < GamePlay.silos.size(); f++) {
										GamePlay.silo = GamePlay.silos.get(f);
										if (GamePlay.silo.distance_to_player < distance_to_nearest_silo) {
											distance_to_nearest_silo = GamePlay.silo.distance_to_player;
											GamePlay.destinationX = GamePlay.silo.getX0();
											GamePlay.destinationY = GamePlay.silo.getY0();
											nextarget = getResources()
													.getString(
															R.string.land_on_silo);
											GamePlay.arrow.show();
										}
									}
								}
								// With hoist type 2, an empty bucket points to the nearest pool or
								// the lake, and a filled one to the nearest burning flame.
								if (App.current_player.hoist.type == 2) { // Helibucket
									if (App.current_player.hoist.water_quantity_collected == 0) {
										if (GamePlay.pools != null) {
											for (int p = 0; p < GamePlay.pools.size(); p++) {
												GamePlay.pool = GamePlay.pools.get(p);
												if (GamePlay.pool.distance_to_player < distance_to_nearest_pool) {
													distance_to_nearest_pool = GamePlay.pool.distance_to_player;
													GamePlay.destinationX = GamePlay.pool.getX0();
													GamePlay.destinationY = GamePlay.pool.getY0();
													nextarget = getResources()
															.getString(
																	R.string.fill_the_helibucket);
													GamePlay.arrow.show();
												}
											}
										}
										if (GamePlay.lake != null) {
											if (GamePlay.lake.distance_to_player < distance_to_nearest_pool) {
												distance_to_nearest_pool = GamePlay.lake.distance_to_player;
												GamePlay.destinationX = GamePlay.lake.getX0();
												GamePlay.destinationY = GamePlay.lake.getY0();
												nextarget = getResources()
														.getString(
																R.string.fill_the_helibucket);
												GamePlay.arrow.show();
											}
										}
									} else {

										nextarget = getResources().getString(
												R.string.wait_for_next_fire);

										GamePlay.flames_to_extinguish = 0;

										if (GamePlay.flames != null) {
											for (int v = 0; v < GamePlay.flames.size(); v++) {
												GamePlay.flame = GamePlay.flames.get(v);
												if (GamePlay.flame.value > 0) {
													if (GamePlay.flame.distance_to_player < distance_to_nearest_flame) {
														distance_to_nearest_flame = GamePlay.flame.distance_to_player;
														// Pools are not searched in this branch, so
														// distance_to_nearest_pool is still 1999 here and
														// any flame nearer than that can be targeted.
														if (distance_to_nearest_flame < distance_to_nearest_pool) {

															GamePlay.destinationX = GamePlay.flame.x0;
															GamePlay.destinationY = GamePlay.flame.y0;
															nextarget = getResources()
																	.getString(
																			R.string.drop_water_on_fire);

															GamePlay.arrow.show();
														}
													}
													// Every flame with value above 0 is counted, whether
													// or not it becomes the target.
													GamePlay.flames_to_extinguish += 1;
												}
											}
										}
									}
								}
								if (App.playmode == App.PLAYMODE_ENTERPRISE) {
									if (GamePlay.victims != null && GamePlay.number_of_victims_waiting > 0 && !full) {
										for (int v = 0; v < GamePlay.victims.size(); ++v) {
											GamePlay.victim = GamePlay.victims.get(v);
											if (GamePlay.victim.status == 0) {

												if (GamePlay.victim.distance_to_player < distance_to_nearest_victim) {
													distance_to_nearest_victim = GamePlay.victim.distance_to_player;
													// A waiting victim is targeted while it is nearer
													// than the hospital or nobody has been collected
													// yet. Otherwise the arrow points to the hospital.
													if (distance_to_nearest_victim < distance_to_hospital
															|| GamePlay.number_of_victims_collected == 0) {

														GamePlay.destinationX = GamePlay.victim.x0;
														GamePlay.destinationY = GamePlay.victim.y0;
														if (GamePlay.number_of_victims_collected == 0) {
															nextarget = getResources()
																	.getString(
																			R.string.collect_next_victim);
														} else {
															nextarget = getResources()
																	.getString(
																			R.string.collect_next_victim_or_take_collected_to_hospital);
														}
														GamePlay.arrow.show();

													} else {
														nextarget = getResources()
																.getString(
																		R.string.gp_escape_enterprise);
														GamePlay.destinationX = World.hospital.getX0();
														GamePlay.destinationY = World.hospital.getY0();
														GamePlay.arrow.show();
													}
												}
											}
										}
									}
									if (GamePlay.number_of_victims_collected > 0) {
										// Without the hoist only one victim fits, with it the hoist type decides
										if (GamePlay.hoistDeployed == false
												&& GamePlay.number_of_victims_collected == 1) {
											full = true;
										} else if (GamePlay.hoistDeployed == true
												&& ((App.current_player.hoist.type == 0 && GamePlay.number_of_victims_collected == 2)
												|| (App.current_player.hoist.type == 1 && GamePlay.number_of_victims_collected == 20))) {
											full = true;
										}
										// With victims aboard and none left waiting, the arrow
										// goes to the hospital even when there is room for more.
										if (full || (GamePlay.number_of_victims_waiting == 0)) {
											nextarget = getResources().getString(
													R.string.gp_escape_enterprise);
											GamePlay.destinationX = World.hospital.getX0();
											GamePlay.destinationY = World.hospital.getY0();
											GamePlay.arrow.show();
										}
									} else if (GamePlay.number_of_victims_waiting == 0
											&& App.current_player.hoist.type != 2) {
										nextarget = getResources().getString(
												R.string.gp_quit_or_firefight);
										GamePlay.destinationX = World.wardrope.getX0();
										GamePlay.destinationY = World.wardrope.getY0();
										GamePlay.arrow.show();
									}
									if (GamePlay.treasures != null) {
										for (int p = 0; p < GamePlay.treasures
												.size(); p++) {
											GamePlay.treasure = GamePlay.treasures.get(p);
											if (GamePlay.treasure.distance_to_player < distance_to_nearest_treasure) {
												distance_to_nearest_treasure = GamePlay.treasure.distance_to_player;
												GamePlay.destinationX = GamePlay.treasure.getX0();
												GamePlay.destinationY = GamePlay.treasure.getY0();
												nextarget = getResources()
														.getString(
																R.string.grab_the_treasure);
												GamePlay.arrow.show();
											}
										}
									}
								}
								// Fuel guidance runs last in this branch, so with fuel in (0, 0.2]
								// the fuel station overrides every destination and text chosen
								// above. Earlier targets rank by order too, because each later
								// match overwrites GamePlay.destinationX/Y.
								if (App.current_player.fuel > 0.0f
										&& App.current_player.fuel <= 0.200f
										&& GamePlay.fuelstations != null) {
									// Instruct user how to refuel
									distance_to_nearest_fuelstation = 1999;
									for (int f = 0; f < GamePlay.fuelstations.size(); f++) {
										GamePlay.fuelstation = GamePlay.fuelstations.get(f);
										if (GamePlay.fuelstation.distance_to_player < distance_to_nearest_fuelstation) {
											distance_to_nearest_fuelstation = GamePlay.fuelstation.distance_to_player;
											GamePlay.destinationX = GamePlay.fuelstation.getX0();
											GamePlay.destinationY = GamePlay.fuelstation.getY0();
											nextarget = getResources()
													.getString(
															R.string.land_on_fuelstation);
											GamePlay.arrow.show();
										}
									}
								}

								if (Validator.hasSomething(nextarget)) {
									// objective keeps its previous text when no target was found
									// this frame.
									objective = nextarget;
								}
							}

							lastTimeLeft = timeLeft;
							seconds_left_to_collect_victim = victim_lifetime_seconds
									- searchtime_seconds;
							seconds_left_to_escape = meltdown_time_seconds
									- escapetime_seconds;
							// The flag is set once on dropping below 0.75 and cleared on recovery,
							// so it triggers again on the next drop.
							if (App.current_player.health < 0.750f) {
								if (!warning_playing) {
									if (App.sound && App.soundManager != null) {
									}
									warning_playing = true;
								}
							} else {
								warning_playing = false;
								if (App.soundManager != null) {
								}
							}

							// This works the same way with a 0.5 threshold.
							if (App.current_player.health < 0.500f) {
								if (!caution_playing) {
									if (App.sound && App.soundManager != null) {
									}
									caution_playing = true;
								}
							} else {
								caution_playing = false;
								if (App.soundManager != null) {
								}
							}

							// siren_playing makes the sounds start once per activation rather than
							// every frame. Clearing it outside the sequence lets the next
							// activation start them again.
							if (self_destruct_sequence_activated
									&& !App.current_player.explode) {
								if (!siren_playing) {
									if (App.sound && App.soundManager != null) {
										App.soundManager.sounds.get(8).setlVolume(0.8f);
										App.soundManager.sounds.get(8).setrVolume(0.8f);
										App.soundManager.sounds.get(8).setLoop(0);
										App.soundManager.sounds.get(8).setSoundRate(1.0f);
										App.soundManager.sounds.get(8).setDirector(1);
										App.soundManager.sounds.get(3).setlVolume(0.7f);
										App.soundManager.sounds.get(3).setrVolume(0.7f);
										App.soundManager.sounds.get(3).setLoop(-1);
										App.soundManager.sounds.get(3).setSoundRate(1.0f);
										App.soundManager.sounds.get(3).setDirector(2);
									}
									siren_playing = true;
								}
							} else {
								siren_playing = false;
								if (App.soundManager != null) {
									SoundManager.sounds.get(3).setDirector(3);
								}
							}

							// Missiles
							if (GamePlay.sentries != null) {
								for (int s = 0; s < GamePlay.sentries.size(); s++) {

									GamePlay.sentry = GamePlay.sentries.get(s);
									// All sentries share one missileStartTime. The first sentry
									// past cyclesToMissile fires and resets the timer, so the
									// others wait a full cycle. The total over the level is capped
									// by GamePlay.maxMissiles.
									GamePlay.elapsedMissileTimes.set(s, (System.nanoTime() - missileStartTime - App.timePaused) / 1000000);

									if (current_missile_number < GamePlay.maxMissiles && GamePlay.elapsedMissileTimes.get(s) > cyclesToMissile) {

										ArrayList<Waypoint> missile_waypoints = new ArrayList<Waypoint>();
										// The missile course runs from the sentry to where the
										// player is at launch. It does not follow later moves.
										missile_waypoints.add(new Waypoint(GamePlay.sentry.getX0(), GamePlay.sentry.getY0(), GamePlay.MISSILE_INITIAL_SPEED));
										missile_waypoints.add(new Waypoint(App.current_player.getX(),
												App.current_player.getY(), GamePlay.MISSILE_TERMINAL_SPEED));
										Course missilePath = new Course(missile_waypoints);
										GamePlay.missiles.add(new Missile(GamePlay.gamissile, missilePath));
										current_missile_number++;
										missileStartTime = System.nanoTime();
									}
								}
							}

							if (App.current_player.explode && GamePlay.explosion != null
									&& !GamePlay.explosion.exploding) {
								GamePlay.explosion.play(
										App.current_player.x,
										App.current_player.y, 10, 10);
							}
						}

						// Bats
						if (GamePlay.batsLWOs != null) {
							for (int w = 0; w < GamePlay.batsLWOs.size(); w++) {
								GamePlay.batLWO = GamePlay.batsLWOs.get(w);

								maxBats = GamePlay.batLWO.getQuantity();
								cyclesToBat = GamePlay.batLWO.getInterval();
								// Bats likewise share batStartTime and current_bat_number. maxBats
								// and cyclesToBat come from whichever bat entry is being checked.
								GamePlay.elapsedBatTimes.set(w, (System.nanoTime() - batStartTime - App.timePaused) / 1000000);
								if (current_bat_number < maxBats && GamePlay.elapsedBatTimes.get(w) > cyclesToBat) {

									WorldObject bat = new WorldObject("bat", GamePlay.batLWO.getScale(),
											GamePlay.batLWO.getValue(),
											GamePlay.batLWO.getDamage(),
											GamePlay.batLWO.getX(),
											GamePlay.batLWO.getY(),
											GamePlay.batLWO.getRot(),
											World.strongEyeColorRGB,
											GamePlay.batLWO.getUsestroke() == 1,
											0xFF000000,
											App.batAnaglyph, App.batAnaglyphDistance);
									bat.calculateNumberOfFrames();
									bat.setFinalFrame(bat.getNumberOfFrames() - 1);
									// The animation starts on a random frame in [0, finalFrame).
									bat.goToAndPlay((int) (GamePlay.rand.nextDouble() * bat.getFinalFrame()));

									ArrayList<Waypoint> randomized_waypoints = new ArrayList<Waypoint>();
									ArrayList<Waypoint> actual_waypoints = new ArrayList<Waypoint>();

									randomized_waypoints = GamePlay.batLWO.getWaypoints();

									// Waypoints flagged with randomize == 1 are built from min/max
									// ranges, and the others keep their fixed x, y and speed.
									for (int wp = 0; wp < randomized_waypoints.size(); wp++) {
										if (randomized_waypoints.get(wp).getRandomize() == 1) {
											actual_waypoints.add(new Waypoint(
													randomized_waypoints.get(wp).getMinx(),
													randomized_waypoints.get(wp).getMaxx(),
													randomized_waypoints.get(wp).getMiny(),
													randomized_waypoints.get(wp).getMaxy(),
													randomized_waypoints.get(wp).getMinspeed(),
													randomized_waypoints.get(wp).getMaxspeed()));
										} else {
											actual_waypoints.add(new Waypoint(
													randomized_waypoints.get(wp).getX(),
													randomized_waypoints.get(wp).getY(),
													randomized_waypoints.get(wp).getSpeed()));
										}
									}

									Course batPath = new Course(
											actual_waypoints);

									GamePlay.bats.add(new Bat(bat, batPath));
									current_bat_number++;
									batStartTime = System.nanoTime();
								}
							}
						}

						// Smoke puffs come more often the more damaged the helicopter is
						if (App.current_player.health < 1f && App.current_player.health > 0) {
							long smokeTime = (System.nanoTime() - smokeStartTime - App.timePaused) / 1000000;
							// The puff interval is 600 * health ms. At health 0.5 a puff comes
							// every 300 ms, and at 0.1 every 60 ms.
							if (smokeTime > (6 * App.current_player.health * 100)) {
								GamePlay.smoke.add(new Smokepuff(GamePlay.smokepuff,
										App.current_player.getX(),
										App.current_player.getY()));
								smokeStartTime = System.nanoTime();
							}
						}

						int i;
						for (i = 0; i < GamePlay.smoke.size(); i++) {
							if ((i % m) == 0 && ((System.nanoTime() - GamePlay.smoke.get(i).birth) / 1000000000) >= 3) {
								GamePlay.smoke.remove(i);
							}
						}
						if (App.playmode == App.PLAYMODE_ENTERPRISE
								|| App.playmode == App.PLAYMODE_FIREFIGHTER) { // Simsim OR Firefight - Forest Fires
							if (GamePlay.hoistDeployed == true
									&& App.current_player.hoist.type == 2
									&& waterReleaseButton_isBeingPressed == true) {

								long waterDropTime = (System.nanoTime() - waterDropStartTime) / 1000000;
								// While the button is held, a drop is released at most every 100
								// ms, and each one uses one unit of collected water.
								if (waterDropTime > 100) {
									if (App.current_player.hoist.water_quantity_collected > 0) {
										GamePlay.waterdrops.add(new WaterDrop(
												GamePlay.waterdrop,
												App.current_player.hoist.vertex2.x,
												App.current_player.hoist.vertex2.y,
												App.current_player.hoist.vx,
												App.current_player.hoist.vy));
										waterDropStartTime = System.nanoTime();
										App.current_player.hoist.water_quantity_collected -= 1;
									} else {
										addMessage(context.getResources().getString(R.string.fill_the_helibucket));
									}
								}
							}

							for (i = 0; i < GamePlay.waterdrops.size(); i++) {
								// Drops are removed 10 s after their birth.
								if (((System.nanoTime() - GamePlay.waterdrops.get(i).birth) / 1000000000) >= 10) {
									GamePlay.waterdrops.remove(i);
								}
							}

							for (i = 0; i < GamePlay.flames.size(); i++) {
								float player_distance_to_flame = (float) Math.sqrt(Math
										.pow((GamePlay.flames.get(i).x0 - App.current_player
												.getX()), 2)
										+ Math.pow((GamePlay.flames.get(i).y0 - App.current_player
												.getY()), 2));
								// Damage is value * 0.001 / distance, so a flame of value 50 at 5
								// units inflicts 0.01 per frame. Distance 0 is excluded, which
								// keeps the division defined.
								if (player_distance_to_flame < 10
										&& player_distance_to_flame > 0) {
									inflictDamage(GamePlay.flames.get(i).value * 0.001f / player_distance_to_flame);

									addMessage(getResources().getString(R.string.avoid_touching_the_flames));
								}
								// The pineindex bounds check guards the pines lookup.
								if (GamePlay.pines.size() > GamePlay.flames.get(i).pineindex) {
									if (GamePlay.pines.get(GamePlay.flames.get(i).pineindex).health <= 0) {
										// The pine has burnt down, so its flame goes with it
										GamePlay.pines.get(GamePlay.flames.get(i).pineindex).health = 0;
										GamePlay.pines.get(GamePlay.flames.get(i).pineindex).status = 3;
										GamePlay.pines.get(GamePlay.flames.get(i).pineindex).flamenumber -= 1;
										GamePlay.flames.remove(i);
									} else {
										for (int w = 0; w < GamePlay.waterdrops.size(); w++) {
											float distance = (float) Math
													.sqrt(Math
															.pow((GamePlay.flames.get(i).x0 - GamePlay.waterdrops.get(w).cx),
																	2)
															+ Math.pow(
																	(GamePlay.flames.get(i).y0 - GamePlay.waterdrops
																			.get(w).cy),
																	2));
											boolean extinguishing = false;
											// Each drop within 3 units lowers the flame's value by
											// 1, and its scale follows as value / 50. At value 25
											// the scale is 0.5.
											if (distance < 3) {
												extinguishing = true;
											}
											if (extinguishing && GamePlay.flames.size() > i) {
												WorldObject object = GamePlay.flames.get(i);
												object.value = object.value - 1.0f;
												GamePlay.flames.get(i).scale = GamePlay.flames.get(i).value / 50;

												// Once the flame is out its pine is marked status 2,
												// a reward of 5000 is added, and both the flame and
												// the drop are removed. The break is needed because
												// index w no longer belongs to a live drop for this
												// flame.
												if (GamePlay.flames.get(i).value <= 0) {
													if (GamePlay.pines
															.size() > GamePlay.flames
															.get(i).pineindex) {
														GamePlay.pines
																.get(GamePlay.flames
																		.get(i).pineindex).flamenumber = 0;
														GamePlay.pines
																.get(GamePlay.flames
																		.get(i).pineindex).status = 2;
													}

													App.current_player
															.addExtinguishReward(5000);

													if (App.sound && App.soundManager != null) {
														App.soundManager.sounds.get(13).setlVolume(0.2f);
														App.soundManager.sounds.get(13).setrVolume(0.2f);
														App.soundManager.sounds.get(13).setLoop(0);
														App.soundManager.sounds.get(13).setSoundRate(0.5f);
														App.soundManager.sounds.get(13).setDirector(1);
													}
													GamePlay.flames.remove(i);
													GamePlay.waterdrops.remove(w);
													GamePlay.flames_extinguished++;
													break;
												}
											}
										}

										// In Forest Fires mode a burning pine loses 5e-05 health
										// per frame, and the first pine to burn down ends the
										// game.
										if (GamePlay.flames.size() > i && GamePlay.pines.size() > GamePlay.flames.get(i).pineindex) {
											if (App.playmode == App.PLAYMODE_FIREFIGHTER) {
												GamePlay.pines.get(GamePlay.flames.get(i).pineindex).health -= 5e-05f;
											}
											if (GamePlay.pines.get(GamePlay.flames.get(i).pineindex).health <= 0) {
												GamePlay.pines.get(GamePlay.flames.get(i).pineindex).health = 0;
												GamePlay.pines.get(GamePlay.flames.get(i).pineindex).status = 3;
												if (App.playmode == App.PLAYMODE_FIREFIGHTER) {
													lastPlayedLevel = level_sequence;
													endGame(false);
												}
											}
										}
									}
								}
							}
						}

						// Clouds that drift out of the world re-enter on the other side at a random height
						if (App.clouds && World.clouds != null) {
							for (i = 0; i < World.clouds.size(); i++) {
								float x_cloud = World.clouds.get(i).getX();
								// Clouds wrap only in the wind's direction. The new height is
								// drawn from [0, 3.5 * |maxworldy - minworldy|), and the
								// accumulated wind is cleared.
								if (x_cloud < World.minCloudX
										&& App.current_level.getWindspeedx() < 0.0f) {
									World.clouds.get(i).setX0(World.maxCloudX);
									float cloud_y = (float) ((GamePlay.rand.nextDouble() * Math
											.abs(3.5f * (App.current_level.getMaxworldy() - App.current_level
													.getMinworldy()))));
									World.clouds.get(i).setY(cloud_y);
									World.clouds.get(i).setY0(cloud_y);
									World.clouds.get(i).setSumWind(0.0f);
									World.clouds.get(i).birth = System.nanoTime();
								} else if (x_cloud > World.maxCloudX
										&& App.current_level.getWindspeedx() > 0.0f) {
									World.clouds.get(i).setX0(World.minCloudX);
									float cloud_y = (float) ((GamePlay.rand.nextDouble() * Math
											.abs(3.5f * (App.current_level.getMaxworldy()
													- App.current_level
													.getMinworldy()))));
									World.clouds.get(i).setY(cloud_y);
									World.clouds.get(i).setY0(cloud_y);
									World.clouds.get(i).setSumWind(0.0f);
									World.clouds.get(i).birth = System.nanoTime();
								}
								// The first cloud's position is copied to App.oiX and App.oiY.
								if (i == 0) {
									App.oiX = World.clouds.get(i).getX();
									App.oiY = World.clouds.get(i).getY();
								}
							}
						}
					} else {
						// A player who is no longer playing triggers restart(true).
						restart(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The log entry names the class, method and line taken from element 2 of the current
			// thread's stack trace.
			FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName()
					.substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)
					+ "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "["
					+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
			showException(GamePlay.globalCanvas, "update", e.toString(), 0.0f, 200.0f,
					DPaint, DebugLog.logString(e.getMessage()));
		}
	}

    /**
     * The count is rebuilt on every call, so it follows the current collision state. A null list
     * gives false, while an empty list with a zero total gives true.
     */
    public boolean heartsCollected(){
        //The hearts array must be different from NULL
        if (GamePlay.hearts != null){
            number_of_hearts_collected=0; //Set to 0 number of hearts collected
            //Loop through the arraylist and count the number of hearts collected
            for (int i=0; i<GamePlay.hearts.size(); i++){
                if (GamePlay.hearts.get(i).isCollidedWithPlayer())
                    number_of_hearts_collected++;
            }

            if (number_of_hearts_collected==total_number_of_hearts) //All hearts collected
                return true; //Return TRUE

            return false; //Return FALSE
        }

        return false; //Return FALSE
    }

    public void pinesSaved(){
        // The reset happens even when the list is null, so the count is 0 in that case.
        GamePlay.pines_saved=0; //Set to 0 how many pines saved
        if (GamePlay.pines != null) { //Pines array must be different from NULL
            for (int i = 0; i < GamePlay.pines.size(); i++) { //Loop over the array of pines
                WorldObject current_pine = GamePlay.pines.get(i);
                if (current_pine.status==2){
                    GamePlay.pines_saved++; //Increase the number of saved pines
                }
            }
        }

    }

    /**
     * Compares against the count from the last pinesSaved call, so pinesSaved must run first.
     */
    public boolean allPinesSaved(){
        if (GamePlay.pines == null)
            return true;

        if (GamePlay.pines_saved==GamePlay.pines.size()) //All pines saved
            return true;

        return false;
    }

    /**
     * True when every pine has status 2 or 3, or when there are no pines. The flames list is
     * cleared only in that case.
     */
    public boolean noMoreFires(){
        if (GamePlay.pines != null) { //Pines array must be different from NULL
            for (int i = 0; i < GamePlay.pines.size(); i++) { //Loop over the array of pines
                WorldObject current_pine = GamePlay.pines.get(i);
                if (current_pine.status != 2 && current_pine.status != 3) {
                    return false;
                }
            }
        }

        if (GamePlay.flames != null) {
            GamePlay.flames.clear();
        }
        return true;
    }

    public boolean flamesExtinguished(){
        if (GamePlay.flames == null)
            return true;

        if (GamePlay.flames_extinguished == GamePlay.flames.size()) {
            return true;
        }

        return false;
    }

    public boolean victimsCollected(){
        //If the victims array is different from NULL
        if (GamePlay.victims != null){
            GamePlay.number_of_victims_collected=0; //Set to 0 the number of victimes collected
            //Loop through the array and increase the number of victims collected
            for (int i=0; i<GamePlay.victims.size(); i++){
                if (GamePlay.victims.get(i).isCollidedWithPlayer()) {
                    GamePlay.number_of_victims_collected++; //The current victim is colliding with the player?? Increase the number of victims collected
                }
            }
            //How many victims have been collected?
            if (GamePlay.number_of_victims_collected==GamePlay.total_number_of_victims) {//If all the victims have been collected...
                return true; //Return TRUE
            }

            return false; //Return FALSE
        }

        return false;
    }

    /**
     * Rescued plus lost must match the total exactly. An overshoot returns false.
     */
    public boolean victimsRescued(){
        //If victims array is not equal to NULL and every victim has been either rescued or lost...
        if (GamePlay.victims != null && (GamePlay.number_of_victims_rescued+ GamePlay.number_of_victims_lost) == GamePlay.total_number_of_victims)
            return true;

        return false;
    }

    // treat victim to prevent its death
    public boolean treatVictim(int victim_index)
    {
        boolean treatment_performed = true;

        // Only victims with status 3 are treated. Any other status returns true without changing
        // the victim.
        if (GamePlay.victims.get(victim_index).status==3) {
            // Treatment is refused unless more than 1000 defibrilator units were spent or an
            // enabled permanent defibrilator is owned.
            if (GamePlay.spent_defibrilator < 1001L && (Billing.has_permanent_defibrilator == false || GamePlay.permanent_defibrilator_enabled == false))
            {
                treatment_performed = false;
                addMessage(context.getResources().getString(R.string.warning_you_need_a_defibrilator));
            }
            else if (GamePlay.spent_paramedic > 1L)
            {
                // victim saved
                GamePlay.victims.get(victim_index).health = 1F;
                // Records minus half of the spent defibrilator amount, truncated toward zero. For
                // example, 2001 spent gives -1000.
                App.playerAssetPersistence.insert(new PlayerAsset(App.current_player.getId(),11,(long)-(GamePlay.spent_defibrilator/2F)),null);
                GamePlay.victims.get(victim_index).status = 1;
                addMessage(getResources().getString(R.string.victim_resuscitated));
            }
            else
            {
                // need paramedic to operate defibrilator!
                treatment_performed = false;
                addMessage(context.getResources().getString(R.string.warning_need_paramedic_to_operate_defibrilator));
            }
        }

        return treatment_performed;
    }

    /**
     * Returns true when the hit is ignored or ends the game, and false when damage was applied and
     * play goes on or an exception was caught.
     */
    public boolean inflictDamage(float damage){
        boolean collision_event_recorded = true;
        try {
            //No damage when not playing or grabbing a treasure; in training mode, none within 5 seconds of grabbing a treasure
            if (!App.current_player.getPlaying() || GamePlay.grabbing_treasure || App.playmode == App.PLAYMODE_ENTERPRISE && (System.nanoTime() - just_grabbed_a_treasure_start_time - App.timePaused) / 1000000L <= 5000L)
                return collision_event_recorded;
            //Scale the damage to the speed of the player...Scale damage so the final value is smaller
            finalDamage = Math.max(1F, App.current_player.getSpeed()) * damage * 0.00002F;
            // Superhull never reduces damage in playmode 2. With it, the 0.1 above becomes 0.01.
            if (App.playmode != App.PLAYMODE_COLLECT_HEARTS && (GamePlay.spent_superhull >= 1001L || Billing.has_permanent_superhull && GamePlay.permanent_superhull_enabled)) //Player has superhull
                finalDamage *= 0.1F; //Damage fraction considered is 10%
            App.current_player.health -= finalDamage; //Inflict damage
            if (App.current_player.health < 0F) {
                App.current_player.health = 0F; //Set health to zero
            }
            App.current_player.score_earned_since_last_collision = 0;
            App.current_player.explode = true;
            App.vibrator.vibrate(100); //Impact!! Vibrate for 100 ms
            // This runs after the clamp, so an invincible player at 0 goes back to full health and
            // never reaches endGame.
            if (App.current_player.invincible && App.current_player.health <= 0F)
                App.current_player.health = 1F;
            if (App.current_player.health == 0F && App.current_player.invincible == false) {//The player's health is zero??
                endGame(true);
                return collision_event_recorded;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Index 2 of the stack trace is the method that called this one, because 0 and 1 are
            // getStackTrace and this method.
            FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");
            showException(GamePlay.globalCanvas,"inflictDamage",e.toString(),0F,200F,DPaint,DebugLog.logString(e.getMessage()));
        }

        return false;
    }

    //Heal the player
    public boolean heal(Float dose){
        try {
            App.current_player.health += dose;
            if (App.current_player.health > 1F) //The player cannot have more than 100% helath
                App.current_player.health = 1F;
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");
            showException(GamePlay.globalCanvas,"heal",e.toString(),0F,200F,DPaint,DebugLog.logString(e.getMessage()));
        }

        return true;
    }

    //Refuel the player
    public boolean refuel(Float quantity){
        try {
            App.current_player.refuel(quantity);
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");
            showException(GamePlay.globalCanvas,"refuel",e.toString(),0F,200F,DPaint,DebugLog.logString(e.getMessage()));
        }

        return true;
    }

	/**
	 * Does not call super.draw. Nothing runs until the helicopter and hoist exist, and any
	 * exception is logged and drawn on the canvas instead of being thrown.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void draw(Canvas canvas)
	{

		/* Just return if the player hasn't been set up yet. */
		if(App.current_player.helicopter!=null && App.current_player.hoist!=null)
		{

			try
			{
				// Kept so the exception handler can draw onto the same canvas.
				GamePlay.globalCanvas = canvas;

				if(!World.worldObjectsLoaded)
				{
					// Opaque black (0xFF000000) while world objects load.
					canvas.drawColor(-16777216);
				}
				else
				{


					/*** Collision tests ***/
					App.test_this_collision = false;
					App.test_this_polygon = false;
					/*
				  This down scaling uses the following formula: fps/max(1,fpsi)
				  i.e. if your fps is 12, and you are getting 12, the ratio is
				  exactly 1, so every collision test takes place.
				  If however you are getting about 4, the ratio is 12/4, 3,
				  i.e. only every 3rd object gets tested.
				 */
					int collisionTurn = Math.round(App.targetFPS / Math.max(1f, App.instantaneousFPS));
					// Stored before the override below, so App.collisionTurn keeps the raw ratio
					// even when the local value is forced to 1.
					App.collisionTurn = collisionTurn;
					// Above 4 fps every object is handled. Thinning only applies at 4 fps or less.
					if(App.instantaneousFPS > 4)
						collisionTurn = 1;


					if(canvas != null)
					{

						App.draw_firstHalfStart = System.nanoTime();

						/* Clear the screen and draw the background */
						canvas.drawColor(World.backgroundBrightnessRGB);
						// The background bitmap is drawn only in colormode 0 without anaglyph.
						// Otherwise the solid colour alone is used.
						if(App.colormode == App.COLORMODE_FULLCOLOR && !App.anaglyph)
							GamePlay.bg.draw(canvas);

						if(!App.calibrating_aimingCross)
						{

							/* Draw the clouds so that objects get drawn on top. */
							if(!noMoreClouds && World.clouds != null && App.clouds)
							{

								// Clouds are drawn while the better of average and instantaneous
								// FPS reaches crapFPS. Once below, noMoreClouds latches, and this
								// method never clears it.
								if(Math.max(App.averageFPS, App.instantaneousFPS) >= App.crapFPS)
								{
									for(int i_cloud = 0; i_cloud < World.clouds.size(); i_cloud++)
									{
										Cloud cloud = World.clouds.get(i_cloud);
										cloud.draw(canvas);
									}
								}
								else
									noMoreClouds = true;
							}

							// Reset to 1 every frame before floods and the lake can set it to 0.5,
							// so those blocks must stay after this line.
							App.current_player.diving = 1;

							/* Draw reservoirs etc. */
							if(GamePlay.floods != null)
							{

								for(int f = 0; f < GamePlay.floods.size(); f++)
								{
									GamePlay.flood = GamePlay.floods.get(f);
									if(GamePlay.flood != null)
									{
										GamePlay.flood.draw(canvas, null, App.drawingDistance);
										collided_with_flood = false;
										if(GamePlay.flood.isCollidingWithPlayer(0f))
										{
											// Water contact clears landed and crashed. Damage is
											// skipped in playmode 2.
											App.current_player.landed = false;
											App.current_player.crashed = false;
											if(App.playmode != App.PLAYMODE_COLLECT_HEARTS)
												inflictDamage(GamePlay.flood.getDamage());
											collided_with_flood = true;
											App.current_player.diving = 0.5f;
										}
									}
								}
							}


							/* Draw sentries etc. */
							if(App.playmode != App.PLAYMODE_COLLECT_HEARTS && GamePlay.sentries != null)
							{
								for(int s = 0; s < GamePlay.sentries.size(); s++)
								{
									GamePlay.sentry = GamePlay.sentries.get(s);
									if(GamePlay.sentry != null)
										GamePlay.sentry.draw(canvas, null, App.drawingDistance);
								}
							}

							/* Draw floor and test for any collision */
							if(World.floor != null)
							{
								World.floor.draw(canvas, null, null);

								if(World.floor.isCollidingWithPlayer(0.5f))
								{

									collided_with_floor = true;
									// Vertical speed below 30 lands. Anything faster crashes and
									// takes damage on every frame of contact.
									if(App.current_player.getYSpeed() < 30f)
									{
										App.current_player.landed = true;
									}
									else
									{
										App.current_player.crashed = true;
										normalcollisions++;
										inflictDamage(World.floor.getDamage());
									}
								}
								else
								{
									// The crash timers restart on each frame without contact, so
									// elapsed time in the contact branch counts from when contact
									// began.
									floor_crash_start_time = System.nanoTime();
									collided_with_floor = false;
								}
							}

							/* Counts drawn objects so that only every collisionTurn-th one is handled. */
							int drawCount;

							/* Draw trees etc. */
							if(GamePlay.stems != null)
							{
								drawCount = 0;
								for(int stem_i = 0; stem_i < GamePlay.stems.size(); stem_i++)
								{
									// Objects skipped by the modulo are neither drawn nor tested
									// this frame. drawCount still advances for every stem, so with
									// collisionTurn 3 only stems 0, 3, 6, … are handled.
									if(drawCount % collisionTurn == 0)
									{
										WorldObject stem = GamePlay.stems.get(stem_i);

										/* draw stem */
										stem.draw(canvas, null, App.drawingDistance);

										/* collision: obstacle */
										if(stem.isCollidingWithPlayer(1f))
										{
											GamePlay.collided_with_stem = true;
											lazy_eye_collisions++;
											if(App.instantaneousFPS > App.MINIMUM_CRASHSOUND_FPS && !App.current_player.explode && ((System.nanoTime() - stem_crash_start_time - App.timePaused) / 100000000) % 1000 == 0 && App.sound && App.soundManager != null)
											{
											}
											inflictDamage(stem.getDamage());
										}
										else
										{
											stem_crash_start_time = System.nanoTime();
											GamePlay.collided_with_stem = false;
										}

										if(GamePlay.hoistDeployed)
										{
											/* Hoist vs. obstacle */
											stem.isCollidingWithHoist(0.1f,null);
										}
									}
									drawCount++;
								}
							}

							/* Draw ceiling and test for collisions */
							if(World.ceiling != null)
							{


								World.ceiling.draw(canvas, null, null);

								if(GamePlay.player_ceiling_collision != null)
								{
									// Ceiling state is only re-evaluated while airborne and
									// moving. Otherwise the previous flags are kept.
									if(!App.current_player.landed && App.current_player.getSpeed() != 0)
									{

										App.test_this_collision = true;
										if(World.ceiling.isCollidingWithPlayer(0.5f))
										{
											collided_with_ceiling = true;
											App.current_player.crashed = true;

											/* With a strong enough impulse the player lands on the ceiling. */
											if(App.current_player.impulse > -10)
												App.current_player.crashed = true;
											else
												App.current_player.landed_on_ceiling = true;

											if(App.instantaneousFPS > App.MINIMUM_CRASHSOUND_FPS && !App.current_player.explode && ((System.nanoTime() - ceiling_crash_start_time - App.timePaused) / 100000000) % 1000 == 0 && App.sound && App.soundManager != null)
											{
											}
											normalcollisions++;
											inflictDamage(World.ceiling.getDamage());
										}
										else
										{
											ceiling_crash_start_time = System.nanoTime();
											collided_with_ceiling = false;
											App.current_player.crashed = false;
											App.current_player.landed_on_ceiling = false;
										}
									}
								}
							}

							if(GamePlay.platform != null)
							{
								GamePlay.platform.draw(canvas, null, App.drawingDistance);
								if(!App.current_player.landed && App.current_player.getSpeed() != 0)
								{
									if(GamePlay.platform.isCollidingWithPlayer(1f))
									{
										App.current_player.landed = true;
										// Landing on the platform levels the helicopter.
										App.current_player.rot = 0;
										landed_on_platform = true;
									}
								}
							}

							// Silos, pools and fuel stations exist only in playmodes 0 and 3.
							if(App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER)
							{

								if(GamePlay.silos != null)
								{
									for(int s = 0; s < GamePlay.silos.size(); s++)
									{
										GamePlay.silo = GamePlay.silos.get(s);
										if(GamePlay.silo != null)
										{
											GamePlay.silo.draw(canvas, null, App.drawingDistance);
											labelWO(canvas,getResources().getString(R.string.silo),GamePlay.silo,GamePlay.paint_silo,-0.15f,0.75f);
											if(GamePlay.silo.isCollidingWithPlayer(0.001f))
											{
												collided_with_silo = true;
												App.current_player.landed = true;
												landed_on_silo = true;
												// Refused when balance + score ≤ 0 and score ≤ 0,
												// except in playmode 3. Score 0 with balance -5 is
												// refused; score 10 with balance -20 is allowed
												// because the score is positive.
												if(App.current_player.getBalance() + App.current_player.getScore() <= 0 && App.current_player.getScore() <= 0 && App.playmode != App.PLAYMODE_FIREFIGHTER)
												{
													addMessage(context.getResources().getString(R.string.warning_cant_repair));
												}
												else
												{
													App.current_player.repair(GamePlay.silo.getDamage());
													// Applied on every frame of contact, so missiles
													// stay at 10 while resting on the silo.
													App.current_player.missilesRemaining = 10;
												}
											}
											else
												collided_with_silo = false;
										}
									}
								}

								if(GamePlay.pools != null)
								{
									for(int s = 0; s < GamePlay.pools.size(); s++)
									{
										GamePlay.pool = GamePlay.pools.get(s);
										if(GamePlay.pool != null)
										{

											GamePlay.pool.draw(canvas, null, App.drawingDistance);

											if(!App.current_player.landed && App.current_player.getSpeed() != 0)
											{

												if(GamePlay.hoistDeployed)
												{
													if(App.current_player.hoist.type == 2)
													{
														if(GamePlay.pool.isCollidingWithHoist(0.1f,null))
														{
															/* Collect 2 units of water per cycle, up to 72. */
															App.current_player.hoist.water_quantity_collected += 2;
															// 2 units per frame means 36 frames of contact fill
															// an empty bucket to the cap of 72.
															if(App.current_player.hoist.water_quantity_collected > 72)
																App.current_player.hoist.water_quantity_collected = 72;
														}
													}
												}

												if(GamePlay.pool.isCollidingWithPlayer(1f))
												{
													// When the rescue pack is owned and enabled, or more
													// than 10 was spent on the helibucket, the message
													// only asks to switch, and only if the bucket is not
													// already out. Otherwise it suggests buying one.
													// Damage applies either way.
													if((Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled) || GamePlay.spent_helibucket > 10)
													{
														if(!GamePlay.hoistDeployed || App.current_player.hoist.type != 2)
															addMessage(getResources().getString(R.string.change_to_helibucket));
													}
													else
													{
														addMessage(getResources().getString(R.string.buy_helibucket));
													}
													inflictDamage(GamePlay.pool.getDamage());
												}
											}

										}
									}
								}

								if(GamePlay.fuelstations != null)
								{
									for(int s = 0; s < GamePlay.fuelstations.size(); s++)
									{
										GamePlay.fuelstation = GamePlay.fuelstations.get(s);
										if(GamePlay.fuelstation != null)
										{
											GamePlay.fuelstation.draw(canvas, null, App.drawingDistance);
											labelWO(canvas,getResources().getString(R.string.fuelstation),GamePlay.fuelstation,GamePlay.paint_fuelstation,-0.25f,0.25f);
											if(GamePlay.fuelstation.isCollidingWithPlayer(0.001f))
											{
												collided_with_fuelstation = true;
												App.current_player.landed = true;
												landed_on_fuelstation = true;
												if(App.current_player.getBalance() + App.current_player.getScore() <= 0 && App.current_player.getScore() <= 0 && App.playmode != App.PLAYMODE_FIREFIGHTER)
												{
													addMessage(context.getResources().getString(R.string.warning_cant_refuel));
												}
												else
												{
													// Distance to the hose point (x0, y0 - height).
													// Example: station x0 10, y0 5, height 3 gives point
													// (10, 2). A player at (12, 3) is sqrt(5) ≈ 2.24
													// away, so refuelling is refused, yet the message
													// shows "(2m)" because of rounding.
													float distance_fuelhose = (float) Math.sqrt(Math.pow(App.current_player.x-GamePlay.fuelstation.x0,2.0)+Math.pow(App.current_player.y-(GamePlay.fuelstation.y0-GamePlay.fuelstation.height),2.0));
													if(distance_fuelhose < 2f)
														refuel(GamePlay.REFUEL_QUANTITY);
													else
														addMessage(context.getResources().getString(R.string.get_closer_to_the_hose)+" ("+Math.round(distance_fuelhose)+"m) < 2m");
												}
											}
											else
												collided_with_fuelstation = false;
										}
									}
								}

								/* Only the campaign has wardropes. */
								if(App.playmode == App.PLAYMODE_ENTERPRISE)
								{

									if(World.wardrope != null)
									{
										World.wardrope.draw(canvas, null, App.drawingDistance);
										labelWO(canvas,getResources().getString(R.string.wardrope),World.wardrope,GamePlay.paint_wardrope,-0.3f,0.25f);

										if(!App.current_player.landed && App.current_player.getSpeed() != 0)
										{
											if(World.wardrope.isCollidingWithPlayer(1f))
											{
												if(!collided_with_wardrope)
												{
													// Changes the hoist only on the frame contact
													// begins, and only if more than 1000 ms have passed
													// since hoist_change_start_time.
													if((System.nanoTime() - hoist_change_start_time) / 1000000 > 1000) //Do not change hoist twice.
														changeHoist();
													collided_with_wardrope = true;
												}
											}
											else
												collided_with_wardrope = false;
										}
									}

									if(GamePlay.treasures != null)
									{
										for(int t = 0; t < GamePlay.treasures.size(); t++)
										{
											GamePlay.treasure = GamePlay.treasures.get(t);
											if(GamePlay.treasure != null)
											{

												// Integer nanosecond division truncates to whole
												// seconds before conversion, so 2.9 s becomes 2.
												float elapsed_treasureLifetime = (System.nanoTime() - GamePlay.treasures.get(t).birth) / 1000000000;

												if(elapsed_treasureLifetime > GamePlay.treasures.get(t).lifetime)
													GamePlay.treasures.get(t).value = 0f; //Disappear

												if(!App.current_player.landed && App.current_player.getSpeed() != 0)
												{

													if(GamePlay.treasure.value > 0)
													{
														if(!GamePlay.grabbing_treasure)
														{
															if(GamePlay.treasure.isCollidingWithPlayer(0f) || GamePlay.treasure.isCollidingWithHoist(0f,null))
															{
																// A grab resets running_total and the treasure's
																// birth, then leaves the loop, so at most one
																// treasure is grabbed per frame. grabbing_treasure
																// blocks any further grab.
																GamePlay.grabbing_treasure = true;
																running_total = 0;
																current_treasure = GamePlay.treasure;
																current_treasure.birth = System.nanoTime();
																break;
															}
														}
													}
												}
												if(GamePlay.treasure.value>0)
													GamePlay.treasure.draw(canvas, null, null);
											}
										}
									}
								}
							}

							// Fracking, jail, pump and pipe are skipped in playmodes 2 and 3.
							if(App.playmode != App.PLAYMODE_COLLECT_HEARTS && App.playmode != App.PLAYMODE_FIREFIGHTER)
							{
								if(GamePlay.frackingoperation != null)
								{
									GamePlay.frackingoperation.draw(canvas, null, App.drawingDistance);
									if(!App.current_player.landed && App.current_player.getSpeed() != 0)
									{
										if(GamePlay.frackingoperation.isCollidingWithPlayer(1f))
										{
											normalcollisions++;
											inflictDamage(GamePlay.frackingoperation.getDamage());
										}
									}
								}
								if(GamePlay.jail != null)
								{
									if(!hydraulicpump_destroyed)
									{
										GamePlay.jail.draw(canvas, null, App.drawingDistance);
										if(!App.current_player.landed && App.current_player.getSpeed() != 0)
										{
											if(GamePlay.jail.isCollidingWithPlayer(1f))
											{
												normalcollisions++;
												inflictDamage(GamePlay.jail.getDamage());
											}
										}
									}
								}
								if(GamePlay.hydraulicpump != null)
								{
									// A destroyed pump loops frames 1–9 and keeps the
									// self-destruct flag set. Otherwise it rests on frame 0.
									if(hydraulicpump_destroyed)
									{
										self_destruct_sequence_activated = true;
										GamePlay.hydraulicpump.goToAndPlayRepeatedlyFromUntil(1, 9, 1, false);
									}
									else
									{
										self_destruct_sequence_activated = false;
										GamePlay.hydraulicpump.goToAndStop(0);
									}
									GamePlay.hydraulicpump.draw(canvas, null, App.drawingDistance);
									collided_with_hydraulicpump = false;
									// The cheap distance check comes before the polygon test.
									if(GamePlay.hydraulicpump.distance_to_player <= 100f)
									{
										if(!hydraulicpump_destroyed)
										{
											if(GamePlay.hydraulicpump.isCollidingWithPlayer(1f))
											{
												normalcollisions++;
												collided_with_hydraulicpump = true;
												inflictDamage(GamePlay.hydraulicpump.getDamage());
											}
										}
									}
								}
								if(GamePlay.pipe != null)
								{
									if(!hydraulicpump_destroyed)
									{
										GamePlay.pipe.draw(canvas, null, App.drawingDistance);
										// Touching the pipe destroys the pump, which stops the
										// jail and pipe from being drawn or tested. Its score is
										// therefore added only once.
										if(GamePlay.pipe.isCollidingWithPlayer(1f))
										{
											// Counted only on the frame contact begins.
											if(!collided_with_pipe)
												lazy_eye_preys++;
											collided_with_pipe = true;

											hydraulicpump_destroyed = true;
											App.current_player.addScore((int) Math.floor(GamePlay.pipe.getValue().floatValue()));
										}
										else
											collided_with_pipe = false;
									}
								}
							}

							if(GamePlay.lake != null)
							{
								GamePlay.lake.draw(canvas, null, null);
								if(GamePlay.lake.isCollidingWithPlayer(0f) && App.current_player.getPlaying())
								{
									App.current_player.landed = false;
									App.current_player.diving = 0.5f;
									// Whole seconds must exceed 10, so the bubble sound repeats at
									// most every 11 s.
									if((System.nanoTime() - bubble_start_time) / 1000000000 > 10)
									{
										if(!App.current_player.explode)
										{
											if(App.sound && App.soundManager != null)
											{
												SoundManager.sounds.get(6).setlVolume(1f);
												SoundManager.sounds.get(6).setrVolume(1f);
												SoundManager.sounds.get(6).setLoop(0);
												SoundManager.sounds.get(6).setSoundRate(1f);
												SoundManager.sounds.get(6).setDirector(1);
											}
											bubble_start_time = System.nanoTime();
										}
									}
									lazy_eye_collisions++;
								}
								else
								{
									App.current_player.crashed = false;
									App.current_player.diving = 1;
								}
								if(GamePlay.hoistDeployed)
								{
									/* Hoist vs. obstacle */
									if(GamePlay.lake.isCollidingWithHoist(0.1f,null))
									{
										if(App.current_player.hoist.type == 2)
										{
											/* Collect 2 units of water per cycle, up to 72. */
											App.current_player.hoist.water_quantity_collected += 2;
											if(App.current_player.hoist.water_quantity_collected > 72)
												App.current_player.hoist.water_quantity_collected = 72;
										}
									}
								}
							} //eof lake collision code


							/* Draw the smoke */
							drawCount = 0;
							Smokepuff sp;
							if(GamePlay.smoke != null)
							{
								for(int i_sp = 0; i_sp < GamePlay.smoke.size(); i_sp++)
								{
									sp = GamePlay.smoke.get(i_sp);
									if(sp.smokepuff != null)
									{
										if(drawCount % collisionTurn == 0)
											sp.draw(canvas);
										drawCount++;
									}
								}
							}

							/* Draw missiles */
							Missile missile;
							if(App.playmode == App.PLAYMODE_ENTERPRISE && GamePlay.missiles != null)
							{
								for(int missile_i = 0; missile_i < GamePlay.missiles.size(); missile_i++)
								{
									missile = GamePlay.missiles.get(missile_i);
									if(missile != null)
									{
										missile.draw(canvas);
										boolean removemissile = false;
										boolean explodemissile = false;

										collided_with_missile = false;

										// Type 1 is a friendly missile. Every other type is
										// treated as enemy.
										if(missile.type != 1) //Enemy
										{
											/* Test for collision with player. */
											//Checking for distance is far less CPU-intensive than obb collision
											if(missile.distance_to_player < 100 && missile.isCollidingWithPlayer(1f))
											{
												collided_with_missile = true;
												lazy_eye_collisions++;
												removemissile = true;
												float bw = 100f;
												float bh = 100f;
												float x = App.current_player.x;
												float y = App.current_player.y;
												GamePlay.explosion = new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10);
												if(App.sound && App.soundManager != null)
												{
													SoundManager.sounds.get(5).setlVolume(0.7f);
													SoundManager.sounds.get(5).setrVolume(0.7f);
													SoundManager.sounds.get(5).setLoop(0);
													SoundManager.sounds.get(5).setSoundRate(1f);
													SoundManager.sounds.get(5).setDirector(1);
												}
												// An enemy missile hit costs 300 damage.
												if(inflictDamage(300))
													removemissile = true;
											}
											if(GamePlay.hoistDeployed && missile.isCollidingWithHoist(1f,3f))
											{
												removemissile = true;

												/* Hoist destruction sequence */
												float bw = 100f;
												float bh = 100f;
												float x = App.current_player.hoist.vertex2.x; //vertex2 is its end node.
												float y = App.current_player.hoist.vertex2.y;
												GamePlay.hoistexplosion = new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10);
												if(App.sound && App.soundManager != null)
												{
													SoundManager.sounds.get(12).setlVolume(0.5f);
													SoundManager.sounds.get(12).setrVolume(0.5f);
													SoundManager.sounds.get(12).setLoop(0);
													SoundManager.sounds.get(12).setSoundRate(1f);
													SoundManager.sounds.get(12).setDirector(1);
												}
												/* Half of the collected water is spilled as drops. */
												int water_lost = (int) (App.current_player.hoist.water_quantity_collected * 0.5f);
												App.current_player.hoist.water_quantity_collected -= water_lost;
												for(int w = 0; w < water_lost; w++)
													GamePlay.waterdrops.add(new WaterDrop(GamePlay.waterdrop, App.current_player.hoist.vertex2.x, App.current_player.hoist.vertex2.y, App.current_player.hoist.vx, App.current_player.hoist.vy));
											}
										}
										else /* friendly missile */
										{

											if(GamePlay.sentries != null)
											{
												for(int s = 0; s < GamePlay.sentries.size(); s++)
												{

													float distx = GamePlay.sentries.get(s).x0 - missile.x;
													float disty = GamePlay.sentries.get(s).y0 - missile.y;
													float current_distance = (float) Math.sqrt((distx * distx) + (disty * disty));
													// A sentry within 5 units of a friendly missile is
													// destroyed.
													if(current_distance <= 5)
													{
														/* Collision with an enemy */
														GamePlay.sentries.remove(s);
														removemissile = true;
														explodemissile = true;
													}
												}
											}

											/* Friendly missile collisions with enemy missiles */
											if(GamePlay.missiles != null)
											{
												for(int s = 0; s < GamePlay.missiles.size(); s++)
												{

													if(GamePlay.missiles.get(s).type != 1)
													{
														float distance_between_missiles = (float) Math.sqrt(((missile.x - GamePlay.missiles.get(s).x) * (missile.x - GamePlay.missiles.get(s).x)) + ((missile.y - GamePlay.missiles.get(s).y) * (missile.y - GamePlay.missiles.get(s).y)));
														if(distance_between_missiles < 2)
														{
															/* Collision with an enemy */
															GamePlay.missiles.remove(s);
															removemissile = true;
															explodemissile = true;
														}
													}
												}
											}

											if(AI.enemyHelicopters != null)
											{
												for(int eh = 0; eh < AI.enemyHelicopters.size(); eh++)
												{
													if(AI.enemyHelicopters.get(eh).health > 0)
													{
														float distance_between_missile_and_enemy = (float) Math.sqrt(((missile.x - AI.enemyHelicopters.get(eh).x) * (missile.x - AI.enemyHelicopters.get(eh).x)) + ((missile.y - AI.enemyHelicopters.get(eh).y) * (missile.y - AI.enemyHelicopters.get(eh).y)));
														if(distance_between_missile_and_enemy < 2)
														{
															/* Collision with an enemy */
															removemissile = true;
															explodemissile = true;
															AI.enemyHelicopters.get(eh).health = AI.enemyHelicopters.get(eh).health - GamePlay.DAMAGE_FRIENDLY_MISSILE_TO_ENEMY;
															AI.enemyHelicopters.get(eh).explode = true;
															// Each hit on an enemy helicopter rewards 10000.
															App.current_player.addHitEnemyReward(10000L);
														}
													}
												}
											}
										}


										/* Remove the missile if it's expired, has finished its path or hit something. */
										long missile_age = (System.nanoTime() - missile.birth - App.timePaused) / 1000000000;

										/* Lifetime */
										if(missile_age >= 600)
										{
											removemissile = true;
										}

										if(missile.doneWithPath)
										{
											removemissile = true;
											explodemissile = true;
										}

										// Terrain tests begin only once the age exceeds 2 whole
										// seconds, i.e. from 3 s. Each test runs only if nothing
										// earlier already removed the missile.
										if(missile_age > 2)
										{
											if(!removemissile)
											{
												if(World.floor != null && World.floor.isCollidingWith(missile, 0f, 1, 1000f, false))
												{
													removemissile = true;
													explodemissile = true;
												}
											}
											if(!removemissile)
											{
												if(World.ceiling != null && World.ceiling.isCollidingWith(missile, 0f, 1, 1000f, false))
												{
													removemissile = true;
													explodemissile = true;
												}
											}
											if(!removemissile)
											{
												if(World.heliport != null && World.heliport.isCollidingWith(missile, 0f, 1, 200f, false))
												{
													removemissile = true;
													explodemissile = true;
												}
											}
											if(!removemissile)
											{
												if(GamePlay.pools != null)
												{
													for(int p = 0; p < GamePlay.pools.size(); p++)
													{
														if(GamePlay.pools.get(p).isCollidingWith(missile, 0f, 1, 200f, false))
														{
															removemissile = true;
															explodemissile = true;
														}
													}
												}
											}
											if(!removemissile)
											{
												if(GamePlay.pines != null)
												{
													for(int p = 0; p < GamePlay.pines.size(); p++)
													{
														if(GamePlay.pines.get(p).isCollidingWith(missile, 0f, 1, 1000f, false))
														{
															removemissile = true;
															explodemissile = true;
														}
													}
												}
											}
										}

										if(explodemissile)
										{
											float bw = 50f;
											float bh = 50f;
											float x = missile.getX();
											float y = missile.getY();
											GamePlay.explosions.add(new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10));
											if(App.sound && App.soundManager != null)
											{
												SoundManager.sounds.get(12).setlVolume(0.5f);
												SoundManager.sounds.get(12).setrVolume(0.5f);
												SoundManager.sounds.get(12).setLoop(0);
												SoundManager.sounds.get(12).setSoundRate(1f);
												SoundManager.sounds.get(12).setDirector(1);
											}
										}

										// Removes by identity, then steps the index back so the
										// element that moves into this slot is not skipped.
										if(removemissile && GamePlay.missiles.size() - 1 >= 0)
										{
											GamePlay.missiles.remove(GamePlay.missiles.indexOf(missile));
											missile_i--;
											current_missile_number--;
										}
										else
										{
											/* Determine the nearest and farthest missiles */
											if(missile.distance_to_player < GamePlay.nearest_missile_distance)
												GamePlay.nearest_missile_distance = missile.distance_to_player;
											if(missile.distance_to_player > GamePlay.farthest_missile_distance)
												GamePlay.farthest_missile_distance = missile.distance_to_player;
										}
									}
								}
							}

							if(App.playmode != App.PLAYMODE_FIREFIGHTER)
							{
								// The nearest-bat search starts from last frame's farthest
								// distance, not from infinity.
								GamePlay.nearest_bat_distance = GamePlay.farthest_bat_distance;
								if(GamePlay.bats != null)
								{
									Bat b;
									for(int bat_i = 0; bat_i < GamePlay.bats.size(); bat_i++)
									{
										b = GamePlay.bats.get(bat_i);
										if(b != null)
										{

											// A bat that is not on its turn is not updated, drawn,
											// tested or aged out this frame.
											if(drawCount % collisionTurn == 0)
											{

												b.bat.update();
												if(b.bat.distance_to_player < App.drawingDistance)
													b.draw(canvas);
												boolean removebat = false;

												/* Collect reward */
												if(b.bat.isCollidingWithPlayer(0f))
												{
													if(App.playmode != App.PLAYMODE_COLLECT_HEARTS)
													{
														// A bat is worth 1000 points, or 1 in playmode 2.
														App.current_player.score.setScore(App.current_player.score.getScore() + 1000L);
													}
													else
													{
														App.current_player.score.setScore(App.current_player.score.getScore() + 1);
													}
													collided_with_bat = true;
													lazy_eye_preys++;
													removebat = true;
													if(!App.current_player.explode && App.sound)
													{
														// bat_start_time is refreshed on every pickup, even
														// silent ones, so pickups less than 200 ms apart
														// keep the sound from playing.
														if((System.nanoTime() - bat_start_time - App.timePaused) / 1000000 >= 200 && App.soundManager != null)
														{
															SoundManager.sounds.get(7).setlVolume(0.2f);
															SoundManager.sounds.get(7).setrVolume(0.2f);
															SoundManager.sounds.get(7).setLoop(0);
															SoundManager.sounds.get(7).setSoundRate(1f);
															SoundManager.sounds.get(7).setDirector(1);
														}
														bat_start_time = System.nanoTime();
													}
													heal(Bat.DAMAGE);
												}
												else
													collided_with_bat = false;

												/* Lifetime */
												if((System.nanoTime() - b.bat.birth - App.timePaused) / 1000000000 >= 600)
												{
													removebat = true;
												}

												if(b.doneWithPath)
													removebat = true;


												/* Remove the bat from the list */
												if(removebat)
												{
													// Removes by identity and steps the index back, so
													// the next bat is not skipped.
													GamePlay.bats.remove(GamePlay.bats.indexOf(b));
													bat_i--;
													current_bat_number--;
												}
												else
												{
													/* Determine the nearest and farthest bats from the player */
													if(b.bat.distance_to_player < GamePlay.nearest_bat_distance)
														GamePlay.nearest_bat_distance = b.bat.distance_to_player;
													if(b.bat.distance_to_player > GamePlay.farthest_bat_distance)
														GamePlay.farthest_bat_distance = b.bat.distance_to_player;
												}
											}
											drawCount++;
										}
									}
								}
							}
						}

						/* Impact testing */
						if(App.impact_testing_simple)
						{
							App.test_this_polygon = true;
							GamePlay.obstacle.draw(canvas, null, null);

							GamePlay.obstacle_x = GamePlay.obstacle.getX();
							GamePlay.obstacle_y = GamePlay.obstacle.getY();

							if(GamePlay.obstacle.isCollidingWithPlayer(1f))
							{
								collided_with_obstacle = true;
								// Impulse and surface normal persist only while touching the
								// obstacle. Without contact they are zeroed.
								App.current_player.impulse = GamePlay.obstacle.getPlayerCollision().t;
								App.current_player.dxImpact = GamePlay.obstacle.getPlayerCollision().N.x; /*Surface normal x */
								App.current_player.dyImpact = GamePlay.obstacle.getPlayerCollision().N.y; /*Surface normal y */
							}
							else
							{
								collided_with_obstacle = false;
								App.current_player.impulse = 0;
								App.current_player.dxImpact = 0;
								App.current_player.dyImpact = 0;
							}
						} //eof impact_testing_simple

						if(World.heliport != null)
						{
							// Reset every frame, so a landing counts only while contact lasts in
							// the current frame.
							landed_on_heliport = false;

							if(World.heliport.isCollidingWithPlayer(1f))
							{
								collided_with_heliport = true;

								float playerRot = App.current_player.getRot();

								// Contact is a landing below vertical speed 30, or at any speed
								// when FPS is at or below easyLandingFPS. A tilt outside ±0.4
								// neither lands nor crashes.
								if((App.current_player.getYSpeed() < 30f || App.instantaneousFPS <= App.easyLandingFPS))
								{
									if(playerRot >= -0.4f && playerRot <= 0.4f)
									{
										App.current_player.tried_to_land_tilted = false;
										App.current_player.tried_to_land_on_side_of_heliport = false;
										App.current_player.landed = true;
										landed_on_heliport = true;
									}
									else
										App.current_player.tried_to_land_tilted = true;
									App.current_player.crashed = false;
								}
								else
								{
									/* Too fast */
									App.current_player.crashed = true;
									normalcollisions++;
									inflictDamage(World.heliport.getDamage());
									App.current_player.setYVelocity(0);
								}
							}
							else
							{
								heliport_crash_start_time = System.nanoTime();
								collided_with_heliport = false;
							}

							World.heliport.draw(canvas, null, App.drawingDistance);
							labelWO(canvas,getResources().getString(R.string.heliport),World.heliport,GamePlay.paint_heliport,0.3f,0.5f);

							if(GamePlay.hoistDeployed)
							{
								if(World.heliport.isCollidingWithHoist(0f,null))
									hoist_collided_with_heliport = true;
								else
									hoist_collided_with_heliport = false;
							}

							// Distance to the centre of the heliport top, (x0 + width / 2, y0 -
							// height). With x0 0, width 10, y0 5 and height 2 the point is (5, 3);
							// a player at (7, 3) is 2 away, which is inside the width of 10.
							float distance_heliport_helipad = (float) Math.sqrt(Math.pow(App.current_player.x - (World.heliport.x0 + World.heliport.width / 2f), 2) + Math.pow(App.current_player.y - (World.heliport.y0 - World.heliport.height), 2));

							// The level only ends from a landing that is level, slower than 20
							// horizontally and within one heliport width of the pad centre.
							if(landed_on_heliport && Math.abs(App.current_player.getXSpeed()) < 20 && distance_heliport_helipad < World.heliport.width)
							{

								Log.d("D", "X landed");

								if(App.playmode == App.PLAYMODE_TIME_CHALLENGE)
								{
									GamePlay.number_of_victims_collected = 0;
									if(GamePlay.victims != null)
									{
										for(int v = 0; v < GamePlay.victims.size(); v++)
										{
											// Only victims that were picked up and are not at
											// status 3 count as collected.
											if(GamePlay.victims.get(v).isCollidedWithPlayer())
												/* The person is not dead */
												if(GamePlay.victims.get(v).status != 3)
													GamePlay.number_of_victims_collected++;
										}
									}


									// escaped ensures endGame runs only once for this rescue.
									if(victimsCollected())
										if(!escaped)
										{
											victims_rescued = true;
											lastPlayedLevel = level_sequence;
											escaped = true;
											endGame(false);
										}
								}

								if(App.playmode == App.PLAYMODE_ENTERPRISE)
								{
									if(collided_with_heliport && victimsRescued())
										endGame(false);
								}
								else if(App.playmode == App.PLAYMODE_COLLECT_HEARTS)
								{

									if(heartsCollected())
									{
										hearts_collected = true;
										lastPlayedLevel = level_sequence;
										escaped = true;
										endGame(false);
									}
								}

								else if(App.playmode == App.PLAYMODE_FIREFIGHTER)
								{
									if(collided_with_heliport)
									{
										if(allPinesSaved())
										{
											lastPlayedLevel = level_sequence;
											endGame(false);
										}
									}
								}


								self_destruct_sequence_activated = false;
								if(App.sound)
									SoundManager.sounds.get(8).setDirector(5);
							}
							// Cleared on every frame, so collided_with_heliport holds only while
							// this block runs; later code reads false.
							collided_with_heliport = false;
						}

						if(World.hospital != null && App.playmode == App.PLAYMODE_ENTERPRISE)
						{

							landed_on_hospital = false;

							if(World.hospital.isCollidingWithPlayer(1f))
							{
								collided_with_hospital = true;

								float playerRot = App.current_player.getRot();

								if((App.current_player.getYSpeed() < 30f || App.instantaneousFPS <= App.easyLandingFPS))
								{
									if(playerRot >= -0.4f && playerRot <= 0.4f)
									{
										App.current_player.tried_to_land_tilted = false;
										App.current_player.tried_to_land_on_side_of_heliport = false;
										App.current_player.landed = true;
										landed_on_hospital = true;
									}
									else
										App.current_player.tried_to_land_tilted = true;
									App.current_player.crashed = false;
								}
								else
								{
									/* Too fast */
									App.current_player.crashed = true;
									normalcollisions++;
									inflictDamage(World.hospital.getDamage());
									App.current_player.setYVelocity(0);
								}
							}
							else
							{
								hospital_crash_start_time = System.nanoTime();
								collided_with_hospital = false;
							}

							World.hospital.draw(canvas, null, App.drawingDistance);
							labelWO(canvas,getResources().getString(R.string.hospital),World.hospital,GamePlay.paint_hospital,-0.5f,0.5f);

							if(GamePlay.hoistDeployed)
							{
								if(World.hospital.isCollidingWithHoist(0f,null))
									hoist_collided_with_hospital = true;
								else
									hoist_collided_with_hospital = false;
							}

							// The pad point is (x0 - 3, y0 - height). A player at x 18 over a
							// hospital at x0 20 is 1 away horizontally. The limit is half the
							// hospital width.
							float distance_hospital_helipad = (float) Math.sqrt(Math.pow(App.current_player.x - World.hospital.x0 + 3, 2) + Math.pow(App.current_player.y - (World.hospital.y0 - World.hospital.height), 2));

							if(landed_on_hospital && Math.abs(App.current_player.getXSpeed()) < 20 && distance_hospital_helipad < World.hospital.width / 2f && App.playmode == App.PLAYMODE_ENTERPRISE)
							{

								/* Deliver the victims on board and reward them. */
								boolean rewarded = false;
								for(int v = 0; v < GamePlay.victims.size(); v++)
								{
									if(GamePlay.victims.get(v).status == 1)
									{
										GamePlay.victims.get(v).status = 2;
										rewarded = true;
										// Reward is health × 3 × value. Example: health 0.5 and
										// value 100 give 150.
										App.current_player.addReward(GamePlay.victims.get(v).health * (3f * GamePlay.victims.get(v).getValue()));
									}
								}
								// Once no victims are waiting and there is no wardrope, the hoist
								// is deployed as type 2.
								if(GamePlay.number_of_victims_waiting == 0 && World.wardrope == null && App.current_player.hoist != null)
								{
									GamePlay.hoistDeployed = true;
									App.current_player.hoist.type = 2;
									App.current_player.resetHoist();
								}
								if(App.sound && rewarded && App.soundManager != null)
								{
									SoundManager.sounds.get(10).setlVolume(0.5f);
									SoundManager.sounds.get(10).setrVolume(0.5f);
									SoundManager.sounds.get(10).setLoop(0);
									SoundManager.sounds.get(10).setSoundRate(1f);
									SoundManager.sounds.get(10).setDirector(1);
								}
							}
							collided_with_hospital = false;
						}

						if(GamePlay.pines != null)
						{
							for(int pine_i = 0; pine_i < GamePlay.pines.size(); pine_i++)
							{
								WorldObject pine = GamePlay.pines.get(pine_i);
								if(!(App.playmode == App.PLAYMODE_FIREFIGHTER && pine.status == 3))
								{
									float pinescale = 1;
									// A scale of 0 is treated as 1 so the label offset -1 /
									// pinescale stays finite.
									if(pine.getScale() != 0)
										pinescale = pine.getScale();


									if(App.playmode == App.PLAYMODE_FIREFIGHTER)
										labelWO(canvas,String.format(Locale.US, "%.0f", pine.health * 100) + "%",pine,GamePlay.paint_timeawareness,-0.5f,-1f / pinescale);

									pine.draw(canvas, null, App.drawingDistance);
								}

								/* No pine tree collisions when landed or when carrying water. */
								if(App.current_player.getPlaying() && !App.current_player.landed && !(App.playmode == App.PLAYMODE_FIREFIGHTER && pine.status == 3) && App.current_player.hoist.water_quantity_collected == 0)
								{
									if(pine.isCollidingWithPlayer(0f))
									{
										GamePlay.collided_with_tree = true;
										normalcollisions++;
										if(App.instantaneousFPS > App.MINIMUM_CRASHSOUND_FPS && !App.current_player.explode && ((System.nanoTime() - pine_crash_start_time) / 100000000) % 1000 == 0 && App.sound && App.soundManager != null)
										{
										}
										inflictDamage(pine.getDamage());
									}
									else
									{
										pine_crash_start_time = System.nanoTime();
										GamePlay.collided_with_tree = false;
									}

									if(GamePlay.hoistDeployed)
									{
									}
								}
							}
						}

						/* Draw the water drops */
						WaterDrop wd;
						if(GamePlay.waterdrops != null)
						{
							for(int i_waterdrop = 0; i_waterdrop < GamePlay.waterdrops.size(); i_waterdrop++)
							{
								wd = GamePlay.waterdrops.get(i_waterdrop);
								if(wd.waterdrop != null)
								{
									wd.draw(canvas);
								}
							}
						}


						if((App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER) && GamePlay.flames != null)
						{
							for(int i_flame = 0; i_flame < GamePlay.flames.size(); i_flame++)
							{
								GamePlay.flames.get(i_flame).draw(canvas, 1f, App.drawingDistance);
							}
						}

						/* Advance the player's physics according to the selected dynamics */
						if(App.timestepMode == App.TIMESTEPMODE_EXTERNAL)
						{
							if(App.dynamics == 0)
							{
								/* Fixed timestep with interpolation between the last two states */
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;

								// Frame time is capped at minPlayableFPS / frameTimeCoefficient
								// seconds, which bounds how many fixed steps the loop below can
								// run after a long stall.
								if(App.frameTime > (App.minPlayableFPS / App.frameTimeCoefficient))
									App.frameTime = App.minPlayableFPS / App.frameTimeCoefficient;

								App.currentTime = App.newTime;
								App.accumulator += App.frameTime / 1;

								App.t = 0;

								App.ACCELERATION_SCALEFACTOR = 1;

								// Runs whole dt steps and keeps the remainder. Example: dt 0.01
								// and accumulator 0.025 give two integrate calls, leaving 0.005,
								// so alpha is 0.5.
								while(App.accumulator >= App.dt)
								{

									App.previousPlayerX = App.current_player.getX();
									App.previousPlayerY = App.current_player.getY();

									App.previousPlayerSumDX = App.current_player.getSumDX();
									App.previousPlayerSumDY = App.current_player.getSumDY();

									App.previousPlayerRot = App.current_player.getRot();

									App.current_player.integrate();

									App.t += App.dt;
									App.accumulator -= App.dt;
								}

								App.alpha = App.accumulator / App.dt;

								// Blends the last two integrated states by alpha. If no step ran
								// this frame, the previous values still come from an earlier
								// frame.
								double newX = (App.current_player.getX() * App.alpha) + (App.previousPlayerX * (1 - App.alpha));
								double newY = (App.current_player.getY() * App.alpha) + (App.previousPlayerY * (1 - App.alpha));

								double newSumDX = (App.current_player.getSumDX() * App.alpha) + (App.previousPlayerSumDX * (1 - App.alpha));
								double newSumDY = (App.current_player.getSumDY() * App.alpha) + (App.previousPlayerSumDY * (1 - App.alpha));

								double newRot = (App.current_player.getRot() * App.alpha) + (App.previousPlayerRot * (1 - App.alpha));

								// A NaN from the blend falls back to the previous state instead of
								// being written into the player.
								if(Double.isNaN(newX))
									newX = App.previousPlayerX;

								if(Double.isNaN(newY))
									newY = App.previousPlayerY;

								if(Double.isNaN(newSumDX))
									newSumDX = App.previousPlayerSumDX;

								if(Double.isNaN(newSumDY))
									newSumDY = App.previousPlayerSumDY;

								if(Double.isNaN(newRot))
									newRot = App.previousPlayerRot;

								App.current_player.setX((float) newX);
								App.current_player.setY((float) newY);

								App.current_player.setSumDX((float) newSumDX);
								App.current_player.setSumDY((float) newSumDY);

								App.current_player.setRot((float) newRot);


							}
							else if(App.dynamics == 1)
							{
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;

								if(App.frameTime > App.maxFrameTime)
									App.frameTime = App.maxFrameTime;

								App.currentTime = App.newTime;
								App.accumulator += App.frameTime;

								while(App.accumulator >= App.dt)
								{

									// Leftover time is discarded after the loop. A 0.025 s frame
									// with dt 0.01 runs two steps and drops 0.005 s.
									App.ACCELERATION_SCALEFACTOR = 1 * 10E-11f;
									App.current_player.integrate();
									App.t += App.dt;
									App.accumulator -= App.dt;
								}

								App.accumulator = 0;
							}
							else if(App.dynamics == 2)
							{
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;
								App.currentTime = App.newTime;
								final float FIXED_TIMESTEP = (float) (1f / App.targetFPS);

								// Frame time is consumed in slices of at most 1/targetFPS and is
								// not capped. At targetFPS 30, a 0.05 s frame gives two integrate
								// calls, of 0.0333 and 0.0167 s.
								while(App.frameTime > 0d)
								{
									final double deltaTime = Math.min(App.frameTime, FIXED_TIMESTEP);
									App.ACCELERATION_SCALEFACTOR = 1 * 10E-11f;
									App.current_player.integrate();
									App.frameTime -= deltaTime;
									App.t += deltaTime;
								}
							}
							else if(App.dynamics == 3)
							{
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;

								if(App.frameTime > (App.minPlayableFPS / App.frameTimeCoefficient))
									App.frameTime = App.minPlayableFPS / App.frameTimeCoefficient;

								// This mode runs a single integrate per frame, with t set to the
								// capped frame time. The final branch does the same without the
								// cap.
								App.t = App.frameTime;
								App.currentTime = App.newTime;
								App.current_player.integrate();
							}
							else
							{
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;
								App.t = App.frameTime;
								App.currentTime = App.newTime;
								App.current_player.integrate();
							}
						}

						/* Draw any existing victims and handle their collisions. */
						WorldObject victim;
						if(App.playmode != App.PLAYMODE_COLLECT_HEARTS && App.playmode != App.PLAYMODE_FIREFIGHTER && GamePlay.victims != null && App.current_player.getPlaying())
						{

							for(int v = 0; v < GamePlay.victims.size(); v++)
							{
								victim = GamePlay.victims.get(v);
								if(victim != null)
								{

									boolean collided = false;

									victim_has_been_squashed = false;
									if(!victim.isCollidedWithPlayer())
									{
										/* While deployed */
										if(GamePlay.hoistDeployed)
										{
											if(App.playmode == App.PLAYMODE_ENTERPRISE)
											{
												App.current_player.hoist.full = false;
												// Hoist capacity by type: type 0 holds 2 victims,
												// type 1 holds 20, type 2 holds 1.
												if(App.current_player.hoist.type == 0 && GamePlay.number_of_victims_collected >= 2)
													App.current_player.hoist.full = true;
												if(App.current_player.hoist.type == 1 && GamePlay.number_of_victims_collected >= 20)
													App.current_player.hoist.full = true;
												if(App.current_player.hoist.type == 2 && GamePlay.number_of_victims_collected >= 1)
													App.current_player.hoist.full = true;

												// GRAB_DISTANCE is static and is only ever raised
												// here, so the 7-unit reach stays in effect for
												// every later victim.
												if(GamePlay.spent_suckinghoist >= 1001 || (Billing.has_permanent_suckinghoist && GamePlay.permanent_suckinghoist_enabled))
													Hoist.GRAB_DISTANCE = 7f;

												if(victim.distanceToHoist <= Hoist.GRAB_DISTANCE && victim.status != 2 && victim.reaching)
												{
													if(!App.current_player.hoist.full)
													{
														victim.setCollidedWithPlayer(true);
														collided = true;
														boolean alive = treatVictim(v);
														if(alive)
														{
															victim.status = 1;
															victim.birth = System.nanoTime();
														}
													}
													else
														addMessage(context.getResources().getString(R.string.hoist_is_full));
												}

												// Touching the helicopter body while the hoist has
												// room injures the victim by 0.01 per frame.
												if(victim.isCollidingWithPlayer(0f))
													if(!App.current_player.hoist.full)
													{
														victim_has_been_squashed = true;
														victimHasBeenInjured(v, 0.01f);
													}


												if(victim.status == 1)
													if(victim.health < 0.5f)
														addMessage(context.getResources().getString(R.string.take_victim_to_hospital));

											}
											else
											{

												if(victim.distanceToHoist <= Hoist.GRAB_DISTANCE && victim.reaching)
												{

													victim.setCollidedWithPlayer(true);
													collided = true;
													victim.status = 1;
													victim.birth = System.nanoTime();
												}
											}
										}

										/* Not while deployed; status 3 victims need a defibrilator or the helibucket. */
										if(victim.status != 2)
										{
											// Picking up without the hoist needs the victim not at
											// status 3, or a defibrilator spend of at least 1001,
											// or the permanent defibrilator enabled, or the
											// helibucket type.
											if(!GamePlay.hoistDeployed && (victim.status != 3 || GamePlay.spent_defibrilator >= 1001 || (Billing.has_permanent_defibrilator && GamePlay.permanent_defibrilator_enabled || App.current_player.hoist.type == 2)))
												if(victim.isCollidingWithPlayer(0f))
												{
													// Below speed 10, contact picks the victim up.
													// Faster contact with a positive vertical speed in
													// playmode 0 injures the victim instead.
													if(App.current_player.getSpeed() < 10)
													{

														// Without the hoist, the cabin holds only one victim
														// in playmode 0.
														if(GamePlay.number_of_victims_collected >= 1 && App.playmode == App.PLAYMODE_ENTERPRISE)
															App.current_player.full = true;
														else
															App.current_player.full = false;

														if(!App.current_player.full)
														{

															victim.setCollidedWithPlayer(true);
															collided = true;
															boolean alive = treatVictim(v);
															if(alive)
															{
																victim.status = 1;
																victim.birth = System.nanoTime();
															}
														}
														else
															addMessage(context.getResources().getString(R.string.heli_is_full));
													}
													else
													{
														if(App.playmode == App.PLAYMODE_ENTERPRISE && App.current_player.getYSpeed() > 0)
														{
															victim_has_been_squashed = true;
															victimHasBeenInjured(v, 0.01f);
														}
													}
												}
										}
										else //Stop reaching
											victim.reaching = false;
									}

									if(victim_has_been_squashed && App.playmode == App.PLAYMODE_ENTERPRISE)
									{
										if(GamePlay.hoistDeployed)
											addMessage(context.getResources().getString(R.string.victim_has_been_squashed));
										else
											addMessage(context.getResources().getString(R.string.victim_has_been_squashed_nohoist));
									}

									/* A collected victim travels with the helicopter when there is no hoist. */
									if(!GamePlay.hoistDeployed && victim.status == 1)
									{
										// Without the hoist, a collected victim is placed 2.7
										// units from the helicopter on y each frame.
										victim.x0 = App.current_player.getX();
										victim.y0 = App.current_player.getY() + 2.7f;
									}

									/* Only animate the living */
									if(victim.health > 0)
									{
										victim.goToAndPlayRepeatedlyFromUntil(0, 1, 0, false);
										if(victim.status != 1)
											victim.goToAndPlayRepeatedlyFromUntil(2, 3, 0, true);
									}

									float victimDistance = 0;
									if(GamePlay.hoistDeployed)
										victimDistance = victim.distanceToHoist;
									else
										victimDistance = victim.distance_to_player;
									// A waiting victim within 15 units of the hoist end, or of the
									// helicopter when no hoist is out, starts falling.
									if(victim.status == 0 && victimDistance < 15)
									{
										victim.falling = true;
										victim.landed = false;
									}

									if(victim.status == 0 || victim.status == 3)
									{

										if(victim.sighted || victim.falling)
										{
											App.firstHalfStart = System.nanoTime();

											if(victim.isCollidingWith(World.floor, 0.1f, 1, null, true))
											{

												victim.y0 -= 0.01f;
												if(Math.abs(victim.impulse) > 0.1f)
												{
													// Injury scales with impulse beyond the 0.1
													// threshold. An impulse of 0.35 injures by 3.5.
													victimHasBeenInjured(v, Math.abs(victim.impulse) / 0.1f);
												}
												else
												{
													if(victim.health > 0)
														victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
												}
											}
											App.firstHalfDuration = System.nanoTime() - App.firstHalfStart;

											App.secondHalfStart = System.nanoTime();
											if(victim.isCollidingWith(World.ceiling, 0.1f, 1, null, true))
											{

												if(Math.abs(victim.impulse) > 0.1f)
													victimHasBeenInjured(v, Math.abs(victim.impulse) / 0.1f);
												else
												{
													if(victim.health > 0)
														victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
												}
											}
											App.secondHalfDuration = System.nanoTime() - App.secondHalfStart;
										}
										if(GamePlay.platform != null)
											if(victim.isCollidingWith(GamePlay.platform, 0.1f, 1, null, true))
											{
												victim.y0 -= 0.01;
												if(victim.health > 0)
													victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
											}

										if(App.playmode == App.PLAYMODE_TIME_CHALLENGE)
										{
											if(World.heliport != null)
											{
												if(victim.isCollidingWith(World.heliport, 1f, 1, 100f, true))
												{
													if(victim.health > 0)
													{
														victim.status = 2;
														victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
													}
												}
											}
										}
										else if(App.playmode == App.PLAYMODE_ENTERPRISE)
										{
											if(World.hospital != null)
											{
												if(victim.isCollidingWith(World.hospital, 1f, 1, 100f, true))
												{
													if(victim.health > 0)
													{
														victim.status = 2;
														victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
													}
												}
											}
										}

										if(GamePlay.jail != null)
										{
											if(victim.isCollidingWith(GamePlay.jail, 1f, 1, 100f, true))
											{
												if(victim.health > 0)
													victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
											}
										}
									}

									/* A waiting victim walks towards the helicopter or hoist when it is near. */
									if(victim.status == 0)
									{

										// Walks 0.1 per frame toward the helicopter's x. Frames
										// 7–8 are used while moving to lower x, frames 5–6 while
										// moving to higher x.
										if(victimDistance < 15 && victim.reaching)
										{
											victim.collide = true;
											float dDistanceToPlayer = victim.x0 - App.current_player.getX();
											if(dDistanceToPlayer > 0)
											{
												if(victim.dxImpact != 0)
												{
												}
												victim.x0 -= 0.1f;
												victim.lastX = victim.x0;
												victim.goToAndPlayRepeatedlyFromUntil(7, 8, 0, true);
											}
											else if(dDistanceToPlayer < 0)
											{
												if(victim.dxImpact != 0)
												{
												}
												victim.x0 += 0.1f;
												victim.lastX = victim.x0;
												victim.goToAndPlayRepeatedlyFromUntil(5, 6, 0, true);
											}
										}
										else
										{
											victim.collide = false;
											victim.reaching = false;
										}
									}

									/* On the hoist */
									if(victim.status == 1)
									{
										victim.goToAndStop(0);
										float dXtoHoist = victim.x0 - App.current_player.hoist.vertex2.x;

										// On the hoist, frames 9 or 10 are shown once the victim
										// is more than 1.2 units to either side of the hoist end.
										if(dXtoHoist > 1.2f)
											victim.goToAndStop(9);
										if(dXtoHoist < -1.2f)
											victim.goToAndStop(10);
									}

									if(victim.status != 2)
									{
										victim.draw(canvas, null, App.drawingDistance);

										if(App.playmode == App.PLAYMODE_ENTERPRISE)
											labelWO(canvas,String.format(Locale.US, "%.0f", victim.health * 100) + "%",victim,GamePlay.paint_victim,-0.5f,2f);
									}

									if(collided)
									{
										if(App.sound)
										{
											// As with bats, the timer restarts on every pickup, so
											// pickups less than 500 ms apart stay silent.
											if((System.nanoTime() - clinging_start_time) / 1000000 >= 500 && App.soundManager != null)
											{
												SoundManager.sounds.get(7).setlVolume(0.3f);
												SoundManager.sounds.get(7).setrVolume(0.3f);
												SoundManager.sounds.get(7).setLoop(0);
												SoundManager.sounds.get(7).setSoundRate(1.8f);
												SoundManager.sounds.get(7).setDirector(1);
											}
											clinging_start_time = System.nanoTime();
										}

										// primarytargets counts every pickup, but score is added
										// only on a victim's first pickup.
										primarytargets++;

										if(victim.timesCollidedWithPlayer == 0)
										{
											App.current_player.addScore((int) Math.floor((float) victim.getValue()));
										}
										victim.timesCollidedWithPlayer++;
									}
								}
							}
						}

						if(!App.current_player.dead)
						{
							App.current_player.draw(canvas);
						}

						if(GamePlay.arrow != null)
						{
							GamePlay.arrow.draw(canvas, GamePlay.destinationX,
									GamePlay.destinationY);
						}

						/* Draw the player's explosion */
						if(!App.impact_testing && App.playmode != App.PLAYMODE_COLLECT_HEARTS && App.current_player.explode && GamePlay.explosion != null && GamePlay.explosion != null)
						{
							GamePlay.explosion.update();
							GamePlay.explosion.draw(canvas);

							// The explode flag clears when the animation ends, so the explosion
							// plays once.
							if(!GamePlay.explosion.exploding) // show explosion one time
								App.current_player.explode = false;
						}

						if(GamePlay.hoistexplosion != null && GamePlay.hoistexplosion != null)
						{
							GamePlay.hoistexplosion.update();
							GamePlay.hoistexplosion.draw(canvas);
						}

						if(GamePlay.explosions.size() > 0)
							for(int e = 0; e < GamePlay.explosions.size(); e++)
							{
								GamePlay.explosions.get(e).update();
								GamePlay.explosions.get(e).draw(canvas);

								if(!GamePlay.explosions.get(e).exploding) // show explosion one time
									GamePlay.explosions.remove(e);
							}

						if(App.playmode == App.PLAYMODE_COLLECT_HEARTS && GamePlay.hearts != null)
						{
							for(int heart_i = 0; heart_i < GamePlay.hearts.size(); heart_i++)
								if(!GamePlay.hearts.get(heart_i).isCollidedWithPlayer() && GamePlay.hearts.get(heart_i).status == 0)
								{
									GamePlay.hearts.get(heart_i).draw(canvas, 200f, App.drawingDistance);

									if(GamePlay.hearts.get(heart_i).isCollidingWithPlayer(1f))
									{
										GamePlay.hearts.get(heart_i).setCollidedWithPlayer(true);
										GamePlay.hearts.get(heart_i).status = 1; //Collected
										if(App.sound && App.soundManager != null)
										{
											SoundManager.sounds.get(7).setlVolume(0.3f);
											SoundManager.sounds.get(7).setrVolume(0.3f);
											SoundManager.sounds.get(7).setLoop(0);
											SoundManager.sounds.get(7).setSoundRate(1f);
											SoundManager.sounds.get(7).setDirector(1);
										}
										App.current_player.addScore((int) Math.floor(GamePlay.hearts.get(heart_i).getValue().floatValue()));
										lazy_eye_preys++;
									}
								}
						}

						if(MultiPlayerSession.a_multiPlayers != null)
						{
							for(int mp = 0; mp < MultiPlayerSession.a_multiPlayers.size(); mp++)
							{
								Player mplayer = MultiPlayerSession.a_multiPlayers.get(mp);

								//Don't draw the local player on himself and only draw players on this level
								if(!mplayer.getMac().equals(App.current_player.getMac()) && mplayer.getLevelid().intValue() == App.currentLevelId && mplayer.health > 0)
								{
									mplayer.drawMultiplayer(canvas);
									labelMultiplayer(canvas,mplayer.getName(),mplayer,GamePlay.paint_multiplayer,0f,-20f);
								}

								if(mplayer.explode)
								{

									float bw = 500f;
									float bh = 500f;
									float x = mplayer.getX();
									float y = mplayer.getY();
									GamePlay.explosions.add(new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10));
									if(App.sound && App.soundManager != null)
									{
										SoundManager.sounds.get(12).setlVolume(0.5f);
										SoundManager.sounds.get(12).setrVolume(0.5f);
										SoundManager.sounds.get(12).setLoop(0);
										SoundManager.sounds.get(12).setSoundRate(1f);
										SoundManager.sounds.get(12).setDirector(1);
									}
								}
							}
						}

						/* Enemy helicopters: collisions, evasion and missile launches. */
						if(App.current_player.getPlaying() && App.playmode == App.PLAYMODE_ENTERPRISE)
						{
							for(int eh = 0; eh < AI.enemyHelicopters.size(); eh++)
							{
								Player enemyHelicopter = AI.enemyHelicopters.get(eh);
								if(enemyHelicopter.health > 0)
								{
									boolean enemyHeliCollision = App.current_player.helicopter.isCollidingWith(enemyHelicopter.helicopter, 1f, 1, 100f, false);
									if(enemyHeliCollision)
									{
										enemyHelicopter.explode = true;
										enemyHelicopter.health = enemyHelicopter.health - GamePlay.DAMAGE_ENEMY_COLLISION;
										inflictDamage(GamePlay.DAMAGE_ENEMY_COLLISION);
									}

									Missile nearest_missile = nearestFriendlyMissileToEnemy(enemyHelicopter);
									if(nearest_missile != null)
									{
										enemyHelicopter.evade(nearest_missile);
									}
									else
									{
										enemyHelicopter.evade = false;
									}
									enemyHelicopter.drawAsEnemy(canvas);

									// The start time is shared by all enemy helicopters and
									// excludes paused time, so any launch restarts the wait for
									// all of them.
									GamePlay.elapsedEnemyMissileTimes.set(eh, ((System.nanoTime() - enemyMissileStartTime - App.timePaused) / 1000000));
									// A launch needs a free missile slot, a wait longer than
									// cyclesToEnemyMissile in milliseconds, and the enemy within
									// 100 units.
									if(current_enemy_missile_number < GamePlay.maxEnemyMissiles && GamePlay.elapsedEnemyMissileTimes.get(eh) > cyclesToEnemyMissile && enemyHelicopter.distance_to_player < 100)
									{
										ArrayList<Waypoint> missile_waypoints = new ArrayList<>();
										missile_waypoints.add(new Waypoint(enemyHelicopter.x, enemyHelicopter.y + 2, GamePlay.MISSILE_INITIAL_SPEED));
										// The end waypoint sits at the player's coordinates.
										// A player at (10, 4) gives (10, 4).
										missile_waypoints.add(new Waypoint(App.current_player.getX(), App.current_player.getY(), GamePlay.MISSILE_TERMINAL_SPEED));
										Course missilePath = new Course(missile_waypoints);
										GamePlay.missiles.add(new Missile(GamePlay.gamissile, missilePath));
										current_enemy_missile_number++;
										enemyMissileStartTime = System.nanoTime();
									}
								}

								if(enemyHelicopter.explode)
								{

									float bw = 100f;
									float bh = 100f;
									float x = enemyHelicopter.getX();
									float y = enemyHelicopter.getY();
									GamePlay.explosions.add(new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10));
									if(App.sound && App.soundManager != null)
									{
										SoundManager.sounds.get(5).setlVolume(0.7f);
										SoundManager.sounds.get(5).setrVolume(0.7f);
										SoundManager.sounds.get(5).setLoop(0);
										SoundManager.sounds.get(5).setSoundRate(1f);
										SoundManager.sounds.get(5).setDirector(1);
									}
									// Cleared once a single explosion has been spawned, so each
									// hit produces one explosion.
									enemyHelicopter.explode = false;
								}
							}
						}

						/* Draw the flight director when the player is away from the autopilot target. */
						if(GamePlay.flightDirector != null)
						{
							((FlightDirector) GamePlay.flightDirector).x0 = App.current_player.x_autopilot;
							((FlightDirector) GamePlay.flightDirector).y0 = App.current_player.y_autopilot;
							if(App.controlmode == App.CONTROLMODE_AUTOPILOT)
							{
								float delta_x = Math.abs(App.current_player.x - App.current_player.x_autopilot);
								float delta_y = Math.abs(App.current_player.y - App.current_player.y_autopilot);
								// The flight director shows only in controlmode 0, and only when
								// the player is more than 5 units off the autopilot target on
								// either axis.
								if(delta_x > 5f || delta_y > 5f)
								{
									GamePlay.flightDirector.draw(canvas);
								}
							}
						}

						/* Draw the sensor help tutorials */
						if(GamePlay.image_sensor_help_up != null)
							GamePlay.image_sensor_help_up.draw(canvas);
						if(GamePlay.image_sensor_help_down != null)
							GamePlay.image_sensor_help_down.draw(canvas);
						if(GamePlay.image_sensor_help_left != null)
							GamePlay.image_sensor_help_left.draw(canvas);
						if(GamePlay.image_sensor_help_right != null)
							GamePlay.image_sensor_help_right.draw(canvas);
						if(GamePlay.image_sensor_help_hover != null)
							GamePlay.image_sensor_help_hover.draw(canvas);

					} //eof if(canvas != null)
				} //eof World Objects are loaded.
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Logs the simple class name, method and line of a frame from the current stack,
				// with the exception text.
				FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:","Medevac");
				showException(GamePlay.globalCanvas,"draw",e.toString(),0,200f,DPaint,DebugLog.logString(e.getMessage()));
			}
		}
	}

    /**
	 * Reduces victim health by specified amount. If victim health <= 0, mark as dead
     * @param index         index in GamePlay.victims of victim to be injured
     * @param damage        amount of damage to be inflicted to victim
	 */
    public void victimHasBeenInjured(int index, float damage){

        // Only play mode 0 applies damage. The call does nothing while GamePlay.victims is null.
        if (App.playmode == App.PLAYMODE_ENTERPRISE && GamePlay.victims!=null){
			WorldObject victim = GamePlay.victims.get(index);
			// Victims already at zero health are skipped, so a dead victim is never damaged or
			// charged again.
			if (victim.health > 0) {
				victim.health -= damage;
				if (victim.health < 0)
					victim.health = 0; // cannot live below zero health
				// The status 3 check keeps the legal cost from being added a second time for the
				// same victim.
				if ((victim.health <= 0) && (victim.status != 3)) {
					victim.health = 0;
					victim.status = 3;   // dead
					victim.impulse = 0;
					// The legal cost is random in [0, value*3). For example, a victim value of 100
					// adds up to 300.
					float legal_cost = (float) (GamePlay.rand.nextFloat() * (victim.value * 3));
					// legal cost for killing non-combatant
					App.current_player.score.legal_cost += legal_cost;
				}
			}
		}
	}

    /**
     * Draws health/fuel/time bars and, if unlocked, flight instruments to canvas
     * @param canvas      canvas on which to draw
     */
    public void drawInstruments(Canvas canvas) {

		// SANITY CHECK
		if (World.worldObjectsLoaded && canvas!=null && !showResults) {

			// Play mode 2 draws no bars. Modes 0 and 3 draw the fuel bar and every other mode
			// draws the time bar.
			if (App.playmode!=App.PLAYMODE_COLLECT_HEARTS) {
				if (GamePlay.healthBar != null) {
					GamePlay.healthBar.draw(canvas);
				}
				if (App.playmode == App.PLAYMODE_ENTERPRISE|| App.playmode == App.PLAYMODE_FIREFIGHTER) {
					if (GamePlay.fuelBar != null) {
						GamePlay.fuelBar.draw(canvas);
					}
				} else {
					if (GamePlay.timeBar != null) {
						GamePlay.timeBar.draw(canvas);
					}
				}
			}

			// Instruments need the user setting plus at least one of the three entitlements.
			if (App.flight_instruments &&
                    (Billing.has_flight_instruments ||
					App.allFree ||
					Billing.has_allfeatures
            )) {
				if (GamePlay.vsiGauge != null)
					GamePlay.vsiGauge.draw(canvas);
				if (GamePlay.rpmGauge != null)
					GamePlay.rpmGauge.draw(canvas);
				if (GamePlay.radarGauge != null)
					GamePlay.radarGauge.draw(canvas);
				if (GamePlay.GSIGauge!=null)
					GamePlay.GSIGauge.draw(canvas);
			}
		}
	}

	/**
	 * Draws string near specified world object
	 * @param canvas	canvas on which to draw
	 * @param str		string to be drawn
	 * @param wo		world object drawn near
	 * @param paint		paint object to be used
	 * @param offset_x	x offset from world object is as a percentage of world object width (i.e. 1.0 = right next to worldobject maxx)
	 * @param offset_y	y offset from world object in as a percentage of world object height (i.e. 1.0 = right next to worldobject maxy)
	 */
	public void labelWO(Canvas canvas, String str, WorldObject wo, Paint paint, float offset_x, float offset_y) {
		if (canvas!=null && str!=null && wo!=null && paint!=null) {
			// Offsets are fractions of the object's size. For example, width 40 and offset_x 1.0
			// put the label 40 world units right of wo.x. A positive offset_y subtracts from world
			// y.
			float label_x = (wo.x + (wo.maxx-wo.minx)* offset_x); // position of label
			float label_y = (wo.y - (wo.maxy-wo.miny)* offset_y);
			canvas.drawText(str, World.toSX(label_x), World.toSY(label_y), paint);
		}
	}

	/**
	 * Draws label next to multiplayer using its height and width
	 * @param canvas	canvas on which to draw
	 * @param str		string to be drawn
	 * @param mp		multiplayer
	 * @param paint		paint object to be used
	 * @param offset_x	x offset from player label position as a percentage of player width
	 * @param offset_y	y offset from player label position as a percentage of player height
	 */
	public void labelMultiplayer(Canvas canvas, String str, Player mp, Paint paint, float offset_x, float offset_y) {
		if (canvas!=null && str!=null && mp!=null && paint!=null) {
			// The results are kept in fields and overwritten on every call.
			multiplayer_label_x = (mp.label_x + mp.width * offset_x);
			multiplayer_label_y = (mp.label_y - mp.height * offset_y);
			multiplayer_label_ssx = World.toSX(multiplayer_label_x);
			multiplayer_label_ssy = World.toSY(multiplayer_label_y);
			canvas.drawText(str, multiplayer_label_ssx, multiplayer_label_ssy, paint);
		}
	}

	/**
	 * Draw text backgrounds to canvas
	 * @param canvas    canvas on which to draw
     */
	public void drawTextBackgrounds(Canvas canvas) {
		// DRAW BACKGROUNDS FOR PLAYER,TIME,SCORE,LEVEL INFO
		hc = App.HEIGHT/20.0f;
		wc = App.WIDTH/20.0f;
		// hcs comes from the default width and wcs from the default height, as the field notes
		// say. Sizes below scale with the default screen, while positions scale with the actual
		// screen.
		hcs = World.defaultScreenWidth/20.0f;
		wcs = World.defaultScreenHeight/20.0f;

		// Nothing is drawn while paused.
		if (!App.isPaused) {
			if (!showResults) {
				if (!App.calibrating_aimingCross) {
					// TOP LEFT TEXT BACKGROUNDS (player, level)
					textBackground_player.extendAndDraw(canvas, wc* 5.35f, hc* 0.80f, wcs * 1.3f, hcs * 0.14f);
					textBackground_level.extendAndDraw(canvas, wc* 5.35f, hc* 1.75f, wcs * 1.3f, hcs * 0.14f);

					// TOP RIGHT TEXT BACKGROUNDS (score/time, time)
					if (App.playmode != App.PLAYMODE_COLLECT_HEARTS) {
						if (App.playmode == App.PLAYMODE_ENTERPRISE) {
							// Two rows at 0.80 and 1.75 cells line up with the player and level
							// rows on the left.
							textBackground_score.extendAndDraw(canvas, wc * 10.85f, hc * 0.80f, wcs * 1.25f, hcs * 0.14f);
							textBackground_score.extendAndDraw(canvas, wc * 10.85f, hc * 1.75f, wcs * 1.25f, hcs * 0.14f);
						} else {
							textBackground_time.extendAndDraw(canvas, wc * 10.85f, hc * 0.80f, wcs * 1.25f, hcs * 0.14f);
							textBackground_time.extendAndDraw(canvas, wc * 10.85f, hc * 1.75f, wcs * 1.25f, hcs * 0.14f);
						}
						textBackground_time.extendAndDraw(canvas, wc * 15.5f, hc * 0.80f, wcs * 0.9f, hcs * 0.14f);
						textBackground_time.extendAndDraw(canvas, wc * 15.5f, hc * 1.75f, wcs * 0.9f, hcs * 0.14f);

						// LEFT AND RIGHT TEXT BACKGROUNDS (for bars)
						float barLabels_y = ((6.65f* App.HEIGHT)/10);
						textBackground_healthbar.extendAndDraw(canvas, wc * 1.1f, barLabels_y * 1f, wcs * 0.5f, hcs * 0.3f);
						if (App.playmode == App.PLAYMODE_ENTERPRISE) {
							// Only mode 0 labels a fuel bar here, and other modes label the time
							// bar.
							textBackground_fuelbar.extendAndDraw(canvas, wc * 18.9f, barLabels_y * 1f, wcs * 0.5f, hcs * 0.3f);
						} else {
							textBackground_timebar.extendAndDraw(canvas, wc * 18.9f, barLabels_y * 1f, wcs * 0.5f, hcs * 0.3f);
						}
					}
				}

				// The results box is reused as the prompt while waiting for a touch.
				if (App.awaiting_user_touch && !App.calibrating_aimingCross) {
					textBackground_results.extendAndDraw(canvas, wc * 10.0f, hc * 11.0f, wcs * 3.5f, hcs * 2.5f);
				}

				if (App.current_player.getPlaying()) {
					if (World.getWindSpeed() > 0 && !GamePlay.grabbing_treasure)
						textBackground_warning.extendAndDraw(canvas, wc * 15.0f, hc * 7.0f, wcs * 0.5f, hcs * 0.14f);

					if (GamePlay.grabbing_treasure)
						textBackground_treasure.extendAndDraw(canvas, wc * 10.0f, hc * 8.5f, wcs * 3.45f, hcs * 1.8f);

					if (!GamePlay.grabbing_treasure) {
						if (Validator.hasSomething(objective))
							textBackground_objective.extendAndDraw(canvas, wc * 8.9f, hc * 3.2f, wcs * 3f, hcs * 0.2f);
					}

					if (Validator.hasSomething(message))
						textBackground_message.extendAndDraw(canvas, wc * 10.0f, hc * 15.8f, wcs * 3.3f, hcs * 0.15f);
				}
			} else {
				// With showResults set, only the results box is drawn, slightly higher and taller
				// than the prompt.
				textBackground_results.extendAndDraw(canvas, wc * 10.0f, hc * 10.0f, wcs * 3.5f, hcs * 2.8f);
			}
		}
	}

	/**
	 * Draws current objective to screen
	 * @param canvas	canvas on which to draw
	 */
	public void drawObjective(Canvas canvas) {

		// Results screens still show the objective, except in mode 0.
		if ((App.current_player.getPlaying() || showResults) && // playing
			!GamePlay.grabbing_treasure && // not grabbing treasure
            !App.isPaused && // not paused
            (!showResults || App.playmode != App.PLAYMODE_ENTERPRISE) && // not showing results in playmode 0
            (Validator.hasSomething(objective))) {
            canvas.drawText(objective, wc* 3.0f, hc* 3.5f, GamePlay.paint_objective);
		}
	}

	/**
	 * Returns whether specified message is already present in message list at the time of calling this function
	 * @param message     message to be compared
     */
	public boolean messageExists(String message){
		if (messages!=null) {
			// Entries are matched by their text. A null message never matches.
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).text.equals(message))
					return true;
			}
			return false;
		}
		else
			return false;
	}

	/**
	 * Adds message to messages only if it's not being displayed already
	 * @param msg		message to be added to list
	 */
	private void addMessage(String msg) {
		// Duplicate text is skipped so the same message is not queued twice. messages must be
		// non-null here.
		if (!messageExists(msg))
			messages.add(new Message(msg, 4000L));
	}

	/**
	 * Draws message to screen
	 * @param canvas	canvas on which to draw
     */
	public void drawMessage(Canvas canvas) {
		if (Validator.hasSomething(message) && // have message to display
			App.current_player.getPlaying() && // playing
			!GamePlay.grabbing_treasure && //not grabbing treasure
            !App.isPaused) { // not paused
			canvas.drawText(message, wc* 3.3f, hc* 16f, GamePlay.paint_message);
		}
	}

    /**
     * Draws all HUD text for one frame: loading text, results, briefings, header, gauges, hints,
     * objective, messages, and any enabled debug readouts. Any exception is caught, logged and
     * drawn, so one bad frame does not stop the caller.
     */
    public void drawText(Canvas canvas)
    {
        // Nothing is drawn without a current player or a canvas. Almost every branch below reads
        // App.current_player.
        if (App.current_player == null) {return;}

        if (canvas == null)
        {
            return;
        }

        try
        {
            // Screen layout uses a 20 x 20 grid of cells: hc is one row and wc one column. A 1080
            // px tall screen gives hc = 54, so row 10 is y = 540. Text y values are baselines.
            hc=App.HEIGHT/20f;
            wc=App.WIDTH/20f;

            hcs=World.defaultScreenWidth/20f;
            wcs=World.defaultScreenHeight/20f;

            // Until world objects are loaded, only the loading text is drawn. The objective and
            // messages are not drawn either.
            if (!World.worldObjectsLoaded)
            {
                canvas.drawText(getResources().getString(R.string.loading), 6 * wc, 10 * hc, GamePlay.paint_loading_message);

            }
            else
            {

                if (App.debugging_multiplayer)
                {

                    // The package name is cut from debug strings to keep the lines short.
                    canvas.drawText(MultiPlayerSession.message.replace("com.dorratia.stereocopter",""), 0 * wc, 15 * hc, GamePlay.paint_indicator);
                    canvas.drawText("G:"+MultiPlayerSession.G_Message.replace("com.dorratia.stereocopter",""), 0 * wc, 16 * hc, GamePlay.paint_indicator);
                    canvas.drawText("S:"+MultiPlayerSession.S_Message.replace("com.dorratia.stereocopter",""), 0 * wc, 17 * hc, GamePlay.paint_indicator);
                    canvas.drawText("P:"+MultiPlayerSession.P_Message.replace("com.dorratia.stereocopter",""), 0 * wc, 18 * hc, GamePlay.paint_indicator);
                    canvas.drawText("Recv:"+MultiPlayerSession.receivedMessage.replace("com.dorratia.stereocopter",""), 0 * wc, 19 * hc, GamePlay.paint_indicator);
                    canvas.drawText("Sent:"+MultiPlayerSession.sentMessage.replace("com.dorratia.stereocopter",""), 0 * wc, 20 * hc, GamePlay.paint_indicator);

                    canvas.drawText("JCPS: "+MultiPlayerSession.avgGuestCPS, 15 * wc, 5 * hc, GamePlay.paint);
                    canvas.drawText("HCPS: "+MultiPlayerSession.avgHostCPS, 15 * wc, 6 * hc, GamePlay.paint);
                    canvas.drawText("OCPS: "+MultiPlayerSession.avgObeyCPS, 15 * wc, 7 * hc, GamePlay.paint);
                }



                if (showResults)
                {
                    // The multiplayer table appears only while multiplaying with one of the
                    // multiplayer entitlements. Otherwise results fall through to the
                    // single-player branches.
                    if (MultiPlayerSession.multiplaying && (Billing.has_full_multiplayer||App.allFree||Billing.has_allfeatures))
                    {
                        // Puts the local player object into the session list before sorting, so
                        // the ranking uses this device's latest score and status. A null index
                        // means the local MAC is not in the list; the list is then left as it is.
                        Integer i=MultiPlayerSession.getPlayerIndexByMac(App.current_player.getMac());
                        if (i!=null)
                        {MultiPlayerSession.a_multiPlayers.set(i,App.current_player); }

                        // Sorts the whole range 0..size-1. The rows below read
                        // a_sortedMultiPlayers, not a_multiPlayers.
                        MultiPlayerSession.quickSortPlayers(0, MultiPlayerSession.a_multiPlayers.size()-1);


                        canvas.drawText(getResources().getString(R.string.multiplayer_level_results)+":", 2 * wc, 7 * hc, GamePlay.paint);

                        boolean winner=false;
                        int i_first=0;
                        String status="";

                        int MultiPlayerCount=MultiPlayerSession.a_sortedMultiPlayers.size();
                        for (int index=0; index<(MultiPlayerCount); index++)
                        {
                            final Player player=MultiPlayerSession.a_sortedMultiPlayers.get(index);

                            status=player.getStatus();

                            if (index==i_first)
                            {
                                // winner becomes true only when the entry at position i_first is
                                // the current player (matched by MAC) and its status is exactly
                                // "finished". If the current player sits at i_first without
                                // finishing, i_first moves one place on.
                                if (App.current_player.getMac().equals(player.getMac())) //if this guy is the first on the list and you are the same guy
                                {
                                    if (!status.equals("finished")) //if this guy has not finished
                                    {
                                        if (i_first<MultiPlayerCount) {i_first++;}//then the next in line will be the first
                                    }
                                    else
                                    {
                                        winner=true;
                                    }
                                }
                            }



                            // One row per player, starting at row 8 in sorted order.
                            canvas.drawText(player.getName(), 2 * wc, (8 + index) * hc, GamePlay.paint );

                            // Modes 1 and 3 list time and score for finishers only. Mode 0 lists
                            // income for everyone.
                            if (App.playmode==App.PLAYMODE_TIME_CHALLENGE || App.playmode==App.PLAYMODE_FIREFIGHTER)
                            {
                                if (status.equals("finished"))
                                {
                                    // Locale.US keeps '.' as the decimal separator on every device
                                    // locale. "%.02f" gives two decimals: 42.5 shows as "42.50".
                                    canvas.drawText(getResources().getString(R.string.time) + ": " + String.format(Locale.US, "%.02f",player.getPlaytime())+"s", 6 * wc, (8 + index) * hc, GamePlay.paint);
                                    canvas.drawText(getResources().getString(R.string.score)+": "+player.getScore(), 12 * wc,(8 + index) * hc,GamePlay.paint);
                                }
                                else
                                {
                                    canvas.drawText(getResources().getString(R.string.did_not_finish), 12 * wc,(8 + index) * hc,GamePlay.paint);

                                }
                            }
                            else if (App.playmode==App.PLAYMODE_ENTERPRISE) {
                                canvas.drawText(getResources().getString(R.string.income) + ": " + player.getScore(), 12 * wc, (8 + index) * hc, GamePlay.paint);
                            }

                        }

                        if (winner)
                        {
                            // Placed two rows past the last player row. Rows start at 8, so with 4
                            // players the rows are 8-11 and this line sits at row 14.
                            canvas.drawText(getResources().getString(R.string.you_won), 12*wc, (MultiPlayerSession.a_multiPlayers.size()+8+2)*hc, GamePlay.paint_record_broken);
                        }


                    }
                    else if (App.playmode==App.PLAYMODE_TIME_CHALLENGE)
                    {
                        if (victims_collected)
                        {
                            canvas.drawText(getResources().getString(R.string.time)+": "+String.format(Locale.US, "%.02f",playtime_seconds), 5 * wc, 7*hc, GamePlay.paint);
                            // A record time of 0 means no record yet, so the player's own time is
                            // shown as the record. Otherwise the better of the two is shown:
                            // record 40.0 and time 42.5 gives 40.00, record 0 and time 42.5 gives
                            // 42.50. current_record_time is a Float, so it must be non-null here;
                            // unboxing null throws and lands in the catch at the bottom.
                            canvas.drawText(getResources().getString(R.string.record_time)+":"+String.format(Locale.US, "%.02f",Math.min(current_record_time==0 ? playtime_seconds : current_record_time, playtime_seconds)), 13 *wc, 7*hc, GamePlay.paint);

                            // Strict less-than. With no record stored (0), no time can beat it, so
                            // a first finish never shows the new-record line.
                            if (playtime_seconds<current_record_time)
                            {
                                canvas.drawText(getResources().getString(R.string.new_record), 10 *wc, 10*hc, GamePlay.paint_record_broken);
                            }

                        }
                        else
                        {
                            canvas.drawText(getResources().getString(R.string.time)+": "+getResources().getString(R.string.did_not_finish), 5 * wc, 7 * hc, GamePlay.paint);
                        }


                        int world_rank=0;
                        int country_rank=0;
                        float world_record=0;
                        float country_record=0;

                        // First level ranking with the current level id wins. If none matches, all
                        // four values stay 0 and show as "NA" below.
                        for (int i=0; i<Ranking.levelRankings.size(); i++)
                        {
                            if (App.current_level.getId()==Ranking.levelRankings.get(i).id_level)
                            {
                                world_rank=Ranking.levelRankings.get(i).world_rank;
                                country_rank=Ranking.levelRankings.get(i).country_rank;
                                world_record=Ranking.levelRankings.get(i).world_record;
                                country_record=Ranking.levelRankings.get(i).country_record;

                                break;
                            }
                        }

                        if (App.competeonline)
                        {
                            // A rank or record of 0 is shown as "NA".
                            canvas.drawText(getResources().getString(R.string.world_rank)+":"+(world_rank==0 ? "NA":world_rank)+" --- "+getResources().getString(R.string.world_record)+": "+(world_record==0?"NA":world_record), 4 * wc, 12*hc, GamePlay.paint);
                            canvas.drawText(getResources().getString(R.string.country_rank)+":"+(country_rank==0 ? "NA":country_rank)+" --- "+getResources().getString(R.string.country_record)+": "+(country_record==0?"NA":country_record), 4 * wc, 13*hc, GamePlay.paint);
                        }

                    }
                    else if (!App.awaiting_user_touch)
                    {

                        canvas.drawText(getResources().getString(R.string.mission_result)+": ", 3 * wc, 3 * hc, GamePlay.paint);

                        String resultMessage="";

                        // Mode 2 is Hearts, which shows only the hearts success text.
                        if (App.playmode!=App.PLAYMODE_COLLECT_HEARTS)
                        {
                            if (App.playmode==App.PLAYMODE_ENTERPRISE)
                            {

                                if (missionaccomplished==1)
                                {
                                    resultMessage=Validator.nz(App.current_level.getSuccess(),"The mission was a success!");
                                }
                                else
                                {
                                    resultMessage=Validator.nz(App.current_level.getFailure(),"The mission was a failure.");
                                    resultMessage+= " "+getResources().getString(R.string.rescue_all_to_unlock_next_level);
                                }

                            }
                            else if (App.playmode==App.PLAYMODE_FIREFIGHTER)
                            {

                                if (allPinesSaved())
                                {
                                    resultMessage=getResources().getString(R.string.firefighter_mission_accomplished);
                                }
                                else
                                {
                                    resultMessage=getResources().getString(R.string.firefighter_mission_failed);
                                    resultMessage+= " "+getResources().getString(R.string.save_all_trees_to_unlock_next_level);
                                }

                            }


                            // Wraps the text to canvas width / 1.4, about 71% of the screen. A
                            // 1920 px canvas gives 1371 px lines. Spacing multiplier 1.0 and extra
                            // 0.0 keep the font's own line height.
                            sl = new StaticLayout(resultMessage, tp, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            // The translate is not undone in this method. drawText calls after it,
                            // such as the reward lines below, are placed relative to the new
                            // origin: 2 * wc there lands at 5 * wc on screen. drawObjective and
                            // drawMessage at the end of this call also get the shifted canvas.
                            canvas.translate(3 * wc, 4 * hc);
                            sl.draw(canvas);


                            if (App.playmode==App.PLAYMODE_ENTERPRISE)
                            {

                                canvas.drawText(getResources().getString(R.string.reward) + ": $"+App.current_player.reward, 2 * wc, 4 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.luckystrike) + ": $"+App.current_player.luckystrike, 2 * wc, 5 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.honorary) + ": $"+String.format(Locale.US, "%.0f", App.current_player.honorary), 2 * wc, 6 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.fuel_cost) + ": $"+String.format(Locale.US, "%.0f", App.current_player.fuel_cost), 2 * wc, 7 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.repair_cost) + ": $"+String.format(Locale.US, "%.0f", App.current_player.repair_cost), 2 * wc, 8 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.legal_cost) + ": $"+App.current_player.legal_cost, 2 * wc, 9 * hc, GamePlay.paint);

                                // The sign picks the label. A loss keeps its minus sign in the
                                // amount, e.g. "$-150".
                                if (App.current_player.getScore()>=0) canvas.drawText(getResources().getString(R.string.netgain)+ ": $"+App.current_player.getScore(), 4 * wc, 10 * hc, GamePlay.paint);
                                else canvas.drawText(getResources().getString(R.string.netloss) + ": $"+App.current_player.getScore(), 4 * wc, 10 * hc, GamePlay.paint);


                                canvas.drawText(getResources().getString(R.string.balance)+ ": $"+App.current_player.getBalance(), 6 * wc, 11 * hc, GamePlay.paint);

                                if (App.competeonline)
                                {
                                    // Above first place, the line shows how many victims are left
                                    // to reach the next rank. At rank 1 or below it shows the lead
                                    // instead.
                                    if (App.worldrank>1)
                                    {
                                        canvas.drawText(getResources().getString(R.string.world_rank)+":"+App.worldrank+" --- "+App.left_to_go_world+" "+getResources().getString(R.string.victims_to_go), 2 * wc, 12 * hc, GamePlay.paint);
                                        canvas.drawText(getResources().getString(R.string.country_rank)+":"+App.countryrank+" --- "+App.left_to_go_country+" "+getResources().getString(R.string.victims_to_go), 2 * wc, 13 * hc, GamePlay.paint);
                                    }
                                    else
                                    {
                                        canvas.drawText(getResources().getString(R.string.world_rank)+":"+App.worldrank+" --- "+getResources().getString(R.string.advantage)+": "+App.left_to_go_world, 2 * wc, 12 * hc, GamePlay.paint);
                                        canvas.drawText(getResources().getString(R.string.country_rank)+":"+App.countryrank+" --- "+getResources().getString(R.string.advantage)+App.left_to_go_country, 2 * wc, 13 * hc, GamePlay.paint);

                                    }

                                }
                            }
                            else if (App.playmode==App.PLAYMODE_FIREFIGHTER)
                            {
                                if (App.competeonline)
                                {
                                    // Same split as the rescue ranking, counted in trees instead
                                    // of victims.
                                    if (App.worldrank>1)
                                    {
                                        canvas.drawText(getResources().getString(R.string.world_rank)+":"+App.worldrank+" --- "+App.left_to_go_world+" "+getResources().getString(R.string.trees_to_go), 2 * wc, 12 * hc, GamePlay.paint);
                                        canvas.drawText(getResources().getString(R.string.country_rank)+":"+App.countryrank+" --- "+App.left_to_go_country+" "+getResources().getString(R.string.trees_to_go), 2 * wc, 13 * hc, GamePlay.paint);
                                    }
                                    else
                                    {
                                        canvas.drawText(getResources().getString(R.string.world_rank)+":"+App.worldrank+" --- "+getResources().getString(R.string.advantage)+App.left_to_go_world, 2 * wc, 12 * hc, GamePlay.paint);
                                        canvas.drawText(getResources().getString(R.string.country_rank)+":"+App.countryrank+" --- "+getResources().getString(R.string.advantage)+App.left_to_go_country, 2 * wc, 13 * hc, GamePlay.paint);

                                    }

                                }
                            }

                        }
                        else
                        {
                            resultMessage=context.getResources().getString(R.string.hearts_success);
                            sl = new StaticLayout(resultMessage, tp, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            canvas.translate(3 * wc, 4 * hc);
                            sl.draw(canvas);
                        }

                    }


                    if (App.awaiting_user_touch)
                    {
                        canvas.drawText(context.getResources().getString(R.string.touch_to_start), 3 * wc, 8 * hc, GamePlay.startpaint);
                    }

                }
                else
                {



                    /*****************************************DRAW CALIBRATION INSTRUCTION FOR STRABISMUS********************************************/
                    if (App.calibrating_aimingCross)
                    {

                        // While calibrating the aiming cross, this instruction replaces the whole
                        // HUD, debug readouts included.
                        String calibration_instruction=getResources().getString(R.string.strabismus_calibration_instruction);

                        sl = new StaticLayout(calibration_instruction, tp_black, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.translate(3 * wc, 4.4f * hc);
                        sl.draw(canvas);
                    }
                    /*****************************************END OF DRAW CALIBRATION INSTRUCTION FOR STRABISMUS********************************************/
                    else //normal game mode rather than strabismus calibration
                    {

                        // The header is hidden while paused; the paused label below takes its
                        // place.
                        if (!App.isPaused)
                        {


                            ///////////////////////////////////////DRAW HEADER

                            canvas.drawText(App.current_player.getName(), 2.8f * wc, 1 * hc, GamePlay.paint);
                            canvas.drawText(App.current_level.getName(), 2.8f * wc, 2 * hc, GamePlay.paint);

                            if (App.playmode!=App.PLAYMODE_COLLECT_HEARTS) //Not Hearts
                            {
                                if (App.playmode==App.PLAYMODE_ENTERPRISE)
                                {
                                    // During play the header shows the balance the player would
                                    // have if the running income were banked now. Balance 1000 and
                                    // income 250 shows $1250. Outside play it shows the balance
                                    // alone. long keeps the sum from overflowing int.
                                    long balance=App.current_player.getBalance();
                                    if (App.current_player.getPlaying()) balance+=App.current_player.getScore();

                                    canvas.drawText(getResources().getString(R.string.balance)+": $"+balance, 8.4f * wc, 1 * hc, GamePlay.paint);
                                    canvas.drawText(getResources().getString(R.string.income)+": $"+App.current_player.getScore(), 8.4f * wc, 2 * hc, GamePlay.paint);

                                }
                                else if (App.playmode==App.PLAYMODE_TIME_CHALLENGE)
                                {
                                    canvas.drawText(getResources().getString(R.string.time)+": "+String.format(Locale.US, "%.02f",
                                            Validator.nzFloat(playtime_seconds,0.0f))+"s", 8.4f * wc, 1 * hc, GamePlay.paint);

                                    canvas.drawText(getResources().getString(R.string.record_time)+":"+String.format(Locale.US, "%.02f",Validator.nzFloat(current_record_time, 999.9f))+"s", 8.4f * wc, 2 * hc, GamePlay.paint);

                                }
                                else if (App.playmode==App.PLAYMODE_FIREFIGHTER)
                                {
                                    canvas.drawText(getResources().getString(R.string.trees_saved), 8.4f * wc, 1 * hc, GamePlay.paint);

                                    canvas.drawText(String.valueOf(GamePlay.pines_saved), 8.4f * wc, 2 * hc, GamePlay.paint);

                                }


                            }
                        }

                        String controlmode="";
                        if (App.controlmode==App.CONTROLMODE_SENSOR)
                        {controlmode= getResources().getString(R.string.shortcontrolmode_sensor);}
                        else if (App.controlmode==App.CONTROLMODE_FLAPPY)
                        {controlmode= getResources().getString(R.string.shortcontrolmode_flappy);}
                        else if (App.controlmode==App.CONTROLMODE_AUTOPILOT)
                        {controlmode= getResources().getString(R.string.shortcontrolmode_autopilot);}


                        String colormode="";
                        if (App.colormode==App.COLORMODE_MIXED)
                        {colormode= getResources().getString(R.string.shortcolormode_mixed);}
                        else if (App.colormode==App.COLORMODE_BICHROMATIC)
                        {colormode= getResources().getString(R.string.shortcolormode_bichromatic);}
                        else if (App.colormode==App.COLORMODE_FULLCOLOR)
                        {colormode= getResources().getString(R.string.shortcolormode_sprites);}

                        String anaglyphmode="";
                        if (App.anaglyph)
                        {anaglyphmode= getResources().getString(R.string.stereo)+":"+ getResources().getString(R.string.yes);}
                        else
                        {anaglyphmode= getResources().getString(R.string.stereo)+":"+getResources().getString(R.string.no);}

                        if (App.performance_monitoring)
                        {
                            canvas.drawText("FPS: " + String.format(Locale.US, "%.02f", App.instantaneousFPS), 15 * wc, 5 * hc, GamePlay.debug_paint);
                        }




                        if (App.debugging_performance)
                        {

                            canvas.drawText("UD:"+String.valueOf(App.updateDuration), 15 * wc, 9 * hc, GamePlay.debug_paint);
                            canvas.drawText("DD:"+String.valueOf(App.drawDuration), 15 * wc, 10 * hc, GamePlay.debug_paint);
                            canvas.drawText("TD:"+String.valueOf(App.drawTextDuration), 15 * wc, 11 * hc, GamePlay.debug_paint);
                            canvas.drawText("FHD:"+String.valueOf(App.firstHalfDuration), 15 * wc, 12 * hc, GamePlay.debug_paint);
                            canvas.drawText("SHD:"+String.valueOf(App.secondHalfDuration), 15 * wc, 13 * hc, GamePlay.debug_paint);
                        }

                        if (App.ram_monitoring)
                        {
                            canvas.drawText(App.memUsage, 15 * wc, 5 * hc, GamePlay.debug_paint);
                        }

                        if (App.speedzoom_monitoring)
                        {
                            canvas.drawText("Speed%:" + App.current_player.speedPercentage, 15 * wc, 6 * hc, GamePlay.paint);
                        }

                        //////////////////////////////////////END OF DRAW HEADER

                        ///////////////////////////////////////DRAW GLOBAL TEXT MESSAGE

                        if (App.isPaused)
                        {
                            canvas.drawText(getResources().getString(R.string.paused), 7 * wc, 10 * hc, GamePlay.paint_paused);
                        }

                        if (!victims_collected) {}


                        ///////////////////////////////////////END OF DRAW GLOBAL TEXT MESSAGE

                        ////////////////////////////////////DRAW DEBUGGING VALUES

                        if (App.touch_testing)
                        {
                            canvas.drawText("T X,Y: "+String.format(Locale.US, "%.02f", App.X_touch)+","+String.format(Locale.US, "%.02f", App.Y_touch), 0*wc, 8 * hc, GamePlay.paint);
                        }

                        if (App.position_monitoring)
                        {
                            canvas.drawText("pRX,Y: "+String.format(Locale.US, "%.02f", App.current_player.getRelativeX())+","+String.format(Locale.US, "%.02f", App.current_player.getRelativeY()), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("p X,Y: "+String.format(Locale.US, "%.02f", App.current_player.getX())+","+String.format(Locale.US, "%.02f", App.current_player.getY()), 0*wc, 7 * hc, GamePlay.paint);
                            canvas.drawText("OIX,Y: "+String.format(Locale.US, "%.02f", App.oiX)+","+String.format(Locale.US, "%.02f", App.oiY), 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText("rot  : "+String.format(Locale.US, "%.02f", App.current_player.rot), 0*wc, 9 * hc, GamePlay.paint);
                            canvas.drawText("aofat: "+String.format(Locale.US, "%.02f", App.current_player.angleOfAttack), 0*wc, 10 * hc, GamePlay.paint);
                            canvas.drawText("aoalc: "+String.format(Locale.US, "%.02f", App.current_player.angleOfAttackLift), 0*wc, 11 * hc, GamePlay.paint);
                        }

                        if (App.multiplayer_position_monitoring)
                        {
                            canvas.drawText("pRX,Y: "+String.format(Locale.US, "%.02f", App.current_player.getRelativeX())+","+String.format(Locale.US, "%.02f", App.current_player.getRelativeY()), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("p X,Y: "+String.format(Locale.US, "%.02f", App.current_player.getX())+","+String.format(Locale.US, "%.02f", App.current_player.getY()), 0*wc, 7 * hc, GamePlay.paint);
                            canvas.drawText("sxy0: "+String.format(Locale.US, "%.02f", 0.0f)+","+String.format(Locale.US, "%.02f", 0.0f), 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText("mp   X,Y: "+String.format(Locale.US, "%.02f", MultiPlayerSession.multiplayer_x)+","+String.format(Locale.US, "%.02f", MultiPlayerSession.multiplayer_y), 0*wc, 9 * hc, GamePlay.paint);
                            canvas.drawText("mpl  X,Y: "+String.format(Locale.US, "%.02f", multiplayer_label_x)+","+String.format(Locale.US, "%.02f", multiplayer_label_y), 0*wc, 10 * hc, GamePlay.paint);
                            canvas.drawText("mplssX,Y: "+String.format(Locale.US, "%.02f", multiplayer_label_ssx)+","+String.format(Locale.US, "%.02f", multiplayer_label_ssy), 0*wc, 11 * hc, GamePlay.paint);
                            canvas.drawText("mplaying: "+MultiPlayerSession.active, 0*wc, 12 * hc, GamePlay.paint);
                            canvas.drawText("spritewh: "+String.format(Locale.US, "%.02f", App.current_player.spritewidth)+","+String.format(Locale.US, "%.02f", App.current_player.spriteheight), 0*wc, 13 * hc, GamePlay.paint);
                            canvas.drawText("msprtewh: "+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).spritewidth)+","+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).spriteheight), 0*wc, 14 * hc, GamePlay.paint);
                            canvas.drawText("playerwh: "+String.format(Locale.US, "%.02f", App.current_player.width)+","+String.format(Locale.US, "%.02f", App.current_player.height), 0*wc, 15 * hc, GamePlay.paint);
                            canvas.drawText("mplayrwh: "+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).width)+","+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).height), 0*wc, 16 * hc, GamePlay.paint);
                            canvas.drawText("pimagewh: "+String.format(Locale.US, "%.02f", App.current_player.imagewidth)+","+String.format(Locale.US, "%.02f", App.current_player.imageheight), 0*wc, 17 * hc, GamePlay.paint);
                            canvas.drawText("mimagewh: "+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).imagewidth)+","+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).imageheight), 0*wc, 18 * hc, GamePlay.paint);

                        }

                        if (App.radar_testing)
                        {
                            canvas.drawText("p X,Y: "+String.format(Locale.US, "%.02f", App.current_player.getX())+","+String.format(Locale.US, "%.02f", App.current_player.getY()), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.wo_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.wo_y)+": vxy", 0*wc, 7 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.scaled_radardot_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.scaled_radardot_y)+": svxy", 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.gw_range_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.gw_range_y)+": gwrxy", 0*wc, 9 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.wo_outofrange_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.wo_outofrange_y)+": vorxy", 0*wc, 10 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.radardot_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.radardot_y)+": rdotxy", 0*wc, 11 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.Cvx)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.Cvy)+": maxgwh", 0*wc, 12 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.gaugewidth/2.0f)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.gaugeheight/2.0f)+": gw/2", 0*wc, 13 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.scale_width)+","+String.format(Locale.US, "%.02f", World.scale_height)+": wswsh", 0*wc, 14 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.defaultScreenWidth)+","+String.format(Locale.US, "%.02f", World.defaultScreenHeight)+": dfswh", 0*wc, 15 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", App.WIDTH)+","+String.format(Locale.US, "%.02f", App.HEIGHT)+": appwh", 0*wc, 16 * hc, GamePlay.paint);

                        }

                        if (App.screendimensions_monitoring)
                        {
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.scale_width)+","+String.format(Locale.US, "%.02f", World.scale_height)+": wswsh", 0*wc, 16 * hc, GamePlay.debug_paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.defaultScreenWidth)+","+String.format(Locale.US, "%.02f", World.defaultScreenHeight)+": dfswh", 0*wc, 17 * hc, GamePlay.debug_paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", App.WIDTH)+","+String.format(Locale.US, "%.02f", App.HEIGHT)+": appwh", 0*wc, 18 * hc, GamePlay.debug_paint);

                        }

                        if (App.cloud_tuning)
                        {
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.scale_width)+","+String.format(Locale.US, "%.02f", World.scale_height)+": wswsh", 0*wc, 13 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.defaultScreenWidth)+","+String.format(Locale.US, "%.02f", World.defaultScreenHeight)+": dfswh", 0*wc, 14 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", App.WIDTH)+","+String.format(Locale.US, "%.02f", App.HEIGHT)+": appwh", 0*wc, 15 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.04f", Cloud.minscale)+": minscale", 0*wc, 16 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.04f", Cloud.maxscale)+": maxscale", 0*wc, 17 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.04f", Cloud.scale)+": scale", 0*wc, 18 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.04f", World.minCloudX)+"--"+String.format(Locale.US, "%.04f", World.maxCloudX), 0*wc, 19 * hc, GamePlay.paint);

                            if (World.clouds!=null)
                            {
                                if (World.clouds.size()>0)
                                { canvas.drawText(""+String.format(Locale.US, "%.02f", ((Cloud) World.clouds.get(0)).x)+","+String.format(Locale.US, "%.02f", ((Cloud) World.clouds.get(0)).y)+": xy", 0*wc, 20 * hc, GamePlay.paint);
                                }
                            }

                        }

                        if (App.autopilot_testing)
                        {
                            canvas.drawText("T X,Y: "+String.format(Locale.US, "%.02f", App.X_touch)+","+String.format(Locale.US, "%.02f", App.Y_touch), 0*wc, 4 * hc, GamePlay.paint);
                            canvas.drawText("xA,yA: "+String.format(Locale.US, "%.00f", App.current_player.x_autopilot)+","+String.format(Locale.US, "%.00f", App.current_player.y_autopilot), 0*wc, 5 * hc, GamePlay.paint);
                            canvas.drawText("px,py: "+String.format(Locale.US, "%.00f", App.current_player.x)+","+String.format(Locale.US, "%.00f", App.current_player.y), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("sW,sH: "+String.format(Locale.US, "%.02f", App.WIDTH)+","+String.format(Locale.US, "%.02f", App.HEIGHT), 0*wc, 7 * hc, GamePlay.paint);
                            canvas.drawText("zX,zY: "+String.format(Locale.US, "%.02f", zoomX)+","+String.format(Locale.US, "%.02f", zoomY), 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText("rX,rY: "+String.format(Locale.US, "%.02f", App.current_player.autopilotXThrustFactorReducer)+","+String.format(Locale.US, "%.02f", App.current_player.autopilotYThrustFactorReducer), 0*wc, 9 * hc, GamePlay.paint);
                        }


                        if (App.impact_testing||App.impact_monitoring)
                        {
                            canvas.drawText("t: "+App.current_player.impulse, 0*wc, 7 * hc, GamePlay.debug_paint);
                            canvas.drawText("Ny: "+App.current_player.dyImpact, 0*wc, 9 * hc, GamePlay.debug_paint);
                            canvas.drawText("Ay: "+App.current_player.yAcceleration, 0*wc, 10 * hc, GamePlay.debug_paint);
                        }

                        if (App.tuning)
                        {
                            canvas.drawText("var1: "+App.var1, 15*wc, 5 * hc, GamePlay.paint);
                            canvas.drawText("var2: "+App.var2, 15*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("var3: "+App.var3, 15*wc, 7 * hc, GamePlay.paint);
                        }

                        if (App.collision_detection_testing)
                        {
                            canvas.drawText("pRX,Y: "+String.format(Locale.US, "%.02f", App.current_player.getRelativeX())+","+String.format(Locale.US, "%.02f", App.current_player.getRelativeY()), 0*wc, 4 * hc, GamePlay.paint);
                            canvas.drawText("p X,Y: "+String.format(Locale.US, "%.02f", App.current_player.getX())+","+String.format(Locale.US, "%.02f", App.current_player.getY()), 0*wc, 5 * hc, GamePlay.paint);
                            canvas.drawText("OIX,Y: "+String.format(Locale.US, "%.02f", App.oiX)+","+String.format(Locale.US, "%.02f", App.oiY), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("CCeil: "+collided_with_ceiling, 0*wc, 7 * hc, GamePlay.paint);

                            canvas.drawText("EA: "+World.AAxes, 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText("EB: "+World.BAxes, 0*wc, 9 * hc, GamePlay.paint);

                            canvas.drawText("RecI: "+World.rectanglesIntersect, 0*wc, 10 * hc, GamePlay.paint);
                        }

                        if (App.drawing_testing)
                        {
                            canvas.drawText("SRct minX,minY: "+String.format(Locale.US, "%.02f", App.current_player.getMinScreenEdgeX())+","+String.format(Locale.US, "%.02f", App.current_player.getMinScreenEdgeY()), 0*wc, 13 * hc, GamePlay.paint);
                            canvas.drawText("SRct maxX,maxY: "+String.format(Locale.US, "%.02f", App.current_player.getMaxScreenEdgeX())+","+String.format(Locale.US, "%.02f", App.current_player.getMaxScreenEdgeY()), 0*wc, 14 * hc, GamePlay.paint);

                            canvas.drawText("PRct minX,minY: "+String.format(Locale.US, "%.02f", World.PRect_minX)+","+String.format(Locale.US, "%.02f", World.PRect_minY), 0*wc, 15 * hc, GamePlay.paint);
                            canvas.drawText("PRct maxX,maxY: "+String.format(Locale.US, "%.02f", World.PRect_maxX)+","+String.format(Locale.US, "%.02f", World.PRect_maxY), 0*wc, 16 * hc, GamePlay.paint);
                        }

                        if (App.dynamics_monitoring)
                        {
                            canvas.drawText("FPS: " + String.format(Locale.US, "%.02f", App.instantaneousFPS), 15*wc, 4 * hc, GamePlay.paint);
                            canvas.drawText("dt: " + App.dt, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                            canvas.drawText("ftime: " + App.frameTime, 2 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("t: " + App.t, 2 * App.WIDTH / 3, 7 * hc, GamePlay.paint);
                            canvas.drawText("accum: " + App.accumulator, 2 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("alpha: " + App.alpha, 2 * App.WIDTH / 3, 9 * hc, GamePlay.paint);
                            canvas.drawText("accsf: " + App.ACCELERATION_SCALEFACTOR, 2 * App.WIDTH / 3, 10 * hc, GamePlay.paint);

                        }

                        if (App.hoist_monitoring)
                        {
                            canvas.drawText("v1 x,y: " + String.format(Locale.US, "%.04f", App.current_player.hoist.vertex1.x) + "," + String.format(Locale.US, "%.04f", App.current_player.hoist.vertex1.y), 0 * App.WIDTH / 3, 4 * hc, GamePlay.paint);
                            canvas.drawText("v2 x,y: " + String.format(Locale.US, "%.04f", App.current_player.hoist.vertex2.x) + "," + String.format(Locale.US, "%.04f", App.current_player.hoist.vertex2.y), 0 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                            canvas.drawText("h  x,y: " + String.format(Locale.US, "%.04f", App.current_player.hoist.x) + "," + String.format(Locale.US, "%.04f", App.current_player.hoist.y), 0 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("ld: " + App.current_player.hoist.load, 0 * App.WIDTH / 3, 7 * hc, GamePlay.paint);
                            canvas.drawText("el: " + App.current_player.hoist.elongation, 0 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("l: " + App.current_player.hoist.l, 0 * App.WIDTH / 3, 9 * hc, GamePlay.paint);
                            canvas.drawText("vdh: " + GamePlay.distanceToHoist, 0 * App.WIDTH / 3, 10 * hc, GamePlay.paint);
                            canvas.drawText("himp: " + App.current_player.hoist.impulse, 0 * App.WIDTH / 3, 11 * hc, GamePlay.paint);
                            canvas.drawText("dxI: " + App.current_player.hoist.dxImpact, 0 * App.WIDTH / 3, 12 * hc, GamePlay.paint);
                            canvas.drawText("dyI: " + App.current_player.hoist.dyImpact, 0 * App.WIDTH / 3, 13 * hc, GamePlay.paint);
                            canvas.drawText("coll: " + App.current_player.hoist.colliding, 0 * App.WIDTH / 3, 14 * hc, GamePlay.paint);
                            canvas.drawText("obj: " + App.current_player.hoist.collider, 0 * App.WIDTH / 3, 15 * hc, GamePlay.paint);
                            canvas.drawText("thrust: " + App.current_player.thrust, 0 * App.WIDTH / 3, 16 * hc, GamePlay.paint);
                            canvas.drawText("rot: " + App.current_player.hoist.rot, 0 * App.WIDTH / 3, 17 * hc, GamePlay.paint);

                        }
                        if (App.victim_monitoring)
                        {
                            canvas.drawText("x: " + App.current_player.hoist.vertex2.x, 0 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                            canvas.drawText("y: " + App.current_player.hoist.vertex2.y, 0 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("el: " + App.current_player.hoist.elongation, 0 * App.WIDTH / 3, 7 * hc, GamePlay.paint);
                            canvas.drawText("l: " + App.current_player.hoist.l, 0 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("vdh: " + GamePlay.distanceToHoist, 0 * App.WIDTH / 3, 9 * hc, GamePlay.paint);
                            canvas.drawText("vimp: " + GamePlay.victimImpulse, 0 * App.WIDTH / 3, 10 * hc, GamePlay.paint);
                            canvas.drawText("dxI: " + GamePlay.victimdxImpact, 0 * App.WIDTH / 3, 11 * hc, GamePlay.paint);
                            canvas.drawText("dyI: " + GamePlay.victimdyImpact, 0 * App.WIDTH / 3, 12 * hc, GamePlay.paint);
                            canvas.drawText("vx: " + GamePlay.victimX, 0 * App.WIDTH / 3, 13 * hc, GamePlay.paint);
                            canvas.drawText("vy: " + GamePlay.victimY, 0 * App.WIDTH / 3, 14 * hc, GamePlay.paint);
                            canvas.drawText("dp: " + GamePlay.deltaPull , 0 * App.WIDTH / 3, 15 * hc, GamePlay.paint);

                        }


                        if (App.sensor_monitoring)
                        {
                            canvas.drawText("R: "+ App.collective, 2 * App.WIDTH / 3, 4 * hc, GamePlay.paint);
                            canvas.drawText("P: "+ App.cyclic, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);

                        }

                        if (App.motion_monitoring)
                        {
                            canvas.drawText("R: "+ App.collective, 2 * App.WIDTH / 3, 4 * hc, GamePlay.paint);
                            canvas.drawText("P: "+ App.cyclic, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);

                            canvas.drawText("xvn: "+App.current_player.x_velocity_now, 2 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("xAx: "+App.current_player.xAcceleration, 2 * App.WIDTH / 3, 7 * hc, GamePlay.paint);

                            canvas.drawText("yvn: "+App.current_player.y_velocity_now, 2 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("yAx: "+App.current_player.yAcceleration, 2 * App.WIDTH / 3, 9 * hc, GamePlay.paint);

                            canvas.drawText("thr: "+App.current_player.thrust, 2 * App.WIDTH / 3, 10 * hc, GamePlay.paint);
                            canvas.drawText("thry: "+App.current_player.thrust_y, 2 * App.WIDTH / 3, 11 * hc, GamePlay.paint);
                            canvas.drawText("grv: "+App.current_player.gravity, 2 * App.WIDTH / 3, 12 * hc, GamePlay.paint);
                            canvas.drawText("Cltv: "+App.collective, 2 * App.WIDTH / 3, 13 * hc, GamePlay.paint);
                            canvas.drawText("fTime: "+App.frameTime, 2 * App.WIDTH / 3, 14 * hc, GamePlay.paint);

                        }



                        if (App.acceleration_testing)
                        {
                            canvas.drawText("T: "+ App.current_player.thrust, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                            canvas.drawText("Tx: "+ App.current_player.thrust_x, 2 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("Ty: "+ App.current_player.thrust_y, 2 * App.WIDTH / 3, 7 * hc, GamePlay.paint);
                            canvas.drawText("Rot: "+ App.current_player.rot, 2 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("Cyclic: "+String.format(Locale.US, "%.04f", App.cyclic), 2 * App.WIDTH / 3, 9 * hc, GamePlay.paint);
                            canvas.drawText("Collective: "+String.format(Locale.US, "%.04f", App.collective), 2 * App.WIDTH / 3, 10 * hc, GamePlay.paint);
                            canvas.drawText("G: "+App.current_player.gravity, 2 * App.WIDTH / 3, 11 * hc, GamePlay.paint);

                        }


                        if (App.protocol_testing)
                        {
                            canvas.drawText("slclv: "+ seconds_left_to_collect_victim, 2 * App.WIDTH / 3, 2 * hc, GamePlay.paint);
                            canvas.drawText("slesc: "+ seconds_left_to_escape, 2 * App.WIDTH / 3, 3 * hc, GamePlay.paint);
                            canvas.drawText("playt: "+ playtime_seconds, 2 * App.WIDTH / 3, 4 * hc, GamePlay.paint);
                            canvas.drawText("srcht: "+ searchtime_seconds, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                        }

                        if (App.helicopter_drawing_testing)
                        {
                            canvas.drawText("rotorThrust: "+ App.current_player.rotorThrust, 10 * wc, 10 * hc, GamePlay.paint);
                        }

                        if (App.proximity_testing)
                        {
                            canvas.drawText("nbatd: "+GamePlay.nearest_bat_distance, 2 * App.WIDTH / 3, 1 * hc, GamePlay.paint);
                        }


                        ////////////////////////////////////END OF DRAW DEBUGGING VALUES

                        ///////////////////////////////////////MESSAGE INSTRUCTIONS

                        if (App.controlmode==App.CONTROLMODE_FLAPPY)
                        {
                            // Counts frames drawn in flappy control, stopping at
                            // max_taptoclimb_messagecycles.
                            if (App.taptoclimb_messagecycles<App.max_taptoclimb_messagecycles) {App.taptoclimb_messagecycles++;}
                        }



                        if (App.playmode!=App.PLAYMODE_COLLECT_HEARTS) //NOT Hearts mode
                        {
                            if (App.awaiting_user_touch)
                            {
                                String mission_briefing="";


                                if (App.playmode==App.PLAYMODE_ENTERPRISE|| App.playmode==App.PLAYMODE_TIME_CHALLENGE) {

                                    mission_briefing = Validator.nz(App.current_level.getDescription(),"Rescue the victims/Rescata las victimas");
                                }
                                else if (App.playmode==App.PLAYMODE_FIREFIGHTER) {

                                    mission_briefing = context.getResources().getString(R.string.save_as_many_trees_from_the_fires_as_you_can);
                                }

                                mission_briefing+="\nTIPS: ";


                                if (App.controlmode==App.CONTROLMODE_AUTOPILOT)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_autopilot);}
                                else if (App.controlmode==App.CONTROLMODE_FLAPPY)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_flappy);}
                                else if (App.controlmode==App.CONTROLMODE_SENSOR)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_sensor);}

                                if (App.playmode==App.PLAYMODE_ENTERPRISE) {

                                    mission_briefing += "\n" + context.getResources().getString(R.string.treasure_instruction);

                                    mission_briefing += "\n" + context.getResources().getString(R.string.hoist_instruction);
                                    mission_briefing += "\n" + context.getResources().getString(R.string.firefighter_instruction);
                                    mission_briefing += "\n" +context.getResources().getString(R.string.follow_the_arrow);

                                }
                                else if (App.playmode==App.PLAYMODE_FIREFIGHTER)
                                {
                                    mission_briefing += "\n" + context.getResources().getString(R.string.firefighter_instruction);
                                }


                                mission_briefing+="\n"+context.getResources().getString(R.string.inertia_instruction);


                                canvas.drawText(App.current_level.getName(), 3 * wc, 3.8f * hc, GamePlay.paint);
                                sl = new StaticLayout(mission_briefing, tp, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                                canvas.translate(3 * wc, 4.4f * hc);
                                sl.draw(canvas);

                                canvas.drawText(context.getResources().getString(R.string.touch_to_start), 8 * wc, 14.2f * hc, GamePlay.paint);

                                // Mutates the shared static startpaint, not a copy. The larger
                                // size stays for every later frame and every other user of that
                                // paint, including the touch-to-start line in the results screen.
                                if (App.controlmode==App.CONTROLMODE_FLAPPY) //show start text larger for flappy tap instruction
                                { GamePlay.startpaint.setTextSize(20f); }



                            }
                            else if (!App.isPaused)
                            {
                                if (App.playmode==App.PLAYMODE_ENTERPRISE || App.playmode==App.PLAYMODE_TIME_CHALLENGE)
                                {
                                    if (!GamePlay.grabbing_treasure)
                                    {
                                        //-----------------------VICTIM COUNTER

                                        int victims_remaining=GamePlay.total_number_of_victims-GamePlay.number_of_victims_collected-GamePlay.number_of_victims_rescued-GamePlay.number_of_victims_lost;
                                        canvas.drawText(String.valueOf(victims_remaining), 16.7f * wc, 3.5f * hc, GamePlay.paint_timeawareness);
                                        canvas.drawText(getResources().getString(R.string.distance_to_victim), 13.8f * wc, 1.0f * hc, GamePlay.paint);

                                        if (GamePlay.victims!=null)
                                        {
                                            if (GamePlay.victims.size()>0)
                                            {
                                                // Distances of 1999 m and above are shown as "----".
                                                // The victim distance shows two decimals, the flame
                                                // distance below none.
                                                if (distance_to_nearest_victim < 1999)
                                                {
                                                    canvas.drawText(String.format(Locale.US, "%.2f", distance_to_nearest_victim) + "m", 13.8f * wc, 2 * hc, GamePlay.paint);
                                                } else {
                                                    canvas.drawText("----", 13.8f * wc, 2 * hc, GamePlay.paint);
                                                }
                                            }
                                        }

                                        if (App.playmode==App.PLAYMODE_ENTERPRISE)//rescue / rebuild
                                        {
                                            // The missile count is shown only in mode 0.
                                            canvas.drawText(String.valueOf(App.current_player.missilesRemaining), 2.5f * wc, 10 * hc, GamePlay.paint_timeawareness);
                                        }

                                    }
                                }
                                else if (App.playmode==App.PLAYMODE_FIREFIGHTER) //firefighter
                                {
                                    canvas.drawText(getResources().getString(R.string.distance_to_flame), 13.8f * wc, 1.0f * hc, GamePlay.paint);

                                    if (GamePlay.flames!=null)
                                    {
                                        if (GamePlay.flames.size()>0)
                                        {
                                            if (distance_to_nearest_flame<1999)
                                            { canvas.drawText(String.format(Locale.US, "%.0f", distance_to_nearest_flame)+"m", 13.8f * wc, 2 * hc, GamePlay.paint); }
                                            else { canvas.drawText("----", 13.8f * wc, 2 * hc, GamePlay.paint); }
                                        }
                                    }
                                }

                            }

                        }
                        else // is HEARTS mode
                        {
                            if (App.awaiting_user_touch)
                            {
                                String mission_briefing= context.getResources().getString(R.string.hearts_instruction);


                                mission_briefing+="\nTIPS: ";


                                if (App.controlmode==App.CONTROLMODE_AUTOPILOT)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_autopilot);}
                                else if (App.controlmode==App.CONTROLMODE_FLAPPY)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_flappy);}
                                else if (App.controlmode==App.CONTROLMODE_SENSOR)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_sensor);}

                                mission_briefing+="\n"+context.getResources().getString(R.string.inertia_instruction);


                                canvas.drawText(App.current_level.getName(), 3 * wc, 3.8f * hc, GamePlay.paint);
                                sl = new StaticLayout(mission_briefing, tp, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                                canvas.translate(3 * wc, 4.4f * hc);
                                sl.draw(canvas);

                                canvas.drawText(context.getResources().getString(R.string.touch_to_start), 8 * wc, 14.2f * hc, GamePlay.paint);

                                if (App.controlmode==App.CONTROLMODE_FLAPPY) //show start text larger for flappy tap instruction
                                { GamePlay.startpaint.setTextSize(20f); }



                            }


                            if (!App.isPaused)
                            {
                                int hearts_remaining = total_number_of_hearts - number_of_hearts_collected;
                                // The hearts counter shows only while the player is in play.
                                if (App.current_player.getPlaying())
                                {
                                     canvas.drawText(getResources().getString(R.string.hearts_remaining)+": "+hearts_remaining, 9 * wc, 1.5f * hc, GamePlay.paint_caution);
                                }

                            }

                        }




                        if (!App.isPaused)
                        {
                            //////////////////////////BOTTOM LABELS
                            if (App.playmode!=App.PLAYMODE_COLLECT_HEARTS) //not Hearts game mode
                            {
                                // Baseline for the bottom gauge labels, at 70% of screen height:
                                // 1080 px gives 756. Each label's caption is drawn one row (hc)
                                // above it.
                                float barLabels_y=7*App.HEIGHT/10;


                                if (App.current_player.getPlaying())
                                {

                                    canvas.drawText(getResources().getString(R.string.damage), 0.18f*wc, barLabels_y-hc, GamePlay.paint_indicator);
                                    // health is treated as a fraction of full health, and damage
                                    // is its complement as a percentage: health 0.75 shows "25%",
                                    // health 0 shows "100%".
                                    canvas.drawText(String.format(Locale.US, "%.0f",(1-App.current_player.health)*100)+"%", 0.6f*wc, barLabels_y, GamePlay.paint_indicator);

                                }

                                // Mode 1 shows the victims' remaining life. Modes 0 and 3 show
                                // fuel in the same spot.
                                if (App.playmode!=App.PLAYMODE_ENTERPRISE && App.playmode!=App.PLAYMODE_FIREFIGHTER) //Rescue/Medevac (1)
                                {
                                    canvas.drawText(getResources().getString(R.string.victim_life), 18f * wc, barLabels_y - hc, GamePlay.paint_indicator);
                                    canvas.drawText(String.format(Locale.US, "%.0f",GamePlay.timePercentage*100)+"%", 18.5f*wc, barLabels_y, GamePlay.paint_indicator);
                                }
                                else  ///Rescue/Rebuild (0) / firefighter (3)
                                {
                                    if (!GamePlay.grabbing_treasure)
                                    {
                                        if (App.current_player.getPlaying())
                                        {
                                            canvas.drawText(getResources().getString(R.string.fuel), 18f * wc, barLabels_y - hc, GamePlay.paint_indicator);

                                            // fuel is a fraction of a full tank: 0.2 shows "20%".
                                            canvas.drawText(String.format(Locale.US, "%.0f", App.current_player.fuel * 100) + "%", 18.5f * wc, barLabels_y, GamePlay.paint_indicator);
                                        }

                                        // The fuel checks run on every frame while not grabbing
                                        // treasure, so addMessage is called once per frame for as
                                        // long as the condition holds.
                                        if (App.current_player.fuel>0.0f)
                                        {
                                            if (App.current_player.fuel<=0.2f)
                                            {
                                                // The low-fuel warning (fuel above 0 and at most
                                                // 0.2) in mode 0 appears only while balance plus
                                                // income is positive. In firefighter mode (3) it
                                                // always appears.
                                                if (App.current_player.getBalance()+App.current_player.getScore()>0 || App.playmode==App.PLAYMODE_FIREFIGHTER)
                                                {
                                                    addMessage(context.getResources().getString(R.string.fuel_low));
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // An empty tank in mode 0 only prompts to buy an
                                            // emergency tank and play goes on. In the other fuel
                                            // modes it ends the game as a failure.
                                            if (App.playmode==App.PLAYMODE_ENTERPRISE)
                                            {
                                                addMessage(context.getResources().getString(R.string.out_of_fuel_buy_emergency_fueltank));
                                            }
                                            else
                                            {
                                                addMessage(context.getResources().getString(R.string.out_of_fuel));
                                                endGame(false);
                                            }
                                        }

                                    }
                                    else
                                    {
                                        if (App.playmode==App.PLAYMODE_ENTERPRISE) //Rescue /Rebuild (0) Game Play
                                        {
                                            canvas.drawText(context.getResources().getString(R.string.grab_the_treasure), 4 * wc, 6 * hc, GamePlay.paint_treasure);


                                            // Treasure lines appear only while time to live is
                                            // above zero.
                                            if (current_treasure_timetolive>0)
                                            {
                                                canvas.drawText(context.getResources().getString(R.string.treasure_timetolive)+": "+String.format(Locale.US, "%.0f",current_treasure_timetolive)+"s", 4 * wc, 8 * hc, GamePlay.paint_treasure);
                                                // Negative treasure values and totals are shown as
                                                // 0.
                                                canvas.drawText(context.getResources().getString(R.string.treasure_grabbed)+"$ "+String.format(Locale.US, "%.0f",Math.max(0,current_treasure.value))+" ==> $ "+Math.max(0,running_total), 4 * wc, 10 * hc, GamePlay.paint_treasure);

                                            }

                                        }

                                    }

                                }


                                if (World.totalWindSpeedX>0)
                                {
                                    String windDirection=context.getResources().getString(R.string.from_the_west);
                                }
                                else if (World.totalWindSpeedX<0)
                                {
                                    String windDirection=context.getResources().getString(R.string.from_the_east);
                                }


                                // Wind speed is hidden during a treasure grab and when there is no
                                // wind.
                                if (World.getWindSpeed()>0 && !GamePlay.grabbing_treasure)
                                {canvas.drawText(context.getResources().getString(R.string.windspeed)+": "+String.format(Locale.US, "%.0f",World.getWindSpeed()), 14f * wc, 7.2f * hc, GamePlay.paint_indicator);}


                                if (App.playmode==App.PLAYMODE_ENTERPRISE|| App.playmode==App.PLAYMODE_TIME_CHALLENGE)
                                {

                                    // Near the jail (under 50) with the pump still working,
                                    // prompts to shut the pump down. Near the pump itself (under
                                    // 10), the cut-the-pipe prompt is added as well; both can fire
                                    // on the same frame.
                                    if (GamePlay.hydraulicpump !=null && GamePlay.jail!=null)
                                    {
                                        if (GamePlay.jail.distance_to_player < 50 && !hydraulicpump_destroyed)
                                        {
                                            addMessage(context.getResources().getString(R.string.shutdown_hydraulicpump));
                                        }
                                    }

                                    if (GamePlay.hydraulicpump !=null)
                                    {
                                        if (GamePlay.hydraulicpump.distance_to_player<10 && !hydraulicpump_destroyed)
                                        {
                                            addMessage(context.getResources().getString(R.string.cut_the_pipe));
                                        }
                                    }

                                    if (App.playmode==App.PLAYMODE_TIME_CHALLENGE)
                                    {
                                        // Landing hints apply only after the victims are on board
                                        // and when hoist type is not 2.
                                        if (victims_collected && App.current_player.hoist.type!=2)
                                        {
                                            if (App.current_player.tried_to_land_on_side_of_heliport)
                                            {
                                                addMessage(getResources().getString(R.string.try_to_land_on_top_of_heliport));
                                            }
                                            if (App.current_player.tried_to_land_tilted)
                                            {
                                                addMessage(getResources().getString(R.string.try_to_land_horizontally));
                                            }
                                        }
                                    }
                                    else if (App.playmode==App.PLAYMODE_ENTERPRISE)
                                    {
                                        if (victims_collected && App.current_player.hoist.type!=2) ///rescue hospital
                                        {
                                            if (App.current_player.tried_to_land_on_side_of_hospital)
                                            {
                                                addMessage(getResources().getString(R.string.try_to_land_on_top_of_hospital));
                                            }
                                            if (App.current_player.tried_to_land_tilted)
                                            {
                                                addMessage(getResources().getString(R.string.try_to_land_horizontally));
                                            }
                                        }

                                    }



                                    // Bat warning within 50 units of the nearest bat.
                                    if (GamePlay.nearest_bat_distance<50)
                                    {
                                        addMessage(getResources().getString(R.string.watch_for_bats));
                                    }

                                    // With no live missiles of either counted kind, the nearest
                                    // distance is pushed far out. Otherwise a distance left over
                                    // from a missile that is gone would keep the warning below
                                    // firing.
                                    if (countLiveMissiles(2)+countLiveMissiles(0)==0)
                                    {
                                        GamePlay.nearest_missile_distance=9999.0f;
                                    }

                                    if (GamePlay.nearest_missile_distance<GamePlay.MISSILE_IMMINENT_IMPACT_DISTANCE)
                                    {
                                        addMessage(getResources().getString(R.string.watch_for_missiles));
                                    }

                                }

                            }


                            // Only announces beating an existing record (current_record_score >
                            // 0); a first score never counts. The announcement is capped at
                            // max_record_messagecycles frames by counting drawn frames. The -100
                            // offsets are raw pixels, not grid cells.
                            if (App.player_score>current_record_score && current_record_score>0)
                            {
                                if (App.record_messagecycles<App.max_record_messagecycles)
                                {
                                    canvas.drawText(getResources().getString(R.string.new_record), 10 *wc-100, 20*hc-100, GamePlay.paint_record_broken);
                                    App.record_messagecycles++;
                                }


                            }

                        }

                    }
                }


                //OBJECTIVE
                if (App.playmode==App.PLAYMODE_TIME_CHALLENGE)
                {
                    // Objective for mode 1 follows the mission phases: collect, then escape, then
                    // the result. doomed separates a crash landing at the heliport (touched but
                    // not landed) from any other failure.
                    if (!victims_collected)
                    {
                        if (victims_died)
                        {objective=getResources().getString(R.string.gp_mission_failed_victims_died);}
                        else
                        {objective=getResources().getString(R.string.gp_collect_victims);}
                    }
                    else if (!doomed)
                    {
                        // Order matters. A completed rescue with a dead victim still reads as
                        // failed, because victims_died is checked before the success text.
                        if (!victims_rescued)
                        {objective=getResources().getString(R.string.gp_escape);}
                        else if (victims_died)
                        {objective=getResources().getString(R.string.gp_mission_failed_victims_died);}
                        else
                        {objective=getResources().getString(R.string.gp_mission_accomplished);}
                    }
                    else if (!landed_on_heliport && collided_with_heliport)
                    {
                        objective=getResources().getString(R.string.gp_mission_failed_crashlanded);
                    }
                    else
                    {
                        objective=getResources().getString(R.string.gp_mission_failed);
                    }
                }
                else if (App.playmode==App.PLAYMODE_COLLECT_HEARTS)
                {
                    // Only exact equality counts as done, so a collected count above the total
                    // would keep showing collect-hearts.
                    if (number_of_hearts_collected==total_number_of_hearts)
                    {objective=getResources().getString(R.string.gp_mission_accomplished);}
                    else
                    {objective=getResources().getString(R.string.gp_collect_hearts);}
                }

                drawObjective(canvas);


                ////////////////////////////////////////////////DRAW MESSAGES
                //expired messages are dropped; the last live one is shown
                for (int i=0; i<messages.size(); i++)
                {
                    // Age of the message in milliseconds: nanoTime differences divided by
                    // 1,000,000, e.g. 2,500,000,000 ns gives 2500 ms, which is then compared
                    // against lifetime in the same unit.
                    long elapsed=(System.nanoTime()-messages.get(i).birth)/1000000;

                    if (elapsed>messages.get(i).lifetime)
                    {
                        // An expired entry clears the shown text and is removed. A later live
                        // entry in the same pass overwrites message again, so what is drawn is the
                        // text of the last live entry reached.
                        message="";
                        messages.remove(i);
                    } else
                    {
                        message = messages.get(i).text;
                    }
                }

                drawMessage(canvas);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The logged location is the class simple name, the text after the last '.', so
            // "a.b.Medevac" gives "Medevac". The method name and line number come from stack
            // element 2.
            FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");
            // The error is drawn on GamePlay.globalCanvas, not on the canvas passed to this
            // method.
            showException(GamePlay.globalCanvas, "drawText", e.toString(), 0f, 200, DPaint, DebugLog.logString(e.getMessage()));
        }

    }

	public void drawButtons(Canvas canvas) {
		try {
			// During aiming-cross calibration the pause button is hidden so it cannot be tapped
			// while the cross is aligned; it comes back as soon as calibration ends.
			if (App.strabismus && !App.impact_testing) {
				if (App.calibrating_aimingCross) {
					if (GamePlay.pauseButton != null)
						GamePlay.pauseButton.hide();
				} else {
					if (GamePlay.pauseButton != null)
						GamePlay.pauseButton.show();
				}
			}
			if (GamePlay.pauseButton != null)		
			GamePlay.pauseButton.draw(canvas);
			if (GamePlay.soundButton != null)		
			GamePlay.soundButton.draw(canvas);
			if (GamePlay.musicButton != null)		
			GamePlay.musicButton.draw(canvas);
			if (GamePlay.againButton != null)		
			GamePlay.againButton.draw(canvas);
			// In playmode 1 the previous button appears only past the first level (level_sequence
			// > 0).
			if (App.playmode == App.PLAYMODE_TIME_CHALLENGE && GamePlay.previousButton != null && level_sequence > 0)
				GamePlay.previousButton.draw(canvas);
			if (GamePlay.nextButton != null) {
				if (App.playmode == App.PLAYMODE_TIME_CHALLENGE) {
					// Unboxing maxLevelPassed or LAST_MISSION_LEVEL throws if either is null; the
					// catch below then skips every button after this one for the frame.
					if (level_sequence <= maxLevelPassed && level_sequence <= LAST_MISSION_LEVEL) {
						GamePlay.nextButton.draw(canvas);
					}
				} else {
					GamePlay.nextButton.draw(canvas);
				}
			}
			if (GamePlay.marketButton != null && (App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER))		
			GamePlay.marketButton.draw(canvas);
			if (GamePlay.anaglyphButton != null)		
			GamePlay.anaglyphButton.draw(canvas);
			if (GamePlay.missileButton != null)		
			GamePlay.missileButton.draw(canvas);
			// While paused this button is neither shown nor hidden, so it keeps the hidden state
			// that pause() gives it.
			if (GamePlay.waterReleaseButton != null) {
				if (App.current_player.hoist != null && App.current_player.hoist.type == 2 && App.current_player.getPlaying() && GamePlay.hoistDeployed && !GamePlay.grabbing_treasure) {
					if (!App.isPaused) {
						GamePlay.waterReleaseButton.show();
						GamePlay.waterReleaseButton.draw(canvas);
					}
					
				} else {
					GamePlay.waterReleaseButton.hide();
				}
			}
			if (GamePlay.afterBurnerButton != null) {
				// The afterburner button needs either spent_afterburner of at least 1001 or an
				// enabled permanent afterburner, and then also controlmode 2 and active play.
				if ((GamePlay.spent_afterburner >= 1001L) || (Billing.has_permanent_afterburner && GamePlay.permanent_afterburner_enabled)) {
					if (!GamePlay.grabbing_treasure && App.current_player.getPlaying() && App.controlmode == App.CONTROLMODE_SENSOR) { 
						GamePlay.afterBurnerButton.show();
						GamePlay.afterBurnerButton.draw(canvas);
					} else {
						GamePlay.afterBurnerButton.hide();
					}				
				} else {
					GamePlay.afterBurnerButton.hide();
				}
			}
			if (indicatorVictim != null && !App.awaiting_user_touch && App.current_player.getPlaying() && (App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_TIME_CHALLENGE)) {
				indicatorVictim.drawOnScreen(canvas);
			}
			 // These calibration items are drawn after the other buttons so they paint on top of
			 // them.
			 if (App.strabismus && !App.impact_testing) {
				if (App.calibrating_aimingCross) {
					if (GamePlay.aimingCross != null)
						GamePlay.aimingCross.draw(canvas);
					if (GamePlay.aimingSquare != null)
						GamePlay.aimingSquare.draw(canvas);
					if (GamePlay.OKButton != null)
						GamePlay.OKButton.draw(canvas);
				} else if (GamePlay.strabismusButton != null) {
					GamePlay.strabismusButton.draw(canvas);
				}
			}
			 if (App.tuning) {
				 if (GamePlay.minusButton1 != null)
				 GamePlay.minusButton1.draw(canvas);
				 if (GamePlay.plusButton1 != null)
				 GamePlay.plusButton1.draw(canvas);
				 if (GamePlay.minusButton2 != null)
				 GamePlay.minusButton2.draw(canvas);
				 if (GamePlay.plusButton2 != null)
				 GamePlay.plusButton2.draw(canvas);
				 if (GamePlay.minusButton3 != null)
				 GamePlay.minusButton3.draw(canvas);
				 if (GamePlay.plusButton3 != null)
				 GamePlay.plusButton3.draw(canvas);
			 }
		} catch (Exception e) {
            e.printStackTrace();
            // The log tag is built from the stack frame at index 2 as "SimpleClass.method[line]:",
            // dropping everything up to the last dot of the class name.
            FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "["+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
		}
	}	

    private void showException(Canvas canvas,String methodName, String message, float x1, float y1, Paint p, String logString) 
    { 
        // The package prefix is stripped so the on-screen text stays short.
        String s = logString + " " + (message + App.memUsage).replace("com.dorratia.stereocopter", "");
        // With no canvas the message is still logged.
        if (canvas != null)
        canvas.drawText(s,x1,y1,p);
        FileLog.writeLog(s, "", "Medevac-" + App.threadid);
    }	    

    public void saveScore(boolean dying)
    {
        FileLog.writeLog("", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "["+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
    	try {
	    	// A dying player is repaired before the score is computed, so the costs below include
	    	// that repair.
	    	if (dying)
	    		App.current_player.repair(1);
    	
    	// Only playmode 0 settles money; other modes go straight to recording the score.
    	if (App.playmode == App.PLAYMODE_ENTERPRISE) {
	    	App.current_player.calculateHonorary(playtime_seconds);
	    	
	    	// Losing any victim forfeits the whole honorary, and this must happen before the net
	    	// gain is calculated.
	    	if (GamePlay.number_of_victims_lost > 0) {
	    		App.current_player.honorary = 0;
	    	}

	    	App.current_player.calculateLegalcost(GamePlay.number_of_victims_lost);
			App.current_player.calculateNetGainLoss();
			// A destroyed helicopter is replaced before the score is added to the balance, so the
			// replacement counts against this game.
			if (App.current_player.health <= 0)
				App.current_player.replaceHelicopter();
			long new_balance = App.current_player.getBalance() + (App.current_player.getScore());
			App.current_player.setBalance(new_balance);
		    App.playerPersistence.update(App.current_player);
    	}

		long currentscore = (App.current_player.getScore());
		Integer n_players = App.playerPersistence.getCount();
		// A null count would throw when unboxed by intValue() below, so it counts as zero.
		if (n_players == null)
			n_players = 0;
		GamePlay.score = new Score(
				0,
				App.current_player.getId(),
				Helper.currentDateTimeString(),
				currentscore,
				App.controlmode,
				App.current_level.getId(),
				playtime_seconds,
				dominant_eye_collisions,
				lazy_eye_collisions,
				dominant_eye_preys,
				lazy_eye_preys,
				normalcollisions,
				primarytargets,
				secondarytargets,
				missionaccomplished,
				App.Xstrabismus,
				App.Ystrabismus,
				App.colormode,
				(App.anaglyph ? 1 : 0),
				(int) App.gamemode,
				(App.invertyaxis ? 1 : 0),
				(App.sound ? 1 : 0),
				(App.music ? 1 : 0),
				(App.clouds ? 1 : 0),
				(Billing.has_flight_instruments ? 1 : 0),
				(Billing.has_custom_backgrounds ? 1 : 0),
				(Billing.has_custom_soundtracks ? 1 : 0),
				(Billing.has_full_multiplayer ? 1 : 0),
				(Billing.has_allfeatures ? 1 : 0),
				App.averageFPS,
				App.used_ram, 
				App.max_used_ram,
				App.native_ram,
				App.max_heap_ram, 
				android.os.Build.VERSION.RELEASE, 
    			context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, 
				android.os.Build.BRAND, android.os.Build.MODEL, android.os.Build.MANUFACTURER,
				(MultiPlayerSession.a_multiPlayers != null ? MultiPlayerSession.a_multiPlayers.size() : 1), 
				n_players.intValue(),
				App.backgroundimagefilesize,
				App.backgroundimagesize,
				App.defaultsoundtrack,
				rescue_device_index,
				(victims_collected ? 1 : 0),
				(victims_rescued ? 1 : 0),
				App.current_player.getHealth().floatValue(),
				App.current_player.legal_cost,
				(long) App.current_player.repair_cost,
				(long) App.current_player.fuel_cost,
				App.current_player.reward,
				App.current_player.luckystrike,
				App.current_player.stolen,
				(long) App.current_player.honorary,
				App.current_player.getBalance(),
				App.playmode
			);

		// The upload is attempted only after a successful local insert; if the insert fails,
		// scoreSaved stays unchanged and nothing is sent.
		if (App.scorePersistence.insert(GamePlay.score)) {
			GamePlay.scoreSaved = true;
			if (App.sendScore) {
				String URL = App.mainActivity.getApplicationContext().getResources().getString(R.string.savescoreurl)+"?saveScore=1";
				// Free-text fields are UTF-8 URL-encoded; numeric fields are appended as they are.
				URL += "&pn=" + URLEncoder.encode(App.current_player.getName(), "UTF-8");
				URL += "&cn=" + URLEncoder.encode(App.current_player.getCountry(), "UTF-8");
				URL += "&sd=" + URLEncoder.encode(GamePlay.score.getDate(), "UTF-8");
				URL += "&conm=" + App.controlmode;
				URL += "&l=" + App.current_level.getId();
				// Locale.US keeps '.' as the decimal separator whatever the device locale, so the
				// server always sees, for example, 12.50 and never 12,50.
				URL += "&pt=" + String.format(Locale.US, "%.02f",GamePlay.score.getPlaytime());
				URL += "&dec=" + GamePlay.score.getDominant_eye_collisions();
				URL += "&lec=" + GamePlay.score.getLazy_eye_collisions();
				URL += "&dep=" + GamePlay.score.getDominant_eye_preys();
				URL += "&lep=" + GamePlay.score.getLazy_eye_preys();
				URL += "&nc=" + GamePlay.score.getNormalcollisions();
				URL += "&ptgs=" + GamePlay.score.getPrimarytargets();
				URL += "&stgs=" + GamePlay.score.getSecondarytargets();
				URL += "&ma=" + GamePlay.score.getMissionaccomplished();
				URL += "&xs=" + GamePlay.score.getXstrabismus();
				URL += "&ys=" + GamePlay.score.getYstrabismus();
				URL += "&colm=" + App.colormode; 
				URL += "&an=" + (App.anaglyph ? "1" : "0");
				URL += "&gm=" + App.gamemode;
				URL += "&s=" + GamePlay.score.getScore();
				URL += "&iya=" + (App.invertyaxis ? "1" : "0"); 
				URL += "&sn=" + (App.sound ? "1" : "0");
				URL += "&mc=" + (App.music ? "1" : "0");
				URL += "&cl=" + (App.clouds ? "1" : "0");	
				// Rounded to one decimal before formatting: 59.96 becomes round(599.6) = 600, then
				// 60.0.
				URL += "&fps=" + String.format(Locale.US, "%.01f",(float)Math.round(App.averageFPS * 10.0) / 10.0);
				URL += "&ur=" + String.format(Locale.US, "%.01f",(float)Math.round(App.used_ram * 10.0) / 10.0);
				URL += "&mur=" + String.format(Locale.US, "%.01f",(float)Math.round(App.max_used_ram * 10.0) / 10.0);
				URL += "&nr=" + String.format(Locale.US, "%.01f",(float)Math.round(App.native_ram * 10.0) / 10.0);
				URL += "&mhr=" + String.format(Locale.US, "%.01f",(float)Math.round(App.max_heap_ram * 10.0) / 10.0);
				URL += "&os=" + URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
				URL += "&vn=" + URLEncoder.encode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, "UTF-8");
				URL += "&br=" + URLEncoder.encode(android.os.Build.BRAND, "UTF-8");
				URL += "&md=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
				URL += "&mf=" + URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8");
				URL += "&mps=" + (MultiPlayerSession.a_multiPlayers != null ? String.valueOf(MultiPlayerSession.a_multiPlayers.size()) : "1");
				URL += "&pys=" + App.playerPersistence.getCount();
				URL += "&bgifs=" + App.backgroundimagefilesize;
				URL += "&bgis=" + App.backgroundimagesize;
				URL += "&dst=" + App.defaultsoundtrack; 
				URL += "&h=" + rescue_device_index;
				URL += "&vc=" + (victims_collected ? "1" : "0");
				URL += "&vr=" + (victims_rescued ? "1" : "0");
				URL += "&hh=" + String.format(Locale.US, "%.01f",(float)Math.round(App.current_player.getHealth() * 10.0) / 10.0);
				URL += "&lc=" + GamePlay.score.legal_cost;
				URL += "&rc=" + GamePlay.score.repair_cost;
				URL += "&fc=" + GamePlay.score.fuel_cost;
				URL += "&rw=" + GamePlay.score.reward;
				URL += "&tr=" + GamePlay.score.luckystrike;
				URL += "&st=" + GamePlay.score.stolen;
				URL += "&hy=" + GamePlay.score.honorary;
				URL += "&bl=" + App.current_player.getBalance();
				URL += "&pm=" + App.playmode;
				URL += "&nvw=" + GamePlay.number_of_victims_waiting;
				URL += "&nvc=" + GamePlay.number_of_victims_collected;
				URL += "&nvr=" + GamePlay.number_of_victims_rescued;
				URL += "&nvl=" + GamePlay.number_of_victims_lost;
				URL += "&sab=" + GamePlay.spent_afterburner;
				URL += "&ssh=" + GamePlay.spent_superhull;
				URL += "&sft=" + GamePlay.spent_fueltank;
				URL += "&ssho=" + GamePlay.spent_suckinghoist;
				URL += "&spm=" + GamePlay.spent_paramedic;
				URL += "&spi=" + GamePlay.spent_pilot;
				URL += "&ssf=" + GamePlay.spent_superfuel;
				URL += "&ssm=" + GamePlay.spent_medicine;
				URL += "&sad=" + GamePlay.spent_advertising;
				URL += "&sef=" + GamePlay.spent_emergencyfuel;
				URL += "&sdf=" + GamePlay.spent_defibrilator;
				URL += "&prpack=" + (Billing.has_permanent_rescuepack ? "1" : "0");
				URL += "&pdefib=" + (Billing.has_permanent_defibrilator ? "1" : "0");
				URL += "&pshois=" + (Billing.has_permanent_suckinghoist ? "1" : "0");
				URL += "&pslpow=" + (Billing.has_permanent_solarpower ? "1" : "0");
				URL += "&pshull=" + (Billing.has_permanent_superhull ? "1" : "0");
				URL += "&paburn=" + (Billing.has_permanent_afterburner ? "1" : "0");
				URL += "&co=" + (App.competeonline ? "1" : "0");
				URL += "&fex=" + GamePlay.flames_extinguished;
				URL += "&lr=" + World.lazyEyeColorR;
				URL += "&lg=" + World.lazyEyeColorG;
				URL += "&lb=" + World.lazyEyeColorB;
				URL += "&sr=" + World.strongEyeColorR;
				URL += "&sg=" + World.strongEyeColorG;
				URL += "&sb=" + World.strongEyeColorB;
				URL += "&brt=" + World.backgroundBrightness;
				URL += "&ts=" + GamePlay.pines_saved;
				// playmode and vn are appended again at the very end, after all the shared fields.
				App.ScoreURL = URL + "&playmode=" + App.playmode + "&vn=" + URLEncoder.encode(App.versionName, "UTF-8");
				Ranking.getRanking(App.ScoreURL);
			}
		 	}
    	} catch (Exception e)  
        { 
            e.printStackTrace();
            FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "["+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas,"saveScore", App.lastException, 0, 200, DPaint, DebugLog.logString(e.getMessage()));
        }
    }

	private void reportScore() {
		// The request runs on its own thread because Android rejects network calls made on the
		// main thread.
		Thread avThread = new Thread(new Runnable(){
			
			@Override
			
			public void run(){
				if (Validator.hasSomething(App.ScoreURL)) {
					try {
					URL url = new URL(App.ScoreURL);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					// Asking for the response code is what sends the request; the body is never
					// read.
					urlConnection.getResponseCode();
				    InputStream is = urlConnection.getInputStream();
				    is.toString();
					} catch(IOException e) {
						e.printStackTrace();
					}
					
				}
				Thread.currentThread().interrupt();
			}
		});
		avThread.start();						
	}

	public void victimToll() {
		if (GamePlay.victims != null) {
			
		}
	}

	/**
	 * Drops the static references to world objects and the sound thread; anything that reads them
	 * afterwards must handle null.
	 */
	public void annihilateObjects() {
		World.floor = null;
		World.heliport = null;
		World.hospital = null;
		GamePlay.victims = null;
		App.soundThread = null;
	}

	public void stop() {
		FileLog.writeLog("", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "["+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
		try {
			// The status is set first so that multiplayer code sees the stop before the game is
			// ended.
			MultiPlayerSession.status = "STOPPED";
			// endGame runs only if play is still in progress, and before the world objects are
			// cleared.
			if (App.current_player.getPlaying()) {
				endGame(false);
			}
			World.mSurfaceIsReady = false;
			destroyDrawingCache();
			
			SoundManager.allLoopsPlayed = false;
			if (App.musicPlayer != null)
				App.musicPlayer.pause();
			annihilateObjects();
			// The stopped state clears any pause, so a later playPause calls pause() rather than
			// resume().
			App.isPaused = false;
			App.isStopped = true;
		} catch (Exception e) {
			e.printStackTrace();
 			FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "["+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
			Toast.makeText(context, "E:" + e.toString(), Toast.LENGTH_LONG).show();
			showException(GamePlay.globalCanvas,"stop", e.toString(), 0, 200, DPaint, DebugLog.logString(e.getMessage()));
		}

	}

	public void playPause() {
		if (!App.isPaused) {
			pause();
		} else {
			resume();
		}
	}

	public void pause() {
		// While results are shown, pausing does nothing.
		if (!showResults) {
		    muteLoopSounds();
		    if (App.musicPlayer != null)				
		    App.musicPlayer.pause();
			if (GamePlay.soundButton != null)
			GamePlay.soundButton.show();
			if (GamePlay.musicButton != null)
			GamePlay.musicButton.show();
			if (GamePlay.againButton != null)
			GamePlay.againButton.show();
			if (App.playmode == App.PLAYMODE_ENTERPRISE && GamePlay.marketButton != null)
			GamePlay.marketButton.show();
			if (GamePlay.strabismusButton != null)
			GamePlay.strabismusButton.show();
			if (GamePlay.waterReleaseButton != null)
			GamePlay.waterReleaseButton.hide();
			if (GamePlay.afterBurnerButton != null)
			GamePlay.afterBurnerButton.hide();	
			if (GamePlay.missileButton != null)
			GamePlay.missileButton.hide();	
			GamePlay.anaglyphButton.hide();
			System.out.println("Pause");
			// nanoTime is monotonic, so only differences from this stamp have meaning.
			App.pauseTime = System.nanoTime();
			// The flag is set last, after sounds are muted and the buttons are switched.
			App.isPaused = true;
		}
	}

   public void resume() {

      // The log tag is the simple class name after the last dot, then the method name and line
      // number of stack frame 2, as in "Medevac.resume[n]:".
      FileLog.writeLog(
              "",
              Thread.currentThread().getStackTrace()[2]
                      .getClassName()
                      .substring(
                              Thread.currentThread().getStackTrace()[2]
                                      .getClassName().lastIndexOf(".") + 1)
                      + "."
                      + Thread.currentThread().getStackTrace()[2].getMethodName()
                      + "["
                      + Thread.currentThread().getStackTrace()[2]
                      .getLineNumber() + "]:", "Medevac");

      // While results are shown, resuming does nothing, as pausing does.
      if (showResults) return;
      try {
         // Each accumulator calls System.nanoTime() separately, so the three sums can differ by
         // the few nanoseconds between those calls.
         App.timePaused += System.nanoTime() - App.pauseTime;
         // The pause counts toward search time only before the victims are collected, and toward
         // escape time only after they are collected and before escaping. After escaping, only
         // App.timePaused grows.
         if (!victims_collected) {
            timePaused_during_search += System.nanoTime() - App.pauseTime;
         }
         if (victims_collected && !escaped) {
            timePaused_during_escape += System.nanoTime() - App.pauseTime;
         }

         // Each of these buttons may still be null, so each is hidden only if it exists.
         if(GamePlay.soundButton!=null)
         GamePlay.soundButton.hide();
         if(GamePlay.musicButton!=null)
         GamePlay.musicButton.hide();
         if(GamePlay.againButton!=null)
         GamePlay.againButton.hide();
         if(GamePlay.previousButton!=null)
         GamePlay.previousButton.hide();
         if(GamePlay.strabismusButton!=null)
         GamePlay.strabismusButton.hide();
         if(GamePlay.nextButton!=null)
         GamePlay.nextButton.hide();
         // The missile button is shown only in play mode 0.
         if(App.playmode==App.PLAYMODE_ENTERPRISE) {
            if(GamePlay.missileButton!=null) {
               GamePlay.missileButton.show();
            }
         }
         GamePlay.anaglyphButton.show();

         if (App.music) {
            if(App.musicPlayer!=null) App.musicPlayer.resume();
         } else if (App.musicPlayer != null) {
            App.musicPlayer.pause();
         }
         // Loop sounds are unmuted only while the current player is playing.
         if(App.current_player.getPlaying()) unMuteLoopSounds();
   
         // Cleared last, so any exception above leaves App.isPaused true and skips every remaining
         // step of the resume.
         App.isPaused = false;
      } catch (Exception e) {
         e.printStackTrace();
         FileLog.writeLog(
                 e.toString(),
                 Thread.currentThread().getStackTrace()[2]
                         .getClassName()
                         .substring(
                                 Thread.currentThread().getStackTrace()[2]
                                         .getClassName().lastIndexOf(".") + 1)
                         + "."
                         + Thread.currentThread().getStackTrace()[2].getMethodName()
                         + "["
                         + Thread.currentThread().getStackTrace()[2]
                         .getLineNumber() + "]:", "Medevac");
      
      }

   }

   /**
    * Stopping first puts both loop sounds into director 5 before playLoopSounds sets their volume,
    * loop, rate and director again.
    */
   public void restartLoopSounds() {
                stopLoopSounds();
                playLoopSounds();
            }

   /**
    * Sound 0 is always changed. Sound 11 is changed only when the permanent afterburner is both
    * owned and enabled.
    */
   public void stopLoopSounds() {
      try {
         if (App.soundManager != null) {
            App.soundManager.sounds.get(0).setDirector(5);
            if((Billing.has_permanent_afterburner)&&(GamePlay.permanent_afterburner_enabled)) {
               App.soundManager.sounds.get(11).setDirector(5);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void playLoopSounds() {

      FileLog.writeLog(
              "",
              Thread.currentThread().getStackTrace()[2]
                      .getClassName()
                      .substring(
                              Thread.currentThread().getStackTrace()[2]
                                      .getClassName().lastIndexOf(".") + 1)
                      + "."
                      + Thread.currentThread().getStackTrace()[2].getMethodName()
                      + "["
                      + Thread.currentThread().getStackTrace()[2]
                      .getLineNumber() + "]:", "Medevac");
      try {
         
         if (App.soundManager != null) {
            App.soundManager.sounds.get(0).setlVolume(
                    1f);
            App.soundManager.sounds.get(0).setrVolume(
                    1f);
            App.soundManager.sounds.get(0).setLoop(-1);
            App.soundManager.sounds.get(0).setSoundRate(
                    0.1f);
            App.soundManager.sounds.get(0).setDirector(7);
            if((Billing.has_permanent_afterburner)&&(GamePlay.permanent_afterburner_enabled)) {
               App.soundManager.sounds.get(11).setlVolume(
                    1f);
               App.soundManager.sounds.get(11).setrVolume(
                    1f);
               App.soundManager.sounds.get(11).setLoop(-1);
               App.soundManager.sounds.get(11).setSoundRate(
                    1f);
               App.soundManager.sounds.get(11).setDirector(7);
            } else {
               // Without an enabled permanent afterburner, sound 11 is set to director 5, the same
               // value stopLoopSounds uses.
               App.soundManager.sounds.get(11).setDirector(5);
            }
         }
        
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void muteLoopSounds() {

      FileLog.writeLog(
              "",
              Thread.currentThread().getStackTrace()[2]
                      .getClassName()
                      .substring(
                              Thread.currentThread().getStackTrace()[2]
                                      .getClassName().lastIndexOf(".") + 1)
                      + "."
                      + Thread.currentThread().getStackTrace()[2].getMethodName()
                      + "["
                      + Thread.currentThread().getStackTrace()[2]
                      .getLineNumber() + "]:", "Medevac");
      try {
        
       if (App.soundManager != null) {
            App.soundManager.sounds.get(0).setDirector(3);
            if((Billing.has_permanent_afterburner)&&(GamePlay.permanent_afterburner_enabled)) {
               App.soundManager.sounds.get(11).setDirector(3);
            }
         }
        
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void unMuteLoopSounds() {
      try {
       
         if (App.soundManager != null) {
            App.soundManager.sounds.get(0).setDirector(2);
            if((Billing.has_permanent_afterburner)&&(GamePlay.permanent_afterburner_enabled)) {
               App.soundManager.sounds.get(11).setDirector(2);
            } else {
               // Without an enabled permanent afterburner, sound 11 gets director 3, the value
               // muteLoopSounds uses, instead of 2.
               App.soundManager.sounds.get(11).setDirector(3);
            }
         }
         
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Tries up to 1000 times to terminate and join the surface thread; returns at once if there is none.
   public void stopSurfaceThread() {
      
      boolean retry = true;
      int counter = 0;
      // retry is cleared only after join() returns. An exception, such as an interruption while
      // joining, repeats the terminate, interrupt and join steps, at most 1000 times.
      while (retry && counter < 1000) {
         counter++;

         try {
            // surfaceThread is not cleared after joining, so a later call joins the same finished
            // thread again.
            if(surfaceThread != null) {
               surfaceThread.terminateSurface();
               surfaceThread.interrupt();
               surfaceThread.join();
               retry = false;
            } else {
               return;
            }
           
         } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(
                    e.toString(),
                    Thread.currentThread().getStackTrace()[2]
                            .getClassName()
                            .substring(
                                    Thread.currentThread().getStackTrace()[2]
                                            .getClassName().lastIndexOf(".") + 1)
                            + "."
                            + Thread.currentThread().getStackTrace()[2]
                            .getMethodName()
                            + "["
                            + Thread.currentThread().getStackTrace()[2]
                            .getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "stopSurfaceThread",
                    e.getMessage(), 0, 100, DPaint, DebugLog.logString(e.getMessage()));
         }
      }
   }

   public void initializeSoundManager() {
      try {
         Log.i("RAM","soundthread");
         App.soundThread = new SoundThread();
         
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void releaseSoundManager() {
      try {
         // The sound thread is interrupted only when sound is on. The reference in App.soundThread
         // is kept either way.
         if ((App.sound)&&(App.soundThread!=null)) {
            App.soundThread.interrupt();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

}
