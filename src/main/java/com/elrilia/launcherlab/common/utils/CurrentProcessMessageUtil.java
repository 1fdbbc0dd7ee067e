/*
 * Passes short-lived flag messages between components of one process through a single static map.
 * For each key, putMessage stores or clears four entries: the flag, the write time, arg1 and arg2.
 * getMessage reads them back into a Message and uses -1 for any entry that is absent. A reader
 * checks isSet or isTimeout, uses the args, then calls remove to clear the entries.
 */
package com.elrilia.launcherlab.common.utils;

import java.util.HashMap;

/**
 * 应用于当前进程内传递消息的工具类
 * 
 * @See putMessage   存入/删除消息
 * @See getMessage   获取消息
 * @See MSG_PARENT_ACTIVITY_FINISH
 *
 */
public class CurrentProcessMessageUtil {
	/**
	 * A message that is set counts as timed out once more than this many milliseconds have passed
	 * since putMessage stored it.
	 */
	private static final int TIME_OUT_DURATION = 1500; // 单位ms
	public static final String MSG_PARENT_ACTIVITY_FINISH = "parent_activity_finish"; // 父Activity已销毁

	/* sMessages的key 构成方式分别如下
	 * keyName
	 * keyName_timestamp
	 * keyName_arg1
	 * keyName_arg2
	 * */
	private static HashMap<String, Object> sMessages = new HashMap<String, Object>();

	private static final String getTimeStampKey(String keyName) {
		return keyName + "_timestamp";
	}

	private static final String getArg1Key(String keyName) {
		return keyName + "_arg1";
	}

	private static final String getArg2Key(String keyName) {
		return keyName + "_arg2";
	}

	/** 写入一个消息;
	 * @param isSet 当该变量
	 *            为true时, 表示存入该keyName消息;<br>
	 *            为false时, 表示将该keyName消息删除掉;
	 */
	public static void putMessage(String keyName, boolean isSet, long arg1, int arg2) {
		if (isSet) {
			// The stored flag is always Boolean true, arg1 is boxed as Long and arg2 as Integer,
			// which matches the casts in getBoolean, getLong and getInt.
			sMessages.put(keyName, isSet);
			sMessages.put(getTimeStampKey(keyName), System.currentTimeMillis());
			sMessages.put(getArg1Key(keyName), arg1);
			sMessages.put(getArg2Key(keyName), arg2);
		} else {
			sMessages.remove(keyName);
			sMessages.remove(getTimeStampKey(keyName));
			sMessages.remove(getArg1Key(keyName));
			sMessages.remove(getArg2Key(keyName));
		}
	}
	
	/**
	 * 返回某一个指定消息
	 * @see 默认所有的消息都是false的
	 */
	public static Message getMessage(String keyName) {
		// A key that was never written, or was removed, gives isSet false and -1 for the
		// timestamp, arg1 and arg2.
		boolean isSet = getBoolean(keyName, false);
		long timeStamp = getLong(getTimeStampKey(keyName), -1);
		long arg1 = getLong(getArg1Key(keyName), -1);
		int arg2 = getInt(getArg2Key(keyName), -1);
		return new Message(keyName, isSet, timeStamp, arg1, arg2);
	}

	private static final boolean getBoolean(String keyName, boolean defalutValue) {
		Object object = sMessages.get(keyName);
		return (object != null ? (Boolean) object : defalutValue);
	}

	private static final long getLong(String keyName, long defalutValue) {
		Object object = sMessages.get(keyName);
		return (object != null ? (Long) object : defalutValue);
	}

	private static final int getInt(String keyName, int defalutValue) {
		Object object = sMessages.get(keyName);
		return (object != null ? (Integer) object : defalutValue);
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
		 * 消息是否超时, 没有被设置的消息视为超时
		 */
		public boolean isTimeout() {
			if (!mSet) {
				return true;
			}
			long diffDuration = System.currentTimeMillis() - mTimestamp;

			// Example: a message written at time T and read at T+1000 is fresh, while one read at
			// T+2000 has timed out. A negative difference, caused by the clock moving back, also
			// counts as timed out.
			return diffDuration < 0 || diffDuration > TIME_OUT_DURATION;
		}

		public long getArg1() {
			return mArg1;
		}

		/**
		 * The value is held as an int and widened to long on return.
		 */
		public long getArg2() {
			return mArg2;
		}

		/**
		 * 从当前队列中删除本身
		 */
		public void remove() {
			putMessage(mKey, false, 0, 0);
		}
	}

}
