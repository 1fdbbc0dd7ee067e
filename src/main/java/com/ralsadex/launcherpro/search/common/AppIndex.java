/*
 * Caches one SearchAppInfo per launcher activity, keyed by the component's short string so that
 * finding an app by component is a single map lookup. load rebuilds the map from the package
 * manager, and save writes component and title pairs to preferences. Every method is synchronized
 * on the index, so a reader never sees the map halfway through a load.
 */
package com.ralsadex.launcherpro.search.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralsadex.launcherpro.search.data.app.SearchAppInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed launcher activities, by {@link ComponentName#toShortString()}.
 */
public class AppIndex {

	/**
	 * LinkedHashMap keeps the package manager's order, which getApps and the search results
	 * follow; a repeated key replaces the earlier entry but keeps its place.
	 */
	private final Map<String, SearchAppInfo> mApps = new LinkedHashMap<String, SearchAppInfo>();

	/** Reads the launcher activities from the package manager again. */
	public synchronized void load(Context context) {
		// Cleared first so apps that are gone drop out of the index.
		mApps.clear();
		PackageManager pm = context.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
			ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			mApps.put(cn.toShortString(), new SearchAppInfo(cn, ri.loadLabel(pm), ri.loadIcon(pm)));
		}
	}

	public synchronized List<SearchAppInfo> getApps() {
		// Returns a copy, so callers can iterate it without holding the lock.
		return new ArrayList<SearchAppInfo>(mApps.values());
	}

	public synchronized SearchAppInfo findByComponent(String shortString) {
		return mApps.get(shortString);
	}

	/** Keeps the indexed components and titles for the next start. */
	public synchronized void save(Context context) {
		// clear() drops keys from earlier saves before the current apps are written; keys are
		// flattened component names and values the titles as strings.
		SharedPreferences.Editor editor = context.getSharedPreferences("search_app_index", Context.MODE_PRIVATE).edit().clear();
		for (SearchAppInfo info : mApps.values()) {
			editor.putString(info.getComponent().flattenToString(), String.valueOf(info.getTitle()));
		}
		editor.apply();
	}
}
