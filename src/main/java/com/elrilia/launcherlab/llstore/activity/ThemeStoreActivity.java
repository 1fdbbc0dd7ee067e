/*
 * Hosts the remote theme list, loading it on create, reloading it for each new intent and
 * refreshing it on resume. On resume it first checks a cross-process "show_xscreen_preview"
 * message and closes itself if that message is set and not timed out. Otherwise it uploads a
 * statistics item. Destroying the activity kills the whole process.
 */
package com.elrilia.launcherlab.llstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.llstore.view.ThemeStoreRemoteThemeListLayout;
import com.elrilia.launcherlab.statistics.ThemeStaticiticsItem;

public class ThemeStoreActivity extends Activity {
    private ThemeStoreRemoteThemeListLayout mThemeStoreRemoteThemeListLayout;
	/**
	 * onNewIntent runs before the following onResume, so this flag lets that resume skip refresh
	 * because loadData(false) has just run.
	 */
	private boolean mNewIntent;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llstore_activity_theme_store);
		mThemeStoreRemoteThemeListLayout = (ThemeStoreRemoteThemeListLayout) findViewById(R.id.llstore_theme_store_remote_theme_list_layout);
		mThemeStoreRemoteThemeListLayout.loadData(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrossProcessMessageUtil.Message msg = CrossProcessMessageUtil.getMessage(this,
				"show_xscreen_preview");
		// The early return skips both the refresh and the statistics upload while the activity
		// closes.
		if (msg.isSet() && !msg.isTimeout()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
			return;
		}
		if (!mNewIntent) {
			mThemeStoreRemoteThemeListLayout.refresh();
		} else {
			// The flag is cleared so later resumes refresh again.
			mNewIntent = false;
		}
		ThemeStaticiticsItem staticsItem = new ThemeStaticiticsItem("g001", "1");
		LauncherStatisticsManager.uploadStaticData(getApplicationContext(), 103, 362,
				staticsItem.toString());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mThemeStoreRemoteThemeListLayout.loadData(false);
		mNewIntent = true;
	}

	@Override
	protected void onDestroy() {
		mThemeStoreRemoteThemeListLayout.cleanup();
		super.onDestroy();
		// Killed after super.onDestroy, ending the whole app process rather than just this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
