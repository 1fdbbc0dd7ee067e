/*
 * Wraps the "search_preferences" SharedPreferences file. getInstance builds a new wrapper on each
 * call, but all of them open the same file, so they see the same values. Writes use apply, so a
 * read sees them at once while the disk write happens in the background.
 */
package com.ralsadex.launcherpro.search.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The search's settings (engine, which results show), kept in their own preferences file.
 */
public class SearchPreferences {

	private final SharedPreferences mPrefs;

	private SearchPreferences(Context context) {
		// The application context keeps the wrapper from holding on to an Activity.
		mPrefs = context.getApplicationContext().getSharedPreferences("search_preferences", Context.MODE_PRIVATE);
	}

	public static SearchPreferences getInstance(Context context) {
		return new SearchPreferences(context);
	}

	public boolean getBoolean(String key, boolean def) {
		return mPrefs.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String def) {
		return mPrefs.getString(key, def);
	}

	public void putString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}
}
