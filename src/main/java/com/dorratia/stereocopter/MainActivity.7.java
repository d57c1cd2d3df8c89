package com.dorratia.stereocopter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.dorratia.stereocopter.multiplayer.JoinBluetoothGame;
import java.util.ArrayList;

/**
 * Main screen activity. It starts a level, carries out multiplayer orders from a background
 * thread, and stores background image and music track settings per level.
 */
public class MainActivity extends Activity implements SensorEventListener, DialogInterface.OnCancelListener{

	//Players
	private ArrayList<Player> players;
	private String player_id;
	private int n_players;

	//Settings
	private Spinner spinner_players;
	private int calculatedIconSize;
	private ArrayList<ImageButton> a_imagebutton_backgroundimage;
	private ArrayList<TextView> a_TV_music;
	//Menu
	private MenuManager menuManager;

	private boolean leaveMultiplayerAlertDialogShown;

	Medevac medevac;

	/**
	 * Loads the selected level, resolves the player, copies the stored settings into App and
	 * World, then shows the game view. Does nothing if the level id is not found.
	 */
	private void play() {
		stopMenuMusic();
		App.gamemode = 0;
		App.current_level=App.levelPersistence.getById(App.selected_level, null);
		if(App.current_level!=null){
			int id_mission = App.current_level.getId_mission();
			App.current_level.getSequence();
			try{
				players = App.playerPersistence.getAll();
				n_players = players.size();
				if(App.execMode==1){
					Object item = spinner_players.getSelectedItem();
					// With no spinner selection, the player is asked to create or choose a player,
					// and the start is abandoned.
					if(item==null){
						if(n_players==0){
							showPlayerDialog();
						}else{
							displayMessage(getResources().getString(R.string.select_player_to_play),"MainActivity",false);
						}
						App.current_player=null;
						return;
					}
					// An already set current_player wins over the spinner selection.
					if(App.current_player==null){
						App.current_player=(Player)item;
					}
				}
				if(App.current_player==null){
					if(n_players==0){
						showPlayerDialog();
					}else{
						if(App.execMode==1){
							displayMessage(getResources().getString(R.string.select_player_to_play),"MainActivity",false);
						}
					}
					App.current_player=null;
				}else{
					if(n_players==0){
						createDefaultPlayer();
					}
					// Stores the player id as text, so the last player can be restored.
					Setting setting_lastplayer = new Setting("last_player", String.valueOf(App.current_player.getId()),null);
					App.settingPersistence.save(setting_lastplayer);
					App.controlmode=getControlMode();
					App.colormode=getColorMode();
					App.clouds=getClouds();
					App.competeonline = getCompeteonline();
					App.hoist = getHoist();
					// Speed zoom is always off in control mode 1.
					if(App.controlmode!=1){
						App.speedzoom=getSpeedzoom();
					}else{
						App.speedzoom=false;
					}
					App.sound=getSound();
					App.music=getMusic();
					App.flight_instruments=getFlight_instruments();
					App.anaglyph = false;
					App.strabismus = false;
					App.calibrating_aimingCross = App.strabismus;
					if(App.collision_detection_testing || App.impact_testing){
						App.calibrating_aimingCross = false;		
					}
					App.Xstrabismus=0f;
					App.Ystrabismus=0f;
					if(App.strabismus){
						loadStrabismusXY();
					}
					App.invertyaxis=true;
					// Each stored colour overrides its World value only when present, otherwise
					// the previous value stays. A non-numeric value throws in parseInt and lands
					// in the catch below before the game flags are reset.
					Setting setting2 = App.settingPersistence.get("player_color_R", null); // get default settings
					if(setting2!=null){
						World.lazyEyeColorR=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("player_color_G", null); // get default settings
					if(setting2!=null){
						World.lazyEyeColorG=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("player_color_B", null); // get default settings
					if(setting2!=null){
						World.lazyEyeColorB=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("player_color", null); // get default settings
					if(setting2!=null){
						World.lazyEyeColorRGB=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("objects_color_R", null); // get default settings
					if(setting2!=null){
						World.strongEyeColorR=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("objects_color_G", null); // get default settings
					if(setting2!=null){
						World.strongEyeColorG=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("objects_color_B", null); // get default settings
					if(setting2!=null){
						World.strongEyeColorB=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("objects_color", null); // get default settings
					if(setting2!=null){
						World.strongEyeColorRGB=Integer.parseInt(setting2.getValue());
					}
					setting2 = App.settingPersistence.get("background_brightness", null); // get default settings
					if(setting2!=null){
						World.backgroundBrightness=Integer.parseInt(setting2.getValue());
						// Grey of equal channels, for example brightness 128 gives
						// Color.rgb(128,128,128).
						World.backgroundBrightnessRGB = Color.rgb(World.backgroundBrightness,World.backgroundBrightness,World.backgroundBrightness);
					}
					
					App.isStopped=false;
					App.isPaused=false;
					GamePlay.game_over=false;
					// Only mission 0 starts a game view, and the flags above are reset in every
					// case.
					if(id_mission==0){ //DEFAULT = medevac 
						// runModus 0 reuses an existing App.medevac by making it visible. Mode 1
						// builds a new one and keeps it in App. Any other mode keeps it in the
						// local field.
						if(App.runModus==0){
							hideMainPanel();
							App.currentView=1;
							App.medevac.setVisibility(View.VISIBLE);
						}else if(App.runModus==1){
							App.medevac = new Medevac(this);
							setContentView(App.medevac);
							App.medevac.start();
						}else{	
							medevac = new Medevac(this);
							setContentView(medevac);
							medevac.start();
						}
						// STARTING is later switched to PLAYING by the START order in the obeying
						// thread.
						MultiPlayerSession.status = "STARTING";
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				displayMessage(e.getMessage(),"MainActivity",false);
			}
		}
   }
   
	// =================================================================================================================================
	/**
    * OBEYING thread. 
    **/

   public void obeyOrdersThread() {
       // Polls MultiPlayerSession.order about targetObeyCPS times a second until interrupted, so
       // targetObeyCPS must be above zero. For example, 20 gives target = 1000/20 = 50 ms per
       // pass.
       new Thread(new Runnable() {
           @Override public void run()
           {
       	long time = 0;
       	long elapsed = 0;
       	long sleepTime = 0;
       	long orderCalculationTime=0;
       	long loops=0;
   			long target = (1000/MultiPlayerSession.targetObeyCPS);
   			Thread.currentThread().setName("Obeying Thread");
	           // The same order is read again on every pass, so each case checks state (level id,
	           // isStopped, multiplaying) to make repeat passes do nothing.
	           while(!Thread.currentThread().isInterrupted()){
	   			// Polls the current multiplayer order and carries it out on the UI thread
	   			time = System.nanoTime();
	   			elapsed = (System.nanoTime() - time) /1000000;
	   			sleepTime = target  - elapsed;
   			// While the leave dialog from stopGame is open, orders are ignored and the loop only
   			// sleeps.
   			if (!leaveMultiplayerAlertDialogShown){
	   				try{
	   					switch(MultiPlayerSession.order) {
	   					case "START":
	   						if(!MultiPlayerSession.status.equals("PLAYING")){
	   							MultiPlayerSession.status = "PLAYING";
	   							runOnUiThread(new Runnable(){
	   								public void run() {
	   								}
	   							});
	   						}else{
   								runOnUiThread(new Runnable(){
   									public void run() {
   								}
	   							});
	   						}
	   						break;
	   					case "STARTLEVEL":
							// Acts only on a level change or when stopped. selected_level is
							// updated here first, so the next pass with the same order skips this
							// block.
							if ((App.selected_level != App.currentLevelId) || (App.isStopped == true)) {
								App.selected_level = App.currentLevelId;
								App.current_level=App.levelPersistence.getById(App.selected_level, null);
								runOnUiThread(new Runnable() {
									public void run() {
										// A running engine switches levels in place, and only once
										// world objects are loaded. A stopped engine is started
										// fresh through play().
										if (!App.isStopped) {
											if(World.worldObjectsLoaded){
												displayMessage("Switching to level "+App.selected_level,"Join",true);
												if(App.runModus==2){
													medevac.startLevel();
												}else{
													App.medevac.startLevel();
												}
											}
										} else {
											if (App.runModus == 0) {
												hideMainPanel();
											}
											displayMessage("Entering level "+App.selected_level, "Join", true);
											play();
										}
										displayMessage("Game engine ready...","Join",false);
									}
								});
								System.out.println("Thread " + Thread.currentThread().getName() + " Level changed to "+App.selected_level);
							}
							break;
						case "STOPLEVEL": 
							runOnUiThread(new Runnable() {
								public void run() {
									// Checked on the UI thread, so repeated STOPLEVEL passes stop
									// the engine only once.
									if (!App.isStopped) {
										displayMessage("Master command to stop level received...", "Join", true);
										// With runModus 2 the engine lives in the medevac field,
										// and it lives in App.medevac otherwise. The same split is
										// used in play() and stopGame().
										if (App.runModus == 2) {
											medevac.stop();
											medevac = null;
										} else {
											App.medevac.stop();
										}
										if (App.runModus == 0) {
											App.medevac.setVisibility(View.INVISIBLE);
										} else if(App.runModus==1){
											MainActivity.this.setContentView(R.layout.activity_main);
											App.medevac = null;
										}
										App.currentView = 0;
										App.isStopped=true;
										if(App.runModus==0){
											showMainPanel();
										}
										listLevels();
										showWealth();
										displayMessage("Game engine ready...","Join",false);
									}
								}
							});
							System.out.println("Thread " + Thread.currentThread().getName() + " stopping multiplayer game");
							break;
	   					case "LEAVE":
	   						runOnUiThread(new Runnable(){
	   							public void run() {
	   								if(MultiPlayerSession.multiplaying){
	   									displayMessage("Leaving multiplayer...","Join",false);
	   									MultiPlayerSession.leave();
	   								}
	   								if (!App.isStopped) {
	   									if(App.runModus==2){
	   										medevac.stop();
	   										medevac = null;
	   									}else{
	   										App.medevac.stop();
	   									}
	   									if (App.runModus == 0) {
	   										App.medevac.setVisibility(View.INVISIBLE);
	   									} else if(App.runModus==1){
	   										MainActivity.this.setContentView(R.layout.activity_main);
	   										App.medevac = null;
	   									}
	   									App.currentView = 0;
	   									App.isStopped=true;
	   									// Cleared so later LEAVE passes do not call
	   									// MultiPlayerSession.leave() again.
	   									MultiPlayerSession.multiplaying = false;
	   									if(App.runModus==0){
	   										showMainPanel();
	   									}
	   									listLevels();
	   									showWealth();
	   									displayMessage("Left multiplayer session, game engine ready...","Join",false);
	   								}
	   							}
	   						});
	   						System.out.println("Thread " + Thread.currentThread().getName() + " stopping multiplayer session");
	   						break;
	   					}
	   				
	   				}catch(Exception e){
	   					// The message is copied into a final local so the UI runnable can use it.
	   					final String ex=e.toString();
	   					runOnUiThread(new Runnable(){
	   						public void run() {
	   							displayMessage(ex,"Join",false);
	   						}
	   					});
	   				}
   			}
   				try {
   					// A negative remaining time is clamped to 0, because sleep rejects negative
   					// values.
   					Thread.currentThread().sleep(Math.max(sleepTime, 0));
   				}catch(Exception e){
   					e.printStackTrace();
   					displayMessage("Thread "+Thread.currentThread().getName()+" interrupted.","Join",false);
   					// When sleep is interrupted it clears the thread's interrupt flag, so the
   					// while check would miss it. This break is what ends the thread.
   					break;
   				}
   				orderCalculationTime += System.nanoTime()-time;
   				loops++;
   				// Every targetObeyCPS passes, the average pass time is turned into passes per
   				// second. For example, 20 passes totalling 1,000,000,000 ns average 50 ms, giving
   				// 1000/50 = 20.
   				if(loops==MultiPlayerSession.targetObeyCPS){
   					MultiPlayerSession.avgObeyCPS=(1000/((orderCalculationTime/loops)/1000000));
   					orderCalculationTime=0;
   					loops=0;
   				}
	           }
           }
       }).start();
   }

	// =================================================================================================================================

	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Reset first, so a cancelled pick or any other request code saves an empty path below.
		App.backgroundimage="";
		try{
			super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
			switch(requestCode) { 
			// Requests 0 and 1 are handled the same way. Request 2 rescans for Bluetooth games
			// whatever the result code.
			case 0:
				if(resultCode == RESULT_OK){  
					Uri selectedImage = imageReturnedIntent.getData();
					ImageButton imageButton = a_imagebutton_backgroundimage.get(App.current_backgroundimage_button); 
					App.backgroundimage = RealPathUtils.getRealPathFromURI(MainActivity.this, selectedImage);
					setImageButtonBitmap(imageButton, App.backgroundimage,"onActivityResult");
				}
				break; 
			case 1:
				if(resultCode == RESULT_OK){  
					Uri selectedImage = imageReturnedIntent.getData();
					ImageButton imageButton = a_imagebutton_backgroundimage.get(App.current_backgroundimage_button); 
					App.backgroundimage = RealPathUtils.getRealPathFromURI(MainActivity.this, selectedImage);
					setImageButtonBitmap(imageButton, App.backgroundimage,"onActivityResult");
				}
				break;
			case 2:
				JoinBluetoothGame.scan();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
		// Runs even after an exception or for request 2.
		saveBackgroundimageSetting();
	}

	/**
	 * The key is "backgroundimage_" plus the level id, scoped by player_id. player_id keeps its
	 * earlier value when no player is set.
	 */
	public void saveBackgroundimageSetting() {
		try{
			if(App.current_player != null){
				player_id = String.valueOf(App.current_player.getId());
				setTitle(getResources().getString(R.string.settings) + " (" +  App.current_player.getName()+")");	
			}
			if (App.selected_level != null && App.backgroundimage != null) {
				Setting backgroundimage_setting = new Setting("backgroundimage_"
						+ App.selected_level, App.backgroundimage, player_id); 
				App.settingPersistence.save(backgroundimage_setting);
				App.backgroundimage = "";
			
			} else {
				Toast.makeText(this,"No background image selected! Setting default one.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
	}
	
	/**
	 * Stores an empty path instead of deleting the setting, and puts the default landscape image
	 * back on the button.
	 */
	public void unsetLevelBackgroundImage () {
		try{
			if(App.current_player != null){
				player_id = String.valueOf(App.current_player.getId());
			}
			if (App.selected_level != null && App.backgroundimage != null) {
				Setting backgroundimage_setting = new Setting("backgroundimage_"
						+ App.selected_level, "", player_id); 
				App.settingPersistence.save(backgroundimage_setting);
				App.backgroundimage = "";
				a_imagebutton_backgroundimage.get(App.current_backgroundimage_button).setImageResource(R.drawable.landscape);
			
			} else {
				Toast.makeText(this,"No background image selected! Setting default one.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
	}

	public void saveMusicTrackSetting() {
		try{
			if(App.current_player != null){
				player_id = String.valueOf(App.current_player.getId());
				setTitle(getResources().getString(R.string.settings) + " (" +  App.current_player.getName()+")");	
			}
			if (App.selected_level != null && App.musictrack != null) {
				Setting musictrack_setting = new Setting("musictrack_"
						+ App.selected_level, App.musictrack, player_id); 
				App.settingPersistence.save(musictrack_setting);
				
				TextView TV_music = a_TV_music.get(App.current_music_textview); 
				TV_music.setText((Helper.fileName(App.musictrack)));
				
				App.musictrack = "";
			} else {
				Toast.makeText(this,"No new music track selected! Setting default one.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
	}
	public void removeCurrentMusicTrack() {
		try{
			if(App.current_player != null){
				player_id = String.valueOf(App.current_player.getId());
				setTitle(getResources().getString(R.string.settings) + " (" +  App.current_player.getName()+")");	
			}
			if (App.selected_level != null) {
				// The delete uses only the level key, with no player id.
				App.settingPersistence.delete("musictrack_" + App.selected_level); 
				Toast.makeText(this,"Music track for "+player_id+" removed:" + App.musictrack, Toast.LENGTH_LONG).show();
				TextView TV_music = a_TV_music.get(App.current_music_textview); 
				TV_music.setText(getResources().getString(R.string.music_track));
				App.musictrack = "";
			} else {
				Toast.makeText(this,"No new music track selected! Setting default one.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
		}
	}

	// Shows a thumbnail of the image at image_path on the given button
	private void setImageButtonBitmap(ImageButton imageButton, String image_path, String whosCalling) {
		try{
			// A null button or a missing file leaves the button image unchanged. The thumbnail is
			// square, calculatedIconSize on each side.
			if(imageButton != null && Validator.fileExists(image_path)){
				try {
					Bitmap bitmap = Helper.createLevelThumbnail(image_path, calculatedIconSize, calculatedIconSize,whosCalling,App.selected_level);
					if(bitmap!=null)
						imageButton.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					displayMessage(e.getMessage(),"MainActivity",false);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void initializeSoundManager(){
		try{
			App.soundThreadUI = new SoundThreadUI();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public void releaseSoundManager(){
		try{
			if(App.soundThreadUI!=null){
				App.soundThreadUI.interrupt();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Menu items are added before the base class prepares the menu.
    	return super.onPrepareOptionsMenu(menuManager.addMenuItems(menu));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	Class destinationIntentClass = menuManager.getDestinationIntentClass(item); //Get the intent associated with the itemSelected
    	// A null destination is the exit item.
    	if (destinationIntentClass == null) {
			    		App.close(); // Exit option selected, so we exit
    	}else { 
			   		Intent intent = new Intent(this,destinationIntentClass); //Create a new intent
			   		startActivity(intent); //Start the new intent
			   		if(destinationIntentClass!=MainActivity.class) {
			   		}
			   	}
    			
			   	return true;	
    }
    
    /**
     * Stops the engine and sound. Restores the menu UI only in execMode 1. Then either stops the
     * level for everyone as host, or asks a joiner whether to leave. In execMode 0 the app closes
     * at the end.
     */
    private void stopGame() {
		if (App.runModus == 2) {
			medevac.stop();
			releaseSoundManager();
			App.medevac = null;
		} else {
			App.medevac.stop();
			releaseSoundManager();
		}
		if (App.execMode == 1) {
			if (App.runModus == 0) {
				App.medevac.setVisibility(View.INVISIBLE);
			} else if(App.runModus==1){
				MainActivity.this.setContentView(R.layout.activity_main);
				App.medevac = null;
				refreshUI();		
			}
			App.currentView = 0;
			App.isStopped=true;
			if(App.runModus==0){
				showMainPanel();
			}
			listLevels();
			showWealth();
			playMenuMusic();
		}
		// The host broadcasts the stop, while a joiner only decides about its own session.
		if(MultiPlayerSession.iAmHost){
			MultiPlayerSession.stopLevel();
		}else if(MultiPlayerSession.joining){
			try {
				final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog)).create();
				alert.setTitle(R.string.stop_joining);
				alert.setCancelable(true);
				alert.setCanceledOnTouchOutside(true);
				alert.setMessage(getResources().getString(R.string.would_you_like_to_leave_the_session));
				alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_stop_joining), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                alert.dismiss();
		                leaveMultiplayerAlertDialogShown = false;
		                displayMessage("Leaving multiplayer session","MainActivity",false);
		                MultiPlayerSession.leave();
		    			displayMessage("Left multiplayer session.","MainActivity",false);
		    			MultiPlayerSession.joining = false;
		    			MultiPlayerSession.byebye();
		    			if (App.execMode == 1) {
		    				refreshUI();
		    			}
		            }
		        });  
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no_keep_joining), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                alert.dismiss();
		                leaveMultiplayerAlertDialogShown = false;
		            }
		        });
				// Set before show, so the obeying thread skips orders while the question is open.
				// Both buttons clear it again.
				leaveMultiplayerAlertDialogShown = true;
				alert.show();
			} catch (Exception e1) {
				e1.printStackTrace();
				displayMessage(e1.getMessage(), "MainActivity", false);
			}
		}
		if (App.execMode == 0) {
			App.close();
		}		
    }
}
