package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.elrilia.launcherlab.InstallShortcutReceiver;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shortcuts: made through an app's CREATE_SHORTCUT activity, or installed by other apps. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutJobsTest {
	private static final ComponentName TARGET = new ComponentName("com.example.notes", "com.example.notes.Note");
	private LauncherActivity mLauncher;

	@Before
	public void setUp() throws Exception {
		Desk.installApp(RuntimeEnvironment.getApplication(), TARGET.getPackageName(), TARGET.getClassName());
		mLauncher = LauncherStart.launch();
	}

	/** The shortcut rows that start the note activity, with that title. */
	private int shortcutRows(String title) {
		return Desk.rows(mLauncher.getContentResolver(), "shortcut", "class_name=? and title=? and img_path is not null",
				TARGET.getClassName(), title).getCount();
	}

	/** Asks the notes app's shortcut maker through the launcher; returns the intent it was started with. */
	private Intent askNotesToMakeAShortcut() {
		ResolveInfo creator = new ResolveInfo();
		creator.activityInfo = new ActivityInfo();
		creator.activityInfo.packageName = "com.example.notes";
		creator.activityInfo.name = "com.example.notes.MakeShortcut";
		mLauncher.addShortcut(creator);
		return shadowOf(mLauncher).getNextStartedActivityForResult().intent;
	}

	@Test
	public void createShortcutResultIsPlacedAndStored() throws Exception {
		Intent asked = askNotesToMakeAShortcut();
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, asked.getAction());
		// No icon comes with it: the target activity gives the icon; the name stays.
		Intent made = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shopping")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent().setComponent(TARGET));
		shadowOf(mLauncher).receiveResult(asked, Activity.RESULT_OK, made);
		LauncherStart.settle();
		assertEquals(1, shortcutRows("Shopping"));
	}

	@Test
	public void installedShortcutBroadcastIsPlacedAndStored() throws Exception {
		Intent install = new Intent(InstallShortcutReceiver.ACTION_INSTALL_SHORTCUT)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Groceries")
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent().setComponent(TARGET));
		RuntimeEnvironment.getApplication().sendBroadcast(install);
		LauncherStart.settle();
		assertEquals(1, shortcutRows("Groceries"));
	}

	/** An icon resource that the app no longer has gives way to the target activity's icon. */
	@Test
	public void aShortcutWhoseIconResourceIsGoneIsStillPlaced() throws Exception {
		Intent asked = askNotesToMakeAShortcut();
		Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
		icon.packageName = "com.example.notes";
		icon.resourceName = "com.example.notes:drawable/old_icon";
		Intent made = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Recipes")
				.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent().setComponent(TARGET));
		shadowOf(mLauncher).receiveResult(asked, Activity.RESULT_OK, made);
		LauncherStart.settle();
		assertEquals(1, shortcutRows("Recipes"));
	}
}
