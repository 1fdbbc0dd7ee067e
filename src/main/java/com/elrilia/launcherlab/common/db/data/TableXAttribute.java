/*
 * Names the x_attribute table, its content URI and its three columns, and builds its create
 * statement.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableXAttribute extends Table {
	public static final String TABLE_NAME = "x_attribute";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
			               + "LauncherProvider/" + TABLE_NAME);
	
	public static final String X_SCREEN_ITEM_ID = "x_screen_item_id";
	public static final String ATTR_ID          = "attr_id";
    public static final String ATTR_VALUE       = "attr_value";

	/**
	 * Each row pairs a numeric x_screen_item_id and attr_id with a text attr_value. Nothing in the
	 * schema stops the same pair from appearing twice.
	 */
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   X_SCREEN_ITEM_ID+ " " + TYPE_NUMERIC                 +
			", " + ATTR_ID+ " "      + TYPE_NUMERIC                 +
			", " + ATTR_VALUE+ " "   + TYPE_TEXT                    +
							
			")"; 
}
