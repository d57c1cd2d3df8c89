/*
 * Wraps an Android SoundPool and keeps a status code for each entry of a static list of Sound
 * objects, so callers can load, play, loop, pause, mute, stop and change the rate of sounds by
 * list index. The constructor builds the pool, using the builder on API 21 and later and the
 * legacy constructor below that. It also installs a load listener that marks each sound loaded or
 * failed, and sets allLoaded once every sound reports status 1. Each later method checks soundPool
 * for null, looks up the Sound by index and checks its status against the codes it accepts. It
 * then calls the pool with the Sound's loaded id to start a stream, or its played id to control a
 * running one, and updates the status. Most methods catch every exception and write it to FileLog,
 * so a bad index is logged rather than thrown.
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

public class SoundManagerUI {
    // Sound status codes: 0 none, 1 loaded, 2 stopped, 3 playing, 4 paused, 5 muted
    public static final int NUMBER_OF_SOUNDS = 1;
    /**
     * Index into sounds of the one sound counted by NUMBER_OF_SOUNDS; with a count of 1, index 0
     * is the whole valid range.
     */
    public static final int SOUND_CASH = 0;

    /**
     * Full-scale left and right volumes; SoundPool takes per-channel volumes from 0.0 to 1.0.
     */
    public static final float SOUND_CASH_VOLUME_LEFT = 1.0f;
    public static final float SOUND_CASH_VOLUME_RIGHT = 1.0f;


    /**
     * Static, so it is shared by every instance. The load listener rewrites it on each completed
     * load, and it is true only while every entry in sounds has status 1.
     */
    public static boolean allLoaded = false;
    /**
     * The load listener only reads this flag; this class never assigns it.
     */
    public static boolean allLoopsPlayed = false;
    public static final long MILLISECONDS_TO_SET_SOUND_RATE = 100L;
    // Sounds
    public static ArrayList<Sound> sounds;
    /**
     * Set true by pauseAll and autoPause and cleared by resumeAll and autoResume; it is also
     * exposed through isAllPaused and setAllPaused.
     */
    private boolean allPaused = false;
    /**
     * Indexes of the sounds that autoPause moved from playing (3) to paused (4), so that
     * autoResume restores only those and not sounds paused through pause().
     */
    private ArrayList<Integer> autoPausedSounds = new ArrayList<Integer>();
    /**
     * Every method checks this for null before use, so if no pool was built the calls do nothing.
     */
    private SoundPool soundPool;
    /**
     * Supplies the Context for loading resources and the AudioManager and volume-control stream
     * used in playSoundfromRaw.
     */
    private Activity activity;

    /**
     * Looked up from the activity's application context each time playSoundfromRaw runs.
     */
    private AudioManager audioManager;
    private float actVolume;
    private float maxVolume;
    /**
     * actVolume / maxVolume, a fraction from 0 to 1; for example, level 6 of 15 gives 0.4.
     */
    private float volume;

    /**
     * The list order defines the sound ids, because every method addresses entries by index.
     * n_streams caps how many streams the pool plays at once and is also copied to App.n_streams.
     */
    public SoundManagerUI(Activity activity, int n_streams, ArrayList<Sound> sounds) {
        this.activity = activity;
        App.n_streams = n_streams;
        // sounds is static, so this assignment replaces the list seen by every instance and by the
        // listener.
        this.sounds = sounds;

        // SoundPool.Builder and AudioAttributes exist from API 21 (Lollipop) on; older devices
        // fall back to the deprecated constructor.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            createSoundPoolWithBuilder(n_streams);
        } else {
            createSoundPoolWithConstructor(n_streams);
        }
        // Load results arrive asynchronously after load() returns, so the listener can change a
        // status that loadSound has already set.
        if (soundPool != null) {
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool,
                                           int idSound, int status) {
                    // Set status to sounds arraylist
                    for (int i = 0; i < sounds.size(); i++) {
                        // The listener receives the pool's sample id, which is matched against
                        // each Sound's loaded id.
                        Sound s = sounds.get(i);
                        // The null check comes first because comparing a null Integer with an int
                        // would throw while unboxing; the loaded id stays null until loadSound
                        // runs.
                        if (s != null && s.getLoadedId() != null && s.getLoadedId() == idSound) {
                            // A non-zero status means the load failed, so the sound drops back to
                            // 0 and loadSound will accept it again. On success, only a sound still
                            // at 0 is raised to 1, which leaves a sound that is already playing,
                            // paused or muted untouched.
                            if (status != 0)
                                s.setStatus(0);
                            else if (s.getStatus() == 0)
                                s.setStatus(1);
                        }
                    }

                    // Check if all sounds are loaded: then allLoaded = TRUE
                    boolean allSoundsLoaded = true;
                    // Recomputed on every completion. With statuses 1, 1, 0 the result is false,
                    // and it turns true only when the last sound reports 1. A sound already at 3
                    // also makes it false, since only status 1 counts.
                    for (int i = 0; i < sounds.size(); i++) {
                        allSoundsLoaded = allSoundsLoaded && sounds.get(i).getStatus() == 1;
                    }
                    allLoaded = allSoundsLoaded;

                    if (allLoaded && !allLoopsPlayed) {
                    }
                }
            });
        }
    }

    /**
     * The annotation only tells lint that the method needs Lollipop; it is the SDK_INT check in
     * the constructor that keeps older devices from calling it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPoolWithBuilder(int n_streams) {
        FileLog.writeLog("Building SoundPool", "", "SoundManager");
        // Usage and content type describe the output to the system as game sound effects.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // setMaxStreams caps concurrent playback; once the cap is reached, SoundPool stops a
        // lower-priority stream to start a new one.
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes)
                .setMaxStreams(n_streams).build();
    }


    @SuppressWarnings("deprecation")
    protected void createSoundPoolWithConstructor(int n_streams) {
        FileLog.writeLog("Constructing SoundPool", "", "SoundManager");
        // Plays on STREAM_MUSIC so the media volume applies; the last argument is the sample-rate
        // converter quality, where 0 is the default.
        soundPool = new SoundPool(n_streams, AudioManager.STREAM_MUSIC, 0);

    }

    /**
     * idSound is the list index, idResource a raw resource id, and priority is passed to
     * SoundPool.load. Only a sound at status 0 is loaded, so repeating the call for a loaded sound
     * does nothing. The status becomes 1 at once, before the asynchronous load finishes, and the
     * listener sets it back to 0 if the load fails.
     */
    public void loadSound(int idSound, int idResource, int priority) {
        try {
            if (soundPool != null) {
                // check if status not loaded
                if (sounds.get(idSound).getStatus() == 0) {
                    FileLog.writeLog("Loading stream " + idResource + " at position " + idSound + " with priority " + priority, "", "SoundManager");
                    // load returns the sample id that play uses later and that the listener
                    // matches on.
                    sounds.get(idSound).setLoadedId(soundPool.load(activity.getBaseContext(), idResource, priority));
                    sounds.get(idSound).setStatus(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "loadSound " + idSound, "SoundManager");
        }
    }


    /**
     * Starts a new stream for any sound that has a loaded id, whatever its status, and stores the
     * new stream id as the played id, replacing any earlier one. loop is passed to SoundPool,
     * where 0 plays once and -1 repeats forever; streamRate runs from 0.5 to 2.0.
     */
    public void play(int idSound, float streamVolumeleft, float streamVolumeright, int loop, float streamRate) {
        try {
            if (soundPool != null) {
                int[] allowedIds = {1};
                if (sounds.get(idSound) != null) {
                    // Check if loaded id is set
                    if (sounds.get(idSound).getLoadedId() != null) {
                        if (!Helper.inIntArray(sounds.get(idSound).getStatus(), allowedIds)) {
                        }
                        FileLog.writeLog("Playing stream[" + idSound + "]", "", "SoundManager");

                        // Play sound
                        sounds.get(idSound).setPlayedId(soundPool.play(sounds.get(idSound).getLoadedId(), streamVolumeleft, streamVolumeright, 1, loop, streamRate));
                        // set volume left and right channel
                        soundPool.setVolume(sounds.get(idSound).getPlayedId(), streamVolumeleft, streamVolumeright);
                        sounds.get(idSound).setStatus(3);
                        // Resume paused sounds
                        if (sounds.get(idSound).getStatus() == 4) {
                            soundPool.resume(sounds.get(idSound).getPlayedId());
                            sounds.get(idSound).setStatus(3);
                        }
                        if (sounds.get(idSound).getStatus() == 5) {
                            soundPool.setVolume(sounds.get(idSound).getPlayedId(), streamVolumeleft, streamVolumeright);
                            sounds.get(idSound).setStatus(3);
                        }
                    } else {
                        // Unloaded and null sounds are reported on standard output, not to
                        // FileLog.
                        System.out.println("Sound " + idSound + " not loaded");
                    }
                } else {
                    System.out.println("Sound " + idSound + " is null");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "play " + idSound, "SoundManager");
        }
    }

    // This Method does not set Sound Ids
    public void playRightAway(int idSound, float streamVolumeleft, float streamVolumeright, int loop, float streamRate) {
        // Plays only a sound whose status is exactly 1, so after play or playLoop has moved it to
        // 3 or beyond, this method no longer plays it. The returned stream id is dropped, so
        // pause, stop, mute and setRate cannot reach that stream. The status is left unchanged,
        // which lets the same sound fire again and overlap.
        try {
            if (soundPool != null) {
                // Only play sounds that are loaded
                int[] allowedIds = {1};
                if (sounds.get(idSound) != null && sounds.get(idSound).getLoadedId() != null && Helper.inIntArray(sounds.get(idSound).getStatus(), allowedIds)) {
                    // Play sound
                    soundPool.play(sounds.get(idSound).getLoadedId(), streamVolumeleft, streamVolumeright, 1, loop, streamRate);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "play " + idSound, "SoundManager");
        }
    }

    // This method sets the PlayedId
    public void playLoop(int idSound, float streamVolumeleft, float streamVolumeright, int loop, float streamRate) {
        try {
            if (soundPool != null) {
                // Only stopped or loaded sounds are started anew
                int[] allowedIds = {2, 1};
                // Acts by status. 1 or 2 starts a new stream and records its id; 4 resumes the
                // stored stream; 3 or 5 only reapplies the volumes to the running stream. This
                // lets the method be called repeatedly while looping without starting duplicates,
                // and status 0 does nothing.
                if (sounds.get(idSound) != null && sounds.get(idSound).getLoadedId() != null) {
                    if (Helper.inIntArray(sounds.get(idSound).getStatus(), allowedIds)) {
                        FileLog.writeLog("Playing stream[" + idSound + "]", "", "SoundManager");
                        // Play sound
                        sounds.get(idSound).setPlayedId(soundPool.play(sounds.get(idSound).getLoadedId(), streamVolumeleft, streamVolumeright, 1, loop, streamRate));
                        // set volume left and right channel
                        soundPool.setVolume(sounds.get(idSound).getPlayedId(), streamVolumeleft, streamVolumeright);

                        // Status 3 sends later calls into the volume-only branch below.
                        sounds.get(idSound).setStatus(3);
                    } else if (sounds.get(idSound).getStatus() == 4) {
                        soundPool.resume(sounds.get(idSound).getPlayedId());
                        sounds.get(idSound).setStatus(3);
                    } else if (sounds.get(idSound).getStatus() == 5 ||
                            sounds.get(idSound).getStatus() == 3) {
                        // Passing non-zero volumes to a muted (5) sound makes it audible again;
                        // passing 0, 0 keeps it silent but still sets status 3.
                        soundPool.setVolume(sounds.get(idSound).getPlayedId(), streamVolumeleft, streamVolumeright);
                        sounds.get(idSound).setStatus(3);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "play " + idSound, "SoundManager");
        }
    }

    /**
     * Only a playing sound (3) with a stream id is paused and set to 4; paused, muted and stopped
     * sounds are left as they are.
     */
    public void pause(int idSound) {
        try {
            if (soundPool != null) {
                int[] allowedIds = {3};

                if (sounds.get(idSound) != null && Helper.inIntArray(sounds.get(idSound).getStatus(), allowedIds)) {
                    FileLog.writeLog("Pausing stream[" + idSound + "]", "", "SoundManager");
                    if (idSound < sounds.size())
                        if (sounds.get(idSound).getPlayedId() != null) {
                            soundPool.pause(sounds.get(idSound).getPlayedId());
                            sounds.get(idSound).setStatus(4);
                        }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "pause " + idSound, "SoundManager");
        }
    }


    /**
     * Sets allPaused even if every sound was skipped. A muted sound (5) is not paused, so its
     * stream keeps running silently.
     */
    public void pauseAll() {
        try {
            if (soundPool != null) {
                for (int i = 0; i < sounds.size(); i++) {
                    if (sounds.size() > i && sounds.get(i) != null)
                        pause(i);
                }
                // set allPaused to TRUE
                allPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts statuses 1 to 4 but not 0 or 5, so a muted sound stays muted. A played id is
     * required, so a sound never started through play or playLoop is skipped.
     */
    public void resume(int idSound) {
        try {
            if (soundPool != null) {
                int[] allowedIds = {4, 3, 1, 2};

                if (sounds.get(idSound) != null && Helper.inIntArray(sounds.get(idSound).getStatus(), allowedIds) && sounds.get(idSound).getPlayedId() != null) {
                    FileLog.writeLog("Resuming stream[" + idSound + "]", "", "SoundManager");
                    // Resume sound
                    soundPool.resume(sounds.get(idSound).getPlayedId());
                    sounds.get(idSound).setStatus(3);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "resume " + idSound, "SoundManager");
        }
    }

    /**
     * Clears allPaused after resuming each sound but leaves autoPausedSounds alone; only
     * autoResume empties that list.
     */
    public void resumeAll() {
        try {
            if (soundPool != null) {
                for (int i = 0; i < sounds.size(); i++) {
                    if (sounds.size() > i && sounds.get(i) != null)
                        resume(i);
                }
                allPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "stopAll", "SoundManager");
        }
    }

    /**
     * Accepts statuses 1 to 5. The pool changes only when a stream exists, but 0, 0 marks the
     * sound muted (5) even without one. Non-zero volumes leave the status as it is, so a muted
     * sound stays 5 here; unMute or playLoop sets it back to 3.
     */
    public void setVolume(int idSound, float streamVolumeleft, float streamVolumeright) {
        try {
            if (soundPool != null && idSound < sounds.size()) {

                int[] allowedIds = {4, 3, 1, 2, 5};
                if (sounds.get(idSound) != null && Helper.inIntArray(sounds.get(idSound).getStatus(), allowedIds)) {
                    FileLog.writeLog("Voluming stream[" + idSound + ", " + String.valueOf(streamVolumeleft) + ", " + String.valueOf(streamVolumeright) + "]", "", "SoundManager");
                    if (sounds.get(idSound).getPlayedId() != null)
                        soundPool.setVolume(sounds.get(idSound).getPlayedId(), streamVolumeleft, streamVolumeright);
                    if (streamVolumeleft == 0f && streamVolumeright == 0f)
                        sounds.get(idSound).setStatus(5);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "setVolume " + idSound, "SoundManager");
        }
    }

    /**
     * Needs a played id. An already muted sound (5) skips the pool call, and the status is set to
     * 5 whenever the outer checks pass.
     */
    public void mute(int idSound) {
        try {
            if (soundPool != null && idSound < sounds.size() && sounds.get(idSound) != null && sounds.get(idSound).getPlayedId() != null) {
                if (sounds.get(idSound).getStatus() != 5 && sounds.get(idSound).getStatus() >= 1) {
                    FileLog.writeLog("Muting stream[" + idSound + "]", "", "SoundManager");
                    soundPool.setVolume(sounds.get(idSound).getPlayedId(), 0f, 0f);
                }
                sounds.get(idSound).setStatus(5);

            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "mute " + idSound, "SoundManager");
        }
    }

    /**
     * Unlike mute, calls setVolume(0, 0) whatever the current status, which silences the stream
     * again after setVolume has raised it while the sound stayed marked 5.
     */
    public void forceMute(int idSound) {
        try {
            if (soundPool != null && idSound < sounds.size() && sounds.get(idSound) != null && sounds.get(idSound).getPlayedId() != null) {
                FileLog.writeLog("Muting stream[" + idSound + "]", "", "SoundManager");
                soundPool.setVolume(sounds.get(idSound).getPlayedId(), 0f, 0f);
                sounds.get(idSound).setStatus(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "mute " + idSound, "SoundManager");
        }
    }

    /**
     * A zero channel is replaced by full volume before anything else, so (0, 0) becomes (1.0, 1.0)
     * and (0, 0.5) becomes (1.0, 0.5). Only muted (5) or playing (3) sounds with a stream id
     * change, and both end at 3; a paused sound stays paused.
     */
    public void unMute(int idSound, float streamVolumeleft, float streamVolumeright) {
        if (streamVolumeleft == 0) streamVolumeleft = 1f;
        if (streamVolumeright == 0) streamVolumeright = 1f;
        try {
            if (soundPool != null &&
                    idSound < sounds.size() &&
                    sounds.get(idSound) != null &&
                    Helper.inIntArray(sounds.get(idSound).getStatus(),
                            new int[]{5, 3}) &&
                    sounds.get(idSound).getPlayedId() != null) {
                FileLog.writeLog("Unmuting stream[" + idSound + ", " + String.valueOf(streamVolumeleft) + ", " + String.valueOf(streamVolumeright) + "]", "", "SoundManager");
                soundPool.setVolume(sounds.get(idSound).getPlayedId(), streamVolumeleft, streamVolumeright);
                sounds.get(idSound).setStatus(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "setVolume " + idSound, "SoundManager");
        }
    }

    /**
     * mute skips sounds without a played id, so sounds that were never played keep their status.
     */
    public void muteAll() {
        try {
            if (soundPool != null) {
                for (int sound = 0; sound < sounds.size(); sound++) {
                    if (sounds.get(sound) != null)
                        mute(sound);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "muteAll", "SoundManager");
        }
    }

    /**
     * Sets every muted or playing sound to full volume on both channels, overwriting any
     * per-channel balance set earlier.
     */
    public void unMuteAll() {
        try {
            if (soundPool != null) {
                for (int sound = 0; sound < sounds.size(); sound++) {
                    if (sounds.get(sound) != null)
                        unMute(sound, 1f, 1f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "unmuteAll", "SoundManager");
        }
    }

    /**
     * Only a playing sound (3) is stopped; paused (4) and muted (5) sounds keep their streams.
     * Status 2 lets playLoop start a fresh stream later, and the duration counter goes back to 0.
     */
    public void stop(int idSound) {
        try {
            if (soundPool != null) {
                int[] allowedIds = {3};

                if (sounds.get(idSound) != null && Helper.inIntArray(sounds.get(idSound).getStatus(), allowedIds)) {
                    FileLog.writeLog("Stopping stream[" + idSound + "]", "", "SoundManager");
                    if (sounds.get(idSound).getPlayedId() != null)
                        soundPool.stop(sounds.get(idSound).getPlayedId());
                    sounds.get(idSound).setStatus(2);
                    sounds.get(idSound).setDuration(0L);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "stop  " + idSound, "SoundManager");
        }
    }


    /**
     * Stops each playing sound and leaves allPaused unchanged.
     */
    public void stopAll() {
        try {
            if (soundPool != null) {
                for (int i = 0; i < sounds.size(); i++) {
                    if (sounds.size() > i && sounds.get(i) != null)
                        stop(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "stopAll", "SoundManager");
        }
    }

    /**
     * App.rotorate is updated before any sound check, so it holds the last requested rate even
     * when no stream changes. The pool is changed only for a sound with a stream id and a status
     * from 1 to 5; 1.0 is normal speed and 2.0 is double speed.
     */
    public void setRate(int idSound, float streamRate) {
        try {
            if (soundPool != null) {
                App.rotorate = streamRate;
                int[] allowedIds = {3, 1, 2, 5, 4};

                if (sounds.get(idSound) != null && Helper.inIntArray(sounds.get(idSound).getStatus(), allowedIds) && sounds.get(idSound).getPlayedId() != null) {
                    soundPool.setRate(sounds.get(idSound).getPlayedId(), streamRate);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "setRate " + idSound, "SoundManager");
        }
    }


    public void playSoundfromRaw(int resource) {
        // read the media volume
        try {
            if (soundPool != null) {
                // Reads the current and maximum music-stream volume into actVolume and maxVolume,
                // then points the hardware volume keys at STREAM_MUSIC, the stream the
                // pre-Lollipop pool plays on.
                this.audioManager = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                volume = actVolume / maxVolume;
                //Hardware buttons setting to adjust the media sound
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Frees the pool's native resources; after this, the object is not meant to play again.
     */
    public void releaseSoundPool() {
        try {
            if (soundPool != null) {
                FileLog.writeLog("Releasing...", "", "SoundManager");
                soundPool.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "releasing", "SoundManager");
        }
    }


    public boolean isAllPaused() {
        return allPaused;
    }

    /**
     * Only overwrites the flag; nothing is paused or resumed.
     */
    public void setAllPaused(boolean allPaused) {
        this.allPaused = allPaused;
    }

    public void autoPause() {
        try {
            if (soundPool != null) {
                FileLog.writeLog("Autopausing...", "", "SoundManager");
                // autoPause pauses every active stream in the pool. The loop then marks playing
                // sounds (3) as paused (4), so a later playLoop resumes them.
                soundPool.autoPause();
                if (soundPool != null) {
                    // The list is cleared first, so it holds only sounds paused by this call. A
                    // second autoPause before autoResume replaces the earlier list, and sounds
                    // already at 4 from the first call are not added again.
                    autoPausedSounds.clear();
                    for (int i = 0; i < sounds.size(); i++) {
                        int[] allowedIds = {3};
                        if (sounds.get(i) != null && Helper.inIntArray(sounds.get(i).getStatus(), allowedIds)) {
                            if (sounds.size() > i) {
                                sounds.get(i).setStatus(4);
                                autoPausedSounds.add(i);
                            }
                        }
                    }
                    allPaused = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "autopausing", "SoundManager");
        }
    }

    public void autoResume() {
        try {
            if (soundPool != null) {
                FileLog.writeLog("Autoresuming...", "", "SoundManager");
                // Sounds paused by autoPause return to playing (3) and allPaused is cleared.
                soundPool.autoResume();
                for (int i : autoPausedSounds) {
                    // The status must still be 4, so a sound that was stopped, muted or replayed
                    // since autoPause keeps its newer status.
                    if (i < sounds.size() && sounds.get(i) != null && sounds.get(i).getStatus() == 4)
                        sounds.get(i).setStatus(3);
                }
                autoPausedSounds.clear();
                allPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "autoresuming", "SoundManager");
        }
    }

    /**
     * Returns 0 when the pool is null or the entry is null; an index out of range is logged and
     * also gives 0.
     */
    public long getMaxDuration(int idSound) {
        long val = 0L;
        try {
            if (soundPool != null && sounds.get(idSound) != null) {
                val = sounds.get(idSound).getMaxDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "autostop  " + idSound, "SoundManager");
        }
        return val;
    }

    /**
     * Same fallback of 0 as getMaxDuration; stop resets this value to 0L.
     */
    public long getDuration(int idSound) {
        long val = 0L;
        try {
            if (soundPool != null && sounds.get(idSound) != null) {
                val = sounds.get(idSound).getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "increment duration  " + idSound, "SoundManager");
        }
        return val;
    }

    /**
     * Passes 1 to the Sound's own counter; getDuration reads the total back, and stop clears it.
     */
    public void incrementDuration(int idSound) {
        try {
            if (soundPool != null && sounds.get(idSound) != null) {
                sounds.get(idSound).incrementDuration(1L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(), "increment duration  " + idSound, "SoundManager");
        }
    }
}
