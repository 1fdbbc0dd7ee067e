/*
 * Names the appdrawer_item table, its content URI and its numeric columns, and builds the create
 * statement from those names.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableAppdrawerItem extends Table {
	public static final String TABLE_NAME = "appdrawer_item";
	public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
				        + "LauncherProvider/" + TABLE_NAME);
	
	public static final String ID 				= "id";
	/**
	 * The column is stored as idx; index is an SQL keyword and cannot name a column unquoted.
	 */
	public static final String INDEX 			= "idx";
    public static final String REF_ID 			= "ref_id";
    public static final String ITEM_TYPE 		= "item_type";
    
    /**
     * No key or constraint is declared, so the table does not reject rows with equal ids.
     */
    public static final String CREATE_SQL = 
			"create table " + TABLE_NAME + " (" 					+
			   				
			   ID + " "         + TYPE_NUMERIC	                    +
			", " + INDEX + " "  + TYPE_NUMERIC                      +
		    ", " + REF_ID + " " + TYPE_NUMERIC                      +
			", " + ITEM_TYPE + " " + TYPE_NUMERIC                   +
							
			")"; 
}
