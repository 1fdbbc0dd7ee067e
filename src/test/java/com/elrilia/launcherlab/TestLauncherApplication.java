package com.elrilia.launcherlab;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.HandlerThread;

import com.elrilia.launcherlab.common.bll.TaskManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application Robolectric builds for the tests, on a device as the launcher expects one: its
 * external storage mounted, two apps installed before the launcher first runs, and its content
 * provider created when the process starts (Robolectric would create it only on the first query, on
 * whatever thread makes it). Robolectric keeps one JVM for all tests, so a new test is a new process
 * only once the singletons an earlier test left behind are dropped.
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
		dropSingletons(new File("target/classes"), "");
		ShadowWallpaperManagerSdk35.reset();
		// An earlier test's work thread goes with its tasks: one of them failing there would end the
		// thread with this test's first tasks (the table creation) still queued behind it.
		HandlerThread work = ReflectionHelpers.getStaticField(TaskManager.class, "sWorkThread");
		if (work != null) {
			work.quit();
			ReflectionHelpers.setStaticField(TaskManager.class, "sWorkThread", null);
		}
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

	/** Drops every static reference a compiled app class holds to an instance of itself. */
	private void dropSingletons(File dir, String pkg) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory()) {
				dropSingletons(files[i], pkg + name + ".");
			} else if (name.endsWith(".class") && pkg.startsWith("com.")) {
				try {
					Class<?> c = Class.forName(pkg + name.substring(0, name.length() - 6), false, getClassLoader());
					for (Field f : c.getDeclaredFields()) {
						if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
							f.setAccessible(true);
							f.set(null, null);
						}
					}
				} catch (Throwable e) {
					// a class that cannot load holds nothing
				}
			}
		}
	}
}
