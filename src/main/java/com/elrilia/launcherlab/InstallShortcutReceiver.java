package com.elrilia.launcherlab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the shortcuts other apps install (com.android.launcher.action.INSTALL_SHORTCUT, sent with
 * the INSTALL_SHORTCUT permission) and hands them to the launcher, which places each on the first
 * page with room. Nothing is added while the launcher is not running.
 */
public class InstallShortcutReceiver extends BroadcastReceiver {

	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Override
	public void onReceive(Context context, Intent intent) {
		LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
		if (ACTION_INSTALL_SHORTCUT.equals(intent.getAction()) && launcher != null) {
			launcher.addShortcutOnReceiver(intent);
		}
	}
}
