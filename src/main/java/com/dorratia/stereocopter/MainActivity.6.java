package com.dorratia.stereocopter;
import android.app.Activity;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import com.dorratia.stereocopter.multiplayer.BluetoothConnection;
import java.util.ArrayList;

public class MainActivity extends Activity implements SensorEventListener, DialogInterface.OnCancelListener {

    public void host() {

        // Set before connecting, so the code that runs during connection setup sees this device as
        // host.
        MultiPlayerSession.iAmHost = true;
        try {
            // Log prefix: "ClassName.methodName[line]:" of the caller
            FileLog.writeLog("Establishing bt connection...",
                    Thread.currentThread().getStackTrace()[2].getClassName()
                            .substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "."
                            + Thread.currentThread().getStackTrace()[2].getMethodName() + "["
                            + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Host");

            displayMessage("Starting host...", "Host", true);
            BluetoothConnection.establish_connection(MainActivity.this);

            // Checked again after establish_connection returns, so the host thread starts only
            // while the flag is still set.
            if (MultiPlayerSession.iAmHost) {
                FileLog.writeLog("Creating host thread...",
                        Thread.currentThread().getStackTrace()[2].getClassName()
                                .substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "."
                                + Thread.currentThread().getStackTrace()[2].getMethodName() + "["
                                + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Host");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileLog.writeLog("Running host thread...",
                                Thread.currentThread().getStackTrace()[2].getClassName()
                                        .substring(Thread.currentThread().getStackTrace()[2].getClassName().lastIndexOf(".") + 1) + "."
                                        + Thread.currentThread().getStackTrace()[2].getMethodName() + "["
                                        + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]:", "Host");

                        long elapsedMillis;
                        long CPS_sleep;
                        long sleep;
                        long total_time = 0;
                        long cycle_count = 0;
                        long cycle_self_time = 0;
                        long cycle_position_time = 0;
                        long cycle_missiles_time = 0;
                        long cycle_gamecontrol_time = 0;
                        // milliseconds since the player status was last sent
                        long time_pause_self;
                        // milliseconds since the player position was last sent
                        long time_pause_position;
                        // milliseconds since the missiles were last sent
                        long time_pause_missiles;
                        long time_pause_gamecontrol;

                        MultiPlayerSession.message = "Tell other player to connect...";

                        // UI calls must run on the UI thread, so messages from this worker thread
                        // go through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                displayMessage("Waiting for other players...", "Host", true);
                            }
                        });

                        // Milliseconds to wait between cycles. For example, a targetHostCPS of 20
                        // gives 50 ms. targetHostCPS must be positive, because 0 throws here
                        // inside the thread. Values above 1000 give 0 ms.
                        CPS_sleep = 1000L / MultiPlayerSession.targetHostCPS;

                        Thread.currentThread().setName("Hosting Thread");
                        cycle_self_time = System.nanoTime();
                        cycle_position_time = System.nanoTime();
                        cycle_gamecontrol_time = System.nanoTime();
                        while (!Thread.currentThread().isInterrupted()) {
                            // Either a LEAVE order or stopHost ends hosting. The interrupt also
                            // makes the while condition false, but the break leaves at once.
                            if ("LEAVE".equals(MultiPlayerSession.order) || MultiPlayerSession.stopHost) {
                                Thread.currentThread().interrupt();
                                MultiPlayerSession.message = "Thread " + Thread.currentThread().getName() + " stopping multiplayer comms";
                                System.out.println("Thread " + Thread.currentThread().getName() + " stopping multiplayer comms");

                                MultiPlayerSession.host_online = false;
                                MultiPlayerSession.byebye();
                                refreshUI();
                                break;
                            } else {

                                long start = System.nanoTime();

                                elapsedMillis = (System.nanoTime() - start) / 1000000;

                                // This is worked out before the sends and handleBluetoothComms
                                // run, so their time is added on top of CPS_sleep. The rate
                                // actually reached shows up in avgHostCPS.
                                sleep = CPS_sleep - elapsedMillis;

                                // Milliseconds since each kind of message was last sent. Each
                                // value is compared with its own interval below.
                                time_pause_self = (System.nanoTime() - cycle_self_time) / 1000000;
                                time_pause_position = (System.nanoTime() - cycle_position_time) / 1000000;
                                time_pause_missiles = (System.nanoTime() - cycle_missiles_time) / 1000000;
                                time_pause_gamecontrol = (System.nanoTime() - cycle_gamecontrol_time) / 1000000;

                                // Runs only once per connection. host_online becomes true here, so
                                // later cycles skip the player registration below.
                                if (BluetoothConnection.is_ready && !MultiPlayerSession.host_online) {
                                    MultiPlayerSession.host_online = true;
                                    MultiPlayerSession.message = "New player connected!";

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayMessage("New player connected!", "Host", true);
                                            refreshUI();
                                        }
                                    });
                                    App.current_player.setMac(MultiPlayerSession.myMac);
                                    MultiPlayerSession.addPlayer(App.current_player);
                                    MultiPlayerSession.multiplaying = true;
                                }

                                // Each kind of message keeps its own timestamp and resets it only
                                // when it is sent, so each interval runs on its own. An interval
                                // of 0 sends on every cycle.
                                if (MultiPlayerSession.host_online) {
                                    if (time_pause_self >= MultiPlayerSession.sendPlayerStatusTime) {
                                        MultiPlayerSession.sendPlayerStatus();
                                        cycle_self_time = System.nanoTime();
                                    }
                                    if (time_pause_position >= MultiPlayerSession.sendPlayerPositionTime) {
                                        MultiPlayerSession.sendPlayerPosition();
                                        cycle_position_time = System.nanoTime();
                                    }
                                    if (time_pause_missiles >= MultiPlayerSession.sendPlayerMissilesTime) {
                                        MultiPlayerSession.sendPlayerMissiles();
                                        cycle_missiles_time = System.nanoTime();
                                    }
                                    if (time_pause_gamecontrol >= MultiPlayerSession.sendGameControlTime) {
                                        // hoist is sent as "1" or "0". The current order goes
                                        // along with every game-control message.
                                        MultiPlayerSession.sendGame(String.valueOf(App.gamemode), String.valueOf(App.playmode), String.valueOf(App.controlmode), String.valueOf(App.selected_level), String.valueOf(App.hoist ? 1 : 0), MultiPlayerSession.order);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                displayMessage("Sent host game:" + MultiPlayerSession.order, "Host", false);
                                            }
                                        });
                                        cycle_gamecontrol_time = System.nanoTime();

                                    }
                                    // Runs on every online cycle, whatever the send intervals are.
                                    handleBluetoothComms();
                                }

                                try {
                                    // Thread.sleep throws IllegalArgumentException on a negative
                                    // value, so the wait is clamped at 0.
                                    Thread.currentThread().sleep(Math.max(sleep, 0));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            displayMessage("Thread " + Thread.currentThread().getName() + " interrupted", "Host", true);
                                            MultiPlayerSession.byebye();
                                            refreshUI();
                                        }
                                    });
                                    break;
                                }

                                total_time = total_time + (System.nanoTime() - start);
                                cycle_count++;

                                if (cycle_count == MultiPlayerSession.targetHostCPS) {
                                    // Average cycles per second over the last targetHostCPS
                                    // cycles, with integer division at each step. For example, 20
                                    // cycles taking 1,000,000,000 ns in total give 50,000,000 ns,
                                    // which is 50 ms per cycle and 20 cycles per second. An
                                    // average under 1 ms makes the divisor 0 and throws.
                                    MultiPlayerSession.avgHostCPS = (long) (1000 / ((total_time / cycle_count) / 1000000));
                                    cycle_count = 0;
                                    total_time = 0;
                                }
                            }
                        }//while
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "Host", false);
            App.gametype = 0L;
        }
    }

    /**
     * Reads only the per-player value. With no current player, or no value stored, the result is
     * 0.
     */
    private int getColorMode() {
        int colormode = 0;
        try {
            if (App.current_player != null) {
                Setting colormode_setting = App.settingPersistence.get("colormode", String.valueOf(App.current_player.getId()));
                if (colormode_setting != null) {
                    colormode = Integer.parseInt(colormode_setting.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }
        return colormode;
    }

    /**
     * Defaults to 2. A global value is applied first, then the player's own value overrides it.
     * The result is forced to 1 when there is no accelerometer or when playmode is 2.
     */
    private int getControlMode() {
        int controlmode = 2;

        try {
            Setting controlmode_setting = App.settingPersistence.get("controlmode", null);
            if (controlmode_setting != null) {
                controlmode = Integer.parseInt(controlmode_setting.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting controlmode_setting = App.settingPersistence.get("controlmode", String.valueOf(App.current_player.getId()));
                if (controlmode_setting != null) {
                    controlmode = Integer.parseInt(controlmode_setting.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        // Mode 2 needs the accelerometer, and playmode 2 never uses it.
        if ((controlmode == 2 && App.accelerometer == null) || App.playmode == 2) controlmode = 1;

        return controlmode;
    }

    /**
     * Each getter below reads the global value (null user) and then the per-player value. Each
     * read has its own try, so an unparsable value keeps whatever was set before it and does not
     * stop the other read. A missing setting keeps the default.
     */
    private boolean getClouds() {
        boolean clouds = true;

        try {
            Setting clouds_setting = App.settingPersistence.get("clouds", null);
            if (clouds_setting != null) {
                // Parsed as an integer, so "01" also counts as on. Non-numeric text throws and
                // keeps the previous value.
                clouds = Integer.parseInt(clouds_setting.getValue()) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting clouds_setting = App.settingPersistence.get("clouds", String.valueOf(App.current_player.getId()));
                if (clouds_setting != null) {
                    clouds = Integer.parseInt(clouds_setting.getValue()) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return clouds;
    }

    private boolean getCompeteonline() {
        boolean competeonline = true;

        try {
            Setting competeonline_setting = App.settingPersistence.get("competeonline", null);
            if (competeonline_setting != null) {
                competeonline = Integer.parseInt(competeonline_setting.getValue()) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting competeonline_setting = App.settingPersistence.get("competeonline", String.valueOf(App.current_player.getId()));
                if (competeonline_setting != null) {
                    competeonline = Integer.parseInt(competeonline_setting.getValue()) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return competeonline;
    }

    /**
     * Always false in playmode 2. Otherwise it defaults to true, and settings can override it.
     */
    private boolean getHoist() {
        boolean hoist = false;

        if (App.playmode != 2) {
            hoist = true;

            try {
                Setting hoist_setting = App.settingPersistence.get("hoist", null);
                if (hoist_setting != null) {
                    hoist = Integer.parseInt(hoist_setting.getValue()) == 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                displayMessage(e.getMessage(), "MainActivity", false);
            }

            try {
                if (App.current_player != null) {
                    Setting hoist_setting = App.settingPersistence.get("hoist", String.valueOf(App.current_player.getId()));
                    if (hoist_setting != null) {
                        hoist = Integer.parseInt(hoist_setting.getValue()) == 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                displayMessage(e.getMessage(), "MainActivity", false);
            }
        }

        return hoist;
    }


    private boolean getSpeedzoom() {
        boolean speedzoom = true;

        try {
            Setting speedzoom_setting = App.settingPersistence.get("speedzoom", null);
            if (speedzoom_setting != null) {
                speedzoom = Integer.parseInt(speedzoom_setting.getValue()) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting speedzoom_setting = App.settingPersistence.get("speedzoom", String.valueOf(App.current_player.getId()));
                if (speedzoom_setting != null) {
                    speedzoom = Integer.parseInt(speedzoom_setting.getValue()) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return speedzoom;
    }



    private boolean getFlight_instruments() {
        boolean flight_instruments = true;

        try {
            // The key is "chk_flight_instruments", not the method's name.
            Setting flight_instruments_setting = App.settingPersistence.get("chk_flight_instruments", null);
            if (flight_instruments_setting != null) {
                flight_instruments = Integer.parseInt(flight_instruments_setting.getValue()) == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting flight_instruments_setting = App.settingPersistence.get("chk_flight_instruments", String.valueOf(App.current_player.getId()));
                if (flight_instruments_setting != null) {
                    flight_instruments = Integer.parseInt(flight_instruments_setting.getValue()) == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return flight_instruments;
    }

    private boolean getSound() {
        boolean sound = true;
        try {
            Setting sound_setting = App.settingPersistence.get("sound", null);
            if (sound_setting != null) {
                // Only the exact string "1" counts as on, unlike the parseInt getters where "01"
                // is accepted.
                sound = sound_setting.getValue().equals("1")  ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting sound_setting = App.settingPersistence.get("sound", String.valueOf(App.current_player.getId()));
                if (sound_setting != null) {
                    sound = sound_setting.getValue().equals("1") ? true : false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        return sound;
    }

    private boolean getMusic() {
        boolean music = true;
        try {
            Setting music_setting = App.settingPersistence.get("music", null);
            if (music_setting != null) {
                music = music_setting.getValue().equals("1") ? true : false ;
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting music_setting = App.settingPersistence.get("music", String.valueOf(App.current_player.getId()));
                if (music_setting != null) {
                    music = music_setting.getValue().equals("1") ? true : false ;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }
        return music;
    }

    /**
     * Writes App.Xstrabismus and App.Ystrabismus directly. When a value is missing or unparsable,
     * the field keeps the value it already had.
     */
    private void loadStrabismusXY() {
        try {
            Setting Xstrabismus_setting = App.settingPersistence.get("Xstrabismus", null);
            if (Xstrabismus_setting != null) {
                App.Xstrabismus = Float.parseFloat(Xstrabismus_setting.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting Xstrabismus_setting = App.settingPersistence.get("Xstrabismus", String.valueOf(App.current_player.getId()));
                if (Xstrabismus_setting != null) {
                    App.Xstrabismus = Float.parseFloat(Xstrabismus_setting.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            Setting Ystrabismus_setting = App.settingPersistence.get("Ystrabismus", null);
            if (Ystrabismus_setting != null) {
                App.Ystrabismus = Float.parseFloat(Ystrabismus_setting.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }

        try {
            if (App.current_player != null) {
                Setting Ystrabismus_setting = App.settingPersistence.get("Ystrabismus", String.valueOf(App.current_player.getId()));
                if (Ystrabismus_setting != null) {
                    App.Ystrabismus = Float.parseFloat(Ystrabismus_setting.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayMessage(e.getMessage(), "MainActivity", false);
        }
    }

    /**
     * Picks 1 or 3 with equal odds, and never 2.
     */
    private void setRandomPlaymode() {
        boolean siono = App.random.nextBoolean();
        if (siono)
            App.playmode = 1;
        else
            App.playmode = 3;
    }

    /**
     * Requires App.current_player to be set. An empty result leaves current_level unchanged, and
     * otherwise the first level is used.
     */
    private void setRandomLevel() {
        ArrayList<Level> levels = App.levelPersistence.getNextRandomLevel(App.current_player.getId(), App.playmode, false, null);

        int n_levels = levels.size();
        if (n_levels > 0) {

            App.current_level = levels.get(0);

        }
    }

    /**
     * Does nothing when a player already exists.
     */
    private void createDefaultPlayer() {
        if (App.current_player == null) {
            NickNameGenerator.NickNameGeneratorBuilder nickNameGeneratorBuilder = new NickNameGenerator.NickNameGeneratorBuilder(true, true, true, false);
            String new_nickname = nickNameGeneratorBuilder.build().generate(16);
            // Falls back to a fixed nickname when the generator returns nothing usable.
            if (!Validator.hasSomething(new_nickname)) {
                new_nickname = "NickName";
            }

            Player p = new Player(0, new_nickname, "", "0.0", "0.0", "0", "100.0", "PENDING", "World", 0L);
            // current_player becomes the object insert returns, not p itself.
            App.current_player = App.playerPersistence.insert(p);

        }
    }

}
