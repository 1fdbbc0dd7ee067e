/*
 * Passes activities to the device connectivity check and shows a short toast when the network is
 * unavailable.
 */
package com.elrilia.launcherlab.common.utils;

import android.app.Activity;
import android.widget.Toast;

import com.elrilia.launcherlab.R;

/**
 * 网络状态工具
 */
public class NetworkUtil {

	/**
	 * 网络是否已连接
	 */
	public static boolean isNetworkConnected(Activity activity) {
		return DeviceUtil.isNetworkOK(activity);
	}

	/**
	 * 提示网络不可用
	 */
	public static void showNoNetWorkMessage(Activity activity) {
		// No toast is shown without an activity or for one that is finishing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Toast.makeText(activity, R.string.search_net_not_available, Toast.LENGTH_SHORT).show();
	}
}
