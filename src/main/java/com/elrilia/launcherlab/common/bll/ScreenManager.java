/*
 * Keeps the launcher's ordered list of screens in memory and mirrors each change to the database
 * through WorkspaceResolver. Mutating methods change mScreenList on the main thread first, then
 * renumber every screen whose position moved so that each stored index matches its list position.
 * Only after that do they hand the database writes to TaskManager.execWorkTask. Removing a screen
 * also removes its items through XScreenItemManager or ScreenItemManager, and insertXScreen loads
 * the new screen's folders and items and posts them back to the UI thread. Of the methods here,
 * only setScreenList tells the attached observers, with a RESET event.
 */
package com.elrilia.launcherlab.common.bll;

import android.os.Process;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.db.resolvers.WorkspaceResolver;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 屏幕数据管理器
 */
public class ScreenManager implements IDataSubject {
	private static ScreenManager sInstance;

	// 缓存
	private List<Screen> mScreenList = new ArrayList<Screen>();

	// 数据持有人观察者列表
	private List<IDataObserver> mDataObserver = new ArrayList<IDataObserver>();

	private ScreenManager() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "new", null);
		}
	}

	public static ScreenManager getInstance() {
		if (sInstance == null) {
			synchronized (ScreenManager.class) {
				if (sInstance == null) {
					sInstance = new ScreenManager();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void attach(IDataObserver observer) {
		// Registration is asserted to the main thread, and a null or already attached observer is
		// ignored, so no observer is told twice about one event.
		TaskManager.assertMainThread();
		// 不能重复注册
		if (observer == null || mDataObserver.contains(observer)) {
			return;
		}
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "attach", "observer=" + observer);
		}
		mDataObserver.add(observer);
	}

	@Override
	public void detach(IDataObserver observer) {
		TaskManager.assertMainThread();
		if (observer != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "detach", "observer=" + observer);
			}
			mDataObserver.remove(observer);
		}
	}

	@Override
	public void notifyDataChanged(DataChangeEvent event, List chgDataList) {
		// 通知所有数据观察者
		for (IDataObserver observer : mDataObserver) {
			observer.onDataChanged(this, event, chgDataList);
		}
	}

	/**
	 * 设置桌面数据列表（同步主线程）
	 * 
	 * @param screenList
	 */
	public void setScreenList(List<Screen> screenList) {
		TaskManager.assertMainThread();

		if (LogUtil.isLogOpen()) {
			for (Screen screen : screenList) {
				LogUtil.i(this.getClass(), "setScreenList", "--" + screen);
			}
		}

		// 清空原有的数据
		mScreenList.clear();
		// 更新需要更改数据
		mScreenList.addAll(screenList);

		// 通知监听器进行更新
		notifyDataChanged(DataChangeEvent.RESET, screenList);
	}

	/**
	 * 插入屏幕（同步主线程）
	 * 
	 * @param screen
	 *            屏幕
	 */
	public void insertScreen(final Screen screen) {
		TaskManager.assertMainThread();

		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "addScreen", "--" + screen);
		}

		// 插入链表并更新下index
		int insertIndex = screen.getIndex();
		// An index equal to the list size appends at the end, so with three screens index 3 adds a
		// fourth. Any larger index fails this junit assertion before the list is touched.
		junit.framework.Assert.assertTrue(insertIndex <= mScreenList.size());
		mScreenList.add(insertIndex, screen);

		// 更新下后面部分block的index
		for (int i = insertIndex + 1; i < mScreenList.size(); ++i) {
			// Each screen after the inserted one moves down a slot. Inserting at 1 into screens 0,
			// 1, 2 gives the old 1 and 2 the indices 2 and 3.
			Screen tmpScreen = mScreenList.get(i);
			tmpScreen.setIndex(i);
		}

		// The sublist is copied because subList is only a view of mScreenList, which later changes
		// could alter before the queued task reads it. It holds the new screen and every shifted
		// one, so positions 1 to 3 in the example above.
		List<Screen> chgPositionList = new ArrayList<Screen>(mScreenList.subList(insertIndex, mScreenList.size()));

		// 执行数据库插入操作
		TaskManager.execWorkTask(new Runnable() {

			@Override
			public void run() {
				WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication
						.getInstance().getContentResolver());
				workspaceResolver.insertScreen(screen); // 插入屏幕
				workspaceResolver.updateScreenListPositions(chgPositionList);
			}
		});
	}

	/**
	 * 删除屏幕（同步主线程）
	 * 
	 * @param screen
	 *            屏幕
	 */
	public void removeScreen(final Screen screen) {
		TaskManager.assertMainThread();

		if (screen != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "removeScreen", "--" + screen);
			}

			// Removal goes by the stored index, not by equality, so that index must still match
			// the screen's place in mScreenList; the entry taken out there is the one cleaned up.
			int removeIndex = screen.getIndex();
			junit.framework.Assert.assertTrue(removeIndex <= mScreenList.size());
			Screen removeScreen = mScreenList.remove(removeIndex);
			removeScreen.cleanup();

			// 更新下后面部分block的index
			final List<Screen> chgPositionList = new ArrayList<Screen>();
			// Screens after the gap move up one slot. Removing index 1 from screens 0 to 3
			// renumbers the old 2 and 3 as 1 and 2, and only those two are rewritten, because the
			// removed screen's row is deleted instead.
			for (int i = removeIndex; i < mScreenList.size(); ++i) {
				Screen tmpScreen = mScreenList.get(i);
				tmpScreen.setIndex(i);
				chgPositionList.add(tmpScreen);
			}

			// 执行数据库删除操作
			TaskManager.execWorkTask(new Runnable() {

				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication
							.getInstance().getContentResolver());
					workspaceResolver.deleteScreen(screen); // 删除屏幕
					workspaceResolver.updateScreenListPositions(chgPositionList);
				}
			});

			// 删除该屏幕上的所有item
			if (screen instanceof XScreen) {
				XScreenItemManager.getInstance().removeXScreenItems((XScreen) screen);
			} else if (screen instanceof Screen) {
				ScreenItemManager.getInstance().removeScreenItems(screen);
			}
		}
	}

	/**
	 * 插入XScreen（同步主线程）
	 * 
	 * @param xScreen
	 *            XScreen
	 */
	public void insertXScreen(final XScreen xScreen) {
		TaskManager.assertMainThread();

		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "addXScreen", "--" + xScreen);
		}

		// 插入链表并更新下index
		int insertIndex = xScreen.getIndex();
		junit.framework.Assert.assertTrue(insertIndex <= mScreenList.size());
		mScreenList.add(insertIndex, xScreen);

		// 更新下后面部分block的index
		for (int i = insertIndex + 1; i < mScreenList.size(); ++i) {
			Screen tmpScreen = mScreenList.get(i);
			tmpScreen.setIndex(i);
		}

		List<Screen> chgPositionList = new ArrayList<Screen>(mScreenList.subList(insertIndex,
				mScreenList.size()));

		TaskManager.execWorkTask(new Runnable() {

			@Override
			public void run() {
				try {
					// The task lowers its thread priority while loading, and the finally block
					// restores the default even when a step throws.
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication
							.getInstance().getContentResolver());

					// 获取将要插入的XScreen(文件夹)item列表
					XPackageManager xPkgManager = new XPackageManager(LauncherApplication
							.getInstance());
					List<XScreenItem> xScreenItemList = null;
					HashMap<Integer, List<FolderItem>> folderItemsMap = null;
					// A failure while building the item list is only logged. xScreenItemList then
					// stays null so no items are added, while any folders folderItemsMap already
					// holds are still posted.
					try {
						// 先从XPackageItem/XScreenItem列表，来构建新的 folderId -> FolderItemList
						// 信息，并安装到FolderItemManager中去
						folderItemsMap = new HashMap<Integer, List<FolderItem>>();
						xScreenItemList = xPkgManager.getXScreenItemList(xScreen, folderItemsMap);
					} catch (Exception e) {
						LogUtil.e(this.getClass(), "insertXScreen", e.getMessage(), e);
					}
					final HashMap<Integer, List<FolderItem>> newFolderItemsMap = folderItemsMap;

					// ****先添加folder*****
					TaskManager.execTaskOnUIThread(new Runnable() {

						@Override
						public void run() {
							// Each entry pairs a folder id with that folder's items and is
							// installed in FolderItemManager on the UI thread. Folders are posted
							// before the database insert, and the item list is posted last.
							if (newFolderItemsMap != null) {
								Iterator iterator = newFolderItemsMap.entrySet().iterator();
								while (iterator.hasNext()) {
									Map.Entry entry = (Map.Entry) iterator.next();
									Object key = entry.getKey();
									Object val = entry.getValue();
									int folderId = ((Integer) key).intValue();
									List<FolderItem> folderItems = (List<FolderItem>) val;
									FolderItemManager.getInstance().addFolderItemList(
											folderItems, folderId);
								}
							}
						}
					});

					// 在数据库中插入XScreen对象
					workspaceResolver.insertXScreen(xScreen); // 插入Block

					workspaceResolver.updateScreenListPositions(chgPositionList);

					// ****最后添加item*****
					if (xScreenItemList != null) {
						final List<XScreenItem> tmpXScreenItemList = xScreenItemList;
						TaskManager.execTaskOnUIThread(new Runnable() {

							@Override
							public void run() {
								XScreenItemManager.getInstance().addXScreenItemList(
										tmpXScreenItemList, true);
							}
						});
					}
				} finally {
					Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
				}
			}
		});
	}

	/**
	 * 删除屏幕（同步主线程）
	 * 
	 * @param xScreen
	 *            XScreen
	 */
	public void removeXScreen(final XScreen xScreen) {
		TaskManager.assertMainThread();

		if (xScreen != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "removeXScreen", "--" + xScreen);
			}

			// This uses the same index-based removal and renumbering as removeScreen. The row goes
			// through deleteXScreen, and the items always go through XScreenItemManager.
			int removeIndex = xScreen.getIndex();
			junit.framework.Assert.assertTrue(removeIndex <= mScreenList.size());
			mScreenList.remove(removeIndex);

			// 更新下后面部分block的index
			final List<Screen> chgPositionList = new ArrayList<Screen>();
			for (int i = removeIndex; i < mScreenList.size(); ++i) {
				Screen tmpScreen = mScreenList.get(i);
				tmpScreen.setIndex(i);
				chgPositionList.add(tmpScreen);
			}

			// 执行数据库删除操作
			TaskManager.execWorkTask(new Runnable() {

				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication
							.getInstance().getContentResolver());
					workspaceResolver.deleteXScreen(xScreen); // 删除屏幕
					workspaceResolver.updateScreenListPositions(chgPositionList);
				}
			});

			// 删除该屏幕上的所有item
			XScreenItemManager.getInstance().removeXScreenItems(xScreen);
		}
	}

	/**
	 * 更新改变了位置的桌面列表
	 * 
	 * @param screenList
	 *            桌面列表
	 */
	public void updateScreenListPositions(final List<Screen> screenList) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "chgScreenListPositions", "screenList=" + screenList);
		}
		// 更新缓存
		mScreenList.clear();
		// The cache is replaced wholesale with the caller's list, and the queued task reads that
		// same list uncopied, so the caller must not change it afterwards. Observers are not
		// notified.
		mScreenList.addAll(screenList);

		// 执行数据库更新操作
		TaskManager.execWorkTask(new Runnable() {

			@Override
			public void run() {
				WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication
						.getInstance().getContentResolver());
				workspaceResolver.updateScreenListPositions(screenList);
			}
		});

	}

	/**
	 * 更新XScreen信息（同步主线程）
	 * 
	 * @param xScreen
	 *            XScreen
	 */
	public void updateXScreenInfo(final XScreen xScreen) {
		if (xScreen == null) {
			return;
		}

		TaskManager.assertMainThread();
		XScreen updateScreen = null;
		for (Screen screen : mScreenList) {
			// The argument is matched against the cache with equals, and its info is copied onto
			// the cached instance. That cached XScreen, not the argument, is written to the
			// database, and nothing is written when no cached XScreen matches.
			if (screen instanceof XScreen && screen.equals(xScreen)) {
				updateScreen = (XScreen) screen;
				updateScreen.updateXScreenInfo(xScreen);
				break;
			}
		}

		if (updateScreen != null) {
			// 在数据库中更新该XScreen
			final XScreen finalUpdateScreen = updateScreen;
			TaskManager.execWorkTask(new Runnable() {

				@Override
				public void run() {
					WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication
							.getInstance().getContentResolver());
					workspaceResolver.updateXScreen(finalUpdateScreen);
				}
			});
		}
	}

	/**
	 * 设置为主屏
	 * 
	 * @param screen
	 *            屏幕
	 */
	public void setHomeScreen(Screen screen) {

		// Skipping screens absent from the cache also guarantees the loop below finds a match, so
		// homeScreen is non-null when its id is read.
		if (screen == null || !mScreenList.contains(screen)) {
			return;
		}

		Screen homeScreen = null;
		for (Screen currentScreen : mScreenList) {
			if (currentScreen.equals(screen)) {
				currentScreen.setHomeScreen(true);
				homeScreen = currentScreen;

			} else {
				currentScreen.setHomeScreen(false);
			}
		}

		final int homeScreenId = homeScreen.getId();

		// 在数据库中更新该主屏信息
		TaskManager.execWorkTask(new Runnable() {

			@Override
			public void run() {
				WorkspaceResolver workspaceResolver = new WorkspaceResolver(LauncherApplication
						.getInstance().getContentResolver());
				workspaceResolver.updateHomeScreen(homeScreenId);
			}
		});
	}

	/**
	 * 获取桌面数据
	 * 
	 * @return screenList
	 */
	public List<Screen> getScreenList() {
		// Callers get a new list holding the same Screen objects. Adding or removing entries in it
		// leaves the cache unchanged, while changes to a Screen itself are shared.
		List<Screen> screenList = new ArrayList<Screen>(mScreenList.size());
		screenList.addAll(mScreenList);
		return screenList;
	}
}
