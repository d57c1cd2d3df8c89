/*
 * Stand-in for the game's HTTP server (the real one is not available here). It listens on
 * http://localhost:8765 and answers the three requests the app makes:
 *   /nicknamecheck?nickname=..&country=..   "1" if the callsign is taken, else "0" (and it is now taken)
 *   /ranking?pn=..&cn=..&pm=..&vn=..        the ranking of that player for that play mode
 *   /savescore?saveScore=1&pn=..&cn=..&l=..&pt=..&ma=..&nvr=..&ts=..&pm=..   (and many more, ignored)
 *                                           stores the score, then answers like /ranking
 * Callsigns and scores are kept in memory only. GET and POST both work; parameters are read from
 * the URL. Run it with main, or from tests with start() and stop().
 *
 * Ranking replies are "<minutes left>_=_<info>":
 *   play modes 0 and 3: "<worldRank>_<diff>;<countryRank>_<diff>", ranking players by their total
 *     of victims rescued (nvr, mode 0) or trees saved (ts, mode 3) over all their scores in that
 *     mode; diff is the player's total minus that of the next better player, or at rank 1 minus
 *     that of the next worse one. A player without scores gets the minutes only.
 *   play mode 1: per level, entries "<level>:<worldRank>;<countryRank>:<worldRecord>;<countryRecord>"
 *     joined by "8====>", ranking players by their shortest playtime (pt) of an accomplished
 *     mission (ma=1) on that level; rank and record are 0 where there is none.
 *   play mode 2: the minutes only.
 * No matches are run here: the minutes left are those of the current day.
 */
package com.dorratia.stereocopter.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class GameServerStandIn {

	public static final int PORT = 8765;

	private static HttpServer server;
	private static Set<String> callsigns = new HashSet<String>();
	private static List<Map<String, String>> scores = new ArrayList<Map<String, String>>();

	public static void main(String[] args) {
		start();
		System.out.println("Game server stand-in on http://localhost:" + PORT);
	}

	/** Starts with no callsigns and no scores. */
	public static void start() {
		callsigns.clear();
		scores.clear();
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", GameServerStandIn::handle);
		server.start();
	}

	public static void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = parameters(exchange.getRequestURI().getRawQuery());
		String reply;
		int status = 200;
		if (path.equals("/nicknamecheck")) reply = nicknameCheck(p.get("nickname"));
		else if (path.equals("/ranking")) reply = ranking(p);
		else if (path.equals("/savescore")) reply = saveScore(p);
		else { reply = "not found"; status = 404; }
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The app encodes some values and leaves others as typed, so a value that does not decode is
	 * taken as it is. A raw non-ASCII value arrives as UTF-8 bytes read one char each; it is read
	 * back as UTF-8.
	 */
	private static Map<String, String> parameters(String query) {
		Map<String, String> p = new HashMap<String, String>();
		if (query == null) return p;
		query = new String(query.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			String value = pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
			}
			p.putIfAbsent(pair.substring(0, eq), value);
		}
		return p;
	}

	private static synchronized String nicknameCheck(String nickname) {
		if (nickname == null || callsigns.contains(nickname)) return "1";
		callsigns.add(nickname);
		return "0";
	}

	private static synchronized String saveScore(Map<String, String> p) {
		if (p.get("pn") != null) callsigns.add(p.get("pn"));
		scores.add(p);
		return ranking(p);
	}

	private static synchronized String ranking(Map<String, String> p) {
		String pn = p.get("pn"), cn = p.get("cn");
		int pm = (int) number(p, "pm");
		String reply = String.valueOf(24 * 60 - LocalTime.now().toSecondOfDay() / 60);
		if (pm == 0 || pm == 3) {
			// Totals per player and each player's country (that of the last score)
			Map<String, Double> totals = new HashMap<String, Double>();
			Map<String, String> countries = new HashMap<String, String>();
			for (Map<String, String> s : scores) {
				if (number(s, "pm") != pm) continue;
				totals.merge(s.get("pn"), number(s, pm == 0 ? "nvr" : "ts"), Double::sum);
				countries.put(s.get("pn"), s.get("cn"));
			}
			if (!totals.containsKey(pn)) return reply;
			Map<String, Double> national = new HashMap<String, Double>();
			for (String player : totals.keySet())
				if (Objects.equals(countries.get(player), cn) || Objects.equals(player, pn)) national.put(player, totals.get(player));
			return reply + "_=_" + endlessRank(totals, pn) + ";" + endlessRank(national, pn);
		}
		if (pm == 1) {
			// Shortest accomplished playtime per level and player
			Map<Integer, Map<String, Double>> best = new TreeMap<Integer, Map<String, Double>>();
			Map<String, String> countries = new HashMap<String, String>();
			for (Map<String, String> s : scores) {
				if (number(s, "pm") != 1 || number(s, "ma") != 1) continue;
				best.computeIfAbsent((int) number(s, "l"), k -> new HashMap<String, Double>())
					.merge(s.get("pn"), number(s, "pt"), Math::min);
				countries.put(s.get("pn"), s.get("cn"));
			}
			List<String> levels = new ArrayList<String>();
			for (Map.Entry<Integer, Map<String, Double>> level : best.entrySet()) {
				Map<String, Double> times = level.getValue();
				Double mine = times.get(pn);
				int worldRank = 0, countryRank = 0;
				double worldRecord = 0, countryRecord = 0;
				if (mine != null) { worldRank = 1; countryRank = 1; }
				for (Map.Entry<String, Double> t : times.entrySet()) {
					boolean national = Objects.equals(countries.get(t.getKey()), cn) || Objects.equals(t.getKey(), pn);
					if (worldRecord == 0 || t.getValue() < worldRecord) worldRecord = t.getValue();
					if (national && (countryRecord == 0 || t.getValue() < countryRecord)) countryRecord = t.getValue();
					if (mine != null && t.getValue() < mine) {
						worldRank++;
						if (national) countryRank++;
					}
				}
				levels.add(level.getKey() + ":" + worldRank + ";" + countryRank + ":"
						+ record(worldRecord) + ";" + record(countryRecord));
			}
			return reply + "_=_" + String.join("8====>", levels);
		}
		return reply;
	}

	/** A record as "12.50"; none as "0", which the app shows as "NA". */
	private static String record(double seconds) {
		return seconds == 0 ? "0" : String.format(Locale.US, "%.2f", seconds);
	}

	/** "<rank>_<diff>" of the player among these totals (higher is better). */
	private static String endlessRank(Map<String, Double> totals, String pn) {
		double mine = totals.get(pn);
		int rank = 1;
		Double nextBetter = null, nextWorse = null;
		for (Map.Entry<String, Double> t : totals.entrySet()) {
			if (Objects.equals(t.getKey(), pn)) continue;
			double other = t.getValue();
			if (other > mine) {
				rank++;
				if (nextBetter == null || other < nextBetter) nextBetter = other;
			} else if (nextWorse == null || other > nextWorse) nextWorse = other;
		}
		double diff = rank > 1 ? mine - nextBetter : (nextWorse == null ? 0 : mine - nextWorse);
		return rank + "_" + (long) diff;
	}

	/** The parameter as a number; 0 when missing or not a number. */
	private static double number(Map<String, String> p, String name) {
		try {
			return Double.parseDouble(p.get(name));
		} catch (Exception e) {
			return 0;
		}
	}
}
