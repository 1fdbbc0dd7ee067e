/*
 * Reacts to a database reset notification by treating the launcher as newly installed. It opens
 * the guide screen, applies the default wallpaper, and marks a new install in the statistics
 * manager. Callbacks are delivered on a Handler created in the constructor, which binds to the
 * looper of the constructing thread.
 */
package com.elrilia.launcherlab.common.observers;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.wallpaper.WallpaperControler;
import com.elrilia.launcherlab.guide.GuideActivity;

/**
 * 设置默认壁纸和数据的观察器
 */
public class DataBaseResetObserver extends ContentObserver {
	private LauncherActivity mlauncher = null;

	public DataBaseResetObserver(LauncherActivity launcher) {
		super(new Handler());
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "new", null);
		}
		mlauncher = launcher;
	}

	@Override
    public void onChange(boolean selfChange) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onChange",
							"selfChange=" + selfChange);
		}
		loadGuide();
		//设置启动器默认壁纸
		WallpaperControler wcInstance = WallpaperControler.getInstance(mlauncher);
		wcInstance.setDefaultWallpaper(mlauncher);
		//统计首次安装该启动器
		LauncherStatisticsManager statisticsInstance = LauncherStatisticsManager.getInstance();
		// The new-install flag is set both on the live manager instance and through the static
		// setter that takes the launcher as context.
		statisticsInstance.setNewInstalled(true);
		LauncherStatisticsManager.setStaticNewInstalled(mlauncher, true);
	}

	/**
	 * 加载向导图
	 */
	private void loadGuide() {
		Intent intent = new Intent(mlauncher, GuideActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mlauncher.startActivity(intent);
	}

}
