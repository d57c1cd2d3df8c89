/*
 * Seeds one autopilot pilot with a score row for every level 1 to 9 in each of the four play
 * modes, which opens all nine levels in the menu. For each mode and row it presses play, shows the
 * surface at 800x480, runs frames, touches to start and runs more frames. It then leaves through
 * Back and the confirm dialog. System.err points at a buffer only while a level runs, so any
 * printed stack trace fails the assertion with the mode and level named. A PNG of each level is
 * written under target.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.view.KeyEvent;
import android.widget.LinearLayout;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**Each of mission 0's nine levels, in each play mode, started from the menu and flown for a few frames: the game
catches its exceptions and prints each one (printStackTrace, besides its log and the canvas), so nothing may be
printed to the error stream meanwhile.**/
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = GameDisplay.class)
public class LevelsLoadTest {

	/**
	 * Kept in a field so tearDown can stop the surface thread and hide the display when a test
	 * fails midway.
	 */
	private Medevac game;
	private final PrintStream err = System.err;

	@Before
	public void setUp() {
		GameServerStandIn.start();
		MenuTesting.reset();
	}

	@After
	public void tearDown() {
		System.setErr(err);
		// The stop flag is set before the surface thread is stopped.
		App.isStopped = true;
		if (game != null) {
			game.stopSurfaceThread();
			GameDisplay.of(game).hide();
		}
		GameServerStandIn.stop();
	}

	@Test
	public void everyLevelLoadsInEveryPlayMode() throws Exception {
		// A pilot who has won every level in every mode, as an earlier session leaves the database: all levels open
		Application app = RuntimeEnvironment.getApplication();
		App.persistence = new Persistence(app);
		Player pilot = new PlayerPersistence(app).insert(new Player(0, "Ace", "", "World"));
		new SettingPersistence(app).save(new Setting("controlmode", String.valueOf(App.CONTROLMODE_AUTOPILOT), String.valueOf(pilot.getId())));
		ScorePersistence scores = new ScorePersistence(app);
		for (int mode = 0; mode < 4; mode++) for (int level = 1; level <= 9; level++) {
			// Each row gets a distinct time string built from mode and level.
			scores.insert(new Score(0, pilot.getId(), "2024-01-01 10:00:0" + mode + "." + level, 1000, App.CONTROLMODE_AUTOPILOT, level,
					60, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, mode));
		}
		MainActivity activity = MenuTesting.launch();
		// One buffer serves every run; since each check requires it to be empty, any output
		// already fails at the run that printed it.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		for (int mode = 0; mode < 4; mode++) {
			((Spinner) activity.findViewById(R.id.spinner_playmodes)).setSelection(mode);
			ShadowLooper.idleMainLooper();
			assertEquals(9, ((LinearLayout) activity.findViewById(R.id.ll_levels)).getChildCount());
			for (int row = 0; row < 9; row++) {
				// Autoflush makes printed bytes reach the buffer before it is read.
				System.setErr(new PrintStream(printed, true));
				MenuTesting.playButton(activity, row).performClick();
				ShadowLooper.idleMainLooper();
				game = activity.findViewById(R.id.sf_Medevac);
				GameDisplay.of(game).show(800, 480);
				GameDisplay.of(game).frames(3);
				GameDisplay.touch(game, 600, 400, 1);
				GameDisplay.of(game).frames(5);
				// Restored before asserting, so a failure's own output is not swallowed by the
				// buffer.
				System.setErr(err);
				String level = "mode " + mode + ", level " + (row + 1);
				assertEquals(level, "", printed.toString());
				// Row indexes are zero-based and level ids one-based: row 0 is level 1.
				assertEquals(level, row + 1, App.current_level.getId());
				assertTrue(level, World.worldObjectsLoaded && App.current_player.getPlaying());
				GameDisplay.of(game).png("target/level-" + mode + "-" + (row + 1) + ".png");
				// Back, yes: the menu again
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				ShadowLooper.idleMainLooper();
				// Confirms the stop dialog that Back opened; getPlaying must be false afterwards.
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
				game.stopSurfaceThread();
				GameDisplay.of(game).hide();
				assertFalse(App.current_player.getPlaying());
			}
		}
	}
}
