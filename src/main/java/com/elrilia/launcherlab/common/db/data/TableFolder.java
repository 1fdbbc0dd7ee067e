/*
 * Names the folder table, its content URI and its columns, and joins them into the create
 * statement run against SQLite.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableFolder extends Table {
	public static final String TABLE_NAME = "folder";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
			        + "LauncherProvider/" + TABLE_NAME);
	
	public static final String ID 			    = "id";
	public static final String FOLDER_TYPE 	    = "folder_type";
    public static final String TITLE 		    = "title";
    public static final String CREATE_DATE_TIME = "create_date_time";
    public static final String SORT_TYPE 		= "sort_type";
    public static final String SORT_DIRECTION 	= "sort_direction";

	/**
	 * Only title is text; folder type, creation time and both sort columns are declared numeric,
	 * and id is not declared as a key.
	 */
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   ID + " "        + TYPE_NUMERIC	                    +
			", " + FOLDER_TYPE + " " + TYPE_NUMERIC                 +
		    ", " + TITLE + " " + TYPE_TEXT                          +
			", " + CREATE_DATE_TIME + " " + TYPE_NUMERIC            +
			", " + SORT_TYPE + " " + TYPE_NUMERIC                   +
		   	", " + SORT_DIRECTION + " " + TYPE_NUMERIC 				+
							
			")"; 
}
