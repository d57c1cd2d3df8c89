package com.dorratia.stereocopter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared across the game. The public constructor only serves the
 * {@code Helper helper = new Helper()} fields; every method is static.
 **/
public class Helper {

    private static final int[] PINE_COLORS = {R.color.color_pine1, R.color.color_pine2, R.color.color_pine3, R.color.color_pine4, R.color.color_pine5};

    public Helper() {
    }

    /** Logs the message and, when show is set, also shows it as a toast.
        The toast is posted to the main thread, since worker threads call this too.
        @param tag Log tag.
        @param show true for a user-visible toast.
        @param context Context for the toast; without one no toast is shown.
        @param message Text to log and show.**/
    public static void debugMessage(String tag, boolean show, final Context context, final String message) {
        try {
            Log.d(tag, String.valueOf(message));
            if (show && context != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Determines if a value is found in an array of ints.
        @return true if the value is in the array; false for a null or empty array.**/
    public static boolean inIntArray(int v, int[] a) {
        if (a == null) return false;
        for (int i = 0; i < a.length; i++) {
            if (a[i] == v) return true;
        }
        return false;
    }

    /** Decodes a drawable subsampled by a power of two, as small as it can be while still at least
        reqWidth x reqHeight, for the caller to scale to the exact size.
        @param tag Names the image in the log.
        @return the bitmap, or null when decoding fails or a requested side is not positive.**/
    public static Bitmap getMinimumResourceBitmap(Resources res, int resId, int reqWidth, int reqHeight, String tag) {
        if (reqWidth <= 0 || reqHeight <= 0) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (Throwable e) {
            Log.e(tag, "Cannot decode resource " + resId + ": " + e);
            return null;
        }
    }

    /** The same as getMinimumResourceBitmap, decoding the image file at path.
        @return the bitmap, or null when decoding fails or a requested side is not positive.**/
    public static Bitmap getMinimumBitmap(String path, int reqWidth, int reqHeight, String tag) {
        if (reqWidth <= 0 || reqHeight <= 0) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            Log.e(tag, "Cannot decode " + path + ": " + e);
            return null;
        }
    }

    /** The largest power of two that keeps both sides of the decoded image at least as large as
        requested.**/
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** Resource id of the named resource of type defType ("drawable", "string", "raw" ...).
        @return the id, 0 when there is no such resource.**/
    public static Integer getStringIdentifier(Context context, String defType, String name) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /** The last component of a path: "/sdcard/music/song.mp3" gives "song.mp3".**/
    public static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The current local date and time as "yyyy-MM-dd HH:mm:ss", so that the text sorts by date.**/
    public static String currentDateTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A width x height thumbnail of the image at path (centre-cropped), for the background button
        of a level in the list.
        @return the thumbnail, or null when the image cannot be decoded.**/
    public static Bitmap getThumbnail(String path, int width, int height, String whosCalling, int levelId) {
        return createLevelThumbnail(path, width, height, whosCalling, levelId);
    }

    /** A width x height thumbnail of the image at path (centre-cropped), made when a level's
        background image is picked.
        @return the thumbnail, or null when the image cannot be decoded.**/
    public static Bitmap createLevelThumbnail(String path, int width, int height, String whosCalling, Integer levelId) {
        Bitmap bitmap = getMinimumBitmap(path, width, height, whosCalling);
        if (bitmap == null) {
            Log.e(whosCalling, "No thumbnail for level " + levelId + ": " + path);
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** The display's size in pixels: x is the width, y the height.**/
    public static Point getDisplaySize(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /** The distance between (x1,y1) and (x2,y2).**/
    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /** A colour picked at random among the five pine colours (R.color.color_pine1..5).**/
    public static int getPinecolor() {
        return App.medevacContext.getResources().getColor(PINE_COLORS[App.random.nextInt(PINE_COLORS.length)]);
    }

}
