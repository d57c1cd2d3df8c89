/*
 * A plain holder for one playerasset row: a row id, a player id, an asset id and an amount spent.
 * The COL_ constants and TABLE give the table and column names, and PlayerAssetPersistence and
 * PlayerPersistence build their SQL from them.
 */
package com.dorratia.stereocopter;

public class PlayerAsset {

    private int id=0, id_player=0, id_asset=0;
	private long spent;

    public static final String TABLE="playerasset";

    // Columns of playerasset table
    public static final String COL_id="id";
    public static final String COL_id_player="id_player";
    public static final String COL_id_asset="id_asset";
    public static final String COL_spent="spent";

    public PlayerAsset(int id, int id_player, int id_asset, long spent) {
        super();
        this.id=id;
        this.id_player=id_player;
        this.id_asset=id_asset;
        this.spent=spent;
    }

    /**
     * Leaves id at 0. PlayerAssetPersistence.update treats 0 as "no row id" and then matches the
     * row by the player and asset pair instead.
     */
    public PlayerAsset(int id_player, int id_asset, long spent) {
        super();
        this.id_player=id_player;
        this.id_asset=id_asset;
        this.spent=spent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id=id;
    }

    public int getId_player() {
        return id_player;
    }

    public void setId_player(int id_player) {
        this.id_player=id_player;
    }

    public int getId_asset() {
        return id_asset;
    }

    public void setId_asset(int id_asset) {
        this.id_asset=id_asset;
    }

    public long getSpent() {
        return spent;
    }

    public void setSpent(long spent) {
        this.spent=spent;
    }

}
