/*
 * Holds the column names, content URI and creation SQL for the message-center table that
 * MessageInfomation reads rows from and MessageBeanManager writes to through the launcher content
 * provider.
 */
package com.elrilia.launcherlab.evnovik.data;

import android.net.Uri;

import com.elrilia.launcherlab.common.db.data.Table;

public class TableMessageCenter extends Table {

    public static final String TABLE_NAME = "message_center";

    public static final String ID = "id";

    public static final String TYPE = "type";

    public static final String TITLE = "title";

    public static final String CONTENT = "content";

    public static final String ACTION = "action";

    public static final String ACTION_PARAM = "action_param";

    public static final String URL = "url";

    public static final String ICON = "icon";

    public static final String READED = "readed";

    public static final String TIMESTAMP = "timestamp";

    /**
     * Every resolver call for messages goes through this URI, so it must match the provider's
     * authority and TABLE_NAME.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.elrilia.launcherlab.provider.LauncherProvider"
            + "/" + TABLE_NAME);

    /**
     * IF NOT EXISTS lets the statement run on every open without failing. id is the primary key,
     * so a second row with an id already stored is rejected.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ("
            + ID + " text, "
            + TYPE + " text, "
            + TITLE + " text, "
            + CONTENT + " text, "
            + ACTION + " numeric, "
            + ACTION_PARAM + " text, "
            + URL + " text, "
            + ICON + " text,"
            + READED + " numeric, "
            + TIMESTAMP + " numeric, "
            + "PRIMARY KEY (" + ID + ")"
            + ")";
}
