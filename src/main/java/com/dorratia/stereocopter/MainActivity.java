package com.dorratia.stereocopter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.vending.billing.IInAppBillingService;
import com.dorratia.stereocopter.util.IabBroadcastReceiver;
import com.dorratia.stereocopter.util.IabHelper;
import com.dorratia.stereocopter.util.SkuDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

/**
 * Start menu activity. It loads settings, players, missions, billing, ads and sound, and it
 * listens for sensor events and dialog cancels.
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

	private BlueToothDevicesDialogActivity blueToothDevicesDialogActivity;
	private HostDialogActivity hostDialogActivity;
	private PlayerDialogActivity playerDialogActivity;

	/**
	 * Request code that ties a purchase result back to the no-ads item.
	 */
	static final int RC_REQUEST_SKU_noads = 10130;
	
	public static String PUBLIC_KEY = "";
	// The helper object
	IabHelper mHelper;
	IabBroadcastReceiver mBroadcastReceiver;
	IInAppBillingService mService;
	Thread communicationThread;
	private static final int REQUEST_PICTURE_FROM_CAMERA = 0;
	private static final int REQUEST_PICTURE_FROM_GALLERY = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private FileDialog fileDialog;

	private TextView tv_select_mission_and_level;
	private TextView tv_ranking;
	private TextView tv_message;
	private TextView tv_host;
	private TextView tv_join;
  private ImageButton b_edit;

	public static InterstitialAd mInterstitialAd;
	private static String ranking_wr= "";
	private static String ranking_cr= "";
	private static String ranking_id_level= "";

	private final String DEVICE_ID = "";
	private String player_id = "0";

	
  private Spinner spinner_playmodes;
	
  private TextView tv_select_playmode;
  private static boolean adFailedToLoad = false;
  private long mBackPressed;
  private static final int TIME_INTERVAL = 1500; // milliseconds
  private ArrayList<Player> players;
  private int n_players = 0;
  private ArrayList<Mission> missions;
  private int n_missions = 0;
  private TextView tv_left_to_go;
  private SensorManager mSensorManager;
  private LinearLayout ll_levels;
  private TextView tv_minutes_left;
  
  /**
   * Icon size in dp. It is used as-is when conversion gives 0.
   */
  private final int ICON_SIZE = 64;
  private int calculatedIconSize = ICON_SIZE;
  private DisplayMetrics dm=new DisplayMetrics();


  private ArrayAdapter<Player> playerSpinnerAdapter;
  private ArrayAdapter<Mission> missionSpinnerAdapter;
  public static ArrayList<TextView> a_TV_ranking = new ArrayList<TextView>();

	private float density=1;
	private ImageButton button_assets;
	private ImageButton button_host;
	private ImageButton button_join;
	ServiceConnection mServiceConn;

	static String price_SKU_noads = "";
	Activity activity;
	private boolean bVideoIsBeingTouched = false;
	private boolean watchingVideo = false;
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
  private Player last_player;
  private Mission last_mission;
  String receivedMessage = "";
  Medevac medevac;

  private ScrollView scrollView;
  private TextView tv_wealth;

	private MenuManager menuManager = new MenuManager();

  private boolean leaveMultiplayerAlertDialogShown = false;
  private RelativeLayout rl_mainPanel;
	private int currentViewId = -1;
	static SkuDetails details_SKU_noads;
	final String NOADSTAG = "NOADS";
  
	@Override
  public void onStart() {
    super.onStart();
    // Set the Activity
    App.MainActivity = this;
  }

	@Override
  public void onDestroy() {
    super.onDestroy();
    // App.MainActivity is cleared before the views and sound are released, so code that checks it
    // sees no live activity during teardown.
    App.MainActivity = null;
		mSensorManager.unregisterListener(this);
		destroySoundManager();
		App.musicPlayer.release();
    App.MainActivity = null;
    unbindDrawables(findViewById(R.id.RootView));
    System.gc();
    // After an explicit exit the process is ended, so no static App state carries over into the
    // next launch.
    if (App.exited) {
    	System.out.println("Finally killing the process from onDestroy..." + Process.myPid());
    	Process.killProcess(Process.myPid());
    	System.exit(0);
  	}
	}
	
  private void unbindDrawables(View view) {
  	// The try covers a single call, so a view that throws stops only its own subtree; its siblings
  	// are still unbound by the caller's loop.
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
	      // AdapterView does not support removeAllViews and throws if it is called, so its
	      // children are only unbound, never detached.
	      if (!(view instanceof AdapterView)) {
	      	viewGroup.removeAllViews();
	      }
	    }
  	} catch (Exception e) {
  		e.printStackTrace();
  	}
  }

	/**
	 * Each manager is stopped, its pool released and the field set to null before its thread is
	 * interrupted.
	 */
	public void destroySoundManager() {
		// One try covers both managers, so an exception while releasing the game sound manager
		// leaves the UI sound manager untouched.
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
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this stays ahead of
		// setContentView; requesting one afterwards throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

    prepareAd();
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        // This reads App.mainActivity, which is a separate field from App.MainActivity set in
        // onStart. It is assigned further down in onCreate, before the main thread can deliver any
        // ad callback.
        Helper.debugMessage("INTERNET", true, App.mainActivity.getBaseContext(), "Loaded");
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        Helper.debugMessage("INTERNET", true, App.mainActivity.getBaseContext(), "Time To Load: " + errorCode);
        // This static flag is set on any load failure and is never cleared in this class. It stays
        // true even after a later ad loads.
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
        // Run modes 0 and 1 use the shared App.medevac. Any other mode uses this activity's own
        // instance, which is created only in mode 2.
        if (App.runModus == 0 || App.runModus == 1) {
          if (App.medevac != null) App.medevac.setVisibility(View.VISIBLE);
        } else {
          if (medevac != null) medevac.setVisibility(View.VISIBLE);
        }

        // A shown interstitial is used up, so another one is prepared for the next display.
        prepareAd();
      }
    });
		
		App.persistence = new Persistence(this);
		App.mainActivity = this;
    // Mode 0 takes the Medevac from the layout and mode 2 builds its own. Mode 1 creates neither
    // here.
    if (App.runModus == 0) {
    	App.medevac = (Medevac) findViewById(R.id.sf_Medevac);
    } else if (App.runModus == 2) medevac = new Medevac(this);
		
    try {
      App.versionName = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    
    rl_mainPanel = (RelativeLayout) findViewById(R.id.rl_mainPanel);
    ll_levels = (LinearLayout) findViewById(R.id.ll_levels);
    
		// java.io.File collapses the doubled separators, so this resolves to a DIR folder in
		// external storage.
		File mPath = new File(Environment.getExternalStorageDirectory() + "//DIR//");
		String[] a_extensions = new String[2];
		a_extensions[0] = ".mp3";
		a_extensions[1] = ".ogg";
		

			// The dialog offers only .mp3 and .ogg files. The chosen path becomes App.musictrack
			// and is saved straight away.
			fileDialog = new FileDialog(this, mPath, a_extensions);
			fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
				public void fileSelected(File file) {
					Log.d(getClass().getName(), "selected file " + file.toString());
					App.musictrack = file.toString();
					saveMusicTrackSetting();
				}
			});
		
  	// Each listed log is deleted before the first write, so every launch starts with fresh logs.
  	FileLog.deleteLog("MainActivity");
		FileLog.deleteLog("SoundManager");
    FileLog.deleteLog("Medevac");
    FileLog.deleteLog("Host");
    FileLog.deleteLog("Join");
    FileLog.deleteLog("PurchaseActivity");
		// Stack index 2 is the frame of the calling method. The tag therefore reads as simple
		// class name, method and line, in the form "MainActivity.onCreate[n]:".
		FileLog.writeLog("Starting log...", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() +"]:", "MainActivity");
  	App.playerPersistence = new PlayerPersistence(this);
  	App.missionPersistence = new MissionPersistence(this);
  	App.settingPersistence = new SettingPersistence(this);
  	App.scorePersistence = new ScorePersistence(this);
  	App.levelPersistence = new LevelPersistence(this);
		App.worldObjectPersistence = new WorldObjectPersistence(this);
		App.assetPersistence = new AssetPersistence(this);
		App.playerAssetPersistence = new PlayerAssetPersistence(this);

		Setting player_color_setting_RGB = App.settingPersistence.get("player_color", null);
    if (player_color_setting_RGB != null) {
      // A stored value that is not an integer makes parseInt throw out of onCreate. A null setting
      // leaves the World default as it is.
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
    
		// Views and listeners for the menu are looked up only in execMode 1. In other modes these
		// fields stay null.
		if (App.execMode == 1) {
			FileLog.writeLog("Populating players...", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() +"]:", "MainActivity");
			spinner_players = (Spinner) findViewById(R.id.spinner_players);

			spinner_players.setOnItemSelectedListener(
					new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
							setCurrentPlayer();
							// execMode is read when an item is selected, not when the listener is
							// attached.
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
			
		// The last player is set before the play mode is read, and the play mode must be known
		// before the spinner selection below uses it.
		setLastPlayer();
		App.playmode = getPlayMode();
		if (App.execMode == 1) {
			spinner_playmodes = (Spinner) findViewById(R.id.spinner_playmodes);
			// Spinner index and App.playmode share one numbering, so the order of the play-mode
			// entries must match the mode values.
			spinner_playmodes.setSelection(App.playmode);
			spinner_playmodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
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
					setCurrentMission();
				}

				public void onNothingSelected(AdapterView<?> av) {
				}
				
			});
			
		}

  	// Accelerometer
  	mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    // With no accelerometer, App.accelerometer stays null, so every user of it has to handle null.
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
					
		App.isStopped = true;
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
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
		// The key is the seven string resources joined in order s0 to s6. Changing the order or
		// leaving one out gives a different key.
		PUBLIC_KEY = s0+s1+s2+s3+s4+s5+s6;
		Billing.IabSetupFinished = true;
		Billing.QueryInventoryFinished = true;
		Helper.debugMessage("NOADS", false, getApplicationContext(), "Creating IAB helper.");
		mHelper = new IabHelper(getApplicationContext(), PUBLIC_KEY);
		mHelper.enableDebugLogging(false);

		displayMessage("Big bang...", "MainActivity", false);
		BigBang bigBang = new BigBang(this, this);
		bigBang.expandUniverse();
  	Log.d("DEBUG","Universe expanded.");

  	checkNoAds();
		
		playerDialogActivity = new PlayerDialogActivity(this);
		playerDialogActivity.setCancelable(false);
		playerDialogActivity.setCanceledOnTouchOutside(false);

		App.assetActivity = new AssetActivity(this);
		App.assetActivity.setCancelable(true);
		App.assetActivity.setCanceledOnTouchOutside(true);
		App.assetActivity.setOnCancelListener(this);
    hostDialogActivity = new HostDialogActivity(this);
    hostDialogActivity.setCancelable(false);
    hostDialogActivity.setCanceledOnTouchOutside(false);

		App.sound = getSound();
		App.competeonline = getCompeteonline();
		
		if (App.execMode == 1) refreshUI();

		displayMessage("Checking purchased items", "Billing", false);
		App.assetActivity.getInventories();
		
		App.threadid = 0;
		
	  try {
			// If either MusicPlayer constructor throws, the exception is only printed, and the
			// music player fields may remain unset.
			App.musicPlayer = new MusicPlayer(this);
			App.menuMusicPlayer = new MusicPlayer(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		App.vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);	
		
		dm = getResources().getDisplayMetrics();
		int screenwidth = dm.widthPixels;

		// Screens up to 480 px wide turn 64 dp into pixels, for example 96 px at density 1.5.
		// Wider screens always get 200 px, whatever their density.
		if(screenwidth <= 480){
			float scaledpxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE, dm);
			calculatedIconSize = (int) scaledpxValue;
			// A conversion that truncates to 0 falls back to the raw 64.
			if(calculatedIconSize == 0) calculatedIconSize = ICON_SIZE;
		}else{
			// set a default value for default density phone
			calculatedIconSize = 200;
		}

		// Sound managers are initialized after the music players exist and before the level list
		// is built.
		initializeSoundManager();
		
		if (App.execMode == 1) listLevels();
	  
  	// Cleared last, so App.loading is true for the whole of onCreate.
  	App.loading = false;

	}
}
