/*
 * Reads and writes game levels, their world objects and those objects' waypoints in the SQLite
 * tables level, levelworldobject and waypoint, taking connections from App.persistence. Writes
 * cascade downward: save picks insert or update for a level, each of those writes the level's
 * world objects through saveLevelWorldObjects, and each world object writes its waypoints through
 * saveWaypoints. Reads cascade the same way, from get, getById and the list queries through
 * getLevelWorldObjects to getWaypoints. Most methods take an optional SQLiteDatabase: given null
 * they open their own connection and close it in finally, and given a connection they use it and
 * leave it open, so one caller can share a connection across every nested call. Exceptions raised
 * inside each method's try block are printed and turned into a false, null or 0 result instead of
 * being thrown.
 */
package com.dorratia.stereocopter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 
 * This class contains all methods for managing levels, levelworldobjects and
 * waypoints.
 * 
 */
public class LevelPersistence {

	/**
	 * Used only as the context argument of Helper.debugMessage in the diagnostic messages below.
	 */
	private Context context;

	/**
	 * Keeps the context for debug messages; no connection is opened until a method is called.
	 */
	public LevelPersistence(Context context) {
		this.context = context;
	}

	// properties for convenience
	private Validator validator = new Validator();

	// Level

	/**
	 * Saves a level. Determines if needs insert or update, do it deeper. Never
	 * closes a database that is passed in.
	 * 
	 * @param level
	 * @param db
	 * @return
	 */
	public Level save(Level level, SQLiteDatabase db) {

		// Stays null when level is null, so a null level yields null without opening any
		// connection.
		Level new_level = null;

		if (level != null) {

			// True when the caller supplied the connection; only then is it handed down to the
			// helpers, and only then is it left open at the end.
			Boolean passed_db = false;

			if (db == null) {
				// This connection is not handed to exists, update or insert below. They receive
				// null, so each opens and closes its own, and this one is closed once they return.
				db = App.persistence.getWritableDatabase();
			} else {
				passed_db = true;
			}

			if (passed_db) {

				// A level is keyed by the pair id_mission and sequence, not by its id. For
				// example, if mission 2 with sequence 3 is already stored, the row is updated;
				// otherwise a new row is inserted.
				if (exists(level.getId_mission(), level.getSequence(), db)) {
					new_level = update(level, db);
				} else {
					new_level = insert(level, db);
				}

			} else {

				if (exists(level.getId_mission(), level.getSequence(), null)) {
					new_level = update(level, null);
				} else {
					new_level = insert(level, null);
				}

				db.close(); // Closing database connection

			}

		}

		// Whatever insert or update returned, which is null when either of them failed.
		return new_level;

	}

	/***
	 * Returns the id of a level given its mission and sequence, or 0 if not
	 * found.
	 * 
	 * @param missionNumber
	 * @param levelNumber
	 * @return
	 */
	public int getId(Integer missionNumber, Integer levelNumber) {

		// 0 means not found, and it is also what an exception leaves behind, so a caller cannot
		// tell an error from a missing level.
		int id = 0;
		Helper.debugMessage("LevelPersistence", false, context, "Getting level id for " + missionNumber + "_"
				+ levelNumber);

		// Always closed in finally, on the error path as well.
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			String selectQuery = "SELECT id FROM level WHERE id_mission=? and sequence=?";

			// Both numbers are bound as text parameters. An Integer that is null is passed as the
			// text null.
			Cursor cursor = db.rawQuery(selectQuery, new String[] {
					String.valueOf(missionNumber), String.valueOf(levelNumber) });

			// Only the first matching row is read, so if several rows share the same mission and
			// sequence, the first one SQLite returns wins.
			if (cursor.moveToFirst()) {

				id = cursor.getInt(cursor.getColumnIndex("id"));

			} else {
				Helper.debugMessage("LevelPersistence", false, context, "Level " + missionNumber + "_"
						+ levelNumber + " not found!");
				id = 0;
			}

			cursor.close();

		} catch (Exception e) {
			// id keeps its starting 0 here.
			e.printStackTrace();
			Helper.debugMessage("LevelPersistence", false, context, "Error querying player "
					+ missionNumber + "_" + levelNumber + ": " + e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return id;

	}

	/**
	 * Inserts level. When passing the database, you have to take care of
	 * closing.
	 * 
	 * @param level
	 * @param db
	 * @return
	 */
	public Level insert(Level level, SQLiteDatabase db) {

		// Stays null if an exception occurs before a result is chosen.
		Level new_level = null;

		// Decides both whether the connection is passed down and whether finally closes it.
		Boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Set values
			ContentValues values = new ContentValues();
			// The id the Level carries is written explicitly into the id column together with the
			// mission and sequence key.
			values.put("id", level.getId());
			values.put("id_mission", level.getId_mission());
			values.put("sequence", level.getSequence());
			// trim strips leading and trailing whitespace. A null name throws here and is caught
			// below, leaving the result null.
			values.put("name", level.getName().trim());
			values.put("locked", level.getLocked());
			values.put("minworldx", level.getMinworldx());
			values.put("maxworldx", level.getMaxworldx());
			values.put("minworldy", level.getMinworldy());
			values.put("maxworldy", level.getMaxworldy());
			values.put("windspeedx", level.getWindspeedx());
			values.put("windspeedy", level.getWindspeedy());
			values.put("windgustvariance", level.getWindgustvariance());
			values.put("seekingframes", level.getSeekingframes());
			values.put("escapingframes", level.getEscapingframes());
			values.put("playerx", level.getPlayerx());
			values.put("playery", level.getPlayery());
			values.put("scoreonestar", level.getScoreonestar());
			values.put("scoretwostars", level.getScoretwostars());
			values.put("scorethreestars", level.getScorethreestars());
			values.put("description", level.getDescription());
			values.put("success", level.getSuccess());
			values.put("failure", level.getFailure());
			values.put("reward", level.getReward());

			// Insert data
			db.insert("level", null, values);

			// World objects are written after the level row. A null list would throw on size() and
			// end in the catch, returning null.
			ArrayList<LevelWorldObject> levelWorldObjects = level.getLevelWorldObjects();

			if (levelWorldObjects.size() > 0) {

				boolean ok_saveWorldObjects = false;

				if (passed_db) {
					// Passes the caller's connection through, so the whole cascade runs on it.
					// Otherwise null lets each nested save open and close its own connection.
					ok_saveWorldObjects = saveLevelWorldObjects(levelWorldObjects, db);
				} else {
					ok_saveWorldObjects = saveLevelWorldObjects(levelWorldObjects, null);
				}

				if (!ok_saveWorldObjects) {
					// Returning from inside try still runs finally, so a connection opened here is
					// closed.
					return null;
				} else {
					// Re-retrieve level so all level and worldobject ids are
					// available to other objects in the repository
					if (passed_db) {
						// get reads by id_mission and sequence, so the result is the stored row,
						// with its world objects and waypoints read back from the tables.
						new_level = get(level.getId_mission(), level.getSequence(), db);
					} else {
						new_level = get(level.getId_mission(), level.getSequence(), null);
					}
				}

			} else {
				// With no world objects there is nothing to reload, so the caller's own object is
				// returned unchanged.
				new_level = level;
			}

		} catch (Exception e) {
			// new_level stays null here, or keeps a value already assigned before the failure.
			e.printStackTrace();
		} finally {
			// Closes only a connection opened by this method. A caller's connection stays open for
			// the rest of its work.
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return new_level;

	}

	/**
	 * Deletes level in a boolean way. Closes the database if needs to.
	 * 
	 * @param levelname
	 * @return
	 */
	public boolean delete(String levelname, SQLiteDatabase db) {

		// Starts true and becomes false only on an exception, so deleting a name that matches no
		// row still reports true.
		boolean success = true;

		Boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Matches the exact name, so every level row with that name is removed. Only the level
			// table is changed; world object rows go through deleteLevelWorldObjects.
			db.delete("level", "name= ?", new String[] { levelname });

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return success;

	}

	/**
	 * Updates level. Take care of closing database if passing a connection.
	 * 
	 * @param level
	 * @param db
	 * @return
	 */
	public Level update(Level level, SQLiteDatabase db) {

		// Stays null when any step fails, including the early returns below.
		Level new_level = null;

		Boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Set values
			ContentValues values = new ContentValues();
			// Every column is written, id included, while the row is found by id_mission and
			// sequence. A Level whose id differs from the stored one therefore rewrites that row's
			// id.
			values.put("id", level.getId());
			values.put("id_mission", level.getId_mission());
			values.put("sequence", level.getSequence());
			values.put("name", level.getName().trim());
			values.put("locked", level.getLocked());
			values.put("minworldx", level.getMinworldx());
			values.put("maxworldx", level.getMaxworldx());
			values.put("minworldy", level.getMinworldy());
			values.put("maxworldy", level.getMaxworldy());
			values.put("windspeedx", level.getWindspeedx());
			values.put("windspeedy", level.getWindspeedy());
			values.put("windgustvariance", level.getWindgustvariance());
			values.put("seekingframes", level.getSeekingframes());
			values.put("escapingframes", level.getEscapingframes());
			values.put("playerx", level.getPlayerx());
			values.put("playery", level.getPlayery());
			values.put("scoreonestar", level.getScoreonestar());
			values.put("scoretwostars", level.getScoretwostars());
			values.put("scorethreestars", level.getScorethreestars());
			values.put("description", level.getDescription());
			values.put("success", level.getSuccess());
			values.put("failure", level.getFailure());
			values.put("reward", level.getReward());

			// Updating Row
			db.update("level", values, "id_mission=? and sequence=?", new String[] {
					String.valueOf(level.getId_mission()), String.valueOf(level.getSequence()) });

			// World objects are replaced wholesale: every row for this level id is deleted before
			// the current list is saved.
			boolean ok_deleteLevelWorldObjects = false;

			if (passed_db) {
				// The filter uses level.getId() as text, so the Level must carry the id its world
				// objects were stored under.
				ok_deleteLevelWorldObjects = deleteLevelWorldObjects(String.valueOf(level.getId()), db);
			} else {
				ok_deleteLevelWorldObjects = deleteLevelWorldObjects(String.valueOf(level.getId()), null);
			}

			if (ok_deleteLevelWorldObjects == false) {
				// Returning inside try still runs finally, which closes a connection opened here.
				return null;
			} else {

				boolean ok_saveLevelWorldObjects = false;

				// deleted, now upload the minions in the level
				ArrayList<LevelWorldObject> levelWorldObjects = level.getLevelWorldObjects();

				// An empty list leaves the level with no world objects at all, because the delete
				// above already removed them.
				if (levelWorldObjects.size() > 0) {

					if (passed_db) {
						ok_saveLevelWorldObjects = saveLevelWorldObjects(levelWorldObjects, db);
					} else {
						ok_saveLevelWorldObjects = saveLevelWorldObjects(levelWorldObjects, null);
					}

					// A failed save of any object makes the whole update return null.
					if (ok_saveLevelWorldObjects == false) {
						return null;
					} else {

						// Re-retrieve updated level, so everything can point to
						// the same object

						if (passed_db) {
							new_level = get(level.getId_mission(), level.getSequence(), db);
						} else {
							new_level = get(level.getId_mission(), level.getSequence(), null);
						}

					}
				} else {
					// No worldobjects in this level
					// Return model deleted and added
					new_level = level;
				}

			}

		} catch (

		Exception e) {
			// new_level stays null on any exception.
			e.printStackTrace();
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return new_level;

	}

	// LEVEL WORLD OBJECTS

	/**
	 * Deletes levelworldobjects in a boolean way. Closes the database if needs
	 * to.
	 * 
	 * @param id_level
	 * @return
	 */
	public boolean deleteLevelWorldObjects(String id_level, SQLiteDatabase db) {

		// True unless the delete throws. Zero matching rows still count as success, which lets
		// update run for levels that had no objects.
		boolean success = true;

		Boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// id_level arrives as text; update passes String.valueOf(level.getId()).
			db.delete("levelworldobject", "id_level= ?", new String[] { id_level });

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return success;

	}

	/**
	 * Saves an array of worldobjects at the same time. Take care of closing the
	 * connection within the callee if passing the db connection
	 * 
	 * @param levelWorldObjects
	 * @return
	 */
	public boolean saveLevelWorldObjects(ArrayList<LevelWorldObject> levelWorldObjects, SQLiteDatabase db) {

		// Only a connection opened here is closed in finally.
		boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Once a save fails, the flag stays false and the remaining items are skipped rather
			// than written; an empty list returns true. For example, with three objects where the
			// second fails, the first is saved, the third is never attempted, and false is
			// returned.
			boolean ok_save = true;

			for (int i = 0; i < levelWorldObjects.size(); i++) {

				if (passed_db) {
					if (ok_save) {
						// Shares the caller's connection with each object save. In the other
						// branch, null makes every object save open and close its own.
						ok_save = (saveLevelWorldObject(levelWorldObjects.get(i), db));
					} else {
						ok_save = false;
					}

				} else {

					if (ok_save) {
						ok_save = (saveLevelWorldObject(levelWorldObjects.get(i), null));
					} else {
						ok_save = false;
					}

				}

			}

			// Returning inside try still runs finally before the value reaches the caller.
			return ok_save;

		} catch (Exception e) {
			e.printStackTrace();
			// A null list throws on size() and ends up here as false.
			return false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

	}

	/**
	 * Saves a worldobject. Take care of closing the connection within the
	 * callee if passing the db connection.
	 * 
	 * @param levelWorldObject
	 * @param db
	 * @return
	 */
	public boolean saveLevelWorldObject(LevelWorldObject levelWorldObject, SQLiteDatabase db) {

		// Stays false for a null object and when an exception occurs.
		boolean returned_ok = false;

		boolean passed_db = false;

		if (db == null) {

			db = App.persistence.getWritableDatabase();

		} else {
			passed_db = true;
		}

		try {

			// A null object yields false. Only the connection has been opened at this point, and
			// finally closes it if it is not the caller's.
			if (levelWorldObject == null) {

				returned_ok = false;

			} else {

				if (passed_db) {

					// Presence is decided by the object's id alone, so an object is inserted only
					// when no row has that id yet.
					if (existsLevelWorldObject(levelWorldObject.getId(), db)) {
						returned_ok = updateLevelWorldObject(levelWorldObject, db);
					} else {
						returned_ok = insertLevelWorldObject(levelWorldObject, db);
					}
				} else {

					if (existsLevelWorldObject(levelWorldObject.getId(), null)) {
						returned_ok = updateLevelWorldObject(levelWorldObject, null);
					} else {
						returned_ok = insertLevelWorldObject(levelWorldObject, null);
					}
				}
			}
		} catch (Exception e) {
			// returned_ok keeps whatever the failed step left, which is false unless the update or
			// insert had already returned true.
			e.printStackTrace();
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return returned_ok;
	}

	/**
	 * Updates a levelworldobject, deletes its stored waypoints and then saves
	 * its current waypoints. Take care of closing the db within the callee if
	 * passing db
	 * 
	 * @param levelWorldObject
	 * @return
	 */
	public boolean updateLevelWorldObject(LevelWorldObject levelWorldObject, SQLiteDatabase db) {

		// Starts true and is cleared by any failing step below.
		boolean ok_insert = true;

		boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Set values
			ContentValues values = new ContentValues();
			// id_level is written too, so changing it on the object moves the row to another
			// level. id itself is not among the values; the row is found by it.
			values.put("id_level", levelWorldObject.getId_level());
			values.put("worldobjectname", levelWorldObject.getWorldobjectname().trim());
			values.put("x", levelWorldObject.getX());
			values.put("y", levelWorldObject.getY());
			values.put("rot", levelWorldObject.getRot());
			values.put("scale", levelWorldObject.getScale());
			values.put("dose", levelWorldObject.getDose());
			values.put("damage", levelWorldObject.getDamage());
			values.put("value", levelWorldObject.getValue());
			values.put("lifetime", levelWorldObject.getLifetime());
			values.put("vulnerability", levelWorldObject.getVulnerability());
			values.put("quantity", levelWorldObject.getQuantity());
			values.put("interval", levelWorldObject.getInterval());
			values.put("r", levelWorldObject.getR());
			values.put("g", levelWorldObject.getG());
			values.put("b", levelWorldObject.getB());
			values.put("eyecolor", levelWorldObject.getEyecolor());
			values.put("usestroke", levelWorldObject.getUsestroke());
			values.put("alpha", levelWorldObject.getAlpha());
			values.put("animate", levelWorldObject.getAnimate());

			// Update row
			db.update("levelworldobject", values, "id=?",
					new String[] { String.valueOf(levelWorldObject.getId()) });

			boolean ok_deleteWaypoints = false;

			// Delete its current waypoints
			if (passed_db) {

				// Waypoints are replaced: all rows for this object id are removed before the
				// current list is saved.
				ok_deleteWaypoints = deleteWaypoints(levelWorldObject.getId(), db);

			} else {

				ok_deleteWaypoints = deleteWaypoints(levelWorldObject.getId(), null);

			}

			if (!ok_deleteWaypoints) {

				ok_insert = false;

			} else {

				ArrayList<Waypoint> waypoints = levelWorldObject.getWaypoints();

				// A null waypoint list counts as failure here, while insertLevelWorldObject treats
				// a null list as nothing to save.
				if (waypoints == null) {

					ok_insert = false;

				} else {

					// Save current waypoints
					boolean ok_save = saveWaypoints(waypoints, db);

					// The saveWaypoints call above receives db even when this method opened it, so
					// it treats the connection as passed and leaves it open. This method's finally
					// then closes it.
					if (!ok_save) {

						ok_insert = false;
					}

				}

			}

		} catch (Exception e) {
			// Any exception, including a null worldobjectname on trim, makes the result false.
			e.printStackTrace();
			ok_insert = false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return ok_insert;

	}

	/**
	 * Deletes stored waypoints. Takes care of closing the connection if not
	 * passed
	 * 
	 * @param id_levelworldobject
	 * @return
	 */
	public boolean deleteWaypoints(int id_levelworldobject, SQLiteDatabase db) {

		// True unless the delete throws; removing zero rows is still success.
		boolean success = true;

		Boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			db.delete("waypoint", "id_levelworldobject= ?",
					new String[] { String.valueOf(id_levelworldobject) });

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return success;

	}

	/**
	 * Inserts a levelworldobject and all it's waypoints. Takes care of closing
	 * the connection if not passed
	 * 
	 * @param levelWorldObject
	 * @param db
	 * @return
	 */
	public boolean insertLevelWorldObject(LevelWorldObject levelWorldObject, SQLiteDatabase db) {

		// Cleared only by a failed insert, a failed waypoint save or an exception.
		boolean success = true;

		boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			ContentValues values = new ContentValues();
			// Unlike updateLevelWorldObject, the id is written here, so the new row keeps the id
			// that saveLevelWorldObject checked with existsLevelWorldObject.
			values.put("id", levelWorldObject.getId());
			values.put("id_level", levelWorldObject.getId_level());
			values.put("worldobjectname", levelWorldObject.getWorldobjectname().trim());
			values.put("x", levelWorldObject.getX());
			values.put("y", levelWorldObject.getY());
			values.put("rot", levelWorldObject.getRot());
			values.put("scale", levelWorldObject.getScale());
			values.put("dose", levelWorldObject.getDose());
			values.put("damage", levelWorldObject.getDamage());
			values.put("value", levelWorldObject.getValue());
			values.put("lifetime", levelWorldObject.getLifetime());
			values.put("vulnerability", levelWorldObject.getVulnerability());
			values.put("quantity", levelWorldObject.getQuantity());
			values.put("interval", levelWorldObject.getInterval());
			values.put("r", levelWorldObject.getR());
			values.put("g", levelWorldObject.getG());
			values.put("b", levelWorldObject.getB());
			values.put("eyecolor", levelWorldObject.getEyecolor());
			values.put("usestroke", levelWorldObject.getUsestroke());
			values.put("alpha", levelWorldObject.getAlpha());
			values.put("animate", levelWorldObject.getAnimate());

			// Insert data
			long rows = db.insert("levelworldobject", null, values);

			// SQLiteDatabase.insert returns the new row id, or -1 on error, so any value above -1
			// means the row was written.
			if (rows > -1) {

				ArrayList<Waypoint> waypoints = levelWorldObject.getWaypoints();

				// A null waypoint list means there is nothing to save, and the insert still
				// succeeds.
				if (waypoints == null) {

					success = true;

				} else {

					boolean ok_waypoints = false;

					if (passed_db) {

						// Shares the caller's connection. The other branch passes null, so
						// saveWaypoints manages its own connection.
						ok_waypoints = saveWaypoints(waypoints, db);

					} else {

						ok_waypoints = saveWaypoints(waypoints, null);

					}

					if (ok_waypoints) {

						success = true;

					} else {

						success = false;
					}

				}

			} else {

				// Waypoints are not attempted when the object row itself was not written.
				success = false;

			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return success;

	}

	// END LEVEL WORLD OBJECTS

	// WAYPOINTS

	/**
	 * Saves an array of waypoints at the same time. Take care of closing the
	 * connection within the callee if passing the db connection
	 * 
	 * @param waypoints
	 * @return
	 */
	public boolean saveWaypoints(ArrayList<Waypoint> waypoints, SQLiteDatabase db) {

		// Only a connection opened here is closed in finally.
		boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// The same short-circuit as saveLevelWorldObjects: after one failure the remaining
			// waypoints are skipped and false is returned. An empty list returns true.
			boolean ok_save = true;

			for (int i = 0; i < waypoints.size(); i++) {

				if (passed_db) {
					if (ok_save) {
						// Each waypoint picks update or insert on its own inside saveWaypoint.
						ok_save = (saveWaypoint(waypoints.get(i), db));
					} else {
						ok_save = false;
					}

				} else {

					if (ok_save) {
						ok_save = (saveWaypoint(waypoints.get(i), null));
					} else {
						ok_save = false;
					}

				}

			}

			return ok_save;

		} catch (Exception e) {
			e.printStackTrace();
			// A null list throws on size() and ends up here as false.
			return false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

	}

	/**
	 * Saves a waypoint. Take care of closing the connection within the callee
	 * if passing the db connection
	 * 
	 * @param waypoint
	 * @return
	 */
	public boolean saveWaypoint(Waypoint waypoint, SQLiteDatabase db) {

		// Becomes false for a null waypoint or an exception; otherwise it takes the result of the
		// update or insert.
		boolean success = true;

		boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			if (waypoint == null) {

				success = false;

			} else {

				if (passed_db) {

					// A waypoint is keyed by its world object id and its sequence, not by its own
					// id. For example, if object 5 with sequence 2 is already stored, it is
					// updated; otherwise it is inserted.
					if (existsWaypoint(waypoint.getId_levelworldobject(), waypoint.getSequence(), db)) {

						success = updateWaypoint(waypoint, db);

					} else {
						success = insertWaypoint(waypoint, db);
					}
				} else {

					if (existsWaypoint(waypoint.getId_levelworldobject(), waypoint.getSequence(), null)) {
						success = updateWaypoint(waypoint, null);
					} else {
						success = insertWaypoint(waypoint, null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return success;

	}

	/**
	 * Updates a waypoint. Take care of closing the connection within the callee
	 * if passing the db connection
	 * 
	 * @param waypoint
	 * @param db
	 * @return
	 */
	public boolean updateWaypoint(Waypoint waypoint, SQLiteDatabase db) {

		// Becomes false only on an exception. The count of updated rows is not read, so a row that
		// was not found still yields true.
		boolean success = true;

		boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Set values
			ContentValues values = new ContentValues();
			// id_levelworldobject and sequence are written and are also the match key below, so
			// the row keeps its key.
			values.put("id_levelworldobject", waypoint.getId_levelworldobject());
			values.put("sequence", waypoint.getSequence());
			values.put("randomize", waypoint.getRandomize());
			values.put("minx", waypoint.getMinx());
			values.put("maxx", waypoint.getMaxx());
			values.put("miny", waypoint.getMiny());
			values.put("maxy", waypoint.getMaxy());
			values.put("minspeed", waypoint.getMinspeed());
			values.put("maxspeed", waypoint.getMaxspeed());
			values.put("x", waypoint.getX());
			values.put("y", waypoint.getY());
			values.put("speed", waypoint.getSpeed());

			// Update row
			db.update("waypoint", values, "id_levelworldobject=?  and sequence=?", new String[] {
					String.valueOf(waypoint.getId_levelworldobject()), String.valueOf(waypoint.getSequence()) });

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return success;

	}

	/**
	 * Inserts a waypoint. Take care of closing the connection within the callee
	 * if passing the db connection
	 * 
	 * @param waypoint
	 * @param db
	 * @return
	 */
	public boolean insertWaypoint(Waypoint waypoint, SQLiteDatabase db) {

		// Becomes false when insert reports -1 or throws.
		boolean success = true;

		boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getWritableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Set values
			ContentValues values = new ContentValues();

			int id_levelworldobject = waypoint.getId_levelworldobject();
			int sequence = waypoint.getSequence();
			int randomize = waypoint.getRandomize();
			Float minx = waypoint.getMinx();
			Float maxx = waypoint.getMaxx();
			Float miny = waypoint.getMiny();
			Float maxy = waypoint.getMaxy();
			Float minspeed = waypoint.getMinspeed();
			Float maxspeed = waypoint.getMaxspeed();
			Float x = waypoint.getX();
			Float y = waypoint.getY();
			Float speed = waypoint.getSpeed();

			// The waypoint's own id is not among the values written.
			values.put("id_levelworldobject", waypoint.getId_levelworldobject());
			values.put("sequence", waypoint.getSequence());
			values.put("randomize", waypoint.getRandomize());
			values.put("minx", waypoint.getMinx());
			values.put("maxx", waypoint.getMaxx());
			values.put("miny", waypoint.getMiny());
			values.put("maxy", waypoint.getMaxy());
			values.put("minspeed", waypoint.getMinspeed());
			values.put("maxspeed", waypoint.getMaxspeed());
			values.put("x", waypoint.getX());
			values.put("y", waypoint.getY());
			values.put("speed", waypoint.getSpeed());

			// Insert data
			long rows = db.insert("waypoint", null, values);

			// insert returns the new row id, or -1 when the row could not be written.
			if (rows > -1) {
				success = true;
			} else {
				success = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (db != null && !passed_db) {
				db.close(); // Closing database connection
			}
		}

		return success;

	}

	// END WAYPOINTS

	// GET

	public ArrayList<Level> getAll() {

		// Every level in the table, ordered by name, each with its world objects and their
		// waypoints.
		ArrayList<Level> levels = new ArrayList<Level>();

		// Open connection
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			// Select query
			String selectQuery = "SELECT  name, id, id_mission, sequence, locked, minworldx, maxworldx, minworldy, maxworldy, windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes, playerx, playery, scoreonestar, scoretwostars, scorethreestars, description, success, failure, reward  FROM level order by name";
			// The query has no placeholders, so no selection arguments are passed.
			Cursor cursor = db.rawQuery(selectQuery, null);

			// var m
			int id;
			int id_mission;
			String name;
			int locked;
			int sequence;
			float minworldx;
			float maxworldx;
			float minworldy;
			float maxworldy;
			float windspeedx;
			float windspeedy;
			float windgustvariance;
			int seekingframes;
			int escapingframes;
			float playerx;
			float playery;
			long scoreonestar;
			long scoretwostars;
			long scorethreestars;
			String description;
			String success;
			String failure;
			long reward;
			// Reassigned for each row by getLevelWorldObjects, so this initial empty list is never
			// given to a Level.
			ArrayList<LevelWorldObject> levelWorldObjects = new ArrayList<LevelWorldObject>();

			// moveToFirst is false on an empty table, and the list stays empty.
			if (cursor.moveToFirst()) {
				do {

					// Per model
					id = cursor.getInt(cursor.getColumnIndex("id"));
					id_mission = cursor.getInt(cursor.getColumnIndex("id_mission"));
					name = cursor.getString(cursor.getColumnIndex("name"));
					locked = cursor.getInt(cursor.getColumnIndex("locked"));
					minworldx = cursor.getFloat(cursor.getColumnIndex("minworldx"));
					maxworldx = cursor.getFloat(cursor.getColumnIndex("maxworldx"));
					minworldy = cursor.getFloat(cursor.getColumnIndex("minworldy"));
					maxworldy = cursor.getFloat(cursor.getColumnIndex("maxworldy"));
					windspeedx = cursor.getFloat(cursor.getColumnIndex("windspeedx"));
					windspeedy = cursor.getFloat(cursor.getColumnIndex("windspeedy"));
					windgustvariance = cursor.getFloat(cursor.getColumnIndex("windgustvariance"));
					seekingframes = cursor.getInt(cursor.getColumnIndex("seekingframes"));
					escapingframes = cursor.getInt(cursor.getColumnIndex("escapingframes"));
					playerx = cursor.getFloat(cursor.getColumnIndex("playerx"));
					playery = cursor.getFloat(cursor.getColumnIndex("playery"));
					sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
					scoreonestar = cursor.getLong(cursor.getColumnIndex("scoreonestar"));
					scoretwostars = cursor.getLong(cursor.getColumnIndex("scoretwostars"));
					scorethreestars = cursor.getLong(cursor.getColumnIndex("scorethreestars"));
					description = cursor.getString(cursor.getColumnIndex("description"));
					success = cursor.getString(cursor.getColumnIndex("success"));
					failure = cursor.getString(cursor.getColumnIndex("failure"));
					// After this row's columns are read, its objects are fetched over this same
					// connection, so getLevelWorldObjects and getWaypoints leave it open and the
					// finally below closes it once.
					reward = cursor.getLong(cursor.getColumnIndex("reward"));

					// Get its worldobjects
					levelWorldObjects = getLevelWorldObjects(id, null, db, false);

					// Add object to array
					levels.add(new Level(id, id_mission, sequence, name, locked, minworldx, maxworldx, minworldy,
							maxworldy, windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes,
							levelWorldObjects, playerx, playery, scoreonestar, scoretwostars, scorethreestars,
							description, success, failure, reward));

				} while (cursor.moveToNext());
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other list queries, an error here returns null instead of the levels read
			// so far.
			return null;
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return levels;

	}

	/**
	 * Returns an array of levels from a mission, ordered by sequence.
	 * 
	 * @param id_mission
	 *            Mission id.
	 * @param id_player
	 *            Player id (not used in the query).
	 * @param queryLevelWorldObjects
	 *            Should levelobjects be included?
	 * @return ArrayList of levels
	 */
	public ArrayList<Level> getPlayerLevelsByMissionId(int id_mission, int id_player, boolean queryLevelWorldObjects) {

		// Levels of one mission in ascending sequence.
		ArrayList<Level> levels = new ArrayList<Level>();

		// Open connection
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			// Select query
			String selectQuery = "SELECT DISTINCT name,id, id_mission, sequence, locked, minworldx, maxworldx, minworldy, maxworldy, windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes, playerx, playery, scoreonestar, scoretwostars, scorethreestars, description, success, failure, reward  FROM level where id_mission = "
					+ id_mission + " order by sequence";

			// The mission id is an int joined into the SQL text, so no selection arguments are
			// needed. DISTINCT compares whole rows, and those include id.
			Cursor cursor = db.rawQuery(selectQuery, null);

			// var m
			int id;
			int rowIdMission;
			String name;
			int locked;
			int sequence;
			float minworldx;
			float maxworldx;
			float minworldy;
			float maxworldy;
			float windspeedx;
			float windspeedy;
			float windgustvariance;
			int seekingframes;
			int escapingframes;
			float playerx;
			float playery;
			long scoreonestar;
			long scoretwostars;
			long scorethreestars;
			String description;
			String success;
			String failure;
			long reward;
			// When world objects are not requested, this single empty list object is passed to
			// every Level built below.
			ArrayList<LevelWorldObject> levelWorldObjects = new ArrayList<LevelWorldObject>();

			if (cursor.moveToFirst()) {

				do {

					// Per model
					id = cursor.getInt(cursor.getColumnIndex("id"));
					rowIdMission = cursor.getInt(cursor.getColumnIndex("id_mission"));
					sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
					name = cursor.getString(cursor.getColumnIndex("name"));
					locked = cursor.getInt(cursor.getColumnIndex("locked"));
					minworldx = cursor.getFloat(cursor.getColumnIndex("minworldx"));
					maxworldx = cursor.getFloat(cursor.getColumnIndex("maxworldx"));
					minworldy = cursor.getFloat(cursor.getColumnIndex("minworldy"));
					maxworldy = cursor.getFloat(cursor.getColumnIndex("maxworldy"));
					windspeedx = cursor.getFloat(cursor.getColumnIndex("windspeedx"));
					windspeedy = cursor.getFloat(cursor.getColumnIndex("windspeedy"));
					windgustvariance = cursor.getFloat(cursor.getColumnIndex("windgustvariance"));
					seekingframes = cursor.getInt(cursor.getColumnIndex("seekingframes"));
					escapingframes = cursor.getInt(cursor.getColumnIndex("escapingframes"));
					playerx = cursor.getFloat(cursor.getColumnIndex("playerx"));
					playery = cursor.getFloat(cursor.getColumnIndex("playery"));
					scoreonestar = cursor.getLong(cursor.getColumnIndex("scoreonestar"));
					scoretwostars = cursor.getLong(cursor.getColumnIndex("scoretwostars"));
					scorethreestars = cursor.getLong(cursor.getColumnIndex("scorethreestars"));
					description = cursor.getString(cursor.getColumnIndex("description"));
					success = cursor.getString(cursor.getColumnIndex("success"));
					failure = cursor.getString(cursor.getColumnIndex("failure"));
					reward = cursor.getLong(cursor.getColumnIndex("reward"));

					// When false, no levelworldobject or waypoint query runs for the row.
					if (queryLevelWorldObjects) {

						// Get its worldobjects
						levelWorldObjects = getLevelWorldObjects(id, null, db, false);
					}

					// Add object to array
					levels.add(new Level(id, rowIdMission, sequence, name, locked, minworldx, maxworldx, minworldy,
							maxworldy, windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes,
							levelWorldObjects, playerx, playery, scoreonestar, scoretwostars, scorethreestars,
							description, success, failure, reward));

				} while (cursor.moveToNext());
			}

			cursor.close();

		} catch (Exception e) {
			// On error, the levels read before the failure are returned rather than null.
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return levels;

	}

	/**
	 * Picks one level at random among all stored levels. Returns null if there
	 * are no levels.
	 * 
	 * @param id_player
	 * @param playmode
	 * @param queryLevelWorldObjects
	 * @param lastLevel
	 * @return
	 */
	public ArrayList<Level> getNextRandomLevel(int id_player, int playmode, boolean queryLevelWorldObjects,
			Integer lastLevel) {

		// Holds at most one level. It is set to null when the table has no rows.
		ArrayList<Level> levels = new ArrayList<Level>();

		// Open connection
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		try {

			// Select query
			String selectQuery = "SELECT DISTINCT name,id, id_mission, sequence, locked, minworldx, maxworldx, minworldy, maxworldy, windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes, playerx, playery, scoreonestar, scoretwostars, scorethreestars, description, success, failure, reward  FROM level";

			Cursor cursor = db.rawQuery(selectQuery, null);

			// var m
			int id;
			int id_mission;
			String name;
			int locked;
			int sequence;
			float minworldx;
			float maxworldx;
			float minworldy;
			float maxworldy;
			float windspeedx;
			float windspeedy;
			float windgustvariance;
			int seekingframes;
			int escapingframes;
			float playerx;
			float playery;
			long scoreonestar;
			long scoretwostars;
			long scorethreestars;
			String description;
			String success;
			String failure;
			long reward;
			ArrayList<LevelWorldObject> levelWorldObjects = new ArrayList<LevelWorldObject>();

			// The row count bounds the random index chosen below.
			int n_levels = cursor.getCount();

			if (n_levels == 0) {

				levels = null;

			} else {

				// Choose the level randomly from all levels
				int i = App.random.nextInt(n_levels);

				// nextInt(n_levels) gives a value from 0 to n_levels - 1, always a valid cursor
				// position. With 4 levels, it picks one of positions 0, 1, 2 or 3. The query has
				// no ORDER BY, so which level sits at a position follows SQLite's row order.
				if (cursor.moveToPosition(i)) {

					id = cursor.getInt(cursor.getColumnIndex("id"));
					id_mission = cursor.getInt(cursor.getColumnIndex("id_mission"));
					sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
					name = cursor.getString(cursor.getColumnIndex("name"));
					locked = cursor.getInt(cursor.getColumnIndex("locked"));
					minworldx = cursor.getFloat(cursor.getColumnIndex("minworldx"));
					maxworldx = cursor.getFloat(cursor.getColumnIndex("maxworldx"));
					minworldy = cursor.getFloat(cursor.getColumnIndex("minworldy"));
					maxworldy = cursor.getFloat(cursor.getColumnIndex("maxworldy"));
					windspeedx = cursor.getFloat(cursor.getColumnIndex("windspeedx"));
					windspeedy = cursor.getFloat(cursor.getColumnIndex("windspeedy"));
					windgustvariance = cursor.getFloat(cursor.getColumnIndex("windgustvariance"));
					seekingframes = cursor.getInt(cursor.getColumnIndex("seekingframes"));
					escapingframes = cursor.getInt(cursor.getColumnIndex("escapingframes"));
					playerx = cursor.getFloat(cursor.getColumnIndex("playerx"));
					playery = cursor.getFloat(cursor.getColumnIndex("playery"));
					scoreonestar = cursor.getLong(cursor.getColumnIndex("scoreonestar"));
					scoretwostars = cursor.getLong(cursor.getColumnIndex("scoretwostars"));
					scorethreestars = cursor.getLong(cursor.getColumnIndex("scorethreestars"));
					description = cursor.getString(cursor.getColumnIndex("description"));
					success = cursor.getString(cursor.getColumnIndex("success"));
					failure = cursor.getString(cursor.getColumnIndex("failure"));
					reward = cursor.getLong(cursor.getColumnIndex("reward"));

					// When false, the Level gets the empty list created above.
					if (queryLevelWorldObjects) {

						// Get its worldobjects
						levelWorldObjects = getLevelWorldObjects(id, null, db, false);
					}

					// Add object to array
					levels.add(new Level(id, id_mission, sequence, name, locked, minworldx, maxworldx, minworldy,
							maxworldy, windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes,
							levelWorldObjects, playerx, playery, scoreonestar, scoretwostars, scorethreestars,
							description, success, failure, reward));

				}
			}

			cursor.close();

		} catch (Exception e) {
			// On error, the list is returned as it stands: empty, or holding the one level if the
			// failure came after it was added.
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return levels;

	}

	/**
	 * Returns an array of world objects for a specific level. Optionally by
	 * name (use for spawns)
	 * 
	 * @param id_level
	 * @param name_LevelWorldObject
	 * @param db
	 *            If passed, you have to take care of closing it
	 * @param returnlifetimerequired
	 *            Only return objects with a lifetime greater than 0
	 * @return ArrayList of worldobjects
	 */
	public ArrayList<LevelWorldObject> getLevelWorldObjects(int id_level, String name_LevelWorldObject,
			SQLiteDatabase db, boolean returnlifetimerequired) {

		// Only a connection opened here is closed in finally.
		boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getReadableDatabase();
		} else {
			passed_db = true;
		}

		// Stays empty without a name filter, so the query then gains no extra clause and no
		// arguments.
		String w_name = "";
		String[] selectionArgs = null;

		// The name is bound as a parameter. selectionArgs stays null whenever the text has no
		// placeholder, keeping the argument count equal to the number of placeholders.
		if (validator.hasSomething(name_LevelWorldObject)) {
			w_name = " and worldobjectname=? ";
			selectionArgs = new String[] { name_LevelWorldObject };
		}

		try {

			// For id_level 7, with a name given and returnlifetimerequired true, the text ends in
			// where id_level=7  and worldobjectname=?  and lifetime > 0, with the name as the only
			// bound argument.
			String selectQuery = "SELECT  id,id_level,worldobjectname,x,y,rot,scale,dose,damage,value,lifetime,vulnerability,quantity,interval,r,g,b,eyecolor,usestroke,alpha,animate FROM levelworldobject where id_level="
					+ id_level + " " + w_name;

			// Keeps only objects whose lifetime is above 0.
			if (returnlifetimerequired) {
				selectQuery = selectQuery + " and lifetime > 0";
			}

			Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

			// Models
			ArrayList<LevelWorldObject> levelWorldObjects = new ArrayList<LevelWorldObject>();
			// Replaced for each object by the list getWaypoints returns, so every object gets the
			// list from its own call. That list is null when the waypoint read failed.
			ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
			int id;
			String worldobjectname;
			Float x;
			Float y;
			Float rot;
			Float scale;
			Float dose;
			Float damage;
			Float value;
			int lifetime;
			Float vulnerability;
			int quantity;
			int interval;
			Integer r;
			Integer g;
			Integer b;
			Integer eyecolor;
			Integer usestroke;
			Float alpha;
			Integer animate;

			if (cursor.moveToFirst()) {

				do {

					// Per model
					id = cursor.getInt(cursor.getColumnIndex("id"));
					worldobjectname = cursor.getString(cursor.getColumnIndex("worldobjectname"));
					x = cursor.getFloat(cursor.getColumnIndex("x"));
					y = cursor.getFloat(cursor.getColumnIndex("y"));
					rot = cursor.getFloat(cursor.getColumnIndex("rot"));
					scale = cursor.getFloat(cursor.getColumnIndex("scale"));
					dose = cursor.getFloat(cursor.getColumnIndex("dose"));
					damage = cursor.getFloat(cursor.getColumnIndex("damage"));
					value = cursor.getFloat(cursor.getColumnIndex("value"));
					lifetime = cursor.getInt(cursor.getColumnIndex("lifetime"));
					vulnerability = cursor.getFloat(cursor.getColumnIndex("vulnerability"));
					quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
					interval = cursor.getInt(cursor.getColumnIndex("interval"));
					r = cursor.getInt(cursor.getColumnIndex("r"));
					g = cursor.getInt(cursor.getColumnIndex("g"));
					b = cursor.getInt(cursor.getColumnIndex("b"));
					eyecolor = cursor.getInt(cursor.getColumnIndex("eyecolor"));
					usestroke = cursor.getInt(cursor.getColumnIndex("usestroke"));
					alpha = cursor.getFloat(cursor.getColumnIndex("alpha"));
					animate = cursor.getInt(cursor.getColumnIndex("animate"));

					// Get its waypoints
					if (passed_db) {
						// Passes the caller's connection on. When this method opened its own, it
						// passes null instead, so getWaypoints opens and closes a separate
						// connection for each object.
						waypoints = getWaypoints(id, db);
					} else {
						waypoints = getWaypoints(id, null);
					}

					// Add object to array
					levelWorldObjects.add(new LevelWorldObject(id, id_level, worldobjectname, x, y, rot, scale, dose,
							damage, value, lifetime, vulnerability, quantity, interval, r, g, b, eyecolor, usestroke,
							alpha, animate, waypoints));

				} while (cursor.moveToNext());
			}

			cursor.close();

			// Returning from try still runs finally, which closes a connection opened here.
			return levelWorldObjects;

		} catch (Exception e) {
			e.printStackTrace();
			// Any error drops the whole list and returns null.
			return null;
		} finally {
			if (db != null && !passed_db) {
				db.close();
			}
		}

	}

	/**
	 * Returns a collection of waypoints. Closes the connection only if needed
	 * 
	 * @param id_levelworldobject
	 * @param db
	 * @return
	 */
	public ArrayList<Waypoint> getWaypoints(int id_levelworldobject, SQLiteDatabase db) {

		// Only a connection opened here is closed in finally.
		boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getReadableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Ordered by sequence, so list index follows ascending sequence.
			String selectQuery = "SELECT  id,id_levelworldobject,sequence,randomize,minx,maxx,miny,maxy,minspeed,maxspeed,x,y,speed FROM waypoint where id_levelworldobject=? order by sequence";

			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_levelworldobject) });

			// Models
			int id;
			int sequence;
			int randomize;
			Float minx;
			Float maxx;
			Float miny;
			Float maxy;
			Float minspeed;
			Float maxspeed;
			Float x;
			Float y;
			Float speed;

			// Waypoints to return
			ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();

			if (cursor.moveToFirst()) {

				do {

					// Per model
					id = cursor.getInt(cursor.getColumnIndex("id"));
					// Each Waypoint takes id_levelworldobject from the argument rather than the
					// row; the WHERE filter makes the two equal.
					sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
					randomize = cursor.getInt(cursor.getColumnIndex("randomize"));
					minx = cursor.getFloat(cursor.getColumnIndex("minx"));
					maxx = cursor.getFloat(cursor.getColumnIndex("maxx"));
					miny = cursor.getFloat(cursor.getColumnIndex("miny"));
					maxy = cursor.getFloat(cursor.getColumnIndex("maxy"));
					minspeed = cursor.getFloat(cursor.getColumnIndex("minspeed"));
					maxspeed = cursor.getFloat(cursor.getColumnIndex("maxspeed"));
					x = cursor.getFloat(cursor.getColumnIndex("x"));
					y = cursor.getFloat(cursor.getColumnIndex("y"));
					speed = cursor.getFloat(cursor.getColumnIndex("speed"));

					// Add object to array
					waypoints.add(new Waypoint(id, id_levelworldobject, sequence, randomize, minx, maxx, miny, maxy,
							minspeed, maxspeed, x, y, speed));

				} while (cursor.moveToNext());
			}

			// close cursor
			cursor.close();

			return waypoints;

		} catch (Exception e) {
			e.printStackTrace();
			// Any error returns null instead of a partial list.
			return null;
		} finally {

			if (db != null && !passed_db) {
				db.close();
			}

		}

	}

	/**
	 * Returns a level and its uploaded worldobjects
	 * 
	 * @param id_mission
	 * @param sequence
	 * @return
	 */
	public Level get(int id_mission, int sequence, SQLiteDatabase db) {

		// A level object we will return
		Level level;

		// Does the database connection work by parts as in spawning?
		Boolean passed_db = false;

		// Open connection
		if (db == null) {
			// Only this connection, the one opened here, is closed in finally.
			db = App.persistence.getReadableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Select query

			String selectQuery = "SELECT  id, id_mission, sequence, name, locked, minworldx, maxworldx, minworldy, maxworldy, windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes, playerx, playery, scoreonestar, scoretwostars, scorethreestars, description, success, failure, reward  FROM level where id_mission=?  and sequence=?";

			// Looks up by id_mission and sequence, the same pair that save and exists use as a
			// level's key.
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_mission),
					String.valueOf(sequence) });

			// Model
			int id;
			String name;
			int locked;
			float minworldx;
			float maxworldx;
			float minworldy;
			float maxworldy;
			float windspeedx;
			float windspeedy;
			float windgustvariance;
			int seekingframes;
			int escapingframes;
			float playerx;
			float playery;
			long scoreonestar;
			long scoretwostars;
			long scorethreestars;
			String description;
			String success;
			String failure;
			long reward;
			ArrayList<LevelWorldObject> levelWorldObjects = new ArrayList<LevelWorldObject>();

			// Reads only the first row. No row means the level does not exist.
			if (cursor.moveToFirst()) {

				// Per model
				id = cursor.getInt(cursor.getColumnIndex("id"));
				name = cursor.getString(cursor.getColumnIndex("name"));
				locked = cursor.getInt(cursor.getColumnIndex("locked"));
				minworldx = cursor.getFloat(cursor.getColumnIndex("minworldx"));
				maxworldx = cursor.getFloat(cursor.getColumnIndex("maxworldx"));
				minworldy = cursor.getFloat(cursor.getColumnIndex("minworldy"));
				maxworldy = cursor.getFloat(cursor.getColumnIndex("maxworldy"));
				windspeedx = cursor.getFloat(cursor.getColumnIndex("windspeedx"));
				windspeedy = cursor.getFloat(cursor.getColumnIndex("windspeedy"));
				windgustvariance = cursor.getFloat(cursor.getColumnIndex("windgustvariance"));
				seekingframes = cursor.getInt(cursor.getColumnIndex("seekingframes"));
				escapingframes = cursor.getInt(cursor.getColumnIndex("escapingframes"));
				playerx = cursor.getFloat(cursor.getColumnIndex("playerx"));
				playery = cursor.getFloat(cursor.getColumnIndex("playery"));
				scoreonestar = cursor.getLong(cursor.getColumnIndex("scoreonestar"));
				scoretwostars = cursor.getLong(cursor.getColumnIndex("scoretwostars"));
				scorethreestars = cursor.getLong(cursor.getColumnIndex("scorethreestars"));
				description = cursor.getString(cursor.getColumnIndex("description"));
				success = cursor.getString(cursor.getColumnIndex("success"));
				failure = cursor.getString(cursor.getColumnIndex("failure"));
				reward = cursor.getLong(cursor.getColumnIndex("reward"));

				// Get its worldobjects
				if (passed_db) {

					// Shares the caller's connection for the world object and waypoint reads.
					levelWorldObjects = getLevelWorldObjects(id, null, db, false);

				} else {

					// Even with its own connection open, this method passes null here, so
					// getLevelWorldObjects opens a separate one. Each connection is closed by the
					// method that opened it.
					levelWorldObjects = getLevelWorldObjects(id, null, null, false);
				}

				// Add object to array
				level = new Level(id, id_mission, sequence, name, locked, minworldx, maxworldx, minworldy, maxworldy,
						windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes, levelWorldObjects,
						playerx, playery, scoreonestar, scoretwostars, scorethreestars, description, success, failure,
						reward);
			} else {
				cursor.close();
				// The cursor is closed before returning, and finally still closes a connection
				// opened here.
				return null;
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any error returns null.
			return null;
		} finally {
			if ((db != null) && !passed_db) {
				db.close();
			}
		}

		return level;

	}

	/**
	 * Returns a level and its uploaded worldobjects
	 * 
	 * @param id_level
	 * @return
	 */
	public Level getById(Integer id_level, SQLiteDatabase db) {

		// Do not continue if no level passed
		if (id_level == null) {
			// A null id returns before any connection is opened.
			return null;
		}

		// A level object we will return
		Level level;

		// Does the database connection work by parts as in spawning?
		Boolean passed_db = false;

		// Open connection
		if (db == null) {
			// Only this connection, the one opened here, is closed in finally.
			db = App.persistence.getReadableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Select query

			String selectQuery = "SELECT  id, id_mission, sequence, name, locked, minworldx, maxworldx, minworldy, maxworldy, windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes, playerx, playery, scoreonestar, scoretwostars, scorethreestars, description, success, failure, reward  FROM level where id=? ";

			// The same row mapping as get, keyed by the level's own id instead of mission and
			// sequence.
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_level) });

			// Model
			int id;
			int sequence;
			int id_mission;
			String name;
			int locked;
			float minworldx;
			float maxworldx;
			float minworldy;
			float maxworldy;
			float windspeedx;
			float windspeedy;
			float windgustvariance;
			int seekingframes;
			int escapingframes;
			float playerx;
			float playery;
			long scoreonestar;
			long scoretwostars;
			long scorethreestars;
			String description;
			String success;
			String failure;
			long reward;
			ArrayList<LevelWorldObject> levelWorldObjects = new ArrayList<LevelWorldObject>();

			// No matching row means null is returned below, after the cursor is closed.
			if (cursor.moveToFirst()) {

				// Per model
				id = cursor.getInt(cursor.getColumnIndex("id"));
				id_mission = cursor.getInt(cursor.getColumnIndex("id_mission"));
				sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
				name = cursor.getString(cursor.getColumnIndex("name"));
				locked = cursor.getInt(cursor.getColumnIndex("locked"));
				minworldx = cursor.getFloat(cursor.getColumnIndex("minworldx"));
				maxworldx = cursor.getFloat(cursor.getColumnIndex("maxworldx"));
				minworldy = cursor.getFloat(cursor.getColumnIndex("minworldy"));
				maxworldy = cursor.getFloat(cursor.getColumnIndex("maxworldy"));
				windspeedx = cursor.getFloat(cursor.getColumnIndex("windspeedx"));
				windspeedy = cursor.getFloat(cursor.getColumnIndex("windspeedy"));
				windgustvariance = cursor.getFloat(cursor.getColumnIndex("windgustvariance"));
				seekingframes = cursor.getInt(cursor.getColumnIndex("seekingframes"));
				escapingframes = cursor.getInt(cursor.getColumnIndex("escapingframes"));
				playerx = cursor.getFloat(cursor.getColumnIndex("playerx"));
				playery = cursor.getFloat(cursor.getColumnIndex("playery"));
				scoreonestar = cursor.getLong(cursor.getColumnIndex("scoreonestar"));
				scoretwostars = cursor.getLong(cursor.getColumnIndex("scoretwostars"));
				scorethreestars = cursor.getLong(cursor.getColumnIndex("scorethreestars"));
				description = cursor.getString(cursor.getColumnIndex("description"));
				success = cursor.getString(cursor.getColumnIndex("success"));
				failure = cursor.getString(cursor.getColumnIndex("failure"));
				reward = cursor.getLong(cursor.getColumnIndex("reward"));

				// Get its worldobjects
				if (passed_db) {

					levelWorldObjects = getLevelWorldObjects(id, null, db, false);

				} else {

					// Null again makes getLevelWorldObjects manage its own connection while this
					// one stays open.
					levelWorldObjects = getLevelWorldObjects(id, null, null, false);
				}

				// Add object to array
				level = new Level(id, id_mission, sequence, name, locked, minworldx, maxworldx, minworldy, maxworldy,
						windspeedx, windspeedy, windgustvariance, seekingframes, escapingframes, levelWorldObjects,
						playerx, playery, scoreonestar, scoretwostars, scorethreestars, description, success, failure,
						reward);

			} else {
				cursor.close();
				return null;
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any error returns null; finally still runs.
			return null;
		} finally {
			if ((db != null) && !passed_db) {
				db.close();
			}
		}

		return level;

	}

	// END GET

	// EXISTS

	/**
	 * Determines if a level exists. Handles database connection
	 * 
	 * @param id_mission
	 * @param sequence
	 * @return boolean
	 */
	public boolean exists(int id_mission, int sequence, SQLiteDatabase db) {

		boolean exists = false;

		// Stays 0 if the query throws, so an error reads as not existing.
		int n = 0;

		Boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getReadableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Select query

			String selectQuery = "SELECT COUNT(*) as n FROM level WHERE id_mission=? and sequence=?";

			// COUNT(*) always returns exactly one row, even with no matches, so moveToFirst
			// succeeds and n is the match count.
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_mission),
					String.valueOf(sequence) });

			if (cursor.moveToFirst()) {
				n = cursor.getInt(cursor.getColumnIndex("n"));
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			Helper.debugMessage("LevelPersistence", false, context, "Error verifying level " + id_mission + "-"
					+ sequence + " existence: " + e.toString());
		} finally {

			if (db != null && !passed_db) {
				db.close();
			}

		}

		// Any count above 0 means true, so duplicate rows still read as existing.
		if (n > 0) {
			exists = true;
		}
		return exists;

	}

	/**
	 * Tells if a level has been passed by a player, it can be filtered by
	 * playmode, or ignore it by passing null
	 * 
	 * @param id_level
	 * @param id_player
	 * @param playmode
	 * @param db
	 * @return
	 */
	public boolean levelPassed(Integer id_level, Integer id_player, Integer playmode, SQLiteDatabase db) {

		boolean passed = false;

		// A missing level or player returns false without opening a connection.
		if ((id_level == null) || (id_player == null)) {
			return passed;
		}

		// Stays 0 if the query throws, so an error reads as not passed.
		int n = 0;

		Boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getReadableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Select query

			String selectQuery = "SELECT COUNT(*) as n FROM level WHERE id=" + id_level
					+ " and id in (select id_level FROM score where player_id= " + id_player + " and missionaccomplished=1 ";

			// The subquery's parenthesis stays open until the optional playmode filter is added.
			// For level 4, player 9 and playmode 1, the text ends in player_id= 9 and
			// missionaccomplished=1  and playmode=1  ).
			if (playmode != null) {
				selectQuery += " and playmode=" + playmode;
			}

			// Closes the subquery, with or without the playmode filter.
			selectQuery += " )";

			// All values are part of the SQL text, so no selection arguments are passed.
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				n = cursor.getInt(cursor.getColumnIndex("n"));
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			Helper.debugMessage("LevelPersistence", false, context, "Error verifying if player passed level:"
					+ e.toString());
		} finally {

			if (db != null && !passed_db) {
				db.close();
			}

		}

		// True when this level id appears in at least one score row with missionaccomplished=1 for
		// the player, and for the playmode when one is given.
		if (n > 0) {
			passed = true;
		}

		return passed;

	}

	/**
	 * Checks if a worldobject exists. Handles database connection.
	 * 
	 * @param id
	 * @return boolean
	 */
	public boolean existsLevelWorldObject(int id, SQLiteDatabase db) {

		boolean exists = false;

		// Stays 0 if the query throws, so an error reads as absent and saveLevelWorldObject would
		// then try an insert.
		int n = 0;

		Boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getReadableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Select query

			String selectQuery = "SELECT COUNT(*) as n FROM levelworldobject WHERE id=?";

			// Matches the object's own id, which saveLevelWorldObject uses to choose between
			// update and insert.
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

			if (cursor.moveToFirst()) {
				n = cursor.getInt(cursor.getColumnIndex("n"));
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			Helper.debugMessage("LevelPersistence", false, context, "Error verifying levelWorldObject " + id
					+ " existence: " + e.toString());
		} finally {
			if (db != null && !passed_db) {
				// Prints to standard output each time a connection opened here is closed.
				System.out.println("Closing db");
				db.close();
			}
		}

		if (n > 0) {
			exists = true;
		}

		return exists;

	}

	/**
	 * Checks if a waypoint exists. Handles database connection.
	 * 
	 * @param id_levelworldobject
	 * @param sequence
	 * @return boolean
	 */
	public boolean existsWaypoint(int id_levelworldobject, int sequence, SQLiteDatabase db) {

		boolean exists = false;

		// Stays 0 if the query throws, so saveWaypoint would then try an insert.
		int n = 0;

		Boolean passed_db = false;

		if (db == null) {
			db = App.persistence.getReadableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Select query

			String selectQuery = "SELECT COUNT(*) as n FROM waypoint WHERE id_levelworldobject=? and sequence=?";

			// Uses the same object id and sequence key that saveWaypoint and updateWaypoint rely
			// on.
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_levelworldobject),
					String.valueOf(sequence) });

			if (cursor.moveToFirst()) {
				n = cursor.getInt(cursor.getColumnIndex("n"));
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();

			Helper.debugMessage("LevelPersistence", false, context, "Error verifying waypoint "
					+ id_levelworldobject + "-" + sequence + " existence: " + e.toString());
		} finally {
			if (db != null && !passed_db) {
				db.close();
			}
		}

		if (n > 0) {
			exists = true;
		}

		return exists;

	}

	/**
	 * Returns the highest level sequence for a given mission id.
	 * 
	 * @param id_mission
	 * @return Integer highest level sequence.
	 */
	public Integer getMaxLevelNumber(String id_mission) {

		// Open connection
		SQLiteDatabase db = App.persistence.getReadableDatabase();

		// The connection is always closed in finally, including after the early return inside the
		// branch below.
		try {

			// Select query
			String selectQuery = "SELECT MAX(sequence) as maxlevelnumber  FROM level where id_mission=? ";

			// id_mission is already text and is bound as given; String.valueOf only changes a null
			// into the text null.
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id_mission) });

			// MAX over no matching rows still yields one row holding NULL, so an unknown mission
			// also reaches this branch, and the result then depends on what getInt returns for
			// NULL.
			if (cursor.moveToFirst()) {

				// Per level
				int maxLevelNumber = cursor.getInt(cursor.getColumnIndex("maxlevelnumber"));

				// Closed before returning, because the return skips the close that follows the
				// branch.
				cursor.close();

				// Return max level
				return maxLevelNumber;
			}

			// Reached only if the aggregate row is missing. The method then falls through to
			// return null, as it also does after an exception.
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.close();
			}
		}

		// No levels found
		return null;

	}

	/**
	 * Returns the highest level sequence of a mission passed by a player in a
	 * playmode, or 0 if none.
	 * 
	 * @param id_mission
	 * @param id_player
	 * @param playmode
	 * @param db
	 * @return
	 */
	public Integer getMaxLevelPassedNumber(String id_mission, Integer id_player, Integer playmode, SQLiteDatabase db) {

		// Return 0 if missing parameters
		if (!validator.hasSomething(id_mission)) {
			// When validator.hasSomething rejects id_mission, 0 is returned before any connection
			// opens.
			return 0;
		}

		// Required parameters check
		if (id_player == null) {
			// A null player also returns 0 without a connection.
			return 0;
		}

		// Level to return
		Integer max_level;

		// Does the database connection work by parts as in spawning?
		Boolean passed_db = false;

		// Open connection
		if (db == null) {
			// Only this connection, the one opened here, is closed in finally.
			db = App.persistence.getReadableDatabase();
		} else {
			passed_db = true;
		}

		try {

			// Select query

			String selectQuery = "SELECT max(sequence) as max_level  FROM level WHERE id_mission=?"
					+ " and id in ( select id_level FROM score where player_id=? and missionaccomplished=1  and playmode=? )";

			// All three values are bound. String.valueOf turns a null playmode into the text null,
			// so unlike levelPassed this query always filters by playmode.
			Cursor cursor = db.rawQuery(selectQuery, new String[] { id_mission, String.valueOf(id_player),
					String.valueOf(playmode) });

			// MAX always yields one row, so this branch is taken whether or not any level was
			// passed.
			if (cursor.moveToFirst()) {

				// Per model
				max_level = cursor.getInt(cursor.getColumnIndex("max_level"));

			} else {
				cursor.close();
				// The cursor is closed before this early return, and finally still closes a
				// connection opened here.
				return 0;
			}

			cursor.close();

			// No passed levels recorded
			if (max_level == null) {
				max_level = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();

			Helper.debugMessage("LevelPersistence", false, context, "Error getting max passed level:"
					+ e.toString());

			// Any error returns 0 from the catch; finally still closes a connection opened here.
			return 0;
		} finally {

			if (db != null && !passed_db) {
				db.close();
			}

		}

		// The highest passed sequence. For example, with sequences 1, 2 and 4 passed in this
		// playmode, the result is 4.
		return max_level;

	}

	// END EXISTS

}
