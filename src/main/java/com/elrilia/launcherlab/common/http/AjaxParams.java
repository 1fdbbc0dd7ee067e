package com.elrilia.launcherlab.common.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named text values and files of a request.
 */
public class AjaxParams {

	final Map<String, String> mValues = new LinkedHashMap<String, String>();

	final Map<String, File> mFiles = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		mValues.put(key, value);
	}

	/** Adds a file to send; it must exist. */
	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		mFiles.put(key, file);
	}
}
