/*
 * Names the screen_item table, its content URI and its fourteen columns, and builds its create
 * statement. The shortcut and widget_item tables each carry a numeric column named screen_item_id.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableScreenItem extends Table {
	public static final String TABLE_NAME = "screen_item";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
				           + "LauncherProvider/" + TABLE_NAME);
	public static final String ID 			= "id";
	public static final String SCREEN_ID 	= "screen_id";
	public static final String ITEM_TYPE 	= "item_type";
	public static final String REF_ID 		= "ref_id";
	/**
	 * Cell position and span columns are numeric. The schema places no bound on them, so any range
	 * check lives with the code that writes rows.
	 */
	public static final String CELL_X 		= "cell_x";
	public static final String CELL_Y 		= "cell_y";
	public static final String SPAN_X 		= "span_x";
	public static final String SPAN_Y 		= "span_y";
	public static final String IS_AD 		= "is_ad";
	public static final String IS_USER_DEF 	= "is_user_def";
	public static final String TITLE 		= "title";
	/**
	 * title_res and img_res are declared text, not numeric, so they hold strings.
	 */
	public static final String TITLE_RES    = "title_res";
	public static final String IMG_RES 		= "img_res";
	public static final String IMG_PATH 	= "img_path";
	
	/**
	 * The first ten columns are numeric and the last four are text, in the same order as the
	 * constants; no key is declared.
	 */
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   ID + " "             + TYPE_NUMERIC	                +
			", " + SCREEN_ID + " "  + TYPE_NUMERIC                  +						
			", " + ITEM_TYPE + " "  + TYPE_NUMERIC                	+
			", " + REF_ID + " "     + TYPE_NUMERIC                  +
			", " + CELL_X + " "    	+ TYPE_NUMERIC                  +
			", " + CELL_Y + " "     + TYPE_NUMERIC                  +
			", " + SPAN_X + " "	    + TYPE_NUMERIC	                +
			", " + SPAN_Y + " "  	+ TYPE_NUMERIC					+
			", " + IS_AD+ " "       + TYPE_NUMERIC                  +
			", " + IS_USER_DEF + " "+ TYPE_NUMERIC                  +
			", " + TITLE + " "      + TYPE_TEXT                     +
			", " + TITLE_RES + " "  + TYPE_TEXT					+
			", " + IMG_RES + " "    + TYPE_TEXT                     +
			", " + IMG_PATH + " "   + TYPE_TEXT                     +
			
			")"; 
}
