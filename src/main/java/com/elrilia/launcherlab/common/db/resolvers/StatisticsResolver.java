/*
 * Keeps integer counters keyed by a string in the statistics table through a ContentResolver.
 * Insert adds a key's row without checking whether the key already exists. Update and query then
 * match that row on oper_key. Update returns 0 when no row matches, and query returns -1 in that
 * case. The two clear methods set value to 0, either for one key or for every row, and never
 * remove rows.
 */
package com.elrilia.launcherlab.common.db.resolvers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.launcherlab.common.db.data.TableStatistics;

/**
 * 统计数据资源操作类
 *
 */
public class StatisticsResolver {
	
	private ContentResolver mContentResolver = null;

	public StatisticsResolver(ContentResolver resolver) {
		mContentResolver = resolver;
	}
	
	/**
	 * 插入统计项
	 * 
	 * @param key 统计项的key
	 * @param value 统计值
	 */
	public void insertStatisticsItem(String key, int value) {
		// A null key is ignored and nothing is inserted.
		if (key != null) {
			ContentValues values = new ContentValues();
			values.put("oper_key", key);
			values.put("value", value);
			mContentResolver.insert(TableStatistics.CONTENT_URI, values);
		}
	}
	
	/**
	 * 更新已有的统计值
	 * 
	 * @param key 更新值的key
	 * @param value 统计值
	 * @return 返回已经更新的行个数
	 */
	public int updateStatisticsValue(String key, int value) {
		int updateCount = 0;
		if (key != null) {
			ContentValues values = new ContentValues();
			values.put("oper_key", key);
			values.put("value", value);
			String where = "oper_key = ?"; 
			String[] selectionArgs= new String[]{key};
			// The count is 0 when the key has no row, so a caller can use it to decide whether to
			// insert instead.
			updateCount = mContentResolver.update(TableStatistics.CONTENT_URI, values, where, selectionArgs);
		}
		return updateCount;
	}
	
	/**
	 * 查询对应key的统计value
	 * 
	 * @param key 查找的key值
	 * @return Value，没有查到时返回-1
	 */
	public int queryStatisticsValue(String key) {
		String[] projection = {"value"};
        String selection = "oper_key = ?";
        String[] selectionArgs = new String[]{key};
        String sortOrder = null;
        Cursor cursor = mContentResolver.query(TableStatistics.CONTENT_URI, projection,
        		selection, selectionArgs, sortOrder);
        int ret = -1;
        try {
        	if (cursor != null) {
        		// Only the first matching row is read if several rows share the key.
        		if (cursor.moveToFirst()) {
        			int valueIndex = cursor.getColumnIndex("value");
        			ret = cursor.getInt(valueIndex);
        		}
        	}
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        return ret;
	}
	
	/**
	 * 清空特定Value统计值
	 * 
	 * @param key 统计项的key
	 * @return 返回已经更新的行个数
	 */
	public int clearStatisticsValue(String key) {
		// Clears through an update, so a key with no row stays absent and the method returns 0.
		return updateStatisticsValue(key, 0);
	}
	
	/**
	 * 清空所有统计的value
	 * 
	 * @return 返回已经更新的行个数
	 */
	public int clearStatisticsValue() {
		int updateCount = 0;
		ContentValues values = new ContentValues();
		values.put("value", 0);
		// A null where clause applies the update to every row in the table.
		String where = null;
		String[] selectionArgs= null;
		updateCount = mContentResolver.update(TableStatistics.CONTENT_URI, values, where, selectionArgs);
		return updateCount;
	}
}
