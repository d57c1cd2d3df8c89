package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Medevac extends SurfaceView implements SurfaceHolder.Callback{
    private Paint DPaint;
    private float finalDamage;
    private long just_grabbed_a_treasure_start_time;
    private Context context;

    public int total_number_of_hearts;
    public int number_of_hearts_collected;

    /**
     * The count is rebuilt on every call, so it follows the current collision state. A null list
     * gives false, while an empty list with a zero total gives true.
     */
    public boolean heartsCollected(){
        //The hearts array must be different from NULL
        if (GamePlay.hearts != null){
            number_of_hearts_collected=0; //Set to 0 number of hearts collected
            //Loop through the arraylist and count the number of hearts collected
            for (int i=0; i<GamePlay.hearts.size(); i++){
                if (GamePlay.hearts.get(i).isCollidedWithPlayer())
                    number_of_hearts_collected++;
            }

            if (number_of_hearts_collected==total_number_of_hearts) //All hearts collected
                return true; //Return TRUE

            return false; //Return FALSE
        }

        return false; //Return FALSE
    }

    public void pinesSaved(){
        // The reset happens even when the list is null, so the count is 0 in that case.
        GamePlay.pines_saved=0; //Set to 0 how many pines saved
        if (GamePlay.pines != null) { //Pines array must be different from NULL
            for (int i = 0; i < GamePlay.pines.size(); i++) { //Loop over the array of pines
                WorldObject current_pine = GamePlay.pines.get(i);
                if (current_pine.status==2){
                    GamePlay.pines_saved++; //Increase the number of saved pines
                }
            }
        }

    }

    /**
     * Compares against the count from the last pinesSaved call, so pinesSaved must run first.
     */
    public boolean allPinesSaved(){
        if (GamePlay.pines == null)
            return true;

        if (GamePlay.pines_saved==GamePlay.pines.size()) //All pines saved
            return true;

        return false;
    }

    /**
     * True when every pine has status 2 or 3, or when there are no pines. The flames list is
     * cleared only in that case.
     */
    public boolean noMoreFires(){
        if (GamePlay.pines != null) { //Pines array must be different from NULL
            for (int i = 0; i < GamePlay.pines.size(); i++) { //Loop over the array of pines
                WorldObject current_pine = GamePlay.pines.get(i);
                if (current_pine.status != 2 && current_pine.status != 3) {
                    return false;
                }
            }
        }

        if (GamePlay.flames != null) {
            GamePlay.flames.clear();
        }
        return true;
    }

    public boolean flamesExtinguished(){
        if (GamePlay.flames == null)
            return true;

        if (GamePlay.flames_extinguished == GamePlay.flames.size()) {
            return true;
        }

        return false;
    }

    public boolean victimsCollected(){
        //If the victims array is different from NULL
        if (GamePlay.victims != null){
            GamePlay.number_of_victims_collected=0; //Set to 0 the number of victimes collected
            //Loop through the array and increase the number of victims collected
            for (int i=0; i<GamePlay.victims.size(); i++){
                if (GamePlay.victims.get(i).isCollidedWithPlayer()) {
                    GamePlay.number_of_victims_collected++; //The current victim is colliding with the player?? Increase the number of victims collected
                }
            }
            //How many victims have been collected?
            if (GamePlay.number_of_victims_collected==GamePlay.total_number_of_victims) {//If all the victims have been collected...
                return true; //Return TRUE
            }

            return false; //Return FALSE
        }

        return false;
    }

    /**
     * Rescued plus lost must match the total exactly. An overshoot returns false.
     */
    public boolean victimsRescued(){
        //If victims array is not equal to NULL and every victim has been either rescued or lost...
        if (GamePlay.victims != null && (GamePlay.number_of_victims_rescued+ GamePlay.number_of_victims_lost) == GamePlay.total_number_of_victims)
            return true;

        return false;
    }

    // treat victim to prevent its death
    public boolean treatVictim(int victim_index)
    {
        boolean treatment_performed = true;

        // Only victims with status 3 are treated. Any other status returns true without changing
        // the victim.
        if (GamePlay.victims.get(victim_index).status==3) {
            // Treatment is refused unless more than 1000 defibrilator units were spent or an
            // enabled permanent defibrilator is owned.
            if (GamePlay.spent_defibrilator < 1001L && (Billing.has_permanent_defibrilator == false || GamePlay.permanent_defibrilator_enabled == false))
            {
                treatment_performed = false;
                addMessage(context.getResources().getString(R.string.warning_you_need_a_defibrilator));
            }
            else if (GamePlay.spent_paramedic > 1L)
            {
                // victim saved
                GamePlay.victims.get(victim_index).health = 1F;
                // Records minus half of the spent defibrilator amount, truncated toward zero. For
                // example, 2001 spent gives -1000.
                App.playerAssetPersistence.insert(new PlayerAsset(App.current_player.getId(),11,(long)-(GamePlay.spent_defibrilator/2F)),null);
                GamePlay.victims.get(victim_index).status = 1;
                addMessage(getResources().getString(R.string.victim_resuscitated));
            }
            else
            {
                // need paramedic to operate defibrilator!
                treatment_performed = false;
                addMessage(context.getResources().getString(R.string.warning_need_paramedic_to_operate_defibrilator));
            }
        }

        return treatment_performed;
    }

    /**
     * Returns true when the hit is ignored or ends the game, and false when damage was applied and
     * play goes on or an exception was caught.
     */
    public boolean inflictDamage(float damage){
        boolean collision_event_recorded = true;
        try {
            //No damage when not playing or grabbing a treasure; in training mode, none within 5 seconds of grabbing a treasure
            if (!App.current_player.getPlaying() || GamePlay.grabbing_treasure || App.playmode == 0 && (System.nanoTime() - just_grabbed_a_treasure_start_time - App.timePaused) / 1000000L <= 5000L)
                return collision_event_recorded;
            //Scale the damage to the speed of the player...Scale damage so the final value is smaller
            finalDamage = Math.max(1F, App.current_player.getSpeed()) * damage * 0.00002F;
            // Superhull never reduces damage in playmode 2. With it, the 0.1 above becomes 0.01.
            if (App.playmode != 2 && (GamePlay.spent_superhull >= 1001L || Billing.has_permanent_superhull && GamePlay.permanent_superhull_enabled)) //Player has superhull
                finalDamage *= 0.1F; //Damage fraction considered is 10%
            App.current_player.health -= finalDamage; //Inflict damage
            if (App.current_player.health < 0F) {
                App.current_player.health = 0F; //Set health to zero
            }
            App.current_player.score_earned_since_last_collision = 0;
            App.current_player.explode = true;
            App.vibrator.vibrate(100); //Impact!! Vibrate for 100 ms
            // This runs after the clamp, so an invincible player at 0 goes back to full health and
            // never reaches endGame.
            if (App.current_player.invincible && App.current_player.health <= 0F)
                App.current_player.health = 1F;
            if (App.current_player.health == 0F && App.current_player.invincible == false) {//The player's health is zero??
                endGame(true);
                return collision_event_recorded;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Index 2 of the stack trace is the method that called this one, because 0 and 1 are
            // getStackTrace and this method.
            FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");
            showException(GamePlay.globalCanvas,"inflictDamage",e.toString(),0F,200F,DPaint,DebugLog.logString(e.getMessage()));
        }

        return false;
    }

    //Heal the player
    public boolean heal(Float dose){
        try {
            App.current_player.health += dose;
            if (App.current_player.health > 1F) //The player cannot have more than 100% helath
                App.current_player.health = 1F;
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");
            showException(GamePlay.globalCanvas,"heal",e.toString(),0F,200F,DPaint,DebugLog.logString(e.getMessage()));
        }

        return true;
    }

    //Refuel the player
    public boolean refuel(Float quantity){
        try {
            App.current_player.refuel(quantity);
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");
            showException(GamePlay.globalCanvas,"refuel",e.toString(),0F,200F,DPaint,DebugLog.logString(e.getMessage()));
        }

        return true;
    }
}
