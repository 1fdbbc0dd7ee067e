/*
 * Resolves the engine chosen in SearchPreferences to a URL prefix and an icon through two parallel
 * arrays read at the same index. Indexes 0 and 1 both hold Google, so the default key "0" and the
 * Google choice give the same result. Each lookup reads the preferences again, so a changed
 * setting takes effect on the next call.
 */
package com.ralsadex.launcherpro.search.common;

import android.content.Context;

import com.elrilia.launcherlab.R;
import com.ralsadex.launcherpro.search.data.SearchPreferences;

/**
 * The web search engines, by the key that the settings keep under "key_search_engine": "0" the
 * default, then Google, Baidu, Bing, Yandex and Yahoo. The keyword is appended to the engine's URL.
 */
public class SearchEngineConfig {
	public static final String ENGINE_GOOGLE = "google";
	public static final String ENGINE_BAIDU = "baidu";
	public static final String ENGINE_BING = "bing";
	public static final String ENGINE_YANDEX = "yandex";
	public static final String ENGINE_YAHOO = "yahoo";

	/**
	 * URLS and ICONS must keep the same length and order, because one index reads both.
	 */
	private static final String[] URLS = { "https://www.google.com/search?q=", "https://www.google.com/search?q=",
			"https://www.baidu.com/s?wd=", "https://www.bing.com/search?q=", "https://yandex.com/search/?text=",
			"https://search.yahoo.com/search?p=" };
	private static final int[] ICONS = { R.drawable.search_engine_google, R.drawable.search_engine_google,
			R.drawable.search_engine_baidu, R.drawable.search_engine_bing, R.drawable.search_engine_yandex,
			R.drawable.search_engine_yahoo };

	public static String getDefaultEngineKey(Context context) {
		return "0";
	}

	public static String getDefaultEngineName(Context context) {
		return ENGINE_GOOGLE;
	}

	private static int index(Context context) {
		// Any key that is not a number within the array bounds falls back to 0; for example "3"
		// gives the Bing entry, while "9" or "bing" give index 0.
		String key = SearchPreferences.getInstance(context).getString("key_search_engine", getDefaultEngineKey(context));
		try {
			int i = Integer.parseInt(key);
			return i >= 0 && i < URLS.length ? i : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getSearchUrl(Context context) {
		return URLS[index(context)];
	}

	public static int getEngineIcon(Context context) {
		return ICONS[index(context)];
	}
}
