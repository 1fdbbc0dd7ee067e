/*
 * Runs as an unbound service that puts itself in the foreground with an ongoing notification when
 * it is created, unless DeviceUtil.IS_JELLY_BEAN_3 is set, and removes that notification when it
 * is destroyed.
 */
package com.elrilia.launcherlab;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.NotificationUtil;

public class LauncherService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "onBind", "intent=" + intent);
		}
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "onUnbind", "intent=" + intent);
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "onCreate", null);
		}
		super.onCreate();
		startForeGround();
	}

	@Override
	public void onDestroy() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "onDestroy", null);
		}
		// Passing true also removes the notification posted in onCreate.
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "onStart", null);
		}
	}

	/**
	 * 启动前台服务
	 */
	private void startForeGround() {
		if (!DeviceUtil.IS_JELLY_BEAN_3) {
			Notification notification = NotificationUtil.buildLRunningNotification(LauncherService.this);
			// The notification id must be non-zero for startForeground.
			startForeground(1, notification);
		}
	}
}
