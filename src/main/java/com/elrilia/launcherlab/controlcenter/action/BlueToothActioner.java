/*
 * Mirrors the device's Bluetooth on/off state on a control center checkbox and flips that state on
 * tap. The constructor registers for adapter state broadcasts so the button follows every change,
 * including ones made outside the launcher, then sets the first state itself.
 */
package com.elrilia.launcherlab.controlcenter.action;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.CheckBoxButton;

/**
 * 控制中心的蓝牙开关处理者
 */
public class BlueToothActioner extends SwitcherActioner {

	public BlueToothActioner(CheckBoxButton checkboxButton) {
		super(checkboxButton);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mButton.updateState(isEnabled());
			}
		};
		checkboxButton.getContext().registerReceiver(mReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		mButton.updateState(isEnabled());
	}

	@Override
	public void doAction(Context context, GLView view) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without Bluetooth has no default adapter, so the tap does nothing.
		if (adapter == null) {
			return;
		}
		try {
			// The button follows the state-changed broadcast.
			if (adapter.isEnabled()) {
				// disable() and enable() only start the change; the broadcast later updates the
				// button.
				adapter.disable();
			} else {
				adapter.enable();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/** Off when the device has no Bluetooth or the state cannot be read. */
	private boolean isEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			return adapter != null && adapter.isEnabled();
		} catch (SecurityException e) {
			return false;
		}
	}
}
