/*
 * Stores Mission records in the SQLite table "mission", which is keyed in practice by name, and
 * reads them back. save decides between update and insert by calling exists on the trimmed name.
 * insert, update and exists can join a database handle the caller passes in and leave it open;
 * every other method opens its own handle from App.persistence and closes it before returning.
 * Failures are printed and turned into null, false or 0 rather than thrown. The stored Context is
 * used only to route debug messages through Helper.
 */
package com.dorratia.stereocopter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class MissionPersistence {
    
    private Validator validator=new Validator();
    private String encrypted_data;    
    private Context context;
    Helper helper=new Helper();
    
    /**
     * The context is kept only for Helper.debugMessage calls.
     */
    public MissionPersistence(Context context) {
        this.context = context;
    }
    
    /**
     * Returns null for a null mission or a name that validator.hasSomething rejects, before any
     * database work. Otherwise it returns whatever update or insert returns.
     */
    public Mission save(Mission c, SQLiteDatabase mdb) {
        Mission result=null;
        if (c==null) return result;
        if (this.validator.hasSomething(c.getName())==false) {
            return result;  
        }
        // The name is trimmed here because insert and update both store and match the trimmed
        // name. The same mdb is passed on, so a caller-supplied handle stays open through both
        // steps.
        if (this.exists(c.getName().trim(),mdb)) {
            result=this.update(c,mdb);
        } else {
            result=this.insert(c,mdb);
        }
        return result;
    }    

    public Mission insert(Mission c, SQLiteDatabase db) {
        boolean dontClose=false;
        // A null db means this method owns the connection and closes it in finally. A passed-in db
        // belongs to the caller and is left open.
        if (db==null) db = App.persistence.getWritableDatabase();
        else {dontClose=true;}
        Mission result=null;
        try {
            ContentValues values = new ContentValues();
            // The id is written exactly as the Mission holds it.
            values.put("id", c.getId());
            values.put("name", c.getName().trim());
            values.put("description", this.validator.nz(c.getDescription(),""));
            values.put("locked", c.getLocked());
            // Inserting Row
            db.insert("mission", null, values);
            // c is returned whenever no exception was thrown; the row id from db.insert is not
            // checked.
            result=c;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db!=null && dontClose==false) {
                db.close(); // Closing database connection
            }
        }
        return result;
    }
    
    /**
     * Always opens and closes its own connection. It returns true even when no row matched, and
     * false only when an exception is thrown. The name is matched exactly as given, with no
     * trimming.
     */
    public boolean delete(String name) {
        boolean result = true;
        SQLiteDatabase db = App.persistence.getWritableDatabase();
        try {
            db.delete("mission", "name= ?", new String[]{name});
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.close(); // Closing database connection
            }
        }
        return result;
    }    
    
    /**
     * The row is matched by c's trimmed name, as save finds it, and name, description and locked
     * are overwritten. Returns c on success, null on an exception.
     */
    public Mission update(Mission c, SQLiteDatabase db) {
        boolean dontClose=false;
        // Connection ownership follows the same rule as insert.
        if (db==null) db = App.persistence.getWritableDatabase();
        else {dontClose=true;}
        Mission result=null;
        try {
            ContentValues values = new ContentValues();
            // The id column is not written, so an updated row keeps its original id.
            values.put("name", c.getName().trim());
            // As in insert, a null description is written as empty.
            values.put("description", this.validator.nz(c.getDescription(),"").trim());
            values.put("locked", c.getLocked());
            // updating row
            db.update("mission", values, "name= ?", new String[]{c.getName().trim()});                         
            result=c;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db!=null && dontClose==false) {
                db.close(); // Closing database connection
            }
        }
        return result;
    }  
    
    /**
     * Returns one map per mission, each with the single key "name", sorted by name. The list is
     * empty when the table has no rows and null on an exception.
     */
    public ArrayList<HashMap<String, String>> getHashMap() {
        SQLiteDatabase db = App.persistence.getReadableDatabase();
        ArrayList<HashMap<String, String>> result = null;
        try {
            String selectQuery = "SELECT  name FROM mission order by name";
            result = new ArrayList<HashMap<String, String>>();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    map.put("name", name);
                    result.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
           result=null;
        } finally {
            if (db != null) {
                db.close(); // Closing database connection
            }
        }
        return result;
    }

    /**
     * Builds a full Mission from each row in name order. It returns an empty list for an empty
     * table and null on an exception, so callers must tell the two apart.
     */
    public ArrayList<Mission> getAll() {
        SQLiteDatabase db = App.persistence.getReadableDatabase();
        ArrayList<Mission> result = null;
        try {
            String selectQuery = "SELECT  id,name,description,locked FROM mission order by name";
            result = new ArrayList<Mission>();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Mission u = new Mission(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("description")),cursor.getInt(cursor.getColumnIndex("locked")));
                   result.add(u);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
           result=null;
        } finally {
            if (db != null) {
                db.close(); // Closing database connection
            }
        }
        return result;
    }    
    
    /**
     * The name is bound exactly as passed, with no trimming. Only the first matching row is read.
     * A missing row or an error gives null.
     */
    public Mission get(String name) {
        helper.debugMessage("MissionPersistence",false,this.context,"Getting mission "+name);
        SQLiteDatabase db = App.persistence.getReadableDatabase();
        Mission result = null;
        try {
            String selectQuery = "SELECT id,name,description,locked FROM mission WHERE name=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            if (cursor.moveToFirst()) {
                result = new Mission(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("description")),cursor.getInt(cursor.getColumnIndex("locked")));
            } else {
                helper.debugMessage("MissionPersistence",false,this.context,"Mission "+name+" not found!");                
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.debugMessage("MissionPersistence",false,this.context,"Error querying mission "+name+": "+e.toString());
            result = null;
        } finally {
            if (db != null) {
                db.close(); // Closing database connection
            }
        }
        return result;
    }
    
    public Mission getById(int id) {
        SQLiteDatabase db = App.persistence.getReadableDatabase();
        Mission result = null;
        try {
            String selectQuery = "SELECT id,name,description,locked FROM mission WHERE id=?";
            // The int id is bound as a string argument, because rawQuery selection arguments are
            // strings.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                result = new Mission(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("description")),cursor.getInt(cursor.getColumnIndex("locked")));
            } else {
                helper.debugMessage("MissionPersistence",false,this.context,"Mission "+id+" not found by id!");                      
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.debugMessage("MissionPersistence",false,this.context,"Error querying mission "+id+": "+e.toString());                
            result = null;
        } finally {
            if (db != null) {
                db.close(); // Closing database connection
            }
        }
        return result;
    }    
    
    /**
     * Returns 0 both when the name is absent and on an error, so 0 cannot be told apart from a
     * real row whose id is 0.
     */
    public int getId(String name) {
        helper.debugMessage("MissionPersistence",false,this.context,"Getting mission "+name);      
        SQLiteDatabase db = App.persistence.getReadableDatabase();
        int result = 0;
        try {
            String selectQuery = "SELECT id FROM mission WHERE name=?";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{name});
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("id"));
            } else {
                helper.debugMessage("MissionPersistence",false,this.context,"Mission "+name+" not found!");   
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            helper.debugMessage("MissionPersistence",false,this.context,"Error querying mission "+name+": "+e.toString());   
            result = 0;
        } finally {
            if (db != null) {
                db.close(); // Closing database connection
            }
        }
        return result;
    }    
    
    /**
     * Ownership of mdb follows the same rule as insert.
     */
    public boolean exists(String missionName, SQLiteDatabase mdb) {
        boolean result = false;
        // A blank or null name returns false before any connection is opened.
        if (validator.hasSomething(missionName)==false) return result;
        boolean dontClose=false;
        if (mdb==null) mdb = App.persistence.getWritableDatabase();
        else {dontClose=true;}
        try {
            // The count is aliased as n so it can be read by column name. For example, two rows
            // named "Alpha" give n=2, which yields true.
            String selectQuery = "SELECT COUNT(*) as n FROM mission WHERE name=?";
            Cursor cursor = mdb.rawQuery(selectQuery, new String[]{missionName});
            int n=0;
            if (cursor.moveToFirst()) {
                n=cursor.getInt(cursor.getColumnIndex("n"));                
            }
            cursor.close();
            if (n>0) {
                result=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            helper.debugMessage("MissionPersistence",false,this.context,"Error verifying mission "+missionName +" existence: "+e.toString());   
            result = false;
        } finally {
            if (mdb != null && dontClose==false) {
                mdb.close(); // Closing database connection
            }
        }
        return result;
    }    

}
