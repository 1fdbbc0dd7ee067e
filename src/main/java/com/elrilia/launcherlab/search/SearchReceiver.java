/*
 * Handles three broadcast actions from the search library: ON_DESTROY releases the SearchManager
 * and saves its app index on a TaskRunner task, ON_NEWINTENT forwards to the screen view, and
 * ON_SAVERECENT records a launched component built from the PKG and CLASS extras. Any other action
 * is ignored.
 */
package com.elrilia.launcherlab.search;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.launcherpro.search.SearchManager;
import com.ralsadex.launcherpro.search.common.AppIndex;
import com.ralsadex.launcherpro.search.common.TaskRunner;

public class SearchReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.ralsadex.hisearch.receiver.ON_DESTROY".equals(action)) {
				SearchManager searchManager = SearchManager.getInstance();
				if (searchManager != null) {
					searchManager.release();
					// The index is read after release() and saved later, outside this broadcast
					// call; the Runnable captures the context for the save.
					final AppIndex appIndex = searchManager.getAppIndex();
					if (appIndex != null) {
						TaskRunner.execute(new Runnable() {
							
							@Override
							public void run() {
								appIndex.save(context);
							}
						});
					}
				}
			} else if ("com.ralsadex.hisearch.receiver.ON_NEWINTENT".equals(action)) {
				try {
					// Catching RuntimeException also covers a NullPointerException when no screen
					// view exists.
					SearchManager.getInstance().getScreenView().onNewIntent();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			} else if ("com.ralsadex.hisearch.receiver.ON_SAVERECENT".equals(action)) {
				String pkg = intent.getStringExtra("PKG");
				String cls = intent.getStringExtra("CLASS");
				Log.d("dev", pkg + "|" + cls);
				// Nothing is recorded unless both extras are present.
				if (pkg != null && cls != null) {
					ComponentName component = new ComponentName(pkg, cls);
					if (SearchManager.getInstance().getRecentListener() == null) {
						SearchManager.getInstance().setRecentListener(SearchActivity.createRecentListener(context));
					}
					SearchManager.getInstance().getRecentListener().saveRecent(component);
				}
			}
		}
	}

}
