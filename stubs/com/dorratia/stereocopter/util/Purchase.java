/*
 * Stand-in for the in-app billing helper's purchase (see IabHelper). Only tests make one.
 */
package com.dorratia.stereocopter.util;

public class Purchase {
	private int purchaseState;

	Purchase(int purchaseState) {
		this.purchaseState = purchaseState;
	}

	/** 0 is purchased. */
	public int getPurchaseState() {
		return purchaseState;
	}
}
