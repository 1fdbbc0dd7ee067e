/*
 * A module that receives messages by id and sub-id and returns a handled flag.
 */
package com.elrilia.launcherlab.common.interfaces;

import android.os.Message;

/**
 * 接收消息
 */
public interface IMessageReceiver extends IModule {
	public boolean handleMessage(int msgId, int subId, Message msg);
}
