package com.elrilia.launcherlab.common.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.elrilia.launcherlab.common.data.info.AppInfo;

/**
 * 应用程序相关工具: queries of the installed apps through PackageManager, and the system screens
 * that act on one app (market, details, uninstall, default home).
 */
public class AppUtil {
	private static final String MARKET_DETAIL_PREFIX = "market://details?id=";

	/** 默认应用图标, loaded once */
	private static Drawable sAppDefIcon;

	/**
	 * 创建启动某个Activity的Intent
	 */
	public static Intent createLaunchIntent(ComponentName componentName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}

	/**
	 * 所有可在桌面启动的Activity
	 */
	public static List<ResolveInfo> getAppList(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		return queryActivities(context, intent);
	}

	/**
	 * 某个包中可在桌面启动的Activity
	 */
	public static List<ResolveInfo> getAppListByPackage(Context context, String pkgName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(pkgName);
		return queryActivities(context, intent);
	}

	/**
	 * 所有提供"创建快捷方式"的Activity
	 */
	public static List<ResolveInfo> getCreateShortcutList(Context context) {
		return queryActivities(context, new Intent(Intent.ACTION_CREATE_SHORTCUT));
	}

	private static List<ResolveInfo> queryActivities(Context context, Intent intent) {
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return list == null ? new ArrayList<ResolveInfo>() : new ArrayList<ResolveInfo>(list);
	}

	/**
	 * 所有可启动应用的AppInfo, each with a new id
	 */
	public static List<AppInfo> getAppInfoList(Context context) {
		List<ResolveInfo> resolveInfoList = getAppList(context);
		List<AppInfo> appInfoList = new ArrayList<AppInfo>(resolveInfoList.size());
		for (ResolveInfo resolveInfo : resolveInfoList) {
			appInfoList.add(createAppInfo(context, resolveInfo));
		}
		return appInfoList;
	}

	/**
	 * 查询某个Activity, null when it is not installed
	 */
	public static ResolveInfo getApp(Context context, ComponentName componentName) {
		if (componentName == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(componentName);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 由ResolveInfo生成AppInfo: a new id, the launch intent, title, install time and whether it is
	 * a system app. The state is installed.
	 */
	public static AppInfo createAppInfo(Context context, ResolveInfo resolveInfo) {
		ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName,
				resolveInfo.activityInfo.name);
		AppInfo appInfo = new AppInfo(SequenceUtil.getNextSequence(context), componentName);
		appInfo.setContext(context);
		appInfo.setResolveInfo(resolveInfo);
		appInfo.setIntent(createLaunchIntent(componentName));
		appInfo.setTitle(getAppTitle(context, resolveInfo));
		ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
		if (applicationInfo != null) {
			appInfo.setSystemApp((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
		}
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					componentName.getPackageName(), 0);
			appInfo.setInstallDateTime(packageInfo.firstInstallTime);
		} catch (PackageManager.NameNotFoundException e) {
			appInfo.setInstallDateTime(System.currentTimeMillis());
		}
		return appInfo;
	}

	/**
	 * 由ComponentName生成AppInfo. An installed component is created as from its ResolveInfo;
	 * otherwise the AppInfo has only the component and its launch intent, and callers set its
	 * state, title and image.
	 */
	public static AppInfo createAppInfo(Context context, ComponentName componentName) {
		ResolveInfo resolveInfo = getApp(context, componentName);
		if (resolveInfo != null) {
			return createAppInfo(context, resolveInfo);
		}
		AppInfo appInfo = new AppInfo(SequenceUtil.getNextSequence(context), componentName);
		appInfo.setContext(context);
		appInfo.setIntent(createLaunchIntent(componentName));
		appInfo.setInstallDateTime(System.currentTimeMillis());
		return appInfo;
	}

	/**
	 * 应用名, null without a ResolveInfo
	 */
	public static String getAppTitle(Context context, ResolveInfo resolveInfo) {
		if (context == null || resolveInfo == null) {
			return null;
		}
		CharSequence label = resolveInfo.loadLabel(context.getPackageManager());
		return label == null ? null : label.toString();
	}

	/**
	 * 默认应用图标, always a BitmapDrawable
	 */
	public static Drawable getAppDefIcon(Context context) {
		if (sAppDefIcon == null && context != null) {
			Drawable icon = context.getPackageManager().getDefaultActivityIcon();
			if (!(icon instanceof BitmapDrawable)) {
				Bitmap bitmap = BitmapUtil.drawableToBitmap(icon);
				icon = bitmap == null ? icon : new BitmapDrawable(context.getResources(), bitmap);
			}
			sAppDefIcon = icon;
		}
		return sAppDefIcon;
	}

	/**
	 * 本程序的包名
	 */
	public static String getLauncherPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 本程序在桌面上的启动组件
	 */
	public static ComponentName getLauncherComponentName(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null && intent.getComponent() != null) {
			return intent.getComponent();
		}
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setPackage(context.getPackageName());
		List<ResolveInfo> list = queryActivities(context, home);
		return list.isEmpty() ? null : new ComponentName(list.get(0).activityInfo.packageName,
				list.get(0).activityInfo.name);
	}

	/**
	 * 本程序签名的MD5, in lower-case hex; empty when it can not be read
	 */
	public static String getLauncherMD5(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return MD5Util.toHexString(digest.digest(signatures[0].toByteArray()));
		} catch (Exception e) {
			LogUtil.e(AppUtil.class, "getLauncherMD5", "Can not read the signature", e);
			return "";
		}
	}

	/**
	 * 某个包的应用图标, at the highest density its resources hold
	 */
	public static Drawable getPkgFullResIcon(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
			Drawable icon = null;
			if (info.icon != 0) {
				try {
					Resources res = pm.getResourcesForApplication(info);
					icon = res.getDrawableForDensity(info.icon, DisplayMetrics.DENSITY_XXHIGH, null);
				} catch (Resources.NotFoundException e) {
					icon = null;
				}
			}
			return icon != null ? icon : pm.getApplicationIcon(info);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 某个包的应用名, null when not installed
	 */
	public static String getPkgTitle(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		try {
			CharSequence label = pm.getApplicationLabel(pm.getApplicationInfo(pkgName, 0));
			return label == null ? null : label.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static PackageInfo getPackageInfo(Context context, String pkgName) {
		if (context == null || pkgName == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 某个包的版本号, null when not installed
	 */
	public static String getPkgVersionCode(Context context, String pkgName) {
		PackageInfo info = getPackageInfo(context, pkgName);
		return info == null ? null : String.valueOf(info.versionCode);
	}

	/**
	 * 某个包的版本名, null when not installed
	 */
	public static String getPkgVersionName(Context context, String pkgName) {
		PackageInfo info = getPackageInfo(context, pkgName);
		return info == null ? null : info.versionName;
	}

	/**
	 * 某个包是否已安装
	 */
	public static boolean isAppExisted(Context context, String pkgName) {
		return getPackageInfo(context, pkgName) != null;
	}

	/**
	 * 另一个应用的Context, null when it is not installed
	 */
	public static Context getRemoteAppContext(Context context, String pkgName) {
		try {
			return context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			LogUtil.e(AppUtil.class, "getRemoteAppContext", "No context for " + pkgName, e);
			return null;
		}
	}

	/**
	 * 到电子市场查看应用详情. Callers pass either a package name or a whole market URI.
	 */
	public static void gotoMarketForDetail(Context context, String pkgNameOrUri) {
		if (pkgNameOrUri == null) {
			return;
		}
		String uri = pkgNameOrUri.indexOf(':') >= 0 ? pkgNameOrUri
				: MARKET_DETAIL_PREFIX + pkgNameOrUri;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(context, intent, "gotoMarketForDetail");
	}

	/**
	 * 打开系统的应用详情页
	 */
	public static void openAppInfo(Context context, String pkgName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", pkgName, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(context, intent, "openAppInfo");
	}

	/**
	 * 卸载应用, through the system's uninstall screen
	 */
	public static void unIstall(Context context, String pkgName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkgName, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(context, intent, "unIstall");
	}

	private static boolean startActivitySafely(Context context, Intent intent, String function) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			LogUtil.e(AppUtil.class, function, "No activity for " + intent, e);
		} catch (SecurityException e) {
			LogUtil.e(AppUtil.class, function, "Not allowed to start " + intent, e);
		}
		return false;
	}

	/**
	 * 是否有Activity能处理此Intent
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && !list.isEmpty();
	}

	/**
	 * 某个小部件是否已安装
	 */
	public static boolean isWidgetExisted(Context context, ComponentName widgetCmpName) {
		if (widgetCmpName == null) {
			return false;
		}
		List<AppWidgetProviderInfo> providers = AppWidgetManager.getInstance(context)
				.getInstalledProviders();
		if (providers != null) {
			for (AppWidgetProviderInfo provider : providers) {
				if (widgetCmpName.equals(provider.provider)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Intent createHomeIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		return intent;
	}

	/**
	 * 本程序是否为默认桌面
	 */
	public static boolean isDefLauncher(Context context) {
		ResolveInfo info = context.getPackageManager().resolveActivity(createHomeIntent(),
				PackageManager.MATCH_DEFAULT_ONLY);
		return info != null && info.activityInfo != null
				&& context.getPackageName().equals(info.activityInfo.packageName);
	}

	/**
	 * 清除本程序的默认桌面设置
	 */
	public static void clearDefaultHome(Context context) {
		context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
	}

	/**
	 * 让用户选择默认桌面, without clearing the current default first: the system's home settings,
	 * or the home chooser where there is no such screen.
	 */
	public static void setDefaultHomeWithoutCleaning(Context context) {
		Intent settings = new Intent(Settings.ACTION_HOME_SETTINGS);
		settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isIntentAvailable(context, settings) && startActivitySafely(context, settings,
				"setDefaultHomeWithoutCleaning")) {
			return;
		}
		Intent home = createHomeIntent();
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(context, home, "setDefaultHomeWithoutCleaning");
	}
}
