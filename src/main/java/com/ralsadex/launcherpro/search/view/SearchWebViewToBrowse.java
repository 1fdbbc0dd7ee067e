package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * A web search that opens its pages in the browser instead of inside the search.
 */
public class SearchWebViewToBrowse extends SearchWebViewImL {

	public SearchWebViewToBrowse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void loadUrl(String url) {
		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
