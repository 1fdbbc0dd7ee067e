/*
 * Holds the folder records and writes each change straight to the database through FolderResolver.
 * setFolderList, addFolder and removeFolder must run on a work thread. Only removeFolder tells
 * observers: it posts a DELETE carrying the removed record to the UI thread, and an observer such
 * as FolderItemManager then drops that folder's items.
 */
package com.elrilia.launcherlab.common.bll;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.db.resolvers.FolderResolver;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FolderManager implements IDataSubject {

	private static FolderManager sInstance;

	/**
	 * Matched by id in the lookups below.
	 */
	private List<FolderInfo> mFolderInfoLists = new ArrayList<FolderInfo>();

	private List<IDataObserver> mDataObserver = new ArrayList<IDataObserver>();

	private FolderManager() {
		if (LogUtil.isLogOpen())
			LogUtil.i(getClass(), "new", null);
	}

	public static FolderManager getInstance() {
		if (sInstance == null) {
			synchronized (FolderManager.class) {
				if (sInstance == null) {
					sInstance = new FolderManager();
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
		for (IDataObserver dataObserver : mDataObserver) {
			dataObserver.onDataChanged(this, event, chgDataList);
		}
	}

	public void setFolderList(List<FolderInfo> folderList) {
		// Replaces the whole list with no database write and no notification.
		TaskManager.assertWorkThread();

		if (LogUtil.isLogOpen()) {
			for (FolderInfo folderInfo : folderList) {
				LogUtil.i(getClass(), "setFolderList", "--" + folderInfo);
			}
		}

		mFolderInfoLists.clear();
		mFolderInfoLists.addAll(folderList);
	}

	/**
	 * Returning at once after removing inside the for-each stops iteration before the changed list
	 * is read again. Returns null when no folder has that id.
	 */
	private FolderInfo removeFolderInfoById(int folderId) {
		for (FolderInfo info : mFolderInfoLists) {
			if (folderId == info.getId()) {
				mFolderInfoLists.remove(info);
				return info;
			}
		}
		return null;
	}

	public void removeFolder(final FolderInfo folderInfo) {
		TaskManager.assertWorkThread();

		if (folderInfo != null) {
			FolderInfo removeFolderInfo = removeFolderInfoById(folderInfo
					.getId());

			FolderResolver folderResolver = new FolderResolver(
					LauncherApplication.getInstance().getContentResolver());
			// Deletes the record found by id, which is not necessarily the argument object, while
			// cleanup below runs on the argument.
			folderResolver.deleteFolderInfo(removeFolderInfo);

			folderInfo.cleanup();

			final List<FolderInfo> folderList = new ArrayList<FolderInfo>(1);
			folderList.add(removeFolderInfo);
			// Observers are called on the UI thread even though this method runs on a work thread.
			TaskManager.execTaskOnUIThread(new Runnable() {

				@Override
				public void run() {
					notifyDataChanged(DataChangeEvent.DELETE, folderList);

				}
			});
		}
	}

	public void addFolder(FolderInfo folderInfo) {
		TaskManager.assertWorkThread();

		if (folderInfo != null) {
			mFolderInfoLists.add(folderInfo);
			FolderResolver folderResolver = new FolderResolver(
					LauncherApplication.getInstance().getContentResolver());
			folderResolver.insertFolderInfo(folderInfo);
		}
	}

	/**
	 * Only folders already held, compared by equals, are written; unlike the others, this method
	 * has no thread assertion.
	 */
	public void updateFolderTitle(FolderInfo folderInfo) {
		if (folderInfo != null && mFolderInfoLists.contains(folderInfo)) {
			FolderResolver folderResolver = new FolderResolver(
					LauncherApplication.getInstance().getContentResolver());
			folderResolver.updateFolderInfo(folderInfo);
		}
	}
	
	/**
	 * Linear search by id; null when absent.
	 */
	public FolderInfo getFolderInfoById(int folderId) {
		for (FolderInfo info : mFolderInfoLists) {
			if (folderId == info.getId()) {
				return info;
			}
		}
		return null;
	}
	
}
