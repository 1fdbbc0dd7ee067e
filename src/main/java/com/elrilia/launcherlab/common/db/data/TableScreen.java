/*
 * Names the screen table, its content URI and its four numeric columns, and builds its create
 * statement.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableScreen extends Table {
	public static final String TABLE_NAME = "screen";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
			               + "LauncherProvider/" + TABLE_NAME);
	
	public static final String ID 			  = "id";
	/**
	 * Stored as idx because index is an SQL keyword.
	 */
	public static final String INDEX 		  = "idx";
    public static final String SCREEN_TYPE 	  = "screen_type";
    public static final String IS_HOME_SCREEN = "is_home_screen";
    
	/**
	 * Every column, including the home-screen flag, is declared numeric, and none is marked as a
	 * key.
	 */
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   ID + " " + TYPE_NUMERIC	                        +
			", " + INDEX + " " + TYPE_NUMERIC                       +
		    ", " + SCREEN_TYPE + " " + TYPE_NUMERIC                 +
			", " + IS_HOME_SCREEN + " " + TYPE_NUMERIC              +
								
			")"; 
}
