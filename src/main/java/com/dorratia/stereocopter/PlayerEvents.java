/*
 * Callbacks a player component raises on play, stop, start, progress and error.
 */
package com.dorratia.stereocopter;

public interface PlayerEvents {

    void onPlay();

    void onStop();

    void onStart(String title, int minutes, int track, long timelimit);

    void onPlayUpdate(int order, long datasize, long dataremaining);

    void onError();

}
