/*
 * Tests the menu screen's buttons and options menu: help, settings, rating, exit, the buttons
 * hidden on a first start without players, and a database upgrade from version 12. pick fills a
 * RoboMenu through the activity's onPrepareOptionsMenu, selects the items whose titles match, and
 * returns the Intent of the activity that started; screen reads that Intent's target class.
 * tearDown clears App.current_player and App.exited, static fields these tests change.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuJobsTest {

	@After
	public void tearDown() {
		App.current_player = null;
		App.exited = false;
	}

	/**Opens the options menu of this screen and picks the item with this title; returns the screen it starts.**/
	static Intent pick(Activity a, int title) {
		Menu menu = new RoboMenu(a);
		// The activity must return true here, which is the condition for the menu to be shown.
		assertTrue(a.onPrepareOptionsMenu(menu));
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Titles are compared with the resolved string of the resource id; every matching item
			// is selected, with feature id 0.
			if (item.getTitle().toString().equals(a.getString(title))) a.onMenuItemSelected(0, item);
		}
		// Returns null when no activity was started, as after exit; screen would then fail on it.
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void helpOpensFromTheMenuAndBackReturnsToIt() {
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		main.findViewById(R.id.button_help).performClick();
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		assertNotNull(SettingsJobsTest.withText(help.getWindow().getDecorView(), help.getString(R.string.help_title)));

		// Back from help starts the menu explicitly and finishes help.
		help.onBackPressed();
		assertEquals(MainActivity.class.getName(), screen(Shadows.shadowOf(help).getNextStartedActivity()));
		assertTrue(help.isFinishing());
	}

	@Test
	public void optionsMenuItemsOpenTheirScreens() {
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		// Picking the menu's own item starts MainActivity again without finishing the current one.
		assertEquals(MainActivity.class.getName(), screen(pick(main, R.string.main)));
		assertEquals(SettingsActivity.class.getName(), screen(pick(main, R.string.settings)));
		assertEquals(HelpActivity.class.getName(), screen(pick(main, R.string.help)));
		assertEquals(RateThisAppActivity.class.getName(), screen(pick(main, R.string.ratethisapp)));
		assertFalse(main.isFinishing());

		pick(main, R.string.exit);
		assertTrue(App.exited);
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitButtonClosesTheApp() {
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		main.findViewById(R.id.button_exit).performClick();
		assertTrue(App.exited);
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingsMenuClosesSettingsWhenOpeningAnotherScreenOrExiting() {
		MainActivity main = SettingsJobsTest.menuWithPlayer();
		SettingsActivity settings = SettingsJobsTest.openSettings(main);
		assertEquals(SettingsActivity.class.getName(), screen(pick(settings, R.string.settings)));
		// Picking settings from settings keeps it open, while picking help finishes it.
		assertFalse(settings.isFinishing());
		assertEquals(HelpActivity.class.getName(), screen(pick(settings, R.string.help)));
		assertTrue(settings.isFinishing());

		settings = SettingsJobsTest.openSettings(main);
		pick(settings, R.string.exit);
		assertTrue(App.exited);
		assertTrue(settings.isFinishing());
		// Exit from settings finishes both settings and the menu beneath it.
		assertTrue(main.isFinishing());
	}

	@Test
	public void aFirstStartWithoutPlayersHidesTheSettingsButton() {
		// Launched without MenuTesting.launch and without saving a player, so this is the app's
		// state before any player exists.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.button_settings).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_help).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_shop).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_exit).getVisibility());
	}

	@Test
	public void aDatabaseOfAnEarlierVersionIsUpgradedOnStartAndKeepsItsPlayer() {
		// Opening Persistence creates the current schema; the steps below strip it back to version
		// 12's shape.
		SQLiteDatabase db = new Persistence(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("insert into player (name, country) values ('Ace', 'Spain')");
		// version 12 had no part alpha and none of version 14's score columns
		db.execSQL("ALTER TABLE worldobjectpart DROP COLUMN alpha");
		for (String column : ("fps max_used_ram native_ram max_heap_ram os version brand model manufacturer multiplayers players"
				+ " backgroundimagefilesize backgroundimagesize defaultsoundtrack").split(" ")) {
			db.execSQL("ALTER TABLE score DROP COLUMN " + column);
		}
		db.setVersion(12);
		// Closed so the app's next open sees version 12 and runs its upgrade.
		db.close();

		MenuTesting.launch();
		// The upgrade reaches version 17 and keeps the player row inserted earlier.
		assertEquals(17, App.persistence.getReadableDatabase().getVersion());
		assertEquals("Spain", App.playerPersistence.get("Ace").getCountry());
	}
}
