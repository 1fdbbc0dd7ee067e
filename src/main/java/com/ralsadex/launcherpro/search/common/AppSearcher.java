/*
 * Matches a query against the titles held in the shared AppIndex and returns match-tagged copies
 * through matched, so the indexed entries themselves are left unchanged; only reload goes to the
 * package manager.
 */
package com.ralsadex.launcherpro.search.common;

import android.content.Context;

import com.ralsadex.launcherpro.search.data.app.SearchAppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds installed apps whose title holds the query, ignoring case; titles that start with it come
 * first.
 */
public class AppSearcher {

	private final AppIndex mIndex;

	public AppSearcher(AppIndex index) {
		mIndex = index;
	}

	public void reload(Context context) {
		mIndex.load(context);
	}

	public List<SearchAppInfo> search(String query) {
		List<SearchAppInfo> result = new ArrayList<SearchAppInfo>();
		// Trimmed and lowercased in the default locale, the same way as the titles below; a blank
		// query gives an empty list.
		String key = query.trim().toLowerCase(Locale.getDefault());
		if (key.length() == 0) {
			return result;
		}
		int prefixCount = 0;
		for (SearchAppInfo info : mIndex.getApps()) {
			String title = String.valueOf(info.getTitle()).toLowerCase(Locale.getDefault());
			int start = title.indexOf(key);
			if (start == 0) {
				// prefixCount is where the next prefix match goes, so prefix matches keep index
				// order ahead of the rest; for example query "ma" over Gmail, Maps, Mail gives
				// Maps, Mail, Gmail.
				result.add(prefixCount++, info.matched(start, key.length()));
			} else if (start > 0) {
				result.add(info.matched(start, key.length()));
			}
		}
		return result;
	}
}
