package com.dorratia.stereocopter.multiplayer;

import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.HOST_MAC;
import static com.dorratia.stereocopter.multiplayer.BluetoothTesting.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dorratia.stereocopter.App;
import com.dorratia.stereocopter.MainActivity;
import com.dorratia.stereocopter.MultiPlayerSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The guest's MainActivity takes the host's level and order from the host's game message
 * (MainActivity.handleBluetoothComms), which the obeying thread then starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGuestLevelTest {

	@Before
	public void setUp() {
		BluetoothTesting.resetSession("Guest");
	}

	@Test
	public void guestsGameTakesTheHostsLevel() throws Exception {
		BluetoothConnection.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice host = BluetoothConnection.mBluetoothAdapter.getRemoteDevice(HOST_MAC);
		new ConnectThread(host).run();
		BluetoothConnection.connection_socket = new ConnectionSocket(BluetoothConnection.transferSocket);
		BluetoothSocket hostSocket = BluetoothConnection.transferSocket;
		App.currentLevelId = 0;

		// Not created: handleBluetoothComms needs no more than the instance
		MainActivity guest = new MainActivity();
		feed(hostSocket, "@G_1_0_2_7_1_STARTLEVEL_");
		ReflectionHelpers.callInstanceMethod(guest, "handleBluetoothComms");

		assertEquals(7, App.currentLevelId);
		assertEquals(MultiPlayerSession.ORDER_STARTLEVEL, MultiPlayerSession.order);
		assertEquals(1L, App.gamemode);
		assertTrue(App.hoist);
	}
}
