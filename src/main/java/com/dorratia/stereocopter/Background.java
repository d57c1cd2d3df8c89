/*
 * Holds one background bitmap that scrolls opposite to the current player's position. Either
 * setBackgroundImage or setDefaultBackground must run before draw shows anything. The first
 * decodes a file at a size chosen from the device's maximum heap and records the file and bitmap
 * sizes in App; the second reuses a prebuilt bitmap picked by frame rate. draw calls update each
 * frame to offset the image by the player's coordinates, then applies the world scale factors.
 */
package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;

import java.io.File;

public class Background
{
	private int width;
	private int height;
	private float x;
	private float y;
	private float x0;
	private float y0;
	/**
	 * Multiplier on the screen size; the two smallest heap ranges lower it before the bitmap is
	 * built.
	 */
	private float scale = 2.6f;
    private String image_path = "";
    private Matrix matrix = new Matrix();

	public Background()
	{
	}
	
	private Bitmap image = null;
	private Bitmap res; 
	
	public void setBackgroundImage(String path)
	{
		// Example: with App.WIDTH 800 and scale 2.6 the image is 2080 wide, and x0 is -520, a
		// quarter of that width, so the image starts shifted up and left of the origin.
		width = (int) (App.WIDTH * scale);
		height = (int) (App.HEIGHT * scale);

		x0 = width*-0.25f;
		y0 = height*-0.25f;
		
		image_path = path;
		
		try
		{
			if (Validator.fileExists(image_path))
			{
				// maxMemory is in bytes, and dividing by 1048576 gives whole megabytes; a 64 MB
				// heap, for instance, takes the third branch and decodes at screen size.
				App.maxHeapSizeInMB = App.runtime.maxMemory() / 1048576L;
				//If the device has a small heap, make the background image smaller.
				if (App.maxHeapSizeInMB <= 16L)
				{
					scale = 1.0f;
					width = (int)(World.scale_width * scale);
					height = (int)(World.scale_height * scale);
					x0 = width*-0.25f;
					y0 = height*-0.25f;
					res = Helper.getMinimumBitmap(image_path, App.screenwidth/4, App.screenheight/4, "background");
				}
				else if (App.maxHeapSizeInMB > 16L && App.maxHeapSizeInMB <=48L)
				{
					scale = 1.8f;
					width = (int)(World.scale_width * scale);
					height = (int)(World.scale_height * scale);
					x0 = width*-0.25f;
					y0 = height*-0.25f;
					res = Helper.getMinimumBitmap(image_path, App.screenwidth/2, App.screenheight/2, "background");
				}
				else if (App.maxHeapSizeInMB > 48L && App.maxHeapSizeInMB <=512L)
				{
					res = Helper.getMinimumBitmap(image_path, App.screenwidth, App.screenheight, "background");
				}
				else if (App.maxHeapSizeInMB > 512L && App.maxHeapSizeInMB <=1024L)
				{
					res = Helper.getMinimumBitmap(image_path, App.screenwidth*(int)scale, App.screenheight*(int)scale, "background");
				}
				else
				{
					res = Helper.getMinimumBitmap(image_path, width, height, "background");
				}
				// Whatever size was decoded is stretched to exactly width by height without
				// filtering, so every branch ends with the same target size.
				image = Bitmap.createScaledBitmap(res, width, height, false);
				res = null; //free up memory
				
				//Total file size:
				File bgimage = new File(image_path);
				App.backgroundimagefilesize = bgimage.length();
				
				//Current bitmap size:
				if (Build.VERSION.SDK_INT > 12)
				{
					App.backgroundimagesize = image.getByteCount();
				}
				else
				{
					App.backgroundimagesize = -1;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setDefaultBackground()
	{
		try
		{
			// The high-resolution default is used only while the frame rate is above the
			// low-resolution threshold.
			if (App.instantaneousFPS > App.loresFPS)
			{
				if (Bitmaps.aft1_hires_scaled != null)
				{
					image = Bitmaps.aft1_hires_scaled;
					if (Build.VERSION.SDK_INT > 12)
					{
						App.backgroundimagesize = image.getByteCount();
					}
					else
					{
						App.backgroundimagesize = -1;
					}
				}
			}
			else
			{
				if (Bitmaps.aft1_lores_scaled != null)
				{
					image = Bitmaps.aft1_lores_scaled;
					if (Build.VERSION.SDK_INT > 12)
					{
						App.backgroundimagesize = image.getByteCount();
					}
					else
					{
						App.backgroundimagesize = -1;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void update()
	{
		// Without an image path, x and y keep their last values, so the default background does
		// not scroll with the player.
		if (Validator.hasSomething(image_path))
		{
			x = x0 - App.current_player.getX();
			y = y0 - App.current_player.getY();
		}
	}

	public void draw(Canvas canvas)
	{
		update();
		if (image != null)
		{
			try
			{
				// The translation comes before the scale, so the offsets are in unscaled world
				// units and are scaled together with the image.
				matrix.reset();
	            matrix.setTranslate(x, y);
	            matrix.postScale(World.xS, World.yS);
	            canvas.drawBitmap(image, matrix, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
