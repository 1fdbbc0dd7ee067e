/*
 * Holds the ordered list of app drawer items and keeps each item's index equal to its position in
 * that list. It observes AppManager and turns app ADD, DELETE and UPDATE events into list edits on
 * the main thread. Each edit first snapshots the new and shifted items, then hands the database
 * writes to a work task. It rebroadcasts the changed items to its own observers, so the in-memory
 * list, not the database, is what observers read. setAppdrawerItemList replaces the whole list and
 * sends RESET.
 */
package com.elrilia.launcherlab.common.bll;

import android.content.Context;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.db.resolvers.AppdrawerResolver;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.utils.SortUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用抽屉项信息管理类
 */
public class AppdrawerItemManager implements IDataSubject, IDataObserver {
	private static AppdrawerItemManager sInstance;
	/**
	 * Ordered by the configured sort; after insertAppdrawerItem or removeApps every item's index
	 * matches its position.
	 */
	private List<AppdrawerItem> mAppdrawerItemLists = new ArrayList<AppdrawerItem>();
	/**
	 * Notified in attach order; attach keeps out null and duplicate observers.
	 */
	private List<IDataObserver> mDataObserver = new ArrayList<IDataObserver>();
	
	private AppdrawerItemManager() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "new", null);
		}
	}
	
	public static AppdrawerItemManager getInstance() {
		if (sInstance == null) {
			synchronized (AppdrawerItemManager.class) {
				if (sInstance == null) {
					sInstance = new AppdrawerItemManager();
				}
			}
		}
		
		return sInstance;
	}
	
	@Override
	public void attach(IDataObserver observer) {
		if ((observer != null) && !mDataObserver.contains(observer)) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "attach", "observer=" + observer);
			}
			mDataObserver.add(observer);
		}
	}
	
	@Override
	public void detach(IDataObserver observer) {
		// Removing an observer that was never attached changes nothing.
		if (observer != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "detach", "observer=" + observer);
			}
			mDataObserver.remove(observer);
		}
	}
	
	@Override
	public void notifyDataChanged(DataChangeEvent event, List chgDataList) {
		// Calls each observer synchronously on the calling thread, passing this manager as the
		// subject.
		for (IDataObserver observer : mDataObserver) {
			observer.onDataChanged(this, event, chgDataList);
		}
	}
	
	@Override
	public void onDataChanged(IDataSubject dataSubject, DataChangeEvent event, List chgDataList) {
		// Only AppManager events are handled, so a RESET or an event from another subject is
		// ignored; the raw list is treated as AppInfo entries.
		if (dataSubject instanceof AppManager) {				
			if (event == DataChangeEvent.ADD) {	//有应用添加
				insertApps(chgDataList);
			} else if (event == DataChangeEvent.DELETE) {	//有应用删除
				removeApps(chgDataList);
			} else if (event == DataChangeEvent.UPDATE) {	//有应用更新
				updateApps(chgDataList);
			}
		}
	}
	
	public void setAppdrawerItemList(List<AppdrawerItem> appdrawerItemList) {
		if (LogUtil.isLogOpen()) {
			for (AppdrawerItem appdrawerItem : appdrawerItemList) {
				LogUtil.i(getClass(), "setAppdrawerItemList", "--" + appdrawerItem);
			}
		}		
		
		// Replaces the list without writing to the database and without a thread assertion, then
		// reports RESET with the caller's list.
		mAppdrawerItemLists.clear();
		mAppdrawerItemLists.addAll(appdrawerItemList);
		notifyDataChanged(DataChangeEvent.RESET, appdrawerItemList);
	}

	public void handleAppdrawerItemClick(AppdrawerItem appdrawerItem) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "handleAppdrawerItemClick", "appdrawerItem=" + appdrawerItem);
		}
		
		// Only type 1 items hold an AppInfo and are launched; clicks on other types do nothing.
		if (appdrawerItem.getItemType() == 1) {
			AppInfo appInfo = (AppInfo) appdrawerItem.getItemInfo();
			AppManager.getInstance().launchApp(appInfo);
		}
	}
	
	public void removeAppDrawerItem(Context context, String pkgName) {
		// Only starts the uninstall; the drawer list changes later, when AppManager reports the
		// deletion.
		AppUtil.unIstall(context, pkgName);
	}
	
	//判断应用是否已存在于抽屉列表中
	private boolean containApp(AppInfo appInfo) {
		// Matches type 1 items by AppInfo.equals.
		boolean result = false;
		for (AppdrawerItem appdrawerItem : mAppdrawerItemLists) {
			if ((appdrawerItem.getItemType() == 1) && appInfo.equals(appdrawerItem.getItemInfo())) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	private void insertApps(List<AppInfo> appList) {
		TaskManager.assertMainThread();
		// A null or empty list does nothing, so no empty ADD is sent.
		if ((appList != null) && (appList.size() > 0)) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "insertApps", "appList=" + appList);
			}
			int sortType = LauncherSetting.getInstance().getIntParam("appdrawer_sort_type", 0);
			int sortDirection = LauncherSetting.getInstance().getIntParam("appdrawer_sort_direction", 0);
			final List<AppdrawerItem> addItemList = new ArrayList<AppdrawerItem>();
			// Starting at the list size means that, if nothing is inserted, the snapshot below is
			// empty and no positions are rewritten.
			int minInsertIndex = mAppdrawerItemLists.size();
			for (AppInfo appInfo : appList) {
				// Apps already in the drawer, or whose state is not 1, are skipped; each new item
				// gets a fresh sequence id.
				if (!containApp(appInfo) && (1 == appInfo.getState())) {
					int id = SequenceUtil.getNextSequence(appInfo.getContext());
					final AppdrawerItem appdrawerItem = new AppdrawerItem(id, appInfo);
					int insertIndex = insertAppdrawerItem(appdrawerItem, sortType, sortDirection);
					if (insertIndex < minInsertIndex) {
						minInsertIndex = insertIndex;
					}
					
					addItemList.add(appdrawerItem);
				}
			}
			
			// Example: with 5 items, new items placed at 3 and then at 1 leave 7 items and a
			// minimum of 1, so items 1 to 6 get their positions saved. The copy matters because
			// subList is a live view of the main list, which the work task must not read while the
			// main thread keeps changing it.
			final List<AppdrawerItem> chgPositionList = new ArrayList<AppdrawerItem>(mAppdrawerItemLists.subList(minInsertIndex, mAppdrawerItemLists.size()));
			
			//在子线完成插入操作
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					AppdrawerResolver appdrawerResolver = new AppdrawerResolver(LauncherApplication.getInstance().getContentResolver());			
					appdrawerResolver.bulkInsertAppdrawerItemList(addItemList);
					appdrawerResolver.updateAppdrawerItemListPositions(chgPositionList);
				}
			});
			// Observers are told at once, possibly before the work task has written the rows.
			notifyDataChanged(DataChangeEvent.ADD, addItemList);			
		}
	}
	
	private int insertAppdrawerItem(AppdrawerItem appdrawerItem, int sortType, int sortDirection) {
		// The item goes before the first existing item it compares less than, so equal items keep
		// it after them; it goes at the end when none compare less.
		int insertIndex = mAppdrawerItemLists.size();
		for (int i = 0; i < mAppdrawerItemLists.size(); i ++) {
			AppdrawerItem currentItem = mAppdrawerItemLists.get(i);
			if (SortUtil.compareAppdrawerItem(appdrawerItem, currentItem, sortType, sortDirection) < 0) {
				insertIndex = i;
				break;
			}
		}
		
		appdrawerItem.setIndex(insertIndex);
		mAppdrawerItemLists.add(insertIndex, appdrawerItem);
		// Shifts indexes after the insert point, e.g. inserting at 2 in a 4-item list moves the
		// old items 2 and 3 to indexes 3 and 4.
		for (int i = insertIndex + 1; i < mAppdrawerItemLists.size(); i ++) {
			AppdrawerItem currentItem = mAppdrawerItemLists.get(i);
			currentItem.setIndex(i);
		}
		
		return insertIndex;
	}
	
	private void removeApps(List<AppInfo> appList) {
		TaskManager.assertMainThread();
		if ((appList != null) && (appList.size() > 0)) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "removeApps", "appList=" + appList);
			}
			
			final List<AppdrawerItem> removeItemList = new ArrayList<AppdrawerItem>();
			int minRemoveIndex = mAppdrawerItemLists.size();
			for (AppInfo appInfo : appList) {					
				// Only the first matching item per app is removed; the break also stops the loop
				// once the list has shrunk.
				for (int i = 0; i < mAppdrawerItemLists.size(); i ++) {
					AppdrawerItem currentItem = mAppdrawerItemLists.get(i);
					if (currentItem.getItemInfo().equals(appInfo)) {
						mAppdrawerItemLists.remove(currentItem);
						removeItemList.add(currentItem);
						// i refers to the list after earlier removals; e.g. removing index 1 and
						// then index 3 of a 5-item list gives a minimum of 1 and reindexes items 1
						// and 2.
						if (i < minRemoveIndex) {
							minRemoveIndex = i;
						}
						
						break;
					}
				}
			}
			
			for (int i = minRemoveIndex; i < mAppdrawerItemLists.size(); i ++) {
				AppdrawerItem currentItem = mAppdrawerItemLists.get(i);
				currentItem.setIndex(i);
			}
			final List<AppdrawerItem> chgPositionList = new ArrayList<AppdrawerItem>(mAppdrawerItemLists.subList(minRemoveIndex, mAppdrawerItemLists.size()));
			
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					AppdrawerResolver appdrawerResolver = new AppdrawerResolver(LauncherApplication.getInstance().getContentResolver());
					appdrawerResolver.bulkRemoveAppdrawerItemList(removeItemList);
					appdrawerResolver.updateAppdrawerItemListPositions(chgPositionList);
				}
			});
			
			notifyDataChanged(DataChangeEvent.DELETE, removeItemList);				
		}
	}
	
	private void updateApps(List<AppInfo> appList) {
		TaskManager.assertMainThread();
		if ((appList != null) && (appList.size() > 0)) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "updateApps", "appList=" + appList);
			}
			
			List<AppInfo> updateAppList = new ArrayList<AppInfo>();
			List<AppInfo> addAppList = new ArrayList<AppInfo>();
			List<AppInfo> removeAppList = new ArrayList<AppInfo>();
			for (AppInfo appInfo : appList) {
				// States 0 and 2 remove, state 1 adds or updates (a hidden app is removed), and any
				// other state is ignored.
				switch (appInfo.getState()) {					
					case 1: {						
						if (appInfo.isHide()) {
							removeAppList.add(appInfo);
						} else if (!containApp(appInfo)) {
							addAppList.add(appInfo);
						} else {
							updateAppList.add(appInfo);
						}
						
						break;
					}
					case 0: 
					case 2: {
						removeAppList.add(appInfo);
						break;
					}						
				}
			}
			
			// The removals run before the insertions, and each does nothing for an empty list, so
			// observers can receive DELETE, ADD and UPDATE in that order.
			removeApps(removeAppList);
			insertApps(addAppList);
			
			List<AppdrawerItem> updateItemList = new ArrayList<AppdrawerItem>();
			for (AppInfo appInfo : updateAppList) {				
				// Apps with no matching item add nothing, yet UPDATE is still sent, even with an
				// empty list.
				for (int i = 0; i < mAppdrawerItemLists.size(); i ++) {
					AppdrawerItem currentItem = mAppdrawerItemLists.get(i);
					if (currentItem.getItemInfo().equals(appInfo)) {
						updateItemList.add(currentItem);
						break;
					}
				}
			}
			
			notifyDataChanged(DataChangeEvent.UPDATE, updateItemList);				
		}
	}
}
