/*
 * Holds the settings of one multiplayer game as plain ints: mode, difficulty, control mode, level
 * id and a status. The status is meant to take one of the STATUS_* codes, 0 to 4, but the
 * constructor and setters accept any int without checking.
 */
package com.dorratia.stereocopter;

public class MultiPlayerGame {
    /**
     * These constants are instance fields, not static, so reading them needs a MultiPlayerGame
     * object.
     */
    public final int STATUS_WAITING = 0;
    public final int STATUS_CANCELED = 1;
    public final int STATUS_STARTED = 2;
    public final int STATUS_PAUSED = 3;
    public final int STATUS_STOPPED = 4;

    private int mode=0;
    private int difficulty=0;
    private int controlmode=0;
    private int levelid=0;
    /**
     * The STATUS_WAITING default is always replaced by the constructor's status argument.
     */
    private int status=STATUS_WAITING;
    
    public MultiPlayerGame(int mode, int difficulty, int controlmode, int levelid, int status){
        this.mode=mode;
        this.difficulty=difficulty;
        this.controlmode=controlmode;
        this.levelid=levelid;
        this.status=status;
    }
    
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getControlmode() {
        return controlmode;
    }

    public void setControlmode(int controlmode) {
        this.controlmode = controlmode;
    }

    public int getLevelid() {
        return levelid;
    }

    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    
}
