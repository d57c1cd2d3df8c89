package com.dorratia.stereocopter;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**Drives the menu screen (MainActivity) as a user does, with Robolectric as the device.**/
final class MenuTesting {

	private MenuTesting() {
	}

	/**Starts the menu as the launcher does.**/
	static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**App state is static and outlives a test in the same sandbox.**/
	static void reset() {
		App.current_player = null;
		App.current_mission = null;
		App.current_level = null;
		App.selected_level = 0;
		App.hoist = true;
		App.playmode = 0;
		App.isPaused = false;
		App.isStopped = true;
	}

	/**Runs the main looper until the condition holds: saving a player runs on a worker thread that
	posts back to it. The app's posted work interrupts the thread it runs on, here the test's.**/
	static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!holds(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		Thread.interrupted();
	}

	/**Runs the main looper for a while, for work that must not happen.**/
	static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	private static boolean holds(Condition condition) {
		try {
			return condition.holds();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**Picks the item shown as text in a spinner.**/
	static void select(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) {
				spinner.setSelection(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	/**Fills the shown player dialog and presses its save button.**/
	static Dialog savePlayer(String callsign, String country) {
		Dialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof PlayerDialogActivity) dialog = shown;
		((EditText) dialog.findViewById(R.id.et_callsign)).setText(callsign);
		select((Spinner) dialog.findViewById(R.id.spinner_countries), country);
		dialog.findViewById(R.id.button_saveplayer).performClick();
		return dialog;
	}

	/**Saves a player from the shown player dialog and waits until the dialog closes.**/
	static Player firstPlayer(String callsign, String country) {
		Dialog dialog = savePlayer(callsign, country);
		waitFor(() -> !dialog.isShowing());
		return App.current_player;
	}

	/**The play button of the level in the given row of the menu's level list.**/
	static ImageButton playButton(MainActivity activity, int row) {
		return firstImageButton(((LinearLayout) activity.findViewById(R.id.ll_levels)).getChildAt(row));
	}

	private static ImageButton firstImageButton(View v) {
		if (v instanceof ImageButton) return (ImageButton) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ImageButton b = firstImageButton(((ViewGroup) v).getChildAt(i));
				if (b != null) return b;
			}
		}
		return null;
	}

	/**What the app has logged for the menu (its displayMessage lines).**/
	static String log() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "StereoCopter/MainActivity.txt");
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
	}
}
