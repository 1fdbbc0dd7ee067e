/*
 * Loads and stores Dock rows through the ContentResolver given at construction. The read path
 * sorts rows by idx and resolves each row's item_type and ref_id to an ItemInfo through the
 * matching manager. It then copies the row's image path onto a DockItem, and also its title for
 * non-folder types. Writes take DockItem objects and let each one produce its ContentValues or
 * position-update operation. Single inserts and deletes go straight to the resolver, while
 * position updates travel together as one applyBatch.
 */
package com.elrilia.launcherlab.common.db.resolvers;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.bll.FolderManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.db.data.TableDockItem;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dock数据库管理类
 */
public class DockResolver {
	private ContentResolver mContentResolver = null;
	
	public DockResolver(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}
	
	/**
	 * 获取Dock项列表
	 */
	public List<DockItem> getDockItemList() {
		List<DockItem> dockItemOrderList = new ArrayList<DockItem>();
		String sortOrder = "idx asc";
		// Sorting by idx ascending means the returned list follows the stored Dock order.
		Cursor query = mContentResolver.query(TableDockItem.CONTENT_URI, null, null, null, sortOrder);
		try {
			if (query != null) {
				if (query.moveToFirst()) {
					int idColIndex = query.getColumnIndex("id");
					int indexColIndex = query.getColumnIndex("idx");
					int itemInfoTypeColIndex = query.getColumnIndex("item_type");
					int itemInfoIdColIndex = query.getColumnIndex("ref_id");
					int imgPathColIndex = query.getColumnIndex("img_path");
					int titleColIndex = query.getColumnIndex("title");

					do {
						int id = query.getInt(idColIndex);
						int index = query.getInt(indexColIndex);
						int itemInfoType = query.getInt(itemInfoTypeColIndex);
						int itemInfoId = query.getInt(itemInfoIdColIndex);
						String imgPath = query.getString(imgPathColIndex);
						String title = query.getString(titleColIndex);

						// No null check follows. A row whose type is not 1, 2, 3 or 7, or whose id
						// is not found, still yields a DockItem with a null info, so readers of
						// this list must allow for that.
						ItemInfo itemInfo = getItemInfo(itemInfoType, itemInfoId);

						DockItem dockItem = new DockItem(id, itemInfo, index);
						dockItem.setImgPath(imgPath);
						// A folder keeps the title of its folder row, which a rename writes.
						if (3 != itemInfoType) {
							dockItem.setTitle(title);
						}

						dockItemOrderList.add(dockItem);
					} while (query.moveToNext());

				}
			}
		} finally {
			if (query != null) {
				query.close();
			}
		}
		return dockItemOrderList;
	}
	
	/**
	 * 批量插入Dock项列表
	 */
	public int bulkInsertDockItemList(List<DockItem> dockItemList) {
		// A null or empty list returns 0 and makes no provider call.
		if (dockItemList != null && dockItemList.size() > 0) {
			int size = dockItemList.size();
			ContentValues[] contentValuesArr = new ContentValues[size];
			for (int i = 0; i < size; ++i) {
				DockItem dockItem = dockItemList.get(i);
				contentValuesArr[i] = dockItem.genContentValues();
			}
			int rowCount = mContentResolver.bulkInsert(TableDockItem.CONTENT_URI, contentValuesArr);
			return rowCount;
		}
		return 0;
	}

	/**
	 * 插入DockItem项
	 */
	public void insertDockItem(DockItem dockItem) {
		if (dockItem != null) {
			// A null item is ignored, and the Uri returned by insert is not passed back to the
			// caller.
			mContentResolver.insert(TableDockItem.CONTENT_URI, dockItem.genContentValues());
		}
	}
	
	/**
	 * 删除所有Dock项
	 */
	public boolean deleteAllDockItems() {
		// Deletes every row because no selection is given. It returns false when the table was
		// already empty, since delete then reports 0.
		int rowId = mContentResolver.delete(TableDockItem.CONTENT_URI, null, null);
		return rowId > 0;
	}
	
	/**
	 * 删除DockItem项
	 */
	public boolean deleteDockItem(DockItem dockItem) {
		boolean res = false;
		if (dockItem != null) {
			String whereClause = "id = ?";
			// The row is matched only by the item's id. If no row has that id, delete reports 0
			// and the method returns false.
			String[] whereArgs = { Integer.toString(dockItem.getId()) };
			int rowId = mContentResolver.delete(TableDockItem.CONTENT_URI, whereClause, whereArgs);
			if (rowId > 0) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * 更新Dock项列表的位置(批量方式)
	 */
	public boolean updateDockItemListPositions(List<DockItem> dockItemList) {
		boolean result = false;
		if (dockItemList != null && dockItemList.size() > 0) {
			ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>(dockItemList.size());
			for (DockItem dockItem : dockItemList) {
				ContentProviderOperation op = dockItem.genUpdatePositionOperation();
				opList.add(op);
			}

			// The result is true only if applyBatch returned without throwing. Any exception is
			// logged and the result stays false.
			try {
				mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", opList);
				result = true;
			} catch (Exception e) {
				LogUtil.e(getClass(), "updateDockItemListPositions", e.getMessage(), e);
			}
		}
		return result;
	}
	
	/**
	 * 根据Item类型和id获取信息(类型2: 伪项, 1: 应用, 3: 文件夹, 7: 快捷方式)
	 */
	private ItemInfo getItemInfo(int itemType, int itemId) {
		ItemInfo itemInfo = null;

		// Example: item_type 3 with ref_id 12 asks FolderManager for folder 12, while item_type 5
		// matches no branch and returns null.
		if (2 == itemType) {
			itemInfo = FakeInfoManager.getFakeInfoByID(itemId);
		} else if (1 == itemType) {
			itemInfo = AppManager.getInstance().getAppById(itemId);
		} else if (3 == itemType) {
			itemInfo = FolderManager.getInstance().getFolderInfoById(itemId);
		} else if (7 == itemType) {
			itemInfo = ShortcutManager.getInstance().getShortcutById(itemId);
		}
		return itemInfo;
	}
}
