/*
 * Shows and flips airplane mode from the control center. The button reads the global setting at
 * construction and again on each airplane-mode broadcast, and a tap writes the opposite value and
 * announces it.
 */
package com.elrilia.launcherlab.controlcenter.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.CheckBoxButton;

/**
 * 控制中心的飞行模式开关处理者
 */
public class FlightModeActioner extends SwitcherActioner {

	public FlightModeActioner(CheckBoxButton checkboxButton) {
		super(checkboxButton);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mButton.updateState(isOn(context));
			}
		};
		Context context = checkboxButton.getContext();
		context.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		mButton.updateState(isOn(context));
	}

	@Override
	public void doAction(Context context, GLView view) {
		// The target is the opposite of the stored value; an absent setting counts as off, so the
		// first tap asks for on.
		boolean on = !isOn(context);
		try {
			// Writing the global setting and telling the system of it; both need a system
			// permission, so an ordinary install is refused.
			Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
			// Reached only after the write succeeds; a refused write leaves both the button and
			// the broadcast untouched.
			mButton.updateState(on);
			context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private boolean isOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}
}
