/*
 * Holds one sound's playback data: resource id, left and right volumes, loop count, rate,
 * durations, and the ids it gets when loaded and when played. status takes the STATUS_ values, and
 * director holds one pending DIRECTOR_ event, which setDirector keeps until it is cleared back to
 * DIRECTOR_NONE.
 */
package com.dorratia.stereocopter;

public class Sound {
	//statuses
	public static final int STATUS_NOT_LOADED = 0;
	public static final int STATUS_LOADED = 1;
	public static final int STATUS_STOPPED = 2;
	public static final int STATUS_PLAYING = 3;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_MUTED = 5;
	
	//directors (events)
	//0-no action
	//1-play
	//2-unmute
	//3-mute
	//4-set rate
	//5-stop
	//6-pause
	//7-play loop
	public static final int DIRECTOR_NONE = 0;
	public static final int DIRECTOR_PLAY = 1;
	public static final int DIRECTOR_UNMUTE = 2;
	public static final int DIRECTOR_MUTE = 3;
	public static final int DIRECTOR_SETRATE = 4;
	public static final int DIRECTOR_STOP = 5;
	public static final int DIRECTOR_PAUSE = 6;
	public static final int DIRECTOR_PLAYLOOP =7;
	
	/**
	 * Boxed so they can be null; they stay null unless set through the ten-argument constructor or
	 * their setters.
	 */
	private Integer loadedId;
	private Integer playedId;
	private int id;
	private int resId;			//resource id
	private float lVolume=0;
	private float rVolume=0;
	private int loop=0;
	private float soundRate=1f;
	private int status=0;
	private int director=0;
	/**
	 * Set only by the nine-argument constructor or setMaxDuration; otherwise 0.
	 */
	private long maxDuration=0;
	private long duration=0;
	
	public Sound(){}
	/**
	 * Leaves loadedId and playedId null. director is assigned directly, bypassing the rule in
	 * setDirector.
	 */
	public Sound(int id, int resId, float lVolume, float rVolume, int loop, float soundRate, int status, int director, long maxDuration){
		this.id = id;
		this.resId = resId;
		this.lVolume = lVolume;
		this.rVolume = rVolume;
		this.loop = loop;
		this.soundRate = soundRate;
		this.status = status;
		this.director = director;
		this.maxDuration = maxDuration;
	}
	/**
	 * The int ids are autoboxed. maxDuration is not set and stays 0.
	 */
	public Sound(int loadedId,int playedId,int id, int resId, float lVolume, float rVolume, int loop, float soundRate, int status, int director){
		this.loadedId = loadedId;
		this.playedId = playedId;
		this.id = id;
		this.resId = resId;
		this.lVolume = lVolume;
		this.rVolume = rVolume;
		this.loop = loop;
		this.soundRate = soundRate;
		this.status = status;
		this.director = director;
	}
	public Integer getLoadedId() {
		return loadedId;
	}
	public void setLoadedId(Integer loadedId) {
		this.loadedId = loadedId;
	}
	public Integer getPlayedId() {
		return playedId;
	}
	public void setPlayedId(Integer playedId) {
		this.playedId = playedId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public float getlVolume() {
		return lVolume;
	}
	public void setlVolume(float lVolume) {
		this.lVolume = lVolume;
	}
	public float getrVolume() {
		return rVolume;
	}
	public void setrVolume(float rVolume) {
		this.rVolume = rVolume;
	}
	public int getLoop() {
		return loop;
	}
	public void setLoop(int loop) {
		this.loop = loop;
	}
	public float getSoundRate() {
		return soundRate;
	}
	public void setSoundRate(float soundRate) {
		this.soundRate = soundRate;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getDirector() {
		return director;
	}
	/**
	 * Example: with PLAY pending, setDirector(MUTE) is ignored; setDirector(NONE) clears it, and a
	 * following setDirector(MUTE) is kept.
	 */
	public void setDirector(int director) {
		// a pending event is only replaced once it has been cleared
		if(this.director == DIRECTOR_NONE || director == DIRECTOR_NONE) this.director = director;
	}
	public long getMaxDuration() {
		return maxDuration;
	}
	public void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	/**
	 * Adds to duration with no comparison against maxDuration.
	 */
	public void incrementDuration(long increment){
		this.duration = this.duration + increment;
	}
}
