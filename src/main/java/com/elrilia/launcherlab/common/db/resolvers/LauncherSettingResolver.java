/*
 * Reads and writes launcher settings, stored as one row per named Param with type, module and
 * value columns. The two queries read the same rows in provider order and build identical Param
 * objects. One returns them keyed by name in a map, the other as a list. Updates match existing
 * rows by name, and new rows are added with insert.
 */
package com.elrilia.launcherlab.common.db.resolvers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.elrilia.launcherlab.common.data.Param;
import com.elrilia.launcherlab.common.db.data.TableLauncherSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 桌面设置数据库访问类
 */
public class LauncherSettingResolver {
	private ContentResolver mContentResolver = null;

	public LauncherSettingResolver(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	/**
	 * 读取配置参数值(以参数名作为key)
	 *
	 */
	public Map<String, Param> queryParamMap(Context context) {
		Map<String, Param> paramMap = new HashMap<String, Param>();
		// If the table has duplicate names, the later row overwrites the earlier one in the map,
		// while queryParamList keeps both.
		Cursor cursor = mContentResolver.query(TableLauncherSetting.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int nameColIndex = cursor.getColumnIndex("name");
					int typeColIndex = cursor.getColumnIndex("type");
					int moduleColIndex = cursor.getColumnIndex("module");
					int valueColIndex = cursor.getColumnIndex("value");
					do {
						String name = cursor.getString(nameColIndex);
						int type = cursor.getInt(typeColIndex);
						int module = cursor.getInt(moduleColIndex);
						String value = cursor.getString(valueColIndex);

						Param param = new Param(name, module, type, value);
						paramMap.put(name, param);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return paramMap;
	}

	/**
	 * 读取配置参数值列表
	 */
	public List<Param> queryParamList(Context context) {
		List<Param> paramList = new ArrayList<Param>();
		Cursor cursor = mContentResolver.query(TableLauncherSetting.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int nameColIndex = cursor.getColumnIndex("name");
					int typeColIndex = cursor.getColumnIndex("type");
					int moduleColIndex = cursor.getColumnIndex("module");
					int valueColIndex = cursor.getColumnIndex("value");
					do {
						String name = cursor.getString(nameColIndex);
						int type = cursor.getInt(typeColIndex);
						int module = cursor.getInt(moduleColIndex);
						String value = cursor.getString(valueColIndex);

						Param param = new Param(name, module, type, value);
						paramList.add(param);
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return paramList;
	}
	
	/**
	 * 更新参数
	 */
	public int updateParam(Param param) {
		int updateCount = 0;
		if (param != null) {
			String whereClause = "name = ?";
			// The name is the only key, so every row with this name gets the new values and the
			// return value counts them. A return of 0 means no row had that name or param was
			// null.
			String[] whereArgs = { param.getName() };
			updateCount = mContentResolver.update(TableLauncherSetting.CONTENT_URI, param.genContentValues(), whereClause, whereArgs);
		}
		return updateCount;
	}
	
	/**
	 * 插入记录
	 */
	public void insertParam(Param param) {
		// Expects a non-null param, since genContentValues is called on it directly. No check is
		// made for an existing row with the same name.
		mContentResolver.insert(TableLauncherSetting.CONTENT_URI, param.genContentValues());
	}
}
