/*
 * Reads, adds and removes shortcut rows through a ContentResolver at the shortcut table's content
 * URI. queryShortcutList walks every row. For each row it turns the package and class names into a
 * ComponentName and the stored intent string into an Intent, then builds a ShortcutInfo bound to
 * the given Context. Inserts take their column values from the ShortcutInfo itself, and deletes
 * match rows on its id.
 */
package com.elrilia.launcherlab.common.db.resolvers;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.db.data.TableShortcut;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 快捷方式添加资源数据查询类
 *
 */
public class ShortcutResolver {
	
	/**
	 * Every query, insert and delete goes through this resolver, so a null one makes each method
	 * throw a NullPointerException.
	 */
	private ContentResolver mContentResolver = null;
	
	public ShortcutResolver(ContentResolver resolver) {
		mContentResolver = resolver;
	}
	
	/**
	 * 查询所有特定数据并返回
	 * 
	 * @return List<ShortcutInfo>
	 */
	public List<ShortcutInfo> queryShortcutList(Context context) {
		List<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
		String[] projection = null;// 字段内容为null，则所有数据都返回
		String selection = null;// 查询不加条件
		String[] selectionArgs = null;// 同上
		String sortOrder = null;// 不做排列

		Cursor cursor = mContentResolver.query(TableShortcut.CONTENT_URI, projection,
				selection, selectionArgs, sortOrder);
		try {
			// An empty result makes moveToFirst return false, and so does a null cursor, so the
			// caller gets an empty list rather than null.
			if (cursor != null && cursor.moveToFirst()) {
				
				// Column indexes are looked up once before the loop because they are the same for
				// every row.
				int screenItemIdIndex = cursor.getColumnIndex("screen_item_id");
				int idIndex = cursor.getColumnIndex("id");
				int packageNameIndex = cursor.getColumnIndex("package_name");
				int classNameIndex = cursor.getColumnIndex("class_name");
				int intentIndex = cursor.getColumnIndex("intent");
				int titleIndex = cursor.getColumnIndex("title");
				int imgPathIndex = cursor.getColumnIndex("img_path");
				
				ComponentName componentName = null;
				do {
					int screenItemId = cursor.getInt(screenItemIdIndex);
					int id = cursor.getInt(idIndex);
					String packageName = cursor.getString(packageNameIndex);
					String className = cursor.getString(classNameIndex);
					String intent = cursor.getString(intentIndex);
					String title = cursor.getString(titleIndex);
					String imgPath = cursor.getString(imgPathIndex);
					// Reset on each row so that a row missing either name never reuses the
					// previous row's component.
					componentName = null;
					// The component is built only when both names are present; if either is null
					// the ShortcutInfo gets a null component.
					if (packageName != null && className != null) {
						componentName = new ComponentName(packageName, className);
					}
					Intent intentUri = null;
					if (intent == null) {
						intentUri = null;
					} else {
						try {
							// A parse failure is only logged and intentUri stays null, so the row
							// is still added without an intent instead of aborting the whole
							// query.
							intentUri = Intent.parseUri(intent, 0);
						} catch (URISyntaxException e) {
							LogUtil.e(getClass(), "queryShortcutList", "Parse shortcut intent Uri error, please check!", e);
						}
					}
					ShortcutInfo shortcutInfo = new ShortcutInfo(id, componentName);
					shortcutInfo.setContext(context);
					shortcutInfo.setScreenItemId(screenItemId);
					shortcutInfo.setTitle(title);
					shortcutInfo.setImgPath(imgPath);
					shortcutInfo.setIntent(intentUri);
					list.add(shortcutInfo);
				} while (cursor.moveToNext());
			}
		} finally {
			// Runs even if building a row throws, so the cursor is never left open.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 插入数据对象到数据库中
	 * 
	 * @param shortcutInfo 数据对象
	 */
	public void insertShortcutInfo(ShortcutInfo shortcutInfo) {
		// A null argument is ignored and no row is inserted.
		if (shortcutInfo != null) {
			mContentResolver.insert(TableShortcut.CONTENT_URI, shortcutInfo.genContentValues());
		}
	}
	
	/**
	 * 删除相应数据
	 * 
	 * @param shortcutInfo 需要删除的数据对象
	 * @return 如果删除成功则返回真
	 */
	public boolean deleteShortcutInfo(ShortcutInfo shortcutInfo) {
		boolean ret = false;
		if (shortcutInfo != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "deleteShortcutInfo", "--" + shortcutInfo);
			}
			// 设置删除条件，根据Id删除
            String where = "id = ?";
            // Selection arguments are strings, so an id of 7 becomes the argument "7" for "id =
            // ?".
            String[] selectionArgs = new String[]{Integer.toString(shortcutInfo.getId())};
            int result = mContentResolver.delete(TableShortcut.CONTENT_URI, where, selectionArgs);
            // Any positive count of deleted rows means success; no matching id gives 0 rows and
            // false.
            if (result > 0) {
            	ret = true;
            }
		}
		return ret;
	}

}
