package com.dorratia.stereocopter.server;

import static org.junit.Assert.assertEquals;

import com.dorratia.stereocopter.LevelRanking;
import com.dorratia.stereocopter.Ranking;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Drives the game server stand-in over HTTP with the URLs the app builds, and reads the ranking
 * replies the way Ranking does.
 */
public class GameServerStandInTest {

	private static final String BASE = "http://localhost:" + GameServerStandIn.PORT;

	@Before
	public void setUp() {
		// start clears callsigns and scores before binding the port, so every test begins empty.
		GameServerStandIn.start();
	}

	@After
	public void tearDown() {
		// Stopping releases the port, so the next setUp can bind it again.
		GameServerStandIn.stop();
	}

	/** Like HTTPRetriever and NickNameChecker: method GET; post sends an empty POST. */
	private static String fetch(String url, boolean post) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(post);
		conn.setRequestMethod(post ? "POST" : "GET");
		// Closing the stream without writing sends an empty body; the server reads every parameter
		// from the URL.
		if (post) conn.getOutputStream().close();
		assertEquals(200, conn.getResponseCode());
		InputStream is = conn.getInputStream();
		StringBuilder b = new StringBuilder();
		// Each byte becomes one char, which holds for the ASCII replies used here: digits,
		// underscores, colons, semicolons and separators.
		int ch;
		while ((ch = is.read()) != -1) b.append((char) ch);
		is.close();
		conn.disconnect();
		return b.toString();
	}

	private static String saveScore(String pn, String cn, int level, int pm, float pt, int ma, int nvr) throws IOException {
		// Locale.US keeps the decimal point a '.', so the server's Double.parseDouble reads pt the
		// same under any default locale.
		return fetch(BASE + "/savescore?saveScore=1&pn=" + URLEncoder.encode(pn, "UTF-8") + "&cn=" + URLEncoder.encode(cn, "UTF-8")
				+ "&l=" + level + "&pt=" + String.format(Locale.US, "%.02f", pt) + "&ma=" + ma + "&s=100&pm=" + pm
				+ "&nvr=" + nvr + "&ts=0&playmode=" + pm + "&vn=1.0", true);
	}

	/** The play mode 1 info split as Ranking does. */
	private static List<LevelRanking> levelRankings(String response) {
		List<LevelRanking> rankings = new ArrayList<LevelRanking>();
		// Element 1 is the info after the minutes. For example, "4:2;1:50.25;60.50" gives level 4,
		// world rank 2, country rank 1 and records 50.25 and 60.5.
		for (String level : response.split(Ranking.separator)[1].split("8====>")) {
			String[] a = level.split(":");
			String[] ranks = a[1].split(";");
			String[] records = a[2].split(";");
			rankings.add(new LevelRanking(Integer.parseInt(a[0]), Integer.parseInt(ranks[0]), Integer.parseInt(ranks[1]),
					Float.parseFloat(records[0]), Float.parseFloat(records[1])));
		}
		return rankings;
	}

	@Test
	public void aCallsignCanBeRegisteredOnce() throws IOException {
		assertEquals("0", fetch(BASE + "/nicknamecheck?nickname=Maverick&country=US", false));
		// The callsign was registered by the check above, so it is taken whatever the country.
		assertEquals("1", fetch(BASE + "/nicknamecheck?nickname=Maverick&country=DE", true));
		assertEquals("0", fetch(BASE + "/nicknamecheck?nickname=Goose&country=US", false));
		// Saving a score registers its player name as a callsign too.
		saveScore("Iceman", "US", 1, 0, 30f, 1, 2);
		assertEquals("1", fetch(BASE + "/nicknamecheck?nickname=Iceman&country=US", false));
	}

	@Test
	public void timeChallengesAreRankedByShortestAccomplishedTimePerLevel() throws IOException {
		saveScore("Maverick", "US", 4, 1, 60.5f, 1, 0);
		saveScore("Viper", "DE", 4, 1, 50.25f, 1, 0);
		saveScore("Goose", "US", 4, 1, 40f, 0, 0);    // not accomplished
		saveScore("Goose", "US", 4, 3, 20f, 1, 0);    // another play mode
		String reply = saveScore("Maverick", "US", 5, 1, 70f, 1, 0);

		// Level 4 counts only Maverick's 60.5 and Viper's 50.25; Goose's unaccomplished score and
		// mode 3 score are skipped. That makes Maverick second in the world but first among US
		// players, with a US record of 60.5.
		List<LevelRanking> rankings = levelRankings(reply);
		assertEquals(2, rankings.size());
		LevelRanking level4 = rankings.get(0);
		assertEquals(4, level4.id_level);
		assertEquals(2, level4.world_rank);
		assertEquals(1, level4.country_rank);
		assertEquals(50.25f, level4.world_record, 0.001f);
		assertEquals(60.5f, level4.country_record, 0.001f);
		LevelRanking level5 = rankings.get(1);
		assertEquals(5, level5.id_level);
		assertEquals(1, level5.world_rank);
		assertEquals(70f, level5.world_record, 0.001f);

		// /ranking computes the same ranks as the reply to the last save.
		assertEquals(levelRankings(reply).get(0).world_rank,
				levelRankings(fetch(BASE + "/ranking?pn=Maverick&cn=US&pm=1&vn=1.0", false)).get(0).world_rank);
		// Viper, who has not played level 5, has no rank there
		assertEquals(0, levelRankings(fetch(BASE + "/ranking?pn=Viper&cn=DE&pm=1&vn=1.0", false)).get(1).world_rank);
	}

	@Test
	public void rescueModeRanksTotalVictimsRescued() throws IOException {
		saveScore("Maverick", "US", 1, 0, 0f, 1, 3);
		saveScore("Maverick", "US", 2, 0, 0f, 1, 2);
		saveScore("Viper", "DE", 1, 0, 0f, 1, 8);
		saveScore("Goose", "US", 1, 1, 30f, 1, 50);   // another play mode

		// Mode 0 totals are Maverick 3+2=5 and Viper 8, and Goose's mode 1 score is left out. So
		// Maverick is rank 2 with 5-8=-3, and alone in the US with 1_0.
		assertEquals("2_-3;1_0", fetch(BASE + "/ranking?pn=Maverick&cn=US&pm=0&vn=1.0", false).split(Ranking.separator)[1]);
		// As rank 1, Viper's diff is against the next worse total: 8-5=3.
		assertEquals("1_3;1_0", fetch(BASE + "/ranking?pn=Viper&cn=DE&pm=0&vn=1.0", false).split(Ranking.separator)[1]);
		// a player without scores in this mode is not ranked: minutes only
		assertEquals(1, fetch(BASE + "/ranking?pn=Goose&cn=US&pm=0&vn=1.0", false).split(Ranking.separator).length);
	}
}
