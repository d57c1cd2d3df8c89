/*
 * Reads and writes rows of the SQLite "asset" table (id, name, type, description, price) through
 * the shared helper App.persistence. save treats the trimmed name as the key for deciding between
 * update and insert, while update itself matches rows on id. The methods that take a
 * SQLiteDatabase use the caller's open handle and leave it open; when passed null they open their
 * own writable handle and close it. The query methods and delete open their own handle and close
 * it in finally. Failures are printed and reported as null, false or 0 instead of being thrown.
 */
package com.dorratia.stereocopter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AssetPersistence
{
	/**
	 * Used only as the context passed to the debug messages.
	 */
	private Context context;
	
	public AssetPersistence(Context context)
	{
		this.context = context;
	}

	/**
	 * A null asset or a blank name returns null without touching the database. Whether a row
	 * exists is decided by name, and the id of that stored row is used for the update.
	 */
	public Asset save(Asset asset, SQLiteDatabase db)
	{
		if (asset == null || !Validator.hasSomething(asset
				.getName()))
		{
			return null;
		}
		// The lookup uses the trimmed name, so an asset named "Rock " matches a stored "Rock". The
		// rebuilt Asset keeps the caller's fields but takes the stored id, because update finds
		// its row by id, not by name.
		if (exists(asset.getName().trim(), db))
		{
			int storedId = idByName(asset.getName().trim(), db);
			return update(new Asset(storedId, asset.getType(), asset.getName(),
					asset.getDescription(), asset.getPrice()), db);
		}
		else
		{
			// A name not yet stored is inserted with whatever id the caller's Asset carries.
			return insert(asset, db);
		}
	}

	/**
	 * Reuses the caller's open handle when one is given; with null it falls back to getId, which
	 * opens and closes its own readable handle.
	 */
	private int idByName(String name, SQLiteDatabase db)
	{
		if (db == null)
		{
			return getId(name);
		}
		Cursor cursor = db.rawQuery("SELECT id FROM asset WHERE name=?", new String[] { name });
		// Only the first matching row is read, and 0 stands for "no row with that name".
		int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return id;
	}

	public Asset insert(Asset asset, SQLiteDatabase db)
	{
		// sent records whether the handle came from the caller, so finally closes only a handle
		// this method opened itself.
		boolean sent = true;
		if (db == null)
		{
			db = App.persistence.getWritableDatabase();
			sent = false;
		}
		try
		{
			ContentValues values = new ContentValues();
			// The id is written explicitly, so the new row takes the id the Asset already has.
			values.put("id", asset.getId());
			// Name and type are trimmed before storage; a null name or type throws here, which the
			// catch turns into a null result.
			values.put("name", asset.getName().trim());
			values.put("type", asset.getType().trim());
			values.put("description", Validator.nz(asset.getDescription(), ""));
			values.put("price", asset.getPrice());
			// The row id that insert returns is not checked; only a thrown exception turns the
			// result into null.
			db.insert("asset", null, values);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			asset = null;
		}
		finally
		{
			if (db != null && !sent)
			{
				db.close();
			}
		}
		return asset;
	}
	
	/**
	 * Removes every row whose name equals asset_name exactly, without trimming. It returns false
	 * only when the delete throws, so deleting a name that isn't stored still returns true.
	 */
	public boolean delete(String asset_name)
	{
		boolean success = true;
		SQLiteDatabase db = App.persistence.getWritableDatabase();
		try
		{
			db.delete("asset", "name= ?", new String[] { asset_name });
		}
		catch (Exception e)
		{
			e.printStackTrace();
			success = false;
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return success;
	}
	
	public Asset update(Asset asset, SQLiteDatabase db)
	{
		// Same ownership rule as insert: only a handle opened here is closed in finally.
		boolean sent = true;
		if (db == null)
		{
			db = App.persistence.getWritableDatabase();
			sent = false;
		}
		try
		{
			ContentValues values = new ContentValues();
			values.put("name", asset.getName().trim());
			values.put("type", asset.getType().trim());
			values.put("description", Validator.nz(asset.getDescription(), ""));
            values.put("price", asset.getPrice());
			// Rows are matched on id, bound as a string argument; an id that no row has changes
			// nothing, and the asset is still returned.
			db.update("asset", values, "id= ?", new String[] { String
					.valueOf(asset.getId()) });
		}
		catch (Exception e)
		{
			e.printStackTrace();
			asset = null;
		}
		finally
		{
			if (db != null && !sent)
			{
				db.close();
			}
		}
		return asset;
	}

	/**
	 * Rows come back in id order. Columns are found by name, and the values are passed in
	 * constructor order (id, type, name, description, price). An empty table gives an empty list,
	 * and an exception gives null.
	 */
	public ArrayList<Asset> getAll()
	{
		SQLiteDatabase db = App.persistence.getReadableDatabase();
		try
		{	
			String selectQuery = "SELECT  id,name,type,description,price FROM asset order by id";
			ArrayList<Asset> assets = new ArrayList<Asset>();
			Cursor cursor = db.rawQuery(selectQuery, null);
			// moveToFirst is false for an empty result, which skips the do-while so no row is read
			// that isn't there.
			if (cursor.moveToFirst())
			{
				do
				{
					Asset asset = new Asset(
							cursor.getInt(cursor.getColumnIndex("id")), cursor
									.getString(cursor.getColumnIndex("type")),
							cursor.getString(cursor.getColumnIndex("name")),
							cursor.getString(cursor.getColumnIndex("description")), 
							cursor.getLong(cursor.getColumnIndex("price")));
					assets.add(asset);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return assets;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		// Reached only when the try block threw.
		return null;
	}

	/**
	 * Works like getAll but keeps only rows whose type matches exactly, sorted by name.
	 */
	public ArrayList<Asset> getAllByType(String type)
	{
		SQLiteDatabase db = App.persistence.getReadableDatabase();
		try
		{	
			String selectQuery = "SELECT  id,name,type,description,price FROM asset where type=? order by name";
			ArrayList<Asset> assets = new ArrayList<Asset>();
			String[] params = { type };
			Cursor cursor = db.rawQuery(selectQuery, params);
			if (cursor.moveToFirst())
			{
				do
				{
					Asset asset = new Asset(
							cursor.getInt(cursor.getColumnIndex("id")), cursor
									.getString(cursor.getColumnIndex("type")),
							cursor.getString(cursor.getColumnIndex("name")),
							cursor.getString(cursor.getColumnIndex("description")), 
							cursor.getLong(cursor.getColumnIndex("price")));
					assets.add(asset);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return assets;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return null;
	}
	
	/**
	 * With duplicate names only the first row returned is used. The result is null both when the
	 * name is not found and on a query error.
	 */
	public Asset get(String name)
	{
		Asset asset = null;
		Helper.debugMessage("AssetPersistence", false, context, "Getting asset "+name);
		SQLiteDatabase db = App.persistence.getReadableDatabase();
		try
		{
			String selectQuery = "SELECT id,name,type,description,price FROM asset WHERE name=?";
			String[] params = { name };
			Cursor cursor = db.rawQuery(selectQuery, params);
			if (cursor.moveToFirst())
			{
				asset = new Asset(cursor.getInt(cursor
						.getColumnIndex("id")), cursor.getString(cursor
						.getColumnIndex("type")), cursor.getString(cursor
						.getColumnIndex("name")), cursor.getString(cursor
						.getColumnIndex("description")), cursor.getLong(cursor
						.getColumnIndex("price")));
			}
			else
			{
				Helper.debugMessage("AssetPersistence", false, context, "Asset "+name+" not found!");
				asset = null;
			}
			cursor.close();
			return asset;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Helper.debugMessage("AssetPersistence", false, context, "Error querying asset "+name+": "+e.toString());
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return null;
	}
	
	/**
	 * Works like get but matches on the numeric id, bound as a string.
	 */
	public Asset getById(int id)
	{
		Asset asset = null;
		SQLiteDatabase db = App.persistence.getReadableDatabase();
		try
		{
			String selectQuery = "SELECT id,name,type,description,price FROM asset WHERE id=?";
			String[] params = { String.valueOf(id) };
			Cursor cursor = db.rawQuery(selectQuery, params);
			if (cursor.moveToFirst())
			{
				asset = new Asset(cursor.getInt(cursor
						.getColumnIndex("id")), cursor.getString(cursor
						.getColumnIndex("type")), cursor.getString(cursor
						.getColumnIndex("name")), cursor.getString(cursor
						.getColumnIndex("description")), cursor.getLong(cursor
						.getColumnIndex("price")));
			}
			else
			{
				Helper.debugMessage("AssetPersistence", false, context, "Asset "+id+" not found by id!");
				asset = null;
			}
			cursor.close();
			return asset;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Helper.debugMessage("AssetPersistence", false, context, "Error querying asset "+id+": "+e.toString());
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return null;
	}
	
	/**
	 * Returns 0 both when the name is not found and when the query throws, so callers can't tell
	 * those cases apart from this value.
	 */
	public int getId(String name)
	{
		int result = 0;
		Helper.debugMessage("AssetPersistence", false, context, "Getting asset "+name);
		SQLiteDatabase db = App.persistence.getReadableDatabase();
		try
		{
			String selectQuery = "SELECT id FROM asset WHERE name=?";
			String[] params = { name };
			Cursor cursor = db.rawQuery(selectQuery, params);
			if (cursor.moveToFirst())
			{
				result = cursor.getInt(cursor.getColumnIndex("id"));
			}
			else
			{
				Helper.debugMessage("AssetPersistence", false, context, "Asset "+name+" not found!");
				result = 0;
			}
			cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Helper.debugMessage("AssetPersistence", false, context, "Error querying asset "+name+": "+e.toString());
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * A blank name skips the query and returns false.
	 */
	public boolean exists(String name, SQLiteDatabase db)
	{
		boolean result = false;
		boolean sent = true;
		if (db == null)
		{
			db = App.persistence.getWritableDatabase();
			sent = false;
		}
		if (Validator.hasSomething(name))
		{
			try
			{
				// COUNT(*) always yields one row, so a missing name shows up as a count of 0
				// rather than an empty cursor.
				String selectQuery = "SELECT COUNT(*) as n FROM asset WHERE name=?";
				String[] params = { name };
				Cursor cursor = db.rawQuery(selectQuery, params);
				int count = 0;
				if (cursor.moveToFirst())
				{
					count = cursor.getInt(cursor.getColumnIndex("n"));
				}
				cursor.close();
				if (count > 0)
				{
					result = true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Helper.debugMessage("AssetPersistence", false, context, "Error verifying asset "+name+" existence: "+e.toString());
			}
			finally
			{
				if (db != null && !sent)
				{
					db.close();
				}
			}
		}
		return result;
	}
}
