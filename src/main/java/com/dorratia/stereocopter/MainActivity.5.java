package com.dorratia.stereocopter;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorEventListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.dorratia.stereocopter.multiplayer.BluetoothConnection;
import com.dorratia.stereocopter.multiplayer.ConnectThread;
import com.dorratia.stereocopter.multiplayer.ConnectionSocket;
import com.dorratia.stereocopter.multiplayer.JoinBluetoothGame;
import java.util.ArrayList;

public class MainActivity extends Activity implements SensorEventListener, DialogInterface.OnCancelListener {

    private BlueToothDevicesDialogActivity blueToothDevicesDialogActivity;
    private HostDialogActivity hostDialogActivity;

	private ImageButton 
		  button_host
	;

    private TextView 
			tv_wealth
	;

	String receivedMessage;


	private void showWealth(){
		if(App.playmode!=1){
			if(App.current_player!=null){
				String wealth = "$"+App.current_player.getBalance();
				tv_wealth.setText(wealth);
			}
		}
	}




	public void showHostDialog(){
		try{
			if(MultiPlayerSession.iAmHost && MultiPlayerSession.host_online){
	            hostDialogActivity = new HostDialogActivity(this);
	            hostDialogActivity.setCancelable(false);
	            hostDialogActivity.setCanceledOnTouchOutside(false);
	            hostDialogActivity.show();
	            
    			ImageButton button_host = (ImageButton) hostDialogActivity.findViewById(R.id.button_host);
	            button_host.setOnClickListener(
	            		new View.OnClickListener() {
	            			@Override
	            			public void onClick(View v) {
	            				if(MultiPlayerSession.iAmHost && MultiPlayerSession.host_online){
	            					App.vibrator.vibrate(100L);
	            					MultiPlayerSession.order = "START";
	            					play();
	            					hostDialogActivity.dismiss();
	            				}
	            			}
	            		});
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void join(){
		try{
	    	blueToothDevicesDialogActivity = new BlueToothDevicesDialogActivity(this);
	    	blueToothDevicesDialogActivity.setCancelable(false);
	    	blueToothDevicesDialogActivity.setCanceledOnTouchOutside(false);
	    	blueToothDevicesDialogActivity.show();


	        final ListView lv_devices = (ListView) blueToothDevicesDialogActivity.findViewById(R.id.lv_devices);
        	
	        FileLog.writeLog("Populating listview", 
	        		Thread.currentThread().getStackTrace()[2].getClassName().substring(
	        				(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1))+"."+
	        		Thread.currentThread().getStackTrace()[2].getMethodName()+"["+
	        		Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:",
	        		"Join"
	        		);

	        JoinBluetoothGame.arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
	        
	        lv_devices.setAdapter(JoinBluetoothGame.arrayAdapter);
	        
	    	lv_devices.setOnItemClickListener(
	    			new AdapterView.OnItemClickListener() {
	    				@Override
	    				public void onItemClick(AdapterView<?> av, View v, int position, long id) {
	    		        	
	    		        	String info = ((TextView) v).getText().toString();

	    		        	// the device's MAC address is the last 17 characters of the list entry
	    		            String address = info.substring(info.length() - 17);
                        
	    		        	FileLog.writeLog("Connecting thread", 
	    		        			Thread.currentThread().getStackTrace()[2].getClassName().substring(
		    		        		(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1))+"."+
		    		        		Thread.currentThread().getStackTrace()[2].getMethodName()+"["+
		    		        		Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:",
		    		        		"Join"
		    		        	);
	    		        	
	    		        	MultiPlayerSession.myMac = BluetoothConnection.mBluetoothAdapter.getAddress();
	    		        	App.current_player.setMac(MultiPlayerSession.myMac);
	    		        	
	    		        	BluetoothConnection.connect_thread = new ConnectThread(BluetoothConnection.mBluetoothAdapter.getRemoteDevice(address));
	    		        	BluetoothConnection.connect_thread.run();
	    		        	obeyOrdersThread();
	    		        	
	    					/* Start the thread to manage the connection and perform transmissions */
                        	new Thread(
    							new Runnable() {
    								@Override
    								public void run() {

                                        MultiPlayerSession.message = "Connecting to host...";

    									long total_time=0;
										long target_time = (1000L / MultiPlayerSession.targetGuestCPS);  //milliseconds per cycle at the guest's target rate
										long cycle_start_time = 0;
										long cycle_elapsed_time = 0;
										long cycle_actual_time = 0;
										long cycle_count = 0;
										long self_cycle_elapsed_time = 0;
										long position_cycle_elapsed_time = 0;
										long missiles_cycle_elapsed_time = 0;

    		    					    Thread.currentThread().setName("Joining Thread");

    									long cycle_self_time = System.nanoTime();
    									long cycle_position_time = System.nanoTime();
    									long cycle_missiles_time = System.nanoTime();
    									
                                        while(!Thread.currentThread().isInterrupted()){

                                        	if("LEAVE".equals(MultiPlayerSession.order)){
    										    Thread.currentThread().interrupt();
                                                runOnUiThread (new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        displayMessage("Thread "+Thread.currentThread().getName()+" leaving multiplayer session","Join",true);
                                                        MultiPlayerSession.joining = false;
                                                        refreshUI();
                                                    }
                                                });
                                        		break;
                                        	}else {
    											cycle_start_time = System.nanoTime();

    											cycle_elapsed_time = ((System.nanoTime() - cycle_start_time) / 1000000);

    											cycle_elapsed_time = target_time - cycle_elapsed_time;
    											
    											self_cycle_elapsed_time = ((System.nanoTime() - cycle_self_time) / 1000000);
    											position_cycle_elapsed_time = ((System.nanoTime() - cycle_position_time) / 1000000);
    											missiles_cycle_elapsed_time = ((System.nanoTime() - cycle_missiles_time) / 1000000);
    											
    											if(BluetoothConnection.connection && BluetoothConnection.connection_socket == null){
    												
            										BluetoothConnection.connection_socket = new ConnectionSocket(BluetoothConnection.transferSocket);
            										MultiPlayerSession.message = "Connected to device!";

            										MultiPlayerSession.joining = true;
            										MultiPlayerSession.multiplaying = true;

			                                        blueToothDevicesDialogActivity.dismiss();

			                                        runOnUiThread (new Runnable() {
			                                            @Override
			                                            public void run() {
			                                                displayMessage("Connected to selected host!","Join",true);
			                                                refreshUI();
			                                            }
			                                        });
		
                                                    //multiplayer housekeeping 
                                                    MultiPlayerSession.addPlayer(App.current_player);

                                                    MultiPlayerSession.sendPlayerStatus(); //send your player info to host

                                                    //display message...
  			                                        runOnUiThread (new Runnable() {
	                                                    @Override
	                                                    public void run() {
	                                                        displayMessage("Sent player status first time","Join",false);
	                                                    }
	                                                });
    	                                        }else{
        		                                    if(!BluetoothConnection.connection){
                                                        Thread.currentThread().interrupt();
    		                                            //connection lost, thread must quit
                                                        runOnUiThread (new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                displayMessage("Thread "+Thread.currentThread().getName()+" disconnected from host","Join",true);
                                                                MultiPlayerSession.byebye();
                                                                refreshUI();
                                                            }
                                                        });
                                                		return;
    		                                        }else{// the connection is good...

            	                                        if(self_cycle_elapsed_time >= MultiPlayerSession.sendPlayerStatusTime){
            												MultiPlayerSession.sendPlayerStatus(); //send your player info to host
                  				                            cycle_self_time = System.nanoTime(); //reset because we sent data
                	                                    }

            	                                        if(position_cycle_elapsed_time >= MultiPlayerSession.sendPlayerPositionTime){
            												MultiPlayerSession.sendPlayerPosition(); //send your player position to host
                 				                            cycle_position_time = System.nanoTime(); //reset because we sent data
                 	                                    }

            	                                        if(missiles_cycle_elapsed_time >= MultiPlayerSession.sendPlayerMissilesTime){
            												MultiPlayerSession.sendPlayerMissiles(); //send your player missiles to host
                 				                            cycle_missiles_time = System.nanoTime(); //reset because we sent data
                 	                                    }
            	                                        
                  			                            // do the comms
                   			                            handleBluetoothComms();

    	                                        }
    											
    										}

                                        	}
                                        	try {
        								        Thread.currentThread().sleep(Math.max(cycle_elapsed_time, 0));
        								    }  catch (Exception e) {
        								            e.printStackTrace();
                                                    runOnUiThread (new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            displayMessage("Thread "+Thread.currentThread().getName()+" interrupted.","Join",false);
        											        MultiPlayerSession.byebye();
        	                                                refreshUI();
                                                        }
                                                    });
                                                    
                                            		return;
        								    }

                                        	cycle_actual_time = System.nanoTime() - cycle_start_time;
        									
        		                            total_time = total_time + cycle_actual_time;
        							        cycle_count++;

        							        if(cycle_count == MultiPlayerSession.targetGuestCPS){
                								MultiPlayerSession.avgGuestCPS = (long)(1000 / (total_time/cycle_count/1000000));
                                                cycle_count=0;
        								        total_time=0;
        							        }
        								}
    						        }
                            	}
        					).start();

    	                	
	    				}
	    	    });

	        final String message = "Scanning for nearby devices...";
            displayMessage(message,"MainActivity",false);
	        
	    	BluetoothConnection.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	        // Register for broadcasts when a device is discovered
	        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	        registerReceiver(JoinBluetoothGame.ActionFoundReceiver, filter);
	        
	        promptToEnableBluetoothToJoin();
	        JoinBluetoothGame.scan();
			
		}
		catch(Exception e){
			e.printStackTrace();
			displayMessage(e.getMessage(),"MainActivity",false);
			App.gametype = 0L;
		}
		
	}

	public void promptToEnableBluetoothToJoin(){
		try{
            // Ensure this device supports Bluetooth
	        if(BluetoothConnection.mBluetoothAdapter != null){
	        	
	        	if (BluetoothConnection.mBluetoothAdapter.isEnabled()) { //bluetooth is enabled
    	        	if(BluetoothConnection.mBluetoothAdapter.isDiscovering()){ 
    	        		BluetoothConnection.mBluetoothAdapter.cancelDiscovery();
    	        	}
	            }else{
		            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		            startActivityForResult(enableBtIntent, 2);
	            }
	        }
		}
		catch(Exception e){
			e.printStackTrace();
            displayMessage(e.getMessage(),"MainActivity",false);
		}	
	}
	
	private void handleBluetoothComms() {
		String bt_player_hoistrot = "";
		//multiplayer housekeeping
		if(BluetoothConnection.connection_socket == null){
            MultiPlayerSession.message = "No connection socket... bye.";
		}else{
		    try {
		    	int 
		    		n_tokens 						= 0,
		    		i_token							= 0
		    	;
			    
		    	String 
		    	bt_player_mac			= "",
				bt_player_x            	= "",
				bt_player_y             = "",
				bt_player_rot           = "",
				bt_player_xflip         = "",
				bt_player_name          = "",
				bt_player_score         = "",
				bt_player_health        = "",
				bt_player_status        = "",
				bt_player_levelid       = "",
				bt_player_crashing      = "",
				bt_player_exploding     = "",
				bt_player_playtime      = "",
				bt_player_victims       = "",
				bt_player_missiles      = "",
				bt_messageType       	= ""
				;
			    
		    	receivedMessage = BluetoothConnection.connection_socket.readString();
	            if(receivedMessage != null){
        	    	String[] a_receivedMessageTokens = receivedMessage.split("_");
        	    	n_tokens = a_receivedMessageTokens.length;

        	        if(a_receivedMessageTokens.length > 0){
        	        	bt_messageType = a_receivedMessageTokens[i_token];
        	        }

        	        if(Validator.nz(bt_messageType,"").equals("G") && n_tokens == 8){ //global game setup message
        	        	MultiPlayerSession.G_Message = receivedMessage;
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		App.gamemode = Integer.parseInt(a_receivedMessageTokens[i_token]);
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		App.playmode = Integer.parseInt(a_receivedMessageTokens[i_token]);
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		String receivedDifficulty = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		App.currentLevelId = Integer.parseInt(a_receivedMessageTokens[i_token]);
        	        	}

        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		App.hoist = Integer.parseInt(a_receivedMessageTokens[i_token])==1;
        	        	}

        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		MultiPlayerSession.order = a_receivedMessageTokens[i_token];
        	        	}
        	        }else

        	        if(Validator.nz(bt_messageType,"").equals("P") && n_tokens == 8){ //player position message
        	        	MultiPlayerSession.P_Message = receivedMessage;
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_mac = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_x = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_y = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_rot = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_xflip = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
            	        	bt_player_hoistrot = a_receivedMessageTokens[i_token];
        	        	}

            	        if(MultiPlayerSession.isNewMac(bt_player_mac)){
            	        	
            	        	Player player = new Player(
            	        			0
            	        			,""
            	        			,bt_player_mac
            	        			,""
            	        	);

            	        	if(player != null){
                	        	player.setScore(0);
                	        	player.setHealth(0);
                	        	player.setStatus("PENDING");
            	        		player.setLevelid(App.currentLevelId);
            	        		player.setCrashed(false);
                	        	player.setExplode(false);
            	        		player.initialize(
            	        				0
            	        				,0
        	        					,World.strongEyeColorRGB
            	        	);
            	        		MultiPlayerSession.addPlayer(player);
            	        	}
            	        }
        	        	
            	        //modifies existing players only
            	        Integer i = MultiPlayerSession.getPlayerIndexByMac(bt_player_mac);
    	        		if(i != null){
        	        		MultiPlayerSession.a_multiPlayers.get(i).setX(Float.parseFloat(bt_player_x));
        	        		MultiPlayerSession.a_multiPlayers.get(i).setY(Float.parseFloat(bt_player_y));
        	        		MultiPlayerSession.a_multiPlayers.get(i).setRot(Float.parseFloat(bt_player_rot));
        	        		MultiPlayerSession.a_multiPlayers.get(i).setXflip(Float.parseFloat(bt_player_xflip));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setHoistRot(Float.parseFloat(bt_player_hoistrot));
        	        	}

        	        }else

        	        if(Validator.nz(bt_messageType,"").equals("M") && n_tokens == 4){ //player missiles message
        	        	MultiPlayerSession.P_Message = receivedMessage;
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_mac = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_missiles = a_receivedMessageTokens[i_token];
        	        	}

            	        if(MultiPlayerSession.isNewMac(bt_player_mac)){
            	        	
            	        	Player player = new Player(
            	        			0
            	        			,""
            	        			,bt_player_mac
            	        			,""
            	        	);

            	        	if(player != null){
                	        	player.setScore(0);
                	        	player.setHealth(0);
                	        	player.setStatus("PENDING");
            	        		player.setLevelid(App.currentLevelId);
            	        		player.setCrashed(false);
                	        	player.setExplode(false);
            	        		player.initialize(
            	        				0
            	        				,0
        	        					,World.strongEyeColorRGB
            	        	);
            	        		MultiPlayerSession.addPlayer(player);
            	        	}
            	        }

            	        Integer i = MultiPlayerSession.getPlayerIndexByMac(bt_player_mac);
            	        if(i != null){ //known player
            	        	
            	        	if(Validator.hasSomething(bt_player_missiles)){

            	        		String a_missiles[] = bt_player_missiles.split("/"); //missiles are slash delimited, their two waypoints '>' delimited, coordinates comma delimited

            	        		if(a_missiles.length > 0){

            	        			for(int m = 0; m < a_missiles.length; m++){
            	        				
                	        			String a_waypoints[] = a_missiles[m].split(">");

                	        			if(a_waypoints.length == 2){

                	        				String a_wp1[] = a_waypoints[0].split(","); //comma
                	        				String a_wp2[] = a_waypoints[1].split(",");

                	        				if(a_wp1.length == 2 && a_wp2.length == 2){

                	        					float x1 = Float.parseFloat(a_wp1[0]);
                		        				float y1 = Float.parseFloat(a_wp1[1]);
                		        				float x2 = Float.parseFloat(a_wp2[0]);
                		        				float y2 = Float.parseFloat(a_wp2[1]);
                		        				
                		        				ArrayList<Waypoint> missile_waypoints = new ArrayList<Waypoint>();
                		        				
                		        				missile_waypoints.add(new Waypoint(x1, y1, 0.0f));
                		        				missile_waypoints.add(new Waypoint(x2, y2, 0.3f));
                		        				
                		        				Course missilePath = new Course(missile_waypoints);
                		        				Missile missile = new Missile(GamePlay.gamissile, missilePath, 0.0001f, 2);
                        	        			GamePlay.missiles.add(missile);
                		        			
                	        				}
                	        			}
            	        			}
            	        		}
            	        	}
            	        }
        	        }else

        	        if(Validator.nz(bt_messageType,"").equals("S") && n_tokens == 12){ //player status message
        	        	MultiPlayerSession.S_Message = receivedMessage;
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_mac = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_name = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_score = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_health = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_status = a_receivedMessageTokens[i_token];
        	        	}
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_levelid = a_receivedMessageTokens[i_token];
        	        	}
        	        	
        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_crashing = a_receivedMessageTokens[i_token];
        	        	}

        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_exploding = a_receivedMessageTokens[i_token];
        	        	}

        	        	i_token++;
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_playtime = a_receivedMessageTokens[i_token];
        	        	}
        	        	
        	        	i_token++;
        	        	
        	        	if(a_receivedMessageTokens.length > i_token){
        	        		bt_player_victims = a_receivedMessageTokens[i_token];
        	        	}

            	        if(MultiPlayerSession.isNewMac(bt_player_mac)){
            	        	
            	        	Player player = new Player(
            	        			0
            	        			,bt_player_name
            	        			,bt_player_mac
            	        			,""
            	        	);

            	        	if(player != null){
                	        	player.setScore(Integer.parseInt(bt_player_score));
            	        		player.setName(bt_player_name);
                	        	player.setHealth(Float.parseFloat(bt_player_health));
                	        	player.setStatus(bt_player_status);
            	        		player.setLevelid(Integer.parseInt(bt_player_levelid));
            	        		player.setCrashed(Validator.nz(bt_player_crashing,"").equals("1"));
                	        	player.setExplode(Validator.nz(bt_player_exploding,"").equals("1"));
                	        	player.setPlaytime(Float.parseFloat(bt_player_playtime));
            	        		player.initialize(
            	        				Float.parseFloat(bt_player_x)
                	        			,Float.parseFloat(bt_player_y)
        	        					,World.strongEyeColorRGB
            	        			
            	        	);
                	        player.setNumberOfVictimsCollected(0);
            	        	MultiPlayerSession.addPlayer(player);
            	        	}
            	        }

            	        //modifies existing players only
            	        Integer i = MultiPlayerSession.getPlayerIndexByMac(bt_player_mac);
    	        		if(i != null){
            	        	MultiPlayerSession.a_multiPlayers.get(i).setScore(Integer.parseInt(bt_player_score));
    	        			MultiPlayerSession.a_multiPlayers.get(i).setName(bt_player_name);
            	        	MultiPlayerSession.a_multiPlayers.get(i).setHealth(Float.parseFloat(bt_player_health));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setStatus(bt_player_status);
            	        	MultiPlayerSession.a_multiPlayers.get(i).setLevelid(Integer.parseInt(bt_player_levelid));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setCrashed(Validator.nz(bt_player_crashing,"").equals("1"));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setExplode(Validator.nz(bt_player_exploding,"").equals("1"));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setPlaytime(Float.parseFloat(bt_player_playtime));
            	        	MultiPlayerSession.a_multiPlayers.get(i).setNumberOfVictimsCollected(Integer.parseInt(bt_player_victims));
        	        	}
        	        }else{
    	            	MultiPlayerSession.message = Validator.nz(bt_messageType,"")+" has "+n_tokens+" tokens";
    	            }
	            
	            }else{
	            	MultiPlayerSession.message = receivedMessage;
	            }
	            
		    } catch (final Exception e) { 
		        e.printStackTrace();
        		displayMessage(e.getMessage(),"MainActivity",false);
	        	MultiPlayerSession.message = "BT:"+e.getMessage()+" ["+receivedMessage+"]";
		        App.gametype = 0L;
		    }		
		}
	}


}
