package com.dorratia.stereocopter;

import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;
import android.view.SurfaceHolder;

/**
* The thread that draws on the Medevac surface and controls the main loop.
*/
public class SurfaceThread implements Runnable {

	/**The SurfaceHolder of this thread. This is used to access the Surface.*/
	private SurfaceHolder surfaceHolder;
	/**The Canvas that is used by the SurfaceHolder to draw on.*/
	private Canvas canvas;
	/**The thread that draws on the surface.*/
	volatile Thread thread;
	private Medevac medevac;

	/**Creates a new {@code SurfaceThread}, reads the {@code SurfaceHolder} from {@code App}.
	* The {@code Medevac} object contains the {@code SurfaceView}.
	* The {@code SurfaceHolder} gives access to the Surface.
	*/
	public SurfaceThread() {
		// The thread starts inside the constructor and run() reads surfaceHolder at once, so the
		// holder and canvas must be assigned before start().
		surfaceHolder = App.medevac.getHolder();
		canvas = new Canvas();
		// Each SurfaceThread owns one Thread running this Runnable; restartSurface() may replace
		// it.
		thread = new Thread(this);
		thread.start();
	}

	/**Creates a new {@code SurfaceThread}, using the given medevac.
	* The {@code Medevac} object contains the {@code SurfaceView}.
	* The {@code SurfaceHolder} gives access to the Surface.
	* @param medevac The current medevac that this will draw for.
	*/
	public SurfaceThread(Medevac medevac) {
		// The medevac is used to access a separate surfaceview for other runModi.
		this.medevac = medevac;
		surfaceHolder = this.medevac.getHolder();
		canvas = new Canvas();
		thread = new Thread(this);
		thread.start();
	}
	
	public void terminateSurface() {
		thread.interrupt();
	}

	/**
	 * A Thread that has terminated cannot be started again, so a new one is created; otherwise any
	 * thread waiting on this object's monitor is woken.
	 */
	public void restartSurface() {
		if (thread.getState()==Thread.State.TERMINATED) {
			thread = new Thread(this);
			thread.start();
		} else synchronized (this) {
			notify();
		}
	}
	
	public void interrupt() {
		thread.interrupt();
	}

	public void join() {
		try {
			thread.join();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// A couple of utility values, the cycle, targetTime.
		// The targetTime is the 1/FPS that we want to try for.
		// Each run gets a new id, which also names its thread.
		App.threadid++;
		// Every run increments the shared id, so each new thread gets a distinct numeric name.
		thread.setName(String.valueOf(App.threadid));
		if (surfaceHolder == null) Log.d("D","surfaceHolder is null!!!");
		else {
			// Utility vars
			long startTime;
			long totalTime = 0;
			int frameCount = 0;
			// requested time for each frame in milliseconds
			final long targetTime = 1000/ (long) App.targetFPS;	// time milliseconds to wait between frames.
			final long bigBangTime = System.nanoTime(); // time zero of this run.
			while (!thread.isInterrupted()) {
				// Interrupting before returning keeps isInterrupted() true for anyone polling this
				// thread.
				if (App.isStopped) {
					thread.interrupt();
					System.out.println("Thread "+thread.getName()+" returning at App.isStopped");
					return;
				} else {
					// Sample the memory usage once per frame.
					try {
						// 1048576 bytes per MiB; the long division truncates, so 1.9 MB reads as
						// 1.
						App.totalMemoryMB = App.runtime.totalMemory() / 1048576L;
						App.usedMemInMB = (App.runtime.totalMemory() - App.runtime.freeMemory()) / 1048576L;
						App.maxHeapSizeInMB = App.runtime.maxMemory() / 1048576L;
						App.nativeAllocatedMB = Debug.getNativeHeapAllocatedSize() / 1048576L;
						App.memUsage = App.usedMemInMB + "/" + App.totalMemoryMB + "|" +App.nativeAllocatedMB + "|" +
								App.maxHeapSizeInMB;
					} catch (Exception e) {
						e.printStackTrace();
					}
					startTime = System.nanoTime();

					try {	// Begin process that modifies the canvas.
						// lockCanvas returns null while the surface is unavailable; that case
						// refetches the holder below and still sleeps out the frame.
						canvas = surfaceHolder.lockCanvas(null);
						if (canvas != null) {
							synchronized (surfaceHolder) {
								// Returning here still runs the finally block, so the locked
								// canvas is always unlocked and posted.
								if (surfaceHolder != null && !App.isStopped && World.mSurfaceIsReady) {
									// Get the time taken for the engine update.
									// Run mode 2 draws through this thread's own medevac.
									App.updateStart = System.nanoTime();
									if (App.runModus == App.RUNMODE_OBJECT) {
										medevac.update();
									} else {App.medevac.update();}
									App.updateDuration = System.nanoTime() - App.updateStart;

									/* The percentage of game maximum velocity zoom-out */
									/* set the zoom according to velocity */
									if (App.current_player.getPlaying() && !App.current_player.crashed)
										World.canvasSpeedPercentage = Math.max(0, App.current_player.speedPercentage);
									else
										World.canvasSpeedPercentage = 0;
									if (Float.isNaN(World.canvasSpeedPercentage))
										World.canvasSpeedPercentage = 0; //error

									if (!App.speedzoom) {
										World.canvasSpeedPercentage = 0;
									}

									if (Math.abs(World.canvasSpeedPercentage - World.previousCanvasSpeedPercentage)
											> (World.maxCanvasSpeedPercentageVariation)) {
										if (World.canvasSpeedPercentage < World.previousCanvasSpeedPercentage) {
											World.canvasSpeedPercentage = World.previousCanvasSpeedPercentage - World.maxCanvasSpeedPercentageVariation;
										}
										if (World.canvasSpeedPercentage > World.previousCanvasSpeedPercentage) {
											World.canvasSpeedPercentage = World.previousCanvasSpeedPercentage + World.maxCanvasSpeedPercentageVariation;
										}
									}

									// Stored so the next frame compares against this frame's
									// value.
									World.previousCanvasSpeedPercentage = World.canvasSpeedPercentage;
									float width_range = World.max_scale_width - World.min_scale_width;
									float height_range = World.max_scale_height - World.min_scale_height;
									// The zoom grows with the square of the speed fraction: with
									// min 100, max 200 and p = 0.5, scale = 100 + 0.5*100*0.5 =
									// 125; Math.max keeps it at least the minimum.
									World.scale_width = Math.max(World.min_scale_width, World.min_scale_width + (World.canvasSpeedPercentage * (width_range)
											* (World.canvasSpeedPercentage)));
									World.scale_height = Math.max(World.min_scale_height, World.min_scale_height + (World.canvasSpeedPercentage * (height_range)
											* (World.canvasSpeedPercentage)));
									/* Zoom factors from the scaled world size to the device size. */
									World.zX = (App.WIDTH) / World.scale_width;
									if (Float.isNaN(World.zX))
										World.zX = 1; //error
									World.zY = (App.HEIGHT) / World.scale_height;
									if (Float.isNaN(World.zY))
										World.zY = 1; //error
									// The reciprocals turn device sizes back into world units for
									// objects drawn on the scaled canvas.
									World.xS = 1 / World.zX;
									World.yS = 1 / World.zY;
									canvas.scale(World.zX, World.zY);
									// Draw the frame while scaled.
									App.drawStart = System.nanoTime();
									if (App.runModus == App.RUNMODE_OBJECT) {
										medevac.draw(canvas); }
									else {App.medevac.draw(canvas); }
									App.drawDuration = System.nanoTime() - App.drawStart;
									// Draw instruments while scaled.
									if (App.runModus == App.RUNMODE_OBJECT) {
										medevac.drawInstruments(canvas);
										medevac.drawTextBackgrounds(canvas); }
									else {
										App.medevac.drawInstruments(canvas);
										App.medevac.drawTextBackgrounds(canvas);
									}

									// draw the text at an unscaled Canvas size.
									int state = canvas.save();
									canvas.scale(1/World.zX, 1/World.zY);
									App.drawTextStart = System.nanoTime();
									if (App.runModus == App.RUNMODE_OBJECT) {
										medevac.drawText(canvas);
									}
									else {
										App.medevac.drawText(canvas);
									}
									App.drawTextDuration = System.nanoTime() - App.drawTextStart;
									try {
										canvas.restoreToCount(state);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// draw the buttons on the restored, scaled canvas.
									if (App.runModus == App.RUNMODE_OBJECT)
										medevac.drawButtons(canvas);
									else {
										App.medevac.drawButtons(canvas); }
								} else {
									// The surface cannot be drawn on: this run ends here.
									return;
								} // End if surfaceHolder !=null AND App.isStopped==false AND mSurfaceIsReady
							} // End synchronized
						} else if (App.runModus == App.RUNMODE_OBJECT) {
							// No canvas could be locked: fetch the holder again.
							surfaceHolder = medevac.getHolder();
						} else {
							surfaceHolder = App.medevac.getHolder();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Posts whenever a canvas was locked, including after the early return and
						// after exceptions.
						if (canvas != null) {
							try {
								surfaceHolder.unlockCanvasAndPost(canvas);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Calculate the time taken.
					long timeMillis = (System.nanoTime() - startTime) / 1000000;
					// Determine logic to wait at the end of this thread period to keep fixed the delay time between frames.
					long waitTime = targetTime - timeMillis;
					try {
						// A negative remainder means the frame overran, so no sleep happens.
						thread.sleep(Math.max(waitTime, 0));
					} catch (InterruptedException e) {
						e.printStackTrace();
						System.out.println("Thread "+thread.getName()+" returning at interrupted exception");
						return;
					} catch (Exception e) {
						System.out.println("Thread "+thread.getName()+" returning at normal exception");
						thread.interrupt();
						return;
					}
					totalTime += System.nanoTime() - startTime;
					frameCount++;
					// Averages over targetFPS frames, about once a second: 30 frames totalling
					// 1.2e9 ns give 40 ms each, so 1000/40 = 25 FPS.
					if (frameCount == App.targetFPS) {
						// This code should run once every second.
						App.instantaneousFPS = 1000 / (((float) totalTime / frameCount) / 1000000);
						totalTime = 0;
						frameCount = 0;
						// Here we sample the memory and fps.
						if (App.aggregatePerformance) {
							App.totalFrames++;
							// Running mean: new = old*(n-1)/n + x/n; with an average of 30, n = 2
							// and x = 20, the result is 15 + 10 = 25.
							App.averageFPS = ((App.averageFPS * (App.totalFrames - 1)) / App.totalFrames)
									+ (App.instantaneousFPS / App.totalFrames);
							App.used_ram = ((App.used_ram * (App.totalFrames - 1)) / App.totalFrames)
									+ (App.usedMemInMB / App.totalFrames);
							App.max_used_ram = ((App.max_used_ram * (App.totalFrames - 1)) / App.totalFrames)
									+ (App.totalMemoryMB / App.totalFrames);
							App.native_ram = ((App.native_ram * (App.totalFrames - 1)) / App.totalFrames)
									+ (App.nativeAllocatedMB / App.totalFrames);
							App.max_heap_ram = ((App.max_heap_ram * (App.totalFrames - 1)) / App.totalFrames)
									+ (App.maxHeapSizeInMB / App.totalFrames);
						}
					}
					// Time since the start of this run in seconds, including paused time.
					long elapsedTime = (System.nanoTime() - bigBangTime + App.timePaused) / 1000000000;
					App.frame = Math.abs(elapsedTime);
				} // End if isStopped or not.
			} // End while not interrupted
		} // End if surfaceHolder not null.
	} // End loop run.
}
