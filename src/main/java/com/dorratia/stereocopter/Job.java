/*
 * Plain record for one row of the job table: the constants name the table and its columns, and the
 * public fields hold one row's values under the same names.
 */
package com.dorratia.stereocopter;

public class Job {

	// Table name
	public static final String TABLE="job";
	
    // Table Columns names
    public static final String COL_id = "id";
    public static final String COL_name = "name";
    public static final String COL_description = "description";
    public static final String COL_success = "success";
    public static final String COL_failure = "failure";
    public static final String COL_minimumbalance = "minimumbalance";
    public static final String COL_reward = "reward";
    public static final String COL_id_level = "id_level";
    
    // Table item attributes
    public int id;
	public String name;
	public String description;	
	public String success;
	public String failure;
	public long minimumbalance;
	public long reward;	
	public int id_level;

    
	/**
	 * Copies every argument into the field of the same name, with no checks; minimumbalance and
	 * reward are longs.
	 */
	public Job(int id, String name, String description, String success, String failure, long minimumbalance, long reward, int id_level) {
		this.id = id;
		this.name = name;
		this.description = description;	
		this.success = success;
		this.failure = failure;
		this.minimumbalance=minimumbalance;
		this.reward=reward;
		this.id_level=id_level;
	}

    
}
