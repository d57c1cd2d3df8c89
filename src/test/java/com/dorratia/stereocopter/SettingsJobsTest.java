/*
 * Robolectric tests of the settings screen opened from the menu. Choices made there are stored,
 * read back into the widgets and the World colours when the screen is reopened, and copied into
 * the App globals when play is tapped. Other tests cover the defaults on a first open, the eye
 * colour dialog, which keeps a colour only when OK is pressed, and the rate screen's page and
 * feedback mail. The helpers menuWithPlayer, withText, click and openSettings are package-visible
 * and ShopJobsTest uses them too. Because the tests change App and World static fields, tearDown
 * sets those fields back to fixed values.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SettingsJobsTest {

	@After
	public void tearDown() {
		App.current_player = null;
		// Each packed RGB value is set together with its components: red is 255, 0, 0.
		World.lazyEyeColorR = 255; World.lazyEyeColorG = 0; World.lazyEyeColorB = 0; World.lazyEyeColorRGB = Color.RED;
		World.strongEyeColorR = 0; World.strongEyeColorG = 255; World.strongEyeColorB = 255; World.strongEyeColorRGB = Color.BLUE;
		World.backgroundBrightness = 240; World.backgroundBrightnessRGB = Color.WHITE;
		// what tapping play set
		App.isStopped = true; App.currentView = App.MAIN_VIEW; MultiPlayerSession.status = "";
		App.controlmode = App.CONTROLMODE_SENSOR; App.colormode = App.COLORMODE_FULLCOLOR;
		App.sound = true; App.clouds = true; App.speedzoom = false; App.flight_instruments = false;
	}

	/**The menu of a returning player (one stored player), as the app shows it on start.**/
	static MainActivity menuWithPlayer() {
		// Persistence is installed on App before the player is inserted, so the launch finds one
		// stored player and shows the menu instead of the new-player dialog.
		App.persistence = new Persistence(RuntimeEnvironment.getApplication());
		new PlayerPersistence(RuntimeEnvironment.getApplication()).insert(new Player(0, "Tester", "", "Spain"));
		return MenuTesting.launch();
	}

	/**The view showing this text, searched through the tree.**/
	static View withText(View v, String text) {
		// A depth-first search in child order that matches the exact text. It returns the first
		// match, includes views that are not visible, and returns null when nothing matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void click(android.app.Activity a, int stringId) {
		// When no view shows the text, withText returns null and this call throws, which fails the
		// test at this point.
		withText(a.getWindow().getDecorView(), a.getString(stringId)).performClick();
		ShadowLooper.idleMainLooper();
	}

	static SettingsActivity openSettings(MainActivity main) {
		View settings = main.findViewById(R.id.button_settings);
		assertEquals(View.VISIBLE, settings.getVisibility());
		settings.performClick();
		// Robolectric records the started activity instead of launching it, so the recorded intent
		// is built and taken through setup here.
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return s;
	}

	@Test
	public void settingsAreSavedReadBackAndUsedByTheGame() {
		MainActivity main = menuWithPlayer();
		SettingsActivity s = openSettings(main);
		((Spinner) s.findViewById(R.id.spinner_controlmodes)).setSelection(0);
		ShadowLooper.idleMainLooper();
		((CheckBox) s.findViewById(R.id.chk_sound)).performClick();
		((CheckBox) s.findViewById(R.id.chk_speedzoom)).performClick();
		// Read back below as color mode "Mixed", anaglyph checked and clouds unchecked.
		click(s, R.string.stereo);
		click(s, R.string.set_lefteye_color);
		Dialog colour = ShadowDialog.getLatestDialog();
		((SeekBar) colour.findViewById(R.id.greenSeekBar)).setProgress(100);
		// Green 100 on the default left-eye colour (255, 0, 0) gives Color.rgb(255, 100, 0).
		colour.findViewById(R.id.okColorButton).performClick();
		click(s, R.string.set_background_brightness);
		Dialog brightness = ShadowDialog.getLatestDialog();
		((SeekBar) brightness.findViewById(R.id.brightnessSeekBar)).setProgress(128);
		// Brightness 128 becomes the grey Color.rgb(128, 128, 128) once play is tapped.
		brightness.findViewById(R.id.okBrightnessButton).performClick();
		s.onBackPressed();
		// Pressing back leaves settings by starting MainActivity again.
		assertEquals(MainActivity.class.getName(), Shadows.shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// Resetting these two fields means that the checks after reopening can pass only if the
		// values come from storage.
		World.lazyEyeColorRGB = Color.RED; // as in a new process: what follows comes from storage
		World.backgroundBrightness = 240;

		SettingsActivity again = openSettings(main);
		assertEquals("Autopilot", ((Spinner) again.findViewById(R.id.spinner_controlmodes)).getSelectedItem());
		assertEquals("Mixed", ((Spinner) again.findViewById(R.id.spinner_colormodes)).getSelectedItem());
		assertFalse(((CheckBox) again.findViewById(R.id.chk_sound)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.chk_speedzoom)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.chk_clouds)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.chk_anaglyph)).isChecked());
		assertEquals(Color.rgb(255, 100, 0), World.lazyEyeColorRGB);
		assertEquals(128, World.backgroundBrightness);

		// Reset again so that the value checked after play also comes from storage.
		World.lazyEyeColorRGB = Color.RED;
		tapFirstPlay(main);
		assertEquals(0, App.controlmode);
		// Color mode 1 is the "Mixed" entry that was read back above.
		assertEquals(1, App.colormode);
		assertFalse(App.sound);
		assertFalse(App.clouds);
		assertFalse(App.speedzoom);
		assertEquals(Color.rgb(255, 100, 0), World.lazyEyeColorRGB);
		assertEquals(Color.rgb(128, 128, 128), World.backgroundBrightnessRGB);
	}

	/**Taps the play button of the first level in the menu's level list.**/
	static void tapFirstPlay(MainActivity main) {
		// Row 0 of the level list; the looper is idled so the tap's posted work runs.
		MenuTesting.playButton(main, 0).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aFirstOpenShowsTheDefaultsAndStoresOnlyCloudsAndCompeteOnline() {
		SettingsActivity s = openSettings(menuWithPlayer());
		// Settings are stored under the player's id, given as a string.
		String player = String.valueOf(App.current_player.getId());
		assertEquals("Flappy", ((Spinner) s.findViewById(R.id.spinner_controlmodes)).getSelectedItem());
		for (int id : new int[] {R.id.chk_sound, R.id.chk_music, R.id.chk_invertyaxis, R.id.chk_speedzoom, R.id.chk_clouds, R.id.chk_competeonline}) {
			// All six of these boxes start checked.
			assertTrue(((CheckBox) s.findViewById(id)).isChecked());
		}
		assertFalse(((CheckBox) s.findViewById(R.id.chk_anaglyph)).isChecked());
		assertFalse(((CheckBox) s.findViewById(R.id.chk_strabismus)).isChecked());
		// Of the defaults, only clouds and compete online are written as "1" on a first open;
		// sound and control mode have no stored row.
		assertEquals("1", App.settingPersistence.get("clouds", player).getValue());
		assertEquals("1", App.settingPersistence.get("competeonline", player).getValue());
		assertNull(App.settingPersistence.get("sound", player));
		assertNull(App.settingPersistence.get("controlmode", player));
	}

	@Test
	public void anEyeColourIsKeptOnlyWhenOkIsPressed() {
		SettingsActivity s = openSettings(menuWithPlayer());
		int before = World.strongEyeColorRGB;
		click(s, R.string.set_righteye_color);
		Dialog colour = ShadowDialog.getLatestDialog();
		((SeekBar) colour.findViewById(R.id.redSeekBar)).setProgress(200);
		// Cancel leaves the colour as it was and stores nothing under the key that has no player.
		colour.cancel();
		assertEquals(before, World.strongEyeColorRGB);
		assertNull(App.settingPersistence.get("objects_color", null));

		click(s, R.string.set_righteye_color);
		colour = ShadowDialog.getLatestDialog();
		((SeekBar) colour.findViewById(R.id.redSeekBar)).setProgress(200);
		colour.findViewById(R.id.okColorButton).performClick();
		// Red 200 on the default right-eye components (0, 255, 255) gives Color.rgb(200, 255,
		// 255). Both the packed value and the red component are stored.
		assertEquals(Color.rgb(200, 255, 255), World.strongEyeColorRGB);
		assertEquals(String.valueOf(Color.rgb(200, 255, 255)), App.settingPersistence.get("objects_color", null).getValue());
		assertEquals("200", App.settingPersistence.get("objects_color_R", null).getValue());
		assertFalse(colour.isShowing());
	}

	@Test
	public void rateSendsFeedbackMailAndOpensTheAppPage() {
		SettingsActivity s = openSettings(menuWithPlayer());
		click(s, R.string.ratethisapp);
		Intent intent = Shadows.shadowOf(s).getNextStartedActivity();
		// The rate screen is built from the intent recorded when settings started it.
		RateThisAppActivity rate = Robolectric.buildActivity(RateThisAppActivity.class, intent).setup().get();

		rate.findViewById(R.id.b_rate).performClick();
		Intent page = Shadows.shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(rate.getString(R.string.app_url), page.getDataString());

		rate.findViewById(R.id.b_feedback).performClick();
		// The started intent carries the mail intent as its EXTRA_INTENT extra, as a chooser
		// intent does.
		Intent mail = Shadows.shadowOf(rate).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals(rate.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(rate.getString(R.string.feedback)));
		// The rate screen finishes itself after sending feedback.
		assertTrue(rate.isFinishing());
	}
}
