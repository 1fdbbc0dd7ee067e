/*
 * Tracks the battery level from ACTION_BATTERY_CHANGED broadcasts and forwards level changes to
 * registered listeners. The receiver is registered when the singleton is built. When the last
 * listener is removed, it is unregistered and the singleton is dropped, so the next getInstance
 * registers again. The three battery factory methods build display objects, with or without a
 * source screen item.
 */
package com.elrilia.launcherlab.common.bll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.data.XCirqueBattery;
import com.elrilia.launcherlab.workspace.xscreen.data.XCirqueShape;
import com.elrilia.launcherlab.workspace.xscreen.data.XDigitBattery;
import com.elrilia.launcherlab.workspace.xscreen.data.XSquareBattery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XBatteryManager {

	private static XBatteryManager sInstance;

	private int mOldLevel;

	private int mNewLevel;

	private int mStatus;

	private List<BatteryChangedListener> mListener;

	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Level and status default to 0 when an extra is missing. Listeners hear only
				// level changes: going from 80 to 79 calls onBatteryChanged(80, 79, status), while
				// a status change at the same level calls nobody.
				mOldLevel = mNewLevel;
				mNewLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				mStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				if (mOldLevel != mNewLevel && mListener != null) {
					Iterator<BatteryChangedListener> iter = mListener.iterator();
					while (iter.hasNext()) {
						BatteryChangedListener listener = iter.next();
						if (listener != null) {
							listener.onBatteryChanged(mOldLevel, mNewLevel, mStatus);
						}
					}
				}
			}
		}
	};

	public interface BatteryChangedListener {
		public void onBatteryChanged(int oldLevel, int newLevel, int status);
	}

	public static XBatteryManager getInstance() {
		if (sInstance == null) {
			sInstance = new XBatteryManager();
		}
		return sInstance;
	}

	private XBatteryManager() {
		LauncherApplication.getInstance().getApplicationContext().registerReceiver(mBatteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		mListener = new ArrayList<BatteryChangedListener>();
	}

	/**
	 * Returns 0 until the first broadcast arrives. Because the battery broadcast is sticky,
	 * registration in the constructor normally delivers the current level at once.
	 */
	public int getBatteryLevel() {
		return mNewLevel;
	}

	/**
	 * @see XDigitBattery#XDigitBattery(com.elrilia.launcherlab.common.data.item.XScreenItem)
	 * @param objects
	 * @return XDigitBattery
	 */
	public XDigitBattery getDigitBattery(Object... objects) {
		// With no argument the default constructor is used. Otherwise only the first argument is
		// read and it must be an XScreenItem, or the cast throws ClassCastException; the other two
		// factories follow the same rule.
		if (objects == null || objects.length == 0) {
			return new XDigitBattery();
		} else {
			return new XDigitBattery((XScreenItem) objects[0]);
		}
	}

	/**
	 * @see XCirqueBattery#XCirqueBattery(com.elrilia.launcherlab.common.data.item.XScreenItem)
	 * @param objects
	 * @return XCirqueBattery
	 */
	public XCirqueShape getCirqueBattery(Object... objects) {
		if (objects == null || objects.length == 0) {
			return new XCirqueBattery();
		} else {
			return new XCirqueBattery((XScreenItem) objects[0]);
		}
	}
	
	/**
	 * @see XSquareBattery#XSquareBattery(com.elrilia.launcherlab.common.data.item.XScreenItem)
	 * @param objects
	 * @return XSquareBattery
	 */
	public XSquareBattery getSquareBattery(Object... objects){
		if(objects == null || objects.length == 0){
			return new XSquareBattery();
		}else{
			return new XSquareBattery((XScreenItem) objects[0]);
		}
	}

	public void addBatteryChangedListener(BatteryChangedListener listener) {
		mListener.add(listener);
	}

	public void removeBatteryChangedListener(BatteryChangedListener listener) {
		mListener.remove(listener);
		// Removing the last listener unregisters the receiver and clears sInstance, so later
		// callers of getInstance get a new manager.
		if (mListener.size() <= 0) {
			LauncherApplication.getInstance().getApplicationContext()
					.unregisterReceiver(mBatteryReceiver);
			mListener = null;
			sInstance = null;
		}
	}
}
