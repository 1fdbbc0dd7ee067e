/*
 * Routes messages between modules on the main thread. Receivers register under their module id,
 * senders stamp the sender, receiver and event ids into the Message's Bundle, and a Handler bound
 * to the main Looper dispatches each message. A receiver id of 0 goes to every registered
 * receiver, and any other id goes to the one receiver registered under it. An IMessageCallBack
 * placed in msg.obj is then told whether the message was handled.
 */
package com.elrilia.launcherlab.common.bll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrilia.launcherlab.common.interfaces.IMessageCallBack;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MessageManager {
	private static MessageManager sInstance;

	/**
	 * The handler is bound to the main Looper, so dispatch always runs on the main thread,
	 * whatever thread sends.
	 */
	private MessageHandler mMsgHandler;

	/**
	 * Holds one receiver per module id; registering another receiver with the same id replaces the
	 * earlier one.
	 */
	private Map<Integer, IMessageReceiver> mMsgReceivers;

	private MessageManager() {
		mMsgHandler = new MessageHandler();
		mMsgReceivers = new HashMap<Integer, IMessageReceiver>();
		
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "new", null);
		}
	}

	public static MessageManager getInstance() {
		if (sInstance == null) {
			synchronized (MessageManager.class) {
				if (sInstance == null) {
					sInstance = new MessageManager();
				}
			}
		}

		return sInstance;
	}
	
	public void registeMessageReceiver(IMessageReceiver msgReceiver) {
		if (msgReceiver != null) {
			int moduleId = msgReceiver.getModuleID();
			if (LogUtil.isLogOpen()) {
				LogUtil.i(MessageManager.class, "registeMessageReceiver", MessageFormat.format(
						"moduleId={0},msgReceiver={1}", moduleId, msgReceiver));
			}
			mMsgReceivers.put(moduleId, msgReceiver);
		}
	}
	
	/**
	 * Removes the entry only when this exact instance is the one registered, so a stale unregister
	 * cannot drop a newer receiver under the same id.
	 */
	public void unRegisteMessageReceiver(IMessageReceiver msgReceiver) {
		if (msgReceiver != null) {
			int moduleId = msgReceiver.getModuleID();
			IMessageReceiver tmpReceiver = mMsgReceivers.get(moduleId);
			if (msgReceiver == tmpReceiver) {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(MessageManager.class, "unRegisteMessageReceiver", MessageFormat.format(
							"moduleId={0},msgReceiver={1}", moduleId, msgReceiver));
				}
				mMsgReceivers.remove(moduleId);
			}
		}
	}

	/**
	 * A null msg is replaced by Message.obtain(). Any sender, receiver and event values already in
	 * its Bundle are overwritten, and the result is the Handler's enqueue result.
	 */
	public boolean sendMessage(int sender, int receiver, int event, Message msg) {
		if (msg == null) {
			msg = Message.obtain();
		}
		Bundle data = msg.getData();
		data.putInt(TAG_SENDER, sender);
		data.putInt(TAG_RECEIVER, receiver);
		data.putInt(TAG_EVENT, event);

		return mMsgHandler.sendMessage(msg);
	}

	/**
	 * Stores the callback in msg.obj, replacing anything the caller had put there, then takes the
	 * normal send path.
	 */
	public boolean sendMessage(int sender, int receiver, int event,
			Message msg, IMessageCallBack msgCallBack) {
		if (msg == null) {
			msg = Message.obtain();
		}
		msg.getData();
		msg.obj = msgCallBack;

		return sendMessage(sender, receiver, event, msg);

	}

	/**
	 * With needCleanMsg, it first removes every pending message with the same what value, whatever
	 * their ids in the Bundle. An obtained message has what 0, so this clears all pending what-0
	 * messages. This overload sets no callback; a callback only arrives through msg.obj.
	 */
	public boolean sendMessageDelay(int sender, int receiver, int event,
			Message msg, long delayMs, boolean needCleanMsg) {
		if (msg == null) {
			msg = Message.obtain();
		}
		if (needCleanMsg && mMsgHandler.hasMessages(msg.what)) {
			mMsgHandler.removeMessages(msg.what);
		}
		Bundle data = msg.getData();
		data.putInt(TAG_SENDER, sender);
		data.putInt(TAG_RECEIVER, receiver);
		data.putInt(TAG_EVENT, event);

		return mMsgHandler.sendMessageDelayed(msg, delayMs);
	}

	private class MessageHandler extends Handler {
		public MessageHandler() {
			super(Looper.getMainLooper());
		}

		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int sender = data.getInt(TAG_SENDER);
			int receiver = data.getInt(TAG_RECEIVER);
			int event = data.getInt(TAG_EVENT);

			boolean isHandled = false;
			// 接收者为0时广播给所有已注册的接收者
			if (receiver == 0) {
				Collection<IMessageReceiver> receiverList = mMsgReceivers.values();
				// A broadcast counts as handled only if at least one receiver exists and every
				// receiver returns true; &= still calls all of them. Returns of true and false
				// give false, and no receivers give false.
				if (receiverList.size() > 0) {
					isHandled = true;
				}
				for (IMessageReceiver itMsgReceiver : receiverList) {
					isHandled &= itMsgReceiver.handleMessage(sender, event, msg);
				}
			} else {
				// An id with no registered receiver leaves isHandled false.
				IMessageReceiver msgReceiver = mMsgReceivers.get(receiver);
				if (msgReceiver != null) {
					isHandled = msgReceiver.handleMessage(sender, event, msg);
				}
			}
			
			IMessageCallBack msgCallBack = null;
			if (msg.obj instanceof IMessageCallBack) {
				msgCallBack = (IMessageCallBack) msg.obj;
			}
			// The callback also runs when nothing handled the message, and then receives false.
			if (msgCallBack != null) {
				msgCallBack.onMessageHandled(sender, receiver, event, msg,
						isHandled);
			}
		}
	}

	public static final String TAG_SENDER = "sender";
	public static final String TAG_RECEIVER = "receiver";
	public static final String TAG_EVENT = "event";
	public static final String TAG_CALL_BACK = "call_back";
	public static final String TAG_PARAM_IS_ANIMATION = "is_animation";

	public static final int EVENT_SHOW = 0;
	public static final int EVENT_HIDE = 1;
	public static final int EVENT_LOAD_COMPLETED = 2;

	public static final int WORKSPACE_SET_WALLPAPER = 3;

	public static final int XSCREEN_EDIT_CHANGEELEMENT = 5;
	public static final int XSCREEN_EDIT_CHANGEELEMENT_CHECKED = 6;
	public static final int SCROLL_LEFT = 7;
	public static final int SCROLL_RIGHT = 8;

	public static final int OPEN_FOLDER = 9;

	public static final int EDIT_FOLDER = 16;
	public static final int FOLDER_APPLIST = 17;

	public static final int XSCREEN_EDIT_ENTER = 18;
	public static final int XSCREEN_EDIT_EXIT = 19;
	public static final int XSCREEN_EDIT_ELEMENTCHANGED = 20;

	public static final int XSCREEN_EDIT_ENTER_PREVIEW = 21;
	public static final int XSCREEN_EDIT_EXIT_PREVIEW = 22;

	public static final int WORKSPACE_GOTO_HOME_SCREEN = 23;

	public static final int WORKSPACE_CHANGE_ROW_COL = 24;

	public static final int PREVIEW_ENTER_XPREVIEW = 25;

	public static final int EFFECTER_HIDE_MENU = 26;
	public static final int EFFECTER_SHOW_MENU = 27;
	
	public static final int EVENT_CLEANUP = 28;

	public static final int XSCREEN_SHOW_PREVIEWTIPS = 29;

	public static final int XSCREEN_CHECK_CELLGRID_OCCUPIED = 30;
	
	public static final int XSCREEN_ELEMENT_MAXSIZE = 31;
	
	public static final int XSCREEN_SET_WALLPAPER = 32;
	
	public static final int XSCREEN_SET_ELEMENTBG = 33;

	public static final int EVENT_ENTER_XSCREEN_PREVIEW = 34;
	
	public static final int XSCREEN_QUICKEDIT_INTERRUPT = 35;
	
	public static final int ACTION_SELECTED_RESULT = 36;

	public static final int EVENT_MEDIA_MOUNTED = 48;
}
