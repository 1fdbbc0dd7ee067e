package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Shows web search results over the search's lists, in a web view made on the first load.
 */
public class SearchWebViewImL extends FrameLayout {

	protected SearchView mParent;
	protected WebView mWebView;

	public SearchWebViewImL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentView(SearchView parent) {
		mParent = parent;
	}

	/** Shows this view and loads the page in it; the network search's time starts. */
	public void loadUrl(String url) {
		if (mWebView == null) {
			mWebView = new WebView(getContext());
			// Links open in this view, not in a browser.
			mWebView.setWebViewClient(new WebViewClient());
			addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setVisibility(VISIBLE);
		if (mParent != null) {
			mParent.updateSearchTimers(true);
		}
		mWebView.loadUrl(url);
	}

	/** Steps back in the page history; false when there is none. */
	public boolean goBackInWebView() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
}
