/*
 * Callback that reports a handled message, its ids and params, and whether handling succeeded.
 */
package com.elrilia.launcherlab.common.interfaces;

import android.os.Message;

/**
 * 消息回调
 * 
 */
public interface IMessageCallBack {
	public void onMessageHandled(int msgId, int subId, int params, Message msg,
			boolean success);
}
