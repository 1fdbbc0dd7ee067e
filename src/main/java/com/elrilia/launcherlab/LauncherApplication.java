package com.elrilia.launcherlab;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.db.DatabaseHelper;
import com.elrilia.launcherlab.common.language.LauncherResourcesConfiguration;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.evnovik.EvnoVikPushService;
import com.elrilia.launcherlab.guide.GuideActivity;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 桌面的Application：持有桌面Activity与数据模型，监听应用的安装、卸载与更新
 */
public class LauncherApplication extends Application {

	private static LauncherApplication sInstance;

	private final LauncherModel mModel = new LauncherModel();
	private LauncherActivity mLauncher;
	private GuideActivity mGuideActivity;

	/**
	 * 应用的安装、卸载、更新，以及SD卡上的应用可用、不可用，交给AppManager在工作线程处理
	 */
	private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			final String action = intent.getAction();
			final List<String> packageList;
			if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
					|| Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
				String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
				if (packages == null) {
					return;
				}
				packageList = Arrays.asList(packages);
			} else if (intent.getData() != null) {
				packageList = Collections.singletonList(intent.getData().getSchemeSpecificPart());
			} else {
				return;
			}
			final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if (LogUtil.isLogOpen()) {
				LogUtil.i(LauncherApplication.class, "onReceive", action + " " + packageList);
			}
			TaskManager.execWorkTask(new Runnable() {

				@Override
				public void run() {
					AppManager appManager = AppManager.getInstance();
					if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
						if (replacing) {
							appManager.updateAppsByPkgName(context, packageList);
						} else {
							appManager.addAppsByPkgName(context, packageList);
						}
					} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
						if (!replacing) {
							appManager.removeAppsByPkgName(context, packageList);
						}
					} else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
						appManager.updateAppsByPkgName(context, packageList);
					} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
						appManager.availableAppsByPkgName(context, packageList);
					} else {
						appManager.unAvailableAppsByPkgName(context, packageList);
					}
				}
			});
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		registerReceiver(mPackageReceiver, filter);
		IntentFilter externalFilter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		externalFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		registerReceiver(mPackageReceiver, externalFilter);
		// Settings: debug mode, the language and "Keep in memory" chosen before hold from the start
		LogUtil.init(this);
		LauncherResourcesConfiguration.createInstance(this);
		if (PreferencesManager.getInstance(this).getBoolean("is_open_memory_resident", false)) {
			startMemoryResident();
		}
	}

	/**
	 * The launcher's resources in the chosen language are made again from the new configuration
	 * (rotation, system language)
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LauncherResourcesConfiguration.onLanguageChanged(this);
	}

	public static LauncherApplication getInstance() {
		return sInstance;
	}

	public static Context getAppContext() {
		return sInstance;
	}

	public LauncherModel getModel() {
		return mModel;
	}

	public LauncherActivity getLauncher() {
		return mLauncher;
	}

	public void setLauncher(LauncherActivity launcher) {
		mLauncher = launcher;
	}

	public GuideActivity getGuideActivity() {
		return mGuideActivity;
	}

	public void setGuideActivity(GuideActivity guideActivity) {
		mGuideActivity = guideActivity;
	}

	/**
	 * 页面统计
	 */
	public GoogleAnalytics getAppTracker() {
		return GoogleAnalytics.getInstance(this);
	}

	/**
	 * 清除桌面数据：删除数据库，下次启动时按默认桌面重建
	 */
	public void clearLauncherData() {
		deleteDatabase(DatabaseHelper.DATABASE_NAME);
	}

	/**
	 * 常驻内存：启动前台服务
	 */
	public void startMemoryResident() {
		startService(new Intent(this, LauncherService.class));
	}

	public void stopMemoryResident() {
		stopService(new Intent(this, LauncherService.class));
	}

	/**
	 * 启动推送服务
	 */
	public static void startEvnoVikMessage() {
		sInstance.startService(new Intent(sInstance, EvnoVikPushService.class));
	}

	public static void stopEvnoVikMessage() {
		sInstance.stopService(new Intent(sInstance, EvnoVikPushService.class));
	}

	/**
	 * 退出桌面
	 * @param restart 是否在退出后重新启动桌面
	 */
	public static void exit(boolean restart) {
		LauncherApplication app = sInstance;
		if (app.mLauncher != null) {
			app.mLauncher.finish();
		}
		if (restart) {
			Intent intent = new Intent(app, LauncherActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, intent,
					PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
		}
		Process.killProcess(Process.myPid());
	}
}
