/*
 * Stores, updates, totals and checks rows of the playerasset table through the SQLite database
 * from App.persistence. save asks exists about the player and asset pair, then goes to update or
 * insert. Those three take a caller's open writable database and leave it open, so several calls
 * can share one transaction; given null, each opens and closes its own. delete and
 * getSpentInAssetByPlayer always open and close their own database. Failures are printed and
 * turned into null, false or 0 instead of being thrown.
 */
package com.dorratia.stereocopter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PlayerAssetPersistence {

    private Context context;

	public PlayerAssetPersistence(Context context) {		
		this.context=context;	
	}

    /**
     * Exists is checked by the player and asset pair; update matches the row by getId(), or by the pair when the id is 0.
     * Returns null for null input or on any failure.
     */
    public PlayerAsset save(PlayerAsset playerAsset, SQLiteDatabase writableDB) {
        if (playerAsset == null)
            return null;

        // The same writableDB goes to both calls, so with a caller's database the check and the
        // write run on one connection.
        if (exists(playerAsset.getId_player(), playerAsset.getId_asset(), writableDB))
            return update(playerAsset, writableDB);
        else
            return insert(playerAsset, writableDB);
    }

    public PlayerAsset insert(PlayerAsset playerAsset, SQLiteDatabase writableDB) {
		SQLiteDatabase db = (writableDB != null ? writableDB : App.persistence.getWritableDatabase());
        // a database handed in by the caller is left open for the caller's transaction
        boolean dependantTransaction = (writableDB != null);

		try {
			ContentValues values = new ContentValues();
            values.put(PlayerAsset.COL_id_player, playerAsset.getId_player());
            values.put(PlayerAsset.COL_id_asset, playerAsset.getId_asset());
            values.put(PlayerAsset.COL_spent, playerAsset.getSpent());

            // The row id that insert returns is not read back, so the returned object keeps
            // whatever id it came in with (0 from the three-argument constructor).
            db.insert(PlayerAsset.TABLE, null, values);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;

        } finally {
            if (db != null && !dependantTransaction)
                db.close();
        }

        return playerAsset;
    }

    public boolean delete(int id_player, int id_asset) {
        boolean done=false;

        // Always opens and closes its own database, so this cannot join a caller's transaction the
        // way save can.
        SQLiteDatabase db = App.persistence.getWritableDatabase();

        try {

            db.delete(PlayerAsset.TABLE, PlayerAsset.COL_id_player+ "= ? and " + PlayerAsset.COL_id_asset +"=?", new String[]{String.valueOf(id_player),String.valueOf(id_asset)});
            // Set whenever the delete call does not throw, including when no row matched the pair.
            done = true;

        } catch (Exception ex) {
            ex.printStackTrace();
            done=false;

        } finally {  if (db != null) db.close(); }

        return done;
    }

    public PlayerAsset update(PlayerAsset playerAsset, SQLiteDatabase writableDB) {
		SQLiteDatabase db = (writableDB != null ? writableDB : App.persistence.getWritableDatabase());
        boolean dependantTransaction = (writableDB != null);

		try {
            ContentValues values = new ContentValues();
            values.put(PlayerAsset.COL_id_player, playerAsset.getId_player());
            values.put(PlayerAsset.COL_id_asset, playerAsset.getId_asset());
            values.put(PlayerAsset.COL_spent, playerAsset.getSpent());

			// A nonzero id updates just that row. Otherwise every row with the same player and
			// asset pair gets the new values, including spent.
			if (playerAsset.getId() != 0)
				db.update(PlayerAsset.TABLE, values, PlayerAsset.COL_id + "= ?", new String[]{String.valueOf(playerAsset.getId())});
			else
				db.update(PlayerAsset.TABLE, values, PlayerAsset.COL_id_player + "= ? and " + PlayerAsset.COL_id_asset + "=?",
						new String[]{String.valueOf(playerAsset.getId_player()), String.valueOf(playerAsset.getId_asset())});

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;

		} finally {
            if (db != null && !dependantTransaction)
                db.close();
		}

        return playerAsset;
	} 
	 
	public long getSpentInAssetByPlayer(int id_player, int id_asset) {
		long spent=0;
        SQLiteDatabase db = App.persistence.getReadableDatabase();

        try {
		    // SUM totals spent over every row for the pair. For example, rows of 100 and 50 give
		    // 150.
		    String selectQuery = "SELECT SUM(" + PlayerAsset.COL_spent + ") AS SUMSPENT  FROM "+ PlayerAsset.TABLE+ " where "+PlayerAsset.COL_id_player+"=? and "+
                    PlayerAsset.COL_id_asset+"=?";
		    ArrayList<String> playerAssetsList = new ArrayList<>();

		    Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id_player),String.valueOf(id_asset)});
		    if (cursor.moveToFirst()) {
                spent = cursor.getLong(0);
		    } else
                Helper.debugMessage("AssetPersistence", false, context, "Amount spent on asset not found!");

		    cursor.close();

		}  catch (Exception ex) {
            ex.printStackTrace();
            spent = 0;

        } finally {
            if (db != null) db.close();
        }

		return spent;

	}

    public boolean exists(int id_player, int id_asset, SQLiteDatabase writableDB) {
        boolean exists=false;
        Cursor cursor; int n=0;
        // Uses a writable handle even though this only reads, so the same database object can come
        // from save or update callers.
        SQLiteDatabase db = (writableDB != null ? writableDB : App.persistence.getWritableDatabase());
        boolean dependantTransaction = (writableDB != null);

        try {
            String selectQuery = "SELECT COUNT(*) as n FROM "+PlayerAsset.TABLE+" WHERE "+PlayerAsset.COL_id_player+"=? and "+PlayerAsset.COL_id_asset+"=?";
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id_player),String.valueOf(id_asset)});

            // COUNT(*) is read by its alias "n". Any count above zero later turns into true.
            if (cursor.moveToFirst()) {
                n=cursor.getInt(cursor.getColumnIndex("n"));
            }
            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();

            Helper.debugMessage("PlayerAssetPersistence", false, context, "Error verifying playerAsset existence: " + ex.toString());
            // A failed query reports false, so save would then try an insert.
            return exists;

        } finally {
            if (db!=null && !dependantTransaction) db.close();
        }

        if (n > 0) { exists=true; }

        return exists;

    }

}
