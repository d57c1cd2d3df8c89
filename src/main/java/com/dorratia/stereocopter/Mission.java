package com.dorratia.stereocopter;

/**
 * One row of the mission table. locked is an int copied from the locked column, as in Level.
 */
public class Mission {

    private int id;
    private String name;
    private String description;
    private int locked;

    public Mission(int id, String name, String description, int locked) {
        super();
        this.id=id;
        this.name=name;
        this.description=description;
        this.locked=locked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getLocked() {
        return locked;
    }

    /**
     * The missions spinner shows this text.
     */
    @Override
    public String toString() {
        return name;
    }

}
