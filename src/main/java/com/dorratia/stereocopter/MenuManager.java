/*
 * Builds the options menu from the private item ids and maps a chosen item back to the activity
 * class to open.
 */
package com.dorratia.stereocopter;

import android.view.Menu;
import android.view.MenuItem;

public class MenuManager {

	private static final int MENU_MAIN = 1;
	private static final int MENU_SETTINGS = 2;
	private static final int MENU_HELP = 3;
	private static final int MENU_SHAREFACEBOOK = 4;
	private static final int MENU_SHARETWITTER = 5;
	private static final int MENU_RATETHISAPP = 6;
	private static final int MENU_DISCLAIMER = 7;
	private static final int MENU_EXIT = 8;

	public MenuManager () {

	}   

	public Menu addMenuItems(Menu menu) {

		// Clearing first means repeated calls do not add the items twice.
		menu.clear();

		// Add menu items
		menu.add(0, MENU_MAIN, 0, R.string.main);
		menu.add(0, MENU_SETTINGS, 0, R.string.settings);
		menu.add(0, MENU_HELP, 0, R.string.help);
		menu.add(0, MENU_RATETHISAPP, 0, R.string.ratethisapp);
		menu.add(0, MENU_DISCLAIMER, 0, R.string.disclaimer);
		menu.add(0, MENU_EXIT, 0, R.string.exit);

		return menu;

	}

	/**
	 * Returns null for any id without a case, which includes the disclaimer and exit items added
	 * above, so a caller gets null for those and must handle it.
	 */
	public Class getDestinationIntentClass(MenuItem item) {

		// find out which menu item was pressed
		Class destinationIntentClass=null;

		switch (item.getItemId()) {

		case MENU_MAIN:
			destinationIntentClass=MainActivity.class; 
			break;

		case MENU_SETTINGS:
			destinationIntentClass= SettingsActivity.class;
			break;

		case MENU_HELP:
			destinationIntentClass= HelpActivity.class;
			break;

		case MENU_RATETHISAPP:
			destinationIntentClass= RateThisAppActivity.class;
			break;
		}

		return destinationIntentClass;
	}

}
