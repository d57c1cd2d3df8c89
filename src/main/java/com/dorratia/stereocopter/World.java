/*
 * Holds the game's shared state as static fields: reference objects and their start positions,
 * anaglyph eye colours, zoom and resolution multipliers, the play rectangle, wind and gravity, and
 * cloud bookkeeping. Four functions convert coordinates. toSX and toSY scale a world coordinate
 * and shift it by half the scaled view size. toDeviceWX and toDeviceWY take a device pixel,
 * subtract half of App's width or height, and divide by the world scale and the zoom. Every field
 * is mutable and shared, so a change made anywhere affects all callers at once.
 */
package com.dorratia.stereocopter;

import android.graphics.Color;

import java.util.ArrayList;

public class World {

    public static final float VISIBLE_UNIVERSE = 9999f;
    /**
     * These stay null until other code assigns them.
     */
    public static WorldObject floor, ceiling, heliport, hospital, wardrope;
    public static float floor_ini_X = 0, floor_ini_Y = 0, ceiling_ini_X = 0, ceiling_ini_Y = 0, heliport_ini_X = 0, heliport_ini_Y = 0, hospital_ini_X = 0, hospital_ini_Y = 0, victim_ini_X = 0, victim_ini_Y = 0, platform_ini_X = 0, platform_ini_Y = 0, lake_ini_X = 0, lake_ini_Y = 0, pipe_ini_X = 0, pipe_ini_Y = 0, silo_ini_X = 0, silo_ini_Y = 0;
    /**
     * Each eye colour is kept both as R, G, B components and as a packed colour int; Victim uses
     * both forms of the strong-eye colour.
     */
    public static int lazyEyeColorR = 255, lazyEyeColorG = 0, lazyEyeColorB = 0, lazyEyeColorRGB = Color.RED;
    public static int strongEyeColorR = 0, strongEyeColorG = 255, strongEyeColorB = 255, strongEyeColorRGB = Color.BLUE;
    public static int backgroundBrightness = 240, backgroundBrightnessRGB = Color.WHITE;
    public static boolean mSurfaceIsReady = false;
    public static float zX = 1, zY = 1; // zoom multipliers
    public static float xS = 1, yS = 1; // resolution multiplier to the zoom
    public static boolean rectanglesIntersect = false;
    public static float worldScaleX = 1;
    public static float worldScaleY = 1;
    public static float resolutionX = 1; // the ratio device_width / default_screen_width
    public static float resolutionY = 1; // the ratio device_height / default_screen_height
    public static float defaultScreenWidth = 320f;
    public static float defaultScreenHeight = 256f;
    public static float minScaleCoefficient = 0.5f; // the furthest we can zoom out
    public static float zoomCoefficient = 1f;
    /**
     * These are computed once, at class load, from the values above: 320 × 1 = 320 and 256 × 1 =
     * 256. Changing resolutionX or resolutionY later does not update them unless they are
     * reassigned.
     */
    public static float scale_width = defaultScreenWidth * resolutionX;
    public static float scale_height = defaultScreenHeight * resolutionY;
    public static float max_scale_width = defaultScreenWidth * resolutionX * 1f; // max_scale_width and max_scale_height are the maximum width and the height of the maximum zoom
    public static float max_scale_height = defaultScreenHeight * resolutionY * 1f;
    /**
     * At load these come to 320 × 0.5 = 160 and 256 × 0.5 = 128.
     */
    public static float min_scale_width = defaultScreenWidth * resolutionX * minScaleCoefficient; // min_scale_width and min_scale_height are the minimum width and height of the furthest zoom out
    public static float min_scale_height = defaultScreenHeight * resolutionY * minScaleCoefficient;
    public static float canvasSpeedPercentage = 0f; // speed factor of the main canvas
    public static float previousCanvasSpeedPercentage = 0f; // speed factor last cycle
    public static float maxCanvasSpeedPercentageVariation = 1f; // max variation of speed percentage
    public static float PRect_minX = 0, PRect_maxX = 0, PRect_minY = 0, PRect_maxY = 0; // rectangle to play on
    public static float windSpeedX = 0f, windSpeedY = 0f, windGustVariance = 0f, windGustX = 0f, totalWindSpeedX = 0f, totalWindSpeedY = 0f;
    /**
     * WaterDrop multiplies this by t² for its fall offset.
     */
    public static float GRAVITY = 9.81f;

    public static int cloudNumber = 0, MAX_CLOUD_NUMBER = 1;

    public static float minCloudX = 0f, maxCloudX = 0f;

    /**
     * Maps a world x to a screen x around the centre of the scaled view. With worldScaleX 1 and
     * scale_width 320, a world x of -10 becomes 150.
     */
    public static float toSX(float real_x) {
        float screen_x = worldScaleX * real_x + scale_width / 2f;
        return screen_x;
    }

    public static float toSY(float real_y) {
        float screen_y = worldScaleY * real_y + scale_height / 2f;
        return screen_y;
    }

    /**
     * Maps a device pixel to world units. With App.WIDTH 640, worldScaleX 1 and zX 2, a screen x
     * of 400 gives (400 − 320) / 1 / 2 = 40.
     */
    public static float toDeviceWX(float screen_x) {
        float real_x = (screen_x - App.WIDTH / 2f) / worldScaleX / zX;
        return real_x;
    }

    public static float toDeviceWY(float screen_y) {
        float real_y = (screen_y - App.HEIGHT / 2f) / worldScaleY / zY;
        return real_y;
    }

    /**
     * Returns the length of the total wind vector, so components of 3 and 4 give 5.
     */
    public static float getWindSpeed() {
        float windspeed = (float)Math.sqrt(Math.pow(totalWindSpeedX, 2.0) + Math.pow(totalWindSpeedY, 2.0));
        return windspeed;
    }

    /**
     * This list stays null until assigned elsewhere.
     */
    public static ArrayList<Cloud> clouds;
    public static String AAxes, BAxes;
    public static long MILLISECONDS_TO_UPDATE_JOURNEY = 10;
    public static boolean worldObjectsLoaded = false;
}
