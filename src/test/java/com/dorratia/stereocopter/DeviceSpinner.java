package com.dorratia.stereocopter;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**The host's part: a spinner's setSelection as a device does it. Robolectric's own shadow calls the
item-selected listener at once on every call, even for the position already selected; a device tells
the listener only of a changed selection, at the next layout.**/
@Implements(AbsSpinner.class)
public class DeviceSpinner extends ShadowAbsSpinner {
	@RealObject AbsSpinner spinner;

	@Implementation
	protected void setSelection(int position) {
		reflector(Real.class, spinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface Real {
		@Direct
		void setSelection(int position);
	}
}
