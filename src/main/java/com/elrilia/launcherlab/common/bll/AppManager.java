/*
 * Keeps the launcher's in-memory list of AppInfo entries, mirrors changes to the database through
 * AppResolver, and tells attached observers what changed. The package-name entry points ask
 * AppUtil which activities a package now has and sort them into new, known and vanished entries.
 * They then hand those lists to addApps, updateApps and removeApps. Those three change
 * mAppInfoList first, then the database, then post notifyDataChanged to the UI thread. State 1
 * means installed, 2 uninstalled and 0 unknown. When an entry is not installed, matching can
 * substitute an installed entry of the same AppMatchingTool type.
 */
package com.elrilia.launcherlab.common.bll;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.db.resolvers.AppResolver;
import com.elrilia.launcherlab.common.db.resolvers.FolderResolver;
import com.elrilia.launcherlab.common.db.resolvers.WorkspaceResolver;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.xpackage.matchingapp.AppMatchingTool;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App management class, holds the known AppInfo list. Implements the
 * IDataSubject interface and informs IDataObserver when data is changed<br>
 * <br>
 * <b>注意：</b><br>
 * 1、不允許在UI线程调用本类实例方法<br>
 * 2、实现了观察者模式，当数据集合发生变化时需要调用notifyDataChanged通知观察者<br>
 * 3、观察者暂时还没有异步线程安全机制，亟待改善
 */
public class AppManager implements IDataSubject {

	/**
	 * Volatile, so a thread that sees a non-null value in getInstance's unlocked check also sees
	 * the fully built instance.
	 */
	private static volatile AppManager sInstance;

	/**
	 * Copy-on-write, so the for-each lookups below iterate a snapshot and never throw
	 * ConcurrentModificationException while a work thread adds or removes. Each write copies the
	 * whole array.
	 */
	private List<AppInfo> mAppInfoList = new CopyOnWriteArrayList<AppInfo>();
	/**
	 * Observers in attach order. attach rejects null and anything already present by equals, so an
	 * observer is called at most once per event.
	 */
	private List<IDataObserver> mDataObserver = new ArrayList<IDataObserver>();
	/**
	 * Maps a package and class name to an integer app type. 0 means no type, and such entries are
	 * never matched.
	 */
	private AppMatchingTool mAppMatchingTool;

	private AppManager() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "new", null);
		}
		mAppMatchingTool = new AppMatchingTool(
				LauncherApplication.getInstance());
	}

	public static AppManager getInstance() {
		// Double-checked locking. The outer check skips the lock once the instance exists, and the
		// inner check stops two threads that both saw null from each building an instance.
		if (sInstance == null) {
			synchronized (AppManager.class) {
				if (sInstance == null) {
					sInstance = new AppManager();
				}
			}
		}

		return sInstance;
	}

	@Override
	public void attach(IDataObserver observer) {
		if (observer != null && !mDataObserver.contains(observer)) {

			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "attach", "observer=" + observer);
			}

			mDataObserver.add(observer);
		}
	}

	@Override
	public void detach(IDataObserver observer) {
		if (observer != null) {

			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "detach", "observer=" + observer);
			}

			mDataObserver.remove(observer);
		}
	}

	@Override
	public void notifyDataChanged(DataChangeEvent event, List chgDataList) {
		// Runs synchronously on the caller's thread. The mutators post it to the UI thread through
		// TaskManager, but refresh calls it on whatever thread it runs on.
		for (IDataObserver dataObserver : mDataObserver) {
			dataObserver.onDataChanged(this, event, chgDataList);
		}
	}

	/**
	 * 通过ID获取应用信息，如果没有找到，则返回null
	 * 
	 * @param id
	 *            应用ID
	 * @return
	 */
	public AppInfo getAppById(int id) {
		// Linear scan that returns the first entry whose id matches.
		for (AppInfo appInfo : mAppInfoList) {
			if (id == appInfo.getId()) {
				return appInfo;
			}
		}

		return null;
	}

	/**
	 * 通过组件名获取应用信息，如果没有找到，则返回null
	 * 
	 * @param cmpName
	 *            组件名
	 * @return 应用信息。
	 */
	public AppInfo getAppInfoByCmpName(ComponentName cmpName) {
		for (AppInfo appInfo : mAppInfoList) {
			ComponentName rsvCmpName = appInfo.getComponentName();

			// Compares package and class strings rather than calling ComponentName.equals. A null
			// cmpName, or entries whose component or its parts are null, never match, so the
			// method returns null after the scan.
			if (cmpName != null && rsvCmpName != null
					&& rsvCmpName.getPackageName() != null
					&& rsvCmpName.getClassName() != null
					&& rsvCmpName.getPackageName().equals(
							cmpName.getPackageName())
					&& rsvCmpName.getClassName()
							.equals(cmpName.getClassName())) {
				return appInfo;
			}
		}

		return null;
	}

	/**
	 * 通过组件名获取应用信息，如果没有找到，则返回null
	 * 
	 * @param componentName
	 *            组件名
	 * @param autoMatchApp
	 *            是否启用自动匹配应用
	 * @return 应用信息。
	 */
	public AppInfo getAppInfoByCmpName(ComponentName componentName,
			boolean autoMatchApp) {
		AppInfo appInfo = getAppInfoByCmpName(componentName);
		// state 1: installed
		boolean needFindMatchedApp = autoMatchApp && componentName != null
				&& (appInfo == null || appInfo.getState() != 1);
		// Example: the component belongs to a stored entry in state 2. An installed entry of the
		// same type replaces it, and if none exists the state-2 entry is returned as is. If
		// nothing was stored and nothing matches, null is returned.
		if (needFindMatchedApp) {
			AppInfo matchedAppInfo = getMatchedAppInfoByCmpName(componentName);
			if (matchedAppInfo != null) {
				appInfo = matchedAppInfo;
			}
		}
		return appInfo;
	}

	/**
	 * 应用未安装时返回匹配的同类应用，没有匹配则返回原应用
	 */
	public AppInfo getMatchedAppInfoByAppInfo(AppInfo appInfo) {
		if (appInfo == null) {
			return null;
		}

		ComponentName componentName = appInfo.getComponentName();
		// Any state other than 1, unknown or uninstalled, triggers the search for a substitute.
		if (componentName != null && appInfo.getState() != 1) {
			AppInfo matchedAppInfo = getMatchedAppInfoByCmpName(componentName);
			if (matchedAppInfo != null) {
				appInfo = matchedAppInfo;
			}
		}
		return appInfo;
	}

	/**
	 * 通过ComponentName获取匹配应用
	 * 
	 * @param componentName
	 * @return
	 */
	private AppInfo getMatchedAppInfoByCmpName(ComponentName componentName) {
		String pkgName = componentName.getPackageName();
		String className = componentName.getClassName();
		int typeId = mAppMatchingTool.getType(pkgName, className);
		// Type 0 means the component is unclassified, so no substitute is looked for and null is
		// returned.
		if (typeId != 0) {
			// Returns the first installed entry, in list order, with the same non-zero type.
			for (AppInfo appInfo : AppManager.getInstance().getAppInfoList()) {
				ComponentName cmpName = appInfo.getComponentName();
				int cmpNameType = mAppMatchingTool.getType(
						cmpName.getPackageName(), cmpName.getClassName());
				if (cmpNameType != 0 && typeId == cmpNameType
						&& appInfo.getState() == 1) {
					return appInfo;
				}
			}
		}
		return null;
	}

	/**
	 * 通过组件名获取组件的应用ID，没找到则返回-1
	 * 
	 * @param cmpName
	 *            组件名
	 * @return 应用ID
	 */
	public int getAppIdByCmpName(ComponentName cmpName) {
		// -1 is returned both for a null name and for a name with no stored entry.
		int appId = -1;
		if (cmpName != null) {
			AppInfo rsvAppInfo = getAppInfoByCmpName(cmpName);
			if (rsvAppInfo != null) {
				appId = rsvAppInfo.getId();
			}
		}

		return appId;
	}

	/**
	 * 通过包名获取一个应用列表信息
	 * 
	 * @param pkgName
	 *            包名
	 * @return 应用列表信息
	 */
	public List<AppInfo> getAppListByPkgName(String pkgName) {
		// A null package name yields null, while a known but unmatched name yields an empty list,
		// so callers must handle both.
		List<AppInfo> result = null;

		if (pkgName != null) {

			result = new ArrayList<AppInfo>();

			for (AppInfo appInfo : mAppInfoList) {
				if (pkgName.equals(appInfo.getPackageName())) {
					result.add(appInfo);
				}
			}
		}

		return result;
	}

	/**
	 * 通过包名获取一个应用信息
	 * 
	 * @param pkgName
	 *            包名
	 * @return 应用信息
	 */
	public AppInfo getFirstAppByPkgName(String pkgName) {
		for (AppInfo appInfo : mAppInfoList) {
			if (pkgName.equals(appInfo.getPackageName())) {
				return appInfo;
			}
		}

		return null;
	}

	/**
	 * 设置应用信息列表，初始化时调用
	 * 
	 * @param appInfoList
	 *            应用信息列表
	 */
	public void setApps(List<AppInfo> appInfoList) {
		// Replaces the contents without writing the database or notifying observers, unlike the
		// add, update and remove methods.
		TaskManager.assertWorkThread();

		if (LogUtil.isLogOpen()) {
			for (AppInfo appInfo : appInfoList) {
				LogUtil.i(this.getClass(), "setApps", "--" + appInfo);
			}
		}

		mAppInfoList.clear();
		mAppInfoList.addAll(appInfoList);
	}

	/**
	 * 添加一个应用程序信息列表，并通知观察者
	 * 
	 * @param addAppList
	 *            应用程序信息列表
	 */
	public void addApps(final List<AppInfo> addAppList) {

		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "addApps", "addAppList=" + addAppList);
		}

		TaskManager.assertWorkThread();

		if (addAppList != null && addAppList.size() > 0) {
			// Memory is changed before the database write and the posted notification, so
			// observers that query the manager when notified already find the new entries.
			mAppInfoList.addAll(addAppList);

			AppResolver appResolver = new AppResolver(LauncherApplication
					.getInstance().getContentResolver());
			// One bulk insert for the whole batch instead of one insert per entry.
			appResolver.bulkInsertAppList(addAppList);

			TaskManager.execTaskOnUIThread(new Runnable() {

				@Override
				public void run() {
					notifyDataChanged(DataChangeEvent.ADD, addAppList);
				}
			});
		}
	}

	/**
	 * 添加一个应用
	 * 
	 * @param app
	 *            应用
	 */
	public void addApp(final AppInfo app) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "addApps", "app=" + app);
		}
		if (app != null) {
			// Appended without checking whether an equal entry is already stored.
			mAppInfoList.add(app);

			AppResolver appResolver = new AppResolver(LauncherApplication
					.getInstance().getContentResolver());
			appResolver.insertAppInfo(app);

			// 非UI线程更新UI，采取的方案是TaskManager.execTaskOnUIThread
			final List<AppInfo> addAppList = new ArrayList<AppInfo>(1);
			addAppList.add(app);
			TaskManager.execTaskOnUIThread(new Runnable() {

				@Override
				public void run() {
					notifyDataChanged(DataChangeEvent.ADD, addAppList);
				}
			});
		}
	}

	public void addAppsByPkgName(Context context, List<String> packageList) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "addAppsByPkgName", "packageList="
					+ packageList);
		}

		if (packageList != null && packageList.size() > 0) {
			List<AppInfo> updateList = new ArrayList<AppInfo>();
			List<AppInfo> addList = new ArrayList<AppInfo>();

			for (String pkgName : packageList) {
				// 添加此应用的所有Activity ResolveInfo
				List<ResolveInfo> resolveInfoList = AppUtil
						.getAppListByPackage(context, pkgName);

				if (resolveInfoList != null && resolveInfoList.size() != 0) {
					for (ResolveInfo resolveInfo : resolveInfoList) {
						AppInfo appInfo = AppUtil.createAppInfo(context,
								resolveInfo);

						// Relies on AppInfo.equals. A freshly built entry equal to a stored one
						// becomes an update carrying the new data, and anything else is a new app.
						if (mAppInfoList.contains(appInfo)) {
							updateList.add(appInfo);
						} else {
							addList.add(appInfo);
						}
					}
				}
			}

			// New apps are added before known ones are updated. Each call posts its own
			// notification, so observers may see two events.
			if (addList.size() > 0) {
				addApps(addList);
			}

			if (updateList.size() > 0) {
				updateApps(updateList);
			}
		}
	}

	public void availableAppsByPkgName(Context context, List<String> packageList) {
		if (packageList != null && packageList.size() > 0) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "availableAppsByPkgName",
						"packageList=" + packageList);
			}

			List<AppInfo> updateList = new ArrayList<AppInfo>();
			List<AppInfo> addList = new ArrayList<AppInfo>();

			for (String pkgName : packageList) {
				// 添加此应用的所有Activity ResolveInfo
				List<ResolveInfo> resolveInfoList = AppUtil
						.getAppListByPackage(context, pkgName);

				if (resolveInfoList != null && resolveInfoList.size() != 0) {
					for (ResolveInfo resolveInfo : resolveInfoList) {
						AppInfo appInfo = AppUtil.createAppInfo(context,
								resolveInfo);

						if (mAppInfoList.contains(appInfo)) {
							updateList.add(appInfo);
						} else {
							addList.add(appInfo);
						}
					}
					// StatisticsApInstall
					OtherOperStatisticsItem statistics = new OtherOperStatisticsItem(
							pkgName, "ap_install", "1");
					statistics.uploadStaticData();
				}
			}

			if (addList.size() > 0) {
				addApps(addList);
			}

			if (updateList.size() > 0) {
				updateApps(updateList);
			}
		}
	}

	public void unAvailableAppsByPkgName(Context context,
			List<String> packageList) {
		TaskManager.assertWorkThread();

		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "unAvailableAppsByPkgName",
					"packageList=" + packageList);
		}

		// 收集这些包下的所有应用
		final List<AppInfo> unAvailableList = new ArrayList<AppInfo>();

		for (String pkgName : packageList) {
			// Entries are collected here and only marked below, never removed. They stay in memory
			// and in the database with state 2, so items that reference them keep a target.
			for (int i = 0; i < mAppInfoList.size(); i++) {
				AppInfo appInfo = mAppInfoList.get(i);
				String infoPackageName = appInfo.getPackageName();
				if (pkgName.equals(infoPackageName)) {
					unAvailableList.add(appInfo);
				}
			}
		}

		for (AppInfo appInfo : unAvailableList) {
			// state 2: uninstalled
			appInfo.setState(2);

			// 清除解析的数据，避免干扰icon自适应
			appInfo.setResolveInfo(null);
		}

		AppResolver appResolver = new AppResolver(LauncherApplication
				.getInstance().getContentResolver());
		// The database write and the UPDATE notification happen even when no stored entry belongs
		// to the given packages, with an empty list.
		appResolver.updateAppList(unAvailableList);

		TaskManager.execTaskOnUIThread(new Runnable() {

			@Override
			public void run() {
				notifyDataChanged(DataChangeEvent.UPDATE, unAvailableList);
			}
		});
	}

	/**
	 * 更新一个应用程序信息列表，并通知观察者
	 * 
	 * @param appInfoList
	 *            应用程序信息列表
	 */
	public void updateApps(List<AppInfo> appInfoList) {
		updateApps(appInfoList, true);
	}

	/**
	 * 更新一个应用程序信息列表，根据notify决定是否通知观察者
	 * 
	 * @param appInfoList
	 *            应用程序信息列表
	 * @param notify
	 *            是否通知观察者
	 */
	public void updateApps(List<AppInfo> appInfoList, boolean notify) {
		TaskManager.assertWorkThread();

		if (appInfoList != null && appInfoList.size() > 0) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "updateApps", "appInfoList="
						+ appInfoList);
			}

			// Collects the stored instances rather than the incoming ones, so observers receive
			// the objects they already hold, with fields refreshed by updateInfo.
			final List<AppInfo> updataList = new ArrayList<AppInfo>();

			for (int i = 0; i < appInfoList.size(); ++i) {
				AppInfo updateAppInfo = appInfoList.get(i);

				// No break, unlike removeApps. Every stored entry equal to the update is refreshed
				// and listed, so duplicates each appear in updataList.
				for (int j = 0; j < mAppInfoList.size(); ++j) {
					AppInfo appInfo = mAppInfoList.get(j);
					if (appInfo.equals(updateAppInfo)) {
						appInfo.updateInfo(updateAppInfo);

						updataList.add(appInfo);
					}
				}
			}

			AppResolver appResolver = new AppResolver(LauncherApplication
					.getInstance().getContentResolver());
			appResolver.updateAppList(updataList);

			// With notify false the database is still written, and only the observer event is
			// skipped.
			if (notify) {
				TaskManager.execTaskOnUIThread(new Runnable() {

					@Override
					public void run() {
						notifyDataChanged(DataChangeEvent.UPDATE, updataList);
					}
				});
			}
		}
	}

	public void updateAppsByPkgName(Context context, List<String> packageList) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "updateAppsByPkgName", "packageList="
					+ packageList);
		}

		List<AppInfo> updateList = new ArrayList<AppInfo>();
		List<AppInfo> addList = new ArrayList<AppInfo>();
		List<AppInfo> removeList = new ArrayList<AppInfo>();

		for (String pkgName : packageList) {
			// 获取此包路径下面的所以启动Activity
			List<ResolveInfo> resolveInfoList = AppUtil.getAppListByPackage(
					context, pkgName);

			if (resolveInfoList == null) {
				resolveInfoList = Collections.emptyList();
			}

			// 克隆一份保存此包路径下面的所以启动Activity的AppInfo
			List<AppInfo> pkgAppInfoList = new ArrayList<AppInfo>(mAppInfoList);

			// 从当前内存中清除和此包路径不相关的AppInfo
			Iterator<AppInfo> iterator = pkgAppInfoList.iterator();
			while (iterator.hasNext()) {
				AppInfo appInfo = iterator.next();
				if (!pkgName.equals(appInfo.getPackageName())) {
					iterator.remove();
				}
			}

			// 执行数据处理
			for (ResolveInfo resolveInfo : resolveInfoList) {
				AppInfo appInfo = AppUtil.createAppInfo(context, resolveInfo);

				if (pkgAppInfoList.contains(appInfo)) {
					updateList.add(appInfo);
					// Removing each resolved entry from the copy leaves only stored entries that
					// the package no longer exposes. The line below turns those into removals.
					pkgAppInfoList.remove(appInfo);
				} else {
					addList.add(appInfo);
				}
			}

			removeList.addAll(pkgAppInfoList);
		}

		// Order is remove, update, add. Each call posts its own notification, so observers may
		// receive up to three events for one package change.
		if (removeList.size() > 0) {
			removeApps(removeList);
		}

		if (updateList.size() > 0) {
			updateApps(updateList);
		}

		if (addList.size() > 0) {
			addApps(addList);
		}
	}

	/**
	 * 删除一个应用程序信息列表，并通知观察者
	 * 
	 * @param appInfoList
	 *            应用程序信息列表
	 */
	public void removeApps(List<AppInfo> appInfoList) {
		TaskManager.assertWorkThread();

		if (appInfoList != null && appInfoList.size() > 0) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "removeApps", "appInfoList="
						+ appInfoList);
			}

			final List<AppInfo> removeList = new ArrayList<AppInfo>();

			for (int i = 0; i < appInfoList.size(); ++i) {
				AppInfo removeAppInfo = appInfoList.get(i);

				for (int j = 0; j < mAppInfoList.size(); ++j) {
					AppInfo appInfo = mAppInfoList.get(j);
					if (appInfo.equals(removeAppInfo)) {
						// Removes the object from the copy-on-write list inside an index loop and
						// then breaks. Each requested entry therefore removes at most one stored
						// entry.
						mAppInfoList.remove(appInfo);
						removeList.add(appInfo);
						// Drops the entry's cached data once it has left the list.
						appInfo.cleanup();
						break;
					}
				}
			}

			AppResolver appResolver = new AppResolver(LauncherApplication
					.getInstance().getContentResolver());
			// Database rows are deleted one by one, after the in-memory removal.
			for (AppInfo appInfo : removeList) {
				appResolver.deleteAppInfo(appInfo);
			}

			TaskManager.execTaskOnUIThread(new Runnable() {

				@Override
				public void run() {
					notifyDataChanged(DataChangeEvent.DELETE, removeList);
				}
			});
		}
	}

	/**
	 * 删除这些包下的所有应用，并通知观察者
	 * 
	 * @param packageList
	 *            包名列表
	 */
	public void removeAppsByPkgName(Context context, List<String> packageList) {
		TaskManager.assertWorkThread();

		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "removeAppsByPkgName", "packageList="
					+ packageList);
		}

		List<AppInfo> removeList = new ArrayList<AppInfo>();

		for (String pkgName : packageList) {
			for (int i = 0; i < mAppInfoList.size(); ++i) {
				AppInfo appInfo = mAppInfoList.get(i);
				if (pkgName.equals(appInfo.getPackageName())) {
					removeList.add(appInfo);
					// One statistics record per stored entry, not per package, keyed by the
					// component name's string form. These are recorded before removeApps deletes
					// the entries.
					ScreenStatisticsItem.statisticsAppUninstallSuccess(
							appInfo.getPackageName(),
							String.valueOf(1),
							appInfo.getComponentName().toString());
				}
			}
		}

		if (removeList.size() > 0) {
			removeApps(removeList);
		}
	}

	/**
	 * 启动该应用
	 * 
	 * @param appInfo
	 *            被启动的应用信息
	 */
	public void launchApp(AppInfo appInfo) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "launchApp", "appInfo=" + appInfo);
		}

		// Only installed entries are started. Any other state, or null, falls to the warning
		// branch.
		if (appInfo != null && appInfo.getState() == 1) {
			Context context = LauncherApplication.getInstance()
					.getApplicationContext();
			Intent intent = appInfo.getIntent();

			boolean isLabLauncher = isLabLauncher(appInfo.getComponentName());
			// Launching this launcher's own component dispatches a home press instead of starting
			// an activity.
			if (isLabLauncher) {
				KeyEventManager.getInstance().dispatchHomePressed();
			} else {
				// 如果没有Intent，则创建一个默认的
				if (intent == null) {
					intent = AppUtil.createLaunchIntent(appInfo
							.getComponentName());
				}

				try {
					// Any exception from startActivity is logged with the entry and swallowed, so
					// callers get no failure signal.
					context.startActivity(intent);
				} catch (Exception e) {
					LogUtil.e(this.getClass(), "launchApp", MessageFormat
							.format("Launch App[{0}] failed! Please check.",
									appInfo), e);
				}
			}
		} else {
			LogUtil.w(this.getClass(), "launchApp",
					"AppInfo state error! Do not launch this app ,please check!");

			// state 0: unknown
			if (appInfo != null && appInfo.getState() == 0) {
				// 未知的APP跳到电子市场
				Context context = LauncherApplication.getInstance()
						.getApplicationContext();
				AppUtil.gotoMarketForDetail(context, appInfo.getPackageName());
			}
		}
	}

	/**
	 * 获取应用列表
	 * 
	 * @return 应用列表
	 */
	public List<AppInfo> getAppInfoList() {
		// Returns a new list, so callers can reorder or shrink it without touching the manager,
		// but the AppInfo objects are shared.
		return new ArrayList<AppInfo>(mAppInfoList);
	}

	/**
	 * Drops every app's cached icons, so they load again under the current icon theme, and tells
	 * the observers that all apps were updated.
	 */
	public void refresh() {
		// Works on the copy, writes nothing to the database, and notifies on the calling thread.
		List<AppInfo> refreshList = getAppInfoList();
		for (AppInfo appInfo : refreshList) {
			appInfo.cleanup();
		}
		notifyDataChanged(DataChangeEvent.UPDATE, refreshList);
	}

	public List<AppInfo> getInstalledAppList() {
		List<AppInfo> installedAppList = new ArrayList<AppInfo>();
		for (AppInfo appInfo : mAppInfoList) {
			// Keeps only state 1. Uninstalled and unknown entries are left out.
			if (appInfo.getState() == 1) {
				installedAppList.add(appInfo);
			}
		}

		return installedAppList;
	}

	/**
	 * 从X属性表中查询所有应用id
	 * 
	 * @return
	 */
	public HashSet<Integer> getAppIdsFromXAttribute() {
		WorkspaceResolver workspaceResolver = new WorkspaceResolver(
				LauncherApplication.getInstance().getContentResolver());

		return workspaceResolver.queryAppIdsFromXAttribute();
	}

	/**
	 * 判断应用是否被屏幕项、X屏幕项或Folder项引用
	 */
	public boolean isAppRefByItem(AppInfo appInfo) {
		if (appInfo != null) {
			WorkspaceResolver workspaceResolver = new WorkspaceResolver(
					LauncherApplication.getInstance().getContentResolver());
			FolderResolver folderResolver = new FolderResolver(
					LauncherApplication.getInstance().getContentResolver());

			// The checks run in order (screen, X screen, folder) and stop at the first count above
			// zero, so later queries are skipped.
			if (workspaceResolver.queryScreenItemCountByAppId(appInfo.getId()) > 0) {
				return true;
			} else if (workspaceResolver.queryXScreenItemCountByAppId(appInfo
					.getId()) > 0) {
				return true;
			} else if (folderResolver.queryFolderItemCountByAppId(appInfo
					.getId()) > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断该组件是否为本Launcher自身
	 */
	private boolean isLabLauncher(ComponentName componentName) {
		ComponentName cmpName = LauncherApplication.getInstance()
				.getLauncher().getComponentName();

		// Compares package and class strings with the launcher's own component.
		return componentName.getPackageName()
				.equals(cmpName.getPackageName())
				&& componentName.getClassName().equals(cmpName.getClassName());
	}

	/**
	 * Marks the apps in hiddenApps hidden and all others shown, then stores and announces every
	 * app (the drawer drops hidden apps and takes back shown ones).
	 */
	public void updateHiddenApps(List<AppInfo> hiddenApps) {
		for (AppInfo appInfo : mAppInfoList) {
			// Membership uses AppInfo.equals. Example: hiddenApps [B] and list [A, B, C] give A
			// shown, B hidden, C shown.
			appInfo.setHide(hiddenApps.contains(appInfo));
		}
		// The copy holds the stored objects themselves, so updateApps matches each entry with
		// itself. It must run on a work thread, and it writes and announces every entry, not only
		// the ones whose flag changed.
		updateApps(new ArrayList<AppInfo>(mAppInfoList));
	}
}
