/*
 * Shows the search screen view held by the SearchManager singleton as this activity's content, and
 * finishes at once if there is none. Before the view is attached, onCreate makes sure a
 * recent-apps listener is set and calls prepare(). Each intent, at creation and through
 * onNewIntent, goes through handleIntent. createRecentListener builds the listener that records
 * launched components and lists them back, and SearchReceiver uses it too, so whichever side runs
 * first installs it.
 */
package com.elrilia.launcherlab.search;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralsadex.launcherpro.search.SearchManager;
import com.ralsadex.launcherpro.search.common.AppIndex;
import com.ralsadex.launcherpro.search.data.app.SearchAppInfo;
import com.ralsadex.launcherpro.search.listener.SearchListener;
import com.ralsadex.launcherpro.search.recent.RecentAppStore;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
	public static String TAG = "SearchActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View screen = SearchManager.getInstance().getScreenView();
		// A listener is installed only if none is set yet, so one set earlier, for example by
		// SearchReceiver, is kept. This listener holds the application Context.
		if (SearchManager.getInstance().getRecentListener() == null) {
			SearchManager.getInstance().setRecentListener(createRecentListener(getApplicationContext()));
		}
		SearchManager.getInstance().prepare();
		// The screen view is shared across activity instances, and a View that still has a parent
		// cannot be added to another hierarchy, so it is detached from any earlier one first.
		if (screen != null && screen.getParent() != null){
			((ViewGroup)(screen.getParent())).removeView(screen);
		}
		if (screen != null ) {
			Log.d(TAG, "screenView load success");
			setContentView(screen);
		} else {
			Log.d(TAG, "screenView load fail");
			finish();
		}
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Zero animation resources turn off the exit transition, so the window closes without
		// animating.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change reported here closes search instead of laying out the view
		// again.
		finish();
	}
	
	private void handleIntent(Intent intent) {
		if (intent != null 
				&& (!TextUtils.isEmpty(intent.getAction()))) {
			switch (intent.getAction()) {
			// Only ACTION_VIEW is acted on, by dropping its data URI; null, empty and other
			// actions leave the intent unchanged.
			case Intent.ACTION_VIEW:
				if (intent.getData() != null)
					intent.setData(null);
				break;
			default:
				break;
			}
		}
	}

	static SearchListener createRecentListener(final Context context) {
		return new SearchListener() {
			
			@Override
			public void saveRecent(ComponentName component) {
				RecentAppStore store = new RecentAppStore(context);
				store.saveRecent(component);
			}
			
			@Override
			public List<ComponentName> getRecentComponents() {
				RecentAppStore store = new RecentAppStore(context);
				List<ComponentName> list = new ArrayList<ComponentName>();
				for (SearchAppInfo info : store.getRecentApps()) {
					AppIndex index = SearchManager.getInstance().getAppIndex();
					if (index != null) {
						SearchAppInfo indexed = index.findByComponent(info.getComponent().toShortString());
						if (indexed != null && indexed.getComponent() != null) {
							list.add(indexed.getComponent());
						}
					}
				}
				return list;
			}
		};
	}
}
