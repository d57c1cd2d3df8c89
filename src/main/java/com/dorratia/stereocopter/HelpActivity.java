package com.dorratia.stereocopter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Help screen. The texts and pictures are all in the activity_help layout.
 */
public class HelpActivity extends Activity {
	public void onStart(){
		super.onStart();
		// Registered while started and cleared only in onDestroy, so App.close() can finish it.
		App.HelpActivity = this;
	}

	public void onDestroy(){
		super.onDestroy();
		App.HelpActivity = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hide Title Bar; must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}

	// catch back button and return to MainActivity
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
