/*
 * Holds one asset row as a value that the constructor fills once and that only getters read
 * afterwards, with no setters to change it.
 */
package com.dorratia.stereocopter;

/**
 * One row of the asset table. Name, type and description hold string resource names.
 */
public class Asset {

    /**
     * Fixed id, 1 to 20 in BigBang's ASSETS table.
     */
    private int id;
    private String type;
    private String name;
    private String description;
    /**
     * For example 4000 for the afterburner and 0 for every billing_managed row.
     */
    private long price;

    public Asset(int id, String type, String name, String description, long price) {
        super();
        this.id=id;
        this.type=type;
        this.name=name;
        this.description=description;
        this.price=price;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getPrice() {
        return price;
    }

}
