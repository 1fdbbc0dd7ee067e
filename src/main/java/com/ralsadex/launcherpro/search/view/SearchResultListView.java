/*
 * A ListView that listens to its own scroll state and, when the user starts dragging it, asks the
 * attached SearchView to hide the keyboard. setSearchView must be called for this to happen; until
 * then scrolling does nothing extra.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The list of the search's sections or results; scrolling it by touch puts the keyboard away.
 */
public class SearchResultListView extends ListView implements AbsListView.OnScrollListener {

	private SearchView mSearchView;

	public SearchResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view registers itself as its scroll listener, so another setOnScrollListener call
		// would replace it and stop the keyboard hiding.
		setOnScrollListener(this);
	}

	public void setSearchView(SearchView searchView) {
		mSearchView = searchView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the start of a finger drag reacts; flings and the idle state leave the keyboard as
		// it is.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mSearchView != null) {
			mSearchView.setInputMethodShown(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
