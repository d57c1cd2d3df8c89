/*
 * Stores, deletes and queries game result rows in the SQLite table named score, through the
 * database handle of the shared App.persistence helper. insert copies the fields of a Score into
 * ContentValues. The readers build SQL with the filter values joined into the text, walk a Cursor,
 * and rebuild Score objects either through the long constructor or through setters on a
 * zero-filled template. Each database method gets its own handle and closes it in a finally block,
 * so no connection is kept between calls. Failures are caught and turned into null, false, 0 or a
 * fixed time value instead of being thrown.
 */
package com.dorratia.stereocopter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ScorePersistence {
	/**
	 * Read only by insert, which uses it to rebuild App.persistence when the handle it gets is no
	 * longer open.
	 */
	private Context context;
	private Validator validator=new Validator();
	Helper helper=new Helper();

	/**
	 * The context is only stored here; no database work happens until a method is called.
	 */
	public ScorePersistence(Context context) {
		this.context=context;
	}

	/**
	 * Returns true once db.insert comes back without throwing; the row id that db.insert returns
	 * is not looked at, so true does not prove a row was written.
	 */
	public boolean insert(Score score) {
		SQLiteDatabase db = App.persistence.getWritableDatabase();
		// The handle can already be closed, for example by a finally block of another method here.
		// In that case the shared static helper is replaced by a new Persistence built from the
		// stored context, and a fresh writable handle is taken from it.
		if (!db.isOpen()) {
			// Database has been closed, force a reopen.
			App.persistence = new Persistence(this.context);
			db = App.persistence.getWritableDatabase();
		}

		try {
				ContentValues values = new ContentValues();
				values.put("player_id", score.getPlayer_id());
				// Only the date is trimmed before storage. A null date throws here, which lands in
				// the catch block, so insert returns false and nothing is written.
				values.put("date", score.getDate().trim());
				values.put("score", score.getScore());
				values.put("controlmode", score.getControlmode());
				values.put("id_level", score.getId_level());
				values.put("playtime", score.getPlaytime());
				values.put("dominant_eye_collisions", score.getDominant_eye_collisions());
				values.put("lazy_eye_collisions", score.getLazy_eye_collisions());
				values.put("dominant_eye_preys", score.getDominant_eye_preys());
				values.put("lazy_eye_preys", score.getLazy_eye_preys());
				values.put("normalcollisions", score.getNormalcollisions());
				values.put("primarytargets", score.getPrimarytargets());
				values.put("secondarytargets", score.getSecondarytargets());
				values.put("missionaccomplished", score.getMissionaccomplished());
				values.put("xstrabismus", score.getXstrabismus());
				values.put("ystrabismus", score.getYstrabismus());
				values.put("gamemode", score.getGamemode());
				values.put("invertyaxis", score.getInvertyaxis());
				values.put("sound", score.getSound());
				values.put("music", score.getMusic());
				values.put("clouds", score.getClouds());
				values.put("flight_instruments", score.getFlight_instruments());
				values.put("custom_backgrounds", score.getCustom_backgrounds());
				values.put("custom_soundtracks", score.getCustom_soundtracks());
				values.put("full_multiplayer", score.getFull_multiplayer());
				values.put("fps", score.getFps());
				values.put("used_ram", score.getUsed_ram());
				values.put("max_used_ram", score.getMax_used_ram());
				values.put("native_ram", score.getNative_ram());
				values.put("max_heap_ram", score.getMax_heap_ram());
				
				// Device and build details stored with the run, taken as they are from the Score
				// object.
				values.put("os", score.getOs());
				values.put("version", score.getVersion());
				values.put("brand", score.getBrand());
				values.put("model", score.getModel());
				values.put("manufacturer", score.getManufacturer());
				values.put("multiplayers", score.getMultiplayers());
				values.put("players", score.getPlayers());
				values.put("backgroundimagefilesize", score.getBackgroundimagefilesize());
				values.put("backgroundimagesize", score.getBackgroundimagesize());
				values.put("defaultsoundtrack", score.getDefaultsoundtrack());
				values.put("hoist", score.getHoist());
				
				
				
				values.put("victims_collected", score.getVictims_collected());
				values.put("victims_rescued", score.getVictims_rescued());
				values.put("health", score.getHealth());
				values.put("legal_cost", score.getLegal_cost());
				values.put("repair_cost", score.getRepair_cost());
				values.put("fuel_cost", score.getFuel_cost());
				values.put("reward", score.getReward());
				values.put("luckystrike", score.getLuckystrike());
				values.put("stolen", score.getStolen());
				values.put("honorary", score.getHonorary());
				values.put("balance", score.getBalance());
				values.put("playmode", score.getPlaymode());
				
				
				
				// The null second argument is the nullColumnHack. It has no effect here because
				// values always holds columns by this point.
				db.insert("score", null, values);
				return true;

		} catch (Exception e) {
			e.printStackTrace();
			// Builds a location tag of the form SimpleClass.method[line] from one stack frame,
			// keeping only the text after the last dot of the class name. For example, a frame
			// class of com.dorratia.stereocopter.Game gives Game.
			FileLog.writeLog("Error inserting score:",
	    			Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:",
	    			e.toString());
		} finally {
			// Runs after the return value is already fixed, so the handle is closed on success and
			// on failure alike.
			if (db != null) {
				db.close();
			}
		}
		// Reached only when an exception was caught above.
		return false;

	}

	/**
	 * Efface les scores du joueur
	 */

	public boolean resetScores(int player_id) {
		// Deletes every score row whose player_id matches, across all levels and modes. The id is
		// passed as a bound argument, not joined into the SQL. It returns true even if no row
		// matched.
		SQLiteDatabase db = App.persistence.getWritableDatabase();

		try {
			db.delete("score", "player_id= ?",
					new String[] { String.valueOf(player_id) });
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return false;

	}

	/**
	 * Same delete as resetScores: every score row of the given player is removed. The id is bound
	 * as a string argument.
	 */
	public boolean deletePlayerScores(int player_id) {
		SQLiteDatabase db = App.persistence.getWritableDatabase();

		try {
			db.delete("score", "player_id= ?",
					new String[] { String.valueOf(player_id) });
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return false;

	}

	/**
	 * Récupère tous les scores du joueur
	 */

	public ArrayList<Score> getAllPlayerScores(int player_id,int playmode, int controlmode,int id_level) {
		// Stays null until the query starts. Because of this, the method returns null after an
		// exception and an empty list when no row matches.
		ArrayList<Score> scorelist = null;

		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			// Filters on all four arguments and sorts by the date text. The order is therefore
			// that of the stored strings, which matches time order only if dates are stored in a
			// sortable format.
			String selectQuery = "SELECT  date,score,playtime,dominant_eye_collisions,lazy_eye_collisions,dominant_eye_preys,lazy_eye_preys,normalcollisions,primarytargets,secondarytargets,missionaccomplished,xstrabismus,ystrabismus,colormode,anaglyph,gamemode,hoist,playmode FROM score"
					+ " where playmode=" +  playmode +" and controlmode="+controlmode+" and id_level="+id_level+" and player_id="+player_id+" order by date asc";

			scorelist = new ArrayList<Score>();

			Cursor cursor = db.rawQuery(selectQuery, null);
			Score score=null;
			if (cursor.moveToFirst()) {
				do {
					// The id is always 0 in the results, because id is not selected. player_id,
					// controlmode and id_level are taken from the arguments rather than from the
					// row; they are equal anyway because the WHERE clause matched on them.
					score = new Score(0, player_id,cursor.getString(cursor
							.getColumnIndex("date")), cursor.getLong(cursor
							.getColumnIndex("score")), controlmode, id_level,
							
					cursor.getFloat(cursor.getColumnIndex("playtime")), 
					cursor.getInt(cursor.getColumnIndex("dominant_eye_collisions")), 
					cursor.getInt(cursor.getColumnIndex("lazy_eye_collisions")), 
					cursor.getInt(cursor.getColumnIndex("dominant_eye_preys")), 
					cursor.getInt(cursor.getColumnIndex("lazy_eye_preys")), 
					
					cursor.getInt(cursor.getColumnIndex("normalcollisions")), 
					cursor.getInt(cursor.getColumnIndex("primarytargets")), 
					cursor.getInt(cursor.getColumnIndex("secondarytargets")), 
					cursor.getInt(cursor.getColumnIndex("missionaccomplished")), 
					cursor.getFloat(cursor.getColumnIndex("xstrabismus")), 

					cursor.getFloat(cursor.getColumnIndex("ystrabismus")), 
					cursor.getInt(cursor.getColumnIndex("colormode")), 
					cursor.getInt(cursor.getColumnIndex("anaglyph")), 
					cursor.getInt(cursor.getColumnIndex("gamemode")),
					cursor.getInt(cursor.getColumnIndex("hoist")),
					cursor.getInt(cursor.getColumnIndex("playmode")));
					// Adding score to list
					scorelist.add(score);
				} while (cursor.moveToNext());
			}
			// The cursor is closed only on the normal path; the finally block closes the database
			// handle alone.
			cursor.close();
			return scorelist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return null;
	}
	
	
	/**
	 * Récupère les meilleurs scores
	 */

	public ArrayList<Score> getBestScores(String name,int playmode, int controlmode,int id_level) {
		// Null is returned on exception, an empty list when no completed run matches.
		ArrayList<Score> scorelist = null;

		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {
			// Covers every player, and only rows with missionaccomplished=1. Rows are sorted by
			// score from highest to lowest, so index 0 of the result holds the top score for this
			// level, playmode and controlmode.
			String selectQuery = "SELECT  player_id,date,score,playtime,dominant_eye_collisions,lazy_eye_collisions,dominant_eye_preys,lazy_eye_preys,normalcollisions,primarytargets,secondarytargets,missionaccomplished,xstrabismus,ystrabismus,colormode,anaglyph,gamemode,hoist,playmode FROM score"
					+ " where playmode=" +  playmode +" and controlmode="+controlmode+" and id_level="+id_level+" and missionaccomplished=1 order by score desc";

			scorelist = new ArrayList<Score>();

			Cursor cursor = db.rawQuery(selectQuery, null);
			Score score=null;
			if (cursor.moveToFirst()) {
				do {
					// Unlike getAllPlayerScores, player_id comes from each row because the query
					// spans all players. controlmode and id_level still come from the arguments.
					score = new Score(0, cursor.getInt(cursor.getColumnIndex("player_id")),cursor.getString(cursor
							.getColumnIndex("date")), cursor.getLong(cursor
							.getColumnIndex("score")), controlmode, id_level,
							
					cursor.getFloat(cursor.getColumnIndex("playtime")), 
					cursor.getInt(cursor.getColumnIndex("dominant_eye_collisions")), 
					cursor.getInt(cursor.getColumnIndex("lazy_eye_collisions")), 
					cursor.getInt(cursor.getColumnIndex("dominant_eye_preys")), 
					cursor.getInt(cursor.getColumnIndex("lazy_eye_preys")), 
					
					cursor.getInt(cursor.getColumnIndex("normalcollisions")), 
					cursor.getInt(cursor.getColumnIndex("primarytargets")), 
					cursor.getInt(cursor.getColumnIndex("secondarytargets")), 
					cursor.getInt(cursor.getColumnIndex("missionaccomplished")), 
					cursor.getFloat(cursor.getColumnIndex("xstrabismus")), 

					cursor.getFloat(cursor.getColumnIndex("ystrabismus")), 
					cursor.getInt(cursor.getColumnIndex("colormode")), 
					cursor.getInt(cursor.getColumnIndex("anaglyph")), 
					cursor.getInt(cursor.getColumnIndex("gamemode")),
					cursor.getInt(cursor.getColumnIndex("hoist")),
					cursor.getInt(cursor.getColumnIndex("playmode")));
					// Adding score to list
					scorelist.add(score);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return scorelist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return null;
	}
	

	
	/**
	 * This returns the completed runs of all players, ordered by playtime ascending, so the
	 * shortest time, the record, comes first.
	 */
	public ArrayList<Score> getBestTimes(String name,int playmode, int controlmode,int id_level) {
		ArrayList<Score> scorelist = null;

		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {
			
			
			// The filters are the same as getBestScores; only the sort key differs, with playtime
			// ascending in place of score descending.
			String selectQuery = "SELECT  player_id,date,score,playtime,dominant_eye_collisions,lazy_eye_collisions,dominant_eye_preys,lazy_eye_preys,normalcollisions,primarytargets,secondarytargets,missionaccomplished,xstrabismus,ystrabismus,colormode,anaglyph,gamemode,hoist,playmode FROM score"
					+ " where playmode=" +  playmode +" and controlmode="+controlmode+" and id_level="+id_level+" and missionaccomplished=1 order by playtime asc";

			scorelist = new ArrayList<Score>();

			Cursor cursor = db.rawQuery(selectQuery, null);
			Score score=null;
			if (cursor.moveToFirst()) {
				do {
					// Each row is mapped into a Score the same way as in getBestScores.
					score = new Score(0, cursor.getInt(cursor.getColumnIndex("player_id")),cursor.getString(cursor
							.getColumnIndex("date")), cursor.getLong(cursor
							.getColumnIndex("score")), controlmode, id_level,
							
					cursor.getFloat(cursor.getColumnIndex("playtime")), 
					cursor.getInt(cursor.getColumnIndex("dominant_eye_collisions")), 
					cursor.getInt(cursor.getColumnIndex("lazy_eye_collisions")), 
					cursor.getInt(cursor.getColumnIndex("dominant_eye_preys")), 
					cursor.getInt(cursor.getColumnIndex("lazy_eye_preys")), 
					
					cursor.getInt(cursor.getColumnIndex("normalcollisions")), 
					cursor.getInt(cursor.getColumnIndex("primarytargets")), 
					cursor.getInt(cursor.getColumnIndex("secondarytargets")), 
					cursor.getInt(cursor.getColumnIndex("missionaccomplished")), 
					cursor.getFloat(cursor.getColumnIndex("xstrabismus")), 

					cursor.getFloat(cursor.getColumnIndex("ystrabismus")), 
					cursor.getInt(cursor.getColumnIndex("colormode")), 
					cursor.getInt(cursor.getColumnIndex("anaglyph")), 
					cursor.getInt(cursor.getColumnIndex("gamemode")),
					cursor.getInt(cursor.getColumnIndex("hoist")),
					cursor.getInt(cursor.getColumnIndex("playmode")));
					// Adding score to list
					scorelist.add(score);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return scorelist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return null;
	}
	
	

	/**
	 * Récupère le score d'un joueur pour une date, un niveau et un mode de jeu donnés
	 */
	public Score get(int player_id,String date,int playmode, int controlmode, int id_level) {

		// Returns the row, if any, for one player, date, level and playmode. Only player_id, date
		// and score are read. Every other field keeps the zero template value, and controlmode is
		// just copied from the argument.
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			// controlmode is not part of the WHERE clause. player_id and date are bound through
			// the ? placeholders, and the two int filters are joined into the text.
			String selectQuery = "SELECT player_id,date,score FROM score WHERE player_id=? and id_level="+id_level+" and playmode="+playmode+" and date=?";

			// The template holds the arguments and zeros. Only its score is overwritten below.
			Score score = new Score(0, player_id, date,0,controlmode,id_level, 0f, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0.0f, 
					0,0,0,0,0);


			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(player_id),date});

			// If several rows match, the loop leaves the score of the last row in the score field.
			// With no row, the method returns null instead of the template.
			if (cursor.moveToFirst()) {
				do {

					// Read with getInt, so a stored score above the int range would not survive
					// this read.
					score.setScore(cursor.getInt(cursor.getColumnIndex("score")));

				} while (cursor.moveToNext());
			} else {
				score = null;
			}
			cursor.close();
			return score;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return null;
	}

	/**
	 * Récupère un score par son ID
	 */
	
	public Score getById(int id) {

		// Loads one full row by its primary id. getRecordScore and getRecordTimeScore use it to
		// turn the id they found into a complete Score.
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			String selectQuery = "SELECT player_id,date,id_level, playtime, dominant_eye_collisions, lazy_eye_collisions, dominant_eye_preys, lazy_eye_preys, normalcollisions, primarytargets, secondarytargets, missionaccomplished, xstrabismus, ystrabismus, score, colormode, anaglyph, controlmode,gamemode,hoist,playmode FROM score WHERE id=?";

			// The zero-filled template is overwritten field by field when a row is found. It is
			// replaced by null when none is found.
			Score score = new Score(0, 0, null,0,0,0, 0f, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0.0f,
					0,0,0,0,0);

			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor.moveToFirst()) {
				do {
					// The id comes from the argument, since the query does not select it.
					score.setId(id);
					score.setPlayer_id(cursor.getInt(cursor.getColumnIndex("player_id")));
					score.setDate(cursor.getString(cursor.getColumnIndex("date")));
					// Unlike get and getLast, the score is read as a long here.
					score.setScore(cursor.getLong(cursor.getColumnIndex("score")));
					score.setControlmode(cursor.getInt(cursor.getColumnIndex("controlmode")));
					score.setId_level(cursor.getInt(cursor.getColumnIndex("id_level")));
					score.setPlaytime(cursor.getFloat(cursor.getColumnIndex("playtime")));
					score.setDominant_eye_collisions(cursor.getInt(cursor.getColumnIndex("dominant_eye_collisions")));
					score.setLazy_eye_collisions(cursor.getInt(cursor.getColumnIndex("lazy_eye_collisions")));
					score.setDominant_eye_preys(cursor.getInt(cursor.getColumnIndex("dominant_eye_preys")));
					score.setLazy_eye_preys(cursor.getInt(cursor.getColumnIndex("lazy_eye_preys")));
					score.setNormalcollisions(cursor.getInt(cursor.getColumnIndex("normalcollisions")));
					score.setPrimarytargets(cursor.getInt(cursor.getColumnIndex("primarytargets")));
					score.setSecondarytargets(cursor.getInt(cursor.getColumnIndex("secondarytargets")));
					score.setMissionaccomplished(cursor.getInt(cursor.getColumnIndex("missionaccomplished")));
					score.setXstrabismus(cursor.getFloat(cursor.getColumnIndex("xstrabismus")));
					score.setYstrabismus(cursor.getFloat(cursor.getColumnIndex("ystrabismus")));
					score.setColormode(cursor.getInt(cursor.getColumnIndex("colormode")));
					score.setAnaglyph(cursor.getInt(cursor.getColumnIndex("anaglyph")));
					score.setGamemode(cursor.getInt(cursor.getColumnIndex("gamemode")));
					score.setHoist(cursor.getInt(cursor.getColumnIndex("hoist")));
					score.setPlaymode(cursor.getInt(cursor.getColumnIndex("playmode")));
				} while (cursor.moveToNext());
			} else {
				score = null;
			}
			cursor.close();
			return score;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return null;
	}
	
	

	/**
	 * Récupère le record personnel du joueur (score max pour un level, un controlmode etc..)
	 */
	
	public int getPlayerRecordScore(Player player, int playmode,int controlmode,int id_level) {
		// Falls back to 0 both when the query throws and when the cursor has no first row.
		int recordscore=0;
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			// The clause playmode<>0 sits next to playmode=<value>. As a result, a playmode
			// argument of 0 can never match, while any other value is unaffected. This query,
			// unlike the time query, counts runs whether or not the mission was accomplished.
			String selectQuery = "SELECT max(score) as record "+
					" FROM score WHERE player_id=? and "+
					" playmode="+playmode+" and controlmode="+controlmode+" and id_level="+id_level+" and playmode<>0";
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(player.getId()) });

			if (cursor.moveToFirst()) {
				// max() gives one row even when nothing matches. How a NULL in that row is read
				// back by getInt depends on the platform cursor.
				recordscore=cursor.getInt(cursor.getColumnIndex("record"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			recordscore=0;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return recordscore;
	}

	/**
	 * Récupère le meilleur score de tous les joueurs pour un niveau donné
	 */
	
	public Score getRecordScore(int playmode,int controlmode, int id_level) {
		// Works in two steps: a small query finds the id of the best row, then getById loads every
		// column of that row.
		Score score=null;
		Integer score_id=null;
		
		SQLiteDatabase db = App.persistence.getReadableDatabase();
		try {

			// Only completed runs count. The sort puts the highest score first, and limit 0, 1
			// keeps one row starting at offset 0. If two runs share the top score, SQLite decides
			// which one comes back.
			String selectQuery = "SELECT id FROM score WHERE missionaccomplished=1 and controlmode="+controlmode+" and id_level="+id_level+
					" and playmode="+playmode+" order by score desc limit 0, 1";
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				score_id=cursor.getInt(cursor.getColumnIndex("id"));
			}
			cursor.close();
			// score_id stays null when no completed run matches, so the method returns null
			// without a second query.
			if(score_id!=null) {
				// getById gets and closes a handle of its own from App.persistence while this
				// method's handle is still held; the finally block below then closes this one.
				score=this.getById(score_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return score;
	}
	
	
	/**
	 * Same two-step lookup as getRecordScore, but it picks the shortest playtime among completed
	 * runs instead of the highest score.
	 */
	public Score getRecordTimeScore(int playmode,int controlmode, int id_level) {
		Score score=null;
		Integer score_id=null;
		
		SQLiteDatabase db = App.persistence.getReadableDatabase();
		try {

			// The sort is by playtime ascending with limit 0, 1, so a 12.5 second run is chosen
			// over a 14.0 second run for the same level and modes.
			String selectQuery = "SELECT id FROM score WHERE missionaccomplished=1 and playmode="+playmode+" and "+
					"controlmode="+controlmode+" and id_level="+id_level+" order by playtime asc limit 0, 1";
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				score_id=cursor.getInt(cursor.getColumnIndex("id"));
			}
			cursor.close();
			if(score_id!=null) {
				score=this.getById(score_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		return score;
	}
	
	
	
	/**
	 * Récupère le dernier score d'un joueur pour un niveau et un mode de jeu donnés.
	 */
	
	public Score getLast(int player_id, int playmode, int controlmode, int hoist, int id_level) {
		// Returns the matching row with the highest id for this player, level and playmode.
		// controlmode is only copied into the template and is not a filter. The hoist argument is
		// not read; the hoist value returned comes from the row.
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {
			
				// order by id desc limit 1 gives at most one row, so the loop below runs once at
				// most.
				String selectQuery = "SELECT id,player_id,date,score,controlmode,id_level,playtime,dominant_eye_collisions,lazy_eye_collisions,dominant_eye_preys,lazy_eye_preys,normalcollisions,primarytargets,secondarytargets,missionaccomplished,xstrabismus,ystrabismus,colormode,anaglyph,"+
				"gamemode,hoist,playmode"+
				" FROM score"+
				" WHERE player_id=? and id_level="+id_level+" and playmode="+playmode+" order by id desc limit 1";
				
			
			// player_id, controlmode and id_level come from the arguments. Every other field is
			// overwritten when a row is found.
			Score score = new Score(0, player_id, null,0,controlmode,id_level, 0f, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0.0f, 
					0,0,0,0,0);

			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(player_id) });

			if (cursor.moveToFirst()) {
				do {
					score.setId(cursor.getInt(cursor.getColumnIndex("id")));
					// The score is read with getInt, as in get.
					score.setScore(cursor.getInt(cursor.getColumnIndex("score")));
					score.setDate(cursor.getString(cursor.getColumnIndex("date")));
					score.setPlaytime(cursor.getFloat(cursor
							.getColumnIndex("playtime")));
					score.setDominant_eye_collisions(cursor.getInt(cursor
							.getColumnIndex("dominant_eye_collisions")));
					score.setLazy_eye_collisions(cursor.getInt(cursor
							.getColumnIndex("lazy_eye_collisions")));
					score.setDominant_eye_preys(cursor.getInt(cursor
							.getColumnIndex("dominant_eye_preys")));
					score.setLazy_eye_preys(cursor.getInt(cursor
							.getColumnIndex("lazy_eye_preys")));
					score.setNormalcollisions(cursor.getInt(cursor
							.getColumnIndex("normalcollisions")));
					score.setPrimarytargets(cursor.getInt(cursor
							.getColumnIndex("primarytargets")));
					score.setSecondarytargets(cursor.getInt(cursor
							.getColumnIndex("secondarytargets")));
					score.setMissionaccomplished(cursor.getInt(cursor
							.getColumnIndex("missionaccomplished")));
					score.setXstrabismus(cursor.getFloat(cursor
							.getColumnIndex("xstrabismus")));
					score.setYstrabismus(cursor.getFloat(cursor
							.getColumnIndex("ystrabismus")));
					score.setColormode(cursor.getInt(cursor.getColumnIndex("colormode")));
					score.setAnaglyph(cursor.getInt(cursor.getColumnIndex("anaglyph")));
					score.setGamemode(cursor.getInt(cursor.getColumnIndex("gamemode")));
					score.setHoist(cursor.getInt(cursor.getColumnIndex("hoist")));
					score.setPlaymode(cursor.getInt(cursor.getColumnIndex("playmode")));
					
				} while (cursor.moveToNext());
			} else {
				score = null;
			}
			cursor.close();
			return score;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return null;
	}	
	
	
	/**
	 * Le meilleur temps (minimum) d'un joueur pour un niveau, un mode de jeu et un mode de contrôle donnés, missions accomplies uniquement
	 */
	public Float getPlayerRecordTime(Player player, int playmode, int controlmode,int id_level) {
		// 9999 is the value returned if the cursor turns out to be closed and is never read.
		Float recordtime = 9999f;
		
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			// Unlike getPlayerRecordScore, only accomplished missions count. The same playmode<>0
			// clause means a playmode argument of 0 finds nothing.
			String selectQuery ="SELECT min(playtime) as recordtime "+
								" FROM score WHERE player_id=? and "+
					"playmode="+playmode+" and controlmode="+controlmode+" and id_level="+id_level+" and playmode<>0 and missionaccomplished=1";
			
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(player.getId()) });
			// Guards against a cursor that is already closed. In that case the initial 9999 is
			// kept.
			if(!cursor.isClosed()) {
				if (cursor.moveToFirst()) {
					recordtime=cursor.getFloat(cursor.getColumnIndex("recordtime"));
					
				} else {
					// Used when the cursor has no first row, so callers get a very large time that
					// any real run beats.
					recordtime = 999999.9f;
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the value is 9999.9. That is distinct from the 999999.9 used when the
			// cursor has no row and from the 9999 used when the cursor is closed.
			recordtime = 9999.9f;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return recordtime;
	}

	
	/**
	 * Counts the given player's accomplished runs with a non-zero playmode, over all levels and
	 * control modes. It returns 0 on exception and keeps 0 if the cursor is closed or has no row.
	 */
	public int getNumberOfTimesPlayedEnterprise(Player player) {
		int count=0;
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			// count(*) always yields exactly one row, so N is 0 when the player has no such run.
			String selectQuery ="SELECT count(*) as N FROM score WHERE player_id=? and playmode<>0 and missionaccomplished=1";
			
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(player.getId()) });
			if(!cursor.isClosed()) {
				if (cursor.moveToFirst()) {
					count=cursor.getInt(cursor.getColumnIndex("N"));
					
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return count;
	}
	
}
