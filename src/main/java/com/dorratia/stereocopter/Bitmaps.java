/*
 * Acts as a global store of decoded bitmaps shared across the game: gauge, radar, cloud, tree,
 * explosion and helicopter frame images, each kept as a static field. Helicopter frames are also
 * grouped into lists of arrays split by direction, colour and an _ab variant. A separate list of
 * ScaledBitmap entries serves as a cache keyed by resource id, which getScaledBitmap searches.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class Bitmaps {
	/**
	 * Static bitmap fields stay null until loading code assigns them, so readers must check for
	 * null.
	 */
	public static Bitmap RPMgauge_resampled,RPMgauge_scaled,RPMneedle_resampled,RPMneedle_scaled;
	public static Bitmap aft1_hires_resampled,aft1_hires_scaled,aft1_lores_resampled,aft1_lores_scaled;
	public static Bitmap Radarbase_resampled,Radarbase_scaled,Radargauge_resampled,Radargauge_scaled,Radarflame_resampled,Radarflame_scaled,Radartreasure_resampled,Radartreasure_scaled,Radarobjective_resampled,Radarobjective_scaled,Radarvip_resampled,Radarvip_scaled,Radarmissile_resampled,Radarmissile_scaled;
	public static Bitmap needle_resampled,needle_scaled,VSIgauge_resampled,VSIgauge_scaled,VSIneedle_resampled,VSIneedle_scaled,GSIgauge_resampled,GSIgauge_scaled;
	public static Bitmap cloud_hires_resampled,cloud_hires_scaled,cloud_lores_resampled,cloud_lores_scaled,explosionbitmap,bitmap_heli_left_0,bitmap_heli_left_1,bitmap_heli_left_2,bitmap_heli_left_3,bitmap_heli_left_4,bitmap_heli_right_0,bitmap_heli_right_1,bitmap_heli_right_2,bitmap_heli_right_3,bitmap_heli_right_4,bitmap_heliblue_left_0,bitmap_heliblue_right_0,bitmap_heli_left_0_ab,bitmap_heli_left_1_ab,bitmap_heli_left_2_ab,bitmap_heli_left_3_ab,bitmap_heli_left_4_ab,bitmap_heli_right_0_ab,bitmap_heli_right_1_ab,bitmap_heli_right_2_ab,bitmap_heli_right_3_ab,bitmap_heli_right_4_ab,bitmap_heliblue_left_0_ab,bitmap_heliblue_right_0_ab;
	public static Bitmap pine_resampled,pine_scaled;
	/**
	 * Each list holds arrays of frames rather than single bitmaps; the eight lists split
	 * left/right, normal/blue and plain/_ab.
	 */
	public static ArrayList<Bitmap[]> bitmapImages_left = new ArrayList<Bitmap[]>();
	public static ArrayList<Bitmap[]> bitmapImages_right = new ArrayList<Bitmap[]>();
	public static ArrayList<Bitmap[]> bitmapImagesBlue_left = new ArrayList<Bitmap[]>();
	public static ArrayList<Bitmap[]> bitmapImagesBlue_right = new ArrayList<Bitmap[]>();
	public static ArrayList<Bitmap[]> bitmapImages_left_ab = new ArrayList<Bitmap[]>();
	public static ArrayList<Bitmap[]> bitmapImages_right_ab = new ArrayList<Bitmap[]>();
	public static ArrayList<Bitmap[]> bitmapImagesBlue_left_ab = new ArrayList<Bitmap[]>();
	public static ArrayList<Bitmap[]> bitmapImagesBlue_right_ab = new ArrayList<Bitmap[]>();
	public static Bitmap[] explosionbitmaps;
	/**
	 * Cache searched by getScaledBitmap; entries are matched on their resid field.
	 */
	public static ArrayList<ScaledBitmap> bitmaps = new ArrayList<ScaledBitmap>();
	
	/**
	 * Scans the cache in insertion order and returns the bitmap of the first entry whose resid
	 * matches; if two entries share a resid the earlier one wins. Returns null when the list is
	 * null or no entry matches.
	 */
	public static Bitmap getScaledBitmap(int resid){
		Bitmap bm=null;
		if(bitmaps!=null){
			for(int i=0;i<bitmaps.size();i++){
				if(bitmaps.get(i).resid==resid){
					bm=bitmaps.get(i).bitmap;
					break;
				}
			}
		}
		return bm;
	}
}
