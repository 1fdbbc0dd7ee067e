package com.ralsadex.launcherpro.search.recent;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralsadex.launcherpro.search.data.app.SearchAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps last launched from the search, most recent first, at most {@link #MAX}, kept in
 * preferences as flattened component names, one a line.
 */
public class RecentAppStore {

	private static final int MAX = 10;
	private static final String KEY = "recent_apps";
	private final SharedPreferences mPrefs;

	public RecentAppStore(Context context) {
		mPrefs = context.getSharedPreferences("search_recent", Context.MODE_PRIVATE);
	}

	private List<String> load() {
		List<String> list = new ArrayList<String>();
		String saved = mPrefs.getString(KEY, "");
		for (String s : saved.split("\n")) {
			if (!TextUtils.isEmpty(s)) {
				list.add(s);
			}
		}
		return list;
	}

	/** Moves the component to the front, dropping the oldest beyond MAX. */
	public void saveRecent(ComponentName component) {
		List<String> list = load();
		String flat = component.flattenToString();
		list.remove(flat);
		list.add(0, flat);
		while (list.size() > MAX) {
			list.remove(list.size() - 1);
		}
		mPrefs.edit().putString(KEY, TextUtils.join("\n", list)).apply();
	}

	public List<SearchAppInfo> getRecentApps() {
		List<SearchAppInfo> apps = new ArrayList<SearchAppInfo>();
		for (String s : load()) {
			ComponentName cn = ComponentName.unflattenFromString(s);
			if (cn != null) {
				apps.add(new SearchAppInfo(cn, null, null));
			}
		}
		return apps;
	}
}
