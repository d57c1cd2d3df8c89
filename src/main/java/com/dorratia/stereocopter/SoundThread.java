/*
 * Runs a background loop that, about App.targetFPS times per second, reads each slot's director
 * code and sends the matching play, unmute, mute, rate, stop, pause or loop command to the shared
 * App.soundManager, then clears the code. The constructor starts the thread at once. run() builds
 * a 14-entry sound table, creates and loads the manager only if none exists, and loops until the
 * thread is interrupted, App.isStopped is set or App.sound turns false. Each pass also refreshes
 * memory figures in App, counts per-slot durations so timed sounds stop, and publishes an average
 * loop rate and elapsed seconds. interrupt() releases the pool and clears App.soundManager before
 * interrupting the thread.
 */
package com.dorratia.stereocopter;

import android.os.Debug;

import java.util.ArrayList;

public class SoundThread implements Runnable
{
	/**
	 * When false, the loop keeps sleeping and updating statistics but sends no commands to the
	 * manager.
	 */
	private boolean run = true;
	volatile Thread thread;
	public static int[] a_soundDirector = new int[14];
    
    /**
     * Releasing and nulling App.soundManager first means any later pass fails the null check in
     * the loop and sends nothing more before the interrupt takes effect.
     */
    public void interrupt()
    {
     	if(App.soundManager != null)
     	{
     		App.soundManager.releaseSoundPool();
     		App.soundManager = null;
     	}
    	if(thread != null && thread.isInterrupted() == false)
    	{
    		thread.interrupt();
    	}
    }

    /**
     * The thread field is assigned before start(), so run() can rename and test it from its first
     * line.
     */
    public SoundThread() 
    {
		thread = new Thread(this);
		thread.start();
	}
    
    public void setRunning(boolean running) {
        this.run = running;
    }

    /**
     * Blocks until run() returns; an InterruptedException is only printed, so the caller may
     * return before the thread has ended.
     */
    public void join()
    {
    	try 
    	{
			thread.join();
		} 
    	catch (InterruptedException e) 
    	{
			e.printStackTrace();
		} 
    	catch (Exception e)
    	{
			e.printStackTrace();
		}
    	return;
    }

    public void run() 
    {
    	// The counter is shared with SoundThreadUI, so every started sound thread gets a distinct
    	// name suffix.
    	App.threadid++;
		thread.setName("SoundThread " + App.threadid);
		
		// A sound's position in this list is the slot index i passed to every manager call, so
		// positions must line up with the loadSound slots below.
		ArrayList<Sound> sounds = new ArrayList<Sound>();
		
	    sounds.add(0,new Sound(0, R.raw.helicopter,0f,0f,-1,0.8f,0,7,0));
	    
	    sounds.add(1,new Sound(1, R.raw.warning,0f,0f,-1,1.5f,0,7,0));
	    
	    sounds.add(2,new Sound(2, R.raw.caution,0f,0f,-1,1.2f,0,7,0));
	    
	    sounds.add(3,new Sound(3, R.raw.self_destruct_siren,0f,0f,-1,1.0f,0,7,10));
	    
	    sounds.add(4,new Sound(4, R.raw.crash,1f,1f,0,1.0f,0,0,10));
	    
	    sounds.add(5,new Sound(5, R.raw.explosion,1f,1f,0,1.0f,0,0,10));
	    
	    sounds.add(6,new Sound(6, R.raw.bubblesound,1f,1f,0,1.0f,0,0,10));
	    
	    sounds.add(7,new Sound(7, R.raw.heart,1f,1f,0,1.0f,0,0,10));
	    
	    sounds.add(8,new Sound(8, R.raw.self_destruct_sequence_activated,1f,1f,0,1.0f,0,0,100));
	    
	    sounds.add(9,new Sound(9, R.raw.scream,1f,1f,0,1.0f,0,0,10));
	    
	    sounds.add(10,new Sound(9, R.raw.scream,1f,1f,0,1.0f,0,0,10));
	    
	    sounds.add(11,new Sound(11, R.raw.afterburner,1f,1f,-1,1f,0,0,0));
	    
	    sounds.add(12,new Sound(12, R.raw.missilexplosion,0.5f,0.5f,0,1.0f,0,0,10));
	    
	    sounds.add(13,new Sound(13, R.raw.watersizzling,0.2f,0.2f,0,0.5f,0,0,10));
	    
	    // An existing manager is reused as it is, so a restarted thread skips reloading.
	    if(App.soundManager == null)
	    {
			App.soundManager = new SoundManager(App.mainActivity, sounds.size(),sounds);
			App.soundManager.loadSound(0, R.raw.helicopter, 1);
		    
		    App.soundManager.loadSound(1, R.raw.warning, 1);
		    
		    App.soundManager.loadSound(2, R.raw.caution, 1);
		    
		    App.soundManager.loadSound(3, R.raw.self_destruct_siren, 1);
	        
	        App.soundManager.loadSound(4, R.raw.crash, 1);
	        
	        App.soundManager.loadSound(5, R.raw.explosion, 1);
	        
	        App.soundManager.loadSound(6, R.raw.bubblesound, 1);
	        
	        App.soundManager.loadSound(7, R.raw.heart, 1);
	        
	        App.soundManager.loadSound(8, R.raw.self_destruct_sequence_activated, 1);
	        
	        App.soundManager.loadSound(9, R.raw.scream, 1);
			
			App.soundManager.loadSound(10, R.raw.cash, 1);
	        
	        App.soundManager.loadSound(11, R.raw.afterburner, 1);
	
	        App.soundManager.loadSound(12, R.raw.missilexplosion, 1);
	        
	        App.soundManager.loadSound(13, R.raw.watersizzling, 1);
		}
		
	    // targetTime is whole milliseconds per pass, for example 1000 / 30 = 33 when App.targetFPS
	    // is 30.
	    int frameCount = 0;
		long totalTime = 0;
		long targetTime = 1000L / (long) App.targetFPS;
		long bigBangTime = System.nanoTime();
		while(thread.isInterrupted() == false)
		{
			try 
			{
				// Stopping the app releases the pool, clears the shared manager, sets the
				// interrupt flag and ends the thread at once.
				if(App.isStopped)
				{
					if(App.soundManager != null)
					{
						App.soundManager.releaseSoundPool();
					}
					App.soundManager = null;
					thread.interrupt();
					System.out.println("Thread " + thread.getName() + " returning at App.isStopped");
					return;
				}
				// Integer division by 1,048,576 truncates to whole megabytes, for example
				// 52,428,800 bytes gives 50; memUsage reads "used/total|native|max".
				App.totalMemoryMB = App.runtime.totalMemory() / (1024*1024);
				App.usedMemInMB = (App.runtime.totalMemory() - App.runtime.freeMemory()) / (1024*1024);
				App.maxHeapSizeInMB = App.runtime.maxMemory() / (1024*1024);
				App.nativeAllocatedMB = Debug.getNativeHeapAllocatedSize() / (1024*1024);
				App.memUsage = App.usedMemInMB+"/"+App.totalMemoryMB+"|"+App.nativeAllocatedMB+"|"+App.maxHeapSizeInMB;
			} 
			catch (Exception e2) 
			{
				e2.printStackTrace();
			}
			
			long startTime = System.nanoTime();
			
			try 
			{
			     // Commands run while holding the manager's monitor, so any code that locks the
			     // same object never sees a pass half done.
			     if(run && App.soundManager != null)
			     {
			    	 synchronized (App.soundManager) 
			    	 {
			    		 if(App.sound)
			    		 {
			    			 // Director codes 1 to 7 pick a command; 0 or any other value sends
			    			 // nothing for that slot.
			    			 for(int i = 0; i < SoundManager.sounds.size(); i++)
				        	 {
				        		 Sound sound = sounds.get(i);
				        		 
				        		 int director = sound.getDirector();
				        		 
				        		 switch(director)
				        		 {
				        		 
				        		     case 1:
				        		    	 App.soundManager.play(i, sound.getlVolume(), sound.getrVolume(), sound.getLoop(), sound.getSoundRate());
				        		    	 break;
				        		    
				        		    case 2:
				        		    	 App.soundManager.unMute(i, sound.getlVolume(), sound.getrVolume());
				        		    	 break;
				        		    
				        		    case 3:
				        		    	 App.soundManager.mute(i);
				        		    	 break;
				        		    	 
				        		    case 4:
				        		    	 App.soundManager.setRate(i, sound.getSoundRate());
				        		    	 break;
				        		    
				        		    case 5:
				        		    	 App.soundManager.stop(i);
				        		    	 break;
				        		    	 
				        		    case 6:
				        		    	 App.soundManager.pause(i);
				        		    	 break;
				        		    	 
				        		    case 7:
				        		    	 App.soundManager.playLoop(i, sound.getlVolume(), sound.getrVolume(), sound.getLoop(),sound.getSoundRate());
				        		    	 break;
				        		    	 
				        		    default:
				        		    	 break;
				        		 }
				        		 
				        		 // Durations count passes; a slot with a positive maximum is
				        		 // stopped only on the pass where its count equals that maximum
				        		 // exactly, and a maximum of 0 or less means no limit.
				        		 App.soundManager.incrementDuration(i);
				        		 
				         		if(App.soundManager.getMaxDuration(i) > 0)
				        		{
				        			if(App.soundManager.getDuration(i) == App.soundManager.getMaxDuration(i))
				        			{
				        				App.soundManager.stop(i);
				        			}
				        		}
				        		 
				        		// Clearing the code makes each command run once; the caller must
				        		// set it again to repeat it.
				        		sound.setDirector(0);
				        	 }
			    		 }
			    		 else
			    		 {
			    			 // sound switched off ends this thread
			    			 return;
			    		 }
			    	 }			    	 
			     }
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			//use the elapsed time to determine how much time to sleep
			long elapsed = (System.nanoTime() - startTime) / 1000000;
			// The pass's own work is subtracted from the target, for example 33 ms minus 5 ms of
			// work gives a 28 ms sleep, and work longer than the target gives 0.
			long wait = targetTime - elapsed;
	
			try {
				thread.sleep(Math.max(wait, 0));
			} 
			catch (InterruptedException e) 
			{
				// An interrupt that arrives during sleep lands here and ends the thread.
				e.printStackTrace();
				System.out.println("Thread " + thread.getName() + " returning at interrupted exception");
				return;
			} 
			catch (Exception e) 
			{
				System.out.println("Thread " + thread.getName() + " returning at normal exception");
				thread.interrupt();
				return;
			}
			
			// totalTime includes the sleep, so after soundManagerTargetFPS passes the average is
			// 1000 over the mean milliseconds per pass, for example 30 passes totalling
			// 1,000,000,000 ns give 33.3 ms and 30.0.
			totalTime += System.nanoTime() - startTime;
			frameCount++;
	
			if (frameCount == App.soundManagerTargetFPS) 
			{
				App.soundManagerAverageFPS = 1000f / ((float) totalTime / frameCount / 1000000f);
				frameCount = 0;
				totalTime = 0;
			}
			long timeNow =  System.nanoTime();
        	// Whole seconds since the loop began, with App.timePaused in nanoseconds added before
        	// dividing by 1,000,000,000.
        	long elapsedTime = (timeNow - bigBangTime + App.timePaused)/1000000000;
        	App.frame = Math.abs(elapsedTime);
		}

		return;
	}
}
