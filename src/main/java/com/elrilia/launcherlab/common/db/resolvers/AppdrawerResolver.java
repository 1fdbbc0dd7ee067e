/*
 * Reads and writes app drawer rows through the ContentResolver given at construction. The query
 * reads rows in ascending idx order and turns each one into an AppdrawerItem by resolving its
 * ref_id through AppManager, dropping rows it cannot resolve. The write methods have each item
 * build its own ContentValues or ContentProviderOperation and send them all in one bulkInsert or
 * one applyBatch call. The columns written therefore come from the item's gen methods, not from
 * this class.
 */
package com.elrilia.launcherlab.common.db.resolvers;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.db.data.TableAppdrawerItem;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * App抽屉数据库访问类
 */
public class AppdrawerResolver {
	private ContentResolver mContentResolver = null;

	public AppdrawerResolver(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	/**
	 * 查询App抽屉列表
	 */
	public List<AppdrawerItem> queryAppdrawerItemList(Context context) {
		List<AppdrawerItem> appdrawerItemList = new ArrayList<AppdrawerItem>();
		String sortOrder = "idx asc";
		Cursor query = mContentResolver.query(TableAppdrawerItem.CONTENT_URI, null, null, null, sortOrder);
		try {
			if (query != null) {
				if (query.moveToFirst()) {
					// Column positions are looked up once, before the loop, because they are the
					// same for every row of the cursor.
					int idColIndex = query.getColumnIndex("id");
					int indexColIndex = query.getColumnIndex("idx");
					int itemInfoIdColIndex = query.getColumnIndex("ref_id");
					int itemTypeColIndex = query.getColumnIndex("item_type");

					do {
						int id = query.getInt(idColIndex);
						int itemType = query.getInt(itemTypeColIndex);
						int itemInfoId = query.getInt(itemInfoIdColIndex);
						int index = query.getInt(indexColIndex);

						// Only item_type 1 resolves here. A row of any other type, or an app id
						// that AppManager does not return, gives null and is skipped. Inside a
						// do-while, continue jumps to the moveToNext() test, so a skipped row
						// still advances the cursor.
						ItemInfo itemInfo = getItemInfo(itemType, itemInfoId);
						if (itemInfo == null) {
							continue;
						}
						AppdrawerItem appdrawerItem = new AppdrawerItem(id, itemInfo);
						appdrawerItem.setIndex(index);

						appdrawerItemList.add(appdrawerItem);
					} while (query.moveToNext());
				}
			}
		} finally {
			// Closing in finally releases the cursor even when resolving an item throws.
			if (query != null) {
				query.close();
			}

		}
		return appdrawerItemList;
	}

	/**
	 * 批量插入AppItem
	 */
	public int bulkInsertAppdrawerItemList(List<AppdrawerItem> appdrawerItemList) {
		// A null or empty list returns 0 without touching the provider.
		if (appdrawerItemList != null && appdrawerItemList.size() > 0) {
			if(LogUtil.isLogOpen()){
				LogUtil.i(this.getClass(), "bulkInsertAppdrawerItemList", "appdrawerItemList=" + appdrawerItemList);
			}
			
			int size = appdrawerItemList.size();
			ContentValues[] contentValuesArr = new ContentValues[size];
			for (int i = 0; i < size; ++i) {
				AppdrawerItem appdrawerItem = appdrawerItemList.get(i);
				contentValuesArr[i] = appdrawerItem.genContentValues();
			}
			// Returns the number of rows that bulkInsert reports as created.
			int rowCount = mContentResolver.bulkInsert(TableAppdrawerItem.CONTENT_URI, contentValuesArr);
			return rowCount;
		}
		return 0;
	}

	/**
	 * 更新App抽屉数据列表的位置(批量方式)
	 */
	public boolean updateAppdrawerItemListPositions(List<AppdrawerItem> appdrawerItemList) {
		boolean result = false;
		if (appdrawerItemList != null && appdrawerItemList.size() > 0) {
			
			if(LogUtil.isLogOpen()){
				LogUtil.i(this.getClass(), "updateAppdrawerItemListPositions", "appdrawerItemList=" + appdrawerItemList);
			}
			
			// Builds one update per item, in list order, so all of them go to the provider in a
			// single applyBatch call.
			ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>(appdrawerItemList.size());
			for (AppdrawerItem appdrawerItem : appdrawerItemList) {
				ContentProviderOperation op = appdrawerItem.genUpdatePositionOperation();
				opList.add(op);
			}

			// The result is true only if applyBatch returned without throwing. Any exception is
			// logged and leaves the result false.
			try {
				mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", opList);
				result = true;
			} catch (Exception e) {
				LogUtil.e(getClass(), "updateAppdrawerItemListPositions", e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * 删除Appdrawer列表中的项
	 */
	public boolean bulkRemoveAppdrawerItemList(List<AppdrawerItem> appdrawerItemList) {
		boolean res = false;
		if (appdrawerItemList != null && appdrawerItemList.size() > 0) {
			
			if(LogUtil.isLogOpen()){
				LogUtil.i(getClass(), "bulkRemoveAppdrawerItemList", "appdrawerItemList=" + appdrawerItemList);
			}
			
			ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>(appdrawerItemList.size());
			for (AppdrawerItem appdrawerItem : appdrawerItemList) {
				// Each item supplies its own delete operation, so which row is removed depends on
				// genDeleteOperation.
				ContentProviderOperation op = appdrawerItem.genDeleteOperation();
				opList.add(op);
			}

			try {
				mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", opList);
				res = true;
			} catch (Exception e) {
				LogUtil.e(getClass(), "updateAppdrawerItemListPositions", e.getMessage(), e);
			}
		}
		return res;
	}

	/**
	 * 根据Item类型和id获取信息(类型1: 应用)
	 */
	private ItemInfo getItemInfo(int itemType, int itemId) {
		ItemInfo itemInfo = null;

		if (1 == itemType) {
			itemInfo = AppManager.getInstance().getAppById(itemId);
		}
		return itemInfo;
	}

}
