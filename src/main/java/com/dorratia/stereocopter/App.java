/*
 * Holds the game's process-wide state as static fields of one class. This covers the selected
 * modes, timing and frame-rate figures, references to the running activities and persistence
 * helpers, debug switches and per-object anaglyph settings, together with the integer constants
 * those mode fields take. Any code can read or assign these fields directly, and each holds
 * whatever was last written. close() releases the sound pool, finishes the settings, help and main
 * activities, and then marks the process as exited. The six tuning methods step the current
 * player's elasticity, impact and impulse coefficients by 0.1 and copy the new value into var1,
 * var2 or var3.
 */
package com.dorratia.stereocopter;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Random;

public class App 
{
	/**
	 * App.RUNMODE_STATIC_VIEW is declared further down; qualifying it with the class name lets
	 * this initializer refer to it before its declaration, and as a compile-time constant its
	 * value 0 is already in place.
	 */
	public static int runModus = App.RUNMODE_STATIC_VIEW;
	    /**
	     * Starts as EXECMODE_MENUS (1); the only other execution mode is EXECMODE_JUSTPLAY (0).
	     */
	    public static int execMode                = App.EXECMODE_MENUS;				

		/**
		 * Starts as PLAYMODE_ENTERPRISE, whose value is 0; the four play modes take the values 0
		 * to 3 but are declared below out of numeric order.
		 */
		public static int playmode                = App.PLAYMODE_ENTERPRISE;
		
		public static boolean allFree             = false;
		
		public static double t                    = 0.0;
		/**
		 * 0.001f is a float literal, so widened to double it is about 0.0010000000474974513 rather
		 * than exactly 0.001; the same widening applies to the other f-suffixed initializers of
		 * double fields here.
		 */
		public static double dt                   = 0.001f;
		public static double currentTime          = 0.0f;
		public static double accumulator          = 0.0f;
		public static double newTime              = 0;
		
		public static final float imageScale      = 16.0f;
		
		public static double elapsedNanoSeconds   = 0.0f;
		public static double frameTime            = 0.0f;
		public static double maxFrameTime         = 0.01f;
		public static double alpha                = 0.0f;

		public static final float maximumFrameTimeLIMIT      = 2000.0f;
		public static final float minimumFrameTimeCoefficient = 500.0f;
		
		public static Medevac medevac             = null;
		public static Level current_level         = null;
		public static Context medevacContext      = null;
		public static Activity MainActivity       = null;
		public static Activity AssetActivity      = null;
		public static Activity PlayerActivity     = null;
		public static Activity SettingsActivity   = null;
		public static Activity HelpActivity       = null;
		public static Activity PurchaseActivity   = null;
		public static Activity DisclaimerActivity = null;
		public static Activity RateThisAppActivity   = null;
		public static Activity FacebookShareActivity = null;
		public static Activity TwitterShareActivity  = null;
		public static Activity mainActivity          = null;
		
		public static float drawingDistance = 1000.0f;
		
		/**
		 * Defaults to DYNAMICS_ACCUMULATE_INTERPOLATE (0), one of the five dynamics constants
		 * numbered 0 to 4 declared further down.
		 */
		public static int dynamics    = App.DYNAMICS_ACCUMULATE_INTERPOLATE;
		public static float ACCELERATION_SCALEFACTOR = 1.0f;
		
		public static float targetFPS       = 30.0f;
		public static float minPlayableFPS  = 18.0f;
		/**
		 * soundManagerAverageFPS and instantaneousFPS have no initializer, so as static floats
		 * they start at 0.0 until assigned.
		 */
		public static float soundManagerAverageFPS;
		public static float instantaneousFPS;
		public static float maxDeltaTimeLeft = 0.004f;
		public static float plusTimeLeftFactor = 8.0f;
		
		public static float frameTimeInterval = 250.0f;
		public static float frameTimeCoefficient = 2000.0f;
		
		public static float soundManagerTargetFPS = 6.0f;
		
		public static float crapFPS         = 8.0f;
	    public static float loresFPS        = 18f;
	    public static float easyLandingFPS   = 8f;
		public static boolean textAntiAlias = false;
	    
	    public static int MINIMUM_CRASHSOUND_FPS = 8;
	    public static boolean flight_instruments = false;
		
		public static float averageFPS       = 0.0f;
		public static float used_ram = 0.0f;
		public static float max_used_ram = 0.0f;
		public static float native_ram = 0.0f;
		public static float max_heap_ram = 0.0f;
		public static long totalFrames   = 0;
		public static long backgroundimagesize     = 0;
		public static long backgroundimagefilesize = 0;
		public static int defaultsoundtrack = 1;
		
		public static boolean aggregatePerformance = false;
		
		public static long updateStart   = 0;
		public static long updateDuration = 0;
		
		public static long drawStart = 0;
		public static long drawDuration = 0;
		public static long draw_firstHalfStart = 0;
		public static long draw_firstHalfDuration = 0;
		public static long draw_secondHalfStart = 0;
		public static long draw_secondHalfDuration = 0;
		public static long firstHalfStart = 0;
		public static long firstHalfDuration = 0;
		public static long secondHalfStart = 0;
		public static long secondHalfDuration = 0;
		public static long drawTextStart = 0;
		public static long drawTextDuration = 0;
	    
		/**
		 * Starts as GAMESTATUS_STOPPED (0), in step with isStopped being true and isPaused false
		 * further down.
		 */
		public static int gameStatus   = App.GAMESTATUS_STOPPED;
		
		public static int colormode    = App.COLORMODE_FULLCOLOR;
		
	    public static final int MAIN_VIEW     = 0;
		public static final int MEDEVAC_VIEW   = 1;
		
		public static boolean loading = true;
		public static boolean debugOnFile = true;
		
		public static ArrayList<String> bluetoothDevices = new ArrayList<String>();
		public static int    threadid = 0;
		public static long gametype = 0;
		public static long gamemode = 0;
		/**
		 * A boxed Integer starting at 0; any code that unboxes it throws NullPointerException if
		 * null is ever assigned to it.
		 */
		public static Integer selected_level = 0;
		
		/**
		 * The JVM's single Runtime instance, fetched once when the class loads; the memory figures
		 * it reports are in bytes.
		 */
		public static final Runtime runtime = Runtime.getRuntime();

		public static long usedMemInMB=0;
		public static long maxHeapSizeInMB=0;
		public static long nativeAllocatedMB=0;
		public static long totalMemoryMB=0;
		
		//debugging flags
		public static boolean bluetooth_multiplayer      = true;
		public static boolean acceleration_testing       = false;
		public static boolean autopilot_testing          = false;
		public static boolean calibrating_aimingCross    = false;
		public static boolean cloud_tuning               = false;
		public static boolean collision_detection_testing = false;
		public static boolean debugging_multiplayer      = false;
		public static boolean debugging_performance      = false;
        public static boolean drawing_testing            = false;
		public static boolean dynamics_monitoring        = false;
		public static boolean endless_mode               = false;
        public static boolean helicopter_drawing_testing = false;
        public static boolean hoist_monitoring           = false;
        public static boolean impact_monitoring          = false;
        public static boolean impact_testing             = false;
		public static boolean impact_testing_simple      = false;
		public static boolean motion_monitoring          = false;
		public static boolean sensor_monitoring          = false;
        public static boolean multiplayer_position_monitoring = false;
        /**
         * performance_monitoring and bluetooth_multiplayer are the only debugging flags above that
         * start as true.
         */
        public static boolean performance_monitoring     = true;
		public static boolean position_monitoring        = false;
        public static boolean pressingButton             = false;
        public static boolean protocol_testing           = false;
		public static boolean proximity_testing    		 = false;
		public static boolean radar_testing    		     = false;
        public static boolean ram_monitoring             = false;
		public static boolean screendimensions_monitoring= false;
		public static boolean speedzoom_monitoring       = false;
	    public static boolean square_helicopter          = false;
		public static boolean test_this_collision        = false;
		public static boolean test_this_polygon          = false;
		public static boolean touch_testing              = false;
		public static boolean tuning                     = false;
		public static boolean victim_monitoring           = false;

        public static boolean videotutorials             = false;
		public static float screenRatio = 1.5f;
		public static float oiX = 0.0f;
		public static float oiY = 0.0f;
		
		public static Player current_player = null;
		public static Mission current_mission = null;
		public static Player aimingCross = null;
		public static boolean exited = false;
		public static boolean showAds = false;
		public static boolean showNextAd = false;
		public static boolean clouds = true;
		public static boolean competeonline = true;
		
		public static long timePaused = 0;
		public static long pauseTime = 0;
		public static boolean isPaused  = false;
		public static boolean isStopped = true;
		public static boolean enterprise = true;
		
	    public static float iniCollective   = 0.45f;
	    public static float deltaCollective = 0.0f;
	    public static float maxCyclicChange = 0.2f;
	
		public static Vibrator vibrator = null;

		 /**
		  * Defaults to CONTROLMODE_SENSOR (2); the other control modes are autopilot (0) and
		  * flappy (1).
		  */
		 public static int controlmode = App.CONTROLMODE_SENSOR;
		
		public static boolean sound        = true;
		public static boolean music        = true;
		public static boolean invertyaxis  = true;
		public static boolean strabismus   = false;
		public static boolean speedzoom    = false;
		public static boolean anaglyph     = false;
		public static boolean hoist        = true;
		public static boolean playerAnaglyph = true;
		public static boolean smokepuffAnaglyph = true;
		public static boolean cloudAnaglyph = true;
		public static boolean heartAnaglyph = true;
		public static boolean batAnaglyph = true;
		public static boolean missileAnaglyph = true;
		public static boolean victimAnaglyph = true;
		public static boolean treasureAnaglyph = true;
		public static boolean pinesAnaglyph = false;
		public static boolean stemsAnaglyph = false;
		public static boolean hydraulicpumpAnaglyph = true;
		public static boolean sentryAnaglyph = true;
		public static boolean frackingoperationAnaglyph = false;
		public static boolean siloAnaglyph = true;
		public static boolean poolAnaglyph =true;
		public static boolean fuelstationAnaglyph = false;
		public static boolean heliportAnaglyph = false;
		public static boolean hospitalAnaglyph = false;
		public static boolean wardropeAnaglyph = false;
		public static boolean ceilingAnaglyph = false;
		public static boolean floorAnaglyph = false;
		public static boolean jailAnaglyph = false;
		public static boolean pipeAnaglyph = false;
		public static boolean lakeAnaglyph = false;
		public static boolean platformAnaglyph = true;
		public static boolean floodAnaglyph = false;
		public static float anaglyphStrokeWidth = 1.0f;
		/**
		 * This boxed Float is the starting value of every per-object anaglyph distance below. Each
		 * of those fields copies the reference once during class initialization, so assigning a
		 * new Float to this coefficient later leaves them at 1 unless they are reassigned too.
		 */
		public static Float anaglyphDistanceCoefficient = 1f;
		public static Float playerAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float smokepuffAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float heartAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float batAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float missileAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float victimAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float treasureAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float pinesAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float stemsAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float cloudAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float hydraulicpumpAnaglyphDistance = anaglyphDistanceCoefficient;
		/**
		 * Gets the same initial value as the other distances; the App. prefix makes no difference
		 * inside the class.
		 */
		public static Float sentryAnaglyphDistance = App.anaglyphDistanceCoefficient;
		public static Float frackingoperationAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float siloAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float poolAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float fuelstationAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float heliportAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float hospitalAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float wardropeAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float ceilingAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float floorAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float jailAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float pipeAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float lakeAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float platformAnaglyphDistance = anaglyphDistanceCoefficient;
		public static Float floodAnaglyphDistance = anaglyphDistanceCoefficient;

		public static  int livescore = 1000; 
		public static SoundManager soundManager               = null;
		public static SoundManagerUI soundManagerUI           = null;
		public static Persistence persistence                 = null;
		public static AssetPersistence assetPersistence       = null;
		public static LevelPersistence levelPersistence       = null;
		public static PlayerPersistence playerPersistence     = null;
		public static MissionPersistence missionPersistence   = null;
		public static WorldObjectPersistence worldObjectPersistence   = null;
		public static SettingPersistence settingPersistence   = null;
		public static PlayerAssetPersistence playerAssetPersistence = null;
		public static ScorePersistence scorePersistence       = null;
		public static AssetActivity assetActivity             = null;
		public static MusicPlayer musicPlayer                 = null;
		public static MusicPlayer menuMusicPlayer             = null;
		public static long player_score = 0;

		
		public static SoundThread soundThread                 = null;
		public static SoundThreadUI soundThreadUI                 = null;
		
	    public static float default_flappyfactor = 0.3f;
		public static float flappyfactor    = 4.0f;
		
		//tuning variables mirroring the current player's elasticity, impact and impulse coefficients
		public static float var1;
		/**
		 * var1, var2 and var3 start at 0; the tuning methods at the end of the class set them
		 * right after changing the matching coefficient of the current player.
		 */
		public static float var2;
		public static float var3;
		
		//music player controls
		public static boolean playing = false;
		public static boolean again = false; //replay;
		public static boolean previous = false;
		public static boolean next = false;
		
		public static int n_streams = 10;
		
		public static float rotorate = 1.0f;

		public static float previousPlayerX    = 0.0f;
		public static float previousPlayerY    = 0.0f;
		public static float previousPlayerSumDX = 0.0f;
		public static float previousPlayerSumDY = 0.0f;
		public static float previousPlayerRot = 0.0f;

	    public static final int BUTTON_VIBRATION = 100;
	    
		public static String musictrack_playing = "";
		
		public static long frame                = 0;
        public static int FPS                   = 0;
		
		public static float ANIMATED_WORLDOBJECT_SCALE = 10.0f;
		
		public static int progressDenom = 20;
		
		
		public static long record_messagecycles = 0;
		public static long max_record_messagecycles = 10000;
		public static long taptoclimb_messagecycles = 0;
		public static long max_taptoclimb_messagecycles = 10000;
		
		public static int collisionTurn = 1;
		public static long collisionIterator = 0;
		public static boolean touched           = false;
		public static float X_touch             = 0.0f;
		public static float Y_touch             = 0.0f;
		public static int screenwidth           = 100;
		public static int screenheight          = 100;
		public static float WIDTH              = 0.0f;
		public static float HEIGHT             = 0.0f;
		public static float Xstrabismus        = 0.0f;
		public static float Ystrabismus        = 0.0f;
		public static long vertices_to_draw    = 0;
		public static String versionName       = null;
		public static int version              = 0;
		public static String currentmission    = "";
		public static int currentLevelId       = 0;
		public static boolean awaiting_user_touch = false;
		public static String lastException     = "";
		public static String memUsage = "";
		public static float cyclic             = 0.0f;
		public static float last_cyclic        = 0.0f;
		public static float collective         = 0.0f;
		public static float last_collective    = 0.0f;
		public static boolean adsfree          = false;
		
		public static String backgroundimage           = "";
		public static String musictrack                = "";
	    
	    //gamestatus constants 
		public static final int GAMESTATUS_STOPPED = 0;		
		public static final int GAMESTATUS_START   = 1;
		public static final int GAMESTATUS_STARTED = 2;		
		
		//colormode constants
		public static final int COLORMODE_FULLCOLOR   = 0;
		public static final int COLORMODE_MIXED       = 1;
		public static final int COLORMODE_BICHROMATIC = 2;
		
		//runmode constants
		public static final int RUNMODE_STATIC_VIEW   = 0;
		public static final int RUNMODE_STATIC_OBJECT = 1;
		public static final int RUNMODE_OBJECT        = 2;
		
		public static int current_backgroundimage_button = 0;
	    public static int current_music_textview         = 0;
	
		public static int currentView = MAIN_VIEW;
		
		public static boolean reloadSoundManager          = false;
		
	    public static boolean sendScore                  = true;
	    public static String  ScoreURL                   = "";
	 
		//game modes
		public static final int PLAYMODE_COLLECT_HEARTS    = 2;
		public static final int PLAYMODE_ENTERPRISE        = 0;
		public static final int PLAYMODE_FIREFIGHTER       = 3;
		public static final int PLAYMODE_TIME_CHALLENGE    = 1;

		//control modes
		public static final int CONTROLMODE_AUTOPILOT      = 0;
		public static final int CONTROLMODE_FLAPPY         = 1;
		public static final int CONTROLMODE_SENSOR         = 2;

		//execution modes
		public static final int EXECMODE_JUSTPLAY          = 0;
		public static final int EXECMODE_MENUS             = 1;
		
		//timeStepModes
		public static final int TIMESTEPMODE_EXTERNAL      = 1;
		public static final int TIMESTEPMODE_INTERNAL      = 2;
		/**
		 * Defaults to TIMESTEPMODE_EXTERNAL; the two time-step constants are 1 and 2, so a value
		 * of 0 matches neither.
		 */
		public static int timestepMode                     = TIMESTEPMODE_EXTERNAL;
		
		//accelerometer
		public static Sensor accelerometer = null;
		
		//time conversion factors
		public static final long NANOSECONDS_DIVISOR = 1000L;
		/**
		 * Dividing a System.nanoTime() difference by this gives whole milliseconds, truncated:
		 * 1,499,999,999 ns / 1,000,000 = 1499 ms. Arrow.draw uses it this way for its blink
		 * timing.
		 */
		public static final long MILLISECONDS_DIVISOR = 1000000L;
		/**
		 * The seconds, tenth-second and hundredth-second divisors work the same way on nanosecond
		 * counts: 2,345,000,000 ns gives 2 seconds, 23 tenths or 234 hundredths.
		 */
		public static final long SECONDS_DIVISOR = 1000000000L;
		public static final long TENTHSECONDS_DIVISOR = 100000000L;
		public static final long HUNDREDSECONDS_DIVISOR = 10000000L;
		/**
		 * Goes the other way, turning seconds into nanoseconds; a long holds about 9.2e9 seconds'
		 * worth of nanoseconds before the product overflows.
		 */
		public static final long SECONDS_TO_NANOSECONDS_MULTIPLIER = 1000000000L;
		/**
		 * Dividing a byte count by it gives mebibytes, truncated by long division: 3,670,016 bytes
		 * / 1,048,576 = 3.
		 */
		public static final long MBConversion = 1048576L; //1024L*1024L;
		
		public static final int DYNAMICS_ACCUMULATE_INTERPOLATE = 0;
		public static final int DYNAMICS_ACCUMULATE = 1;
		public static final int DYNAMICS_SEMIFIXED = 2;
		public static final int DYNAMICS_CAP = 3;
		public static final int DYNAMICS_DONTCAP = 4;

		
		public static Random random = new Random();
		
		/**
		 * Both ranks start at -1 and the left_to_go counters at 0 until a value is assigned.
		 */
		public static int worldrank = -1;
		public static int left_to_go_world = 0;
		public static int countryrank = -1;
		public static int left_to_go_country = 0;
		
		/**
		 * Releases the sound pool first, then finishes the settings, help and main activities in
		 * that order, skipping any whose reference is null. No other stored activity reference is
		 * finished here. The references are not cleared afterwards, so a second call calls
		 * finish() on the same activities again, and exited becomes true even when every reference
		 * was null.
		 */
		public static void close()
		{
	    	System.out.println("Finishing activities of process "+android.os.Process.myPid()+"...");
	    	if (soundManager != null) soundManager.releaseSoundPool();
	    	if (SettingsActivity != null) 
	    	{
	    		System.out.println("Finishing SettingsActivity...");
	    		SettingsActivity.finish();
	    	}
	    	if (HelpActivity != null)
	    	{
	    		System.out.println("Finishing HelpActivity...");
	    		HelpActivity.finish();
	    	}
	    	if (MainActivity != null) 
	    	{
	    		System.out.println("Finishing MainActivity...");
	    		MainActivity.finish();
	    	}
	    	// Set after the finish requests; Activity.finish() only asks the system to close each
	    	// activity, so they may still be running when this flag turns true.
	    	exited = true;
		}
		
		/**
		 * Each tuning method needs a non-null current_player, or the field access throws
		 * NullPointerException. There is no clamping, so repeated calls can drive a coefficient
		 * below zero: 0.15 goes to 0.05 and then to about -0.05.
		 */
		public static void decrementVariable1()
		{
			current_player.ELASTICITY -= 0.1f;
			var1 = current_player.ELASTICITY;
		}
		
		/**
		 * Steps of 0.1f accumulate float rounding, so ten increments from 1.0 end near 2.0 but not
		 * necessarily exactly on it; var1 then holds that same value.
		 */
		public static void incrementVariable1()
		{
			current_player.ELASTICITY += 0.1f;
			var1 = current_player.ELASTICITY;
		}
		/**
		 * Same pattern for the impact coefficient: with IMPACT_COEFFICIENT at 0.5, one call leaves
		 * 0.4 in both the player and var2.
		 */
		public static void decrementVariable2()
		{
			current_player.IMPACT_COEFFICIENT -= 0.1f;
			var2 = current_player.IMPACT_COEFFICIENT;
		}
		
		public static void incrementVariable2()
		{
			current_player.IMPACT_COEFFICIENT += 0.1f;
			var2 = current_player.IMPACT_COEFFICIENT;
		}
		/**
		 * Lowers the impulse coefficient by 0.1 and mirrors the result into var3.
		 */
		public static void decrementVariable3()
		{
			current_player.IMPULSE_COEFFICIENT -= 0.1f;
			var3 = current_player.IMPULSE_COEFFICIENT;
		}
		
		/**
		 * Counterpart of decrementVariable3; calling the pair once each returns the coefficient to
		 * its starting value, or to within float rounding of it.
		 */
		public static void incrementVariable3()
		{
			current_player.IMPULSE_COEFFICIENT += 0.1f;
			var3 = current_player.IMPULSE_COEFFICIENT;
		}
}
