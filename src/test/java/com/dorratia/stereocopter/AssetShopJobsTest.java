/*
 * Drives the asset shop through its real views: the menu's assets button and the in-game market
 * button both open App.assetActivity. Each test seeds one player's balance, clicks the buy, enable
 * and sell controls of asset rows, and checks the dialog title, the balance saved through
 * App.playerPersistence and the per-asset spend. Static game state is reset after each test
 * because it outlives the activity.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorratia.stereocopter.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**Asset shop (AssetActivity) from the menu and from the game's market button.**/
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AssetShopJobsTest {
	/**
	 * Asset ids, matched against each row's tag.
	 */
	private static final int SUPERFUEL = 7, MEDICINE = 8, RESCUEROPE = 12, PERMANENT_AFTERBURNER = 20;
	/**
	 * Child indexes inside the third child of an asset row.
	 */
	private static final int BUY = 0, ENABLE = 1, SELL = 2;

	@Before
	public void setUp() {
		GameServerStandIn.start();
	}

	@After
	public void tearDown() {
		GameServerStandIn.stop();
		MenuTesting.reset();
		// The static flag survives between tests; the afterburner test switches it off.
		GamePlay.permanent_afterburner_enabled = true;
	}

	/**The menu with a player who has the given money.**/
	private static MainActivity menuWith(long balance) {
		MainActivity activity = MenuTesting.launch();
		Player ace = MenuTesting.firstPlayer("Ace", "Spain");
		// The balance must be saved, since the shop and saved() read the stored player.
		ace.setBalance(balance);
		App.playerPersistence.update(ace);
		return activity;
	}

	/**The buy button, enable box or sell button of an asset's row in the shown shop.**/
	private static <T extends View> T control(int assetId, int which) {
		LinearLayout rows = App.assetActivity.findViewById(R.id.ll_assets);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			// The tag is compared with an Integer, so assetId is boxed before equals.
			if (row.getTag().equals(assetId)) return (T) ((ViewGroup) row.getChildAt(2)).getChildAt(which);
		}
		throw new AssertionError("no asset " + assetId);
	}

	private static String title() {
		return String.valueOf(shadowOf(App.assetActivity).getTitle());
	}

	private static long saved(String callsign) {
		return App.playerPersistence.get(callsign).getBalance();
	}

	@Test
	public void buySellAndSwitchItemsFromTheMenu() {
		MainActivity activity = menuWith(3000);
		activity.findViewById(R.id.button_assets).performClick();
		assertTrue(App.assetActivity.isShowing());
		assertEquals("Balance: $3000", title());
		// One row per asset: the shop lists 20 of them.
		assertEquals(20, ((LinearLayout) App.assetActivity.findViewById(R.id.ll_assets)).getChildCount());

		control(SUPERFUEL, BUY).performClick();
		// Superfuel costs 500 here: 3000 - 500 = 2500, saved at once.
		assertEquals("Balance: $2500", title());
		assertEquals(2500, saved("Ace"));
		assertEquals("Remaining: $500", ((Button) control(SUPERFUEL, SELL)).getText().toString());

		control(RESCUEROPE, BUY).performClick();
		// The rope costs the remaining 2500; from the menu, selling it refunds the full 2500 and
		// clears its spend, while superfuel keeps its 500.
		assertEquals("Balance: $0", title());
		assertEquals(0, saved("Ace"));
		Button sell = control(RESCUEROPE, SELL);
		assertEquals("Sell: $2500", sell.getText().toString());
		assertTrue(sell.isEnabled());
		sell.performClick();
		assertEquals("Balance: $2500", title());
		assertEquals(2500, saved("Ace"));
		assertEquals(0, App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(), RESCUEROPE));
		assertEquals(500, App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(), SUPERFUEL));

		// an owned permanent item is switched off for this player, and stays off
		CheckBox afterburner = control(PERMANENT_AFTERBURNER, ENABLE);
		assertEquals(View.VISIBLE, afterburner.getVisibility());
		assertTrue(afterburner.isChecked());
		afterburner.performClick();
		// The switch is stored per player as the setting permanent_afterburner_enabled with value
		// "0", and the static flag follows it.
		assertEquals("0", App.settingPersistence.get("permanent_afterburner_enabled", String.valueOf(App.current_player.getId())).getValue());
		assertFalse(GamePlay.permanent_afterburner_enabled);

		App.assetActivity.cancel();
		// Runs what closing the dialog posts, which refreshes the menu's wealth text.
		ShadowLooper.idleMainLooper();
		assertEquals("$2500", ((TextView) activity.findViewById(R.id.tv_wealth)).getText().toString());
		activity.findViewById(R.id.button_assets).performClick();
		// Reopening reads the stored setting, so the box stays unchecked.
		assertFalse(((CheckBox) control(PERMANENT_AFTERBURNER, ENABLE)).isChecked());
	}

	@Test
	public void tooLittleMoneyOrASecondPieceOfEquipmentIsRefused() {
		MainActivity activity = menuWith(3000);
		activity.findViewById(R.id.button_assets).performClick();
		control(RESCUEROPE, BUY).performClick();
		// After the first rope the balance is 500, so the second one is refused with a toast.
		control(RESCUEROPE, BUY).performClick();
		assertEquals("You don't have enough money.", ShadowToast.getTextOfLatestToast());
		assertEquals(500, saved("Ace"));

		ShadowToast.reset();
		// Medicine costs more than the 500 left, so nothing is spent or saved.
		control(MEDICINE, BUY).performClick();
		assertEquals("You don't have enough money.", ShadowToast.getTextOfLatestToast());
		assertEquals(500, saved("Ace"));
		assertEquals(0, App.playerAssetPersistence.getSpentInAssetByPlayer(App.current_player.getId(), MEDICINE));
		assertEquals("Balance: $500", title());
	}

	/**A finger on the game's screen.**/
	private static void touch(float x, float y) {
		// Down and up 50 ms apart make one tap; idling the looper runs what the game posts.
		long now = SystemClock.uptimeMillis();
		App.medevac.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		App.medevac.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void marketButtonInTheGameOpensTheShop() {
		MainActivity activity = menuWith(3000);
		LevelListJobsTest.button(activity, 0, 0).performClick();
		// the display hands its surface to the game
		App.medevac.surfaceCreated(App.medevac.getHolder());
		try {
			// The first tap in the centre starts play.
			touch(App.WIDTH / 2, App.HEIGHT / 2);
			assertTrue(App.current_player.getPlaying());
			// Near the top-right corner is the market button, which pauses the game and opens the
			// shop.
			touch(App.WIDTH - App.WIDTH / 15, App.HEIGHT / 10);
			assertTrue(App.isPaused);
			assertTrue(App.assetActivity.isShowing());
			assertEquals("Balance: $3000", title());

			control(RESCUEROPE, BUY).performClick();
			assertEquals(500, saved("Ace"));
			// Buying the rope in the game also turns the hoist on at once.
			assertTrue(App.hoist);
			// a sale refunds what the rope is still worth onto the stored balance; the game's score is added when it ends
			App.current_player.setScore(50);
			control(RESCUEROPE, SELL).performClick();
			// In the game the sale refunds 1250, half the 2500 price, onto the stored 500; the
			// score of 50 is not added.
			assertEquals(500 + 1250, saved("Ace"));

			App.assetActivity.cancel();
			ShadowLooper.idleMainLooper();
			assertFalse(App.isPaused);
		} finally {
			// Stops the game loop and releases the surface even when an assertion fails.
			App.isStopped = true;
			App.medevac.surfaceDestroyed(App.medevac.getHolder());
		}
	}
}
