/*
 * Checks Animation's frame stepping, with the test moving the clock through ShadowSystemClock
 * instead of waiting. Each advance of 11 ms is just past the 10 ms delay, so exactly one update in
 * it steps a frame.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /**
     * Separate 1x1 bitmaps, so assertSame can tell the frames apart.
     */
    private static Bitmap[] frames(int n) {
        Bitmap[] frames = new Bitmap[n];
        for (int i = 0; i < n; i++) frames[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        return frames;
    }

    @Test
    public void stepsAfterDelayWrapsAndMarksPlayedOnce() {
        Bitmap[] f = frames(3);
        Animation a = new Animation();
        a.setFrames(f);
        a.setDelay(10L);
        a.update();
        assertSame(f[0], a.getImage());
        ShadowSystemClock.advanceBy(Duration.ofMillis(11));
        a.update();
        assertSame(f[1], a.getImage());
        // No time has passed since the last step, so the frame stays f[1].
        a.update();
        assertSame(f[1], a.getImage());
        ShadowSystemClock.advanceBy(Duration.ofMillis(11));
        a.update();
        assertSame(f[2], a.getImage());
        assertFalse(a.isPlayedOnce());
        // Stepping past the last frame wraps to f[0], and only this wrap sets playedOnce.
        ShadowSystemClock.advanceBy(Duration.ofMillis(11));
        a.update();
        assertSame(f[0], a.getImage());
        assertTrue(a.isPlayedOnce());

        // Restart as Explosion.play does.
        a.setPlayedOnce(false);
        a.setFrame(2);
        assertSame(f[2], a.getImage());
        assertFalse(a.isPlayedOnce());
    }

    @Test
    public void setFramesEveryStepStillAdvances() {
        // Player sets its frames (and the delay) again on every step.
        Bitmap[] f = frames(4);
        Animation a = new Animation();
        for (int step = 1; step <= 3; step++) {
            a.setFrames(f);
            a.setDelay(10L);
            ShadowSystemClock.advanceBy(Duration.ofMillis(11));
            a.update();
            // Setting the frames again does not reset the index, so after step n the image is
            // f[n].
            assertSame(f[step], a.getImage());
        }
        // Fewer frames than the current index: the index stays in range.
        Bitmap[] g = frames(2);
        a.setFrames(g);
        // The index is 3 after the loop; with two frames the image is g[1], the last one.
        assertSame(g[1], a.getImage());
    }
}
