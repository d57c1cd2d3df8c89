package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;

public class Medevac extends SurfaceView implements SurfaceHolder.Callback {

	// Debug
	private Paint DPaint;

	private long game_starttime, waterDropStartTime;
	private long last_flame_time, last_treasure_time;

	public boolean self_destruct_sequence_activated;

	public int total_number_of_hearts, number_of_hearts_collected;

	public boolean victims_collected, hearts_collected, victims_died, doomed, escaped;
	public int cyclesToMissile;
	float lifetimefactor;

	public String objective;

	public float distance_to_nearest_victim, distance_to_nearest_heart,
			distance_to_nearest_flame, distance_to_heliport,
			distance_to_hospital, distance_to_nearest_pool,
			distance_to_nearest_fuelstation, distance_to_nearest_silo,
			distance_to_nearest_treasure;

	private long missileStartTime, batStartTime;

	private int cyclesToBat;
	private long playtime;
	private float playtime_seconds, victim_lifetime_seconds, meltdown_time_seconds;
	private long searchtime;
	private float searchtime_seconds;
	private long escapetime;
	private float escapetime_seconds, seconds_left_to_collect_victim,
			seconds_left_to_escape;
	private long smokeStartTime, timePaused_during_search, timePaused_during_escape;

	private int missionaccomplished, maxBats, current_bat_number,
			current_missile_number;
	private boolean siren_playing, caution_playing, warning_playing,
			waterReleaseButton_isBeingPressed;

	private int level_sequence, lastPlayedLevel;

	private long lastSoundRateTimeStart, scream_start_time;

	private long treasureInterval, flameInterval; // how often (seconds)
	private float timeLeft, lastTimeLeft, deltaTimeLeft;

	private String message;

	private Context context;

	/**
	 * Advances the game by one step. It does nothing while paused, stopped, grabbing treasure or
	 * without a level. Any exception is logged and drawn on the canvas instead of being thrown.
	 */
	public void update() {
		try {
			if (!App.isPaused && !GamePlay.grabbing_treasure && !App.isStopped && App.current_level != null) {
				App.test_this_collision = false;
				if (App.current_player != null && App.current_player.helicopter != null && World.worldObjectsLoaded) {
					// At low frame rates only every m-th smoke puff is checked for removal
					int m = 1;
					// The 2 fps check comes after the 5 fps check so the lower threshold sets m =
					// 8.
					if (App.instantaneousFPS < 5.0f) {
						m = 4;
					}
					if (App.instantaneousFPS < 2.0f) {
						m = 8;
					}
					if (App.awaiting_user_touch) {
					}
					App.currentLevelId = App.current_level.getId();
					// The gust is uniform in [-variance, variance), so a variance of 2 gives
					// values from -2 up to 2.
					World.windGustX = (float) (GamePlay.rand.nextDouble() * (2.0f * World.windGustVariance)) - World.windGustVariance;

					if (App.current_player.getPlaying()) {
						// Play time excludes the total pause time and is in nanoseconds, divided
						// by 1e9 for seconds.
						playtime = System.nanoTime() - game_starttime - App.timePaused;
						playtime_seconds = playtime / 1000000000.0f;

						if (playtime_seconds < 10) {
							if (App.controlmode == 0) {
								addMessage(getResources().getString(
										R.string.flight_instruction_autopilot));
							} else if (App.controlmode == 1) {
								addMessage(getResources().getString(
										R.string.flight_instruction_flappy));
							}
						}

						// If sensor mode show instructions
						GamePlay.image_sensor_help_up.show = false;
						GamePlay.image_sensor_help_down.show = false;
						GamePlay.image_sensor_help_hover.show = false;
						GamePlay.image_sensor_help_left.show = false;
						GamePlay.image_sensor_help_right.show = false;
						// The checks go from 25 s down to 5 s, and each narrower one overrides the
						// text and image set before it. At 12 s the right, left and hover checks
						// pass, so the hover hint wins and the right and left images are hidden
						// again.
						if (playtime_seconds < 25) {
							if (App.controlmode == 2) {
								if (playtime_seconds < 25) {
									message = getResources().getString(
											R.string.instructor_sensor_right);
									GamePlay.image_sensor_help_right.show = true;
								}

								if (playtime_seconds < 20) {
									message = getResources().getString(
											R.string.instructor_sensor_left);
									GamePlay.image_sensor_help_right.show = false;
									GamePlay.image_sensor_help_left.show = true;
								}

								if (playtime_seconds < 15) {
									message = getResources().getString(
											R.string.instructor_sensor_hover);
									GamePlay.image_sensor_help_left.show = false;
									GamePlay.image_sensor_help_hover.show = true;
								}

								if (playtime_seconds < 10) {
									message = getResources().getString(
											R.string.instructor_sensor_down);
									GamePlay.image_sensor_help_hover.show = false;
									GamePlay.image_sensor_help_down.show = true;
								}

								if (playtime_seconds < 5) {
									message = getResources().getString(
											R.string.instructor_sensor_up);
									GamePlay.image_sensor_help_down.show = false;
									GamePlay.image_sensor_help_up.show = true;
								}
							}
						} else if (playtime_seconds > 25 && playtime_seconds < 26) {
							message = "";
						}

						if (App.playmode == 0) {
							App.current_player.calculateNetGainLoss();
						}
						App.current_player.setPlaytime(playtime_seconds);
						// Hearts and Forest Fires modes use their own end conditions below.
						if (App.playmode != 2 && App.playmode != 3) {
							if (!App.impact_testing) {
								if (victims_died == true) {
									endGame(false);
								}
								if (escaped == true) {
									missionaccomplished = 1;
									endGame(false);
								}
							}
							victims_collected = victimsCollected();

							// Waiting victims scream, panned towards the side they are on
							for (int v = 0; v < GamePlay.victims.size(); v++) {
								if (((WorldObject) GamePlay.victims.get(v)).status == 0) {
									long elapsed_scream_sound = (System.nanoTime() - scream_start_time - App.timePaused) / 1000000;
									if (elapsed_scream_sound >= 500 && App.sound && App.soundManager != null) {
										System.out.println("Scream!" + elapsed_scream_sound);
										// Volume falls linearly with distance and reaches zero at
										// 300 units or more. At 150 units the factor is 0.5. The
										// sign of x_distance_to_player picks the right or left
										// channel, and zero plays on both.
										float distance_sound_factor = 1.0f
												- Math.min(300.0f, GamePlay.victims.get(v).distance_to_player) / 300.0f;
										if (GamePlay.victims.get(v).x_distance_to_player > 0.0f) {
											App.soundManager.sounds.get(9).setlVolume(0.0f);
											App.soundManager.sounds.get(9).setrVolume(1.0f * distance_sound_factor);
										} else if (GamePlay.victims.get(v).x_distance_to_player < 0.0f) {
											App.soundManager.sounds.get(9).setlVolume(1.0f * distance_sound_factor);
											App.soundManager.sounds.get(9).setrVolume(0.0f);
										} else {
											App.soundManager.sounds.get(9).setlVolume(1.0f * distance_sound_factor);
											App.soundManager.sounds.get(9).setrVolume(1.0f * distance_sound_factor);
										}
										App.soundManager.sounds.get(9).setLoop(0);
										App.soundManager.sounds.get(9).setSoundRate(1.5f);
										App.soundManager.sounds.get(9).setDirector(1);
									}
									scream_start_time = System.nanoTime();
								}
							}
						} else if (App.playmode == 2) { // Hearts
							// The count is rebuilt each frame from collisions. The mission ends
							// only when it equals total_number_of_hearts exactly.
							number_of_hearts_collected = 0;
							for (int v = 0; v < GamePlay.hearts.size(); v++) {
								if (GamePlay.hearts.get(v).isCollidedWithPlayer()) {
									number_of_hearts_collected++;
								}
							}
							if (number_of_hearts_collected == total_number_of_hearts) {
								hearts_collected = true;
								missionaccomplished = 1;
								endGame(false);
							}
						} else if (App.playmode == 3) { // Forest Fires
							pinesSaved();
							if (noMoreFires()) {
								endGame(false);
							}
						}

						App.current_player.impulse = 0.0f;
						App.current_player.dxImpact = 0.0f;
						App.current_player.dyImpact = 0.0f;

						// Update the engine sound rate from the player's state at most every 100 ms
						if (((System.nanoTime() - lastSoundRateTimeStart) / 1000000) > 100) {
							// The rate is clamped to [0.1, 1.8], so a player soundRate of 2.5
							// plays at 1.8.
							float soundRate = Math.max(0.1f, Math.min(1.8f, App.current_player.soundRate));
							if (App.soundManager != null) {
								App.soundManager.sounds.get(0).setSoundRate(soundRate);
								App.soundManager.sounds.get(0).setDirector(4);
							}
							lastSoundRateTimeStart = System.nanoTime();
						}
						if (App.playmode != 2) { // Hearts
							if (victims_collected == true) {
								// The escape clock also counts from game start, minus the pause
								// time of both phases. With meltdown at 120 s and 30 s elapsed,
								// timeLeft is 0.75.
								if (escapetime_seconds < meltdown_time_seconds) {
									escapetime = System.nanoTime()
											- game_starttime
											- timePaused_during_search
											- timePaused_during_escape;
									escapetime_seconds = escapetime / 1000000000.0f;
									timeLeft = (1.0f - (escapetime / (meltdown_time_seconds * 1000000000.0f)));
								} else if (App.playmode == 1 && escaped == false) {
									doomed = true;
									endGame(false);
								}
							} else if (searchtime_seconds <= victim_lifetime_seconds) {
								searchtime = System.nanoTime()
										- game_starttime
										- timePaused_during_search;
								searchtime_seconds = searchtime / 1000000000.0f;
								timeLeft = (1.0f - (searchtime / (victim_lifetime_seconds * 1000000000.0f)));
							} else if (App.playmode == 1) {
								victims_died = true;
								endGame(false);
							}

							// When timeLeft falls by more than App.maxDeltaTimeLeft in one frame,
							// both limits are raised by App.plusTimeLeftFactor times that drop.
							// For example, with a factor of 10 and a drop of 0.05, each limit
							// gains 0.5 s.
							deltaTimeLeft = lastTimeLeft - timeLeft;
							if (deltaTimeLeft > App.maxDeltaTimeLeft) {
								meltdown_time_seconds += App.plusTimeLeftFactor
										* deltaTimeLeft;
								victim_lifetime_seconds += App.plusTimeLeftFactor
										* deltaTimeLeft;
							}

							if (App.playmode == 1) {
								// timeLeft is clamped into [0, 1] for the mode 1 time bar.
								GamePlay.timePercentage = Math.min(1.0f, Math
										.max(0.0f, timeLeft));
							} else if (App.playmode == 0 && GamePlay.victims != null) { // Simsim
								GamePlay.number_of_victims_lost = 0;
								GamePlay.number_of_victims_rescued = 0;
								GamePlay.number_of_victims_collected = 0;
								GamePlay.number_of_victims_waiting = 0;
								for (int v = 0; v < GamePlay.victims.size(); ++v) {
									GamePlay.victim = GamePlay.victims.get(v);
									// A victim's lifetime only runs once it has been sighted and while it waits
									if (((WorldObject) GamePlay.victim).status == 2
											|| ((WorldObject) GamePlay.victim).status == 3 || !GamePlay.victim.sighted) {
										GamePlay.victim.birth = System.nanoTime();
									}

									// Coming within 20 units sights the victim and starts it
									// falling.
									if (GamePlay.victim.distance_to_player < 20) {
										GamePlay.victim.sighted = true;
										GamePlay.victim.falling = true;
									}

									float victimElapsedTime = (System.nanoTime() - GamePlay.victim.birth
											- App.timePaused) / 1000000000.0f;
									// The fraction of life left is 1 minus elapsed over lifetime *
									// lifetimefactor * frameTimeCoefficient / 500. With lifetime
									// 60, factor 1 and coefficient 500 the span is 60 s, so 15 s
									// elapsed gives 0.75. Math.min below means health never rises
									// through this path.
									float victimTimeLeft = 1.0f - victimElapsedTime / (GamePlay.victim.lifetime
											* lifetimefactor * (App.frameTimeCoefficient / 500.0f));
									if (((WorldObject) GamePlay.victim).status != 1) {
										((WorldObject) GamePlay.victim).health = Math.min(((WorldObject) GamePlay.victim).health,
												victimTimeLeft);
									} else if (GamePlay.spent_paramedic <= 0) {
										((WorldObject) GamePlay.victim).health = Math.min(((WorldObject) GamePlay.victim).health,
												victimTimeLeft);
									}
									// A victim whose health reaches 0 is clamped to 0 and marked
									// lost (status 3) once.
									if (((WorldObject) GamePlay.victim).health <= 0
											&& ((WorldObject) GamePlay.victim).status != 3) {
										((WorldObject) GamePlay.victim).health = 0;
										((WorldObject) GamePlay.victim).status = 3;
									}
									if (((WorldObject) GamePlay.victim).status == 3) {
										((WorldObject) GamePlay.victim).rot = 0;
										GamePlay.victim.goToAndStop(4);
									}
									if (((WorldObject) GamePlay.victim).status == 2) {
										((WorldObject) GamePlay.victim).rot = 0;
										GamePlay.victim.goToAndStop(0);
									}

									// All four counters were zeroed above, so they always reflect
									// this frame's statuses: 0 waiting, 1 collected, 2 rescued, 3
									// lost.
									switch (((WorldObject) GamePlay.victims.get(v)).status) {
										case 0 :
											GamePlay.number_of_victims_waiting++;
											break;
										case 1 :
											GamePlay.number_of_victims_collected++;
											break;
										case 2 :
											GamePlay.number_of_victims_rescued++;
											break;
										case 3 :
											GamePlay.number_of_victims_lost++;
											break;
										default :
											break;
									}
								}
							}

							if (App.playmode == 0) { // Simsim
								// Create a new treasure if none has appeared for too long
								float elapsed_without_treasure = (System.nanoTime() - last_treasure_time - App.timePaused) / 1000000000L;
								if (elapsed_without_treasure > treasureInterval
										&& !GamePlay.grabbing_treasure) {
									loadNewTreasure();
								}
							}

							// Create a new flame if none has appeared for too long
							float elapsed_without_flame = (System.nanoTime() - last_flame_time - App.timePaused) / 1000000000L;
							if (elapsed_without_flame > flameInterval) {
								loadNewFlame();
							}

							// Emergency fuel is applied once and then cleared, so it is not added
							// again next frame.
							if (App.playmode == 0 && GamePlay.spent_emergencyfuel != 0) {
								App.current_player
										.emergencyRefuel(GamePlay.spent_emergencyfuel);
								GamePlay.spent_emergencyfuel = 0;
							}

							// Point arrow towards nearest, best or obligatory
							// victim or target
							String nextarget = "";
							// The arrow is hidden at the start of every frame and reappears only
							// if some target is chosen below.
							GamePlay.arrow.hide();
							if (App.playmode != 0 && App.playmode != 3) {
								if (App.playmode == 1) {
									// 1999 is the search limit, so a victim at or beyond that
									// distance is never picked.
									distance_to_nearest_victim = 1999;
									if (World.heliport != null) {
										distance_to_heliport = World.heliport.distance_to_player;
									}
									if (GamePlay.victims != null) {
										// Once every victim is collected, the arrow points 10
										// units right of the heliport origin.
										if (GamePlay.number_of_victims_collected == GamePlay.victims.size()) {
											nextarget = getResources().getString(R.string.gp_escape);
											GamePlay.destinationX = World.heliport.getX0() + 10.0f;
											GamePlay.destinationY = World.heliport.getY0();
											GamePlay.arrow.show();
										} else if (GamePlay.number_of_victims_waiting > 0) {
											for (int v = 0; v < GamePlay.victims.size(); v++) {
												GamePlay.victim = GamePlay.victims.get(v);
												if (((WorldObject) GamePlay.victim).status == 0
														&& GamePlay.victim.distance_to_player < distance_to_nearest_victim) {
													distance_to_nearest_victim = GamePlay.victim.distance_to_player;
													GamePlay.destinationX = ((WorldObject) GamePlay.victim).x0;
													GamePlay.destinationY = ((WorldObject) GamePlay.victim).y0;
													nextarget = getResources().getString(R.string.collect_next_victim);
													GamePlay.arrow.show();
												}
											}
										}
									}
									// In modes 1 and 2 the text goes to addMessage, while in modes
									// 0 and 3 it is stored in objective below.
									if (Validator.hasSomething(nextarget)) {
										addMessage(nextarget);
									}
								} else if (App.playmode == 2) { // Hearts
									if (GamePlay.hearts != null) {
										distance_to_nearest_heart = 1999;
										for (int v = 0; v < GamePlay.hearts.size(); ++v) {
											GamePlay.heart = GamePlay.hearts.get(v);
											if (((WorldObject) GamePlay.hearts.get(v)).status == 0) {
												if (GamePlay.hearts.get(v).distance_to_player < distance_to_nearest_heart) {
													distance_to_nearest_heart = GamePlay.heart.distance_to_player;
													GamePlay.destinationX = ((WorldObject) GamePlay.heart).x0;
													GamePlay.destinationY = ((WorldObject) GamePlay.heart).y0;
													nextarget = getResources()
															.getString(
																	R.string.collect_next_heart);
													GamePlay.arrow.show();
												}
											}
										}
									}
									if (Validator.hasSomething(nextarget)) {
										addMessage(nextarget);
									}
								}
							} else {
								distance_to_nearest_victim = 1999;
								distance_to_nearest_flame = 1999;
								distance_to_nearest_pool = 1999;

								if (World.heliport != null) {
									distance_to_heliport = World.heliport.distance_to_player;
								}
								if (World.hospital != null) {
									distance_to_hospital = World.hospital.distance_to_player;
								} else {
									// With no hospital, 9999 makes every victim within the 1999
									// search limit nearer than the hospital.
									distance_to_hospital = 9999;
								}
								boolean full = false;
								// Silo guidance applies only while health is in (0, 0.2].
								if (App.current_player.health > 0.0f
										&& App.current_player.health <= 0.200f
										&& GamePlay.silos != null) {
									distance_to_nearest_silo = 1999;
									for (int f = 0; f < GamePlay.silos.size(); f++) {
										GamePlay.silo = GamePlay.silos.get(f);
										if (GamePlay.silo.distance_to_player < distance_to_nearest_silo) {
											distance_to_nearest_silo = GamePlay.silo.distance_to_player;
											GamePlay.destinationX = GamePlay.silo.getX0();
											GamePlay.destinationY = GamePlay.silo.getY0();
											nextarget = getResources()
													.getString(
															R.string.land_on_silo);
											GamePlay.arrow.show();
										}
									}
								}
								// With hoist type 2, an empty bucket points to the nearest pool or
								// the lake, and a filled one to the nearest burning flame.
								if (App.current_player.hoist.type == 2) { // Helibucket
									if (App.current_player.hoist.water_quantity_collected == 0) {
										if (GamePlay.pools != null) {
											for (int p = 0; p < GamePlay.pools.size(); p++) {
												GamePlay.pool = GamePlay.pools.get(p);
												if (GamePlay.pool.distance_to_player < distance_to_nearest_pool) {
													distance_to_nearest_pool = GamePlay.pool.distance_to_player;
													GamePlay.destinationX = GamePlay.pool.getX0();
													GamePlay.destinationY = GamePlay.pool.getY0();
													nextarget = getResources()
															.getString(
																	R.string.fill_the_helibucket);
													GamePlay.arrow.show();
												}
											}
										}
										if (GamePlay.lake != null) {
											if (GamePlay.lake.distance_to_player < distance_to_nearest_pool) {
												distance_to_nearest_pool = GamePlay.lake.distance_to_player;
												GamePlay.destinationX = GamePlay.lake.getX0();
												GamePlay.destinationY = GamePlay.lake.getY0();
												nextarget = getResources()
														.getString(
																R.string.fill_the_helibucket);
												GamePlay.arrow.show();
											}
										}
									} else {

										nextarget = getResources().getString(
												R.string.wait_for_next_fire);

										GamePlay.flames_to_extinguish = 0;

										if (GamePlay.flames != null) {
											for (int v = 0; v < GamePlay.flames.size(); v++) {
												GamePlay.flame = GamePlay.flames.get(v);
												if (GamePlay.flame.value > 0) {
													if (GamePlay.flame.distance_to_player < distance_to_nearest_flame) {
														distance_to_nearest_flame = GamePlay.flame.distance_to_player;
														// Pools are not searched in this branch, so
														// distance_to_nearest_pool is still 1999 here and
														// any flame nearer than that can be targeted.
														if (distance_to_nearest_flame < distance_to_nearest_pool) {

															GamePlay.destinationX = ((WorldObject) GamePlay.flame).x0;
															GamePlay.destinationY = ((WorldObject) GamePlay.flame).y0;
															nextarget = getResources()
																	.getString(
																			R.string.drop_water_on_fire);

															GamePlay.arrow.show();
														}
													}
													// Every flame with value above 0 is counted, whether
													// or not it becomes the target.
													GamePlay.flames_to_extinguish += 1;
												}
											}
										}
									}
								}
								if (App.playmode == 0) {
									if (GamePlay.victims != null && GamePlay.number_of_victims_waiting > 0 && !full) {
										for (int v = 0; v < GamePlay.victims.size(); ++v) {
											GamePlay.victim = GamePlay.victims.get(v);
											if (((WorldObject) GamePlay.victim).status == 0) {

												if (GamePlay.victim.distance_to_player < distance_to_nearest_victim) {
													distance_to_nearest_victim = GamePlay.victim.distance_to_player;
													// A waiting victim is targeted while it is nearer
													// than the hospital or nobody has been collected
													// yet. Otherwise the arrow points to the hospital.
													if (distance_to_nearest_victim < distance_to_hospital
															|| GamePlay.number_of_victims_collected == 0) {

														GamePlay.destinationX = ((WorldObject) GamePlay.victim).x0;
														GamePlay.destinationY = ((WorldObject) GamePlay.victim).y0;
														if (GamePlay.number_of_victims_collected == 0) {
															nextarget = getResources()
																	.getString(
																			R.string.collect_next_victim);
														} else {
															nextarget = getResources()
																	.getString(
																			R.string.collect_next_victim_or_take_collected_to_hospital);
														}
														GamePlay.arrow.show();

													} else {
														nextarget = getResources()
																.getString(
																		R.string.gp_escape_enterprise);
														GamePlay.destinationX = World.hospital.getX0();
														GamePlay.destinationY = World.hospital.getY0();
														GamePlay.arrow.show();
													}
												}
											}
										}
									}
									if (GamePlay.number_of_victims_collected > 0) {
										// Without the hoist only one victim fits, with it the hoist type decides
										if (GamePlay.hoistDeployed == false
												&& GamePlay.number_of_victims_collected == 1) {
											full = true;
										} else if (GamePlay.hoistDeployed == true
												&& ((App.current_player.hoist.type == 0 && GamePlay.number_of_victims_collected == 2)
												|| (App.current_player.hoist.type == 1 && GamePlay.number_of_victims_collected == 20))) {
											full = true;
										}
										// With victims aboard and none left waiting, the arrow
										// goes to the hospital even when there is room for more.
										if (full || (GamePlay.number_of_victims_waiting == 0)) {
											nextarget = getResources().getString(
													R.string.gp_escape_enterprise);
											GamePlay.destinationX = World.hospital.getX0();
											GamePlay.destinationY = World.hospital.getY0();
											GamePlay.arrow.show();
										}
									} else if (GamePlay.number_of_victims_waiting == 0
											&& App.current_player.hoist.type != 2) {
										nextarget = getResources().getString(
												R.string.gp_quit_or_firefight);
										GamePlay.destinationX = World.wardrope.getX0();
										GamePlay.destinationY = World.wardrope.getY0();
										GamePlay.arrow.show();
									}
									if (GamePlay.treasures != null) {
										for (int p = 0; p < GamePlay.treasures
												.size(); p++) {
											GamePlay.treasure = GamePlay.treasures.get(p);
											if (GamePlay.treasure.distance_to_player < distance_to_nearest_treasure) {
												distance_to_nearest_treasure = GamePlay.treasure.distance_to_player;
												GamePlay.destinationX = GamePlay.treasure.getX0();
												GamePlay.destinationY = GamePlay.treasure.getY0();
												nextarget = getResources()
														.getString(
																R.string.grab_the_treasure);
												GamePlay.arrow.show();
											}
										}
									}
								}
								// Fuel guidance runs last in this branch, so with fuel in (0, 0.2]
								// the fuel station overrides every destination and text chosen
								// above. Earlier targets rank by order too, because each later
								// match overwrites GamePlay.destinationX/Y.
								if (App.current_player.fuel > 0.0f
										&& App.current_player.fuel <= 0.200f
										&& GamePlay.fuelstations != null) {
									// Instruct user how to refuel
									distance_to_nearest_fuelstation = 1999;
									for (int f = 0; f < GamePlay.fuelstations.size(); f++) {
										GamePlay.fuelstation = GamePlay.fuelstations.get(f);
										if (GamePlay.fuelstation.distance_to_player < distance_to_nearest_fuelstation) {
											distance_to_nearest_fuelstation = GamePlay.fuelstation.distance_to_player;
											GamePlay.destinationX = GamePlay.fuelstation.getX0();
											GamePlay.destinationY = GamePlay.fuelstation.getY0();
											nextarget = getResources()
													.getString(
															R.string.land_on_fuelstation);
											GamePlay.arrow.show();
										}
									}
								}

								if (Validator.hasSomething(nextarget)) {
									// objective keeps its previous text when no target was found
									// this frame.
									objective = nextarget;
								}
							}

							lastTimeLeft = timeLeft;
							seconds_left_to_collect_victim = victim_lifetime_seconds
									- searchtime_seconds;
							seconds_left_to_escape = meltdown_time_seconds
									- escapetime_seconds;
							// The flag is set once on dropping below 0.75 and cleared on recovery,
							// so it triggers again on the next drop.
							if (App.current_player.health < 0.750f) {
								if (!warning_playing) {
									if (App.sound && App.soundManager != null) {
									}
									warning_playing = true;
								}
							} else {
								warning_playing = false;
								if (App.soundManager != null) {
								}
							}

							// This works the same way with a 0.5 threshold.
							if (App.current_player.health < 0.500f) {
								if (!caution_playing) {
									if (App.sound && App.soundManager != null) {
									}
									caution_playing = true;
								}
							} else {
								caution_playing = false;
								if (App.soundManager != null) {
								}
							}

							// siren_playing makes the sounds start once per activation rather than
							// every frame. Clearing it outside the sequence lets the next
							// activation start them again.
							if (self_destruct_sequence_activated
									&& !App.current_player.explode) {
								if (!siren_playing) {
									if (App.sound && App.soundManager != null) {
										App.soundManager.sounds.get(8).setlVolume(0.8f);
										App.soundManager.sounds.get(8).setrVolume(0.8f);
										App.soundManager.sounds.get(8).setLoop(0);
										App.soundManager.sounds.get(8).setSoundRate(1.0f);
										App.soundManager.sounds.get(8).setDirector(1);
										App.soundManager.sounds.get(3).setlVolume(0.7f);
										App.soundManager.sounds.get(3).setrVolume(0.7f);
										App.soundManager.sounds.get(3).setLoop(-1);
										App.soundManager.sounds.get(3).setSoundRate(1.0f);
										App.soundManager.sounds.get(3).setDirector(2);
									}
									siren_playing = true;
								}
							} else {
								siren_playing = false;
								if (App.soundManager != null) {
									SoundManager.sounds.get(3).setDirector(3);
								}
							}

							// Missiles
							if (GamePlay.sentries != null) {
								for (int s = 0; s < GamePlay.sentries.size(); s++) {

									GamePlay.sentry = GamePlay.sentries.get(s);
									// All sentries share one missileStartTime. The first sentry
									// past cyclesToMissile fires and resets the timer, so the
									// others wait a full cycle. The total over the level is capped
									// by GamePlay.maxMissiles.
									GamePlay.elapsedMissileTimes.set(s, (System.nanoTime() - missileStartTime - App.timePaused) / 1000000);

									if (current_missile_number < GamePlay.maxMissiles && GamePlay.elapsedMissileTimes.get(s) > cyclesToMissile) {

										ArrayList<Waypoint> missile_waypoints = new ArrayList<Waypoint>();
										// The missile course runs from the sentry to where the
										// player is at launch. It does not follow later moves.
										missile_waypoints.add(new Waypoint(GamePlay.sentry.getX0(), GamePlay.sentry.getY0(), GamePlay.MISSILE_INITIAL_SPEED));
										missile_waypoints.add(new Waypoint(App.current_player.getX(),
												App.current_player.getY(), GamePlay.MISSILE_TERMINAL_SPEED));
										Course missilePath = new Course(missile_waypoints);
										GamePlay.missiles.add(new Missile(GamePlay.gamissile, missilePath));
										current_missile_number++;
										missileStartTime = System.nanoTime();
									}
								}
							}

							if (App.current_player.explode && GamePlay.explosion != null
									&& !GamePlay.explosion.exploding) {
								GamePlay.explosion.play(
										App.current_player.x,
										App.current_player.y, 10, 10);
							}
						}

						// Bats
						if (GamePlay.batsLWOs != null) {
							for (int w = 0; w < GamePlay.batsLWOs.size(); w++) {
								GamePlay.batLWO = GamePlay.batsLWOs.get(w);

								maxBats = GamePlay.batLWO.getQuantity();
								cyclesToBat = GamePlay.batLWO.getInterval();
								// Bats likewise share batStartTime and current_bat_number. maxBats
								// and cyclesToBat come from whichever bat entry is being checked.
								GamePlay.elapsedBatTimes.set(w, (System.nanoTime() - batStartTime - App.timePaused) / 1000000);
								if (current_bat_number < maxBats && GamePlay.elapsedBatTimes.get(w) > cyclesToBat) {

									WorldObject bat = new WorldObject("bat", GamePlay.batLWO.getScale(),
											GamePlay.batLWO.getValue(),
											GamePlay.batLWO.getDamage(),
											GamePlay.batLWO.getX(),
											GamePlay.batLWO.getY(),
											GamePlay.batLWO.getRot(),
											World.strongEyeColorRGB,
											GamePlay.batLWO.getUsestroke() == 1,
											0xFF000000,
											App.batAnaglyph, App.batAnaglyphDistance);
									bat.calculateNumberOfFrames();
									bat.setFinalFrame(bat.getNumberOfFrames() - 1);
									// The animation starts on a random frame in [0, finalFrame).
									bat.goToAndPlay((int) (GamePlay.rand.nextDouble() * bat.getFinalFrame()));

									ArrayList<Waypoint> randomized_waypoints = new ArrayList<Waypoint>();
									ArrayList<Waypoint> actual_waypoints = new ArrayList<Waypoint>();

									randomized_waypoints = GamePlay.batLWO.getWaypoints();

									// Waypoints flagged with randomize == 1 are built from min/max
									// ranges, and the others keep their fixed x, y and speed.
									for (int wp = 0; wp < randomized_waypoints.size(); wp++) {
										if (randomized_waypoints.get(wp).getRandomize() == 1) {
											actual_waypoints.add(new Waypoint(
													randomized_waypoints.get(wp).getMinx(),
													randomized_waypoints.get(wp).getMaxx(),
													randomized_waypoints.get(wp).getMiny(),
													randomized_waypoints.get(wp).getMaxy(),
													randomized_waypoints.get(wp).getMinspeed(),
													randomized_waypoints.get(wp).getMaxspeed()));
										} else {
											actual_waypoints.add(new Waypoint(
													randomized_waypoints.get(wp).getX(),
													randomized_waypoints.get(wp).getY(),
													randomized_waypoints.get(wp).getSpeed()));
										}
									}

									Course batPath = new Course(
											actual_waypoints);

									GamePlay.bats.add(new Bat(bat, batPath));
									current_bat_number++;
									batStartTime = System.nanoTime();
								}
							}
						}

						// Smoke puffs come more often the more damaged the helicopter is
						if (App.current_player.health < 1f && App.current_player.health > 0) {
							long smokeTime = (System.nanoTime() - smokeStartTime - App.timePaused) / 1000000;
							// The puff interval is 600 * health ms. At health 0.5 a puff comes
							// every 300 ms, and at 0.1 every 60 ms.
							if (smokeTime > (6 * App.current_player.health * 100)) {
								GamePlay.smoke.add(new Smokepuff(GamePlay.smokepuff,
										App.current_player.getX(),
										App.current_player.getY()));
								smokeStartTime = System.nanoTime();
							}
						}

						int i;
						for (i = 0; i < GamePlay.smoke.size(); i++) {
							if ((i % m) == 0 && ((System.nanoTime() - GamePlay.smoke.get(i).birth) / 1000000000) >= 3) {
								GamePlay.smoke.remove(i);
							}
						}
						if (App.playmode == 0
								|| App.playmode == 3) { // Simsim OR Firefight - Forest Fires
							if (GamePlay.hoistDeployed == true
									&& App.current_player.hoist.type == 2
									&& waterReleaseButton_isBeingPressed == true) {

								long waterDropTime = (System.nanoTime() - waterDropStartTime) / 1000000;
								// While the button is held, a drop is released at most every 100
								// ms, and each one uses one unit of collected water.
								if (waterDropTime > 100) {
									if (App.current_player.hoist.water_quantity_collected > 0) {
										GamePlay.waterdrops.add(new WaterDrop(
												GamePlay.waterdrop,
												App.current_player.hoist.vertex2.x,
												App.current_player.hoist.vertex2.y,
												App.current_player.hoist.vx,
												App.current_player.hoist.vy));
										waterDropStartTime = System.nanoTime();
										App.current_player.hoist.water_quantity_collected -= 1;
									} else {
										addMessage(context.getResources().getString(R.string.fill_the_helibucket));
									}
								}
							}

							for (i = 0; i < GamePlay.waterdrops.size(); i++) {
								// Drops are removed 10 s after their birth.
								if (((System.nanoTime() - GamePlay.waterdrops.get(i).birth) / 1000000000) >= 10) {
									GamePlay.waterdrops.remove(i);
								}
							}

							for (i = 0; i < GamePlay.flames.size(); i++) {
								float player_distance_to_flame = (float) Math.sqrt(Math
										.pow((((WorldObject) GamePlay.flames.get(i)).x0 - App.current_player
												.getX()), 2)
										+ Math.pow((((WorldObject) GamePlay.flames.get(i)).y0 - App.current_player
												.getY()), 2));
								// Damage is value * 0.001 / distance, so a flame of value 50 at 5
								// units inflicts 0.01 per frame. Distance 0 is excluded, which
								// keeps the division defined.
								if (player_distance_to_flame < 10
										&& player_distance_to_flame > 0) {
									inflictDamage(GamePlay.flames.get(i).value * 0.001f / player_distance_to_flame);

									addMessage(getResources().getString(R.string.avoid_touching_the_flames));
								}
								// The pineindex bounds check guards the pines lookup.
								if (GamePlay.pines.size() > GamePlay.flames.get(i).pineindex) {
									if (((WorldObject) GamePlay.pines.get(GamePlay.flames.get(i).pineindex)).health <= 0) {
										// The pine has burnt down, so its flame goes with it
										((WorldObject) GamePlay.pines.get(GamePlay.flames.get(i).pineindex)).health = 0;
										((WorldObject) GamePlay.pines.get(GamePlay.flames.get(i).pineindex)).status = 3;
										GamePlay.pines.get(GamePlay.flames.get(i).pineindex).flamenumber -= 1;
										GamePlay.flames.remove(i);
									} else {
										for (int w = 0; w < GamePlay.waterdrops.size(); w++) {
											float distance = (float) Math
													.sqrt(Math
															.pow((((WorldObject) GamePlay.flames.get(i)).x0 - GamePlay.waterdrops.get(w).cx),
																	2)
															+ Math.pow(
																	(((WorldObject) GamePlay.flames.get(i)).y0 - GamePlay.waterdrops
																			.get(w).cy),
																	2));
											boolean extinguishing = false;
											// Each drop within 3 units lowers the flame's value by
											// 1, and its scale follows as value / 50. At value 25
											// the scale is 0.5.
											if (distance < 3) {
												extinguishing = true;
											}
											if (extinguishing && GamePlay.flames.size() > i) {
												WorldObject object = GamePlay.flames.get(i);
												object.value = object.value - 1.0f;
												((WorldObject) GamePlay.flames.get(i)).scale = GamePlay.flames.get(i).value / 50;

												// Once the flame is out its pine is marked status 2,
												// a reward of 5000 is added, and both the flame and
												// the drop are removed. The break is needed because
												// index w no longer belongs to a live drop for this
												// flame.
												if (GamePlay.flames.get(i).value <= 0) {
													if (GamePlay.pines
															.size() > GamePlay.flames
															.get(i).pineindex) {
														GamePlay.pines
																.get(GamePlay.flames
																		.get(i).pineindex).flamenumber = 0;
														((WorldObject) GamePlay.pines
																.get(GamePlay.flames
																		.get(i).pineindex)).status = 2;
													}

													App.current_player
															.addExtinguishReward(5000);

													if (App.sound && App.soundManager != null) {
														App.soundManager.sounds.get(13).setlVolume(0.2f);
														App.soundManager.sounds.get(13).setrVolume(0.2f);
														App.soundManager.sounds.get(13).setLoop(0);
														App.soundManager.sounds.get(13).setSoundRate(0.5f);
														App.soundManager.sounds.get(13).setDirector(1);
													}
													GamePlay.flames.remove(i);
													GamePlay.waterdrops.remove(w);
													GamePlay.flames_extinguished++;
													break;
												}
											}
										}

										// In Forest Fires mode a burning pine loses 5e-05 health
										// per frame, and the first pine to burn down ends the
										// game.
										if (GamePlay.flames.size() > i && GamePlay.pines.size() > i) {
											if (App.playmode == 3) {
												((WorldObject) GamePlay.pines.get(GamePlay.flames.get(i).pineindex)).health -= 5e-05f;
											}
											if (((WorldObject) GamePlay.pines.get(GamePlay.flames.get(i).pineindex)).health <= 0) {
												((WorldObject) GamePlay.pines.get(GamePlay.flames.get(i).pineindex)).health = 0;
												((WorldObject) GamePlay.pines.get(GamePlay.flames.get(i).pineindex)).status = 3;
												if (App.playmode == 3) {
													lastPlayedLevel = level_sequence;
													endGame(false);
												}
											}
										}
									}
								}
							}
						}

						// Clouds that drift out of the world re-enter on the other side at a random height
						if (App.clouds && World.clouds != null) {
							for (i = 0; i < World.clouds.size(); i++) {
								float x_cloud = World.clouds.get(i).getX();
								// Clouds wrap only in the wind's direction. The new height is
								// drawn from [0, 3.5 * |maxworldy - minworldy|), and the
								// accumulated wind is cleared.
								if (x_cloud < World.minCloudX
										&& App.current_level.getWindspeedx() < 0.0f) {
									World.clouds.get(i).setX0(World.maxCloudX);
									float cloud_y = (float) ((GamePlay.rand.nextDouble() * Math
											.abs(3.5f * (App.current_level.getMaxworldy() - App.current_level
													.getMinworldy()))));
									World.clouds.get(i).setY(cloud_y);
									World.clouds.get(i).setY0(cloud_y);
									World.clouds.get(i).setSumWind(0.0f);
									World.clouds.get(i).birth = System.nanoTime();
								} else if (x_cloud > World.maxCloudX
										&& App.current_level.getWindspeedx() > 0.0f) {
									World.clouds.get(i).setX0(World.minCloudX);
									float cloud_y = (float) ((GamePlay.rand.nextDouble() * Math
											.abs(3.5f * (App.current_level.getMaxworldy()
													- App.current_level
													.getMinworldy()))));
									World.clouds.get(i).setY(cloud_y);
									World.clouds.get(i).setY0(cloud_y);
									World.clouds.get(i).setSumWind(0.0f);
									World.clouds.get(i).birth = System.nanoTime();
								}
								// The first cloud's position is copied to App.oiX and App.oiY.
								if (i == 0) {
									App.oiX = World.clouds.get(i).getX();
									App.oiY = World.clouds.get(i).getY();
								}
							}
						}
					} else {
						// A player who is no longer playing triggers restart(true).
						restart(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The log entry names the class, method and line taken from element 2 of the current
			// thread's stack trace.
			FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName()
					.substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)
					+ "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "["
					+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
			showException(GamePlay.globalCanvas, "update", e.toString(), 0.0f, 200.0f,
					DPaint, DebugLog.logString(e.getMessage()));
		}
	}

}
