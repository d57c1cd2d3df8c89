/*
 * Holds the in-app product catalogue and ownership state as static fields, with no methods. Each
 * of twelve products has a product id string, a Purchase slot, a Setting slot, a bought flag and a
 * has flag, and any code in the package can read or overwrite them directly. Integer codes for
 * billing response results and purchase states sit alongside them.
 */
package com.dorratia.stereocopter;

import com.dorratia.stereocopter.util.Purchase;

@SuppressWarnings("serial")
public class Billing {
	/**
	 * Product id strings, one per product; the field names keep their mixed casing and spelling as
	 * they stand.
	 */
	public static String SKU_CUSTOM_BACKGROUNDS="custom_backgrounds",SKU_CUSTOM_SOUNDTRACKS="custom_soundtracks",SKU_FULL_MULTIPLAYER="full_multiplayer",SKU_FLIGHT_INSTRUMENTS="flight_instruments",SKU_ALLFEATURES="allfeatures",SKU_permanent_rescuepack="permanent_rescuepack",SKU_permanent_defibrilator="permanent_defibrilator",SKU_permanent_suckinghoist="permanent_suckinghoist",SKU_permanent_solarpower="permanent_solarpower",SKU_permanent_superhull="permanent_superhull",SKU_permanent_afterburner="permanent_afterburner",SKU_noads="noads";
	/**
	 * One Purchase reference per product, in the same order as the ids above; as static object
	 * fields they start out null until assigned.
	 */
	public static Purchase purchase_SKU_CUSTOM_BACKGROUNDS,purchase_SKU_CUSTOM_SOUNDTRACKS,purchase_SKU_FULL_MULTIPLAYER,purchase_SKU_FLIGHT_INSTRUMENTS,purchase_SKU_ALLFEATURES,purchase_SKU_permanent_rescuepack,purchase_SKU_permanent_defibrilator,purchase_SKU_permanent_suckinghoist,purchase_SKU_permanent_solarpower,purchase_SKU_permanent_superhull,purchase_SKU_permanent_afterburner,purchase_SKU_noads;
	/**
	 * One Setting reference per product, parallel to the ids and purchases; also null until
	 * assigned.
	 */
	public static Setting setting_SKU_CUSTOM_BACKGROUNDS,setting_SKU_CUSTOM_SOUNDTRACKS,setting_SKU_FULL_MULTIPLAYER,setting_SKU_FLIGHT_INSTRUMENTS,setting_SKU_ALLFEATURES,setting_SKU_permanent_rescuepack,setting_SKU_permanent_defibrilator,setting_SKU_permanent_suckinghoist,setting_SKU_permanent_solarpower,setting_SKU_permanent_superhull,setting_SKU_permanent_afterburner,setting_SKU_noads;
	/**
	 * Bought flags start false for every product except allfeatures, which starts true.
	 */
	public static boolean bought_custom_backgrounds=false,bought_custom_soundtracks=false,bought_full_multiplayer=false,bought_flight_instruments=false,bought_allfeatures=true,bought_permanent_rescuepack=false,bought_permanent_defibrilator=false,bought_permanent_suckinghoist=false,bought_permanent_solarpower=false,bought_permanent_superhull=false,bought_permanent_afterburner=false,bought_noads=false;
	/**
	 * Has flags start true for custom_backgrounds, custom_soundtracks, flight_instruments,
	 * permanent_afterburner and noads, and false for the rest.
	 */
	public static boolean has_custom_backgrounds=true,has_custom_soundtracks=true,has_full_multiplayer=false,has_flight_instruments=true,has_allfeatures=false,has_permanent_rescuepack=false,has_permanent_defibrilator=false,has_permanent_suckinghoist=false,has_permanent_solarpower=false,has_permanent_superhull=false,has_permanent_afterburner=true,has_noads=true;
	/**
	 * Both progress flags start false.
	 */
	public static boolean IabSetupFinished=false,QueryInventoryFinished=false;

	/**
	 * Response result codes numbered 0 to 8, with 0 meaning success.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK=0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED=1;
	public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE=2;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE=3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE=4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR=5;
	public static final int BILLING_RESPONSE_RESULT_ERROR=6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED=7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED=8;
	/**
	 * Purchase state codes, kept apart from the response codes above.
	 */
	public static final int PURCHASE_STATE_PURCHASED=0;
	public static final int PURCHASE_STATE_CANCELLED=1;
	public static final int PURCHASE_STATE_REFUNDED=2;
}
