/*
 * Fetches online ranking data on a background thread and shows it in the main activity's views.
 * getRanking stores the URL and starts a thread that retrieves the response text and splits it on
 * separator into a minutes-left value and a payload. By App.playmode, the payload becomes either
 * world and country ranks stored on App, or per-level LevelRanking entries written into the
 * per-level text views. View updates are posted through App.mainActivity.runOnUiThread and run
 * only when App.execMode is 1, while the static flags busy and info_available are shared by the
 * caller, the worker thread and those callbacks.
 */
package com.dorratia.stereocopter;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Ranking {

	/**
	 * Rebuilt on each time-challenge response: cleared on the UI thread, then given one entry per
	 * level record with at least three colon-separated fields.
	 */
	public static ArrayList<LevelRanking> levelRankings = new ArrayList<LevelRanking>();  //=> for singleplayer (challenges)
	
	public static String URL = "";
	/**
	 * Splits the response into the minutes-left field (index 0) and the ranking payload (index 1);
	 * further pieces are ignored.
	 */
	public static String separator = "_=_";
	/**
	 * Set true once a payload has parsed far enough to show ranks; the last UI callback reads it
	 * to choose between real texts and placeholders.
	 */
	public static boolean info_available = false;
	/**
	 * While set, getRanking calls are ignored; it covers the request start and the HTTP retrieval.
	 */
	public static boolean busy = false;
	
	/**
	 * Returns at once and does the work on a new thread; calls made while busy is true are dropped
	 * rather than queued.
	 */
	public static void getRanking(String _url){
		if (!busy){
			busy = true;
			URL = _url;
			final Thread thread = new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	Looper.prepare();
		        	try{
		        		// Cleared before each request so data from an earlier call is not reported
		        		// as available.
		        		info_available = false;
		        		busy = true;
		        		final String response = HTTPRetriever.retrieve(URL);
			        	// busy is released as soon as the HTTP call returns, so a new getRanking
			        	// may start while this response is still being parsed and shown.
			        	busy = false;
			        	if (Validator.hasSomething(response)){
			        		final String[] a_response = response.split(separator);
				        	// Kept final so the last UI callback can show it; for a response such
				        	// as "12_=_..." it is "12".
				        	final String minutes_left = a_response[0];
				        	if (a_response.length > 1){
					        	String responseinfo = a_response[1];
					        	
					        	// play modes 0 and 3: endless ranking
					        	if (App.playmode == App.PLAYMODE_ENTERPRISE || App.playmode == App.PLAYMODE_FIREFIGHTER){
						        	// The endless payload has the form world;country with each
						        	// side rank_distance, e.g. "5_-30;2_-8" gives worldrank 5,
						        	// left_to_go_world 30, countryrank 2, left_to_go_country 8,
						        	// since Math.abs drops the sign.
						        	String[] a_responseinfo = responseinfo.split(";");
						        	if (a_responseinfo.length > 1){
						        		info_available = true;
						        		String[] a_worlddata = Validator.nz(a_responseinfo[0],"_").split("_");
						        		String[] a_countrydata = Validator.nz(a_responseinfo[1],"_").split("_");
					
						        		// A non-numeric field makes parseInt throw, which ends the
						        		// thread in the catch block before any UI callback is
						        		// posted.
						        		App.worldrank = Integer.parseInt(a_worlddata[0]);
						        		App.left_to_go_world = Math.abs(Integer.parseInt(a_worlddata[1]));
						        		App.countryrank = Integer.parseInt(a_countrydata[0]);
						        		App.left_to_go_country = Math.abs(Integer.parseInt(a_countrydata[1]));
						        		
						        		App.mainActivity.runOnUiThread(new Runnable() {
										     public void run() {
										    	 if (App.execMode == 1){
											    	 TextView tv_ranking = (TextView)App.mainActivity.findViewById(R.id.tv_ranking);
											    	 TextView tv_left_to_go = (TextView)App.mainActivity.findViewById(R.id.tv_left_to_go);
											    	 
									            	 // Both views are hidden and emptied first, so they
									            	 // stay hidden unless competeonline is set below.
									            	 if (tv_ranking != null){
									            		 tv_ranking.setVisibility(View.GONE); //hidden by default
										        		 tv_ranking.setText("");
									            	 }
									            	 if (tv_left_to_go != null){
									            		 tv_left_to_go.setVisibility(View.GONE); //hidden by default
										        		 tv_left_to_go.setText("");
									            	 }
									            	 
									            	 // Each part is added only for a positive rank, so
									            	 // with both ranks 0 just the "your ranking" label
									            	 // remains.
									            	 String ranking = App.mainActivity.getResources().getString(R.string.your_ranking) + ": ";
								            		 if (App.worldrank > 0){
								            			 ranking += App.mainActivity.getResources().getString(R.string.world) + ":" + App.worldrank + " ";
								            		 }
								            		 if (App.countryrank > 0){
								            			 ranking += App.mainActivity.getResources().getString(R.string.country) + ":" + App.countryrank;
								            		 }
								            		 
								            		 String left_to_go;
								            		 // Below first place the distances are what is still
								            		 // needed to climb (victims in enterprise mode, trees
								            		 // otherwise); when worldrank is 1 or less the same
								            		 // numbers are shown as the lead, always with both
								            		 // world and country parts.
								            		 if (App.worldrank > 1){
									            		 if (App.playmode == App.PLAYMODE_ENTERPRISE) left_to_go = App.mainActivity.getResources().getString(R.string.victims_to_go) + ": ";
									            		 	else left_to_go = App.mainActivity.getResources().getString(R.string.trees_to_go) + ": ";
									            		 if (App.left_to_go_world > 0){
									            			 left_to_go += App.mainActivity.getResources().getString(R.string.world) + ":" + App.left_to_go_world + " ";
									            		 }
									            		 if (App.left_to_go_country > 0){
									            			 left_to_go += App.mainActivity.getResources().getString(R.string.country) + ":" + App.left_to_go_country;
									            		 }
								            		 }
								            		 else{
								            			 left_to_go = App.mainActivity.getResources().getString(R.string.advantage) + ": ";
							            				 left_to_go += App.mainActivity.getResources().getString(R.string.world) + ": " + App.left_to_go_world + " ";
							            				 left_to_go += App.mainActivity.getResources().getString(R.string.country) + ": " + App.left_to_go_country;
								            		 }
								            		 
								            		 if (App.competeonline){
									            		 tv_ranking.setText(ranking);
									            		 tv_ranking.setVisibility(View.VISIBLE);
									            		 tv_left_to_go.setText(left_to_go);
									            		 tv_left_to_go.setVisibility(View.VISIBLE);
								            		 }
									            	 }
										       }
										 });
						        	}
					        	}
					        	else{
					        		// play mode 1: per level ranking
					        		if (App.playmode == App.PLAYMODE_TIME_CHALLENGE){
						                // Per-level parsing runs wholly on the UI thread because
						                // it writes into the level views as it goes.
						                App.mainActivity.runOnUiThread(new Runnable() {
										     public void run() {
										    	 if (App.execMode == 1){
											    	 TextView tv_minutes_left = (TextView)App.mainActivity.findViewById(R.id.tv_minutes_left);
						                
											 		 if (a_response.length > 1){
											    		 info_available = true;
											    		 String levelsresponse = a_response[1];
											    		 // Each level record has the form
											    		 // id:worldRank;countryRank:worldRecord;countryRecord,
											    		 // e.g. "3:10;2:45.5;50" gives level 3, world rank
											    		 // 10, country rank 2 and records 45.5 and 50.
											    		 String[] a_levels_response = levelsresponse.split("8====>");
											    		 levelRankings.clear();
											    		 if (a_levels_response.length > 0){
											    			 LinearLayout ll_levels = (LinearLayout)App.mainActivity.findViewById(R.id.ll_levels);
											    			 if (ll_levels != null){
												    			 for (int n_level = 0; n_level < a_levels_response.length; n_level++) {
												    				 String[] a_levelresponse = a_levels_response[n_level].split(":");
												    				 // Records with fewer than three colon-separated
												    				 // parts are skipped.
												    				 if (a_levelresponse.length > 2){
												    					 String id_level = a_levelresponse[0];
												    					 String[] a_levelranks = a_levelresponse[1].split(";");
												    					 String world_rank = a_levelranks[0]; 
												    					 String country_rank = a_levelranks[1];
												    					 String[] a_levelwrcr = a_levelresponse[2].split(";");
												    					 String world_record = a_levelwrcr[0]; 
												    					 String country_record = a_levelwrcr[1];
												    					 levelRankings.add(new LevelRanking(Integer.parseInt(id_level),Integer.parseInt(world_rank),Integer.parseInt(country_rank),Float.parseFloat(world_record),Float.parseFloat(country_record)));
												    					 if (App.competeonline){
														            		 String text;
														            		 // Fills only the first ranking view whose tag equals
														            		 // the level id; a record value of "0" is shown as
														            		 // NA.
														            		 for (int i = 0; i < MainActivity.a_TV_ranking.size(); i++) {
														            			 if (MainActivity.a_TV_ranking.get(i).getTag().toString().equals(id_level)){
														            				 text = App.mainActivity.getResources().getString(R.string.your_rank_in_the_world) + ":" + world_rank + " (" + App.mainActivity.getResources().getString(R.string.world_record) + ": ";
														            				 if (world_record.equals("0")) world_record = "NA";
														            				 text += world_record + ")";
														            				 text += "\n" + App.mainActivity.getResources().getString(R.string.your_rank_in_your_country) + ":" + country_rank + " (" + App.mainActivity.getResources().getString(R.string.country_record) + ": ";
														            				 if (country_record.equals("0")) country_record = "NA";
														            				 text += country_record + ")";
														            				 MainActivity.a_TV_ranking.get(i).setText(text); 
														            				 break;
														            			 }
														            		 }
												    					 }
												    				 }
												    			 }
											    			 }
											    		 }
											    	 }
										    	 }
											}
					                	});
					        		}
					        	}
				        	}
				        	// Posted last, so the UI thread runs it after the mode-specific
				        	// callback and sees info_available as that callback left it; in
				        	// time-challenge mode the flag is set only inside that earlier
				        	// callback.
				        	App.mainActivity.runOnUiThread(new Runnable() {
								 public void run() {
									 if (App.execMode == 1){
										 // With no ranking data the views get "----" placeholders
										 // but stay hidden.
										 if (!info_available){
											TextView tv_ranking = (TextView)App.mainActivity.findViewById(R.id.tv_ranking);
											TextView tv_left_to_go = (TextView)App.mainActivity.findViewById(R.id.tv_left_to_go);
							            	 if (tv_ranking != null){
							            		 tv_ranking.setVisibility(View.GONE); //hidden by default
								        		 tv_ranking.setText(App.mainActivity.getResources().getString(R.string.your_rank_in_the_world) + ": ----");
							            	 }
							            	 if (tv_left_to_go != null){
							            		 tv_left_to_go.setVisibility(View.GONE); //hidden by default
								        		 tv_left_to_go.setText(App.mainActivity.getResources().getString(R.string.your_rank_in_your_country) + ": ----");
							            	 } 
										 }

										 // The minutes-left line is shown in every play mode
										 // whenever a non-empty response gets this far.
										 TextView tv_minutes_left = (TextView)App.mainActivity.findViewById(R.id.tv_minutes_left);
										 String competition_ends_in = App.mainActivity.getResources().getString(R.string.match_ends_in);
										 String minutes = App.mainActivity.getResources().getString(R.string.minutes);
										 if (tv_minutes_left != null){
											 tv_minutes_left.setText(competition_ends_in + " " + minutes_left + " " + minutes);
											 tv_minutes_left.setVisibility(View.VISIBLE);
										 }
									 }
								 }
							  });
			        	}
		        	}catch (Exception e){
		        		// Releases the guard so later getRanking calls are not blocked after a
		        		// failed retrieval or parse.
		        		busy = false;
		        		e.printStackTrace();
		        	}
		        	Thread.currentThread().interrupt();
		        }
			});
			thread.start();
		}
	}
	
}
