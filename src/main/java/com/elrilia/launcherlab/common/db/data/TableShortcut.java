/*
 * Names the shortcut table, its content URI and its columns, and builds its create statement with
 * screen_item_id as the first, numeric column.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableShortcut extends Table {
	public static final String TABLE_NAME = "shortcut";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
			       		+ "LauncherProvider/" + TABLE_NAME);
	
	/**
	 * Declared before id and emitted first in CREATE_SQL, so the table's column order starts with
	 * screen_item_id.
	 */
	public static final String SCREEN_ITEM_ID = "screen_item_id";
	public static final String ID 			  = "id";
	public static final String PACKAGE_NAME   = "package_name";
	public static final String CLASS_NAME 	  = "class_name";
	public static final String INTENT 		  = "intent";
	public static final String TITLE 		  = "title";
	public static final String IMG_PATH 	  = "img_path";
	
	/**
	 * Package, class, intent, title and image path are text. The two ids are numeric, and neither
	 * is declared as a key.
	 */
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   SCREEN_ITEM_ID+ " "    + TYPE_NUMERIC               +
			", " + ID + " "           + TYPE_NUMERIC               +
			", " + PACKAGE_NAME + " " + TYPE_TEXT                  +         	   
			", " + CLASS_NAME + " "   + TYPE_TEXT                  +
			", " + INTENT + " "       + TYPE_TEXT                  +
			", " + TITLE + " "        + TYPE_TEXT                  +
			", " + IMG_PATH + " "     + TYPE_TEXT                  +			
					
			")"; 
}
