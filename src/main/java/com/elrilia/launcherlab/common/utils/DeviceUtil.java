package com.elrilia.launcherlab.common.utils;

import java.lang.reflect.Method;
import java.util.Locale;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

/**
 * 设备与系统版本相关工具
 */
public class DeviceUtil {
	/** Android 4.1 (API 16) 及以上 */
	public static final boolean IS_OS_4_1 = Build.VERSION.SDK_INT >= 16;
	/** Android 4.3 (API 18) itself, where the launcher does not go into the foreground */
	public static final boolean IS_JELLY_BEAN_3 = Build.VERSION.SDK_INT == 18;
	/** Android 4.4 (API 19) 及以上 */
	public static final boolean IS_KITKAT = Build.VERSION.SDK_INT >= 19;
	/** Android 5.0 (API 21) 及以上 */
	public static final boolean IS_LARGER_L_VERSION = Build.VERSION.SDK_INT >= 21;

	/** Manifest meta-data that names the distribution channel */
	private static final String META_CHANNEL = "channel";
	/** Channel of a build whose manifest names none */
	private static final int DEFAULT_CHANNEL = 0;

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkOK(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 展开通知栏, through the status bar service's expand call (its name changed in 4.2).
	 */
	public static void expendNotification(Context context) {
		try {
			Object statusBar = context.getSystemService("statusbar");
			if (statusBar == null) {
				return;
			}
			String name = Build.VERSION.SDK_INT >= 17 ? "expandNotificationsPanel" : "expand";
			Method expand = statusBar.getClass().getMethod(name);
			expand.invoke(statusBar);
		} catch (Exception e) {
			LogUtil.e(DeviceUtil.class, "expendNotification", "Can not expand the notification bar", e);
		}
	}

	/**
	 * 设备的 ANDROID_ID
	 */
	public static String getAndroidId(Context context) {
		if (context == null) {
			return null;
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 渠道号, read from the manifest's "channel" meta-data
	 */
	public static int getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				Object channel = metaData.get(META_CHANNEL);
				if (channel instanceof Integer) {
					return (Integer) channel;
				}
				if (channel != null) {
					return NumberUtil.convertStringToNumber(channel.toString(), DEFAULT_CHANNEL);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(DeviceUtil.class, "getChannelId", "Own package not found", e);
		}
		return DEFAULT_CHANNEL;
	}

	/**
	 * 谷歌广告ID. The advertising id comes from Google Play services, which this build does not
	 * carry, so there is none to give: the value is empty.
	 */
	public static String getGADID(Context context) {
		return "";
	}

	/**
	 * 当前系统语言, e.g. "en_US"
	 */
	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		return country.length() > 0 ? locale.getLanguage() + "_" + country : locale.getLanguage();
	}

	/**
	 * 机型, e.g. "Google Pixel 7"
	 */
	public static String getDeviceInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * 系统版本, e.g. "14"
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	private static PackageInfo getOwnPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(DeviceUtil.class, "getOwnPackageInfo", "Own package not found", e);
			return null;
		}
	}

	/**
	 * 本程序版本号
	 */
	public static String getVersionCode(Context context) {
		PackageInfo info = getOwnPackageInfo(context);
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	/**
	 * 本程序版本名
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getOwnPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 隐藏魅族 SmartBar: on such devices the bar goes with the navigation bar, so the window asks
	 * for both to hide. Other devices are left as they are.
	 */
	public static void hideSmartbar(Window window) {
		if (window == null || !hasSmartBar()) {
			return;
		}
		View decorView = window.getDecorView();
		decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	private static boolean hasSmartBar() {
		String manufacturer = Build.MANUFACTURER;
		return manufacturer != null && manufacturer.toLowerCase(Locale.US).contains("meizu");
	}
}
