package com.dorratia.stereocopter;

import android.graphics.Canvas;

public class WaterDrop extends WorldObject {
    private float sumWind = 0;
    Painter painter = new Painter();
    public WorldObject waterdrop;
    public int r;

    public WaterDrop(WorldObject a_waterdrop, float a_x0, float a_y0, float a_initial_fall_x_speed, float a_initial_fall_y_speed) {
        super();
        // spread the waterdrops in a realistic manner
        float x_variation = App.random.nextFloat() * 2.0f - 1.0f;
        // Each offset lies in [-1, 1).
        float y_variation = App.random.nextFloat() * 2.0f - 1.0f;
        this.x0 = a_x0 + x_variation;
        this.y0 = a_y0 + y_variation;
        this.initial_fall_x_speed = a_initial_fall_x_speed;
        this.initial_fall_y_speed = a_initial_fall_y_speed;
        this.dx = 0;
        this.dy = 0;
        this.r = 5;
        this.birth = System.nanoTime();
        this.waterdrop = a_waterdrop;
    }

    @Override
    public void update() {
        // Birth is not shifted while paused, so the paused time still counts and the drop jumps
        // forward on resume.
        if (!App.isPaused) {
            // simulate a free fall: the vertical offset grows with g * t^2
            this.now = System.nanoTime();
            this.elapsedTime = (this.now - this.birth);
            // t counts tenths of a second, at 1e8 ns each; 0.5 s since birth gives t = 5.
            this.t = this.elapsedTime / 100000000;
            // fade the speed over time
            this.initial_fall_x_speed = this.initial_fall_x_speed * 0.999f;
            this.initial_fall_y_speed = this.initial_fall_y_speed * 0.999f;
            // horizontal drift from the initial horizontal speed
            this.dx = 0.01f * this.initial_fall_x_speed * t;
            // horizontal speed makes the drop fall faster, on top of gravity
            this.dy = 0.005f * Math.abs(this.initial_fall_x_speed) * t +  0.0005f * World.GRAVITY * t * t;
            // draw according to helicopter
            this.x = this.x0 + App.current_player.getRelativeX() + this.dx;
            this.y = this.y0 + App.current_player.getRelativeY() + this.dy;
            // cx, cy leave out the player offset that x, y include.
            this.cx = this.x0 + dx;
            this.cy = this.y0 + dy;
        }
    }

    public void draw(Canvas canvas) {
        this.update();
        painter.drawAnimatedGeometricObject(canvas, this.waterdrop, this.x, this.y, 0f, waterdrop.currentFrame, 1f, 1f, 1f, 1f, 100, false, null, App.smokepuffAnaglyph, App.smokepuffAnaglyphDistance, true, null);
    }
}
