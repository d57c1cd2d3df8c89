/*
 * Stand-in for the in-app billing helper's inventory (see IabHelper): it holds no SKU details
 * (no prices), and no purchases unless a test added them.
 */
package com.dorratia.stereocopter.util;

import java.util.Map;

public class Inventory {
	private Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> purchases) {
		this.purchases = purchases;
	}

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
