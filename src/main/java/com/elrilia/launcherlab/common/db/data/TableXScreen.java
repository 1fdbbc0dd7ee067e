/*
 * Names the x_screen table, its content URI and its columns, and builds its create statement.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableXScreen extends Table {
	public static final String TABLE_NAME = "x_screen";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
			               + "LauncherProvider/" + TABLE_NAME);
	
	public static final String SCREEN_ID             = "screen_id";
	public static final String X_PKG_ID              = "x_pkg_id";
    public static final String X_PKG_SCREEN_INDEX    = "x_pkg_screen_index";
    public static final String BACK_GROUND           = "back_ground";
    
	/**
	 * screen_id, x_pkg_id and x_pkg_screen_index are numeric and back_ground is text. The table
	 * has no id column of its own and no key.
	 */
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   SCREEN_ID+ " " + TYPE_NUMERIC	                    +
			", " + X_PKG_ID + " " + TYPE_NUMERIC                    +
		    ", " + X_PKG_SCREEN_INDEX + " " + TYPE_NUMERIC          +
			", " + BACK_GROUND + " " + TYPE_TEXT                    +
								
			")"; 
}
