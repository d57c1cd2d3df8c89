package com.dorratia.stereocopter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;

/**
 * The view that draws game objects to screen
 */
public class Medevac extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * When set, instruments are hidden and drawTextBackgrounds draws only the results box.
	 */
	private boolean showResults;

	public ArrayList<Message> messages;
	public String objective;
	float hc; // height (in pixel) of a hypothetical cell (screen is
				// divided in 20 cells height-wise)
	float wc; // width (in pixel) of a hypothetical cell (screen is
				// divided in 20 cells width-wise)
	float hcs; // width in pixel of a cell in defaultScreenWidth
				// x defaultScreenHeight screen
	float wcs; // height in pixel of a cell in
				// defaultScreenWidth x defaultScreenHeight
				// screen

	private TextBackground textBackground_player;
	private TextBackground textBackground_score;
	private TextBackground textBackground_time;
	private TextBackground textBackground_level;
	private TextBackground textBackground_healthbar;
	private TextBackground textBackground_fuelbar;
	private TextBackground textBackground_timebar;
	private TextBackground textBackground_results;
	private TextBackground textBackground_message;
	private TextBackground textBackground_warning;
	private TextBackground textBackground_objective;
	private TextBackground textBackground_treasure;

    /**
	 * Reduces victim health by specified amount. If victim health <= 0, mark as dead
     * @param index         index in GamePlay.victims of victim to be injured
     * @param damage        amount of damage to be inflicted to victim
	 */
    public void victimHasBeenInjured(int index, float damage){

        // Only play mode 0 applies damage. The call does nothing while GamePlay.victims is null.
        if (App.playmode == 0 && GamePlay.victims!=null){
			WorldObject victim = GamePlay.victims.get(index);
			// Victims already at zero health are skipped, so a dead victim is never damaged or
			// charged again.
			if (victim.health > 0) {
				victim.health -= damage;
				if (victim.health < 0)
					victim.health = 0; // cannot live below zero health
				// The status 3 check keeps the legal cost from being added a second time for the
				// same victim.
				if ((victim.health <= 0) && (victim.status != 3)) {
					victim.health = 0;
					victim.status = 3;   // dead
					victim.impulse = 0;
					// The legal cost is random in [0, value*3). For example, a victim value of 100
					// adds up to 300.
					float legal_cost = (float) (GamePlay.rand.nextFloat() * (victim.value * 3));
					// legal cost for killing non-combatant
					App.current_player.score.legal_cost += legal_cost;
				}
			}
		}
	}

    /**
     * Draws health/fuel/time bars and, if unlocked, flight instruments to canvas
     * @param canvas      canvas on which to draw
     */
    public void drawInstruments(Canvas canvas) {

		// SANITY CHECK
		if (World.worldObjectsLoaded && canvas!=null && !showResults) {

			// Play mode 2 draws no bars. Modes 0 and 3 draw the fuel bar and every other mode
			// draws the time bar.
			if (App.playmode!=2) {
				if (GamePlay.healthBar != null) {
					GamePlay.healthBar.draw(canvas);
				}
				if (App.playmode == 0|| App.playmode == 3) {
					if (GamePlay.fuelBar != null) {
						GamePlay.fuelBar.draw(canvas);
					}
				} else {
					if (GamePlay.timeBar != null) {
						GamePlay.timeBar.draw(canvas);
					}
				}
			}

			// Instruments need the user setting plus at least one of the three entitlements.
			if (App.flight_instruments &&
                    (Billing.has_flight_instruments ||
					App.allFree ||
					Billing.has_allfeatures
            )) {
				if (GamePlay.vsiGauge != null)
					GamePlay.vsiGauge.draw(canvas);
				if (GamePlay.rpmGauge != null)
					GamePlay.rpmGauge.draw(canvas);
				if (GamePlay.radarGauge != null)
					GamePlay.radarGauge.draw(canvas);
				if (GamePlay.GSIGauge!=null)
					GamePlay.GSIGauge.draw(canvas);
			}
		}
	}

	float multiplayer_label_x; // world x position of label
	float multiplayer_label_y; // world y position of label
	float multiplayer_label_ssx; // screen coordinates of multiplayer_label_x
	float multiplayer_label_ssy; // screen coordinates of multiplayer_label_y


	/**
	 * Draws string near specified world object
	 * @param canvas	canvas on which to draw
	 * @param str		string to be drawn
	 * @param wo		world object drawn near
	 * @param paint		paint object to be used
	 * @param offset_x	x offset from world object is as a percentage of world object width (i.e. 1.0 = right next to worldobject maxx)
	 * @param offset_y	y offset from world object in as a percentage of world object height (i.e. 1.0 = right next to worldobject maxy)
	 */
	public void labelWO(Canvas canvas, String str, WorldObject wo, Paint paint, float offset_x, float offset_y) {
		if (canvas!=null && str!=null && wo!=null && paint!=null) {
			// Offsets are fractions of the object's size. For example, width 40 and offset_x 1.0
			// put the label 40 world units right of wo.x. A positive offset_y subtracts from world
			// y.
			float label_x = (wo.x + (wo.maxx-wo.minx)* offset_x); // position of label
			float label_y = (wo.y - (wo.maxy-wo.miny)* offset_y);
			canvas.drawText(str, World.toSX(label_x), World.toSY(label_y), paint);
		}
	}

	/**
	 * Draws label next to multiplayer using its height and width
	 * @param canvas	canvas on which to draw
	 * @param str		string to be drawn
	 * @param mp		multiplayer
	 * @param paint		paint object to be used
	 * @param offset_x	x offset from player label position as a percentage of player width
	 * @param offset_y	y offset from player label position as a percentage of player height
	 */
	public void labelMultiplayer(Canvas canvas, String str, Player mp, Paint paint, float offset_x, float offset_y) {
		if (canvas!=null && str!=null && mp!=null && paint!=null) {
			// The results are kept in fields and overwritten on every call.
			multiplayer_label_x = (mp.label_x + mp.width * offset_x);
			multiplayer_label_y = (mp.label_y - mp.height * offset_y);
			multiplayer_label_ssx = World.toSX(multiplayer_label_x);
			multiplayer_label_ssy = World.toSY(multiplayer_label_y);
			canvas.drawText(str, multiplayer_label_ssx, multiplayer_label_ssy, paint);
		}
	}

	/**
	 * Draw text backgrounds to canvas
	 * @param canvas    canvas on which to draw
     */
	public void drawTextBackgrounds(Canvas canvas) {
		// DRAW BACKGROUNDS FOR PLAYER,TIME,SCORE,LEVEL INFO
		hc = App.HEIGHT/20.0f;
		wc = App.WIDTH/20.0f;
		// hcs comes from the default width and wcs from the default height, as the field notes
		// say. Sizes below scale with the default screen, while positions scale with the actual
		// screen.
		hcs = World.defaultScreenWidth/20.0f;
		wcs = World.defaultScreenHeight/20.0f;

		// Nothing is drawn while paused.
		if (!App.isPaused) {
			if (!showResults) {
				if (!App.calibrating_aimingCross) {
					// TOP LEFT TEXT BACKGROUNDS (player, level)
					textBackground_player.extendAndDraw(canvas, wc* 5.35f, hc* 0.80f, wcs * 1.3f, hcs * 0.14f);
					textBackground_level.extendAndDraw(canvas, wc* 5.35f, hc* 1.75f, wcs * 1.3f, hcs * 0.14f);

					// TOP RIGHT TEXT BACKGROUNDS (score/time, time)
					if (App.playmode != 2) {
						if (App.playmode == 0) {
							// Two rows at 0.80 and 1.75 cells line up with the player and level
							// rows on the left.
							textBackground_score.extendAndDraw(canvas, wc * 10.85f, hc * 0.80f, wcs * 1.25f, hcs * 0.14f);
							textBackground_score.extendAndDraw(canvas, wc * 10.85f, hc * 1.75f, wcs * 1.25f, hcs * 0.14f);
						} else {
							textBackground_time.extendAndDraw(canvas, wc * 10.85f, hc * 0.80f, wcs * 1.25f, hcs * 0.14f);
							textBackground_time.extendAndDraw(canvas, wc * 10.85f, hc * 1.75f, wcs * 1.25f, hcs * 0.14f);
						}
						textBackground_time.extendAndDraw(canvas, wc * 15.5f, hc * 0.80f, wcs * 0.9f, hcs * 0.14f);
						textBackground_time.extendAndDraw(canvas, wc * 15.5f, hc * 1.75f, wcs * 0.9f, hcs * 0.14f);

						// LEFT AND RIGHT TEXT BACKGROUNDS (for bars)
						float barLabels_y = ((6.65f* App.HEIGHT)/10);
						textBackground_healthbar.extendAndDraw(canvas, wc * 1.1f, barLabels_y * 1f, wcs * 0.5f, hcs * 0.3f);
						if (App.playmode == 0) {
							// Only mode 0 labels a fuel bar here, and other modes label the time
							// bar.
							textBackground_fuelbar.extendAndDraw(canvas, wc * 18.9f, barLabels_y * 1f, wcs * 0.5f, hcs * 0.3f);
						} else {
							textBackground_timebar.extendAndDraw(canvas, wc * 18.9f, barLabels_y * 1f, wcs * 0.5f, hcs * 0.3f);
						}
					}
				}

				// The results box is reused as the prompt while waiting for a touch.
				if (App.awaiting_user_touch && !App.calibrating_aimingCross) {
					textBackground_results.extendAndDraw(canvas, wc * 10.0f, hc * 11.0f, wcs * 3.5f, hcs * 2.5f);
				}

				if (App.current_player.getPlaying()) {
					if (World.getWindSpeed() > 0 && !GamePlay.grabbing_treasure)
						textBackground_warning.extendAndDraw(canvas, wc * 15.0f, hc * 7.0f, wcs * 0.5f, hcs * 0.14f);

					if (GamePlay.grabbing_treasure)
						textBackground_treasure.extendAndDraw(canvas, wc * 10.0f, hc * 8.5f, wcs * 3.45f, hcs * 1.8f);

					if (!GamePlay.grabbing_treasure) {
						if (Validator.hasSomething(objective))
							textBackground_objective.extendAndDraw(canvas, wc * 8.9f, hc * 3.2f, wcs * 3f, hcs * 0.2f);
					}

					if (Validator.hasSomething(message))
						textBackground_message.extendAndDraw(canvas, wc * 10.0f, hc * 15.8f, wcs * 3.3f, hcs * 0.15f);
				}
			} else {
				// With showResults set, only the results box is drawn, slightly higher and taller
				// than the prompt.
				textBackground_results.extendAndDraw(canvas, wc * 10.0f, hc * 10.0f, wcs * 3.5f, hcs * 2.8f);
			}
		}
	}

	/**
	 * Draws current objective to screen
	 * @param canvas	canvas on which to draw
	 */
	public void drawObjective(Canvas canvas) {

		// Results screens still show the objective, except in mode 0.
		if ((App.current_player.getPlaying() || showResults) && // playing
			!GamePlay.grabbing_treasure && // not grabbing treasure
            !App.isPaused && // not paused
            (!showResults || App.playmode != 0) && // not showing results in playmode 0
            (Validator.hasSomething(objective))) {
            canvas.drawText(objective, wc* 3.0f, hc* 3.5f, GamePlay.paint_objective);
		}
	}

	/**
	 * Returns whether specified message is already present in message list at the time of calling this function
	 * @param message     message to be compared
     */
	public boolean messageExists(String message){
		if (messages!=null) {
			// Entries are matched by toString(). A null message never matches.
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).toString().equals(message))
					return true;
			}
			return false;
		}
		else
			return false;
	}

	/**
	 * Adds message to messages only if it's not being displayed already
	 * @param msg		message to be added to list
	 */
	private void addMessage(String msg) {
		// Duplicate text is skipped so the same message is not queued twice. messages must be
		// non-null here.
		if (!messageExists(msg))
			messages.add(new Message(msg, 4000L));
	}

	private String message;

	/**
	 * Draws message to screen
	 * @param canvas	canvas on which to draw
     */
	public void drawMessage(Canvas canvas) {
		if (Validator.hasSomething(message) && // have message to display
			App.current_player.getPlaying() && // playing
			!GamePlay.grabbing_treasure && //not grabbing treasure
            !App.isPaused) { // not paused
			canvas.drawText(message, wc* 3.3f, hc* 16f, GamePlay.paint_message);
		}
	}
}
