/*
 * Keeps a flat list of rows in which every section adds two entries, an Integer string id for its
 * title and then its content object, so getView can tell the rows apart by type alone. addSection
 * picks the title from the section's type and ignores anything else, including empty lists.
 * addDefaultSection stores the host name of the configured search URL as a string. getView builds
 * a new view on every call: text for titles and strings, a flow of clickable text for words, sites
 * and games, and a SearchAppView for other lists.
 */
package com.ralsadex.launcherpro.search;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.ralsadex.launcherpro.search.common.SearchEngineConfig;
import com.ralsadex.launcherpro.search.data.hotSite.HotSiteInfo;
import com.ralsadex.launcherpro.search.data.hotSite.HotSiteList;
import com.ralsadex.launcherpro.search.data.hotWord.HotWordInfo;
import com.ralsadex.launcherpro.search.data.hotgame.HotGameInfo;
import com.ralsadex.launcherpro.search.data.hotgame.HotGameList;
import com.ralsadex.launcherpro.search.hotSearch.HWFlowLayout;
import com.ralsadex.launcherpro.search.view.SearchAppView;
import com.ralsadex.launcherpro.search.view.SearchWebViewImL;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of an empty query: each section is a title row followed by its content row — recent
 * apps, hot words, hot sites, hot games, or the default engine. An empty section is left out.
 * Words, sites and games open in the web view.
 */
public class SearchHomeAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Object> mRows = new ArrayList<Object>();
	/**
	 * Read when a link is clicked rather than when the row is built, so it can be set after the
	 * sections are added.
	 */
	private SearchWebViewImL mWebView;

	public SearchHomeAdapter(Context context) {
		mContext = context;
	}

	public void clear() {
		mRows.clear();
		notifyDataSetChanged();
	}

	public void setWebView(SearchWebViewImL webView) {
		mWebView = webView;
	}

	/** Adds a recent-app list, a hot-word list, a HotSiteList or a HotGameList. */
	public void addSection(Object section) {
		int title;
		if (section instanceof HotSiteList) {
			title = R.string.search_hot_sites;
		} else if (section instanceof HotGameList) {
			title = R.string.search_hot_games;
		} else if (section instanceof List && !((List) section).isEmpty()) {
			title = ((List) section).get(0) instanceof HotWordInfo ? R.string.search_hot_words : R.string.search_recent_apps;
		} else {
			// Empty lists stop here, which lets getView read element 0 of any list row.
			return;
		}
		mRows.add(title);
		mRows.add(section);
		notifyDataSetChanged();
	}

	/** Adds the engine that web searches go to. */
	public void addDefaultSection() {
		mRows.add(R.string.search_setting_engine);
		// Only the host part of the URL is kept, as the text of the content row.
		mRows.add(Uri.parse(SearchEngineConfig.getSearchUrl(mContext)).getHost());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public Object getItem(int position) {
		return mRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = mRows.get(position);
		// Integer rows are title string ids.
		if (row instanceof Integer) {
			TextView title = new TextView(mContext);
			title.setText((Integer) row);
			return title;
		}
		// Site and game lists are tested before the plain List check; get(0) works because
		// addSection never stores an empty list.
		if (row instanceof HotSiteList || row instanceof HotGameList || (row instanceof List && ((List) row).get(0) instanceof HotWordInfo)) {
			HWFlowLayout flow = new HWFlowLayout(mContext);
			if (row instanceof HotSiteList) {
				for (HotSiteInfo site : ((HotSiteList) row).mHotSiteInfoList) {
					flow.addView(pageLink(site.mTitle, site.mUrl));
				}
			} else if (row instanceof HotGameList) {
				for (HotGameInfo game : ((HotGameList) row).mHotGameInfoList) {
					flow.addView(pageLink(game.mTitle, game.mUrl));
				}
			} else {
				for (final HotWordInfo word : (List<HotWordInfo>) row) {
					TextView text = new TextView(mContext);
					text.setText(word.keyword);
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The web view is passed as it is, even if setWebView was never
							// called.
							word.doAction(mContext, mWebView);
						}
					});
					flow.addView(text);
				}
			}
			return flow;
		}
		// The lists left over here are recent-app lists.
		if (row instanceof List) {
			SearchAppView apps = new SearchAppView(mContext);
			apps.populateItems((List) row, true);
			return apps;
		}
		// What is left is the engine host string from addDefaultSection.
		TextView text = new TextView(mContext);
		text.setText(String.valueOf(row));
		return text;
	}

	private TextView pageLink(String title, final String url) {
		TextView text = new TextView(mContext);
		text.setText(title);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a web view is set, a click does nothing.
				if (mWebView != null) {
					mWebView.loadUrl(url);
				}
			}
		});
		return text;
	}
}
