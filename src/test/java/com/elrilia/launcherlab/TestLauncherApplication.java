package com.elrilia.launcherlab;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The application Robolectric builds for the tests, on a device as the launcher expects one: its
 * external storage mounted, two apps installed before the launcher first runs, and its content
 * provider created when the process starts (Robolectric would create it only on the first query, on
 * whatever thread makes it).
 */
public class TestLauncherApplication extends LauncherApplication {

	/** The launcher activities of the apps the device has before the launcher first runs. */
	public static final ComponentName SETTINGS = new ComponentName("com.android.settings", "com.android.settings.Settings");
	public static final ComponentName CLOCK = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");

	@Override
	protected void attachBaseContext(Context base) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		install(this, SETTINGS, "Settings");
		install(this, CLOCK, "Clock");
		Robolectric.setupContentProvider(LauncherProvider.class, LauncherProvider.AUTHORITY);
		super.onCreate();
	}

	/** Installs a package with one launcher activity. */
	public static void install(Context context, ComponentName activity, String label) {
		ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = activity.getPackageName();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = activity.getPackageName();
		info.applicationInfo.name = label;
		info.applicationInfo.nonLocalizedLabel = label;
		packageManager.installPackage(info);
		packageManager.addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(activity, filter);
	}
}
