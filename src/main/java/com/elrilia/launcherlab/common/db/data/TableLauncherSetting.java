/*
 * Names the launcher_setting table, its content URI and its four columns, and builds its create
 * statement.
 */
package com.elrilia.launcherlab.common.db.data;

import android.net.Uri;

public class TableLauncherSetting extends Table {
    public static final String TABLE_NAME = "launcher_setting";
    public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider."
                   + "LauncherProvider/" + TABLE_NAME);

    public static final String NAME    = "name";
    public static final String TYPE    = "type";
    public static final String VALUE   = "value";
    public static final String MODULE  = "module";

    /**
     * Only name is text; type, value and module are declared numeric. The table has no id column
     * or key, so several rows may share a name.
     */
    public static final String CREATE_SQL =
            "create table " + TABLE_NAME + " (" +
               NAME + " " + TYPE_TEXT               +
            ", " + TYPE + " " + TYPE_NUMERIC        +
            ", " + VALUE + " " + TYPE_NUMERIC       +
            ", " + MODULE + " " + TYPE_NUMERIC      +
            ")";
}
