/*
 * Robolectric tests, on a landscape 800 by 480 dp screen, of what the menu's level list is built
 * from and what it shows. The first three tests check score and mission storage directly. The
 * others launch MainActivity through MenuTesting, store a player's balance and passed levels, and
 * read each level row's texts and button tags, which change with the play mode and the chosen
 * player.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorratia.stereocopter.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**Choose mission, play mode and level: the menu's level list and the player's money.**/
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelListJobsTest {

	@Before
	public void setUp() {
		GameServerStandIn.start();
	}

	@After
	public void tearDown() {
		GameServerStandIn.stop();
		MenuTesting.reset();
	}

	/**A passed level, as a finished game stores it.**/
	static void passed(Player player, int level, long score, float playtime, int playmode) {
		// Goes through the static App.scorePersistence, so a test must set it or launch the menu
		// first. Every row gets the same date and the current App.controlmode.
		App.scorePersistence.insert(new Score(0, player.getId(), "2024-01-01 10:00:00", score, App.controlmode, level, playtime,
				0, 0, 0, 0, 0, 0, 0, 1, 0f, 0f, 0, 0, 0, 0, playmode));
	}

	@Test
	public void aStoredScoreKeepsItsLazyEyeCountsHoistAndPlayMode() {
		App.persistence = new Persistence(RuntimeEnvironment.getApplication());
		ScorePersistence scores = new ScorePersistence(RuntimeEnvironment.getApplication());
		// The four counts differ (3 to 6), so a column read from the wrong place shows up as a
		// wrong number.
		scores.insert(new Score(0, 1, "2024-01-01 10:00:00", 100, App.controlmode, 1, 42.5f,
				3, 4, 5, 6, 0, 0, 0, 1, 0f, 0f, 0, 0, 0, 1, App.PLAYMODE_TIME_CHALLENGE));
		Score stored = scores.getById(1);
		assertEquals(4, stored.getLazy_eye_collisions());
		assertEquals(6, stored.getLazy_eye_preys());
		assertEquals(1, stored.getHoist());
		assertEquals(App.PLAYMODE_TIME_CHALLENGE, stored.getPlaymode());
	}

	@Test
	public void bestTimesListTheFastestRunFirst() {
		App.persistence = new Persistence(RuntimeEnvironment.getApplication());
		App.scorePersistence = new ScorePersistence(RuntimeEnvironment.getApplication());
		Player pilot = new Player(1, "Ace", "", "World");
		passed(pilot, 1, 100, 80f, App.PLAYMODE_TIME_CHALLENGE);
		passed(pilot, 1, 100, 50f, App.PLAYMODE_TIME_CHALLENGE);
		// With runs of 80 s and 50 s on level 1, the 50 s run must come first.
		assertEquals(50f, App.scorePersistence.getBestTimes("", App.PLAYMODE_TIME_CHALLENGE, App.controlmode, 1).get(0).getPlaytime(), 0f);
	}

	@Test
	public void aMissionSavedAgainUnderItsNameUpdatesItWhateverItsId() {
		App.persistence = new Persistence(RuntimeEnvironment.getApplication());
		MissionPersistence missions = new MissionPersistence(RuntimeEnvironment.getApplication());
		missions.save(new Mission(0, "Medevac", "", 0), null);
		// This save has another id and a trailing space on the name, yet the store keeps one
		// mission, the one under id 0, now with the new description.
		missions.save(new Mission(5, "Medevac ", "Rescue", 1), null);
		assertEquals(1, missions.getAll().size());
		assertEquals("Rescue", missions.getById(0).getDescription());
	}

	/**The level list's row: its texts, then its buttons' tags.**/
	static List<String> row(MainActivity activity, int i) {
		List<String> shown = new ArrayList<String>();
		collect(((LinearLayout) activity.findViewById(R.id.ll_levels)).getChildAt(i), shown);
		return shown;
	}

	private static void collect(View view, List<String> shown) {
		// TextView is tested first, so a Button, being a TextView, adds its text; only
		// ImageButtons add a bracketed tag.
		if (view instanceof TextView) shown.add(((TextView) view).getText().toString());
		else if (view instanceof ImageButton) shown.add("[" + view.getTag() + "]");
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shown);
		}
	}

	static ImageButton button(MainActivity activity, int row, int which) {
		List<ImageButton> buttons = new ArrayList<ImageButton>();
		collectButtons(((LinearLayout) activity.findViewById(R.id.ll_levels)).getChildAt(row), buttons);
		// Counts ImageButtons only, in depth-first order; asking past the last one throws.
		return buttons.get(which);
	}

	private static void collectButtons(View view, List<ImageButton> buttons) {
		if (view instanceof ImageButton) buttons.add((ImageButton) view);
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectButtons(((ViewGroup) view).getChildAt(i), buttons);
		}
	}

	@Test
	public void chooseModeAndLevelFromTheList() throws Exception {
		MenuTesting.launch();
		Player ace = MenuTesting.firstPlayer("Ace", "Spain");
		ace.setBalance(5000);
		App.playerPersistence.update(ace);
		passed(ace, 1, 1234, 42.5f, 0);
		// Launched again so the menu reads the balance and score stored after the first launch.
		MainActivity activity = MenuTesting.launch();

		assertEquals("$5000", ((TextView) activity.findViewById(R.id.tv_wealth)).getText().toString());
		assertEquals("Medevac", ((Spinner) activity.findViewById(R.id.spinner_missions)).getSelectedItem().toString());
		assertEquals(9, ((LinearLayout) activity.findViewById(R.id.ll_levels)).getChildCount());
		// Level 1's row shows its name, the best score and best time with the player who set them
		// (time to two decimals), then its buttons' tags and its description.
		assertEquals("[First Level, 1234 (Ace), 42.50s (Ace), , [1], [1_0], [1_0], , First level: fly to the victims and take them to the hospital.]",
				row(activity, 0).toString());
		// Level 1 is passed, so level 2's button carries its number, while level 3 stays locked
		// and shows the locked picture.
		assertEquals(2, button(activity, 1, 0).getTag());
		assertEquals("level_locked", button(activity, 2, 0).getTag());
		assertEquals(R.drawable.locked, shadowOf(button(activity, 2, 0).getDrawable()).getCreatedFromResId());

		// a locked level does not start
		button(activity, 2, 0).performClick();
		assertNull(App.current_level);

		// time challenge: its own records and locks, no money shown; the mode is the player's setting
		MenuTesting.select((Spinner) activity.findViewById(R.id.spinner_playmodes), "Time challenge");
		// The stored score was for mode 0, so in time challenge level 1 has no record and level 2
		// stays locked; the row ends with an empty text instead of the description.
		assertEquals("[First Level, , , , [1], [1_0], [1_0], ]", row(activity, 0).toString());
		assertEquals("level_locked", button(activity, 1, 0).getTag());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_wealth).getVisibility());
		// The mode is saved as a setting keyed by the player's id, with value 1 for time
		// challenge.
		assertEquals("1", App.settingPersistence.get("playmode", String.valueOf(ace.getId())).getValue());

		// back to the enterprise, play the second level
		MenuTesting.select((Spinner) activity.findViewById(R.id.spinner_playmodes), "Enterprise");
		button(activity, 1, 0).performClick();
		assertEquals("My First Ceiling", App.current_level.getName());
		// Starting a level also stores its player as last_player.
		assertEquals(String.valueOf(ace.getId()), App.settingPersistence.get("last_player", null).getValue());
	}

	@Test
	public void listMoneyAndLastPlayerFollowTheChosenPlayer() throws Exception {
		MainActivity activity = MenuTesting.launch();
		Player ace = MenuTesting.firstPlayer("Ace", "Spain");
		ace.setBalance(700);
		App.playerPersistence.update(ace);
		passed(ace, 1, 1234, 42.5f, 0);
		activity.findViewById(R.id.b_new).performClick();
		MenuTesting.firstPlayer("Bob", "Peru");
		Spinner players = activity.findViewById(R.id.spinner_players);

		MenuTesting.select(players, "Ace");
		assertEquals(2, button(activity, 1, 0).getTag());
		assertEquals("$700", ((TextView) activity.findViewById(R.id.tv_wealth)).getText().toString());
		MenuTesting.select(players, "Bob");
		// Bob has passed nothing, so level 2 is locked and his balance is 0.
		assertEquals("level_locked", button(activity, 1, 0).getTag());
		assertEquals("$0", ((TextView) activity.findViewById(R.id.tv_wealth)).getText().toString());

		// the last player to play is chosen at the next start
		button(activity, 0, 0).performClick();
		// Cleared so the relaunch must take the player from the stored last_player setting.
		App.current_player = null;
		activity = MenuTesting.launch();
		assertEquals("Bob", ((Spinner) activity.findViewById(R.id.spinner_players)).getSelectedItem().toString());
		// The list follows the reselected Bob, not Ace.
		assertEquals("level_locked", button(activity, 1, 0).getTag());
	}
}
