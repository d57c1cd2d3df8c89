package com.dorratia.stereocopter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorratia.stereocopter.AI.AI;
import java.util.ArrayList;

public class Medevac extends SurfaceView implements SurfaceHolder.Callback {
	
	private SurfaceThread surfaceThread;
	
	private float densityScale;
	private TextPaint tp;
	private TextPaint tp_black;
	private Context context;
	
	float ts;
	
	private int next_flame_index;	
	private long treasureInterval;
	private long flameInterval;
	private long last_treasure_time; 
	private long last_flame_time;
	
	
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
		if (  App.colormode == 0) {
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
				if (App.runModus != 2) {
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
		
			if (App.playmode == 0) {
				
				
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
		if (   App.colormode == 0) {
			treasureColor= context.getResources().getColor(R.color.color_treasure);
		}
		// Treasure is loaded only in playmodes 0 and 3. The list is already cleared above, so
		// other modes end with no treasure.
		if (App.playmode == 0 || App.playmode == 3) {
			
			 if (GamePlay.treasuresLWOs != null) {
			     GamePlay.treasuresLWOs.clear();
			 }
			 GamePlay.treasuresLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "treasure", null, true);
			 
			 if (GamePlay.treasuresLWOs != null) {
				 // Exactly one treasure is picked at random. An empty list makes nextInt throw.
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
		
		if (App.playmode == 0 || App.playmode == 3) {	
			// A pine spawns a flame only if it is already burning (flamenumber > 0), is not status
			// 2 or 3, and fewer than 20 flames exist.
			for (int p = 0; p < GamePlay.pines.size(); p++) {
				// status 2 and 3 exclude pines that can no longer burn
				if (GamePlay.pines.get(p).flamenumber > 0 && ((WorldObject) GamePlay.pines.get(p)).status != 2 && ((WorldObject) GamePlay.pines.get(p)).status != 3 && GamePlay.flames.size() < 20) {
					GamePlay.flame = App.worldObjectPersistence.get("flame", 1.0f, null);
					
					if (App.colormode != 0) {
						GamePlay.flame.setColor(World.lazyEyeColorRGB);
					}

				    final float dx = App.random.nextFloat() * 5;
				    final float dy = App.random.nextFloat() * 5;
					((WorldObject) GamePlay.flame).x0 = ((WorldObject) GamePlay.pines.get(p)).x0 + dx ;
					((WorldObject) GamePlay.flame).y0 = ((WorldObject) GamePlay.pines.get(p)).y0 - dy ;
					// This restarts the animation at frame 0 for the reused flame object.
					GamePlay.flame.goToAndPlay(0);
					((WorldObject) GamePlay.flame).useStroke = false;
					// flamenumber stops growing at 10.
					if ( GamePlay.pines.get(p).flamenumber < 10 ) {
						GamePlay.pines.get(p).flamenumber ++;
					}
					// The value uses flamenumber after the increment, so a pine at 3 gives 4 × 50
					// = 200, with 500 at most.
					GamePlay.flame.value = GamePlay.pines.get(p).flamenumber*50;
					((WorldObject) GamePlay.flame).scale = GamePlay.pines.get(p).flamenumber ;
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
	
	
}
