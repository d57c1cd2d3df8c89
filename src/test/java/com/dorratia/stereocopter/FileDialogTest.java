/*
 * Robolectric tests of FileDialog over a real folder tree in a JUnit temporary folder, checking
 * the item list of the latest alert dialog after each click. One test walks into a subfolder, back
 * up through "..", and picks a file, checking that the listener fires only for the pick. The other
 * starts from a folder that does not exist.
 */
package com.dorratia.stereocopter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read again after every click, because each check needs the list that the dialog shown last
	 * holds.
	 */
	private static CharSequence[] shownItems() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
	}

	@Test
	public void listsFoldersAndMatchingFilesGoesUpAndDownAndPicks() throws Exception {
		File root = tmp.newFolder("music");
		File sub = new File(root, "Sub");
		sub.mkdir();
		new File(root, "a.mp3").createNewFile();
		new File(root, "b.ogg").createNewFile();
		new File(root, "notes.txt").createNewFile();
		File track = new File(sub, "c.ogg");
		track.createNewFile();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FileDialog fileDialog = new FileDialog(activity, root, new String[] {".mp3", ".ogg"});
		final List<File> picked = new ArrayList<File>();
		fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
			public void fileSelected(File file) {
				picked.add(file);
			}
		});

		fileDialog.showDialog();
		// The extension filter leaves out notes.txt, ".." comes first, and here the matching files
		// come before the folder.
		assertArrayEquals(new CharSequence[] {"..", "a.mp3", "b.ogg", "Sub"}, shownItems());

		// Index 3 is Sub, and clicking a folder lists its contents instead of picking it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertArrayEquals(new CharSequence[] {"..", "c.ogg"}, shownItems());

		// ".." at index 0 returns to the start folder without picking anything.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertArrayEquals(new CharSequence[] {"..", "a.mp3", "b.ogg", "Sub"}, shownItems());
		assertEquals(0, picked.size());

		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// In Sub, index 1 is c.ogg, the only pick the listener receives.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, picked.size());
		assertEquals(track, picked.get(0));
	}

	@Test
	public void missingStartFolderFallsBackToNearestExistingParent() throws Exception {
		File root = tmp.newFolder("storage");
		new File(root, "a.mp3").createNewFile();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new FileDialog(activity, new File(root, "DIR"), new String[] {".mp3", ".ogg"}).showDialog();

		// DIR does not exist, so the dialog opens its parent and uses that path as its title.
		assertEquals(root.getPath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertArrayEquals(new CharSequence[] {"..", "a.mp3"}, shownItems());
	}
}
