/*
 * Draws an on-screen "previous level" button: a scaled icon with a magenta caption, positioned
 * from fixed world coordinates. The constructor decodes the icon, fixes the touch rectangle and
 * configures the shared text paint. draw() refreshes the device position through update() on every
 * frame. isBeingPressed() tests touches against the rectangle computed at construction, so it does
 * not follow later changes to World scaling. hide() and show() toggle both drawing and
 * hit-testing.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class PreviousButton extends WorldObject {

    private WorldObject go;
    private WorldObjectPart op1, op2;

    public Bitmap icon;
    Painter p = new Painter();
    float ts = 12;
    /**
     * This paint is static, so each new instance's constructor restyles the text of every
     * PreviousButton.
     */
    public static Paint paint = new Paint();
    private final float BASE_FONT_SIZE = 10;
    private RectF r;

    private float densityScale = 1.0f;
    private boolean showMe = true;

    private float iconScale = 1.0f;

    Matrix matrix = new Matrix();

    public PreviousButton(float x0, float y0, float width, float height,
                          float zs) {
        this.x0 = x0;
        this.y0 = y0;
        this.width = width;
        this.height = height;
        birth = System.nanoTime();

        // base width and height i.e., set before any rotation or scaling.
        // determines also collision zone.

        int icon_width = Math.min((int) (iconScale * width), (int) width);
        // With iconScale 1 the min() keeps the icon at exactly width by height pixels. A larger
        // scale is capped at the base size.
        int icon_height = Math.min((int) (iconScale * height), (int) height);

        icon = BitmapFactory.decodeResource(
                App.medevacContext.getResources(), R.drawable.previous);
        icon = Bitmap
                .createScaledBitmap(icon, icon_width, icon_height, false);

        // The hit box is centred on (x0, y0) with World.zX and World.zY applied. For example,
        // width 40 and zX 1.5 give a half-width of 30.
        r = new RectF(x0 - 0.5f * World.zX * width, y0 - 0.5f * World.zY
                * height, x0 + 0.5f * World.zX * width, y0 + 0.5f
                * World.zY * height);


        ts = densityScale * BASE_FONT_SIZE;

        float textsizefactor = 1.0f;
        paint.setColor(Color.MAGENTA);
        paint.setAntiAlias(App.textAntiAlias);
        // The caption size is 1.5 × densityScale × 10, which is 15 with the defaults.
        paint.setTextSize(1.5f * ts * textsizefactor);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

    }

    public boolean isBeingPressed(float x, float y) {
        // The r!=null check guards calls made before r is assigned.
        return showMe && r!=null && r.contains(x, y);
    }

    @Override
    public void update() {
        x = World.toDeviceWX(x0);
        y = World.toDeviceWY(y0);
    }

    public void draw(Canvas canvas) {
        try {

            update();

            // draw icon
            float cx = World.toSX(x) - width / 2;
            // Subtracting half the size turns the screen-space centre into the bitmap's top-left
            // corner.
            float cy = World.toSY(y) - height / 2;

            if (showMe) {
                matrix.reset();

                matrix.setTranslate(cx, cy);
                canvas.drawBitmap(icon, matrix, null);

                String m = App.medevacContext.getResources().getString(R.string.previous_level);

                // drawText uses (cx, cy) as the text baseline, so the caption sits just above the
                // icon's top edge.
                canvas.drawText(m, cx, cy, paint);
            }

        } catch (Exception e) {
            // Drawing errors are printed and swallowed, so one bad frame does not stop the render
            // loop.
            e.printStackTrace();
        }
    }


    public void show() {
        showMe = true;
    }

    public void hide() {
        showMe = false;
    }
}
