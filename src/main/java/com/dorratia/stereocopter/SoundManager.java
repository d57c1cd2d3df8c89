/*
 * Wraps an Android SoundPool around a shared list of Sound entries and tracks each entry with an
 * integer status: 0 not loaded, 1 loaded or loading, 2 stopped, 3 playing, 4 paused, 5 muted. The
 * constructor creates the pool and a load listener, and loadSound must run for an entry before it
 * can play, since playback needs the sample id it stores. play, playLoop and playRightAway start
 * streams. pause, resume, mute, unMute, setVolume, setRate and stop act on the last stream id
 * recorded for the entry. The All variants loop over each non-null entry, while autoPause and
 * autoResume handle the pool-wide pause and keep the statuses in step.
 */
package com.dorratia.stereocopter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;

public class SoundManager {
	public static final int SOUND_HELICOPTER = 0;
	public static final int SOUND_WARNING = 1;
	public static final int SOUND_CAUTION = 2;
	public static final int SOUND_SELF_DESTRUCT_SIREN = 3;
	public static final int SOUND_CRASH = 4;
	public static final int SOUND_EXPLOSION = 5;
	public static final int SOUND_BUBBLESOUND = 6;
	public static final int SOUND_HEART = 7;
	public static final int SOUND_SELF_DESTRUCT_SEQUENCE_ACTIVATED = 8;
	public static final int SOUND_SCREAM = 9;
	public static final int SOUND_CASH = 10;
	public static final int SOUND_AFTERBURNER = 11;
	public static final int SOUND_MISSILEXPLOSION = 12;
	public static final int SOUND_WATERSIZZLING = 13;
	
	public static final int NUMBER_OF_SOUNDS = 14;

	public static final int NUMBER_OF_SOUNDS_UI = 1;

	/**
	 * Left and right gains, from 0 to 1, that callers pass to play and setVolume for each sound.
	 */
	public static final float SOUND_WARNING_VOLUME_LEFT = 0.1f;
	public static final float SOUND_WARNING_VOLUME_RIGHT = 0.1f;

	public static final float SOUND_HELICOPTER_VOLUME_LEFT = 1.0f;
	public static final float SOUND_HELICOPTER_VOLUME_RIGHT = 1.0f;

	public static final float SOUND_CRASH_VOLUME_LEFT = 0.1f;
	public static final float SOUND_CRASH_VOLUME_RIGHT = 0.1f;

	public static final float SOUND_EXPLOSION_VOLUME_LEFT = 0.7f;
	public static final float SOUND_EXPLOSION_VOLUME_RIGHT = 0.7f;
	
	public static final float SOUND_CASH_VOLUME_LEFT = 0.5f;
	public static final float SOUND_CASH_VOLUME_RIGHT = 0.5f;
	
	public static final float SOUND_SCREAM_VOLUME_LEFT = 1.0f;
	public static final float SOUND_SCREAM_VOLUME_RIGHT = 1.0f;
	
	public static final float SOUND_AFTERBURNER_VOLUME_LEFT = 1.0f;
	public static final float SOUND_AFTERBURNER_VOLUME_RIGHT = 1.0f;

	public static final float SOUND_MISSILEXPLOSION_VOLUME_LEFT = 0.5f;
	public static final float SOUND_MISSILEXPLOSION_VOLUME_RIGHT = 0.5f;
	
	public static final float SOUND_WATERSIZZLING_VOLUME_LEFT = 0.2f;
	public static final float SOUND_WATERSIZZLING_VOLUME_RIGHT = 0.2f;

    public static final int BAT_SOUND_INTERVAL = 200;
    public static final int SCREAM_SOUND_INTERVAL = 500;
    public static final int CLINGING_SOUND_INTERVAL = 500;
    public static final int CRASH_SOUND_INTERVAL = 1000;

    public static final long MILLISECONDS_TO_SET_SOUND_RATE = 100;

    /**
     * Static, so the list handed to the most recently built manager is the one every instance and
     * every reader of SoundManager.sounds sees.
     */
    public static ArrayList<Sound> sounds = null;
    /**
     * Written by the load listener; it is true only when every entry sat at status 1 at the latest
     * load callback.
     */
    public static boolean allLoaded=false;
    public static boolean allLoopsPlayed=false;
    private boolean allPaused=false;
    /**
     * Indices that autoPause moved from playing to paused, so autoResume restores just those
     * entries and no others.
     */
    private ArrayList<Integer> autoPausedSounds = new ArrayList<Integer>();
    private SoundPool soundPool;
    private float actVolume, maxVolume, volume;
    private AudioManager audioManager;
    private Activity activity;

    /**
     * n_streams caps how many streams sound at once and is also published to App.n_streams. No
     * sample is loaded here; callers load each entry with loadSound.
     */
    public SoundManager(Activity activity, int n_streams, ArrayList<Sound> sounds){
        this.activity = activity;
        App.n_streams = n_streams;
        this.sounds = sounds;

        // create the sound pool
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // API 21 and up use the builder with game audio attributes; older versions fall back
            // to the stream-type constructor.
            createSoundPoolWithBuilder(n_streams);
        }
        else{
            createSoundPoolWithConstructor(n_streams);
        }

        if (soundPool!=null){
            // setting the on load complete listener
            soundPool.setOnLoadCompleteListener(
                    new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId,
                                                   int status) {
                            // Finds the entry whose load id matches this sample. A SoundPool
                            // status of 0 means success and gives status 1; anything else resets
                            // it to 0 so loadSound can try again. Entries already at 2 or above
                            // are left untouched.
                            for (int j=0;j<sounds.size();j++){
                                Sound s = sounds.get(j);
                                if (s!=null && s.getLoadedId()!=null && s.getLoadedId()==sampleId
                                        && s.getStatus()<=1)
                                    s.setStatus(status==0 ? 1 : 0);
                            }

                            // allLoaded ends true only if every entry is at status 1. An empty
                            // list gives true, and once any entry has moved on to playing, paused,
                            // muted or stopped, later callbacks give false.
                            boolean allSoundsLoaded = true;
                            for (int i=0;i<sounds.size();i++){
                                if (allSoundsLoaded && sounds.get(i).getStatus()==1)
                                    allSoundsLoaded=true;
                                else
                                    allSoundsLoaded=false;
                            }
                            allLoaded=allSoundsLoaded;
                            if (allLoaded && !allLoopsPlayed){
                            }
                        }
                    });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPoolWithBuilder(int n_streams) {
        FileLog.writeLog("Building SoundPool", "", "SoundManager");
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // maxStreams bounds how many streams this pool can play at the same time.
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(n_streams)
                .build();

    }

    protected void createSoundPoolWithConstructor(int n_streams) {
        FileLog.writeLog("Constructing SoundPool", "", "SoundManager");
        // Routes sounds to the music stream, the same stream playSoundfromRaw gives to the volume
        // keys.
        soundPool = new SoundPool(n_streams,
                    		      AudioManager.STREAM_MUSIC,0);
    }

    public void loadSound(int position, int sound, int priority){
        try{
            // Only status 0 entries load, so repeated calls for one position do not load the
            // sample twice. Status 1 is set at once, and the load listener drops it back to 0 if
            // loading fails.
            if(soundPool!=null && sounds.get(position).getStatus()==0){
                FileLog.writeLog("Loading stream "+sound + " at position "+position+" with priority "+priority, "", "SoundManager");
                // Loads the raw resource asynchronously; the returned sample id is what play and
                // the load listener match against.
                sounds.get(position).setLoadedId(soundPool.load(activity.getBaseContext(),
                        sound, priority));
                sounds.get(position).setStatus(1);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "loadSound "+position, "SoundManager");
        }

    }

    public void play (int position, float volumeleft, float volumeright, int loop, float rate) {
        try{
            if (soundPool!=null){
                // Status 1 starts a new stream. A looping request (loop not 0) on an entry at
                // status 3 or above goes to playLoop instead, which resumes the existing stream or
                // changes its volume rather than starting a second loop. Every other case,
                // including a one-shot on a playing entry, starts a new stream.
                int[] allowedStatuses = new int[]{1};
                if (sounds.get(position) != null){
                    if (sounds.get(position).getLoadedId() != null) {
                        if(!Helper.inIntArray(sounds.get(position).getStatus(), allowedStatuses)){
                            if (loop != 0 && sounds.get(position).getStatus() >= 3) {
                                playLoop(position, volumeleft, volumeright, loop, rate);
                                return;
                            }
                        }
                        FileLog.writeLog("Playing stream["+position+"]", "", "SoundManager");
                        // Priority 1; a loop of -1 repeats forever, 0 plays once, and n plays n+1
                        // times. The returned stream id replaces the earlier one, so later pause,
                        // stop or mute calls reach only this newest stream.
                        sounds.get(position).setPlayedId(soundPool.play(sounds.get(position).getLoadedId(),
                                volumeleft, volumeright,1, loop, rate));
                        soundPool.setVolume(sounds.get(position).getPlayedId(), volumeleft, volumeright);
                        // playing now
                        sounds.get(position).setStatus(3);

                        if (sounds.get(position).getStatus()==4){
                            soundPool.resume(sounds.get(position).getPlayedId());
                            sounds.get(position).setStatus(3);
                        }
                        if (sounds.get(position).getStatus()==5){
                            soundPool.setVolume(sounds.get(position).getPlayedId(), volumeleft, volumeright);
                            sounds.get(position).setStatus(3);
                        }
                    }
                    else{
                        System.out.println("Sound "+position+ " not loaded");
                    }
                }
                else{
                    System.out.println("Sound "+position+ " is null");
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "play "+position, "SoundManager");
        }

    }

    public void playRightAway (int position, float volumeleft, float volumeright, int loop, float rate) {
        try{
            if (soundPool!=null){
                // Plays only from status 1 and records neither a stream id nor a status, so such a
                // stream cannot be paused, muted or stopped through this class.
                int[] allowedStatuses = new int[]{1};
                if (sounds.get(position) != null && sounds.get(position).getLoadedId() != null) {
                    if(!Helper.inIntArray(sounds.get(position).getStatus(), allowedStatuses)) {
                    } else soundPool.play(sounds.get(position).getLoadedId(),
                                        volumeleft, volumeright, 1, loop, rate);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "play "+position, "SoundManager");
        }

    }

    public void playLoop (int position, float volumeleft, float volumeright, int loop, float rate) {
        try{
            if (soundPool!=null){
                // From loaded (1) or stopped (2) a new stream starts. From paused (4) the recorded
                // stream resumes, and from muted (5) or playing (3) only the volume is set, so
                // repeated calls keep a single loop. All three paths end at status 3, and status 0
                // does nothing.
                int[] allowedStatuses = new int[]{2, 1};
                if (sounds.get(position) != null && sounds.get(position).getLoadedId() != null) {
                    if(Helper.inIntArray(sounds.get(position).getStatus(), allowedStatuses)) {
                        FileLog.writeLog("Playing stream["+position+"]", "", "SoundManager");
                        int playedId = soundPool.play(sounds.get(position).getLoadedId(),
                                volumeleft, volumeright, 1, loop, rate);
                        sounds.get(position).setPlayedId(playedId);
                        soundPool.setVolume(sounds.get(position).getPlayedId(), volumeleft, volumeright);
                        // playing now
                        sounds.get(position).setStatus(3);
                    }
                    else
                    if (sounds.get(position).getStatus()==4){
                        soundPool.resume(sounds.get(position).getPlayedId());
                        sounds.get(position).setStatus(3);
                    }
                    else
                    if (sounds.get(position).getStatus()==5 || sounds.get(position).getStatus()==3){
                        soundPool.setVolume(sounds.get(position).getPlayedId(), volumeleft, volumeright);
                        sounds.get(position).setStatus(3);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "play "+position, "SoundManager");
        }

    }

    public void pause (int position){
        try{
            if (soundPool!=null){
                int[] allowedStatuses = new int[]{3};
                if (sounds.get(position) != null && Helper.inIntArray(sounds.get(position).getStatus(), allowedStatuses)) {
                    FileLog.writeLog("Pausing stream["+position+"]", "", "SoundManager");
                    // Besides status 3, a recorded stream id is needed, because the pause acts on
                    // that stream.
                    if( position<sounds.size() && sounds.get(position).getPlayedId() != null){
                        soundPool.pause(sounds.get(position).getPlayedId());
                        sounds.get(position).setStatus(4);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "pause "+position, "SoundManager");
        }
    }


    public void pauseAll(){
        try{
            if (soundPool!=null){
                for (int i=0;i<sounds.size();i++){
                    if (sounds.size()>i && sounds.get(i)!=null){
                        pause(i);
                    }
                }
                // Set even when no entry was playing, so isAllPaused reflects the call and not the
                // actual streams.
                allPaused=true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void resume(int position){
        try{
            if (soundPool!=null){
                // Only a paused or playing sound is resumed by the id of its last stream and then
                // counts as playing.
                int[] allowedStatuses = new int[]{4, 3};
                if (sounds.get(position) != null && Helper.inIntArray(sounds.get(position).getStatus(), allowedStatuses)
                        && sounds.get(position).getPlayedId() != null){
                    FileLog.writeLog("Resuming stream["+position+"]", "", "SoundManager");
                    soundPool.resume(sounds.get(position).getPlayedId());
                    sounds.get(position).setStatus(3);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "resume "+position, "SoundManager");
        }
    }

    public void resumeAll(){
        try{
            if (soundPool!=null){
                for (int i=0;i<sounds.size();i++){
                    if (sounds.size()>i && sounds.get(i)!=null){
                        resume(i);
                    }
                }
                allPaused=false;
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "stopAll", "SoundManager");
        }
    }

    public void setVolume(int position, float l_volume, float r_volume){
        try{
            if (soundPool!=null && position<sounds.size()){
                // Any status but 0 accepts the change, and the stream volume is written only when
                // a stream id exists. Setting both sides to 0 marks the entry muted, e.g.
                // setVolume(i, 0f, 0f) on a playing sound gives status 5, which unMute and
                // playLoop then accept.
                int[] allowedStatuses = new int[]{4, 3, 1, 2, 5};
                if (sounds.get(position) != null && Helper.inIntArray(sounds.get(position).getStatus(), allowedStatuses)){
                    FileLog.writeLog("Voluming stream["+position+", "+String.valueOf(l_volume)+", "+String.valueOf(r_volume)+"]", "", "SoundManager");
                    if (sounds.get(position).getPlayedId() != null)
                        soundPool.setVolume(sounds.get(position).getPlayedId(), l_volume, r_volume);
                    if (l_volume==0f && r_volume==0f) sounds.get(position).setStatus(5);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "setVolume "+position, "SoundManager");
        }
    }

    public void mute(int position){
        try{
            if (soundPool!=null && position<sounds.size()){
                if (sounds.get(position) != null && sounds.get(position).getPlayedId()!=null){
                    // The volume goes to 0 unless the entry is already muted or at status 0, but
                    // status 5 is set whenever a stream id exists.
                    if (sounds.get(position).getStatus()!=5 && sounds.get(position).getStatus()>=1){
                        FileLog.writeLog("Muting stream["+position+"]", "", "SoundManager");
                        soundPool.setVolume(sounds.get(position).getPlayedId(), 0f, 0f);
                    }
                    sounds.get(position).setStatus(5);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "mute "+position, "SoundManager");
        }
    }

    public void forceMute(int position){
        try{
            if (soundPool!=null && position<sounds.size()){
                // Unlike mute, skips the status check and always writes zero volume to the
                // recorded stream.
                if (sounds.get(position) != null && sounds.get(position).getPlayedId()!=null){
                    FileLog.writeLog("Muting stream["+position+"]", "", "SoundManager");
                    soundPool.setVolume(sounds.get(position).getPlayedId(), 0f, 0f);
                    sounds.get(position).setStatus(5);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "mute "+position, "SoundManager");
        }
    }

    public void unMute(int position, float l_volume,float r_volume){
        // A zero side is raised to full volume, e.g. unMute(i, 0f, 0.5f) sets 1 and 0.5, so unMute
        // never leaves a side silent.
        if (l_volume==0f) l_volume=1f;
        if (r_volume==0f) r_volume=1f;
        try{
            // Only muted (5) or playing (3) entries with a stream id change, and both end at
            // playing.
            int[] allowedStatuses = new int[]{5, 3};
            if (soundPool!=null && position<sounds.size()){
                if (sounds.get(position) != null && Helper.inIntArray(sounds.get(position).getStatus(), allowedStatuses)
                        && sounds.get(position).getPlayedId()!=null){
                    soundPool.setVolume(sounds.get(position).getPlayedId(), l_volume, r_volume);
                    sounds.get(position).setStatus(3);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "setVolume "+position, "SoundManager");
        }
    }

    public void muteAll(){
        try{
            if (soundPool!=null){
                for (int i=0;i<sounds.size();i++){
                    if (sounds.get(i)!=null){
                        mute(i);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "muteAll", "SoundManager");
        }
    }

    public void unMuteAll(){
        try{
            if (soundPool!=null){
                for (int i=0;i<sounds.size();i++){
                    if (sounds.get(i)!=null){
                        // Both sides go to full volume, whatever level each sound had before it
                        // was muted.
                        unMute(i, 1f, 1f);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "unmuteAll", "SoundManager");
        }
    }

    /**
     * Playing (3), paused (4) and muted (5) sounds are stopped. Stopping sets status 2 and resets
     * the duration counter.
     */
    public void stop(int position){
        try{
            if (soundPool!=null){
                int[] allowedStatuses = new int[]{3, 4, 5};
                if (sounds.get(position) != null && Helper.inIntArray(sounds.get(position).getStatus(), allowedStatuses)){
                    FileLog.writeLog("Stopping stream["+position+"]", "", "SoundManager");
                    if (sounds.get(position).getPlayedId() != null)
                        soundPool.stop(sounds.get(position).getPlayedId());
                    sounds.get(position).setStatus(2);
                    sounds.get(position).setDuration(0);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "stop  "+position, "SoundManager");
        }
    }

    public void stopAll(){
        try{
            if (soundPool!=null){
                for (int i=0;i<sounds.size();i++){
                    if (sounds.size()>i && sounds.get(i)!=null){
                        // Each stop also resets that entry's duration counter to 0.
                        stop(i);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "stopAll", "SoundManager");
        }
    }

    public void setRate(int position, float rate){
        try {
            if(soundPool!=null){
                // The rate is stored in App.rotorate before any entry check, so it is kept even
                // when no stream exists to change.
                App.rotorate = rate;
                int[] allowedStatuses = new int[]{3, 1, 2, 5, 4};
                if ( sounds.get(position) != null && Helper.inIntArray(sounds.get(position).getStatus(), allowedStatuses)
                        && sounds.get(position).getPlayedId()!=null){
                    soundPool.setRate(sounds.get(position).getPlayedId(),
                            rate);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "setRate "+position, "SoundManager");
        }
    }

    /**
     * Reads the current music stream volume and lets the volume keys control the music stream.
     *
     * @param sound
     *            unused
     */
    @SuppressWarnings("deprecation")
    public void playSoundfromRaw(int sound) {
        try {
            if (soundPool != null) {
                 this.audioManager = (AudioManager) activity.getApplicationContext().getSystemService(
                        Context.AUDIO_SERVICE);
                this.actVolume = (float) this.audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                this.maxVolume = (float) audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The current level as a fraction of the maximum, e.g. level 7 of 15 gives about
                // 0.47. It is kept in a private field that no method here reads.
                this.volume = actVolume / maxVolume;
                // Lets the device volume keys adjust the music stream while this activity is
                // shown.
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseSoundPool(){
        try{
            if (soundPool!=null){
                FileLog.writeLog("Releasing...", "", "SoundManager");
                // Frees the pool's native resources.
                soundPool.release();
            }
        } catch(Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "releasing", "SoundManager");
        }
    }

    public boolean isAllPaused() {
        return allPaused;
    }

    public void setAllPaused(boolean allPaused) {
        this.allPaused = allPaused;
    }

    public void autoPause(){
        try{
            if (soundPool!=null){
                FileLog.writeLog("Autopausing...", "", "SoundManager");
                // Pauses every active stream in the pool at once; the loop below mirrors this in
                // the status of each playing entry.
                soundPool.autoPause();
                if (soundPool!=null){
                    autoPausedSounds.clear();
                    for (int i=0;i<sounds.size();i++){
                        // Only playing sounds are marked paused (4), so a later resume, resumeAll
                        // or playLoop treats them as paused streams.
                        int[] allowedStatuses = new int[]{3};
                        if (sounds.get(i) != null && Helper.inIntArray(sounds.get(i).getStatus(),allowedStatuses) && sounds.size()>i){
                            sounds.get(i).setStatus(4);
                            autoPausedSounds.add(i);
                        }
                    }
                    allPaused=true;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "autopausing", "SoundManager");
        }
    }

    /**
     * Sounds paused by autoPause return to playing (3) and allPaused is cleared.
     */
    public void autoResume(){
        try{
            if (soundPool!=null){
                FileLog.writeLog("Autoresuming...", "", "SoundManager");
                soundPool.autoResume();
                // Only entries still at 4 go back to playing, so one stopped since autoPause, now
                // at 2, stays stopped.
                for (int i : autoPausedSounds){
                    if (i<sounds.size() && sounds.get(i)!=null && sounds.get(i).getStatus()==4)
                        sounds.get(i).setStatus(3);
                }
                autoPausedSounds.clear();
                allPaused=false;
            }
        } catch(Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "autoresuming", "SoundManager");
        }
    }

    public long getMaxDuration(int position){
        long duration=0;
        try{
            // Returns 0 when the pool or the entry is missing, or when the lookup throws, e.g. for
            // a position past the end of the list.
            if (soundPool!=null && sounds.get(position) != null){
                duration=sounds.get(position).getMaxDuration();
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "autostop  "+position, "SoundManager");
        }
        return duration;
    }
    public long getDuration(int position){
        long duration=0;
        try{
            // Same fallback of 0 as getMaxDuration; the value counts incrementDuration calls since
            // the last stop.
            if (soundPool!=null && sounds.get(position) != null){
                duration=sounds.get(position).getDuration();
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "increment duration  "+position, "SoundManager");
        }
        return duration;
    }
    public void incrementDuration(int position){
        try{
            if (soundPool!=null && sounds.get(position) != null){
                // Adds one per call, and stop resets the count to 0, so it measures calls since
                // the latest stop.
                sounds.get(position).incrementDuration(1);
            }
        } catch (Exception e){
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "increment duration  "+position, "SoundManager");
        }
    }

}
