package com.dorratia.stereocopter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorratia.stereocopter.server.GameServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**Starts the app as Android does from the launcher entry, with Robolectric as the host (mvn -Pstart test):
the game server stand-in, then MainActivity. Prints the texts the first screen shows (on a fresh install,
the new-player dialog, answered with a first callsign), then the menu's, and writes the menu to
target/screen-menu.png.**/
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		GameServerStandIn.start();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName("com.dorratia.stereocopter", MainActivity.class.getName());
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
			ShadowLooper.idleMainLooper();
			System.out.println("=== " + activity.getString(R.string.app_name) + ": first screen ===");
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				// A fresh install asks for a first player: answered as a new user would.
				print(dialog.getWindow().getDecorView());
				((EditText) dialog.findViewById(R.id.et_callsign)).setText("Pilot" + System.currentTimeMillis() % 100000);
				((Spinner) dialog.findViewById(R.id.spinner_countries)).setSelection(1);
				dialog.findViewById(R.id.button_saveplayer).performClick();
				for (int i = 0; i < 100 && dialog.isShowing(); i++) {
					Thread.sleep(50);
					ShadowLooper.idleMainLooper();
				}
				System.out.println("=== menu ===");
			}
			View root = activity.getWindow().getDecorView();
			print(root);
			root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 800, 480);
			Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen-menu.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("=== screen written to target/screen-menu.png ===");
		} finally {
			GameServerStandIn.stop();
		}
	}

	/**Prints the shown texts of a view tree: text views and the spinners' chosen items.**/
	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) {
			System.out.println("[" + ((Spinner) v).getSelectedItem() + "]");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
