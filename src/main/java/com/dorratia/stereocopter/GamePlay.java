/*
 * Holds the game's shared state as public static fields of one class with no methods: run flags,
 * frame and victim counters, tuning constants, lists of live world objects beside lists of level
 * placements, Paint objects, on-screen widgets and collision records. Any class in the package
 * reads and writes these directly, so values persist for the life of the process and carry from
 * one game into the next until some code resets them. Nothing here is guarded by a lock, so code
 * touching these fields from more than one thread must order its own access.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Random;

public class GamePlay {
/**
 * Starts false, like the collision flags below; a reader before any update sees these defaults,
 * not measured values.
 */
public static boolean bat_proximity = false; 
/**
 * The four distance trackers start at 1000, not 0, so a read before any measurement gives a large
 * distance rather than an immediate contact.
 */
public static float nearest_bat_distance = 1000; 
public static float farthest_bat_distance = 1000; 
public static float nearest_missile_distance = 1000; 
public static float farthest_missile_distance = 1000; 
/**
 * Plain statics keep their last value, so a true flag or an obstacle position from an earlier
 * frame stays until something writes over it.
 */
public static boolean collided_with_obstacle = false; 
public static boolean collided_with_tree = false; 
public static boolean collided_with_stem = false; 
public static float obstacle_x = 0, obstacle_y = 0; 
/**
 * Frame counters are long; at 60 frames per second one would take billions of years to overflow.
 */
public static long framesPlayed = 0; 
public static long framesSeeked = 0, framesEscaped = 0; 
/**
 * Fuel, health and repair limits sit on a 0-to-1 scale; MIN_HEALTH of 0.2 is one fifth of
 * MAX_HEALTH.
 */
public static final float MAX_FUEL = 1.0f;
public static final float MAX_HEALTH = 1.0f;
public static final float MIN_HEALTH = 0.2f;
public static final float MIN_OXYGEN = 0.0f;
public static final float MAX_REPAIR = 1.0f;
/**
 * 30*150 evaluates to 4500, so the seeking budget is 1000 frames more than the 3500-frame escaping
 * budget; both are mutable, unlike the constants around them.
 */
public static long totalSeekingFrames = 30*150, totalEscapingFrames = 3500;
/**
 * Starts at 0; MAX_TIMEPERCENTAGE further down is 1, the top of the same scale.
 */
public static float timePercentage = 0.0f;
public static boolean newGameCreated = false;
public static boolean startScreenShown = false;
public static boolean showingLastStatus = false;
public static boolean scoreSaved = false;
public static boolean game_over = false;
/**
 * Starts at 0; this class declares no named constants for its values.
 */
public static int gamemode = 0 ;
/**
 * These lists are built at class load, so they are empty but never null on first read; since every
 * reader shares the same instances, adding or clearing changes what all of them see.
 */
public static ArrayList<WorldObject> victims=new ArrayList<WorldObject>();
public static ArrayList<WorldObject> treasures=new ArrayList<WorldObject>();
public static ArrayList<WorldObject> hearts=new ArrayList<WorldObject>();
public static ArrayList<Missile> missiles=new ArrayList<Missile>();
public static boolean hoistDeployed = true; 
/**
 * Victim counts sit beside the status codes 0 to 3 they tally: waiting, collected and rescued
 * match by name, while the dead status pairs with number_of_victims_lost.
 */
public static int total_number_of_victims = 0;
public static int number_of_victims_waiting = 0;
public static final int VICTIM_STATUS_WAITING = 0;
public static int number_of_victims_collected = 0;
public static final int VICTIM_STATUS_COLLECTED = 1;
public static int number_of_victims_rescued = 0;
public static final int VICTIM_STATUS_RESCUED = 2;
public static int number_of_victims_lost = 0;
public static final int VICTIM_STATUS_DEAD = 3;
public static int total_number_of_treasures = 0;
public static float distanceToHoist = 0; 
public static float victimImpulse = 0.0f;
public static float victimdxImpact = 0.0f, victimdyImpact = 0.0f;
public static float victimX = 0.0f, victimY = 0.0f;
public static float deltaPull = 0.0f, totalImpulsePact = 0.0f;
/**
 * Boxed Long lists, one each for bats, missiles and enemy missiles.
 */
public static ArrayList<Long> elapsedBatTimes = new ArrayList<Long>();
public static ArrayList<Long> elapsedMissileTimes = new ArrayList<Long>();
public static ArrayList<Long> elapsedEnemyMissileTimes = new ArrayList<Long>();
public static ArrayList<Waypoint> missileWaypoints=new ArrayList<Waypoint>();
/**
 * Null until assigned, so drawing through it before a canvas is stored throws
 * NullPointerException.
 */
public static Canvas globalCanvas = null;
/**
 * One unseeded Random shared by all users, so its sequence differs on each run and cannot be
 * replayed.
 */
public static Random rand = new Random();
public static ArrayList<Smokepuff> smoke = new ArrayList<Smokepuff>();
public static ArrayList<WaterDrop> waterdrops=new ArrayList<WaterDrop>();
public static ArrayList<WorldObject> flames=new ArrayList<WorldObject>();
public static ArrayList<Repair> repairs=new ArrayList<Repair>();
/**
 * Many kinds come as two lists, such as pines with pinesLWOs and stems with stemsLWOs; jails,
 * platforms, heliports, hospitals, pipes, floors and ceilings have only a LevelWorldObject list,
 * while smoke, water drops, flames and repairs have only a live-object list.
 */
public static ArrayList<LevelWorldObject> heartsLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<WorldObject> pines=new ArrayList<WorldObject>();
public static ArrayList<LevelWorldObject> pinesLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<WorldObject> stems=new ArrayList<WorldObject>();
public static ArrayList<LevelWorldObject> stemsLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<WorldObject> sentries=new ArrayList<WorldObject>();
public static ArrayList<LevelWorldObject> sentriesLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> victimsLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> treasuresLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> jailsLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> platformsLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> enemyHelicopterLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<Bat> bats=new ArrayList<Bat>();
public static ArrayList<LevelWorldObject> batsLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> missilesLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> floodLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<WorldObject> silos=new ArrayList<WorldObject>();
public static ArrayList<WorldObject> pools=new ArrayList<WorldObject>();
public static ArrayList<WorldObject> fuelstations=new ArrayList<WorldObject>();
public static ArrayList<LevelWorldObject> heliportLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> hospitalLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> wardropeLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> siloLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> poolLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> fuelstationLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<WorldObject> floods=new ArrayList<WorldObject>();
public static ArrayList<LevelWorldObject> pipeLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> floorLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<LevelWorldObject> ceilingLWOs=new ArrayList<LevelWorldObject>();
public static ArrayList<Explosion> explosions = new ArrayList<Explosion>();
public static boolean afterBurnerButton_isBeingPressed  = false;
/**
 * Null until an explosion is stored for the hoist.
 */
public static Explosion hoistexplosion; 
/**
 * Each Paint starts with default settings; this class sets no colour, size or style on any of
 * them.
 */
public static Paint paint = new Paint();
public static Paint paint_paused = new Paint();
public static Paint debug_paint = new Paint();
public static Paint startpaint = new Paint();
public static Paint paint_timeawareness = new Paint();
public static Paint paint_caution = new Paint();
public static Paint paint_treasure = new Paint();
public static Paint flappypaint = new Paint();
public static Paint paint_record_broken = new Paint();
public static Paint paint_objective  = new Paint();
public static Paint paint_message  = new Paint();
public static Paint paint_loading_message  = new Paint();
public static Paint paint_heliport  = new Paint();
public static Paint paint_hospital  = new Paint();
public static Paint paint_wardrope  = new Paint();
public static Paint paint_silo  = new Paint();
public static Paint paint_fuelstation  = new Paint();
public static Paint paint_victim  = new Paint();
public static Paint paint_multiplayer  = new Paint();
public static Paint paint_indicator  = new Paint();
public static Paint paint_warning  = new Paint();
/**
 * Both message timings are 4000 but are separate constants, so changing one leaves the other as it
 * is.
 */
public static final long MESSAGE_INTERVAL  = 4000;
public static final long MESSAGE_TIME  = 4000;
public static final long VICTIM_REWARD_MULTIPLIER  = 3;
/**
 * 5*1000 evaluates to 5000.
 */
public static final long TREASURE_NODAMAGE_TIME  = 5*1000;
public static int flames_extinguished = 0; 
public static int pines_saved = 0; 
public static int flames_to_extinguish = 0; 
public static boolean grabbing_treasure = false; 
public static float destinationX = 0; 
public static float destinationY = 0; 
/**
 * Heart codes 0 and 1 use the same numbers as the first two victim status codes.
 */
public static final int HEART_STATUS_WAITING = 0;
public static final int HEART_STATUS_COLLECTED = 1;
/**
 * Every permanent upgrade flag starts enabled.
 */
public static boolean permanent_rescuepack_enabled = true; 
public static boolean permanent_defibrilator_enabled = true; 
public static boolean permanent_suckinghoist_enabled = true; 
public static boolean permanent_solarpower_enabled = true; 
public static boolean permanent_superhull_enabled = true; 
public static boolean permanent_afterburner_enabled = true; 
/**
 * Spending totals are long and start at 0, one per named item.
 */
public static long spent_paramedic = 0; 
public static long spent_medicine = 0; 
public static long spent_rescuerope = 0; 
public static long spent_rescuecage = 0; 
public static long spent_defibrilator = 0; 
public static long spent_suckinghoist = 0; 
public static long spent_helibucket = 0; 
public static long spent_pilot = 0; 
public static long spent_fueltank = 0; 
public static long spent_superfuel = 0; 
public static long spent_emergencyfuel = 0; 
public static long spent_superhull = 0; 
public static long spent_afterburner = 0; 
public static long spent_advertising = 0; 
public static long timeOnHeliportToExitMission = 1000; 
/**
 * 2*1000 is 2000, twice timeOnHeliportToExitMission.
 */
public static long max_elapsed_interval_since_last_heliport = 2*1000; 
public static int times_played = 0; 
public static final int SHOW_LAST_STATUS_TIME = 10; 
/**
 * Both caps are mutable ints set to 20.
 */
public static int maxMissiles = 20; 
public static int maxEnemyMissiles = 20; 
public static boolean missileLock = false;
/**
 * Bounds are cast to long; each minimum is below its maximum, 5 to 20 for flames and 20 to 40 for
 * treasures.
 */
public static final long MIN_FLAME_INTERVAL  = (long)5; 
public static final long MAX_FLAME_INTERVAL = (long)20; 
public static final long MIN_TREASURE_INTERVAL   = (long)20; 
public static final long MAX_TREASURE_INTERVAL  = (long)40; 
public static final float PINE_BURNING_RATE = 0.00005f;
/**
 * 0.001f * 1.0f is 0.001f, twenty times PINE_BURNING_RATE.
 */
public static final float BURNING_FACTOR = 0.001f * 1.0f;
public static final float MIN_BURNING_DISTANCE   = 10.0f; 
/**
 * The pickup ceiling of 10 is below the clinging ceiling of 25.
 */
public static final float MAX_PICKUP_SPEED =   10.0f; 
public static final float MAX_CLINGING_SPEED  =   25.0f; 
public static final float EXTINGUISH_DISTANCE   = 3.0f; 
public static final float BINGO_FUEL   = 0.20f;
public static final long  EXTINGUISH_REWARD  = 5000; 
public static final float VICTIM_LIFETIME_FACTOR  =   0.5f;
public static final float damageFactor  =   0.00002f;
public static final float levelDamageFactor  =   0.001f;
public static final float waterLostByPine  =   0.2f;
public static final float waterLostByMissile  =   0.5f;
public static final float INJURY_IMPULSE   = 0.1f;
public static final float MIN_INJURY_IMPULSE   = 0.10f;
public static final float MAX_VICTIM_FALL_SPEED   = 0.10f;
public static final float hullFactor  =   0.1f;
public static final long ENEMY_HIT_REWARD  = 10000; 
/**
 * Prices and costs come as min-max pairs: fuel 1000 to 3000, repair 1000 to 25000, lawsuit 2000 to
 * 5000.
 */
public static final float MIN_FUEL_PRICE  = 1000.0f; 
public static final float MAX_FUEL_PRICE  = 3000.0f; 
public static final float MIN_REPAIR_PRICE  = 1000.0f; 
public static final float MAX_REPAIR_PRICE  = 25000.0f; 
public static final float MIN_LAWSUIT_COST  = 2000.0f; 
public static final float MAX_LAWSUIT_COST  = 5000.0f; 
/**
 * Difficulty codes run 0 to 2, from DIFFICULTY_CHILD to DIFFICULTY_HARD.
 */
public static final int DIFFICULTY_CHILD  = 0; 
public static final int DIFFICULTY_EASY  = 1; 
public static final int DIFFICULTY_HARD  = 2; 
public static final int MAX_FLAMENUMBER  = 10; 
/**
 * The global flame limit of 20 is double the per-count limit of 10.
 */
public static final int MAX_GLOBAL_FLAMENUMBER  = 20; 
public static final int MAX_TREASURE_MULTIPLIER = 10; 
public static final float TREASURE_GRABBING_AMOUNT  =  100.0f; 
public static final float DEPRECIATION   = 2.0f; 
public static final float MAX_INFLATION   = 0.10f; 
public static final float MAX_HONORARY_RATE = 200.0f; 
/**
 * All six nearest-distance ceilings share the value 1999.
 */
public static final float MAX_DISTANCE_TO_NEAREST_FUELSTATION = 1999.0f; 
public static final float MAX_DISTANCE_TO_NEAREST_HEART = 1999.0f; 
public static final float MAX_DISTANCE_TO_NEAREST_VICTIM = 1999.0f; 
public static final float MAX_DISTANCE_TO_NEAREST_FLAME = 1999.0f; 
public static final float MAX_DISTANCE_TO_NEAREST_SILO = 1999.0f; 
public static final float MAX_DISTANCE_TO_NEAREST_POOL = 1999.0f; 
public static final float MAX_TIMEPERCENTAGE   = 1f; 
public static final float victimRunDistance  =   15.0f; 
public static final long HOIST_CHANGE_DELAY = 1000;
public static final float MAX_SOUND_DISTANCE = 300;
public static final float VICTIM_SIGHTING_DISTANCE = 20;
/**
 * Unlike the final constants above, these damage, refuel and missile values are mutable, so a
 * change made anywhere reaches every later reader; missile terminal speed 3.0 is six times the
 * initial 0.5.
 */
public static float DAMAGE_PINE = 1.0f; 
public static float DAMAGE_ENEMY_COLLISION = 0.01f; 
public static float DAMAGE_FRIENDLY_MISSILE_TO_ENEMY = 0.5f; 
public static float REFUEL_QUANTITY = 0.1f; 
public static float MISSILE_INITIAL_SPEED = 0.5f; 
public static float MISSILE_TERMINAL_SPEED = 3.0f; 
public static float MISSILE_IMMINENT_IMPACT_DISTANCE = 10.0f;  
/**
 * The image, gauge, button and widget fields below start null; calling a method on one before it
 * is assigned throws NullPointerException.
 */
public static ImageDisplay image_sensor_help_down; 
public static ImageDisplay image_sensor_help_up; 
public static ImageDisplay image_sensor_help_hover; 
public static ImageDisplay image_sensor_help_left; 
public static ImageDisplay image_sensor_help_right; 
public static AimingCross aimingCross; 
public static AimingSquare aimingSquare; 
/**
 * The field shares its type's name; a bare OKButton in an expression resolves to the field, since
 * Java prefers a variable over a type for an ambiguous simple name. GSIGauge below works the same
 * way.
 */
public static OKButton OKButton; 
public static FuelBar fuelBar;
public static HealthBar healthBar;
public static TimeBar timeBar; 
public static RadarGauge radarGauge; 
public static GSIGauge GSIGauge; 
public static VSIGauge vsiGauge; 
public static FlightDirector flightDirector;  
public static RPMGauge rpmGauge; 
public static Arrow arrow; 
public static Score score; 
public static Background bg; 
public static Button plusButton1; 
public static Button plusButton2; 
public static Button plusButton3; 
public static Button minusButton1; 
public static Button minusButton2; 
public static Button minusButton3; 
public static SoundButton soundButton; 
public static MusicButton musicButton; 
public static WaterReleaseButton waterReleaseButton; 
public static MissileButton missileButton; 
public static AfterBurnerButton afterBurnerButton; 
public static AnaglyphButton anaglyphButton; 
public static StrabismusButton strabismusButton; 
public static AgainButton againButton; 
public static NextButton nextButton; 
public static PreviousButton previousButton; 
public static ExitButton exitButton; 
public static PauseButton pauseButton; 
public static MarketButton marketButton; 
public static Explosion explosion;
public static LevelWorldObject floodLWO; 
/**
 * Several fields share one declaration here; each starts null.
 */
public static WorldObject pool,fuelstation,silo,gamissile,heart,flood;
public static WorldObject platform,pipe,obstacle; 
public static WorldObject hydraulicpump,frackingoperation; 
public static LevelWorldObject batLWO; 
public static WorldObject jail; 
public static LevelWorldObject missileLWO; 
/**
 * Mostly the player paired with one kind of object, plus one pine-against-hoist record; all start
 * null.
 */
public static Collision 
	player_flood_collision,
	player_missile_collision,
	player_lake_collision,
	player_obstacle_collision,
	player_pipe_collision,
	player_hydraulicpump_collision,
	player_frackingoperation_collision,
	player_platform_collision,
	player_floor_collision,
	player_ceiling_collision,
	player_jail_collision,
	player_victim_collision,
	player_repair_collision,
	player_hospital_collision,
	player_wardrope_collision,
	player_heliport_collision,
	player_silo_collision,
	player_heart_collision,
	pine_hoist_collision; 
public static WorldObject victim,
	treasure,lake,sentry,
	smokepuff,waterdrop,flame,missileSmokepuff; 
}
