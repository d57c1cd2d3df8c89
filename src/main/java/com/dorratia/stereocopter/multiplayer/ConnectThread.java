package com.dorratia.stereocopter.multiplayer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dorratia.stereocopter.MultiPlayerSession;

import java.io.IOException;

/**
 * Guest side: connects to the service the host listens on (BluetoothConnection.establish_connection).
 */
public class ConnectThread extends Thread {
	private final BluetoothDevice mmDevice;

	public ConnectThread(BluetoothDevice device) {
		mmDevice = device;
	}

	/**
	 * Blocks until connected or failed. On success transferSocket is set and connection_socket
	 * cleared, so the join loop wraps the new socket.
	 */
	@Override
	public void run() {
		BluetoothSocket socket = null;
		try {
			socket = mmDevice.createRfcommSocketToServiceRecord(BluetoothConnection.MY_UUID);
			// Discovery slows the connection down
			BluetoothConnection.mBluetoothAdapter.cancelDiscovery();
			socket.connect();

			BluetoothConnection.transferSocket = socket;
			BluetoothConnection.connection_socket = null;
			BluetoothConnection.connection = true;
		} catch (IOException e) {
			MultiPlayerSession.message = "IOException connecting to host: " + e.getMessage();
			BluetoothConnection.connection = false;
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e2) {

			}
		}
	}
}
