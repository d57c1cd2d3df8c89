package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.dorratia.stereocopter.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**A level played from the menu: the level list's play button starts the game view, the display (GameDisplay) runs
its frame loop, a finger flies the helicopter until the game's own code ends the level and saves the score, Back
returns to the menu.**/
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = GameDisplay.class)
public class PlayLevelTest {

	private MainActivity activity;
	Medevac game;
	private Player pilot;

	@Before
	public void setUp() {
		GameServerStandIn.start();
		MenuTesting.reset();
		App.worldrank = -1;
		GamePlay.hoistDeployed = false;
		GamePlay.missileLock = false;
		App.again = false;
	}

	@After
	public void tearDown() {
		App.isStopped = true;
		if (game != null) {
			game.stopSurfaceThread();
			GameDisplay.of(game).hide();
		}
		GameServerStandIn.stop();
	}

	@Test
	public void enterpriseVictimIsFlownToTheHospital() throws Exception {
		play(App.PLAYMODE_ENTERPRISE, App.CONTROLMODE_AUTOPILOT, 0);
		WorldObject victim = GamePlay.victims.get(0);
		float screamAtStart = scream();
		fly(60, -6, 300);
		assertTrue("the waiting victim's scream follows the helicopter", scream() > screamAtStart + 0.1f);
		fly(60, 1, 150);
		assertEquals("picked up", 1, victim.status);
		fly(60, -15, 150);
		fly(107, -15, 300);
		fly(107, -8, 200);
		assertEquals("delivered at the hospital", 2, victim.status);
		fly(107, -20, 150);
		fly(8, -8, 400);
		fly(8, 0, 200);
		assertTrue(GamePlay.game_over);
		assertSaved(1);
		assertTrue("the stand-in ranks the uploaded score", GameDisplay.of(game).framesUntil(() -> App.worldrank == 1, 100));
		assertNextLevelUnlocked(true);
	}

	@Test
	public void timeChallengeVictimIsHoistedToTheHeliport() throws Exception {
		play(App.PLAYMODE_TIME_CHALLENGE, App.CONTROLMODE_AUTOPILOT, 0);
		assertTrue(GamePlay.hoistDeployed);
		hoistToTheHeliport();
		assertTrue(GamePlay.game_over);
		assertSaved(1);
		assertNextLevelUnlocked(true);
	}

	/**The first level's victim hoisted up and flown to the heliport, which wins it.**/
	void hoistToTheHeliport() {
		fly(60, -12, 900);
		assertTrue("hoisted", GameDisplay.of(game).framesUntil(() -> GamePlay.victims.get(0).status == 1, 600));
		fly(60, -25, 150);
		fly(8, -20, 400);
		fly(8, 0, 300);
	}

	@Test
	public void heartsAreCollected() throws Exception {
		play(App.PLAYMODE_COLLECT_HEARTS, App.CONTROLMODE_AUTOPILOT, 0);
		assertEquals("hearts are flown flappy", App.CONTROLMODE_FLAPPY, App.controlmode);
		flap(8, -15, 200);
		flap(35, -15, 300);
		flap(60, -25, 300);
		flap(90, -20, 300);
		assertTrue(GameDisplay.of(game).framesUntil(() -> GamePlay.game_over, 30));
		assertEquals(3, game.number_of_hearts_collected);
		assertSaved(1);
		assertNextLevelUnlocked(true);
	}

	@Test
	public void firesArePutOutWithWaterFromThePool() throws Exception {
		play(App.PLAYMODE_FIREFIGHTER, App.CONTROLMODE_AUTOPILOT, 0);
		fly(8, -28, 100);
		fly(186, -28, 500);
		for (int i = 0; i < 12 && App.current_player.hoist.water_quantity_collected < 72; i++) fly(186, -13 + i * 0.5f, 30);
		assertTrue("the bucket is filled in the pool", App.current_player.hoist.water_quantity_collected > 40);
		fly(186, -28, 100);
		long start = System.currentTimeMillis();
		while (!GamePlay.game_over && System.currentTimeMillis() - start < 600000) {
			WorldObject flame = null;
			for (WorldObject f : new ArrayList<WorldObject>(GamePlay.flames)) if (f.value > 0) flame = f;
			if (flame == null) {
				GameDisplay.of(game).frames(10);
				continue;
			}
			fly(flame.x0, flame.y0 - 20, 200);
			// The water release button is held over the flame
			GameDisplay.touch(game, 400, 240, 20);
		}
		assertTrue(GamePlay.game_over);
		for (WorldObject pine : GamePlay.pines) assertEquals("saved", 2, pine.status);
		assertSaved(1);
		assertNextLevelUnlocked(true);
	}

	@Test
	public void crashIntoTheGroundLosesTheLevel() throws Exception {
		play(App.PLAYMODE_ENTERPRISE, App.CONTROLMODE_AUTOPILOT, 0);
		crash();
		assertTrue(GamePlay.game_over);
		assertTrue(App.current_player.dead);
		assertEquals("kia", App.current_player.getStatus());
		assertSaved(0);
		tap(747, 48); // market: the shop opens over the results and is closed
		App.assetActivity.cancel();
		ShadowLooper.idleMainLooper();
		assertTrue("repeat level stays", GamePlay.againButton.isBeingPressed(53, 336));
		assertNextLevelUnlocked(false);
	}

	/**A is turned half a turn about its origin, so its part's centre (10, 0) lies at (-10, 0), left of B at (-7.5, 0).**/
	@Test
	public void aCollisionPushesFromTheRotatedCentreOfAPartOffTheOrigin() {
		WorldObject a = square("A", "8_-1=12_-1=12_1=8_1="), b = square("B", "-1_-1=1_-1=1_1=-1_1=");
		CollisionHandler collision = new CollisionHandler(a, b, CollisionHandler.MODE_OBJECT_ORIGIN);
		assertTrue(collision.areColliding(0, 0, (float) Math.PI, -7.5f, 0, 0));
		assertTrue("from A toward B", collision.N.x > 0);
	}

	private static WorldObject square(String name, String vertices) {
		ArrayList<WorldObjectPartFrame> frames = new ArrayList<WorldObjectPartFrame>();
		frames.add(new WorldObjectPartFrame(name, 0, vertices));
		WorldObjectPart part = new WorldObjectPart(name, name, 0, 0, 0, 255, 1, frames);
		part.setCollider(true);
		ArrayList<WorldObjectPart> parts = new ArrayList<WorldObjectPart>();
		parts.add(part);
		return new WorldObject(name, 1f, 0, 0, 0, 0f, 1f, 1f, 1f, parts);
	}

	@Test
	public void frameOfTheLevelIsWrittenToPng() throws Exception {
		play(App.PLAYMODE_ENTERPRISE, App.CONTROLMODE_AUTOPILOT, 0);
		GameDisplay.of(game).frames(5);
		assertEquals("the flight instruction is shown, once", 1, shown(activity.getString(R.string.flight_instruction_autopilot)));
		GameDisplay.of(game).png("target/game-frame.png");
		Bitmap frame = GameDisplay.of(game).screen();
		assertTrue("heliport", count(frame, Color.rgb(110, 110, 110)) > 500);
		assertTrue("wardrope", count(frame, Color.rgb(150, 100, 50)) > 500);
	}

	@Test
	public void backDuringPlayStopsTheGameAndShowsTheMenu() throws Exception {
		play(App.PLAYMODE_ENTERPRISE, App.CONTROLMODE_AUTOPILOT, 0);
		back();
		assertTrue(App.isPaused);
		assertEquals(activity.getString(R.string.do_you_really_want_to_stop_this_game), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(App.isStopped);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_mainPanel).getVisibility());
		assertEquals(View.INVISIBLE, game.getVisibility());
		assertSaved(0);
	}

	@Test
	public void backInRunMode2BringsTheMenuBack() throws Exception {
		App.runModus = App.RUNMODE_OBJECT;
		try {
			storePilot(App.CONTROLMODE_AUTOPILOT);
			activity = MenuTesting.launch();
			playButton(0).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(null, activity.findViewById(R.id.rl_mainPanel));
			game = (Medevac) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			GameDisplay.of(game).show(800, 480);
			GameDisplay.of(game).frames(3);
			back();
			assertTrue(App.isStopped);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_mainPanel).getVisibility());
			assertEquals(View.VISIBLE, playButton(0).getVisibility());
		} finally {
			App.runModus = App.RUNMODE_STATIC_VIEW;
		}
	}

	@Test
	public void buttonsDuringPlay() throws Exception {
		play(App.PLAYMODE_ENTERPRISE, App.CONTROLMODE_AUTOPILOT, 0);
		Player p = App.current_player;

		tap(53, 240); // fire
		assertTrue(GamePlay.missileLock);
		assertEquals(9, p.missilesRemaining);
		assertEquals(1, game.countLiveMissiles(1));
		tap(53, 240);
		assertFalse(GamePlay.missileLock);

		tap(53, 120); // anaglyph
		assertTrue(App.anaglyph);
		assertEquals(App.COLORMODE_MIXED, App.colormode);
		GameDisplay.of(game).png("target/game-anaglyph.png");
		tap(53, 120);
		assertFalse(App.anaglyph);
		assertEquals(App.COLORMODE_FULLCOLOR, App.colormode);

		tap(53, 48); // pause
		assertTrue(App.isPaused);
		float x = p.x, y = p.y;
		GameDisplay.of(game).frames(10);
		assertEquals(x, p.x, 0f);
		assertEquals(y, p.y, 0f);
		GameDisplay.of(game).png("target/game-paused.png");

		boolean sound = App.sound;
		tap(53, 144); // sound
		assertEquals(!sound, App.sound);
		assertEquals(App.sound ? "1" : "0", App.settingPersistence.get("sound", String.valueOf(pilot.getId())).getValue());
		boolean music = App.music;
		tap(53, 240); // music
		assertEquals(!music, App.music);
		assertEquals(App.music ? "1" : "0", App.settingPersistence.get("music", String.valueOf(pilot.getId())).getValue());

		tap(53, 48); // resume
		assertFalse(App.isPaused);

		tap(747, 48); // market
		assertTrue(App.isPaused);
		assertTrue(App.assetActivity.isShowing());
		App.assetActivity.cancel();
		ShadowLooper.idleMainLooper();
		assertFalse("cancelling the shop resumes the game", App.isPaused);

		tap(53, 48);
		tap(53, 336); // again
		assertFalse(App.isPaused);
		assertFalse(p.getPlaying());
		assertTrue("start screen", App.awaiting_user_touch);
		tap(600, 400);
		assertTrue(p.getPlaying());
	}

	@Test
	public void nextAndPreviousLevelAfterTheResults() throws Exception {
		play(App.PLAYMODE_TIME_CHALLENGE, App.CONTROLMODE_AUTOPILOT, 0);
		crash();
		assertEquals(0, App.current_level.getSequence());
		tap(747, 432); // next
		assertEquals(1, App.current_level.getSequence());
		assertTrue("start screen", App.awaiting_user_touch);
		tap(600, 400);
		crash();
		tap(747, 432); // next, from a level not passed: the results stay
		assertEquals(1, App.current_level.getSequence());
		assertFalse("the level does not start again", App.current_player.getPlaying());
		tap(53, 336); // again
		tap(600, 400);
		crash();
		tap(53, 432); // previous
		assertEquals(0, App.current_level.getSequence());
		assertTrue("start screen", App.awaiting_user_touch);
	}

	@Test
	public void aMissileThatHitsTheEnemyHelicopterIsTheOneRemoved() throws Exception {
		storePilot(App.CONTROLMODE_AUTOPILOT);
		MenuTesting.launch();
		// the level before Pandora, the one with the enemy helicopter, was passed
		LevelListJobsTest.passed(pilot, App.levelPersistence.get(0, 7, null).getId(), 1, 10f, App.PLAYMODE_ENTERPRISE);
		launch(App.PLAYMODE_ENTERPRISE, 8);
		Player p = App.current_player, enemy = com.dorratia.stereocopter.AI.AI.enemyHelicopters.get(0);
		for (float x : new float[] {8, 60, 100, 150, 200, 225}) fly(x, -30, 300);
		tap(53, 240); // fire: the lock is on
		// the enemy helicopter comes close, and the sentry's missile has just set off
		Missile[] theirs = new Missile[1];
		assertTrue(GameDisplay.of(game).framesUntil(() -> game.countLiveMissiles(1) == 0 && Math.abs(enemy.x - p.x) < 40 && Math.abs(enemy.y - p.y) < 4
				&& (theirs[0] = theirs()) != null && theirs[0].x > 320, 900));
		float health = enemy.health;
		tap(App.WIDTH / 2f + (enemy.x - p.x) * World.worldScaleX * World.zX, App.HEIGHT / 2f + (enemy.y - p.y) * World.worldScaleY * World.zY);
		assertTrue("hit", GameDisplay.of(game).framesUntil(() -> enemy.health < health, 300));
		assertTrue("the sentry's missile flies on", GamePlay.missiles.contains(theirs[0]));
	}

	/**The one enemy missile in the air, if there is one only (read while the frame loop goes on).**/
	private static Missile theirs() {
		while (true) {
			try {
				ArrayList<Missile> theirs = new ArrayList<Missile>();
				for (Missile m : new ArrayList<Missile>(GamePlay.missiles)) if (m.type != Missile.TYPE_AA_PLAYER) theirs.add(m);
				return theirs.size() == 1 ? theirs.get(0) : null;
			} catch (java.util.ConcurrentModificationException e) {
				// the frame loop changed the list meanwhile
			}
		}
	}

	// ------------------------------------------------------------------------------------------

	/**Starts the app with a stored pilot whose settings chose the control mode, picks the play mode and taps the play
	button of the level in the given row; the surface then appears and the first touch starts the game.**/
	void play(int playmode, int controlmode, int row) {
		storePilot(controlmode);
		launch(playmode, row);
	}

	private void storePilot(int controlmode) {
		Application app = RuntimeEnvironment.getApplication();
		App.persistence = new Persistence(app);
		pilot = new PlayerPersistence(app).insert(new Player(0, "Ace", "", "World"));
		new SettingPersistence(app).save(new Setting("controlmode", String.valueOf(controlmode), String.valueOf(pilot.getId())));
	}

	private void launch(int playmode, int row) {
		activity = MenuTesting.launch();
		((Spinner) activity.findViewById(R.id.spinner_playmodes)).setSelection(playmode);
		ShadowLooper.idleMainLooper();
		playButton(row).performClick();
		ShadowLooper.idleMainLooper();
		game = activity.findViewById(R.id.sf_Medevac);
		assertEquals(View.VISIBLE, game.getVisibility());
		GameDisplay.of(game).show(800, 480);
		GameDisplay.of(game).frames(3);
		assertTrue("start screen", App.awaiting_user_touch);
		GameDisplay.touch(game, 600, 400, 1);
		assertTrue(App.current_player.getPlaying());
	}

	private ImageButton playButton(int row) {
		return MenuTesting.playButton(activity, row);
	}

	private void tap(float x, float y) {
		GameDisplay.touch(game, x, y, 1);
		ShadowLooper.idleMainLooper();
	}

	/**Full up, then full down into the ground.**/
	private void crash() {
		for (int i = 0; i < 300 && App.current_player.y > -120; i++) slide(400, 10, 1);
		for (int i = 0; i < 300 && App.current_player.getPlaying(); i++) slide(400, 470, 1);
		GameDisplay.of(game).frames(2);
	}

	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/**The level's score row of this game, as the results show it.**/
	private void assertSaved(int missionaccomplished) {
		ArrayList<Score> scores = App.scorePersistence.getAllPlayerScores(pilot.getId(), App.playmode, App.controlmode, App.current_level.getId());
		assertEquals(1, scores.size());
		assertEquals(missionaccomplished, scores.get(0).getMissionaccomplished());
	}

	/**Back from the results shows the menu, where the next level's play button is open or locked.**/
	private void assertNextLevelUnlocked(boolean unlocked) {
		back();
		assertTrue(App.isStopped);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_mainPanel).getVisibility());
		assertEquals(unlocked, !"level_locked".equals(playButton(1).getTag()));
	}

	/**How many of the game's messages have this text (read while the frame loop goes on).**/
	private int shown(String text) {
		while (true) {
			try {
				int n = 0;
				for (Message m : new ArrayList<Message>(game.messages)) if (m.text.equals(text)) n++;
				return n;
			} catch (java.util.ConcurrentModificationException e) {
				// the frame loop changed the list meanwhile
			}
		}
	}

	private static float scream() {
		Sound s = SoundManager.sounds.get(SoundManager.SOUND_SCREAM);
		return Math.max(s.getlVolume(), s.getrVolume());
	}

	private static int count(Bitmap b, int color) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == color) n++;
		return n;
	}

	/**A finger goes down away from the buttons, slides to x, y, stays for the given frames and lifts.**/
	private void slide(float x, float y, int frames) {
		GameDisplay.finger(game, MotionEvent.ACTION_DOWN, 600, 400);
		GameDisplay.finger(game, MotionEvent.ACTION_MOVE, x, y);
		GameDisplay.of(game).frames(frames);
		GameDisplay.finger(game, MotionEvent.ACTION_UP, x, y);
	}

	/**Autopilot flight: the finger shows where the next leg ends, relative to the helicopter; the leg is flown.**/
	private void fly(float tx, float ty, int maxFrames) {
		Player p = App.current_player;
		for (int f = 0; f < maxFrames; f++) {
			if (!p.getPlaying() || Math.abs(p.x - tx) < 1.5f && Math.abs(p.y - ty) < 1.5f && Math.abs(p.getXSpeed()) < 3) return;
			float lx = p.x + Math.max(-25, Math.min(25, tx - p.x));
			float ly = p.y + Math.max(-20, Math.min(20, ty - p.y));
			slide(App.WIDTH / 2f + (lx - p.x) * World.worldScaleX * World.zX, App.HEIGHT / 2f + (ly - p.y) * World.worldScaleY * World.zY, 1);
			// A leg on the way is left early, the last one is flown to its end
			float near = lx == tx && ly == ty ? 2 : 10;
			for (int w = 0; w < 60 && f < maxFrames && (Math.abs(p.x - lx) >= near || Math.abs(p.y - ly) >= near); w++, f++) GameDisplay.of(game).frames(1);
		}
	}

	/**Flappy flight: the finger stays down; how high it is sets the thrust, how far off the middle the tilt.**/
	private void flap(float tx, float ty, int maxFrames) {
		Player p = App.current_player;
		GameDisplay.finger(game, MotionEvent.ACTION_DOWN, 400, 288);
		for (int f = 0; f < maxFrames && p.getPlaying() && (Math.abs(p.x - tx) >= 1.5f || Math.abs(p.y - ty) >= 1.5f); f++) {
			float thrust = 0.4f / (float) Math.cos(p.rot) + 0.05f * (p.y - ty) + 0.03f * p.getYSpeed();
			float tilt = Math.max(-0.1f, Math.min(0.1f, 0.01f * (tx - p.x) - 0.01f * p.getXSpeed()));
			GameDisplay.finger(game, MotionEvent.ACTION_MOVE, 400 + tilt * 1600, 480 * (1 - Math.max(0, Math.min(1, thrust))));
			GameDisplay.of(game).frames(1);
		}
		GameDisplay.finger(game, MotionEvent.ACTION_UP, 400, 288);
	}
}
