package com.dorratia.stereocopter;

import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Keeps victims_collected and escaped, which decide whether paused time is added to the search
 * total, the escape total, or neither.
 */
public class Medevac extends SurfaceView implements SurfaceHolder.Callback {

   private Paint DPaint;
   private SurfaceThread surfaceThread;
   public boolean victims_collected;
   public boolean escaped = false;
   private long timePaused_during_search;
   private long timePaused_during_escape;

   
   public void resume() {

      // The log tag is the simple class name after the last dot, then the method name and line
      // number of stack frame 2, as in "Medevac.resume[n]:".
      FileLog.writeLog(
              "",
              Thread.currentThread().getStackTrace()[2]
                      .getClassName()
                      .substring(
                              Thread.currentThread().getStackTrace()[2]
                                      .getClassName().lastIndexOf(".") + 1)
                      + "."
                      + Thread.currentThread().getStackTrace()[2].getMethodName()
                      + "["
                      + Thread.currentThread().getStackTrace()[2]
                      .getLineNumber() + "]:", "Medevac");

      try {
         // Each accumulator calls System.nanoTime() separately, so the three sums can differ by
         // the few nanoseconds between those calls.
         App.timePaused += System.nanoTime() - App.pauseTime;
         // The pause counts toward search time only before the victims are collected, and toward
         // escape time only after they are collected and before escaping. After escaping, only
         // App.timePaused grows.
         if (!victims_collected) {
            timePaused_during_search += System.nanoTime() - App.pauseTime;
         }
         if (victims_collected && !escaped) {
            timePaused_during_escape += System.nanoTime() - App.pauseTime;
         }

         // Each of these buttons may still be null, so each is hidden only if it exists.
         if(GamePlay.soundButton!=null)
         GamePlay.soundButton.hide();
         if(GamePlay.musicButton!=null)
         GamePlay.musicButton.hide();
         if(GamePlay.againButton!=null)
         GamePlay.againButton.hide();
         if(GamePlay.previousButton!=null)
         GamePlay.previousButton.hide();
         if(GamePlay.strabismusButton!=null)
         GamePlay.strabismusButton.hide();
         if(GamePlay.nextButton!=null)
         GamePlay.nextButton.hide();
         // The missile button is shown only in play mode 0.
         if(App.playmode==0) {
            if(GamePlay.missileButton!=null) {
               GamePlay.missileButton.show();
            }
         }
         GamePlay.anaglyphButton.show();

         if (App.music) {
            if(App.musicPlayer!=null) App.musicPlayer.resume();
         } else {
            App.musicPlayer.pause();
         }
         // Loop sounds are unmuted only while the current player is playing.
         if(App.current_player.getPlaying()) unMuteLoopSounds();
   
         // Cleared last, so any exception above leaves App.isPaused true and skips every remaining
         // step of the resume.
         App.isPaused = false;
      } catch (Exception e) {
         e.printStackTrace();
         FileLog.writeLog(
                 e.toString(),
                 Thread.currentThread().getStackTrace()[2]
                         .getClassName()
                         .substring(
                                 Thread.currentThread().getStackTrace()[2]
                                         .getClassName().lastIndexOf(".") + 1)
                         + "."
                         + Thread.currentThread().getStackTrace()[2].getMethodName()
                         + "["
                         + Thread.currentThread().getStackTrace()[2]
                         .getLineNumber() + "]:", "Medevac");
      
      }

   }
   /**
    * Stopping first puts both loop sounds into director 5 before playLoopSounds sets their volume,
    * loop, rate and director again.
    */
   public void restartLoopSounds() {
                stopLoopSounds();
                playLoopSounds();
            }
   
   /**
    * Sound 0 is always changed. Sound 11 is changed only when the permanent afterburner is both
    * owned and enabled.
    */
   public void stopLoopSounds() {
      try {
         if (App.soundManager != null) {
            App.soundManager.sounds.get(0).setDirector(5);
            if((Billing.has_permanent_afterburner)&&(GamePlay.permanent_afterburner_enabled)) {
               App.soundManager.sounds.get(11).setDirector(5);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   public void playLoopSounds() {

      FileLog.writeLog(
              "",
              Thread.currentThread().getStackTrace()[2]
                      .getClassName()
                      .substring(
                              Thread.currentThread().getStackTrace()[2]
                                      .getClassName().lastIndexOf(".") + 1)
                      + "."
                      + Thread.currentThread().getStackTrace()[2].getMethodName()
                      + "["
                      + Thread.currentThread().getStackTrace()[2]
                      .getLineNumber() + "]:", "Medevac");
      try {
         
         if (App.soundManager != null) {
            App.soundManager.sounds.get(0).setlVolume(
                    1f);
            App.soundManager.sounds.get(0).setrVolume(
                    1f);
            App.soundManager.sounds.get(0).setLoop(-1);
            App.soundManager.sounds.get(0).setSoundRate(
                    0.1f);
            App.soundManager.sounds.get(0).setDirector(7);
            if((Billing.has_permanent_afterburner)&&(GamePlay.permanent_afterburner_enabled)) {
               App.soundManager.sounds.get(11).setlVolume(
                    1f);
               App.soundManager.sounds.get(11).setrVolume(
                    1f);
               App.soundManager.sounds.get(11).setLoop(-1);
               App.soundManager.sounds.get(11).setSoundRate(
                    1f);
               App.soundManager.sounds.get(11).setDirector(7);
            } else {
               // Without an enabled permanent afterburner, sound 11 is set to director 5, the same
               // value stopLoopSounds uses.
               App.soundManager.sounds.get(11).setDirector(5);
            }
         }
        
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   public void muteLoopSounds() {

      FileLog.writeLog(
              "",
              Thread.currentThread().getStackTrace()[2]
                      .getClassName()
                      .substring(
                              Thread.currentThread().getStackTrace()[2]
                                      .getClassName().lastIndexOf(".") + 1)
                      + "."
                      + Thread.currentThread().getStackTrace()[2].getMethodName()
                      + "["
                      + Thread.currentThread().getStackTrace()[2]
                      .getLineNumber() + "]:", "Medevac");
      try {
        
       if (App.soundManager != null) {
            App.soundManager.sounds.get(0).setDirector(3);
            if((Billing.has_permanent_afterburner)&&(GamePlay.permanent_afterburner_enabled)) {
               App.soundManager.sounds.get(11).setDirector(3);
            }
         }
        
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   public void unMuteLoopSounds() {
      try {
       
         if (App.soundManager != null) {
            App.soundManager.sounds.get(0).setDirector(2);
            if((Billing.has_permanent_afterburner)&&(GamePlay.permanent_afterburner_enabled)) {
               App.soundManager.sounds.get(11).setDirector(2);
            } else {
               // Without an enabled permanent afterburner, sound 11 gets director 3, the value
               // muteLoopSounds uses, instead of 2.
               App.soundManager.sounds.get(11).setDirector(3);
            }
         }
         
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   // Tries up to 1000 times to terminate and join the surface thread; returns at once if there is none.
   public void stopSurfaceThread() {
      
      boolean retry = true;
      int counter = 0;
      // retry is cleared only after join() returns. An exception, such as an interruption while
      // joining, repeats the terminate, interrupt and join steps, at most 1000 times.
      while (retry && counter < 1000) {
         counter++;

         try {
            // surfaceThread is not cleared after joining, so a later call joins the same finished
            // thread again.
            if(surfaceThread != null) {
               surfaceThread.terminateSurface();
               surfaceThread.interrupt();
               surfaceThread.join();
               retry = false;
            } else {
               return;
            }
           
         } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(
                    e.toString(),
                    Thread.currentThread().getStackTrace()[2]
                            .getClassName()
                            .substring(
                                    Thread.currentThread().getStackTrace()[2]
                                            .getClassName().lastIndexOf(".") + 1)
                            + "."
                            + Thread.currentThread().getStackTrace()[2]
                            .getMethodName()
                            + "["
                            + Thread.currentThread().getStackTrace()[2]
                            .getLineNumber() + "]:", "Medevac");
            showException(GamePlay.globalCanvas, "stopSurfaceThread",
                    e.getMessage(), 0, 100, DPaint, DebugLog.logString(e.getMessage()));
         }
      }
   }
   public void initializeSoundManager() {
      try {
         Log.i("RAM","soundthread");
         App.soundThread = new SoundThread();
         
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   public void releaseSoundManager() {
      try {
         // The sound thread is interrupted only when sound is on. The reference in App.soundThread
         // is kept either way.
         if ((App.sound)&&(App.soundThread!=null)) {
            App.soundThread.interrupt();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
