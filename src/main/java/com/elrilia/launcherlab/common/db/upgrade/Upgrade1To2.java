/*
 * Upgrades the launcher database from schema 1 to 2. It adds a numeric guide_selectaction column,
 * defaulting to 0, to x_screen_item, then inserts a version_code row into launcher_setting. If
 * that insert fails, the error is logged and swallowed, and the method returns true either way.
 */
package com.elrilia.launcherlab.common.db.upgrade;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elrilia.launcherlab.common.utils.LogUtil;

public class Upgrade1To2 extends UpgradeAction {

    public Upgrade1To2() {
        super();
    }

    @Override
    public boolean onUpgradeDB(SQLiteDatabase db) {
        if(LogUtil.isLogOpen()) {
            LogUtil.i(getClass(), "onUpgradeDB", "Upgrade Database from version 1 to 2");
        }
        addColumnToTable(db, "x_screen_item", "guide_selectaction", "numeric", "0");
        // Update version code
        try {
            ContentValues values = new ContentValues();
            values.put("name", "version_code");
            values.put("type", 1);
            values.put("module", -1);
            values.put("value", String.valueOf(3));
            db.insert("launcher_setting", null, values);
        } catch (Exception e) {
            LogUtil.e(getClass(), "onUpgradeDB", "", e);
        }

        return true;
    }

}
