/*
 * Stand-in for the in-app billing helper's SKU details (see IabHelper). The stand-in inventory
 * holds none, so no price is ever known.
 */
package com.dorratia.stereocopter.util;

public class SkuDetails {

	public String getPrice() {
		return "";
	}
}
