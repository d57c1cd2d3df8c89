/*
 * Reads and writes the player table through App.persistence, with each method opening and closing
 * its own database. save is an upsert keyed by the trimmed name: exists decides, getId fills in a
 * missing id, and then update or insert runs. insert writes the row and reads it back with get, so
 * the caller gets the stored id. delete also removes the player's score and playerasset rows
 * first. The readers return null, false or 0 on failure, and an id of 0 stands for "no player"
 * throughout.
 */
package com.dorratia.stereocopter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayerPersistence {

    private Validator validator = new Validator();
    Helper helper = new Helper();
    private String encrypted_data;
    private Context context;

	public PlayerPersistence(Context context) {		
		this.context=context;	
	}

    /**
     * Upsert keyed by name. A null player or blank name returns null. Exists looks the name up
     * trimmed, as insert and update store it.
     */
    public Player save(Player player) {
        if (player==null) return null;
        if (!validator.hasSomething(player.getName())) return null;

        if (exists(player.getName())) {
            // A caller that knows only the name gets the stored id, so update's "id=?" match finds
            // the row. Balance, fuel and health pass through validator.nzLong and
            // validator.nzFloat with 0 and 1 as the second argument.
            if (player.getId() == 0)
                player = new Player(getId(player.getName().trim()), player.getName(), player.getMac(), player.getCountry(),
                        validator.nzLong(player.getBalance(), 0L), validator.nzFloat(player.getFuel(), (float) 1),
                        validator.nzFloat(player.getHealth(), (float) 1));
            return update(player);
        } else
            return insert(player);

    }

	public Player insert(Player player) {
		SQLiteDatabase db=App.persistence.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            // Names are stored trimmed, so get, getId and exists must be given trimmed names to
            // match.
            values.put("name", player.getName().trim());
            // The trimmed name is the second argument to validator.nz for the mac column.
            values.put("mac", validator.nz(player.getMac(), player.getName().trim()).trim());
            values.put("country", validator.nz(player.getCountry(),"").trim());
            // A new player always starts with balance 0, fuel 1 and health 1, whatever values the
            // given Player holds.
            values.put("balance",0);
            values.put("fuel", (float) 1);
            values.put("health", (float) 1);

            db.insert("player", null, values);

            // Re-reads by name so the result carries the id the database assigned. It is null if
            // that lookup finds nothing.
            return get(player.getName().trim());

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (db != null) db.close();
        }
	}

    public boolean delete(Integer id) {

        boolean done=false;

        SQLiteDatabase db = App.persistence.getWritableDatabase();

        try {
            // remove from score table
            try {

                db.delete("score", "player_id=?", new String[]{String.valueOf(id)});

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // remove from playerasset table
            try {
                db.delete(PlayerAsset.TABLE, PlayerAsset.COL_id_player + "=?", new String[]{String.valueOf(id)});
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // remove from player table
            db.delete("player", "id=?", new String[]{String.valueOf(id)});
            // True only when the player-row delete did not throw, even if no row had that id.
            done = true;

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {  if (db != null) db.close(); }

        return done;
    }

    public Player update(Player player) {

        SQLiteDatabase db = App.persistence.getWritableDatabase();;

        try {
            ContentValues values = new ContentValues();
            values.put("name", player.getName().trim());
            values.put("mac", validator.nz(player.getMac(), player.getName().trim()).trim());
            values.put("country", validator.nz(player.getCountry(),"").trim());
            values.put("balance", validator.nzLong(player.getBalance(),0L));
            values.put("fuel", validator.nzFloat(player.getFuel(),(float)1));
            values.put("health", validator.nzFloat(player.getHealth(),(float)1));

            // Matches by id only, so a Player with id 0 updates nothing. save fills the id first
            // for that reason.
            db.update("player", values, "id= ?", new String[]{String.valueOf(player.getId())});

        } catch (Exception ex) {
			ex.printStackTrace();
			return null;

		} finally {
            if (db != null) db.close();
		}

        // Returns the argument itself and does not re-read the row.
        return player;
	}
	 
	/**
	 * Gives one map per player, each holding only the key "name", sorted by name. The list is
	 * empty when there are no players and null on failure.
	 */
	public ArrayList<HashMap<String, String>> getHashMap(String user_password) {
			
		SQLiteDatabase db=App.persistence.getReadableDatabase();
		try { 
		String selectQuery = "SELECT  name FROM player order by name";
		ArrayList<HashMap<String, String>> playerList = new ArrayList<>();
		
		// looping through all rows and adding to list
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
            do {
            	HashMap<String, String> player = new HashMap<>();
            	            	
            	String name=(cursor.getString(cursor.getColumnIndex("name")));
            	player.put("name", name);
                   	
            	// Adding player to list
            	playerList.add(player);
            	
            } while (cursor.moveToNext());
		}
		
		cursor.close();

        return playerList;
		
		} catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (db != null) db.close();
        }

	} 
 
	/**
	 * Builds full Player objects sorted by name. It returns an empty list when the table is empty
	 * and null on failure.
	 */
	public ArrayList<Player> getAll() {
		SQLiteDatabase db=App.persistence.getReadableDatabase();
		try {
		String 
                selectQuery = "SELECT  id,name,mac,country,balance,fuel,health FROM player order by name";
		ArrayList<Player> playerList = new ArrayList<>();
		
		// looping through all rows and adding to list
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
            do {
            	Player player = new Player(
                        
                        
                cursor.getInt(cursor.getColumnIndex("id")),
				cursor.getString(cursor.getColumnIndex("name")),
				cursor.getString(cursor.getColumnIndex("mac")),
				cursor.getString(cursor.getColumnIndex("country")),
				cursor.getLong(cursor.getColumnIndex("balance")),
                cursor.getFloat(cursor.getColumnIndex("fuel")),
                cursor.getFloat(cursor.getColumnIndex("health")) );

            	// Adding player to list
            	playerList.add(player);
            } while (cursor.moveToNext());
		}
		
		cursor.close();

        return playerList;
		
		} catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (db != null) db.close();
        }

	} 
	
	public int getCount() {
		SQLiteDatabase db=App.persistence.getReadableDatabase();
		try {
		String selectQuery = "SELECT count(*) as n FROM player";
		ArrayList<String> playerList = new ArrayList<>();
		int n=0;
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		// count(*) always yields one row, so n is the table size. It is 0 when the table is empty
		// or when any exception occurs.
		if (!cursor.isClosed()) {
		if (cursor.moveToFirst()) {
				n=(cursor.getInt(cursor.getColumnIndex("n")));												
		} }
		
		cursor.close();

        return n;
		
		} catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            if (db != null) db.close();
        }

	} 
	
	public Player get(String name){

        Helper.debugMessage("PlayerPersistence", false, context, "Getting player " + name);

		Player player=null;
		SQLiteDatabase db=App.persistence.getReadableDatabase();
		
		try { 
			// Exact match on name with no trimming here, unlike exists. A miss returns null and
			// logs a debug message.
			String selectQuery = "SELECT id,name,mac,country,balance,fuel,health FROM player WHERE name=?";
								
			Cursor cursor = db.rawQuery(selectQuery, new String[] {name});
				 
			if (cursor.moveToFirst()) {
	            player = new Player(
	                        
	                        
		            cursor.getInt(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("mac")),
					cursor.getString(cursor.getColumnIndex("country")),
					cursor.getLong(cursor.getColumnIndex("balance")),
	            cursor.getFloat(cursor.getColumnIndex("fuel")),
	            cursor.getFloat(cursor.getColumnIndex("health")) );
				
			} else {
                Helper.debugMessage("PlayerPersistence", false, context, "Player "+ name +" not found!");
            }
			
			cursor.close();
	        return player;
			
		} catch (Exception ex) {
            ex.printStackTrace();

            Helper.debugMessage("PlayerPersistence", false, context, "Error querying player " + name + ": " + ex.toString());
            return null;

        } finally {
            if (db != null) db.close();
        }
		 	
	}

    /**
     * Returns null both when no row has this id and on a query failure.
     */
    public Player getById(int id){

        Player player=null;
        SQLiteDatabase db=App.persistence.getReadableDatabase();

        try {
            String selectQuery = "SELECT id,name,mac,country,balance,fuel,health FROM player WHERE id=?";

            Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(id)});

            if (cursor.moveToFirst()) {
                player = new Player(

                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("mac")),
                        cursor.getString(cursor.getColumnIndex("country")),
                        cursor.getLong(cursor.getColumnIndex("balance")),
                        cursor.getFloat(cursor.getColumnIndex("fuel")),
                        cursor.getFloat(cursor.getColumnIndex("health")) );

            } else {
                Helper.debugMessage("PlayerPersistence", false, context, "Player "+ id +" not found by id!");
            }

            cursor.close();
            return player;

        } catch (Exception ex) {
            ex.printStackTrace();

            Helper.debugMessage("PlayerPersistence", false, context, "Error querying player " + id + ": " + ex.toString());
            return null;

        } finally {
            if (db != null) db.close();
        }

    }

    /**
     * Returns the stored id for an exact name. It returns 0 when the name is absent or the query
     * fails, which matches the "no id" value that save and PlayerAsset use.
     */
    public int getId(String name){

        Helper.debugMessage("PlayerPersistence", false, context, "Getting player " + name);

        int position=0;
        SQLiteDatabase db = App.persistence.getReadableDatabase();

        try {
            String selectQuery = "SELECT id FROM player WHERE name=?";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});

            if (cursor.moveToFirst()) {
                position = cursor.getInt(cursor.getColumnIndex("id"));

            } else {
                Helper.debugMessage("PlayerPersistence", false, context, "Player "+ name +" not found!");
                position = 0;
            }

            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();

            Helper.debugMessage("PlayerPersistence", false, context, "Error querying player " + name + ": " + ex.toString());
            return position;

        } finally {
            if (db != null) db.close();
        }

        return position;

    }

    /**
     * True when at least one row has the trimmed name. Any failure returns false.
     */
    public boolean exists(String name) {
        boolean exists=false;
        int n=0;
        SQLiteDatabase db;
        Cursor cursor;

        // A name that validator.hasSomething rejects returns false without opening the database.
        if (validator.hasSomething(name)) {

            db = App.persistence.getWritableDatabase();

            try {
                String selectQuery = "SELECT COUNT(*) as n FROM player WHERE name=?";
                cursor = db.rawQuery(selectQuery, new String[]{name.trim()});

                if (cursor.moveToFirst()) {
                    n = cursor.getInt(cursor.getColumnIndex("n"));
                }

                cursor.close();

            } catch (Exception ex) {
                ex.printStackTrace();

                Helper.debugMessage("PlayerPersistence", false, context, "Error verifying player " + name + " existence: " + ex.toString());
                return exists;

            } finally {
            if (db!=null) db.close();
        }

            if (n > 0) {
                exists=true;
            }
        }

        return exists;

    }

}
