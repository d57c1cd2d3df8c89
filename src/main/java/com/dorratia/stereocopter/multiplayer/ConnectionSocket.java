/*
 * Wraps a Bluetooth socket's streams to exchange text messages, recording each sent or received
 * message and any error in static fields of MultiPlayerSession. An IO failure, or closing the
 * socket, sets BluetoothConnection.connection to false.
 */
package com.dorratia.stereocopter.multiplayer;

import android.bluetooth.BluetoothSocket;

import com.dorratia.stereocopter.MultiPlayerSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectionSocket {
	private final InputStream mmInStream;
	private final OutputStream mmOutStream;
	private final BluetoothSocket mmSocket;

	public ConnectionSocket(BluetoothSocket socket) {

		this.mmSocket = socket;

		// Temporaries let the final fields be assigned once even if a stream lookup throws,
		// leaving them null.
		InputStream tmpIn = null;
		OutputStream tmpOut = null;

		try {
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		} catch (IOException e) {
			BluetoothConnection.connection = false;
		}

		mmInStream = tmpIn;
		mmOutStream = tmpOut;
	}

	public String readString() {
		byte[] buffer = new byte[128];
		String decodedString = "";

		try {
			mmInStream.read(buffer);
			// Keeps the text after the last '@', so "a@b" gives "b"; the whole 128-byte buffer is
			// decoded, including bytes the read did not fill.
			String[] temp = (new String(buffer)).split("@");
			if(temp.length > 0){
				decodedString = temp[temp.length - 1];
			}
			MultiPlayerSession.receivedMessage = decodedString;
		} catch (IOException e) {
			e.printStackTrace();
			MultiPlayerSession.message = "IOException reading string: " +e.getMessage();
			BluetoothConnection.connection = false;
		} catch (Exception e) {
			e.printStackTrace();
			MultiPlayerSession.message = "Exception reading string: " +e.getMessage();
		}
		return decodedString;
	}

	public void writeString(byte[] stringByte) {
		try {
			mmOutStream.write(stringByte);
			MultiPlayerSession.sentMessage = new String(stringByte);
		} catch (IOException e) {
			MultiPlayerSession.message = "IOException writing string: " +e.getMessage();
			BluetoothConnection.connection = false;
		} catch (Exception e) {
			MultiPlayerSession.message = "Exception writing string: " +e.getMessage();
		}
	}

	public void disconnect() {
		try {
			mmSocket.close();
			BluetoothConnection.connection = false;
		} catch (Exception e) {

		}
	}
}
