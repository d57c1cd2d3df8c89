/*
 * A title-less dialog for entering or editing the current player's callsign and country. onCreate
 * inflates the layout and binds the views. onStart, which runs each time the dialog is shown,
 * fills them from App.current_player when one is set, and then shows the second button and picks
 * the player's country in the spinner. With no current player it clears the callsign and keeps
 * that button hidden. onStart catches any exception and only prints it, and the back key simply
 * dismisses the dialog.
 */
package com.dorratia.stereocopter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

public class PlayerDialogActivity extends Dialog {

	ImageButton btnSave,btnDelete;
	TextView tv_callsign;
	EditText et_callsign;
	private Spinner spinner_countries;
	ArrayAdapter<CharSequence> adapter;
	Context context;
	Activity activity;
	Validator validator=new Validator();
	private String player_id;
	private SettingPersistence settingPersistence;

	public PlayerDialogActivity() {
		super(null); 
	}

	public PlayerDialogActivity(Activity activity) {
		super(activity);
		this.activity=activity;
		// context holds the activity's base context and is used in onStart to load the callsign
		// label string.
		this.context=activity.getBaseContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_player);  
        
        btnSave=  (ImageButton)findViewById( R.id.button_saveplayer );
        btnDelete =  (ImageButton)findViewById( R.id.button_join );
        tv_callsign = (TextView)findViewById(R.id.tv_gamemode); 
        et_callsign= (EditText)findViewById(R.id.et_callsign);
				     
        et_callsign.addTextChangedListener(new TextWatcher() {
            
				public void afterTextChanged(Editable s) {				
					
				}
			
				public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
					
					
				}
			
				public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					  	        	
				}
			});      
        
        spinner_countries= (Spinner)findViewById(R.id.spinner_countries);
               
	}

	@Override
	public void onStart() {
		try {
			// Hidden first so it stays hidden unless a current player is found below.
			btnDelete.setVisibility(View.INVISIBLE);
			tv_callsign.setText(context.getString(R.string.callsign));
		        
	        if (App.current_player != null) {	        	 
	        	et_callsign.setText(App.current_player.getName());	        	
	        	btnDelete.setVisibility(View.VISIBLE);	        		        	
	        	et_callsign.setText(App.current_player.getName());
	        	// Keeps the player's id as text.
	        	player_id=String.valueOf(App.current_player.getId());
				String country=App.current_player.getCountry();
				if (country != null) {
					ArrayAdapter myAdap = (ArrayAdapter) spinner_countries.getAdapter();		
					// The position is looked up by the stored country string in whatever adapter
					// the spinner already has.
					spinner_countries.setSelection(myAdap.getPosition(country));
				}
	        	
	        } else {
	        	et_callsign.setText("");
	        }  	
		}
        catch (Exception ex) {
            ex.printStackTrace();
        }
	}
		   
   @Override
   public void onBackPressed() {		
       // To dismiss the dialog
	  
		   dismiss();

   }
		   
}
