/*
 * Tests, through the menu's level list, that a background picture and a music track chosen for a
 * level are saved for the current player and level, shown in the list, and used by the game.
 * MediaStoreProvider is registered under the "media" authority and answers every query with the
 * one red PNG written in setUp. So a gallery pick and a camera shot both resolve to that file's
 * path. The choose helper presses a row's button, then a button of the dialog it opens, then idles
 * the main looper. Settings are read back by key and player id; here row 0's keys end in _1 and
 * row 1's in _2.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageButton;

import com.dorratia.stereocopter.server.GameServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**Level background (camera or gallery picture) and level music (a track file) from the level list.**/
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelMediaJobsTest {

	/**The host's media store: every picture Uri the gallery hands out stands for the one picture file.**/
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static because Robolectric.setupContentProvider creates the provider instance itself, so
		 * each test sets the file here before registering it.
		 */
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the Uri, projection or selection, the cursor has one row whose DATA column
			// holds the picture's path. The saved background setting equals that path, as both
			// tests check.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {picture.getPath()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, 8);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private File picture;

	@Before
	public void setUp() throws Exception {
		GameServerStandIn.start();
		// The picture is a 400x300 PNG filled with red in DCIM on the sandbox's external storage.
		// Tests find it again by checking that pixel (10, 10) is red.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		picture = new File(dcim, "sunset.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@After
	public void tearDown() {
		GameServerStandIn.stop();
		// Clears static App state (player, mission, level, play mode, pause and stop flags) that
		// would otherwise carry into the next test in the sandbox.
		MenuTesting.reset();
	}

	/**Presses the row's background (1) or music (2) button and then the given button of the dialog it opens.**/
	private static void choose(MainActivity activity, int row, int which, int dialogButton) {
		LevelListJobsTest.button(activity, row, which).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
		// Lets the dialog's click handler and any posted work run before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pictureAndTrackChosenForALevelAreSavedAndUsedByTheGame() throws Exception {
		MediaStoreProvider.picture = picture;
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		File track = new File(Environment.getExternalStorageDirectory(), "track.mp3");
		track.createNewFile();
		// Without media info registered for this path, ShadowMediaPlayer cannot open it. The info
		// gives a 60000 ms duration and a 0 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MainActivity activity = MenuTesting.launch();
		// The player's id as a string scopes every setting read below.
		String player = String.valueOf(MenuTesting.firstPlayer("Ace", "Spain").getId());

		// background: the gallery hands back a picture of the media store
		choose(activity, 0, 1, AlertDialog.BUTTON_NEUTRAL);
		// The neutral button of the background dialog opened the gallery with ACTION_PICK, started
		// for a result.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The id 7 in this Uri is ignored by the provider, which still returns the picture's path.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(picture.getPath(), App.settingPersistence.get("backgroundimage_1", player).getValue());
		ImageButton background = LevelListJobsTest.button(activity, 0, 1);
		// The list button holds a bitmap 64 pixels wide made from the 400-pixel-wide picture; its
		// red pixel shows it is this file.
		assertEquals(64, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
		assertEquals(Color.RED, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(10, 10));

		// music: a track picked in the file dialog
		choose(activity, 0, 2, AlertDialog.BUTTON_POSITIVE);
		CharSequence[] files = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		for (int i = 0; i < files.length; i++) {
			// Only the item whose text is the bare file name is clicked. If none matches, the next
			// assertion fails.
			if (files[i].equals("track.mp3")) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		}
		assertEquals(track.getPath(), App.settingPersistence.get("musictrack_1", player).getValue());
		// Column 7 of the row shows the track's file name, not its path.
		assertEquals("track.mp3", LevelListJobsTest.row(activity, 0).get(7));

		// the game shows the picture and plays the track: play, then the display hands over its surface
		LevelListJobsTest.button(activity, 0, 0).performClick();
		App.medevac.surfaceCreated(App.medevac.getHolder());
		try {
			// The game's recorded background file size equals the picture's byte length, so it
			// loaded the saved file.
			assertEquals(picture.length(), App.backgroundimagefilesize);
			assertEquals("track.mp3", App.musictrack_playing);
			assertTrue(App.musicPlayer.isPlaying());
		} finally {
			// Runs even when an assertion fails, so the game loop and the playing MediaPlayer do
			// not outlive the test.
			App.isStopped = true;
			App.medevac.surfaceDestroyed(App.medevac.getHolder());
			App.musicPlayer.stop();
		}
	}

	@Test
	public void cameraPictureIsListedAndBackgroundAndMusicCanBeRemoved() throws Exception {
		MediaStoreProvider.picture = picture;
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		MainActivity activity = MenuTesting.launch();
		String player = String.valueOf(MenuTesting.firstPlayer("Ace", "Spain").getId());
		// The track for level 2 is saved directly, for this player only.
		App.settingPersistence.save(new Setting("musictrack_2", "/sdcard/Music/theme.ogg", player));
		// A second player with their own level 2 track; removing the first player's track must
		// leave this one alone.
		String other = String.valueOf(App.playerPersistence.insert(new Player(0, "Bo", "", "Spain")).getId());
		App.settingPersistence.save(new Setting("musictrack_2", "/sdcard/Music/bo.ogg", other));

		// the camera app writes the picture to the media store entry it is given and hands back no Uri
		choose(activity, 1, 1, AlertDialog.BUTTON_POSITIVE);
		Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		assertEquals("content://media/external/images/media/8", String.valueOf(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		// The result Intent carries no Uri, yet the path is saved: the app uses the media store
		// entry it gave the camera.
		shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, new Intent());
		assertEquals(picture.getPath(), App.settingPersistence.get("backgroundimage_2", player).getValue());
		// a shot cancelled later keeps the picture
		choose(activity, 1, 1, AlertDialog.BUTTON_POSITIVE);
		// A cancelled shot returns null data and must leave the saved background as it was.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(picture.getPath(), App.settingPersistence.get("backgroundimage_2", player).getValue());

		// the list shows the saved picture and track from then on
		activity = MenuTesting.launch();
		assertEquals(Color.RED, ((BitmapDrawable) LevelListJobsTest.button(activity, 1, 1).getDrawable()).getBitmap().getPixel(10, 10));
		assertEquals("theme.ogg", LevelListJobsTest.row(activity, 1).get(7));

		choose(activity, 1, 1, AlertDialog.BUTTON_NEGATIVE);
		// Removing stores an empty string instead of deleting the setting, and the button falls
		// back to R.drawable.landscape.
		assertEquals("", App.settingPersistence.get("backgroundimage_2", player).getValue());
		assertEquals(R.drawable.landscape, shadowOf(LevelListJobsTest.button(activity, 1, 1).getDrawable()).getCreatedFromResId());
		choose(activity, 1, 2, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", App.settingPersistence.get("musictrack_2", player).getValue());
		assertEquals("another player's track stays", "/sdcard/Music/bo.ogg", App.settingPersistence.get("musictrack_2", other).getValue());
		// With no track, the row's column 7 shows the music_track label again.
		assertEquals(activity.getString(R.string.music_track), LevelListJobsTest.row(activity, 1).get(7));
	}
}
