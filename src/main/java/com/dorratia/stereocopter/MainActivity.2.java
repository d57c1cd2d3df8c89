package com.dorratia.stereocopter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import java.util.ArrayList;

/**
 * Main screen: player and mission selection, player dialogs, saving and
 * deleting players, play mode settings, and refreshing the visible controls.
 */
public class MainActivity extends Activity implements SensorEventListener, DialogInterface.OnCancelListener {

    /**
     * Shared by every instance. displayInterstitial() shows it only once it reports itself loaded.
     */
    public static InterstitialAd mInterstitialAd;

    private ImageButton button_join;
    private ImageButton button_host;
    private ImageButton button_noads;

    private ImageButton b_edit;
    private ImageButton b_new;
    private ImageButton button_settings;
    private ImageButton button_assets;

    private TextView tv_select_player;
    private TextView tv_select_playmode;
    private TextView tv_wealth;
    private TextView tv_ranking;
    private TextView tv_left_to_go;
    private TextView tv_minutes_left;
    private TextView tv_join;
    private TextView tv_host;
    private TextView tv_message;
    private TextView tv_callsign;

    private LinearLayout ll_levels;

    private ArrayList<Player> players;
    private int n_players;

    private Spinner spinner_players;
    private Spinner spinner_missions;
    private Spinner spinner_playmodes;
    private Spinner spinner_countries;
    private EditText et_callsign;

    private ArrayAdapter<Player> playerSpinnerAdapter;

    private PlayerDialogActivity playerDialogActivity;
    private String player_id;

    /**
     * Does nothing if the ad has not finished loading. The call is skipped rather than queued.
     */
    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void playMenuMusic() {
        if (App.music) {
        }
    }

    /**
     * Returns false only when checking or stopping the player throws. A player that is not playing
     * leaves the result true.
     */
    private boolean stopMenuMusic() {
        boolean ok = true;
        try {
            if (App.menuMusicPlayer.isPlaying()) {
              App.menuMusicPlayer.stop();
            }
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }

    private void playVideo() {
    }

    private RelativeLayout rl_mainPanel;

    public void hideMainPanel() {
        rl_mainPanel.setVisibility(View.INVISIBLE);
    }

    public void showMainPanel() {
        rl_mainPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes control visibility from Billing.has_noads, MultiPlayerSession.joining, the stored
     * player count, App.playmode, App.competeonline and MultiPlayerSession.host_online. Later
     * blocks override what earlier blocks set, so reordering them changes what is shown. Each
     * block has its own try, so a failure in one still lets the later ones run. The spinner
     * listeners are attached again on every call.
     */
    public void refreshUI() {
        try {
            if (Billing.has_noads) {
                button_noads.setVisibility(View.GONE);
            } else {
                button_noads.setVisibility(View.VISIBLE);
            }

            tv_select_playmode.setVisibility(View.INVISIBLE);
            spinner_playmodes.setVisibility(View.INVISIBLE);

            try {
                // The views are looked up again on each refresh rather than trusted from an
                // earlier call.
                b_edit = (ImageButton) findViewById(R.id.b_edit);
                b_new = (ImageButton) findViewById(R.id.b_new);
                button_settings = (ImageButton) findViewById(R.id.button_settings);
                tv_select_player = (TextView) findViewById(R.id.tv_select_player);

                button_settings.setVisibility(View.VISIBLE);
                tv_select_player.setVisibility(View.VISIBLE);
                spinner_players.setVisibility(View.VISIBLE);
                tv_select_playmode.setVisibility(View.VISIBLE);
                spinner_playmodes.setVisibility(View.VISIBLE);

                b_edit.setVisibility(View.INVISIBLE);
                b_new.setVisibility(View.INVISIBLE);
                tv_message.setVisibility(View.GONE);
                tv_ranking.setVisibility(View.GONE);
                tv_left_to_go.setVisibility(View.GONE);
                tv_minutes_left.setVisibility(View.GONE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // If joining, show the WAITING FOR HOST layout
            try {
                // While joining, this returns early. The player count, spinner listeners, wealth
                // and host blocks below are skipped, so the waiting-for-host layout stays as set
                // here.
                if (MultiPlayerSession.joining) {
                    ll_levels.setVisibility(View.INVISIBLE);

                    // Wealth is shown only in play mode 0, and only with a selected player.
                    if (App.playmode == 0 && App.current_player != null) {
                        tv_wealth.setVisibility(View.VISIBLE);
                    }

                    button_assets.setVisibility(View.VISIBLE);
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText(getResources().getString(R.string.waiting_for_host_to_select_game));
                    button_settings.setVisibility(View.VISIBLE);
                    button_join.setBackgroundColor(Color.GREEN);
                    button_join.setVisibility(View.VISIBLE);

                    tv_join.setVisibility(View.VISIBLE);
                    button_host.setVisibility(View.INVISIBLE);
                    tv_host.setVisibility(View.INVISIBLE);

                    return;
                } else {
                    button_join.setBackgroundColor(Color.TRANSPARENT);
                    button_join.setVisibility(View.VISIBLE);
                    tv_join.setVisibility(View.VISIBLE);
                    button_host.setVisibility(View.VISIBLE);
                    tv_host.setVisibility(View.VISIBLE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // Track existence of players
            try {
                b_new.setVisibility(View.VISIBLE);
                // n_players is reset only after getAll() returns. If getAll() throws, n_players
                // keeps the count from the previous refresh. A null list counts as zero players.
                players = App.playerPersistence.getAll();

                n_players = 0;
                if (players != null) {
                    n_players = players.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no stored players, mode, edit, settings and host/join are hidden. The player
            // dialog opens so a player must be created before anything else.
            if (n_players == 0) {
                try {
                    tv_select_playmode.setVisibility(View.INVISIBLE);
                    spinner_playmodes.setVisibility(View.INVISIBLE);
                    b_edit.setVisibility(View.INVISIBLE);
                    button_settings.setVisibility(View.INVISIBLE);
                    button_host.setVisibility(View.INVISIBLE);
                    button_join.setVisibility(View.INVISIBLE);

                    tv_host.setVisibility(View.INVISIBLE);
                    tv_join.setVisibility(View.INVISIBLE);

                    // The dialog must be shown first, because showPlayerDialog() reassigns
                    // tv_callsign from the dialog. The prompt text below then lands on the
                    // dialog's label.
                    showPlayerDialog();
                    tv_callsign.setText(getResources().getString(R.string.enter_new_player_callsign));

                    tv_wealth.setVisibility(View.GONE);
                    button_assets.setVisibility(View.INVISIBLE);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    tv_select_playmode.setVisibility(View.VISIBLE);
                    spinner_playmodes.setVisibility(View.VISIBLE);

                    tv_wealth.setVisibility(View.VISIBLE);
                    button_assets.setVisibility(View.VISIBLE);

                    tv_select_player.setVisibility(View.VISIBLE);
                    b_edit.setVisibility(View.VISIBLE);

                    if (App.bluetooth_multiplayer) {
                        button_host.setVisibility(View.VISIBLE);
                        button_join.setVisibility(View.VISIBLE);

                        tv_host.setVisibility(View.VISIBLE);
                        tv_join.setVisibility(View.VISIBLE);
                    }

                    // Players exist in storage but the spinner holds none. The dialog is offered
                    // instead of leaving an empty selector.
                    if ((playerSpinnerAdapter != null) && (spinner_players != null)) {
                        if (spinner_players.getAdapter().getCount() > 0) {
                            tv_select_player.setVisibility(View.VISIBLE);
                            spinner_players.setVisibility(View.VISIBLE);
                        } else {
                            showPlayerDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                spinner_players = (Spinner) findViewById(R.id.spinner_players);
                // On selection, the current player is set before setPlayMode(), because
                // setPlayMode() reads the player id from App.current_player.
                spinner_players.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        setCurrentPlayer();
                        setPlayMode();
                        showWealth();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                populatePlayers();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                spinner_missions = (Spinner) findViewById(R.id.spinner_missions);
                spinner_missions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        setCurrentMission();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                populateMissions();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                spinner_playmodes = (Spinner) findViewById(R.id.spinner_playmodes);
                // App.playmode is used directly as the spinner position.
                spinner_playmodes.setSelection(App.playmode);
                spinner_playmodes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // This listener calls refreshUI(), which attaches this listener again.
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        setPlayMode();
                        refreshUI();
                        listLevels();
                        showWealth();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                tv_wealth.setVisibility(View.INVISIBLE);
                // Play modes 0 and 3 show the assets button. Only mode 0 also shows wealth, and
                // ranking lines appear only when competing online.
                if (((App.playmode == 0) || (App.playmode == 3)) && (App.current_player != null)) {
                    if (App.playmode == 0) {
                        tv_wealth.setVisibility(View.VISIBLE);
                    }
                    button_assets.setVisibility(View.VISIBLE);

                    if (App.competeonline) {
                        tv_ranking.setVisibility(View.VISIBLE);
                        tv_left_to_go.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_wealth.setVisibility(View.GONE);
                    button_assets.setVisibility(View.INVISIBLE);

                    // Texts are cleared as well as hidden, so an old ranking is not shown when a
                    // ranked mode is selected again.
                    tv_ranking.setText("");
                    tv_left_to_go.setText("");

                    tv_ranking.setVisibility(View.GONE);
                    tv_left_to_go.setVisibility(View.GONE);
                }
                if (App.competeonline) {
                    tv_minutes_left.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if ((App.current_player != null)) {
                    tv_select_playmode.setVisibility(View.VISIBLE);
                    spinner_playmodes.setVisibility(View.VISIBLE);
                }

                // The host state overrides the host/join visibility set above. Join is hidden and
                // host is marked green.
                if (MultiPlayerSession.host_online) {
                    tv_select_player.setVisibility(View.VISIBLE);
                    spinner_players.setVisibility(View.VISIBLE);
                    button_join.setVisibility(View.INVISIBLE);
                    tv_join.setVisibility(View.INVISIBLE);
                    button_host.setVisibility(View.VISIBLE);
                    tv_host.setVisibility(View.VISIBLE);
                    button_host.setBackgroundColor(Color.GREEN);
                } else {
                    tv_select_player.setVisibility(View.VISIBLE);
                    spinner_players.setVisibility(View.VISIBLE);
                    button_join.setVisibility(View.VISIBLE);
                    tv_join.setVisibility(View.VISIBLE);
                    tv_host.setVisibility(View.VISIBLE);
                    button_host.setVisibility(View.VISIBLE);
                    button_host.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void b_edit_click(View v) {
        showPlayerDialog();
    }

    public void b_new_click(View v) {
        // Clearing the current player makes savePlayer() insert a new player instead of updating
        // the selected one.
        App.current_player = null;
        showPlayerDialog();
    }

    /**
     * Shows the player dialog and looks up its fields after show(). The save and delete listeners
     * are reassigned on every opening, replacing earlier ones.
     */
    private void showPlayerDialog() {
        playerDialogActivity.show();

        et_callsign = (EditText) playerDialogActivity.findViewById(R.id.et_callsign);
        tv_callsign = (TextView) playerDialogActivity.findViewById(R.id.tv_gamemode);
        spinner_countries = (Spinner) playerDialogActivity.findViewById(R.id.spinner_countries);

        // With zero players the label is left for refreshUI() to set to the new-player prompt.
        if (n_players > 0) {
            tv_callsign.setText(getResources().getString(R.string.callsign));
        }

        ImageButton b_saveplayer = (ImageButton) playerDialogActivity.findViewById(R.id.button_saveplayer);
        b_saveplayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                savePlayer();
            }
        });

        // In the dialog's layout the delete button has the id button_join.
        ImageButton button_delete = (ImageButton) playerDialogActivity.findViewById(R.id.button_join);
        button_delete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(
                            new ContextThemeWrapper(MainActivity.this,
                                android.R.style.Theme_Dialog)
                    ).create();

                    alert.setTitle(R.string.delete_player);
                    alert.setCancelable(true);
                    alert.setCanceledOnTouchOutside(true);
                    alert.setMessage(getResources().getString(R.string.confirm_delete_player));
                    alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
                            getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {

                        // Deletion happens only on the positive button. Cancelling or touching
                        // outside deletes nothing.
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                            deletePlayer();
                           }
                        });
                    alert.setButton(android.app.AlertDialog.BUTTON_NEGATIVE,
                            getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    alert.dismiss();
                                            }
                                        });
                        alert.show();
              } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage(e.getMessage(), "MainActivity", false);
              }
              // The player dialog closes as soon as the confirmation is shown, whether or not
              // deletion is confirmed.
              playerDialogActivity.dismiss();
             }
         });
    }

    private void setCurrentPlayer() {
        App.current_player = (Player) spinner_players.getSelectedItem();
    }

    private void setCurrentMission() {
        App.current_mission = (Mission) spinner_missions.getSelectedItem();
    }

    /**
     * Stores the selected mode both in App.playmode and as a "playmode" setting keyed by player
     * id. With no current player, player_id keeps the id of the last player it was set for.
     */
    private void setPlayMode() {
        try {
            if (App.current_player != null) {
                player_id = String.valueOf(App.current_player.getId());
            }
            // The selected item id is used as the mode number. For an ArrayAdapter this is the
            // item's position.
            App.playmode = (int) spinner_playmodes.getSelectedItemId();

            Setting playmode_setting = new Setting("playmode", String.valueOf(App.playmode), player_id);
            App.settingPersistence.save(playmode_setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the global "playmode" setting (null player), then lets the current player's own
     * setting override it. Example: global "2" and player "3" gives 3; global "2" with no player
     * setting gives 2; neither gives 0. A parse failure in the global value still lets the player
     * lookup run.
     */
    private int getPlayMode() {
        int playmode = 0;
        Setting playmode_setting;

        try {
             playmode_setting = App.settingPersistence.get("playmode", (String) null);
             if (playmode_setting != null) {
                     playmode = Integer.parseInt(playmode_setting.getValue());
             }
        } catch (Exception e) {
             e.printStackTrace();
             displayMessage(e.getMessage(), "MainActivity", false);
        }
        try {
             if (App.current_player != null) {
                 playmode_setting = App.settingPersistence.get("playmode", String.valueOf(App.current_player.getId()));
                 if (playmode_setting != null) {
                     playmode = Integer.parseInt(playmode_setting.getValue());
                 }
            }
       } catch (Exception e) {
             e.printStackTrace();
             displayMessage(e.getMessage(), "MainActivity", false);
        }
    return playmode;
    }

    public void savePlayer() {
        // While the app is paused nothing is saved. The dialog is closed and the lists are
        // refreshed.
        if (App.isPaused) {
             playerDialogActivity.dismiss();

             populatePlayers();
             refreshUI();
        } else {
             // Saving runs on a worker thread because the nickname check is made over the network.
             // All dialogs and view updates are posted back with runOnUiThread().
             final Thread savePlayerThread = new Thread(new Runnable() {
             public void run() {
                 // Gives this worker thread a Looper for code that needs one on the calling
                 // thread.
                 Looper.prepare();

             try {
                  String previous_nickname      = "";
                  // The server nickname check below runs only when the name differs from the
                  // current player's name. Changing just the country of an existing player skips
                  // it.
                  if (App.current_player != null) {
                      previous_nickname         = App.current_player.getName();
                  }
                  final String new_nickname     = et_callsign.getText().toString();
                  // A null country selection throws here, and the outer catch reports the message.
                  final String country          = spinner_countries.getSelectedItem().toString();

                  if (!Validator.hasSomething(country)) {
                      try {
                          runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(
                                  new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();

                              alert.setTitle(R.string.country_mandatory);
                              alert.setCancelable(true);
                              alert.setCanceledOnTouchOutside(true);
                              alert.setMessage(getResources().getString(R.string.please_specify_your_country));
                              alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
                                    getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                   alert.dismiss();
                                  }
                                });
                                 alert.show();
                             }
                          });
                      } catch (final Exception e) {
                          e.printStackTrace();
                          runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              displayMessage(e.getMessage(), "MainActivity", false);
                            }
                          });
                      }
                      Thread.currentThread().interrupt();
                  }

                  boolean saved = false;
                  boolean nickname_taken = false;

                    if (!previous_nickname.equals(new_nickname)) {
                        // The check is keyed on both nickname and country, so the same nickname is
                        // queried separately for each country.
                        NickNameChecker nickNameChecker = new NickNameChecker(
                             getApplicationContext().getResources().getString(R.string.nicknamecheckurl) +
                                        "?nickname=" + new_nickname +
                                        "&country="  + country,
                             getApplicationContext()
                        );
                        nickname_taken = nickNameChecker.nickNameAlreadyTaken(new_nickname, country);
                        if (nickname_taken == true) {

                          try {
                            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              final android.app.AlertDialog alert = new android.app.AlertDialog.Builder(
                                    new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();

                              alert.setTitle(R.string.nickname_already_taken);
                              alert.setCancelable(true);
                              alert.setCanceledOnTouchOutside(true);
                              alert.setMessage(getResources().getString(R.string.please_try_another_nickname));
                              alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
                                        getResources().getString(R.string.ok),
                              new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                    alert.dismiss();
                                    Thread.currentThread().interrupt();
                                 }
                                });
                                alert.show();
                                }
                            });
                          } catch (final Exception e) {
                              e.printStackTrace();
                              runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    displayMessage(e.getMessage(), "MainActivity", false);
                                }
                              });
                          }
                        }
                    }

                    // A taken nickname skips both insert and update.
                    if (nickname_taken == false) {
                        if (App.current_player == null) {
                            // A blank callsign creates nothing and shows the callsign prompt
                            // instead.
                            if (Validator.hasSomething(new_nickname)) {
                                Player player = new Player(0, new_nickname, "", "0.0", "0.0", "0", "100.0", "PENDING", country, 0L);
                                // The player is stored through insert(), and its result becomes
                                // the current player. A null result means nothing was saved and no
                                // confirmation is shown.
                                App.current_player = App.playerPersistence.insert(player);
                                saved = (App.current_player != null);

                                if (saved == true) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayMessage(new_nickname + " " + getApplicationContext().getResources().getString(R.string.has_been_created), "MainActivity", false);
                                            playerDialogActivity.dismiss();
                                            listLevels();
                                            showWealth();
                                            // The spinner is refilled after the insert so it
                                            // includes the new player. refreshUI() then recounts
                                            // n_players from storage.
                                            populatePlayers();
                                            refreshUI();
                                            Thread.currentThread().interrupt();
                                        }
                                    });
                                }
                            } else {
                               runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayMessage(getApplicationContext().getResources().getString(R.string.enter_new_player_callsign), "MainActivity", false);
                                        Thread.currentThread().interrupt();
                                    }
                                });
                            }
                        } else {
                            if (Validator.hasSomething(new_nickname)) {
                                // The name and country are changed on the in-memory player before
                                // update(). If update() returns null, the object keeps the new
                                // values although storage was not confirmed.
                                App.current_player.setName(new_nickname);
                                App.current_player.setCountry(country);
                                saved = (App.playerPersistence.update(App.current_player) != null);

                                if (saved == true) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayMessage(getApplicationContext().getResources().getString(R.string.player_callsign_updated), "MainActivity", false);
                                            playerDialogActivity.dismiss();
                                            listLevels();
                                            showWealth();
                                            populatePlayers();
                                            refreshUI();
                                            Thread.currentThread().interrupt();
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayMessage(getApplicationContext().getResources().getString(R.string.enter_new_player_callsign) + " " + App.current_player.toString(), "MainActivity", false);
                                    }
                                });
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayMessage(e.getMessage(), "MainActivity", false);
                    }
                });
                Thread.currentThread().interrupt();
           }
      }
  });
  savePlayerThread.start();
    }
 }


    /**
     * With no player, both ranks are set to -1 and the screen is refreshed. Otherwise a ranking
     * request is sent with the name, country, play mode and version.
     */
    private void getRanking() {
         if (App.current_player == null) {
             App.worldrank   = -1;
             App.countryrank = -1;
             refreshUI();
         } else {
             Ranking.getRanking(App.mainActivity.getApplicationContext().getResources().getString(R.string.rankingurl) +
                       "?pn="   + App.current_player.getName() +
                       "&cn="   + App.current_player.getCountry() +
                       "&pm="   + App.playmode +
                       "&vn="   + App.versionName
             );
         }
    }

    /**
     * Ignored while paused or with no current player. Settings and scores are deleted before the
     * player row, and they stay deleted even if deleting the player returns false.
     */
    public void deletePlayer() {
        if (!App.isPaused) {
            if (App.current_player != null) {
                String selected_player = App.current_player.toString();
                if (Validator.hasSomething(selected_player)) {
                    App.settingPersistence.deletePlayerSettings(App.current_player.getId());
                    App.scorePersistence.deletePlayerScores(App.current_player.getId());

                    if (App.playerPersistence.delete(App.current_player.getId())) {
                        displayMessage(selected_player + " " + getResources().getString(R.string.has_been_erased), "MainActivity", false);
                        // The current player is cleared before refreshing, so refreshUI() shows
                        // the no-player state. Whatever the refilled spinner now selects becomes
                        // the current player, and it stays null if no players remain.
                        App.current_player = null;
                        populatePlayers();
                        refreshUI();
                        if (spinner_players.getSelectedItem() != null) {
                            App.current_player = (Player) spinner_players.getSelectedItem();
                        }
                    }
                } else {
                    displayMessage("No player selected to delete", "MainActivity", false);
                }
            }
        }
    }

}
