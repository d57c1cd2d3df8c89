/*
 * Robolectric tests of ColorPicker shown over a bare Activity. The start colour fills the hex
 * field and getColor, moving a seek bar rewrites the hex field, and a hex code confirmed with Done
 * sets all three channels and the bars. The eye argument picks the left or right title and how-to
 * text.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

	@Test
	public void seekBarsAndHexFieldComposeTheColour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColorPicker cp = new ColorPicker(activity, 255, 0, 128, "LEFT", activity);
		cp.show();

		EditText codHex = (EditText) cp.findViewById(R.id.codHex);
		// Each channel becomes two lowercase hex digits: 255 is ff, 0 is 00 and 128 is 80.
		assertEquals("ff0080", codHex.getText().toString());
		assertEquals(Color.rgb(255, 0, 128), cp.getColor());
		assertEquals(activity.getString(R.string.eye_title_left),
				((TextView) cp.findViewById(R.id.tv_eye_title)).getText().toString());

		((SeekBar) cp.findViewById(R.id.greenSeekBar)).setProgress(16);
		assertEquals(16, cp.getGreen());
		// Green 16 is hex 10, so only the middle pair changes.
		assertEquals("ff1080", codHex.getText().toString());

		codHex.setText("0a0b0c");
		// The Done editor action applies the typed code: 0a, 0b and 0c are 10, 11 and 12.
		codHex.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(10, cp.getRed());
		assertEquals(11, cp.getGreen());
		assertEquals(12, cp.getBlue());
		assertEquals(Color.rgb(10, 11, 12), cp.getColor());
		assertEquals(12, ((SeekBar) cp.findViewById(R.id.blueSeekBar)).getProgress());
	}

	@Test
	public void rightEyeShowsRightTexts() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColorPicker cp = new ColorPicker(activity, 0, 0, 0, "RIGHT", activity);
		cp.show();

		assertEquals(activity.getString(R.string.eye_title_right),
				((TextView) cp.findViewById(R.id.tv_eye_title)).getText().toString());
		assertEquals(activity.getString(R.string.howto_color_right),
				((TextView) cp.findViewById(R.id.tv_howto_color)).getText().toString());
	}
}
