/*
 * Persists folders and their contents in two tables: folder rows in TableFolder and per-folder
 * entries in TableFolderItem, linked by folder_id. Reads rebuild FolderInfo objects and a map from
 * folder id to that folder's entries. Each entry is resolved from item_type and ref_id to an app,
 * fake item or shortcut. Writes take the model objects and let them produce ContentValues or
 * provider operations, sent as single calls or as one applyBatch. Removing a folder touches both
 * tables through two separate calls, deleteFolderItemsByFolderId and deleteFolderInfo, which the
 * caller must invoke separately.
 */
package com.elrilia.launcherlab.common.db.resolvers;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.db.data.TableFolder;
import com.elrilia.launcherlab.common.db.data.TableFolderItem;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件夹数据库访问操作类
 *
 */
public class FolderResolver {
	private ContentResolver mContentResolver = null;
	
	public FolderResolver(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}
	
	/**
	 * 获取FolderInfo列表
	 */
	public List<FolderInfo> queryFolderList(Context context) {
		List<FolderInfo> folderLists = new ArrayList<FolderInfo>();
		// No selection or sort order is given, so the list holds every folder, including ones with
		// no entries, in whatever order the provider returns.
		Cursor query = mContentResolver.query(TableFolder.CONTENT_URI, null, null, null, null);
		try {
			if (query != null) {
				if (query.moveToFirst()) {
					int idColIndex = query.getColumnIndex("id");
					int folderTypeColIndex = query.getColumnIndex("folder_type");
					int folderTitleColIndex = query.getColumnIndex("title");
					int dateTimeColIndex = query.getColumnIndex("create_date_time");
					int sortTypeColIndex = query.getColumnIndex("sort_type");
					int orderTypeColIndex = query.getColumnIndex("sort_direction");

					do {
						int id = query.getInt(idColIndex);
						// create_date_time is read as a long, unlike the other numeric columns, so
						// timestamps beyond the int range are kept intact.
						long createTime = query.getLong(dateTimeColIndex);
						int folderType = query.getInt(folderTypeColIndex);
						String title = query.getString(folderTitleColIndex);
						int sortType = query.getInt(sortTypeColIndex);
						int sortDirection = query.getInt(orderTypeColIndex);

						// This FolderInfo carries no entries. Those come from
						// queryFolderItemListMap, keyed by the same id.
						FolderInfo folderInfo = new FolderInfo(id, folderType);
						folderInfo.setFolderTitle(title);
						folderInfo.setCreateDateTime(createTime);
						folderInfo.setSortType(sortType);
						folderInfo.setSortDirection(sortDirection);
						folderLists.add(folderInfo);
					} while (query.moveToNext());
				}
			}
		} finally {
			if (query != null) {
				query.close();
			}

		}
		return folderLists;
	}
	
	/**
	 * 查询文件夹项列表(查询的结果以文件夹id作为key,以文件夹中的项作为value)
	 */
	public Map<Integer, List<FolderItem>> queryFolderItemListMap() {
		Map<Integer, List<FolderItem>> folderItemListMap = new HashMap<Integer, List<FolderItem>>();
		// Sorting by folder_id then idx makes each folder's list come out in idx order as rows are
		// appended. The map itself is a HashMap, so its folder keys have no order.
		String sortOrder = "folder_id asc,idx asc";
		Cursor query = mContentResolver.query(TableFolderItem.CONTENT_URI, null, null, null, sortOrder);
		try {
			if (query != null) {
				if (query.moveToFirst()) {
					int idColIndex = query.getColumnIndex("id");
					int folderIdColIndex = query.getColumnIndex("folder_id");
					int indexColIndex = query.getColumnIndex("idx");
					int itemInfoTypeColIndex = query.getColumnIndex("item_type");
					int itemInfoIdColIndex = query.getColumnIndex("ref_id");
					int titleColIndex = query.getColumnIndex("title");
					int imagePathColIndex = query.getColumnIndex("img_path");

					do {
						int id = query.getInt(idColIndex);
						int folderId = query.getInt(folderIdColIndex);
						int index = query.getInt(indexColIndex);
						int itemInfoType = query.getInt(itemInfoTypeColIndex);
						int itemInfoId = query.getInt(itemInfoIdColIndex);
						String title = query.getString(titleColIndex);
						String imgPath = query.getString(imagePathColIndex);

						// Only types 1, 2 and 7 resolve. Any other type, or an id its manager does
						// not return, gives null and the row is skipped; continue in a do-while
						// still runs moveToNext(). A folder whose entries all fail to resolve gets
						// no key at all.
						ItemInfo itemInfo = getItemInfo(itemInfoType, itemInfoId);
						if (itemInfo == null) {
							continue;
						}
						FolderItem folderItem = new FolderItem(id, folderId, itemInfo, index);
						folderItem.setTitle(title);
						folderItem.setImgPath(imgPath);

						// Example: rows (folder 5, idx 0), (5, 1) and (8, 0) give {5: [idx 0, idx
						// 1], 8: [idx 0]}. The first row seen for each folder creates its list.
						List<FolderItem> itemList = folderItemListMap.get(folderId);
						if (itemList == null) {
							itemList = new ArrayList<FolderItem>();
							folderItemListMap.put(folderId, itemList);
						}
						itemList.add(folderItem);
					} while (query.moveToNext());
				}
			}
		} finally {
			if (query != null) {
				query.close();
			}

		}
		return folderItemListMap;
	}
	
	/**
	 * 查询所有包含指定id的App的文件夹项数量
	 */
	public int queryFolderItemCountByAppId(int appId) {
		// Only the id column is fetched, since just the row count is wanted.
		String[] projection = new String[] { "id" };
		String selection = "item_type = ? and ref_id = ?";
		// Type 1 restricts the count to app entries, so a shortcut or fake item with the same
		// ref_id is not counted.
		String[] selectionArgs = new String[] { Integer.toString(1), Integer.toString(appId) };

		int res = 0;
		Cursor query = mContentResolver.query(TableFolderItem.CONTENT_URI, projection, selection, selectionArgs, null);
		// A null cursor is reported as 0 matches, the same as no matching rows.
		if (query == null) {
			return res;
		}

		try {
			res = query.getCount();
		} finally {
			query.close();
		}
		return res;
	}

	/**
	 * 批量插入文件夹项列表
	 */
	public int bulkInsertFolderItemList(List<FolderItem> folderItemList) {
		// Null or empty input returns 0 with no provider call.
		if (folderItemList != null && folderItemList.size() > 0) {
			
			if(LogUtil.isLogOpen()){
				LogUtil.i(this.getClass(), "bulkInsertFolderItemList", "folderItemList=" + folderItemList);
			}
			
			int size = folderItemList.size();
			ContentValues[] contentValuesArr = new ContentValues[size];
			for (int i = 0; i < size; ++i) {
				FolderItem folderItem = folderItemList.get(i);
				contentValuesArr[i] = folderItem.genContentValues();
			}
			int rowCount = mContentResolver.bulkInsert(TableFolderItem.CONTENT_URI, contentValuesArr);
			return rowCount;
		}
		return 0;
	}

	/**
	 * 批量删除文件夹项列表
	 */
	public boolean bulkDeleteFolderItemList(List<FolderItem> folderItemList) {
		boolean result = false;
		if (folderItemList != null && folderItemList.size() > 0) {
			// Builds one delete operation per entry, created by the entry itself, in list order.
			ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>(folderItemList.size());
			for (FolderItem folderItem : folderItemList) {
				ContentProviderOperation op = folderItem.genDeleteOperation();
				opList.add(op);
			}

			// Success means applyBatch returned without throwing. The per-operation results are
			// not checked, so a batch that matched no rows still returns true.
			try {
				mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", opList);
				result = true;
			} catch (Exception e) {
				LogUtil.e(getClass(), "bulkDeleteFolderItemList", e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * 根据文件夹id删除文件夹项列表
	 */
	public boolean deleteFolderItemsByFolderId(int folderId) {
		
		if(LogUtil.isLogOpen()){
			LogUtil.i(getClass(), "deleteFolderItemListByFolderId", "folderId=" + folderId);
		}
		
		// Returns false when no entries matched, which also happens for a folder that exists but
		// is empty.
		boolean res = true;
		String whereClause = "folder_id = ?";
		String[] whereArgs = { Integer.toString(folderId) };
		int rowId = mContentResolver.delete(TableFolderItem.CONTENT_URI, whereClause, whereArgs);
		if (rowId <= 0) {
			res = false;
		}
		return res;
	}

	/**
	 * 删除单个文件夹项
	 */
	public boolean deleteFolderItem(FolderItem folderItem) {
		boolean res = false;
		if (folderItem != null) {
			if(LogUtil.isLogOpen()){
				LogUtil.i(getClass(), "deleteFolderItem", "folderItem=" + folderItem);
			}
			
			String whereClause = "id = ?";
			// The entry is matched only by its own id, not by folder_id.
			String[] whereArgs = { Integer.toString(folderItem.getId()) };
			int rowId = mContentResolver.delete(TableFolderItem.CONTENT_URI, whereClause, whereArgs);
			if (rowId > 0) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * 删除文件夹信息
	 */
	public boolean deleteFolderInfo(FolderInfo folderInfo) {
		if(LogUtil.isLogOpen()){
			LogUtil.i(getClass(), "deleteFolderInfo", "--" + folderInfo);
		}
		
		boolean res = false;
		if (folderInfo != null) {
			String whereClause = "id = ?";
			String[] whereArgs = { Integer.toString(folderInfo.getId()) };
			// Removes only the folder row. Its entries in TableFolderItem stay until
			// deleteFolderItemsByFolderId is called for the same id.
			int rowId = mContentResolver.delete(TableFolder.CONTENT_URI, whereClause, whereArgs);
			if (rowId > 0) {
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * 向数据库底层插入新的文件夹信息
	 */
	public void insertFolderInfo(FolderInfo folderInfo) {
		if (folderInfo != null) {
			if(LogUtil.isLogOpen()){
				LogUtil.i(getClass(), "insertFolderInfo", "--" + folderInfo);
			}
			
			// The Uri returned by insert is discarded, so the new row's id is not read back here.
			mContentResolver.insert(TableFolder.CONTENT_URI, folderInfo.genContentValues());
		}
	}
	
	/**
	 * 新增文件夹项
	 */
	public void insertFolderItem(FolderItem folderItem) {
		if (folderItem != null) {
			if(LogUtil.isLogOpen()){
				LogUtil.i(getClass(), "insertFolderItem", "--" + folderItem);
			}
			
			mContentResolver.insert(TableFolderItem.CONTENT_URI, folderItem.genContentValues());
		}
	}
	
	/**
	 * 更新文件夹项列表的位置(批量方式)
	 */
	public boolean updateFolderItemListPositions(List<FolderItem> folderItemList) {
		boolean result = false;
		if (folderItemList != null && folderItemList.size() > 0) {
			
			if(LogUtil.isLogOpen()){
				LogUtil.i(getClass(), "updateFolderItemListPositions", "folderItemList=" + folderItemList);
			}
			
			ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>(folderItemList.size());
			for (FolderItem folderItem : folderItemList) {
				ContentProviderOperation op = folderItem.genUpdatePositionOperation();
				opList.add(op);
			}

			// All position updates go in one applyBatch. Any exception is logged and false is
			// returned.
			try {
				mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", opList);
				result = true;
			} catch (Exception e) {
				LogUtil.e(getClass(), "updateFolderItemListPositions", e.getMessage(), e);
			}
		}
		return result;
	}
	
	/**
	 * 更新文件夹信息
	 */
	public void updateFolderInfo(FolderInfo folderInfo) {
		if (folderInfo != null) {
			String whereClause = "id = ?";
			String[] whereArgs = { Integer.toString(folderInfo.getId()) };
			// Writes every value that genContentValues returns over the row with this id. The
			// number of updated rows is discarded.
			mContentResolver.update(TableFolder.CONTENT_URI, folderInfo.genContentValues(), whereClause, whereArgs);
		}
	}
	
	/**
	 * 根据Item类型和id获取信息(类型1: 应用, 2: 伪项, 7: 快捷方式)
	 */
	private ItemInfo getItemInfo(int itemType, int itemId) {
		ItemInfo itemInfo = null;

		// Example: item_type 7 with ref_id 4 asks ShortcutManager for shortcut 4, while item_type
		// 3 matches no branch and returns null.
		if (1 == itemType) {
			itemInfo = AppManager.getInstance().getAppById(itemId);
		} else if (2 == itemType) {
			itemInfo = FakeInfoManager.getFakeInfoByID(itemId);
		} else if (7 == itemType) {
			itemInfo = ShortcutManager.getInstance().getShortcutById(itemId);
		}
		return itemInfo;
	}
}
