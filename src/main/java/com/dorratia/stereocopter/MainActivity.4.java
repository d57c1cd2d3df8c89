package com.dorratia.stereocopter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity that lists the levels of the selected mission for the current player, one row per
 * level, with play, background image and music buttons.
 */
public class MainActivity extends Activity implements SensorEventListener, DialogInterface.OnCancelListener
{
  private FileDialog fileDialog;
  private Spinner spinner_missions;
  private DisplayMetrics dm;
  private int calculatedIconSize;
  private LinearLayout ll_levels;
  private ArrayList<LinearLayout> a_LL_levels;
  private ArrayList<LinearLayout> a_LL_titleandbuttons;
  private ArrayList<LinearLayout> a_LL_titleandbuttonsanddescription;
  private ArrayList<LinearLayout> a_LL_title_row;
  private ArrayList<TextView> a_TV_level_name;
  private ArrayList<TextView> a_TV_score;
  private ArrayList<TextView> a_TV_time;
  public static ArrayList<TextView> a_TV_ranking = new ArrayList<TextView>();
  private ArrayList<LinearLayout> a_LL_buttons;
  private ArrayList<LinearLayout> a_LL_play;
  private ArrayList<TextView> a_TV_play;
  private ArrayList<ImageButton> a_imagebutton_play;
  private ArrayList<LinearLayout> a_LL_backgroundimage;
  private ArrayList<TextView> a_TV_backgroundimage;
  private ArrayList<ImageButton> a_imagebutton_backgroundimage;
  private ArrayList<LinearLayout> a_LL_music;
  private ArrayList<TextView> a_TV_music;
  private ArrayList<ImageButton> a_imagebutton_music;
  private ArrayList<TextView> a_TV_description;
  private float density;
  private Mission last_mission;

  @TargetApi(21)
  private void listLevels()
  {
    try
    {
      // add(i, ...) inserts rather than replaces, so each list must start empty for index i to
      // match level i; otherwise old rows would shift to later indexes.
      clearList();

      ll_levels = (LinearLayout)this.findViewById(R.id.ll_levels);

      // The spinner's selection wins; last_mission is used only when there is no spinner.
      if (spinner_missions != null) App.current_mission = (Mission)spinner_missions.getSelectedItem();
      else  App.current_mission = last_mission;

      // With no mission or player nothing is built, and ll_levels keeps its current visibility.
      if (App.current_mission == null || App.current_player == null) return;

      ArrayList<Level> levels = App.levelPersistence.getPlayerLevelsByMissionId(App.current_mission.getId(), App.current_player.getId(), false);
      if (levels == null) return;

      dm = getResources().getDisplayMetrics();
      // Converts 64dp to pixels, e.g. 128 px at density 2.0. The fallback keeps the icon from
      // collapsing to zero size.
      int newIconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, dm);
      if (newIconSize == 0) newIconSize = 64;
      calculatedIconSize = newIconSize;

      int sideMarginPixels = 16;
      // The value is treated as dp and scaled by the density field, e.g. 16 * 1.5 = 24 px. If
      // density is still 0 here, these margins become 0.
      int sideMarginDp = (int)(sideMarginPixels * density);
      WindowManager wm = (WindowManager)getWindow().getWindowManager();
      Display d = wm.getDefaultDisplay();
      // This refreshes dm from the default display after the icon size has already been taken from
      // the resource metrics, so the icon size does not depend on it.
      d.getMetrics(dm);
      int marginTop = 1;
      int marginTopDp = (int)(marginTop * density);
      int marginBottom = 1;
      int marginBottomDp = (int)(marginBottom * density);
      float button_label_textsize = 12;

      // Each LayoutParams object below is shared by the matching view in every row, so changing
      // one after the loop would change all rows.
      LinearLayout.LayoutParams lp_ll_level = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_level.setMargins(0, 0, 0, 0);

      LinearLayout.LayoutParams lp_ll_titleandbuttons = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_titleandbuttons.setMargins(0, 0, 0, 0);
      lp_ll_titleandbuttons.weight = 0.5f;

      LinearLayout.LayoutParams lp_tv_description = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_tv_description.setMargins(sideMarginDp, marginTopDp, sideMarginDp, marginBottomDp);
      lp_tv_description.weight = 0.5f;

      LinearLayout.LayoutParams lp_ll_titleandbuttonsanddescription = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_titleandbuttonsanddescription.setMargins(0, 0, 0, 0);

      LinearLayout.LayoutParams lp_tv_level_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_tv_level_name.setMargins(0, marginTopDp, 0, marginBottomDp);

      LinearLayout.LayoutParams lp_tv_title_levels = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_tv_title_levels.setMargins(sideMarginDp, 0, 0, 0);

      // Play and background buttons are 1.2 times the icon size, e.g. 128 px becomes 153 px. The
      // music button uses the plain icon size.
      LinearLayout.LayoutParams lp_imagebutton_play = new LinearLayout.LayoutParams((int)(calculatedIconSize * 1.2f), (int)(calculatedIconSize * 1.2f));
      lp_imagebutton_play.gravity = Gravity.CENTER_HORIZONTAL;
      lp_imagebutton_play.weight = 1;

      LinearLayout.LayoutParams lp_imagebutton_background = new LinearLayout.LayoutParams((int)(calculatedIconSize * 1.2f), (int)(calculatedIconSize * 1.2f));
      lp_imagebutton_background.gravity = Gravity.CENTER_HORIZONTAL;
      lp_imagebutton_background.weight = 1;

      LinearLayout.LayoutParams lp_imagebutton_music = new LinearLayout.LayoutParams(calculatedIconSize, calculatedIconSize);
      lp_imagebutton_music.gravity = Gravity.CENTER_HORIZONTAL;
      lp_imagebutton_music.weight = 1;

      LinearLayout.LayoutParams lp_tv_buttonlabel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_tv_buttonlabel.setMargins(0, 0, 0, 0);
      lp_tv_buttonlabel.gravity = Gravity.CENTER_HORIZONTAL;

      LinearLayout.LayoutParams lp_ll_button = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_button.setMargins(0, 0, 0, 0);
      lp_ll_button.gravity = Gravity.RIGHT;

      // Width 0 with weights 0.32 and 0.68 splits the row width between the title column and the
      // button strip, about one third to two thirds.
      LinearLayout.LayoutParams lp_ll_title_row = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_title_row.setMargins(sideMarginDp, 1, sideMarginDp, 1);
      lp_ll_title_row.weight = 0.32f;
      lp_ll_title_row.gravity = Gravity.LEFT;

      LinearLayout.LayoutParams lp_ll_buttons = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
      lp_ll_buttons.setMargins(sideMarginDp, 1, sideMarginDp, 1);
      lp_ll_buttons.weight = 0.68f;
      lp_ll_buttons.gravity = Gravity.RIGHT;

      int n_levels = levels.size();

      // The record lookups in the loop depend on controlmode, so it is read once before the loop.
      App.controlmode = getControlMode();
      App.hoist = getHoist();
      
      for (int i=0; i<n_levels; i++)
      {
        /// level
        a_LL_levels.add(i, new LinearLayout(this));
        a_LL_levels.get(i).setBackgroundResource(R.drawable.ll_background);
        a_LL_levels.get(i).setLayoutParams(lp_ll_level);
        a_LL_levels.get(i).setOrientation(LinearLayout.HORIZONTAL);
        // The row is tagged with the level id.
        a_LL_levels.get(i).setTag(levels.get(i).getId());

        a_LL_titleandbuttonsanddescription.add(i, new LinearLayout(this));
        a_LL_titleandbuttonsanddescription.get(i).setLayoutParams(lp_ll_titleandbuttonsanddescription);
        a_LL_titleandbuttonsanddescription.get(i).setOrientation(LinearLayout.VERTICAL);

        a_LL_titleandbuttons.add(i, new LinearLayout(this));
        a_LL_titleandbuttons.get(i).setLayoutParams(lp_ll_titleandbuttons);
        a_LL_titleandbuttons.get(i).setOrientation(LinearLayout.HORIZONTAL);

        a_LL_title_row.add(i, new LinearLayout(this));
        a_LL_title_row.get(i).setLayoutParams(lp_ll_title_row);
        a_LL_title_row.get(i).setOrientation(LinearLayout.VERTICAL);

        a_TV_level_name.add(i, new TextView(this));
        a_TV_level_name.get(i).setLayoutParams(lp_tv_level_name);
        a_TV_level_name.get(i).setTextColor(Color.WHITE);
        a_TV_level_name.get(i).setTypeface(null, Typeface.BOLD);
        a_TV_level_name.get(i).setTextSize(20);
        a_TV_level_name.get(i).setText(levels.get(i).getName());

        a_TV_score.add(i, new TextView(this));
        a_TV_score.get(i).setLayoutParams(lp_tv_level_name);
        a_TV_score.get(i).setTextColor(Color.WHITE);
        a_TV_score.get(i).setTypeface(null, Typeface.BOLD_ITALIC);
        a_TV_score.get(i).setTextSize(10);

        String recordString = "";
        // Record scores are looked up per play mode, control mode and level.
        Score recordScore = App.scorePersistence.getRecordScore(App.playmode, App.controlmode, levels.get(i).getId());
        if (recordScore != null)
        {
          long record = recordScore.getScore();

          String recordPlayerName = "";
          Integer recordPlayerId = recordScore.getPlayer_id();
          if (recordPlayerId != null && App.playerPersistence != null)
          {
            Player recordPlayer = App.playerPersistence.getById(recordPlayerId);
            if (recordPlayer != null) recordPlayerName = recordPlayer.getName();
          }

          // Gives e.g. "1200 (name)". The parentheses stay empty when the player id is null or no
          // player is found.
          recordString = record+" ("+recordPlayerName+")";
        }

        a_TV_score.get(i).setText(recordString);

        a_TV_time.add(i, new TextView(this));
        a_TV_time.get(i).setLayoutParams(lp_tv_level_name);
        a_TV_time.get(i).setTextColor(Color.WHITE);
        a_TV_time.get(i).setTypeface(null, Typeface.BOLD_ITALIC);
        a_TV_time.get(i).setTextSize(10);

        String recordTimeString = "";
        Score recordTimeScore = App.scorePersistence.getRecordTimeScore(App.playmode, App.controlmode, levels.get(i).getId());
        if (recordTimeScore != null)
        {
          float recordTime = recordTimeScore.getPlaytime();

          String recordTimePlayerName = "";
          Integer recordTimePlayerId = recordTimeScore.getPlayer_id();
          if (recordTimePlayerId != null && App.playerPersistence != null)
          {
            Player recordTimePlayer = App.playerPersistence.getById(recordTimePlayerId);
            if (recordTimePlayer != null) recordTimePlayerName = recordTimePlayer.getName();
          }

          // Locale.US forces a dot as the decimal separator, and two decimals are shown, e.g.
          // 12.3456 gives "12.35s (name)".
          recordTimeString = String.format(Locale.US, "%.02f", Validator.nzFloat(Float.valueOf(recordTime), Float.valueOf(-1.0f)))+"s ("+recordTimePlayerName+")";
        }

        a_TV_time.get(i).setText(recordTimeString);

        // This list is static, so it outlives this activity and other code can reach it. The tag
        // carries the level id, so a label can be matched to its level.
        a_TV_ranking.add(i, new TextView(this));
        a_TV_ranking.get(i).setLayoutParams(lp_tv_level_name);
        a_TV_ranking.get(i).setTextColor(Color.WHITE);
        a_TV_ranking.get(i).setTypeface(null, Typeface.BOLD_ITALIC);
        a_TV_ranking.get(i).setTextSize(10);
        a_TV_ranking.get(i).setText("");
        a_TV_ranking.get(i).setTag(levels.get(i).getId());

        a_LL_title_row.get(i).addView(a_TV_level_name.get(i));
        a_LL_title_row.get(i).addView(a_TV_score.get(i));
        a_LL_title_row.get(i).addView(a_TV_time.get(i));
        a_LL_title_row.get(i).addView(a_TV_ranking.get(i));

        a_LL_titleandbuttons.get(i).addView(a_LL_title_row.get(i));

        a_LL_buttons.add(i, new LinearLayout(this));
        a_LL_buttons.get(i).setLayoutParams(lp_ll_buttons);
        a_LL_buttons.get(i).setOrientation(LinearLayout.HORIZONTAL);

        /// buttons

        // play
        a_LL_play.add(i, new LinearLayout(this));
        a_LL_play.get(i).setLayoutParams(lp_ll_buttons);
        a_LL_play.get(i).setOrientation(LinearLayout.VERTICAL);

        a_imagebutton_play.add(i, new ImageButton(this));

        // A level is playable when the level before it in list order has been passed, or when its
        // own sequence is 0. For i = 0, Math.max makes the check look at the first level itself.
        // For example, i = 3 checks levels.get(2). This depends on the list coming back in play
        // order.
        if (App.levelPersistence.levelPassed(levels.get(Math.max(0, i-1)).getId(), App.current_player.getId(), App.playmode, null) || levels.get(i).getSequence() == 0)
        {
          a_imagebutton_play.get(i).setImageResource(R.drawable.play);
          a_imagebutton_play.get(i).setTag(levels.get(i).getId());
        }
        else
        {
          a_imagebutton_play.get(i).setImageResource(R.drawable.locked);
          // The click handler tests for this exact string before it parses the tag as a level id.
          a_imagebutton_play.get(i).setTag("level_locked");
        }

        a_imagebutton_play.get(i).setBackgroundColor(Color.TRANSPARENT);
        a_imagebutton_play.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
        a_imagebutton_play.get(i).setAdjustViewBounds(true);
        a_imagebutton_play.get(i).setLayoutParams(lp_imagebutton_play);
        a_LL_play.get(i).addView(a_imagebutton_play.get(i));

        a_TV_play.add(i, new TextView(this));
        a_TV_play.get(i).setLayoutParams(lp_tv_buttonlabel);
        a_TV_play.get(i).setTextColor(Color.WHITE);
        a_TV_play.get(i).setTypeface(null, Typeface.ITALIC);
        a_TV_play.get(i).setTextSize(button_label_textsize);
        a_TV_play.get(i).setText(getResources().getString(R.string.play_game));
        a_LL_buttons.get(i).addView(a_LL_play.get(i));

        // set background image
        a_LL_backgroundimage.add(i, new LinearLayout(this));
        a_LL_backgroundimage.get(i).setLayoutParams(lp_ll_buttons);
        a_LL_backgroundimage.get(i).setOrientation(LinearLayout.VERTICAL);

        a_imagebutton_backgroundimage.add(i, new ImageButton(this));
        
        String image_path="";
        Setting backgroundimage_setting;
        try
        {
          // The global setting, with a null player, is read first. A per-player setting read next
          // overrides it when present. A failure in either lookup is only reported, and image_path
          // keeps its previous value.
          backgroundimage_setting = App.settingPersistence.get("backgroundimage_"+levels.get(i).getId(), null);
          if (backgroundimage_setting != null) image_path = backgroundimage_setting.getValue();
        } 
        catch (Exception e)
        {
          e.printStackTrace();
          displayMessage(e.getMessage(), "MainActivity", false);
        }
        
        try
        {
          backgroundimage_setting = App.settingPersistence.get("backgroundimage_"+levels.get(i).getId(), String.valueOf(App.current_player.getId()));
          if (backgroundimage_setting != null) image_path = backgroundimage_setting.getValue();
        } 
        catch (Exception e)
        {
          e.printStackTrace(); 
          displayMessage(e.getMessage(), "MainActivity", false);
        }

        // Without one of these entitlements the black-and-white placeholder is always shown,
        // whatever image is stored.
        if (Billing.has_custom_backgrounds || App.allFree || Billing.has_allfeatures)
        {
          if (Validator.fileExists(image_path))
          {
            try
            {
              Bitmap bitmap = Helper.getThumbnail(image_path, calculatedIconSize, calculatedIconSize, "listlevels", levels.get(i).getId());
              // If the thumbnail is null or throws, the button is left without an image.
              if (bitmap != null)
              {
                a_imagebutton_backgroundimage.get(i).setImageBitmap(bitmap);
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
              displayMessage(e.getMessage(), "MainActivity", false);
            }
          }
          else
          {
            a_imagebutton_backgroundimage.get(i).setImageResource(R.drawable.landscape);
          }
        }
        else
        {
          a_imagebutton_backgroundimage.get(i).setImageResource(R.drawable.landscape_bw);
        }

        a_imagebutton_backgroundimage.get(i).setBackgroundColor(Color.TRANSPARENT);
        a_imagebutton_backgroundimage.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
        a_imagebutton_backgroundimage.get(i).setAdjustViewBounds(true);
        // The tag has the form "levelId_row", e.g. "7_2". The click handler splits it on "_" to
        // get the level id and the row index.
        a_imagebutton_backgroundimage.get(i).setTag(levels.get(i).getId()+"_"+i);
        a_imagebutton_backgroundimage.get(i).setLayoutParams(lp_imagebutton_background);
        a_LL_backgroundimage.get(i).addView(a_imagebutton_backgroundimage.get(i));

        a_TV_backgroundimage.add(i, new TextView(this));
        a_TV_backgroundimage.get(i).setLayoutParams(lp_tv_buttonlabel);
        a_TV_backgroundimage.get(i).setTextColor(Color.WHITE);
        a_TV_backgroundimage.get(i).setTypeface(null, Typeface.ITALIC);
        a_TV_backgroundimage.get(i).setTextSize(button_label_textsize);
        a_TV_backgroundimage.get(i).setText(getResources().getString(R.string.set_backgroundimage));
        a_LL_buttons.get(i).addView(a_LL_backgroundimage.get(i));

        // set music track
        a_LL_music.add(i, new LinearLayout(this));
        a_LL_music.get(i).setLayoutParams(lp_ll_buttons);
        a_LL_music.get(i).setOrientation(LinearLayout.VERTICAL);

        a_imagebutton_music.add(i, new ImageButton(this));

        if (Billing.has_custom_soundtracks || App.allFree || Billing.has_allfeatures) a_imagebutton_music.get(i).setImageResource(R.drawable.music);
        else                                                                         a_imagebutton_music.get(i).setImageResource(R.drawable.music_bw);

        a_imagebutton_music.get(i).setBackgroundColor(Color.TRANSPARENT);
        a_imagebutton_music.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
        a_imagebutton_music.get(i).setAdjustViewBounds(true);
        a_imagebutton_music.get(i).setTag(levels.get(i).getId()+"_"+i);
        a_imagebutton_music.get(i).setLayoutParams(lp_imagebutton_music);
        a_LL_music.get(i).addView(a_imagebutton_music.get(i));

        a_TV_music.add(i, new TextView(this));
        a_TV_music.get(i).setLayoutParams(lp_tv_buttonlabel);
        a_TV_music.get(i).setTextColor(Color.WHITE);
        a_TV_music.get(i).setTypeface(null, Typeface.ITALIC);
        a_TV_music.get(i).setTextSize(button_label_textsize);

        // The music track is looked up only per player, with no global fallback.
        Setting musictrack_setting = App.settingPersistence.get("musictrack_"+levels.get(i).getId(), String.valueOf(App.current_player.getId()));
        String musictrack = "";
        if (musictrack_setting != null) musictrack = Helper.fileName(musictrack_setting.getValue());

        a_TV_music.get(i).setText("");
        // The track name is shown only when it is non-empty and one of these two flags is set.
        if (Validator.hasSomething(musictrack) && (Billing.has_custom_soundtracks || App.allFree)) a_TV_music.get(i).setText(musictrack);

        a_LL_music.get(i).addView(a_TV_music.get(i));
        a_LL_buttons.get(i).addView(a_LL_music.get(i));

        a_LL_titleandbuttons.get(i).addView(a_LL_buttons.get(i));
        
        a_LL_titleandbuttonsanddescription.get(i).addView(a_LL_titleandbuttons.get(i));

        a_TV_description.add(i, new TextView(this));
        a_TV_description.get(i).setLayoutParams(lp_tv_description);
        a_TV_description.get(i).setTextColor(Color.WHITE);
        a_TV_description.get(i).setTypeface(null, Typeface.BOLD);
        a_TV_description.get(i).setTextSize(16);
        a_TV_description.get(i).setText(levels.get(i).getDescription());
        // The description is attached only in play mode 0. Otherwise it is created but not shown.
        if (App.playmode == 0) a_LL_titleandbuttonsanddescription.get(i).addView(a_TV_description.get(i));
        
        a_LL_levels.get(i).addView(a_LL_titleandbuttonsanddescription.get(i));
        // With no ll_levels container, the rows are still built but not attached.
        if (ll_levels != null) ll_levels.addView(a_LL_levels.get(i));

        a_imagebutton_play.get(i).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            ImageButton b = (ImageButton)v;
            String id_level = b.getTag().toString();
            // A locked level leaves App.selected_level unchanged, but the click still vibrates.
            if (id_level.equals("level_locked") == false) App.selected_level = Integer.parseInt(id_level);
            App.vibrator.vibrate(100);
            // While hosting an online session, every play click, even on a locked level, opens the
            // host dialog instead of starting a game.
            if (MultiPlayerSession.iAmHost && MultiPlayerSession.host_online) showHostDialog();
            else
            {
              if (id_level.equals("level_locked") == false)
              {
                // Only the level whose id is 0 offers the tutorial, and only when video tutorials
                // are enabled.
                if (id_level.equals("0") && App.videotutorials)
                {
                  try
                  {
                    final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();
                    alert.setTitle(R.string.would_you_like_to_view_tutorial);
                    alert.setCancelable(true);
                    alert.setCanceledOnTouchOutside(true);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                    {
                      public void onClick(DialogInterface dialog, int which)
                      {
                        alert.dismiss();
                        playVideo();
                      }
                    });
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), new DialogInterface.OnClickListener()
                    {
                      public void onClick(DialogInterface dialog, int which)
                      {
                        alert.dismiss();
                        // Only the "no" path sets gamemode to 0 before playing.
                        App.gamemode = 0;
                        play();
                      }
                    });
                    alert.show();
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                    displayMessage(e.getMessage(), "MainActivity", false);
                    // If the tutorial dialog cannot be shown, the game starts directly.
                    play();
                  }
                }
                else play();
              }
              else displayMessage(getResources().getString(R.string.you_have_to_complete_prior_levels_to_unlock), "MainActivity", false);
            }
          }
        });

        a_imagebutton_backgroundimage.get(i).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            ImageButton b = (ImageButton)v;
            String[] a_tag = b.getTag().toString().split("_");
            String id_level = a_tag[0];
            // The row index is stored so that code handling the picked image can find this row's
            // button.
            if (a_tag.length > 1) App.current_backgroundimage_button = Integer.parseInt(a_tag[1]);
            App.selected_level = Integer.parseInt(id_level);
            App.vibrator.vibrate(100);

            if (Billing.has_custom_backgrounds || App.allFree || Billing.has_allfeatures)
            {
              try
              {
                final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();
                alert.setTitle(R.string.select_image_source);
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(true);
                alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.camera), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    final Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Request codes 0 (camera) and 1 (gallery) tell the two image sources apart
                    // when the result comes back.
                    startActivityForResult(takePicture, 0);
                  }
                });
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.gallery), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    final Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 1);
                  }
                });
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.remove_current_background_image), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    unsetLevelBackgroundImage();
                  }
                });
                alert.show();
              }
              catch (Exception e)
              {
                e.printStackTrace();
                displayMessage(e.getMessage(), "MainActivity", false);
              }
            }
          }
        });

        a_imagebutton_music.get(i).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            ImageButton b = (ImageButton)v;
            String[] a_tag = b.getTag().toString().split("_");
            String id_level = a_tag[0];
            // The row index is stored so that code handling the chosen track can find this row's
            // label.
            if (a_tag.length > 1) App.current_music_textview = Integer.parseInt(a_tag[1]);
            App.selected_level = Integer.parseInt(id_level);
            App.vibrator.vibrate(100);

            if (Billing.has_custom_soundtracks || App.allFree || Billing.has_allfeatures)
            {
              try
              {
                final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, android.R.style.Theme_Dialog)).create();
                alert.setTitle(R.string.select_music_track);
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(true);
                alert.setMessage(getResources().getString(R.string.message_music_track));

                alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.select_music_track), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    fileDialog.showDialog();
                  }
                });
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.remove_current_music_track), new DialogInterface.OnClickListener()
                {
                  public void onClick(DialogInterface dialog, int which)
                  {
                    alert.dismiss();
                    removeCurrentMusicTrack();
                  }
                });

                alert.show();
              }
              catch (Exception e)
              {
                e.printStackTrace();
                displayMessage(e.getMessage(), "MainActivity", false);
              }
            }
          }
        });
      }
    }
    catch (Resources.NotFoundException e)
    {
      e.printStackTrace();
    }

    // This is reached after the loop completes or after a NotFoundException, never after the early
    // returns above.
    ll_levels.setVisibility(View.VISIBLE);
    // Rankings are requested only after the rows and their tagged ranking labels exist.
    if (App.competeonline) getRanking();
  }

}
