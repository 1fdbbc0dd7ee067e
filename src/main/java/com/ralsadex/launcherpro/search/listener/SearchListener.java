package com.ralsadex.launcherpro.search.listener;

import android.content.ComponentName;

import java.util.List;

/** Keeps the apps launched from the search and hands them back, most recent first. */
public interface SearchListener {
	void saveRecent(ComponentName component);

	List<ComponentName> getRecentComponents();
}
