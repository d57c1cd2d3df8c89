package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;

/**
 * Game surface handling touch input, missile launches, treasure grabbing and the end of a game.
 */
public class Medevac extends SurfaceView implements SurfaceHolder.Callback {
	private Paint DPaint;
	private float current_treasure_age;
	private float current_treasure_timetolive;
	private WorldObject current_treasure;
	private long last_treasure_time;
	private long just_grabbed_a_treasure_start_time;

	public static float missileTargetX = 0;
	public static float missileTargetY = 0;
	private boolean reset;
	private boolean started;
	private boolean waterReleaseButton_isBeingPressed;
	private int level_sequence;
	private Integer maxLevelPassed;

	private int lastPlayedLevel;

	public boolean victims_collected;
	public boolean victims_died;

	public boolean doomed;
	public boolean escaped;

	private int missionaccomplished;

	private Context context;

	int running_total; // value of treasure accumulated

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
			if ((App.playmode == 0 || App.playmode == 3)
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
							App.current_player.addTreasure(+100);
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
							if (App.controlmode != 2) {
								GamePlay.missileLock = !GamePlay.missileLock;
							} else {
								GamePlay.missileLock = true;
							}
						} else {
							// In control mode 2 the lock is cleared when the missile button is not pressed
							if (App.controlmode == 2) {
								GamePlay.missileLock = false;
							}
						}
					}
					// Outside control mode 2 a held lock fires again only once no type 1 missile
					// is alive, so locked fire is one missile at a time.
					if ((((GamePlay.missileButton.isBeingPressed(App.X_touch, App.Y_touch)))
							|| (App.controlmode != 2 && GamePlay.missileLock && countLiveMissiles(1) == 0))
							&& App.current_player.missilesRemaining > 0) {
						if (App.playmode == 0) {
							if (App.controlmode != 2) {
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
						if ((App.playmode == 0 || App.playmode == 3)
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
							if (App.playmode == 0 && GamePlay.missileButton != null)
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
						if (App.playmode == 0) {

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
						}
						// The start screen is shown even when the sequence did not advance.
						showStartScreen();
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
				if (App.playmode != 2 && App.playmode != 3) {
					missionaccomplished = 0;
					// Mode 1: not collected means victims_died, collected but not escaped means
					// doomed, both means accomplished.
					if (App.playmode == 1) {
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
							((WorldObject) GamePlay.victims.get(v)).x0 = GamePlay.victims.get(v).x00;
							((WorldObject) GamePlay.victims.get(v)).y0 = GamePlay.victims.get(v).y00;
							((WorldObject) GamePlay.victims.get(v)).x = GamePlay.victims.get(v).x00;
							((WorldObject) GamePlay.victims.get(v)).y = GamePlay.victims.get(v).y00;
							((WorldObject) GamePlay.victims.get(v)).rot = 0;
							GamePlay.victims.get(v).timesCollidedWithPlayer = 0;
							((WorldObject) GamePlay.victims.get(v)).status = 0;
							((WorldObject) GamePlay.victims.get(v)).health = 1.0f;
							GamePlay.victim.reaching = false;
							((WorldObject) GamePlay.victim).landed = true;
							GamePlay.victim.birth = System.nanoTime();
							GamePlay.victim.resetPlayerCollisionArray();
						}
					}
				} else if (App.playmode == 3) {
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
						App.current_player.health = 0;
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

}
