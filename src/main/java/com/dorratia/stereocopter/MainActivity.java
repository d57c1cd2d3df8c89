/*
 * Runs the game's start menu and launches the game view from it. onCreate builds the persistence
 * objects, loads colour settings and wires the spinners, ads, in-app billing and the
 * accelerometer. refreshUI and listLevels then rebuild the visible menu from static state in App,
 * Billing and MultiPlayerSession and from stored Setting rows; a row with no player is the
 * default, and a row for the current player overrides it. play copies those settings into App and
 * World and shows the Medevac game view. For Bluetooth multiplayer, host and join start loops that
 * exchange underscore-delimited messages through handleBluetoothComms, while obeyOrdersThread
 * polls MultiPlayerSession.order and carries it out on the UI thread.
 */
package com.dorratia.stereocopter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.vending.billing.IInAppBillingService;
import com.dorratia.stereocopter.multiplayer.BluetoothConnection;
import com.dorratia.stereocopter.multiplayer.ConnectThread;
import com.dorratia.stereocopter.multiplayer.ConnectionSocket;
import com.dorratia.stereocopter.multiplayer.JoinBluetoothGame;
import com.dorratia.stereocopter.util.IabBroadcastReceiver;
import com.dorratia.stereocopter.util.IabHelper;
import com.dorratia.stereocopter.util.IabResult;
import com.dorratia.stereocopter.util.Inventory;
import com.dorratia.stereocopter.util.Purchase;
import com.dorratia.stereocopter.util.SkuDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Start menu activity. It loads settings, players, missions, billing, ads and sound, and it
 * listens for sensor events and dialog cancels.
 *
 * Main screen: player and mission selection, player dialogs, saving and
 * deleting players, play mode settings, and refreshing the visible controls.
 *
 * Activity that lists the levels of the selected mission for the current player, one row per
 * level, with play, background image and music buttons.
 *
 * Main screen activity. It starts a level, carries out multiplayer orders from a background
 * thread, and stores background image and music track settings per level.
 */
public class MainActivity extends Activity implements SensorEventListener, DialogInterface.OnCancelListener {
	private Spinner spinner_players;
	private Spinner spinner_missions;
	private Spinner spinner_countries;
	private ImageButton b_new;
  private ImageButton button_exit;
  private ImageButton button_settings;
  private ImageButton button_help;
  private TextView tv_callsign;
  private EditText et_callsign;
  private TextView tv_select_player;

	/**
	 * Dialogs for choosing a Bluetooth device, for the host's start prompt and for creating or
	 * editing a player. join builds a new device dialog and showHostDialog a new host dialog each
	 * time they run, while the player dialog is built once in onCreate and reused.
	 */
	private BlueToothDevicesDialogActivity blueToothDevicesDialogActivity;
	private HostDialogActivity hostDialogActivity;
	private PlayerDialogActivity playerDialogActivity;

	/**
	 * Request code for the no-ads purchase flow; buyNoAds passes the same value 10130 as a
	 * literal.
	 */
	static final int RC_REQUEST_SKU_noads = 10130;
	
	/**
	 * Filled in onCreate by joining seven string resources in order; every IabHelper built in this
	 * class is given it.
	 */
	public static String PUBLIC_KEY = "";
	// The helper object
	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;
	IInAppBillingService mService;
	Thread communicationThread;
	/**
	 * Request codes for startActivityForResult. The calls and onActivityResult use the literals 0,
	 * 1 and 2, which equal these values, so a change here alone would not change the routing.
	 */
	private static final int REQUEST_PICTURE_FROM_CAMERA = 0;
	private static final int REQUEST_PICTURE_FROM_GALLERY = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Kept in a field so that onActivityResult, which runs after the camera activity returns, can
	 * find the media store entry the capture intent was given.
	 */
	private Uri cameraPictureUri;
	/**
	 * Music file chooser built in onCreate on a folder on external storage, given .mp3 and .ogg as
	 * extensions. Its listener stores the chosen path in App.musictrack and saves it for the
	 * selected level.
	 */
	private FileDialog fileDialog;

	private TextView tv_select_mission_and_level;
	private TextView tv_ranking;
	private TextView tv_message;
	private TextView tv_host;
	private TextView tv_join;
  private ImageButton b_edit;

	/**
	 * Static so that the static showNextAd and prepareAd can reach it. It is created in onCreate,
	 * so those methods need onCreate to have run first.
	 */
	public static InterstitialAd mInterstitialAd;
	private static String ranking_wr= "";
	private static String ranking_cr= "";
	private static String ranking_id_level= "";

	private final String DEVICE_ID = "";
	private String player_id = "0";

	
  private Spinner spinner_playmodes;
	
  private TextView tv_select_playmode;
  /**
   * Set by the ad listener when a load fails and cleared by prepareAd. showNextAd starts a new
   * load only while it is true, so a load still in progress is not restarted.
   */
  private static boolean adFailedToLoad = false;
  private long mBackPressed;
  private static final int TIME_INTERVAL = 1500; // milliseconds
  /**
   * Cached player list and count, refreshed from PlayerPersistence by refreshUI, populatePlayers,
   * setLastPlayer and play; showPlayerDialog reads n_players to choose its label.
   */
  private ArrayList<Player> players;
  private int n_players = 0;
  private ArrayList<Mission> missions;
  private int n_missions = 0;
  private TextView tv_left_to_go;
  private SensorManager mSensorManager;
  private LinearLayout ll_levels;
  private TextView tv_minutes_left;
  
  /**
   * Icon edge in density-independent pixels; calculatedIconSize holds the pixel size actually used
   * for level buttons and thumbnails.
   */
  private final int ICON_SIZE = 64;
  private int calculatedIconSize = ICON_SIZE;
  private DisplayMetrics dm=new DisplayMetrics();


  private ArrayAdapter<Player> playerSpinnerAdapter;
  private ArrayAdapter<Mission> missionSpinnerAdapter;
  /**
   * Public and static so that code outside this class can fill in per-level ranking text.
   * listLevels tags each view with its level id, and clearList empties the list before a rebuild.
   */
  public static ArrayList<TextView> a_TV_ranking = new ArrayList<TextView>();

	/**
	 * Multiplier for the dp margins in listLevels. It is not changed in this class, so a 16 dp
	 * side margin becomes 16 px.
	 */
	private float density=1;
	private ImageButton button_assets;
	private ImageButton button_host;
	private ImageButton button_join;
	ServiceConnection mServiceConn;

	/**
	 * Localized price of the no-ads item, filled in by checkNoAds once the inventory query
	 * succeeds.
	 */
	static String price_SKU_noads = "";
	Activity activity;
	private boolean bVideoIsBeingTouched = false;
	/**
	 * True while the tutorial video is on screen; gameStopped checks it so that Back leaves the
	 * video and starts the level.
	 */
	private boolean watchingVideo = false;
	/**
	 * Parallel lists of the views listLevels builds; index i in each list belongs to the i-th
	 * level row. clearList detaches them from their parents before the next rebuild.
	 */
	private ArrayList<LinearLayout> a_LL_levels = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> a_LL_titleandbuttons = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> a_LL_titleandbuttonsanddescription = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> a_LL_title_row = new ArrayList<LinearLayout>();
	private ArrayList<TextView> a_TV_level_name = new ArrayList<TextView>();
	private ArrayList<TextView> a_TV_score = new ArrayList<TextView>();
	private ArrayList<TextView> a_TV_time = new ArrayList<TextView>();
	private ArrayList<LinearLayout> a_LL_buttons = new ArrayList<LinearLayout>();
	private ArrayList<LinearLayout> a_LL_play = new ArrayList<LinearLayout>();
	private ArrayList<TextView> a_TV_play = new ArrayList<TextView>();
	private ArrayList<ImageButton> a_imagebutton_play = new ArrayList<ImageButton>();
	private ArrayList<LinearLayout> a_LL_backgroundimage = new ArrayList<LinearLayout>();
	private ArrayList<TextView> a_TV_backgroundimage = new ArrayList<TextView>();
	private ArrayList<ImageButton> a_imagebutton_backgroundimage = new ArrayList<ImageButton>();
	private ArrayList<LinearLayout> a_LL_music = new ArrayList<LinearLayout>();
	private ArrayList<TextView> a_TV_music = new ArrayList<TextView>();
	private ArrayList<ImageButton> a_imagebutton_music = new ArrayList<ImageButton>();
	private ArrayList<TextView> a_TV_description = new ArrayList<TextView>();
	VideoView vv_tutorial;
  private ImageButton button_noads;
  /**
   * The player and mission chosen last. They are looked up from the last_player and last_mission
   * settings when nothing is current yet, and are used to restore the spinner selections.
   */
  private Player last_player;
  private Mission last_mission;
  /**
   * Raw text of the last Bluetooth message read, kept in a field so that the error text in
   * handleBluetoothComms can include it.
   */
  String receivedMessage = "";
  /**
   * Game view used when App.runModus is RUNMODE_OBJECT; the static run modes use App.medevac
   * instead.
   */
  Medevac medevac;

  private ScrollView scrollView;
  private TextView tv_wealth;

	/**
	 * Supplies the options menu items and maps a chosen item to the activity class to start.
	 */
	private MenuManager menuManager = new MenuManager();

  /**
   * True while a leave-session confirmation is on screen; obeyOrdersThread skips carrying out
   * orders until one of that dialog's buttons clears it.
   */
  private boolean leaveMultiplayerAlertDialogShown = false;
  private RelativeLayout rl_mainPanel;
	private int currentViewId = -1;
	/**
	 * SKU details of the no-ads item from the last successful inventory query in checkNoAds.
	 */
	static SkuDetails details_SKU_noads;
	final String NOADSTAG = "NOADS";

	/**
	 * Publishes this activity as App.MainActivity, the reference buyNoAds hands to the purchase
	 * flow; onDestroy sets it back to null.
	 */
	@Override
  public void onStart() {
    super.onStart();
    // Set the Activity
    App.MainActivity = this;
  }

	/**
	 * Teardown runs in this order: sensor listener off, sound pools and threads released, music
	 * player released, view tree stripped of drawables. Then, if App.exited is set, the process is
	 * killed so that no thread it started keeps running.
	 */
	@Override
  public void onDestroy() {
    super.onDestroy();
    App.MainActivity = null;
		mSensorManager.unregisterListener(this);
		destroySoundManager();
		App.musicPlayer.release();
    App.MainActivity = null;
    // Clears drawable callbacks and bitmaps across the whole layout so the views no longer hold
    // image memory.
    unbindDrawables(findViewById(R.id.RootView));
    System.gc();
    // The process is ended only when App.exited is true, and only after all the cleanup above.
    if (App.exited) {
    	System.out.println("Finally killing the process from onDestroy..." + Process.myPid());
    	Process.killProcess(Process.myPid());
    	System.exit(0);
  	}
	}
	
  /**
   * Walks the view tree depth first: detaches each background drawable's callback, drops ImageView
   * bitmaps, recurses into children, then empties each ViewGroup. AdapterView is left out of
   * removeAllViews because that class throws UnsupportedOperationException for it. An exception is
   * printed and ends the walk of the view where it happened, while its parent carries on.
   */
  private void unbindDrawables(View view) {
  	try {
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ImageView) {
	    	ImageView imageView = (ImageView) view;
	    	imageView.setImageBitmap(null);
	    } else if (view instanceof ViewGroup) {
	    	ViewGroup viewGroup = (ViewGroup) view;
	      for (int i = 0; i < viewGroup.getChildCount(); i++) {
	        unbindDrawables(viewGroup.getChildAt(i));
	      }
	      if (!(view instanceof AdapterView)) {
	      	viewGroup.removeAllViews();
	      }
	    }
  	} catch (Exception e) {
  		e.printStackTrace();
  	}
  }

	/**
	 * Stops both sound managers, releases their sound pools, nulls the App fields and interrupts
	 * their threads. The null checks make a second call pass without doing anything.
	 */
	public void destroySoundManager() {
		try {
			if (App.soundManager != null) {
				App.soundManager.stopAll();
				App.soundManager.releaseSoundPool();
				App.soundManager = null;
				if (App.soundThread != null) App.soundThread.interrupt();
			}
			if (App.soundManagerUI != null) {
				App.soundManagerUI.stopAll();
				App.soundManagerUI.releaseSoundPool();
				App.soundManagerUI = null;
				if (App.soundThreadUI != null) App.soundThreadUI.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

  }
	
	/**
	 * Builds everything the menu needs, in an order the later steps rely on. Window flags come
	 * before setContentView, and persistence objects before any setting is read. The current
	 * player is settled before play mode, sound and competeonline are read. Views are looked up
	 * before refreshUI and listLevels use them. App.loading is cleared only at the very end.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, so the window setup precedes the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

    // Starts loading the first interstitial; the listener attached next handles the result of that
    // load and of each later one.
    prepareAd();
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        Helper.debugMessage("INTERNET", true, App.mainActivity.getBaseContext(), "Loaded");
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        Helper.debugMessage("INTERNET", true, App.mainActivity.getBaseContext(), "Time To Load: " + errorCode);
        // Read by showNextAd, which starts a new load only after a failure.
        adFailedToLoad = true;
      }

      @Override
      public void onAdOpened() {
      }

      @Override
      public void onAdLeftApplication() {
      }

      @Override
      public void onAdClosed() {
        // showNextAd hides the static game view before showing an ad. Closing the ad makes the
        // view of the active run mode visible again, then preloads the next ad so it can be ready
        // for the next showNextAd.
        if (App.runModus == App.RUNMODE_STATIC_VIEW || App.runModus == App.RUNMODE_STATIC_OBJECT) {
          if (App.medevac != null) App.medevac.setVisibility(View.VISIBLE);
        } else {
          if (medevac != null) medevac.setVisibility(View.VISIBLE);
        }

        prepareAd();
      }
    });
		
		// Persistence and App.mainActivity are set before anything below reads settings or reaches
		// the activity through App.
		App.persistence = new Persistence(this);
		App.mainActivity = this;
    // In RUNMODE_STATIC_VIEW the game view is part of the layout and is only shown and hidden. In
    // RUNMODE_OBJECT a game view object exists from the start. In the static-object mode play
    // creates it.
    if (App.runModus == App.RUNMODE_STATIC_VIEW) {
    	App.medevac = (Medevac) findViewById(R.id.sf_Medevac);
    } else if (App.runModus == App.RUNMODE_OBJECT) medevac = new Medevac(this);
		
    try {
      App.versionName = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    
    rl_mainPanel = (RelativeLayout) findViewById(R.id.rl_mainPanel);
    ll_levels = (LinearLayout) findViewById(R.id.ll_levels);
    
		// Starting folder for the music chooser; the two extensions are passed to it with the
		// folder.
		File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
		String[] a_extensions = new String[2];
		a_extensions[0] = ".mp3";
		a_extensions[1] = ".ogg";
		

			fileDialog = new FileDialog(this, mPath, a_extensions);
			fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
				public void fileSelected(File file) {
					Log.d(getClass().getName(), "selected file " + file.toString());
					App.musictrack = file.toString();
					saveMusicTrackSetting();
				}
			});
		
  	// Each start deletes the named logs before the first entry is written.
  	FileLog.deleteLog("MainActivity");
		FileLog.deleteLog("SoundManager");
    FileLog.deleteLog("Medevac");
    FileLog.deleteLog("Host");
    FileLog.deleteLog("Join");
    FileLog.deleteLog("PurchaseActivity");
		// The second argument is a prefix of the form Class.method[line]: built from the current
		// thread's stack trace; the same pattern recurs in the other log calls.
		FileLog.writeLog("Starting log...", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() +"]:", "MainActivity");
  	App.playerPersistence = new PlayerPersistence(this);
  	App.missionPersistence = new MissionPersistence(this);
  	App.settingPersistence = new SettingPersistence(this);
  	App.scorePersistence = new ScorePersistence(this);
  	App.levelPersistence = new LevelPersistence(this);
		App.worldObjectPersistence = new WorldObjectPersistence(this);
		App.assetPersistence = new AssetPersistence(this);
		App.playerAssetPersistence = new PlayerAssetPersistence(this);

		// Colour and brightness values are stored as decimal integer strings and parsed into
		// World's static fields. A missing row leaves World's value unchanged, and text
		// Integer.parseInt cannot read throws NumberFormatException, which nothing here catches.
		Setting player_color_setting_RGB = App.settingPersistence.get("player_color", null);
    if (player_color_setting_RGB != null) {
      World.lazyEyeColorRGB = Integer.parseInt(player_color_setting_RGB.getValue());
    }
		Setting player_color_setting_R = App.settingPersistence.get("player_color_R", null);
		if (player_color_setting_R != null) {
			World.lazyEyeColorR = Integer.parseInt(player_color_setting_R.getValue());
		}
		Setting player_color_setting_G = App.settingPersistence.get("player_color_G", null);
		if (player_color_setting_G != null) {
			World.lazyEyeColorG = Integer.parseInt(player_color_setting_G.getValue());
		}
		Setting player_color_setting_B = App.settingPersistence.get("player_color_B", null);
		if (player_color_setting_B != null) {
			World.lazyEyeColorB = Integer.parseInt(player_color_setting_B.getValue());
		}

    Setting objects_color_setting_RGB = App.settingPersistence.get("objects_color", null);
    if (objects_color_setting_RGB != null) {
      World.strongEyeColorRGB = Integer.parseInt(objects_color_setting_RGB.getValue());
    }
    
		Setting objects_color_setting_R = App.settingPersistence.get("objects_color_R", null);
		if (objects_color_setting_R != null) {
			World.strongEyeColorR = Integer.parseInt(objects_color_setting_R.getValue());
		}
		Setting objects_color_setting_G = App.settingPersistence.get("objects_color_G", null);
		if (objects_color_setting_G != null) {
			World.strongEyeColorG = Integer.parseInt(objects_color_setting_G.getValue());
		}
		Setting objects_color_setting_B = App.settingPersistence.get("objects_color_B", null);
		if (objects_color_setting_B != null) {
			World.strongEyeColorB = Integer.parseInt(objects_color_setting_B.getValue());
		}

    Setting background_brightness_setting = App.settingPersistence.get("background_brightness", null);
    if (background_brightness_setting != null) {
      World.backgroundBrightnessRGB = Integer.parseInt(background_brightness_setting.getValue());
    }
    
		// execMode 1 is the mode with the full menu. In any other mode none of the menu views are
		// looked up here, and onCreate calls neither refreshUI nor listLevels.
		if (App.execMode == 1) {
			FileLog.writeLog("Populating players...", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() +"]:", "MainActivity");
			spinner_players = (Spinner) findViewById(R.id.spinner_players);

			spinner_players.setOnItemSelectedListener(
					new AdapterView.OnItemSelectedListener() {
						// Selecting a player makes it current and, in menu mode, rebuilds the
						// level list and balance for that player.
						public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
							setCurrentPlayer();
							if (App.execMode == 1) {
								listLevels();
								showWealth();
							}
						}

						public void onNothingSelected(AdapterView<?> av) {
						}
					}
			);
			
			populatePlayers();
		}
			
		// The current player has to be settled before getPlayMode, because that method prefers the
		// current player's own playmode row.
		setLastPlayer();
		App.playmode = getPlayMode();
		if (App.execMode == 1) {
			spinner_playmodes = (Spinner) findViewById(R.id.spinner_playmodes);
			// Uses the play mode value as the spinner position; setPlayMode does the reverse when
			// it saves the selected item id.
			spinner_playmodes.setSelection(App.playmode);
			spinner_playmodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
			  	// setLastPlayer runs first so that App.current_player, whose id setPlayMode uses
			  	// as the row owner, matches the spinner.
			  	setLastPlayer();
					setPlayMode();
					refreshUI();
					listLevels();
					showWealth();
				}

				@Override
				public void onNothingSelected(AdapterView<?> av) {
				}
			});
		}

		if (App.execMode == 1) {
			FileLog.writeLog("Populating missions...", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() +"]:", "MainActivity");
			spinner_missions = (Spinner) findViewById(R.id.spinner_missions);
			spinner_missions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
					// Selecting a mission only changes App.current_mission; the level list is not
					// rebuilt here.
					setCurrentMission();
				}

				public void onNothingSelected(AdapterView<?> av) {
				}
				
			});
			
		}

  	// Accelerometer
  	mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    // Without an accelerometer App.accelerometer stays null, and getControlMode then turns control
    // mode 2 into 1.
    if (mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
    	App.accelerometer	= mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    } else {
    	App.accelerometer	= null;
    }
    
    if (App.execMode == 1) {
      b_new = (ImageButton) findViewById(R.id.b_new);
      
      b_edit = (ImageButton) findViewById(R.id.b_edit);
      
      button_settings = (ImageButton) findViewById(R.id.button_settings);
      
      button_help = (ImageButton) findViewById(R.id.button_help);
      
      button_exit = (ImageButton) findViewById(R.id.button_exit);
      
      button_assets = (ImageButton) findViewById(R.id.button_assets);
      
      button_noads = (ImageButton) findViewById(R.id.button_noads);
      
      tv_select_player = (TextView) findViewById(R.id.tv_select_player);
      
      tv_select_mission_and_level = (TextView) findViewById(R.id.tv_select_mission_and_level);
      
      tv_select_playmode = (TextView) findViewById(R.id.tv_select_playmode);
      
      tv_join = (TextView) findViewById(R.id.tv_join);
      
      tv_host = (TextView) findViewById(R.id.tv_host);
      
      tv_wealth = (TextView) findViewById(R.id.tv_wealth);
      
      tv_ranking = (TextView) findViewById(R.id.tv_ranking);
      
      tv_left_to_go = (TextView) findViewById(R.id.tv_left_to_go);
      
      tv_minutes_left = (TextView) findViewById(R.id.tv_minutes_left);
      
      tv_message = (TextView) findViewById(R.id.tv_message);
      tv_message.setMovementMethod(new ScrollingMovementMethod());
      
      scrollView = (ScrollView) findViewById(R.id.scrollView);
      
      button_host = (ImageButton) findViewById(R.id.button_host);
      
      button_join = (ImageButton) findViewById(R.id.button_join);
    }
					
		// The menu starts in the stopped state. onResume, onCancel, gameStopped and
		// obeyOrdersThread branch on this flag to tell the menu from a running game.
		App.isStopped = true;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
    // Screen size in pixels, stored in App for the game code.
    size = Helper.getDisplaySize(display);
		App.screenwidth = size.x;
		App.screenheight = size.y;

		String s0 = getResources().getString(R.string.s0);
		String s1 = getResources().getString(R.string.s1);
		String s2 = getResources().getString(R.string.s2);
		String s3 = getResources().getString(R.string.s3);
		String s4 = getResources().getString(R.string.s4);
		String s5 = getResources().getString(R.string.s5);
		String s6 = getResources().getString(R.string.s6);
		// The billing key is the seven resource strings joined in order; it is passed to IabHelper
		// below and in refreshPurchase_permanent_rescuepack.
		PUBLIC_KEY = s0+s1+s2+s3+s4+s5+s6;
		// Both flags are set to true before setup starts. checkNoAds runs setup and the inventory
		// query asynchronously and does not touch them.
		Billing.IabSetupFinished = true;
		Billing.QueryInventoryFinished = true;
		Helper.debugMessage("NOADS", false, getApplicationContext(), "Creating IAB helper.");
		mHelper = new IabHelper(getApplicationContext(), PUBLIC_KEY);
		mHelper.enableDebugLogging(false);

		displayMessage("Big bang...", "MainActivity", false);
		BigBang bigBang = new BigBang(this, this);
		bigBang.expandUniverse();
  	Log.d("DEBUG","Universe expanded.");

  	// Returns at once; the billing setup and inventory query finish later, on callbacks that may
  	// hide the no-ads button.
  	checkNoAds();
		
		// Back and an outside touch cannot dismiss the player dialog, so it is left through its
		// save or delete buttons. The asset dialog can be cancelled, and a cancel reaches onCancel
		// here.
		playerDialogActivity = new PlayerDialogActivity(this);
		playerDialogActivity.setCancelable(false);
		playerDialogActivity.setCanceledOnTouchOutside(false);

		App.assetActivity = new AssetActivity(this);
		App.assetActivity.setCancelable(true);
		App.assetActivity.setCanceledOnTouchOutside(true);
		App.assetActivity.setOnCancelListener(this);
    // Host dialog built once here; showHostDialog replaces it with a new instance each time it
    // opens.
    hostDialogActivity = new HostDialogActivity(this);
    hostDialogActivity.setCancelable(false);
    hostDialogActivity.setCanceledOnTouchOutside(false);

		// Read after the current player is known, so that player's rows apply.
		App.sound = getSound();
		App.competeonline = getCompeteonline();
		
		if (App.execMode == 1) refreshUI();

		displayMessage("Checking purchased items", "Billing", false);
		App.assetActivity.getInventories();
		
		App.threadid = 0;
		
	  try {
			// Two separate players, one for levels and one for the menu. If construction throws,
			// the fields keep whatever value they had.
			App.musicPlayer = new MusicPlayer(this);
			App.menuMusicPlayer = new MusicPlayer(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		App.vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);	
		
		dm = getResources().getDisplayMetrics();
		int screenwidth = dm.widthPixels;

		// On screens at most 480 px wide, the 64 dp icon is converted with the display density;
		// for example, 64 dp at density 1.5 gives 96 px, and a zero result falls back to 64. Wider
		// screens use 200 px. listLevels recomputes the size from 64 dp each time it runs.
		if(screenwidth <= 480){
			float scaledpxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE, dm);
			calculatedIconSize = (int) scaledpxValue;
			if(calculatedIconSize == 0) calculatedIconSize = ICON_SIZE;
		}else{
			// set a default value for default density phone
			calculatedIconSize = 200;
		}

		// Creates the UI sound thread before the first level list is drawn.
		initializeSoundManager();
		
		if (App.execMode == 1) listLevels();
	  
  	// Cleared last, once the menu and its data are ready.
  	App.loading = false;

	}

    /**
     * Shows the interstitial only if a load has completed. Unlike showNextAd, it neither hides the
     * game view nor starts a reload.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void playMenuMusic() {
        if (App.music) {
        }
    }

    /**
     * Stops the menu player if it is playing. Returns false when the call throws, for example when
     * App.menuMusicPlayer was never created.
     */
    private boolean stopMenuMusic() {
        boolean ok = true;
        try {
            if (App.menuMusicPlayer.isPlaying()) {
              App.menuMusicPlayer.stop();
            }
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    private void playVideo() {
    }

    /**
     * rl_mainPanel is the menu panel; in the static-view run mode it is hidden while the game view
     * shows and shown again when the game stops.
     */
    public void hideMainPanel() {
        rl_mainPanel.setVisibility(View.INVISIBLE);
    }

    public void showMainPanel() {
        rl_mainPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes which menu controls are visible from Billing.has_noads,
     * MultiPlayerSession.joining and host_online, the stored player count, App.playmode and
     * App.competeonline. Later blocks overwrite visibility set by earlier ones. Each call also
     * looks up the spinners again, replaces their listeners and repopulates them. Most blocks have
     * their own try, so a failure in one still lets the later ones run.
     */
    public void refreshUI() {
        try {
            if (Billing.has_noads) {
                button_noads.setVisibility(View.GONE);
            } else {
                button_noads.setVisibility(View.VISIBLE);
            }

            tv_select_playmode.setVisibility(View.INVISIBLE);
            spinner_playmodes.setVisibility(View.INVISIBLE);

            // Baseline for every call: player and mode controls shown, edit and new buttons and
            // the status texts hidden. The blocks below adjust from here.
            try {
                b_edit = (ImageButton) findViewById(R.id.b_edit);
                b_new = (ImageButton) findViewById(R.id.b_new);
                button_settings = (ImageButton) findViewById(R.id.button_settings);
                tv_select_player = (TextView) findViewById(R.id.tv_select_player);

                button_settings.setVisibility(View.VISIBLE);
                tv_select_player.setVisibility(View.VISIBLE);
                spinner_players.setVisibility(View.VISIBLE);
                tv_select_playmode.setVisibility(View.VISIBLE);
                spinner_playmodes.setVisibility(View.VISIBLE);

                b_edit.setVisibility(View.INVISIBLE);
                b_new.setVisibility(View.INVISIBLE);
                tv_message.setVisibility(View.GONE);
                tv_ranking.setVisibility(View.GONE);
                tv_left_to_go.setVisibility(View.GONE);
                tv_minutes_left.setVisibility(View.GONE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // If joining, show the WAITING FOR HOST layout
            try {
                // A joining guest sees only the waiting message, the join button in green and the
                // asset and settings buttons. Returning here skips the player count, listener and
                // spinner steps below.
                if (MultiPlayerSession.joining) {
                    ll_levels.setVisibility(View.INVISIBLE);

                    if (App.playmode == App.PLAYMODE_ENTERPRISE && App.current_player != null) {
                        tv_wealth.setVisibility(View.VISIBLE);
                    }

                    button_assets.setVisibility(View.VISIBLE);
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText(getResources().getString(R.string.waiting_for_host_to_select_game));
                    button_settings.setVisibility(View.VISIBLE);
                    button_join.setBackgroundColor(Color.GREEN);
                    button_join.setVisibility(View.VISIBLE);

                    tv_join.setVisibility(View.VISIBLE);
                    button_host.setVisibility(View.INVISIBLE);
                    tv_host.setVisibility(View.INVISIBLE);

                    return;
                } else {
                    button_join.setBackgroundColor(Color.TRANSPARENT);
                    button_join.setVisibility(View.VISIBLE);
                    tv_join.setVisibility(View.VISIBLE);
                    button_host.setVisibility(View.VISIBLE);
                    tv_host.setVisibility(View.VISIBLE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // Track existence of players
            try {
                // Counts stored players fresh from persistence; a null list counts as zero.
                b_new.setVisibility(View.VISIBLE);
                players = App.playerPersistence.getAll();

                n_players = 0;
                if (players != null) {
                    n_players = players.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no players, the mode, edit, settings and multiplayer controls are hidden and
            // the player dialog opens. tv_callsign is set after showPlayerDialog because that call
            // is what assigns it from the dialog.
            if (n_players == 0) {
                try {
                    tv_select_playmode.setVisibility(View.INVISIBLE);
                    spinner_playmodes.setVisibility(View.INVISIBLE);
                    b_edit.setVisibility(View.INVISIBLE);
                    button_settings.setVisibility(View.INVISIBLE);
                    button_host.setVisibility(View.INVISIBLE);
                    button_join.setVisibility(View.INVISIBLE);

                    tv_host.setVisibility(View.INVISIBLE);
                    tv_join.setVisibility(View.INVISIBLE);

                    showPlayerDialog();
                    tv_callsign.setText(getResources().getString(R.string.enter_new_player_callsign));

                    tv_wealth.setVisibility(View.GONE);
                    button_assets.setVisibility(View.INVISIBLE);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    tv_select_playmode.setVisibility(View.VISIBLE);
                    spinner_playmodes.setVisibility(View.VISIBLE);

                    tv_wealth.setVisibility(View.VISIBLE);
                    button_assets.setVisibility(View.VISIBLE);

                    tv_select_player.setVisibility(View.VISIBLE);
                    b_edit.setVisibility(View.VISIBLE);

                    if (App.bluetooth_multiplayer) {
                        button_host.setVisibility(View.VISIBLE);
                        button_join.setVisibility(View.VISIBLE);

                        tv_host.setVisibility(View.VISIBLE);
                        tv_join.setVisibility(View.VISIBLE);
                    }

                    // If the spinner has an adapter but no entries, the player dialog opens so
                    // that a player can be created.
                    if ((playerSpinnerAdapter != null) && (spinner_players != null)) {
                        if (spinner_players.getAdapter().getCount() > 0) {
                            tv_select_player.setVisibility(View.VISIBLE);
                            spinner_players.setVisibility(View.VISIBLE);
                        } else {
                            showPlayerDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // These listeners replace the ones set in onCreate; the player listener also saves
                // the shown play mode for the newly selected player.
                spinner_players = (Spinner) findViewById(R.id.spinner_players);
                spinner_players.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        setCurrentPlayer();
                        setPlayMode();
                        listLevels();
                        showWealth();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Repopulated at every refresh, so created, renamed or deleted players show up.
                populatePlayers();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                spinner_missions = (Spinner) findViewById(R.id.spinner_missions);
                spinner_missions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        setCurrentMission();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // populateMissions also restores the last mission when none is current.
                populateMissions();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                spinner_playmodes = (Spinner) findViewById(R.id.spinner_playmodes);
                spinner_playmodes.setSelection(App.playmode);
                // A mode change is saved, then the whole menu is refreshed and the level list
                // rebuilt, since record scores and descriptions depend on the mode.
                spinner_playmodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        setPlayMode();
                        refreshUI();
                        listLevels();
                        showWealth();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                tv_wealth.setVisibility(View.INVISIBLE);
                // The balance shows only in enterprise mode; the asset button shows in enterprise
                // and firefighter modes. Ranking texts appear only with online competition on, and
                // are emptied and hidden in the other modes.
                if (((App.playmode == App.PLAYMODE_ENTERPRISE) || (App.playmode == App.PLAYMODE_FIREFIGHTER)) && (App.current_player != null)) {
                    if (App.playmode == App.PLAYMODE_ENTERPRISE) {
                        tv_wealth.setVisibility(View.VISIBLE);
                    }
                    button_assets.setVisibility(View.VISIBLE);

                    if (App.competeonline) {
                        tv_ranking.setVisibility(View.VISIBLE);
                        tv_left_to_go.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_wealth.setVisibility(View.GONE);
                    button_assets.setVisibility(View.INVISIBLE);

                    tv_ranking.setText("");
                    tv_left_to_go.setText("");

                    tv_ranking.setVisibility(View.GONE);
                    tv_left_to_go.setVisibility(View.GONE);
                }
                if (App.competeonline) {
                    tv_minutes_left.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if ((App.current_player != null)) {
                    tv_select_playmode.setVisibility(View.VISIBLE);
                    spinner_playmodes.setVisibility(View.VISIBLE);
                }

                // A host with a live session gets a green host button and no join button;
                // otherwise both are offered and the host button is transparent again.
                if (MultiPlayerSession.host_online) {
                    tv_select_player.setVisibility(View.VISIBLE);
                    spinner_players.setVisibility(View.VISIBLE);
                    button_join.setVisibility(View.INVISIBLE);
                    tv_join.setVisibility(View.INVISIBLE);
                    button_host.setVisibility(View.VISIBLE);
                    tv_host.setVisibility(View.VISIBLE);
                    button_host.setBackgroundColor(Color.GREEN);
                } else {
                    tv_select_player.setVisibility(View.VISIBLE);
                    spinner_players.setVisibility(View.VISIBLE);
                    button_join.setVisibility(View.VISIBLE);
                    tv_join.setVisibility(View.VISIBLE);
                    tv_host.setVisibility(View.VISIBLE);
                    button_host.setVisibility(View.VISIBLE);
                    button_host.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edits the current player in the player dialog.
     */
    public void b_edit_click(View v) {
        showPlayerDialog();
    }

    /**
     * Clearing the current player makes savePlayer insert a new row instead of updating one.
     */
    public void b_new_click(View v) {
        App.current_player = null;
        showPlayerDialog();
    }

    /**
     * Shows the player dialog, looks up its fields and attaches new save and delete handlers each
     * time it opens. The delete button has the id button_join in the dialog layout. The delete
     * handler dismisses the player dialog right after showing the confirmation, whatever answer is
     * then given.
     */
    private void showPlayerDialog() {
        playerDialogActivity.show();

        et_callsign = (EditText) playerDialogActivity.findViewById(R.id.et_callsign);
        tv_callsign = (TextView) playerDialogActivity.findViewById(R.id.tv_gamemode);
        spinner_countries = (Spinner) playerDialogActivity.findViewById(R.id.spinner_countries);

        // With no players, the new-player prompt that refreshUI sets stays; otherwise the plain
        // callsign label is shown.
        if (n_players > 0) {
            tv_callsign.setText(getResources().getString(R.string.callsign));
        }

        ImageButton b_saveplayer = (ImageButton) playerDialogActivity.findViewById(R.id.button_saveplayer);
        b_saveplayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                savePlayer();
            }
        });

        ImageButton button_delete = (ImageButton) playerDialogActivity.findViewById(R.id.button_join);
        button_delete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(
                            new ContextThemeWrapper(MainActivity.this,
                                android.R.style.Theme_Dialog)
                    ).create();

                    alert.setTitle(R.string.delete_player);
                    alert.setCancelable(true);
                    alert.setCanceledOnTouchOutside(true);
                    alert.setMessage(getResources().getString(R.string.confirm_delete_player));
                    alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
                            getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                            // Deletion runs only after confirmation, and acts on
                            // App.current_player.
                            deletePlayer();
                           }
                        });
                    alert.setButton(android.app.AlertDialog.BUTTON_NEGATIVE,
                            getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alert.dismiss();
                                            }
                                        });
                        alert.show();
              } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage(e.getMessage(), "MainActivity", false);
              }
              playerDialogActivity.dismiss();
             }
         });
    }

    /**
     * Spinner items are Player objects, so the selection can be cast directly.
     */
    private void setCurrentPlayer() {
        App.current_player = (Player) spinner_players.getSelectedItem();
    }

    private void setCurrentMission() {
        App.current_mission = (Mission) spinner_missions.getSelectedItem();
    }

    /**
     * Saves the selected play mode as a playmode Setting row owned by the current player. The
     * value stored is the selected item id, which for an ArrayAdapter is the position. With no
     * current player, the row goes to whatever player_id last held, "0" at first.
     */
    private void setPlayMode() {
        try {
            if (App.current_player != null) {
                player_id = String.valueOf(App.current_player.getId());
            }
            App.playmode = (int) spinner_playmodes.getSelectedItemId();

            Setting playmode_setting = new Setting("playmode", String.valueOf(App.playmode), player_id);
            App.settingPersistence.save(playmode_setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the play mode. It starts at 0, is replaced by the default row (no player) if
     * present, then by the current player's row if present. Example: a default row of 2 and a
     * player row of 1 give 1; a default row of 2 alone gives 2. A parse failure is reported and
     * leaves the value reached so far.
     */
    private int getPlayMode() {
        int playmode = 0;
        Setting playmode_setting;

        try {
             playmode_setting = App.settingPersistence.get("playmode", (String) null);
             if (playmode_setting != null) {
                     playmode = Integer.parseInt(playmode_setting.getValue());
             }
        } catch (Exception e) {
             e.printStackTrace();
             displayMessage(e.getMessage(), "MainActivity", false);
        }
        try {
             if (App.current_player != null) {
                 playmode_setting = App.settingPersistence.get("playmode", String.valueOf(App.current_player.getId()));
                 if (playmode_setting != null) {
                     playmode = Integer.parseInt(playmode_setting.getValue());
                 }
            }
       } catch (Exception e) {
             e.printStackTrace();
             displayMessage(e.getMessage(), "MainActivity", false);
        }
    return playmode;
    }

    /**
     * Creates or updates the player from the dialog. While the game is paused it only closes the
     * dialog and refreshes. Otherwise the work runs on a new thread, because a changed nickname is
     * checked over the network; every dialog and view change from that thread is posted with
     * runOnUiThread.
     */
    public void savePlayer() {
        if (App.isPaused) {
             playerDialogActivity.dismiss();

             populatePlayers();
             refreshUI();
        } else {
             final Thread savePlayerThread = new Thread(new Runnable() {
             public void run() {
                 // Gives this worker thread a message queue, which Android components created on
                 // it require.
                 Looper.prepare();

             try {
                  String previous_nickname      = "";
                  if (App.current_player != null) {
                      previous_nickname         = App.current_player.getName();
                  }
                  final String new_nickname     = et_callsign.getText().toString();
                  final String country          = spinner_countries.getSelectedItem().toString();

                  // A country is required; without one an alert is shown and the thread returns
                  // without saving.
                  if (!Validator.hasSomething(country)) {
                      try {
                          runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(
                                  new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();

                              alert.setTitle(R.string.country_mandatory);
                              alert.setCancelable(true);
                              alert.setCanceledOnTouchOutside(true);
                              alert.setMessage(getResources().getString(R.string.please_specify_your_country));
                              alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
                                    getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                   alert.dismiss();
                                  }
                                });
                                 alert.show();
                             }
                          });
                      } catch (final Exception e) {
                          e.printStackTrace();
                          runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              displayMessage(e.getMessage(), "MainActivity", false);
                            }
                          });
                      }
                      Thread.currentThread().interrupt();
                      return;
                  }

                  boolean saved = false;
                  boolean nickname_taken = false;

                    // The remote nickname check runs only when the name changed, so editing only
                    // the country of an existing player does not query it. The query string
                    // carries the nickname and country as typed.
                    if (!previous_nickname.equals(new_nickname)) {
                        NickNameChecker nickNameChecker = new NickNameChecker(
                             getApplicationContext().getResources().getString(R.string.nicknamecheckurl) +
                                        "?nickname=" + new_nickname +
                                        "&country="  + country,
                             getApplicationContext()
                        );
                        nickname_taken = nickNameChecker.nickNameAlreadyTaken(new_nickname, country);
                        if (nickname_taken == true) {

                          try {
                            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(
                                    new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();

                              alert.setTitle(R.string.nickname_already_taken);
                              alert.setCancelable(true);
                              alert.setCanceledOnTouchOutside(true);
                              alert.setMessage(getResources().getString(R.string.please_try_another_nickname));
                              alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
                                        getResources().getString(R.string.ok),
                              new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                    alert.dismiss();
                                    Thread.currentThread().interrupt();
                                 }
                                });
                                alert.show();
                                }
                            });
                          } catch (final Exception e) {
                              e.printStackTrace();
                              runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    displayMessage(e.getMessage(), "MainActivity", false);
                                }
                              });
                          }
                        }
                    }

                    // A taken nickname skips saving altogether; the alert posted above is the only
                    // outcome.
                    if (nickname_taken == false) {
                        // No current player means a new player. It is inserted with placeholder
                        // fields and the PENDING status, and App.current_player becomes what
                        // insert returns; a non-null result counts as saved.
                        if (App.current_player == null) {
                            if (Validator.hasSomething(new_nickname)) {
                                Player player = new Player(0, new_nickname, "", "0.0", "0.0", "0", "100.0", "PENDING", country, 0L);
                                App.current_player = App.playerPersistence.insert(player);
                                saved = (App.current_player != null);

                                if (saved == true) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayMessage(new_nickname + " " + getApplicationContext().getResources().getString(R.string.has_been_created), "MainActivity", false);
                                            // After a save the dialog closes, and the level list,
                                            // balance, player spinner and menu are rebuilt in that
                                            // order for the new current player.
                                            playerDialogActivity.dismiss();
                                            listLevels();
                                            showWealth();
                                            populatePlayers();
                                            refreshUI();
                                            Thread.currentThread().interrupt();
                                        }
                                    });
                                }
                            } else {
                               runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayMessage(getApplicationContext().getResources().getString(R.string.enter_new_player_callsign), "MainActivity", false);
                                        Thread.currentThread().interrupt();
                                    }
                                });
                            }
                        } else {
                            // An existing player keeps its row; only the name and country change
                            // before the update.
                            if (Validator.hasSomething(new_nickname)) {
                                App.current_player.setName(new_nickname);
                                App.current_player.setCountry(country);
                                saved = (App.playerPersistence.update(App.current_player) != null);

                                if (saved == true) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayMessage(getApplicationContext().getResources().getString(R.string.player_callsign_updated), "MainActivity", false);
                                            playerDialogActivity.dismiss();
                                            listLevels();
                                            showWealth();
                                            populatePlayers();
                                            refreshUI();
                                            Thread.currentThread().interrupt();
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayMessage(getApplicationContext().getResources().getString(R.string.enter_new_player_callsign) + " " + App.current_player.toString(), "MainActivity", false);
                                    }
                                });
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                } catch (final Exception e) {
                    // Any exception in the worker is shown through displayMessage on the UI
                    // thread.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayMessage(e.getMessage(), "MainActivity", false);
                    }
                });
                Thread.currentThread().interrupt();
           }
      }
  });
  savePlayerThread.start();
    }
 }


    /**
     * Without a player, both ranks are set to -1 and the menu is refreshed. Otherwise the ranking
     * URL gets the player name, country, play mode and app version as query parameters.
     */
    private void getRanking() {
         if (App.current_player == null) {
             App.worldrank   = -1;
             App.countryrank = -1;
             refreshUI();
         } else {
             Ranking.getRanking(App.mainActivity.getApplicationContext().getResources().getString(R.string.rankingurl) +
                       "?pn="   + App.current_player.getName() +
                       "&cn="   + App.current_player.getCountry() +
                       "&pm="   + App.playmode +
                       "&vn="   + App.versionName
             );
         }
    }

    /**
     * Deletes the current player's settings and scores first, then the player row. Only if the row
     * deletion succeeds is the player cleared, the spinner repopulated and the player the spinner
     * then selects made current. Nothing happens while paused or with no player.
     */
    public void deletePlayer() {
        if (!App.isPaused) {
            if (App.current_player != null) {
                String selected_player = App.current_player.toString();
                if (Validator.hasSomething(selected_player)) {
                    App.settingPersistence.deletePlayerSettings(App.current_player.getId());
                    App.scorePersistence.deletePlayerScores(App.current_player.getId());

                    if (App.playerPersistence.delete(App.current_player.getId())) {
                        displayMessage(selected_player + " " + getResources().getString(R.string.has_been_erased), "MainActivity", false);
                        App.current_player = null;
                        populatePlayers();
                        refreshUI();
                        if (spinner_players.getSelectedItem() != null) {
                            App.current_player = (Player) spinner_players.getSelectedItem();
                        }
                    }
                } else {
                    displayMessage("No player selected to delete", "MainActivity", false);
                }
            }
        }
    }

    /**
     * Reloads the players into the spinner with a new adapter, or removes the adapter when the
     * list is empty, then restores the selection through setLastPlayer. Returns the count; an
     * exception is reported and the count reached so far is returned.
     */
    public int populatePlayers()
    {
        n_players = 0;

        try {
            players = App.playerPersistence.getAll();
            n_players = players.size();

            //If there are players, populate the players spinner. If not, clear it
            if (players != null) {
                if (players.size()>0){

                    playerSpinnerAdapter = new ArrayAdapter<Player>(
                            this,
                            android.R.layout.simple_spinner_item, players);

                    playerSpinnerAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinner_players.setAdapter(playerSpinnerAdapter);

                    n_players = players.size();

                }
                else{
                    spinner_players.setAdapter(null);

                }
            }

            setLastPlayer();

        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }
        return n_players;
    }

    /**
     * Settles the current player and the spinner selection. An existing current player wins;
     * otherwise the last_player setting is looked up. The matching spinner index is found by id;
     * with no match the search ends at the list size and the selection is not moved. Only
     * NumberFormatException is caught here; other exceptions reach the caller.
     */
    private void setLastPlayer() {

        try {

            players = App.playerPersistence.getAll();
            n_players = players.size();
            //If there are players, find the last player
            if (n_players > 0) {
                Setting setting_lastplayer = App.settingPersistence.get(
                        "last_player", null);

                if (App.current_player == null) {

                    if (setting_lastplayer != null) {

                        last_player = App.playerPersistence.getById(Integer
                                .parseInt(setting_lastplayer.getValue()));
                        App.current_player = last_player;

                    }
                }
                else{
                    last_player = App.current_player;
                }
            }

            //If there is a current player selected, then go through the list of players and choose that current item
            if (last_player != null){

                int x;
                // Linear search by id: x ends at the match, or at players.size() when there is
                // none. Example: ids 4, 7, 9 and a last player with id 7 give x = 1.
                for ( x = 0; x < players.size() && (players.get(x).getId() != last_player.getId()); x++);

                if (spinner_players!= null)
                    if(spinner_players.getAdapter().getCount()> x) spinner_players.setSelection(x);

            }

            // Whatever was resolved above is replaced by the spinner's actual selection, so the
            // spinner decides.
            if (spinner_players!=null) App.current_player = (Player) spinner_players.getSelectedItem();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as for players: resolve last_mission when no mission is current, fill the spinner
     * or remove its adapter, select the matching mission and take App.current_mission from the
     * spinner.
     */
    public void populateMissions()
    {
        n_missions = 0;

        try {
            missions = App.missionPersistence.getAll();
            n_missions = missions.size();

            //If there are missions, find the last mission
            if (n_missions > 0) {
                Setting setting_lastmission = App.settingPersistence.get(
                        "last_mission", null);

                if (App.current_mission == null) {

                    if (setting_lastmission != null) {

                        last_mission = App.missionPersistence.getById(Integer
                                .parseInt(setting_lastmission.getValue()));
                        App.current_mission = last_mission;

                    }
                }
                else{
                    last_mission = App.current_mission;
                }
            }

            //If there are missions, populate the missions spinner. If not, clear it
            if (missions != null) {
                if (missions.size()>0){

                    missionSpinnerAdapter = new ArrayAdapter<Mission>(
                            this,
                            android.R.layout.simple_spinner_item, missions);

                    missionSpinnerAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinner_missions.setAdapter(missionSpinnerAdapter);

                    n_missions = missions.size();


                    //If there is a current mission selected, then go through the list of missions and choose that current item
                    if (last_mission != null){

                        int x;
                        for ( x = 0; x < missions.size() && (missions.get(x).getId() != last_mission.getId()); x++);

                        if(spinner_missions.getAdapter().getCount()> x) spinner_missions.setSelection(x);
                    }

                    App.current_mission = (Mission) spinner_missions.getSelectedItem();

                }
                else{
                    spinner_missions.setAdapter(null);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

    }

    /**
     * Detaches the views of the previous level list, innermost first: play labels and buttons,
     * button containers, title texts and rows, descriptions, and finally each level row from
     * ll_levels. Each step checks the parent list's size before indexing, so lists of unequal
     * length do not throw. Each step has its own try, so one failure still lets the later steps
     * run.
     */
    private void clearList() {
        try {

            if (a_TV_play!=null && a_LL_play !=null) {
                for (int i = 0; i < a_TV_play.size(); i++) {
                    if (a_LL_play.size()>i) a_LL_play.get(i).removeView(a_TV_play.get(i));
                }
                a_TV_play.clear();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }

        try {

            if (a_imagebutton_play!=null && a_LL_play !=null) {
                for (int i = 0; i < a_imagebutton_play.size(); i++) {
                    if (a_LL_play.size()>i) a_LL_play.get(i).removeView(a_imagebutton_play.get(i));
                }
                a_imagebutton_play.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_LL_play!=null && a_LL_buttons !=null) {
                for (int i = 0; i < a_LL_play.size(); i++) {
                    if (a_LL_buttons.size()>i) a_LL_buttons.get(i).removeView(a_LL_play.get(i));
                }
                a_LL_play.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            if (a_imagebutton_backgroundimage!=null && a_LL_buttons !=null) {
                for (int i = 0; i < a_imagebutton_backgroundimage.size(); i++) {
                    if (a_LL_buttons.size()>i) a_LL_buttons.get(i).removeView(a_imagebutton_backgroundimage.get(i));
                }
                a_imagebutton_backgroundimage.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_imagebutton_music!=null && a_LL_buttons !=null) {
                for (int i = 0; i < a_imagebutton_music.size(); i++) {
                    if (a_LL_buttons.size()>i) a_LL_buttons.get(i).removeView(a_imagebutton_music.get(i));
                }
                a_imagebutton_music.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {

            if (a_LL_buttons!=null && a_LL_titleandbuttons !=null) {
                for (int i = 0; i < a_LL_buttons.size(); i++) {
                    if (a_LL_titleandbuttons.size()>i) a_LL_titleandbuttons.get(i).removeView(a_LL_buttons.get(i));
                }
                a_LL_buttons.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




        try {

            if (a_TV_level_name!=null && a_LL_title_row !=null) {
                for (int i = 0; i < a_TV_level_name.size(); i++) {
                    if (a_LL_title_row.size()>i) a_LL_title_row.get(i).removeView(a_TV_level_name.get(i));
                }
                a_TV_level_name.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_TV_score!=null && a_LL_title_row !=null) {
                for (int i = 0; i < a_TV_score.size(); i++) {
                    if (a_LL_title_row.size()>i) a_LL_title_row.get(i).removeView(a_TV_score.get(i));
                }
                a_TV_score.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_TV_time!=null && a_LL_title_row !=null) {
                for (int i = 0; i < a_TV_time.size(); i++) {
                    if (a_LL_title_row.size()>i) a_LL_title_row.get(i).removeView(a_TV_time.get(i));
                }
                a_TV_time.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_TV_ranking!=null && a_LL_title_row !=null) {
                for (int i = 0; i < a_TV_ranking.size(); i++) {
                    if (a_LL_title_row.size()>i) a_LL_title_row.get(i).removeView(a_TV_ranking.get(i));
                }
                a_TV_ranking.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_LL_title_row!=null && a_LL_titleandbuttons !=null) {
                for (int i = 0; i < a_LL_title_row.size(); i++) {
                    if (a_LL_titleandbuttons.size()>i) a_LL_titleandbuttons.get(i).removeView(a_LL_title_row.get(i));
                }
                a_LL_title_row.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_LL_titleandbuttons!=null && a_LL_titleandbuttonsanddescription !=null) {
                for (int i = 0; i < a_LL_titleandbuttons.size(); i++) {
                    if (a_LL_titleandbuttonsanddescription.size()>i) a_LL_titleandbuttonsanddescription.get(i).removeView(a_LL_titleandbuttons.get(i));
                }
                a_LL_titleandbuttons.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_TV_description!=null && a_LL_titleandbuttonsanddescription !=null) {
                for (int i = 0; i < a_TV_description.size(); i++) {
                    if (a_LL_titleandbuttonsanddescription.size()>i) a_LL_titleandbuttonsanddescription.get(i).removeView(a_TV_description.get(i));
                }
                a_TV_description.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_LL_titleandbuttonsanddescription!=null && a_LL_levels !=null) {
                for (int i = 0; i < a_LL_levels.size(); i++) {
                    // Each description container is removed from the level row with the same
                    // index.
                    if (a_LL_levels.size()>i) a_LL_levels.get(i).removeView(a_LL_titleandbuttonsanddescription.get(i));
                }
                a_LL_titleandbuttonsanddescription.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            if (a_LL_levels!=null && ll_levels != null) {
                for (int i = 0; i < a_LL_levels.size(); i++) {
                     ll_levels.removeView(a_LL_levels.get(i));
                }
                a_LL_levels.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




    }

  /**
   * Rebuilds the level rows for the current mission and player. A level row holds a vertical box
   * with a horizontal title-and-buttons box and, in enterprise mode, the description. The
   * title-and-buttons box holds a title column (name, record score, record time, ranking) and a
   * button strip (play, background image, music). Returns early with no mission, player or level
   * list, which also skips the visibility and ranking steps at the end.
   */
  @TargetApi(21)
  private void listLevels()
  {
    try
    {
      clearList();

      ll_levels = (LinearLayout)this.findViewById(R.id.ll_levels);

      // The mission spinner is read directly, so a mission change takes effect at the next
      // rebuild.
      if (spinner_missions != null) App.current_mission = (Mission)spinner_missions.getSelectedItem();
      else  App.current_mission = last_mission;

      if (App.current_mission == null || App.current_player == null) return;

      ArrayList<Level> levels = App.levelPersistence.getPlayerLevelsByMissionId(App.current_mission.getId(), App.current_player.getId(), false);
      if (levels == null) return;

      dm = getResources().getDisplayMetrics();
      // Recomputed at every rebuild. Example: 64 dp at density 2.0 gives 128 px, so the play and
      // background buttons, at 1.2 times that, are 153 px square and the music button is 128 px.
      int newIconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, dm);
      if (newIconSize == 0) newIconSize = 64;
      calculatedIconSize = newIconSize;

      int sideMarginPixels = 16;
      // With density at 1, the 16 dp side margin and the 1 dp top and bottom margins stay 16 px
      // and 1 px.
      int sideMarginDp = (int)(sideMarginPixels * density);
      WindowManager wm = (WindowManager)getWindow().getWindowManager();
      Display d = wm.getDefaultDisplay();
      // Fills dm with the default display's metrics again, after the icon size has been computed.
      d.getMetrics(dm);
      int marginTop = 1;
      int marginTopDp = (int)(marginTop * density);
      int marginBottom = 1;
      int marginBottomDp = (int)(marginBottom * density);
      float button_label_textsize = 12;

      LinearLayout.LayoutParams lp_ll_level = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_level.setMargins(0, 0, 0, 0);

      LinearLayout.LayoutParams lp_ll_titleandbuttons = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_titleandbuttons.setMargins(0, 0, 0, 0);
      lp_ll_titleandbuttons.weight = 0.5f;

      LinearLayout.LayoutParams lp_tv_description = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_tv_description.setMargins(sideMarginDp, marginTopDp, sideMarginDp, marginBottomDp);
      lp_tv_description.weight = 0.5f;

      LinearLayout.LayoutParams lp_ll_titleandbuttonsanddescription = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_titleandbuttonsanddescription.setMargins(0, 0, 0, 0);

      LinearLayout.LayoutParams lp_tv_level_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_tv_level_name.setMargins(0, marginTopDp, 0, marginBottomDp);

      LinearLayout.LayoutParams lp_tv_title_levels = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_tv_title_levels.setMargins(sideMarginDp, 0, 0, 0);

      LinearLayout.LayoutParams lp_imagebutton_play = new LinearLayout.LayoutParams((int)(calculatedIconSize * 1.2f), (int)(calculatedIconSize * 1.2f));
      lp_imagebutton_play.gravity = Gravity.CENTER_HORIZONTAL;
      lp_imagebutton_play.weight = 1;

      LinearLayout.LayoutParams lp_imagebutton_background = new LinearLayout.LayoutParams((int)(calculatedIconSize * 1.2f), (int)(calculatedIconSize * 1.2f));
      lp_imagebutton_background.gravity = Gravity.CENTER_HORIZONTAL;
      lp_imagebutton_background.weight = 1;

      LinearLayout.LayoutParams lp_imagebutton_music = new LinearLayout.LayoutParams(calculatedIconSize, calculatedIconSize);
      lp_imagebutton_music.gravity = Gravity.CENTER_HORIZONTAL;
      lp_imagebutton_music.weight = 1;

      LinearLayout.LayoutParams lp_tv_buttonlabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_tv_buttonlabel.setMargins(0, 0, 0, 0);
      lp_tv_buttonlabel.gravity = Gravity.CENTER_HORIZONTAL;

      LinearLayout.LayoutParams lp_ll_button = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_button.setMargins(0, 0, 0, 0);
      lp_ll_button.gravity = Gravity.RIGHT;

      // A width of 0 with weights 0.32 and 0.68 splits the row between the title column and the
      // button strip, about one third to two thirds.
      LinearLayout.LayoutParams lp_ll_title_row = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_title_row.setMargins(sideMarginDp, 1, sideMarginDp, 1);
      lp_ll_title_row.weight = 0.32f;
      lp_ll_title_row.gravity = Gravity.LEFT;

      LinearLayout.LayoutParams lp_ll_buttons = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_buttons.setMargins(sideMarginDp, 1, sideMarginDp, 1);
      lp_ll_buttons.weight = 0.68f;
      lp_ll_buttons.gravity = Gravity.RIGHT;

      int n_levels = levels.size();

      // The control mode is read before the loop because record scores are looked up by play mode
      // and control mode.
      App.controlmode = getControlMode();
      App.hoist = getHoist();
      
      for (int i=0; i<n_levels; i++)
      {
        /// level
        a_LL_levels.add(i, new LinearLayout(this));
        a_LL_levels.get(i).setBackgroundResource(R.drawable.ll_background);
        a_LL_levels.get(i).setLayoutParams(lp_ll_level);
        a_LL_levels.get(i).setOrientation(LinearLayout.HORIZONTAL);
        // The tag carries the level id on the row.
        a_LL_levels.get(i).setTag(levels.get(i).getId());

        a_LL_titleandbuttonsanddescription.add(i, new LinearLayout(this));
        a_LL_titleandbuttonsanddescription.get(i).setLayoutParams(lp_ll_titleandbuttonsanddescription);
        a_LL_titleandbuttonsanddescription.get(i).setOrientation(LinearLayout.VERTICAL);

        a_LL_titleandbuttons.add(i, new LinearLayout(this));
        a_LL_titleandbuttons.get(i).setLayoutParams(lp_ll_titleandbuttons);
        a_LL_titleandbuttons.get(i).setOrientation(LinearLayout.HORIZONTAL);

        a_LL_title_row.add(i, new LinearLayout(this));
        a_LL_title_row.get(i).setLayoutParams(lp_ll_title_row);
        a_LL_title_row.get(i).setOrientation(LinearLayout.VERTICAL);

        a_TV_level_name.add(i, new TextView(this));
        a_TV_level_name.get(i).setLayoutParams(lp_tv_level_name);
        a_TV_level_name.get(i).setTextColor(Color.WHITE);
        a_TV_level_name.get(i).setTypeface(null, Typeface.BOLD);
        a_TV_level_name.get(i).setTextSize(20);
        a_TV_level_name.get(i).setText(levels.get(i).getName());

        a_TV_score.add(i, new TextView(this));
        a_TV_score.get(i).setLayoutParams(lp_tv_level_name);
        a_TV_score.get(i).setTextColor(Color.WHITE);
        a_TV_score.get(i).setTypeface(null, Typeface.BOLD_ITALIC);
        a_TV_score.get(i).setTextSize(10);

        String recordString = "";
        // The record text is the score followed by the holder's name, for example "1200 (Ace)".
        // With no record it stays empty, and a holder that cannot be found leaves the parentheses
        // empty.
        Score recordScore = App.scorePersistence.getRecordScore(App.playmode, App.controlmode, levels.get(i).getId());
        if (recordScore != null)
        {
          long record = recordScore.getScore();

          String recordPlayerName = "";
          Integer recordPlayerId = recordScore.getPlayer_id();
          if (recordPlayerId != null && App.playerPersistence != null)
          {
            Player recordPlayer = App.playerPersistence.getById(recordPlayerId);
            if (recordPlayer != null) recordPlayerName = recordPlayer.getName();
          }

          recordString = record+" ("+recordPlayerName+")";
        }

        a_TV_score.get(i).setText(recordString);

        a_TV_time.add(i, new TextView(this));
        a_TV_time.get(i).setLayoutParams(lp_tv_level_name);
        a_TV_time.get(i).setTextColor(Color.WHITE);
        a_TV_time.get(i).setTypeface(null, Typeface.BOLD_ITALIC);
        a_TV_time.get(i).setTextSize(10);

        String recordTimeString = "";
        Score recordTimeScore = App.scorePersistence.getRecordTimeScore(App.playmode, App.controlmode, levels.get(i).getId());
        if (recordTimeScore != null)
        {
          float recordTime = recordTimeScore.getPlaytime();

          String recordTimePlayerName = "";
          Integer recordTimePlayerId = recordTimeScore.getPlayer_id();
          if (recordTimePlayerId != null && App.playerPersistence != null)
          {
            Player recordTimePlayer = App.playerPersistence.getById(recordTimePlayerId);
            if (recordTimePlayer != null) recordTimePlayerName = recordTimePlayer.getName();
          }

          // Formatted with the US locale to two decimals, so 12.3456 s shows as "12.35s (Ace)"
          // whatever the device language.
          recordTimeString = String.format(Locale.US, "%.02f", Validator.nzFloat(Float.valueOf(recordTime), Float.valueOf(-1.0f)))+"s ("+recordTimePlayerName+")";
        }

        a_TV_time.get(i).setText(recordTimeString);

        a_TV_ranking.add(i, new TextView(this));
        a_TV_ranking.get(i).setLayoutParams(lp_tv_level_name);
        a_TV_ranking.get(i).setTextColor(Color.WHITE);
        a_TV_ranking.get(i).setTypeface(null, Typeface.BOLD_ITALIC);
        a_TV_ranking.get(i).setTextSize(10);
        a_TV_ranking.get(i).setText("");
        // Tagged with the level id so the ranking code can find the text for a level.
        a_TV_ranking.get(i).setTag(levels.get(i).getId());

        a_LL_title_row.get(i).addView(a_TV_level_name.get(i));
        a_LL_title_row.get(i).addView(a_TV_score.get(i));
        a_LL_title_row.get(i).addView(a_TV_time.get(i));
        a_LL_title_row.get(i).addView(a_TV_ranking.get(i));

        a_LL_titleandbuttons.get(i).addView(a_LL_title_row.get(i));

        a_LL_buttons.add(i, new LinearLayout(this));
        a_LL_buttons.get(i).setLayoutParams(lp_ll_buttons);
        a_LL_buttons.get(i).setOrientation(LinearLayout.HORIZONTAL);

        /// buttons

        // play
        a_LL_play.add(i, new LinearLayout(this));
        a_LL_play.get(i).setLayoutParams(lp_ll_buttons);
        a_LL_play.get(i).setOrientation(LinearLayout.VERTICAL);

        a_imagebutton_play.add(i, new ImageButton(this));

        // A level is playable if the current player has passed its predecessor in this list in
        // this play mode, or if its own sequence is 0. For the first row Math.max turns index -1
        // into 0, so the first level checks itself. Example: with levels A (sequence 0), B and C,
        // B unlocks once A is passed.
        if (App.levelPersistence.levelPassed(levels.get(Math.max(0, i-1)).getId(), App.current_player.getId(), App.playmode, null) || levels.get(i).getSequence() == 0)
        {
          a_imagebutton_play.get(i).setImageResource(R.drawable.play);
          a_imagebutton_play.get(i).setTag(levels.get(i).getId());
        }
        else
        {
          a_imagebutton_play.get(i).setImageResource(R.drawable.locked);
          // The tag doubles as a marker that the play click handler tests before parsing a level
          // id.
          a_imagebutton_play.get(i).setTag("level_locked");
        }

        a_imagebutton_play.get(i).setBackgroundColor(Color.TRANSPARENT);
        a_imagebutton_play.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
        a_imagebutton_play.get(i).setAdjustViewBounds(true);
        a_imagebutton_play.get(i).setLayoutParams(lp_imagebutton_play);
        a_LL_play.get(i).addView(a_imagebutton_play.get(i));

        a_TV_play.add(i, new TextView(this));
        a_TV_play.get(i).setLayoutParams(lp_tv_buttonlabel);
        a_TV_play.get(i).setTextColor(Color.WHITE);
        a_TV_play.get(i).setTypeface(null, Typeface.ITALIC);
        a_TV_play.get(i).setTextSize(button_label_textsize);
        a_TV_play.get(i).setText(getResources().getString(R.string.play_game));
        a_LL_buttons.get(i).addView(a_LL_play.get(i));

        // set background image
        a_LL_backgroundimage.add(i, new LinearLayout(this));
        a_LL_backgroundimage.get(i).setLayoutParams(lp_ll_buttons);
        a_LL_backgroundimage.get(i).setOrientation(LinearLayout.VERTICAL);

        a_imagebutton_backgroundimage.add(i, new ImageButton(this));
        
        String image_path="";
        Setting backgroundimage_setting;
        try
        {
          // The default row is read first, then the player's own row, which overrides it.
          backgroundimage_setting = App.settingPersistence.get("backgroundimage_"+levels.get(i).getId(), null);
          if (backgroundimage_setting != null) image_path = backgroundimage_setting.getValue();
        } 
        catch (Exception e)
        {
          e.printStackTrace();
          displayMessage(e.getMessage(), "MainActivity", false);
        }
        
        try
        {
          backgroundimage_setting = App.settingPersistence.get("backgroundimage_"+levels.get(i).getId(), String.valueOf(App.current_player.getId()));
          if (backgroundimage_setting != null) image_path = backgroundimage_setting.getValue();
        } 
        catch (Exception e)
        {
          e.printStackTrace(); 
          displayMessage(e.getMessage(), "MainActivity", false);
        }

        // With the custom backgrounds feature, the stored picture is shown as a thumbnail, or the
        // coloured default icon when no file exists at the path. Without the feature, the
        // landscape_bw icon is shown.
        if (Billing.has_custom_backgrounds || App.allFree || Billing.has_allfeatures)
        {
          if (Validator.fileExists(image_path))
          {
            try
            {
              Bitmap bitmap = Helper.getThumbnail(image_path, calculatedIconSize, calculatedIconSize, "listlevels", levels.get(i).getId());
              if (bitmap != null)
              {
                a_imagebutton_backgroundimage.get(i).setImageBitmap(bitmap);
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
              displayMessage(e.getMessage(), "MainActivity", false);
            }
          }
          else
          {
            a_imagebutton_backgroundimage.get(i).setImageResource(R.drawable.landscape);
          }
        }
        else
        {
          a_imagebutton_backgroundimage.get(i).setImageResource(R.drawable.landscape_bw);
        }

        a_imagebutton_backgroundimage.get(i).setBackgroundColor(Color.TRANSPARENT);
        a_imagebutton_backgroundimage.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
        a_imagebutton_backgroundimage.get(i).setAdjustViewBounds(true);
        // The tag joins the level id and row index with an underscore, for example "12_3", so the
        // click handler can recover both.
        a_imagebutton_backgroundimage.get(i).setTag(levels.get(i).getId()+"_"+i);
        a_imagebutton_backgroundimage.get(i).setLayoutParams(lp_imagebutton_background);
        a_LL_backgroundimage.get(i).addView(a_imagebutton_backgroundimage.get(i));

        a_TV_backgroundimage.add(i, new TextView(this));
        a_TV_backgroundimage.get(i).setLayoutParams(lp_tv_buttonlabel);
        a_TV_backgroundimage.get(i).setTextColor(Color.WHITE);
        a_TV_backgroundimage.get(i).setTypeface(null, Typeface.ITALIC);
        a_TV_backgroundimage.get(i).setTextSize(button_label_textsize);
        a_TV_backgroundimage.get(i).setText(getResources().getString(R.string.set_backgroundimage));
        a_LL_buttons.get(i).addView(a_LL_backgroundimage.get(i));

        // set music track
        a_LL_music.add(i, new LinearLayout(this));
        a_LL_music.get(i).setLayoutParams(lp_ll_buttons);
        a_LL_music.get(i).setOrientation(LinearLayout.VERTICAL);

        a_imagebutton_music.add(i, new ImageButton(this));

        // The coloured music icon marks that custom soundtracks are available.
        if (Billing.has_custom_soundtracks || App.allFree || Billing.has_allfeatures) a_imagebutton_music.get(i).setImageResource(R.drawable.music);
        else                                                                         a_imagebutton_music.get(i).setImageResource(R.drawable.music_bw);

        a_imagebutton_music.get(i).setBackgroundColor(Color.TRANSPARENT);
        a_imagebutton_music.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
        a_imagebutton_music.get(i).setAdjustViewBounds(true);
        a_imagebutton_music.get(i).setTag(levels.get(i).getId()+"_"+i);
        a_imagebutton_music.get(i).setLayoutParams(lp_imagebutton_music);
        a_LL_music.get(i).addView(a_imagebutton_music.get(i));

        a_TV_music.add(i, new TextView(this));
        a_TV_music.get(i).setLayoutParams(lp_tv_buttonlabel);
        a_TV_music.get(i).setTextColor(Color.WHITE);
        a_TV_music.get(i).setTypeface(null, Typeface.ITALIC);
        a_TV_music.get(i).setTextSize(button_label_textsize);

        // The music track is read only from the current player's row, and the label shows just the
        // file name.
        Setting musictrack_setting = App.settingPersistence.get("musictrack_"+levels.get(i).getId(), String.valueOf(App.current_player.getId()));
        String musictrack = "";
        if (musictrack_setting != null) musictrack = Helper.fileName(musictrack_setting.getValue());

        a_TV_music.get(i).setText("");
        // The label stays empty unless a track is set and custom soundtracks or free mode are on.
        if (Validator.hasSomething(musictrack) && (Billing.has_custom_soundtracks || App.allFree)) a_TV_music.get(i).setText(musictrack);

        a_LL_music.get(i).addView(a_TV_music.get(i));
        a_LL_buttons.get(i).addView(a_LL_music.get(i));

        a_LL_titleandbuttons.get(i).addView(a_LL_buttons.get(i));
        
        a_LL_titleandbuttonsanddescription.get(i).addView(a_LL_titleandbuttons.get(i));

        a_TV_description.add(i, new TextView(this));
        a_TV_description.get(i).setLayoutParams(lp_tv_description);
        a_TV_description.get(i).setTextColor(Color.WHITE);
        a_TV_description.get(i).setTypeface(null, Typeface.BOLD);
        a_TV_description.get(i).setTextSize(16);
        a_TV_description.get(i).setText(levels.get(i).getDescription());
        // Descriptions are built for every row but attached only in enterprise mode.
        if (App.playmode == App.PLAYMODE_ENTERPRISE) a_LL_titleandbuttonsanddescription.get(i).addView(a_TV_description.get(i));
        
        a_LL_levels.get(i).addView(a_LL_titleandbuttonsanddescription.get(i));
        // ll_levels is looked up again at the start of every rebuild.
        if (ll_levels != null) ll_levels.addView(a_LL_levels.get(i));

        // Play click: parses the level id from the tag and vibrates. When this device hosts a live
        // session, it opens the host dialog instead of starting. A locked level only shows a
        // message. Level "0" with video tutorials enabled first asks whether to watch the
        // tutorial; declining sets game mode 0 and starts the level.
        a_imagebutton_play.get(i).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            ImageButton b = (ImageButton)v;
            String id_level = b.getTag().toString();
            // For a locked level, App.selected_level keeps its previous value.
            if (id_level.equals("level_locked") == false) App.selected_level = Integer.parseInt(id_level);
            App.vibrator.vibrate(100);
            if (MultiPlayerSession.iAmHost && MultiPlayerSession.host_online) showHostDialog();
            else
            {
              if (id_level.equals("level_locked") == false)
              {
                // The tag text is compared with "0", so only a level whose id is 0 offers the
                // tutorial.
                if (id_level.equals("0") && App.videotutorials)
                {
                  try
                  {
                    final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();
                    alert.setTitle(R.string.would_you_like_to_view_tutorial);
                    alert.setCancelable(true);
                    alert.setCanceledOnTouchOutside(true);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                    {
                      public void onClick(DialogInterface dialog, int which)
                      {
                        alert.dismiss();
                        playVideo();
                      }
                    });
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), new DialogInterface.OnClickListener()
                    {
                      public void onClick(DialogInterface dialog, int which)
                      {
                        alert.dismiss();
                        App.gamemode = 0;
                        play();
                      }
                    });
                    alert.show();
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                    displayMessage(e.getMessage(), "MainActivity", false);
                    play();
                  }
                }
                else play();
              }
              else displayMessage(getResources().getString(R.string.you_have_to_complete_prior_levels_to_unlock), "MainActivity", false);
            }
          }
        });

        // Background click: recovers the level id and row index from the tag, then offers camera,
        // gallery or removal when custom backgrounds are available; without them the click only
        // vibrates.
        a_imagebutton_backgroundimage.get(i).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            ImageButton b = (ImageButton)v;
            String[] a_tag = b.getTag().toString().split("_");
            String id_level = a_tag[0];
            // A tag without an underscore keeps the previous row index.
            if (a_tag.length > 1) App.current_backgroundimage_button = Integer.parseInt(a_tag[1]);
            App.selected_level = Integer.parseInt(id_level);
            App.vibrator.vibrate(100);

            if (Billing.has_custom_backgrounds || App.allFree || Billing.has_allfeatures)
            {
              try
              {
                final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();
                alert.setTitle(R.string.select_image_source);
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(true);
                alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.camera), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    final Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full picture to this media store entry; without one it
                    // returns only a thumbnail and no Uri.
                    cameraPictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    takePicture.putExtra(MediaStore.EXTRA_OUTPUT, cameraPictureUri);
                    // Request 0; onActivityResult reads the picture from cameraPictureUri.
                    startActivityForResult(takePicture, 0);
                  }
                });
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.gallery), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    final Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request 1; the gallery returns the picked image's Uri in the result intent.
                    startActivityForResult(pickPhoto, 1);
                  }
                });
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.remove_current_background_image), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    unsetLevelBackgroundImage();
                  }
                });
                alert.show();
              }
              catch (Exception e)
              {
                e.printStackTrace();
                displayMessage(e.getMessage(), "MainActivity", false);
              }
            }
          }
        });

        // Music click: the tag is handled as for the background button. The row index tells
        // saveMusicTrackSetting which label to update after the file dialog returns.
        a_imagebutton_music.get(i).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            ImageButton b = (ImageButton)v;
            String[] a_tag = b.getTag().toString().split("_");
            String id_level = a_tag[0];
            if (a_tag.length > 1) App.current_music_textview = Integer.parseInt(a_tag[1]);
            App.selected_level = Integer.parseInt(id_level);
            App.vibrator.vibrate(100);

            if (Billing.has_custom_soundtracks || App.allFree || Billing.has_allfeatures)
            {
              try
              {
                final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();
                alert.setTitle(R.string.select_music_track);
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(true);
                alert.setMessage(getResources().getString(R.string.message_music_track));

                alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.select_music_track), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    // The file dialog's listener saves the choice for App.selected_level, which
                    // was set just above.
                    fileDialog.showDialog();
                  }
                });
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.remove_current_music_track), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    removeCurrentMusicTrack();
                  }
                });

                alert.show();
              }
              catch (Exception e)
              {
                e.printStackTrace();
                displayMessage(e.getMessage(), "MainActivity", false);
              }
            }
          }
        });
      }
    }
    catch (Resources.NotFoundException e)
    {
      e.printStackTrace();
    }

    ll_levels.setVisibility(View.VISIBLE);
    // The ranking is fetched after every rebuild when online competition is on.
    if (App.competeonline) getRanking();
  }

	/**
	 * Shows the balance prefixed with "$". Nothing changes in time-challenge mode or with no
	 * player.
	 */
	private void showWealth(){
		if(App.playmode!=App.PLAYMODE_TIME_CHALLENGE){
			if(App.current_player!=null){
				String wealth = "$"+App.current_player.getBalance();
				tv_wealth.setText(wealth);
			}
		}
	}




	/**
	 * Builds a new host dialog each time it runs, and only while this device hosts a live session.
	 * Its start button sets the order to START and starts the selected level; the host loop then
	 * sends that order to guests in its game-control messages.
	 */
	public void showHostDialog(){
		try{
			if(MultiPlayerSession.iAmHost && MultiPlayerSession.host_online){
	            hostDialogActivity = new HostDialogActivity(this);
	            hostDialogActivity.setCancelable(false);
	            hostDialogActivity.setCanceledOnTouchOutside(false);
	            hostDialogActivity.show();
	            
    			ImageButton button_host = (ImageButton) hostDialogActivity.findViewById(R.id.button_host);
	            button_host.setOnClickListener(
	            		new View.OnClickListener() {
	            			@Override
	            			public void onClick(View v) {
	            				if(MultiPlayerSession.iAmHost && MultiPlayerSession.host_online){
	            					App.vibrator.vibrate(100L);
	            					MultiPlayerSession.order = "START";
	            					play();
	            					hostDialogActivity.dismiss();
	            				}
	            			}
	            		});
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Starts joining a game. It opens the device list, routes discovered devices into it through
	 * JoinBluetoothGame's static adapter, then makes sure Bluetooth is on and starts a scan.
	 * Choosing a device starts the order-polling thread and a connection thread that runs the
	 * guest's message loop.
	 */
	private void join(){
		try{
	    	blueToothDevicesDialogActivity = new BlueToothDevicesDialogActivity(this);
	    	blueToothDevicesDialogActivity.setCancelable(false);
	    	blueToothDevicesDialogActivity.setCanceledOnTouchOutside(false);
	    	blueToothDevicesDialogActivity.show();


	        final ListView lv_devices = (ListView) blueToothDevicesDialogActivity.findViewById(R.id.lv_devices);
        	
	        FileLog.writeLog("Populating listview", 
	        		Thread.currentThread().getStackTrace()[2].getClassName().substring(
	        				(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1))+"."+
	        		Thread.currentThread().getStackTrace()[2].getMethodName()+"["+
	        		Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:",
	        		"Join"
	        		);

	        // Static so that the discovery receiver can add found devices to this same list.
	        JoinBluetoothGame.arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
	        
	        lv_devices.setAdapter(JoinBluetoothGame.arrayAdapter);
	        
	    	lv_devices.setOnItemClickListener(
	    			new AdapterView.OnItemClickListener() {
	    				@Override
	    				public void onItemClick(AdapterView<?> av, View v, int position, long id) {
	    		        	
	    		        	// The entry text ends in the device's address, which takes 17
	    		        	// characters: six hex pairs and five colons, as in 00:11:22:33:44:55.
	    		        	String info = ((TextView) v).getText().toString();

	    		        	// the device's MAC address is the last 17 characters of the list entry
	    		            String address = info.substring(info.length() - 17);
                        
	    		        	FileLog.writeLog("Connecting thread", 
	    		        			Thread.currentThread().getStackTrace()[2].getClassName().substring(
		    		        		(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1))+"."+
		    		        		Thread.currentThread().getStackTrace()[2].getMethodName()+"["+
		    		        		Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:",
		    		        		"Join"
		    		        	);
	    		        	
	    		        	// The guest's own adapter address identifies it in session messages
	    		        	// and is stored on the current player.
	    		        	MultiPlayerSession.myMac = BluetoothConnection.mBluetoothAdapter.getAddress();
	    		        	App.current_player.setMac(MultiPlayerSession.myMac);
	    		        	
	    		        	BluetoothConnection.connect_thread = new ConnectThread(BluetoothConnection.mBluetoothAdapter.getRemoteDevice(address));
	    		        	// The order-polling thread starts before the connection, so host
	    		        	// orders are carried out as soon as they arrive.
	    		        	obeyOrdersThread();
	    		        	
	    					/* Start the thread to manage the connection and perform transmissions */
                        	new Thread(
    							new Runnable() {
    								@Override
    								public void run() {

                                        MultiPlayerSession.message = "Connecting to host...";
                                        // Connects here, off the UI thread; it blocks until connected or failed.
                                        BluetoothConnection.connect_thread.run();

    									long total_time=0;
										// Length of one cycle in milliseconds, by integer
										// division: for example 1000 / 20 = 50 ms at 20 cycles per
										// second, or 33 ms at 30.
										long target_time = (1000L / MultiPlayerSession.targetGuestCPS);  //milliseconds per cycle at the guest's target rate
										long cycle_start_time = 0;
										long cycle_elapsed_time = 0;
										long cycle_actual_time = 0;
										long cycle_count = 0;
										long self_cycle_elapsed_time = 0;
										long position_cycle_elapsed_time = 0;
										long missiles_cycle_elapsed_time = 0;

    		    					    Thread.currentThread().setName("Joining Thread");

    									// Each message kind has its own timer, reset whenever that
    									// kind is sent.
    									long cycle_self_time = System.nanoTime();
    									long cycle_position_time = System.nanoTime();
    									long cycle_missiles_time = System.nanoTime();
    									
                                        while(!Thread.currentThread().isInterrupted()){

                                        	// A LEAVE order ends the loop; the posted runnable
                                        	// clears the joining flag and refreshes the menu.
                                        	if("LEAVE".equals(MultiPlayerSession.order)){
    										    Thread.currentThread().interrupt();
                                                runOnUiThread (new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        displayMessage("Thread "+Thread.currentThread().getName()+" leaving multiplayer session","Join",true);
                                                        MultiPlayerSession.joining = false;
                                                        refreshUI();
                                                    }
                                                });
                                        		break;
                                        	}else {
    											cycle_start_time = System.nanoTime();

    											// Measured right after cycle_start_time is taken and
    											// before any work, so the sleep at the end of the
    											// cycle is close to the full target period.
    											cycle_elapsed_time = ((System.nanoTime() - cycle_start_time) / 1000000);

    											cycle_elapsed_time = target_time - cycle_elapsed_time;
    											
    											self_cycle_elapsed_time = ((System.nanoTime() - cycle_self_time) / 1000000);
    											position_cycle_elapsed_time = ((System.nanoTime() - cycle_position_time) / 1000000);
    											missiles_cycle_elapsed_time = ((System.nanoTime() - cycle_missiles_time) / 1000000);
    											
    											// First cycle after the connection comes up: the
    											// socket is wrapped, joining and multiplaying are
    											// set, the device dialog closes, and the guest adds
    											// itself and sends its status. The null check on
    											// connection_socket keeps this from repeating.
    											if(BluetoothConnection.connection && BluetoothConnection.connection_socket == null){
    												
            										BluetoothConnection.connection_socket = new ConnectionSocket(BluetoothConnection.transferSocket);
            										MultiPlayerSession.message = "Connected to device!";

            										MultiPlayerSession.joining = true;
            										MultiPlayerSession.multiplaying = true;

			                                        blueToothDevicesDialogActivity.dismiss();

			                                        runOnUiThread (new Runnable() {
			                                            @Override
			                                            public void run() {
			                                                displayMessage("Connected to selected host!","Join",true);
			                                                refreshUI();
			                                            }
			                                        });
		
                                                    //multiplayer housekeeping 
                                                    MultiPlayerSession.addPlayer(App.current_player);

                                                    MultiPlayerSession.sendPlayerStatus(); //send your player info to host

                                                    //display message...
  			                                        runOnUiThread (new Runnable() {
	                                                    @Override
	                                                    public void run() {
	                                                        displayMessage("Sent player status first time","Join",false);
	                                                    }
	                                                });
    	                                        }else{
        		                                    // Connection lost: the session is closed on the UI
        		                                    // thread and this thread returns.
        		                                    if(!BluetoothConnection.connection){
                                                        Thread.currentThread().interrupt();
    		                                            //connection lost, thread must quit
                                                        runOnUiThread (new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                displayMessage("Thread "+Thread.currentThread().getName()+" disconnected from host","Join",true);
                                                                MultiPlayerSession.byebye();
                                                                refreshUI();
                                                            }
                                                        });
                                                		return;
    		                                        }else{// the connection is good...

            	                                        // Each kind is sent once its own period has passed.
            	                                        // For example, with a 500 ms status period and a 50
            	                                        // ms cycle, the status goes out about every tenth
            	                                        // cycle.
            	                                        if(self_cycle_elapsed_time >= MultiPlayerSession.sendPlayerStatusTime){
            												MultiPlayerSession.sendPlayerStatus(); //send your player info to host
                  				                            cycle_self_time = System.nanoTime(); //reset because we sent data
                	                                    }

            	                                        if(position_cycle_elapsed_time >= MultiPlayerSession.sendPlayerPositionTime){
            												MultiPlayerSession.sendPlayerPosition(); //send your player position to host
                 				                            cycle_position_time = System.nanoTime(); //reset because we sent data
                 	                                    }

            	                                        if(missiles_cycle_elapsed_time >= MultiPlayerSession.sendPlayerMissilesTime){
            												MultiPlayerSession.sendPlayerMissiles(); //send your player missiles to host
                 				                            cycle_missiles_time = System.nanoTime(); //reset because we sent data
                 	                                    }
            	                                        
                  			                            // do the comms
                   			                            handleBluetoothComms();

    	                                        }
    											
    										}

                                        	}
                                        	try {
        								        // Math.max keeps the sleep from going negative. An
        								        // interrupt during the sleep throws, and the thread
        								        // then closes the session and returns.
        								        Thread.currentThread().sleep(Math.max(cycle_elapsed_time, 0));
        								    }  catch (Exception e) {
        								            e.printStackTrace();
                                                    runOnUiThread (new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            displayMessage("Thread "+Thread.currentThread().getName()+" interrupted.","Join",false);
        											        MultiPlayerSession.byebye();
        	                                                refreshUI();
                                                        }
                                                    });
                                                    
                                            		return;
        								    }

                                        	// cycle_actual_time includes the sleep, so the average
                                        	// below measures whole cycles.
                                        	cycle_actual_time = System.nanoTime() - cycle_start_time;
        									
        		                            total_time = total_time + cycle_actual_time;
        							        cycle_count++;

        							        if(cycle_count == MultiPlayerSession.targetGuestCPS){
                								// Every targetGuestCPS cycles, the average period
                								// becomes a rate. For example, 20 cycles taking
                								// 1,000,000,000 ns average 50 ms, giving 1000 / 50 =
                								// 20 cycles per second.
                								MultiPlayerSession.avgGuestCPS = (long)(1000 / (total_time/cycle_count/1000000));
                                                cycle_count=0;
        								        total_time=0;
        							        }
        								}
    						        }
                            	}
        					).start();

    	                	
	    				}
	    	    });

	        final String message = "Scanning for nearby devices...";
            displayMessage(message,"MainActivity",false);
	        
	    	// getDefaultAdapter returns null on a device without Bluetooth;
	    	// promptToEnableBluetoothToJoin checks for that.
	    	BluetoothConnection.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	        // Register for broadcasts when a device is discovered
	        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	        // The receiver gets a broadcast for each device found during discovery.
	        registerReceiver(JoinBluetoothGame.ActionFoundReceiver, filter);
	        
	        // If Bluetooth is off, a system prompt asks to enable it; its result arrives as
	        // request 2 in onActivityResult, which scans again.
	        promptToEnableBluetoothToJoin();
	        JoinBluetoothGame.scan();
			
		}
		catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
			// A failure resets App.gametype to 0.
			App.gametype = 0L;
		}
		
	}

	/**
	 * If Bluetooth is on, cancels any discovery already running so the scan that follows starts
	 * fresh. If it is off, asks the user to enable it with request code 2. Nothing happens without
	 * an adapter.
	 */
	public void promptToEnableBluetoothToJoin(){
		try{
            // Ensure this device supports Bluetooth
	        if(BluetoothConnection.mBluetoothAdapter != null){
	        	
	        	if (BluetoothConnection.mBluetoothAdapter.isEnabled()) { //bluetooth is enabled
    	        	if(BluetoothConnection.mBluetoothAdapter.isDiscovering()){ 
    	        		BluetoothConnection.mBluetoothAdapter.cancelDiscovery();
    	        	}
	            }else{
		            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		            startActivityForResult(enableBtIntent, 2);
	            }
	        }
		}
		catch(Exception e){
			e.printStackTrace();
            displayMessage(e.getMessage(),"MainActivity",false);
		}	
	}
	
	/**
	 * Reads at most one message from the connection socket and applies it. Messages are split on
	 * "_" and dispatched by the first token and an exact token count. G (8 tokens) sets game
	 * settings and the order; P (8) sets a player's position; M (4) adds a player's missiles; S
	 * (12) sets a player's status. Other shapes only set MultiPlayerSession.message. A player
	 * heard of for the first time is added with defaults before being updated. Any exception is
	 * reported with the raw message and resets App.gametype to 0.
	 */
	private void handleBluetoothComms() {
		String bt_player_hoistrot = "";
		//multiplayer housekeeping
		if(BluetoothConnection.connection_socket == null){
            MultiPlayerSession.message = "No connection socket... bye.";
		}else{
		    try {
		    	int 
		    		n_tokens 						= 0,
		    		i_token							= 0
		    	;
			    
		    	String 
		    	bt_player_mac			= "",
				bt_player_x            	= "",
				bt_player_y             = "",
				bt_player_rot           = "",
				bt_player_xflip         = "",
				bt_player_name          = "",
				bt_player_score         = "",
				bt_player_health        = "",
				bt_player_status        = "",
				bt_player_levelid       = "",
				bt_player_crashing      = "",
				bt_player_exploding     = "",
				bt_player_playtime      = "",
				bt_player_victims       = "",
				bt_player_missiles      = "",
				bt_messageType       	= ""
				;
			    
		    	receivedMessage = BluetoothConnection.connection_socket.readString();
	            if(receivedMessage != null){
        	    	// String.split drops trailing empty strings, so a message ending in "_" yields
        	    	// fewer tokens and can fail the count checks below.
        	    	String[] a_receivedMessageTokens = receivedMessage.split("_");
        	    	n_tokens = a_receivedMessageTokens.length;

        	        if(a_receivedMessageTokens.length > 0){
        	        	bt_messageType = a_receivedMessageTokens[i_token];
        	        }

        	        // After G come the game mode, play mode, an unused third value, level id,
        	        // hoist flag as 1 or 0, and the order; the eighth token is not read. Example:
        	        // "G_0_1_2_5_1_STARTLEVEL_x" sets game mode 0, play mode 1, level 5, hoist on
        	        // and the order STARTLEVEL.
        	        if(Validator.nz(bt_messageType,"").equals("G") && n_tokens == 8){ //global game setup message
        	        	MultiPlayerSession.G_Message = receivedMessage;
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		App.gamemode = Integer.parseInt(a_receivedMessageTokens[i_token]);
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		App.playmode = Integer.parseInt(a_receivedMessageTokens[i_token]);
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		String receivedDifficulty = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		App.currentLevelId = Integer.parseInt(a_receivedMessageTokens[i_token]);
        	        	}

        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		App.hoist = Integer.parseInt(a_receivedMessageTokens[i_token])==1;
        	        	}

        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		MultiPlayerSession.order = a_receivedMessageTokens[i_token];
        	        	}
        	        }else

        	        if(Validator.nz(bt_messageType,"").equals("P") && n_tokens == 8){ //player position message
        	        	// After P come the MAC, x, y, rotation, horizontal flip and hoist
        	        	// rotation; the eighth token is not read. MAC addresses use colons, so
        	        	// they survive the split on "_".
        	        	MultiPlayerSession.P_Message = receivedMessage;
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_mac = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_x = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_y = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_rot = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_xflip = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
            	        	bt_player_hoistrot = a_receivedMessageTokens[i_token];
        	        	}

            	        // An unknown MAC gets a new player at 0, 0 with an empty name, zero score
            	        // and health and PENDING status, so the update below has a row to write.
            	        if(MultiPlayerSession.isNewMac(bt_player_mac)){
            	        	
            	        	Player player = new Player(
            	        			0
            	        			,""
            	        			,bt_player_mac
            	        			,""
            	        	);

            	        	if(player != null){
                	        	player.setScore(0);
                	        	player.setHealth(0f);
                	        	player.setStatus("PENDING");
            	        		player.setLevelid(App.currentLevelId);
            	        		player.setCrashed(false);
                	        	player.setExplode(false);
            	        		player.initialize(
            	        				0f
            	        				,0f
        	        					,World.strongEyeColorRGB
            	        	);
            	        		MultiPlayerSession.addPlayer(player);
            	        	}
            	        }
        	        	
            	        //modifies existing players only
            	        Integer i = MultiPlayerSession.getPlayerIndexByMac(bt_player_mac);
    	        		// getPlayerIndexByMac gives null for a MAC it does not know. Values are
    	        		// parsed with Float.parseFloat, so a malformed number throws into the
    	        		// catch below.
    	        		if(i != null){
        	        		MultiPlayerSession.a_multiPlayers.get(i).setX(Float.parseFloat(bt_player_x));
        	        		MultiPlayerSession.a_multiPlayers.get(i).setY(Float.parseFloat(bt_player_y));
        	        		MultiPlayerSession.a_multiPlayers.get(i).setRot(Float.parseFloat(bt_player_rot));
        	        		MultiPlayerSession.a_multiPlayers.get(i).setXflip(Float.parseFloat(bt_player_xflip));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setHoistRot(Float.parseFloat(bt_player_hoistrot));
        	        	}

        	        }else

        	        if(Validator.nz(bt_messageType,"").equals("M") && n_tokens == 4){ //player missiles message
        	        	// After M come the MAC and then the missile list; the fourth token is not
        	        	// read.
        	        	MultiPlayerSession.P_Message = receivedMessage;
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_mac = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_missiles = a_receivedMessageTokens[i_token];
        	        	}

            	        if(MultiPlayerSession.isNewMac(bt_player_mac)){
            	        	
            	        	Player player = new Player(
            	        			0
            	        			,""
            	        			,bt_player_mac
            	        			,""
            	        	);

            	        	if(player != null){
                	        	player.setScore(0);
                	        	player.setHealth(0f);
                	        	player.setStatus("PENDING");
            	        		player.setLevelid(App.currentLevelId);
            	        		player.setCrashed(false);
                	        	player.setExplode(false);
            	        		player.initialize(
            	        				0f
            	        				,0f
        	        					,World.strongEyeColorRGB
            	        	);
            	        		MultiPlayerSession.addPlayer(player);
            	        	}
            	        }

            	        Integer i = MultiPlayerSession.getPlayerIndexByMac(bt_player_mac);
            	        if(i != null){ //known player
            	        	
            	        	// Missiles are joined by "/" and each is "x1,y1>x2,y2". For example,
            	        	// "10,20>30,40/5,5>6,6" gives two missiles. An entry without exactly
            	        	// two waypoints of two numbers each is skipped, and each valid one
            	        	// becomes a two-point course added to GamePlay.missiles.
            	        	if(Validator.hasSomething(bt_player_missiles)){

            	        		String a_missiles[] = bt_player_missiles.split("/"); //missiles are slash delimited, their two waypoints '>' delimited, coordinates comma delimited

            	        		if(a_missiles.length > 0){

            	        			for(int m = 0; m < a_missiles.length; m++){
            	        				
                	        			String a_waypoints[] = a_missiles[m].split(">");

                	        			if(a_waypoints.length == 2){

                	        				String a_wp1[] = a_waypoints[0].split(","); //comma
                	        				String a_wp2[] = a_waypoints[1].split(",");

                	        				if(a_wp1.length == 2 && a_wp2.length == 2){

                	        					float x1 = Float.parseFloat(a_wp1[0]);
                		        				float y1 = Float.parseFloat(a_wp1[1]);
                		        				float x2 = Float.parseFloat(a_wp2[0]);
                		        				float y2 = Float.parseFloat(a_wp2[1]);
                		        				
                		        				ArrayList<Waypoint> missile_waypoints = new ArrayList<Waypoint>();
                		        				
                		        				missile_waypoints.add(new Waypoint(x1, y1, 0.0f));
                		        				missile_waypoints.add(new Waypoint(x2, y2, 0.3f));
                		        				
                		        				Course missilePath = new Course(missile_waypoints);
                		        				Missile missile = new Missile(GamePlay.gamissile, missilePath, 0.0001f, 2);
                        	        			GamePlay.missiles.add(missile);
                		        			
                	        				}
                	        			}
            	        			}
            	        		}
            	        	}
            	        }
        	        }else

        	        if(Validator.nz(bt_messageType,"").equals("S") && n_tokens == 12){ //player status message
        	        	// After S come the MAC, name, score, health, status, level id, crashing
        	        	// and exploding flags as 1 or 0, play time and victims; the twelfth token
        	        	// is not read.
        	        	MultiPlayerSession.S_Message = receivedMessage;
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_mac = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_name = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_score = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_health = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_status = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_levelid = a_receivedMessageTokens[i_token];
        	        	}
        	        	
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_crashing = a_receivedMessageTokens[i_token];
        	        	}

        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_exploding = a_receivedMessageTokens[i_token];
        	        	}

        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_playtime = a_receivedMessageTokens[i_token];
        	        	}
        	        	
        	        	i_token++;
        	        	
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_victims = a_receivedMessageTokens[i_token];
        	        	}

            	        // A new player gets every field from the message except victims, which is
            	        // set to 0. The lookup below then finds that same player and writes the
            	        // victim count as well.
            	        if(MultiPlayerSession.isNewMac(bt_player_mac)){
            	        	
            	        	Player player = new Player(
            	        			0
            	        			,bt_player_name
            	        			,bt_player_mac
            	        			,""
            	        	);

            	        	if(player != null){
                	        	player.setScore(Integer.parseInt(bt_player_score));
            	        		player.setName(bt_player_name);
                	        	player.setHealth(Float.parseFloat(bt_player_health));
                	        	player.setStatus(bt_player_status);
            	        		player.setLevelid(Integer.parseInt(bt_player_levelid));
            	        		player.setCrashed(Validator.nz(bt_player_crashing,"").equals("1"));
                	        	player.setExplode(Validator.nz(bt_player_exploding,"").equals("1"));
                	        	player.setPlaytime(Float.parseFloat(bt_player_playtime));
            	        		player.initialize(
            	        				0f
                	        			,0f
        	        					,World.strongEyeColorRGB
            	        			
            	        	);
                	        player.setNumberOfVictimsCollected(0);
            	        	MultiPlayerSession.addPlayer(player);
            	        	}
            	        }

            	        //modifies existing players only
            	        Integer i = MultiPlayerSession.getPlayerIndexByMac(bt_player_mac);
    	        		if(i != null){
            	        	MultiPlayerSession.a_multiPlayers.get(i).setScore(Integer.parseInt(bt_player_score));
    	        			MultiPlayerSession.a_multiPlayers.get(i).setName(bt_player_name);
            	        	MultiPlayerSession.a_multiPlayers.get(i).setHealth(Float.parseFloat(bt_player_health));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setStatus(bt_player_status);
            	        	MultiPlayerSession.a_multiPlayers.get(i).setLevelid(Integer.parseInt(bt_player_levelid));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setCrashed(Validator.nz(bt_player_crashing,"").equals("1"));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setExplode(Validator.nz(bt_player_exploding,"").equals("1"));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setPlaytime(Float.parseFloat(bt_player_playtime));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setNumberOfVictimsCollected(Integer.parseInt(bt_player_victims));
        	        	}
        	        }else{
    	            	// An unknown type or a wrong count only records a diagnostic such as "P
    	            	// has 7 tokens".
    	            	MultiPlayerSession.message = Validator.nz(bt_messageType,"")+" has "+n_tokens+" tokens";
    	            }
	            
	            }else{
	            	// readString returned null, and that null is stored as the message.
	            	MultiPlayerSession.message = receivedMessage;
	            }
	            
		    } catch (final Exception e) { 
		        e.printStackTrace();
        		displayMessage(e.getMessage(),"MainActivity",false);
	        	MultiPlayerSession.message = "BT:"+e.getMessage()+" ["+receivedMessage+"]";
		        App.gametype = 0L;
		    }		
		}
	}

    /**
     * Starts hosting. It marks this device as host, sets up the Bluetooth connection and, if still
     * host afterwards, starts a loop thread. The loop waits for the connection to be ready, then
     * marks the host online and adds the local player. From then on it sends status, position,
     * missiles and game control on their own periods and reads one incoming message per cycle.
     * LEAVE or stopHost ends it.
     */
    public void host() {

        MultiPlayerSession.iAmHost = true;
        try {
            // Log prefix: "ClassName.methodName[line]:" of the caller
            FileLog.writeLog("Establishing bt connection...",
                    Thread.currentThread().getStackTrace()[2].getClassName()
                            .substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "."
                            + Thread.currentThread().getStackTrace()[2].getMethodName() + "["
                            + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Host");

            displayMessage("Starting host...", "Host", true);
            BluetoothConnection.establish_connection(MainActivity.this);

            // Checked again after establish_connection; the thread starts only if iAmHost is still
            // true.
            if (MultiPlayerSession.iAmHost) {
                FileLog.writeLog("Creating host thread...",
                        Thread.currentThread().getStackTrace()[2].getClassName()
                                .substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "."
                                + Thread.currentThread().getStackTrace()[2].getMethodName() + "["
                                + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Host");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileLog.writeLog("Running host thread...",
                                Thread.currentThread().getStackTrace()[2].getClassName()
                                        .substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "."
                                        + Thread.currentThread().getStackTrace()[2].getMethodName() + "["
                                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Host");

                        long elapsedMillis;
                        long CPS_sleep;
                        long sleep;
                        long total_time = 0;
                        long cycle_count = 0;
                        long cycle_self_time = 0;
                        long cycle_position_time = 0;
                        long cycle_missiles_time = 0;
                        long cycle_gamecontrol_time = 0;
                        // milliseconds since the player status was last sent
                        long time_pause_self;
                        // milliseconds since the player position was last sent
                        long time_pause_position;
                        // milliseconds since the missiles were last sent
                        long time_pause_missiles;
                        long time_pause_gamecontrol;

                        MultiPlayerSession.message = "Tell other player to connect...";

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayMessage("Waiting for other players...", "Host", true);
                            }
                        });

                        // Cycle period in milliseconds, for example 1000 / 30 = 33 ms at 30 cycles
                        // per second.
                        CPS_sleep = 1000L / MultiPlayerSession.targetHostCPS;

                        Thread.currentThread().setName("Hosting Thread");
                        cycle_self_time = System.nanoTime();
                        cycle_position_time = System.nanoTime();
                        cycle_gamecontrol_time = System.nanoTime();
                        while (!Thread.currentThread().isInterrupted()) {
                            // Either a LEAVE order or the stopHost flag ends the loop, after
                            // taking the host offline and closing the session.
                            if ("LEAVE".equals(MultiPlayerSession.order) || MultiPlayerSession.stopHost) {
                                Thread.currentThread().interrupt();
                                MultiPlayerSession.message = "Thread " + Thread.currentThread().getName() + " stopping multiplayer comms";
                                System.out.println("Thread " + Thread.currentThread().getName() + " stopping multiplayer comms");

                                MultiPlayerSession.host_online = false;
                                MultiPlayerSession.byebye();
                                refreshUI();
                                break;
                            } else {

                                // start is taken just before the period is computed, so
                                // elapsedMillis is near zero and sleep is nearly the full period.
                                long start = System.nanoTime();

                                elapsedMillis = (System.nanoTime() - start) / 1000000;

                                sleep = CPS_sleep - elapsedMillis;

                                time_pause_self = (System.nanoTime() - cycle_self_time) / 1000000;
                                time_pause_position = (System.nanoTime() - cycle_position_time) / 1000000;
                                time_pause_missiles = (System.nanoTime() - cycle_missiles_time) / 1000000;
                                time_pause_gamecontrol = (System.nanoTime() - cycle_gamecontrol_time) / 1000000;

                                // The first ready connection brings the host online once;
                                // host_online keeps this block from running again.
                                if (BluetoothConnection.is_ready && !MultiPlayerSession.host_online) {
                                    MultiPlayerSession.host_online = true;
                                    MultiPlayerSession.message = "New player connected!";

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayMessage("New player connected!", "Host", true);
                                            refreshUI();
                                        }
                                    });
                                    // The local player is tagged with this device's MAC so that
                                    // the session can tell it apart.
                                    App.current_player.setMac(MultiPlayerSession.myMac);
                                    MultiPlayerSession.addPlayer(App.current_player);
                                    MultiPlayerSession.multiplaying = true;
                                }

                                if (MultiPlayerSession.host_online) {
                                    if (time_pause_self >= MultiPlayerSession.sendPlayerStatusTime) {
                                        MultiPlayerSession.sendPlayerStatus();
                                        cycle_self_time = System.nanoTime();
                                    }
                                    if (time_pause_position >= MultiPlayerSession.sendPlayerPositionTime) {
                                        MultiPlayerSession.sendPlayerPosition();
                                        cycle_position_time = System.nanoTime();
                                    }
                                    if (time_pause_missiles >= MultiPlayerSession.sendPlayerMissilesTime) {
                                        MultiPlayerSession.sendPlayerMissiles();
                                        cycle_missiles_time = System.nanoTime();
                                    }
                                    // The game-control message carries the game mode, play mode,
                                    // control mode, selected level, hoist as 1 or 0 and the
                                    // current order, so guests follow the host's choices and
                                    // commands.
                                    if (time_pause_gamecontrol >= MultiPlayerSession.sendGameControlTime) {
                                        MultiPlayerSession.sendGame(String.valueOf(App.gamemode), String.valueOf(App.playmode), String.valueOf(App.controlmode), String.valueOf(App.selected_level), String.valueOf(App.hoist ? 1 : 0), MultiPlayerSession.order);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                displayMessage("Sent host game:" + MultiPlayerSession.order, "Host", false);
                                            }
                                        });
                                        cycle_gamecontrol_time = System.nanoTime();

                                    }
                                    handleBluetoothComms();
                                }

                                try {
                                    // The sleep never goes negative; an interrupt closes the
                                    // session and breaks the loop.
                                    Thread.currentThread().sleep(Math.max(sleep, 0));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayMessage("Thread " + Thread.currentThread().getName() + " interrupted", "Host", true);
                                            MultiPlayerSession.byebye();
                                            refreshUI();
                                        }
                                    });
                                    break;
                                }

                                total_time = total_time + (System.nanoTime() - start);
                                cycle_count++;

                                if (cycle_count == MultiPlayerSession.targetHostCPS) {
                                    // Same rate computation as the guest's: the average over
                                    // targetHostCPS cycles, turned into cycles per second.
                                    MultiPlayerSession.avgHostCPS = (long) (1000 / ((total_time / cycle_count) / 1000000));
                                    cycle_count = 0;
                                    total_time = 0;
                                }
                            }
                        }//while
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "Host", false);
            App.gametype = 0L;
        }
    }

    /**
     * Colour mode comes only from the current player's row; it is 0 when the row is missing or
     * unreadable.
     */
    private int getColorMode() {
        int colormode = 0;
        try {
            if (App.current_player != null) {
                Setting colormode_setting = App.settingPersistence.get("colormode", String.valueOf(App.current_player.getId()));
                if (colormode_setting != null) {
                    colormode = Integer.parseInt(colormode_setting.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }
        return colormode;
    }

    /**
     * Control mode defaults to 2, then the default row and the player's row override it in turn.
     * Mode 2 becomes 1 when there is no accelerometer, and collect-hearts mode always gets 1.
     * Example: a stored 2 on a device without an accelerometer returns 1.
     */
    private int getControlMode() {
        int controlmode = 2;

        try {
            Setting controlmode_setting = App.settingPersistence.get("controlmode", null);
            if (controlmode_setting != null) {
                controlmode = Integer.parseInt(controlmode_setting.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting controlmode_setting = App.settingPersistence.get("controlmode", String.valueOf(App.current_player.getId()));
                if (controlmode_setting != null) {
                    controlmode = Integer.parseInt(controlmode_setting.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        if ((controlmode == 2 && App.accelerometer == null) || App.playmode == App.PLAYMODE_COLLECT_HEARTS) controlmode = 1;

        return controlmode;
    }

    /**
     * Built-in default, then the default row, then the player's row. 1 means true and any other
     * number false; text that does not parse leaves the value reached so far.
     */
    private boolean getClouds() {
        boolean clouds = true;

        try {
            Setting clouds_setting = App.settingPersistence.get("clouds", null);
            if (clouds_setting != null) {
                clouds = Integer.parseInt(clouds_setting.getValue()) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting clouds_setting = App.settingPersistence.get("clouds", String.valueOf(App.current_player.getId()));
                if (clouds_setting != null) {
                    clouds = Integer.parseInt(clouds_setting.getValue()) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return clouds;
    }

    /**
     * Same two-row read; online competition is on unless a row says otherwise.
     */
    private boolean getCompeteonline() {
        boolean competeonline = true;

        try {
            Setting competeonline_setting = App.settingPersistence.get("competeonline", null);
            if (competeonline_setting != null) {
                competeonline = Integer.parseInt(competeonline_setting.getValue()) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting competeonline_setting = App.settingPersistence.get("competeonline", String.valueOf(App.current_player.getId()));
                if (competeonline_setting != null) {
                    competeonline = Integer.parseInt(competeonline_setting.getValue()) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return competeonline;
    }

    /**
     * Hoist is always off in collect-hearts mode, without reading any row. Otherwise it defaults
     * to on and either row can turn it off.
     */
    private boolean getHoist() {
        boolean hoist = false;

        if (App.playmode != App.PLAYMODE_COLLECT_HEARTS) {
            hoist = true;

            try {
                Setting hoist_setting = App.settingPersistence.get("hoist", null);
                if (hoist_setting != null) {
                    hoist = Integer.parseInt(hoist_setting.getValue()) == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                displayMessage(e.getMessage(), "MainActivity", false);
            }

            try {
                if (App.current_player != null) {
                    Setting hoist_setting = App.settingPersistence.get("hoist", String.valueOf(App.current_player.getId()));
                    if (hoist_setting != null) {
                        hoist = Integer.parseInt(hoist_setting.getValue()) == 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                displayMessage(e.getMessage(), "MainActivity", false);
            }
        }

        return hoist;
    }


    /**
     * Same two-row read, defaulting to true.
     */
    private boolean getSpeedzoom() {
        boolean speedzoom = true;

        try {
            Setting speedzoom_setting = App.settingPersistence.get("speedzoom", null);
            if (speedzoom_setting != null) {
                speedzoom = Integer.parseInt(speedzoom_setting.getValue()) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting speedzoom_setting = App.settingPersistence.get("speedzoom", String.valueOf(App.current_player.getId()));
                if (speedzoom_setting != null) {
                    speedzoom = Integer.parseInt(speedzoom_setting.getValue()) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return speedzoom;
    }



    /**
     * Reads the key chk_flight_instruments in the same two-row order, defaulting to true.
     */
    private boolean getFlight_instruments() {
        boolean flight_instruments = true;

        try {
            Setting flight_instruments_setting = App.settingPersistence.get("chk_flight_instruments", null);
            if (flight_instruments_setting != null) {
                flight_instruments = Integer.parseInt(flight_instruments_setting.getValue()) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting flight_instruments_setting = App.settingPersistence.get("chk_flight_instruments", String.valueOf(App.current_player.getId()));
                if (flight_instruments_setting != null) {
                    flight_instruments = Integer.parseInt(flight_instruments_setting.getValue()) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return flight_instruments;
    }

    /**
     * Unlike the numeric getters, the value is compared with the text "1", so anything else, even
     * text that would not parse, means off.
     */
    private boolean getSound() {
        boolean sound = true;
        try {
            Setting sound_setting = App.settingPersistence.get("sound", null);
            if (sound_setting != null) {
                sound = sound_setting.getValue().equals("1")  ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting sound_setting = App.settingPersistence.get("sound", String.valueOf(App.current_player.getId()));
                if (sound_setting != null) {
                    sound = sound_setting.getValue().equals("1") ? true : false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return sound;
    }

    /**
     * Same text comparison as getSound, defaulting to on.
     */
    private boolean getMusic() {
        boolean music = true;
        try {
            Setting music_setting = App.settingPersistence.get("music", null);
            if (music_setting != null) {
                music = music_setting.getValue().equals("1") ? true : false ;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting music_setting = App.settingPersistence.get("music", String.valueOf(App.current_player.getId()));
                if (music_setting != null) {
                    music = music_setting.getValue().equals("1") ? true : false ;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }
        return music;
    }

    /**
     * Loads both offsets, each from the default row and then the player's row; missing or
     * unreadable rows leave App's current values.
     */
    private void loadStrabismusXY() {
        try {
            Setting Xstrabismus_setting = App.settingPersistence.get("Xstrabismus", null);
            if (Xstrabismus_setting != null) {
                App.Xstrabismus = Float.parseFloat(Xstrabismus_setting.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting Xstrabismus_setting = App.settingPersistence.get("Xstrabismus", String.valueOf(App.current_player.getId()));
                if (Xstrabismus_setting != null) {
                    App.Xstrabismus = Float.parseFloat(Xstrabismus_setting.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            Setting Ystrabismus_setting = App.settingPersistence.get("Ystrabismus", null);
            if (Ystrabismus_setting != null) {
                App.Ystrabismus = Float.parseFloat(Ystrabismus_setting.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting Ystrabismus_setting = App.settingPersistence.get("Ystrabismus", String.valueOf(App.current_player.getId()));
                if (Ystrabismus_setting != null) {
                    App.Ystrabismus = Float.parseFloat(Ystrabismus_setting.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }
    }

    /**
     * Picks play mode 1 or 3 with equal chance.
     */
    private void setRandomPlaymode() {
        boolean siono = App.random.nextBoolean();
        if (siono)
            App.playmode = 1;
        else
            App.playmode = 3;
    }

    /**
     * Uses the first level from the random-level query for the current player and mode; an empty
     * result leaves App.current_level unchanged.
     */
    private void setRandomLevel() {
        ArrayList<Level> levels = App.levelPersistence.getNextRandomLevel(App.current_player.getId(), App.playmode, false, null);

        int n_levels = levels.size();
        if (n_levels > 0) {

            App.current_level = levels.get(0);

        }
    }

    /**
     * Creates and stores a generated player only when none is current. An empty generated name
     * falls back to "NickName", and the country is "World".
     */
    private void createDefaultPlayer() {
        if (App.current_player == null) {
            NickNameGenerator.NickNameGeneratorBuilder nickNameGeneratorBuilder = new NickNameGenerator.NickNameGeneratorBuilder(true, true, true, false);
            String new_nickname = nickNameGeneratorBuilder.build().generate(16);
            if (!Validator.hasSomething(new_nickname)) {
                new_nickname = "NickName";
            }

            Player p = new Player(0, new_nickname, "", "0.0", "0.0", "0", "100.0", "PENDING", "World", 0L);
            App.current_player = App.playerPersistence.insert(p);

        }
    }

	/**
	 * Starts the level in App.selected_level; nothing happens if that level is not found. In menu
	 * mode a player must be selected in the spinner; without one, the player dialog opens (no
	 * players) or a prompt asks for a selection. With a player, the last player is saved and every
	 * per-player setting is loaded into App and World. Then the stopped and paused flags are
	 * cleared, and for mission 0 the game view is shown as the run mode requires.
	 */
	private void play() {
		stopMenuMusic();
		App.current_level=App.levelPersistence.getById(App.selected_level, null);
		if(App.current_level!=null){
			int id_mission = App.current_level.getId_mission();
			App.current_level.getSequence();
			try{
				players = App.playerPersistence.getAll();
				n_players = players.size();
				if(App.execMode==1){
					Object item = spinner_players.getSelectedItem();
					if(item==null){
						if(n_players==0){
							showPlayerDialog();
						}else{
							displayMessage(getResources().getString(R.string.select_player_to_play),"MainActivity",false);
						}
						App.current_player=null;
						return;
					}
					// The spinner selection fills in only when no player is current.
					if(App.current_player==null){
						App.current_player=(Player)item;
					}
				}
				if(App.current_player==null){
					if(n_players==0){
						showPlayerDialog();
					}else{
						if(App.execMode==1){
							displayMessage(getResources().getString(R.string.select_player_to_play),"MainActivity",false);
						}
					}
					App.current_player=null;
				}else{
					// n_players was counted above; a default player is created only when storage
					// had none.
					if(n_players==0){
						createDefaultPlayer();
					}
					// Remembered so that the next start selects this player again.
					Setting setting_lastplayer = new Setting("last_player", String.valueOf(App.current_player.getId()),null);
					App.settingPersistence.save(setting_lastplayer);
					App.controlmode=getControlMode();
					App.colormode=getColorMode();
					App.clouds=getClouds();
					App.competeonline = getCompeteonline();
					App.hoist = getHoist();
					// Speed zoom is forced off in flappy control mode.
					if(App.controlmode!=App.CONTROLMODE_FLAPPY){
						App.speedzoom=getSpeedzoom();
					}else{
						App.speedzoom=false;
					}
					App.sound=getSound();
					App.music=getMusic();
					App.flight_instruments=getFlight_instruments();
					// Anaglyph and strabismus are switched off at each start through play, so
					// loadStrabismusXY below is skipped and both offsets stay 0.
					App.anaglyph = false;
					App.strabismus = false;
					App.calibrating_aimingCross = App.strabismus;
					if(App.collision_detection_testing || App.impact_testing){
						App.calibrating_aimingCross = false;		
					}
					App.Xstrabismus=0f;
					App.Ystrabismus=0f;
					if(App.strabismus){
						loadStrabismusXY();
					}
					App.invertyaxis=true;
					// Colours are read again at each start, so changes saved since onCreate take
					// effect.
					Setting setting2 = App.settingPersistence.get("player_color_R", null); // get default settings
					if(setting2!=null){
						World.lazyEyeColorR=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("player_color_G", null); // get default settings
					if(setting2!=null){
						World.lazyEyeColorG=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("player_color_B", null); // get default settings
					if(setting2!=null){
						World.lazyEyeColorB=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("player_color", null); // get default settings
					if(setting2!=null){
						World.lazyEyeColorRGB=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("objects_color_R", null); // get default settings
					if(setting2!=null){
						World.strongEyeColorR=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("objects_color_G", null); // get default settings
					if(setting2!=null){
						World.strongEyeColorG=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("objects_color_B", null); // get default settings
					if(setting2!=null){
						World.strongEyeColorB=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("objects_color", null); // get default settings
					if(setting2!=null){
						World.strongEyeColorRGB=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("background_brightness", null); // get default settings
					if(setting2!=null){
						World.backgroundBrightness=Integer.parseInt(setting2.getValue());
						// The background is grey from one brightness level; for example, 128 gives
						// Color.rgb(128, 128, 128), an opaque mid grey.
						World.backgroundBrightnessRGB = Color.rgb(World.backgroundBrightness,World.backgroundBrightness,World.backgroundBrightness);
					}
					
					// Clearing isStopped marks the game as running for onPause, onCancel,
					// gameStopped and the order thread.
					App.isStopped=false;
					App.isPaused=false;
					GamePlay.game_over=false;
					// Only mission 0 starts a game view here. The static-view mode shows the view
					// already in the layout and hides the menu. The static-object and object modes
					// build a new view, make it the content and start it.
					if(id_mission==0){ //DEFAULT = medevac 
						if(App.runModus==App.RUNMODE_STATIC_VIEW){
							hideMainPanel();
							App.currentView=1;
							App.medevac.setVisibility(View.VISIBLE);
						}else if(App.runModus==App.RUNMODE_STATIC_OBJECT){
							App.medevac = new Medevac(this);
							setContentView(App.medevac);
							App.medevac.start();
						}else{	
							medevac = new Medevac(this);
							setContentView(medevac);
							medevac.start();
						}
						// The status STARTING lets the order thread's START case move it to
						// PLAYING.
						MultiPlayerSession.status = "STARTING";
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				displayMessage(e.getMessage(),"MainActivity",false);
			}
		}
   }
   
	// =================================================================================================================================
	/**
    * OBEYING thread. 
    **/

   public void obeyOrdersThread() {
       // Polls MultiPlayerSession.order about targetObeyCPS times per second and carries out the
       // current order on the UI thread. The order stays set between polls, so its case runs again
       // at each poll. STARTLEVEL acts only while the level differs or the game is stopped;
       // STOPLEVEL and LEAVE change the game only while one is running. Orders are ignored while
       // the leave-session dialog is open, and the loop ends only through an interrupt.
       new Thread(new Runnable() {
           @Override public void run()
           {
       	long time = 0;
       	long elapsed = 0;
       	long sleepTime = 0;
       	long orderCalculationTime=0;
       	long loops=0;
   			long target = (1000/MultiPlayerSession.targetObeyCPS);
   			Thread.currentThread().setName("Obeying Thread");
	           while(!Thread.currentThread().isInterrupted()){
	   			// Polls the current multiplayer order and carries it out on the UI thread
	   			time = System.nanoTime();
	   			elapsed = (System.nanoTime() - time) /1000000;
	   			// time is taken just before, so elapsed is near zero and each cycle sleeps about
	   			// the full target period.
	   			sleepTime = target  - elapsed;
   			if (!leaveMultiplayerAlertDialogShown){
	   				try{
	   					// A switch on a null String throws NullPointerException, which the catch
	   					// below shows as a message.
	   					switch(MultiPlayerSession.order) {
	   					case "START":
	   						if(!MultiPlayerSession.status.equals("PLAYING")){
	   							MultiPlayerSession.status = "PLAYING";
	   							runOnUiThread(new Runnable(){
	   								public void run() {
	   								}
	   							});
	   						}else{
   								runOnUiThread(new Runnable(){
   									public void run() {
   								}
	   							});
	   						}
	   						break;
	   					case "STARTLEVEL":
							// currentLevelId comes from the host's G message; a different level or
							// a stopped game triggers the switch.
							if ((App.selected_level != App.currentLevelId) || (App.isStopped == true)) {
								App.selected_level = App.currentLevelId;
								App.current_level=App.levelPersistence.getById(App.selected_level, null);
								runOnUiThread(new Runnable() {
									public void run() {
										// A running game switches level in place once its world
										// objects are loaded. A stopped game hides the static menu
										// if needed and starts the level through play.
										if (!App.isStopped) {
											if(World.worldObjectsLoaded){
												displayMessage("Switching to level "+App.selected_level,"Join",true);
												if(App.runModus==App.RUNMODE_OBJECT){
													medevac.startLevel();
												}else{
													App.medevac.startLevel();
												}
											}
										} else {
											if (App.runModus == App.RUNMODE_STATIC_VIEW) {
												hideMainPanel();
											}
											displayMessage("Entering level "+App.selected_level, "Join", true);
											play();
										}
										displayMessage("Game engine ready...","Join",false);
									}
								});
								System.out.println("Thread " + Thread.currentThread().getName() + " Level changed to "+App.selected_level);
							}
							break;
						case "STOPLEVEL": 
							runOnUiThread(new Runnable() {
								public void run() {
									// The isStopped check makes repeated STOPLEVEL polls do
									// nothing after the first stop.
									if (!App.isStopped) {
										displayMessage("Master command to stop level received...", "Join", true);
										if (App.runModus == App.RUNMODE_OBJECT) {
											medevac.stop();
											medevac = null;
										} else {
											App.medevac.stop();
										}
										if (App.runModus == App.RUNMODE_STATIC_VIEW) {
											App.medevac.setVisibility(View.INVISIBLE);
										} else {
											MainActivity.this.setContentView(R.layout.activity_main);
											App.medevac = null;
										}
										App.currentView = 0;
										App.isStopped=true;
										if(App.runModus==App.RUNMODE_STATIC_VIEW){
											showMainPanel();
										}
										listLevels();
										showWealth();
										displayMessage("Game engine ready...","Join",false);
									}
								}
							});
							System.out.println("Thread " + Thread.currentThread().getName() + " stopping multiplayer game");
							break;
	   					case "LEAVE":
	   						runOnUiThread(new Runnable(){
	   							public void run() {
	   								// leave is called while multiplaying is set; a running game is
	   								// then stopped and the menu restored as for STOPLEVEL, and
	   								// multiplaying is cleared.
	   								if(MultiPlayerSession.multiplaying){
	   									displayMessage("Leaving multiplayer...","Join",false);
	   									MultiPlayerSession.leave();
	   								}
	   								if (!App.isStopped) {
	   									if(App.runModus==App.RUNMODE_OBJECT){
	   										medevac.stop();
	   										medevac = null;
	   									}else{
	   										App.medevac.stop();
	   									}
	   									if (App.runModus == App.RUNMODE_STATIC_VIEW) {
	   										App.medevac.setVisibility(View.INVISIBLE);
	   									} else {
	   										MainActivity.this.setContentView(R.layout.activity_main);
	   										App.medevac = null;
	   									}
	   									App.currentView = 0;
	   									App.isStopped=true;
	   									MultiPlayerSession.multiplaying = false;
	   									if(App.runModus==App.RUNMODE_STATIC_VIEW){
	   										showMainPanel();
	   									}
	   									listLevels();
	   									showWealth();
	   									displayMessage("Left multiplayer session, game engine ready...","Join",false);
	   								}
	   							}
	   						});
	   						System.out.println("Thread " + Thread.currentThread().getName() + " stopping multiplayer session");
	   						break;
	   					}
	   				
	   				}catch(Exception e){
	   					final String ex=e.toString();
	   					runOnUiThread(new Runnable(){
	   						public void run() {
	   							displayMessage(ex,"Join",false);
	   						}
	   					});
	   				}
   			}
   				try {
   					Thread.currentThread().sleep(Math.max(sleepTime, 0));
   				}catch(Exception e){
   					e.printStackTrace();
   					displayMessage("Thread "+Thread.currentThread().getName()+" interrupted.","Join",false);
   					break;
   				}
   				orderCalculationTime += System.nanoTime()-time;
   				loops++;
   				if(loops==MultiPlayerSession.targetObeyCPS){
   					// Average rate over targetObeyCPS loops, computed as in the host and guest
   					// loops.
   					MultiPlayerSession.avgObeyCPS=(1000/((orderCalculationTime/loops)/1000000));
   					orderCalculationTime=0;
   					loops=0;
   				}
	           }
           }
       }).start();
   }

	// =================================================================================================================================

	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Cleared first, so saveBackgroundimageSetting saves only a path set by this result.
		App.backgroundimage="";
		try{
			super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
			switch(requestCode) { 
			// Requests 0 and 1 are handled the same way, and only a picked picture is saved: the
			// camera's is the entry it wrote to, the gallery's the Uri it returns. Request 2
			// rescans for Bluetooth games whatever the result code.
			case 0:
				if(resultCode == RESULT_OK){  
					Uri selectedImage = cameraPictureUri;
					// The button index is the row index stored by the background click handler.
					// The content Uri is turned into a file path, the thumbnail updated and the
					// path saved for the selected level.
					ImageButton imageButton = a_imagebutton_backgroundimage.get(App.current_backgroundimage_button); 
					App.backgroundimage = RealPathUtils.getRealPathFromURI(MainActivity.this, selectedImage);
					setImageButtonBitmap(imageButton, App.backgroundimage,"onActivityResult");
					saveBackgroundimageSetting();
				}
				break; 
			case 1:
				if(resultCode == RESULT_OK){  
					Uri selectedImage = imageReturnedIntent.getData();
					ImageButton imageButton = a_imagebutton_backgroundimage.get(App.current_backgroundimage_button); 
					App.backgroundimage = RealPathUtils.getRealPathFromURI(MainActivity.this, selectedImage);
					setImageButtonBitmap(imageButton, App.backgroundimage,"onActivityResult");
					saveBackgroundimageSetting();
				}
				break;
			case 2:
				JoinBluetoothGame.scan();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
	}

	/**
	 * Saves App.backgroundimage for App.selected_level as a row owned by the current player, then
	 * clears it. The title is also set to the settings label with the player's name.
	 */
	public void saveBackgroundimageSetting() {
		try{
			if(App.current_player != null){
				player_id = String.valueOf(App.current_player.getId());
				setTitle(getResources().getString(R.string.settings) + " (" +  App.current_player.getName()+")");	
			}
			if (App.selected_level != null && App.backgroundimage != null) {
				Setting backgroundimage_setting = new Setting("backgroundimage_"
						+ App.selected_level, App.backgroundimage, player_id); 
				App.settingPersistence.save(backgroundimage_setting);
				App.backgroundimage = "";
			
			} else {
				Toast.makeText(this,"No background image selected! Setting default one.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
	}
	
	/**
	 * Saves an empty path for the level in the player's row, which overrides any default row, and
	 * puts the default picture back on the button.
	 */
	public void unsetLevelBackgroundImage () {
		try{
			if(App.current_player != null){
				player_id = String.valueOf(App.current_player.getId());
			}
			if (App.selected_level != null && App.backgroundimage != null) {
				Setting backgroundimage_setting = new Setting("backgroundimage_"
						+ App.selected_level, "", player_id); 
				App.settingPersistence.save(backgroundimage_setting);
				App.backgroundimage = "";
				a_imagebutton_backgroundimage.get(App.current_backgroundimage_button).setImageResource(R.drawable.landscape);
			
			} else {
				Toast.makeText(this,"No background image selected! Setting default one.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
	}

	/**
	 * Saves App.musictrack for the selected level in the player's row, shows its file name on the
	 * label of the row whose button was pressed, then clears the path.
	 */
	public void saveMusicTrackSetting() {
		try{
			if(App.current_player != null){
				player_id = String.valueOf(App.current_player.getId());
				setTitle(getResources().getString(R.string.settings) + " (" +  App.current_player.getName()+")");	
			}
			if (App.selected_level != null && App.musictrack != null) {
				Setting musictrack_setting = new Setting("musictrack_"
						+ App.selected_level, App.musictrack, player_id); 
				App.settingPersistence.save(musictrack_setting);
				
				TextView TV_music = a_TV_music.get(App.current_music_textview); 
				TV_music.setText((Helper.fileName(App.musictrack)));
				
				App.musictrack = "";
			} else {
				Toast.makeText(this,"No new music track selected! Setting default one.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
	}
	public void removeCurrentMusicTrack() {
		try{
			if(App.current_player != null){
				player_id = String.valueOf(App.current_player.getId());
				setTitle(getResources().getString(R.string.settings) + " (" +  App.current_player.getName()+")");	
			}
			if (App.selected_level != null) {
				// An empty path for this player only; the game then plays the level's own soundtrack.
				App.settingPersistence.save(new Setting("musictrack_" + App.selected_level, "", player_id));
				Toast.makeText(this,"Music track for "+player_id+" removed:" + App.musictrack, Toast.LENGTH_LONG).show();
				TextView TV_music = a_TV_music.get(App.current_music_textview); 
				TV_music.setText(getResources().getString(R.string.music_track));
				App.musictrack = "";
			} else {
				Toast.makeText(this,"No new music track selected! Setting default one.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
	}

	// Shows a thumbnail of the image at image_path on the given button
	private void setImageButtonBitmap(ImageButton imageButton, String image_path, String whosCalling) {
		// Does nothing unless the button exists and a file is at the path; thumbnails are built at
		// calculatedIconSize square.
		try{
			if(imageButton != null && Validator.fileExists(image_path)){
				try {
					Bitmap bitmap = Helper.createLevelThumbnail(image_path, calculatedIconSize, calculatedIconSize,whosCalling,App.selected_level);
					if(bitmap!=null)
						imageButton.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					displayMessage(e.getMessage(),"MainActivity",false);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * App.soundThreadUI is created here and interrupted by releaseSoundManager and
	 * destroySoundManager.
	 */
	public void initializeSoundManager(){
		try{
			App.soundThreadUI = new SoundThreadUI();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public void releaseSoundManager(){
		try{
			if(App.soundThreadUI!=null){
				App.soundThreadUI.interrupt();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * The menu manager adds its items each time the menu is about to show.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return super.onPrepareOptionsMenu(menuManager.addMenuItems(menu));
    }
    
    /**
     * A null class from the menu manager means exit; any other class is started as a new activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	Class destinationIntentClass = menuManager.getDestinationIntentClass(item); //Get the intent associated with the itemSelected
    	if (destinationIntentClass == null) {
			    		App.close(); // Exit option selected, so we exit
    	}else { 
			   		Intent intent = new Intent(this,destinationIntentClass); //Create a new intent
			   		startActivity(intent); //Start the new intent
			   		if(destinationIntentClass!=MainActivity.class) {
			   		}
			   	}
    			
			   	return true;	
    }
    
    /**
     * Stops the running game and returns to the menu. It stops the engine and the UI sound thread,
     * restores the menu as the run mode requires, and rebuilds the level list and balance. A host
     * then tells guests to stop the level; a guest is asked whether to leave the session, and the
     * order thread pauses while that question is open. With execMode 0 there is no menu, so the
     * app closes.
     */
    private void stopGame() {
		if (App.runModus == App.RUNMODE_OBJECT) {
			medevac.stop();
			releaseSoundManager();
			App.medevac = null;
		} else {
			App.medevac.stop();
			releaseSoundManager();
		}
		if (App.execMode == 1) {
			if (App.runModus == App.RUNMODE_STATIC_VIEW) {
				App.medevac.setVisibility(View.INVISIBLE);
			} else {
				MainActivity.this.setContentView(R.layout.activity_main);
				App.medevac = null;
				refreshUI();		
			}
			App.currentView = 0;
			App.isStopped=true;
			if(App.runModus==App.RUNMODE_STATIC_VIEW){
				showMainPanel();
			}
			listLevels();
			showWealth();
			playMenuMusic();
		}
		if(MultiPlayerSession.iAmHost){
			MultiPlayerSession.stopLevel();
		}else if(MultiPlayerSession.joining){
			try {
				final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
				alert.setTitle(R.string.stop_joining);
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(true);
				alert.setMessage(getResources().getString(R.string.would_you_like_to_leave_the_session));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_stop_joining), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                alert.dismiss();
		                leaveMultiplayerAlertDialogShown = false;
		                displayMessage("Leaving multiplayer session","MainActivity",false);
		                MultiPlayerSession.leave();
		    			displayMessage("Left multiplayer session.","MainActivity",false);
		    			MultiPlayerSession.joining = false;
		    			MultiPlayerSession.byebye();
		    			if (App.execMode == 1) {
		    				refreshUI();
		    			}
		            }
		        });  
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no_keep_joining), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                alert.dismiss();
		                leaveMultiplayerAlertDialogShown = false;
		            }
		        });
				leaveMultiplayerAlertDialogShown = true;
				alert.show();
			} catch (Exception e1) {
				e1.printStackTrace();
				displayMessage(e1.getMessage(), "MainActivity", false);
			}
		}
		if (App.execMode == 0) {
			App.close();
		}		
    }

	/**
	 * Back handler. During a game it pauses, then asks before stopping if the current player is
	 * marked as playing, or stops at once otherwise. While the tutorial video shows, it hides the
	 * video and starts the level in game mode 3. On the menu it closes the app.
	 */
	public void gameStopped() {
		if (!App.isStopped) {
			if (App.runModus!=App.RUNMODE_STATIC_VIEW && App.runModus!=App.RUNMODE_STATIC_OBJECT) {
				medevac.pause();
			} else {
				App.medevac.pause();
			}
			try {
				if (App.current_player.getPlaying()) {
					// ask before stopping a running game
					final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
					alert.setTitle(R.string.exit);
					alert.setCancelable(true);
					alert.setCanceledOnTouchOutside(true);
					alert.setMessage(getResources().getString(R.string.do_you_really_want_to_stop_this_game));
					alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopGame();
						}
					});
					alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
						}
					});
					alert.show();
				} else {
					stopGame();
				}
			} catch (Exception e) {
				e.printStackTrace();
				displayMessage(e.getMessage(),"MainActivity",false);
			}
		} else if (watchingVideo) {
			// leave the tutorial video and start playing
			vv_tutorial.setVisibility(View.INVISIBLE);
			rl_mainPanel.setVisibility(View.VISIBLE);
			App.gamemode = 3L;
			watchingVideo = false;
			play();
		} else {
			App.close();
		}
	}

	/**
	 * Shows a loaded interstitial when App.showNextAd is set, hiding the static game view first
	 * and clearing the flag so that one request shows one ad. If none is loaded, a new load starts
	 * only after a failure, so a load still running is left alone.
	 */
	public static void showNextAd() {
		if (App.showNextAd) {
			if (mInterstitialAd.isLoaded()) {
				if (App.runModus==App.RUNMODE_STATIC_VIEW || App.runModus==App.RUNMODE_STATIC_OBJECT) {
					if (App.medevac!=null) App.medevac.setVisibility(View.INVISIBLE);
				}
				mInterstitialAd.show();
				App.showNextAd = false;
			} else {
				Helper.debugMessage("INTERNET", true, App.mainActivity.getBaseContext(), "Very good!");
				if (adFailedToLoad) {
					prepareAd();
				}
			}
		}
	}

	/**
	 * Starts a new interstitial load and clears the failure flag; the listener set in onCreate
	 * records the outcome.
	 */
	public static void prepareAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		adFailedToLoad=false;
	}

	/**
	 * Back goes through gameStopped, which chooses between stopping the game, leaving the video
	 * and closing the app.
	 */
	public void onBackPressed() {
		gameStopped();
	}

	/**
	 * Stops sensor updates while the activity is not in front. A running game is paused; on the
	 * menu, the game sound thread is interrupted and dropped when sound is on.
	 */
	@Override
	protected void onPause() {
		try {
			mSensorManager.unregisterListener(this);
			if (!App.isStopped) {
				if(App.runModus==App.RUNMODE_STATIC_VIEW || App.runModus==App.RUNMODE_STATIC_OBJECT) {
					if (App.medevac!=null) {
						App.medevac.pause();
					}
				} else if (medevac!=null) {
					medevac.pause();
				}
			} else {
				try {
					if (App.sound) {
						if (App.soundThread!=null) {
							App.soundThread.interrupt();
							App.soundThread=null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
		super.onPause();
	}

	/**
	 * Rereads the music setting. When no game runs, it refreshes the menu and hands the setting to
	 * playMenuMusic or stopMenuMusic. Then it resumes accelerometer updates at the game rate.
	 */
	@Override
	protected void onResume() {
		try {
			App.music = getMusic();
			if (App.isStopped) {
				refreshUI();
				if (App.music) {
					playMenuMusic();
				} else {
					stopMenuMusic();
				}
			}
			mSensorManager.registerListener(this, App.accelerometer, SensorManager.SENSOR_DELAY_GAME);
		} catch (Exception e) {
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
		super.onResume();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Maps accelerometer x and y to control inputs clamped to [-1, 1]. collective is 1 minus x/10:
	 * x = 0 gives 1, x = 10 gives 0, x = 20 gives -1. cyclic is -y/10: y = 5 gives -0.5, and y =
	 * -15 gives 1.5, clamped to 1.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				App.collective = Math.min(1f, Math.max(-1f, (1f - event.values[0] / 10f)));
				App.cyclic = Math.min(1f, Math.max(-1f, (-event.values[1]) / 10f));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * finish runs before App.close.
	 */
	public void button_exit_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			this.finish();
			App.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void button_shop_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			Intent intent = new Intent(this, PurchaseActivity.class);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void button_help_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Settings open only on the menu and with a player, since most settings are read per player.
	 */
	public void button_settings_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			if (!App.isPaused && App.current_player != null) {
				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void button_noads_Click(View v) {
		try {
			if (!App.isPaused && App.current_player != null) {
				buyNoAds();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sets up billing, then queries the no-ads item with its details. On success the price is
	 * kept. If the item is owned, a setting row with purchase state 0 is saved, the button hidden
	 * and has_noads set. Failures are only reported.
	 */
	public void checkNoAds() {
		Helper.debugMessage("NOADS", false, getApplicationContext(), "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					ArrayList<String> moreSkus = new ArrayList<String>();
					moreSkus.add(Billing.SKU_noads);
					mHelper.queryInventoryAsync(true, moreSkus, new IabHelper.QueryInventoryFinishedListener() {
						// when queried:
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							if (result.isSuccess()) {
								try {
									Helper.debugMessage("NOADS", false, getApplicationContext(), "Queried inventory!");
									details_SKU_noads = inventory.getSkuDetails(Billing.SKU_noads);
									// get price
									if (details_SKU_noads!=null) {
										price_SKU_noads = details_SKU_noads.getPrice();
									}

									// check if there is a purchase:
									if (inventory.hasPurchase(Billing.SKU_noads)) {
										// PurchaseState=0: purchased
										Billing.setting_SKU_noads = new Setting(Billing.SKU_noads, String.valueOf(0), null);
										App.settingPersistence.save(Billing.setting_SKU_noads);

										if (button_noads!=null) {
											button_noads.setVisibility(View.GONE);
										}
										Billing.has_noads = true;
									}
								} catch (Exception e) {
									FileLog.writeLog("Getting prices...", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "AssetActivity");
									Helper.debugMessage("NOADS", true, getApplicationContext(), "Error:" + e.toString());
									e.printStackTrace();
								}
							} else {
								Helper.debugMessage("NOADS", true, getApplicationContext(), "Sorry, could not get the prices: " + result.getMessage());
							}
						}
					});
				} else {
					Helper.debugMessage("NOADS", true, getApplicationContext(), "Billing not initialized.");
				}
			}
		});
	}

	/**
	 * Starts the purchase flow for the no-ads item with request code 10130, unless it is already
	 * owned. On success the rescue-pack setting row is saved and
	 * refreshPurchase_permanent_rescuepack queries the inventory again; that query is what sets
	 * has_noads and hides the button.
	 */
	public void buyNoAds() {
		if (Billing.has_noads) {
			Helper.debugMessage("NOADS", true, getApplicationContext(), getApplicationContext().getResources().getString(R.string.already_bought));
		} else {
			Helper.debugMessage("NOADS", true, getApplicationContext(), getApplicationContext().getResources().getString(R.string.notice_purchase_flow_started));

			try {
				mHelper.launchPurchaseFlow(App.MainActivity, Billing.SKU_noads, 10130, new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info1) {
						if (result != null) {
							if (result.isSuccess()) {
								Helper.debugMessage("NOADS", true, getApplicationContext(), getApplicationContext().getResources().getString(R.string.thank_you_for_your_business));
								Billing.setting_SKU_permanent_rescuepack = new Setting(Billing.SKU_permanent_rescuepack, String.valueOf(0), null);
								App.settingPersistence.save(Billing.setting_SKU_permanent_rescuepack);
								refreshPurchase_permanent_rescuepack();
							} else {
								Helper.debugMessage("AssetActivity", false, getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_could_not_buy_item) + ":" + result.getMessage());
							}
						} else {
							Helper.debugMessage("AssetActivity", false, getApplicationContext(), "Result is null!");
						}
					}
				});
			} catch (Exception e) {
				Helper.debugMessage("NOADS", true, getApplicationContext(), "Error description: " + e.toString());
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Uses its own helper, separate from the field, and disposes of it when setup or the query
	 * fails and after a successful check. When the no-ads item is owned, its purchase state is
	 * saved, has_noads is set for state 0 and the button hidden; otherwise the button is shown.
	 */
	private void refreshPurchase_permanent_rescuepack() {
		IabHelper mHelper = new IabHelper(getApplicationContext(), PUBLIC_KEY);
		// initialize the In-app Billing:
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// There's a problem!
					Helper.debugMessage("SORRY", true, getApplicationContext(), "2131099726:" + result.getMessage());
					mHelper.dispose();
				} else {
					// Ok, it's supported.
					mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inv) {
							if (result.isFailure()) {
								Helper.debugMessage("SORRY", true, getApplicationContext(), "2131099725:" + result.getMessage());
								//Handle failure
								mHelper.dispose();
							} else {
								try {
									Billing.bought_noads = inv.hasPurchase(Billing.SKU_noads);
									if (Billing.bought_noads) {
										Helper.debugMessage("NOADS", false, getApplicationContext(), "Obtaining " + Billing.SKU_noads + " purchase...");
										// get the companion purchase.
										Billing.purchase_SKU_noads = inv.getPurchase(Billing.SKU_noads);
										int purchaseState_SKU_noads = Billing.purchase_SKU_noads.getPurchaseState();
										Billing.setting_SKU_noads = new Setting(Billing.SKU_noads, String.valueOf(purchaseState_SKU_noads), null);

										// PurchaseState=0: purchased
										if (purchaseState_SKU_noads == 0) {
											Billing.has_noads = true;
										}
										App.settingPersistence.save(Billing.setting_SKU_noads);
										button_noads.setVisibility(View.GONE);
									} else {
										button_noads.setVisibility(View.VISIBLE);
									}
									mHelper.dispose();

								} catch (Exception e) {
									Helper.debugMessage("NOADS", true, getApplicationContext(), "Error:" + e.toString());
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		});
	}


	/**
	 * Opens the asset dialog on the menu when a player exists; cancelling the dialog reaches
	 * onCancel.
	 */
	public void button_assets_Click(View v) {
		try {
			App.vibrator.vibrate(100);
			if (!App.isPaused && App.current_player!=null) {
				App.assetActivity.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks multiplayer active. A host is asked whether to stop hosting; a joining guest is asked
	 * whether to leave, with the order thread paused while asked; anyone else starts joining.
	 */
	public void button_join_Click(View v) {
		App.vibrator.vibrate(100);
		MultiPlayerSession.active = true;
		if (MultiPlayerSession.iAmHost) {
			try {
				//define alert dialog onscreen
				final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
				alert.setTitle(R.string.already_hosting);
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(true);
				alert.setMessage(getResources().getString(R.string.you_are_already_hosting_a_game));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_stop_hosting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
						MultiPlayerSession.stopHosting();
						MultiPlayerSession.active=false;
						MultiPlayerSession.host_online=false;
						refreshUI();
					}
				});
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no_keep_hosting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
					}
				});
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
				displayMessage(e.getMessage(),"MainActivity",false);
			}
		} else {
			if (MultiPlayerSession.joining) {
				try {
					//define alert dialog onscreen
					final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
					alert.setTitle(R.string.stop_joining);
					alert.setCancelable(true);
					alert.setCanceledOnTouchOutside(true);
					alert.setMessage(getResources().getString(R.string.would_you_like_to_leave_the_session));
					alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_stop_joining), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
							leaveMultiplayerAlertDialogShown=false;
							displayMessage("Leaving multiplayer session","MainActivity",false);
							MultiPlayerSession.leave();
							displayMessage("Left multiplayer session.","MainActivity",false);
							MultiPlayerSession.joining=false;
							refreshUI();
						}
					});
					alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no_keep_joining), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alert.dismiss();
							leaveMultiplayerAlertDialogShown=false;
						}
					});
					// The flag stays true while the leave dialog is up; both buttons clear it.
					leaveMultiplayerAlertDialogShown=true;
					alert.show();
				} catch (Exception e) {
					e.printStackTrace();
					displayMessage(e.getMessage(),"MainActivity",false);
				}
			} else {
				join();
			}
		}
	}

	/**
	 * Marks multiplayer active. A host is asked whether to stop hosting; otherwise stopHost is
	 * cleared, so that the new loop is not told to stop at once, and hosting starts.
	 */
	public void button_host_Click(View v) {
		App.vibrator.vibrate(100);
		MultiPlayerSession.active = true;
		if (MultiPlayerSession.iAmHost) {
			try {
				//define alert dialog onscreen
				final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
				alert.setTitle(R.string.already_hosting);
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(true);
				alert.setMessage(getResources().getString(R.string.you_are_already_hosting_a_game));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_stop_hosting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							MultiPlayerSession.stopHosting();
							MultiPlayerSession.active=false;
							MultiPlayerSession.host_online=false;
							refreshUI();
						} catch (Exception e) {
							e.printStackTrace();
						}
						alert.dismiss();
					}
				});
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no_keep_hosting), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.dismiss();
					}
				});
				alert.show();
			} catch (Exception e) {
				e.printStackTrace();
				displayMessage(e.getMessage(),"MainActivity",false);
			}
		} else {
			MultiPlayerSession.stopHost = false;
			host();
		}
	}

	/**
	 * The chosen SKU goes to the purchase activity as the extra "sku".
	 */
	public void openPurchaseActivity(String sku) {
		Intent intent = new Intent(getApplicationContext(),PurchaseActivity.class);
		// Send the parameter (using a unique variable name)
		intent.putExtra("sku", sku);
		startActivity(intent);
	}

	/**
	 * Ignores empty messages. Otherwise it prints the message, optionally shows a toast, and
	 * appends it to the named log with a Class.method[line]: prefix taken from the stack.
	 */
	public void displayMessage(String message, String filename, boolean showToast) {
		try {
			if (Validator.hasSomething(message)) {
				System.out.println(message);
				if (showToast) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				FileLog.writeLog(message,Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:",filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called when the asset dialog is cancelled: a running game resumes, and on the menu the
	 * balance is redrawn.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		if (!App.isStopped) {
			App.medevac.resume();
		} else {
			showWealth();
		}
	}

}
