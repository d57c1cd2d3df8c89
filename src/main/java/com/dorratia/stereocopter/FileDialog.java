package com.dorratia.stereocopter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Simple file chooser: a list of the folders and of the files with the given extensions (for
 * example ".mp3") in one folder. Picking ".." goes up, picking a folder goes into it, and picking
 * a file tells every listener.
 */
public class FileDialog {
	private static final String PARENT_DIR = "..";

	private Activity activity;
	private File currentPath;
	private String[] extensions;
	private ArrayList<FileSelectedListener> fileListeners = new ArrayList<FileSelectedListener>();

	public interface FileSelectedListener {
		void fileSelected(File file);
	}

	public FileDialog(Activity activity, File path, String[] extensions) {
		this.activity = activity;
		this.extensions = extensions;
		// The start folder may not exist, so the nearest existing parent is used instead.
		while (path != null && !path.exists()) {
			path = path.getParentFile();
		}
		currentPath = path;
	}

	public void addFileListener(FileSelectedListener listener) {
		fileListeners.add(listener);
	}

	/**
	 * Shows the current folder. The folder is read each time, so the list is never stale.
	 */
	public void showDialog() {
		final String[] names = listNames(currentPath);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(currentPath.getPath());
		builder.setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				File chosen;
				if (names[which].equals(PARENT_DIR)) {
					chosen = currentPath.getParentFile();
				} else {
					chosen = new File(currentPath, names[which]);
				}
				if (chosen.isDirectory()) {
					// The list dialog closes itself on a click, so the new folder opens in a new one.
					currentPath = chosen;
					showDialog();
				} else {
					for (FileSelectedListener listener : fileListeners) {
						listener.fileSelected(chosen);
					}
				}
			}
		});
		builder.show();
	}

	/**
	 * Folders and matching files, sorted by name, after ".." unless path is the root. An
	 * unreadable folder gives only "..".
	 */
	private String[] listNames(File path) {
		ArrayList<String> names = new ArrayList<String>();
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() || hasExtension(file.getName())) {
					names.add(file.getName());
				}
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		if (path.getParentFile() != null) {
			names.add(0, PARENT_DIR);
		}
		return names.toArray(new String[names.size()]);
	}

	private boolean hasExtension(String name) {
		for (String extension : extensions) {
			if (name.toLowerCase().endsWith(extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
