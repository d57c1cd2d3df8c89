package com.dorratia.stereocopter;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music on android.media.MediaPlayer. One track at a time, looped; play replaces the
 * current track. Every method is safe while nothing is loaded.
 */
public class MusicPlayer {

	private Context context;
	private MediaPlayer mediaPlayer;

	public MusicPlayer(Context context) {
		this.context = context;
	}

	/**
	 * Plays a track file, such as a custom .mp3 or .ogg. A file that cannot be played leaves the
	 * player silent.
	 */
	public void play(String path) {
		stop();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	/**
	 * Plays a raw resource, such as a level soundtrack.
	 */
	public void play(int rawId) {
		stop();
		try {
			mediaPlayer = MediaPlayer.create(context, rawId);
			if (mediaPlayer != null) {
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	public void pause() {
		if (isPlaying()) mediaPlayer.pause();
	}

	/**
	 * Continues the current track where pause left it.
	 */
	public void resume() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) mediaPlayer.start();
	}

	/**
	 * Stops and frees the current track; a later play loads a new one.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void release() {
		stop();
	}

}
