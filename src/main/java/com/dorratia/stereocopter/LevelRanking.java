package com.dorratia.stereocopter;

/**
 * Holds one level's world and country ranks and records. The constructor only copies them.
 */
public class LevelRanking {

	public int id_level;
	public int world_rank;
	public int country_rank;
	public float world_record;
	public float country_record;	
	
	public LevelRanking(int id_level, int world_rank, int country_rank,	float world_record, float country_record) {
	
		this.id_level = id_level;
		this.world_rank = world_rank;
		this.country_rank = country_rank;
		this.world_record = world_record;
		this.country_record = country_record;
	}
	
}
