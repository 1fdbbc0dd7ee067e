/*
 * Holds the in-memory list of shortcut entries and writes each change to the database through
 * ShortcutResolver on the calling thread. setShortcutList, addShortcutInfo and removeShortcutInfo
 * assert that this is the work thread. Lookups scan the list by id. launchShortcut starts a copy
 * of a shortcut's intent from the application context, and logs and shows a toast when the launch
 * fails.
 */
package com.elrilia.launcherlab.common.bll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.Toast;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.db.resolvers.ShortcutResolver;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 桌面快速启动项数据管理器
 * 
 */
public class ShortcutManager {
	/** 桌面快速启动项数据列表 */
	protected List<ShortcutInfo> mShortcutInfoList = new ArrayList<ShortcutInfo>();
	private static ShortcutManager sInstance;

	private ShortcutManager() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "new", null);
		}
	}

	public static ShortcutManager getInstance() {
		if (sInstance == null) {
			synchronized (ShortcutManager.class) {
				if (sInstance == null) {
					sInstance = new ShortcutManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * 设置桌面快速启动项数据列表（同步工作线程）
	 * 
	 * @param shortcutList
	 *            桌面快速启动项数据列表
	 */
	public void setShortcutList(List<ShortcutInfo> shortcutList) {
		if (LogUtil.isLogOpen()) {
			for (ShortcutInfo shortcutInfo : shortcutList) {
				LogUtil.i(this.getClass(), "setShortcutList", "--" + shortcutInfo);
			}
		}

		TaskManager.assertWorkThread();
		// 首先清空原有的数据
		mShortcutInfoList.clear();
		// 然后填充需要更改的数据
		mShortcutInfoList.addAll(shortcutList);
	}

	/**
	 * 根据Id获取ShortcutInfo
	 * 
	 * @param shortcutId
	 *            Id
	 * @return ShortcutInfo
	 */
	public ShortcutInfo getShortcutById(int shortcutId) {
		// This is a linear scan by id: the first match wins, and null means no cached entry has
		// that id.
		for (ShortcutInfo info : mShortcutInfoList) {
			if (shortcutId == info.getId()) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 添加快捷项（同步工作线程）
	 * 
	 * @param shortcutInfo
	 *            快速启动项
	 */
	public void addShortcutInfo(ShortcutInfo shortcutInfo) {
		// The entry is cached and then inserted into the database directly on this thread. No
		// duplicate check is made, so adding the same id twice leaves two cached entries.
		TaskManager.assertWorkThread();

		if (shortcutInfo != null) {

			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "addShortcutInfo", shortcutInfo.toString());
			}

			// 将item添加到缓存列表当中
			mShortcutInfoList.add(shortcutInfo);

			// 将item在数据库中保存
			ShortcutResolver shortcutResolver = new ShortcutResolver(
					LauncherApplication.getInstance().getContentResolver());
			shortcutResolver.insertShortcutInfo(shortcutInfo); // 插入item
		}
	}

	/**
	 * 从缓存列表中获得并同时删除
	 * 
	 * @param id
	 *            id
	 * @return ShortcutInfo or null
	 */
	private ShortcutInfo removeShortcutInfoById(int id) {
		// Returning right after remove is required, because continuing this for-each loop after
		// changing the list would make its iterator throw ConcurrentModificationException. Only
		// the first entry with the id is removed.
		for (ShortcutInfo info : mShortcutInfoList) {
			if (id == info.getId()) {
				mShortcutInfoList.remove(info);
				return info;
			}
		}
		return null;
	}

	/**
	 * 删除快速启动项（同步工作线程）
	 * 
	 * @param shortcutInfo
	 *            快速启动项
	 */
	public void removeShortcutInfo(ShortcutInfo shortcutInfo) {
		TaskManager.assertWorkThread();

		if (shortcutInfo != null) {
			// 从缓存列表中移除ShortcutInfo
			removeShortcutInfoById(shortcutInfo.getId());
			shortcutInfo.cleanup();

			// 将item从数据库中移除
			ShortcutResolver shortcutResolver = new ShortcutResolver(
					LauncherApplication.getInstance().getContentResolver());
			shortcutResolver.deleteShortcutInfo(shortcutInfo);
		}
	}

	/**
	 * 启动快速启动项
	 * 
	 * @param shortcutInfo
	 *            ShortcutInfo
	 * @param viewRect
	 *            从哪个view打开
	 */
	public void launchShortcut(ShortcutInfo shortcutInfo, Rect viewRect) {
		if (shortcutInfo == null || shortcutInfo.getIntent() == null) {
			LogUtil.w(this.getClass(), "launchShortcut",
					"ShortcutInfo or intent is null, please check!");
			return;
		}

		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "launchShortcut", "shortcutInfo=" + shortcutInfo);
		}

		Context context = LauncherApplication.getInstance().getApplicationContext();
		Intent intent = new Intent(shortcutInfo.getIntent());
		// The context here is not an Activity, so NEW_TASK is required. addFlags keeps any
		// flags already on the shortcut's intent and works on a copy of the stored intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// viewRect becomes the intent's source bounds, telling the started activity where on
		// screen the launch came from.
		intent.setSourceBounds(viewRect);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.e(this.getClass(), "launchShortcut",
					MessageFormat.format("Launch Shortcut[{0}] failed! Please check.", shortcutInfo), e);
			Toast.makeText(context, R.string.open_shortcut_error, Toast.LENGTH_SHORT).show();
		}
	}

}
