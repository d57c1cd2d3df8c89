/*
 * Stand-in for the in-app billing helper's purchases-updated receiver (see IabHelper). The code
 * only declares fields of these types, so both are empty.
 */
package com.dorratia.stereocopter.util;

public class IabBroadcastReceiver {

	public interface IabBroadcastListener {
	}
}
