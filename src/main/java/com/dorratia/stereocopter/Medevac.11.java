package com.dorratia.stereocopter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorratia.stereocopter.AI.AI;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Game surface whose draw renders one frame and also runs collisions, scoring, pickups and player
 * physics.
 */
public class Medevac extends SurfaceView implements SurfaceHolder.Callback
{
	private Paint DPaint;
	private long bat_start_time;
	private long bubble_start_time;
	private long ceiling_crash_start_time;
	private long clinging_start_time;
	private WorldObject current_treasure;
	private long enemyMissileStartTime;
	private long floor_crash_start_time;
	private long heliport_crash_start_time;
	private long hoist_change_start_time;
	private long hospital_crash_start_time;
	private long pine_crash_start_time;
	private long stem_crash_start_time;

	public boolean collided_with_floor;
	public boolean collided_with_heliport;
	public boolean hoist_collided_with_heliport;
	public boolean collided_with_hospital;
	public boolean hoist_collided_with_hospital;
	public boolean collided_with_wardrope;
	public boolean collided_with_ceiling;
	public boolean collided_with_missile;
	public boolean collided_with_bat;
	public boolean collided_with_hydraulicpump;
	public boolean collided_with_pipe;
	public boolean collided_with_silo;
	public boolean collided_with_fuelstation;
	public boolean collided_with_obstacle;
	public boolean collided_with_flood;
	public boolean landed_on_heliport;
	public boolean landed_on_hospital;
	public boolean landed_on_platform;
	public boolean landed_on_silo;
	public boolean landed_on_fuelstation;
	public boolean victim_has_been_squashed;
	public boolean victims_rescued;
	public boolean self_destruct_sequence_activated;
	public boolean hydraulicpump_destroyed;
	public boolean hearts_collected;
	public boolean escaped;

	public int cyclesToEnemyMissile;
	private int lazy_eye_collisions;
	private int lazy_eye_preys;
	private int normalcollisions;
	private int primarytargets; /* The number of victims collected */
	private int current_bat_number; /* current number of bats on screen */
	private int current_missile_number; /* current number of missiles on screen */
	private int current_enemy_missile_number; /* current number of enemy missiles on screen */
	private int level_sequence;
	private int lastPlayedLevel;

	int running_total;
	boolean noMoreClouds;

	private Context context;

	/**
	 * Does not call super.draw. Nothing runs until the helicopter and hoist exist, and any
	 * exception is logged and drawn on the canvas instead of being thrown.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void draw(Canvas canvas)
	{

		/* Just return if the player hasn't been set up yet. */
		if(App.current_player.helicopter!=null && App.current_player.hoist!=null)
		{

			try
			{
				// Kept so the exception handler can draw onto the same canvas.
				GamePlay.globalCanvas = canvas;

				if(!World.worldObjectsLoaded)
				{
					// Opaque black (0xFF000000) while world objects load.
					canvas.drawColor(-16777216);
				}
				else
				{


					/*** Collision tests ***/
					App.test_this_collision = false;
					App.test_this_polygon = false;
					/*
				  This down scaling uses the following formula: fps/max(1,fpsi)
				  i.e. if your fps is 12, and you are getting 12, the ratio is
				  exactly 1, so every collision test takes place.
				  If however you are getting about 4, the ratio is 12/4, 3,
				  i.e. only every 3rd object gets tested.
				 */
					int collisionTurn = Math.round(App.targetFPS / Math.max(1f, App.instantaneousFPS));
					// Stored before the override below, so App.collisionTurn keeps the raw ratio
					// even when the local value is forced to 1.
					App.collisionTurn = collisionTurn;
					// Above 4 fps every object is handled. Thinning only applies at 4 fps or less.
					if(App.instantaneousFPS > 4)
						collisionTurn = 1;


					if(canvas != null)
					{

						App.draw_firstHalfStart = System.nanoTime();

						/* Clear the screen and draw the background */
						canvas.drawColor(World.backgroundBrightnessRGB);
						// The background bitmap is drawn only in colormode 0 without anaglyph.
						// Otherwise the solid colour alone is used.
						if(App.colormode == 0 && !App.anaglyph)
							GamePlay.bg.draw(canvas);

						if(!App.calibrating_aimingCross)
						{

							/* Draw the clouds so that objects get drawn on top. */
							if(!noMoreClouds && World.clouds != null && App.clouds)
							{

								// Clouds are drawn while the better of average and instantaneous
								// FPS reaches crapFPS. Once below, noMoreClouds latches, and this
								// method never clears it.
								if(Math.max(App.averageFPS, App.instantaneousFPS) >= App.crapFPS)
								{
									for(int i_cloud = 0; i_cloud < World.clouds.size(); i_cloud++)
									{
										Cloud cloud = World.clouds.get(i_cloud);
										cloud.draw(canvas);
									}
								}
								else
									noMoreClouds = true;
							}

							// Reset to 1 every frame before floods and the lake can set it to 0.5,
							// so those blocks must stay after this line.
							App.current_player.diving = 1;

							/* Draw reservoirs etc. */
							if(GamePlay.floods != null)
							{

								for(int f = 0; f < GamePlay.floods.size(); f++)
								{
									GamePlay.flood = GamePlay.floods.get(f);
									if(GamePlay.flood != null)
									{
										GamePlay.flood.draw(canvas, null, App.drawingDistance);
										collided_with_flood = false;
										if(GamePlay.flood.isCollidingWithPlayer(0f))
										{
											// Water contact clears landed and crashed. Damage is
											// skipped in playmode 2.
											App.current_player.landed = false;
											App.current_player.crashed = false;
											if(App.playmode != 2)
												inflictDamage(GamePlay.flood.getDamage());
											collided_with_flood = true;
											App.current_player.diving = 0.5f;
										}
									}
								}
							}


							/* Draw sentries etc. */
							if(App.playmode != 2 && GamePlay.sentries != null)
							{
								for(int s = 0; s < GamePlay.sentries.size(); s++)
								{
									GamePlay.sentry = GamePlay.sentries.get(s);
									if(GamePlay.sentry != null)
										GamePlay.sentry.draw(canvas, null, App.drawingDistance);
								}
							}

							/* Draw floor and test for any collision */
							if(World.floor != null)
							{
								World.floor.draw(canvas, null, null);

								if(World.floor.isCollidingWithPlayer(0.5f))
								{

									collided_with_floor = true;
									// Vertical speed below 30 lands. Anything faster crashes and
									// takes damage on every frame of contact.
									if(App.current_player.getYSpeed() < 30f)
									{
										App.current_player.landed = true;
									}
									else
									{
										App.current_player.crashed = true;
										normalcollisions++;
										inflictDamage(World.floor.getDamage());
									}
								}
								else
								{
									// The crash timers restart on each frame without contact, so
									// elapsed time in the contact branch counts from when contact
									// began.
									floor_crash_start_time = System.nanoTime();
									collided_with_floor = false;
								}
							}

							/* Counts drawn objects so that only every collisionTurn-th one is handled. */
							int drawCount;

							/* Draw trees etc. */
							if(GamePlay.stems != null)
							{
								drawCount = 0;
								for(int stem_i = 0; stem_i < GamePlay.stems.size(); stem_i++)
								{
									// Objects skipped by the modulo are neither drawn nor tested
									// this frame. drawCount still advances for every stem, so with
									// collisionTurn 3 only stems 0, 3, 6, … are handled.
									if(drawCount % collisionTurn == 0)
									{
										WorldObject stem = GamePlay.stems.get(stem_i);

										/* draw stem */
										stem.draw(canvas, null, App.drawingDistance);

										/* collision: obstacle */
										if(stem.isCollidingWithPlayer(1f))
										{
											GamePlay.collided_with_stem = true;
											lazy_eye_collisions++;
											if(App.instantaneousFPS > App.MINIMUM_CRASHSOUND_FPS && !App.current_player.explode && ((System.nanoTime() - stem_crash_start_time - App.timePaused) / 100000000) % 1000 == 0 && App.sound && App.soundManager != null)
											{
											}
											inflictDamage(stem.getDamage());
										}
										else
										{
											stem_crash_start_time = System.nanoTime();
											GamePlay.collided_with_stem = false;
										}

										if(GamePlay.hoistDeployed)
										{
											/* Hoist vs. obstacle */
											stem.isCollidingWithHoist(0.1f,null);
										}
									}
									drawCount++;
								}
							}

							/* Draw ceiling and test for collisions */
							if(World.ceiling != null)
							{


								World.ceiling.draw(canvas, null, null);

								if(GamePlay.player_ceiling_collision != null)
								{
									// Ceiling state is only re-evaluated while airborne and
									// moving. Otherwise the previous flags are kept.
									if(!App.current_player.landed && App.current_player.getSpeed() != 0)
									{

										App.test_this_collision = true;
										if(World.ceiling.isCollidingWithPlayer(0.5f))
										{
											collided_with_ceiling = true;
											App.current_player.crashed = true;

											/* With a strong enough impulse the player lands on the ceiling. */
											if(App.current_player.impulse > -10)
												App.current_player.crashed = true;
											else
												App.current_player.landed_on_ceiling = true;

											if(App.instantaneousFPS > App.MINIMUM_CRASHSOUND_FPS && !App.current_player.explode && ((System.nanoTime() - ceiling_crash_start_time - App.timePaused) / 100000000) % 1000 == 0 && App.sound && App.soundManager != null)
											{
											}
											normalcollisions++;
											inflictDamage(World.ceiling.getDamage());
										}
										else
										{
											ceiling_crash_start_time = System.nanoTime();
											collided_with_ceiling = false;
											App.current_player.crashed = false;
											App.current_player.landed_on_ceiling = false;
										}
									}
								}
							}

							if(GamePlay.platform != null)
							{
								GamePlay.platform.draw(canvas, null, App.drawingDistance);
								if(!App.current_player.landed && App.current_player.getSpeed() != 0)
								{
									if(GamePlay.platform.isCollidingWithPlayer(1f))
									{
										App.current_player.landed = true;
										// Landing on the platform levels the helicopter.
										App.current_player.rot = 0;
										landed_on_platform = true;
									}
								}
							}

							// Silos, pools and fuel stations exist only in playmodes 0 and 3.
							if(App.playmode == 0 || App.playmode == 3)
							{

								if(GamePlay.silos != null)
								{
									for(int s = 0; s < GamePlay.silos.size(); s++)
									{
										GamePlay.silo = GamePlay.silos.get(s);
										if(GamePlay.silo != null)
										{
											GamePlay.silo.draw(canvas, null, App.drawingDistance);
											labelWO(canvas,getResources().getString(R.string.silo),GamePlay.silo,GamePlay.paint_silo,-0.15f,0.75f);
											if(GamePlay.silo.isCollidingWithPlayer(0.001f))
											{
												collided_with_silo = true;
												App.current_player.landed = true;
												landed_on_silo = true;
												// Refused when balance + score ≤ 0 and score ≤ 0,
												// except in playmode 3. Score 0 with balance -5 is
												// refused; score 10 with balance -20 is allowed
												// because the score is positive.
												if(App.current_player.getBalance() + App.current_player.getScore() <= 0 && App.current_player.getScore() <= 0 && App.playmode != 3)
												{
													addMessage(context.getResources().getString(R.string.warning_cant_repair));
												}
												else
												{
													App.current_player.repair(GamePlay.silo.getDamage());
													// Applied on every frame of contact, so missiles
													// stay at 10 while resting on the silo.
													App.current_player.missilesRemaining = 10;
												}
											}
											else
												collided_with_silo = false;
										}
									}
								}

								if(GamePlay.pools != null)
								{
									for(int s = 0; s < GamePlay.pools.size(); s++)
									{
										GamePlay.pool = GamePlay.pools.get(s);
										if(GamePlay.pool != null)
										{

											GamePlay.pool.draw(canvas, null, App.drawingDistance);

											if(!App.current_player.landed && App.current_player.getSpeed() != 0)
											{

												if(GamePlay.hoistDeployed)
												{
													if(App.current_player.hoist.type == 2)
													{
														if(GamePlay.pool.isCollidingWithHoist(0.1f,null))
														{
															/* Collect 2 units of water per cycle, up to 72. */
															App.current_player.hoist.water_quantity_collected += 2;
															// 2 units per frame means 36 frames of contact fill
															// an empty bucket to the cap of 72.
															if(App.current_player.hoist.water_quantity_collected > 72)
																App.current_player.hoist.water_quantity_collected = 72;
														}
													}
												}

												if(GamePlay.pool.isCollidingWithPlayer(1f))
												{
													// When the rescue pack is owned and enabled, or more
													// than 10 was spent on the helibucket, the message
													// only asks to switch, and only if the bucket is not
													// already out. Otherwise it suggests buying one.
													// Damage applies either way.
													if((Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled) || GamePlay.spent_helibucket > 10)
													{
														if(!GamePlay.hoistDeployed || App.current_player.hoist.type != 2)
															addMessage(getResources().getString(R.string.change_to_helibucket));
													}
													else
													{
														addMessage(getResources().getString(R.string.buy_helibucket));
													}
													inflictDamage(GamePlay.pool.getDamage());
												}
											}

										}
									}
								}

								if(GamePlay.fuelstations != null)
								{
									for(int s = 0; s < GamePlay.fuelstations.size(); s++)
									{
										GamePlay.fuelstation = GamePlay.fuelstations.get(s);
										if(GamePlay.fuelstation != null)
										{
											GamePlay.fuelstation.draw(canvas, null, App.drawingDistance);
											labelWO(canvas,getResources().getString(R.string.fuelstation),GamePlay.fuelstation,GamePlay.paint_fuelstation,-0.25f,0.25f);
											if(GamePlay.fuelstation.isCollidingWithPlayer(0.001f))
											{
												collided_with_fuelstation = true;
												App.current_player.landed = true;
												landed_on_fuelstation = true;
												if(App.current_player.getBalance() + App.current_player.getScore() <= 0 && App.current_player.getScore() <= 0 && App.playmode != 3)
												{
													addMessage(context.getResources().getString(R.string.warning_cant_refuel));
												}
												else
												{
													// Distance to the hose point (x0, y0 - height).
													// Example: station x0 10, y0 5, height 3 gives point
													// (10, 2). A player at (12, 3) is sqrt(5) ≈ 2.24
													// away, so refuelling is refused, yet the message
													// shows "(2m)" because of rounding.
													float distance_fuelhose = (float) Math.sqrt(Math.pow(App.current_player.x-((WorldObject) GamePlay.fuelstation).x0,2.0)+Math.pow(App.current_player.y-(((WorldObject) GamePlay.fuelstation).y0-GamePlay.fuelstation.height),2.0));
													if(distance_fuelhose < 2f)
														refuel(GamePlay.REFUEL_QUANTITY);
													else
														addMessage(context.getResources().getString(R.string.get_closer_to_the_hose)+" ("+Math.round(distance_fuelhose)+"m) < 2m");
												}
											}
											else
												collided_with_fuelstation = false;
										}
									}
								}

								/* Only the campaign has wardropes. */
								if(App.playmode == 0)
								{

									if(World.wardrope != null)
									{
										World.wardrope.draw(canvas, null, App.drawingDistance);
										labelWO(canvas,getResources().getString(R.string.wardrope),World.wardrope,GamePlay.paint_wardrope,-0.3f,0.25f);

										if(!App.current_player.landed && App.current_player.getSpeed() != 0)
										{
											if(World.wardrope.isCollidingWithPlayer(1f))
											{
												if(!collided_with_wardrope)
												{
													// Changes the hoist only on the frame contact
													// begins, and only if more than 1000 ms have passed
													// since hoist_change_start_time.
													if((System.nanoTime() - hoist_change_start_time) / 1000000 > 1000) //Do not change hoist twice.
														changeHoist();
													collided_with_wardrope = true;
												}
											}
											else
												collided_with_wardrope = false;
										}
									}

									if(GamePlay.treasures != null)
									{
										for(int t = 0; t < GamePlay.treasures.size(); t++)
										{
											GamePlay.treasure = GamePlay.treasures.get(t);
											if(GamePlay.treasure != null)
											{

												// Integer nanosecond division truncates to whole
												// seconds before conversion, so 2.9 s becomes 2.
												float elapsed_treasureLifetime = (System.nanoTime() - GamePlay.treasures.get(t).birth) / 1000000000;

												if(elapsed_treasureLifetime > GamePlay.treasures.get(t).lifetime)
													GamePlay.treasures.get(t).value = 0; //Disappear

												if(!App.current_player.landed && App.current_player.getSpeed() != 0)
												{

													if(GamePlay.treasure.value > 0)
													{
														if(!GamePlay.grabbing_treasure)
														{
															if(GamePlay.treasure.isCollidingWithPlayer(0f) || GamePlay.treasure.isCollidingWithHoist(0f,null))
															{
																// A grab resets running_total and the treasure's
																// birth, then leaves the loop, so at most one
																// treasure is grabbed per frame. grabbing_treasure
																// blocks any further grab.
																GamePlay.grabbing_treasure = true;
																running_total = 0;
																current_treasure = GamePlay.treasure;
																current_treasure.birth = System.nanoTime();
																break;
															}
														}
													}
												}
												if(GamePlay.treasure.value>0)
													GamePlay.treasure.draw(canvas, null, null);
											}
										}
									}
								}
							}

							// Fracking, jail, pump and pipe are skipped in playmodes 2 and 3.
							if(App.playmode != 2 && App.playmode != 3)
							{
								if(GamePlay.frackingoperation != null)
								{
									GamePlay.frackingoperation.draw(canvas, null, App.drawingDistance);
									if(!App.current_player.landed && App.current_player.getSpeed() != 0)
									{
										if(GamePlay.frackingoperation.isCollidingWithPlayer(1f))
										{
											normalcollisions++;
											inflictDamage(GamePlay.frackingoperation.getDamage());
										}
									}
								}
								if(GamePlay.jail != null)
								{
									if(!hydraulicpump_destroyed)
									{
										GamePlay.jail.draw(canvas, null, App.drawingDistance);
										if(!App.current_player.landed && App.current_player.getSpeed() != 0)
										{
											if(GamePlay.jail.isCollidingWithPlayer(1f))
											{
												normalcollisions++;
												inflictDamage(GamePlay.jail.getDamage());
											}
										}
									}
								}
								if(GamePlay.hydraulicpump != null)
								{
									// A destroyed pump loops frames 1–9 and keeps the
									// self-destruct flag set. Otherwise it rests on frame 0.
									if(hydraulicpump_destroyed)
									{
										self_destruct_sequence_activated = true;
										GamePlay.hydraulicpump.goToAndPlayRepeatedlyFromUntil(1, 9, 1, false);
									}
									else
									{
										self_destruct_sequence_activated = false;
										GamePlay.hydraulicpump.goToAndStop(0);
									}
									GamePlay.hydraulicpump.draw(canvas, null, App.drawingDistance);
									collided_with_hydraulicpump = false;
									// The cheap distance check comes before the polygon test.
									if(GamePlay.hydraulicpump.distance_to_player <= 100f)
									{
										if(!hydraulicpump_destroyed)
										{
											if(GamePlay.hydraulicpump.isCollidingWithPlayer(1f))
											{
												normalcollisions++;
												collided_with_hydraulicpump = true;
												inflictDamage(GamePlay.hydraulicpump.getDamage());
											}
										}
									}
								}
								if(GamePlay.pipe != null)
								{
									if(!hydraulicpump_destroyed)
									{
										GamePlay.pipe.draw(canvas, null, App.drawingDistance);
										// Touching the pipe destroys the pump, which stops the
										// jail and pipe from being drawn or tested. Its score is
										// therefore added only once.
										if(GamePlay.pipe.isCollidingWithPlayer(1f))
										{
											// Counted only on the frame contact begins.
											if(!collided_with_pipe)
												lazy_eye_preys++;
											collided_with_pipe = true;

											hydraulicpump_destroyed = true;
											App.current_player.addScore((int) Math.floor(GamePlay.pipe.getValue().floatValue()));
										}
										else
											collided_with_pipe = false;
									}
								}
							}

							if(GamePlay.lake != null)
							{
								GamePlay.lake.draw(canvas, null, null);
								if(GamePlay.lake.isCollidingWithPlayer(0f) && App.current_player.getPlaying())
								{
									App.current_player.landed = false;
									App.current_player.diving = 0.5f;
									// Whole seconds must exceed 10, so the bubble sound repeats at
									// most every 11 s.
									if((System.nanoTime() - bubble_start_time) / 1000000000 > 10)
									{
										if(!App.current_player.explode)
										{
											if(App.sound && App.soundManager != null)
											{
												SoundManager.sounds.get(6).setlVolume(1f);
												SoundManager.sounds.get(6).setrVolume(1f);
												SoundManager.sounds.get(6).setLoop(0);
												SoundManager.sounds.get(6).setSoundRate(1f);
												SoundManager.sounds.get(6).setDirector(1);
											}
											bubble_start_time = System.nanoTime();
										}
									}
									lazy_eye_collisions++;
								}
								else
								{
									App.current_player.crashed = false;
									App.current_player.diving = 1;
								}
								if(GamePlay.hoistDeployed)
								{
									/* Hoist vs. obstacle */
									if(GamePlay.lake.isCollidingWithHoist(0.1f,null))
									{
										if(App.current_player.hoist.type == 2)
										{
											/* Collect 2 units of water per cycle, up to 72. */
											App.current_player.hoist.water_quantity_collected += 2;
											if(App.current_player.hoist.water_quantity_collected > 72)
												App.current_player.hoist.water_quantity_collected = 72;
										}
									}
								}
							} //eof lake collision code


							/* Draw the smoke */
							drawCount = 0;
							Smokepuff sp;
							if(GamePlay.smoke != null)
							{
								for(int i_sp = 0; i_sp < GamePlay.smoke.size(); i_sp++)
								{
									sp = GamePlay.smoke.get(i_sp);
									if(sp.smokepuff != null)
									{
										if(drawCount % collisionTurn == 0)
											sp.draw(canvas);
										drawCount++;
									}
								}
							}

							/* Draw missiles */
							Missile missile;
							if(App.playmode == 0 && GamePlay.missiles != null)
							{
								for(int missile_i = 0; missile_i < GamePlay.missiles.size(); missile_i++)
								{
									missile = GamePlay.missiles.get(missile_i);
									if(missile != null)
									{
										missile.draw(canvas);
										boolean removemissile = false;
										boolean explodemissile = false;

										collided_with_missile = false;

										// Type 1 is a friendly missile. Every other type is
										// treated as enemy.
										if(missile.type != 1) //Enemy
										{
											/* Test for collision with player. */
											//Checking for distance is far less CPU-intensive than obb collision
											if(missile.distance_to_player < 100 && missile.isCollidingWithPlayer(1f))
											{
												collided_with_missile = true;
												lazy_eye_collisions++;
												removemissile = true;
												float bw = 100f;
												float bh = 100f;
												float x = App.current_player.x;
												float y = App.current_player.y;
												GamePlay.explosion = new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10);
												if(App.sound && App.soundManager != null)
												{
													SoundManager.sounds.get(5).setlVolume(0.7f);
													SoundManager.sounds.get(5).setrVolume(0.7f);
													SoundManager.sounds.get(5).setLoop(0);
													SoundManager.sounds.get(5).setSoundRate(1f);
													SoundManager.sounds.get(5).setDirector(1);
												}
												// An enemy missile hit costs 300 damage.
												if(inflictDamage(300))
													removemissile = true;
											}
											if(GamePlay.hoistDeployed && missile.isCollidingWithHoist(1f,3f))
											{
												removemissile = true;

												/* Hoist destruction sequence */
												float bw = 100f;
												float bh = 100f;
												float x = App.current_player.hoist.vertex2.x; //vertex2 is its end node.
												float y = App.current_player.hoist.vertex2.y;
												GamePlay.hoistexplosion = new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10);
												if(App.sound && App.soundManager != null)
												{
													SoundManager.sounds.get(12).setlVolume(0.5f);
													SoundManager.sounds.get(12).setrVolume(0.5f);
													SoundManager.sounds.get(12).setLoop(0);
													SoundManager.sounds.get(12).setSoundRate(1f);
													SoundManager.sounds.get(12).setDirector(1);
												}
												/* Half of the collected water is spilled as drops. */
												int water_lost = (int) (App.current_player.hoist.water_quantity_collected * 0.5f);
												App.current_player.hoist.water_quantity_collected -= water_lost;
												for(int w = 0; w < water_lost; w++)
													GamePlay.waterdrops.add(new WaterDrop(GamePlay.waterdrop, App.current_player.hoist.vertex2.x, App.current_player.hoist.vertex2.y, App.current_player.hoist.vx, App.current_player.hoist.vy));
											}
										}
										else /* friendly missile */
										{

											if(GamePlay.sentries != null)
											{
												for(int s = 0; s < GamePlay.sentries.size(); s++)
												{

													float distx = ((WorldObject) GamePlay.sentries.get(s)).x0 - missile.x;
													float disty = ((WorldObject) GamePlay.sentries.get(s)).y0 - missile.y;
													float current_distance = (float) Math.sqrt((distx * distx) + (disty * disty));
													// A sentry within 5 units of a friendly missile is
													// destroyed.
													if(current_distance <= 5)
													{
														/* Collision with an enemy */
														GamePlay.sentries.remove(s);
														removemissile = true;
														explodemissile = true;
													}
												}
											}

											/* Friendly missile collisions with enemy missiles */
											if(GamePlay.missiles != null)
											{
												for(int s = 0; s < GamePlay.missiles.size(); s++)
												{

													if(GamePlay.missiles.get(s).type != 1)
													{
														float distance_between_missiles = (float) Math.sqrt(((missile.x - GamePlay.missiles.get(s).x) * (missile.x - GamePlay.missiles.get(s).x)) + ((missile.y - GamePlay.missiles.get(s).y) * (missile.y - GamePlay.missiles.get(s).y)));
														if(distance_between_missiles < 2)
														{
															/* Collision with an enemy */
															GamePlay.missiles.remove(s);
															removemissile = true;
															explodemissile = true;
														}
													}
												}
											}

											if(AI.enemyHelicopters != null)
											{
												for(int eh = 0; eh < AI.enemyHelicopters.size(); eh++)
												{
													if(AI.enemyHelicopters.get(eh).health > 0)
													{
														float distance_between_missile_and_enemy = (float) Math.sqrt(((missile.x - AI.enemyHelicopters.get(eh).x) * (missile.x - AI.enemyHelicopters.get(eh).x)) + ((missile.y - AI.enemyHelicopters.get(eh).y) * (missile.y - AI.enemyHelicopters.get(eh).y)));
														if(distance_between_missile_and_enemy < 2)
														{
															/* Collision with an enemy */
															GamePlay.missiles.remove(eh);
															removemissile = true;
															explodemissile = true;
															AI.enemyHelicopters.get(eh).health = AI.enemyHelicopters.get(eh).health - GamePlay.DAMAGE_FRIENDLY_MISSILE_TO_ENEMY;
															AI.enemyHelicopters.get(eh).explode = true;
															// Each hit on an enemy helicopter rewards 10000.
															App.current_player.addHitEnemyReward(10000L);
														}
													}
												}
											}
										}


										/* Remove the missile if it's expired, has finished its path or hit something. */
										long missile_age = (System.nanoTime() - missile.birth - App.timePaused) / 1000000000;

										/* Lifetime */
										if(missile_age >= 600)
										{
											removemissile = true;
										}

										if(missile.doneWithPath)
										{
											removemissile = true;
											explodemissile = true;
										}

										// Terrain tests begin only once the age exceeds 2 whole
										// seconds, i.e. from 3 s. Each test runs only if nothing
										// earlier already removed the missile.
										if(missile_age > 2)
										{
											if(!removemissile)
											{
												if(World.floor.isCollidingWith(missile, 0f, 1, 1000f, false))
												{
													removemissile = true;
													explodemissile = true;
												}
											}
											if(!removemissile)
											{
												if(World.ceiling.isCollidingWith(missile, 0f, 1, 1000f, false))
												{
													removemissile = true;
													explodemissile = true;
												}
											}
											if(!removemissile)
											{
												if(World.heliport.isCollidingWith(missile, 0f, 1, 200f, false))
												{
													removemissile = true;
													explodemissile = true;
												}
											}
											if(!removemissile)
											{
												if(GamePlay.pools != null)
												{
													for(int p = 0; p < GamePlay.pools.size(); p++)
													{
														if(GamePlay.pools.get(p).isCollidingWith(missile, 0f, 1, 200f, false))
														{
															removemissile = true;
															explodemissile = true;
														}
													}
												}
											}
											if(!removemissile)
											{
												if(GamePlay.pines != null)
												{
													for(int p = 0; p < GamePlay.pines.size(); p++)
													{
														if(GamePlay.pines.get(p).isCollidingWith(missile, 0f, 1, 1000f, false))
														{
															removemissile = true;
															explodemissile = true;
														}
													}
												}
											}
										}

										if(explodemissile)
										{
											float bw = 50f;
											float bh = 50f;
											float x = missile.getX();
											float y = missile.getY();
											GamePlay.explosions.add(new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10));
											if(App.sound && App.soundManager != null)
											{
												SoundManager.sounds.get(12).setlVolume(0.5f);
												SoundManager.sounds.get(12).setrVolume(0.5f);
												SoundManager.sounds.get(12).setLoop(0);
												SoundManager.sounds.get(12).setSoundRate(1f);
												SoundManager.sounds.get(12).setDirector(1);
											}
										}

										// Removes by identity, then steps the index back so the
										// element that moves into this slot is not skipped.
										if(removemissile && GamePlay.missiles.size() - 1 >= 0)
										{
											GamePlay.missiles.remove(GamePlay.missiles.indexOf(missile));
											missile_i--;
											current_missile_number--;
										}
										else
										{
											/* Determine the nearest and farthest missiles */
											if(missile.distance_to_player < GamePlay.nearest_missile_distance)
												GamePlay.nearest_missile_distance = missile.distance_to_player;
											if(missile.distance_to_player > GamePlay.farthest_missile_distance)
												GamePlay.farthest_missile_distance = missile.distance_to_player;
										}
									}
								}
							}

							if(App.playmode != 3)
							{
								// The nearest-bat search starts from last frame's farthest
								// distance, not from infinity.
								GamePlay.nearest_bat_distance = GamePlay.farthest_bat_distance;
								if(GamePlay.bats != null)
								{
									Bat b;
									for(int bat_i = 0; bat_i < GamePlay.bats.size(); bat_i++)
									{
										b = GamePlay.bats.get(bat_i);
										if(b != null)
										{

											// A bat that is not on its turn is not updated, drawn,
											// tested or aged out this frame.
											if(drawCount % collisionTurn == 0)
											{

												b.bat.update();
												if(b.bat.distance_to_player < App.drawingDistance)
													b.draw(canvas);
												boolean removebat = false;

												/* Collect reward */
												if(b.bat.isCollidingWithPlayer(0f))
												{
													if(App.playmode != 2)
													{
														// A bat is worth 1000 points, or 1 in playmode 2.
														App.current_player.score.setScore(App.current_player.score.getScore() + 1000L);
													}
													else
													{
														App.current_player.score.setScore(App.current_player.score.getScore() + 1);
													}
													collided_with_bat = true;
													lazy_eye_preys++;
													removebat = true;
													if(!App.current_player.explode && App.sound)
													{
														// bat_start_time is refreshed on every pickup, even
														// silent ones, so pickups less than 200 ms apart
														// keep the sound from playing.
														if((System.nanoTime() - bat_start_time - App.timePaused) / 1000000 >= 200 && App.soundManager != null)
														{
															SoundManager.sounds.get(7).setlVolume(0.2f);
															SoundManager.sounds.get(7).setrVolume(0.2f);
															SoundManager.sounds.get(7).setLoop(0);
															SoundManager.sounds.get(7).setSoundRate(1f);
															SoundManager.sounds.get(7).setDirector(1);
														}
														bat_start_time = System.nanoTime();
													}
													heal(Bat.DAMAGE);
												}
												else
													collided_with_bat = false;

												/* Lifetime */
												if((System.nanoTime() - b.bat.birth - App.timePaused) / 1000000000 >= 600)
												{
													removebat = true;
												}

												if(b.doneWithPath)
													removebat = true;


												/* Remove the bat from the list */
												if(removebat)
												{
													// Removes by identity and steps the index back, so
													// the next bat is not skipped.
													GamePlay.bats.remove(GamePlay.bats.indexOf(b));
													bat_i--;
													current_bat_number--;
												}
												else
												{
													/* Determine the nearest and farthest bats from the player */
													if(b.bat.distance_to_player < GamePlay.nearest_bat_distance)
														GamePlay.nearest_bat_distance = b.bat.distance_to_player;
													if(b.bat.distance_to_player > GamePlay.farthest_bat_distance)
														GamePlay.farthest_bat_distance = b.bat.distance_to_player;
												}
											}
											drawCount++;
										}
									}
								}
							}
						}

						/* Impact testing */
						if(App.impact_testing_simple)
						{
							App.test_this_polygon = true;
							GamePlay.obstacle.draw(canvas, null, null);

							GamePlay.obstacle_x = GamePlay.obstacle.getX();
							GamePlay.obstacle_y = GamePlay.obstacle.getY();

							if(GamePlay.obstacle.isCollidingWithPlayer(1f))
							{
								collided_with_obstacle = true;
								// Impulse and surface normal persist only while touching the
								// obstacle. Without contact they are zeroed.
								App.current_player.impulse = GamePlay.obstacle.getPlayerCollision().t;
								App.current_player.dxImpact = GamePlay.obstacle.getPlayerCollision().N.x; /*Surface normal x */
								App.current_player.dyImpact = GamePlay.obstacle.getPlayerCollision().N.y; /*Surface normal y */
							}
							else
							{
								collided_with_obstacle = false;
								App.current_player.impulse = 0;
								App.current_player.dxImpact = 0;
								App.current_player.dyImpact = 0;
							}
						} //eof impact_testing_simple

						if(World.heliport != null)
						{
							// Reset every frame, so a landing counts only while contact lasts in
							// the current frame.
							landed_on_heliport = false;

							if(World.heliport.isCollidingWithPlayer(1f))
							{
								collided_with_heliport = true;

								float playerRot = App.current_player.getRot();

								// Contact is a landing below vertical speed 30, or at any speed
								// when FPS is at or below easyLandingFPS. A tilt outside ±0.4
								// neither lands nor crashes.
								if((App.current_player.getYSpeed() < 30f || App.instantaneousFPS <= App.easyLandingFPS))
								{
									if(playerRot >= -0.4f && playerRot <= 0.4f)
									{
										App.current_player.tried_to_land_tilted = false;
										App.current_player.tried_to_land_on_side_of_heliport = false;
										App.current_player.landed = true;
										landed_on_heliport = true;
									}
									else
										App.current_player.tried_to_land_tilted = true;
									App.current_player.crashed = false;
								}
								else
								{
									/* Too fast */
									App.current_player.crashed = true;
									normalcollisions++;
									inflictDamage(World.heliport.getDamage());
									App.current_player.setYVelocity(0);
								}
							}
							else
							{
								heliport_crash_start_time = System.nanoTime();
								collided_with_heliport = false;
							}

							World.heliport.draw(canvas, null, App.drawingDistance);
							labelWO(canvas,getResources().getString(R.string.heliport),World.heliport,GamePlay.paint_heliport,0.3f,0.5f);

							if(GamePlay.hoistDeployed)
							{
								if(World.heliport.isCollidingWithHoist(0f,null))
									hoist_collided_with_heliport = true;
								else
									hoist_collided_with_heliport = false;
							}

							// Distance to the centre of the heliport top, (x0 + width / 2, y0 -
							// height). With x0 0, width 10, y0 5 and height 2 the point is (5, 3);
							// a player at (7, 3) is 2 away, which is inside the width of 10.
							float distance_heliport_helipad = (float) Math.sqrt(Math.pow(App.current_player.x - (((WorldObject) World.heliport).x0 + World.heliport.width / 2f), 2) + Math.pow(App.current_player.y - (((WorldObject) World.heliport).y0 - World.heliport.height), 2));

							// The level only ends from a landing that is level, slower than 20
							// horizontally and within one heliport width of the pad centre.
							if(landed_on_heliport && Math.abs(App.current_player.getXSpeed()) < 20 && distance_heliport_helipad < World.heliport.width)
							{

								Log.d("D", "X landed");

								if(App.playmode == 1)
								{
									GamePlay.number_of_victims_collected = 0;
									if(GamePlay.victims != null)
									{
										for(int v = 0; v < GamePlay.victims.size(); v++)
										{
											// Only victims that were picked up and are not at
											// status 3 count as collected.
											if(GamePlay.victims.get(v).isCollidedWithPlayer())
												/* The person is not dead */
												if(((WorldObject) GamePlay.victims.get(v)).status != 3)
													GamePlay.number_of_victims_collected++;
										}
									}


									// escaped ensures endGame runs only once for this rescue.
									if(victimsCollected())
										if(!escaped)
										{
											victims_rescued = true;
											lastPlayedLevel = level_sequence;
											escaped = true;
											endGame(false);
										}
								}

								if(App.playmode == 0)
								{
									if(collided_with_heliport && victimsRescued())
										endGame(false);
								}
								else if(App.playmode == 2)
								{

									if(heartsCollected())
									{
										hearts_collected = true;
										lastPlayedLevel = level_sequence;
										escaped = true;
										endGame(false);
									}
								}

								else if(App.playmode == 3)
								{
									if(collided_with_heliport)
									{
										if(allPinesSaved())
										{
											lastPlayedLevel = level_sequence;
											endGame(false);
										}
									}
								}


								self_destruct_sequence_activated = false;
								if(App.sound)
									SoundManager.sounds.get(8).setDirector(5);
							}
							// Cleared on every frame, so collided_with_heliport holds only while
							// this block runs; later code reads false.
							collided_with_heliport = false;
						}

						if(World.hospital != null && App.playmode == 0)
						{

							landed_on_hospital = false;

							if(World.hospital.isCollidingWithPlayer(1f))
							{
								collided_with_hospital = true;

								float playerRot = App.current_player.getRot();

								if((App.current_player.getYSpeed() < 30f || App.instantaneousFPS <= App.easyLandingFPS))
								{
									if(playerRot >= -0.4f && playerRot <= 0.4f)
									{
										App.current_player.tried_to_land_tilted = false;
										App.current_player.tried_to_land_on_side_of_heliport = false;
										App.current_player.landed = true;
										landed_on_hospital = true;
									}
									else
										App.current_player.tried_to_land_tilted = true;
									App.current_player.crashed = false;
								}
								else
								{
									/* Too fast */
									App.current_player.crashed = true;
									normalcollisions++;
									inflictDamage(World.hospital.getDamage());
									App.current_player.setYVelocity(0);
								}
							}
							else
							{
								hospital_crash_start_time = System.nanoTime();
								collided_with_hospital = false;
							}

							World.hospital.draw(canvas, null, App.drawingDistance);
							labelWO(canvas,getResources().getString(R.string.hospital),World.hospital,GamePlay.paint_hospital,-0.5f,0.5f);

							if(GamePlay.hoistDeployed)
							{
								if(World.hospital.isCollidingWithHoist(0f,null))
									hoist_collided_with_hospital = true;
								else
									hoist_collided_with_hospital = false;
							}

							// The pad point is (x0 - 3, y0 - height). A player at x 18 over a
							// hospital at x0 20 is 1 away horizontally. The limit is half the
							// hospital width.
							float distance_hospital_helipad = (float) Math.sqrt(Math.pow(App.current_player.x - ((WorldObject) World.hospital).x0 + 3, 2) + Math.pow(App.current_player.y - (((WorldObject) World.hospital).y0 - World.hospital.height), 2));

							if(landed_on_hospital && Math.abs(App.current_player.getXSpeed()) < 20 && distance_hospital_helipad < World.hospital.width / 2f && App.playmode == 0)
							{

								/* Deliver the victims on board and reward them. */
								boolean rewarded = false;
								for(int v = 0; v < GamePlay.victims.size(); v++)
								{
									if(((WorldObject) GamePlay.victims.get(v)).status == 1)
									{
										((WorldObject) GamePlay.victims.get(v)).status = 2;
										rewarded = true;
										// Reward is health × 3 × value. Example: health 0.5 and
										// value 100 give 150.
										App.current_player.addReward(((WorldObject) GamePlay.victims.get(v)).health * (3f * GamePlay.victims.get(v).getValue()));
									}
								}
								// Once no victims are waiting and there is no wardrope, the hoist
								// is deployed as type 2.
								if(GamePlay.number_of_victims_waiting == 0 && World.wardrope == null && App.current_player.hoist != null)
								{
									GamePlay.hoistDeployed = true;
									App.current_player.hoist.type = 2;
									App.current_player.resetHoist();
								}
								if(App.sound && rewarded && App.soundManager != null)
								{
									SoundManager.sounds.get(10).setlVolume(0.5f);
									SoundManager.sounds.get(10).setrVolume(0.5f);
									SoundManager.sounds.get(10).setLoop(0);
									SoundManager.sounds.get(10).setSoundRate(1f);
									SoundManager.sounds.get(10).setDirector(1);
								}
							}
							collided_with_hospital = false;
						}

						if(GamePlay.pines != null)
						{
							for(int pine_i = 0; pine_i < GamePlay.pines.size(); pine_i++)
							{
								WorldObject pine = GamePlay.pines.get(pine_i);
								if(!(App.playmode == 3 && pine.status == 3))
								{
									float pinescale = 1;
									// A scale of 0 is treated as 1 so the label offset -1 /
									// pinescale stays finite.
									if(pine.getScale() != 0)
										pinescale = pine.getScale();


									if(App.playmode == 3)
										labelWO(canvas,String.format(Locale.US, "%.0f", pine.health * 100) + "%",pine,GamePlay.paint_timeawareness,-0.5f,-1f / pinescale);

									pine.draw(canvas, null, App.drawingDistance);
								}

								/* No pine tree collisions when landed or when carrying water. */
								if(App.current_player.getPlaying() && !App.current_player.landed && !(App.playmode == 3 && pine.status == 3) && App.current_player.hoist.water_quantity_collected == 0)
								{
									if(pine.isCollidingWithPlayer(0f))
									{
										GamePlay.collided_with_tree = true;
										normalcollisions++;
										if(App.instantaneousFPS > App.MINIMUM_CRASHSOUND_FPS && !App.current_player.explode && ((System.nanoTime() - pine_crash_start_time) / 100000000) % 1000 == 0 && App.sound && App.soundManager != null)
										{
										}
										inflictDamage(pine.getDamage());
									}
									else
									{
										pine_crash_start_time = System.nanoTime();
										GamePlay.collided_with_tree = false;
									}

									if(GamePlay.hoistDeployed)
									{
									}
								}
							}
						}

						/* Draw the water drops */
						WaterDrop wd;
						if(GamePlay.waterdrops != null)
						{
							for(int i_waterdrop = 0; i_waterdrop < GamePlay.waterdrops.size(); i_waterdrop++)
							{
								wd = GamePlay.waterdrops.get(i_waterdrop);
								if(wd.waterdrop != null)
								{
									wd.draw(canvas);
								}
							}
						}


						if((App.playmode == 0 || App.playmode == 3) && GamePlay.flames != null)
						{
							for(int i_flame = 0; i_flame < GamePlay.flames.size(); i_flame++)
							{
								GamePlay.flames.get(i_flame).draw(canvas, 1f, App.drawingDistance);
							}
						}

						/* Advance the player's physics according to the selected dynamics */
						if(App.timestepMode == 1)
						{
							if(App.dynamics == 0)
							{
								/* Fixed timestep with interpolation between the last two states */
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;

								// Frame time is capped at minPlayableFPS / frameTimeCoefficient
								// seconds, which bounds how many fixed steps the loop below can
								// run after a long stall.
								if(App.frameTime > (App.minPlayableFPS / App.frameTimeCoefficient))
									App.frameTime = App.minPlayableFPS / App.frameTimeCoefficient;

								App.currentTime = App.newTime;
								App.accumulator += App.frameTime / 1;

								App.t = 0;

								App.ACCELERATION_SCALEFACTOR = 1;

								// Runs whole dt steps and keeps the remainder. Example: dt 0.01
								// and accumulator 0.025 give two integrate calls, leaving 0.005,
								// so alpha is 0.5.
								while(App.accumulator >= App.dt)
								{

									App.previousPlayerX = App.current_player.getX();
									App.previousPlayerY = App.current_player.getY();

									App.previousPlayerSumDX = App.current_player.getSumDX();
									App.previousPlayerSumDY = App.current_player.getSumDY();

									App.previousPlayerRot = App.current_player.getRot();

									App.current_player.integrate();

									App.t += App.dt;
									App.accumulator -= App.dt;
								}

								App.alpha = App.accumulator / App.dt;

								// Blends the last two integrated states by alpha. If no step ran
								// this frame, the previous values still come from an earlier
								// frame.
								double newX = (App.current_player.getX() * App.alpha) + (App.previousPlayerX * (1 - App.alpha));
								double newY = (App.current_player.getY() * App.alpha) + (App.previousPlayerY * (1 - App.alpha));

								double newSumDX = (App.current_player.getSumDX() * App.alpha) + (App.previousPlayerSumDX * (1 - App.alpha));
								double newSumDY = (App.current_player.getSumDY() * App.alpha) + (App.previousPlayerSumDY * (1 - App.alpha));

								double newRot = (App.current_player.getRot() * App.alpha) + (App.previousPlayerRot * (1 - App.alpha));

								// A NaN from the blend falls back to the previous state instead of
								// being written into the player.
								if(Double.isNaN(newX))
									newX = App.previousPlayerX;

								if(Double.isNaN(newY))
									newY = App.previousPlayerY;

								if(Double.isNaN(newSumDX))
									newSumDX = App.previousPlayerSumDX;

								if(Double.isNaN(newSumDY))
									newSumDY = App.previousPlayerSumDY;

								if(Double.isNaN(newRot))
									newRot = App.previousPlayerRot;

								App.current_player.setX((float) newX);
								App.current_player.setY((float) newY);

								App.current_player.setSumDX((float) newSumDX);
								App.current_player.setSumDY((float) newSumDY);

								App.current_player.setRot((float) newRot);


							}
							else if(App.dynamics == 1)
							{
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;

								if(App.frameTime > App.maxFrameTime)
									App.frameTime = App.maxFrameTime;

								App.currentTime = App.newTime;
								App.accumulator += App.frameTime;

								while(App.accumulator >= App.dt)
								{

									// Leftover time is discarded after the loop. A 0.025 s frame
									// with dt 0.01 runs two steps and drops 0.005 s.
									App.ACCELERATION_SCALEFACTOR = 1 * 10E-11f;
									App.current_player.integrate();
									App.t += App.dt;
									App.accumulator -= App.dt;
								}

								App.accumulator = 0;
							}
							else if(App.dynamics == 2)
							{
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;
								App.currentTime = App.newTime;
								final float FIXED_TIMESTEP = (float) (1f / App.targetFPS);

								// Frame time is consumed in slices of at most 1/targetFPS and is
								// not capped. At targetFPS 30, a 0.05 s frame gives two integrate
								// calls, of 0.0333 and 0.0167 s.
								while(App.frameTime > 0d)
								{
									final double deltaTime = Math.min(App.frameTime, FIXED_TIMESTEP);
									App.ACCELERATION_SCALEFACTOR = 1 * 10E-11f;
									App.current_player.integrate();
									App.frameTime -= deltaTime;
									App.t += deltaTime;
								}
							}
							else if(App.dynamics == 3)
							{
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;

								if(App.frameTime > (App.minPlayableFPS / App.frameTimeCoefficient))
									App.frameTime = App.minPlayableFPS / App.frameTimeCoefficient;

								// This mode runs a single integrate per frame, with t set to the
								// capped frame time. The final branch does the same without the
								// cap.
								App.t = App.frameTime;
								App.currentTime = App.newTime;
								App.current_player.integrate();
							}
							else
							{
								App.newTime = System.nanoTime();
								App.elapsedNanoSeconds = App.newTime - App.currentTime;
								App.frameTime = App.elapsedNanoSeconds / 1e9D;
								App.t = App.frameTime;
								App.currentTime = App.newTime;
								App.current_player.integrate();
							}
						}

						/* Draw any existing victims and handle their collisions. */
						WorldObject victim;
						if(App.playmode != 2 && App.playmode != 3 && GamePlay.victims != null && App.current_player.getPlaying())
						{

							for(int v = 0; v < GamePlay.victims.size(); v++)
							{
								victim = GamePlay.victims.get(v);
								if(victim != null)
								{

									boolean collided = false;

									victim_has_been_squashed = false;
									if(!victim.isCollidedWithPlayer())
									{
										/* While deployed */
										if(GamePlay.hoistDeployed)
										{
											if(App.playmode == 0)
											{
												App.current_player.hoist.full = false;
												// Hoist capacity by type: type 0 holds 2 victims,
												// type 1 holds 20, type 2 holds 1.
												if(App.current_player.hoist.type == 0 && GamePlay.number_of_victims_collected >= 2)
													App.current_player.hoist.full = true;
												if(App.current_player.hoist.type == 1 && GamePlay.number_of_victims_collected >= 20)
													App.current_player.hoist.full = true;
												if(App.current_player.hoist.type == 2 && GamePlay.number_of_victims_collected >= 1)
													App.current_player.hoist.full = true;

												// GRAB_DISTANCE is static and is only ever raised
												// here, so the 7-unit reach stays in effect for
												// every later victim.
												if(GamePlay.spent_suckinghoist >= 1001 || (Billing.has_permanent_suckinghoist && GamePlay.permanent_suckinghoist_enabled))
													Hoist.GRAB_DISTANCE = 7f;

												if(victim.distanceToHoist <= Hoist.GRAB_DISTANCE && victim.status != 2 && victim.reaching)
												{
													if(!App.current_player.hoist.full)
													{
														victim.setCollidedWithPlayer(true);
														collided = true;
														boolean alive = treatVictim(v);
														if(alive)
														{
															victim.status = 1;
															victim.birth = System.nanoTime();
														}
													}
													else
														addMessage(context.getResources().getString(R.string.hoist_is_full));
												}

												// Touching the helicopter body while the hoist has
												// room injures the victim by 0.01 per frame.
												if(victim.isCollidingWithPlayer(0f))
													if(!App.current_player.hoist.full)
													{
														victim_has_been_squashed = true;
														victimHasBeenInjured(v, 0.01f);
													}


												if(victim.status == 1)
													if(victim.health < 0.5f)
														addMessage(context.getResources().getString(R.string.take_victim_to_hospital));

											}
											else
											{

												if(victim.distanceToHoist <= Hoist.GRAB_DISTANCE && victim.reaching)
												{

													victim.setCollidedWithPlayer(true);
													collided = true;
													victim.status = 1;
													victim.birth = System.nanoTime();
												}
											}
										}

										/* Not while deployed; status 3 victims need a defibrilator or the helibucket. */
										if(victim.status != 2)
										{
											// Picking up without the hoist needs the victim not at
											// status 3, or a defibrilator spend of at least 1001,
											// or the permanent defibrilator enabled, or the
											// helibucket type.
											if(!GamePlay.hoistDeployed && (victim.status != 3 || GamePlay.spent_defibrilator >= 1001 || (Billing.has_permanent_defibrilator && GamePlay.permanent_defibrilator_enabled || App.current_player.hoist.type == 2)))
												if(victim.isCollidingWithPlayer(0f))
												{
													// Below speed 10, contact picks the victim up.
													// Faster contact with a positive vertical speed in
													// playmode 0 injures the victim instead.
													if(App.current_player.getSpeed() < 10)
													{

														// Without the hoist, the cabin holds only one victim
														// in playmode 0.
														if(GamePlay.number_of_victims_collected >= 1 && App.playmode == 0)
															App.current_player.full = true;
														else
															App.current_player.full = false;

														if(!App.current_player.full)
														{

															victim.setCollidedWithPlayer(true);
															collided = true;
															boolean alive = treatVictim(v);
															if(alive)
															{
																victim.status = 1;
																victim.birth = System.nanoTime();
															}
														}
														else
															addMessage(context.getResources().getString(R.string.heli_is_full));
													}
													else
													{
														if(App.playmode == 0 && App.current_player.getYSpeed() > 0)
														{
															victim_has_been_squashed = true;
															victimHasBeenInjured(v, 0.01f);
														}
													}
												}
										}
										else //Stop reaching
											victim.reaching = false;
									}

									if(victim_has_been_squashed && App.playmode == 0)
									{
										if(GamePlay.hoistDeployed)
											addMessage(context.getResources().getString(R.string.victim_has_been_squashed));
										else
											addMessage(context.getResources().getString(R.string.victim_has_been_squashed_nohoist));
									}

									/* A collected victim travels with the helicopter when there is no hoist. */
									if(!GamePlay.hoistDeployed && victim.status == 1)
									{
										// Without the hoist, a collected victim is placed 2.7
										// units from the helicopter on y each frame.
										victim.x0 = App.current_player.getX();
										victim.y0 = App.current_player.getY() + 2.7f;
									}

									/* Only animate the living */
									if(victim.health > 0)
									{
										victim.goToAndPlayRepeatedlyFromUntil(0, 1, 0, false);
										if(victim.status != 1)
											victim.goToAndPlayRepeatedlyFromUntil(2, 3, 0, true);
									}

									float victimDistance = 0;
									if(GamePlay.hoistDeployed)
										victimDistance = victim.distanceToHoist;
									else
										victimDistance = victim.distance_to_player;
									// A waiting victim within 15 units of the hoist end, or of the
									// helicopter when no hoist is out, starts falling.
									if(victim.status == 0 && victimDistance < 15)
									{
										victim.falling = true;
										victim.landed = false;
									}

									if(victim.status == 0 || victim.status == 3)
									{

										if(victim.sighted || victim.falling)
										{
											App.firstHalfStart = System.nanoTime();

											if(victim.isCollidingWith(World.floor, 0.1f, 1, null, true))
											{

												victim.y0 -= 0.01f;
												if(Math.abs(victim.impulse) > 0.1f)
												{
													// Injury scales with impulse beyond the 0.1
													// threshold. An impulse of 0.35 injures by 3.5.
													victimHasBeenInjured(v, Math.abs(victim.impulse) / 0.1f);
												}
												else
												{
													if(victim.health > 0)
														victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
												}
											}
											App.firstHalfDuration = System.nanoTime() - App.firstHalfStart;

											App.secondHalfStart = System.nanoTime();
											if(victim.isCollidingWith(World.ceiling, 0.1f, 1, null, true))
											{

												if(Math.abs(victim.impulse) > 0.1f)
													victimHasBeenInjured(v, Math.abs(victim.impulse) / 0.1f);
												else
												{
													if(victim.health > 0)
														victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
												}
											}
											App.secondHalfDuration = System.nanoTime() - App.secondHalfStart;
										}
										if(GamePlay.platform != null)
											if(victim.isCollidingWith(GamePlay.platform, 0.1f, 1, null, true))
											{
												victim.y0 -= 0.01;
												if(victim.health > 0)
													victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
											}

										if(App.playmode == 1)
										{
											if(World.heliport != null)
											{
												if(victim.isCollidingWith(World.heliport, 1f, 1, 100f, true))
												{
													if(victim.health > 0)
													{
														victim.status = 2;
														victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
													}
												}
											}
										}
										else if(App.playmode == 0)
										{
											if(World.hospital != null)
											{
												if(victim.isCollidingWith(World.hospital, 1f, 1, 100f, true))
												{
													if(victim.health > 0)
													{
														victim.status = 2;
														victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
													}
												}
											}
										}

										if(GamePlay.jail != null)
										{
											if(victim.isCollidingWith(GamePlay.jail, 1f, 1, 100f, true))
											{
												if(victim.health > 0)
													victim.goToAndPlayRepeatedlyFromUntil(4, 4, 0, true);
											}
										}
									}

									/* A waiting victim walks towards the helicopter or hoist when it is near. */
									if(victim.status == 0)
									{

										// Walks 0.1 per frame toward the helicopter's x. Frames
										// 7–8 are used while moving to lower x, frames 5–6 while
										// moving to higher x.
										if(victimDistance < 15 && victim.reaching)
										{
											victim.collide = true;
											float dDistanceToPlayer = victim.x0 - App.current_player.getX();
											if(dDistanceToPlayer > 0)
											{
												if(victim.dxImpact != 0)
												{
												}
												victim.x0 -= 0.1f;
												victim.lastX = victim.x0;
												victim.goToAndPlayRepeatedlyFromUntil(7, 8, 0, true);
											}
											else if(dDistanceToPlayer < 0)
											{
												if(victim.dxImpact != 0)
												{
												}
												victim.x0 += 0.1f;
												victim.lastX = victim.x0;
												victim.goToAndPlayRepeatedlyFromUntil(5, 6, 0, true);
											}
										}
										else
										{
											victim.collide = false;
											victim.reaching = false;
										}
									}

									/* On the hoist */
									if(victim.status == 1)
									{
										victim.goToAndStop(0);
										float dXtoHoist = victim.x0 - App.current_player.hoist.vertex2.x;

										// On the hoist, frames 9 or 10 are shown once the victim
										// is more than 1.2 units to either side of the hoist end.
										if(dXtoHoist > 1.2f)
											victim.goToAndStop(9);
										if(dXtoHoist < -1.2f)
											victim.goToAndStop(10);
									}

									if(victim.status != 2)
									{
										victim.draw(canvas, null, App.drawingDistance);

										if(App.playmode == 0)
											labelWO(canvas,String.format(Locale.US, "%.0f", victim.health * 100) + "%",victim,GamePlay.paint_victim,-0.5f,2f);
									}

									if(collided)
									{
										if(App.sound)
										{
											// As with bats, the timer restarts on every pickup, so
											// pickups less than 500 ms apart stay silent.
											if((System.nanoTime() - clinging_start_time) / 1000000 >= 500 && App.soundManager != null)
											{
												SoundManager.sounds.get(7).setlVolume(0.3f);
												SoundManager.sounds.get(7).setrVolume(0.3f);
												SoundManager.sounds.get(7).setLoop(0);
												SoundManager.sounds.get(7).setSoundRate(1.8f);
												SoundManager.sounds.get(7).setDirector(1);
											}
											clinging_start_time = System.nanoTime();
										}

										// primarytargets counts every pickup, but score is added
										// only on a victim's first pickup.
										primarytargets++;

										if(victim.timesCollidedWithPlayer == 0)
										{
											App.current_player.addScore((int) Math.floor((float) victim.getValue()));
										}
										victim.timesCollidedWithPlayer++;
									}
								}
							}
						}

						if(!App.current_player.dead)
						{
							App.current_player.draw(canvas);
						}

						if(GamePlay.arrow != null)
						{
							GamePlay.arrow.draw(canvas, GamePlay.destinationX,
									GamePlay.destinationY);
						}

						/* Draw the player's explosion */
						if(!App.impact_testing && App.playmode != 2 && App.current_player.explode && GamePlay.explosion != null && GamePlay.explosion != null)
						{
							GamePlay.explosion.update();
							GamePlay.explosion.draw(canvas);

							// The explode flag clears when the animation ends, so the explosion
							// plays once.
							if(!GamePlay.explosion.exploding) // show explosion one time
								App.current_player.explode = false;
						}

						if(GamePlay.hoistexplosion != null && GamePlay.hoistexplosion != null)
						{
							GamePlay.hoistexplosion.update();
							GamePlay.hoistexplosion.draw(canvas);
						}

						if(GamePlay.explosions.size() > 0)
							for(int e = 0; e < GamePlay.explosions.size(); e++)
							{
								GamePlay.explosions.get(e).update();
								GamePlay.explosions.get(e).draw(canvas);

								if(!GamePlay.explosions.get(e).exploding) // show explosion one time
									GamePlay.explosions.remove(e);
							}

						if(App.playmode == 2 && GamePlay.hearts != null)
						{
							for(int heart_i = 0; heart_i < GamePlay.hearts.size(); heart_i++)
								if(!GamePlay.hearts.get(heart_i).isCollidedWithPlayer() && ((WorldObject) GamePlay.hearts.get(heart_i)).status == 0)
								{
									GamePlay.hearts.get(heart_i).draw(canvas, 200f, App.drawingDistance);

									if(GamePlay.hearts.get(heart_i).isCollidingWithPlayer(1f))
									{
										GamePlay.hearts.get(heart_i).setCollidedWithPlayer(true);
										((WorldObject) GamePlay.hearts.get(heart_i)).status = 1; //Collected
										if(App.sound && App.soundManager != null)
										{
											SoundManager.sounds.get(7).setlVolume(0.3f);
											SoundManager.sounds.get(7).setrVolume(0.3f);
											SoundManager.sounds.get(7).setLoop(0);
											SoundManager.sounds.get(7).setSoundRate(1f);
											SoundManager.sounds.get(7).setDirector(1);
										}
										App.current_player.addScore((int) Math.floor(GamePlay.hearts.get(heart_i).getValue().floatValue()));
										lazy_eye_preys++;
									}
								}
						}

						if(MultiPlayerSession.a_multiPlayers != null)
						{
							for(int mp = 0; mp < MultiPlayerSession.a_multiPlayers.size(); mp++)
							{
								Player mplayer = MultiPlayerSession.a_multiPlayers.get(mp);

								//Don't draw the local player on himself and only draw players on this level
								if(!mplayer.getMac().equals(App.current_player.getMac()) && mplayer.getLevelid().intValue() == App.currentLevelId && mplayer.health > 0)
								{
									mplayer.drawMultiplayer(canvas);
									labelMultiplayer(canvas,mplayer.getName(),mplayer,GamePlay.paint_multiplayer,0f,-20f);
								}

								if(mplayer.explode)
								{

									float bw = 500f;
									float bh = 500f;
									float x = mplayer.getX();
									float y = mplayer.getY();
									GamePlay.explosions.add(new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10));
									if(App.sound && App.soundManager != null)
									{
										SoundManager.sounds.get(12).setlVolume(0.5f);
										SoundManager.sounds.get(12).setrVolume(0.5f);
										SoundManager.sounds.get(12).setLoop(0);
										SoundManager.sounds.get(12).setSoundRate(1f);
										SoundManager.sounds.get(12).setDirector(1);
									}
								}
							}
						}

						/* Enemy helicopters: collisions, evasion and missile launches. */
						if(App.current_player.getPlaying() && App.playmode == 0)
						{
							for(int eh = 0; eh < AI.enemyHelicopters.size(); eh++)
							{
								Player enemyHelicopter = AI.enemyHelicopters.get(eh);
								if(enemyHelicopter.health > 0)
								{
									boolean enemyHeliCollision = App.current_player.helicopter.isCollidingWith(enemyHelicopter.helicopter, 1f, 1, 100f, false);
									if(enemyHeliCollision)
									{
										enemyHelicopter.explode = true;
										enemyHelicopter.health = enemyHelicopter.health - GamePlay.DAMAGE_ENEMY_COLLISION;
										inflictDamage(GamePlay.DAMAGE_ENEMY_COLLISION);
									}

									Missile nearest_missile = nearestFriendlyMissileToEnemy(enemyHelicopter);
									if(nearest_missile != null)
									{
										enemyHelicopter.evade(nearest_missile);
									}
									else
									{
										enemyHelicopter.evade = false;
									}
									enemyHelicopter.drawAsEnemy(canvas);

									// The start time is shared by all enemy helicopters and
									// excludes paused time, so any launch restarts the wait for
									// all of them.
									GamePlay.elapsedEnemyMissileTimes.set(eh, ((System.nanoTime() - enemyMissileStartTime - App.timePaused) / 1000000));
									// A launch needs a free missile slot, a wait longer than
									// cyclesToEnemyMissile in milliseconds, and the enemy within
									// 100 units.
									if(current_enemy_missile_number < GamePlay.maxEnemyMissiles && GamePlay.elapsedEnemyMissileTimes.get(eh) > cyclesToEnemyMissile && enemyHelicopter.distance_to_player < 100)
									{
										ArrayList<Waypoint> missile_waypoints = new ArrayList<>();
										missile_waypoints.add(new Waypoint(enemyHelicopter.x, enemyHelicopter.y + 2, GamePlay.MISSILE_INITIAL_SPEED));
										// The end waypoint sits at twice the player's coordinates.
										// A player at (10, 4) gives (20, 8).
										missile_waypoints.add(new Waypoint(App.current_player.getX() * 2, App.current_player.getY() * 2, GamePlay.MISSILE_TERMINAL_SPEED));
										Course missilePath = new Course(missile_waypoints);
										GamePlay.missiles.add(new Missile(GamePlay.gamissile, missilePath));
										current_enemy_missile_number++;
										enemyMissileStartTime = System.nanoTime();
									}
								}

								if(enemyHelicopter.explode)
								{

									float bw = 100f;
									float bh = 100f;
									float x = enemyHelicopter.getX();
									float y = enemyHelicopter.getY();
									GamePlay.explosions.add(new Explosion(BitmapFactory.decodeResource(getResources(), R.drawable.explosion), x, y, bw, bh, 25, 10));
									if(App.sound && App.soundManager != null)
									{
										SoundManager.sounds.get(5).setlVolume(0.7f);
										SoundManager.sounds.get(5).setrVolume(0.7f);
										SoundManager.sounds.get(5).setLoop(0);
										SoundManager.sounds.get(5).setSoundRate(1f);
										SoundManager.sounds.get(5).setDirector(1);
									}
									// Cleared once a single explosion has been spawned, so each
									// hit produces one explosion.
									enemyHelicopter.explode = false;
								}
							}
						}

						/* Draw the flight director when the player is away from the autopilot target. */
						if(GamePlay.flightDirector != null)
						{
							((FlightDirector) GamePlay.flightDirector).x0 = App.current_player.x_autopilot;
							((FlightDirector) GamePlay.flightDirector).y0 = App.current_player.y_autopilot;
							if(App.controlmode == 0)
							{
								float delta_x = Math.abs(App.current_player.x - App.current_player.x_autopilot);
								float delta_y = Math.abs(App.current_player.y - App.current_player.y_autopilot);
								// The flight director shows only in controlmode 0, and only when
								// the player is more than 5 units off the autopilot target on
								// either axis.
								if(delta_x > 5f || delta_y > 5f)
								{
									GamePlay.flightDirector.draw(canvas);
								}
							}
						}

						/* Draw the sensor help tutorials */
						if(GamePlay.image_sensor_help_up != null)
							GamePlay.image_sensor_help_up.draw(canvas);
						if(GamePlay.image_sensor_help_down != null)
							GamePlay.image_sensor_help_down.draw(canvas);
						if(GamePlay.image_sensor_help_left != null)
							GamePlay.image_sensor_help_left.draw(canvas);
						if(GamePlay.image_sensor_help_right != null)
							GamePlay.image_sensor_help_right.draw(canvas);
						if(GamePlay.image_sensor_help_hover != null)
							GamePlay.image_sensor_help_hover.draw(canvas);

					} //eof if(canvas != null)
				} //eof World Objects are loaded.
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Logs the simple class name, method and line of a frame from the current stack,
				// with the exception text.
				FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:","Medevac");
				showException(GamePlay.globalCanvas,"draw",e.toString(),0,200f,DPaint,DebugLog.logString(e.getMessage()));
			}
		}
	}
}
