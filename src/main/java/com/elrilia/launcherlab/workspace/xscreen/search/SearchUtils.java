package com.elrilia.launcherlab.workspace.xscreen.search;

import android.content.Context;

import com.jb.util.pySearch.SearchResultItem;

import java.util.Locale;

/**
 * Matches a typed key against an item's title for the action search list, ignoring case. A hit
 * fills SearchResultItem: mMatchValue ranks it (MATCH_* below, 0 = no hit), mMatchPos and
 * mMatchWords give the span of the title that matched, for highlighting. Chinese titles match by
 * their characters; there are no pinyin spellings.
 */
public class SearchUtils {
	/** The title starts with the key. */
	public static final int MATCH_PREFIX = 4;
	/** The key starts one of the title's words. */
	public static final int MATCH_WORD_PREFIX = 3;
	/** The key is inside the title. */
	public static final int MATCH_CONTAINS = 2;
	/** The key's letters are the initials of successive words, e.g. "gm" in "Google Maps". */
	public static final int MATCH_INITIALS = 1;
	public static final int MATCH_NONE = 0;

	private static SearchUtils sInstance;

	private SearchUtils() {
	}

	public static synchronized SearchUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SearchUtils();
		}
		return sInstance;
	}

	/**
	 * @param key what the user typed
	 * @param text the title to search in
	 * @return the match, with mMatchValue 0 when the key is not found; null for a null text
	 */
	public SearchResultItem match(String key, String text) {
		if (text == null) {
			return null;
		}
		SearchResultItem item = new SearchResultItem();
		item.mMatchValue = MATCH_NONE;
		if (key == null) {
			return item;
		}
		String k = key.trim().toLowerCase(Locale.ROOT);
		String t = text.toLowerCase(Locale.ROOT);
		if (k.length() == 0 || t.length() == 0) {
			return item;
		}

		int pos = t.indexOf(k);
		if (pos == 0) {
			return fill(item, MATCH_PREFIX, 0, k.length());
		}
		if (pos > 0) {
			// a later hit may start a word, which ranks higher than the first hit inside a word
			for (int p = pos; p >= 0; p = t.indexOf(k, p + 1)) {
				if (isWordStart(t, p)) {
					return fill(item, MATCH_WORD_PREFIX, p, k.length());
				}
			}
			return fill(item, MATCH_CONTAINS, pos, k.length());
		}

		// initials: each key character is the first character of the next words, in order
		int ki = 0;
		int first = -1;
		int last = -1;
		for (int i = 0; i < t.length() && ki < k.length(); i++) {
			if (isWordStart(t, i) && t.charAt(i) == k.charAt(ki)) {
				if (first < 0) {
					first = i;
				}
				last = i;
				ki++;
			}
		}
		if (ki == k.length()) {
			return fill(item, MATCH_INITIALS, first, last - first + 1);
		}
		return item;
	}

	private static SearchResultItem fill(SearchResultItem item, int value, int pos, int words) {
		item.mMatchValue = value;
		item.mMatchPos = pos;
		item.mMatchWords = words;
		return item;
	}

	/**
	 * A word starts at the beginning of the title, after a character that is no letter or digit,
	 * and after an ideograph; an ideograph is a word of its own (each Chinese character).
	 */
	private static boolean isWordStart(String t, int i) {
		char c = t.charAt(i);
		if (!Character.isLetterOrDigit(c)) {
			return false;
		}
		if (i == 0 || isIdeograph(c)) {
			return true;
		}
		char prev = t.charAt(i - 1);
		return !Character.isLetterOrDigit(prev) || isIdeograph(prev);
	}

	private static boolean isIdeograph(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}
}
