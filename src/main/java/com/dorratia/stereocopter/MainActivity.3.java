package com.dorratia.stereocopter;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

public class MainActivity extends Activity implements SensorEventListener, DialogInterface.OnCancelListener {

    public static ArrayList<TextView> a_TV_ranking = new ArrayList<TextView>();
    private ArrayList<Player> players;

    private int n_players;
    private int n_missions;

    private Spinner spinner_players;
    private Spinner spinner_missions;

    private Player last_player;
    private Mission last_mission;

    private ArrayAdapter<Player> playerSpinnerAdapter;
    private ArrayAdapter<Mission> missionSpinnerAdapter;
    private ArrayList<Mission> missions;

    private ArrayList <LinearLayout> a_LL_levels;
    private ArrayList <LinearLayout> a_LL_titleandbuttons;
    private ArrayList <LinearLayout> a_LL_titleandbuttonsanddescription;
    private ArrayList <LinearLayout> a_LL_title_row;
    private ArrayList <TextView> a_TV_level_name;
    private ArrayList <TextView> a_TV_score;
    private ArrayList <TextView> a_TV_time;
    private ArrayList <LinearLayout> a_LL_buttons;
    private ArrayList <LinearLayout> a_LL_play;
    private ArrayList <TextView> a_TV_play;
    private ArrayList <ImageButton> a_imagebutton_play;
    private ArrayList <ImageButton> a_imagebutton_backgroundimage;
    private ArrayList <ImageButton> a_imagebutton_music;
    private ArrayList <TextView> a_TV_description;
    private LinearLayout ll_levels;

    /**
     * Fills the players spinner and restores the last selection. Returns the number of players, or
     * 0 if loading fails before the count is read.
     */
    public int populatePlayers()
    {
        // Reset first so a failure inside the try returns 0 rather than a stale count.
        n_players = 0;

        try {
            players = App.playerPersistence.getAll();
            n_players = players.size();

            //If there are players, populate the players spinner. If not, clear it
            if (players != null) {
                if (players.size()>0){

                    playerSpinnerAdapter = new ArrayAdapter<Player>(
                            this,
                            android.R.layout.simple_spinner_item, players);

                    playerSpinnerAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinner_players.setAdapter(playerSpinnerAdapter);

                    n_players = players.size();

                }
                else{
                    // With no players the spinner gets no adapter, so it shows nothing.
                    spinner_players.setAdapter(null);

                }
            }

            // Runs after the adapter is set, so the restored selection applies to the new list.
            setLastPlayer();

        } catch (Exception e) {
            e.printStackTrace();
            // Errors are shown to the user rather than rethrown. The returned count is whatever
            // was reached before the failure.
            displayMessage(e.getMessage(), "MainActivity", false);
        }
        return n_players;
    }

    /**
     * Picks the player to show. App.current_player takes priority over the stored "last_player"
     * setting, whose value is parsed as a player id. The setting is read only when there is at
     * least one player and no current player yet.
     */
    private void setLastPlayer() {

        try {

            players = App.playerPersistence.getAll();
            n_players = players.size();
            //If there are players, find the last player
            if (n_players > 0) {
                Setting setting_lastplayer = App.settingPersistence.get(
                        "last_player", null);

                if (App.current_player == null) {

                    if (setting_lastplayer != null) {

                        last_player = App.playerPersistence.getById(Integer
                                .parseInt(setting_lastplayer.getValue()));
                        App.current_player = last_player;

                    }
                }
                else{
                    last_player = App.current_player;
                }
            }

            //If there is a current player selected, then go through the list of players and choose that current item
            if (last_player != null){

                // Linear search for the position of last_player. If the id is not in the list, x
                // ends at players.size(). For ids [4, 7, 9], id 7 gives x = 1 and id 5 gives x =
                // 3.
                int x;
                for ( x = 0; x < players.size() && (players.get(x).getId() != last_player.getId()); x++);

                if (spinner_players!= null)
                    if(spinner_players.getAdapter().getCount()> x) spinner_players.setSelection(x);

            }

            // Syncs App.current_player with what the spinner actually shows, even when the stored
            // id matched no item.
            if (spinner_players!=null) App.current_player = (Player) spinner_players.getSelectedItem();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as for players, done inline: choose the last mission, fill the spinner, then
     * restore the selection. The chosen mission comes from App.current_mission first, then from
     * the stored "last_mission" id.
     */
    public void populateMissions()
    {
        n_missions = 0;

        try {
            missions = App.missionPersistence.getAll();
            n_missions = missions.size();

            //If there are missions, find the last mission
            if (n_missions > 0) {
                Setting setting_lastmission = App.settingPersistence.get(
                        "last_mission", null);

                if (App.current_mission == null) {

                    if (setting_lastmission != null) {

                        last_mission = App.missionPersistence.getById(Integer
                                .parseInt(setting_lastmission.getValue()));
                        App.current_mission = last_mission;

                    }
                }
                else{
                    last_mission = App.current_mission;
                }
            }

            //If there are missions, populate the missions spinner. If not, clear it
            if (missions != null) {
                if (missions.size()>0){

                    missionSpinnerAdapter = new ArrayAdapter<Mission>(
                            this,
                            android.R.layout.simple_spinner_item, missions);

                    missionSpinnerAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    spinner_missions.setAdapter(missionSpinnerAdapter);

                    n_missions = missions.size();


                    //If there is a current mission selected, then go through the list of missions and choose that current item
                    if (last_mission != null){

                        int x;
                        // If no id matches, x equals missions.size() and the check below leaves
                        // the selection as it is.
                        for ( x = 0; x < missions.size() && (missions.get(x).getId() != last_mission.getId()); x++);

                        if(spinner_missions.getAdapter().getCount()> x) spinner_missions.setSelection(x);
                    }

                    // Keeps App.current_mission equal to the item the spinner shows.
                    App.current_mission = (Mission) spinner_missions.getSelectedItem();

                }
                else{
                    // With no missions the spinner gets no adapter, and App.current_mission is
                    // left as it was.
                    spinner_missions.setAdapter(null);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

    }

    /**
     * Tears the level list down from the innermost views outward: each list's views leave their
     * parent row, then that list is emptied, so the next build starts from empty lists. Each step
     * has its own try so one failure does not stop the later steps.
     */
    private void clearList() {
        try {

            if (a_TV_play!=null && a_LL_play !=null) {
                for (int i = 0; i < a_TV_play.size(); i++) {
                    // The size check skips a view whose parent index does not exist, so lists of
                    // unequal length do not throw here.
                    if (a_LL_play.size()>i) a_LL_play.get(i).removeView(a_TV_play.get(i));
                }
                a_TV_play.clear();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        }

        try {

            if (a_imagebutton_play!=null && a_LL_play !=null) {
                for (int i = 0; i < a_imagebutton_play.size(); i++) {
                    if (a_LL_play.size()>i) a_LL_play.get(i).removeView(a_imagebutton_play.get(i));
                }
                a_imagebutton_play.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_LL_play!=null && a_LL_buttons !=null) {
                for (int i = 0; i < a_LL_play.size(); i++) {
                    if (a_LL_buttons.size()>i) a_LL_buttons.get(i).removeView(a_LL_play.get(i));
                }
                a_LL_play.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            if (a_imagebutton_backgroundimage!=null && a_LL_buttons !=null) {
                for (int i = 0; i < a_imagebutton_backgroundimage.size(); i++) {
                    if (a_LL_buttons.size()>i) a_LL_buttons.get(i).removeView(a_imagebutton_backgroundimage.get(i));
                }
                a_imagebutton_backgroundimage.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_imagebutton_music!=null && a_LL_buttons !=null) {
                for (int i = 0; i < a_imagebutton_music.size(); i++) {
                    if (a_LL_buttons.size()>i) a_LL_buttons.get(i).removeView(a_imagebutton_music.get(i));
                }
                a_imagebutton_music.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {

            if (a_LL_buttons!=null && a_LL_titleandbuttons !=null) {
                for (int i = 0; i < a_LL_buttons.size(); i++) {
                    if (a_LL_titleandbuttons.size()>i) a_LL_titleandbuttons.get(i).removeView(a_LL_buttons.get(i));
                }
                a_LL_buttons.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




        try {

            if (a_TV_level_name!=null && a_LL_title_row !=null) {
                for (int i = 0; i < a_TV_level_name.size(); i++) {
                    if (a_LL_title_row.size()>i) a_LL_title_row.get(i).removeView(a_TV_level_name.get(i));
                }
                a_TV_level_name.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_TV_score!=null && a_LL_title_row !=null) {
                for (int i = 0; i < a_TV_score.size(); i++) {
                    if (a_LL_title_row.size()>i) a_LL_title_row.get(i).removeView(a_TV_score.get(i));
                }
                a_TV_score.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_TV_time!=null && a_LL_title_row !=null) {
                for (int i = 0; i < a_TV_time.size(); i++) {
                    if (a_LL_title_row.size()>i) a_LL_title_row.get(i).removeView(a_TV_time.get(i));
                }
                a_TV_time.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // a_TV_ranking is static and so shared by every instance of this activity. Clearing it
        // here also empties it for any other instance.
        try {

            if (a_TV_ranking!=null && a_LL_title_row !=null) {
                for (int i = 0; i < a_TV_ranking.size(); i++) {
                    if (a_LL_title_row.size()>i) a_LL_title_row.get(i).removeView(a_TV_ranking.get(i));
                }
                a_TV_ranking.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_LL_title_row!=null && a_LL_titleandbuttons !=null) {
                for (int i = 0; i < a_LL_title_row.size(); i++) {
                    if (a_LL_titleandbuttons.size()>i) a_LL_titleandbuttons.get(i).removeView(a_LL_title_row.get(i));
                }
                a_LL_title_row.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_LL_titleandbuttons!=null && a_LL_titleandbuttonsanddescription !=null) {
                for (int i = 0; i < a_LL_titleandbuttons.size(); i++) {
                    if (a_LL_titleandbuttonsanddescription.size()>i) a_LL_titleandbuttonsanddescription.get(i).removeView(a_LL_titleandbuttons.get(i));
                }
                a_LL_titleandbuttons.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_TV_description!=null && a_LL_titleandbuttonsanddescription !=null) {
                for (int i = 0; i < a_TV_description.size(); i++) {
                    if (a_LL_titleandbuttonsanddescription.size()>i) a_LL_titleandbuttonsanddescription.get(i).removeView(a_TV_description.get(i));
                }
                a_TV_description.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (a_LL_titleandbuttonsanddescription!=null && a_LL_levels !=null) {
                for (int i = 0; i < a_LL_levels.size(); i++) {
                    if (a_LL_levels.size()>i) a_LL_levels.get(i).removeView(a_LL_titleandbuttonsanddescription.get(i));
                }
                a_LL_titleandbuttonsanddescription.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // ll_levels is the outermost container, so the level rows are removed from it last,
            // after everything nested inside them.
            if (a_LL_levels!=null && ll_levels != null) {
                for (int i = 0; i < a_LL_levels.size(); i++) {
                     ll_levels.removeView(a_LL_levels.get(i));
                }
                a_LL_levels.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




    }

}
