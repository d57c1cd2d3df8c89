/*
 * Keeps a shared static list of enemy Player objects; updateEnemyHelicopter fetches one by index,
 * skipping indexes at or beyond the list size.
 */
package com.dorratia.stereocopter.AI;

import com.dorratia.stereocopter.Player;

import java.util.ArrayList;

public class AI {
	
	public static ArrayList<Player> enemyHelicopters = new ArrayList<Player>();
	public static void updateEnemyHelicopter(int id){
		if(id < enemyHelicopters.size()){
			Player enemy = enemyHelicopters.get(id);
			
		}
	}

}
