/*
 * Loads the launcher's stored data from content resolvers into singleton managers on a worker
 * thread, and separately reconciles the stored app list against the installed apps. startLoader
 * schedules a LoaderTask that loads settings, apps, widgets, shortcuts and folders, then loads
 * either dock plus workspace or the app drawer first, depending on what the callbacks report.
 * After that it loads the other part and the folder items, then posts onLoadCompleted to the UI
 * thread. Dock, workspace, drawer and folder-item lists are handed to their managers on the UI
 * thread, while the earlier data is set directly from the worker. mLock guards the callbacks, the
 * task references and the thread-priority changes.
 */
package com.elrilia.launcherlab;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Process;

import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.AppWidgetInfoManager;
import com.elrilia.launcherlab.common.bll.AppdrawerItemManager;
import com.elrilia.launcherlab.common.bll.DockItemManager;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.FolderManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.db.resolvers.AppResolver;
import com.elrilia.launcherlab.common.db.resolvers.AppWidgetResolver;
import com.elrilia.launcherlab.common.db.resolvers.AppdrawerResolver;
import com.elrilia.launcherlab.common.db.resolvers.DockResolver;
import com.elrilia.launcherlab.common.db.resolvers.FolderResolver;
import com.elrilia.launcherlab.common.db.resolvers.ShortcutResolver;
import com.elrilia.launcherlab.common.db.resolvers.WorkspaceResolver;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LauncherModel {

	/**
	 * Monitor shared by the public entry points and both tasks; it guards the callbacks reference,
	 * the current task fields and each thread-priority change.
	 */
	private final Object mLock = new Object();
	/**
	 * Held weakly so the model does not keep its listener alive; startLoader does nothing while
	 * this is null or cleared.
	 */
	private WeakReference<Callbacks> mCallbacks = null;
	private LoaderTask mLoaderTask = null;
	private CheckTask mCheckTask = null;
	private boolean mIsLoaderTaskRunning = false;
	private boolean mIsChecked = false;

	public void setCallbacks(Callbacks callbacks) {
		synchronized (mLock) {
			mCallbacks = new WeakReference<Callbacks>(callbacks);
		}
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	/**
	 * Needs setCallbacks first, otherwise nothing is scheduled. When isLaunching is true the
	 * short-circuit skips stopLoaderLocked, so a running task is not stopped. Otherwise the old
	 * task is told to stop, and its launching flag carries over. For example, a launching task
	 * replaced by a non-launching call still starts at default priority.
	 */
	public void startLoader(Context context, boolean isLaunching) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "startLoader", null);
		}
		synchronized (mLock) {
			if (mCallbacks != null && mCallbacks.get() != null) {
				// If there is already one running, tell it to stop.
				boolean stopped = isLaunching || stopLoaderLocked();
				mLoaderTask = new LoaderTask(context, stopped);
				TaskManager.execWorkTask(mLoaderTask);
			}
		}
	}

	/**
	 * The flag is set when the check is scheduled, not when it finishes, so every later call is a
	 * no-op even while the first check is still running.
	 */
	public void startCheck(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "startCheck", null);
		}
		synchronized (mLock) {
			if (!mIsChecked) {
				mCheckTask = new CheckTask(context);
				TaskManager.execWorkTask(mCheckTask);
				mIsChecked = true;
			}
		}
	}

	/**
	 * Must be called with mLock held. Stopping only sets a flag: the old task finishes its current
	 * step 1 and then skips step 2 and the completion callback.
	 */
	private boolean stopLoaderLocked() {
		boolean isLaunching = false;
		LoaderTask oldTask = mLoaderTask;
		if (oldTask != null) {
			if (oldTask.isLaunching()) {
				isLaunching = true;
			}
			oldTask.stopLocked();
		}
		return isLaunching;
	}

	private void loadLauncherSettings(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadLauncherSettings", null);
		}
		LauncherSetting launcherSetting = LauncherSetting.getInstance();
		launcherSetting.loadDBSetting(context);
	}

	private void loadAppData(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadAppData", null);
		}
		AppResolver appResolver = new AppResolver(context.getContentResolver());
		List<AppInfo> appInfoList = appResolver.queryAppInfoLists(context);
		AppManager.getInstance().setApps(appInfoList);
	}

	/**
	 * For each stored app it scans the installed list with equals; the installed entries left over
	 * afterwards are new apps. Example: stored {A, B} and installed {A, C} gives A matched, B
	 * handled as missing, and C added.
	 */
	private void checkAppData(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "checkAppData", null);
		}
		List<AppInfo> sysAppInfoList = AppUtil.getAppInfoList(context);
		if (LogUtil.isLogOpen()) {
			for (int i = 0; i < sysAppInfoList.size(); i++) {
				LogUtil.i(getClass(), "checkAppData", MessageFormat.format(
						"sysAppInfoList[{0}]={1}", i, sysAppInfoList.get(i)));
			}
		}
		List<AppInfo> appInfoList = AppManager.getInstance().getAppInfoList();
		List<AppInfo> updateList = new ArrayList<AppInfo>();
		List<AppInfo> removeList = new ArrayList<AppInfo>();
		List<AppInfo> addList = new ArrayList<AppInfo>();
		HashSet<Integer> appIdsFromXAttribute = AppManager.getInstance().getAppIdsFromXAttribute();
		for (AppInfo appInfo : appInfoList) {
			int j = 0, size = sysAppInfoList.size();
			for (; j < size; j++) {
				AppInfo sysAppInfo = sysAppInfoList.get(j);
				if (appInfo.equals(sysAppInfo)) {
					// Only stored states 0 and 2 are rewritten to 1 with fresh resolve info and
					// install time; a matched app in any other state is left untouched.
					if (appInfo.getState() == 0
							|| appInfo.getState() == 2) {
						AppInfo updateAppInfo = appInfo.clone();
						updateAppInfo.setResolveInfo(sysAppInfo.getResolveInfo());
						updateAppInfo.setInstallDateTime(sysAppInfo.getInstallDateTime());
						updateAppInfo.setState(1);
						updateList.add(updateAppInfo);
					}
					// Removing from the list being scanned is allowed here only because the loop
					// breaks immediately afterwards.
					sysAppInfoList.remove(sysAppInfo);
					break;
				}
			}
			// Not found among the installed apps
			if (j >= size) {
				// Work on a clone in state 0 with no resolve info, so the stored object is not
				// modified before the managers apply the change.
				AppInfo removeAppInfo = appInfo.clone();
				removeAppInfo.setResolveInfo(null);
				removeAppInfo.setState(0);
				// Branch order matters. A package that still exists is dropped. An app still
				// referenced by an item is kept in state 0. Any other app is dropped unless its id
				// is in the x-attribute set, in which case nothing is done.
				if (AppUtil.isAppExisted(context, removeAppInfo.getPackageName())) {
					removeList.add(removeAppInfo);
				} else if (AppManager.getInstance().isAppRefByItem(removeAppInfo)) {
					updateList.add(removeAppInfo);
				} else if (!appIdsFromXAttribute.contains(removeAppInfo.getId())) {
					removeList.add(removeAppInfo);
				}
			}
		}
		addList.addAll(sysAppInfoList);
		// Applied in the order remove, update, add, and each manager call is skipped when its list
		// is empty.
		if (removeList.size() > 0) {
			AppManager.getInstance().removeApps(removeList);
		}
		if (updateList.size() > 0) {
			AppManager.getInstance().updateApps(updateList);
		}
		if (addList.size() > 0) {
			AppManager.getInstance().addApps(addList);
		}
	}

	private void loadAppWidgetData(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadAppWidgetData", null);
		}
		AppWidgetResolver appWidgetResolver = new AppWidgetResolver(
				context.getContentResolver());
		List<AppWidgetInfo> appWidgetList = appWidgetResolver.queryAppWidgetList();
		AppWidgetInfoManager.getInstance().setAppWidgetList(appWidgetList);
	}

	private void loadShortcutData(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadShortcutData", null);
		}
		ShortcutResolver shortcutResolver = new ShortcutResolver(context.getContentResolver());
		List<ShortcutInfo> shortcutList = shortcutResolver.queryShortcutList(context);
		ShortcutManager.getInstance().setShortcutList(shortcutList);
	}

	private void loadFolderData(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadFolderData", null);
		}
		FolderResolver folderResolver = new FolderResolver(context.getContentResolver());
		List<FolderInfo> folderList = folderResolver.queryFolderList(context);
		FolderManager.getInstance().setFolderList(folderList);
	}

	/**
	 * The map is queried on the worker thread and installed on the UI thread, so managers are only
	 * written from one thread.
	 */
	private void loadFolderItems(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadFolderItems", null);
		}
		FolderResolver folderResolver = new FolderResolver(context.getContentResolver());
		final Map<Integer, List<FolderItem>> folderItemListMap = folderResolver
				.queryFolderItemListMap();
		TaskManager.execTaskOnUIThread(new Runnable() {

			@Override
			public void run() {
				FolderItemManager.getInstance().setFolderItemListMap(folderItemListMap);
			}
		});
	}

	private void loadWorkspaceData(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadWorkspaceData", null);
		}
		ContentResolver resolver = context.getContentResolver();
		WorkspaceResolver workspaceResolver = new WorkspaceResolver(resolver);
		final List<Screen> screenList = workspaceResolver.queryScreenList(context);
		// Screens are published before the item queries run, so the screen list can be installed
		// while the items are still being read.
		TaskManager.execTaskOnUIThread(new Runnable() {

			@Override
			public void run() {
				ScreenManager.getInstance().setScreenList(screenList);
			}
		});
		final List<ScreenItem> screenItemList = workspaceResolver.queryScreenItemList(context);
		final List<XScreenItem> xScreenItemList = workspaceResolver.queryXScreenItemList(context);
		TaskManager.execTaskOnUIThread(new Runnable() {

			@Override
			public void run() {
				ScreenItemManager.getInstance().setScreenItemList(screenItemList);
				XScreenItemManager.getInstance().setXScreenItemList(xScreenItemList);
			}
		});
	}

	protected void loadDockData(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadDockData", null);
		}
		DockResolver dockResolver = new DockResolver(context.getContentResolver());
		final List<DockItem> dockItemLists = dockResolver.getDockItemList();
		TaskManager.execTaskOnUIThread(new Runnable() {

			@Override
			public void run() {
				DockItemManager.getInstance().setDockItemList(dockItemLists);
			}
		});
	}

	/**
	 * Drops every type-1 drawer item whose app state is not 1, deletes those rows, and renumbers
	 * the remaining items from the first removed slot. Example: items 0 to 4 with 1 and 3 removed
	 * gives minRemoveIndex 1; the survivors are re-indexed 0, 1, 2 and only the items now at 1 and
	 * 2 get position updates.
	 */
	private void loadAppdrawerData(Context context) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "loadAppdrawerData", null);
		}
		AppdrawerResolver appdrawerResolver = new AppdrawerResolver(context.getContentResolver());
		final List<AppdrawerItem> appdrawerItemList = appdrawerResolver.queryAppdrawerItemList(context);
		List<AppdrawerItem> removeItemList = new ArrayList<AppdrawerItem>();
		// Starting at size means that when nothing is removed, the re-index loop and the sublist
		// are both empty.
		int i = 0, minRemoveIndex = appdrawerItemList.size();
		for (; i < appdrawerItemList.size(); i++) {
			AppdrawerItem appdrawerItem = appdrawerItemList.get(i);
			if (appdrawerItem.getItemType() == 1) {
				// A type-1 item is taken to carry an AppInfo.
				AppInfo appInfo = (AppInfo) appdrawerItem.getItemInfo();
				if (appInfo.getState() != 1) {
					removeItemList.add(appdrawerItem);
					appdrawerItemList.remove(appdrawerItem);
					if (i < minRemoveIndex) {
						minRemoveIndex = i;
					}
					// Stepping back keeps the element that shifted into slot i from being skipped.
					i--;
				}
			}
		}
		// Re-index the items after the first removed one
		for (i = minRemoveIndex; i < appdrawerItemList.size(); i++) {
			AppdrawerItem appdrawerItem = appdrawerItemList.get(i);
			appdrawerItem.setIndex(i);
		}
		// Copied out of the sublist so the database update works on a plain list, not a view of
		// the list handed to the UI thread.
		List<AppdrawerItem> chgPositionList = new ArrayList<AppdrawerItem>(
				appdrawerItemList.subList(minRemoveIndex, appdrawerItemList.size()));
		appdrawerResolver.bulkRemoveAppdrawerItemList(removeItemList);
		appdrawerResolver.updateAppdrawerItemListPositions(chgPositionList);
		TaskManager.execTaskOnUIThread(new Runnable() {

			@Override
			public void run() {
				AppdrawerItemManager.getInstance().setAppdrawerItemList(appdrawerItemList);
			}
		});
	}

	/**
	 * One loading pass; mIsStopped is read only once, between the first and second load steps.
	 */
	private class LoaderTask implements Runnable {
		private Context mContext = null;
		private boolean mIsLaunching = false;
		private boolean mIsStopped = false;

		public LoaderTask(Context context, boolean isLaunching) {
			mContext = context;
			mIsLaunching = isLaunching;
			mIsStopped = false;
		}

		public boolean isLaunching() {
			return mIsLaunching;
		}

		/**
		 * Cancels the loading process if it's running.
		 */
		public void stopLocked() {
			// Synchronizes on the task itself rather than mLock.
			synchronized (this) {
				mIsStopped = true;
				this.notify();
			}
		}

		@Override
		public void run() {
			Callbacks cbk = null;
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "run", "----------begin launcher data loading----------");
			}
			synchronized (mLock) {
				mIsLoaderTaskRunning = true;
			}
			// The listener is read once at the start; the same instance later receives
			// onLoadCompleted even if setCallbacks is called meanwhile.
			if (mCallbacks != null) {
				cbk = mCallbacks.get();
			}

			// Whatever the user is looking at is loaded first: the workspace by default, the
			// drawer when it is visible.
			boolean loadWorkspaceFirst = true;
			if (cbk != null && cbk.isAppdrawerVisible()) {
				loadWorkspaceFirst = false;
			}
			synchronized (mLock) {
				// A launch load runs its first step at default priority; any other load stays in
				// the background throughout.
				Process.setThreadPriority(mIsLaunching ? Process.THREAD_PRIORITY_DEFAULT
						: Process.THREAD_PRIORITY_BACKGROUND);
			}
			loadLauncherSettings(mContext);
			loadAppData(mContext);
			loadAppWidgetData(mContext);
			loadShortcutData(mContext);
			loadFolderData(mContext);
			if (loadWorkspaceFirst) {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(getClass(), "run", "Step 1: loading workspace");
				}
				loadDockData(mContext);
				loadWorkspaceData(mContext);
			} else {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(getClass(), "run", "Step 1: loading appdrawer");
				}
				loadAppdrawerData(mContext);
			}
			// A stop requested during step 2 is not seen, so that step and the callback still run.
			if (!mIsStopped) {
				synchronized (mLock) {
					if (mIsLaunching) {
						if (LogUtil.isLogOpen()) {
							LogUtil.i(getClass(), "run", "Set thread priority background");
						}
						// Once the visible part is loaded, the remaining work drops to background
						// priority.
						Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					}
				}
				if (loadWorkspaceFirst) {
					if (LogUtil.isLogOpen()) {
						LogUtil.i(getClass(), "run", "Step 2: loading appdrawer");
					}
					loadAppdrawerData(mContext);
				} else {
					if (LogUtil.isLogOpen()) {
						LogUtil.i(getClass(), "run", "Step 2: loading workspace");
					}
					loadDockData(mContext);
					loadWorkspaceData(mContext);
				}
				loadFolderItems(mContext);
				synchronized (mLock) {
					Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
				}
				final Callbacks callbacks = cbk;
				if (callbacks != null) {
					TaskManager.execTaskOnUIThread(new Runnable() {

						@Override
						public void run() {
							callbacks.onLoadCompleted();
						}
					});
				}
			}
			synchronized (mLock) {
				// Clears the field only if no newer task replaced this one, so a restarted loader
				// is not lost.
				if (mLoaderTask == this) {
					mLoaderTask = null;
				}
				mIsLoaderTaskRunning = false;
			}
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "run", "---------end launcher data loading---------------");
			}
		}
	}

	/**
	 * Runs checkAppData once in the background; the flag set in startCheck keeps it from being
	 * scheduled again.
	 */
	private class CheckTask implements Runnable {
		private Context mContext = null;

		public CheckTask(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "run", "----------begin launcher data check----------");
			}
			synchronized (mLock) {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(getClass(), "run", "Set thread priority background");
				}
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			}
			checkAppData(mContext);
			synchronized (mLock) {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(getClass(), "run", "Set thread priority defualt");
				}
				Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
				// Cleared under the lock once the check is done; mIsChecked stays true.
				mCheckTask = null;
			}
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "run", "----------end launcher data check----------");
			}
		}
	}

	/**
	 * Implemented by the UI side: isAppdrawerVisible picks the load order, and onLoadCompleted is
	 * invoked on the UI thread after a pass that was not stopped.
	 */
	public interface Callbacks {
		boolean isAppdrawerVisible();
		void onLoadCompleted();
	}
}
