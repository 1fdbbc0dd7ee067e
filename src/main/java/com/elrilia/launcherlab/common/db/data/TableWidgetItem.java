/*
 * Names the widget_item table, its content URI and its columns, and builds its create statement.
 * AppWidgetResolver reads and writes rows through these names.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableWidgetItem extends Table {
	public static final String TABLE_NAME = "widget_item";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
				           + "LauncherProvider/" + TABLE_NAME);
	
	/**
	 * AppWidgetResolver matches on this column in updateWidgetInfoByItemId.
	 */
	public static final String SCREEN_ITEM_ID = "screen_item_id";
	/**
	 * AppWidgetResolver deletes rows by this column.
	 */
	public static final String WIDGET_ID 	  = "widget_id";
	/**
	 * AppWidgetResolver treats a stored 1 as true and any other value as false.
	 */
	public static final String HAS_CONFIGURE  = "has_configure";
	public static final String PACKAGE_NAME   = "package_name";
	public static final String CLASS_NAME 	  = "class_name";	
	public static final String IMG_PATH 	  = "img_path";
	
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   SCREEN_ITEM_ID + " " + TYPE_NUMERIC                  +
			", " + WIDGET_ID + " "  + TYPE_NUMERIC                  +
			", " + HAS_CONFIGURE + " " + TYPE_NUMERIC               +
			", " + PACKAGE_NAME + " " + TYPE_TEXT                   +         	   
			", " + CLASS_NAME + " "   + TYPE_TEXT                   +		
			", " + IMG_PATH + " "     + TYPE_TEXT                   +				
			
			")"; 
}
