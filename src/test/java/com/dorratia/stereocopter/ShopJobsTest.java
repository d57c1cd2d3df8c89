/*
 * Robolectric tests of the shop screen and the menu's no-ads button, both reached from the menu of
 * a returning player built by SettingsJobsTest.menuWithPlayer. Every purchase attempt first shows
 * a "flow started" toast and then logs that the item could not be bought, and the tests count
 * these log lines. Items show as already bought either when a Billing flag is set before the menu
 * is launched or when IabHelper reports a test purchase. Teardown sets the static Billing flags
 * and the current player back.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dorratia.stereocopter.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopJobsTest {

	@After
	public void tearDown() {
		App.current_player = null;
		Billing.has_allfeatures = false;
		// No-ads is put back to true; the test that needs it false sets it itself.
		Billing.has_noads = true;
	}

	static PurchaseActivity openShop(MainActivity main) {
		main.findViewById(R.id.button_shop).performClick();
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
		PurchaseActivity shop = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return shop;
	}

	/**How many times the log told, under this tag, that an item could not be bought.**/
	static int couldNotBuy(String tag) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Only messages that start with the error text count. The text is read through
			// App.mainActivity, so a menu must have been launched first.
			if (item.msg.startsWith(App.mainActivity.getString(R.string.error_could_not_buy_item))) n++;
		}
		return n;
	}

	@Test
	public void eachBuyInTheShopAnswersItCouldNotBuy() {
		PurchaseActivity shop = openShop(SettingsJobsTest.menuWithPlayer());
		String buy = shop.getString(R.string.buy);
		int buttons = 0;
		for (View b : shop.getWindow().getDecorView().getTouchables()) {
			// Only buttons whose text starts with the buy text are pressed, so items already shown
			// as bought are skipped.
			if (b instanceof Button && ((Button) b).getText().toString().startsWith(buy)) {
				b.performClick();
				ShadowLooper.idleMainLooper();
				// The toast says the flow has started even though the log then reports that the
				// item could not be bought.
				assertEquals(shop.getString(R.string.notice_purchase_flow_started), ShadowToast.getTextOfLatestToast());
				buttons++;
			}
		}
		// Five buy buttons, and each one logged exactly one failure.
		assertEquals(5, buttons);
		assertEquals(5, couldNotBuy(PurchaseActivity.TAG));
		assertFalse(Billing.has_allfeatures);
		// A failed purchase stores nothing under the all-features SKU.
		assertNull(App.settingPersistence.get(Billing.SKU_ALLFEATURES, null));
	}

	@Test
	public void itemsTheBillingFlagsGiveShowAsBought() {
		Billing.has_allfeatures = true;
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		// With all features bought, the menu hides the no-ads button.
		assertEquals(View.GONE, main.findViewById(R.id.button_noads).getVisibility());
		Button allfeatures = (Button) openShop(main).findViewById(R.id.b_buy_allfeatures);
		assertTrue(allfeatures.getText().toString().startsWith(main.getString(R.string.already_bought)));
		assertFalse(allfeatures.isEnabled());
	}

	@Test
	public void aPurchaseTheStoreReportsShowsAsBought() {
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		// The test purchase is added before the shop opens, so the store's report reaches the shop
		// when it opens.
		IabHelper.addTestPurchase(Billing.SKU_ALLFEATURES);
		PurchaseActivity shop = openShop(main);
		Button allfeatures = (Button) shop.findViewById(R.id.b_buy_allfeatures);
		assertEquals(shop.getString(R.string.already_bought), allfeatures.getText().toString());
		assertFalse(allfeatures.isEnabled());
	}

	@Test
	public void buyingNoAdsAnswersItCouldNotBuy() {
		Billing.has_noads = false;
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		View noads = main.findViewById(R.id.button_noads);
		assertEquals(View.VISIBLE, noads.getVisibility());
		noads.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.notice_purchase_flow_started), ShadowToast.getTextOfLatestToast());
		// The no-ads failure is logged under the "AssetActivity" tag, not under the shop's tag.
		assertEquals(1, couldNotBuy("AssetActivity"));
		assertFalse(Billing.has_noads);
		// The purchase failed, so the flag stays false and the button stays visible.
		assertEquals(View.VISIBLE, noads.getVisibility());
	}
}
