package com.elrilia.launcherlab.common.db.upgrade;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elrilia.launcherlab.common.utils.LogUtil;

/**
 * 数据库升级动作: one step of DatabaseHelper.onUpgrade, from one version to the next.
 * DatabaseHelper keeps them in a list where index i upgrades version i+1 to i+2, runs them in
 * order on the work thread and stops at the first that returns false.
 */
public abstract class UpgradeAction {

	/**
	 * Applies this step to the database.
	 * 
	 * @return true if the step succeeded and the next one may run
	 */
	public abstract boolean onUpgradeDB(SQLiteDatabase db);

	/**
	 * Adds a column to a table. With a default value, the rows already in the table get it; with
	 * null they keep null there. A failure (such as a column that already exists) is logged.
	 * 
	 * @param table
	 *            table name
	 * @param column
	 *            new column name
	 * @param type
	 *            column type, as in the create statements (numeric, text …)
	 * @param defValue
	 *            value for the existing rows, or null
	 */
	protected void addColumnToTable(SQLiteDatabase db, String table, String column, String type, String defValue) {
		try {
			db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
			if (defValue != null) {
				db.execSQL("UPDATE " + table + " SET " + column + " = ?", new Object[] { defValue });
			}
		} catch (SQLException e) {
			LogUtil.e(getClass(), "addColumnToTable", "table=" + table + ", column=" + column, e);
		}
	}
}
