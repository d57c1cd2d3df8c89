package com.dorratia.stereocopter.multiplayer;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

/**
 * Guest side: scans for nearby devices and lists them so that the player can pick the host.
 */
public class JoinBluetoothGame {

	// Filled by ActionFoundReceiver; the join dialog shows it and creates it
	public static ArrayAdapter<String> arrayAdapter;

	/**
	 * Adds each device the scan finds as "name\nMAC". The entry ends with the 17-character MAC,
	 * which the join dialog cuts off when one is picked.
	 */
	public static BroadcastReceiver ActionFoundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String entry = device.getName() + "\n" + device.getAddress();
				// A device can be reported more than once during a scan
				if (arrayAdapter.getPosition(entry) < 0) {
					arrayAdapter.add(entry);
				}
			}
		}
	};

	/**
	 * Starts discovery; found devices arrive through ActionFoundReceiver. Does nothing on a device
	 * without Bluetooth, and finds nothing while Bluetooth is off.
	 */
	public static void scan() {
		if (BluetoothConnection.mBluetoothAdapter != null) {
			if (BluetoothConnection.mBluetoothAdapter.isDiscovering()) {
				BluetoothConnection.mBluetoothAdapter.cancelDiscovery();
			}
			BluetoothConnection.mBluetoothAdapter.startDiscovery();
		}
	}
}
