package com.elrilia.launcherlab.evnovik.data;

import android.database.Cursor;
import android.util.Log;

import io.evnovik.message.frontia.MessageBean;

/**
 * Row holder for the message_center table. Its fields mirror the TableMessageCenter columns.
 */
public class MessageInfomation {
    // Color on message center item layout
    public static final int NOT_READ_COLOR = 0xff00a0ea;
    public static final int READED_COLOR = 0xffcccccc;

    /**
     * Whether or not message is readed 0 : not readed. 1 : readed
     * */
    public static final int NOT_READED = 0;

    /**
     * Action for open specified application
     * */
    public static final int ACTION_OPEN_APP = 1;

    /**
     * Action for open specified activity
     * */
    public static final int ACTION_OPEN_ACTIVITY = 2;

    /**
     * Action for open specified uri
     * */
    public static final int ACTION_OPEN_BROWSER = 3;

    /**
     * Custom action
     * */
    public static final int ACTION_COMSTOM = 4;

    /**
     * Primary key of the row. Read-state updates match on this value.
     */
    public long id;

    /**
     * Evnovik push message type
     * */
    public int type;

    /**
     * Message title
     * */
    public String title = null;

    /**
     * Message Content
     * */
    public String content = null;

    /**
     * Message action, e.g. {@link #ACTION_OPEN_BROWSER}
     * */
    public int action;

    /**
     * Parameter for {@link #action}
     * */
    public String actionParam = null;

    /**
     * URL in the message
     * */
    public String url = null;

    /**
     * Image URL
     * */
    public String icon = null;

    /**
     * Whether or not message is readed
     * */
    public int readed;

    /**
     * Time for message
     * */
    public long timestamp;

    /**
     * Creates a MessageInfomation object from the current row of a cursor
     * 
     * @param cursor The cursor on the message center table
     * @return The message info, or null if the cursor is null or cannot be read
     * */
    public static MessageInfomation valueOf(Cursor cursor) {
        MessageInfomation messageInfo = null;

        // A null cursor gives null. The cursor must already be on a row, because this method never
        // moves it.
        if (null != cursor) {
            messageInfo = new MessageInfomation();
            try {
                messageInfo.id = cursor.getLong(cursor.getColumnIndex(TableMessageCenter.ID));
                messageInfo.type = cursor
                        .getInt(cursor.getColumnIndex(TableMessageCenter.TYPE));
                messageInfo.title = cursor.getString(cursor
                        .getColumnIndex(TableMessageCenter.TITLE));
                messageInfo.content = cursor.getString(cursor
                        .getColumnIndex(TableMessageCenter.CONTENT));
                messageInfo.action = cursor
                        .getInt(cursor.getColumnIndex(TableMessageCenter.ACTION));
                messageInfo.actionParam = cursor.getString(cursor
                        .getColumnIndex(TableMessageCenter.ACTION_PARAM));
                messageInfo.url = cursor.getString(cursor.getColumnIndex(TableMessageCenter.URL));
                messageInfo.icon = cursor
                        .getString(cursor.getColumnIndex(TableMessageCenter.ICON));
                messageInfo.readed = cursor.getInt(cursor
                        .getColumnIndex(TableMessageCenter.READED));
                messageInfo.timestamp = cursor.getLong(cursor
                        .getColumnIndex(TableMessageCenter.TIMESTAMP));
            } catch (Exception e) {
                // Any read failure drops the partly filled object, so callers get either a full
                // row or null.
                messageInfo = null;
                Log.e("MessageInfomation", "", e);
            }
        }

        return messageInfo;
    }

    /**
     * Create a new message bean
     * 
     * @return A new message bean
     * */
    public MessageBean newMessageBean() {
        // readed and timestamp are not copied. They exist only in the table and in this object.
        MessageBean mb = new MessageBean();
        mb.setId(this.id);
        mb.setType(this.type);
        mb.setTitle(this.title);
        mb.setContent(this.content);
        mb.setAction(this.action);
        mb.setParam(this.actionParam);
        mb.setUrl(this.url);
        mb.setIcon(this.icon);

        return mb;
    }

    @Override
    public String toString() {
        // readed and timestamp are left out of this string.
        return "{id=" + id + ",type=" + type + ",title=" + title + ",content=" + content
                + ",action=" + action + ",actionParam=" + actionParam + ",url=" + url + ",icon="
                + icon + "}";
    }
}
