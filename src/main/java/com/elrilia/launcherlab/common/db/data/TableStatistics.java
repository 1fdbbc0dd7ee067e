/*
 * Names the statistics table, its content URI and its two columns, and builds its create
 * statement.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableStatistics extends Table {
    public static final String TABLE_NAME = "statistics";
    public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
                   + "LauncherProvider/" + TABLE_NAME);

    public static final String OPER_KEY     = "oper_key";
    public static final String VALUE        = "value";

    /**
     * Rows pair a text oper_key with a numeric value. No key is declared, so one oper_key may
     * appear in several rows.
     */
    public static final String CREATE_SQL =
            "create table " + TABLE_NAME + " (" +
               OPER_KEY + " " + TYPE_TEXT       +
            ", " + VALUE + " " + TYPE_NUMERIC   +
            ")";
}
