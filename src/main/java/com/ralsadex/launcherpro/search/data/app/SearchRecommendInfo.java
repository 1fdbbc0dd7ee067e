package com.ralsadex.launcherpro.search.data.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A recommended app shown among the search's apps: its icon address and title, and the page that
 * opens when it is tapped.
 */
public class SearchRecommendInfo {
	public String iconUrl;
	public String title;
	public String url;
	public Context context;

	/** Opens the recommendation's page in a browser. */
	public void launch() {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
