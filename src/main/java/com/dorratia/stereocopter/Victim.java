/*
 * Draws a small animated figure at a world position. The constructor builds one part with two
 * frames, named "arms_down" and "arms_up", in the strong-eye colour and wraps it in an inner
 * WorldObject drawn at half scale. Each draw call first runs update, which moves the figure
 * horizontally by the current player's step unless the player has landed. It then lets the inner
 * object pick its current frame and passes it to Painter with settings chosen by App.anaglyph.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;

import java.util.ArrayList;

public class Victim extends WorldObject {

    Painter painter = new Painter();

    /**
     * The inner object carries the geometry, frames and scale, while this Victim's own x and y
     * give the position it is drawn at.
     */
    private WorldObject victim;
    private WorldObjectPart victim_body;

    public Victim(float a_x, float a_y) {
        super();
        this.x = a_x;
        this.y = a_y;
        this.birth = System.nanoTime();
        ArrayList<WorldObjectPartFrame> victim_body_frames = new ArrayList();
        String victim_frame0_vertices = "-5.0_-10.0=5.0_-10.0=5.0_10.0=-5.0_10.0";
        String victim_frame1_vertices = "-10.0_-10.0=10.0_-10.0=10.0_0.0=5.0_0.0=5.0_10.0=-5.0_10.0=-5.0_0.0=-10.0_0.0";
        WorldObjectPartFrame victim_frame0 = new WorldObjectPartFrame("arms_down", 0, victim_frame0_vertices);
        WorldObjectPartFrame victim_frame1 = new WorldObjectPartFrame("arms_up", 1, victim_frame1_vertices);
        victim_body_frames.add(victim_frame0);
        victim_body_frames.add(victim_frame1);
        // The part gets the strong-eye R, G and B components with alpha 255 and interval 1, and is
        // tagged with the owner name "victim".
        this.victim_body = new WorldObjectPart("body", "victim", World.strongEyeColorR, World.strongEyeColorG, World.strongEyeColorB, 255, 1, victim_body_frames);
        this.victim_body.color = World.strongEyeColorRGB;
        this.victim = new WorldObject();
        this.victim.parts.add(this.victim_body);
        this.victim.scale = 0.5f;
    }

    public void update() {
        // dx is refreshed every update, but x only advances while the player is airborne, so the
        // figure stops moving once the player lands.
        this.dx = App.current_player.getDX();
        if (!App.current_player.landed) {
            this.x = this.x + this.dx;
        }
    }

    public void draw(Canvas canvas) {
        try {
            // Because update runs inside draw, each drawn frame moves the figure exactly once.
            this.update();
            this.victim.setCurrentFrame();
            if (!App.anaglyph) {
                // The anaglyph and normal calls differ only in two later arguments: 4f with true
                // here, and 2f with false in the anaglyph branch.
                painter.drawAnimatedGeometricObject(canvas, this.victim, this.x, this.y, 0f, this.victim.currentFrame, 1, 1, 1, 1, 255, false, null, true, 4f, true, null);
            } else {
                painter.drawAnimatedGeometricObject(canvas, this.victim, this.x, this.y, 0f, this.victim.currentFrame, 1, 1, 1, 1, 255, false, null, true, 2f, false, null);
            }
        } catch (Exception e) {
            // Any failure is printed and that frame's drawing is skipped, so the exception never
            // reaches the caller.
            e.printStackTrace();
        }
    }
}
