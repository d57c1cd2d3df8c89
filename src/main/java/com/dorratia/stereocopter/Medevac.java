package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;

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
    private final long MISSILE_LIFETIME = 600;
    private final long BAT_LIFETIME = 600;
    private final long SMOKE_LIFETIME = 3;
    private final long WATERDROP_LIFETIME = 10;
    private final float BASE_FONT_SIZE = 10;

    private final int MISSION_CODE = 0;

    private TextPaint tp;
    private TextPaint tp_black;
    private Paint DPaint;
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

    private int current_record_score = 0;
    /**
     * Boxed Float rather than float, so this field can hold null. Unboxing a null here throws a
     * NullPointerException.
     */
    private Float current_record_time = 0f;
    private WorldObject current_treasure;

    float lifetimefactor = 0.5f;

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

    private int level_sequence = 0;
    /**
     * Starts at -1, below level_sequence's starting value of 0, so no level is marked as played or
     * accomplished when the view is first built.
     */
    private int lastPlayedLevel = -1;
    private int lastAccomplishedLevel = -1;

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

    private boolean restarted = false;
    private float remaining_treasure = 0;
    private float current_treasure_age = 0;
    private float current_treasure_timetolive = 0;
    private int rescue_device_index = 0;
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

}
