/*
 * Screen with two actions: sending feedback by email and opening the app's page from a URL.
 * onCreate loads the URL and the app name, the click handlers build intents from them, and onStart
 * and onDestroy set and clear App.RateThisAppActivity so other code can reach this instance
 * between those calls.
 */
package com.dorratia.stereocopter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class RateThisAppActivity extends Activity {

	Button b_feedback;
	Button b_rate;	
	String app_id;
	String app_url;	
	String app_name;
	private Helper helper = new Helper();
	
	@Override
	public void onStart() {
		super.onStart();
		// Set on each start and cleared only in onDestroy, so the reference stays set while the
		// activity is stopped.
		App.RateThisAppActivity = this;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		App.RateThisAppActivity = null;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hide Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		// requestWindowFeature must come before setContentView; calling it after content is added
		// throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ratethisapp);
		
		app_id = getResources().getString(R.string.app_id);
		app_url = getResources().getString(R.string.app_url);
		
		Language language = new Language();
		app_name = language.getAppName(this);
		b_feedback = (Button)findViewById(R.id.b_feedback);
		b_rate = (Button)findViewById(R.id.b_rate);
	}

	// open feedback
	public void b_feedback_Click(View v) {
	    // ACTION_SEND with type message/rfc822 narrows the chooser to email apps, and the body is
	    // prefilled with OS, app version and device details.
	    Intent i = new Intent(Intent.ACTION_SEND);
	    i.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.support_email)});
	    i.putExtra(Intent.EXTRA_CC, "");
	    try {
	        // getPackageInfo can throw NameNotFoundException; any exception skips the chooser and
	        // leaves this screen open.
	        String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
	        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback) + " (" + app_name + ")");
		    i.putExtra(Intent.EXTRA_TEXT,
						"Device OS: Android " +
						"\nDevice OS version: " + android.os.Build.VERSION.RELEASE +											
						"\nApp Version: " + version +
						"\nDevice Brand: " + android.os.Build.BRAND +
						"\nDevice Model: " + android.os.Build.MODEL +
						"\nDevice Manufacturer: " + android.os.Build.MANUFACTURER +
						"\n\n" + getResources().getString(R.string.write_your_feedback_here) + "\n");
		    i.setType("message/rfc822");
		    startActivity(Intent.createChooser(i, getResources().getString(R.string.choose_email_client)));
		    // The activity closes only after the chooser has been launched.
		    finish();
		} catch (Exception e) {
			Log.d("OpenFeedback", e.getMessage());
			e.printStackTrace();
		}
	}

	// open the app page
	public void b_rate_Click(View v) {
		// Opens whichever app handles the URL loaded in onCreate, leaving this screen on the back
		// stack.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_url));
		startActivity(intent);
	}

	// catch back button and return to MainActivity
	@Override
	public void onBackPressed() {		
		// Back starts MainActivity instead of finishing this one, so this activity stays in the
		// back stack.
		Intent mainActivity = new Intent(this, MainActivity.class);
		startActivity(mainActivity);
	}
	
}
