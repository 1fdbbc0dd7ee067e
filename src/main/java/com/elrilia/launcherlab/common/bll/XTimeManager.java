/*
 * Delivers system time changes to registered listeners and builds clock and date objects. The
 * constructor registers one receiver on the application context for time set, minute tick and time
 * zone change broadcasts, and each such broadcast calls onTimeChanged on every listener. Removing
 * the last listener unregisters that receiver and drops the singleton, so the next getInstance
 * call builds a new instance and registers a new receiver.
 */
package com.elrilia.launcherlab.common.bll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.data.XCircularClock;
import com.elrilia.launcherlab.workspace.xscreen.data.XDigitalClock;
import com.elrilia.launcherlab.workspace.xscreen.data.XDigitalDate;
import com.elrilia.launcherlab.workspace.xscreen.data.XPointerClock;

import java.util.ArrayList;
import java.util.List;

public class XTimeManager {
	private static XTimeManager sInstance = null;
	private List<TimeChangedListener> mListener;

	/**
	 * No locking: the first call creates the instance and registers the receiver.
	 */
	public static XTimeManager getInstance() {
		if (sInstance == null) {
			sInstance = new XTimeManager();
		}
		return sInstance;
	}

	private XTimeManager() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		LauncherApplication.getInstance().getApplicationContext().registerReceiver(mTimeChangedReceiver, filter);
		mListener = new ArrayList<TimeChangedListener>();
	}

	/**
	 * With no extra argument the clock is built without an item; otherwise the first argument is
	 * cast to XScreenItem, which throws ClassCastException for other types, and any later
	 * arguments are ignored.
	 */
	public XDigitalClock getDigitalClock(int type, Object... param) {
		if (param == null || param.length == 0) {
			return new XDigitalClock(type);
		} else {
			return new XDigitalClock(type, (XScreenItem) param[0]);
		}
	}

	public XPointerClock getPointerClock(Object... param) {
		if (param == null || param.length == 0) {
			return new XPointerClock();
		}
		return new XPointerClock((XScreenItem) param[0]);
	}

	public XCircularClock getCircularClock(Object... param) {
		if (param == null || param.length == 0) {
			return new XCircularClock();
		} else {
			return new XCircularClock((XScreenItem) param[0]);
		}
	}

	public XDigitalDate getDigitalData(int type, Object... param) {
		if (param == null || param.length == 0) {
			return new XDigitalDate(type);
		} else {
			return new XDigitalDate(type, (XScreenItem) param[0]);
		}
	}

	/**
	 * The null list check covers a broadcast that arrives after the last listener was removed;
	 * null listeners are skipped.
	 */
	private BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action != null) {
				if (Intent.ACTION_TIME_CHANGED.equals(action)
						|| Intent.ACTION_TIME_TICK.equals(action)
						|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
					if (mListener != null) {
						for(TimeChangedListener listener : mListener) {
							if(listener != null) {
								listener.onTimeChanged();
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Neither null nor duplicates are rejected, and a listener added twice is called twice per
	 * broadcast.
	 */
	public void addTimeChangedListener(TimeChangedListener listener) {
		mListener.add(listener);
	}
	
	/**
	 * The teardown check runs on every call, so a remove that leaves the list empty unregisters
	 * the receiver, even when the listener was not in the list. Afterwards this instance's list is
	 * null, so later listeners must be added through getInstance again.
	 */
	public void removeTimeChangedListener(TimeChangedListener listener) {
		mListener.remove(listener);
		if (mListener.size() <= 0) {
			LauncherApplication.getInstance().getApplicationContext().unregisterReceiver(mTimeChangedReceiver);
			mListener = null;
			sInstance = null;
		}
	}
	
	public interface TimeChangedListener {
		public void onTimeChanged();
	}
}
