/*
 * Declares a WorldObject subclass that adds no members of its own.
 */
package com.dorratia.stereocopter;

public class VictimCounter extends WorldObject {
}
