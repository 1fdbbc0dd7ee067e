package com.elrilia.launcherlab;

import android.content.Context;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The application Robolectric builds for the tests, on a device as the launcher expects one: its
 * external storage mounted, and its content provider created when the process starts (Robolectric
 * would create it only on the first query, on whatever thread makes it).
 */
public class TestLauncherApplication extends LauncherApplication {

	@Override
	protected void attachBaseContext(Context base) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		Robolectric.setupContentProvider(LauncherProvider.class, LauncherProvider.AUTHORITY);
		super.onCreate();
	}
}
