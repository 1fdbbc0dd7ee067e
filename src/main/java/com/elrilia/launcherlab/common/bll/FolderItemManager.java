/*
 * Keeps the items of each folder in memory as a map from folder id to an ordered list, and mirrors
 * each change to the database through FolderResolver in a work task. Observers are told on the
 * calling thread without waiting for that write. Adds and removals set each affected item's index
 * to its list position, and removals also persist the shifted positions. As an observer, it drops
 * whole folder lists when FolderManager reports deletes. It removes or reports the items that
 * point at apps when AppManager reports deletes or updates. Clicks on an item are routed by its
 * type to an app launch, a fake action or a shortcut launch.
 */
package com.elrilia.launcherlab.common.bll;

import android.graphics.Rect;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.db.resolvers.FolderResolver;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FolderItemManager implements IDataSubject, IDataObserver {

	private static FolderItemManager sInstance;

	/**
	 * Each list is in display order and is created on first add. getFolderItemList and
	 * setFolderItemListMap hand out or take in the list objects themselves, so later changes made
	 * here are seen through those same references.
	 */
	private Map<Integer, List<FolderItem>> mFolderItemListMap = new HashMap<Integer, List<FolderItem>>();

	/**
	 * Kept free of nulls and duplicates by attach.
	 */
	private List<IDataObserver> mDataObserver = new ArrayList<IDataObserver>();

	private FolderItemManager() {
		if (LogUtil.isLogOpen())
			LogUtil.i(getClass(), "new", null);
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static FolderItemManager getInstance() {
		if (sInstance == null) {
			synchronized (FolderItemManager.class) {
				if (sInstance == null) {
					sInstance = new FolderItemManager();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void attach(IDataObserver observer) {
		if (observer != null && !mDataObserver.contains(observer)) {
			if (LogUtil.isLogOpen())
				LogUtil.i(getClass(), "attach", "observer=" + observer);
			mDataObserver.add(observer);
		}
	}

	@Override
	public void detach(IDataObserver observer) {
		if (observer != null) {
			if (LogUtil.isLogOpen())
				LogUtil.i(getClass(), "detach", "observer=" + observer);
			mDataObserver.remove(observer);
		}
	}

	@Override
	public void notifyDataChanged(DataChangeEvent event, List chgDataList) {
		// Observers run in attach order on the caller's thread, before any queued database write
		// has finished.
		for (IDataObserver dataObserver : mDataObserver) {
			dataObserver.onDataChanged(this, event, chgDataList);
		}
	}

	@Override
	public void onDataChanged(IDataSubject dataSubject, DataChangeEvent event,
			List chgDataList) {
		// Null or empty payloads, other subjects and other events are ignored.
		if (chgDataList != null && chgDataList.size() > 0) {
			if (dataSubject instanceof FolderManager) {
				if (event == DataChangeEvent.DELETE) {
					removeFolderItemsByFolderList(chgDataList);
				}
			} else if (dataSubject instanceof AppManager) {
				if (event == DataChangeEvent.DELETE) {
					removeFolderItemsByAppList(chgDataList);
				} else if (event == DataChangeEvent.UPDATE) {
					updateFolderItemsByAppList(chgDataList);
				}
			}
		}
	}

	/**
	 * Changes nothing locally. It collects every type-1 item, in any folder, whose info equals one
	 * of the updated apps and forwards them as an UPDATE. An app placed in two folders gives two
	 * entries, and the UPDATE goes out even when nothing matched.
	 */
	private void updateFolderItemsByAppList(List<AppInfo> appList) {
		if (LogUtil.isLogOpen())
			LogUtil.i(getClass(), "updateFolderItemsByAppList", "appList="
					+ appList);

		List<FolderItem> updateList = new ArrayList<FolderItem>();
		for (AppInfo appInfo : appList) {
			for (List<FolderItem> folderItemList : mFolderItemListMap.values()) {
				for (FolderItem folderItem : folderItemList) {
					// item type 1: application
					if (folderItem.getItemType() == 1
							&& appInfo.equals(folderItem.getItemInfo())) {
						updateList.add(folderItem);
					}
				}

			}
		}

		notifyDataChanged(DataChangeEvent.UPDATE, updateList);
	}

	private void removeFolderItemsByAppList(List<AppInfo> appList) {
		if (LogUtil.isLogOpen())
			LogUtil.i(getClass(), "removeFolderItemsByAppList", "appList="
					+ appList);

		final List<FolderItem> removeFolderItemList = new ArrayList<FolderItem>();
		for (AppInfo appInfo : appList) {
			if (appInfo != null) {
				// Each app is removed from every folder, so the result can span several folders.
				List<FolderItem> folderItems = removeFolderItemsByApp(appInfo);
				removeFolderItemList.addAll(folderItems);
			}
		}

		if (removeFolderItemList.size() > 0) {

			final List<FolderItem> chgPositionItemList = new ArrayList<FolderItem>();

			// For each folder, holds the smallest stored index among its removed items, because
			// items before that point keep their positions. For example, folder 5 losing items
			// with indexes 4 and 2 ends with the entry 5→2.
			Map<Integer, Integer> minRemoveItemIdxMap = new HashMap<Integer, Integer>();
			for (FolderItem folderItem : removeFolderItemList) {
				int folderId = folderItem.getFolderId();
				int removeIdx = folderItem.getIndex();

				if (!minRemoveItemIdxMap.containsKey(folderId)) {
					minRemoveItemIdxMap.put(folderId, removeIdx);
				} else {
					int minRemoveIdx = minRemoveItemIdxMap.get(folderId);
					if (removeIdx < minRemoveIdx) {
						minRemoveItemIdxMap.put(folderId, removeIdx);
					}
				}
			}

			for (Integer folderId : minRemoveItemIdxMap.keySet()) {
				int minRemoveIdx = minRemoveItemIdxMap.get(folderId);
				List<FolderItem> folderItemList = mFolderItemListMap
						.get(folderId);
				// The lists are already shrunk, so renumbering starts at the first gap. With six
				// items where 2 and 4 were removed, the survivors once at 3 and 5 now sit at
				// positions 2 and 3 and take those indexes.
				for (int i = minRemoveIdx; i < folderItemList.size(); i++) {
					FolderItem folderItem = folderItemList.get(i);
					folderItem.setIndex(i);
					chgPositionItemList.add(folderItem);
				}
			}

			// Rows are deleted before the changed positions are written. In memory, the state and
			// the notification below are already updated while this task is still pending.
			TaskManager.execWorkTask(new Runnable() {

				@Override
				public void run() {
					FolderResolver folderResolver = new FolderResolver(
							LauncherApplication.getInstance()
									.getContentResolver());
					folderResolver.bulkDeleteFolderItemList(removeFolderItemList);
					folderResolver
							.updateFolderItemListPositions(chgPositionItemList);
				}
			});

			notifyDataChanged(DataChangeEvent.DELETE, removeFolderItemList);
		}
	}

	/**
	 * Uses the iterator's remove so that entries can be dropped during traversal. Matching reads
	 * the type from the item info, and items with null info are skipped.
	 */
	private List<FolderItem> removeFolderItemsByApp(AppInfo appInfo) {
		List<FolderItem> removeFolderItemList = new ArrayList<FolderItem>();

		for (List<FolderItem> folderItemList : mFolderItemListMap.values()) {
			Iterator<FolderItem> iterator = folderItemList.iterator();
			while (iterator.hasNext()) {
				FolderItem folderItem = iterator.next();
				ItemInfo itemInfo = folderItem.getItemInfo();
				if (itemInfo != null
						&& itemInfo.getItemType() == 1
						&& appInfo.equals(itemInfo)) {
					iterator.remove();
					removeFolderItemList.add(folderItem);
				}
			}
		}
		return removeFolderItemList;
	}

	private void removeFolderItemsByFolderList(List<FolderInfo> folderInfoList) {
		if (LogUtil.isLogOpen())
			LogUtil.i(getClass(), "removeFolderItemLists", "folderInfoList="
					+ folderInfoList);

		for (FolderInfo folderInfo : folderInfoList) {
			removeFolderItemsByFolder(folderInfo);
		}
	}

	/**
	 * The folder's whole list goes, so nothing is renumbered. All of its rows are deleted by
	 * folder id in the background, and no notification is sent.
	 */
	private void removeFolderItemsByFolder(FolderInfo folderInfo) {
		if (folderInfo != null) {
			if (LogUtil.isLogOpen())
				LogUtil.i(getClass(), "removeFolderItemList", "folderInfo="
						+ folderInfo);

			final int folderId = folderInfo.getId();
			if (mFolderItemListMap.containsKey(folderId)) {
				mFolderItemListMap.remove(folderId);
			}

			TaskManager.execWorkTask(new Runnable() {

				@Override
				public void run() {
					FolderResolver folderResolver = new FolderResolver(
							LauncherApplication.getInstance()
									.getContentResolver());
					folderResolver.deleteFolderItemsByFolderId(folderId);
				}
			});
		}
	}

	/**
	 * Copies the entries into the existing map rather than replacing it. The RESET payload is a
	 * list of lists, one per folder, not a flat list of items.
	 */
	public void setFolderItemListMap(
			Map<Integer, List<FolderItem>> folderItemListMap) {
		if (LogUtil.isLogOpen())
			LogUtil.i(getClass(), "setFolderItemListMap", "folderItemListMap="
					+ folderItemListMap);

		mFolderItemListMap.clear();
		mFolderItemListMap.putAll(folderItemListMap);

		List<List<FolderItem>> allFolderItemList = new ArrayList<List<FolderItem>>();
		allFolderItemList.addAll(folderItemListMap.values());

		notifyDataChanged(DataChangeEvent.RESET, allFolderItemList);
	}

	/**
	 * Returns null for a folder with no entry, for example one never added to or already removed.
	 */
	public List<FolderItem> getFolderItemList(int folderId) {
		return mFolderItemListMap.get(folderId);
	}

	/**
	 * Appends to the end of the folder's list, creating it when absent. A folder holding 3 items
	 * that gets 2 more gives them indexes 3 and 4. Null or empty input does nothing.
	 */
	public void addFolderItemList(final List<FolderItem> folderItems,
			final int folderId) {
		if (folderItems != null && folderItems.size() > 0) {
			if (LogUtil.isLogOpen())
				LogUtil.i(getClass(), "addFolderItemList", MessageFormat.format(
						"folderId={0},folderItems={1}", folderId, folderItems));

			List<FolderItem> folderItemList = mFolderItemListMap.get(folderId);
			if (folderItemList == null) {
				folderItemList = new ArrayList<FolderItem>();
				mFolderItemListMap.put(folderId, folderItemList);
			}

			int insertIndex = folderItemList.size();
			folderItemList.addAll(insertIndex, folderItems);

			// 更新位置索引
			for (int i = insertIndex; i < folderItemList.size(); i++) {
				FolderItem currentItem = folderItemList.get(i);
				currentItem.setIndex(i);
			}

			TaskManager.execWorkTask(new Runnable() {

				@Override
				public void run() {
					FolderResolver folderResolver = new FolderResolver(
							LauncherApplication.getInstance()
									.getContentResolver());
					folderResolver.bulkInsertFolderItemList(folderItems);
				}
			});

			notifyDataChanged(DataChangeEvent.ADD, folderItems);
		}
	}

	/**
	 * The folder is taken from the item itself. Its index is the list size before the add, so the
	 * first item in a new folder gets 0.
	 */
	public void addFolderItem(final FolderItem folderItem) {
		if (folderItem != null) {
			if (LogUtil.isLogOpen())
				LogUtil.i(getClass(), "addFolderItem", MessageFormat.format(
						"folderItem={0}", folderItem));

			int folderId = folderItem.getFolderId();
			List<FolderItem> folderItemList = mFolderItemListMap.get(folderId);
			if (folderItemList == null) {
				folderItemList = new ArrayList<FolderItem>();
				mFolderItemListMap.put(folderId, folderItemList);
			}

			folderItem.setIndex(folderItemList.size());
			folderItemList.add(folderItem);

			TaskManager.execWorkTask(new Runnable() {

				@Override
				public void run() {
					FolderResolver folderResolver = new FolderResolver(
							LauncherApplication.getInstance()
									.getContentResolver());
					folderResolver.insertFolderItem(folderItem);
				}
			});

			List<FolderItem> addList = new ArrayList<FolderItem>(1);
			addList.add(folderItem);
			notifyDataChanged(DataChangeEvent.ADD, addList);
		}
	}

	/**
	 * Must run on the main thread. Each given item removes the first equal entry, and items not
	 * found are skipped. The smallest position of a match drives renumbering, as in the
	 * app-removal path. Passing false for notifyDataChanged suppresses the DELETE but keeps the
	 * database work.
	 */
	public void removeFolderItemList(final List<FolderItem> folderItems,
			final int folderId, boolean notifyDataChanged) {
		TaskManager.assertMainThread();

		if (folderItems != null && folderItems.size() > 0) {
			if (LogUtil.isLogOpen())
				LogUtil.i(getClass(), "removeFolderItemList", MessageFormat
						.format("folderId={0},folderItems={1}", folderId,
								folderItems));
			List<FolderItem> folderItemList = mFolderItemListMap.get(folderId);
			if (folderItemList != null) {
				int minRemoveIndex = folderItemList.size();
				final List<FolderItem> removeFolderItemList = new ArrayList<FolderItem>();

				for (FolderItem folderItem : folderItems) {
					for (int i = 0; i < folderItemList.size(); i++) {
						FolderItem currentItem = folderItemList.get(i);
						if (currentItem.equals(folderItem)) {
							folderItemList.remove(currentItem);
							removeFolderItemList.add(currentItem);

							if (i < minRemoveIndex) {
								minRemoveIndex = i;
							}
							break;
						}
					}
				}

				// 更新位置索引
				for (int i = minRemoveIndex; i < folderItemList.size(); i++) {
					FolderItem currentItem = folderItemList.get(i);
					currentItem.setIndex(i);
				}

				// Copied because subList is a view of the live list, which the main thread may
				// change while the work task still runs.
				final List<FolderItem> chgPositionList = new ArrayList<FolderItem>(
						folderItemList.subList(minRemoveIndex,
								folderItemList.size()));

				TaskManager.execWorkTask(new Runnable() {

					@Override
					public void run() {
						FolderResolver folderResolver = new FolderResolver(
								LauncherApplication.getInstance()
										.getContentResolver());
						folderResolver
								.bulkDeleteFolderItemList(removeFolderItemList);
						folderResolver
								.updateFolderItemListPositions(chgPositionList);
					}
				});

				if (notifyDataChanged) {
					notifyDataChanged(DataChangeEvent.DELETE,
							removeFolderItemList);
				}
			}
		}
	}

	/**
	 * Must run on the main thread. If no equal entry exists, removeIndex stays at the list size,
	 * so nothing is renumbered, but the row delete and the DELETE notification still go out.
	 */
	public void removeFolderItem(final FolderItem folderItem) {
		TaskManager.assertMainThread();

		if (folderItem != null) {
			if (LogUtil.isLogOpen())
				LogUtil.i(getClass(), "removeFolderItem", MessageFormat.format(
						"folderItem={0}", folderItem));

			int folderId = folderItem.getFolderId();
			List<FolderItem> folderItemList = mFolderItemListMap.get(folderId);
			if (folderItemList != null) {
				int removeIndex = folderItemList.size();
				for (int i = 0; i < folderItemList.size(); i++) {
					FolderItem currentItem = folderItemList.get(i);
					if (currentItem.equals(folderItem)) {
						folderItemList.remove(currentItem);
						removeIndex = i;
						break;
					}
				}

				// 更新位置索引
				final List<FolderItem> chgPositionList = new ArrayList<FolderItem>();
				for (int i = removeIndex; i < folderItemList.size(); i++) {
					FolderItem currentItem = folderItemList.get(i);
					currentItem.setIndex(i);
					chgPositionList.add(currentItem);
				}

				TaskManager.execWorkTask(new Runnable() {

					@Override
					public void run() {
						FolderResolver folderResolver = new FolderResolver(
								LauncherApplication.getInstance()
										.getContentResolver());
						folderResolver.deleteFolderItem(folderItem);
						folderResolver
								.updateFolderItemListPositions(chgPositionList);
					}
				});

				List<FolderItem> removeList = new ArrayList<FolderItem>(1);
				removeList.add(folderItem);
				notifyDataChanged(DataChangeEvent.DELETE, removeList);
			}
		}
	}

	/**
	 * bounds is used only for shortcuts; other item types do nothing.
	 */
	public void handleFolderItemClick(FolderItem folderItem, Rect bounds) {
		if (LogUtil.isLogOpen())
			LogUtil.i(getClass(), "handleAppdrawerItemClick", "appdrawerItem="
					+ folderItem);

		// item types: 1 application, 2 fake item, 7 shortcut
		if (folderItem.getItemType() == 1) {
			AppInfo appInfo = (AppInfo) folderItem.getItemInfo();
			if (appInfo != null) {
				AppManager.getInstance().launchApp(appInfo);
			}
		} else if (folderItem.getItemType() == 2) {
			FakeInfo fakeInfo = (FakeInfo) folderItem.getItemInfo();
			FakeInfoManager.execFakeAction(fakeInfo);
		} else if (folderItem.getItemType() == 7) {
			ShortcutInfo shortcut = (ShortcutInfo) folderItem.getItemInfo();
			ShortcutManager.getInstance().launchShortcut(shortcut, bounds);
		}
	}

}
