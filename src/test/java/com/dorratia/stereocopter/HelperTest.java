/*
 * Robolectric tests, with native graphics so bitmaps are really encoded and decoded, of Helper's
 * static functions. They cover the date string under a locale with non-Latin digits, small array,
 * distance and file-name rules, and subsampled decoding and thumbnails that return null on
 * failure. They also check that debugMessage shows a toast only when asked.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperTest {

    @Test
    public void dateStringSortsByDateInAnyLocale() throws Exception {
        // The default locale is global state, so the finally block puts it back even when an
        // assertion fails.
        Locale saved = Locale.getDefault();
        try {
            // Persian digits would break the text order the scores are sorted by.
            Locale.setDefault(new Locale("fa", "IR"));
            // The string holds whole seconds, so the lower bound is cut to a whole second:
            // 10:00:00.750 becomes 10:00:00.000, which the parsed string can equal.
            long before = System.currentTimeMillis() / 1000 * 1000;
            String date = Helper.currentDateTimeString();
            long after = System.currentTimeMillis();
            assertTrue(date, date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}"));
            // Parsed with a fixed US locale so the check does not depend on the default just set.
            long parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
            assertTrue(parsed >= before && parsed <= after);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void smallRules() {
        assertTrue(Helper.inIntArray(3, new int[] {1, 3, 5}));
        assertFalse(Helper.inIntArray(4, new int[] {1, 3, 5}));
        assertFalse(Helper.inIntArray(0, new int[0]));
        // A null array counts as not holding the value rather than failing.
        assertFalse(Helper.inIntArray(0, null));
        // From (1,2) to (4,6) the sides are 3 and 4, so the distance is 5.
        assertEquals(5f, Helper.getDistance(1f, 2f, 4f, 6f), 1e-6f);
        assertEquals("song.mp3", Helper.fileName("/sdcard/music/song.mp3"));
        assertEquals("song.mp3", Helper.fileName("song.mp3"));
        assertEquals("", Helper.fileName(""));
    }

    @Test
    public void decodesSubsampledAndNullOnFailure() throws Exception {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = file.getPath();
        // The smallest power-of-two subsample still at least as large as asked for.
        Bitmap b = Helper.getMinimumBitmap(path, 100, 75, "test");
        // Asking 100 by 75 of a 400 by 300 image fits a subsample of 4 exactly.
        assertEquals(100, b.getWidth());
        assertEquals(75, b.getHeight());
        b = Helper.getMinimumBitmap(path, 150, 100, "test");
        // For 150 by 100, a subsample of 4 would give 100 by 75, which is too small, so 2 gives
        // 200 by 150.
        assertEquals(200, b.getWidth());
        assertEquals(150, b.getHeight());
        // 300 by 300 is larger than the half-size 200 by 150, so the full 400 width comes back.
        assertEquals(400, Helper.getMinimumBitmap(path, 300, 300, "test").getWidth());

        Bitmap thumb = Helper.getThumbnail(path, 64, 64, "test", 1);
        // The thumbnail is exactly the asked 64 by 64 even though the image is 4:3.
        assertEquals(64, thumb.getWidth());
        assertEquals(64, thumb.getHeight());

        String missing = new File(file.getParentFile(), "missing-image.png").getPath();
        assertNull(Helper.getMinimumBitmap(missing, 100, 100, "test"));
        assertNull(Helper.getThumbnail(missing, 64, 64, "test", 1));
        // A zero size also yields null rather than a bitmap.
        assertNull(Helper.getMinimumBitmap(path, 0, 0, "test"));
    }

    @Test
    public void debugMessageToastsOnMainThreadOnlyWhenShown() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // This call is not shown, so it makes no toast; the count of one later proves it.
        Helper.debugMessage("test", false, context, "trace");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Helper.debugMessage("test", true, context, "shown");
            }
        });
        worker.start();
        worker.join();
        // The toast asked for on the worker thread is expected only after the main looper has run
        // its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
    }
}
