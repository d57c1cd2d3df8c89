package com.dorratia.stereocopter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * The game's content: mission 0 with its levels, their level world objects and waypoints, the
 * shapes of the world objects and the assets of the shop, written through the persistence classes'
 * save methods. Those insert or update, so writing again leaves one copy; it is written once per
 * app version, which the "vcode" setting remembers.
 *
 * World units are metres with y growing downwards: the ground is at y 0, "up" is negative y.
 * Shapes are in the object's own coordinates around its x, y (x0, y0): a heliport's pad is its top
 * edge at y0 - height, a hospital's pad is centred at x0 - 3, a fuel station's hose is at x0 on its
 * top.
 **/
public class BigBang {

    private Context context;

    /**
     * One row per part: object name, "r g b", then one polygon per frame ("x_y=x_y=..."). The rows
     * of one object follow each other and are saved as its parts, in this order.
     **/
    private static final String[][] SHAPES = {
        {"heliport", "110 110 110", rect(0, 0, 16, -2)},
        {"hospital", "235 235 235", rect(-10, 0, 4, -10)},
        {"wardrope", "150 100 50", "-4_0=4_0=4_-5=0_-7=-4_-5="},
        {"silo", "170 170 170", "-3_0=3_0=3_-10=2_-12=-2_-12=-3_-10="},
        {"pool", "40 110 220", rect(0, -1.5f, 12, 0.5f)},
        {"fuelstation", "230 200 40", rect(-2, 0, 2, -5)},
        {"platform", "150 150 150", rect(-8, 0, 8, -1)},
        {"frackingoperation", "80 80 80", "-6_0=6_0=1.5_-25=-1.5_-25="},
        // Frame 0 stands; once the pipe is cut the pump plays frames 1 to 9 and stays on 9.
        {"hydraulicpump", "200 60 40", rect(-5, 0, 5, -8), rect(-5, 0, 5, -7.2f), rect(-5, 0, 5, -6.4f), rect(-5, 0, 5, -5.6f),
            rect(-5, 0, 5, -4.8f), rect(-5, 0, 5, -4), rect(-5, 0, 5, -3.2f), rect(-5, 0, 5, -2.4f), rect(-5, 0, 5, -1.6f), rect(-5, 0, 5, -0.8f)},
        {"jail", "60 60 60", rect(-8, 0, -7.4f, -10)},
        {"jail", "60 60 60", rect(-2.9f, 0, -2.3f, -10)},
        {"jail", "60 60 60", rect(2.3f, 0, 2.9f, -10)},
        {"jail", "60 60 60", rect(7.4f, 0, 8, -10)},
        {"jail", "60 60 60", rect(-8.3f, -10, 8.3f, -10.8f)},
        {"sentry", "90 100 60", "-2_0=2_0=1_-3=-1_-3="},
        // Frames 0-1 hang on the hoist, 2-3 wave for help, 4 lies on the ground.
        {"victim", "240 130 40", "-0.4_0=0.4_0=0.6_-2.6=-0.6_-2.6=", "-0.4_0=0.4_0=0.5_-2.5=-0.5_-2.5=",
            "-0.4_0=0.4_0=0.9_-1.9=0.3_-2.2=-0.3_-2.2=-0.5_-1.6=", "0.4_0=-0.4_0=-0.9_-1.9=-0.3_-2.2=0.3_-2.2=0.5_-1.6=", rect(-1.2f, 0, 1.2f, -0.6f)},
        {"treasure", "240 200 30", "0_-2=1.5_-1=1.5_1=0_2=-1.5_1=-1.5_-1=", "0_-1.7=1.3_-0.85=1.3_0.85=0_1.7=-1.3_0.85=-1.3_-0.85="},
        {"pine", "30 120 40", "-3_-2=3_-2=0_-10="},
        {"pine", "100 60 20", rect(-0.5f, 0, 0.5f, -2)},
        {"stem", "100 70 40", rect(-0.6f, 0, 0.6f, -8)},
        {"bat", "40 40 40", "-1.5_0=-0.5_-0.4=0.5_-0.4=1.5_0=0.5_0.4=-0.5_0.4=", "-0.8_0=-0.3_-0.6=0.3_-0.6=0.8_0=0.3_0.6=-0.3_0.6="},
        {"flame", "255 120 0", "-0.5_0=0.5_0=0_-1.6=", "-0.5_0=0.5_0=0.2_-1.4=", "-0.5_0=0.5_0=-0.2_-1.5="},
        {"gamissile", "200 200 200", "0_-1.5=0.3_-0.5=0.3_1=-0.3_1=-0.3_-0.5="},
        {"smokepuff", "90 90 90", "1_0=0.7_0.7=0_1=-0.7_0.7=-1_0=-0.7_-0.7=0_-1=0.7_-0.7="},
        {"waterdrop", "60 140 255", "0_-0.3=0.2_0=0_0.3=-0.2_0="},
        // Per level (the last number is the level's sequence): ground, ceiling, lake, flood, pipe.
        {"floor_0_0", "100 140 70", rect(-200, 0, 400, 40)},
        {"floor_0_1", "100 140 70", rect(-200, 0, 450, 40)},
        {"floor_0_2", "100 140 70", rect(-200, 0, 550, 40)},
        {"floor_0_2", "100 140 70", "50_0=80_0=72_-25=58_-25="},
        {"floor_0_2", "100 140 70", "150_0=180_0=172_-25=158_-25="},
        {"floor_0_2", "100 140 70", "250_0=280_0=272_-25=258_-25="},
        {"floor_0_3", "100 140 70", rect(-200, 0, 600, 40)},
        {"floor_0_3", "100 140 70", rect(60, 0, 70, -100)},
        {"floor_0_3", "100 140 70", rect(200, 0, 210, -100)},
        {"floor_0_4", "100 140 70", rect(-200, -10, 30, 40)},
        {"floor_0_4", "100 140 70", rect(30, 0, 170, 40)},
        {"floor_0_4", "100 140 70", rect(170, -10, 500, 40)},
        {"floor_0_5", "100 140 70", rect(-200, 0, 40, 40)},
        {"floor_0_5", "100 140 70", rect(40, 10, 160, 40)},
        {"floor_0_5", "100 140 70", rect(90, -2, 110, 10)},
        {"floor_0_5", "100 140 70", rect(160, 0, 500, 40)},
        {"floor_0_6", "100 140 70", rect(-200, 0, 520, 40)},
        {"floor_0_7", "100 140 70", rect(-200, 0, 540, 40)},
        {"floor_0_8", "100 140 70", rect(-200, 0, 600, 40)},
        // Every level has a ceiling, at least a sky above its top bound: missiles are tested against it.
        {"ceiling_0_0", "110 100 90", rect(-200, -200, 600, -160)},
        {"ceiling_0_1", "110 100 90", rect(-200, -200, 600, -160)},
        {"ceiling_0_1", "110 100 90", rect(40, -160, 260, -35)},
        {"ceiling_0_2", "110 100 90", rect(-200, -120, 550, -80)},
        {"ceiling_0_2", "110 100 90", "95_-80=135_-80=125_-25=105_-25="},
        {"ceiling_0_2", "110 100 90", "195_-80=235_-80=225_-25=205_-25="},
        {"ceiling_0_3", "110 100 90", rect(-200, -180, 600, -140)},
        {"ceiling_0_3", "110 100 90", rect(130, -140, 140, -40)},
        {"ceiling_0_3", "110 100 90", rect(270, -140, 280, -40)},
        {"ceiling_0_4", "110 100 90", rect(-200, -200, 600, -160)},
        {"ceiling_0_5", "110 100 90", rect(-200, -200, 600, -160)},
        {"ceiling_0_6", "110 100 90", rect(-200, -200, 600, -160)},
        {"ceiling_0_7", "110 100 90", rect(-200, -200, 600, -160)},
        {"ceiling_0_8", "110 100 90", rect(-200, -200, 600, -160)},
        {"ceiling_0_8", "110 100 90", rect(120, -80, 280, -45)},
        {"flood_0_4", "70 110 160", rect(0, 0, 600, 60)},
        {"lake_0_5", "50 120 210", rect(40, 0, 160, 10)},
        {"pipe_0_7", "150 150 160", rect(0, 0, 59, 1.5f)},
    };

    /**
     * Per kind of level world object (its name up to the first "_"): value, damage, lifetime,
     * quantity, interval; missing numbers are 0. Damage is per frame of contact (silo: repair),
     * a victim's value weighs its reward, bats come "quantity" times every "interval" ms.
     **/
    private static final String[] KINDS = {
        "floor 0 500", "ceiling 0 500", "heliport 0 500", "hospital 0 500", "silo 0 1", "pool 0 20",
        "frackingoperation 0 200", "hydraulicpump 0 200", "jail 0 200", "pipe 5000", "flood 0 10",
        "victim 1000 0 90", "treasure 100 0 20", "heart 100", "pine 0 100", "stem 0 100", "bat 0 0 0 5 4000",
        "enemyhelicopter 0 0 600",
    };

    /**
     * Mission 0's levels in sequence order: the key of their level__key__description, __success and
     * __failure strings; the name shown; minworldx maxworldx minworldy maxworldy windspeedx
     * windspeedy windgustvariance seekingframes escapingframes (seconds) playerx playery
     * scoreonestar scoretwostars scorethreestars reward; the level world objects as
     * "name x y", each followed by its waypoints, "> x y speed" or "> minx maxx miny maxy minspeed
     * maxspeed" for a random one. Every level has what each play mode needs: heliport, hospital,
     * wardrope, treasure and victims (enterprise, time challenge), hearts, pines and water
     * (firefighter), a floor and a ceiling.
     **/
    private static final String[][] LEVELS = {
        {"first_level", "First Level", "-60 240 -150 20 0 0 0 120 240 8 -5 1000 2000 3000 1000",
            "floor_0_0 0 0; ceiling_0_0 0 0; heliport 0 0; wardrope -20 0; hospital 110 0; victim 60 -0.2; treasure 70 -30;"
            + " heart 35 -15; heart 60 -25; heart 90 -20; pine 150 0; pine 162 0; pool 180 0"},
        {"my_first_ceiling", "My First Ceiling", "-60 290 -150 20 0 0 0 150 300 8 -5 2000 4000 6000 2000",
            "floor_0_1 0 0; ceiling_0_1 0 0; heliport 0 0; wardrope -20 0; hospital 200 0; victim 90 -0.2; victim 140 -0.2;"
            + " treasure 120 -25; heart 60 -18; heart 110 -15; heart 160 -18; pine 225 0; pine 237 0; pool 250 0"},
        {"zigzag", "Zigzag", "-60 380 -75 20 0.02 0 0 180 360 8 -5 2000 4000 6000 3000",
            "floor_0_2 0 0; ceiling_0_2 0 0; heliport 0 0; wardrope -20 0; hospital 320 0; victim 88 -0.2; victim 188 -0.2;"
            + " treasure 140 -50; heart 65 -45; heart 115 -12; heart 165 -45; heart 215 -12; heart 265 -45; pine 292 0; pine 300 0;"
            + " pool 340 0"},
        {"labyrinth", "Labyrinth", "-60 440 -135 20 0 0 0 300 600 8 -5 2000 4000 6000 4000",
            "floor_0_3 0 0; ceiling_0_3 0 0; heliport 0 0; wardrope -20 0; hospital 360 0; platform 240 -60; victim 100 -0.2;"
            + " victim 240 -61.2; stem 165 0; stem 178 0; treasure 170 -70; heart 65 -118; heart 100 -20; heart 135 -18;"
            + " heart 205 -118; heart 240 -30; heart 275 -18; fuelstation 385 0; pine 310 0; pine 320 0; pool 395 0"},
        {"flood", "Flood", "-60 340 -150 20 0.03 0 0.005 120 240 8 -15 3000 6000 9000 5000",
            "floor_0_4 0 0; ceiling_0_4 0 0; flood_0_4 -150 14 > -150 14 0.006 > -150 -6 0.006; heliport 0 -10;"
            + " wardrope -20 -10; hospital 220 -10; victim 70 -0.2; victim 100 -0.2; victim 130 -0.2; treasure 100 -45;"
            + " heart 50 -25; heart 100 -30; heart 150 -25; pine 260 -10; pine 270 -10; pool 285 -10"},
        {"lake_storm", "Lake Storm", "-60 320 -150 20 0.15 0 0.03 180 360 8 -5 2000 4000 6000 6000",
            "floor_0_5 0 0; ceiling_0_5 0 0; lake_0_5 0 0; heliport 0 0; wardrope -20 0; hospital 260 0; victim 100 -2.2;"
            + " victim 200 -0.2; treasure 150 -35; heart 60 -20; heart 100 -30; heart 140 -20; heart 200 -25; pine 285 0;"
            + " pine 295 0"},
        {"sentry", "Sentry", "-60 360 -150 20 0.05 0 0.01 180 360 8 -5 2000 4000 6000 7000",
            "floor_0_6 0 0; ceiling_0_6 0 0; heliport 0 0; wardrope -20 0; hospital 290 0; silo 50 0; sentry 80 0;"
            + " sentry 160 0; sentry 240 0; victim 120 -0.2; victim 200 -0.2; treasure 200 -40; heart 60 -30; heart 120 -20;"
            + " heart 180 -35; heart 240 -25; pine 310 0; pine 320 0; pool 330 0"},
        {"fracking_operation", "Fracking Operation", "-60 380 -150 20 0.05 0 0.01 240 480 8 -5 3000 6000 9000 8000",
            "floor_0_7 0 0; ceiling_0_7 0 0; heliport 0 0; wardrope -20 0; hospital 310 0; frackingoperation 80 0;"
            + " pipe_0_7 86 -6; hydraulicpump 150 0; jail 210 0; victim 210 -0.2; victim 260 -0.2; treasure 120 -40;"
            + " heart 60 -35; heart 120 -20; heart 180 -30; heart 240 -25; pine 330 0; pine 340 0; pool 350 0"},
        {"pandora", "Pandora", "-60 440 -150 20 0.1 0 0.02 300 600 8 -5 4000 8000 12000 10000",
            "floor_0_8 0 0; ceiling_0_8 0 0; heliport 0 0; wardrope -20 0; hospital 370 0; silo 60 0; fuelstation 100 0;"
            + " sentry 340 0; bat 200 -35 > 190 210 -40 -30 0.2 0.4 > -40 420 -140 -10 0.3 0.6 > -40 420 -140 -10 0.3 0.6;"
            + " enemyhelicopter 300 -50 > 300 -50 1 > 150 -100 1 > 350 -40 1; victim 160 -0.2; victim 230 -0.2; victim 300 -0.2;"
            + " treasure 250 -30; heart 80 -30; heart 160 -20; heart 230 -25; heart 300 -30; heart 350 -20; pine 390 0;"
            + " pine 400 0; pool 405 0"},
    };

    /**
     * Assets: id, type, name, price. Type and name are string resource names, the description is
     * the name's "_description" string. Ids are fixed (AssetActivity, Medevac.rebudget, Player).
     **/
    private static final String[] ASSETS = {
        "1 research_and_development afterburner 4000", "2 research_and_development superhull 4000",
        "3 research_and_development fueltank 2000", "4 research_and_development suckinghoist 4000",
        "5 human_resources paramedic 1000", "6 human_resources pilot 2000", "7 consume superfuel 500",
        "8 consume supermedicine 1000", "9 marketing advertising 1000", "10 credit emergencyfuel 1000",
        "11 consume defibrilator 3000", "12 tangible rescuerope 2500", "13 tangible rescuecage 5000",
        "14 tangible helibucket 2500", "15 billing_managed permanent_rescuepack 0",
        "16 billing_managed permanent_defibrilator 0", "17 billing_managed permanent_suckinghoist 0",
        "18 billing_managed permanent_solarpower 0", "19 billing_managed permanent_superhull 0",
        "20 billing_managed permanent_afterburner 0",
    };

    public BigBang(Context context, Activity activity) {
        this.context = context;
    }

    /**
     * Writes the content unless this app version has already written it. A part that fails is
     * printed and the rest still written; the version is then not recorded, so the next start
     * writes again.
     **/
    public void expandUniverse() {
        SettingPersistence settingPersistence = new SettingPersistence(context);
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (versionCode > 0 && settingPersistence.getVersion() >= versionCode) return;

        MissionPersistence missionPersistence = new MissionPersistence(context);
        LevelPersistence levelPersistence = new LevelPersistence(context);
        WorldObjectPersistence worldObjectPersistence = new WorldObjectPersistence(context);
        AssetPersistence assetPersistence = new AssetPersistence(context);
        boolean ok = true;
        // One connection for everything, passed to every save so none of them closes it.
        SQLiteDatabase db = App.persistence.getWritableDatabase();
        db.beginTransaction();
        try {
            ok &= missionPersistence.save(new Mission(0, "Medevac", "", 0), db) != null;

            for (int i = 0; i < SHAPES.length; ) {
                String name = SHAPES[i][0];
                ArrayList<WorldObjectPart> parts = new ArrayList<WorldObjectPart>();
                for (; i < SHAPES.length && SHAPES[i][0].equals(name); i++) {
                    String partName = name + "_" + parts.size();
                    ArrayList<WorldObjectPartFrame> frames = new ArrayList<WorldObjectPartFrame>();
                    for (int f = 2; f < SHAPES[i].length; f++) {
                        frames.add(new WorldObjectPartFrame(partName, f - 2, SHAPES[i][f]));
                    }
                    float[] rgb = numbers(SHAPES[i][1], 3);
                    parts.add(new WorldObjectPart(partName, name, (int) rgb[0], (int) rgb[1], (int) rgb[2], 255, 1, frames));
                }
                WorldObjectPart first = parts.get(0);
                ok &= worldObjectPersistence.save(new WorldObject(name, 1f, first.r, first.g, first.b, 0f, 1f, 1f, 1f, parts), db) != null;
            }

            for (int s = 0; s < LEVELS.length; s++) {
                String key = LEVELS[s][0];
                float[] v = numbers(LEVELS[s][2], 15);
                // Level ids start at 1; level world object ids are the level id times 100 plus a count.
                int levelId = s + 1;
                Level level = new Level(levelId, 0, s, LEVELS[s][1], 0, v[0], v[1], v[2], v[3], v[4], v[5], v[6], (int) v[7], (int) v[8],
                        levelWorldObjects(levelId, LEVELS[s][3]), v[9], v[10], (long) v[11], (long) v[12], (long) v[13],
                        text("level__" + key + "__description"), text("level__" + key + "__success"), text("level__" + key + "__failure"),
                        (long) v[14]);
                ok &= levelPersistence.save(level, db) != null;
            }

            for (String row : ASSETS) {
                String[] a = row.split(" ");
                ok &= assetPersistence.save(new Asset(Integer.parseInt(a[0]), a[1], a[2], a[2] + "_description", Long.parseLong(a[3])), db) != null;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        } finally {
            db.endTransaction();
            db.close();
        }
        if (ok) settingPersistence.setVersion(versionCode);
    }

    /**
     * Builds a level's objects from its "name x y > waypoint..." list. A victim is stored twice at
     * its spot: with its kind's lifetime for the enterprise and with lifetime 0 for the time
     * challenge, since each mode loads only its own.
     **/
    private ArrayList<LevelWorldObject> levelWorldObjects(int levelId, String objects) {
        ArrayList<LevelWorldObject> result = new ArrayList<LevelWorldObject>();
        for (String entry : objects.split(";")) {
            String[] legs = entry.split(">");
            String[] head = legs[0].trim().split("\\s+");
            String name = head[0];
            float x = Float.parseFloat(head[1]);
            float y = Float.parseFloat(head[2]);
            float[] k = kind(name);
            int id = levelId * 100 + result.size();
            ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
            for (int w = 1; w < legs.length; w++) {
                float[] p = numbers(legs[w], 3);
                if (p.length == 6) {
                    waypoints.add(new Waypoint(null, id, w - 1, 1, p[0], p[1], p[2], p[3], p[4], p[5], null, null, null));
                } else {
                    waypoints.add(new Waypoint(null, id, w - 1, 0, null, null, null, null, null, null, p[0], p[1], p[2]));
                }
            }
            result.add(levelWorldObject(id, levelId, name, x, y, k, (int) k[2], waypoints));
            if (name.equals("victim")) {
                result.add(levelWorldObject(id + 1, levelId, name, x, y, k, 0, new ArrayList<Waypoint>()));
            }
        }
        return result;
    }

    private LevelWorldObject levelWorldObject(int id, int levelId, String name, float x, float y, float[] k, int lifetime, ArrayList<Waypoint> waypoints) {
        return new LevelWorldObject(id, levelId, name, x, y, 0f, 1f, 0f, k[1], k[0], lifetime, 0f, (int) k[3], (int) k[4],
                128, 128, 128, Color.GRAY, 0, 1f, 0, waypoints);
    }

    /** Value, damage, lifetime, quantity and interval of the object's kind (all 0 when not listed). **/
    private static float[] kind(String name) {
        String key = name.split("_")[0] + " ";
        for (String k : KINDS) {
            if (k.startsWith(key)) return numbers(k.substring(key.length()), 5);
        }
        return new float[5];
    }

    /** The numbers in a blank-separated text, padded with 0 to at least minimum of them. **/
    private static float[] numbers(String text, int minimum) {
        String[] t = text.trim().split("\\s+");
        float[] result = new float[Math.max(minimum, t.length)];
        for (int i = 0; i < t.length; i++) result[i] = Float.parseFloat(t[i]);
        return result;
    }

    private String text(String stringName) {
        return context.getString(Helper.getStringIdentifier(context, "string", stringName));
    }

    /** An axis-parallel rectangle as polygon text. **/
    private static String rect(float x1, float y1, float x2, float y2) {
        return x1 + "_" + y1 + "=" + x2 + "_" + y1 + "=" + x2 + "_" + y2 + "=" + x1 + "_" + y2 + "=";
    }
}
