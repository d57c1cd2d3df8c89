package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;

/**
 * Game view drawn on its own surface, registered as its own SurfaceHolder callback. It keeps the
 * per-level collision and landing flags, counters and timers, and sets the hoist and equipment
 * switches from the player's purchases.
 */
public class Medevac extends SurfaceView implements SurfaceHolder.Callback 
{ 
	public final int  CYCLES_TO_REPAIR = 10000; 
	public final int CYCLES_TO_CLOUD = 10000; 
	public final int CYCLES_TO_HEART = 1000; //how frequently (in cycles) will hearts appear
	
	private final String MISSION_NUMBER = "0";
	
	private final int LAKE_DAMAGE = 10; //how many % of health to lose for going through a lake
	
	/**
	 * The missile and bat lifetimes are in milliseconds, but the smoke and waterdrop lifetimes are
	 * in seconds, so check the unit before comparing them or reusing one for another.
	 */
	private final long MISSILE_LIFETIME = 600; //miliseconds
	private final long BAT_LIFETIME = 600; //miliseconds
	private final long SMOKE_LIFETIME = (long)3; //seconds
	private final long WATERDROP_LIFETIME = (long)10; //seconds
	private final float BASE_FONT_SIZE = 10f; //base font size, scaled by the screen density
	private final int MISSION_CODE = 0;
	
	public boolean collided_with_floor = false; //Maybe we should have a method or a separate struct for the collisions? Each object would have a list of the elements it has collided with, so we could check that before each cycle. We could reset that list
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
	private long just_grabbed_a_treasure_start_time = (long)0;
	
	public boolean victims_rescued = false; //We've saved the mission(?).
	public boolean self_destruct_sequence_activated = false; //a button has been pressed that will destroy the helicopter
	public boolean hydraulicpump_destroyed = false;
	public int total_number_of_hearts = 0; //hearts present at the level
	public int number_of_hearts_collected = 0; //hearts collected by the helicopter
		
	public boolean victims_collected = false; //true if the heli is carrying all the victim, whom now they are an integral part of it
	public boolean hearts_collected = false; //true if the heli is carrying all the hearts, which now are an integral part of it
	public boolean victims_died = false; //if the victim has collided with a stone or he has been left within the level for a long period
	public boolean doomed = false; //if he helicopter has collided with too many things and can't continue the mission any more. 
	public boolean escaped = false; //when we rescue all the victims and get out of the level (also when self-destruct sequence is activated)
	
	/**
	 * Both missile countdowns start from the repair interval of 10000 cycles, not from a value of
	 * their own.
	 */
	public int cyclesToMissile = CYCLES_TO_REPAIR;
	public int cyclesToEnemyMissile = CYCLES_TO_REPAIR;
	
	float ts = 12f;
	
	private int current_record_score = 0; 
	private Float current_record_time = 0f; 
	
	/**
	 * This is 0.5 by default. rebudget raises it to 1 when medicine has been bought.
	 */
	float lifetimefactor = .5f;
	
	//Proper game objects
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
	@SuppressWarnings("unused")
	private boolean showResults=false;
	@SuppressWarnings("unused")
	private int cyclesToBat = 3000;
	private long playtime = 0; //how log with heliunits 
	private float playtime_seconds = 0; //how log in seconds
	
	/** current time for victim counter **/
	private float victim_lifetime_seconds = 1;
	
	private float meltdown_time_seconds = 1; //time playtime when the hydraulic pump was damaged
	
	private long searchtime = 0; //how long the player searched for the victim
	private float searchtime_seconds = 0;
	private long escapetime = 0; //down timer for moving out of the range of the silos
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
	private int primarytargets = 0; //bats
	private int secondarytargets = 0; //missiles
	private int missionaccomplished = 0;
	private int maxBats = 10;
	private int maxMissiles = 20;
	private int current_bat_number = 0;
	private int current_bat1_number = 0; //if more than zero, it means we have bats from pattern1
	private int current_bat2_number = 0; //if more than zero, it means we have bats from pattern2
	private int current_bat3_number = 0; //if more than zero, it means we have bats from pattern3
	private int current_missile_number = 0;
	private int current_enemy_missile_number = 0;
	
	private float sW = (float)0;
	private float sH = (float)0;
	private boolean siren_playing = false; //if the siren_playbach thread is running or not
	private boolean caution_playing = false; //if the caution_playbach thread is running or not
	private boolean warning_playing = false; //if the warning_playbach thread is running or not
	private boolean crash_playing = false; 
	private boolean waterReleaseButton_isBeingPressed = false; 
	
	private float densityScale = 1.0f; 
	
	private TextBackground textBackground_player = new TextBackground(1, 0f, Color.BLACK);
	private TextBackground textBackground_score = new TextBackground(1, 0f, Color.BLACK);
	private TextBackground textBackground_time = new TextBackground(1, 0f, Color.BLACK);
	private TextBackground textBackground_level = new TextBackground(1, 0f, Color.BLACK);
	private TextBackground textBackground_healthbar = new TextBackground(0, 0f, Color.BLACK);
	private TextBackground textBackground_fuelbar = new TextBackground(0, 0f, Color.BLACK);
	private TextBackground textBackground_timebar = new TextBackground(0, 0f, Color.BLACK);
	private TextBackground textBackground_results = new TextBackground(0, 2f, Color.BLACK);
	private TextBackground textBackground_touchtostart = new TextBackground(0, 0f, Color.BLACK);
	private TextBackground textBackground_newrecord = new TextBackground(0, 0f, Color.BLACK);
	private TextBackground textBackground_message = new TextBackground(0, 1f, Color.RED);
	private TextBackground textBackground_warning = new TextBackground(1, 0f, Color.BLACK);
	private TextBackground textBackground_objective = new TextBackground(0, 1f, Color.BLACK);
	private TextBackground textBackground_treasure = new TextBackground(0, 1f, Color.YELLOW);
	
	/** the number of level we have visited in the current mission 
	 * (corresponds to the first number of the Level Code, which
	 *  is currently used only in the demo mode)
	**/
	private int level_sequence = 0; 
	private int lastPlayedLevel = -1;
	private int lastAccomplishedLevel = -1;
	/**player's initial coordinates in each Level **/
	private float playerX0 = 0; 
	private float playerY0 = 0;
	/**the level for which the player has passed 
	and thus can start it
	**/
	private Integer maxLevelPassed = 0; 
	/* the code of the last  level of the mission */
	private final Integer LAST_MISSION_LEVEL = 7; 
	
	private long lastSoundRateTimeStart = 0;
	private long lastStartLevelOrderTimeStart = 0;
	private long lastSendStatusTimeStart = 0;
	/** for the transmission of
	 *  honor of the mission is accomplished
	 */
	private long last_honorary_start_time = 0; 
		
	/** in the multiplayer modes you can join and leave
	 * Most important, if you have died, you can rejoin later in the same level
	 * When the mission is accomplished (all treasures collected etc) 
	 * or when this is started, you can only start a new mission 
	 */
	private boolean restarted = false; 
	
	private float remaining_treasure = 0;
	private float current_treasure_age = 0;
	private float current_treasure_timetolive = 0;
	private int rescue_device_index = 0; //0 is for victim (no cage or rope), 1 is for cage or rope, 2 is for bucket
	/** Just a parameter that is increased by one each time the
	 * init has been called. In case we need to reset the variables we should perhaps write down which member variables are changed only by the
	 * contructor (Game). 
	 */
	long n_times_initialized = 0; 
	
	private long treasureInterval = 40; 
	private long flameInterval = 20; 
	private int next_flame_index = 0; //the index of the array's element of the next flame
	int running_total = 0;
	boolean askingIfFirefighting = false;
	
	private float accumulator = 0;

	private String message="";
	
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
		if (App.playmode == 0){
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
		}else if (App.playmode == 3){ //in this mode the hoist is always available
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

   
}
