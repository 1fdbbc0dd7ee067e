/*
 * Adds nullable text columns img_path and title to both folder_item and dock_item, then creates a
 * message_center table keyed by its text id. IF NOT EXISTS lets the create run against a database
 * that already has the table. Any other SQL error is only logged, and the method still returns
 * true.
 */
package com.elrilia.launcherlab.common.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.elrilia.launcherlab.common.utils.LogUtil;

public class Upgrade2To3 extends UpgradeAction {

	@Override
	public boolean onUpgradeDB(SQLiteDatabase db) {
		if(LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "onUpgradeDB", "Upgrade Database from version 1 to 2");
        }
		addColumnToTable(db, "folder_item", "img_path", "text", null);
		addColumnToTable(db, "folder_item", "title", "text", null);
		addColumnToTable(db, "dock_item", "img_path", "text", null);
		addColumnToTable(db, "dock_item", "title", "text", null);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS message_center (id text, type text, title text, content text, action numeric, action_param text, url text, icon text,readed numeric, timestamp numeric, PRIMARY KEY (id))");
		} catch(Exception e) {
			LogUtil.e(getClass(), "onUpgradeDB", "TableMessageCenter can not be created", e);
		}
		return true;
	}

}
