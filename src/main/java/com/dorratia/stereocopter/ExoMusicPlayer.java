/*
 * Declares an empty class with no fields, state or methods.
 */
package com.dorratia.stereocopter;

public class ExoMusicPlayer {
}
