/*
 * Opens the launcher's settings activity from the control center and reports that another activity
 * opens, so the panel hides.
 */
package com.elrilia.launcherlab.controlcenter.action;

import android.content.Context;
import android.content.Intent;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.settings.activity.DeskSettingMainActivity;

/**
 * 控制中心的桌面设置按钮处理者: opens the launcher's own settings.
 */
public class PreferencesActioner extends SwitcherActioner {

	public PreferencesActioner() {
		super(null);
	}

	@Override
	public void doAction(Context context, GLView view) {
		// NEW_TASK lets the start work from a context that is not an activity.
		context.startActivity(new Intent(context, DeskSettingMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public boolean responseActionWithOtherActivity() {
		return true;
	}
}
