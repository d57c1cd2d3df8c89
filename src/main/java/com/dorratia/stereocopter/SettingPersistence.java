/*
 * Stores named string settings, optionally tied to a player id, as rows of the "setting" table in
 * the SQLite database reached through App.persistence. The entry point is save, which asks exists
 * whether a row with the trimmed name and player id is present and then calls update or insert.
 * Each method that queries the database opens its own handle and closes it in a finally block;
 * getAll instead leaves open a handle supplied by its caller. The "adsFree" and "vcode" helpers at
 * the end read through get and write through save.
 */
package com.dorratia.stereocopter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingPersistence {

    /**
     * Passed to helper.debugMessage when a query in get or exists fails.
     */
    private Context context;
    /**
     * Decides whether a name counts as present, both in save and in exists.
     */
    private Validator validator = new Validator();
    Helper helper = new Helper();

    public SettingPersistence(Context context)
    {
        this.context = context;
    }

    /**
     * Insert or Update
     *
     * @param setting setting to store; null is rejected
     * @return false if the setting is null or storing failed
     */
    public boolean save (Setting setting)
    {
        if (setting == null) {
            return false;
        } else {
            // The check runs on the untrimmed name; trimming happens only in the branches below,
            // so the stored key never keeps surrounding spaces.
            if (!this.validator.hasSomething(setting.name)){
                // tried to store nothing,
                // or a setting with no name
                return true;
            } else if(exists(setting.name.trim(), setting.player_id != null ? setting.player_id.trim() : null)) {
                // With a null player id, exists counts every row with that name whatever its
                // player_id, so a row scoped to some player also sends the save down the update
                // path.
                return update(setting);
            } else {
                return insert(setting);
            }
        }
    }


    public boolean insert (Setting setting)
    {
        SQLiteDatabase db = App.persistence.getWritableDatabase();
        try {
            ContentValues sp_values = new ContentValues();
            // Trimming a null name or value throws inside the try block, so the method returns
            // false instead of inserting.
            sp_values.put("name", setting.name.trim());
            sp_values.put("value", setting.value.trim());
            // A missing player id is written as SQL NULL, which is the form that get and exists
            // match when they are not given a player id.
            if (setting.player_id != null)
                sp_values.put("player_id", setting.player_id.trim());
            else
                sp_values.putNull("player_id");
            // The method reports false when insert returns -1 or an exception is thrown.
            return db.insert("setting", null, sp_values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Remove a setting value based on name
     *
     * @param name required parameter
     */
    public boolean delete(String name)
    {
        // Stays true when no row matched the name; only an exception turns it false.
        boolean result = true;
        SQLiteDatabase db = App.persistence.getWritableDatabase();
        try {
            String table = "setting";
            // Matches on name alone, so rows with that name are removed for every player.
            String whereClause = "name= ?";
            String[] whereArgs = null;

            whereArgs = new String[]{name};
            db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) db.close();
        }

        return result;
    }

    /**
     * Remove all the settings of a player
     *
     * @param player_id required parameter
     */
    public boolean deletePlayerSettings(int player_id)
    {
        boolean result = true;
        SQLiteDatabase db = App.persistence.getWritableDatabase();
        try {
            String table = "setting";
            String whereClause = "player_id= ?";
            String[] whereArgs = null;

            // The int id is bound as text, and SQLite compares it with the stored player_id value.
            whereArgs = new String[]{ String.valueOf(player_id)};
            db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) db.close();
        }

        return result;
    }

    /**
     * Update an existing record
     */
    public boolean update (Setting setting)
    {
        boolean result = true;
        SQLiteDatabase db = App.persistence.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("name", setting.name.trim());
            values.put("value", setting.value.trim());

            if (setting.player_id != null)
                values.put("player_id", setting.player_id.trim());
            else
                values.putNull("player_id");

            String table = "setting";
            String whereClause =  "name= ?";
            String[] whereArgs = null;
            // Without a player id the where clause matches on name alone. Every row with that name
            // is overwritten, and each one gets a NULL player_id from the values above.
            if (setting.player_id==null) {
                whereArgs = new String[]{setting.name.trim()};
                db.update(table, values, whereClause, whereArgs);
            } else {
                // With a player id, only the row for that name and player pair changes.
                whereClause =  "name= ? and player_id =? ";
                whereArgs = new String[]{setting.name.trim(), setting.player_id.trim()};
                db.update(table, values, whereClause, whereArgs);
            }

            // The number of rows updated is not checked, so a save that matched nothing still
            // returns true.
            Log.d("DEBUG","Setting saved:" + values.toString());

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) db.close();
        }

        return result;
    }

    //loading setting into array
    public ArrayList<HashMap<String, String>> getHashMap(String user_password)
    {

        // Reads every row of the table, for all players, into a list of maps keyed "name" and
        // "value".
        SQLiteDatabase db = App.persistence.getReadableDatabase();
        try {
            // Rows are sorted by name and are not filtered by player, so the same name can appear
            // more than once.
            String selectQuery = "SELECT  name,value FROM setting order by name";
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // An empty table yields an empty list; null is returned only when an exception occurs.
            if (cursor.moveToFirst()) {
                do
                {
                    HashMap<String, String> setting = new HashMap<String, String>();
                    String  _name  = cursor.getString(cursor.getColumnIndex("name"));
                    setting.put("name" , _name);

                    String  _value = cursor.getString(cursor.getColumnIndex("value"));
                    setting.put("value" , _value);
                    arrayList.add(setting);

                } while (cursor.moveToNext());
            }

            cursor.close();
            return arrayList;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) db.close();
        }

    }

    /**
     *
     * @param db  an open database owned by the caller, or null to open and close one here
     */
    public ArrayList<Setting> getAll(SQLiteDatabase db)
    {

        // Records who owns the handle, so that the finally block closes only a handle opened here.
        boolean dont_close = false; //the caller will handle db close action
        if (db==null) {
            db = App.persistence.getWritableDatabase();
        } else {
            dont_close = true;
        }

        try {
            String selectQuery = "SELECT  name,value FROM setting order by name";
            ArrayList<Setting> arrayList = new ArrayList<Setting>();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do
                {
                    // Only name and value are filled; player_id keeps whatever default Setting
                    // gives it.
                    Setting setting = new Setting();
                    String  _name  = cursor.getString(cursor.getColumnIndex("name"));
                    setting.name = _name;

                    String  _value = cursor.getString(cursor.getColumnIndex("value"));
                    setting.value = _value;

                    arrayList.add(setting);

                } while (cursor.moveToNext());
            }

            cursor.close();
            return arrayList;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // A handle passed in by the caller stays open for the caller's further use.
            if (db != null && !dont_close) db.close();
        }

    }

    /**
     * Gets a setting object by its name
     * admits player_id as an optional parameter
     *
     * @return Setting object with name and value attributes
     */
    public Setting get(String name, String player_id)
    {

        SQLiteDatabase db = App.persistence.getReadableDatabase();

        Setting setting = null;

        try {
            // The player_id condition is appended only when an id is given, so the number of bind
            // arguments below must match this choice.
            String selectQuery = "SELECT value FROM setting WHERE name=?";
            if (player_id!=null)
                selectQuery = selectQuery + " and player_id=?";

            // Created before the query so that the returned object already carries the requested
            // name.
            setting  =  new Setting();
            setting.name = name;

            Cursor cursor = null;

            if (player_id==null) {
                cursor = db.rawQuery(selectQuery, new String[] { name });
            } else {
                cursor = db.rawQuery(selectQuery, new String[] { name,  player_id });
            }

            if (cursor.moveToFirst()) {
                // When several rows match, as can happen with a null player id, the value of the
                // last row read wins. The query has no ORDER BY, so which row comes last is not
                // fixed.
                do {
                    setting.value =  cursor.getString(cursor.getColumnIndex("value"));
                } while (cursor.moveToNext());
            } else {
                // No matching row gives null, the same result as a failed query.
                setting = null;
            }
            cursor.close();
            return setting;

        } catch (Exception e) {
            e.printStackTrace();
            // A failure is reported through helper with the setting name and the exception text,
            // then the method returns null.
            helper.debugMessage("SettingPersistence", false, context,
                    "Error querying setting " + name + ": " + e.toString());
            return null;
        } finally {
            if (db != null) db.close();
        }

    }
 
    /**
     * Runs the same lookup as get, but without instance state and without the debug message on
     * failure.
     */
    public static Setting getStatic(String name, String player_id)
    {

        SQLiteDatabase db = App.persistence.getReadableDatabase();

        Setting setting = null;

        try {

            String selectQuery = "SELECT value FROM setting WHERE name=?";
            if (player_id != null)
                selectQuery = selectQuery + " and player_id=?";

            setting = new Setting();
            setting.name = name;

            Cursor cursor = null;

            if (player_id == null) {
                cursor = db.rawQuery(selectQuery, new String[] {name});
            } else {
                cursor = db.rawQuery(selectQuery, new String[] {name, player_id});
            }

            if (cursor.moveToFirst()) {

                do {
                    setting.value =  cursor.getString(cursor.getColumnIndex("value"));
                } while (cursor.moveToNext());

            } else {
                  // Unlike get, a miss returns a fresh Setting with no name or value instead of
                  // null; only an exception yields null.
                  setting = new Setting();
            }
            cursor.close();
            return setting;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) db.close();
        }

    }

    /**
     * checks for setting existence
     *
     * @param name required
     * @param player_id optional
     * @return information on record existence (boolean)
     */
    public boolean exists(String name, String player_id)
    {
        boolean result = false;
        // A name that fails the validator gives false without opening the database.
        if (validator.hasSomething(name)) {

            SQLiteDatabase db = App.persistence.getReadableDatabase();
            int count = 0;
            try {

                // The count is aliased n so the cursor column can be read by that name below.
                String selectQuery = "SELECT COUNT(*) as n FROM setting WHERE name=?";
                if (player_id!=null)
                    selectQuery = selectQuery + " and player_id=?";

                Cursor cursor = null;
                if (player_id==null) {
                    cursor = db.rawQuery(selectQuery, new String[] { name });
                } else {
                    cursor = db.rawQuery(selectQuery, new String[] { name, player_id });
                }

                if (cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("n"));
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
                helper.debugMessage("DBG", false, context, "Error verifying setting " + name + " existence: "
                        + e.toString());
                // An error reads as "not present", so save would then try an insert.
                return false;
            } finally {
                if (db != null) db.close();
            }

            if (count>0) {
                return true;
            }
        }
         return result;
    }

    public boolean hasAdsFree() {
        boolean result = false;
        Setting ads_free_flag = get("adsFree",null);
        if (ads_free_flag != null ) {
            // The stored value must parse as an integer: "1" grants and "0" denies, while a null
            // or non-numeric value throws NumberFormatException to the caller.
            Integer adsFreeIntVal = Integer.parseInt(ads_free_flag.value);
            if (adsFreeIntVal != null && adsFreeIntVal == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Saved with no player id, so the update path rewrites every "adsFree" row, as the comment in
     * update explains.
     */
    public boolean grantAdsFree() {
        Setting ads_free_flag = new Setting();
        ads_free_flag.name = "adsFree";
        ads_free_flag.value = "1";
        boolean result = save(ads_free_flag);
        return result;
    }

    /**
     * Stores "0", which hasAdsFree reads as false.
     */
    public boolean revokeAdsFree() {
        Setting ads_free_flag = new Setting();
        ads_free_flag.name = "adsFree";
        ads_free_flag.value = "0";
        boolean result = save(ads_free_flag);
        return result;
    }

    public int getVersion() {
        int result = 0;
        Setting version = new Setting();
        // A missing "vcode" row leaves the result at 0; a stored "42" yields 42.
        version = get("vcode",null);
        if (version != null ) {
            // A non-numeric stored value throws NumberFormatException here.
            result = Integer.parseInt(version.value);
        }
        return result;
    }

    public boolean setVersion( int version_code) {
        Setting version = new Setting();
        version.name = "vcode";
        // Stored as decimal text so that getVersion can parse it back.
        version.value = String.valueOf(version_code);
        boolean result = save(version);
        return result;
    }

}
