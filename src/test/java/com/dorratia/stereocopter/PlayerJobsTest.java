package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorratia.stereocopter.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**Players job: create, edit and delete a player from the menu's player dialog.**/
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayerJobsTest {

	@Before
	public void setUp() {
		GameServerStandIn.start();
	}

	@After
	public void tearDown() {
		GameServerStandIn.stop();
		MenuTesting.reset();
	}

	/**
	 * It reads the items in position order and renders each one with String.valueOf, so toString
	 * gives text such as "[Goose, Maverick]", and "[]" for an empty spinner.
	 */
	private static List<String> shown(Spinner spinner) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
		return items;
	}

	@Test
	public void createEditAndDeletePlayers() {
		MainActivity activity = MenuTesting.launch();
		Spinner players = activity.findViewById(R.id.spinner_players);

		// a fresh install opens the new-player dialog by itself
		Dialog dialog = MenuTesting.savePlayer("Ace", "Spain");
		// The dialog is hidden only after saving has finished, so the test polls for that before
		// it reads the spinner, which might not yet show the new list.
		MenuTesting.waitFor(() -> !dialog.isShowing());
		assertEquals("[Ace]", shown(players).toString());
		assertEquals("Ace", players.getSelectedItem().toString());
		assertEquals("Spain", App.playerPersistence.get("Ace").getCountry());

		// edit: the dialog shows the player, the new callsign and country are saved
		activity.findViewById(R.id.b_edit).performClick();
		// Edit reopens the same dialog object that the first save returned, filled in from the
		// selected player.
		assertEquals("Ace", ((EditText) dialog.findViewById(R.id.et_callsign)).getText().toString());
		assertEquals("Spain", ((Spinner) dialog.findViewById(R.id.spinner_countries)).getSelectedItem());
		MenuTesting.savePlayer("Maverick", "Peru");
		MenuTesting.waitFor(() -> !dialog.isShowing());
		assertEquals("[Maverick]", shown(players).toString());
		// A rename replaces the stored record: the old callsign can no longer be found, and the
		// new one has the new country.
		assertNull(App.playerPersistence.get("Ace"));
		assertEquals("Peru", App.playerPersistence.get("Maverick").getCountry());

		// a second player becomes the chosen one
		activity.findViewById(R.id.b_new).performClick();
		// New opens the dialog with an empty callsign and does not prefill it from the selected
		// player.
		assertEquals("", ((EditText) dialog.findViewById(R.id.et_callsign)).getText().toString());
		MenuTesting.savePlayer("Goose", "Chile");
		MenuTesting.waitFor(() -> !dialog.isShowing());
		assertEquals("[Goose, Maverick]", shown(players).toString());
		// The player saved last becomes the selected one.
		assertEquals("Goose", players.getSelectedItem().toString());

		// delete asks first; only "yes" deletes
		activity.findViewById(R.id.b_edit).performClick();
		// In edit mode this button deletes the player, but it first shows a confirmation alert and
		// deletes nothing yet.
		dialog.findViewById(R.id.button_join).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.confirm_delete_player), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The alert's button posts its work to the main looper, so the looper is idled before
		// checking that the list has not changed.
		ShadowLooper.idleMainLooper();
		assertEquals("[Goose, Maverick]", shown(players).toString());
		activity.findViewById(R.id.b_edit).performClick();
		dialog.findViewById(R.id.button_join).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[Maverick]", shown(players).toString());
		// Once the selected player is deleted, the remaining player is selected and
		// App.current_player follows it.
		assertEquals("Maverick", players.getSelectedItem().toString());
		assertEquals("Maverick", App.current_player.getName());
		assertNull(App.playerPersistence.get("Goose"));
	}

	/**Waits for the next alert the app shows and returns its title.**/
	private static String nextAlertTitle(AlertDialog previous) {
		// With previous set to the alert already on screen, the wait ends only when a new alert
		// appears; with null, any alert ends it. The title is returned through String.valueOf,
		// which gives "null" for an alert without a title.
		MenuTesting.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void emptyCallsignNoCountryOrTakenCallsignIsRefused() throws Exception {
		MainActivity activity = MenuTesting.launch();
		String prompt = activity.getString(R.string.enter_new_player_callsign);
		// An empty callsign raises no alert: the prompt is written to the dialog's tv_gamemode
		// text and to the log, and the test waits on the log.
		Dialog dialog = MenuTesting.savePlayer("", "Spain");
		MenuTesting.waitFor(() -> MenuTesting.log().contains(prompt));
		assertEquals(prompt, ((TextView) dialog.findViewById(R.id.tv_gamemode)).getText().toString());

		MenuTesting.savePlayer("Ace", "");
		assertEquals(activity.getString(R.string.country_mandatory), nextAlertTitle(null));

		// another phone has taken the callsign at the game server
		new URL("http://localhost:8765/nicknamecheck?nickname=Iceman&country=Peru").openStream().close();
		// The country alert is still the latest, so it is kept to make nextAlertTitle wait for the
		// next one.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		MenuTesting.savePlayer("Iceman", "Spain");
		assertEquals(activity.getString(R.string.nickname_already_taken), nextAlertTitle(shown));
		assertTrue(dialog.isShowing());
		// All three refusals leave the dialog open and the storage empty.
		assertEquals(0, App.playerPersistence.getAll().size());

		// editing without a country is refused alike
		MenuTesting.firstPlayer("Ace", "Spain");
		activity.findViewById(R.id.b_edit).performClick();
		shown = ShadowAlertDialog.getLatestAlertDialog();
		MenuTesting.savePlayer("Ace", "");
		assertEquals(activity.getString(R.string.country_mandatory), nextAlertTitle(shown));
		// This waits 300 ms of looper time, so a close posted after the alert would already have
		// run before the dialog is checked.
		MenuTesting.idle(300);
		assertTrue(dialog.isShowing());
		assertEquals("Spain", App.playerPersistence.get("Ace").getCountry());
	}
}
