/*
 * Drives MusicPlayer through pause, resume, stop and play with no track, with a path that cannot
 * be played, and with two tracks registered in ShadowMediaPlayer. After each step it checks
 * isPlaying.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Test
    public void safeWithoutTrackAndFollowsPauseResume() {
        MusicPlayer player = new MusicPlayer(RuntimeEnvironment.getApplication());
        // The game pauses, resumes and releases whether or not music was ever started.
        player.pause();
        player.resume();
        player.stop();
        assertFalse(player.isPlaying());

        // A track that cannot be played leaves the player silent, without throwing.
        player.play("/sdcard/missing.mp3");
        assertFalse(player.isPlaying());

        // Each registered track gets a 60000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/b.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        player.play("/sdcard/a.mp3");
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        player.resume();
        assertTrue(player.isPlaying());
        // Playing a second track while the first plays switches to it and keeps playing.
        player.play("/sdcard/b.mp3");
        assertTrue(player.isPlaying());
        player.release();
        assertFalse(player.isPlaying());
        // Pausing after release must not throw.
        player.pause();
    }
}
