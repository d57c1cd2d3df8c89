/*
 * Stores and loads world objects in an SQLite database as three levels of rows: a worldobject row
 * per object, worldobjectpart rows linked by worldobjectname, and worldobjectpartframe rows keyed
 * by worldobjectpartname and frame number. Writes go top down: save chooses update or insert by an
 * existence count, and each lower level picks update or insert the same way before writing its own
 * children. Reads go the same way, with get and getAll loading each part's frames before building
 * the part, and each object's parts before building the object. Methods that open connections
 * treat a non-null database argument as borrowed and leave it open; given null, they open one from
 * App.persistence and close it in their finally block, while the save helpers just pass the
 * argument on.
 */
package com.dorratia.stereocopter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class WorldObjectPersistence {
 
	/**
	 * Used only as the context argument when the exists methods report a query error through the
	 * helper.
	 */
	private Context context;
    /**
     * Gates the exists queries with its emptiness check and supplies the vertices check before a
     * frame is written.
     */
    private Validator validator = new Validator();
    Helper helper = new Helper();
	/**
	 * Opens no database here; connections are taken from App.persistence only when a method is
	 * called with a null database.
	 */
	public WorldObjectPersistence(Context context) {
		this.context = context;		
	}
 //----------------Begin parent---------------------
	   public WorldObject save(WorldObject worldObject, SQLiteDatabase database) {
		   
		   // A null object or one with no parts is rejected before any database call, so no object
		   // row and no child rows are written for it.
		   if (worldObject == null || worldObject.parts.size() == 0) {
			   return null;
		   }
   	       // exists trims the name before counting, matching the trimmed name that insert and
   	       // update store, so " Rock " finds a row saved as "Rock". A null database is passed on
   	       // unchanged, so exists opens and closes its own connection and the chosen write then
   	       // opens another.
   	       if (exists(worldObject.getName(), database)) {
   	         return update(worldObject, database);
   	       } else {
   	         return insert(worldObject, database);
   	       }      
       }
	   //----------
	   public WorldObject insert(WorldObject worldObject, SQLiteDatabase database) {
		   // report records who owns the connection: true means the caller supplied it and it
		   // stays open, false means it was opened here and is closed in finally. The same pattern
		   // repeats in every method below that opens a connection.
		   boolean report = false;
	           if (database == null) {
	  		       database = App.persistence.getWritableDatabase();
	  	           } else {
	  	    	    report = true;
	  	           }
	  		    try
	  		    {
	  				    ContentValues values = new ContentValues();
	  				    
	  				    // The name is stored trimmed, and every later lookup of this object uses
	  				    // the trimmed name.
	  				    values.put("name", worldObject.getName().trim());
	  				    values.put("scale", worldObject.getScale());                                        
	  				    values.put("r", worldObject.getR());                                        
	  				    values.put("g", worldObject.getG());                                     
	  				    values.put("b", worldObject.getB());    
	  				    values.put("impactspeed", worldObject.getImpactspeed());                                 
	  				    values.put("bouncyness", worldObject.getBouncyness());                                     
	  				    values.put("mass", worldObject.getMass());                                     
	  				    values.put("zindex", worldObject.getZindex());    
	  				 
	  				 // Inserting Row
	  				 database.insert("worldobject", null, values); 
	  				 
	  				 // This check runs after the object row has been inserted, so a null return
	  				 // here leaves that row in place; save never reaches it with an empty list,
	  				 // but a direct call can.
	  				 ArrayList<WorldObjectPart> worldObjectParts = worldObject.getParts();
					 	if (worldObjectParts.size() <= 0 || !saveWorldObjectParts(worldObjectParts,database)) {
					 		return null;
					 	}
					 
	  				 // Reloads the saved object through the same connection, so get treats it as
	  				 // borrowed and leaves it open; the finally below then closes it if it was
	  				 // opened here. Passing 1.0f builds the returned object and its frames with
	  				 // that scale rather than the stored one.
	  				 return get(worldObject.getName().trim(),1.0f,database);	  				 				 
	  		    }     
	  		   catch (Exception ex)  {
	  		       // Any exception is printed and swallowed, and the method falls through to
	  		       // return null.
	  		       ex.printStackTrace();       
	  		   } finally {
	  		       if (database != null && report == false) {  
	  		    	  database.close(); 
	  		       }    	  
	  		   } 	
	               return null;
	    }
	   
	   //-----------
	   public boolean delete(String worldObjectName, SQLiteDatabase database) {
		   // Removes only the worldobject row whose name equals the argument exactly, with no
		   // trimming; no part or frame rows are deleted. Returns true whenever the delete call
		   // does not throw, even if no row matched.
		   boolean report = false;
	           if (database == null) {
	  		       database = App.persistence.getWritableDatabase();
	  	           } else {
	  	    	    report = true;
	  	           }
	  		    try
	  		    {
	  				// Deleting Row
	  				database.delete("worldobject", "name= ?", new String[] {worldObjectName});	  			  
	  				return true;
	  		    } catch (Exception ex)  {
	  		       ex.printStackTrace();       
	  		   } finally {
	  		       if (database != null && report == false) {  
	  		    	  database.close(); 
	  		       }    	  
	  		   } 	
	               return false;
	   }
	   
	   //------------
	   public WorldObject update(WorldObject worldObject, SQLiteDatabase database) {   	    
	   	   // Rewrites the object row matched by trimmed name, then replaces its parts by deleting
	   	   // all part rows for that object name and saving the current list again.
	   	   boolean report = false;
           if (database == null) {
  		       database = App.persistence.getWritableDatabase();
  	           } else {
  	    	    report = true;
  	           }
  		    try
  		    {
  				    ContentValues values = new ContentValues();
  				    
  				    values.put("name", worldObject.getName().trim());                   
  				    values.put("r", worldObject.getR());                                        
  				    values.put("g", worldObject.getG());                                     
  				    values.put("b", worldObject.getB());   
  				    values.put("impactspeed", worldObject.getImpactspeed());                                 
  				    values.put("bouncyness", worldObject.getBouncyness());                                     
  				    values.put("mass", worldObject.getMass());                                     
  				    values.put("zindex", worldObject.getZindex());    
  				    
  				 // Updating Row
  				 database.update("worldobject", values, "name=?", new String[] {worldObject.getName().trim()});
  				 // Deleting part rows first removes any part that is no longer in the object.
  				 // Frame rows are not touched, so a re-saved part that keeps its name finds its
  				 // existing (part name, frame) rows through existsWorldObjectPartFrame and takes
  				 // the frame update path instead of insert.
  				 if (!deleteWorldObjectParts(worldObject.getName().trim(),database)) {
  					return null;
  				 }
  				 ArrayList<WorldObjectPart> worldObjectParts = worldObject.getParts();
				 	// When there are no parts, or saving them reports failure, the caller's own
				 	// object is returned instead of a reloaded copy; only the success path reloads
				 	// it through get with scale 1.0f.
				 	if (worldObjectParts.size() <= 0 || !saveWorldObjectParts(worldObjectParts,database)) {
				 		return worldObject;
				 	}
				 	return get(worldObject.getName().trim(),1.0f,database);  				
  			  
  		    }  			  
  		     
  		   catch (Exception ex)  {
  		       ex.printStackTrace();       
  		   } finally {
  		       if (database != null && report == false) {  
  		    	  database.close(); 
  		       }    	  
  		   }             
          return null;
     }

	
	   //--------------Begin children------------	
	   public boolean deleteWorldObjectParts(String name, SQLiteDatabase database) {
		   // Deletes every worldobjectpart row whose worldobjectname matches; true means only that
		   // no exception was thrown, whatever number of rows was removed.
		   boolean report = false;
	           if (database == null) {
	  		       database = App.persistence.getWritableDatabase();
	  	           } else {
	  	    	    report = true;
	  	           }
	  		    try
	  		    {
	  				// Deleting Row
	  				database.delete("worldobjectpart", "worldobjectname= ?", new String[] {name});	  			  
	  				return true;
	  		    } catch (Exception ex)  {
	  		       ex.printStackTrace();       
	  		   } finally {
	  		       if (database != null && report == false) {  
	  		    	  database.close(); 
	  		       }    	  
	  		   } 	
	               return false;
	   }
	   
	   
/**
 * Saves each part in list order through saveWorldObjectPart and passes the connection on
 * unchanged, so with a null database each part opens and closes its own. Each part's boolean is
 * not read: the result is true whenever the loop ends without an exception, and an empty list also
 * gives true.
 */
public boolean saveWorldObjectParts(ArrayList<WorldObjectPart> worldObjectParts, SQLiteDatabase database) {

	    try {
	    	for (int p = 0; p < worldObjectParts.size(); p++) {
			   WorldObjectPart worldObjectPart = worldObjectParts.get(p);
	           saveWorldObjectPart(worldObjectPart, database);
	    	}
	       return true;
	    }         
	    catch(Exception exc)
	    {
	       exc.printStackTrace();
	    }
	     return false;                
	}
//--------
public boolean saveWorldObjectPart(WorldObjectPart worldObjectPart, SQLiteDatabase database) {
	 
     
    // A part is written only when it is non-null and has at least one frame; otherwise false is
    // returned without touching the database. Existence is tested on the part name alone, so the
    // choice between update and insert does not depend on the owning object.
    try
    {
      if (worldObjectPart != null) {
    	  ArrayList<WorldObjectPartFrame> frames = worldObjectPart.getFrames();
    	  if (frames != null && frames.size() != 0) {
    	    if (existsWorldObjectPart(worldObjectPart.getName(),database)) {
    	      return updateWorldObjectPart(worldObjectPart,database);
    	    } else {
    	      return insertWorldObjectPart(worldObjectPart,database);
          }
    	  }
      }
    }         
    catch(Exception exc)
    {
       exc.printStackTrace();
    }
     return false;                
}
//-----------
public boolean updateWorldObjectPart(WorldObjectPart worldObjectPart, SQLiteDatabase database)
{
   // Rewrites the part row found by its name, then deletes all of its frame rows and saves the
   // current frames, so frames missing from the new list are removed. Returns true only when the
   // frame save reports success; an exception or a failed frame delete gives false.
   boolean report = false;
   
   
        if (database == null) {
           database = App.persistence.getWritableDatabase();               
        } else {
        	report = true;
        }
        
        try
        {
              ContentValues values = new ContentValues();
              
              values.put("name", worldObjectPart.getName().trim());                   
              values.put("worldobjectname", worldObjectPart.getWorldobjectname());                                        
              values.put("r", worldObjectPart.getR());                                        
              values.put("g", worldObjectPart.getG());  
              values.put("b", worldObjectPart.getB());  
              values.put("alpha", worldObjectPart.getAlpha());  
              values.put("interval",worldObjectPart.getInterval());  
            
              database.update("worldobjectpart", values, "name=?", new String[] {worldObjectPart.getName()});
                      		
              if (!deleteWorldObjectPartFrames(worldObjectPart.getName(),database)) {
            	  return false;
              }
              
              ArrayList<WorldObjectPartFrame> worldObjectPartFrames = worldObjectPart.getFrames();
              if (saveWorldObjectPartFrames(worldObjectPartFrames,database)) {
                return true;
              }
              
        }         
        catch(Exception exc)
        {
           exc.printStackTrace();                
        } finally {
        	if (database != null && report == false) {
        	   database.close();
            }
       		
        }
        return false;
}
//-------------
public boolean deleteWorldObjectPartFrames(String worldObjectPartName, SQLiteDatabase database) {
	   // Removes every frame row for the given part name; true means only that no exception was
	   // thrown.
	   boolean report = false;
           if (database == null) {
  		       database = App.persistence.getWritableDatabase();
  	           } else {
  	    	    report = true;
  	           }
  		    try
  		    {
  				// Deleting Row
  				database.delete("worldobjectpartframe", "worldobjectpartname= ?", new String[] {worldObjectPartName});	  			  
  				return true;
  		    } catch (Exception ex)  {
  		       ex.printStackTrace();       
  		   } finally {
  		       if (database != null && report == false) {  
  		    	  database.close(); 
  		       }    	  
  		   } 	
  	    return false;
	   }
//-----------
public boolean insertWorldObjectPart(WorldObjectPart worldObjectPart, SQLiteDatabase database) {
		
		// Inserts the part row, then its frames on the same connection; false is returned when the
		// frame save fails, but the part row is already written by then.
		boolean report = false;
		
		    if (database == null) {
			   database = App.persistence.getWritableDatabase();
		    } else {
		    	report = true;
		    }
			try
			{		
					    ContentValues values = new ContentValues();
					    
					    values.put("name", worldObjectPart.getName().trim());   
					    values.put("worldobjectname", worldObjectPart.getWorldobjectname());                                        
					    values.put("r", worldObjectPart.getR());                                        
					    values.put("g", worldObjectPart.getG());                                     
					    values.put("b", worldObjectPart.getB()); 
					    values.put("alpha", worldObjectPart.getAlpha()); 
					    values.put("interval", worldObjectPart.getInterval()); 
					   
					    // Inserting Row
					    database.insert("worldobjectpart", null, values); 
					    
					    ArrayList<WorldObjectPartFrame> worldObjectPartFrames = worldObjectPart.getFrames();
					    if (saveWorldObjectPartFrames(worldObjectPartFrames,database)) {
					    	return true;
					    }
					    
			}         
			 		   catch (Exception ex)  {
			 		       ex.printStackTrace();       
			 		   } finally {
			 		       if (database != null && report == false) {  
			 		    	  database.close(); 
			 		       }    	  
			 		   } 	
			        return false;
		}
//-----------
public boolean saveWorldObjectPartFrames(ArrayList<WorldObjectPartFrame> worldObjectPartFrames, SQLiteDatabase database) {

    // Saves frames in list order and does not read each frame's own result, so true means no
    // exception escaped; an empty list returns true without writing anything.
    try {
    	for (int f = 0; f < worldObjectPartFrames.size(); f++) {
		   WorldObjectPartFrame worldObjectPartFrame = worldObjectPartFrames.get(f);
           saveWorldObjectPartFrame(worldObjectPartFrame, database);
    	}
       return true;
    }         
    catch(Exception exc)
    {
       exc.printStackTrace();
    }
     return false;                
}
//----------
public boolean saveWorldObjectPartFrame(WorldObjectPartFrame worldObjectPartFrame, SQLiteDatabase database) {
	 
     
    try
    {
      if (worldObjectPartFrame != null) {
    	  
    	  // The vertices are passed through validator.nz with an empty-string fallback; a frame
    	  // whose result is empty is not written and reports false, which the frame loop above
    	  // does not read.
    	  String vertices = validator.nz(worldObjectPartFrame.getVertices(),"");
    		if (vertices.length() == 0) {
    			return false;  
    		}
    	  
    	  
    	  // A frame is identified by its part name and frame number together: part "wing" frame 3
    	  // updates the existing ("wing", 3) row when the count finds one, and is inserted
    	  // otherwise.
    	  if (existsWorldObjectPartFrame(worldObjectPartFrame.getWorldobjectpartname(),worldObjectPartFrame.getFrame(), database)) {
	    	      return updateWorldObjectPartFrame(worldObjectPartFrame,database);
	    	    } else {
	    	      return insertWorldObjectPartFrame(worldObjectPartFrame,database);
	          }
    	      
      }
    }         
    catch(Exception exc)
    {
       exc.printStackTrace();
    }
     return false;                
}
//-----------
public boolean updateWorldObjectPartFrame(WorldObjectPartFrame worldObjectPartFrame, SQLiteDatabase database)
{
    boolean report = false;
        if (database == null) {
           database = App.persistence.getWritableDatabase();               
        } else {
        	report = true;
        }   
        try
        {
              ContentValues values = new ContentValues();
              
              values.put("worldobjectpartname", worldObjectPartFrame.getWorldobjectpartname().trim());                   
              values.put("frame", worldObjectPartFrame.getFrame());                                        
              values.put("vertices", worldObjectPartFrame.getVertices());                        		
              
              // The frame number is bound as text here just as existsWorldObjectPartFrame binds
              // it, so both select rows by the same (part name, frame) pair.
              database.update("worldobjectpartframe", values, "worldobjectpartname=? and frame=?", new String[] {worldObjectPartFrame.getWorldobjectpartname(),String.valueOf(worldObjectPartFrame.getFrame())});
                        			  
			  // Returns true once update returns, without checking how many rows changed.
			  return true;
              
        }         
        catch(Exception exc)
        {
           exc.printStackTrace();                
        } finally {
        	if (database != null && report == false) {
        	   database.close();
            }
       		
        }
        return false;
}
//-----------
public boolean insertWorldObjectPartFrame(WorldObjectPartFrame worldObjectPartFrame, SQLiteDatabase database) {

	// Writes one frame row with the trimmed part name. SQLiteDatabase.insert reports failure
	// through its return value, which is not read, so true follows any call that does not throw.
	boolean report = false;
		if (database == null) {
			   database = App.persistence.getWritableDatabase();
		    } else {
		    	report = true;
		    }
		try
		{		
				    ContentValues values = new ContentValues();
				    values.put("worldobjectpartname", worldObjectPartFrame.getWorldobjectpartname().trim());                   
		            values.put("frame", worldObjectPartFrame.getFrame());                                        
		            values.put("vertices", worldObjectPartFrame.getVertices()); 
				    // Inserting Row
				    database.insert("worldobjectpartframe", null, values); 
				    return true;
		}         
				
				
				   catch (Exception ex)  {
				       ex.printStackTrace();       
				   } finally {
				       if (database != null && report == false) {  
				    	  database.close(); 
				       }    	  
				   } 	
				    return false;
	}
//-----------------


	   public ArrayList<WorldObject> getAll() {
	  	   // Always opens its own readable connection, shares it with the part and frame queries
	  	   // so they treat it as borrowed, and closes it in finally. Objects come back ordered by
	  	   // name; an empty table gives an empty list and an exception gives null.
	  	   SQLiteDatabase database  = App.persistence.getReadableDatabase();	     
	  	   try
	  	    {
	  	       String selectQuery = "SELECT  name, scale, r, g, b, impactspeed, bouncyness, mass, zindex "
	  	       	+ " FROM worldobject order by name";              
	  	       ArrayList<WorldObject> worldObjectList = new ArrayList<WorldObject>();              
	  	       // looping through all rows and adding to list             
	  	       Cursor c = database.rawQuery(selectQuery, null);     
	  	       
	  	 if (c.moveToFirst()) {
	  	            do {
	  	            	String name = c.getString(c.getColumnIndex("name"));
	  	            	float scale = c.getFloat(c.getColumnIndex("scale"));
	  	            	int r = c.getInt(c.getColumnIndex("r")); 
	  	            	int g = c.getInt(c.getColumnIndex("g")); 
	  	            	int b = c.getInt(c.getColumnIndex("b")); 
	  	            	float impactspeed = c.getFloat(c.getColumnIndex("impactspeed"));
	  	            	float bouncyness = c.getFloat(c.getColumnIndex("bouncyness"));
	  	            	float mass = c.getFloat(c.getColumnIndex("mass"));
	  	            	float zindex = c.getFloat(c.getColumnIndex("zindex"));
	  	            	
	  	            	// Each object's stored scale is handed down, so every frame of every part
	  	            	// is built with it.
	  	            	ArrayList<WorldObjectPart> worldObjectParts = getWorldObjectParts(name, scale, database);

	  	            	 
	  	            	WorldObject worldObject = new WorldObject(name, scale, r,g, b, impactspeed,bouncyness,mass,zindex,worldObjectParts);
	  	            	
	  	                worldObjectList.add(worldObject);
	  	            } while (c.moveToNext());
	  	 }          
	  	 c.close();
	  	 return worldObjectList;
	   }
	   catch (Exception ex)
	   {
	          ex.printStackTrace();         
	   } finally {
	        if (database != null) {
	        	database.close();
	        }
	    }
	   return null;
	} 
//------------
public  ArrayList<WorldObjectPart> getWorldObjectParts(String worldObjectName,Float scale, SQLiteDatabase database) {
		       
		// Returns one part for each worldobjectpart row owned by the given object name, each with
		// its frames loaded. No ORDER BY is given, so the part order is whatever SQLite returns.
		boolean report = false;
		
	    if (database == null) {
			   database = App.persistence.getReadableDatabase();
		    } else {
		    	report = true;
		    }
		
		    try
	        {
				    String sql = "SELECT  name,r,g,b,alpha,interval FROM worldobjectpart where worldobjectname=?";                      
		            Cursor c = database.rawQuery(sql, new String[]{worldObjectName});           
		            ArrayList<WorldObjectPart> stroke = new ArrayList<WorldObjectPart>();
		            // This starting list is replaced for each row by the list returned from
		            // getWorldObjectPartFrames, so each part receives its own frames list.
		            ArrayList<WorldObjectPartFrame> worldObjectPartFrames = new ArrayList<WorldObjectPartFrame>();
		                     
		            if (c.moveToFirst()) {
		                do {
		                    String name = c.getString(c.getColumnIndex("name"));
		                    int r = c.getInt(c.getColumnIndex("r"));
		                    int g = c.getInt(c.getColumnIndex("g"));
		                    int b = c.getInt(c.getColumnIndex("b"));
		                    int alpha = c.getInt(c.getColumnIndex("alpha"));
		                    // Stored intervals below 1 are raised to 1: a stored 0 or -2 loads as
		                    // 1, while 5 stays 5.
		                    int interval = Math.max(c.getInt(c.getColumnIndex("interval")),1);
		                    
		                    // Runs a nested query on the same connection while this cursor is
		                    // still open; passing the connection keeps the frame query from
		                    // opening and closing another one.
		                    worldObjectPartFrames = getWorldObjectPartFrames(name, scale, database);
		                    		                    
		                    WorldObjectPart worldObjectPart = new WorldObjectPart(name, worldObjectName, r,g, b, alpha, interval, worldObjectPartFrames);
		                    
		                    stroke.add(worldObjectPart);
		                    
		                  	                    	
		                } while (c.moveToNext());
		             } 		            
		            c.close();
		            return stroke;
	      }
		   catch (Exception ex) {
		     ex.printStackTrace();         
		   } finally {
		        if (database != null && report == false) {
		        	database.close();
		        }
		    } 
	      return null;
	 }
//------------------------
public  ArrayList<WorldObjectPartFrame> getWorldObjectPartFrames(String worldObjectPartName, Float scale, SQLiteDatabase database) {
	       
	
	boolean report = false;
	    if (database == null) {
		   database = App.persistence.getReadableDatabase();
	    } else {
	    	report = true;
	    }
	
	    try
        {
			    // Loads every frame row of one part and builds each frame with the given scale. No
			    // ORDER BY is given, so frames come back in database order rather than sorted by
			    // frame number.
			    String sql = "SELECT  frame,vertices FROM worldobjectpartframe where worldobjectpartname=?";                      
	            Cursor c = database.rawQuery(sql, new String[]{worldObjectPartName});           
	           
	            ArrayList<WorldObjectPartFrame> worldObjectPartFrames = new ArrayList<WorldObjectPartFrame>();
	                     
	            if (c.moveToFirst()) {
	                do {
	                    int frame = c.getInt(c.getColumnIndex("frame"));
	                    String vertices = c.getString(c.getColumnIndex("vertices"));
	                    
	                    WorldObjectPartFrame worldObjectPartFrame = new WorldObjectPartFrame(worldObjectPartName, frame,vertices, scale);
	                    worldObjectPartFrames.add(worldObjectPartFrame);
	                } while (c.moveToNext());
	             } 		            
	            c.close();
	            return worldObjectPartFrames;
      }
	   catch (Exception ex) {
	     ex.printStackTrace();         
	   } finally {
	        if (database != null && report == false) {
	        	database.close();
	        }
	    } 
      return null;
 }
//----------
	   public WorldObject get(String name, Float scaleIn, SQLiteDatabase database) {
			   
		   // Loads a single object by exact name, using only the first matching row, and returns
		   // null when no row matches or an exception occurs.
		   boolean report = false;
		    
		   if (database == null) {
	  		   database = App.persistence.getReadableDatabase();
	  	    } else {
	  	    	report = true;
	  	    }	 
		   	     
		   try
		   {
				   String selectQuery = "SELECT  name, scale, r, g, b, impactspeed, bouncyness, mass, zindex "
		                 + " FROM worldobject where name=?";            
		            Cursor c = database.rawQuery(selectQuery, new String[]{name});          
		            ArrayList<WorldObject> worldObjectList = new ArrayList<WorldObject>();
		            if (c.moveToFirst()) {
		                float scale;
		                // A null scaleIn keeps the stored scale; any other value replaces it for
		                // the object and all its frames, so an object stored with scale 2.5 comes
		                // back from insert or update with scale 1.0.
		                if (scaleIn == null) {
		                  scale = c.getFloat(c.getColumnIndex("scale"));
		                } else {
		                  scale = scaleIn;	
		                }
		                int r = c.getInt(c.getColumnIndex("r")); 
		            	int g = c.getInt(c.getColumnIndex("g")); 
		            	int b = c.getInt(c.getColumnIndex("b")); 
		            	float impactspeed = c.getFloat(c.getColumnIndex("impactspeed"));
		            	float bouncyness = c.getFloat(c.getColumnIndex("bouncyness"));
		            	float mass = c.getFloat(c.getColumnIndex("mass"));
		            	float zindex = c.getFloat(c.getColumnIndex("zindex"));
		            	
		            	ArrayList<WorldObjectPart> worldObjectParts = getWorldObjectParts(name, scale, database);
		            	
		            	WorldObject worldObject = new WorldObject(name, scale, r,g, b, impactspeed,bouncyness,mass,zindex,worldObjectParts);
		             // The cursor is closed here because the return skips the close after this
		             // block; the finally still runs and closes a connection opened by this
		             // method.
		             c.close();
		 	         return worldObject;		            
		      }   
		      c.close();
		   }	 
		          catch (Exception ex)  {
		             ex.printStackTrace();
		          }            
		          finally {
		            if (database != null && report == false) {
		            	database.close();
		            }
		          }           
		     return null;      
		} 
//---------
public boolean exists(String name, SQLiteDatabase database){
    
    boolean report = false;
    if (database==null)    {
        database = App.persistence.getReadableDatabase();
    } else {
    	report = true;
    }

    String selectQuery = "";
    
    // Counts worldobject rows with the trimmed name, and any count above zero means true. A name
    // that validator.hasSomething rejects returns false without a query; a query error is printed,
    // sent through helper.debugMessage with the context, and also gives false.
    if (validator.hasSomething(name)) {
           try 
           {
               selectQuery = "SELECT COUNT(*) as n FROM worldobject WHERE name=?";       
               int n = 0;
               Cursor c = database.rawQuery(selectQuery, new String[] { name.trim() });
               if (c.moveToFirst()) {
                     // COUNT(*) always returns one row, and the alias n names its column; n stays
                     // 0 only if the cursor has no row.
                     n = (c.getInt(c.getColumnIndex("n")));
               }
               c.close(); 
               if (n>0) {
              
                 return true;
               } else {
         	     return false;     
               }
           }        
           catch(Exception exc) 
           {
               exc.printStackTrace();
               helper.debugMessage("WorldObjectPersistence", false, context, "Error verifying worldObject " + name + " existence: " + exc.toString());
           } finally {   
        	   // This finally also runs after the returns above, so a connection opened here is
        	   // released on each path that enters the try.
        	   if (database != null && report == false) {     		   
                  database.close();
               }
           }
    }
    return false;
}
public boolean existsWorldObjectPart(String name, SQLiteDatabase database){
    
    boolean report = false;
    if (database==null)    {
        database = App.persistence.getReadableDatabase();
    } else {
    	report = true;
    }

    String selectQuery = "";
    
    if (validator.hasSomething(name)) {
           try 
           {
               // Unlike exists, the part name is bound without trimming, and only the name column
               // is tested, so a part with that name under any object counts.
               selectQuery = "SELECT COUNT(*) as n FROM worldobjectpart WHERE name=?";       
               int n = 0;
               Cursor c = database.rawQuery(selectQuery, new String[] { name });
               if (c.moveToFirst()) {
                     n = (c.getInt(c.getColumnIndex("n")));
               }
               c.close(); 
               if (n>0) {
              
                 return true;
               } else {
         	     return false;     
               }
           }        
           catch(Exception exc) 
           {
               exc.printStackTrace();
               helper.debugMessage("WorldObjectPersistence", false, context, "Error verifying worldObjectPart " + name + " existence: " + exc.toString());
           } finally {   
        	   if (database != null && report == false) {     		   
                  database.close();
               }
           }
    }
    return false;
}

public boolean existsWorldObjectPartFrame(String worldObjectPartName, int frame, SQLiteDatabase database){
    
    boolean report = false;
    if (database==null)    {
        database = App.persistence.getReadableDatabase();
    } else {
    	report = true;
    }

    String selectQuery = "";
    
    if (validator.hasSomething(worldObjectPartName)) {
           try 
           {
               // The frame number is bound as its decimal string, so frame 12 becomes "12"; the
               // part name and the frame number must both match for the count to be above zero.
               selectQuery = "SELECT COUNT(*) as n FROM worldobjectpartframe WHERE worldobjectpartname=? and frame=?";       
               int n = 0;
               Cursor c = database.rawQuery(selectQuery, new String[] { worldObjectPartName, String.valueOf(frame) });
               if (c.moveToFirst()) {
                     n = (c.getInt(c.getColumnIndex("n")));
               }
               c.close(); 
               if (n>0) {
              
                 return true;
               } else {
         	     return false;     
               }
           }        
           catch(Exception exc) 
           {
               exc.printStackTrace();
               helper.debugMessage("WorldObjectPersistence", false, context, "Error verifying worldObjectPartFrame " + worldObjectPartName + "_" + frame + " existence: " + exc.toString());
           } finally {   
        	   if (database != null && report == false) {     		   
                  database.close();
               }
           }
    }
    return false;
}
//---------------------
}
