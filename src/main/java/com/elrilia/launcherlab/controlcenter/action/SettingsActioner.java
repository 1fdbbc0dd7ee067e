/*
 * Opens the system settings screen from the control center, with NEW_TASK so a non-activity
 * context can start it, and reports true so the panel hides.
 */
package com.elrilia.launcherlab.controlcenter.action;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.go.gl.view.GLView;

/**
 * 控制中心的系统设置按钮处理者: opens the system settings.
 */
public class SettingsActioner extends SwitcherActioner {

	public SettingsActioner() {
		super(null);
	}

	@Override
	public void doAction(Context context, GLView view) {
		context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public boolean responseActionWithOtherActivity() {
		return true;
	}
}
