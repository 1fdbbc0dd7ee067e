/*
 * Shows and flips mobile data from the control center. Whether the button works is decided once,
 * at construction, from the SIM state. A tap then asks for the opposite of the current data state
 * and redraws the button from what the system reports afterwards.
 */
package com.elrilia.launcherlab.controlcenter.action;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.CheckBoxButton;

/**
 * 控制中心的移动数据开关处理者; without a ready SIM the button shows its unusable icon and does
 * nothing.
 */
public class GprsActioner extends SwitcherActioner {

	public GprsActioner(CheckBoxButton checkboxButton) {
		super(checkboxButton);
		TelephonyManager manager = manager(checkboxButton.getContext());
		mButton.setCanUse(manager.getSimState() == TelephonyManager.SIM_STATE_READY);
		mButton.updateState(isOn(manager));
	}

	@Override
	public void doAction(Context context, GLView view) {
		if (!mButton.getCanUse()) {
			return;
		}
		TelephonyManager manager = manager(context);
		try {
			// Needs MODIFY_PHONE_STATE (or carrier privileges).
			manager.setDataEnabled(!isOn(manager));
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// The state is read back rather than assumed, so a refused change keeps showing the
		// unchanged state.
		mButton.updateState(isOn(manager));
	}

	private static TelephonyManager manager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static boolean isOn(TelephonyManager manager) {
		try {
			return manager.isDataEnabled();
		} catch (SecurityException e) {
			return false;
		}
	}
}
