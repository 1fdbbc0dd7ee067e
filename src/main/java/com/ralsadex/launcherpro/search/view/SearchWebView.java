package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The in-search web view whose page is dropped when it is hidden; the next load makes a new one.
 */
public class SearchWebView extends SearchWebViewImL {

	public SearchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void destroyWebView() {
		if (mWebView != null) {
			removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
	}
}
