/*
 * Names the folder_item table, its content URI and its columns, and builds its create statement
 * from those names.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableFolderItem extends Table {
	public static final String TABLE_NAME = "folder_item";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
				           + "LauncherProvider/" + TABLE_NAME);
	
	public static final String ID 			= "id";
	public static final String INDEX 		= "idx";
    public static final String REF_ID 		= "ref_id";
    public static final String ITEM_TYPE 	= "item_type";
    /**
     * Links an item row to a folder row. The schema declares no foreign key, so the link is kept
     * only by the code that writes it.
     */
    public static final String FOLDER_ID 	= "folder_id";
    public static final String IMG_PATH 	= "img_path";
    public static final String TITLE 		= "title";
    
	/**
	 * All id, index and type columns are numeric; image path and title are text.
	 */
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   ID + " "        + TYPE_NUMERIC	                    +
			", " + INDEX + " " + TYPE_NUMERIC                       +
		    ", " + REF_ID + " " + TYPE_NUMERIC                      +
			", " + ITEM_TYPE + " " + TYPE_NUMERIC                   +
			", " + FOLDER_ID + " " + TYPE_NUMERIC                   +
			", " + IMG_PATH + " " + TYPE_TEXT                       +
		   	", " + TITLE + " " + TYPE_TEXT 							+
							
			")";
}
