package com.elrilia.launcherlab.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps opened from the desktop's search, by app id, most recent first, at most {@link #MAX},
 * kept in preferences.
 */
public class SearchHistoryStore {

	private static final int MAX = 8;
	private static final String KEY = "search_history";
	private final SharedPreferences mPrefs;

	public SearchHistoryStore(Context context) {
		mPrefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		for (String id : mPrefs.getString(KEY, "").split(",")) {
			if (!TextUtils.isEmpty(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	private void save(List<String> ids) {
		mPrefs.edit().putString(KEY, TextUtils.join(",", ids)).apply();
	}

	/** Puts the app first, dropping the oldest beyond MAX. */
	public void add(String id) {
		List<String> ids = ids();
		ids.remove(id);
		ids.add(0, id);
		while (ids.size() > MAX) {
			ids.remove(ids.size() - 1);
		}
		save(ids);
	}

	public void remove(String id) {
		List<String> ids = ids();
		ids.remove(id);
		save(ids);
	}

	public void clear() {
		save(new ArrayList<String>());
	}

	/** The apps of the history that are still installed. */
	public List<AppInfo> getHistory() {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (String id : ids()) {
			AppInfo info = AppManager.getInstance().getAppById(Integer.parseInt(id));
			if (info != null) {
				apps.add(info);
			}
		}
		return apps;
	}
}
