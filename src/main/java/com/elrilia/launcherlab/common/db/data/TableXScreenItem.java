/*
 * Names the x_screen_item table, its content URI and its fourteen columns, and builds its create
 * statement from them in declaration order.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableXScreenItem extends Table {
	public static final String TABLE_NAME = "x_screen_item";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
				           + "LauncherProvider/" + TABLE_NAME);
	public static final String ID 			        = "id";
	public static final String SCREEN_ID 	        = "screen_id";
	public static final String ITEM_TYPE 	        = "item_type";
	public static final String REF_ID 		        = "ref_id";
	/**
	 * The X and Y constants hold the column names x and y. Like width and height, these columns
	 * are declared numeric, and the schema sets no range check on them.
	 */
	public static final String X              	    = "x";
	public static final String Y 			        = "y";
	public static final String WIDTH                = "width";
	public static final String HEIGHT               = "height";
	
	/**
	 * Group, z_order, visible and guide_selectaction are numeric too; the schema does not tie
	 * group_id to any other table.
	 */
	public static final String GROUP_ID 		    = "group_id";
	public static final String Z_ORDER              = "z_order";
	public static final String VISIBLE 		        = "visible";
	public static final String GUIDE_SELECTACTION	= "guide_selectaction";
	
	public static final String TITLE 		        = "title";
	public static final String IMG_PATH 	        = "img_path";
	
	/**
	 * Only title and img_path are text. No key is declared, so the table does not enforce unique
	 * ids.
	 */
	public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   ID + " "             + TYPE_NUMERIC	                +
			", " + SCREEN_ID + " "  + TYPE_NUMERIC                  +						
			", " + ITEM_TYPE + " "  + TYPE_NUMERIC                	+
			", " + REF_ID + " "     + TYPE_NUMERIC                  +
			", " + X + " "    	    + TYPE_NUMERIC                  +
			", " + Y + " "          + TYPE_NUMERIC                  +
			", " + WIDTH + " "	    + TYPE_NUMERIC	                +
			", " + HEIGHT + " "  	+ TYPE_NUMERIC					+
			
			", " + GROUP_ID + " "   + TYPE_NUMERIC                  +
			", " + Z_ORDER + " "    + TYPE_NUMERIC                  +
			", " + VISIBLE + " "    + TYPE_NUMERIC                  +
			", " + GUIDE_SELECTACTION + " "+ TYPE_NUMERIC          +
			", " + TITLE + " "      + TYPE_TEXT                     +
			", " + IMG_PATH + " "   + TYPE_TEXT                     +
			
			")"; 
}
