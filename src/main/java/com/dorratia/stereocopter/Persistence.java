/*
 * Creates and migrates the game's SQLite database through the SQLiteOpenHelper callbacks. A fresh
 * install gets the full current schema from onCreate. An existing file at a lower version goes
 * through onUpgrade, which first copies the database file to external storage via
 * backupDatabaseFile. It then applies, in ascending order, each schema step whose threshold lies
 * above the stored version. The stored version passed in is kept in a static field.
 */
package com.dorratia.stereocopter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Persistence extends SQLiteOpenHelper
{

	private Context context;

	public static final String DATABASE_NAME = "StereoCopter.db";

	/**
	 * Raising this number makes the helper call onUpgrade on existing databases with their stored
	 * version. Migration blocks exist only up to the < 14 step, so upgrades from 14, 15 or 16 do
	 * only the backup.
	 */
	private static final int DATABASE_VERSION = 17;
	/**
	 * Holds the oldVersion of the last onUpgrade in this process; it stays 0 if no upgrade ran.
	 */
	private static int OLD_DATABASE_VERSION = 0;

	/**
	 * The helper opens the database lazily, so onCreate or onUpgrade runs on the first
	 * getReadableDatabase/getWritableDatabase call.
	 */
	public Persistence( Context context )
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{
		
		OLD_DATABASE_VERSION = oldVersion;

		/* Backup database file: */
		
		try
		{		
			// The backup runs before any change, so the pre-upgrade file is kept under a name
			// carrying the old version. A failed backup is only printed and the upgrade goes
			// ahead.
			this.backupDatabaseFile( "com.dorratia.stereocopter", String.valueOf(oldVersion) );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// All steps share one try, so the first failing statement skips every later step. It is
		// thrown on, so the upgrade is rolled back, the version stays and the next open retries.
		try
		{
			// Steps are cumulative: a database at version 5 runs every block from < 6 through <
			// 14, in this order. ADD COLUMN without a default leaves existing rows null, which is
			// why hoist is set to 0 afterwards.
			if (oldVersion < 2)
			{
				db.execSQL("ALTER TABLE score ADD COLUMN hoist integer");
				db.execSQL("UPDATE score SET hoist = 0 WHERE hoist is null");
			}
			
			if (oldVersion < 3)
			{
				db.execSQL("ALTER TABLE score ADD COLUMN victims_collected integer");
				db.execSQL("ALTER TABLE score ADD COLUMN victims_rescued integer");
				db.execSQL("ALTER TABLE score ADD COLUMN health real");
			}
			

			if (oldVersion < 4)
			{
				// Swaps control modes 0 and 2, using 102 and 100 as temporary values so no row is
				// moved twice. A row with 0 becomes 102 then 2, a row with 2 becomes 100 then 0,
				// and other values are untouched.
				db.execSQL("update score set controlmode = 102 where controlmode = 0 " );
				db.execSQL("update score set controlmode = 100 where controlmode = 2 " );
				db.execSQL("update score set controlmode = 2 where controlmode = 102 " );
				db.execSQL("update score set controlmode = 0 where controlmode = 100 " );
			}
		
			if (oldVersion < 5)
			{
				db.execSQL("ALTER TABLE player ADD COLUMN difficulty integer");			
				db.execSQL("ALTER TABLE player ADD COLUMN balance integer");			
			}
			
			if (oldVersion < 6)
			{
				db.execSQL("ALTER TABLE level ADD COLUMN description text");
				db.execSQL("ALTER TABLE level ADD COLUMN success text");
				db.execSQL("ALTER TABLE level ADD COLUMN failure text");
				db.execSQL("ALTER TABLE level ADD COLUMN reward integer");
			}
			
			if (oldVersion < 7)
			{
				db.execSQL("ALTER TABLE score ADD COLUMN legal_cost integer");
				db.execSQL("ALTER TABLE score ADD COLUMN repair_cost integer");
				db.execSQL("ALTER TABLE score ADD COLUMN fuel_cost integer");
				db.execSQL("ALTER TABLE score ADD COLUMN reward integer");					
				db.execSQL("ALTER TABLE score ADD COLUMN luckystrike integer");
				db.execSQL("ALTER TABLE score ADD COLUMN stolen integer");
				db.execSQL("ALTER TABLE score ADD COLUMN honorary integer");					
				
			}

			if (oldVersion < 8)
			{
				// The default fills existing rows with 1.0, so no follow-up UPDATE is needed.
				db.execSQL("ALTER TABLE player ADD COLUMN fuel real default 1.0");
				db.execSQL("ALTER TABLE player ADD COLUMN health real default 1.0");
			}
			
			
			if (oldVersion < 9)
			{
				// Same asset and playerasset definitions as in onCreate, so upgraded and freshly
				// created databases match for these tables.
				String sql = "create table asset (id integer primary key not null, name text unique not null,type text not null,description text not null,price integer not null default 0 )";
				db.execSQL(sql);

				sql = "create table playerasset (id integer primary key autoincrement not null, id_player integer not null, id_asset integer not null, spent integer not null default 0 )";
				db.execSQL(sql);
			}

			if (oldVersion < 10)
			{
				db.execSQL("ALTER TABLE score ADD COLUMN balance integer");
				db.execSQL("ALTER TABLE score ADD COLUMN playmode integer");
			}

			if (oldVersion < 11)
			{
				// Removes difficulty from both tables; onCreate never creates it.
				db.execSQL("ALTER TABLE score DROP COLUMN difficulty");
				db.execSQL("ALTER TABLE player DROP COLUMN difficulty");
			}
			
			if (oldVersion < 13)
			{
				// Default 255 makes existing parts fully opaque, matching onCreate's default.
				db.execSQL("ALTER TABLE worldobjectpart ADD COLUMN alpha integer default 255");
			}
			
			if (oldVersion < 14)
			{
				// Device and performance columns for score; all are nullable, so existing rows
				// keep null values.
				db.execSQL("ALTER TABLE score ADD COLUMN fps real");
				db.execSQL("ALTER TABLE score ADD COLUMN max_used_ram real");
				db.execSQL("ALTER TABLE score ADD COLUMN native_ram text");
				db.execSQL("ALTER TABLE score ADD COLUMN max_heap_ram text");
				db.execSQL("ALTER TABLE score ADD COLUMN os text");
				db.execSQL("ALTER TABLE score ADD COLUMN version text");
				db.execSQL("ALTER TABLE score ADD COLUMN brand text");
				db.execSQL("ALTER TABLE score ADD COLUMN model text");
				db.execSQL("ALTER TABLE score ADD COLUMN manufacturer text");
				db.execSQL("ALTER TABLE score ADD COLUMN multiplayers integer");
				db.execSQL("ALTER TABLE score ADD COLUMN players integer");
				db.execSQL("ALTER TABLE score ADD COLUMN backgroundimagefilesize integer");
				db.execSQL("ALTER TABLE score ADD COLUMN backgroundimagesize integer");
				db.execSQL("ALTER TABLE score ADD COLUMN defaultsoundtrack integer");
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public void onCreate( SQLiteDatabase db )
	{

		// Declared outside the try so the catch can report which statement failed.
		String sql = "";
		try
		{
			// Defines the current schema in one go, already including the columns the upgrade
			// steps add, so a new database never needs onUpgrade.
			sql = "create table player (id integer primary key autoincrement not null, name text unique not null,country text,mac text unique,balance integer default 0,fuel real default 1.0,health real default 1.0)";
			db.execSQL(sql);
			sql = "create table mission (id integer primary key not null, name text unique not null, description text, locked integer not null default 0)";
			db.execSQL(sql);
			
			// With unique(id_mission, sequence) on conflict replace, inserting a second level with
			// the same mission and sequence deletes the old row instead of failing.
			// worldobjectpart and worldobjectpartframe apply the same rule to their name pairs.
			sql = "create table level (id integer primary key not null, id_mission integer not null, sequence integer not null default 0, name text, locked integer not null default 0, minworldx real not null default 0.0, maxworldx real not null default 0.0, minworldy real not null default 0.0, maxworldy real not null default 0.0, windspeedx real not null default 0.0, windspeedy real not null default 0.0, windgustvariance real not null default 0.0, seekingframes integer not null default 5000, escapingframes integer not null default 5000,playerx real not null default 0.0, playery real not null default 0.0, scoreonestar integer not null default 0,scoretwostars integer not null default 0,scorethreestars integer not null default 0,description text,success text,failure text,reward integer, unique(id_mission, sequence) on conflict replace)";
			db.execSQL(sql);
			sql = "create table levelworldobject (id integer primary key not null, id_level integer not null, worldobjectname text not null, x real not null default 0.0, y real not null default 0.0, rot real not null default 0.0, scale real not null default 1.0, dose real not null default 0.0, damage real not null default 0.0, value real not null default 0.0, lifetime integer not null default 0, vulnerability real not null default 0.0,quantity integer not null default 0,interval integer not null default 0,r integer not null default 0,g integer not null default 0,b integer not null default 0,eyecolor integer not null default 0,usestroke integer not null default 0,alpha real not null default 0.0,animate integer not null default 0)";
			db.execSQL(sql);

			// colormode defaults to 2 and most counters to 0; columns after gamemode have no
			// default and stay null unless written.
			sql = "create table score (id integer primary key autoincrement not null, player_id integer not null, date text not null, id_level integer not null default 0, playtime real not null default 0.0, dominant_eye_collisions integer not null default 0, lazy_eye_collisions integer not null default 0, dominant_eye_preys integer not null default 0, lazy_eye_preys integer not null default 0, normalcollisions integer not null default 0, primarytargets integer not null default 0, secondarytargets integer not null default 0, missionaccomplished integer not null default 0, xstrabismus real not null default 0.0, ystrabismus real not null default 0.0, score integer not null default 0, colormode integer not null default 2, anaglyph integer not null default 0, controlmode integer not null default 0,gamemode integer not null default 0,invertyaxis integer,sound integer,music integer,clouds integer,flight_instruments integer,custom_backgrounds integer,custom_soundtracks integer,full_multiplayer integer,fps real,used_ram real,max_used_ram real,native_ram text,max_heap_ram text,os text,version text,brand text,model text,manufacturer text,multiplayers integer,players integer,backgroundimagefilesize integer,backgroundimagesize integer,defaultsoundtrack integer,hoist integer,victims_collected integer,victims_rescued integer,health real,legal_cost integer,repair_cost integer,fuel_cost integer,reward integer,luckystrike integer,stolen integer,honorary integer,balance integer,playmode integer)";
			db.execSQL(sql);
			sql = "create table setting (id integer primary key autoincrement not null,name text not null, value text not null, player_id integer null)";
			db.execSQL(sql);
			sql = "create table waypoint (id integer primary key autoincrement not null, id_levelworldobject integer not null, sequence integer not null default 0, randomize integer default 0, minx real default 0.0, maxx real default 0.0, miny real default 0.0, maxy real default 0.0, minspeed real default 0.0, maxspeed real default 0.0, x real default 1.0, y real default 1.0, speed real default 1.0 )";
			db.execSQL(sql);
			sql = "create table worldobject (name text primary key not null, scale real default 1.0, r integer default 100, g integer default 100, b integer default 100, impactspeed real default 0.0, bouncyness real default 1.0, mass real default 1.0, zindex real default 1.0)";
			db.execSQL(sql);
			sql = "create table worldobjectpart (id integer primary key autoincrement not null, worldobjectname text not null,name text not null, r integer not null default 150, g integer not null default 150, b integer not null default 150, alpha integer not null default 255, interval integer not null default 1,  unique(worldobjectname, name) on conflict replace)";
			db.execSQL(sql);
			sql = "create table worldobjectpartframe (id integer primary key autoincrement not null, worldobjectpartname text not null,frame integer not null default 0, vertices text not null,  unique (worldobjectpartname, frame) on conflict replace)";
			db.execSQL(sql);
			sql = "create table asset (id integer primary key not null, name text unique not null,type text not null,description text not null,price integer not null default 0 )";
			db.execSQL(sql);
			sql = "create table playerasset (id integer primary key autoincrement not null, id_player integer not null, id_asset integer not null, spent integer not null default 0 )";
			db.execSQL(sql);
		}
		catch (Exception e)
		{
			// A failing statement is logged with its SQL and swallowed, so later tables are not
			// created and the exception does not reach the helper.
			String msg = "Error creating table: " + e.toString() + " [" + sql + "]";
			Log.d("DEBUG", msg);
			e.printStackTrace();
		}

	}

	/**
	 * Copies the live database file to a StereoCopter folder on external storage as DATABASE_NAME
	 * + "_" + name + ".db", for example StereoCopter.db_16.db for name "16". Returns
	 * FileUtils.copy's result, or false on any exception.
	 */
	public boolean backupDatabaseFile(String package_name, String name)
	{
		FileUtils fileutils = new FileUtils();
	    
		boolean backup_ok;
		
		try{
	        File data = Environment.getDataDirectory();
	
	        // This path is relative to Environment.getDataDirectory(); FileUtils.copy receives the
	        // directory and the path separately.
	        String currentDBPath = "//data/"+package_name+"//databases//"+DATABASE_NAME;
	
	        File sd = Environment.getExternalStorageDirectory();
	        File sddestDir = new File (sd.getAbsolutePath()+"/StereoCopter");
	
	        // Creates the folder on the first backup; the copy result then reports whether the
	        // backup succeeded.
	        if (!sddestDir.exists())
	        	sddestDir.mkdirs();
	        
	
	        String backupDBPath = DATABASE_NAME+"_"+name+".db";
	        backup_ok = fileutils.copy(data, currentDBPath, sddestDir, backupDBPath);
		} catch(Exception e){
	        e.printStackTrace();
	        backup_ok = false;
		}
		
		return backup_ok;
	}

}
