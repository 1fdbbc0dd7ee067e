/*
 * Opens the system wallpaper picker and closes the settings Activity when the wallpaper changes,
 * so the screen is rebuilt with the new state. doAction logs an event, registers a receiver for
 * ACTION_WALLPAPER_CHANGED on the Activity once, and starts the ACTION_SET_WALLPAPER picker for a
 * result. doInit records the live wallpaper's package on its first call and, on later calls,
 * finishes the Activity when a different non-null package appears. Before finishing, both paths
 * post parent_activity_finish to CurrentProcessMessageUtil. onDestroy unregisters the receiver and
 * resets the first-init flag, so the next doInit takes a fresh baseline.
 */
package com.elrilia.launcherlab.settings.action;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

/** 设置Workspace的壁纸的Action类  </br>
 *   
 */
public class ScreenSetWallpaperActioner extends AbstractPreferenceAcitoner {

	private BroadcastReceiver mWallpaperReceiver;

	private Activity mActivity;

	private String mLiveWallpaperPackageName;

	/**
	 * True until doInit records the first baseline; onDestroy sets it back.
	 */
	private boolean mIsFirstInit = true;

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
		if (mIsFirstInit) {
			mLiveWallpaperPackageName = getLiveWallpaperPackageName(context);
			mIsFirstInit = false;
		} else {
			String tLiveWallpaperPackageName = getLiveWallpaperPackageName(context);
			// A null result never triggers a finish, but it still replaces the stored name below,
			// so after stored "a" then null, a later "b" compares against null and counts as a
			// change.
			if (tLiveWallpaperPackageName != null && !tLiveWallpaperPackageName.equals(mLiveWallpaperPackageName)) {
				//发生动态壁纸切换了，如果当前Activity未被finish，则主动关闭当前Activity；
				//目的是为了重新检测当前壁纸，以便于刷新当前Preference项内容；
				CurrentProcessMessageUtil.putMessage("parent_activity_finish", true, 0L, 0);
				mActivity = (Activity) context;
				mActivity.finish();
			}
			mLiveWallpaperPackageName = tLiveWallpaperPackageName;
		}
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		new OtherOperStatisticsItem("set_wal_scr", "1").uploadStaticData();
		mActivity = (Activity) context;

		// Registered at most once until onDestroy clears it; the receiver skips an Activity that
		// is already finishing, so it does not post or finish again.
		if (mWallpaperReceiver == null) {
			mWallpaperReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (mActivity != null && !mActivity.isFinishing()) {
						//发生壁纸切换了，如果当前Activity未被finish，则主动关闭当前Activity；
						//目的是为了重新检测当前壁纸，以便于刷新当前Preference项内容；
						CurrentProcessMessageUtil.putMessage("parent_activity_finish", true, 0L, 0);
						mActivity.finish();
					}
				}
			};
			mActivity.registerReceiver(mWallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
		}

		Intent setWallpaperIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
		// The request code is the hash code of this class's Class object.
		mActivity.startActivityForResult(setWallpaperIntent, getClass().hashCode());
	}

	@Override
	public void onDestroy(Context context) {
		if (mWallpaperReceiver != null) {
			//清理事件接收者
			mActivity.unregisterReceiver(mWallpaperReceiver);
			mWallpaperReceiver = null;
		}
		mActivity = null;
		mIsFirstInit = true;
	}

	/**
	 * Returns the current live wallpaper's package, or null when getWallpaperInfo reports none, as
	 * with a static wallpaper, or when the lookup throws; a null info makes getPackageName throw,
	 * which the Throwable handler catches.
	 */
	private String getLiveWallpaperPackageName(Context context) {
		String packageName = null;
		WallpaperManager wallPaperManager = WallpaperManager.getInstance(context);
		try {
			WallpaperInfo wallpaperInfo = wallPaperManager.getWallpaperInfo();
			packageName = wallpaperInfo.getPackageName();
		} catch (Throwable e) {
		}
		return packageName;
	}
}
