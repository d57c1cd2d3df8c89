/*
 * Builds the settings screen. onCreate fills two spinners and eight checkboxes from
 * App.settingPersistence, keyed by the current player's id, and copies the stored eye colors and
 * background brightness into World's static fields. Changes flow back through the checkbox click
 * handlers, the deferred spinner listeners and the picker dialogs' OK buttons. Each of these
 * writes a Setting, and some also set an App flag. The preset buttons set several controls at once
 * and save them directly. The activity registers itself in App.SettingsActivity from onStart until
 * onDestroy, and player_id is refreshed in onResume and before each spinner save.
 */
package com.dorratia.stereocopter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

public class SettingsActivity extends Activity {
	private Spinner spinner_controlmodes;	
	private Spinner spinner_colormodes;
	private CheckBox chk_sound;
	private CheckBox chk_music;
	private CheckBox chk_invertyaxis;
	private CheckBox chk_anaglyph;
	private CheckBox chk_strabismus;
	private CheckBox chk_speedzoom;
	private CheckBox chk_clouds;
	private CheckBox chk_competeonline;
	/**
	 * Owner key passed to every spinner read and save, as the decimal string of the current
	 * player's id; null when no player was selected at creation or resume.
	 */
	private String player_id;
	/**
	 * Supplies the options menu items and maps a chosen item to the activity class to open.
	 */
	private MenuManager menuManager = new MenuManager();
	
	/**
	 * Publishes this instance through App.SettingsActivity once started; onDestroy clears it, so
	 * the reference stays set through onStop until destruction.
	 */
	public void onStart(){
		super.onStart();
		App.SettingsActivity = this;
	}

	public void onDestroy(){
		super.onDestroy();
		App.SettingsActivity = null;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Must come before setContentView, because window features cannot be requested once
    	// content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings); 
        
        // Without a current player, player_id stays null and the title keeps its default text.
        player_id = null;
        if(App.current_player != null ){
        	player_id = String.valueOf(App.current_player.getId());
     		setTitle(getResources().getString(R.string.settings) + " (" + App.current_player.getName() + ")");
     	}       

        //spinner_controlmodes
		spinner_controlmodes = (Spinner)findViewById(R.id.spinner_controlmodes); 
		//set spinner value
		Setting controlmode_setting = App.settingPersistence.get("controlmode", player_id);
        //if no value, set default setting
        if (controlmode_setting != null){
        	// The stored value is the item id saved by saveControlMode, used here as a position; a
        	// value that is not a decimal integer throws NumberFormatException out of onCreate.
        	spinner_controlmodes.setSelection(Integer.parseInt(controlmode_setting.value));
        }else{
        	// With nothing stored, the second entry (position 1) is selected but not saved.
        	spinner_controlmodes.setSelection(1);
        }
        // listener is attached after the initial selection so it does not save on startup
        spinner_controlmodes.post(new Runnable(){

			@Override
			public void run() {
				spinner_controlmodes.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
						// From here on, every user choice is persisted at once through
						// saveControlMode.
						saveControlMode();			
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {/* do nothing */}
				});				
			}        	
        });
        
        //spinner_colormodes
		spinner_colormodes = (Spinner)findViewById(R.id.spinner_colormodes); 	      
		
		//initialize settings
		App.settingPersistence = new SettingPersistence(this);
        //set spinner value
		Setting colormode_setting = App.settingPersistence.get("colormode", player_id);
        // With no stored color mode, the spinner keeps its layout default and nothing is saved.
        if (colormode_setting != null){
        	spinner_colormodes.setSelection(Integer.parseInt(colormode_setting.value));
        }
        // Deferred like the control-mode listener, so restoring the saved color mode above does
        // not write it straight back.
        spinner_colormodes.post(new Runnable(){

			@Override
			public void run() {
				spinner_colormodes.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
						saveColorMode();			
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {/* do nothing */}
				});				
			}        	
        });		
        //chk_sound
	    chk_sound = (CheckBox) findViewById(R.id.chk_sound); 
	    //set checkbox value
		Setting sound_setting = App.settingPersistence.get("sound", player_id);
        //if no value, set default setting
        if (sound_setting == null){
        	// Only the box is set; chk_sound_Click is not run, so App.sound and the stored setting
        	// are left as they were.
        	chk_sound.setChecked(true); // default is ON
        }
        else {
        	// Only the exact string "1" counts as on; "0" or any other stored text leaves the box
        	// unchecked.
        	if (sound_setting.getValue().equals("1")) chk_sound.setChecked(true);
        	else chk_sound.setChecked(false);
        }
        //chk_music
    	chk_music = (CheckBox) findViewById(R.id.chk_music); 
        //set checkbox value
		Setting music_setting = App.settingPersistence.get("music", player_id);
        //if no value, set default setting
        if (music_setting == null){
        	// As with sound, App.music is not touched when the default is applied.
        	chk_music.setChecked(true); // default is ON
        }
        else {
        	if (music_setting.getValue().equals("1")) chk_music.setChecked(true);
        	else chk_music.setChecked(false);
        }
        //chk_invertyaxis        
        chk_invertyaxis = (CheckBox) findViewById(R.id.chk_invertyaxis); 
        //set checkbox value
		Setting invertyaxis_setting = App.settingPersistence.get("invertyaxis", player_id);
        //if no value, set default setting
        if (invertyaxis_setting == null){
        	chk_invertyaxis.setChecked(true); // default is ON
        }else {
        	if (invertyaxis_setting.getValue().equals("1")) chk_invertyaxis.setChecked(true);
        	else chk_invertyaxis.setChecked(false);
        }
        //chk_anaglyph        
        chk_anaglyph = (CheckBox) findViewById(R.id.chk_anaglyph); 
        //set checkbox value
		Setting anaglyph_setting = App.settingPersistence.get("anaglyph", player_id);
        //if no value, set default setting
        if (anaglyph_setting == null){
        	chk_anaglyph.setChecked(false); // default is OFF
        }else {
        	if (anaglyph_setting.getValue().equals("1")) chk_anaglyph.setChecked(true);
        	else chk_anaglyph.setChecked(false);
        }
        //chk_strabismus        
        chk_strabismus = (CheckBox) findViewById(R.id.chk_strabismus); 
        //set checkbox value
		Setting strabismus_setting = App.settingPersistence.get("strabismus", player_id);
        //if no value, set default setting
        if (strabismus_setting == null){
        	chk_strabismus.setChecked(false); // default is OFF
        }else {
        	if (strabismus_setting.getValue().equals("1")) chk_strabismus.setChecked(true);
        	else chk_strabismus.setChecked(false);
        }
        //chk_speedzoom        
        chk_speedzoom = (CheckBox) findViewById(R.id.chk_speedzoom); 
        //set checkbox value
		Setting speedzoom_setting = App.settingPersistence.get("speedzoom", player_id);
        //if no value, set default setting
        if (speedzoom_setting == null){
        	chk_speedzoom.setChecked(true); // default is ON
        }else {
        	if (speedzoom_setting.getValue().equals("1")) chk_speedzoom.setChecked(true);
        	else chk_speedzoom.setChecked(false);
        }
        //chk_clouds        
        chk_clouds = (CheckBox) findViewById(R.id.chk_clouds); 
        //set checkbox value
		Setting clouds_setting = App.settingPersistence.get("clouds", player_id);
        //if no value, set default setting
        if (clouds_setting == null){
        	chk_clouds.setChecked(true); // default is ON
        	// Unlike most defaults, clouds runs its click handler so that "1" is stored for the
        	// current player; with no player, that handler stores nothing.
        	chk_clouds_Click(chk_clouds);
        }else {
        	if (clouds_setting.getValue().equals("1")) chk_clouds.setChecked(true);
        	else chk_clouds.setChecked(false);
        }
        //chk_competeonline        
        chk_competeonline = (CheckBox) findViewById(R.id.chk_competeonline); 
        //set checkbox value
		Setting competeonline_setting = App.settingPersistence.get("competeonline", player_id);
        //if no value, set default setting
        if (competeonline_setting == null){
        	chk_competeonline.setChecked(true); // default is ON
        	// Running the handler also sets App.competeonline to true, but only when a player is
        	// selected.
        	chk_competeonline_Click(chk_competeonline);
        }else {
        	if (competeonline_setting.getValue().equals("1")) chk_competeonline.setChecked(true);
        	else chk_competeonline.setChecked(false);
        }
        
        //load colors       
        Setting playerColorR = App.settingPersistence.get("player_color_R", null);
        // Colors and brightness are read with a null owner, so one value is shared by every
        // player. A field keeps its current World value when nothing is stored, and a non-integer
        // value throws NumberFormatException.
        if (playerColorR != null) World.lazyEyeColorR = Integer.parseInt(playerColorR.getValue());        
        Setting playerColorG = App.settingPersistence.get("player_color_G", null);
        if (playerColorG != null) World.lazyEyeColorG = Integer.parseInt(playerColorG.getValue());
        Setting playerColorB = App.settingPersistence.get("player_color_B", null);
        if (playerColorB != null) World.lazyEyeColorB = Integer.parseInt(playerColorB.getValue());
        Setting playerColorRGB = App.settingPersistence.get("player_color", null);
        // The combined color is stored under its own key beside its R, G and B parts and is parsed
        // as a plain int.
        if (playerColorRGB != null) World.lazyEyeColorRGB = Integer.parseInt(playerColorRGB.getValue());
        Setting objectsColorR = App.settingPersistence.get("objects_color_R", null);
        if (objectsColorR != null) World.strongEyeColorR = Integer.parseInt(objectsColorR.getValue());
        Setting objectsColorG = App.settingPersistence.get("objects_color_G", null);
        if (objectsColorG != null) World.strongEyeColorG = Integer.parseInt(objectsColorG.getValue());
        Setting objectsColorB = App.settingPersistence.get("objects_color_B", null);
        if (objectsColorB != null) World.strongEyeColorB = Integer.parseInt(objectsColorB.getValue());
        Setting objectsColorRGB = App.settingPersistence.get("objects_color", null);
        if (objectsColorRGB != null) World.strongEyeColorRGB = Integer.parseInt(objectsColorRGB.getValue());
        Setting backgroundBrightness = App.settingPersistence.get("background_brightness", null);
        if (backgroundBrightness != null) World.backgroundBrightness = Integer.parseInt(backgroundBrightness.getValue());
    }
    
	/**
	 * Saves the control-mode spinner's selected item id for the current player. It first refreshes
	 * player_id and the title from App.current_player, so a player switch since onCreate is
	 * honored. With no player, player_id keeps whatever value it last had. Any exception is
	 * printed and swallowed, which leaves the spinner changed but the value possibly unsaved.
	 */
	public void saveControlMode(){
		try{
     		if(App.current_player != null ){
             	player_id = String.valueOf(App.current_player.getId());
             	setTitle(getResources().getString(R.string.settings) + " (" + App.current_player.getName() + ")");
             }
     		//get spinner id
			int controlmode = (int) spinner_controlmodes.getSelectedItemId();
			//save to settings
			Setting controlmode_setting = new Setting("controlmode", String.valueOf(controlmode), player_id);
			//update settings
			App.settingPersistence.save (controlmode_setting);
			
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	/**
	 * Same steps as saveControlMode, writing the color-mode spinner's selected item id under the
	 * colormode key.
	 */
	public void saveColorMode(){
		try{
     		if(App.current_player != null ){
             	player_id = String.valueOf(App.current_player.getId());
             	setTitle(getResources().getString(R.string.settings) + " (" + App.current_player.getName() + ")");
             }
     		//get spinner id
			int colormode = (int) spinner_colormodes.getSelectedItemId();
			//save to settings
			Setting colormode_setting = new Setting("colormode", String.valueOf(colormode), player_id);
			//update settings
			App.settingPersistence.save (colormode_setting);
			
        }catch(Exception e){
        	e.printStackTrace();
        }
	}	

	
	/**
	 * Opens a ColorPicker seeded with World's lazyEyeColor R, G and B and tagged "LEFT".
	 * Confirming with OK copies the picked channels and combined color into World and stores them.
	 */
	public void b_setLeftEyeColor(View v){
		final ColorPicker cp = new ColorPicker(this, World.lazyEyeColorR, World.lazyEyeColorG, World.lazyEyeColorB, "LEFT", this);
		cp.show();
		// The OK button is looked up after show(), and setting its click listener replaces any
		// listener it already had.
		Button okColor = (Button) cp.findViewById(R.id.okColorButton);
		okColor.setOnClickListener(new OnClickListener(){
			// This will be called when the "Ok" button is clicked inside the ColorPicker dialog
			@Override
			public void onClick(View v) {
				World.lazyEyeColorR = cp.getRed();
				World.lazyEyeColorG = cp.getGreen();
				World.lazyEyeColorB = cp.getBlue();
				World.lazyEyeColorRGB = cp.getColor();
				// All four keys are saved with a null owner, which matches the shared reads at the
				// end of onCreate, so the combined value and its parts are stored together.
				Setting settingRGB = new Setting("player_color",String.valueOf(World.lazyEyeColorRGB),null);
				Setting settingR = new Setting("player_color_R",String.valueOf(World.lazyEyeColorR),null);
				Setting settingG = new Setting("player_color_G",String.valueOf(World.lazyEyeColorG),null);
				Setting settingB = new Setting("player_color_B",String.valueOf(World.lazyEyeColorB),null);
				App.settingPersistence.save(settingRGB);
				App.settingPersistence.save(settingR);
				App.settingPersistence.save(settingG);
				App.settingPersistence.save(settingB);
				cp.dismiss();
			}
		});
		
	}
	/**
	 * Mirror of b_setLeftEyeColor for World's strongEyeColor fields, tagged "RIGHT" and stored
	 * under the objects_color keys.
	 */
	public void b_setRightEyeColor(View v){
		final ColorPicker cp = new ColorPicker(this, World.strongEyeColorR, World.strongEyeColorG, World.strongEyeColorB, "RIGHT", this);
		cp.show();
		Button okColor = (Button) cp.findViewById(R.id.okColorButton);
		okColor.setOnClickListener(new OnClickListener(){
			// This will be called when the "Ok" button is clicked inside the ColorPicker dialog
			@Override
			public void onClick(View v) {
				World.strongEyeColorR = cp.getRed();
				World.strongEyeColorG = cp.getGreen();
				World.strongEyeColorB = cp.getBlue();
				World.strongEyeColorRGB = cp.getColor();
				Setting settingRGB = new Setting("objects_color",String.valueOf(World.strongEyeColorRGB),null);
				Setting settingR = new Setting("objects_color_R",String.valueOf(World.strongEyeColorR),null);
				Setting settingG = new Setting("objects_color_G",String.valueOf(World.strongEyeColorG),null);
				Setting settingB = new Setting("objects_color_B",String.valueOf(World.strongEyeColorB),null);
				App.settingPersistence.save(settingRGB);
				App.settingPersistence.save(settingR);
				App.settingPersistence.save(settingG);
				App.settingPersistence.save(settingB);				
				cp.dismiss();			
			}
		});
	}
	/**
	 * Shows a BrightnessPicker at the current World.backgroundBrightness; OK stores the picked
	 * value for all players under background_brightness and closes the dialog.
	 */
	public void b_setBackgroundBrightness(View v){
		final BrightnessPicker cp = new BrightnessPicker(this,World.backgroundBrightness);
		cp.show();
		Button okBrightness = (Button) cp.findViewById(R.id.okBrightnessButton);
		okBrightness.setOnClickListener(new OnClickListener(){
			// This will be called when the "Ok" button is clicked inside the BrightnessPicker dialog
			@Override
			public void onClick(View v) {
				World.backgroundBrightness = cp.getBrightness();
				Setting setting = new Setting("background_brightness",String.valueOf(World.backgroundBrightness),null);
				App.settingPersistence.save(setting);
				cp.dismiss();			
			}
		});		
	}
	/**
	 * App.sound follows the box before the player check, so with no player the change takes effect
	 * in App but is not stored.
	 */
	public void chk_sound_Click(View v){
		
		String setting_value = "";
		CheckBox chk = (CheckBox) v;
		if(chk.isChecked()) {
			setting_value = "1";
			App.sound = true;
		}
		else{
			setting_value = "0";
			App.sound = false;
		}
		if(App.current_player == null) return;
		//save to settings
		Setting setting = new Setting("sound", setting_value, String.valueOf(App.current_player.getId()));
		//update settings
		App.settingPersistence.save (setting);
	}
	/**
	 * Same as chk_sound_Click for App.music and the music key: the flag is set even when there is
	 * no player to save for.
	 */
	public void chk_music_Click(View v){
		
		String setting_value = "";
		CheckBox chk = (CheckBox) v;
		if(chk.isChecked()) {
			setting_value = "1";
			App.music = true;
		}
		else{
			setting_value = "0";
			App.music = false;			
		}
		if(App.current_player == null) return;
		//save to settings
		Setting setting = new Setting("music", setting_value, String.valueOf(App.current_player.getId()));
		//update settings
		App.settingPersistence.save (setting);
	}	
	/**
	 * Stores "1" or "0" under invertyaxis for the current player; no App flag is set, and without
	 * a player nothing happens.
	 */
	public void chk_invertyaxis_Click(View v){
		
		String setting_value = "";
		CheckBox chk = (CheckBox) v;
		if(chk.isChecked()) {
			setting_value = "1";
		}
		else{
			setting_value = "0";
		}
		if(App.current_player == null) return;
		//save to settings
		Setting setting = new Setting("invertyaxis", setting_value, String.valueOf(App.current_player.getId()));
		//update settings
		App.settingPersistence.save (setting);
	}

	/**
	 * Does nothing without a current player; otherwise it stores "1" or "0" under anaglyph.
	 */
	public void chk_anaglyph_Click(View v){
		if(App.current_player != null ){
			String setting_value = "";
			CheckBox chk = (CheckBox) v;
			if(chk.isChecked()) {
				setting_value = "1";
			}
			else{
				setting_value = "0";
			}
			//save to settings
			Setting setting = new Setting("anaglyph", setting_value, String.valueOf(App.current_player.getId()));
			//update settings
			App.settingPersistence.save (setting);
		}
	}	
	
	/**
	 * Starts PurchaseActivity from the application context, passing the given sku as the "sku"
	 * extra; this screen stays open.
	 */
	public void openPurchaseActivity(String sku){
		Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
		intent.putExtra("sku", sku);
		startActivity(intent);		
	}

	/**
	 * Same pattern as chk_anaglyph_Click, for the strabismus key.
	 */
	public void chk_strabismus_Click(View v){
		if(App.current_player != null ){
			String setting_value = "";
			CheckBox chk = (CheckBox) v;
			if(chk.isChecked()) {
				setting_value = "1";
			}
			else{
				setting_value = "0";
			}
			//save to settings
			Setting setting = new Setting("strabismus", setting_value, String.valueOf(App.current_player.getId()));
			//update settings
			App.settingPersistence.save (setting);
		}
	}

	/**
	 * Same pattern as chk_anaglyph_Click, for the speedzoom key.
	 */
	public void chk_speedzoom_Click(View v){
		if(App.current_player != null ){
			String setting_value = "";
			CheckBox chk = (CheckBox) v;
			if(chk.isChecked()) {
				setting_value = "1";
			}
			else{
				setting_value = "0";
			}
			//save to settings
			Setting setting = new Setting("speedzoom", setting_value, String.valueOf(App.current_player.getId()));
			//update settings
			App.settingPersistence.save (setting);
		}
	}
	
	/**
	 * Same pattern for the clouds key; onCreate also calls it with the checkbox to store the
	 * default.
	 */
	public void chk_clouds_Click(View v){
		if(App.current_player != null ){
			String setting_value = "";
			CheckBox chk = (CheckBox) v;
			if(chk.isChecked()) {
				setting_value = "1";
			}
			else{
				setting_value = "0";
			}
			//save to settings
			Setting setting = new Setting("clouds", setting_value, String.valueOf(App.current_player.getId()));
			//update settings
			App.settingPersistence.save (setting);
		}
	}
	
	/**
	 * App.competeonline changes only when a player is selected, unlike App.sound and App.music,
	 * which change regardless.
	 */
	public void chk_competeonline_Click(View v){
		if(App.current_player != null ){
			String setting_value = "";
			CheckBox chk = (CheckBox) v;
			if(chk.isChecked()) {
				setting_value = "1";
				App.competeonline = true;
			}
			else{
				setting_value = "0";
				App.competeonline = false;
			}
			//save to settings
			Setting setting = new Setting("competeonline", setting_value, String.valueOf(App.current_player.getId()));
			//update settings
			App.settingPersistence.save (setting);
		}
	}	

	/**
	 * Amblyopia preset: clouds off, color mode 1, anaglyph off. setChecked does not run the click
	 * handlers, so each value is saved explicitly. App.current_player must be set, because its id
	 * is read without a null check.
	 */
	public void b_amblyopiapreset_Click(View v){
		//disable clouds
		chk_clouds.setChecked(false);
		App.settingPersistence.save (new Setting("clouds", "0", String.valueOf(App.current_player.getId())));
		//set colormode to 1
		spinner_colormodes.setSelection(1);
		App.settingPersistence.save (new Setting("colormode", "1", String.valueOf(App.current_player.getId())));
		//disable anaglyphs
		chk_anaglyph.setChecked(false);
		App.settingPersistence.save (new Setting("anaglyph", "0", String.valueOf(App.current_player.getId())));		
	}
	
	/**
	 * Full-color preset: clouds on, color mode 0, anaglyph off, with the same explicit saves and
	 * the same need for a current player.
	 */
	public void b_fullcolorpreset_Click(View v){
		//enable clouds
		chk_clouds.setChecked(true);
		App.settingPersistence.save (new Setting("clouds", "1", String.valueOf(App.current_player.getId())));
		//set colormode to 0
		spinner_colormodes.setSelection(0);
		App.settingPersistence.save (new Setting("colormode", "0", String.valueOf(App.current_player.getId())));
		//disable anaglyphs
		chk_anaglyph.setChecked(false);
		App.settingPersistence.save (new Setting("anaglyph", "0", String.valueOf(App.current_player.getId())));		
	}	
	
	/**
	 * Stereo preset: clouds off, color mode 1, anaglyph on, saved the same way as the other
	 * presets.
	 */
	public void b_stereopreset_Click(View v){
		//disable clouds
		chk_clouds.setChecked(false);
		App.settingPersistence.save (new Setting("clouds", "0", String.valueOf(App.current_player.getId())));
		//set colormode to 1
		spinner_colormodes.setSelection(1);
		App.settingPersistence.save (new Setting("colormode", "1", String.valueOf(App.current_player.getId())));
		//enable anaglyphs
		chk_anaglyph.setChecked(true);
		App.settingPersistence.save (new Setting("anaglyph", "1", String.valueOf(App.current_player.getId())));		
	}
	
	/**
	 * Opens RateThisAppActivity without finishing this screen.
	 */
	public void b_rate_Click(View v){
		Intent intent = new Intent(this, RateThisAppActivity.class);
		startActivity(intent);
	}	
	
	  /**
	   * MenuManager adds its items, and the menu it returns is passed on to the superclass.
	   */
	  @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {
	        return super.onPrepareOptionsMenu(menuManager.addMenuItems(menu));
	    }
	  
	    /**
	     * Opens the class MenuManager maps the item to. Leaving for any other class finishes this
	     * screen, while choosing settings again keeps this instance under the new one. An item
	     * with no mapped class calls App.close(). The item is always reported as handled.
	     */
	    public boolean onOptionsItemSelected(MenuItem item) {
	        super.onOptionsItemSelected(item);
	        
	        Class destinationIntentClass = menuManager.getDestinationIntentClass(item);
	        
	        if(destinationIntentClass != null){
	        	Intent intent = new Intent(this,destinationIntentClass);
				startActivity(intent);
				if(destinationIntentClass != SettingsActivity.class){
					finish();
				}
	        } else{
	        	App.close();
	        }

	        return true;
	    }	
	    
	@Override
	protected void onResume() {
		super.onResume();
		
		// Recomputed on each resume because App.current_player may differ from when the screen was
		// created; the title is not refreshed here.
		player_id = null;
        if(App.current_player != null ){
        	player_id = String.valueOf(App.current_player.getId());
        }
	}	
	    
	  	@Override
	    public void onBackPressed() {
			// Back always starts MainActivity and finishes this screen instead of returning to
			// whatever was below it.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
	    }	    
}
