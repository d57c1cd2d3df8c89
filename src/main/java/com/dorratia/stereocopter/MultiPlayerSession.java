package com.dorratia.stereocopter;

import android.widget.Toast;

import com.dorratia.stereocopter.multiplayer.BluetoothConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Session state kept in static fields, so there is a single session per process and every screen
 * and thread sees the same values.
 */
public class MultiPlayerSession {

	/*
	 * Storage for a multiplayer session
	 * 
	 */
	
	// Things that are a multiplayer setting
	public static long hostIteration = 0;
	public static boolean host_online = false;
	public static boolean stopHost = false;
	public static boolean joining = false;
	public static boolean guest_of_bluetooth = false;
	public static String message = "";
	public static String G_Message = "";
	public static String S_Message = "";
	public static String P_Message = "";
	public static String receivedMessage = "";
	public static String sentMessage = "";

	public static String lobbyMessage = "";

	// Online Players
	public static boolean iAmHost = false;

	// Multiplayer game management
	public static int number_of_players = 2;
	public static final int GAMEMODE_JUSTWATCH = 0;
	public static final int GAMEMODE_COMPETITIVE = 1;
	public static final int GAMEMODE_COOPERATIVE = 2;
	public static final int GAMEMODE_RACE = 3;
	public static final int GAMEMODE_CTF = 4;
	public static final int GAMEMODE_SEEKANDTOUCH = 5;
	public static final int GAMEMODE_HOSTDOESGUESTUNDOES = 6;
	public static final int GAMEMODE_TARRO = 7;
	public static final float MULTIPLAYER_COLLISION_DISTANCE = 2.0f;
	public static final float MULTIPLAYER_COLLISION_DAMAGE = 10f;

	// communications
	public static boolean stopHosting = false;
	public static boolean leaveGame = false;

	// Target and average cycles per second
	public static long targetGuestCPS = 6;
	public static long targetHostCPS = 6;
	public static long targetObeyCPS = 2;
	public static long targetUICPS = 10;
	public static long avgGuestCPS = 0;
	public static long avgHostCPS = 0;
	public static long avgObeyCPS = 0;
	public static long sendPlayerStatusTime = 250;
	public static long sendPlayerPositionTime = 100;
	public static long sendPlayerMissilesTime = 100;
	public static long sendGameControlTime = 500;

	// Communications
	public static final String MS = "@";
	public static final String S = "_";
	public static final String SEND_GAME = "G";
	public static final String ORDER_LEAVE = "LEAVE";
	public static final String ORDER_PAUSE = "PAUSE";
	public static final String ORDER_STOPLEVEL = "STOPLEVEL";
	public static final String ORDER_STARTLEVEL = "STARTLEVEL";
	public static final String ORDER_START = "START";
	public static final String ORDER_END = "END";
	public static final String SEND_STATUS = "S";
	public static final String SEND_POSITION = "P";
	public static final String SEND_MISSILES = "M";

	// Player status
	public static final String STATUS_STOPPED = "STOPPED";
	public static final String STATUS_STARTING = "STARTING";
	public static final String STATUS_PLAYING = "PLAYING";
	public static final String STATUS_PAUSED = "PAUSED";
	public static final String STATUS_ENDED = "ENDED";
	public static final String STATUS_PENDING = "PENDING";

	// current multiplayer session
	public static String myMac = "";
	public static String order = "";
	public static String status = "";
	public static boolean multiplaying = false;
	public static boolean active = false;
	public static boolean lobbyThreadRunning = false;

	// Minimum milliseconds to order to start the level
	public static long MILLISECONDS_TO_ORDER_STARTLEVEL = 1000;
	public static long MILLISECONDS_TO_SEND_STATUS = 1000;

	// all the players
	public static ArrayList<Player> a_friendlyPlayers = new ArrayList<Player>();
	public static ArrayList<Player> a_enemyPlayers = new ArrayList<Player>();
	public static ArrayList<Player> a_multiPlayers = new ArrayList<Player>();
	public static ArrayList<Player> a_sortedMultiPlayers = new ArrayList<Player>();

	// Current player
	public static float multiplayer_x = 0.0f;
	public static float multiplayer_y = 0.0f;

	public static final float MOTION_DETECTION_TOLERANCE = 0.001f;

	/**
	 * Adds a player to the pool i played with
	 * 
	 * @param player
	 * @return true if added
	 */
	public static boolean addPlayer(Player player) {
		// Does not check for duplicates. Callers use isNewPlayer or isNewMac first if each mac
		// must appear once.
		boolean added = false;

		if (player != null) {
			try {
				if (a_multiPlayers == null)
					a_multiPlayers = new ArrayList<Player>();
				if (a_multiPlayers != null)
					a_multiPlayers.add(player);
				// Returns false only for a null player or when the add throws; the exception text
				// is kept in message.
				added = true;
			} catch (Exception e) {
				e.printStackTrace();
				MultiPlayerSession.message = e.getMessage();
			}
		}

		return added;
	}

	/**
	 * Checks whether a player is not yet in the pool
	 * 
	 * @param player
	 * @return true if no one has the same mac as him
	 */
	public static boolean isNewPlayer(Player player) {
		boolean new_one = false;

		if (player != null) {
			new_one = true;
			// Expects a_multiPlayers to be non-null and every stored player to have a non-null
			// mac, since getMac().equals is called on each.
			for (int i = 0; i < a_multiPlayers.size(); i++) {
				if (a_multiPlayers.get(i).getMac().equals(player.getMac())) {
					new_one = false;
					break;
				}
			}
		}

		return new_one;
	}

	/**
	 * Checks whether a mac is not yet in the pool
	 * 
	 * @param mac
	 * @return true if no one has the same mac
	 */
	public static boolean isNewMac(String mac) {
		boolean new_one = false;

		// A null mac never counts as new, so a null-mac player cannot pass this check.
		if (mac == null)
			return false;

		new_one = true;
		if (a_multiPlayers != null) {
			for (int i = 0; i < a_multiPlayers.size(); i++) {
				if (a_multiPlayers.get(i).getMac().equals(mac)) {
					new_one = false;
					break;
				}
			}
		}

		return new_one;
	}

	/**
	 * Get a player by his mac
	 * 
	 * @param mac
	 * @return null or a player
	 */
	public static Player getPlayerByMac(String mac) {
		Player foundfriend = null;

		if (mac == null)
			return null;

		if (a_multiPlayers != null) {
			for (int i = 0; i < a_multiPlayers.size(); i++) {
				if (a_multiPlayers.get(i).getMac().equals(mac)) {
					foundfriend = a_multiPlayers.get(i);
					break;
				}
			}
		}
		return foundfriend;
	}

	/**
	 * Index of a player by mac
	 * 
	 * @param mac
	 * @return null or the index
	 */
	public static Integer getPlayerIndexByMac(String mac) {
		// Integer rather than int so that "not found" is null; callers must null-check before
		// unboxing.
		Integer foundindex = null;

		if (mac == null)
			return null;

		if (a_multiPlayers != null) {
			for (int i = 0; i < a_multiPlayers.size(); i++) {
				if (a_multiPlayers.get(i).getMac().equals(mac)) {
					foundindex = i;
					break;
				}
			}
		}
		return foundindex;
	}

	/**
	 * Delete all players or initialize them at the beginning of the game
	 * 
	 * @return true
	 */
	public static boolean newGame() {
		boolean ok = false;

		// Clears only a_multiPlayers. If initializeSortedPlayers has aliased a_sortedMultiPlayers
		// to it, this empties that list too; the friendly and enemy lists are untouched.
		a_multiPlayers.clear();
		ok = true;

		return ok;
	}

	/**
	 * Sends the current player coordinates to the bluetooth socket
	 */
	public static void sendPlayerPosition() {

		// Only proceed if the player moved previously
		if (App.current_player.playerMoved) {
			try {
				String bt_message = "";
				String bt_player_mac = "";
				String bt_player_x = "";
				String bt_player_y = "";
				String bt_player_rot = "";
				String bt_player_xflip = "";
				String bt_player_hoistrot = "";

				// Stamps myMac on the player first, so every message carries this device's mac.
				App.current_player.setMac(myMac);
				bt_player_mac = App.current_player.getMac();
				// Rounds to one decimal, e.g. 12.345 -> round(123.45)=123 -> "12.3". Locale.US
				// keeps the decimal point a '.', whatever the device locale.
				bt_player_x = String.format(Locale.US, "%.01f",
						((float) Math.round(
								App.current_player.getX() * 10.0)) / 10.0);
				bt_player_y = String.format(Locale.US, "%.01f",
						((float) Math.round(
								App.current_player.getY() * 10.0)) / 10.0);
				bt_player_rot = String.format(Locale.US, "%.01f",
						((float) Math.round(
								App.current_player.getRot() * 10.0)) / 10.0);
				String bt_player_xflipstr = String.valueOf(
						String.format(Locale.US, "%.01f",
								((float) Math.round(
										App.current_player.getXflip() * 10.0))
										/ 10.0));
				// Only the sign is sent: "1" when xflip is positive, "-1" for zero or negative.
				if (App.current_player.getXflip() > 0) {
					bt_player_xflip = "1";
				} else {
					bt_player_xflip = "-1";
				}
				bt_player_hoistrot = String.format(Locale.US,
						"%.01f", ((float) Math.round(
								App.current_player.getHoistRot() * 10.0)) / 10.0);

				// Layout: @P_mac_x_y_rot_xflip_hoistrot_
				bt_message += MS;
				bt_message += SEND_POSITION;

				bt_message += S + bt_player_mac;
				bt_message += S + bt_player_x;
				bt_message += S + bt_player_y;
				bt_message += S + bt_player_rot;
				bt_message += S + bt_player_xflip;
				bt_message += S + bt_player_hoistrot;
				bt_message += S;

				// Any failure, including a null socket, is caught and its text kept in message;
				// nothing is retried.
				BluetoothConnection.connection_socket
						.writeString(bt_message.getBytes());

			} catch (Exception e) {
				MultiPlayerSession.message = e.getMessage();
			}
		}
	}

	/**
	 * Sends all the current missiles created since last time I reported to the
	 * bluetooth socket
	 */
	public static void sendPlayerMissiles() {
		String bt_player_missiles = "";
		String bt_message = "";
		String bt_player_mac = "";

		try {
			App.current_player.setMac(myMac);
			bt_player_mac = App.current_player.getMac();

			// Send the waypoints to be able to reproduce aimed weapons
			for (int i = 0; i < GamePlay.missiles.size(); i++) {
				Missile missile = GamePlay.missiles.get(i);
				// Only type 1 missiles are reported, each once. One without exactly two waypoints
				// is still marked sent, so it is never reported.
				if (missile.type == 1 && missile.sent == false) {
					if (missile.waypoints.size() == 2) {
						Waypoint waypoint_1 = missile.waypoints.get(0);
						float x1 = waypoint_1.getX();
						float y1 = waypoint_1.getY();
						String str_x1 = String.format(Locale.US,
								"%.01f", ((float) Math.round(x1 * 10.0)) / 10.0);
						String str_y1 = String.format(Locale.US,
								"%.01f", ((float) Math.round(y1 * 10.0)) / 10.0);
						String str_wp1 = str_x1 + "," + str_y1;
						Waypoint waypoint_2 = missile.waypoints.get(1);
						float x2 = waypoint_2.getX();
						float y2 = waypoint_2.getY();
						String str_x2 = String.format(Locale.US,
								"%.01f", ((float) Math.round(x2 * 10.0)) / 10.0);
						String str_y2 = String.format(Locale.US,
								"%.01f", ((float) Math.round(y2 * 10.0)) / 10.0);
						String str_wp2 = str_x2 + "," + str_y2;
						if (bt_player_missiles.length() > 0)
							bt_player_missiles += "/";
						// Each entry is "x1,y1>x2,y2" and entries are joined by "/". The comma is
						// why Locale.US matters here: a comma decimal separator would split the
						// coordinates.
						bt_player_missiles += str_wp1 + ">" + str_wp2;
					}
					missile.sent = true;
				}
			}
			bt_message += MS;
			bt_message += SEND_MISSILES;
			bt_message += S + bt_player_mac;
			bt_message += S + bt_player_missiles;
			bt_message += S;

			// Only send if we have something
			if (Validator.hasSomething(bt_player_missiles)) {
				BluetoothConnection.connection_socket
						.writeString(bt_message.getBytes());
			}

		} catch (Exception e) {
			MultiPlayerSession.message = e.getMessage();
		}
	}

	/**
	 * Sends the player status to the bluetooth socket
	 */
	public static void sendPlayerStatus() {
		try {
			String bt_message = "";
			String bt_player_mac = "";
			String bt_player_name = "";
			String bt_player_score = "";
			String bt_player_health = "";
			String bt_player_status = "";
			String bt_player_levelid = "";
			String bt_player_crashing = "";
			String bt_player_exploding = "";
			String bt_player_playtime = "";
			String bt_player_victims = "";

			App.current_player.setMac(myMac);
			bt_player_mac = App.current_player.getMac();
			bt_player_name = App.current_player.getName();
			bt_player_score = String.valueOf(App.current_player.getScore());
			// Health rounded to one decimal as for position; a null from getHealth() throws and is
			// caught below.
			bt_player_health = String
					.valueOf(String.format(Locale.US, "%.01f",
							Double.valueOf(
									(float) Math.round(
											App.current_player.getHealth().floatValue() * 10.0)
									/ 10.0)));
			bt_player_status = App.current_player.getStatus();
			bt_player_levelid = String.valueOf(App.currentLevelId);
			// Flags are sent as "1" and "0".
			if (App.current_player.crashed) {
				bt_player_crashing = "1";
			} else {
				bt_player_crashing = "0";
			}
			if (App.current_player.explode) {
				bt_player_exploding = "1";
			} else {
				bt_player_exploding = "0";
			}
			// Two decimals without pre-rounding; format rounds half up, e.g. 3.456 -> "3.46".
			bt_player_playtime = String.format(Locale.US,
					"%.02f", Float.valueOf(
							App.current_player.getPlaytime()));
			bt_player_victims = String
					.valueOf(GamePlay.number_of_victims_collected);

			// Layout:
			// @S_mac_name_score_health_status_levelid_crashing_exploding_playtime_victims_. The
			// name is not escaped, so a "_" in it adds a field for a receiver that splits on S.
			bt_message += MS;
			bt_message += SEND_STATUS;
			bt_message += S + bt_player_mac;
			bt_message += S + bt_player_name;
			bt_message += S + bt_player_score;
			bt_message += S + bt_player_health;
			bt_message += S + bt_player_status;
			bt_message += S + bt_player_levelid;
			bt_message += S + bt_player_crashing;
			bt_message += S + bt_player_exploding;
			bt_message += S + bt_player_playtime;
			bt_message += S + bt_player_victims;
			bt_message += S;

			BluetoothConnection.connection_socket
					.writeString(bt_message.getBytes());
		} catch (Exception e) {
			MultiPlayerSession.message = e.getMessage();
		}
	}

	/**
	 * Sends the game settings and the current order to the bluetooth socket
	 * 
	 * @param bt_game_mode
	 * @param bt_game_difficulty
	 * @param bt_game_controlmode
	 * @param bt_game_levelid
	 * @param bt_game_hoist
	 * @param bt_game_control
	 */
	public static void sendGame(String bt_game_mode, String bt_game_difficulty,
			String bt_game_controlmode, String bt_game_levelid,
			String bt_game_hoist, String bt_game_control) {
		// Arguments are written as given; a null becomes "null" through string concatenation.
		try {
			// game=[gamemode] +
			// [difficulty] +
			// [controlmode] +
			// [levelid] +
			// [hoist] +
			// [control: one of the ORDER_* values]

			String bt_message = "";

			bt_message += MS;
			bt_message += SEND_GAME;
			bt_message += S + bt_game_mode;
			bt_message += S + bt_game_difficulty;
			bt_message += S + bt_game_controlmode;
			bt_message += S + bt_game_levelid;
			bt_message += S + bt_game_hoist;
			bt_message += S + bt_game_control;
			bt_message += S;

			BluetoothConnection.connection_socket
					.writeString(bt_message.getBytes());
		} catch (Exception e) {
			MultiPlayerSession.message = e.getMessage();
		}
	}

	/**
	 * Send the message to stop this server + close
	 */
	public static void stopHosting() {

		if (iAmHost) {
			try
			{
				// order is set first because it travels as the control field. sendGame catches its
				// own exceptions, so the connection is closed even if the LEAVE message fails.
				order = ORDER_LEAVE;
				sendGame(String.valueOf(App.gamemode),
						String.valueOf(App.playmode),
						String.valueOf(App.controlmode),
						String.valueOf(App.selected_level),
						String.valueOf(App.hoist ? 1 : 0), order);
				// Cleared before byebye so that nothing afterwards treats this device as host
				// while the link closes.
				iAmHost = false;
				byebye();
				order = "";
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(App.mainActivity, e.toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Orders the guests to stop this level and show the score
	 */
	public static void stopLevel() {
		try {
			if (iAmHost) {
				host_online = true;
				// Unlike stopHosting, order keeps this value after the call.
				order = ORDER_STOPLEVEL;
				sendGame(String.valueOf(App.gamemode),
						String.valueOf(App.playmode),
						String.valueOf(App.controlmode),
						String.valueOf(App.selected_level),
						String.valueOf(App.hoist ? 1 : 0), order);
				iAmHost = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(App.mainActivity, e.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Host starts a new level, orders all devices to start the game
	 */
	public static void startLevel() {
		try {
			if (iAmHost) {
				host_online = true;
				order = ORDER_STARTLEVEL;
				sendGame(String.valueOf(App.gamemode),
						String.valueOf(App.playmode),
						String.valueOf(App.controlmode),
						String.valueOf(App.selected_level),
						String.valueOf(App.hoist ? 1 : 0), order);
				iAmHost = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(App.mainActivity, e.toString(), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Closes the bluetooth connection
	 */
	public static void byebye() {
		try {
			// The steps run in this order. The first exception skips the rest, including
			// connection=false and the thread interrupt.
			if (BluetoothConnection.transferSocket != null)
				BluetoothConnection.transferSocket.close();
			if (BluetoothConnection.connection_socket != null)
				BluetoothConnection.connection_socket.disconnect();
			BluetoothConnection.connection = false;
			if (BluetoothConnection.connect_thread != null) {
				BluetoothConnection.connect_thread.interrupt();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(App.mainActivity, e.toString(), Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(App.mainActivity, e.toString(), Toast.LENGTH_LONG)
					.show();
		}

		// Outside the try, so these flags are reset even when closing failed.
		stopHost = true;
		host_online = false;
		joining = false;
	}

	/**
	 * Leave the current game and close communications
	 */
	public static void leave() {
		try {
			byebye();
			order = "";
			joining = false;
			order = "";
			multiplaying = false;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(App.mainActivity, e.toString(), Toast.LENGTH_LONG)
					.show();
		}
		// Outside the try, so the status is STOPPED even if leaving threw.
		status = STATUS_STOPPED;
	}

	/**
	 * Makes the sorted player list refer to the player list when it is empty
	 */
	public static void initializeSortedPlayers() {
		// Initialize the auxiliar sorted player array
		if (a_sortedMultiPlayers != null
				&& a_sortedMultiPlayers.size() == 0) {
			// Aliases rather than copies. From here on, sorting reorders a_multiPlayers itself. It
			// stays aliased while both lists are empty.
			a_sortedMultiPlayers = a_multiPlayers;
		}
	}

	/**
	 * Performs a quicksort of the players according to playmode
	 * 
	 * @param links
	 * @param rechts
	 */
	public static void quickSortPlayers(int links, int rechts) {

		// Bounds are inclusive, normally 0 and size-1. With no players, partitionPlayers fails on
		// get(0).
		initializeSortedPlayers();

		int index = partitionPlayers(links, rechts);
		// Recurse only when a side holds at least two players; the left side ends at index-1.
		if (links < index - 1) {
			quickSortPlayers(links, index - 1);
		}
		if (index < rechts) {
			quickSortPlayers(index, rechts);
		}

	}

	/**
	 * Partitions the sorted players around the middle one, by playtime or
	 * score depending on the playmode
	 * 
	 * @param links
	 * @param rechts
	 * @return the start index of the right partition
	 */
	private static int partitionPlayers(int links, int rechts) {
		int i = links;
		int j = rechts;
		Player tmp;
		// Pivot is the middle element, e.g. links 0 and rechts 4 pick index 2.
		Player pivot = a_sortedMultiPlayers.get((links + rechts) / 2);
		while (i <= j) {
			// Ascending by playtime when playmode is 1 and by score when it is 0.
			if (App.playmode == App.PLAYMODE_TIME_CHALLENGE) {
				while (a_sortedMultiPlayers.get(i)
						.getPlaytime() < pivot.getPlaytime())
					i++;
				while (a_sortedMultiPlayers.get(j)
						.getPlaytime() > pivot.getPlaytime())
					j--;
			} else if (App.playmode == App.PLAYMODE_ENTERPRISE) {
				while (a_sortedMultiPlayers.get(i)
						.getScore() < pivot
								.getScore())
					i++;
				while (a_sortedMultiPlayers.get(j)
						.getScore() > pivot
								.getScore())
					j--;
			}

			if (i <= j) {
				tmp = a_sortedMultiPlayers.get(i);
				a_sortedMultiPlayers.set(i, a_sortedMultiPlayers.get(j));
				a_sortedMultiPlayers.set(j, tmp);
				i++;
				j--;
			}
		}
		return i;
	}

}
