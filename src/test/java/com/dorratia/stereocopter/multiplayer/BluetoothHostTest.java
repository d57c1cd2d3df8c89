package com.dorratia.stereocopter.multiplayer;

import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.GUEST_MAC;
import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.HOST_MAC;
import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.feed;
import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.readSent;
import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.tokens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.dorratia.stereocopter.App;
import com.dorratia.stereocopter.MultiPlayerSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

/**
 * This device hosts; the test is the guest's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothHostTest {

	private Activity activity;

	@Before
	public void setUp() {
		BluetoothTesting.resetSession("Host");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setAddress(HOST_MAC);
		shadowOf(adapter).setEnabled(true);
		activity = Robolectric.buildActivity(Activity.class).create().get();
	}

	/** What MainActivity.host() does, then the guest's phone connects. */
	private BluetoothSocket hostAndLetGuestJoin() throws InterruptedException {
		MultiPlayerSession.iAmHost = true;
		BluetoothConnection.establish_connection(activity);

		BluetoothServerSocket listening = ReflectionHelpers.getStaticField(BluetoothConnection.class, "serverSocket");
		BluetoothSocket guest = shadowOf(listening).deviceConnected(ShadowBluetoothDevice.newInstance(GUEST_MAC));
		for (int i = 0; i < 500 && !BluetoothConnection.is_ready; i++) {
			Thread.sleep(10);
		}
		return guest;
	}

	@Test
	public void hostAGameAndAGuestJoins() throws Exception {
		MultiPlayerSession.iAmHost = true;
		BluetoothConnection.establish_connection(activity);

		// Returns at once, listening, made discoverable for the guest's scan
		assertTrue(MultiPlayerSession.iAmHost);
		assertFalse(BluetoothConnection.is_ready);
		assertEquals(HOST_MAC, MultiPlayerSession.myMac);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE,
				shadowOf(activity).getNextStartedActivity().getAction());

		BluetoothServerSocket listening = ReflectionHelpers.getStaticField(BluetoothConnection.class, "serverSocket");
		BluetoothSocket guest = shadowOf(listening).deviceConnected(ShadowBluetoothDevice.newInstance(GUEST_MAC));
		for (int i = 0; i < 500 && !BluetoothConnection.is_ready; i++) {
			Thread.sleep(10);
		}

		assertTrue(BluetoothConnection.is_ready);
		assertTrue(BluetoothConnection.connection);
		assertSame(guest, BluetoothConnection.transferSocket);
		assertNotNull(BluetoothConnection.connection_socket);
		assertEquals(GUEST_MAC, BluetoothConnection.transferSocket.getRemoteDevice().getAddress());
	}

	@Test
	public void hostingWithoutBluetoothClearsIAmHost() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MultiPlayerSession.iAmHost = true;

		BluetoothConnection.establish_connection(activity);

		assertFalse(MultiPlayerSession.iAmHost);
		assertFalse(BluetoothConnection.is_ready);
	}

	@Test
	public void hostOrdersTheGuestToStartItsLevel() throws Exception {
		BluetoothSocket guest = hostAndLetGuestJoin();
		App.selected_level = 7;
		App.hoist = true;

		MultiPlayerSession.startLevel();

		assertEquals(MultiPlayerSession.MS + MultiPlayerSession.SEND_GAME
				+ "_" + App.gamemode + "_" + App.playmode + "_" + App.controlmode
				+ "_7_1_" + MultiPlayerSession.ORDER_STARTLEVEL + "_", readSent(guest));
	}

	@Test
	public void hostSendsItsPlayer() throws Exception {
		BluetoothSocket guest = hostAndLetGuestJoin();
		ReflectionHelpers.setField(App.current_player, "playerMoved", true);

		MultiPlayerSession.sendPlayerStatus();
		String status = readSent(guest);
		MultiPlayerSession.sendPlayerPosition();
		String position = readSent(guest);

		assertTrue(status, status.startsWith("@S_" + HOST_MAC + "_Host_"));
		assertEquals(12, tokens(status + "\0").length);
		assertTrue(position, position.startsWith("@P_" + HOST_MAC + "_"));
		assertEquals(8, tokens(position + "\0").length);
	}

	@Test
	public void hostReceivesTheGuestsMessages() throws Exception {
		BluetoothSocket guest = hostAndLetGuestJoin();

		feed(guest, "@S_" + GUEST_MAC + "_Guest_10_1.0_PLAYING_7_0_0_12.50_2_");
		String status = BluetoothConnection.connection_socket.readString();
		feed(guest, "@P_" + GUEST_MAC + "_17.0_-11.0_0.0_1_0.0_");
		String position = BluetoothConnection.connection_socket.readString();
		feed(guest, "@M_" + GUEST_MAC + "_1.0,2.0>3.0,4.0_");
		String missiles = BluetoothConnection.connection_socket.readString();

		// Token counts are those handleBluetoothComms accepts for each kind
		assertEquals("S", tokens(status)[0]);
		assertEquals(GUEST_MAC, tokens(status)[1]);
		assertEquals(12, tokens(status).length);
		assertEquals("P", tokens(position)[0]);
		assertEquals(8, tokens(position).length);
		assertEquals("M", tokens(missiles)[0]);
		assertEquals("1.0,2.0>3.0,4.0", tokens(missiles)[2]);
		assertEquals(4, tokens(missiles).length);
		assertTrue(BluetoothConnection.connection);
	}

	@Test
	public void hostLeaves() throws Exception {
		BluetoothSocket guest = hostAndLetGuestJoin();

		MultiPlayerSession.stopHosting();

		assertTrue(readSent(guest).endsWith("_" + MultiPlayerSession.ORDER_LEAVE + "_"));
		assertFalse(MultiPlayerSession.iAmHost);
		assertFalse(BluetoothConnection.connection);
		assertFalse(guest.isConnected());
	}
}
