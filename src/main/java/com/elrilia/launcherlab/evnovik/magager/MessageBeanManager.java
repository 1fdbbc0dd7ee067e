/*
 * Persists push messages in the message-center table and keeps listeners in step. Each write goes
 * through the content resolver on a TaskManager background task. When the resolver call returns
 * without throwing, an insert or a read-mark is followed by a MESSAGE_UPDATE_ACTION broadcast so
 * views can reload. Callers reach the class through a lazily created singleton, and the private
 * workers catch every exception so a failed write only logs. Deleting old rows sends no broadcast.
 */
package com.elrilia.launcherlab.evnovik.magager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.evnovik.data.MessageInfomation;
import com.elrilia.launcherlab.evnovik.data.TableMessageCenter;

import io.evnovik.message.frontia.MessageBean;

/**
 * @目标:数据库操作的类为单例
 * @简介:推送消息管理类(包括:数据库操作)
 * @建议:此类负责保存推送消息以及点击推送消息进行的相关操作(比如更新数据库中的状态,发送消息中心更新状态)
 * */
public class MessageBeanManager {
    /**
     * Built on the first getInstance call and then reused; the class holds no other state.
     */
    private static MessageBeanManager sInstance;

    /**
     * 消息中心数据库有增删改时发送的广播（消息到来写数据库，用户点击查看更新数据库），需要消息中心数据的地方收到后立即更新
     * */
    public static final String MESSAGE_UPDATE_ACTION = "com.elrilia.launcherlab.evnovik.action.MESSAGE_CHANGED";

    public static MessageBeanManager getInstance() {
        if (null == sInstance) {
            sInstance = new MessageBeanManager();
        }
        return sInstance;
    }

    /**
     * 往消息中心数据库添加消息
     * */
    public void asyncInsertToDatabase(final Context context, final MessageBean messageBean) {
        // Returns at once; the insert and its broadcast happen later on a worker, so the caller
        // cannot tell whether it succeeded.
        TaskManager.execAsynTask(new Runnable() {
            @Override
            public void run() {
                insertToDatabase(context, messageBean);
            }
        });
    }

    /**
     * 更新消息为已读
     * */
    public void asyncUpdateReaded(final Context context, final long id) {
        TaskManager.execAsynTask(new Runnable() {
            @Override
            public void run() {
                updateReaded(context, id);
            }
        });
    }

    /**
     * 更新消息为已读
     * */
    private void updateReaded(final Context context, final long id) {
        // Only the readed column is put, so the update leaves every other column of the row
        // unchanged.
        ContentValues values = new ContentValues();
        // 1 : 已读
        values.put(TableMessageCenter.READED, 1);
        try {
            // Selects by id, e.g. id 42 gives the clause id=42. If no row matches, nothing changes
            // but the broadcast below is still sent.
            context.getContentResolver().update(TableMessageCenter.CONTENT_URI, values,
                    TableMessageCenter.ID + "=" + id, null);
            // 发送广播通知消息中心更新
            context.sendBroadcast(new Intent(MESSAGE_UPDATE_ACTION));
        } catch (Exception e) {
            LogUtil.e(MessageBeanManager.class, "updateReaded", "", e);
        }
    }

    /**
     * 往消息中心数据库添加消息
     * */
    private void insertToDatabase(final Context context, final MessageBean messageBean) {
        ContentValues values = new ContentValues();
        values.put(TableMessageCenter.ID, messageBean.getId());
        values.put(TableMessageCenter.TYPE, messageBean.getType());
        values.put(TableMessageCenter.TITLE, messageBean.getTitle());
        values.put(TableMessageCenter.CONTENT, messageBean.getContent());
        values.put(TableMessageCenter.ACTION, messageBean.getAction());
        values.put(TableMessageCenter.ACTION_PARAM, messageBean.getParam());
        values.put(TableMessageCenter.URL, messageBean.getUrl());
        values.put(TableMessageCenter.ICON, messageBean.getIcon());
        // New rows always start unread.
        values.put(TableMessageCenter.READED, MessageInfomation.NOT_READED);
        // Stamped with the device clock at insert time, not a time carried by the message;
        // deleteMessageInfomationsByTimestamp compares against this value.
        values.put(TableMessageCenter.TIMESTAMP, System.currentTimeMillis());

        try {
            // If insert throws, the broadcast is skipped and the error is only logged.
            context.getContentResolver().insert(TableMessageCenter.CONTENT_URI, values);
            // 发送广播通知消息中心更新
            context.sendBroadcast(new Intent(MESSAGE_UPDATE_ACTION));
        } catch (Exception e) {
            LogUtil.e(MessageBeanManager.class, "insertToDatabase", "", e);
        }
    }

    /**
     * 删除指定时间之前生成的消息记录
     * 
     * @param timestamp The timestamp
     * */
    public void deleteMessageInfomationsByTimestamp(final Context context, final long timestamp) {
        TaskManager.execAsynTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Strictly less than: with timestamp 1000, a row stamped 999 is removed and
                    // one stamped 1000 stays.
                    context.getContentResolver().delete(TableMessageCenter.CONTENT_URI,
                            TableMessageCenter.TIMESTAMP + "<" + timestamp, null);
                } catch (Exception e) {
                    LogUtil.e(MessageBeanManager.class, "deleteMessageInfomationsByTimestamp", "", e);
                }
            }
        });
    }
}
