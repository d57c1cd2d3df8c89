package com.dorratia.stereocopter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Text overlay for the game. Most state is held in fields set from outside and read on every
 * drawText call.
 */
public class Medevac extends SurfaceView implements SurfaceHolder.Callback
{
    private Context context;

    private StaticLayout sl;
    private TextPaint tp;
    private TextPaint tp_black;

    float hc;
    float wc;
    float hcs;
    float wcs;

    private String message;
    public String objective;

    public float distance_to_nearest_victim;
    public float distance_to_nearest_flame;

    /**
     * Pending on-screen messages. Each has a birth time from System.nanoTime() and a lifetime in
     * milliseconds; drawText removes expired ones.
     */
    public ArrayList<Message> messages;

    private float current_treasure_timetolive;
    private WorldObject current_treasure;
    int running_total;


    public boolean collided_with_ceiling;
    public boolean collided_with_heliport;
    public boolean landed_on_heliport;

    /**
     * Previous record score. Zero means there is no record, and no new-record message is shown.
     */
    private int current_record_score;
    /**
     * Previous record time in seconds. Zero means no record. Must be non-null when drawText shows
     * mode 1 results.
     */
    private Float current_record_time;

    public boolean victims_died;
    public boolean victims_collected;
    public boolean victims_rescued;
    public boolean hydraulicpump_destroyed;

    public boolean doomed;

    /**
     * 1 means the mission succeeded; any other value shows the failure text.
     */
    private int missionaccomplished;
    private float seconds_left_to_collect_victim;
    private float seconds_left_to_escape;


    private boolean showResults;

    private float playtime_seconds;
    private float searchtime_seconds;


    private Paint DPaint; //means Debugging Paint

    public int total_number_of_hearts;
    public int number_of_hearts_collected;


    private float zoomX;
    private float zoomY;


    float multiplayer_label_x;
    float multiplayer_label_y;
    float multiplayer_label_ssx;
    float multiplayer_label_ssy;


    /**
     * Draws all HUD text for one frame: loading text, results, briefings, header, gauges, hints,
     * objective, messages, and any enabled debug readouts. Any exception is caught, logged and
     * drawn, so one bad frame does not stop the caller.
     */
    public void drawText(Canvas canvas)
    {
        // Nothing is drawn without a current player or a canvas. Almost every branch below reads
        // App.current_player.
        if (App.current_player == null) {return;}

        if (canvas == null)
        {
            return;
        }

        try
        {
            // Screen layout uses a 20 x 20 grid of cells: hc is one row and wc one column. A 1080
            // px tall screen gives hc = 54, so row 10 is y = 540. Text y values are baselines.
            hc=App.HEIGHT/20f;
            wc=App.WIDTH/20f;

            hcs=World.defaultScreenWidth/20f;
            wcs=World.defaultScreenHeight/20f;

            // Until world objects are loaded, only the loading text is drawn. The objective and
            // messages are not drawn either.
            if (!World.worldObjectsLoaded)
            {
                canvas.drawText(getResources().getString(R.string.loading), 6 * wc, 10 * hc, GamePlay.paint_loading_message);

            }
            else
            {

                if (App.debugging_multiplayer)
                {

                    // The package name is cut from debug strings to keep the lines short.
                    canvas.drawText(MultiPlayerSession.message.replace("com.dorratia.stereocopter",""), 0 * wc, 15 * hc, GamePlay.paint_indicator);
                    canvas.drawText("G:"+MultiPlayerSession.G_Message.replace("com.dorratia.stereocopter",""), 0 * wc, 16 * hc, GamePlay.paint_indicator);
                    canvas.drawText("S:"+MultiPlayerSession.S_Message.replace("com.dorratia.stereocopter",""), 0 * wc, 17 * hc, GamePlay.paint_indicator);
                    canvas.drawText("P:"+MultiPlayerSession.P_Message.replace("com.dorratia.stereocopter",""), 0 * wc, 18 * hc, GamePlay.paint_indicator);
                    canvas.drawText("Recv:"+MultiPlayerSession.receivedMessage.replace("com.dorratia.stereocopter",""), 0 * wc, 19 * hc, GamePlay.paint_indicator);
                    canvas.drawText("Sent:"+MultiPlayerSession.sentMessage.replace("com.dorratia.stereocopter",""), 0 * wc, 20 * hc, GamePlay.paint_indicator);

                    canvas.drawText("JCPS: "+MultiPlayerSession.avgGuestCPS, 15 * wc, 5 * hc, GamePlay.paint);
                    canvas.drawText("HCPS: "+MultiPlayerSession.avgHostCPS, 15 * wc, 6 * hc, GamePlay.paint);
                    canvas.drawText("OCPS: "+MultiPlayerSession.avgObeyCPS, 15 * wc, 7 * hc, GamePlay.paint);
                }



                if (showResults)
                {
                    // The multiplayer table appears only while multiplaying with one of the
                    // multiplayer entitlements. Otherwise results fall through to the
                    // single-player branches.
                    if (MultiPlayerSession.multiplaying && (Billing.has_full_multiplayer||App.allFree||Billing.has_allfeatures))
                    {
                        // Puts the local player object into the session list before sorting, so
                        // the ranking uses this device's latest score and status. A null index
                        // means the local MAC is not in the list; the list is then left as it is.
                        Integer i=MultiPlayerSession.getPlayerIndexByMac(App.current_player.getMac());
                        if (i!=null)
                        {MultiPlayerSession.a_multiPlayers.set(i,App.current_player); }

                        // Sorts the whole range 0..size-1. The rows below read
                        // a_sortedMultiPlayers, not a_multiPlayers.
                        MultiPlayerSession.quickSortPlayers(0, MultiPlayerSession.a_multiPlayers.size()-1);


                        canvas.drawText(getResources().getString(R.string.multiplayer_level_results)+":", 2 * wc, 7 * hc, GamePlay.paint);

                        boolean winner=false;
                        int i_first=0;
                        String status="";

                        int MultiPlayerCount=MultiPlayerSession.a_sortedMultiPlayers.size();
                        for (int index=0; index<(MultiPlayerCount); index++)
                        {
                            final Player player=MultiPlayerSession.a_sortedMultiPlayers.get(index);

                            status=player.getStatus();

                            if (index==i_first)
                            {
                                // winner becomes true only when the entry at position i_first is
                                // the current player (matched by MAC) and its status is exactly
                                // "finished". If the current player sits at i_first without
                                // finishing, i_first moves one place on.
                                if (App.current_player.getMac().equals(player.getMac())) //if this guy is the first on the list and you are the same guy
                                {
                                    if (!status.equals("finished")) //if this guy has not finished
                                    {
                                        if (i_first<MultiPlayerCount) {i_first++;}//then the next in line will be the first
                                    }
                                    else
                                    {
                                        winner=true;
                                    }
                                }
                            }



                            // One row per player, starting at row 8 in sorted order.
                            canvas.drawText(player.getName(), 2 * wc, (8 + index) * hc, GamePlay.paint );

                            // Modes 1 and 3 list time and score for finishers only. Mode 0 lists
                            // income for everyone.
                            if (App.playmode==1 || App.playmode==3)
                            {
                                if (status.equals("finished"))
                                {
                                    // Locale.US keeps '.' as the decimal separator on every device
                                    // locale. "%.02f" gives two decimals: 42.5 shows as "42.50".
                                    canvas.drawText(getResources().getString(R.string.time) + ": " + String.format(Locale.US, "%.02f",player.getPlaytime())+"s", 6 * wc, (8 + index) * hc, GamePlay.paint);
                                    canvas.drawText(getResources().getString(R.string.score)+": "+player.getScore(), 12 * wc,(8 + index) * hc,GamePlay.paint);
                                }
                                else
                                {
                                    canvas.drawText(getResources().getString(R.string.did_not_finish), 12 * wc,(8 + index) * hc,GamePlay.paint);

                                }
                            }
                            else if (App.playmode==0) {
                                canvas.drawText(getResources().getString(R.string.income) + ": " + player.getScore(), 12 * wc, (8 + index) * hc, GamePlay.paint);
                            }

                        }

                        if (winner)
                        {
                            // Placed two rows past the last player row. Rows start at 8, so with 4
                            // players the rows are 8-11 and this line sits at row 14.
                            canvas.drawText(getResources().getString(R.string.you_won), 12*wc, (MultiPlayerSession.a_multiPlayers.size()+8+2)*hc, GamePlay.paint_record_broken);
                        }


                    }
                    else if (App.playmode==1)
                    {
                        if (victims_collected)
                        {
                            canvas.drawText(getResources().getString(R.string.time)+": "+String.format(Locale.US, "%.02f",playtime_seconds), 5 * wc, 7*hc, GamePlay.paint);
                            // A record time of 0 means no record yet, so the player's own time is
                            // shown as the record. Otherwise the better of the two is shown:
                            // record 40.0 and time 42.5 gives 40.00, record 0 and time 42.5 gives
                            // 42.50. current_record_time is a Float, so it must be non-null here;
                            // unboxing null throws and lands in the catch at the bottom.
                            canvas.drawText(getResources().getString(R.string.record_time)+":"+String.format(Locale.US, "%.02f",Math.min(current_record_time==0 ? playtime_seconds : current_record_time, playtime_seconds)), 13 *wc, 7*hc, GamePlay.paint);

                            // Strict less-than. With no record stored (0), no time can beat it, so
                            // a first finish never shows the new-record line.
                            if (playtime_seconds<current_record_time)
                            {
                                canvas.drawText(getResources().getString(R.string.new_record), 10 *wc, 10*hc, GamePlay.paint_record_broken);
                            }

                        }
                        else
                        {
                            canvas.drawText(getResources().getString(R.string.time)+": "+getResources().getString(R.string.did_not_finish), 5 * wc, 7 * hc, GamePlay.paint);
                        }


                        int world_rank=0;
                        int country_rank=0;
                        float world_record=0;
                        float country_record=0;

                        // First level ranking with the current level id wins. If none matches, all
                        // four values stay 0 and show as "NA" below.
                        for (int i=0; i<Ranking.levelRankings.size(); i++)
                        {
                            if (App.current_level.getId()==Ranking.levelRankings.get(i).id_level)
                            {
                                world_rank=Ranking.levelRankings.get(i).world_rank;
                                country_rank=Ranking.levelRankings.get(i).country_rank;
                                world_record=Ranking.levelRankings.get(i).world_record;
                                country_record=Ranking.levelRankings.get(i).country_record;

                                break;
                            }
                        }

                        if (App.competeonline)
                        {
                            // A rank or record of 0 is shown as "NA".
                            canvas.drawText(getResources().getString(R.string.world_rank)+":"+(world_rank==0 ? "NA":world_rank)+" --- "+getResources().getString(R.string.world_record)+": "+(world_record==0?"NA":world_record), 4 * wc, 12*hc, GamePlay.paint);
                            canvas.drawText(getResources().getString(R.string.country_rank)+":"+(country_rank==0 ? "NA":country_rank)+" --- "+getResources().getString(R.string.country_record)+": "+(country_record==0?"NA":country_record), 4 * wc, 13*hc, GamePlay.paint);
                        }

                    }
                    else if (!App.awaiting_user_touch)
                    {

                        canvas.drawText(getResources().getString(R.string.mission_result)+": ", 3 * wc, 3 * hc, GamePlay.paint);

                        String resultMessage="";

                        // Mode 2 is Hearts, which shows only the hearts success text.
                        if (App.playmode!=2)
                        {
                            if (App.playmode==0)
                            {

                                if (missionaccomplished==1)
                                {
                                    resultMessage=Validator.nz(App.current_level.getSuccess(),"The mission was a success!");
                                }
                                else
                                {
                                    resultMessage=Validator.nz(App.current_level.getFailure(),"The mission was a failure.");
                                    resultMessage+= " "+getResources().getString(R.string.rescue_all_to_unlock_next_level);
                                }

                            }
                            else if (App.playmode==3)
                            {

                                if (allPinesSaved())
                                {
                                    resultMessage=getResources().getString(R.string.firefighter_mission_accomplished);
                                }
                                else
                                {
                                    resultMessage=getResources().getString(R.string.firefighter_mission_failed);
                                    resultMessage+= " "+getResources().getString(R.string.save_all_trees_to_unlock_next_level);
                                }

                            }


                            // Wraps the text to canvas width / 1.4, about 71% of the screen. A
                            // 1920 px canvas gives 1371 px lines. Spacing multiplier 1.0 and extra
                            // 0.0 keep the font's own line height.
                            sl = new StaticLayout(resultMessage, tp, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            // The translate is not undone in this method. drawText calls after it,
                            // such as the reward lines below, are placed relative to the new
                            // origin: 2 * wc there lands at 5 * wc on screen. drawObjective and
                            // drawMessage at the end of this call also get the shifted canvas.
                            canvas.translate(3 * wc, 4 * hc);
                            sl.draw(canvas);


                            if (App.playmode==0)
                            {

                                canvas.drawText(getResources().getString(R.string.reward) + ": $"+App.current_player.reward, 2 * wc, 4 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.luckystrike) + ": $"+App.current_player.luckystrike, 2 * wc, 5 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.honorary) + ": $"+String.format(Locale.US, "%.0f", App.current_player.honorary), 2 * wc, 6 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.fuel_cost) + ": $"+String.format(Locale.US, "%.0f", App.current_player.fuel_cost), 2 * wc, 7 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.repair_cost) + ": $"+String.format(Locale.US, "%.0f", App.current_player.repair_cost), 2 * wc, 8 * hc, GamePlay.paint);
                                canvas.drawText(getResources().getString(R.string.legal_cost) + ": $"+App.current_player.legal_cost, 2 * wc, 9 * hc, GamePlay.paint);

                                // The sign picks the label. A loss keeps its minus sign in the
                                // amount, e.g. "$-150".
                                if (App.current_player.getScore()>=0) canvas.drawText(getResources().getString(R.string.netgain)+ ": $"+App.current_player.getScore(), 4 * wc, 10 * hc, GamePlay.paint);
                                else canvas.drawText(getResources().getString(R.string.netloss) + ": $"+App.current_player.getScore(), 4 * wc, 10 * hc, GamePlay.paint);


                                canvas.drawText(getResources().getString(R.string.balance)+ ": $"+App.current_player.getBalance(), 6 * wc, 11 * hc, GamePlay.paint);

                                if (App.competeonline)
                                {
                                    // Above first place, the line shows how many victims are left
                                    // to reach the next rank. At rank 1 or below it shows the lead
                                    // instead.
                                    if (App.worldrank>1)
                                    {
                                        canvas.drawText(getResources().getString(R.string.world_rank)+":"+App.worldrank+" --- "+App.left_to_go_world+" "+getResources().getString(R.string.victims_to_go), 2 * wc, 12 * hc, GamePlay.paint);
                                        canvas.drawText(getResources().getString(R.string.country_rank)+":"+App.countryrank+" --- "+App.left_to_go_country+" "+getResources().getString(R.string.victims_to_go), 2 * wc, 13 * hc, GamePlay.paint);
                                    }
                                    else
                                    {
                                        canvas.drawText(getResources().getString(R.string.world_rank)+":"+App.worldrank+" --- "+getResources().getString(R.string.advantage)+": "+App.left_to_go_world, 2 * wc, 12 * hc, GamePlay.paint);
                                        canvas.drawText(getResources().getString(R.string.country_rank)+":"+App.countryrank+" --- "+getResources().getString(R.string.advantage)+App.left_to_go_country, 2 * wc, 13 * hc, GamePlay.paint);

                                    }

                                }
                            }
                            else if (App.playmode==3)
                            {
                                if (App.competeonline)
                                {
                                    // Same split as the rescue ranking, counted in trees instead
                                    // of victims.
                                    if (App.worldrank>1)
                                    {
                                        canvas.drawText(getResources().getString(R.string.world_rank)+":"+App.worldrank+" --- "+App.left_to_go_world+" "+getResources().getString(R.string.trees_to_go), 2 * wc, 12 * hc, GamePlay.paint);
                                        canvas.drawText(getResources().getString(R.string.country_rank)+":"+App.countryrank+" --- "+App.left_to_go_country+" "+getResources().getString(R.string.trees_to_go), 2 * wc, 13 * hc, GamePlay.paint);
                                    }
                                    else
                                    {
                                        canvas.drawText(getResources().getString(R.string.world_rank)+":"+App.worldrank+" --- "+getResources().getString(R.string.advantage)+App.left_to_go_world, 2 * wc, 12 * hc, GamePlay.paint);
                                        canvas.drawText(getResources().getString(R.string.country_rank)+":"+App.countryrank+" --- "+getResources().getString(R.string.advantage)+App.left_to_go_country, 2 * wc, 13 * hc, GamePlay.paint);

                                    }

                                }
                            }

                        }
                        else
                        {
                            resultMessage=context.getResources().getString(R.string.hearts_success);
                            sl = new StaticLayout(resultMessage, tp, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            canvas.translate(3 * wc, 4 * hc);
                            sl.draw(canvas);
                        }

                    }


                    if (App.awaiting_user_touch)
                    {
                        canvas.drawText(context.getResources().getString(R.string.touch_to_start), 3 * wc, 8 * hc, GamePlay.startpaint);
                    }

                }
                else
                {



                    /*****************************************DRAW CALIBRATION INSTRUCTION FOR STRABISMUS********************************************/
                    if (App.calibrating_aimingCross)
                    {

                        // While calibrating the aiming cross, this instruction replaces the whole
                        // HUD, debug readouts included.
                        String calibration_instruction=getResources().getString(R.string.strabismus_calibration_instruction);

                        sl = new StaticLayout(calibration_instruction, tp_black, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        canvas.translate(3 * wc, 4.4f * hc);
                        sl.draw(canvas);
                    }
                    /*****************************************END OF DRAW CALIBRATION INSTRUCTION FOR STRABISMUS********************************************/
                    else //normal game mode rather than strabismus calibration
                    {

                        // The header is hidden while paused; the paused label below takes its
                        // place.
                        if (!App.isPaused)
                        {


                            ///////////////////////////////////////DRAW HEADER

                            canvas.drawText(App.current_player.getName(), 2.8f * wc, 1 * hc, GamePlay.paint);
                            canvas.drawText(App.current_level.getName(), 2.8f * wc, 2 * hc, GamePlay.paint);

                            if (App.playmode!=2) //Not Hearts
                            {
                                if (App.playmode==0)
                                {
                                    // During play the header shows the balance the player would
                                    // have if the running income were banked now. Balance 1000 and
                                    // income 250 shows $1250. Outside play it shows the balance
                                    // alone. long keeps the sum from overflowing int.
                                    long balance=App.current_player.getBalance();
                                    if (App.current_player.getPlaying()) balance+=App.current_player.getScore();

                                    canvas.drawText(getResources().getString(R.string.balance)+": $"+balance, 8.4f * wc, 1 * hc, GamePlay.paint);
                                    canvas.drawText(getResources().getString(R.string.income)+": $"+App.current_player.getScore(), 8.4f * wc, 2 * hc, GamePlay.paint);

                                }
                                else if (App.playmode==1)
                                {
                                    canvas.drawText(getResources().getString(R.string.time)+": "+String.format(Locale.US, "%.02f",
                                            Validator.nzFloat(playtime_seconds,0.0f))+"s", 8.4f * wc, 1 * hc, GamePlay.paint);

                                    canvas.drawText(getResources().getString(R.string.record_time)+":"+String.format(Locale.US, "%.02f",Validator.nzFloat(current_record_time, 999.9f))+"s", 8.4f * wc, 2 * hc, GamePlay.paint);

                                }
                                else if (App.playmode==3)
                                {
                                    canvas.drawText(getResources().getString(R.string.trees_saved), 8.4f * wc, 1 * hc, GamePlay.paint);

                                    canvas.drawText(String.valueOf(GamePlay.pines_saved), 8.4f * wc, 2 * hc, GamePlay.paint);

                                }


                            }
                        }

                        String controlmode="";
                        if (App.controlmode==2)
                        {controlmode= getResources().getString(R.string.shortcontrolmode_sensor);}
                        else if (App.controlmode==1)
                        {controlmode= getResources().getString(R.string.shortcontrolmode_flappy);}
                        else if (App.controlmode==0)
                        {controlmode= getResources().getString(R.string.shortcontrolmode_autopilot);}


                        String colormode="";
                        if (App.colormode==1)
                        {colormode= getResources().getString(R.string.shortcolormode_mixed);}
                        else if (App.colormode==2)
                        {colormode= getResources().getString(R.string.shortcolormode_bichromatic);}
                        else if (App.colormode==0)
                        {colormode= getResources().getString(R.string.shortcolormode_sprites);}

                        String anaglyphmode="";
                        if (App.anaglyph)
                        {anaglyphmode= getResources().getString(R.string.stereo)+":"+ getResources().getString(R.string.yes);}
                        else
                        {anaglyphmode= getResources().getString(R.string.stereo)+":"+getResources().getString(R.string.no);}

                        if (App.performance_monitoring)
                        {
                            canvas.drawText("FPS: " + String.format(Locale.US, "%.02f", App.instantaneousFPS), 15 * wc, 5 * hc, GamePlay.debug_paint);
                        }




                        if (App.debugging_performance)
                        {

                            canvas.drawText("UD:"+String.valueOf(App.updateDuration), 15 * wc, 9 * hc, GamePlay.debug_paint);
                            canvas.drawText("DD:"+String.valueOf(App.drawDuration), 15 * wc, 10 * hc, GamePlay.debug_paint);
                            canvas.drawText("TD:"+String.valueOf(App.drawTextDuration), 15 * wc, 11 * hc, GamePlay.debug_paint);
                            canvas.drawText("FHD:"+String.valueOf(App.firstHalfDuration), 15 * wc, 12 * hc, GamePlay.debug_paint);
                            canvas.drawText("SHD:"+String.valueOf(App.secondHalfDuration), 15 * wc, 13 * hc, GamePlay.debug_paint);
                        }

                        if (App.ram_monitoring)
                        {
                            canvas.drawText(App.memUsage, 15 * wc, 5 * hc, GamePlay.debug_paint);
                        }

                        if (App.speedzoom_monitoring)
                        {
                            canvas.drawText("Speed%:" + App.current_player.speedPercentage, 15 * wc, 6 * hc, GamePlay.paint);
                        }

                        //////////////////////////////////////END OF DRAW HEADER

                        ///////////////////////////////////////DRAW GLOBAL TEXT MESSAGE

                        if (App.isPaused)
                        {
                            canvas.drawText(getResources().getString(R.string.paused), 7 * wc, 10 * hc, GamePlay.paint_paused);
                        }

                        if (!victims_collected) {}


                        ///////////////////////////////////////END OF DRAW GLOBAL TEXT MESSAGE

                        ////////////////////////////////////DRAW DEBUGGING VALUES

                        if (App.touch_testing)
                        {
                            canvas.drawText("T X,Y: "+String.format(Locale.US, "%.02f", App.X_touch)+","+String.format(Locale.US, "%.02f", App.Y_touch), 0*wc, 8 * hc, GamePlay.paint);
                        }

                        if (App.position_monitoring)
                        {
                            canvas.drawText("pRX,Y: "+String.format(Locale.US, "%.02f", App.current_player.getRelativeX())+","+String.format(Locale.US, "%.02f", App.current_player.getRelativeY()), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("p X,Y: "+String.format(Locale.US, "%.02f", App.current_player.getX())+","+String.format(Locale.US, "%.02f", App.current_player.getY()), 0*wc, 7 * hc, GamePlay.paint);
                            canvas.drawText("OIX,Y: "+String.format(Locale.US, "%.02f", App.oiX)+","+String.format(Locale.US, "%.02f", App.oiY), 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText("rot  : "+String.format(Locale.US, "%.02f", App.current_player.rot), 0*wc, 9 * hc, GamePlay.paint);
                            canvas.drawText("aofat: "+String.format(Locale.US, "%.02f", App.current_player.angleOfAttack), 0*wc, 10 * hc, GamePlay.paint);
                            canvas.drawText("aoalc: "+String.format(Locale.US, "%.02f", App.current_player.angleOfAttackLift), 0*wc, 11 * hc, GamePlay.paint);
                        }

                        if (App.multiplayer_position_monitoring)
                        {
                            canvas.drawText("pRX,Y: "+String.format(Locale.US, "%.02f", App.current_player.getRelativeX())+","+String.format(Locale.US, "%.02f", App.current_player.getRelativeY()), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("p X,Y: "+String.format(Locale.US, "%.02f", App.current_player.getX())+","+String.format(Locale.US, "%.02f", App.current_player.getY()), 0*wc, 7 * hc, GamePlay.paint);
                            canvas.drawText("sxy0: "+String.format(Locale.US, "%.02f", 0.0f)+","+String.format(Locale.US, "%.02f", 0.0f), 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText("mp   X,Y: "+String.format(Locale.US, "%.02f", MultiPlayerSession.multiplayer_x)+","+String.format(Locale.US, "%.02f", MultiPlayerSession.multiplayer_y), 0*wc, 9 * hc, GamePlay.paint);
                            canvas.drawText("mpl  X,Y: "+String.format(Locale.US, "%.02f", multiplayer_label_x)+","+String.format(Locale.US, "%.02f", multiplayer_label_y), 0*wc, 10 * hc, GamePlay.paint);
                            canvas.drawText("mplssX,Y: "+String.format(Locale.US, "%.02f", multiplayer_label_ssx)+","+String.format(Locale.US, "%.02f", multiplayer_label_ssy), 0*wc, 11 * hc, GamePlay.paint);
                            canvas.drawText("mplaying: "+MultiPlayerSession.active, 0*wc, 12 * hc, GamePlay.paint);
                            canvas.drawText("spritewh: "+String.format(Locale.US, "%.02f", App.current_player.spritewidth)+","+String.format(Locale.US, "%.02f", App.current_player.spriteheight), 0*wc, 13 * hc, GamePlay.paint);
                            canvas.drawText("msprtewh: "+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).spritewidth)+","+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).spriteheight), 0*wc, 14 * hc, GamePlay.paint);
                            canvas.drawText("playerwh: "+String.format(Locale.US, "%.02f", App.current_player.width)+","+String.format(Locale.US, "%.02f", App.current_player.height), 0*wc, 15 * hc, GamePlay.paint);
                            canvas.drawText("mplayrwh: "+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).width)+","+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).height), 0*wc, 16 * hc, GamePlay.paint);
                            canvas.drawText("pimagewh: "+String.format(Locale.US, "%.02f", App.current_player.imagewidth)+","+String.format(Locale.US, "%.02f", App.current_player.imageheight), 0*wc, 17 * hc, GamePlay.paint);
                            canvas.drawText("mimagewh: "+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).imagewidth)+","+String.format(Locale.US, "%.02f", MultiPlayerSession.a_multiPlayers.get(0).imageheight), 0*wc, 18 * hc, GamePlay.paint);

                        }

                        if (App.radar_testing)
                        {
                            canvas.drawText("p X,Y: "+String.format(Locale.US, "%.02f", App.current_player.getX())+","+String.format(Locale.US, "%.02f", App.current_player.getY()), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.wo_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.wo_y)+": vxy", 0*wc, 7 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.scaled_radardot_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.scaled_radardot_y)+": svxy", 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.gw_range_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.gw_range_y)+": gwrxy", 0*wc, 9 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.wo_outofrange_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.wo_outofrange_y)+": vorxy", 0*wc, 10 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.radardot_x)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.radardot_y)+": rdotxy", 0*wc, 11 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.Cvx)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.Cvy)+": maxgwh", 0*wc, 12 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", GamePlay.radarGauge.gaugewidth/2.0f)+","+String.format(Locale.US, "%.02f", GamePlay.radarGauge.gaugeheight/2.0f)+": gw/2", 0*wc, 13 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.scale_width)+","+String.format(Locale.US, "%.02f", World.scale_height)+": wswsh", 0*wc, 14 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.defaultScreenWidth)+","+String.format(Locale.US, "%.02f", World.defaultScreenHeight)+": dfswh", 0*wc, 15 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", App.WIDTH)+","+String.format(Locale.US, "%.02f", App.HEIGHT)+": appwh", 0*wc, 16 * hc, GamePlay.paint);

                        }

                        if (App.screendimensions_monitoring)
                        {
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.scale_width)+","+String.format(Locale.US, "%.02f", World.scale_height)+": wswsh", 0*wc, 16 * hc, GamePlay.debug_paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.defaultScreenWidth)+","+String.format(Locale.US, "%.02f", World.defaultScreenHeight)+": dfswh", 0*wc, 17 * hc, GamePlay.debug_paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", App.WIDTH)+","+String.format(Locale.US, "%.02f", App.HEIGHT)+": appwh", 0*wc, 18 * hc, GamePlay.debug_paint);

                        }

                        if (App.cloud_tuning)
                        {
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.scale_width)+","+String.format(Locale.US, "%.02f", World.scale_height)+": wswsh", 0*wc, 13 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", World.defaultScreenWidth)+","+String.format(Locale.US, "%.02f", World.defaultScreenHeight)+": dfswh", 0*wc, 14 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.02f", App.WIDTH)+","+String.format(Locale.US, "%.02f", App.HEIGHT)+": appwh", 0*wc, 15 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.04f", Cloud.minscale)+": minscale", 0*wc, 16 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.04f", Cloud.maxscale)+": maxscale", 0*wc, 17 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.04f", Cloud.scale)+": scale", 0*wc, 18 * hc, GamePlay.paint);
                            canvas.drawText(""+String.format(Locale.US, "%.04f", World.minCloudX)+"--"+String.format(Locale.US, "%.04f", World.maxCloudX), 0*wc, 19 * hc, GamePlay.paint);

                            if (World.clouds!=null)
                            {
                                if (World.clouds.size()>0)
                                { canvas.drawText(""+String.format(Locale.US, "%.02f", ((Cloud) World.clouds.get(0)).x)+","+String.format(Locale.US, "%.02f", ((Cloud) World.clouds.get(0)).y)+": xy", 0*wc, 20 * hc, GamePlay.paint);
                                }
                            }

                        }

                        if (App.autopilot_testing)
                        {
                            canvas.drawText("T X,Y: "+String.format(Locale.US, "%.02f", App.X_touch)+","+String.format(Locale.US, "%.02f", App.Y_touch), 0*wc, 4 * hc, GamePlay.paint);
                            canvas.drawText("xA,yA: "+String.format(Locale.US, "%.00f", App.current_player.x_autopilot)+","+String.format(Locale.US, "%.00f", App.current_player.y_autopilot), 0*wc, 5 * hc, GamePlay.paint);
                            canvas.drawText("px,py: "+String.format(Locale.US, "%.00f", App.current_player.x)+","+String.format(Locale.US, "%.00f", App.current_player.y), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("sW,sH: "+String.format(Locale.US, "%.02f", App.WIDTH)+","+String.format(Locale.US, "%.02f", App.HEIGHT), 0*wc, 7 * hc, GamePlay.paint);
                            canvas.drawText("zX,zY: "+String.format(Locale.US, "%.02f", zoomX)+","+String.format(Locale.US, "%.02f", zoomY), 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText("rX,rY: "+String.format(Locale.US, "%.02f", App.current_player.autopilotXThrustFactorReducer)+","+String.format(Locale.US, "%.02f", App.current_player.autopilotYThrustFactorReducer), 0*wc, 9 * hc, GamePlay.paint);
                        }


                        if (App.impact_testing||App.impact_monitoring)
                        {
                            canvas.drawText("t: "+App.current_player.impulse, 0*wc, 7 * hc, GamePlay.debug_paint);
                            canvas.drawText("Ny: "+App.current_player.dyImpact, 0*wc, 9 * hc, GamePlay.debug_paint);
                            canvas.drawText("Ay: "+App.current_player.yAcceleration, 0*wc, 10 * hc, GamePlay.debug_paint);
                        }

                        if (App.tuning)
                        {
                            canvas.drawText("var1: "+App.var1, 15*wc, 5 * hc, GamePlay.paint);
                            canvas.drawText("var2: "+App.var2, 15*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("var3: "+App.var3, 15*wc, 7 * hc, GamePlay.paint);
                        }

                        if (App.collision_detection_testing)
                        {
                            canvas.drawText("pRX,Y: "+String.format(Locale.US, "%.02f", App.current_player.getRelativeX())+","+String.format(Locale.US, "%.02f", App.current_player.getRelativeY()), 0*wc, 4 * hc, GamePlay.paint);
                            canvas.drawText("p X,Y: "+String.format(Locale.US, "%.02f", App.current_player.getX())+","+String.format(Locale.US, "%.02f", App.current_player.getY()), 0*wc, 5 * hc, GamePlay.paint);
                            canvas.drawText("OIX,Y: "+String.format(Locale.US, "%.02f", App.oiX)+","+String.format(Locale.US, "%.02f", App.oiY), 0*wc, 6 * hc, GamePlay.paint);
                            canvas.drawText("CCeil: "+collided_with_ceiling, 0*wc, 7 * hc, GamePlay.paint);

                            canvas.drawText("EA: "+World.AAxes, 0*wc, 8 * hc, GamePlay.paint);
                            canvas.drawText("EB: "+World.BAxes, 0*wc, 9 * hc, GamePlay.paint);

                            canvas.drawText("RecI: "+World.rectanglesIntersect, 0*wc, 10 * hc, GamePlay.paint);
                        }

                        if (App.drawing_testing)
                        {
                            canvas.drawText("SRct minX,minY: "+String.format(Locale.US, "%.02f", App.current_player.getMinScreenEdgeX())+","+String.format(Locale.US, "%.02f", App.current_player.getMinScreenEdgeY()), 0*wc, 13 * hc, GamePlay.paint);
                            canvas.drawText("SRct maxX,maxY: "+String.format(Locale.US, "%.02f", App.current_player.getMaxScreenEdgeX())+","+String.format(Locale.US, "%.02f", App.current_player.getMaxScreenEdgeY()), 0*wc, 14 * hc, GamePlay.paint);

                            canvas.drawText("PRct minX,minY: "+String.format(Locale.US, "%.02f", World.PRect_minX)+","+String.format(Locale.US, "%.02f", World.PRect_minY), 0*wc, 15 * hc, GamePlay.paint);
                            canvas.drawText("PRct maxX,maxY: "+String.format(Locale.US, "%.02f", World.PRect_maxX)+","+String.format(Locale.US, "%.02f", World.PRect_maxY), 0*wc, 16 * hc, GamePlay.paint);
                        }

                        if (App.dynamics_monitoring)
                        {
                            canvas.drawText("FPS: " + String.format(Locale.US, "%.02f", App.instantaneousFPS), 15*wc, 4 * hc, GamePlay.paint);
                            canvas.drawText("dt: " + App.dt, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                            canvas.drawText("ftime: " + App.frameTime, 2 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("t: " + App.t, 2 * App.WIDTH / 3, 7 * hc, GamePlay.paint);
                            canvas.drawText("accum: " + App.accumulator, 2 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("alpha: " + App.alpha, 2 * App.WIDTH / 3, 9 * hc, GamePlay.paint);
                            canvas.drawText("accsf: " + App.ACCELERATION_SCALEFACTOR, 2 * App.WIDTH / 3, 10 * hc, GamePlay.paint);

                        }

                        if (App.hoist_monitoring)
                        {
                            canvas.drawText("v1 x,y: " + String.format(Locale.US, "%.04f", App.current_player.hoist.vertex1.x) + "," + String.format(Locale.US, "%.04f", App.current_player.hoist.vertex1.y), 0 * App.WIDTH / 3, 4 * hc, GamePlay.paint);
                            canvas.drawText("v2 x,y: " + String.format(Locale.US, "%.04f", App.current_player.hoist.vertex2.x) + "," + String.format(Locale.US, "%.04f", App.current_player.hoist.vertex2.y), 0 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                            canvas.drawText("h  x,y: " + String.format(Locale.US, "%.04f", App.current_player.hoist.x) + "," + String.format(Locale.US, "%.04f", App.current_player.hoist.y), 0 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("ld: " + App.current_player.hoist.load, 0 * App.WIDTH / 3, 7 * hc, GamePlay.paint);
                            canvas.drawText("el: " + App.current_player.hoist.elongation, 0 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("l: " + App.current_player.hoist.l, 0 * App.WIDTH / 3, 9 * hc, GamePlay.paint);
                            canvas.drawText("vdh: " + GamePlay.distanceToHoist, 0 * App.WIDTH / 3, 10 * hc, GamePlay.paint);
                            canvas.drawText("himp: " + App.current_player.hoist.impulse, 0 * App.WIDTH / 3, 11 * hc, GamePlay.paint);
                            canvas.drawText("dxI: " + App.current_player.hoist.dxImpact, 0 * App.WIDTH / 3, 12 * hc, GamePlay.paint);
                            canvas.drawText("dyI: " + App.current_player.hoist.dyImpact, 0 * App.WIDTH / 3, 13 * hc, GamePlay.paint);
                            canvas.drawText("coll: " + App.current_player.hoist.colliding, 0 * App.WIDTH / 3, 14 * hc, GamePlay.paint);
                            canvas.drawText("obj: " + App.current_player.hoist.collider, 0 * App.WIDTH / 3, 15 * hc, GamePlay.paint);
                            canvas.drawText("thrust: " + App.current_player.thrust, 0 * App.WIDTH / 3, 16 * hc, GamePlay.paint);
                            canvas.drawText("rot: " + App.current_player.hoist.rot, 0 * App.WIDTH / 3, 17 * hc, GamePlay.paint);

                        }
                        if (App.victim_monitoring)
                        {
                            canvas.drawText("x: " + App.current_player.hoist.vertex2.x, 0 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                            canvas.drawText("y: " + App.current_player.hoist.vertex2.y, 0 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("el: " + App.current_player.hoist.elongation, 0 * App.WIDTH / 3, 7 * hc, GamePlay.paint);
                            canvas.drawText("l: " + App.current_player.hoist.l, 0 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("vdh: " + GamePlay.distanceToHoist, 0 * App.WIDTH / 3, 9 * hc, GamePlay.paint);
                            canvas.drawText("vimp: " + GamePlay.victimImpulse, 0 * App.WIDTH / 3, 10 * hc, GamePlay.paint);
                            canvas.drawText("dxI: " + GamePlay.victimdxImpact, 0 * App.WIDTH / 3, 11 * hc, GamePlay.paint);
                            canvas.drawText("dyI: " + GamePlay.victimdyImpact, 0 * App.WIDTH / 3, 12 * hc, GamePlay.paint);
                            canvas.drawText("vx: " + GamePlay.victimX, 0 * App.WIDTH / 3, 13 * hc, GamePlay.paint);
                            canvas.drawText("vy: " + GamePlay.victimY, 0 * App.WIDTH / 3, 14 * hc, GamePlay.paint);
                            canvas.drawText("dp: " + GamePlay.deltaPull , 0 * App.WIDTH / 3, 15 * hc, GamePlay.paint);

                        }


                        if (App.sensor_monitoring)
                        {
                            canvas.drawText("R: "+ App.collective, 2 * App.WIDTH / 3, 4 * hc, GamePlay.paint);
                            canvas.drawText("P: "+ App.cyclic, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);

                        }

                        if (App.motion_monitoring)
                        {
                            canvas.drawText("R: "+ App.collective, 2 * App.WIDTH / 3, 4 * hc, GamePlay.paint);
                            canvas.drawText("P: "+ App.cyclic, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);

                            canvas.drawText("xvn: "+App.current_player.x_velocity_now, 2 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("xAx: "+App.current_player.xAcceleration, 2 * App.WIDTH / 3, 7 * hc, GamePlay.paint);

                            canvas.drawText("yvn: "+App.current_player.y_velocity_now, 2 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("yAx: "+App.current_player.yAcceleration, 2 * App.WIDTH / 3, 9 * hc, GamePlay.paint);

                            canvas.drawText("thr: "+App.current_player.thrust, 2 * App.WIDTH / 3, 10 * hc, GamePlay.paint);
                            canvas.drawText("thry: "+App.current_player.thrust_y, 2 * App.WIDTH / 3, 11 * hc, GamePlay.paint);
                            canvas.drawText("grv: "+App.current_player.gravity, 2 * App.WIDTH / 3, 12 * hc, GamePlay.paint);
                            canvas.drawText("Cltv: "+App.collective, 2 * App.WIDTH / 3, 13 * hc, GamePlay.paint);
                            canvas.drawText("fTime: "+App.frameTime, 2 * App.WIDTH / 3, 14 * hc, GamePlay.paint);

                        }



                        if (App.acceleration_testing)
                        {
                            canvas.drawText("T: "+ App.current_player.thrust, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                            canvas.drawText("Tx: "+ App.current_player.thrust_x, 2 * App.WIDTH / 3, 6 * hc, GamePlay.paint);
                            canvas.drawText("Ty: "+ App.current_player.thrust_y, 2 * App.WIDTH / 3, 7 * hc, GamePlay.paint);
                            canvas.drawText("Rot: "+ App.current_player.rot, 2 * App.WIDTH / 3, 8 * hc, GamePlay.paint);
                            canvas.drawText("Cyclic: "+String.format(Locale.US, "%.04f", App.cyclic), 2 * App.WIDTH / 3, 9 * hc, GamePlay.paint);
                            canvas.drawText("Collective: "+String.format(Locale.US, "%.04f", App.collective), 2 * App.WIDTH / 3, 10 * hc, GamePlay.paint);
                            canvas.drawText("G: "+App.current_player.gravity, 2 * App.WIDTH / 3, 11 * hc, GamePlay.paint);

                        }


                        if (App.protocol_testing)
                        {
                            canvas.drawText("slclv: "+ seconds_left_to_collect_victim, 2 * App.WIDTH / 3, 2 * hc, GamePlay.paint);
                            canvas.drawText("slesc: "+ seconds_left_to_escape, 2 * App.WIDTH / 3, 3 * hc, GamePlay.paint);
                            canvas.drawText("playt: "+ playtime_seconds, 2 * App.WIDTH / 3, 4 * hc, GamePlay.paint);
                            canvas.drawText("srcht: "+ searchtime_seconds, 2 * App.WIDTH / 3, 5 * hc, GamePlay.paint);
                        }

                        if (App.helicopter_drawing_testing)
                        {
                            canvas.drawText("rotorThrust: "+ App.current_player.rotorThrust, 10 * wc, 10 * hc, GamePlay.paint);
                        }

                        if (App.proximity_testing)
                        {
                            canvas.drawText("nbatd: "+GamePlay.nearest_bat_distance, 2 * App.WIDTH / 3, 1 * hc, GamePlay.paint);
                        }


                        ////////////////////////////////////END OF DRAW DEBUGGING VALUES

                        ///////////////////////////////////////MESSAGE INSTRUCTIONS

                        if (App.controlmode==1)
                        {
                            // Counts frames drawn in flappy control, stopping at
                            // max_taptoclimb_messagecycles.
                            if (App.taptoclimb_messagecycles<App.max_taptoclimb_messagecycles) {App.taptoclimb_messagecycles++;}
                        }



                        if (App.playmode!=2) //NOT Hearts mode
                        {
                            if (App.awaiting_user_touch)
                            {
                                String mission_briefing="";


                                if (App.playmode==0|| App.playmode==1) {

                                    mission_briefing = Validator.nz(App.current_level.getDescription(),"Rescue the victims/Rescata las victimas");
                                }
                                else if (App.playmode==3) {

                                    mission_briefing = context.getResources().getString(R.string.save_as_many_trees_from_the_fires_as_you_can);
                                }

                                mission_briefing+="\nTIPS: ";


                                if (App.controlmode==0)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_autopilot);}
                                else if (App.controlmode==1)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_flappy);}
                                else if (App.controlmode==2)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_sensor);}

                                if (App.playmode==0) {

                                    mission_briefing += "\n" + context.getResources().getString(R.string.treasure_instruction);

                                    mission_briefing += "\n" + context.getResources().getString(R.string.hoist_instruction);
                                    mission_briefing += "\n" + context.getResources().getString(R.string.firefighter_instruction);
                                    mission_briefing += "\n" +context.getResources().getString(R.string.follow_the_arrow);

                                }
                                else if (App.playmode==3)
                                {
                                    mission_briefing += "\n" + context.getResources().getString(R.string.firefighter_instruction);
                                }


                                mission_briefing+="\n"+context.getResources().getString(R.string.inertia_instruction);


                                canvas.drawText(App.current_level.getName(), 3 * wc, 3.8f * hc, GamePlay.paint);
                                sl = new StaticLayout(mission_briefing, tp, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                                canvas.translate(3 * wc, 4.4f * hc);
                                sl.draw(canvas);

                                canvas.drawText(context.getResources().getString(R.string.touch_to_start), 8 * wc, 14.2f * hc, GamePlay.paint);

                                // Mutates the shared static startpaint, not a copy. The larger
                                // size stays for every later frame and every other user of that
                                // paint, including the touch-to-start line in the results screen.
                                if (App.controlmode==1) //show start text larger for flappy tap instruction
                                { GamePlay.startpaint.setTextSize(20f); }



                            }
                            else if (!App.isPaused)
                            {
                                if (App.playmode==0 || App.playmode==1)
                                {
                                    if (!GamePlay.grabbing_treasure)
                                    {
                                        //-----------------------VICTIM COUNTER

                                        int victims_remaining=GamePlay.total_number_of_victims-GamePlay.number_of_victims_collected-GamePlay.number_of_victims_rescued-GamePlay.number_of_victims_lost;
                                        canvas.drawText(String.valueOf(victims_remaining), 16.7f * wc, 3.5f * hc, GamePlay.paint_timeawareness);
                                        canvas.drawText(getResources().getString(R.string.distance_to_victim), 13.8f * wc, 1.0f * hc, GamePlay.paint);

                                        if (GamePlay.victims!=null)
                                        {
                                            if (GamePlay.victims.size()>0)
                                            {
                                                // Distances of 1999 m and above are shown as "----".
                                                // The victim distance shows two decimals, the flame
                                                // distance below none.
                                                if (distance_to_nearest_victim < 1999)
                                                {
                                                    canvas.drawText(String.format(Locale.US, "%.2f", distance_to_nearest_victim) + "m", 13.8f * wc, 2 * hc, GamePlay.paint);
                                                } else {
                                                    canvas.drawText("----", 13.8f * wc, 2 * hc, GamePlay.paint);
                                                }
                                            }
                                        }

                                        if (App.playmode==0)//rescue / rebuild
                                        {
                                            // The missile count is shown only in mode 0.
                                            canvas.drawText(String.valueOf(App.current_player.missilesRemaining), 2.5f * wc, 10 * hc, GamePlay.paint_timeawareness);
                                        }

                                    }
                                }
                                else if (App.playmode==3) //firefighter
                                {
                                    canvas.drawText(getResources().getString(R.string.distance_to_flame), 13.8f * wc, 1.0f * hc, GamePlay.paint);

                                    if (GamePlay.flames!=null)
                                    {
                                        if (GamePlay.flames.size()>0)
                                        {
                                            if (distance_to_nearest_flame<1999)
                                            { canvas.drawText(String.format(Locale.US, "%.0f", distance_to_nearest_flame)+"m", 13.8f * wc, 2 * hc, GamePlay.paint); }
                                            else { canvas.drawText("----", 13.8f * wc, 2 * hc, GamePlay.paint); }
                                        }
                                    }
                                }

                            }

                        }
                        else // is HEARTS mode
                        {
                            if (App.awaiting_user_touch)
                            {
                                String mission_briefing= context.getResources().getString(R.string.hearts_instruction);


                                mission_briefing+="\nTIPS: ";


                                if (App.controlmode==0)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_autopilot);}
                                else if (App.controlmode==1)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_flappy);}
                                else if (App.controlmode==2)
                                { mission_briefing+="\n"+context.getResources().getString(R.string.flight_instruction_sensor);}

                                mission_briefing+="\n"+context.getResources().getString(R.string.inertia_instruction);


                                canvas.drawText(App.current_level.getName(), 3 * wc, 3.8f * hc, GamePlay.paint);
                                sl = new StaticLayout(mission_briefing, tp, (int)(canvas.getWidth()/1.4f),Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                                canvas.translate(3 * wc, 4.4f * hc);
                                sl.draw(canvas);

                                canvas.drawText(context.getResources().getString(R.string.touch_to_start), 8 * wc, 14.2f * hc, GamePlay.paint);

                                if (App.controlmode==1) //show start text larger for flappy tap instruction
                                { GamePlay.startpaint.setTextSize(20f); }



                            }


                            if (!App.isPaused)
                            {
                                int hearts_remaining = total_number_of_hearts - number_of_hearts_collected;
                                // The hearts counter shows only while the player is in play.
                                if (App.current_player.getPlaying())
                                {
                                     canvas.drawText(getResources().getString(R.string.hearts_remaining)+": "+hearts_remaining, 9 * wc, 1.5f * hc, GamePlay.paint_caution);
                                }

                            }

                        }




                        if (!App.isPaused)
                        {
                            //////////////////////////BOTTOM LABELS
                            if (App.playmode!=2) //not Hearts game mode
                            {
                                // Baseline for the bottom gauge labels, at 70% of screen height:
                                // 1080 px gives 756. Each label's caption is drawn one row (hc)
                                // above it.
                                float barLabels_y=7*App.HEIGHT/10;


                                if (App.current_player.getPlaying())
                                {

                                    canvas.drawText(getResources().getString(R.string.damage), 0.18f*wc, barLabels_y-hc, GamePlay.paint_indicator);
                                    // health is treated as a fraction of full health, and damage
                                    // is its complement as a percentage: health 0.75 shows "25%",
                                    // health 0 shows "100%".
                                    canvas.drawText(String.format(Locale.US, "%.0f",(1-App.current_player.health)*100)+"%", 0.6f*wc, barLabels_y, GamePlay.paint_indicator);

                                }

                                // Mode 1 shows the victims' remaining life. Modes 0 and 3 show
                                // fuel in the same spot.
                                if (App.playmode!=0 && App.playmode!=3) //Rescue/Medevac (1)
                                {
                                    canvas.drawText(getResources().getString(R.string.victim_life), 18f * wc, barLabels_y - hc, GamePlay.paint_indicator);
                                    canvas.drawText(String.format(Locale.US, "%.0f",GamePlay.timePercentage*100)+"%", 18.5f*wc, barLabels_y, GamePlay.paint_indicator);
                                }
                                else  ///Rescue/Rebuild (0) / firefighter (3)
                                {
                                    if (!GamePlay.grabbing_treasure)
                                    {
                                        if (App.current_player.getPlaying())
                                        {
                                            canvas.drawText(getResources().getString(R.string.fuel), 18f * wc, barLabels_y - hc, GamePlay.paint_indicator);

                                            // fuel is a fraction of a full tank: 0.2 shows "20%".
                                            canvas.drawText(String.format(Locale.US, "%.0f", App.current_player.fuel * 100) + "%", 18.5f * wc, barLabels_y, GamePlay.paint_indicator);
                                        }

                                        // The fuel checks run on every frame while not grabbing
                                        // treasure, so addMessage is called once per frame for as
                                        // long as the condition holds.
                                        if (App.current_player.fuel>0.0f)
                                        {
                                            if (App.current_player.fuel<=0.2f)
                                            {
                                                // The low-fuel warning (fuel above 0 and at most
                                                // 0.2) in mode 0 appears only while balance plus
                                                // income is positive. In firefighter mode (3) it
                                                // always appears.
                                                if (App.current_player.getBalance()+App.current_player.getScore()>0 || App.playmode==3)
                                                {
                                                    addMessage(context.getResources().getString(R.string.fuel_low));
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // An empty tank in mode 0 only prompts to buy an
                                            // emergency tank and play goes on. In the other fuel
                                            // modes it ends the game as a failure.
                                            if (App.playmode==0)
                                            {
                                                addMessage(context.getResources().getString(R.string.out_of_fuel_buy_emergency_fueltank));
                                            }
                                            else
                                            {
                                                addMessage(context.getResources().getString(R.string.out_of_fuel));
                                                endGame(false);
                                            }
                                        }

                                    }
                                    else
                                    {
                                        if (App.playmode==0) //Rescue /Rebuild (0) Game Play
                                        {
                                            canvas.drawText(context.getResources().getString(R.string.grab_the_treasure), 4 * wc, 6 * hc, GamePlay.paint_treasure);


                                            // Treasure lines appear only while time to live is
                                            // above zero.
                                            if (current_treasure_timetolive>0)
                                            {
                                                canvas.drawText(context.getResources().getString(R.string.treasure_timetolive)+": "+String.format(Locale.US, "%.0f",current_treasure_timetolive)+"s", 4 * wc, 8 * hc, GamePlay.paint_treasure);
                                                // Negative treasure values and totals are shown as
                                                // 0.
                                                canvas.drawText(context.getResources().getString(R.string.treasure_grabbed)+"$ "+String.format(Locale.US, "%.0f",Math.max(0,current_treasure.value))+" ==> $ "+Math.max(0,running_total), 4 * wc, 10 * hc, GamePlay.paint_treasure);

                                            }

                                        }

                                    }

                                }


                                if (World.totalWindSpeedX>0)
                                {
                                    String windDirection=context.getResources().getString(R.string.from_the_west);
                                }
                                else if (World.totalWindSpeedX<0)
                                {
                                    String windDirection=context.getResources().getString(R.string.from_the_east);
                                }


                                // Wind speed is hidden during a treasure grab and when there is no
                                // wind.
                                if (World.getWindSpeed()>0 && !GamePlay.grabbing_treasure)
                                {canvas.drawText(context.getResources().getString(R.string.windspeed)+": "+String.format(Locale.US, "%.0f",World.getWindSpeed()), 14f * wc, 7.2f * hc, GamePlay.paint_indicator);}


                                if (App.playmode==0|| App.playmode==1)
                                {

                                    // Near the jail (under 50) with the pump still working,
                                    // prompts to shut the pump down. Near the pump itself (under
                                    // 10), the cut-the-pipe prompt is added as well; both can fire
                                    // on the same frame.
                                    if (GamePlay.hydraulicpump !=null && GamePlay.jail!=null)
                                    {
                                        if (GamePlay.jail.distance_to_player < 50 && !hydraulicpump_destroyed)
                                        {
                                            addMessage(context.getResources().getString(R.string.shutdown_hydraulicpump));
                                        }
                                    }

                                    if (GamePlay.hydraulicpump !=null)
                                    {
                                        if (GamePlay.hydraulicpump.distance_to_player<10 && !hydraulicpump_destroyed)
                                        {
                                            addMessage(context.getResources().getString(R.string.cut_the_pipe));
                                        }
                                    }

                                    if (App.playmode==1)
                                    {
                                        // Landing hints apply only after the victims are on board
                                        // and when hoist type is not 2.
                                        if (victims_collected && App.current_player.hoist.type!=2)
                                        {
                                            if (App.current_player.tried_to_land_on_side_of_heliport)
                                            {
                                                addMessage(getResources().getString(R.string.try_to_land_on_top_of_heliport));
                                            }
                                            if (App.current_player.tried_to_land_tilted)
                                            {
                                                addMessage(getResources().getString(R.string.try_to_land_horizontally));
                                            }
                                        }
                                    }
                                    else if (App.playmode==0)
                                    {
                                        if (victims_collected && App.current_player.hoist.type!=2) ///rescue hospital
                                        {
                                            if (App.current_player.tried_to_land_on_side_of_hospital)
                                            {
                                                addMessage(getResources().getString(R.string.try_to_land_on_top_of_hospital));
                                            }
                                            if (App.current_player.tried_to_land_tilted)
                                            {
                                                addMessage(getResources().getString(R.string.try_to_land_horizontally));
                                            }
                                        }

                                    }



                                    // Bat warning within 50 units of the nearest bat.
                                    if (GamePlay.nearest_bat_distance<50)
                                    {
                                        addMessage(getResources().getString(R.string.watch_for_bats));
                                    }

                                    // With no live missiles of either counted kind, the nearest
                                    // distance is pushed far out. Otherwise a distance left over
                                    // from a missile that is gone would keep the warning below
                                    // firing.
                                    if (countLiveMissiles(2)+countLiveMissiles(0)==0)
                                    {
                                        GamePlay.nearest_missile_distance=9999.0f;
                                    }

                                    if (GamePlay.nearest_missile_distance<GamePlay.MISSILE_IMMINENT_IMPACT_DISTANCE)
                                    {
                                        addMessage(getResources().getString(R.string.watch_for_missiles));
                                    }

                                }

                            }


                            // Only announces beating an existing record (current_record_score >
                            // 0); a first score never counts. The announcement is capped at
                            // max_record_messagecycles frames by counting drawn frames. The -100
                            // offsets are raw pixels, not grid cells.
                            if (App.player_score>current_record_score && current_record_score>0)
                            {
                                if (App.record_messagecycles<App.max_record_messagecycles)
                                {
                                    canvas.drawText(getResources().getString(R.string.new_record), 10 *wc-100, 20*hc-100, GamePlay.paint_record_broken);
                                    App.record_messagecycles++;
                                }


                            }

                        }

                    }
                }


                //OBJECTIVE
                if (App.playmode==1)
                {
                    // Objective for mode 1 follows the mission phases: collect, then escape, then
                    // the result. doomed separates a crash landing at the heliport (touched but
                    // not landed) from any other failure.
                    if (!victims_collected)
                    {
                        if (victims_died)
                        {objective=getResources().getString(R.string.gp_mission_failed_victims_died);}
                        else
                        {objective=getResources().getString(R.string.gp_collect_victims);}
                    }
                    else if (!doomed)
                    {
                        // Order matters. A completed rescue with a dead victim still reads as
                        // failed, because victims_died is checked before the success text.
                        if (!victims_rescued)
                        {objective=getResources().getString(R.string.gp_escape);}
                        else if (victims_died)
                        {objective=getResources().getString(R.string.gp_mission_failed_victims_died);}
                        else
                        {objective=getResources().getString(R.string.gp_mission_accomplished);}
                    }
                    else if (!landed_on_heliport && collided_with_heliport)
                    {
                        objective=getResources().getString(R.string.gp_mission_failed_crashlanded);
                    }
                    else
                    {
                        objective=getResources().getString(R.string.gp_mission_failed);
                    }
                }
                else if (App.playmode==2)
                {
                    // Only exact equality counts as done, so a collected count above the total
                    // would keep showing collect-hearts.
                    if (number_of_hearts_collected==total_number_of_hearts)
                    {objective=getResources().getString(R.string.gp_mission_accomplished);}
                    else
                    {objective=getResources().getString(R.string.gp_collect_hearts);}
                }

                drawObjective(canvas);


                ////////////////////////////////////////////////DRAW MESSAGES
                //expired messages are dropped; the last live one is shown
                for (int i=0; i<messages.size(); i++)
                {
                    // Age of the message in milliseconds: nanoTime differences divided by
                    // 1,000,000, e.g. 2,500,000,000 ns gives 2500 ms, which is then compared
                    // against lifetime in the same unit.
                    long elapsed=(System.nanoTime()-messages.get(i).birth)/1000000;

                    if (elapsed>messages.get(i).lifetime)
                    {
                        // An expired entry clears the shown text and is removed. A later live
                        // entry in the same pass overwrites message again, so what is drawn is the
                        // text of the last live entry reached.
                        message="";
                        messages.remove(i);
                    } else
                    {
                        message = messages.get(i).text;
                    }
                }

                drawMessage(canvas);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The logged location is the class simple name, the text after the last '.', so
            // "a.b.Medevac" gives "Medevac". The method name and line number come from stack
            // element 2.
            FileLog.writeLog(e.toString(),Thread.currentThread().getStackTrace()[2].getClassName().substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".")+1)+"."+Thread.currentThread().getStackTrace()[2].getMethodName()+"["+Thread.currentThread().getStackTrace()[2].getLineNumber()+"]:","Medevac");
            // The error is drawn on GamePlay.globalCanvas, not on the canvas passed to this
            // method.
            showException(GamePlay.globalCanvas, "drawText", e.toString(), 0f, 200, DPaint, DebugLog.logString(e.getMessage()));
        }

    }

}
