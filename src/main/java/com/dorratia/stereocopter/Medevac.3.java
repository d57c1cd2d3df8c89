package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;

// This file shows one part of the Medevac class. This part covers resetting and starting a game,
// clearing the game's lists and collisions, and loading backgrounds, music, and world objects.
// Members used here but declared in other parts of the class:
//   private void loadNewVictims()
//   private void loadEnemyHelicopters()
//   private void loadNewFlame()
//   private int nextFlameIndex()
//   private void loadSentries()
//   private boolean loadWorldObjects()
//   public void endGame(boolean dying)
//   public void showStartScreen()
//   public void newGame()
//   public void muteLoopSounds()
//   public void initializeSoundManager()
public class Medevac extends SurfaceView implements SurfaceHolder.Callback
{
	private Context context;

	// Timers

	private long bat1StartTime;
	private long bat2StartTime;
	private long bat3StartTime;
	
	private long cloudStartTime;
	
	private long heartStartTime;
	private long smokeStartTime;
	private long missileStartTime;
	
	private long repairStartTime;
	private boolean reset;
	private SurfaceThread surfaceThread;
	private boolean showResults;
	private int missionaccomplished;
    private float sW;
    private float sH;
    private int level_sequence;
    private int lastPlayedLevel;
    private Integer maxLevelPassed;
    
    private int next_flame_index;
    
    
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
        if (App.playmode == 0) loadSentries();

        // Load Victims, Enemy Helicopters, and Flames.

        if (App.playmode == 0) {
        	loadNewVictims();
        }
        else if (App.playmode == 3) { // Fire Mode
        	// The flame index is taken before loadNewFlame(), which runs straight after it.
        	next_flame_index = nextFlameIndex();
        	loadNewFlame();
        }

        loadEnemyHelicopters();

        if (App.playmode == 3) { // Fire Mode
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
        else if (App.playmode == 1) {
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
    
    // Counts the calls to initialize()
    
    long n_times_initialized;

    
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

			if (App.colormode != 0) {}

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
					if (App.colormode == 0) {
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

}
