/*
 * Defines the app table: its content URI, its column names and the create statement built from
 * them. AppResolver uses the same constants to read cursors and fill ContentValues, so changing a
 * column string here changes both the schema and every lookup.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableApp extends Table {
	public static final String TABLE_NAME = "app";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
			             + "LauncherProvider/" + TABLE_NAME);
	
	public static final String ID 				= "id";
	public static final String PACKAGE_NAME     = "package_name";	
	/**
	 * The stored column key is class_anme as written; changing it would break the match with
	 * tables already created.
	 */
	public static final String CLASS_NAME 		= "class_anme";
	public static final String INTENT 			= "intent";
	public static final String INSTALL_DATE_TIME= "install_date_time";
	public static final String LAUNCH_COUNT 	= "launch_count";
	public static final String IS_HIDE 			= "is_hide";
	public static final String IS_SYSTEM 		= "is_system";
	/**
	 * AppResolver writes 1 here when the component resolves and 2 when it does not.
	 */
	public static final String STATE 			= "state";
	public static final String TITLE 			= "title";
	public static final String IMG_PATH 		= "img_path";
	
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			
			   ID + " " + TYPE_NUMERIC                              + 
			", " + PACKAGE_NAME + " " + TYPE_TEXT                    +			
			", " + CLASS_NAME + " " + TYPE_TEXT                      +
			", " + INTENT + " " + TYPE_TEXT                          +
			", " + INSTALL_DATE_TIME + " " + TYPE_NUMERIC            +
			", " + LAUNCH_COUNT + " " + TYPE_NUMERIC                 +
			", " + IS_HIDE + " " + TYPE_NUMERIC                      +
			", " + IS_SYSTEM + " " + TYPE_NUMERIC                    +
			", " + STATE + " " + TYPE_NUMERIC                        +
		  	", " + TITLE + " " + TYPE_TEXT							 +
			", " + IMG_PATH + " " + TYPE_TEXT						 +
			
			")";
}
