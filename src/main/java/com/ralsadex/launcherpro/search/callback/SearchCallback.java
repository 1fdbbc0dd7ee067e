package com.ralsadex.launcherpro.search.callback;

import android.content.ComponentName;

/** Told when the search has launched an app. */
public interface SearchCallback {
	void onAppLaunched(ComponentName component);
}
