/*
 * Runs a second, independent command loop for interface sounds, driving App.soundManagerUI the
 * same way SoundThread drives App.soundManager. Only one slot, holding R.raw.cash, is set up. Each
 * pass at about App.targetFPS reads each slot's director code, sends the matching command,
 * advances durations, stops a slot that has reached its maximum and clears the code. The loop ends
 * when the thread is interrupted or App.sound becomes false; interrupt() releases and nulls the
 * manager first.
 */
package com.dorratia.stereocopter;

import java.util.ArrayList;

public class SoundThreadUI implements Runnable
{
	/**
	 * When false, passes still sleep but send no commands.
	 */
	private boolean run = true;
	
	volatile Thread thread;
	
	public static int[] a_soundDirector = new int[14];
    
    /**
     * Nulling App.soundManagerUI before interrupting makes any pass still running skip its
     * commands.
     */
    public void interrupt()
    {
     	if(App.soundManagerUI != null)
     	{
     		App.soundManagerUI.releaseSoundPool();
     		App.soundManagerUI = null;
     	}
    	if(thread != null && thread.isInterrupted() == false)
    	{
    		thread.interrupt();
    	}
    }

    public SoundThreadUI() 
    {
		thread = new Thread(this);
		thread.start();
	}

    public void setRunning(boolean running) 
    {
        this.run = running;
    }

    /**
     * Waits for run() to finish; an InterruptedException is printed and the call returns early.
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
    	// Shares the thread counter with SoundThread, so names stay distinct across both sound
    	// threads.
    	App.threadid++;
		thread.setName("SoundThreadUI " + App.threadid);
		
		ArrayList<Sound> sounds = new ArrayList<Sound>();
		
	    // Slot 0 is the only entry, and its index must match the loadSound slot below.
	    sounds.add(0,new Sound(0, R.raw.cash,1f,1f,0,1.0f,0,0,10));
	    
	    // A manager left from an earlier thread is reused without reloading.
	    if(App.soundManagerUI == null)
	    {
	    	App.soundManagerUI = new SoundManagerUI(App.mainActivity, sounds.size(),sounds);
	    	App.soundManagerUI.loadSound(0, R.raw.cash, 1);
		}

		// Integer milliseconds per pass, for example 1000 / 60 = 16.
		long targetTime = 1000L / (long) App.targetFPS;
	
		while(thread.isInterrupted() == false)
		{
			long startTime = System.nanoTime();
			
			try 
			{
			     if(run && App.soundManagerUI != null)
			     {
			    	 synchronized (App.soundManagerUI) 
			    	 {
			    		 if(App.sound)
			    		 {
			    			 // Reads from SoundManagerUI.sounds, so it sees whatever director
			    			 // values other code writes into that static list.
			    			 for(int i = 0; i < SoundManagerUI.sounds.size(); i++)
				        	 {
				        		 Sound sound = SoundManagerUI.sounds.get(i);
				        		 
				        		 int director = sound.getDirector();
				        		 
				        		 switch(director)
				        		 {
				        		 
				        		     case 1:
				        		    	 App.soundManagerUI.play(i, sound.getlVolume(), sound.getrVolume(), sound.getLoop(), sound.getSoundRate());
				        		    	 break;
				        		    
				        		    case 2:
				        		    	 App.soundManagerUI.unMute(i, sound.getlVolume(), sound.getrVolume());
				        		    	 break;
				        		    
				        		    case 3:
				        		    	 App.soundManagerUI.mute(i);
				        		    	 break;
				        		    	 
				        		    case 4:
				        		    	 App.soundManagerUI.setRate(i, sound.getSoundRate());
				        		    	 break;
				        		    
				        		    case 5:
				        		    	 App.soundManagerUI.stop(i);
				        		    	 break;
				        		    	 
				        		    case 6:
				        		    	 App.soundManagerUI.pause(i);
				        		    	 break;
				        		    	 
				        		    case 7:
				        		    	 App.soundManagerUI.playLoop(i, sound.getlVolume(), sound.getrVolume(), sound.getLoop(),sound.getSoundRate());
				        		    	 break;
				        		    	 
				        		    default:
				        		    	 break;
				        		 }
				        		 
				        		 // A slot with a positive maximum stops only on the pass where its
				        		 // count equals that maximum exactly.
				        		 App.soundManagerUI.incrementDuration(i);
				        		 
				         		if(App.soundManagerUI.getMaxDuration(i) > 0)
				        		{
				        			if(App.soundManagerUI.getDuration(i) == App.soundManagerUI.getMaxDuration(i))
				        			{
				        				App.soundManagerUI.stop(i);
				        			}
				        		}
				        		 
				        		// Clearing the code stops the same command from repeating on the
				        		// next pass.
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
			// For example, 16 ms target minus 3 ms of work gives a 13 ms sleep, clamped to 0 when
			// work runs longer.
			long wait = targetTime - elapsed;
	
			try {
				thread.sleep(Math.max(wait, 0));
			} 
			catch (InterruptedException e) 
			{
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

		}

		return;
	}
}
