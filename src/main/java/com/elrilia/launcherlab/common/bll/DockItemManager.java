/*
 * Keeps one process-wide, ordered in-memory list of dock items and tells attached observers when
 * it changes. Most edits change that list at once, then hand database work through DockResolver to
 * TaskManager.execWorkTask. It also observes AppManager: deleted apps drop their matching type-1
 * dock items, and updated apps are passed on as UPDATE events. Observers always get this manager
 * as the subject of each callback.
 */
package com.elrilia.launcherlab.common.bll;

import android.graphics.Rect;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.db.resolvers.DockResolver;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DockItemManager implements IDataSubject, IDataObserver {

	/**
	 * Created lazily by getInstance and shared by every caller after that.
	 */
	private static DockItemManager sInstance = null;

	/**
	 * Order comes from the list given to setDockItemList or chgItemListPositions; addDockItem
	 * always appends at the end.
	 */
	private List<DockItem> mDockItemLists = new ArrayList<DockItem>();
	/**
	 * Kept in attach order, and attach keeps out null and duplicate entries.
	 */
	private List<IDataObserver> mDataObserver = new ArrayList<IDataObserver>();

	private DockItemManager() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "new", null);
		}
	}

	/**
	 * The first check skips the lock once the instance exists. The second check, inside the lock,
	 * stops two threads that both saw null from each building an instance.
	 */
	public static DockItemManager getInstance() {
		if (null == sInstance) {
			synchronized (DockItemManager.class) {
				if (null == sInstance) {
					sInstance = new DockItemManager();
				}
			}
		}

		return sInstance;
	}

	@Override
	public void attach(IDataObserver observer) {

		// Refusing an observer that is already attached means each observer gets only one callback
		// per change.
		if (null != observer && !mDataObserver.contains(observer)) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "attach", "observer=" + observer);
			}

			mDataObserver.add(observer);
		}
	}

	@Override
	public void detach(IDataObserver observer) {

		if (null != observer) {

			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "detach", "observer=" + observer);
			}

			mDataObserver.remove(observer);
		}
	}

	@Override
	public void notifyDataChanged(final DataChangeEvent event, final List chgDataList) {

		for (IDataObserver observer : mDataObserver) {
			observer.onDataChanged(this, event, chgDataList);
		}
	}

	@Override
	public void onDataChanged(IDataSubject dataSubject, final DataChangeEvent event, final List chgDataList) {

		// A null or empty change list is ignored. Only DELETE and UPDATE events from AppManager
		// are acted on; other events and other subjects do nothing.
		if (chgDataList != null && chgDataList.size() > 0) {

			if (dataSubject instanceof AppManager) {

				if (event == DataChangeEvent.DELETE) {
					this.removeDockItemsByAppList(chgDataList);

				} else if (event == DataChangeEvent.UPDATE) {
					updateDockItemsByAppList(chgDataList);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void removeDockItemsByAppList(List<AppInfo> appList) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "removeDockItemsByAppList", "appList=" + appList);
		}

		final List<DockItem> removeItemList = new ArrayList<DockItem>();

		// Each app scans the whole dock, so if one app is docked twice, both entries are removed.
		for (AppInfo appInfo : appList) {

			Iterator<DockItem> it = mDockItemLists.iterator();
			while (it.hasNext()) {

				DockItem dockItem = it.next();
				// type 1 holds an AppInfo
				if (dockItem.getItemType() == 1) {

					AppInfo itemAppInfo = (AppInfo) dockItem.getItemInfo();
					if (appInfo.equals(itemAppInfo)) {
						removeItemList.add(dockItem);
						// Removing through the iterator keeps the scan valid, where list.remove
						// inside this loop would throw ConcurrentModificationException.
						it.remove();
					}
				}
			}
		}

		// The in-memory list is already changed at this point, so observers see the removal before
		// the database rows are deleted.
		TaskManager.execWorkTask(new Runnable() {
			@Override
			public void run() {
				DockResolver dockResolver = new DockResolver(LauncherApplication.getInstance().getContentResolver());
				for (DockItem removeItem : removeItemList) {
					dockResolver.deleteDockItem(removeItem);
					// type 7 holds a ShortcutInfo
					if (removeItem.getItemType() == 7) {
						ShortcutInfo shortcutInfo = (ShortcutInfo) removeItem.getItemInfo();
						ShortcutManager.getInstance().removeShortcutInfo(shortcutInfo);
					}
				}
			}
		});

		// Sent even when nothing matched, in which case observers get DELETE with an empty list.
		notifyDataChanged(DataChangeEvent.DELETE, removeItemList);
	}

	/**
	 * Acts only on an item that is still in the dock. Only a type-3 folder has its title saved,
	 * through FolderManager; other types do nothing.
	 */
	public void upateDockItemTitle(final DockItem dockItem) {
		if (null != dockItem && mDockItemLists.contains(dockItem)) {
			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					int itemType = dockItem.getItemType();
					// type 3 holds a FolderInfo
					if (3 == itemType) {
						FolderManager.getInstance().updateFolderTitle((FolderInfo) dockItem.getItemInfo());
					}
				}
			});
		}
	}

	private void updateDockItemsByAppList(List<AppInfo> appList) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "updateDockItemsByAppList", "appList=" + appList);
		}

		final List<DockItem> updateItemList = new ArrayList<DockItem>();

		// The size is read once because this loop never changes the list.
		int count = mDockItemLists.size();
		for (AppInfo appInfo : appList) {
			for (int i = 0; i < count; i++) {
				DockItem dockItem = mDockItemLists.get(i);
				// Example: two apps updated, one of them docked once, gives a one-item list. Zero
				// matches still sends UPDATE with an empty list.
				if (dockItem.getItemType() == 1
						&& appInfo.equals(dockItem.getItemInfo())) {
					updateItemList.add(dockItem);
				}
			}
		}

		notifyDataChanged(DataChangeEvent.UPDATE, updateItemList);
	}

	@SuppressWarnings("unchecked")
	public void setDockItemList(List<DockItem> dockItemList) {

		if (LogUtil.isLogOpen()) {
			for (DockItem dockItem : dockItemList) {
				LogUtil.i(getClass(), "setDockItemList", "--" + dockItem);
			}
		}

		mDockItemLists.clear();
		mDockItemLists.addAll(dockItemList);

		notifyDataChanged(DataChangeEvent.RESET, dockItemList);
	}

	/**
	 * Returns a copy, so callers that edit the result do not change the dock list.
	 */
	public List<DockItem> getDockItemLists() {

		List<DockItem> dockItemList = new ArrayList<DockItem>();
		dockItemList.addAll(mDockItemLists);

		return dockItemList;
	}

	/**
	 * Picks the action from the item type: 2 runs a fake action, 1 launches the app, and 7
	 * launches the shortcut with the given bounds. Other types, and a null item, do nothing.
	 */
	public void handleDockItemClick(DockItem dockItem, Rect bounds) {

		if (dockItem != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "handleDockItemClick", "dockItem=" + dockItem);
			}

			if (dockItem.getItemType() == 2) {
				FakeInfo fakeInfo = (FakeInfo) dockItem.getItemInfo();
				FakeInfoManager.execFakeAction(fakeInfo);

			} else if (dockItem.getItemType() == 1) {
				AppInfo appInfo = (AppInfo) dockItem.getItemInfo();
				AppManager.getInstance().launchApp(appInfo);

			} else if (dockItem.getItemType() == 7) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) dockItem.getItemInfo();
				ShortcutManager.getInstance().launchShortcut(shortcutInfo, bounds);
			}
		}
	}

	/**
	 * A null or empty list is ignored. Otherwise memory is replaced at once, and the database is
	 * rewritten by deleting all rows and then bulk-inserting this list. No observer is notified.
	 */
	public void chgItemListPositions(final List<DockItem> dockItemList) {

		if (dockItemList != null && dockItemList.size() > 0) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "chgItemListPositions", "dockItemList=" + dockItemList);
			}

			mDockItemLists.clear();
			mDockItemLists.addAll(dockItemList);

			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					DockResolver dockResolver = new DockResolver(LauncherApplication.getInstance().getContentResolver());
					dockResolver.deleteAllDockItems();
					dockResolver.bulkInsertDockItemList(dockItemList);
				}
			});
		}
	}

	public void addDockItem(final DockItem dockItem) {

		if (null != dockItem) {

			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "addDockItem", "dockItem=" + dockItem);
			}

			// The index only decides whether a warning is logged. With a size of 3 and an index of
			// 5, the warning is logged and the item is still appended as the fourth entry.
			int insertIndex = dockItem.getIndex();
			if (insertIndex < 0 || insertIndex > mDockItemLists.size()) {
				LogUtil.w(getClass(), "addDockItem", "Error insert index, please check it!");
			}

			mDockItemLists.add(dockItem);

			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {

					ItemInfo itemInfo = dockItem.getItemInfo();
					// Within the same task, the folder is registered with FolderManager before the
					// dock row is inserted.
					if (dockItem.getItemType() == 3) {
						FolderManager.getInstance().addFolder((FolderInfo) itemInfo);
					}

					DockResolver dockResolver = new DockResolver(LauncherApplication.getInstance().getContentResolver());
					dockResolver.insertDockItem(dockItem);
				}
			});
		}
	}

	public void removeDockItem(final DockItem dockItem) {

		if (null != dockItem) {

			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "removeDockItem", "dockItem=" + dockItem);
			}

			// Removes only the first equal entry. The database delete below runs even if no entry
			// matched.
			int size = mDockItemLists.size();
			for (int i = 0; i < size; i++) {
				DockItem tmpItem = mDockItemLists.get(i);
				if (tmpItem.equals(dockItem)) {
					mDockItemLists.remove(i);
					break;
				}
			}

			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					DockResolver dockResolver = new DockResolver(LauncherApplication.getInstance().getContentResolver());
					dockResolver.deleteDockItem(dockItem);
				}
			});
		}
	}
}
