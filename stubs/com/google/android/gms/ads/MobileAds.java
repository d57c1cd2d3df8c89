/*
 * Stand-in for the mobile ads library's entry point. No ads are served here: initialising does
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String applicationCode) {
	}
}
