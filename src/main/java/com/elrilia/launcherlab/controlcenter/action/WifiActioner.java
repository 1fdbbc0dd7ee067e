/*
 * Drives the Wi-Fi switch. At construction it registers a receiver for Wi-Fi state broadcasts.
 * Each action asks the system for the opposite radio state, and the button is repainted only when
 * the system reports the new state.
 */
package com.elrilia.launcherlab.controlcenter.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.CheckBoxButton;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

/**
 * 控制中心的WIFI开关处理者
 */
public class WifiActioner extends SwitcherActioner {
	private boolean mIsOnWifi;

	public WifiActioner(CheckBoxButton checkboxButton) {
		super(checkboxButton);

		// Stored in the inherited field so that the base unregisterReceiver can release it later.
		mReceiver = new WifiBroadcastReceiver();

		// 注册wifi状态改变的广播Receiver
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);

		Context context = checkboxButton.getContext();
		context.registerReceiver(mReceiver, filter);

		// Syncs the button with the current radio state at once, before any broadcast arrives.
		mButton.updateState(getWifiState(context));
	}

	public void doAction(Context context, GLView view) {
		// Requests the opposite of the current state; the button is not changed here but by the
		// broadcast that follows.
		mIsOnWifi = !getWifiState(context);

		// 动作
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			manager.setWifiEnabled(mIsOnWifi);
			// Reports "1" when the request went through and "0" when it was refused with a
			// SecurityException.
			new OtherOperStatisticsItem("co_wf_cli", "1").uploadStaticData();
		} catch (SecurityException e) {
			e.printStackTrace();
			new OtherOperStatisticsItem("co_wf_cli", "0").uploadStaticData();
		}

	}

	/**
	 * <br>
	 * 功能简述:当前WIFi的状态 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * @return boolean
	 */
	private boolean getWifiState(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Stays false if reading the state throws, so the button then shows off.
		boolean wifiState = false;
		try {
			wifiState = manager.isWifiEnabled();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return wifiState;
	}

	private class WifiBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				mButton.updateState(getWifiState(context));
			}
		}

	}
}
