/*
 * Holds in memory the items placed on the launcher's screens, writes each change to the workspace
 * database on a TaskManager work task, and passes changes on to attached observers. A single
 * lazily created instance is both a subject, sending UPDATE, DELETE and RESET lists to its
 * observers, and an observer of AppManager. When apps are deleted or updated, it finds the screen
 * items that match them and passes them on. Mutators change the in-memory list on the calling
 * thread first and only then queue the database write, so readers see a change before the store
 * does. Removal by item requires the main thread.
 */
package com.elrilia.launcherlab.common.bll;

import android.graphics.Rect;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.constants.LauncherEnv;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.db.resolvers.WorkspaceResolver;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as a subject for its own observers and reacts only to data-change events that come from
 * AppManager.
 */
public class ScreenItemManager implements IDataSubject, IDataObserver{
	/**
	 * Created on first use by getInstance and kept for the life of the process.
	 */
	private static ScreenItemManager sInstance;

	/**
	 * The in-memory screen items, looked up by id with linear scans; the database rows are written
	 * later, from work tasks.
	 */
	private List<ScreenItem> mScreenItemList = new ArrayList<ScreenItem>();
	
	/**
	 * Observers in attach order; attach refuses null and entries already present.
	 */
	private List<IDataObserver> mDataObserver = new ArrayList<IDataObserver>();
	
	private ScreenItemManager() {
		if(LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "new", null);
		}
	}
	
	/**
	 * Double-checked lookup: the lock is taken only while no instance exists, so later calls
	 * return without locking.
	 */
	public static ScreenItemManager getInstance() {
		if(null == sInstance) {
			synchronized (ScreenItemManager.class) {
				if(null == sInstance) {
					sInstance = new ScreenItemManager();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void attach(IDataObserver observer) {
		if(null != observer && !mDataObserver.contains(observer)) {
			if(LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "attach", "observer=" + observer);
			}
			mDataObserver.add(observer);
		}
	}

	@Override
	public void detach(IDataObserver observer) {
		if(null != observer) {
			if(LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "detach", "observer=" + observer);
			}
			mDataObserver.remove(observer);
		}
	}

	@Override
	public void notifyDataChanged(DataChangeEvent event, List chgDataList) {
		for (IDataObserver observer : mDataObserver) {
			observer.onDataChanged(this, event, chgDataList);
		}
	}
	
	@Override
	public void onDataChanged(IDataSubject dataSubject, DataChangeEvent event,
			List chgDataList) {
		// Null or empty lists are dropped here, so an empty app change never reaches the matching
		// loops or queues an empty delete task.
		if(null == chgDataList || chgDataList.size() <= 0) 
			return;
		
		// Events from any other subject, and events other than DELETE and UPDATE, are ignored.
		if(dataSubject instanceof AppManager) {
			if(event == DataChangeEvent.DELETE) {
				removeScreenItemsByAppList(chgDataList);
			} else if(event == DataChangeEvent.UPDATE) {
				updateScreenItemsByAppList(chgDataList);
			}
		}
	}
	
	/**
	 * Collects the matching items and sends UPDATE with them; the in-memory list and the database
	 * are left unchanged.
	 */
	private void updateScreenItemsByAppList(List<AppInfo> appList) {
		if(LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "updateScreenItemsByAppList", "appList=" + appList);
		}
		
		List<ScreenItem> updateItemList = new ArrayList<ScreenItem>();
		// The size is read once because this loop never changes the list.
		int count = mScreenItemList.size();
		for (AppInfo appInfo : appList) {
			for (int i = 0; i < count; ++i) {
				ScreenItem screenItem = mScreenItemList.get(i);
				// Type 1 items hold AppInfo and match by equals; type 4 items are cast to
				// AppWidgetInfo and match on package name, so one app matches every widget from
				// its package.
				if(screenItem.getItemType() == 1 && appInfo.equals(screenItem.getItemInfo())) {
					updateItemList.add(screenItem);
				}else if(screenItem.getItemType() == 4) {
					AppWidgetInfo widgetInfo = (AppWidgetInfo)screenItem.getItemInfo();
					String appPkgName = appInfo.getPackageName();
					// An app with a null package name matches no widget.
					if(null != appPkgName && appPkgName.equals(widgetInfo.getPackageName())) {
						updateItemList.add(screenItem);
					}
				}
			}
		}

		notifyDataChanged(DataChangeEvent.UPDATE, updateItemList);
	}
	
	/**
	 * Uses the same matching as the update path, but also takes each matched item out of the
	 * in-memory list.
	 */
	private void removeScreenItemsByAppList(final List<AppInfo> appList) {
		if(LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "removeScreenItemByAppList", "appList=" + appList);
		}
		
		final List<ScreenItem> removeItemList = new ArrayList<ScreenItem>();
		for (AppInfo appInfo : appList) {
			// A fresh iterator for each app only sees the items left by earlier apps, so no item
			// is collected twice, and it.remove() avoids ConcurrentModificationException.
			Iterator<ScreenItem> it = mScreenItemList.iterator();
			while(it.hasNext()) {
				ScreenItem screenItem = it.next();
				if(screenItem.getItemType() == 1) {
					AppInfo itemAppInfo = (AppInfo)screenItem.getItemInfo();
					if(appInfo.equals(itemAppInfo)) {
						removeItemList.add(screenItem);
						it.remove();
					}
				}else if(screenItem.getItemType() == 4) {
					AppWidgetInfo widgetInfo = (AppWidgetInfo)screenItem.getItemInfo();
					String appPkgName = appInfo.getPackageName();
					if(null != appPkgName && appPkgName.equals(widgetInfo.getPackageName())) {
						removeItemList.add(screenItem);
						it.remove();
					}
				}
			}
		}

		// Row deletes and widget-record removal run later on a work task, while observers are told
		// below at once; they see DELETE before the rows are gone.
		TaskManager.execWorkTask(new Runnable() {
			@Override
			public void run() {
				WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
				for (ScreenItem removeItem: removeItemList) {
					workspaceResolver.deleteScreenItem(removeItem);
					if(removeItem.getItemType() == 4) {
						AppWidgetInfo widgetInfo = (AppWidgetInfo)removeItem.getItemInfo();
						AppWidgetInfoManager.getInstance().removeAppWidgetInfo(widgetInfo);
					}else if(removeItem.getItemType() == 7) {
						ShortcutInfo shortcutInfo = (ShortcutInfo)removeItem.getItemInfo();
						ShortcutManager.getInstance().removeShortcutInfo(shortcutInfo);
					}
				}
			}
		});

		notifyDataChanged(DataChangeEvent.DELETE, removeItemList);
	}
	
	/**
	 * Replaces the contents with the given entries and sends RESET with the caller's list, not the
	 * internal one; the list must not be null, since addAll throws on null.
	 */
	public void setScreenItemList(List<ScreenItem> screenItemList) {
		if(LogUtil.isLogOpen()) {
			for (ScreenItem screenItem : screenItemList) {
				LogUtil.i(getClass(), "setScreenItemList", "--" + screenItem);
			}
		}
		
		this.mScreenItemList.clear();
		this.mScreenItemList.addAll(screenItemList);
		notifyDataChanged(DataChangeEvent.RESET, screenItemList);
	}
	
	/**
	 * The first item whose id matches wins; returns null when none does.
	 */
	public ScreenItem getScreenItemById(int id) {
		for (ScreenItem screenItem : mScreenItemList) {
			if(id == screenItem.getId()) {
				return screenItem;
			}
		}
		return null;
	}
	
	/**
	 * Compares by id only, so a different object with a stored id counts as existing; null gives
	 * false.
	 */
	public boolean isScreenItemExisted(ScreenItem screenItem) {
		boolean existed = false;
		if(null != screenItem) {
			ScreenItem tmpItem = getScreenItemById(screenItem.getId());
			if(null != tmpItem) {
				existed = true;
			}
		}
		return existed;
	}
	
	/**
	 * A null screen yields null, unlike getScreenItemByScreenId, which always returns a list,
	 * possibly empty.
	 */
	public List<ScreenItem> getScreenItemListByScreen(Screen screen) {
		return screen == null ? null : getScreenItemByScreenId(screen.getId());
	}
	
	/**
	 * Returns a new list, so callers may change it without touching the manager's list.
	 */
	public List<ScreenItem> getScreenItemByScreenId(int screenId) {
		List<ScreenItem> screenItemList = new ArrayList<ScreenItem>();
		for (int i = 0; i < mScreenItemList.size(); i++) {
			ScreenItem item = mScreenItemList.get(i);
			if (screenId == item.getScreenId()) {
				screenItemList.add(item);
			}
		}
		return screenItemList;
	}
	
	/**
	 * Only items in the list, as judged by equals, are written. Type 3 items update their title
	 * through FolderManager with their FolderInfo; every other type rewrites the row. Nothing is
	 * notified.
	 */
	public void upateScreenItemTitle(final ScreenItem screenItem) {
		if(null != screenItem && mScreenItemList.contains(screenItem)) {
			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					int itemType = screenItem.getItemType();
					if(3 != itemType) {
						WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
						workspaceResolver.updateScreenItem(screenItem);
					}else if(3 == itemType) {
						FolderManager.getInstance().updateFolderTitle((FolderInfo)screenItem.getItemInfo());
					}
				}
			});
		}
	}
	
	public void updateScreenItemImg(final ScreenItem screenItem) {
		if(null != screenItem && mScreenItemList.contains(screenItem)) {
			// Items not marked user-defined are always written; a user-defined one is written only
			// if the file at its image path exists.
			if(!screenItem.isUserDef() || FileUtil.isFileExisted(screenItem.getImgPath())) {
				TaskManager.execWorkTask(new Runnable() {
					@Override
					public void run() {
						WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
						workspaceResolver.updateScreenItem(screenItem);
					}
				});
			} 
		}
	}
	
	/**
	 * Needs only type 4, not membership in the list. It rewrites the row, then updates
	 * AppWidgetInfoManager's record from the item's AppWidgetInfo.
	 */
	public void updateAppWidgetInfo(final ScreenItem screenItem) {
		if(null != screenItem && 4 == screenItem.getItemType()) {
			if(LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "updateAppWidgetInfo", "screenItem=" + screenItem);
			}
			
			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
					workspaceResolver.updateScreenItem(screenItem);
					
					if(screenItem.getItemType() == 4) {
						AppWidgetInfoManager.getInstance().updateWidgetInfoByItemId((AppWidgetInfo)screenItem.getItemInfo());
					}
				}
			});
		}
	}
	
	/**
	 * Removing inside the for-each loop does no harm only because the method returns before the
	 * iterator moves on.
	 */
	private ScreenItem removeScreenItemById(int id) {
		for (ScreenItem screenItem : mScreenItemList) {
			if(id == screenItem.getId()) {
				mScreenItemList.remove(screenItem);
				return screenItem;
			}
		}
		return null;
	}
	
	/**
	 * Looks the item up by id, so the caller may pass a copy; if no stored item has that id,
	 * nothing is cleaned or deleted. The stored item is cleaned up on this thread, then the task
	 * deletes its row and drops its widget, folder or shortcut record by type. Observers are not
	 * told.
	 */
	public void removeScreenItem(final ScreenItem screenItem) {
		TaskManager.assertMainThread();
		
		if(null != screenItem) {
			if(LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "removeScreenItem", "screenItem=" + screenItem);
			}
			
			final ScreenItem removeItem = removeScreenItemById(screenItem.getId());
			if(null == removeItem) {
				return;
			}
			removeItem.cleanup();
			
			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
					workspaceResolver.deleteScreenItem(removeItem);
					
					int itemType = removeItem.getItemType();
					ItemInfo itemInfo = removeItem.getItemInfo();
					if(itemType == 4) {
						AppWidgetInfoManager.getInstance().removeAppWidgetInfo((AppWidgetInfo)itemInfo);
					}else if(itemType == 3) {
						FolderManager.getInstance().removeFolder((FolderInfo)itemInfo);
					}else if(itemType == 7) {
						ShortcutManager.getInstance().removeShortcutInfo((ShortcutInfo)itemInfo);
					}
				}
			});
		}
	}
	
	/**
	 * Only removes the item from the list and deletes its row: no cleanup and no widget, folder or
	 * shortcut records are touched.
	 */
	public void removeScreenItem(final ScreenItem screenItem, boolean removeRalativeItemFlag) {
		TaskManager.assertMainThread();
		
		if(null != screenItem) {
			if(LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "removeScreenItem", "screenItem=" + screenItem);
			}
			
			final ScreenItem removeItem = removeScreenItemById(screenItem.getId());
			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
					workspaceResolver.deleteScreenItem(removeItem);
				}
			});
		}
	}
	
	/**
	 * Each match goes through removeScreenItem, so this must also run on the main thread, and it
	 * queues one delete task per item.
	 */
	public void removeScreenItems(Screen screen) {
		if(null != screen) {
			int screenId = screen.getId();
			for (int i = 0; i < mScreenItemList.size(); i++) {
				ScreenItem screenItem = mScreenItemList.get(i);
				if (screenId == screenItem.getScreenId()) {
					removeScreenItem(screenItem);
					// the list shrank, so the next item now sits at index i
					i--;
				}
			}
		}
	}
	
	/**
	 * The item must not be null. An ad whose info is AppInfo first opens the market page for its
	 * package, then still falls through to the dispatch by type below.
	 */
	public void handleScreenItemClick(final ScreenItem screenItem, Rect bounds) {
		if(LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "handleScreenItemClick", "screenItem=" + screenItem);
		}
		
		if(screenItem.isAd() && screenItem.getItemInfo() instanceof AppInfo) {
			AppInfo appInfo = (AppInfo)screenItem.getItemInfo();
			AppUtil.gotoMarketForDetail(LauncherApplication.getInstance(), 
					LauncherEnv.Market.getDownloadUri(appInfo.getComponentName().getPackageName()));
		}
		
		// Type 1 launches the app (skipped when its info is null), type 2 runs the fake action,
		// and type 7 launches the shortcut with the given bounds; other types do nothing.
		if(screenItem.getItemType() == 1) {
			AppInfo appInfo = (AppInfo)screenItem.getItemInfo();
			if(null != appInfo) {
				AppManager.getInstance().launchApp(appInfo);	
			}
		}else if(screenItem.getItemType() == 2) {
			FakeInfo fakeInfo = (FakeInfo)screenItem.getItemInfo();
			FakeInfoManager.execFakeAction(fakeInfo);
		}else if(screenItem.getItemType() == 7) {
			ShortcutInfo shortcutInfo = (ShortcutInfo)screenItem.getItemInfo();
			ShortcutManager.getInstance().launchShortcut(shortcutInfo, bounds);
		}
	}
	
	/**
	 * Copies cell, span and screen id from each given item onto the stored item with the same id,
	 * so callers may pass detached copies. For example, an incoming id 5 at cell (2,3), span
	 * (1,1), screen 0 moves stored item 5 there. Ids not stored are skipped. A null or empty list
	 * does nothing.
	 */
	public void  chgItemListPositions(List<ScreenItem> screenItemList) {
		if(null != screenItemList && screenItemList.size() > 0) {
			if(LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "chgItemListPositions", "screenItemList=" + screenItemList);
			}
			
			// Sized for every input item, though skipped ids leave it shorter.
			final List<ScreenItem> chgItemList = new ArrayList<ScreenItem>(screenItemList.size());
			
			for (ScreenItem screenItem : screenItemList) {
				ScreenItem chgItem = getScreenItemById(screenItem.getId());
				if(null != chgItem) {
					if(LogUtil.isLogOpen()) {
						LogUtil.i(
								getClass(),
								"chgItemListPositions",
								MessageFormat
										.format(
												"Change ScreenItem[mId={0},mCellX={1},mCellY={2},mSpanX={3},mSpanY={4}] to new Position[mCellX={5},mCellY={6},mSpanX={7},mSpanY={8}]",
												chgItem.getId(),
												chgItem.getCellX(),
												chgItem.getCellY(),
												chgItem.getSpanX(),
												chgItem.getSpanY(),
												screenItem.getCellX(),
												screenItem.getCellY(),
												screenItem.getSpanX(),
												screenItem.getSpanY()));
					}
					
					chgItem.setCellXY(screenItem.getCellX(), screenItem.getCellY());
					chgItem.setSpanXY(screenItem.getSpanX(), screenItem.getSpanY());
					chgItem.setScreenId(screenItem.getScreenId());
					
					chgItemList.add(chgItem);
				}
			}
			
			// All moved positions go to the database in one batch call on a single work task.
			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = null;
					workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
					workspaceResolver.updateScreenItemListPositions(chgItemList);
				}
			});
		}
	}
	
	/**
	 * Appended at once with no duplicate check. The task first registers the info with the widget,
	 * folder or shortcut manager by type, then inserts the row. Observers are not told.
	 */
	public void addScreenItem(final ScreenItem screenItem) {
		if(null != screenItem) {
			if(LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "addScreenItem", "screenItem=" + screenItem);
			}
			
			mScreenItemList.add(screenItem);
			TaskManager.execWorkTask(new Runnable() {
				@Override
				public void run() {
					ItemInfo itemInfo = screenItem.getItemInfo();
					if(screenItem.getItemType() == 4) {
						AppWidgetInfoManager.getInstance().addAppWidgetInfo((AppWidgetInfo)itemInfo);
					}else if(screenItem.getItemType() == 3) {
						FolderManager.getInstance().addFolder((FolderInfo)itemInfo);
					}else if(screenItem.getItemType() == 7) {
						ShortcutManager.getInstance().addShortcutInfo((ShortcutInfo)itemInfo);
					}
					
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
					workspaceResolver.insertScreenItem(screenItem);
				}
			});
		}
	}
}
