/*
 * Represents one named setting value belonging to a player, with TABLE and COL_ constants naming
 * its storage columns. All three values, including player_id, are strings.
 */
package com.dorratia.stereocopter;

/**
 * Class for Setting object which contains one name and value pair
 */
public class Setting {

	public static final String TABLE = "setting";
    public static final String COL_id = "id";
    public static final String COL_player_id = "player_id";
    public static final String COL_name = "name";
    public static final String COL_value = "value";

    /**
     * Leaves name, value and player_id null until the setters assign them.
     */
    public Setting() {}
    
    public Setting(String name, String value, String player_id) {
        this.name = name;
        this.value = value;
        this.player_id = player_id;
    }
    
    /**
     * These fields are package-private, so classes in this package can read or write them without
     * the setters.
     */
    String name;
    String value;
    String player_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }
}
