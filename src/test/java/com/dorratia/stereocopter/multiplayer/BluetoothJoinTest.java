package com.dorratia.stereocopter.multiplayer;

import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.GUEST_MAC;
import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.HOST_MAC;
import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.feed;
import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.readSent;
import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.tokens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import com.dorratia.stereocopter.Course;
import com.dorratia.stereocopter.GamePlay;
import com.dorratia.stereocopter.Missile;
import com.dorratia.stereocopter.MultiPlayerSession;
import com.dorratia.stereocopter.Waypoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * This device joins; the test is the host's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJoinTest {

	private Activity activity;
	private BluetoothAdapter adapter;

	@Before
	public void setUp() {
		BluetoothTesting.resetSession("Guest");
		activity = Robolectric.buildActivity(Activity.class).create().get();
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setAddress(GUEST_MAC);
		shadowOf(adapter).setEnabled(true);
	}

	/** What MainActivity.join() does before the player picks a device. */
	private void openJoinDialog() {
		JoinBluetoothGame.arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		BluetoothConnection.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		activity.registerReceiver(JoinBluetoothGame.ActionFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		JoinBluetoothGame.scan();
	}

	private void hostFound(BluetoothDevice host) {
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the device list's click handler does with the picked entry. */
	private void pick(String info) {
		String address = info.substring(info.length() - 17);
		MultiPlayerSession.myMac = BluetoothConnection.mBluetoothAdapter.getAddress();
		BluetoothConnection.connect_thread = new ConnectThread(BluetoothConnection.mBluetoothAdapter.getRemoteDevice(address));
		BluetoothConnection.connect_thread.run();
	}

	/** Found, picked, and wrapped as the join loop does once connected. */
	private BluetoothSocket join() {
		openJoinDialog();
		BluetoothDevice host = ShadowBluetoothDevice.newInstance(HOST_MAC);
		shadowOf(host).setName("Host phone");
		hostFound(host);
		pick(JoinBluetoothGame.arrayAdapter.getItem(0));
		BluetoothConnection.connection_socket = new ConnectionSocket(BluetoothConnection.transferSocket);
		return BluetoothConnection.transferSocket;
	}

	@Test
	public void joinAHostFoundByTheScan() {
		openJoinDialog();
		assertTrue(adapter.isDiscovering());

		BluetoothDevice host = ShadowBluetoothDevice.newInstance(HOST_MAC);
		shadowOf(host).setName("Host phone");
		hostFound(host);
		hostFound(host);

		assertEquals(1, JoinBluetoothGame.arrayAdapter.getCount());
		String info = JoinBluetoothGame.arrayAdapter.getItem(0);
		assertTrue(info, info.startsWith("Host phone"));
		assertTrue(info, info.endsWith(HOST_MAC));

		pick(info);

		assertTrue(BluetoothConnection.connection);
		assertNotNull(BluetoothConnection.transferSocket);
		assertTrue(BluetoothConnection.transferSocket.isConnected());
		assertNull(BluetoothConnection.connection_socket);
		assertFalse(adapter.isDiscovering());
		assertEquals(GUEST_MAC, MultiPlayerSession.myMac);
	}

	@Test
	public void scanWithoutBluetoothDoesNothing() {
		BluetoothConnection.mBluetoothAdapter = null;

		JoinBluetoothGame.scan();

		assertFalse(adapter.isDiscovering());
	}

	@Test
	public void failedConnectLeavesNoConnection() throws Exception {
		BluetoothDevice host = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HOST_MAC);
		BluetoothConnection.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The shadow hands out one socket; a closed one cannot connect
		host.createRfcommSocketToServiceRecord(BluetoothConnection.MY_UUID).close();

		new ConnectThread(host).run();

		assertFalse(BluetoothConnection.connection);
		assertNull(BluetoothConnection.transferSocket);
		assertTrue(MultiPlayerSession.message, MultiPlayerSession.message.startsWith("IOException"));
	}

	@Test
	public void guestSendsItsPlayerAndMissilesToTheHost() throws Exception {
		BluetoothSocket host = join();

		MultiPlayerSession.sendPlayerStatus();
		String status = readSent(host);
		ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
		waypoints.add(new Waypoint(1.0f, 2.0f, 0.0f));
		waypoints.add(new Waypoint(3.0f, 4.0f, 0.3f));
		Missile missile = new Missile(new Course(waypoints));
		missile.type = Missile.TYPE_AA_PLAYER;
		GamePlay.missiles.clear();
		GamePlay.missiles.add(missile);
		MultiPlayerSession.sendPlayerMissiles();
		String missiles = readSent(host);

		assertTrue(status, status.startsWith("@S_" + GUEST_MAC + "_Guest_"));
		assertEquals("@M_" + GUEST_MAC + "_1.0,2.0>3.0,4.0_", missiles);
		assertTrue(missile.sent);
	}

	@Test
	public void guestReceivesTheHostsLevel() throws Exception {
		BluetoothSocket host = join();

		feed(host, "@G_1_0_2_7_1_STARTLEVEL_");
		String game = BluetoothConnection.connection_socket.readString();

		// As handleBluetoothComms reads a G message: 8 tokens, level 4th, order 6th
		assertEquals(8, tokens(game).length);
		assertEquals("G", tokens(game)[0]);
		assertEquals("7", tokens(game)[4]);
		assertEquals(MultiPlayerSession.ORDER_STARTLEVEL, tokens(game)[6]);
		assertTrue(BluetoothConnection.connection);
	}

	@Test
	public void guestLeaves() throws Exception {
		BluetoothSocket host = join();
		MultiPlayerSession.multiplaying = true;

		MultiPlayerSession.leave();

		assertFalse(BluetoothConnection.connection);
		assertFalse(host.isConnected());
		assertFalse(MultiPlayerSession.multiplaying);
		assertEquals(MultiPlayerSession.STATUS_STOPPED, MultiPlayerSession.status);
	}
}
