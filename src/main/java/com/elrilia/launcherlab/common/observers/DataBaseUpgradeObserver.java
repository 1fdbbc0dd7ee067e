/*
 * A content observer holding a launcher activity; its change callback only logs the change when
 * logging is enabled, on a Handler bound to the constructing thread.
 */
package com.elrilia.launcherlab.common.observers;

import android.database.ContentObserver;
import android.os.Handler;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.common.utils.LogUtil;

public class DataBaseUpgradeObserver extends ContentObserver {
	private LauncherActivity mlauncher = null;

	public DataBaseUpgradeObserver(LauncherActivity launcher) {
		super(new Handler());
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "new", null);
		}
		mlauncher = launcher;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onChange",
							"selfChange=" + selfChange);
		}
	}

}
