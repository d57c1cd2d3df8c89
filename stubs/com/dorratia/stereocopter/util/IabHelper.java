/*
 * Stand-in for the in-app billing helper (the store's billing service is not available here).
 * It answers "unpaid": setup succeeds, every inventory is empty (no purchase, no price), and every
 * purchase flow fails without starting an activity. The key handed in is ignored; no key is
 * checked. Only a test's own call to addTestPurchase puts a purchase into the next inventory.
 */
package com.dorratia.stereocopter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	/** Purchases the next inventory holds; filled only by tests through addTestPurchase. */
	private static Map<String, Purchase> testPurchases = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/** The context and the key are not used. */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/** Calls the listener at once with a success result. */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/** Calls the listener at once with a success result and an inventory without prices. */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory(testPurchases);
		testPurchases = new HashMap<String, Purchase>();
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
	}

	/** Starts no activity; calls the listener at once with a failure result and no purchase. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		listener.onIabPurchaseFinished(new IabResult(3, "Billing unavailable."), null);
	}

	/** No purchase flow is ever started, so no result is ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}

	/** For tests only: the next inventory query holds a completed purchase of this SKU. */
	public static void addTestPurchase(String sku) {
		testPurchases.put(sku, new Purchase(0));
	}
}
