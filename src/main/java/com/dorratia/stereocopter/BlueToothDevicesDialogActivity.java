/*
 * Shows a dialog with no title bar that holds a device list and a heading set to the "devices
 * found" string. onCreate inflates the layout and looks up the views, onStart fills in the
 * heading, and Back closes the dialog.
 */
package com.dorratia.stereocopter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

public class BlueToothDevicesDialogActivity extends Dialog{
	
	Activity activity;
	Context context;
	ListView lv_devices;
	TextView tv_title;

	public BlueToothDevicesDialogActivity() {
		super(null);
	}
	
	/**
	 * Keeps the activity and its base context; the context supplies the heading string in onStart.
	 */
	public BlueToothDevicesDialogActivity(Activity act){
		super(act);
		activity=act;
		context=act.getBaseContext();

	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bluetoothdevicesdialog);
        lv_devices=(ListView)findViewById(R.id.lv_devices);
        tv_title=(TextView)findViewById(R.id.tv_gamemode);
    }
    
    @Override
    public void onStart() {
    	// Depends on onCreate having already assigned tv_title.
    	tv_title.setText(context.getString(R.string.devicesfound));
    }
    
    @Override
    public void onBackPressed() {
    	this.dismiss();
    }
}
