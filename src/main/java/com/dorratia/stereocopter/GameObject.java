/*
 * Empty abstract base type with no members.
 */
package com.dorratia.stereocopter;

public abstract class GameObject {
}
