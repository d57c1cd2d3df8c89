/*
 * Provides an on-screen button that draws a water-release icon at a fixed screen position and
 * reports whether a touch point falls inside its rectangle. The constructor builds the icon
 * bitmap, the hit rectangle and the text paint once. draw converts the stored position through
 * World's conversion functions on every call, and adds a prompt string only while the player's
 * hoist holds collected water. show and hide switch drawing and hit-testing on and off together.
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

public class WaterReleaseButton extends WorldObject {
    /**
     * Because this paint is static, every instance shares it, and each new button resets its
     * colour, size and typeface.
     */
    public static Paint paint = new Paint();
    Painter painter = new Painter();
    float ts = 12.0f;
    private final float BASE_FONT_SIZE = 10.0f;
    private float densityScale = 1.0f;
    private WorldObject go;
    private WorldObjectPart op1, op2;
    Paint circle_paint = new Paint();
    Paint button_paint = new Paint();
    public Bitmap icon;
    /**
     * The rectangle is fixed when the button is built, using the zoom at that moment, so later
     * changes to zX or zY do not move it.
     */
    private RectF r;
    private boolean showMe = true;
    private float iconScale = 1.0f;
    Matrix matrix = new Matrix();

    public WaterReleaseButton(float a_x0, float a_y0, float a_width, float a_height, float a_density) {
        super();
        this.x0 = a_x0;
        this.y0 = a_y0;
        this.width = a_width;
        this.height = a_height;
        this.birth = System.nanoTime();
        // With iconScale at 1, both arguments are the truncated width, so a width of 60.7 gives a
        // 60-pixel icon.
        int icon_width = Math.min((int)(iconScale * a_width), (int)(a_width));
        int icon_height = Math.min((int)(iconScale * a_height), (int)(a_height));
        this.icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.medevacContext.getResources(), R.drawable.waterrelease), icon_width, icon_height, false);
        // This centres the rectangle on (x0, y0) with half-sizes scaled by zoom. For example, x0
        // 100, width 40 and zX 1 span 80 to 120.
        this.r = new RectF(a_x0 - World.zX * a_width / 2f, a_y0 - World.zY * a_height / 2f, a_x0 + World.zX * a_width / 2f, a_y0 + World.zY * a_height / 2f);
        // With a density scale of 1, ts becomes 10, so the text size set below is 2 × 10 = 20.
        this.ts = BASE_FONT_SIZE * densityScale;
        float paintScale = 1.0f;
        paint.setColor(Color.MAGENTA);
        paint.setAntiAlias(App.textAntiAlias);
        paint.setTextSize(paintScale * 2 * ts);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        button_paint.setColor(Color.BLUE);
    }

    /**
     * Returns false while the button is hidden, so a hidden button never takes touches.
     */
    public boolean isBeingPressed(float a_x, float a_y) {
        if (!this.showMe) {
            return false;
        } else if (this.r == null) {
            return false;
        } else {
            return this.r.contains(a_x, a_y);
        }
    }

    @Override
    public void update() {
        // x0 and y0 are treated as device pixels and converted to world units, which toSX and toSY
        // in draw map back to the screen.
        this.x = World.toDeviceWX(this.x0);
        this.y = World.toDeviceWY(this.y0);
    }

    public void draw(Canvas canvas) {
        try {
            this.update();
            // This shifts the icon's top-left corner left and up by the width and height, each
            // scaled by the resolution multiplier.
            float cx = World.toSX(this.x) - this.width * World.xS;
            float cy = World.toSY(this.y) - this.height * World.yS;
            float f = World.toSX(this.x) * World.xS;
            float f2 = World.toSY(this.y) * World.yS;
            if (showMe) {
                matrix.reset();
                // Scaling is set before translating, so the icon is enlarged by 2 × xS about the
                // origin and then moved to (cx, cy) without the move itself being scaled.
                matrix.setScale(2 * World.xS, 2 * World.yS);
                matrix.postTranslate(cx, cy);
                canvas.drawBitmap(this.icon, matrix, button_paint);
                // The prompt's baseline sits at the icon's top-left corner, and it appears only
                // while some water has been collected.
                if (App.current_player.hoist.water_quantity_collected > 0) canvas.drawText(App.medevacContext.getResources().getString(R.string.press_to_release), cx, cy, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This re-enables both drawing and hit-testing.
     */
    public void show() {
        this.showMe = true;
    }

    /**
     * This stops drawing and makes isBeingPressed return false.
     */
    public void hide() {
        this.showMe = false;
    }
}
