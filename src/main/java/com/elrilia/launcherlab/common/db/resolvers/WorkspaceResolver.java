/*
 * Loads and saves the launcher's workspace layout through a ContentResolver: screens, grid-placed
 * items on normal screens, free-placed items on X screens, and the attribute rows attached to X
 * screen items. Query methods walk a cursor, read columns by name into model objects, and turn
 * each row's item_type and ref_id into an ItemInfo through getItemInfo, which asks the manager
 * singletons, so results reflect what those managers hold at call time. Write methods take model
 * objects and use their own genContentValues or gen*Operation helpers to build rows; multi-row
 * changes go to the provider authority as one applyBatch. An X screen spans two tables, a screens
 * row keyed by id and an xscreens row keyed by screen_id, so its insert, delete and query touch
 * both. The only state is the resolver passed to the constructor.
 */
package com.elrilia.launcherlab.common.db.resolvers;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.AppWidgetInfoManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.bll.FolderManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.db.data.TableScreen;
import com.elrilia.launcherlab.common.db.data.TableScreenItem;
import com.elrilia.launcherlab.common.db.data.TableXAttribute;
import com.elrilia.launcherlab.common.db.data.TableXScreen;
import com.elrilia.launcherlab.common.db.data.TableXScreenItem;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WorkspaceResolver {
	
	/**
	 * Every query and write in this class goes through this resolver; it is set once by the
	 * constructor and never null-checked here.
	 */
	private ContentResolver mContentResolver = null;

	public WorkspaceResolver(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}
	
	/**************************************************************************/
	//ScreenItem
	/**************************************************************************/
	
	public List<ScreenItem> queryScreenItemList(Context context) {
		// Reads every screen item row in provider order, since no sort order is given, and builds
		// one ScreenItem per row; a null or empty cursor yields an empty list. The context is used
		// only to turn stored resource names into resource ids.
		List<ScreenItem> screenItemList = new ArrayList<ScreenItem>();
		String sortOrder = null;
		Cursor cursor = mContentResolver.query(TableScreenItem.CONTENT_URI,
				             null, null, null, sortOrder);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// Column positions are looked up once by name before the loop, so each row is read
				// by position.
				int idIndex = cursor.getColumnIndex("id");
				int itemTypeIndex = cursor.getColumnIndex("item_type");
				int refIdIndex = cursor.getColumnIndex("ref_id");
				int screenIdIndex = cursor.getColumnIndex("screen_id");
				int cellXIndex = cursor.getColumnIndex("cell_x");
				int cellYIndex = cursor.getColumnIndex("cell_y");
				int spanXIndex = cursor.getColumnIndex("span_x");
				int spanYIndex = cursor.getColumnIndex("span_y");
				int isAdIndex = cursor.getColumnIndex("is_ad");
				int isUserDefIndex = cursor.getColumnIndex("is_user_def");
				int imgResIndex = cursor.getColumnIndex("img_res");
				int imgPathIndex = cursor.getColumnIndex("img_path");
				int titleResIndex = cursor.getColumnIndex("title_res");
				int titleIndex = cursor.getColumnIndex("title");
				do {
					int id = cursor.getInt(idIndex);
					int itemType = cursor.getInt(itemTypeIndex);
					int refId = cursor.getInt(refIdIndex);
					int screenId = cursor.getInt(screenIdIndex);
					int cellX = cursor.getInt(cellXIndex);
					int cellY = cursor.getInt(cellYIndex);
					int spanX = cursor.getInt(spanXIndex);
					int spanY = cursor.getInt(spanYIndex);
					// Flags are stored as integers and only the value 1 counts as true; 0 or any
					// other value reads as false.
					boolean isAd = false;
					if (cursor.getInt(isAdIndex) == 1) {
						isAd = true;
					}
					boolean isUserDef = (cursor.getInt(isUserDefIndex) == 1);
					String imgRes = cursor.getString(imgResIndex);
					String imgPath = cursor.getString(imgPathIndex);
					String titleRes = cursor.getString(titleResIndex);
					String title = cursor.getString(titleIndex);
					
					// Image and title are stored as resource names and resolved against the given
					// context here; the ScreenItem keeps the resolved ids alongside the raw image
					// path and title text.
					int imgResId = ResourceUtil.getImgResourceId(context, imgRes);
					int titleResId = ResourceUtil.getStringResourceId(context, titleRes);
					
					// The item type decides which manager resolves ref_id; for an unlisted type,
					// or an id a manager does not know, the ScreenItem is built with whatever
					// getItemInfo returns, possibly null.
					ItemInfo itemInfo = getItemInfo(itemType, refId);

					ScreenItem screenItem = new ScreenItem(id, screenId, itemInfo);
					screenItem.setCellXY(cellX, cellY);
					screenItem.setSpanXY(spanX, spanY);
					screenItem.setIsAd(isAd);
					screenItem.setUserDef(isUserDef);
					screenItem.setImgRes(imgResId);
					screenItem.setImgPath(imgPath);
					screenItem.setTitleRes(titleResId);
					// A folder keeps the title of its folder row, which a rename writes.
					if (3 != itemType) {
						screenItem.setTitle(title);
					}
					screenItemList.add(screenItem);
				} while (cursor.moveToNext());
			}
		} finally {
			// Runs in finally so the cursor is closed even when reading a row or resolving its
			// info throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return screenItemList;
	}
	
	/**
	 * 根据AppID，查询被放置到home中的Screen Item数目
	 * @param appId
	 */
	public int queryScreenItemCountByAppId(int appId) {
		// Counts screen item rows of type 1, which getItemInfo resolves through AppManager, whose
		// ref_id equals the app id; only id is projected because just the row count is used. A
		// null cursor returns 0.
		int countDeleted = 0;
		
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		String[] projection = {
				"id"
		};
		
		selection = "item_type = ? and ref_id = ?";
		String itemType = Integer.toString(1);
		String appIdStr = Integer.toString(appId);
		// Values are bound as strings, e.g. appId 42 gives args {"1", "42"} for the two
		// placeholders.
		selectionArgs = new String[] {itemType, appIdStr};
		
		Cursor cursor = mContentResolver.query(TableScreenItem.CONTENT_URI,
				                              projection, selection, selectionArgs, sortOrder);
		if (cursor == null) {
			return countDeleted;
		}
		try {
			countDeleted = cursor.getCount();
		} finally {
			cursor.close();
		}
		
		return countDeleted;
	}
	
	/**
	 * 根据AppID，查询被放置到X Screen中的Screen Item数目
	 * @param appId
	 */
	public int queryXScreenItemCountByAppId(int appId) {
		// Same count as queryScreenItemCountByAppId but against the X screen item table; the two
		// tables are counted separately, so a caller needing all placements of an app calls both.
		int countDeleted = 0;
		
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;
		String[] projection = {
				"id"
		};
		
		selection = "item_type = ? and ref_id = ?";
		String itemType = Integer.toString(1);
		String appIdStr = Integer.toString(appId);
		selectionArgs = new String[] {itemType, appIdStr};
		
		Cursor cursor = mContentResolver.query(TableXScreenItem.CONTENT_URI,
				                              projection, selection, selectionArgs, sortOrder);
		if (cursor == null) {
			return countDeleted;
		}
		try {
			countDeleted = cursor.getCount();
		} finally {
			cursor.close();
		}
		return countDeleted;
	}
		
	/**************************************************************************/
	//XScreenItem
	/**************************************************************************/
	
	/**
	 * 查询主屏中的XScreenItem集合
	 * @param context
	 * @return
	 */
	public List<XScreenItem> queryXScreenItemList(Context context) {
		// Works in two passes: first it reads every X screen item row into objects and closes the
		// cursor, then it loads attribute rows for the element items. A null cursor skips the
		// first pass and returns an empty list.
		List<XScreenItem> xScreenItemList = new ArrayList<XScreenItem>();
		String sortOrder = null;
		Cursor cursor = mContentResolver.query(TableXScreenItem.CONTENT_URI,
				             null, null, null, sortOrder);
		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("id");
					int itemTypeIndex = cursor.getColumnIndex("item_type");
					int refIdIndex = cursor.getColumnIndex("ref_id");
					int screenIdIndex = cursor.getColumnIndex("screen_id");
					int xIndex = cursor.getColumnIndex("x");
					int yIndex = cursor.getColumnIndex("y");
					int heightIndex = cursor.getColumnIndex("height");
					int widthIndex = cursor.getColumnIndex("width");
					int groupIdIndex = cursor.getColumnIndex("group_id");
					int zOrderIndex = cursor.getColumnIndex("z_order");
					int visibleIndex = cursor.getColumnIndex("visible");
					int guideSelectActionIndex = cursor.getColumnIndex("guide_selectaction");
					int titleIndex = cursor.getColumnIndex("title");
					int  imgPathIndex = cursor.getColumnIndex("img_path");
					do {
						int id = cursor.getInt(idIndex);
						int itemType = cursor.getInt(itemTypeIndex);
						int refId = cursor.getInt(refIdIndex);
						int screenId = cursor.getInt(screenIdIndex);
						int x = cursor.getInt(xIndex);
						int y = cursor.getInt(yIndex);
						int height = cursor.getInt(heightIndex);
						int width = cursor.getInt(widthIndex);
						int groupId = cursor.getInt(groupIdIndex);
						int zOrder = cursor.getInt(zOrderIndex);
						boolean isVisible = false;
						if (cursor.getInt(visibleIndex) == 1) {
							isVisible = true;
						}
						// A stored 1 marks items that need the guide select action; any other
						// value means they do not.
						boolean needGuideSelectAction = (cursor.getInt(guideSelectActionIndex) == 1);
						String title = cursor.getString(titleIndex);
						String imgPath = cursor.getString(imgPathIndex);
						
						ItemInfo itemInfo = getItemInfo(itemType, refId);
	
						XScreenItem xScreenItem = new XScreenItem(id, screenId, itemInfo);
						xScreenItem.setXY(x, y);
						xScreenItem.setWidth(width);
						xScreenItem.setHeight(height);
						xScreenItem.setGroup(groupId);
						xScreenItem.setZOrder(zOrder);
						xScreenItem.setVisible(isVisible);
						xScreenItem.setNeedGuideSelectAction(needGuideSelectAction);
						// Unlike screen items, title and image path are used as stored, with no
						// resource lookup and no special case for folders.
						xScreenItem.setTitle(title);
						xScreenItem.setImgPath(imgPath);
						xScreenItemList.add(xScreenItem);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}	
		
		//查询XScreenItemType为元素型item的XAttribute
		for (XScreenItem xScreenItem : xScreenItemList) {
			// Runs after the item cursor is closed and issues one attribute query per item of type
			// 5 or 6, so N such items cost N extra queries. The cast holds because getItemInfo
			// builds an XElementInfo for exactly these two types.
			if (xScreenItem.getItemType() == 5 || xScreenItem.getItemType() == 6) {
				XElementInfo xElementInfo = (XElementInfo)xScreenItem.getItemInfo();
				List<XAttribute> xAttributList = queryXAttibutList(xScreenItem.getId());
				xElementInfo.setAttributeList(xAttributList);
			}
		}
		return xScreenItemList;
	}
	
	/**
	 * 根据XScreenItemID，查询XAttribute
	 * @param xScreenItemId
	 * @return
	 */
	public List<XAttribute> queryXAttibutList(int xScreenItemId) {
		// Returns all attribute rows of one X screen item in provider order, or an empty list when
		// there are none or the cursor is null. Each XAttribute is given the id passed in rather
		// than one read from the row.
		List<XAttribute> xAttributeList = new ArrayList<XAttribute>();
		String sortOrder = null;
		
		String selection = null;
		String[] selectionArgs = null;
		selection = "x_screen_item_id = ?";
		selectionArgs = new String[] {Integer.toString(xScreenItemId)};
		
		Cursor cursor = mContentResolver.query(TableXAttribute.CONTENT_URI,
				             null, selection, selectionArgs, sortOrder);
		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					int attrIdIndex = cursor.getColumnIndex("attr_id");
					int attrValueIndex = cursor.getColumnIndex("attr_value");
					do {
						int attrId = cursor.getInt(attrIdIndex);
						String attrValue = cursor.getString(attrValueIndex);
						XAttribute xAttribute = new XAttribute(xScreenItemId, attrId, attrValue);
						xAttributeList.add(xAttribute);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}	
		return xAttributeList;
	}
	
	/**
	 * 对于X主题的特殊处理：
	 * 查询table_x_attributes表中attr_id = 62(APP_ID)的attr_value，获取到的应用id放到HashSet中，
	 * 调用的时候，采用contains()后，对于不包含的id，删除掉
	 * @return 应用id的集合
	 */ 
	public HashSet<Integer> queryAppIdsFromXAttribute() {
		// Collects the attr_value of every attribute row with attr_id 62 as an integer; the
		// HashSet drops duplicates, so several items pointing at one app yield one entry. Any
		// exception while querying or reading is logged and swallowed, and whatever was gathered
		// so far is returned, possibly an empty set.
		HashSet<Integer> appIds = new HashSet<Integer>();
		Cursor cursor = null;
		String[] projection = {
				"attr_value"
		};
		try {
			cursor = mContentResolver.query(TableXAttribute.CONTENT_URI, projection,
			"attr_id=62", null, null);
			if (cursor.moveToFirst()) {
				do {
	                // Index 0 is the only column, because the projection asks for attr_value
	                // alone.
	                appIds.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e(getClass(), "queryAppIdsFromXAttribute", "", e);
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return appIds;
	}
	/** 增加一个Item到xscreenitems表
	 * 
	 * @param xScreenItem
	 */
	
	public void insertXScreenItem(XScreenItem xScreenItem) {
		// A null item is ignored. The item row is written first, then attribute rows for types 5
		// and 6 in one bulk insert; the attributes keep the item ids they already hold, as the Uri
		// returned by insert is not read.
		if (xScreenItem != null) {
			mContentResolver.insert(TableXScreenItem.CONTENT_URI, 
					                xScreenItem.genContentValues());
			
			//添加属性值
			if (5 == xScreenItem.getItemType()
					|| 6 == xScreenItem.getItemType()) {
				XElementInfo xElementInfo = (XElementInfo) xScreenItem.getItemInfo();
				bulkInsertXAttributeList(xElementInfo.getXAttributeList());
			}
		}
	}

	/** 删除指定ID的Item 
	 * 
	 * @param xScreenItem
	 */
	public void deleteXScreenItem(XScreenItem xScreenItem) {
		// Deletes only the X screen item row; its attribute rows stay until deleteXAttributes is
		// called for the same id.
		if (xScreenItem != null) {
			String selection = null;
			String[] selectionArgs = null;
			selection = "id=?";
			selectionArgs = new String[] {xScreenItem.getId() + ""};
			mContentResolver.delete(TableXScreenItem.CONTENT_URI, selection, selectionArgs);
		}
	}
	
	/**
	 * 删除指定xscreenitem的属性
	 */
	public void deleteXAttributes(int xScreenItemId) {
	    // Removes every attribute row linked to the given X screen item id; an id with no
	    // attributes deletes nothing.
	    String selection = null;
        String[] selectionArgs = null;
        selection = "x_screen_item_id=?";
        selectionArgs = new String[] {Integer.toString(xScreenItemId)};
        mContentResolver.delete(TableXAttribute.CONTENT_URI, selection, selectionArgs);
	}
	
	/**
     * 删除指定xscreenitem的属性
     */
    public void deleteXAttributes(XScreenItem xScreenItem) {
        // Null-tolerant overload that deletes by the item's own id.
        if(xScreenItem != null) {
            deleteXAttributes(xScreenItem.getId());
        }
    }
	
	public void updateXScreenItem(XScreenItem xScreenItem) {
		// Rewrites the row matching the item's id with the full set of values the item generates;
		// attribute rows are not touched here and go through updateXAttributeList.
		if (xScreenItem != null) {
			String where = null;
			String selectionArgs[] = null;
			where = "id = ?";
			selectionArgs = new String[] {Integer.toString(xScreenItem.getId())};
			mContentResolver.update(TableXScreenItem.CONTENT_URI, 
					                xScreenItem.genContentValues(), where, selectionArgs);
		}
	}
	
	public void updateScreenItem(ScreenItem screenItem) {
		// Rewrites the screen item row matching the id; values are generated with the application
		// instance as context rather than a caller-supplied one.
		if (screenItem != null) {
			String where = null;
			String selectionArgs[] = null;
			where = "id = ?";
			selectionArgs = new String[] {Integer.toString(screenItem.getId())};
			mContentResolver.update(TableScreenItem.CONTENT_URI, 
					                screenItem.genContentValues(LauncherApplication.getInstance()), where, selectionArgs);
		}
	}
	
	public int bulkInsertXAttributeList(List<XAttribute> xAttributeList) {
		// Returns the number of rows the provider reports inserted; a null or empty list returns 0
		// without calling the provider. Values are built in list order, one per attribute.
		int rowsAffected = 0;
		if (xAttributeList == null || xAttributeList.size() <= 0) {
			return rowsAffected;
		}
		int count = xAttributeList.size();
		ContentValues[] contentValuesList = new ContentValues[count];
		for (int index=0; index<count; index++) {
			ContentValues contentValues = xAttributeList.get(index).genContentValues();
			contentValuesList[index] = contentValues;
		}
		rowsAffected = mContentResolver.bulkInsert(TableXAttribute.CONTENT_URI, contentValuesList);
		return rowsAffected;
	}
	
	
	public boolean bulkDeleteXAttributeList(List<XAttribute> xAttributeList) {
		// Each attribute builds its own delete operation and the whole list goes to the provider
		// as one batch. Returns false on any exception, after logging it, and also for a null or
		// empty list, so false does not always mean a failed write.
		boolean isSuccess = false;
		if (xAttributeList == null || xAttributeList.size() <= 0) {
			return isSuccess;
		}
		ArrayList<ContentProviderOperation> operationList;
		operationList = new ArrayList<ContentProviderOperation>(xAttributeList.size());
		for (XAttribute xAttr : xAttributeList) {
			ContentProviderOperation operation = xAttr.genDeleteOperation();
			operationList.add(operation);
		}
		try { 
			mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", operationList); 
			isSuccess = true;
		} catch (Exception e) { 
			isSuccess = false;
			LogUtil.e(getClass(), "updateScreenListPositions", e.getMessage(),e); 
		} 
		return isSuccess;
	}
	
	public boolean updateXAttributeList(List<XAttribute> xAttributeList) {
		// Same batch pattern as bulkDeleteXAttributeList, but each attribute supplies an update
		// operation; a null or empty list returns false without touching the provider.
		boolean isSuccess = false;
		if (xAttributeList == null || xAttributeList.size() <= 0) {
			return isSuccess;
		}
		ArrayList<ContentProviderOperation> operationList;
		operationList = new ArrayList<ContentProviderOperation>(xAttributeList.size());
		for (XAttribute xAttr : xAttributeList) {
			ContentProviderOperation operation = xAttr.genUpdateOperation();
			operationList.add(operation);
		}
		try { 
			mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", operationList); 
			isSuccess = true;
		} catch (Exception e) { 
			isSuccess = false;
			LogUtil.e(getClass(), "updateScreenListPositions", e.getMessage(),e); 
		} 
		return isSuccess;
	}

	/**************************************************************************/
	//Screen
	/**************************************************************************/

	/**
	 * 1、从Screens表中查出所有的Screen(主屏＋X屏)
	 * 2、如果是X屏，再从xscreen中查出额外的信息（x_pkg_id, x_pkg_screen_index, back_ground）
	 * @return
	 */
	public List<Screen> queryScreenList(Context context) {
		// Two passes: all screens are read sorted by idx ascending, so the list follows display
		// order, then each xscreens row is merged into the XScreen with the same id.
		List<Screen> screenList = new ArrayList<Screen>();
		Cursor cursor = null;
		String sortOrder = "idx" + " " + "asc";
		cursor = mContentResolver.query(TableScreen.CONTENT_URI, 
				              null, null, null, sortOrder);
		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("id");
					int indexIndex = cursor.getColumnIndex("idx");
					int isHomeScreenIndex = cursor.getColumnIndex("is_home_screen");
					int screenTypeIndex = cursor.getColumnIndex("screen_type");
					do {
						int id = cursor.getInt(idIndex);
						int index =  cursor.getInt(indexIndex);
						boolean isHomeScreen = (cursor.getInt(isHomeScreenIndex) == 1);
						int screenType = cursor.getInt(screenTypeIndex);
						
						Screen screen = null;
						// screen_type 0 builds a plain Screen and 1 builds an XScreen; only
						// XScreen objects can receive the extra data from the second query.
						if (0 == screenType) {
							screen = new Screen(id, index);
						} else if (1 == screenType) {
							screen = new XScreen(id, index);
						}
						screen.setHomeScreen(isHomeScreen);
						screenList.add(screen);		
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		//查X屏的额外属性
		cursor = mContentResolver.query(TableXScreen.CONTENT_URI, 
	              null, null, null, null);
		if (null != cursor) {
			try {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("screen_id");
					int pkgIdIndex = cursor.getColumnIndex("x_pkg_id");
					int pkgScreenIdIndex = cursor.getColumnIndex("x_pkg_screen_index");
					int bgIndex = cursor.getColumnIndex("back_ground");
					do {
						int id = cursor.getInt(idIndex);
						long pkgId = cursor.getLong(pkgIdIndex);
						int pkgScreenId = cursor.getInt(pkgScreenIdIndex);
						String bg = cursor.getString(bgIndex);						
						XScreen xScreen = getXScreenById(screenList, id);
						if (xScreen == null) {
							// Skips xscreens rows whose screen_id matches no X screen from the
							// first pass; continue in a do-while still reaches moveToNext, so the
							// loop keeps advancing.
							continue;
						}
						xScreen.setXPackageId(pkgId);
						xScreen.setXPkgScreenIdx(pkgScreenId);
						xScreen.setBackGroundImgPath(bg);
					} while (cursor.moveToNext());
					
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
		}
		return screenList;
	}

	private XScreen getXScreenById(List<Screen> screenList, int screenId) {
		// Linear scan that looks only at screens of type 1 and returns the first with a matching
		// id, or null when none matches.
		XScreen targetScreen = null;
		for (Screen item : screenList) {
			if (item.getScreenType() != 1) {
				continue;
			}
			if (item.getId() == screenId) {
				targetScreen = (XScreen)item;
				break;
			}
		}
		return targetScreen;
	}

	public void insertScreen(Screen screen) {
		// Writes only the screens table row; an X screen also needs its xscreens row, which
		// insertXScreen adds.
		if (screen != null) {
			mContentResolver.insert(TableScreen.CONTENT_URI, screen.genContentValues());
		}
	}

	public boolean deleteScreen(Screen screen) {
		// Returns true only when the delete removed at least one screens row; a null screen
		// returns false.
		boolean result = false;
		if (screen != null) {
			String where = null;
			String selectionArgs[] = null;
			where = "id = ?";
			selectionArgs = new String[] {Integer.toString(screen.getId())};
			int rows = mContentResolver.delete(TableScreen.CONTENT_URI, where, selectionArgs);
			if (rows > 0) {
				result = true;
			}
		}
		return result;
	}
	
	public boolean deleteXScreen(XScreen xScreen) {
		// Deletes the screens row first and the xscreens row only if that removed something.
		// Returns true only when both deletes removed rows, so a screen with no xscreens row is
		// deleted yet reported as false.
		boolean result = false;
		if (xScreen == null) {
			return result;
		}
		
		String where = null;
		String selectionArgs[] = null;
		where = "id = ?";
		selectionArgs = new String[] {Integer.toString(xScreen.getId())};
		int rows = mContentResolver.delete(TableScreen.CONTENT_URI, where, selectionArgs);
		if (rows > 0) {
			where = null;
			selectionArgs = null;
			where = "screen_id = ?";
			selectionArgs = new String[] {Integer.toString(xScreen.getId())};
			rows = mContentResolver.delete(TableXScreen.CONTENT_URI, where, selectionArgs);
			if (rows > 0) {
				result = true;
			}
		}
		return result;
	}
	

	/**
	 * 将一个Xscreen加入db中
	 * 
	 * @param xScreen
	 */
	public void insertXScreen(XScreen xScreen) {
		// Two separate inserts, screens row then xscreens row, not wrapped in one batch; a null
		// screen writes nothing.
		if (xScreen != null) {
			mContentResolver.insert(TableScreen.CONTENT_URI, xScreen.genContentValues());
			mContentResolver.insert(TableXScreen.CONTENT_URI, xScreen.genXScreenContentValues());
		}
	}
	
	/**
	 * 更新Screen列表中每个屏幕的顺序位置
	 * Batch 更新
	 * 
	 * @param screenList
	 * @return
	 */
	public boolean updateScreenListPositions(List<Screen> screenList) {
		// Builds one position update per screen in list order and applies them as one batch,
		// returning false and logging on any exception. The list must not be null; unlike the
		// attribute batches there is no early return for an empty list.
		ArrayList<ContentProviderOperation> operationList;
		operationList = new ArrayList<ContentProviderOperation>(screenList.size());
		for (Screen screen : screenList) {
			ContentProviderOperation operation = screen.genUpdatePositionOperation();
			operationList.add(operation);
		}
		boolean isSuccess = false;
		try { 
			mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", operationList); 
			isSuccess = true;
		} catch (Exception e) { 
			isSuccess = false;
			LogUtil.e(getClass(), "updateScreenListPositions", e.getMessage(),e); 
		} 
		return isSuccess;
	}
		
	/**
	 * 更新Screen Item中每个Item的位置 
	 * Batch更新
	 * 
	 * @param screenItemList
	 * @return
	 */
	public boolean updateScreenItemListPositions(List<ScreenItem> screenItemList) {
		// Same batch pattern as updateScreenListPositions, applied to screen item positions.
		ArrayList<ContentProviderOperation> operationList;
		operationList = new ArrayList<ContentProviderOperation>(screenItemList.size());
		for (ScreenItem screenItem : screenItemList) {
			ContentProviderOperation operation = screenItem.genUpdatePositionOperation();
			operationList.add(operation);
		}
		boolean isSuccess = false;
		try { 
			mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", operationList); 
			isSuccess = true;
		} catch (Exception e) { 
			isSuccess = false;
			LogUtil.e(getClass(), "updateScreenItemListPositions", e.getMessage(),e); 
		} 
		return isSuccess;
	}

	public boolean deleteScreenItem(ScreenItem screenItem) {
		// Returns true only when a row with the item's id was deleted; a null item returns false.
		boolean result = false;
		if (screenItem == null) {
			return result;
		}
		
		String where = null;
		String selectionArgs[] = null;
		where = "id = ?";
		selectionArgs = new String[] {Integer.toString(screenItem.getId())};
		int rows = mContentResolver.delete(TableScreenItem.CONTENT_URI, where, selectionArgs);
		if (rows > 0) {
			result = true;
		}		
		return result;
	}
	
	public void insertScreenItem(ScreenItem screenItem) {
		// A null item is ignored; values are generated with the application instance as context,
		// as in updateScreenItem.
		if (screenItem != null) {
			mContentResolver.insert(TableScreenItem.CONTENT_URI, 
					                screenItem.genContentValues(LauncherApplication.getInstance()));
		}
	}
	
	/**
	 * 更新Screen 的isHomeScreen
	 * 更新所有Screen的isHomeScreen为false
	 * 再更新指定Screen的isHomeScreen为true
	 * @param screenId 
	 */
	public void updateHomeScreen(int screenId) {
		// Order matters: the flag is first cleared on every screen, then set on the chosen one, so
		// at most one screen ends up marked. If screenId matches no row, no screen is marked
		// afterwards. The same ContentValues is reused, the second put replacing the first value.
		final ContentValues values = new ContentValues();
        values.put("is_home_screen", false);
        mContentResolver.update(TableScreen.CONTENT_URI, values, null, null);
        
        final String where = "id = ?";
		final String[] selectionArgs = new String[] {Integer.toString(screenId)};
		values.put("is_home_screen", true);
		mContentResolver.update(TableScreen.CONTENT_URI, values, where, selectionArgs);
		
	}
	
	public void updateXScreen(XScreen xScreen) {
		if (xScreen == null) {
			return;
		}
		String selection = null;
		String[] selectionArgs = null;
		selection = "screen_id = ?";
		// Updates only the xscreens row keyed by screen_id; the screens row, with its position and
		// home flag, is left unchanged.
		selectionArgs = new String[] {Integer.toString(xScreen.getId())};
		ContentValues values = xScreen.genXScreenContentValues();
		mContentResolver.update(TableXScreen.CONTENT_URI, values, selection, selectionArgs);
	}
	
	/**
	 * 根据ItemType，获取对应的ItemInfo
	 * 
	 * @param itemType
	 * @param refId
	 * @return
	 */
	private ItemInfo getItemInfo(int itemType, int refId) {
		// Maps item_type to the source of the ItemInfo: 1 apps, 2 fake infos, 3 folders, 4 app
		// widgets, 7 shortcuts, each looked up by refId in its manager. Types 5 and 6 get a new
		// XElementInfo built from refId, whose attributes queryXScreenItemList fills later; any
		// other type returns null.
		ItemInfo itemInfo = null;			
		if (2 == itemType) {
			itemInfo = FakeInfoManager.getFakeInfoByID(refId);
		} else if (1 == itemType) {
			itemInfo = AppManager.getInstance().getAppById(refId);
		} else if (4 == itemType) {
			itemInfo = AppWidgetInfoManager.getInstance().getAppWidgetById(refId);
		} else if (5 == itemType) {
			itemInfo = new XElementInfo(refId);			
		}  else if (6 == itemType) {
			itemInfo = new XElementInfo(refId);
		}  else if (3 == itemType) {
			itemInfo = FolderManager.getInstance().getFolderInfoById(refId);
		} else if (7 == itemType) {//SHORTCUT
			itemInfo = ShortcutManager.getInstance().getShortcutById(refId);
		}
		return itemInfo;
	}
	
}
