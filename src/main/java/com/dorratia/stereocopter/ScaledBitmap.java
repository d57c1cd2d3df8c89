/*
 * Pairs a bitmap with an integer resource id.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;

public class ScaledBitmap{
	Bitmap bitmap;
	int resid;
	
	public ScaledBitmap(Bitmap _bitmap, int _resid){
		bitmap = _bitmap;
		resid = _resid;
	}
}
