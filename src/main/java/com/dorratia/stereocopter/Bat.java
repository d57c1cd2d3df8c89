/*
 * Moves a bat's WorldObject along a Course's waypoints one step per frame, then draws it relative
 * to the player. update takes the leg between the current and next waypoint and resolves each end
 * from its exact coordinates or the middle of its min/max range. It then steps along the leg's
 * direction at the waypoint's speed and moves on to the next leg once the summed movement covers
 * the leg on both axes. doneWithPath is set when no later waypoint is left, and restart clears it
 * and the leg totals so the path can be flown again.
 */
package com.dorratia.stereocopter;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Random;

public class Bat
{
	public static final Float DAMAGE = 5.0f;
	public WorldObject bat;
	public WorldObject playerWO;
	private ArrayList<Waypoint> waypoints;

	public final int SCORE = 1000;

	private int current_waypoint_number = 0;
	private int next_waypoint_number = 0;
	private float rot = 0.0f;

	/**
	 * Movement summed since the current leg began; the bat's position is the leg start plus these
	 * totals.
	 */
	private float legSumDX;
	private float legSumDY;
	public boolean doneWithPath = false;

	Painter painter = new Painter();
	Validator validator = new Validator();
	private Random rand = new Random();

	public Bat(WorldObject bat, Course path)
	{
		this.bat = bat;
		this.waypoints = path.getWaypoints();
		// The player's helicopter is captured once, when the bat is built.
		this.playerWO = App.current_player.helicopter;
	}

	public void restart()
	{
		doneWithPath = false;
		legSumDX = 0.0f;
		legSumDY = 0.0f;
		// The waypoint indices are reset only when the path has waypoints.
		if (waypoints != null && waypoints.size() > 0)
		{
			current_waypoint_number = 0;
			next_waypoint_number = 0;
		}
	}

	public void update()
	{
		if (!App.isPaused)
		{
			// Once the current waypoint is the last one, there is no leg left, so the bat stops
			// moving and reports the path as done.
			next_waypoint_number = current_waypoint_number + 1;
			if (waypoints.size() <= next_waypoint_number)
			{
				doneWithPath = true;
				return;
			}
			else
			{
				// Each bound falls back to the waypoint's exact coordinate when it has no range.
				Float minx1 = validator.nzFloat(waypoints
						.get(current_waypoint_number).getMinx(), waypoints
						.get(current_waypoint_number).getX());
				Float maxx1 = validator.nzFloat(waypoints
						.get(current_waypoint_number).getMaxx(), waypoints
						.get(current_waypoint_number).getX());
				Float miny1 = validator.nzFloat(waypoints
						.get(current_waypoint_number).getMiny(), waypoints
						.get(current_waypoint_number).getY());
				Float maxy1 = validator.nzFloat(waypoints
						.get(current_waypoint_number).getMaxy(), waypoints
						.get(current_waypoint_number).getY());
				Float minx2 = validator.nzFloat(waypoints
						.get(next_waypoint_number).getMinx(), waypoints
						.get(next_waypoint_number).getX());
				Float maxx2 = validator.nzFloat(waypoints
						.get(next_waypoint_number).getMaxx(), waypoints
						.get(next_waypoint_number).getX());
				Float miny2 = validator.nzFloat(waypoints
						.get(next_waypoint_number).getMiny(), waypoints
						.get(next_waypoint_number).getY());
				Float maxy2 = validator.nzFloat(waypoints
						.get(next_waypoint_number).getMaxy(), waypoints
						.get(next_waypoint_number).getY());

				// The exact coordinate is preferred; otherwise the middle of the range is used, so
				// minx 100 and maxx 200 with no x give 150.
				Float x1 = validator.nzFloat(waypoints.get(
						current_waypoint_number).getX(), ((minx1 + maxx1) / 2));
				Float y1 = validator.nzFloat(waypoints.get(
						current_waypoint_number).getY(), ((miny1 + maxy1) / 2));
				Float x2 = validator.nzFloat(waypoints
						.get(next_waypoint_number).getX(),
						((minx2 + maxx2) / 2));
				Float y2 = validator.nzFloat(waypoints
						.get(next_waypoint_number).getY(),
						((miny2 + maxy2) / 2));

				int rndm = waypoints.get(next_waypoint_number).getRandomize();

				// Where a position wasn't specified, pick a random value
				// based on its min/max range and store it on the waypoint
				if (rndm == 1)
				{
					if (x1 == null && minx1 != null && maxx1 != null)
					{
						x1 = minx1 + ((float)rand.nextDouble()) * (minx1 - maxx1);
						waypoints.get(current_waypoint_number).setX(x1);
					}
					if (y1 == null && miny1 != null && maxy1 != null)
					{
						y1 = miny1 + ((float)rand.nextDouble()) * (miny1 - maxy1);
						waypoints.get(current_waypoint_number).setY(y1);
					}
					if (x2 == null && minx2 != null && maxx2 != null)
					{
						x2 = minx2 + ((float)rand.nextDouble()) * (minx2 - maxx2);
						waypoints.get(next_waypoint_number).setX(x2);
					}
					if (y2 == null && miny2 != null && maxy2 != null)
					{
						y2 = miny2 + ((float)rand.nextDouble()) * (miny2 - maxy2);
						waypoints.get(next_waypoint_number).setY(y2);
					}
				}

				Float dx_leg = x2 - x1;
				Float dy_leg = y2 - y1;

				// check whether the accumulated movement covers the whole leg
				if (Math.abs(dx_leg) <= Math.abs(legSumDX)
						&& Math.abs(dy_leg) <= Math.abs(legSumDY))
				{
					// if reached the destination waypoint, move to the next
					// waypoint
					current_waypoint_number = next_waypoint_number;
					next_waypoint_number++;
					// move to the next leg
					x1 = x2;
					y1 = y2;
					// After the final leg this returns without moving the bat, and the next update
					// sets doneWithPath.
					if (waypoints.size() <= next_waypoint_number)
					{
						return;
					}
					else
					{
						Waypoint wp = waypoints.get(next_waypoint_number);
						x2 = validator.nzFloat(wp.getX(), ((validator.nzFloat(wp.getMinx(), wp.getX())
								+ validator.nzFloat(wp.getMaxx(), wp.getX())) / 2));
						y2 = validator.nzFloat(wp.getY(), ((validator.nzFloat(wp.getMiny(), wp.getY())
								+ validator.nzFloat(wp.getMaxy(), wp.getY())) / 2));
						dx_leg = x2 - x1;
						dy_leg = y2 - y1;
						// The totals restart at zero so the new leg begins exactly at the waypoint
						// just reached.
						legSumDX = 0;
						legSumDY = 0;
					}
				}

				// The leg angle gives the unit direction; the sprite's rotation adds pi, turning
				// it half a turn from that angle.
				float rotrad = (float) Math.atan2(dy_leg, dx_leg);
				bat.rot = (float) Math.atan2(dy_leg, dx_leg) + 3.1415926535f;

				float vxi = (float) Math.cos(rotrad);
				float vyi = (float) Math.sin(rotrad);

				// Speed comes from the waypoint at the start of the leg.
				Float speed = waypoints.get(current_waypoint_number).getSpeed();
				Float speedmin = waypoints.get(current_waypoint_number)
						.getMinspeed();
				Float speedmax = waypoints.get(current_waypoint_number)
						.getMaxspeed();
				if (rndm == 1 && speed == null && speedmin != null
						&& speedmax != null)
				{
					// Picked uniformly between speedmin and speedmax and stored on the waypoint,
					// so later frames on this leg reuse the same speed.
					speed = speedmin + (float) (rand.nextDouble()) * (speedmax - speedmin);
					waypoints.get(current_waypoint_number).setSpeed(speed);
				}
				bat.dx = speed * vxi;
				bat.dy = speed * vyi;
				legSumDX = legSumDX + bat.dx;
				legSumDY = legSumDY + bat.dy;
				bat.x = x1 + legSumDX;
				bat.y = y1 + legSumDY;
				bat.lastX = bat.x;
				bat.lastY = bat.y;
				// Straight-line distance to the player, recomputed on every frame the bat moves.
				bat.distance_to_player = (float)Math.sqrt(Math.pow(bat.x - App.current_player.getX(), 2) + Math.pow(bat.y - App.current_player.getY(), 2));
			}
		}
	}

	public void draw(Canvas canvas)
	{
		try
		{
			// The animation frame advances before drawing, and the world position is converted to
			// the player's view with toPlayerX and toPlayerY.
			bat.setCurrentFrame();
			painter.drawAnimatedGeometricObject(canvas, 
					bat, 
					App.current_player.toPlayerX(bat.x), App.current_player.toPlayerY(bat.y), 
					bat.rot, 
					bat.currentFrame, 
					1.0f, 1.0f, 1.0f, 1.0f, bat.alpha, false, null, App.batAnaglyph, App.batAnaglyphDistance, true, null);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
