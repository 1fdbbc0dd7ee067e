package com.elrilia.launcherlab.workspace.xscreen;

import com.elrilia.launcherlab.common.constants.CommConstant;

import java.io.File;

public class XScreenPath {

	/**
	 * Returns a path for a screen background file that does not exist yet.
	 * 
	 * @param screenId
	 *            id of the screen
	 * @return absolute path of the file
	 */
	public static String getBGFile(int screenId) {
		// Base name is the screen id inside the drawable directory, e.g. ".../5".
		StringBuilder builder = new StringBuilder(
				CommConstant.LAUNCHER_RES_DRAWABLE_DIR).append("/").append(screenId);
		File bgFile = new File(builder.toString());

		// If ".../5" exists, try ".../5_0", then ".../5_1" and so on, and return the first name
		// that is free.
		if (bgFile.exists()) {
			// append "_index" until a free file name is found
			int index = 0;
			String temp = builder.toString();
			do {
				// Rebuild from the base name each pass so suffixes replace each other instead of
				// piling up as "_0_1".
				builder = new StringBuilder(temp);
				bgFile = new File(builder.append("_").append(index).toString());
				index++;
			} while (bgFile.exists());
		}

		// No file is created here; the name is only known to be free at the moment it was checked.
		return bgFile.getAbsolutePath();
	}

	/**
	 * Returns a path for an element image file that does not exist yet.
	 * 
	 * @param screenId
	 *            id of the screen
	 * @param id
	 *            id of the element
	 * @return absolute path of the file
	 */
	public static String getElementImageFile(int screenId, int id) {
		StringBuilder builder = new StringBuilder(
				CommConstant.LAUNCHER_RES_DRAWABLE_DIR).append("/").append(id);
		File resFile = new File(builder.toString());
		if (resFile.exists()) {
			// append "_index" until a free file name is found
			int index = 0;
			String temp = builder.toString();
			do {
				builder = new StringBuilder(temp);
				resFile = new File(builder.append("_").append(index).toString());
				index++;
			} while (resFile.exists());
		}

		return resFile.getAbsolutePath();
	}
}
