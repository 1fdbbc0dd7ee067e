package com.elrilia.launcherlab.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用于进程间传递消息的工具类, the twin of {@link CurrentProcessMessageUtil} for messages whose
 * writer and reader run in different processes (the theme store and the welcome guide run apart
 * from the launcher).
 * <br>The reader polls (in onResume, or on a timer) rather than being called, and a writer may end
 * its process right after writing (GuideActivity kills itself), so a message has to outlive its
 * sender: messages are kept in a SharedPreferences file that every process re-reads from disk
 * (MODE_MULTI_PROCESS) and written with commit(), so the write is on disk when putMessage returns.
 *
 * @See putMessage   存入/删除消息
 * @See getMessage   获取消息
 */
public class CrossProcessMessageUtil {
	private static final int TIME_OUT_DURATION = 1500; // 单位ms
	private static final String PREFERENCES_NAME = "cross_process_message";

	/* 每个消息的 key 构成方式分别如下
	 * keyName
	 * keyName_timestamp
	 * keyName_arg1
	 * keyName_arg2
	 * */
	private static final String getTimeStampKey(String keyName) {
		return keyName + "_timestamp";
	}

	private static final String getArg1Key(String keyName) {
		return keyName + "_arg1";
	}

	private static final String getArg2Key(String keyName) {
		return keyName + "_arg2";
	}

	@SuppressWarnings("deprecation")
	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_MULTI_PROCESS);
	}

	/** 写入一个消息;
	 * @param isSet 当该变量
	 *            为true时, 表示存入该keyName消息;<br>
	 *            为false时, 表示将该keyName消息删除掉;
	 */
	public static void putMessage(Context context, String keyName, boolean isSet, long arg1, int arg2) {
		// All four entries are written or removed together, so getMessage never sees a timestamp
		// or args left over from an earlier message.
		SharedPreferences.Editor editor = getPreferences(context).edit();
		if (isSet) {
			editor.putBoolean(keyName, true);
			editor.putLong(getTimeStampKey(keyName), System.currentTimeMillis());
			editor.putLong(getArg1Key(keyName), arg1);
			editor.putInt(getArg2Key(keyName), arg2);
		} else {
			editor.remove(keyName);
			editor.remove(getTimeStampKey(keyName));
			editor.remove(getArg1Key(keyName));
			editor.remove(getArg2Key(keyName));
		}
		editor.commit();
	}

	/**
	 * 返回某一个指定消息; an unset message reads as false, its timestamp and args as -1.
	 */
	public static Message getMessage(Context context, String keyName) {
		SharedPreferences preferences = getPreferences(context);
		boolean isSet = preferences.getBoolean(keyName, false);
		long timeStamp = preferences.getLong(getTimeStampKey(keyName), -1);
		long arg1 = preferences.getLong(getArg1Key(keyName), -1);
		int arg2 = preferences.getInt(getArg2Key(keyName), -1);
		return new Message(keyName, isSet, timeStamp, arg1, arg2);
	}

	public static final class Message {
		private boolean mSet;
		private long mArg1;
		private int mArg2;
		private String mKey;
		private long mTimestamp;

		public Message(String key, boolean isset, long timestamp, long arg1, int arg2) {
			mKey = key;
			mSet = isset;
			mTimestamp = timestamp;
			mArg1 = arg1;
			mArg2 = arg2;
		}

		/**
		 * 消息设置了, 不代表消息没有超时
		 */
		public boolean isSet() {
			return mSet;
		}

		/**
		 * 消息是否超时 (older than 1500 ms), 没有被设置的消息视为超时
		 */
		public boolean isTimeout() {
			return isTimeout(TIME_OUT_DURATION);
		}

		/**
		 * 消息是否比 duration ms 旧; a message from the future (the clock moved back) counts as
		 * timed out, and so does an unset one.
		 */
		public boolean isTimeout(int duration) {
			if (!mSet) {
				return true;
			}
			long diffDuration = System.currentTimeMillis() - mTimestamp;
			return diffDuration < 0 || diffDuration > duration;
		}

		public long getArg1() {
			return mArg1;
		}

		public long getArg2() {
			return mArg2;
		}

		/**
		 * 从消息存储中删除本身
		 */
		public void remove(Context context) {
			putMessage(context, mKey, false, 0, 0);
		}
	}
}
