package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

// ====================================
// This class describes the drawing area
// ====================================

public class Medevac extends SurfaceView implements SurfaceHolder.Callback {	
	
	private Paint DPaint;
	public boolean victims_rescued, victims_collected;
	WorldObject indicatorVictim;

	// Statistics
	private boolean showResults;
	private float playtime_seconds;
	private int dominant_eye_collisions, lazy_eye_collisions, dominant_eye_preys, lazy_eye_preys, normalcollisions, primarytargets, secondarytargets, missionaccomplished, level_sequence;	
	private Integer maxLevelPassed;
	private final Integer LAST_MISSION_LEVEL;
	private int rescue_device_index;
	private Context context;
	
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
			if (App.playmode == 1 && GamePlay.previousButton != null && level_sequence > 0)
				GamePlay.previousButton.draw(canvas);
			if (GamePlay.nextButton != null) {
				if (App.playmode == 1) {
					// Unboxing maxLevelPassed or LAST_MISSION_LEVEL throws if either is null; the
					// catch below then skips every button after this one for the frame.
					if (level_sequence <= maxLevelPassed && level_sequence <= LAST_MISSION_LEVEL) {
						GamePlay.nextButton.draw(canvas);
					}
				} else {
					GamePlay.nextButton.draw(canvas);
				}
			}
			if (GamePlay.marketButton != null && (App.playmode == 0 || App.playmode == 3))		
			GamePlay.marketButton.draw(canvas);
			if (GamePlay.anaglyphButton != null)		
			GamePlay.anaglyphButton.draw(canvas);
			if (GamePlay.missileButton != null)		
			GamePlay.missileButton.draw(canvas);
			// While paused this button is neither shown nor hidden, so it keeps the hidden state
			// that pause() gives it.
			if (GamePlay.waterReleaseButton != null) {
				if (App.current_player.hoist.type == 2 && App.current_player.getPlaying() && GamePlay.hoistDeployed && !GamePlay.grabbing_treasure) {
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
					if (!GamePlay.grabbing_treasure && App.current_player.getPlaying() && App.controlmode == 2) { 
						GamePlay.afterBurnerButton.show();
						GamePlay.afterBurnerButton.draw(canvas);
					} else {
						GamePlay.afterBurnerButton.hide();
					}				
				} else {
					GamePlay.afterBurnerButton.hide();
				}
			}
			if (indicatorVictim != null && !App.awaiting_user_touch && App.current_player.getPlaying() && (App.playmode == 0 || App.playmode == 1)) {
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
    	if (App.playmode == 0) {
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
				GamePlay.gamemode,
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
			if (App.playmode == 0 && GamePlay.marketButton != null)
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



}// end of class Medevac
