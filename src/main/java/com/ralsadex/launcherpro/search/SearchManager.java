package com.ralsadex.launcherpro.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.ralsadex.launcherpro.search.callback.SearchCallback;
import com.ralsadex.launcherpro.search.common.AppIndex;
import com.ralsadex.launcherpro.search.common.AppSearcher;
import com.ralsadex.launcherpro.search.data.app.SearchAppInfo;
import com.ralsadex.launcherpro.search.listener.SearchListener;
import com.ralsadex.launcherpro.search.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and holds the search screen, the index of installed apps that it searches, and the
 * listener that keeps the apps launched from it; an app launched from the search is saved as a
 * recent app, and the recent apps fill the screen's empty-query page when it is prepared.
 */
public class SearchManager {

	/** Changes an app's icon before the search shows it. */
	public interface IconTransformer {
		Drawable transform(ComponentName component, Drawable icon);
	}

	/** Launches an app in place of the search's own startActivity. */
	public interface AppLauncher {
		void launch(Intent intent);
	}

	private static SearchManager sInstance;

	private final Context mContext;
	private final AppIndex mAppIndex = new AppIndex();
	private final AppSearcher mAppSearcher = new AppSearcher(mAppIndex);
	private boolean mIndexLoaded;
	private SearchView mSearchView;
	private SearchListener mRecentListener;

	private final SearchCallback mSearchCallback = new SearchCallback() {
		@Override
		public void onAppLaunched(ComponentName component) {
			if (mRecentListener != null) {
				mRecentListener.saveRecent(component);
			}
		}
	};

	private SearchManager(Context context) {
		mContext = context;
	}

	/** The search of the running application; a new application gets a new one. */
	public static synchronized SearchManager getInstance() {
		LauncherApplication app = LauncherApplication.getInstance();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new SearchManager(app);
		}
		return sInstance;
	}

	public Context getContext() {
		return mContext;
	}

	/** Builds the screen if it is not there and prepares it. */
	public void init() {
		getSearchView();
		prepare();
	}

	/** Loads the app index once and hands the recent apps to the screen. */
	public void prepare() {
		if (!mIndexLoaded) {
			mAppSearcher.reload(mContext);
			mIndexLoaded = true;
		}
		notifyAppsChanged();
	}

	/** Hands the screen the recent apps that are still installed. */
	public void notifyAppsChanged() {
		List<SearchAppInfo> recent = new ArrayList<SearchAppInfo>();
		if (mRecentListener != null) {
			for (ComponentName cn : mRecentListener.getRecentComponents()) {
				SearchAppInfo info = mAppIndex.findByComponent(cn.toShortString());
				if (info != null) {
					recent.add(info);
				}
			}
		}
		getSearchView().setRecentAppList(recent);
	}

	/** Drops the screen; the app index stays to be saved. */
	public void release() {
		mSearchView = null;
	}

	public SearchView getSearchView() {
		if (mSearchView == null) {
			mSearchView = (SearchView) LayoutInflater.from(mContext).inflate(R.layout.search_screen, null);
		}
		return mSearchView;
	}

	public SearchView getScreenView() {
		return getSearchView();
	}

	public SearchView getSearchWindow() {
		return getSearchView();
	}

	public AppSearcher getAppSearcher() {
		return mAppSearcher;
	}

	public AppIndex getAppIndex() {
		return mAppIndex;
	}

	public SearchListener getRecentListener() {
		return mRecentListener;
	}

	public void setRecentListener(SearchListener listener) {
		mRecentListener = listener;
	}

	public SearchCallback getSearchCallback() {
		return mSearchCallback;
	}

	/** None: the launcher shows the apps' own icons. */
	public IconTransformer getIconTransformer() {
		return null;
	}

	/** None: the search starts apps itself. */
	public AppLauncher getAppLauncher() {
		return null;
	}
}
