package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Game surface view. These methods create the on-screen buttons, the instrument gauges
 * and the image overlays.
 */
public class Medevac extends SurfaceView implements SurfaceHolder.Callback
{ 
	WorldObject 			indicatorVictim;
	private Context		context;


	private boolean loadButtons()
	{
		// Builds a tag like "Medevac.loadButtons[21]:" from stack frame 2. Moving this call into a
		// helper method would add a frame and report the wrong method.
		FileLog.writeLog("",Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");	

		boolean result = true;

       	// Every position and size below comes from the screen size. The method returns false
       	// before creating any button, so the GamePlay fields keep their previous values.
       	if (App.WIDTH == 0.0f || App.HEIGHT == 0.0f) 
        {
        	result = false;
        	return result;
        }
		
       	// Buttons sit on a 15-column by 10-row grid. With WIDTH 1500 and HEIGHT 1000 this gives x
       	// 100 and y 100, and a width of 150/World.zX. World.zX and World.zY must be nonzero.
       	GamePlay.pauseButton = new PauseButton(App.WIDTH/15,App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,1.5f);
       	
		GamePlay.strabismusButton = new StrabismusButton(14*App.WIDTH/15,3*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,3.0f);
       	GamePlay.strabismusButton.hide();
       	// OKButton and marketButton get the same position, so only one of them should be visible
       	// at a time.
       	GamePlay.OKButton = new OKButton(App.WIDTH-App.WIDTH/15,App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);

       	GamePlay.soundButton = new SoundButton(App.WIDTH/15,3*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.soundButton.hide();
       	// musicButton and missileButton share this spot. Both start hidden, and missileButton is
       	// only shown in playmode 0.
       	GamePlay.musicButton = new MusicButton(App.WIDTH/15,5*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.musicButton.hide();

    	GamePlay.againButton = new AgainButton(App.WIDTH/15,7*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.againButton.hide();
    	GamePlay.previousButton = new PreviousButton(App.WIDTH/15,9*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.previousButton.hide();

    	
       	// Control mode 2 puts a normal-sized button in the bottom-left corner. Other modes put a
       	// double-sized button at the screen centre.
       	if (App.controlmode != 2)
           	GamePlay.waterReleaseButton = new WaterReleaseButton(7.5f*App.WIDTH/15,
           														 (App.controlmode == 0 ? 5*App.HEIGHT/10 : 5*App.HEIGHT/10),
           														 2.0f * (App.WIDTH/10)/World.zX,
           														 2.0f * (App.WIDTH/10)/World.zY,
           														 2.5f);
       	else
           	GamePlay.waterReleaseButton = new WaterReleaseButton(0.8f*App.WIDTH/16,9.3f*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.waterReleaseButton.hide();
        GamePlay.afterBurnerButton = new AfterBurnerButton(15.2f*App.WIDTH/16,9.3f*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.afterBurnerButton.hide();
    	GamePlay.nextButton = new NextButton(14*App.WIDTH/15,9*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.nextButton.hide();

       	// This object is created only once. A later call keeps the position from the screen size
       	// at its first load.
       	if (indicatorVictim == null)
        	indicatorVictim = new WorldObject("victim",0.67f,0f,0f,App.WIDTH*0.8f,0.2f*App.HEIGHT,0f,World.strongEyeColorRGB,false,Color.BLACK,false,App.victimAnaglyphDistance,false);

       	GamePlay.marketButton = new MarketButton(App.WIDTH-App.WIDTH/15,1*(App.HEIGHT/10),(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.marketButton.hide();
       	GamePlay.anaglyphButton = new AnaglyphButton(App.WIDTH/15,2.5f*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.anaglyphButton.show();
    	GamePlay.missileButton = new MissileButton(App.WIDTH/15,5*App.HEIGHT/10,(App.WIDTH/10)/World.zX,(App.WIDTH/10)/World.zY,2.5f);
       	GamePlay.missileButton.hide();
    	if (App.playmode == 0)
    		GamePlay.missileButton.show();

    	// The six tuning buttons are assigned only when App.tuning is set. Otherwise these
    	// GamePlay fields are not touched here.
    	if (App.tuning)
    	{
    		GamePlay.minusButton1 = new Button(3*App.WIDTH/15,App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.minusButton1.show();
    		GamePlay.plusButton1  = new Button(5*App.WIDTH/15,App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.plusButton1.show();
    		GamePlay.minusButton2 = new Button(3*App.WIDTH/15,2*App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.minusButton2.show();
    		GamePlay.plusButton2  = new Button(5*App.WIDTH/15,2*App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.plusButton2.show();
    		GamePlay.minusButton3 = new Button(3*App.WIDTH/15,3*App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.minusButton3.show();
    		GamePlay.plusButton3  = new Button(5*App.WIDTH/15,3*App.HEIGHT/10,(App.WIDTH/20)/World.zX,(App.WIDTH/20)/World.zY,1.0f,null);
    		GamePlay.plusButton3.show();
    	}

 		return result;
	}

	private boolean loadIndicators()
	{
		FileLog.writeLog("",Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");	

		boolean result = true;

		float instrumentSize = 0.3f;
       	// Bars also divide by the world scale. With WIDTH 1000, healthBar has x 55 and a width of
       	// 160/(zX*worldScaleX).
       	GamePlay.healthBar = new HealthBar(0.055f*App.WIDTH,0.20f*App.HEIGHT,(0.16f*App.WIDTH)/(World.zX*World.worldScaleX),(0.80f*App.HEIGHT)/(World.zY*World.worldScaleY),1.0f);
       	GamePlay.fuelBar = new FuelBar(0.945f*App.WIDTH,0.20f*App.HEIGHT,(0.16f*App.WIDTH)/(World.zX*World.worldScaleX),(0.80f*App.HEIGHT)/(World.zY*World.worldScaleY),1.0f);
       	// timeBar shares fuelBar's anchor and is narrower.
       	GamePlay.timeBar = new TimeBar(0.945f*App.WIDTH,0.20f*App.HEIGHT,(0.10f*App.WIDTH)/(World.zX*World.worldScaleX),(0.80f*App.HEIGHT)/(World.zY*World.worldScaleY),1.0f);
       	GamePlay.vsiGauge = new VSIGauge(0.00f*App.WIDTH,0.72f*App.HEIGHT,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,1.0f);
       	GamePlay.rpmGauge = new RPMGauge(0.10f*App.WIDTH,0.85f*App.HEIGHT,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,1.0f);
       	GamePlay.radarGauge = new RadarGauge(0.75f*App.WIDTH,0.85f*App.HEIGHT,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,1.0f);
		GamePlay.GSIGauge = new GSIGauge(0.85f*App.WIDTH,0.72f*App.HEIGHT,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,(App.WIDTH*instrumentSize)/World.zX,(App.HEIGHT*instrumentSize)/World.zY,1.0f);
   		
		return result;
	}

	private boolean loadImages()
	{
		boolean result = true;

		float imageSize = 0.3f;
       	// All five help images share one position and size, so they overlap. Showing more than one
       	// at once stacks them. This needs context to be set.
       	GamePlay.image_sensor_help_up = new ImageDisplay(context,R.drawable.sensor_up_final,0.0f*App.WIDTH,	0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
       	GamePlay.image_sensor_help_down = new ImageDisplay(context,R.drawable.sensor_down_final,0.0f*App.WIDTH,0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
       	GamePlay.image_sensor_help_hover = new ImageDisplay(context,R.drawable.sensor_hover_final,0.0f*App.WIDTH,0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
       	GamePlay.image_sensor_help_left = new ImageDisplay(context,R.drawable.sensor_left_final,0.0f*App.WIDTH,0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
       	GamePlay.image_sensor_help_right = new ImageDisplay(context,R.drawable.sensor_right_final,0.0f*App.WIDTH,0.4f*App.HEIGHT,(App.WIDTH*imageSize)/World.zX,(App.HEIGHT*imageSize)/World.zY,1.0f);
   		
		return result;
	}

	private boolean loadArrow()
	{
		boolean result = true;

		GamePlay.arrow = new Arrow();
   		
		return result;
	}

}
