package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Medevac extends SurfaceView implements SurfaceHolder.Callback {

    private Paint DPaint;
    private long bat1StartTime;
    private long bat2StartTime;
    private long bat3StartTime;
    private long batStartTime;
    private long game_starttime;
    private long hoist_change_start_time;
    private long last_bingo;
    private long missileStartTime;
    /**
     * Set when the start screen is armed. newGame performs its reset only while this is set, and
     * clears it when done.
     */
    private boolean reset;
    private long startReset;
    public boolean collided_with_floor, collided_with_heliport, collided_with_hospital, collided_with_wardrope;
    public boolean collided_with_ceiling, collided_with_missile;
    public boolean collided_with_bat;
    public boolean collided_with_frackingoperation;
    public boolean collided_with_hydraulicpump;
    public boolean collided_with_pipe;
    public boolean collided_with_silo;
    public boolean collided_with_jail;
    public boolean collided_with_obstacle;
    public boolean collided_with_flood;
    public boolean landed_on_heliport;
    public boolean landed_on_hospital;
    public boolean landed_on_platform;
    public boolean landed_on_silo;
    public boolean victims_rescued;
    public boolean self_destruct_sequence_activated;
    public boolean hydraulicpump_destroyed;
    public int number_of_hearts_collected;
    public boolean victims_collected;
    public boolean victims_died;
    public boolean doomed;
    public boolean escaped;
    private int current_record_score;
    private Float current_record_time;
    public float distance_to_nearest_victim;
    public float distance_to_nearest_flame;
    public float distance_to_nearest_pool;
    private boolean showResults;
    private long playtime;
    private float playtime_seconds;
    private float victim_lifetime_seconds;
    private float meltdown_time_seconds;
    private long searchtime;
    private float searchtime_seconds;
    private long escapetime;
    private float escapetime_seconds;
    private long victims_collected_time;
    private long victims_collected_time_seconds;
    private float seconds_left_to_collect_victim;
    private float seconds_left_to_escape;
    private long timePaused_during_search;
    private long timePaused_during_escape;
    private int dominant_eye_collisions;
    private int lazy_eye_collisions;
    private int dominant_eye_preys;
    private int lazy_eye_preys;
    private int normalcollisions;
    private int primarytargets;
    private int secondarytargets;
    private int missionaccomplished;
    private int current_bat_number;
    private int current_bat1_number;
    private int current_bat2_number;
    private int current_bat3_number;
    private int current_missile_number;
    private int current_enemy_missile_number;
    private boolean siren_playing;
    private boolean caution_playing;
    private boolean warning_playing;
    private boolean crash_playing;
    private int level_sequence;
    private int lastPlayedLevel;
    private long lastStartLevelOrderTimeStart;
    private long last_honorary_start_time;
    /**
     * Set by restart() and cleared by startGame(), so restart shows its screen once per game.
     */
    private boolean restarted;
    private int rescue_device_index;
    private int next_flame_index;
    boolean noMoreClouds;
    private Context context;

    public void restart(boolean startScreenShown) {

        // Runs once per game: the flag is set here and cleared only at the end of startGame.
        // Repeated calls while the result or start screen is up do nothing further.
        if (!restarted) {
            // The tag is built from stack frame 2, with the package cut off after the last dot, so
            // "a.b.Medevac" becomes "Medevac".
            FileLog.writeLog("",
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            if (GamePlay.game_over) {
                showLastStatus();
            } else {
                showStartScreen();
            }
            restarted = true;
        }
    }

    public void showLastStatus() {

        try {

            // showResults is set on every call, but the buttons are shown only on the first call
            // after a new game, because only newGame clears showingLastStatus.
            showResults = true;
            if (!GamePlay.showingLastStatus) {


                // Clearing this lets newGame build the next game once reset is set again.
                GamePlay.newGameCreated = false;

                startReset = System.nanoTime();
                GamePlay.showingLastStatus = true;

                if (App.playmode == 1) {
                    if (GamePlay.pauseButton != null) {
                        GamePlay.pauseButton.show();
                    }
                    // A player who joined a multiplayer session gets no previous or next button.
                    if (!MultiPlayerSession.joining) {
                        if (GamePlay.previousButton != null) {
                            GamePlay.previousButton.show();
                        }
                        if (GamePlay.nextButton != null) {
                            GamePlay.nextButton.show();
                        }
                    }
                } else if (App.playmode == 3) {
                    if (GamePlay.marketButton != null) {
                        GamePlay.marketButton.show();
                    }
                    // In play mode 3 the next button appears only when all pines were saved.
                    if (allPinesSaved()) {
                        if (!MultiPlayerSession.joining) {
                            if (GamePlay.nextButton != null) {
                                GamePlay.nextButton.show();
                            }
                        }
                    }
                } else {
                    if (GamePlay.marketButton != null) {
                        GamePlay.marketButton.show();
                    }
                    if (!MultiPlayerSession.joining) {
                        if (GamePlay.nextButton != null) {
                            GamePlay.nextButton.show();
                        }
                    }
                }
                if (GamePlay.againButton != null) {
                    GamePlay.againButton.show();
                }

                if (GamePlay.afterBurnerButton != null) {
                    GamePlay.afterBurnerButton.hide();
                }
                if (GamePlay.waterReleaseButton != null) {
                    GamePlay.waterReleaseButton.hide();
                }
                if (GamePlay.missileButton != null) {
                    GamePlay.missileButton.hide();
                }
            }
            // Updated on every call, unlike the buttons, so the explosion keeps moving while the
            // results are shown.
            if (GamePlay.explosion != null) {
                GamePlay.explosion.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "restart", e.toString(), 0, 200, DPaint, DebugLog.logString(e.getMessage()));

        }
    }

    public void showStartScreen() {


        try {

            showResults = false;
            if (MultiPlayerSession.iAmHost) {
                // Milliseconds since the last level order, not counting paused time. The host
                // resends startLevel at most once per MILLISECONDS_TO_ORDER_STARTLEVEL while this
                // screen keeps being called. For example, 2 500 000 000 ns elapsed with 500 000
                // 000 ns paused gives 2000 ms.
                long lastStartLevelOrderTimeElapsed = (System.nanoTime() - lastStartLevelOrderTimeStart - App.timePaused) / 1000000;
                if (lastStartLevelOrderTimeElapsed > MultiPlayerSession.MILLISECONDS_TO_ORDER_STARTLEVEL) {
                    App.selected_level = App.current_level.getId();
                    Helper.debugMessage("MEDEVAC", true, context, "Sending new level " + App.selected_level);
                    FileLog.writeLog("Sending new level " + App.selected_level,
                            Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                                    Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
                    MultiPlayerSession.startLevel();

                    lastStartLevelOrderTimeStart = System.nanoTime();
                }
            }

            // Two phases: the first call arms the start screen and waits for a touch. Later calls
            // start the game only after awaiting_user_touch has been cleared.
            if (!GamePlay.startScreenShown) {
                // Lets newGame perform its reset on its next call.
                reset = true;
                GamePlay.startScreenShown = true;
                App.awaiting_user_touch = true;
                if (App.showNextAd) {
                    showNextAd();
                }
            } else {
                if (!App.awaiting_user_touch) {
                    GamePlay.startScreenShown = false;
                    startGame();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "showStartScreen", e.toString(), 0, 200, DPaint, DebugLog.logString(e.getMessage()));

        }
    }

    public void newGame() {
        FileLog.writeLog("",
                Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                        Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");

        try {
            // Runs once per start screen: showStartScreen sets reset and showLastStatus clears
            // newGameCreated. Both flags are flipped back only at the very end of this block, so
            // an exception partway through leaves them unchanged and the next call repeats the
            // whole reset.
            if (reset && !GamePlay.newGameCreated) {
                if (GamePlay.hearts != null) {
                    for (int v = 0; v < GamePlay.hearts.size(); v++) {
                        GamePlay.hearts.get(v).setCollidedWithPlayer(false);
                    }
                }
                // World objects are reloaded only when the level changed and they are not already
                // loaded. Replaying the same level keeps the current ones.
                if (level_sequence != lastPlayedLevel) {
                    if (!World.worldObjectsLoaded) {
                        initialize();
                    }
                }
                // Stored after the check, so the next new game compares against this level.
                lastPlayedLevel = level_sequence;
                App.current_player.reset(0, 1);
                current_record_score = 0;
                current_record_time = 0f;
                // Records are looked up per player, play mode, control mode and level. Changing
                // any one of these shows a different record.
                current_record_score = App.scorePersistence.getPlayerRecordScore(
                        App.current_player,
                        App.playmode,
                        App.controlmode,
                        App.current_level.getId());
                current_record_time = App.scorePersistence.getPlayerRecordTime(
                        App.current_player,
                        App.playmode,
                        App.controlmode,
                        App.current_level.getId());
                // Every new game forces the inverted y axis on, whatever the previous game left.
                App.invertyaxis = true;
                if (App.playmode == 2) {
                    GamePlay.hoistDeployed = false;
                }

                App.flappyfactor = App.default_flappyfactor;

                App.timePaused = 0;
                collided_with_floor = false;
                collided_with_heliport = false;
                collided_with_hospital = false;
                collided_with_wardrope = false;
                collided_with_ceiling = false;
                collided_with_missile = false;
                collided_with_bat = false;
                collided_with_frackingoperation = false;
                collided_with_hydraulicpump = false;
                collided_with_pipe = false;
                collided_with_silo = false;
                collided_with_jail = false;
                collided_with_obstacle = false;
                collided_with_flood = false;
                landed_on_heliport = false;
                landed_on_hospital = false;
                landed_on_platform = false;
                landed_on_silo = false;
                victims_rescued = false;
                GamePlay.number_of_victims_collected = 0;
                GamePlay.number_of_victims_lost = 0;
                number_of_hearts_collected = 0;
                GamePlay.number_of_victims_rescued = 0;
                self_destruct_sequence_activated = false;
                hydraulicpump_destroyed = false;
                victims_collected = false;
                victims_died = false;
                doomed = false;
                escaped = false;
                playtime = 0;
                playtime_seconds = 0;
                victim_lifetime_seconds = 1;
                meltdown_time_seconds = 1;
                searchtime = 0;
                searchtime_seconds = 0;
                escapetime = 0;
                escapetime_seconds = 0;
                game_starttime = System.nanoTime();
                victims_collected_time = 0;
                victims_collected_time_seconds = 0;
                seconds_left_to_collect_victim = 0;
                seconds_left_to_escape = 0;
                timePaused_during_search = 0;
                timePaused_during_escape = 0;
                dominant_eye_collisions = 0;
                lazy_eye_collisions = 0;
                dominant_eye_preys = 0;
                lazy_eye_preys = 0;
                normalcollisions = 0;
                primarytargets = 0;
                secondarytargets = 0;
                missionaccomplished = 0;
                current_bat_number = 0;
                current_bat1_number = 0;
                current_bat2_number = 0;
                current_bat3_number = 0;
                current_missile_number = 0;
                current_enemy_missile_number = 0;
                missileStartTime = System.nanoTime();
                batStartTime = System.nanoTime();
                bat1StartTime = System.nanoTime();
                bat2StartTime = System.nanoTime();
                bat3StartTime = System.nanoTime();
                noMoreClouds = false;
                victim_lifetime_seconds = 450;
                meltdown_time_seconds = 700;

                victim_lifetime_seconds = App.current_level.getSeekingframes();
                meltdown_time_seconds = App.current_level.getEscapingframes();

                GamePlay.totalSeekingFrames = App.current_level.getSeekingframes();
                GamePlay.totalEscapingFrames = App.current_level.getEscapingframes();

                // The multipliers stack, while totalSeekingFrames and totalEscapingFrames above
                // keep the unscaled level values. For example, 400 seeking frames with the hoist
                // in play mode 1 and control mode 1 give 400 × 1.3 × 1.5 = 780. Each product is
                // computed in double and narrowed to float.
                if (((App.playmode != 2) && (App.playmode != 3)) && (App.hoist)) {
                    victim_lifetime_seconds = (float) (victim_lifetime_seconds * 1.3);
                    meltdown_time_seconds = (float) (meltdown_time_seconds * 1.3);
                }
                if (App.controlmode == 1) {
                    victim_lifetime_seconds = (float) (victim_lifetime_seconds * 1.5);
                    meltdown_time_seconds = (float) (meltdown_time_seconds * 1.5);
                } else if (App.controlmode == 0) {
                    victim_lifetime_seconds = (float) (victim_lifetime_seconds * 1.4);
                    meltdown_time_seconds = (float) (meltdown_time_seconds * 1.4);
                }
                siren_playing = false;
                caution_playing = false;
                warning_playing = false;
                crash_playing = false;
                GamePlay.framesPlayed = 0;
                GamePlay.framesSeeked = 0;
                GamePlay.framesEscaped = 0;

                GamePlay.showingLastStatus = false;
                GamePlay.game_over = false;
                if (GamePlay.floods != null) {
                    // After this loop, GamePlay.flood holds the last element of the list.
                    for (int f = 0; f < GamePlay.floods.size(); f++) {
                        GamePlay.flood = GamePlay.floods.get(f);
                        if (GamePlay.flood != null) {
                            GamePlay.flood.restart();
                        }
                    }
                }
                // Bats are restarted only outside play modes 2 and 3, whereas floods above are
                // restarted in every mode.
                if (App.playmode != 2 && App.playmode != 3) {
                    if (GamePlay.bats != null) {
                        for (int b = 0; b < GamePlay.bats.size(); b++) {
                            Bat bat = GamePlay.bats.get(b);
                            if (bat != null) {
                                bat.restart();
                            }
                        }
                    }
                }
                rebudget();
                GamePlay.newGameCreated = true;
                reset = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "newGame", e.toString(), 0, 200, DPaint, DebugLog.logString(e.getMessage()));

        }
    }

    private void showNextAd() {
        try {
            pause();
            // Posting to the main looper runs MainActivity.showNextAd on the main thread,
            // whichever thread calls this. A failure is only printed and does not stop the start
            // screen.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.showNextAd();
                        }
                    }
            );
        } catch
                (Exception e) {
            e.printStackTrace();
        }
    }

    public void startGame() {
        FileLog.writeLog("",
                Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                        Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
        App.collisionIterator = 0;
        distance_to_nearest_victim = 1999;
        distance_to_nearest_flame = 1999;
        distance_to_nearest_pool = 1999;
        try {

            App.awaiting_user_touch = false;
            App.current_player.hovering = true;
            App.current_player.setPlaying(true);
            if (App.soundManager != null) {
                SoundManager.sounds.get(0).setDirector(7);
                SoundManager.sounds.get(0).setDirector(3);
            }
            GamePlay.scoreSaved = false;
            GamePlay.game_over = false;
            GamePlay.timePercentage = 1;

            // Paused time and the game start are reset together, so the play timers measure from
            // this moment.
            App.timePaused = 0;
            timePaused_during_search = 0;
            timePaused_during_escape = 0;
            game_starttime = System.nanoTime();
            victims_died = false;
            App.current_player.setStatus("starting");
            MultiPlayerSession.status = "PLAYING";

            playLoopSounds();
            last_honorary_start_time = System.nanoTime();
            last_bingo = System.nanoTime();

            GamePlay.number_of_victims_collected = 0;
            GamePlay.number_of_victims_waiting = 0;
            GamePlay.number_of_victims_rescued = 0;
            GamePlay.number_of_victims_lost = 0;

            // Each victim returns to its starting position x00, y00 with rotation 0, health 1 and
            // landed set, and its birth time becomes now.
            if (GamePlay.victims != null) {
                for (int v = 0; v < GamePlay.victims.size(); v++) {
                    GamePlay.victim = GamePlay.victims.get(v);
                    GamePlay.victim.setCollidedWithPlayer(false);
                    ((WorldObject) GamePlay.victim).x0 = GamePlay.victim.x00;
                    ((WorldObject) GamePlay.victim).y0 = GamePlay.victim.y00;
                    ((WorldObject) GamePlay.victim).x = GamePlay.victim.x00;
                    ((WorldObject) GamePlay.victim).y = GamePlay.victim.y00;
                    ((WorldObject) GamePlay.victim).rot = 0;
                    GamePlay.victim.timesCollidedWithPlayer = 0;

                    ((WorldObject) GamePlay.victim).status = 0;
                    ((WorldObject) GamePlay.victim).health = 1;
                    ((WorldObject) GamePlay.victim).rot = 0;
                    GamePlay.victim.reaching = false;
                    ((WorldObject) GamePlay.victim).landed = true;
                    GamePlay.victim.birth = System.nanoTime();
                    GamePlay.victim.resetPlayerCollisionArray();
                }
                // Every victim starts as waiting; this overwrites the zero set above whenever the
                // list exists.
                GamePlay.total_number_of_victims = GamePlay.victims.size();
                GamePlay.number_of_victims_waiting = GamePlay.total_number_of_victims;
            }
            if (GamePlay.hearts != null) {
                for (int heart_i = 0; heart_i < GamePlay.hearts.size(); heart_i++) {
                    ((WorldObject) GamePlay.hearts.get(heart_i)).status = 0;
                    GamePlay.hearts.get(heart_i).setCollidedWithPlayer(false);
                }
            }

            App.totalFrames = 0;

            App.averageFPS = 0;
            App.used_ram = 0;
            App.max_used_ram = 0;
            App.native_ram = 0;
            App.max_heap_ram = 0;
            App.aggregatePerformance = true;

            // Resets the frame timing state so the first frame is timed from now, not from the end
            // of the previous game.
            App.currentTime = System.nanoTime();
            App.accumulator = 0.0;


            App.frameTime = 0.0;
            App.t = 0.0;
            App.alpha = 0.0;

            App.previousPlayerX = 0;
            App.previousPlayerY = 0;
            App.previousPlayerRot = 0;

            GamePlay.flames_extinguished = 0;

            if (App.playmode == 0 || App.playmode == 3) {
                // nextInt needs at least one pine. With an empty list it throws, the catch below
                // logs it, and the rest of this method is skipped, including clearing restarted.
                next_flame_index = App.random.nextInt(GamePlay.pines.size());
            }

            if (App.playmode == 3) {
                // Play mode 3 always starts with the type 2 device deployed and with fuel and
                // health at 1.
                App.current_player.hoist.type = 2;
                GamePlay.hoistDeployed = true;
                App.hoist = true;
                App.current_player.fuel = 1;
                App.current_player.health = 1;
            }

            App.current_player.dead = false;
            App.current_player.missilesRemaining = 10;
            // Re-arms restart() for the end of this game.
            restarted = false;
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),
                    Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "." +
                            Thread.currentThread().getStackTrace()[2].getMethodName() + "[" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "startGame", e.toString(), 0, 200, DPaint, DebugLog.logString(e.getMessage()));

        }
    }

    /**
     * Cycles the rescue device in the order 1, 2, 3, 0 and back to 1, where index 0 retracts the
     * hoist. A device counts as bought when more than 1000 was spent on it or the permanent rescue
     * pack is owned and enabled. With nothing bought, one call from index 1 posts the rope, cage
     * and bucket messages, retracts the hoist and ends back on index 1.
     */
    private void changeHoist() {
        // A device that hasn't been bought is skipped and the next one in the cycle is tried.
        switch (rescue_device_index) {
            case 1:
                // The index advances before the purchase check. If the player has no hoist object,
                // the cycle still moves on but hoistDeployed is left as it was.
                rescue_device_index = 2;
                if ((GamePlay.spent_rescuerope < 1001) && !(Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled)) {
                    addMessage(getResources().getString(R.string.need_to_buy_rope));
                } else {
                    if (App.current_player.hoist != null) {
                        GamePlay.hoistDeployed = true;
                        App.current_player.hoist.type = 1;
                        App.current_player.resetHoist();
                    }
                    break;
                }
                // fall through
            case 2:
                rescue_device_index = 3;
                if ((GamePlay.spent_rescuecage < 1001) && !(Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled)) {
                    addMessage(getResources().getString(R.string.need_to_buy_cage));
                } else {
                    if (App.current_player.hoist != null) {
                        GamePlay.hoistDeployed = true;
                        App.current_player.hoist.type = 1;
                        App.current_player.resetHoist();
                    }
                    break;
                }
                // fall through
            case 3:
                rescue_device_index = 0;
                if ((GamePlay.spent_helibucket < 1001) && !(Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled)) {
                    addMessage(getResources().getString(R.string.need_to_buy_helibucket));
                } else {
                    if (App.current_player.hoist != null) {
                        GamePlay.hoistDeployed = true;
                        // The helibucket uses hoist type 2, while rope and cage both use type 1.
                        App.current_player.hoist.type = 2;
                        App.current_player.resetHoist();
                    }
                    break;
                }
                // fall through
            case 0:
                GamePlay.hoistDeployed = false;
                rescue_device_index = 1;
                break;
        }
        // Recorded on every call, including when every device was skipped.
        hoist_change_start_time = System.nanoTime();
        // This check uses a lower threshold than the purchase checks above. A spend from 2 to 1000
        // on any device suppresses this message even though that device is still skipped in the
        // cycle.
        if ((GamePlay.spent_rescuerope <= 1)
                &&
                (GamePlay.spent_rescuecage <= 1)
                &&
                (GamePlay.spent_helibucket <= 1)
                &&
                !(Billing.has_permanent_rescuepack && GamePlay.permanent_rescuepack_enabled)) {
            addMessage(getResources().getString(R.string.you_need_hoist));
        }
    }
}
