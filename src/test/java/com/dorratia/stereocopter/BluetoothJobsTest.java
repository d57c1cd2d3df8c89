/*
 * Plays both Bluetooth roles from the menu against Robolectric's adapter, device and socket
 * shadows, with the test writing the other phone's bytes into the socket and reading this phone's
 * bytes back out. Messages start with a tag such as @S_ (status), @P_ (position), @G_ (game) or
 * @M_ (missiles), and their fields are joined by underscores. Hosting, joining, starting a level,
 * leaving, a missing adapter, an unreachable host and missile sending are each covered. Session
 * state lives in static fields of MultiPlayerSession and BluetoothConnection, so every test ends
 * by stopping the session threads and resetting those fields.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorratia.stereocopter.server.GameServerStandIn;
import com.dorratia.stereocopter.multiplayer.BluetoothConnection;
import com.dorratia.stereocopter.multiplayer.ConnectionSocket;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Multiplayer over Bluetooth from the menu. Robolectric's Bluetooth shadows are the radio and the
 * test is the other phone: it connects, sends its bytes and reads what this phone sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BluetoothJobsTest {

	static final String HOST_MAC = "00:11:22:AA:BB:CC";
	static final String GUEST_MAC = "00:11:22:DD:EE:FF";
	/**
	 * A guest status: its MAC, the name Guest and the score 10, which the first test checks after
	 * the host parses it.
	 */
	static final String GUEST_STATUS = "@S_" + GUEST_MAC + "_Guest_10_1.0_PLAYING_0_0_0_12.50_2_";

	@Before
	public void setUp() {
		GameServerStandIn.start();
	}

	@After
	public void tearDown() throws InterruptedException {
		GameServerStandIn.stop();
		// the session's threads outlive a test that does not end its session
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Interrupts each session thread by name and waits up to 2 s, so none writes into the
			// next test.
			if (t.getName().matches("(Hosting|Joining|Obeying) Thread")) {
				t.interrupt();
				t.join(2000);
			}
		}
		ShadowLooper.idleMainLooper();
		// Each field is reset by hand, because the session classes hold all their state
		// statically.
		MultiPlayerSession.iAmHost = false; MultiPlayerSession.host_online = false; MultiPlayerSession.joining = false;
		MultiPlayerSession.multiplaying = false; MultiPlayerSession.active = false; MultiPlayerSession.stopHost = false;
		MultiPlayerSession.order = ""; MultiPlayerSession.status = ""; MultiPlayerSession.myMac = ""; MultiPlayerSession.message = "";
		MultiPlayerSession.a_multiPlayers.clear(); GamePlay.missiles.clear();
		BluetoothConnection.mBluetoothAdapter = null; BluetoothConnection.connection = false; BluetoothConnection.is_ready = false;
		BluetoothConnection.connection_socket = null; BluetoothConnection.transferSocket = null; BluetoothConnection.connect_thread = null;
		App.current_player = null; App.isStopped = true; App.currentView = App.MAIN_VIEW; App.gamemode = 0; App.selected_level = 0; App.currentLevelId = 0;
	}

	/**Waits for the session's threads, running what they post to the UI thread meanwhile.**/
	static void until(BooleanSupplier done) throws InterruptedException {
		// Polls for at most 500 x 10 ms, about 5 s, idling the main looper so posted UI work runs
		// while the session threads work.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		// Fails with the condition's final value if it never became true.
		assertTrue(done.getAsBoolean());
	}

	/**The other phone sends.**/
	static void feed(BluetoothSocket link, String message) throws IOException {
		shadowOf(link).getInputStreamFeeder().write(message.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * What this phone sent, once it contains this. This phone reads once per cycle and waits for
	 * the other's bytes, so meanwhile the other phone sends its status as a guest does every 250 ms.
	 **/
	static String sent(BluetoothSocket link, String contained, String status) throws Exception {
		InputStream sink = shadowOf(link).getOutputStreamSink();
		StringBuilder received = new StringBuilder();
		// Up to 20 rounds: each feeds one status, lets about 250 ms pass in 25 slices of 10 ms,
		// then drains the sink.
		for (int i = 0; i < 20 && received.indexOf(contained) < 0; i++) {
			feed(link, status);
			for (int j = 0; j < 25; j++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			while (sink.available() > 0) received.append((char) sink.read());
		}
		assertTrue(received.toString(), received.indexOf(contained) >= 0);
		return received.toString();
	}

	/**Hosts from the menu; the guest's phone connects and sends its status. Returns its end of the link.**/
	static BluetoothSocket hostWithGuest(MainActivity main) throws Exception {
		// The address must be set before hosting, because establish_connection copies it into
		// myMac.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(HOST_MAC);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		main.findViewById(R.id.button_host).performClick();
		// Reads the private listener so the test can connect to it as the guest's phone.
		BluetoothServerSocket listening = ReflectionHelpers.getStaticField(BluetoothConnection.class, "serverSocket");
		BluetoothSocket guest = shadowOf(listening).deviceConnected(ShadowBluetoothDevice.newInstance(GUEST_MAC));
		feed(guest, GUEST_STATUS);
		// Connection alone adds no player: the host adds the guest only after reading its status.
		until(() -> MultiPlayerSession.getPlayerByMac(GUEST_MAC) != null);
		return guest;
	}

	/**Opens the join dialog from the menu; the scan finds the host's phone.**/
	static ListView joinAndFindTheHost(MainActivity main) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress(GUEST_MAC);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		main.findViewById(R.id.button_join).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		BluetoothDevice host = ShadowBluetoothDevice.newInstance(HOST_MAC);
		shadowOf(host).setName("Host phone");
		// The same broadcast the scan sends, which ActionFoundReceiver turns into the entry "Host
		// phone\nMAC".
		main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
		ShadowLooper.idleMainLooper();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_devices);
	}

	/**The socket the radio hands out for a connection to the host (the shadow has one for all).**/
	static BluetoothSocket linkToHost() throws IOException {
		// The UUID is random because the shadow device returns the same socket for any service.
		return ShadowBluetoothDevice.newInstance(HOST_MAC).createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	@Test
	public void hostAGuestJoinsTheyExchangeStatusPositionAndGameAndTheHostLeaves() throws Exception {
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		BluetoothSocket guest = hostWithGuest(main);
		// The shadow adapter is not discoverable, so hosting first asks the player to make it so.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(main).getNextStartedActivity().getAction());
		assertEquals(Color.GREEN, ((ColorDrawable) main.findViewById(R.id.button_host).getBackground()).getColor());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.button_join).getVisibility());

		// A position for the guest: x 17 and y -11 are the fields the assertions below check.
		feed(guest, "@P_" + GUEST_MAC + "_17.0_-11.0_0.0_1_0.0_");
		until(() -> MultiPlayerSession.getPlayerByMac(GUEST_MAC).getX() == 17f);
		Player guestPlayer = MultiPlayerSession.getPlayerByMac(GUEST_MAC);
		assertEquals("Guest", guestPlayer.getName());
		assertEquals(10, guestPlayer.getScore());
		assertEquals(-11f, guestPlayer.getY(), 0f);
		// The host and the guest.
		assertEquals(2, MultiPlayerSession.a_multiPlayers.size());
		// The host answers with game messages and its own status under the player name Tester.
		assertTrue(sent(guest, "@G_", GUEST_STATUS).contains("@S_" + HOST_MAC + "_Tester_"));

		main.findViewById(R.id.button_host).performClick();
		// Clicking host again asks whether to stop; confirming sends LEAVE and closes the link.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(sent(guest, "_LEAVE_", "").endsWith("_LEAVE_"));
		assertFalse(MultiPlayerSession.iAmHost);
		assertFalse(guest.isConnected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_join).getVisibility());
	}

	@Test
	public void theHostStartsALevelForTheGuestInTheGameModePicked() throws Exception {
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		BluetoothSocket guest = hostWithGuest(main);

		SettingsJobsTest.tapFirstPlay(main);
		Dialog hostDialog = ShadowDialog.getLatestDialog();
		((Spinner) hostDialog.findViewById(R.id.spinner_gamemodes)).setSelection(MultiPlayerSession.GAMEMODE_COMPETITIVE);
		ShadowLooper.idleMainLooper();
		hostDialog.findViewById(R.id.button_host).performClick();

		assertFalse(App.isStopped);
		assertEquals(MultiPlayerSession.STATUS_STARTING, MultiPlayerSession.status);
		// The game message lists game mode, play mode, control mode, level and hoist (1 or 0)
		// before the START word.
		String game = "@G_" + MultiPlayerSession.GAMEMODE_COMPETITIVE + "_" + App.playmode + "_" + App.controlmode
				+ "_" + App.selected_level + "_" + (App.hoist ? 1 : 0) + "_START_";
		sent(guest, game, GUEST_STATUS);
		// The picked mode is also stored for the player as the setting gamemode.
		assertEquals("1", App.settingPersistence.get("gamemode", String.valueOf(App.current_player.getId())).getValue());
	}

	@Test
	public void joinAHostFoundByTheScanPlayItsLevelAndLeaveWhenTheHostLeaves() throws Exception {
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		ListView devices = joinAndFindTheHost(main);
		assertEquals("Host phone\n" + HOST_MAC, devices.getAdapter().getItem(0));
		// Picking the entry cuts off its MAC and connects to that device.
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);

		BluetoothSocket host = linkToHost();
		// Once connected, the guest sends its status first, with its own MAC and name.
		assertTrue(sent(host, "@S_", "").startsWith("@S_" + GUEST_MAC + "_Tester_"));
		assertTrue(MultiPlayerSession.joining);
		assertFalse(devices.isShown());
		assertEquals(Color.GREEN, ((ColorDrawable) main.findViewById(R.id.button_join).getBackground()).getColor());

		// asked whether to leave, the guest keeps joining and still follows the host
		main.findViewById(R.id.button_join).performClick();
		// The negative answer keeps the session, so the next game message still reaches the guest.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Fields in the order of the host's game message: mode 1, play mode 0, control mode 2,
		// level 7, hoist 1, then the command.
		feed(host, "@G_1_0_2_7_1_STARTLEVEL_");
		until(() -> !App.isStopped);
		assertEquals(7, App.current_level.getId());
		assertEquals(MultiPlayerSession.STATUS_STARTING, MultiPlayerSession.status);
		// The menu panel hides while the level plays.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_mainPanel).getVisibility());

		feed(host, "@G_1_0_2_7_1_LEAVE_");
		// LEAVE from the host stops the level, ends joining and multiplaying, and closes the link.
		until(() -> App.isStopped && !MultiPlayerSession.joining && !MultiPlayerSession.multiplaying);
		assertFalse(host.isConnected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_mainPanel).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_host).getVisibility());
	}

	@Test
	public void withoutBluetoothNeitherHostingNorJoiningStarts() {
		// Without Bluetooth support the default adapter is null, so both buttons must fail without
		// a session.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MainActivity main = SettingsJobsTest.menuWithPlayer();

		main.findViewById(R.id.button_host).performClick();
		assertFalse(MultiPlayerSession.iAmHost);

		main.findViewById(R.id.button_join).performClick();
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_devices);
		assertEquals(0, devices.getAdapter().getCount());
		assertFalse(MultiPlayerSession.joining);
	}

	@Test
	public void aHostThatCannotBeReachedLeavesNoSession() throws Exception {
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		ListView devices = joinAndFindTheHost(main);
		// Closing the socket first makes its connect fail in ConnectThread.
		linkToHost().close(); // out of reach: the radio's socket fails to connect
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);

		// The guest reports the failed link with a toast ending in "disconnected from host".
		until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("disconnected from host"));
		assertFalse(BluetoothConnection.connection);
		assertFalse(MultiPlayerSession.joining);
	}

	@Test
	public void ownMissilesGoOutOnceEachAsOneMessage() throws Exception {
		BluetoothSocket link = linkToHost();
		// Only a wrapped socket is needed here; no connection or session thread is started.
		BluetoothConnection.connection_socket = new ConnectionSocket(link);
		App.current_player = new Player(1, "Guest", "", "World");
		MultiPlayerSession.myMac = GUEST_MAC;
		for (float x : new float[] {1f, 5f, 9f}) {
			Missile m = new Missile(new Course(new ArrayList<Waypoint>(Arrays.asList(new Waypoint(x, 2f, 0f), new Waypoint(x + 2, 4f, 0.3f)))));
			// The middle missile gets type 2, so only the missiles at x 1 and 9 belong to the
			// player.
			m.type = x == 5f ? 2 : Missile.TYPE_AA_PLAYER;
			GamePlay.missiles.add(m);
		}

		MultiPlayerSession.sendPlayerMissiles();
		// A second call sends nothing, because each missile goes out only once.
		MultiPlayerSession.sendPlayerMissiles();

		InputStream sink = shadowOf(link).getOutputStreamSink();
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		// One message for both missiles, joined by "/": each gives its first waypoint, then ">"
		// and its second, as 1.0,2.0 to 3.0,4.0; the third value of a waypoint is not sent.
		assertEquals("@M_" + GUEST_MAC + "_1.0,2.0>3.0,4.0/9.0,2.0>11.0,4.0_", new String(bytes, StandardCharsets.UTF_8));
	}
}
