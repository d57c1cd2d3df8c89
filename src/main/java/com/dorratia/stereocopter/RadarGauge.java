package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

public class RadarGauge extends WorldObject {

	/**
	 * Static, so every RadarGauge instance shares these. Constructing a new gauge resizes all of
	 * them, and draw() overwrites the scratch values for each dot.
	 */
	public static float gw_range_x, gw_range_y;
	public static float gaugewidth,	gaugeheight;	// the size of the radar gauge image
	public static float Cvx, Cvy;
	public static float wo_outofrange_x, wo_outofrange_y;	// object position along its bearing, scaled to the gauge
	public static float wo_x, wo_y;		// used frequently during drawing. world position of the object being drawn on the radar.
	public static float radardot_x, radardot_y;		// position of the radardot relative to the gauge centre
	public static float scaled_radardot_x, scaled_radardot_y;		// holds scaled world coordinates for the radardot
	private float needlerot = 0;
	/**
	 * Shared by all instances; each constructor reconfigures it.
	 */
	public static Paint paint = new Paint();

	private Matrix dotMatrix = new Matrix();
	private Matrix matrix = new Matrix();

	private float imageScale = 1.0f;

	Painter painter = new Painter();

	// constructor. a new world object has been detected, so do the following:
	// - establish the screen co-ords
	// - record the time of its birth
	public RadarGauge(float aX, float aY, float w, float h, 
			          float densScale) {
		x0 = aX;
		y0 = aY;
		gaugewidth = w;
		gaugeheight = h;

		// Real-time creation stamp in nanoseconds.
		birth = System.nanoTime();			// record when the object was created in real time

		// Only the gauge image is requested at 16x its display size. Example: a 40x40 gauge asks
		// for 640x640. The dot images are requested at display size.
		imageScale = 16.0f;		// this is the resolution of the gauge image that will be loaded from disk
	
		// load the minimum size of image to fit the gauge.
		if (Bitmaps.Radargauge_resampled == null)
			Bitmaps.Radargauge_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.radargauge, (int)(gaugewidth*imageScale), (int)(gaugeheight*imageScale), "radargauge");
		// The bitmaps are cached in Bitmaps and created only once, so a later gauge of a different
		// size reuses the first size. A scaled copy is made only when loading succeeded; otherwise
		// it stays null.
		if (Bitmaps.Radargauge_scaled == null && Bitmaps.Radargauge_resampled != null)
			Bitmaps.Radargauge_scaled = Bitmap.createScaledBitmap(Bitmaps.Radargauge_resampled, (int)gaugewidth, (int)gaugeheight, false);
		
		if (Bitmaps.Radarbase_resampled == null)
			Bitmaps.Radarbase_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.radarbase, (int)w, (int)h, "radarbase");
		if (Bitmaps.Radarbase_scaled == null && Bitmaps.Radarbase_resampled != null)
			Bitmaps.Radarbase_scaled = Bitmap.createScaledBitmap(Bitmaps.Radarbase_resampled, (int)gaugewidth, (int)gaugeheight, false);
		
		if (Bitmaps.Radarvip_resampled == null)
			Bitmaps.Radarvip_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.radarvip, (int)w, (int)h, "radarvip");
		if (Bitmaps.Radarvip_scaled == null && Bitmaps.Radarvip_resampled != null)
			Bitmaps.Radarvip_scaled = Bitmap.createScaledBitmap(Bitmaps.Radarvip_resampled, (int)gaugewidth, (int)gaugeheight, false);
		
		if (Bitmaps.Radarmissile_resampled == null)
			Bitmaps.Radarmissile_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.radarmissile, (int)w, (int)h, "radarmissile");
		if (Bitmaps.Radarmissile_scaled == null && Bitmaps.Radarmissile_resampled != null)
			Bitmaps.Radarmissile_scaled = Bitmap.createScaledBitmap(Bitmaps.Radarmissile_resampled, (int)gaugewidth, (int)gaugeheight, false);
		
		if (Bitmaps.Radarobjective_resampled == null)
			Bitmaps.Radarobjective_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.radarobjective, (int)w, (int)h, "radarobjective");
		if (Bitmaps.Radarobjective_scaled == null && Bitmaps.Radarobjective_resampled != null)
			Bitmaps.Radarobjective_scaled = Bitmap.createScaledBitmap(Bitmaps.Radarobjective_resampled, (int)gaugewidth, (int)gaugeheight, false);

		if (Bitmaps.Radartreasure_resampled == null)
			Bitmaps.Radartreasure_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.radartreasure, (int)w, (int)h, "radartreasure");
		if (Bitmaps.Radartreasure_scaled == null && Bitmaps.Radartreasure_resampled != null)
			Bitmaps.Radartreasure_scaled = Bitmap.createScaledBitmap(Bitmaps.Radartreasure_resampled, (int)gaugewidth, (int)gaugeheight, false);

		if (Bitmaps.Radarflame_resampled == null)
			Bitmaps.Radarflame_resampled = Helper.getMinimumResourceBitmap(App.medevacContext.getResources(), R.drawable.radarfire, (int)w, (int)h, "radarflame");
		if (Bitmaps.Radarflame_scaled == null && Bitmaps.Radarflame_resampled != null)
			Bitmaps.Radarflame_scaled = Bitmap.createScaledBitmap(Bitmaps.Radarflame_resampled, (int)gaugewidth, (int)gaugeheight, false);
		
		// for paint.setTextSize
		densityScale = densScale;
		ts = densityScale * BASE_FONT_SIZE;
		
		float fontScale = 1.0f;
		
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(App.textAntiAlias);
	    // With densityScale 1 and fontScale 1, ts is 10 and the text size is 1.5*10 = 15.
	    paint.setTextSize(fontScale*1.50f*ts);			
		
		// Style 0 is Typeface.NORMAL.
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
		
	} // RadarGauge (constructor)

	/**
	 * Field initializers run before the constructor body even though they are declared after it.
	 * This means BASE_FONT_SIZE already holds 10 when ts is computed.
	 */
	private final float BASE_FONT_SIZE = 10.0f;
	float ts = 12.0f;
	private float densityScale = 1f;
	
	private float maxVictimDistance = 0, maxVictimDistanceX = 0, maxVictimDistanceY = 0;
	ArrayList<WorldObject> vips = new ArrayList<WorldObject>();
	
	// draw the radar gauge and the dots of the world objects
	public void draw(Canvas canvas) {

		// While paused, nothing is drawn at all, not even the gauge image.
		if (App.isPaused) return;

		// Any exception stops the remaining dots for this frame only; the stack trace is printed
		// and the next frame tries again.
		try
		{
			// Refreshes x and y first so the gauge and all dots use this frame's screen position.
			update();
	
			// prepare for drawing.
			// the gauge radius in world units, and the scale from world coordinates to gauge coordinates
			float gaugeRadiusX = (gaugewidth/2)/(World.worldScaleX);
			float gaugeRadiusY = (gaugeheight/2)/(World.worldScaleY);
			float worldRadarScreenRange = 400.0f;
			// Maps worldRadarScreenRange world units onto one gauge radius. Example: gaugewidth
			// 100 and worldScaleX 1 give gaugeRadiusX 50 and Cx 50/400 = 0.125, so an object 400
			// units away lands on the gauge edge.
			float Cx = gaugeRadiusX/worldRadarScreenRange;
			float Cy = gaugeRadiusY/worldRadarScreenRange;
			// Early rejection only. The 75% test further down is what limits dots to the inner
			// part of the gauge.
			float WORLDRADARRANGE = 10000;	// objects further away than this are not shown

			// Reset every frame so the maxima reflect only the current vips.
			maxVictimDistance = 0; maxVictimDistanceX = 0; maxVictimDistanceY = 0;
	
			// base image
			matrix.reset();
			// Drawing order matters: gauge, text, heliport, missiles, players, vips, treasures,
			// flames. Later dots paint over earlier ones.
			matrix.setScale(World.xS, World.yS);		// scale the image matrix.
			// Canvas.drawText treats y as the text baseline, so the label sits just above the
			// gauge's top-left corner.
			matrix.postTranslate(World.toSX(x), World.toSY(y));	// place the image at the gauge's screen location
	
			// draw the radar gauge image
			canvas.drawBitmap(Bitmaps.Radargauge_scaled, matrix, null);
	
			// draw the Radar text		
			canvas.drawText(App.medevacContext.getResources().getString(R.string.radar), World.toSX(x), World.toSY(y), paint);
	
			// draw the heliport/airfield position as a dot
			if (World.heliport != null)
			{
				// Heliport, vips, treasures and flames use absolute world coordinates, so for them
				// the gauge centre stands for the world origin. Missiles and other players are
				// offset from the current player instead.
				wo_x = World.heliport.getX(); // world coords
				wo_y = World.heliport.getY(); // world coords
	
				// is heliport within radar range?
				float whereome = (float)Math.sqrt((wo_x*wo_x)+(wo_y*wo_y));
				if (whereome < WORLDRADARRANGE)
				{
					// scale the radardot coordinates so they are appropriately small
					// to be displayed in the tiny gauge window
					scaled_radardot_x = (wo_x*Cx)/World.zX;	// use zX because canvas is stretched to display better
					scaled_radardot_y = (wo_y*Cy)/World.zY;	// use zY because canvas is stretched to display better
	
					// adjust relative radardot position to the gauge centre which is fixed at the same level as the player
					radardot_x = x + scaled_radardot_x;
					radardot_y = y + scaled_radardot_y;
	
					// draw this object only when it is within the radar rings
					// calculate the coordinates of the LINE that extends to the edge of the radar gauge
					float radarbearingrad;
					// Folds the bearing into the right half-plane. atan covers x >= 0, and atan2
					// with x negated mirrors left-side objects, so the bearing always lies in
					// [-pi/2, pi/2] and its cosine is never negative. Example: (-300, 0) and (300,
					// 0) both give bearing 0. When wo_x and wo_y are both 0, atan(0/0) yields NaN.
					if (wo_x >= 0) radarbearingrad = (float)Math.atan(wo_y/wo_x);
					else radarbearingrad = (float)Math.atan2(wo_y, -wo_x);
					gw_range_x = (float)Math.cos(radarbearingrad) * gaugeRadiusX;		// WORLD xy coordinates
					gw_range_y = (float)Math.sin(radarbearingrad) * gaugeRadiusY;		// WORLD xy coordinates
	
					// calc heliport coords at its radar position
					wo_outofrange_x = (float)Math.cos(radarbearingrad) * scaled_radardot_x;
					wo_outofrange_y = (float)Math.sin(radarbearingrad) * scaled_radardot_y;
	
					// World.zX/zY divide both this edge distance and the scaled dot position, so
					// zoom cancels out of the visibility test. Worked example: gaugeRadiusX 50, Cx
					// 0.125, zX 1, object at (300, 0) gives 37.5 against 0.75*50 = 37.5, so it
					// sits right on the cutoff.
					float gw_range_distance = (float)Math.sqrt(Math.pow(gw_range_x/World.zX, 2) + Math.pow(gw_range_y/World.zY, 2));
					float v_oor_distance = (float)Math.sqrt(Math.pow(wo_outofrange_x, 2) + Math.pow(wo_outofrange_y, 2));
					// Uses a strict "<", so a NaN distance (heliport exactly at the origin) fails
					// and no dot is drawn. The same holds at exactly 75% of the radius.
					if (v_oor_distance < gw_range_distance*0.75f)	// only draw the heliport if it lies well inside the gauge
					{
						dotMatrix.reset();
						dotMatrix.setScale(World.xS, World.yS);		// scale the image matrix.
						// Scale first, then translate, so the bitmap's top-left corner lands on
						// the dot position. The dot bitmaps are scaled to the full gauge size, so
						// each one is laid out like the gauge image and shifted by the dot's
						// offset.
						dotMatrix.postTranslate(World.toSX(radardot_x), World.toSY(radardot_y));	// place the dot at its screen location
	
						canvas.drawBitmap(Bitmaps.Radarbase_scaled, dotMatrix, null);
					}
				}
			}

			// missile dots are drawn relative to the current player
			if (App.playmode != App.PLAYMODE_COLLECT_HEARTS)
			{
				// In playmode 2, hearts replace victims as the vips and missiles are not drawn.
				vips = GamePlay.victims;
				
				if (GamePlay.missiles != null)
					for (int v = 0; v < GamePlay.missiles.size(); v++)
					{
						// Offset from the current player, so for missiles the gauge centre is the
						// player's own position.
						wo_x = GamePlay.missiles.get(v).getX() - App.current_player.getX(); // world coords relative to current player
						wo_y = GamePlay.missiles.get(v).getY() - App.current_player.getY(); // world coords relative to current player
	
						// is missile within radar range?
						float whereome = (float)Math.sqrt((wo_x*wo_x)+(wo_y*wo_y));
						// Every element of GamePlay.missiles must be a Missile. A failed cast is
						// caught below and ends this frame's radar drawing.
						if (whereome < WORLDRADARRANGE && !((Missile)GamePlay.missiles.get(v)).collidedWithPlayer)
						{
							// scale the radardot coordinates so they are appropriately small
							// to be displayed in the tiny gauge window
							scaled_radardot_x = (wo_x*Cx)/World.zX;	// use zX because canvas is stretched to display better
							scaled_radardot_y = (wo_y*Cy)/World.zY;	// use zY because canvas is stretched to display better
	
							// adjust relative radardot position to the gauge centre which is fixed at the same level as the player
							radardot_x = x + scaled_radardot_x;
							radardot_y = y + scaled_radardot_y;
	
							// draw this object only when it is within the radar rings
							// calculate the coordinates of the LINE that extends to the edge of the radar gauge
							//Note: wo_x and wo_y are in world coords but I just want their directions - I don't need the exact distance
							float radarbearingrad;
							if (wo_x >= 0) radarbearingrad = (float)Math.atan(wo_y/wo_x);
							else radarbearingrad = (float)Math.atan2(wo_y, -wo_x);
							gw_range_x = (float)Math.cos(radarbearingrad) * gaugeRadiusX;		// WORLD XY coordinates
							gw_range_y = (float)Math.sin(radarbearingrad) * gaugeRadiusY;		// WORLD XY coordinates
	
							// calc missile coords at its radar position
							wo_outofrange_x = (float)Math.cos(radarbearingrad) * scaled_radardot_x;
							wo_outofrange_y = (float)Math.sin(radarbearingrad) * scaled_radardot_y;
	
							float gw_range_distance = (float)Math.sqrt(Math.pow(gw_range_x/World.zX, 2) + Math.pow(gw_range_y/World.zY, 2));
							float v_oor_distance = (float)Math.sqrt(Math.pow(wo_outofrange_x, 2) + Math.pow(wo_outofrange_y, 2));
							// Written as !(a > b), so a NaN distance (object exactly on the gauge
							// centre) still passes and the dot is drawn. A dot at exactly 75% of
							// the radius is drawn too.
							if (!(v_oor_distance > gw_range_distance*0.75f))	// only draw the missile if it lies well inside the gauge
							{
								dotMatrix.reset();
								dotMatrix.setScale(World.xS, World.yS);		// scale the image matrix.
								dotMatrix.postTranslate(World.toSX(radardot_x), World.toSY(radardot_y));	// place the dot at its screen location

								canvas.drawBitmap(Bitmaps.Radarmissile_scaled, dotMatrix, null);

							}
						}
					}
			}
			else
				vips = GamePlay.hearts;


			
			if (MultiPlayerSession.a_multiPlayers != null)
			for (int v = 0; v < MultiPlayerSession.a_multiPlayers.size(); v++)
			{
				wo_x = MultiPlayerSession.a_multiPlayers.get(v).getX() - App.current_player.getX(); // world coords relative to current player
				wo_y = MultiPlayerSession.a_multiPlayers.get(v).getY() - App.current_player.getY(); // world coords relative to current player

				// is multiplayer within radar range?
				float whereome = (float)Math.sqrt((wo_x*wo_x)+(wo_y*wo_y));
				// The entry whose MAC equals the current player's is the local player itself, and
				// it is skipped.
				if (whereome < WORLDRADARRANGE && !((Player)MultiPlayerSession.a_multiPlayers.get(v)).collidedWithPlayer && 
																 !MultiPlayerSession.a_multiPlayers.get(v).getMac().equals(App.current_player.getMac()))
				{
					// scale the radardot coordinates so they are appropriately small
					// to be displayed in the tiny gauge window
					scaled_radardot_x = (wo_x*Cx)/World.zX;	// use zX because canvas is stretched to display better
					scaled_radardot_y = (wo_y*Cy)/World.zY;	// use zY because canvas is stretched to display better

					// adjust relative radardot position to the gauge centre which is fixed at the same level as the player
					radardot_x = x + scaled_radardot_x;
					radardot_y = y + scaled_radardot_y;

					// draw this object only when it is within the radar rings
					// calculate the coordinates of the LINE that extends to the edge of the radar gauge
					//Note: wo_x and wo_y are in world coords but I just want their directions - I don't need the exact distance
					float radarbearingrad;
					if (wo_x >= 0) radarbearingrad = (float)Math.atan(wo_y/wo_x);
					else radarbearingrad = (float)Math.atan2(wo_y, -wo_x);
					gw_range_x = (float)Math.cos(radarbearingrad) * gaugeRadiusX;		// WORLD XY coordinates
					gw_range_y = (float)Math.sin(radarbearingrad) * gaugeRadiusY;		// WORLD XY coordinates

					// calc player coords at its radar position
					wo_outofrange_x = (float)Math.cos(radarbearingrad) * scaled_radardot_x;
					wo_outofrange_y = (float)Math.sin(radarbearingrad) * scaled_radardot_y;

					float gw_range_distance = (float)Math.sqrt(Math.pow(gw_range_x/World.zX, 2) + Math.pow(gw_range_y/World.zY, 2));
					float v_oor_distance = (float)Math.sqrt(Math.pow(wo_outofrange_x, 2) + Math.pow(wo_outofrange_y, 2));
					if (!(v_oor_distance > gw_range_distance*0.75f))	// only draw the player if it lies well inside the gauge
					{
						dotMatrix.reset();
						dotMatrix.setScale(World.xS, World.yS);		// scale the image matrix.
						dotMatrix.postTranslate(World.toSX(radardot_x), World.toSY(radardot_y));	// place the dot at its screen location

						canvas.drawBitmap(Bitmaps.Radarobjective_scaled, dotMatrix, null);
					}
				}
			}


	
			if (vips != null)
			{
	
				//calculate the max distance of a vip from the world origin
				for (int v = 0; v < vips.size(); v++)
				{
					wo_x = vips.get(v).getX(); // world coords
					wo_y = vips.get(v).getY(); // world coords
	
					float whereome = (float)Math.sqrt((wo_x*wo_x)+(wo_y*wo_y));
					if (whereome > maxVictimDistance)
					{
						maxVictimDistance = whereome;
					}
					// Starting from 0 means these stay 0 when every vip has a negative coordinate
					// on that axis.
					if (wo_x > maxVictimDistanceX)
						maxVictimDistanceX = wo_x;
					if (wo_y > maxVictimDistanceY)
						maxVictimDistanceY = wo_y;
				} // for
	
				for (int v = 0; v < vips.size(); v++)
				{
					wo_x = vips.get(v).getX();
					wo_y = vips.get(v).getY();
	
	
					float whereome = (float)Math.sqrt((wo_x*wo_x)+(wo_y*wo_y));
					// Only vips with status 0 get a dot.
					if (whereome < WORLDRADARRANGE && vips.get(v).status == 0)
					{
						// scale the radardot coordinates so they are appropriately small
						// to be displayed in the tiny gauge window
						scaled_radardot_x = (wo_x*Cx)/World.zX;	// use zX because canvas is stretched to display better
						scaled_radardot_y = (wo_y*Cy)/World.zY;	// use zY because canvas is stretched to display better

						// adjust relative radardot position to the gauge centre which is fixed at the same level as the player
						radardot_x = x + scaled_radardot_x;
						radardot_y = y + scaled_radardot_y;

						// draw this object only when it is within the radar rings
						// calculate the coordinates of the LINE that extends to the edge of the radar gauge
						//Note: wo_x and wo_y are in world coords but I just want their directions - I don't need the exact distance
						float radarbearingrad;
						if (wo_x >= 0) radarbearingrad = (float)Math.atan(wo_y/wo_x);
						else radarbearingrad = (float)Math.atan2(wo_y, -wo_x);
						gw_range_x = (float)Math.cos(radarbearingrad) * gaugeRadiusX;		// WORLD xy coordinates
						gw_range_y = (float)Math.sin(radarbearingrad) * gaugeRadiusY;		// WORLD xy coordinates

						// calc vip coords at its radar position
						wo_outofrange_x = (float)Math.cos(radarbearingrad) * scaled_radardot_x;
						wo_outofrange_y = (float)Math.sin(radarbearingrad) * scaled_radardot_y;

						float gw_range_distance = (float)Math.sqrt(Math.pow(gw_range_x/World.zX, 2) + Math.pow(gw_range_y/World.zY, 2));
						float v_oor_distance = (float)Math.sqrt(Math.pow(wo_outofrange_x, 2) + Math.pow(wo_outofrange_y, 2));
						if (!(v_oor_distance > gw_range_distance*0.75f))	// only draw the vip if it lies well inside the gauge
						{
							dotMatrix.reset();
							dotMatrix.setScale(World.xS, World.yS);		// scale the image matrix.
							dotMatrix.postTranslate(World.toSX(radardot_x), World.toSY(radardot_y));	// place the dot at its screen location
		
							canvas.drawBitmap(Bitmaps.Radarvip_scaled, dotMatrix, null);
						}
	
					}
				} //for
			} //if
		
			if (GamePlay.treasures != null)
			{
				for (int v = 0; v < GamePlay.treasures.size(); v++)
				{
					wo_x = GamePlay.treasures.get(v).getX(); // world coords
					wo_y = GamePlay.treasures.get(v).getY(); // world coords
	
					float whereome = (float)Math.sqrt((wo_x*wo_x)+(wo_y*wo_y));
					// Treasures with value 0 or less are hidden.
					if (whereome < WORLDRADARRANGE && GamePlay.treasures.get(v).value > 0.0f)
					{
						// scale the radardot coordinates so they are appropriately small
						// to be displayed in the tiny gauge window
						scaled_radardot_x = (wo_x*Cx)/World.zX;	// use zX because canvas is stretched to display better
						scaled_radardot_y = (wo_y*Cy)/World.zY;	// use zY because canvas is stretched to display better
	
						// adjust relative radardot position to the gauge centre which is fixed at the same level as the player
						radardot_x = x + scaled_radardot_x;
						radardot_y = y + scaled_radardot_y;
	
						// draw this object only when it is within the radar rings
						// calculate the coordinates of the LINE that extends to the edge of the radar gauge
						//Note: wo_x and wo_y are in world coords but I just want their directions - I don't need the exact distance
						float radarbearingrad;
						if (wo_x >= 0) radarbearingrad = (float)Math.atan(wo_y/wo_x);
						else radarbearingrad = (float)Math.atan2(wo_y, -wo_x);
						gw_range_x = (float)Math.cos(radarbearingrad) * gaugeRadiusX;		// WORLD xy coordinates
						gw_range_y = (float)Math.sin(radarbearingrad) * gaugeRadiusY;		// WORLD xy coordinates

						// calc treasure coords at its radar position
						wo_outofrange_x = (float)Math.cos(radarbearingrad) * scaled_radardot_x;
						wo_outofrange_y = (float)Math.sin(radarbearingrad) * scaled_radardot_y;

						float gw_range_distance = (float)Math.sqrt(Math.pow(gw_range_x/World.zX, 2) + Math.pow(gw_range_y/World.zY, 2));
						float v_oor_distance = (float)Math.sqrt(Math.pow(wo_outofrange_x, 2) + Math.pow(wo_outofrange_y, 2));
						if (!(v_oor_distance > gw_range_distance*0.75f))	// only draw the treasure if it lies well inside the gauge
						{
							dotMatrix.reset();
							dotMatrix.setScale(World.xS, World.yS);		// scale the image matrix.
							dotMatrix.postTranslate(World.toSX(radardot_x), World.toSY(radardot_y));	// place the dot at its screen location
	
							canvas.drawBitmap(Bitmaps.Radartreasure_scaled, dotMatrix, null);
						}
	
					}
				} //for
			}

			if (GamePlay.flames != null)
			{
				for (int v = 0; v < GamePlay.flames.size(); v++)
				{
					wo_x = GamePlay.flames.get(v).getX(); // world coords
					wo_y = GamePlay.flames.get(v).getY(); // world coords
	
					float whereome = (float)Math.sqrt((wo_x*wo_x)+(wo_y*wo_y));
					// Flames with value 0 or less are hidden.
					if (whereome < WORLDRADARRANGE && GamePlay.flames.get(v).value > 0.0f)
					{
						// scale the radardot coordinates so they are appropriately small
						// to be displayed in the tiny gauge window
						scaled_radardot_x = (wo_x*Cx)/World.zX;	// use zX because canvas is stretched to display better
						scaled_radardot_y = (wo_y*Cy)/World.zY;	// use zY because canvas is stretched to display better
	
						// adjust relative radardot position to the gauge centre which is fixed at the same level as the player
						radardot_x = x + scaled_radardot_x;
						radardot_y = y + scaled_radardot_y;
	
						// draw this object only when it is within the radar rings
						// calculate the coordinates of the LINE that extends to the edge of the radar gauge
						//Note: wo_x and wo_y are in world coords but I just want their directions - I don't need the exact distance
						float radarbearingrad;
						if (wo_x >= 0) radarbearingrad = (float)Math.atan(wo_y/wo_x);
						else radarbearingrad = (float)Math.atan2(wo_y, -wo_x);
						gw_range_x = (float)Math.cos(radarbearingrad) * gaugeRadiusX;		// WORLD xy coordinates
						gw_range_y = (float)Math.sin(radarbearingrad) * gaugeRadiusY;		// WORLD xy coordinates

						// calc flame coords at its radar position
						wo_outofrange_x = (float)Math.cos(radarbearingrad) * scaled_radardot_x;
						wo_outofrange_y = (float)Math.sin(radarbearingrad) * scaled_radardot_y;

						float gw_range_distance = (float)Math.sqrt(Math.pow(gw_range_x/World.zX, 2) + Math.pow(gw_range_y/World.zY, 2));
						float v_oor_distance = (float)Math.sqrt(Math.pow(wo_outofrange_x, 2) + Math.pow(wo_outofrange_y, 2));
						if (!(v_oor_distance > gw_range_distance*0.75f))	// only draw the flame if it lies well inside the gauge
						{
							dotMatrix.reset();
							dotMatrix.setScale(World.xS, World.yS);		// scale the image matrix.
							dotMatrix.postTranslate(World.toSX(radardot_x), World.toSY(radardot_y));	// place the dot at its screen location
		
							canvas.drawBitmap(Bitmaps.Radarflame_scaled, dotMatrix, null);
						}
	
					}
				} //for
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	} // draw()

	
	
	@Override
	public void update()
	{
		// Recomputed from the fixed x0,y0 every frame, so the gauge keeps its place on the device
		// while the world view changes.
		x = World.toDeviceWX(x0);		// remember the position doesn't move
		y = World.toDeviceWY(y0);        // the image moves not the screen coordinates

		// Advances per call, not per unit of time, so spin speed follows frame rate. Values run 0,
		// 2, ... 358, then 360 exceeds 359 and wraps to 0.
		needlerot += 2.0f;				// spin needle
		if (needlerot > 359) needlerot = 0;
	}

} // RadarGauge
