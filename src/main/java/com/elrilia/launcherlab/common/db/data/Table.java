/*
 * Shared constants inherited by the Table subclasses: sort-order keywords, a NULL literal and the
 * SQLite column type names spliced into their CREATE_SQL strings.
 */
package com.elrilia.launcherlab.common.db.data;

public class Table {
	public static final String ORDER_TYPE_DESC  = "desc";
	public static final String ORDER_TYPE_ASC   = "asc";
	
	public static final String DATA_NULL = "NULL";
	
	public static final String TYPE_NUMERIC = "numeric";
	public static final String TYPE_INT     = "integer";
	public static final String TYPE_BLOG    = "blob";
	public static final String TYPE_TEXT    = "text";
}
