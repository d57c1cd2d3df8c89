/*
 * Shows a dialog without a title bar for choosing the multiplayer game mode. onCreate restores the
 * last saved mode for the current player into the spinner and installs a listener that runs on
 * every selection. That listener may open the purchase screen for paid modes, then stores the
 * choice both in App.gamemode and in persisted settings. saveNumberOfPlayers follows the same
 * pattern for the player count: set the value in memory, then persist it.
 */
package com.dorratia.stereocopter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

public class HostDialogActivity extends Dialog
{
	private SettingPersistence settingPersistence;
	private Activity activity;
	private Context context;
	private ImageButton button_host;
	private ImageButton button_join;
	public HostDialogActivity()
	{
	  super(null);
	}
    public HostDialogActivity(Activity activity) {
        super(activity);
        this.activity = activity;
		// The activity's base context, used to create SettingPersistence instances.
		this.context = activity.getBaseContext();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_host);
        settingPersistence = new SettingPersistence(context);
        
        final Spinner spinner_gamemodes = (Spinner) findViewById(R.id.spinner_gamemodes);
    	Setting gamemode_setting = settingPersistence.get("gamemode", String.valueOf(App.current_player.getId()));
		// Restores the saved spinner index. With no saved setting the spinner keeps its default,
		// and a stored value that is not an integer makes parseInt throw.
		if(gamemode_setting != null) spinner_gamemodes.setSelection(Integer.parseInt(gamemode_setting.value));
		spinner_gamemodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {	
				// Positions are zero-based, so from the third entry on, the purchase screen opens
				// unless full multiplayer is owned or everything is free; the selection is saved
				// either way.
				if(position > 1 && !Billing.has_full_multiplayer && !App.allFree) openPurchaseActivity(Billing.SKU_FULL_MULTIPLAYER);
				saveGameMode(parent.getSelectedItemPosition());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
    /**
	 * Open the purchase activity for the given sku
	 */
	public void openPurchaseActivity(String sku){
		try{
			// The dialog's own context starts PurchaseActivity with the sku as an extra; a failure
			// is reported through Helper.debugMessage instead of being thrown.
			Intent syncIntent = new Intent(this.getContext(), PurchaseActivity.class);
			syncIntent.putExtra("sku", sku);
			this.getContext().startActivity(syncIntent);
		}catch(Exception e){
			Helper.debugMessage("HostDialogActivity", true, this.getContext(), e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Saves the selected game mode.
	 * @param gamemode Selected position in the game modes list.
	 */
	private void saveGameMode(int gamemode){
		try{
			String player_id = "";
			if(App.current_player!=null)
				player_id = String.valueOf(App.current_player.getId());
			// The in-memory mode is set before the save, so it changes even if persisting throws.
			App.gamemode = gamemode;				
			Setting gamemode_setting = new Setting("gamemode",String.valueOf(App.gamemode),player_id);
			SettingPersistence saveOrUpdate = new SettingPersistence(context);
			saveOrUpdate.save(gamemode_setting);

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Saves the selected number of players.
	 * @param number_of_players Number of players in the session.
	 */
	private void saveNumberOfPlayers(int number_of_players){
		try{
			String player_id = "";
			if(App.current_player!=null)
				player_id = String.valueOf(App.current_player.getId());
			// MultiPlayerSession.number_of_players is static and is updated before persisting, as
			// with the game mode.
			MultiPlayerSession.number_of_players = number_of_players;
			Setting number_of_players_setting = new Setting("number_of_players",String.valueOf(MultiPlayerSession.number_of_players),player_id);
			SettingPersistence saveOrUpdate = new SettingPersistence(context);
			saveOrUpdate.save(number_of_players_setting);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    @Override
    public void onBackPressed() {
        this.dismiss();
    }
}
