/*
 * Keeps the launcher's in-memory list of screen items and mirrors each change into the database
 * through WorkspaceResolver on a TaskManager work task, so the list changes at once on the
 * caller's thread and the rows change later. Item types are told apart by the info class each one
 * is cast to: 1 is AppInfo, 3 FolderInfo, 4 AppWidgetInfo, 5 XElementInfo and 7 ShortcutInfo. The
 * background tasks also keep the widget, folder and shortcut managers in step with the database.
 * The class is a data subject whose attached observers receive ADD, DELETE, UPDATE and RESET
 * events. It is also an observer of AppManager, so deleted or updated apps remove or refresh the
 * items that point at them.
 */
package com.elrilia.launcherlab.common.bll;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.db.resolvers.WorkspaceResolver;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XScreenItemManager implements IDataSubject, IDataObserver {
	private static XScreenItemManager sInstance = null;	
	/**
	 * Every item currently known. All lookups scan it from the front, and it is changed before the
	 * matching database work has run.
	 */
	private List<XScreenItem> mXScreenItemList;
	/**
	 * Receives every notification in attach order; attach rejects null and duplicates.
	 */
	private List<IDataObserver> mDataObserver;

	private XScreenItemManager() {
		mXScreenItemList = new ArrayList<XScreenItem>();
		mDataObserver = new ArrayList<IDataObserver>();
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "new", null);
		}
	}
	
	/**
	 * Built lazily; the second null check inside the lock stops two threads that both saw null
	 * from each creating an instance.
	 */
	public static XScreenItemManager getInstance() {
		if (null == sInstance) {
			synchronized (XScreenItemManager.class) {
				if (null == sInstance) {
					sInstance = new XScreenItemManager();
				}
			}
		}
		return sInstance;
	}
	
	@Override
	public void attach(IDataObserver observer) {
		if (observer != null && !mDataObserver.contains(observer)) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "attach", "observer=" + observer);
			}
			mDataObserver.add(observer);
		}
	}

	@Override
	public void detach(IDataObserver observer) {
		if (observer != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "detach", "observer=" + observer);
			}
			mDataObserver.remove(observer);
		}
	}

	/**
	 * Calls observers one after another on the caller's thread and hands each of them the same
	 * list object that was passed in.
	 */
	@Override
	public void notifyDataChanged(DataChangeEvent event, @SuppressWarnings("rawtypes") List chgDataList) {
		for (IDataObserver observer : mDataObserver) {
			observer.onDataChanged(this, event, chgDataList);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataChanged(IDataSubject dataSubject, DataChangeEvent event, @SuppressWarnings("rawtypes") List chgDataList) {
		// Only non-empty lists sent by AppManager are handled, and only DELETE and UPDATE; other
		// subjects and events are ignored. The unchecked casts rely on AppManager sending AppInfo
		// lists.
		if (chgDataList != null && chgDataList.size() > 0 && dataSubject instanceof AppManager) {
			if (event == DataChangeEvent.DELETE) {
				List<AppInfo> appList = (List<AppInfo>) chgDataList;
				removeXScreenItemsByAppList(appList);
			} else if (event == DataChangeEvent.UPDATE) {
				List<AppInfo> appList = (List<AppInfo>) chgDataList;
				updateXScreenItemsByAppList(appList);				
			}
			
		}
		
	}
	
	/**
	 * For each app, scans every item and matches it as follows: app items by equals, widget items
	 * by package name, element items by their action (an AppInfo action by equals, a ShortcutInfo
	 * action by package). Nothing is removed here; matches are only reported.
	 */
	private void updateXScreenItemsByAppList(List<AppInfo> appList) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "updateXScreenItemsByAppList", "appList=" + appList);
		}
		final List<XScreenItem> updateItemList = new ArrayList<XScreenItem>();
		List<AppInfo> tempList = null;
		for (AppInfo appInfo : appList) {
			final Iterator<XScreenItem> it = mXScreenItemList.iterator();
			while (it.hasNext()) {
				XScreenItem xScreenItem = it.next();
				if (xScreenItem.getItemType() == 1) {
					AppInfo itemAppInfo = (AppInfo)xScreenItem.getItemInfo();
					if (appInfo.equals(itemAppInfo)) {
						updateItemList.add(xScreenItem);
					}
				} else if (xScreenItem.getItemType() == 4) {
					AppWidgetInfo widgetInfo = (AppWidgetInfo)xScreenItem.getItemInfo();
					String appPkgName = appInfo.getPackageName();
					if (appPkgName != null && appPkgName.equals(widgetInfo.getPackageName())) {
						updateItemList.add(xScreenItem);
					}
				} else if (xScreenItem.getItemType() == 5) {
					XElementInfo xelementInfo = (XElementInfo)xScreenItem.getItemInfo();
					ItemInfo actionInfo = xelementInfo.getActionInfo();
					if (actionInfo != null) {
						if (actionInfo instanceof AppInfo) {
							if (appInfo.equals(actionInfo)) {
								// For an element whose action is this app, an app whose state is
								// not 1 is also collected, so observers get that app in a separate
								// event.
								if (appInfo.getState() != 1) {
									if (tempList == null) {
										tempList = new ArrayList<AppInfo>();
									}
									tempList.add(appInfo);
								}
								updateItemList.add(xScreenItem);
							}
						} else if (actionInfo instanceof ShortcutInfo) {
							ShortcutInfo shortcutInfo = (ShortcutInfo)actionInfo;
							String appPkgName = appInfo.getPackageName();
							if (appPkgName != null && appPkgName.equals(shortcutInfo.getPackageName())) {
								updateItemList.add(xScreenItem);
							}
						}
					}
				}
			}
		}
		
		// Two UPDATE events may follow. The collected app list goes out only when it exists, then
		// the matched item list always goes out, even when it is empty.
		if (tempList != null) {
			notifyDataChanged(DataChangeEvent.UPDATE, tempList);
		}
		notifyDataChanged(DataChangeEvent.UPDATE, updateItemList);
	}
	
	/**
	 * App and widget items that match are taken out of the memory list and queued for row
	 * deletion. Element items stay on screen but lose their action attributes, which are queued
	 * for a bulk delete.
	 */
	private void removeXScreenItemsByAppList(List<AppInfo> appList) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "removeXScreenItemsByAppList", "appList=" + appList);
		}
		final List<XScreenItem> removeItemList = new ArrayList<XScreenItem>();
		final List<XAttribute> removeXAttrList = new ArrayList<XAttribute>();
		for (AppInfo appInfo : appList) {
			final Iterator<XScreenItem> it = mXScreenItemList.iterator();
			while (it.hasNext()) {
				XScreenItem xScreenItem = it.next();
				if (xScreenItem.getItemType() == 1) {
					AppInfo itemAppInfo = (AppInfo)xScreenItem.getItemInfo();
					if (appInfo.equals(itemAppInfo)) {
						removeItemList.add(xScreenItem);
						// Removing through the iterator keeps the scan valid; calling
						// mXScreenItemList.remove here would make the next call to it.next() throw
						// ConcurrentModificationException.
						it.remove();
					}
				} else if (xScreenItem.getItemType() == 4) {
					AppWidgetInfo widgetInfo = (AppWidgetInfo)xScreenItem.getItemInfo();
					String appPkgName = appInfo.getPackageName();
					if (appPkgName != null && appPkgName.equals(widgetInfo.getPackageName())) {
						removeItemList.add(xScreenItem);
						it.remove();
					}
				} else if (xScreenItem.getItemType() == 5) {
					XElementInfo xelementInfo = (XElementInfo)xScreenItem.getItemInfo();
					ItemInfo actionInfo = xelementInfo.getActionInfo();
					if (actionInfo != null) {
						if (actionInfo instanceof AppInfo) {
							if (appInfo.equals(actionInfo)) {
								removeXAttrList.addAll(xelementInfo.removeActionXAttributes());
							}
						} else if (actionInfo instanceof ShortcutInfo) {
							ShortcutInfo shortcutInfo = (ShortcutInfo)actionInfo;
							String appPkgName = appInfo.getPackageName();
							if (appPkgName != null && appPkgName.equals(shortcutInfo.getPackageName())) {
								removeXAttrList.addAll(xelementInfo.removeActionXAttributes());
							}
						}
					}
				}
			}
		}

		// Rows are deleted later on a work task; a removed widget's info is also dropped from
		// AppWidgetInfoManager, and attribute rows are deleted in one batch only when there are
		// any.
		TaskManager.execWorkTask(new Runnable() {
			
			@Override
			public void run() {
				WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
				for (XScreenItem removeItem : removeItemList) {
					workspaceResolver.deleteXScreenItem(removeItem);
					if (removeItem.getItemType() == 4) {
						AppWidgetInfo widgetInfo = (AppWidgetInfo)removeItem.getItemInfo();
						AppWidgetInfoManager.getInstance().removeAppWidgetInfo(widgetInfo);
					} else if (removeItem.getItemType() == 7) {
						ShortcutInfo shortcutInfo = (ShortcutInfo)removeItem.getItemInfo();
						ShortcutManager.getInstance().removeShortcutInfo(shortcutInfo);
					}
				}
				if (removeXAttrList.size() > 0) {
					workspaceResolver.bulkDeleteXAttributeList(removeXAttrList);
				}
			}
		});
		// Both events fire at once, not after the background deletes. DELETE carries the removed
		// items, then UPDATE carries the incoming app list itself.
		notifyDataChanged(DataChangeEvent.DELETE, removeItemList);
		notifyDataChanged(DataChangeEvent.UPDATE, appList);
	}
	
	
	/**
	 * Replaces the whole memory list and sends RESET, with no database write. A null list throws
	 * at addAll after clear() has already emptied the memory list.
	 */
	public void setXScreenItemList(List<XScreenItem> xScreenItemList) {
		if (LogUtil.isLogOpen()) {
			for (XScreenItem xScreenItem : xScreenItemList) {
				LogUtil.i(getClass(), "setXScreenItemList", "--" + xScreenItem);
			}
		}
		mXScreenItemList.clear();
		mXScreenItemList.addAll(xScreenItemList);
		notifyDataChanged(DataChangeEvent.RESET, xScreenItemList);
	}
	
	/**
	 * Changes no data; it only re-sends RESET with the items of one screen.
	 */
	public void reset(XScreen xScreen) {
		List<XScreenItem> items = getXScreenItemListByXScreen(xScreen);
		notifyDataChanged(DataChangeEvent.RESET, items);
	}
	
	/**
	 * The memory list grows now. The task inserts each row and registers widget, folder and
	 * shortcut infos with their managers. ADD is sent only when notify is true, and it fires
	 * before the inserts have finished.
	 */
	public void addXScreenItemList(final List<XScreenItem> xScreenItemList, boolean notify) {
		if (xScreenItemList != null) {
			mXScreenItemList.addAll(xScreenItemList);
			TaskManager.execWorkTask(new Runnable() {	
				@Override
				public void run() {
					try {
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
						WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
						for (XScreenItem xScreenItem : xScreenItemList) {
							workspaceResolver.insertXScreenItem(xScreenItem);
							ItemInfo itemInfo = xScreenItem.getItemInfo();
							if (itemInfo.getItemType() == 4) {
								AppWidgetInfoManager.getInstance().addAppWidgetInfo((AppWidgetInfo)itemInfo);
							} else if (itemInfo.getItemType() == 3) {
								FolderManager.getInstance().addFolder((FolderInfo)itemInfo);
							} else if (itemInfo.getItemType() == 7) {
								ShortcutManager.getInstance().addShortcutInfo((ShortcutInfo)itemInfo);
							}
						}
					} finally {
						// Runs even when an insert throws, so the worker thread is always put back
						// to default priority.
						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);	
					}

				}
			});
			if (notify) {
				notifyDataChanged(DataChangeEvent.ADD, xScreenItemList);
			}
		}
	}
	
	/**
	 * Returns the first item with this id, or null when none has it.
	 */
	public XScreenItem getScreenItemById(int id) {
		XScreenItem item;
		for (Iterator<XScreenItem> iterator = mXScreenItemList.iterator(); iterator.hasNext();) {
			item = iterator.next();			
			if (id == item.getId()) {
				return item;
			}			
		}
		return null;
	}
		
	/**
	 * Keeps the memory list's order. A null screen throws NullPointerException.
	 */
	public List<XScreenItem> getXScreenItemListByXScreen(XScreen xScreen) {
		final List<XScreenItem> xScreenItems = new ArrayList<XScreenItem>();
		final int screenId = xScreen.getId();
		for (int i = 0; i < mXScreenItemList.size(); i++) {
			XScreenItem item = mXScreenItemList.get(i);
			if (screenId == item.getScreenId()) {
				xScreenItems.add(item);
			}
		}
		return xScreenItems;
	}
	
	public List<XScreenItem> getXScreenItemListByGroupId(int xGroupId) {
		final List<XScreenItem> xScreenItems = new ArrayList<XScreenItem>();
		for (int i = 0; i < mXScreenItemList.size(); i++) {
			XScreenItem item = mXScreenItemList.get(i);
			if (xGroupId == item.getGroup()) {
				xScreenItems.add(item);
			}
		}
		return xScreenItems;
	}
	
	/**
	 * Returning right after list.remove matters, because advancing this iterator after the list
	 * changed would throw ConcurrentModificationException.
	 */
	private XScreenItem removeXScreenItemById(int id) {
		XScreenItem item;
		for (Iterator<XScreenItem> iterator = mXScreenItemList.iterator(); iterator.hasNext();) {
			item = iterator.next();
			
			if (id == item.getId()) {
				mXScreenItemList.remove(item);
				return item;
			}			
		}
		return null;
	}
	
	/**
	 * Matches by id, not by the instance passed, so an equal-id copy removes the stored item. An
	 * unknown id does nothing. cleanup runs on the caller's thread; the rest runs on the work
	 * task. No observer is notified.
	 */
	public void removeXScreenItem(XScreenItem xScreenItem) {
		if (xScreenItem != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "removeScreenItem", "xScreenItem=" + xScreenItem);
			}
			final XScreenItem removeItem = removeXScreenItemById(xScreenItem.getId());
        	if (removeItem != null) {
        		removeItem.cleanup();
				TaskManager.execWorkTask(new Runnable() {
					
					@Override
					public void run() {
						WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
						workspaceResolver.deleteXScreenItem(removeItem);
						int itemType = removeItem.getItemType();
						ItemInfo itemInfo = removeItem.getItemInfo();
						if (itemType == 4) {
							AppWidgetInfoManager.getInstance().
									removeAppWidgetInfo((AppWidgetInfo)itemInfo);
						} else if (itemType == 3) {
							FolderManager.getInstance().removeFolder((FolderInfo)itemInfo);
						} else if (itemType == 7) {
							ShortcutManager.getInstance().removeShortcutInfo((ShortcutInfo)itemInfo);
						} else if (itemType == 5) {
							removeItem.getItemInfo().cleanup();
							workspaceResolver.deleteXAttributes(removeItem.getId());
						}
					}
				});
				
        	}
        	
		}
	}
	
	/**
	 * With the flag set this removes as the single-argument overload does. Without it only the row
	 * is deleted: no cleanup, no manager deregistration and no attribute delete (the item moves on).
	 */
	public void removeXScreenItem(XScreenItem xScreenItem, boolean removeRalativeItemFlag) {
		if (removeRalativeItemFlag) {
			removeXScreenItem(xScreenItem);
		} else if (xScreenItem != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "removeScreenItem", "xScreenItem=" + xScreenItem);
			}
			final XScreenItem removeItem = removeXScreenItemById(xScreenItem.getId());
        	if (removeItem != null) {
				TaskManager.execWorkTask(new Runnable() {
					
					@Override
					public void run() {
						WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
						workspaceResolver.deleteXScreenItem(removeItem);
					}
				});
        	}
		}
	}
	
	/**
	 * Matches are collected first because removeXScreenItem shrinks mXScreenItemList; removing
	 * inside the index loop would skip the item that follows each removal.
	 */
	public void removeXScreenItems(XScreen xScreen) {
		if (xScreen != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "removeXScreenItems", "xScreen=" + xScreen);
			}
			final int screenId = xScreen.getId();
			List<XScreenItem> removeList = new ArrayList<XScreenItem>();
			for (int i = 0; i < mXScreenItemList.size(); i++) {
				XScreenItem xscreenItem = mXScreenItemList.get(i);
				if (screenId == xscreenItem.getScreenId()) {
					removeList.add(xscreenItem);
				}
			}
			for (XScreenItem xScreenItem : removeList) {
				removeXScreenItem(xScreenItem);
			}
		}
	}
	
	/**
	 * Single-item form of addXScreenItemList without a notification or a thread priority change.
	 */
	public void addXScreenItem(final XScreenItem item) {
		if (item != null) {
			mXScreenItemList.add(item);
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
					workspaceResolver.insertXScreenItem(item);
					ItemInfo itemInfo = item.getItemInfo();
					if (item.getItemType() == 4) {
						AppWidgetInfoManager.getInstance().addAppWidgetInfo((AppWidgetInfo)itemInfo);
					} else if (item.getItemType() == 3) {
						FolderManager.getInstance().addFolder((FolderInfo)itemInfo);
					} else if (item.getItemType() == 7) {
						ShortcutManager.getInstance().addShortcutInfo((ShortcutInfo)itemInfo);
					}
				}
			});
		}
	}
	
	/**
	 * Each item goes through the full single-item removal, so each is matched by id and missing
	 * ones are skipped.
	 */
	public void removeXScreenItemList(List<XScreenItem> items) {
		if (null != items) {
			int count = items.size();			
            for (int i = 0; i < count; i++) {
                removeXScreenItem(items.get(i));
            }    
		}
		
	}
	
	public void updateXScreenItemList(List<XScreenItem> items) {
		if (null != items) {
			int count = items.size();			
            for (int i = 0; i < count; i++) {
                updateXScreenItem(items.get(i));
            }    
		}
		
	}
	
	/**
	 * Only the row is rewritten, later. The memory list is not touched and no observer is
	 * notified.
	 */
	public void updateXScreenItem(final XScreenItem item) {
		if (item != null) {
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
					workspaceResolver.updateXScreenItem(item);
				}
			});
		}
	}
	
	/**
	 * Writes the widget item to the DB and refreshes its AppWidgetInfo.
	 * @param xscreenItem : the app widget item to update
	 */
	public void updateAppWidgetInfo(final XScreenItem xscreenItem) {
		// Items of any type other than 4 are ignored. The task writes the row first, then
		// refreshes AppWidgetInfoManager by item id.
		if (xscreenItem != null && 4 == xscreenItem.getItemType()) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "updateAppWidgetInfo", "screenItem=" + xscreenItem);
			}
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());
			    	workspaceResolver.updateXScreenItem(xscreenItem);
			    	if (xscreenItem.getItemType() == 4) {
			    		AppWidgetInfoManager.getInstance().updateWidgetInfoByItemId((AppWidgetInfo)xscreenItem.getItemInfo());
			    	} 
				}
			});
			
		}
	}
	
	/**
	 * Each attribute is bound to the item's id. If the element already contains it, it is updated;
	 * otherwise it is added. The element changes now and the database later. Only element (5) and
	 * group (6) items with a non-empty list are handled.
	 */
	public void setXAttributes(final XScreenItem item, List<XAttribute> setXAttrList) {
		if (item != null && (item.getItemType() == 5 || item.getItemType() == 6)
				&& setXAttrList != null && setXAttrList.size() > 0) {
			final List<XAttribute> addAttrList = new ArrayList<XAttribute>();
			final List<XAttribute> updateAttrList = new ArrayList<XAttribute>();
			XElementInfo xElementInfo = (XElementInfo)item.getItemInfo();
			for (XAttribute setXAttr: setXAttrList) {
				// The id is bound before the contains check, so the check and the later insert or
				// update both see the attribute bound to this item.
				setXAttr.setXScreenItemId(item.getId());
				if (xElementInfo.containsXAttribute(setXAttr)) {
					xElementInfo.updateXAttribute(setXAttr);
					updateAttrList.add(setXAttr);
				} else {
					xElementInfo.addXAttribute(setXAttr);
					addAttrList.add(setXAttr);
				}
			}
			
			// Adds and updates go to the database as two separate calls, and each call is skipped
			// when its list is empty.
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());	
					if (addAttrList.size() > 0) {
						workspaceResolver.bulkInsertXAttributeList(addAttrList);
					}
					if (updateAttrList.size() > 0) {
						workspaceResolver.updateXAttributeList(updateAttrList);
					}
				}
			});
		}
	}
	
	/**
	 * Only attributes that the element reports as actually removed are deleted from the database;
	 * unknown ones are dropped silently. For example, given three attributes of which the element
	 * holds two, two rows are deleted.
	 */
	public void removeXAttributes(final XScreenItem item, List<XAttribute> xAttributeList) {
		if (item != null && (item.getItemType() == 5 || item.getItemType() == 6)
				&& xAttributeList != null && xAttributeList.size() > 0) {
			final List<XAttribute> removeAttrList = new ArrayList<XAttribute>();
			XElementInfo xElementInfo = (XElementInfo)item.getItemInfo();
			for (XAttribute removexAttr: xAttributeList) {
				if (xElementInfo.removeXAttribute(removexAttr)) {
					removeAttrList.add(removexAttr);
				}
			}
			
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication.getInstance().getContentResolver());	
					if (removeAttrList.size() > 0) {
						workspaceResolver.bulkDeleteXAttributeList(removeAttrList);
					}
				}
			});
		}
	}

}
