package com.dorratia.stereocopter.multiplayer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.dorratia.stereocopter.MultiPlayerSession;

import java.io.IOException;
import java.util.UUID;

/**
 * The one Bluetooth link of the multiplayer session, kept in static fields like MultiPlayerSession.
 * The host listens here; a guest connects through ConnectThread.
 */
public class BluetoothConnection {

	// Service the host offers and the guest connects to
	static final String NAME = "MultiPlayerSession";
	static final UUID MY_UUID = UUID.fromString("71dbc1e1-3b82-4d4f-ad54-6e4072733156");

	public static BluetoothAdapter mBluetoothAdapter;
	public static volatile boolean connection = false;
	public static ConnectionSocket connection_socket;
	public static BluetoothSocket transferSocket;
	public static ConnectThread connect_thread;
	public static volatile boolean is_ready = false;

	private static volatile BluetoothServerSocket serverSocket;

	/**
	 * Host side: returns at once and waits for a guest in the background. is_ready becomes true
	 * once a guest is connected and connection_socket is set. On failure iAmHost is cleared.
	 * 
	 * @param a asks the player to make this device discoverable
	 */
	public static void establish_connection(Activity a) {
		if (mBluetoothAdapter == null)
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		is_ready = false;
		connection_socket = null;

		try {
			MultiPlayerSession.myMac = mBluetoothAdapter.getAddress();

			// Guests find the host by scanning. The request also asks to turn Bluetooth on.
			if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				a.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE));
			}

			// A listener left from an earlier hosting that nobody joined would hold the service.
			BluetoothServerSocket earlier = serverSocket;
			serverSocket = null;
			if (earlier != null)
				earlier.close();
			serverSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
			final BluetoothServerSocket listening = serverSocket;

			new Thread(new Runnable() {
				@Override
				public void run() {
					Thread.currentThread().setName("Accepting Thread");
					try {
						BluetoothSocket socket = listening.accept();
						listening.close();
						transferSocket = socket;
						connection_socket = new ConnectionSocket(socket);
						connection = true;
						is_ready = true;
					} catch (IOException e) {
						// A listener closed by a later establish_connection no longer speaks for
						// the host.
						if (listening == serverSocket) {
							MultiPlayerSession.message = "IOException accepting guest: " + e.getMessage();
							MultiPlayerSession.iAmHost = false;
						}
					}
				}
			}).start();
		} catch (Exception e) {
			// Also a device without Bluetooth (null adapter) or Bluetooth turned off
			MultiPlayerSession.message = "Exception hosting: " + e.getMessage();
			MultiPlayerSession.iAmHost = false;
		}
	}
}
