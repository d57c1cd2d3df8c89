package com.dorratia.stereocopter;

import android.graphics.Bitmap;
import android.os.SystemClock;

/**
 * Sprite-frame animation: update() moves to the next frame once more than delay milliseconds
 * have passed since the last change, and wraps to the first frame after the last one.
 */
public class Animation {

	private Bitmap[] frames;
	private int currentFrame = 0;
	private long startTime = SystemClock.uptimeMillis();
	private long delay = 0;
	private boolean playedOnce = false;

	/**
	 * Keeps the current frame and its timer, so frames can be set again on every step; the index
	 * is only wrapped into the new array's range.
	 */
	public void setFrames(Bitmap[] frames) {
		this.frames = frames;
		if (frames != null && frames.length > 0) currentFrame = currentFrame % frames.length;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setFrame(int frame) {
		currentFrame = frame;
	}

	/**
	 * playedOnce turns true when the last frame has been shown and the animation wraps to frame 0.
	 */
	public void update() {
		if (frames == null || frames.length == 0) return;
		long now = SystemClock.uptimeMillis();
		if (now - startTime > delay) {
			currentFrame++;
			startTime = now;
		}
		if (currentFrame >= frames.length) {
			currentFrame = 0;
			playedOnce = true;
		}
	}

	public Bitmap getImage() {
		return frames[currentFrame];
	}

	public boolean isPlayedOnce() {
		return playedOnce;
	}

	public void setPlayedOnce(boolean playedOnce) {
		this.playedOnce = playedOnce;
	}

}
