package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**Compete online: the ranks the game server (its stand-in) computes from the uploaded scores, shown in the menu's level
list and on the results screen after a game.**/
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = GameDisplay.class)
public class RankingJobsTest {

	/**A level played from the menu as PlayLevelTest plays it.**/
	private final PlayLevelTest level = new PlayLevelTest();

	@Before
	public void setUp() {
		level.setUp();
		// Set after the borrowed setUp has run, so the app fetches and shows online ranks.
		App.competeonline = true;
	}

	@After
	public void tearDown() {
		level.tearDown();
		MenuTesting.reset();
		// A rank of -1 is the value left when nothing has been fetched.
		App.worldrank = -1;
		App.countryrank = -1;
		Ranking.levelRankings.clear();
	}

	/**Another game's score, uploaded as Medevac.saveScore uploads it (the fields the ranking reads).**/
	private static void upload(String callsign, String country, int playmode, int level, float playtime, int victims) {
		// Playtime is formatted with Locale.US and two decimals, so 50 is sent as "50.00" whatever
		// the default locale, which could otherwise write a decimal comma.
		HTTPRetriever.retrieve(RuntimeEnvironment.getApplication().getString(R.string.savescoreurl) + "?saveScore=1&pn=" + callsign
				+ "&cn=" + country + "&l=" + level + "&pt=" + String.format(Locale.US, "%.02f", playtime) + "&ma=1&pm=" + playmode
				+ "&nvr=" + victims + "&ts=0");
	}

	@Test
	public void levelListShowsTheRanks() throws Exception {
		MainActivity activity = MenuTesting.launch();
		MenuTesting.firstPlayer("Ace", "Spain");
		// Levels 1 and 2 are the first two rows
		for (int playmode : new int[] {App.PLAYMODE_ENTERPRISE, App.PLAYMODE_TIME_CHALLENGE}) {
			upload("Ace", "Spain", playmode, 1, 50, 3);
			upload("Rival", "Germany", playmode, 1, 40, 5);
			upload("Buddy", "Spain", playmode, 1, 60, 1);
		}
		// Level 2 has only Rival's 70, so Ace's ranks there are 0 and the country record is NA.
		upload("Rival", "Germany", App.PLAYMODE_TIME_CHALLENGE, 2, 70, 0);
		Spinner playmodes = activity.findViewById(R.id.spinner_playmodes);
		// Changing the play mode makes the list fetch ranks again, so the test waits on row 1
		// before checking row 0 directly.
		playmodes.setSelection(App.PLAYMODE_TIME_CHALLENGE);
		MenuTesting.waitFor(() -> LevelListJobsTest.row(activity, 1).contains(
				"Your rank in the world:0 (World record: 70.00)\nYour rank in your country:0 (Country record: NA)"));
		assertTrue(LevelListJobsTest.row(activity, 0).contains(
				"Your rank in the world:2 (World record: 40.00)\nYour rank in your country:1 (Country record: 50.00)"));
		playmodes.setSelection(App.PLAYMODE_ENTERPRISE);
		TextView ranking = activity.findViewById(R.id.tv_ranking);
		MenuTesting.waitFor(() -> ranking.getText().length() > 0);
		// The enterprise uploads are the same as the time challenge ones, and they give the same
		// ranks on the ranking line.
		assertEquals("Your ranking: World:2 Country:1", ranking.getText().toString());
		assertEquals(View.VISIBLE, ranking.getVisibility());
	}

	@Test
	public void aPilotWithoutScoresIsShownTheMinutesLeft() throws Exception {
		MainActivity activity = MenuTesting.launch();
		MenuTesting.firstPlayer("Ace", "Spain");
		TextView minutes = activity.findViewById(R.id.tv_minutes_left);
		// Ace has uploaded nothing, so this text appears instead of ranks.
		MenuTesting.waitFor(() -> minutes.getText().length() > 0);
		assertTrue(minutes.getText().toString().startsWith(activity.getString(R.string.match_ends_in) + " "));
		assertEquals(View.VISIBLE, minutes.getVisibility());
	}

	@Test
	public void resultsScreenShowsTheRanks() throws Exception {
		level.play(App.PLAYMODE_TIME_CHALLENGE, App.CONTROLMODE_AUTOPILOT, 0);
		// Meanwhile a faster pilot abroad and a slower one at home finish the level
		int id = App.current_level.getId();
		// Rival's time of 1 beats the player's, while Buddy's 500 in the player's own country is
		// slower, which gives world rank 2 and country rank 1.
		upload("Rival", "Germany", App.PLAYMODE_TIME_CHALLENGE, id, 1, 0);
		upload("Buddy", App.current_player.getCountry(), App.PLAYMODE_TIME_CHALLENGE, id, 500, 0);
		level.hoistToTheHeliport();
		assertTrue(GamePlay.game_over);
		GameDisplay.Holder display = GameDisplay.of(level.game);
		MenuTesting.waitFor(() -> display.texts().contains("World rank:2 --- World record: 1.0"));
		assertTrue(display.texts().stream().anyMatch(t -> t.startsWith("Country rank:1 --- Country record: ")));
		// The rendered results screen is written to the target folder so it can be looked at.
		display.png("target/results-ranks.png");
	}
}
