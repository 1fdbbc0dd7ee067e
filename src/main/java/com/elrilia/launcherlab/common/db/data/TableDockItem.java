/*
 * Names the dock_item table, its content URI and its columns, and builds its create statement.
 * Positions, references and item types are numeric, while image path and title are text.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableDockItem extends Table {
	public static final String TABLE_NAME = "dock_item";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
				           + "LauncherProvider/" + TABLE_NAME);
	
	public static final String ID 			= "id";
	public static final String INDEX 		= "idx";
    public static final String REF_ID 		= "ref_id";
    public static final String ITEM_TYPE 	= "item_type";
    public static final String IMG_PATH 	= "img_path";
    public static final String TITLE 		= "title";
    
	/**
	 * Column order in the statement follows the constant list. No key is declared, so the table
	 * enforces no uniqueness on id or idx.
	 */
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   ID + " "        + TYPE_NUMERIC	                     +
			", " + INDEX + " " + TYPE_NUMERIC                        +
		    ", " + REF_ID + " " + TYPE_NUMERIC                       +
			", " + ITEM_TYPE + " " + TYPE_NUMERIC                    +
			", " + IMG_PATH + " " + TYPE_TEXT                        +
		   	", " + TITLE + " " + TYPE_TEXT 							 +
							
			")"; 
}
