package com.elrilia.launcherlab.controlcenter.action;

import android.content.Context;

import com.go.gl.view.GLView;

/**
 * What a control center button does when tapped; ControlCenterLayout keeps one in each button's
 * tag.
 */
public interface ISwitcherActioner {
	/**
	 * Does the button's switch.
	 * 
	 * @param view the control center holding the button, or null
	 */
	void doAction(Context context, GLView view);

	/** Releases whatever receiver or observer the actioner registered. */
	void unregisterReceiver();

	/** Whether the action opens another activity, so the panel is to be hidden. */
	boolean responseActionWithOtherActivity();
}
