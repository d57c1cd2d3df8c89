package com.dorratia.stereocopter.multiplayer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import com.dorratia.stereocopter.App;
import com.dorratia.stereocopter.MultiPlayerSession;
import com.dorratia.stereocopter.Player;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for the Bluetooth tests. The test plays the other phone through the shadow socket:
 * what the app writes arrives in the socket's output sink, what the test feeds arrives at the
 * app's reads.
 */
final class BluetoothTesting {

	static final String HOST_MAC = "00:11:22:AA:BB:CC";
	static final String GUEST_MAC = "00:11:22:DD:EE:FF";

	private BluetoothTesting() {
	}

	/** Session state is static and outlives a test in the same sandbox. */
	static void resetSession(String myName) {
		BluetoothConnection.mBluetoothAdapter = null;
		BluetoothConnection.connection = false;
		BluetoothConnection.connection_socket = null;
		BluetoothConnection.transferSocket = null;
		BluetoothConnection.connect_thread = null;
		BluetoothConnection.is_ready = false;
		JoinBluetoothGame.arrayAdapter = null;

		MultiPlayerSession.iAmHost = false;
		MultiPlayerSession.host_online = false;
		MultiPlayerSession.stopHost = false;
		MultiPlayerSession.joining = false;
		MultiPlayerSession.multiplaying = false;
		MultiPlayerSession.myMac = "";
		MultiPlayerSession.order = "";
		MultiPlayerSession.status = "";
		MultiPlayerSession.message = "";
		MultiPlayerSession.a_multiPlayers.clear();

		App.current_player = new Player(1, myName, "", "World");
		App.current_player.setStatus(MultiPlayerSession.STATUS_PLAYING);
	}

	/** Everything the app has written to the socket since the last call. */
	static String readSent(BluetoothSocket socket) throws IOException {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		byte[] bytes = new byte[sink.available()];
		int n = sink.read(bytes, 0, bytes.length);
		return new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
	}

	/** Makes the message arrive at the app's next read on the socket. */
	static void feed(BluetoothSocket socket, String message) throws IOException {
		shadowOf(socket).getInputStreamFeeder().write(message.getBytes(StandardCharsets.UTF_8));
	}

	/** Fields of a received message, as the receiving side splits it. */
	static String[] tokens(String received) {
		return received.split(MultiPlayerSession.S);
	}
}
