/*
 * Maps rows of the widget_item table to AppWidgetInfo objects and back through a ContentResolver.
 * queryAppWidgetList reads every row, and insertAppWidgetInfo writes the values that AppWidgetInfo
 * generates. Rows are deleted by widget_id but updated by screen_item_id, so the two methods
 * locate rows by different keys.
 */
package com.elrilia.launcherlab.common.db.resolvers;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.db.data.TableWidgetItem;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetResolver {
	private ContentResolver mContentResolver = null;
	
	public AppWidgetResolver(ContentResolver contResolver) {
		mContentResolver = contResolver;
	}

	/**
	 * Returns all widget rows, or an empty list when the cursor is null or has no rows. Column
	 * indexes are resolved once, and the cursor is closed in finally even if a row fails to
	 * convert.
	 */
	public List<AppWidgetInfo> queryAppWidgetList() {
		List<AppWidgetInfo> appWidgetList = new ArrayList<AppWidgetInfo>();
		final Cursor c = mContentResolver.query(TableWidgetItem.CONTENT_URI, null, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				final int colScreenItemId = c.getColumnIndex(TableWidgetItem.SCREEN_ITEM_ID);
				final int colAppWidgetId  = c.getColumnIndex(TableWidgetItem.WIDGET_ID);
				final int colPkgName      = c.getColumnIndex(TableWidgetItem.PACKAGE_NAME);
				final int colClassName    = c.getColumnIndex(TableWidgetItem.CLASS_NAME);
				final int colHasConfigure = c.getColumnIndex(TableWidgetItem.HAS_CONFIGURE);
				do {					
					final int screenItemId = c.getInt(colScreenItemId);
					final int appWidgetId  = c.getInt(colAppWidgetId);
					final String pkgName   = c.getString(colPkgName);
					final String className = c.getString(colClassName);
					// Only a stored 1 means the widget has a configure step.
					final boolean hasConfigure = c.getInt(colHasConfigure) == 1? true : false;
					
					
					// The widget id goes to the constructor and the screen item id is set
					// afterwards; the img_path column is not read here.
					final ComponentName componet = new ComponentName(pkgName, className);
					final AppWidgetInfo appInfo = new AppWidgetInfo(appWidgetId, componet);
					appInfo.setScreenItemId(screenItemId);
					appInfo.setHasConfigure(hasConfigure);
					
					appWidgetList.add(appInfo);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return appWidgetList;
	}
	
	/**
	 * Null input is ignored, and the row Uri returned by insert is discarded.
	 */
	public void insertAppWidgetInfo(AppWidgetInfo appWidgetInfo) {
		if (appWidgetInfo != null) {
			ContentValues contVals = appWidgetInfo.genContentValues();
			mContentResolver.insert(TableWidgetItem.CONTENT_URI, contVals);
		}
	}
	
	/**
	 * Returns true when at least one row with a matching widget_id was deleted, and false for null
	 * input or no match. The log call comes before the null check, so a null argument is logged as
	 * well.
	 */
	public boolean deleteAppWidgetInfo(AppWidgetInfo appWidgetInfo) {
		boolean result = false;
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "deleteAppWidgetInfo", "--"+appWidgetInfo);
		}
		if (appWidgetInfo != null) {
			// The id from appWidgetInfo.getId() is compared against the widget_id column.
			String where = TableWidgetItem.WIDGET_ID + " = ?";
			String[] selectionArgs = new String[]{ Integer.toString(appWidgetInfo.getId()) };
			int rowCount = mContentResolver.delete(TableWidgetItem.CONTENT_URI, where, selectionArgs);
			if (rowCount > 0) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * On rows whose screen_item_id matches, overwrites every column that genContentValues
	 * supplies. Returns the affected row count, or 0 for null input.
	 */
	public int updateWidgetInfoByItemId(AppWidgetInfo appWidgetInfo) {
		int rowCount = 0;
		if (appWidgetInfo != null) {
			String where = TableWidgetItem.SCREEN_ITEM_ID + " = ?";
			String[] selectionArgs = new String[]{ Integer.toString(appWidgetInfo.getScreenItemId()) };
			ContentValues contVals = appWidgetInfo.genContentValues();
			rowCount = mContentResolver.update(TableWidgetItem.CONTENT_URI, contVals, where, selectionArgs);
		}
		
		return rowCount;
	}
}
