package com.dorratia.stereocopter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;

/**
 * Game surface view that also rebuilds the level's world objects into the static World and
 * GamePlay fields from the level store.
 */
public class Medevac extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Stays 0 until loadWorldObjects runs, which reads it from the display metrics.
     */
    private float densityScale = 0;
    private int level_sequence = 0;
    public int total_number_of_hearts = 0;
    private Context context;
    private Paint DPaint;		// Debug GPaint

    /**
     * Rebuilds every world object for the current level and play mode. Returns true and sets
     * World.worldObjectsLoaded only if every step finishes. On any exception it returns false and
     * clears the flag, but objects already reassigned before the failure stay as they are.
     */
    private boolean loadWorldObjects() {

        // The log tag is built from stack frame index 2: the class name after its last dot, the
        // method name and the line number in brackets.
        FileLog.writeLog("", Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
        // Always 0 here, so per-floor names end in "_0_" plus the level sequence. For example,
        // level_sequence 0 gives "floor_0_0".
        int floor_number = 0;

        boolean ok = true;
        // Set before the try block, so the scale is updated even when loading fails.
        densityScale = this.getContext().getResources().getDisplayMetrics().density;

        // UI assets load first. An exception in any of them skips the whole world load and falls
        // through to the catch.
        try {

//Buttons
            loadButtons();

//Indicators
            loadIndicators();

//Arrow
            loadArrow();

//Images
            loadImages();

            // Floor, ceiling, pipe, flood and lake are stored under floor/sequence-suffixed names.
            // The other kinds use a fixed name.
            String worldObjectName = "floor_" + floor_number + "_" + level_sequence;
            GamePlay.floorLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
            // Reset before the lookup, so a level without a floor does not keep the previous
            // level's floor. Only the first stored record is used.
            World.floor = null;
            if ((GamePlay.floorLWOs != null) && (GamePlay.floorLWOs.size() > 0)) {
                Log.i("RAM", "floor");
                World.floor = new WorldObject(worldObjectName, GamePlay.floorLWOs.get(0).getScale(), GamePlay.floorLWOs.get(0).getValue(), GamePlay.floorLWOs.get(0).getDamage(), GamePlay.floorLWOs.get(0).getX().floatValue(), GamePlay.floorLWOs.get(0).getY().floatValue(), GamePlay.floorLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_floor), (GamePlay.floorLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.floorAnaglyph, App.floorAnaglyphDistance);
            }

            worldObjectName = "ceiling_" + floor_number + "_" + level_sequence;
            GamePlay.ceilingLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
            World.ceiling = null;
            if ((GamePlay.ceilingLWOs != null) && (GamePlay.ceilingLWOs.size() > 0)) {
                Log.i("RAM", "ceiling");
                // Gray by default. A non-zero colormode switches it to the strong-eye color.
                int ceilingcolor = Color.GRAY;
                if (App.colormode != 0)
                {
                    ceilingcolor = World.strongEyeColorRGB;
                }
                World.ceiling = new WorldObject(worldObjectName, GamePlay.ceilingLWOs.get(0).getScale(), GamePlay.ceilingLWOs.get(0).getValue(), GamePlay.ceilingLWOs.get(0).getDamage(), GamePlay.ceilingLWOs.get(0).getX().floatValue(), GamePlay.ceilingLWOs.get(0).getY().floatValue(), GamePlay.ceilingLWOs.get(0).getRot().floatValue(), ceilingcolor, (GamePlay.ceilingLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.ceilingAnaglyph, App.ceilingAnaglyphDistance);
            }

            // The old list is emptied in place before the reference is replaced by the new lookup
            // result.
            if (GamePlay.heliportLWOs != null) {
                GamePlay.heliportLWOs.clear();
            }
            GamePlay.heliportLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "heliport", null, false);
            World.heliport = null;
            if ((GamePlay.heliportLWOs != null) && (GamePlay.heliportLWOs.size() > 0)) {
                Log.i("RAM", "heliport");
                World.heliport = new WorldObject("heliport", GamePlay.heliportLWOs.get(0).getScale(), GamePlay.heliportLWOs.get(0).getValue(), GamePlay.heliportLWOs.get(0).getDamage(), GamePlay.heliportLWOs.get(0).getX().floatValue(), GamePlay.heliportLWOs.get(0).getY().floatValue(), GamePlay.heliportLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_heliport), false, Color.BLACK, App.heliportAnaglyph, App.heliportAnaglyphDistance);
            }

            if (GamePlay.hospitalLWOs != null) {
                GamePlay.hospitalLWOs.clear();
            }
            GamePlay.hospitalLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "hospital", null, false);
            World.hospital = null;
            if ((GamePlay.hospitalLWOs != null) && (GamePlay.hospitalLWOs.size() > 0)) {
                Log.i("RAM", "hospital");
                World.hospital = new WorldObject("hospital", GamePlay.hospitalLWOs.get(0).getScale(), GamePlay.hospitalLWOs.get(0).getValue(), GamePlay.hospitalLWOs.get(0).getDamage(), GamePlay.hospitalLWOs.get(0).getX().floatValue(), GamePlay.hospitalLWOs.get(0).getY().floatValue(), GamePlay.hospitalLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_hospital), false, Color.BLACK, App.hospitalAnaglyph, App.hospitalAnaglyphDistance);
            }

            if (GamePlay.wardropeLWOs != null) {
                GamePlay.wardropeLWOs.clear();
            }
            GamePlay.wardropeLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "wardrope", null, false);
            World.wardrope = null;
            if ((GamePlay.wardropeLWOs != null) && (GamePlay.wardropeLWOs.size() > 0)) {
                Log.i("RAM", "wardrope");
                World.wardrope = new WorldObject("wardrope", GamePlay.wardropeLWOs.get(0).getScale(), GamePlay.wardropeLWOs.get(0).getValue(), GamePlay.wardropeLWOs.get(0).getDamage(), GamePlay.wardropeLWOs.get(0).getX().floatValue(), GamePlay.wardropeLWOs.get(0).getY().floatValue(), GamePlay.wardropeLWOs.get(0).getRot().floatValue(), World.strongEyeColorRGB, false, Color.BLACK, App.wardropeAnaglyph, App.wardropeAnaglyphDistance);
            }

            // Every collection is emptied and every single object nulled before the mode-specific
            // loads. This keeps objects the current play mode does not load from carrying over.
            // These lists must already exist, because clear() on null throws and the load fails
            // through the catch.
            GamePlay.silos.clear();
            GamePlay.pools.clear();
            GamePlay.fuelstations.clear();
            GamePlay.frackingoperation = null;
            GamePlay.hydraulicpump = null;
            GamePlay.sentries.clear();
            GamePlay.jail = null;
            GamePlay.pipe = null;
            GamePlay.victims.clear();
            GamePlay.floods.clear();
            GamePlay.platform = null;
            GamePlay.hearts.clear();
            GamePlay.waterdrops.clear();
            GamePlay.flames.clear();

            // Silos and pools are loaded only in play modes 0 and 3.
            if ((App.playmode == 0) || (App.playmode == 3))
            {
                if (GamePlay.siloLWOs != null) {
                    GamePlay.siloLWOs.clear();
                }
                GamePlay.siloLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "silo", null, false);
                if (GamePlay.silos == null) {
                    GamePlay.silos = new ArrayList<WorldObject>();
                }
                if (GamePlay.siloLWOs != null) {
                    for (int i = 0; i < GamePlay.siloLWOs.size(); i++) {
                        GamePlay.silos.add(new WorldObject("silo", GamePlay.siloLWOs.get(i).getScale(), GamePlay.siloLWOs.get(i).getValue(), GamePlay.siloLWOs.get(i).getDamage(), GamePlay.siloLWOs.get(i).getX().floatValue(), GamePlay.siloLWOs.get(i).getY().floatValue(), GamePlay.siloLWOs.get(i).getRot().floatValue(), World.strongEyeColorRGB, (GamePlay.siloLWOs.get(i).getUsestroke() == 1), Color.BLACK, App.siloAnaglyph, App.siloAnaglyphDistance));
                    }
                    // Only the built WorldObjects are kept, so the source records are dropped
                    // after conversion.
                    GamePlay.siloLWOs.clear();
                }
                if (GamePlay.poolLWOs != null) {
                    GamePlay.poolLWOs.clear();
                }
                GamePlay.poolLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "pool", null, false);
                if (GamePlay.pools == null) {
                    GamePlay.pools = new ArrayList<WorldObject>();
                }
                if (GamePlay.poolLWOs != null) {
                    for (int i = 0; i < GamePlay.poolLWOs.size(); i++) {
                        GamePlay.pools.add(new WorldObject("pool", GamePlay.poolLWOs.get(i).getScale(), GamePlay.poolLWOs.get(i).getValue(), GamePlay.poolLWOs.get(i).getDamage(), GamePlay.poolLWOs.get(i).getX().floatValue(), GamePlay.poolLWOs.get(i).getY().floatValue(), GamePlay.poolLWOs.get(i).getRot().floatValue(), World.strongEyeColorRGB, (GamePlay.poolLWOs.get(i).getUsestroke() == 1), Color.BLACK, App.poolAnaglyph, App.poolAnaglyphDistance));
                    }
                    GamePlay.poolLWOs.clear();
                }
            }

            // Every mode except 2 loads the rescue content. Mode 2 loads hearts instead.
            if ((App.playmode != 2)) {
                if (GamePlay.fuelstationLWOs != null) {
                    GamePlay.fuelstationLWOs.clear();
                }
                GamePlay.fuelstationLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "fuelstation", null, false);
                if (GamePlay.fuelstations == null) {
                    GamePlay.fuelstations = new ArrayList<WorldObject>();
                }
                if (GamePlay.fuelstationLWOs != null) {
                    for (int i = 0; i < GamePlay.fuelstationLWOs.size(); i++) {
                        GamePlay.fuelstations.add(new WorldObject("fuelstation", GamePlay.fuelstationLWOs.get(i).getScale(), GamePlay.fuelstationLWOs.get(i).getValue(), GamePlay.fuelstationLWOs.get(i).getDamage(), GamePlay.fuelstationLWOs.get(i).getX().floatValue(), GamePlay.fuelstationLWOs.get(i).getY().floatValue(), GamePlay.fuelstationLWOs.get(i).getRot().floatValue(), World.strongEyeColorRGB, (GamePlay.fuelstationLWOs.get(i).getUsestroke() == 1), Color.BLACK, App.fuelstationAnaglyph, App.fuelstationAnaglyphDistance));
                    }
                    GamePlay.fuelstationLWOs.clear();
                }

                // At most one fracking operation. Extra records are ignored.
                ArrayList<LevelWorldObject> frackingoperationLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "frackingoperation", null, false);
                if ((frackingoperationLWOs != null) && (frackingoperationLWOs.size() > 0)) {
                    GamePlay.frackingoperation = new WorldObject("frackingoperation", frackingoperationLWOs.get(0).getScale(), frackingoperationLWOs.get(0).getValue(), frackingoperationLWOs.get(0).getDamage(), frackingoperationLWOs.get(0).getX().floatValue(), frackingoperationLWOs.get(0).getY().floatValue(), frackingoperationLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_frackingoperation), (frackingoperationLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.frackingoperationAnaglyph, App.frackingoperationAnaglyphDistance);
                }

                ArrayList<LevelWorldObject> hydraulicpumpLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "hydraulicpump", null, false);
                if (hydraulicpumpLWOs != null) {
                    if (hydraulicpumpLWOs.size() > 0) {
                        GamePlay.hydraulicpump = new WorldObject("hydraulicpump", hydraulicpumpLWOs.get(0).getScale(), hydraulicpumpLWOs.get(0).getValue(), hydraulicpumpLWOs.get(0).getDamage(), hydraulicpumpLWOs.get(0).getX().floatValue(), hydraulicpumpLWOs.get(0).getY().floatValue(), hydraulicpumpLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_hydraulicpump), (hydraulicpumpLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.hydraulicpumpAnaglyph, App.hydraulicpumpAnaglyphDistance);
                    }
                    hydraulicpumpLWOs.clear();
                }

                // Runs after GamePlay.sentries was cleared above, so sentries are not doubled on
                // reload.
                loadSentries();

                GamePlay.jailsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "jail", null, false);
                if (GamePlay.jailsLWOs != null) {
                    if (GamePlay.jailsLWOs.size() > 0) {
                        GamePlay.jail = new WorldObject("jail", GamePlay.jailsLWOs.get(0).getScale(), GamePlay.jailsLWOs.get(0).getValue(), GamePlay.jailsLWOs.get(0).getDamage(), GamePlay.jailsLWOs.get(0).getX().floatValue(), GamePlay.jailsLWOs.get(0).getY().floatValue(), GamePlay.jailsLWOs.get(0).getRot().floatValue(), context.getResources().getColor(R.color.color_jail), (GamePlay.jailsLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.jailAnaglyph, App.jailAnaglyphDistance);
                    }
                    GamePlay.jailsLWOs.clear();
                }

                worldObjectName = "pipe_" + floor_number + "_" + level_sequence;
                GamePlay.pipeLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
                if (GamePlay.pipeLWOs != null) {
                    if (GamePlay.pipeLWOs.size() > 0) {
                        GamePlay.pipe = new WorldObject(worldObjectName, GamePlay.pipeLWOs.get(0).getScale(), GamePlay.pipeLWOs.get(0).getValue(), GamePlay.pipeLWOs.get(0).getDamage(), GamePlay.pipeLWOs.get(0).getX().floatValue(), GamePlay.pipeLWOs.get(0).getY().floatValue(), GamePlay.pipeLWOs.get(0).getRot().floatValue(), World.strongEyeColorRGB, (GamePlay.pipeLWOs.get(0).getUsestroke() == 1), Color.BLACK, App.pipeAnaglyph, App.pipeAnaglyphDistance);
                    }
                    GamePlay.pipeLWOs.clear();
                }

                if (GamePlay.victimsLWOs != null) {
                    GamePlay.victimsLWOs.clear();
                }
                GamePlay.victimsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "victim", null, false);
                if (GamePlay.victims == null) {
                    GamePlay.victims = new ArrayList<WorldObject>();
                }
                if (GamePlay.victimsLWOs != null) {
                    for (int i = 0; i < GamePlay.victimsLWOs.size(); i++) {
                        LevelWorldObject victimLWO = GamePlay.victimsLWOs.get(i);
                        // Only records with lifetime 0 become victims. All others are skipped.
                        if (victimLWO.getLifetime() == 0) {
                            GamePlay.victims.add(new WorldObject("victim", victimLWO.getScale(), victimLWO.getValue(), victimLWO.getDamage(), victimLWO.getX().floatValue(), victimLWO.getY().floatValue(), victimLWO.getRot().floatValue(), World.strongEyeColorRGB, (victimLWO.getUsestroke() == 1), Color.BLACK, App.victimAnaglyph, App.victimAnaglyphDistance, true));
                        }
                    }
                    GamePlay.victimsLWOs.clear();
                }
                // Counted after the lifetime filter, so this is the number of loaded victims, not
                // the number of stored records.
                GamePlay.total_number_of_victims = GamePlay.victims.size();

                // Every stored flood record becomes its own flood with its own course.
                worldObjectName = "flood_" + floor_number + "_" + level_sequence;
                GamePlay.floodLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
                if (GamePlay.floods == null) {
                    GamePlay.floods = new ArrayList<WorldObject>();
                }
                if (GamePlay.floodLWOs != null) {
                    for (int w = 0; w < GamePlay.floodLWOs.size(); w++) {
                        ArrayList<Waypoint> waypoints;
                        // Left pointing at the last record after the loop. GamePlay.flood likewise
                        // ends holding the last flood built.
                        GamePlay.floodLWO = (LevelWorldObject) GamePlay.floodLWOs.get(w);
                        waypoints = new ArrayList();
                        ArrayList<Waypoint> actual_waypoints = new ArrayList();
                        ArrayList stored_waypoints = GamePlay.floodLWO.getWaypoints();
                        for (int wp = 0; wp < stored_waypoints.size(); wp++) {
                            // A randomize flag of 1 builds the waypoint from min/max x, y and
                            // speed ranges. Any other value uses the fixed x, y and speed.
                            if (((Waypoint) stored_waypoints.get(wp)).getRandomize() == 1) {
                                actual_waypoints.add(new Waypoint(((Waypoint) stored_waypoints.get(wp)).getMinx().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMaxx().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMiny().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMaxy().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMinspeed().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getMaxspeed().floatValue()));
                            } else {
                                actual_waypoints.add(new Waypoint(((Waypoint) stored_waypoints.get(wp)).getX().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getY().floatValue(), ((Waypoint) stored_waypoints.get(wp)).getSpeed().floatValue()));
                            }
                        }
                        Course floodPath = new Course(actual_waypoints);
                        GamePlay.flood = new WorldObject(worldObjectName, GamePlay.floodLWO.getScale(), GamePlay.floodLWO.getValue(), GamePlay.floodLWO.getDamage(), GamePlay.floodLWO.getX().floatValue(), GamePlay.floodLWO.getY().floatValue(), GamePlay.floodLWO.getRot().floatValue(), context.getResources().getColor(R.color.color_lake), (GamePlay.floodLWO.getUsestroke() == 1), Color.BLACK, App.floodAnaglyph, App.floodAnaglyphDistance, false, floodPath);
                        if (GamePlay.flood != null) {
                            GamePlay.floods.add(GamePlay.flood);
                        }
                    }
                }
            } else if (App.playmode == 2) {
                GamePlay.heartsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "heart", null, false);
                if (GamePlay.hearts == null) {
                    GamePlay.hearts = new ArrayList<WorldObject>();
                }
                // heartscale is min + nextFloat() * max, so it falls in [0.1, 2.1). For example,
                // nextFloat 0.5 gives 1.1.
                float minheartscale = (float) 0.1;
                float maxheartscale = (float) 2.0;
                if (GamePlay.heartsLWOs != null) {
                    // Heart outline around the origin. x runs from -7 to 6.3 (13.3 wide) and y
                    // from -6 to 5 (11 high), matching the note on the last vertex.
                    ArrayList<PointF> a_vertices = new ArrayList<PointF>();
                    a_vertices.add(new PointF(1, 5));
                    a_vertices.add(new PointF(4, 2));
                    a_vertices.add(new PointF(5.8f, 0));
                    a_vertices.add(new PointF(6.3f, -1.7f));
                    a_vertices.add(new PointF(6.3f, -3.4f));
                    a_vertices.add(new PointF(5, -5));
                    a_vertices.add(new PointF(3, -6));
                    a_vertices.add(new PointF(1, -5.9f));
                    a_vertices.add(new PointF(0, -5));
                    a_vertices.add(new PointF(-1.2f, -3.1f));
                    a_vertices.add(new PointF(-1, -4.2f));
                    a_vertices.add(new PointF(-3, -5));
                    a_vertices.add(new PointF(-5, -4.8f));
                    a_vertices.add(new PointF(-6.9f, -3));
                    a_vertices.add(new PointF(-7, -1));
                    a_vertices.add(new PointF(-5.7f, 1));
                    a_vertices.add(new PointF(-1, 3.8f));    //Width is 13.3 and Height is 11
                    for (int heart_index = 0; heart_index < GamePlay.heartsLWOs.size(); heart_index++) {
                        LevelWorldObject heartLWO = GamePlay.heartsLWOs.get(heart_index);
                        // Each heart gets its own random size through the polygon scale. The
                        // WorldObject below is given scale 1.0f, so all size variation comes from
                        // here.
                        float heartscale = (float) (minheartscale + (GamePlay.rand.nextFloat() * maxheartscale));
                        WorldObjectPart op = new WorldObjectPart();
                        op.frames.add(new WorldObjectPartFrame("heartpart"));
                        op.color = World.strongEyeColorRGB;
                        op.frames.get(0).setPolygon(a_vertices, heartscale, heartscale);
                        // A one-part, one-frame shape object passed as the last constructor
                        // argument of the heart.
                        WorldObject wo = new WorldObject();
                        wo.parts.add(op);
                        Log.i("RAM", "heart");
                        GamePlay.hearts.add(new WorldObject("heart", 1.0f, heartLWO.getValue(), heartLWO.getDamage(), heartLWO.getX().floatValue(), heartLWO.getY().floatValue(), heartLWO.getRot().floatValue(), World.strongEyeColorRGB, (heartLWO.getUsestroke() == 1), Color.BLACK, App.heartAnaglyph, App.heartAnaglyphDistance, true, wo));
                    }
                }
                // Assigned only in play mode 2. In other modes the field keeps its earlier value.
                total_number_of_hearts = GamePlay.hearts.size();
            }

            // Missile smoke is loaded at 0.6 scale. It is black unless colormode is non-zero, and
            // then it takes the strong-eye color.
            GamePlay.missileSmokepuff = App.worldObjectPersistence.get("smokepuff", (float) 0.6, null);
            if (App.colormode != 0)
            {
                GamePlay.missileSmokepuff.setColor(World.strongEyeColorRGB);
            } else {
                GamePlay.missileSmokepuff.setColor(Color.BLACK);
            }
            GamePlay.missileSmokepuff.setUseStroke(false);
            GamePlay.missileSmokepuff.setAnaglyph(App.playerAnaglyph);
            GamePlay.missileSmokepuff.setAnaglyphDistance(App.playerAnaglyphDistance);

            // Recolored only when colormode is non-zero. Otherwise it keeps the color it was
            // loaded with.
            GamePlay.gamissile = App.worldObjectPersistence.get("gamissile", (float) 1.25, null);
            if (App.colormode != 0)
            {
                GamePlay.gamissile.setColor(World.strongEyeColorRGB);
            }
            GamePlay.gamissile.setUseStroke(false);
            GamePlay.gamissile.setAnaglyph(App.playerAnaglyph);
            GamePlay.gamissile.setAnaglyphDistance(App.playerAnaglyphDistance);

            GamePlay.platformsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "platform", null, false);
            if ((GamePlay.platformsLWOs != null) && (GamePlay.platformsLWOs.size() > 0)) {
                LevelWorldObject platformLWO = GamePlay.platformsLWOs.get(0);
                GamePlay.platform = new WorldObject("platform", platformLWO.getScale(), platformLWO.getValue(), platformLWO.getDamage(), platformLWO.getX().floatValue(), platformLWO.getY().floatValue(), platformLWO.getRot().floatValue(), context.getResources().getColor(R.color.color_platform), (platformLWO.getUsestroke() == 1), Color.BLACK, App.platformAnaglyph, App.platformAnaglyphDistance);
            }

            worldObjectName = "lake_" + floor_number + "_" + level_sequence;
            ArrayList<LevelWorldObject> lakeLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), worldObjectName, null, false);
            // Nulled before the lookup, so a level without a lake does not keep the previous one.
            GamePlay.lake = null;
            if ((lakeLWOs != null) && (lakeLWOs.size() > 0)) {
                LevelWorldObject lakeLWO = lakeLWOs.get(0);
                GamePlay.lake = new WorldObject(worldObjectName, lakeLWO.getScale(), lakeLWO.getValue(), lakeLWO.getDamage(), lakeLWO.getX().floatValue(), lakeLWO.getY().floatValue(), lakeLWO.getRot().floatValue(), context.getResources().getColor(R.color.color_lake), (lakeLWO.getUsestroke() == 1), Color.BLACK, App.lakeAnaglyph, App.lakeAnaglyphDistance);
            }

            // Unlike missile smoke, this puff takes the lazy-eye color in color mode.
            GamePlay.smokepuff = App.worldObjectPersistence.get("smokepuff", 1.0f, null);
            if (App.colormode != 0)
            {
                GamePlay.smokepuff.setColor(World.lazyEyeColorRGB);
            } else {
                GamePlay.smokepuff.setColor(Color.BLACK);
            }
            GamePlay.smokepuff.setUseStroke(false);
            GamePlay.smokepuff.setAnaglyph(App.playerAnaglyph);
            GamePlay.smokepuff.setAnaglyphDistance(App.playerAnaglyphDistance);

            GamePlay.waterdrop = App.worldObjectPersistence.get("waterdrop", (float) 1.0, null);
            if (App.colormode != 0)
            {
                GamePlay.waterdrop.setColor(World.strongEyeColorRGB);
            }
            GamePlay.waterdrop.setUseStroke(false);
            GamePlay.waterdrop.setAnaglyph(App.playerAnaglyph);
            GamePlay.waterdrop.setAnaglyphDistance(App.playerAnaglyphDistance);

            // Built from the current player's autopilot x and y values.
            GamePlay.flightDirector = new FlightDirector(App.current_player.x_autopilot, App.current_player.y_autopilot);
            GamePlay.batsLWOs = App.levelPersistence.getLevelWorldObjects(App.current_level.getId(), "bat", null, false);
            if (GamePlay.batsLWOs != null) {
                for (int w = 0; w < GamePlay.batsLWOs.size(); w++) {
                    // One zero timer per bat record, inserted at the bat's index. Index w never
                    // exceeds the list size, since each pass adds one entry.
                    GamePlay.elapsedBatTimes.add(w, (long) 0);
                }
            }

            // Clouds are placed only when enabled and World.clouds already exists. This code never
            // creates that list.
            if (App.clouds) {
                if (World.clouds != null) {
                    float cloud_x = (float) 0.0;
                    float cloud_y = (float) 0.0;
                    float limCloudNumber = (float) World.MAX_CLOUD_NUMBER;
                    if (App.instantaneousFPS > App.loresFPS) {
                        limCloudNumber = (float) World.MAX_CLOUD_NUMBER;
                    }
                    // Initial cloud width and height. They also set the horizontal band the clouds
                    // use.
                    float iniw = 768.0f;
                    float inih = 648.0f;

                    // The band extends 2 widths past the right edge and 4 widths past the left
                    // edge. For example, world x 0..2000 gives a band from -3072 to 3536.
                    World.maxCloudX = App.current_level.getMaxworldx() + (2.0f * iniw);
                    World.minCloudX = App.current_level.getMinworldx() - (4.0f * iniw);

                    for (int c = 0; c < World.MAX_CLOUD_NUMBER; c++) {
                        // The scale grows with the average screen side. For example, 1920x1080
                        // gives an average of 1500, a divisor of 250/1500 ≈ 0.1667, and a scale of
                        // 0.0096. Min and max are equal, so randScale always equals that value.
                        float screendivisor = 250.0f / ((App.WIDTH + App.HEIGHT) / 2.0f);
                        Cloud.minscale = (float) (0.0016 / (screendivisor));
                        Cloud.maxscale = (float) (0.0016 / (screendivisor));
                        float randScale = Cloud.minscale + (GamePlay.rand.nextFloat() * (Cloud.maxscale - Cloud.minscale));
                        // A random x inside the level is kept only when there is no wind.
                        cloud_x = (float) (App.current_level.getMinworldx() + (GamePlay.rand.nextDouble() * (App.current_level.getMaxworldx() - App.current_level.getMinworldx())));
                        // With wind, every cloud starts 384 (half of iniw) inside the upwind end
                        // of the band. Positive wind uses the left end and negative wind uses the
                        // right end.
                        if (App.current_level.getWindspeedx() > 0) {
                            cloud_x = World.minCloudX + 384.0f;
                        } else if (App.current_level.getWindspeedx() < 0) {
                            cloud_x = World.maxCloudX - 384.0f;
                        }
                        // y is random in [0, 3.5 × level height). For example, a height of 400
                        // gives up to 1400.
                        cloud_y = (float) (GamePlay.rand.nextDouble() * Math.abs(3.5f * (App.current_level.getMaxworldy() - App.current_level.getMinworldy())));
                        // Existing Cloud objects are repositioned in place. New ones are appended
                        // only while the list is shorter than c + 1, so reloading does not grow
                        // the list past MAX_CLOUD_NUMBER entries.
                        if (World.clouds.size() <= c) {
                            Log.i("RAM", "cloud");
                            World.clouds.add(new Cloud(cloud_x, cloud_y, iniw, inih, randScale));
                        } else {
                            (World.clouds.get(c)).x0 = cloud_x;
                            (World.clouds.get(c)).y0 = cloud_y;
                            (World.clouds.get(c)).scale = randScale;
                        }
                    }
                    // Sorted once after all clouds are placed. The bounds are the first and last
                    // index.
                    Cloud.quickSortClouds(0, World.clouds.size() - 1);
                }
            }
            // Set only after every load above has succeeded.
            World.worldObjectsLoaded = true;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1) + "." + Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            // Reports the failure on the shared game canvas along with the exception message.
            showException(GamePlay.globalCanvas, "loadWorldObjects", ((java.lang.Exception) e).getMessage(), 0, (float) 100, DPaint, DebugLog.logString(((java.lang.Exception) e).getMessage()));
            ok = false;
            World.worldObjectsLoaded = false;
        }
        return ok;
    }

}
