package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherService;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.manager.ThemeManager;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.settings.activity.DeskSettingSecondActivity;
import com.elrilia.launcherlab.settings.view.IconSizeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main settings screen from the desktop entry: its pages, exit, memory residence, icon size and theme. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {

	@Test
	public void desktopEntryOpensSettingsAndItsPages() throws Exception {
		Activity main = Settings.openFromDesktop();
		Intent page = Settings.tap(main, R.string.pref_screens);
		assertEquals(DeskSettingSecondActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("pref_setting_screens_layout", page.getStringExtra("layout"));
		assertNull(main.getActionBar()); // its own title bar is the only one
	}

	@Test
	public void defaultHomeIsOfferedWhenAnotherHomeIsPreferred() throws Exception {
		Activity main = Settings.openFromDesktop();
		ComponentName other = new ComponentName("org.example.home", "org.example.home.Home");
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(other, home);
		main.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, other);
		Intent chooser = Settings.tap(main, R.string.pref_default_launcher);
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void exitFinishesSettingsAndLauncher() throws Exception {
		Activity main = Settings.openFromDesktop();
		Settings.tap(main, R.string.pref_exit_launcher);
		assertTrue(main.isFinishing());
		assertTrue(Settings.sLauncher.isFinishing());
	}

	@Test
	public void keepInMemoryStartsTheServiceOnConfirm() throws Exception {
		Activity main = Settings.openFromDesktop();
		Settings.tap(main, R.string.pref_memory_resident);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(PreferencesManager.getInstance(main).getBoolean("is_open_memory_resident", false));
		Intent started = shadowOf(main.getApplication()).getAllStartedServices().stream()
				.filter(i -> LauncherService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
		LauncherService service = Robolectric.buildService(LauncherService.class, started).create().get();
		assertTrue(shadowOf(service).getLastForegroundNotification().getSmallIcon() != null);
		assertFalse(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void iconSizeIsStoredForTheIcons() throws Exception {
		Activity main = Settings.openFromDesktop();
		Settings.tap(main, R.string.pref_icons_size);
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar);
		bar.setProgress(bar.getMax());
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(IconSizeView.maxIconSize, PreferencesManager.getInstance(main).getInt("icon_size", 0));
		assertEquals(IconSizeView.maxIconSize, GLModel3DView.iconSize);
	}

	@Test
	public void iconThemeIsAppliedAndTheLauncherRestarted() throws Exception {
		Activity main = Settings.openFromDesktop();
		Settings.tap(main, R.string.pref_icons_theme);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pref_icon_theme_listview);
		shadowOf(list).performItemClick(0);
		Intent started = Settings.idle(main);
		assertEquals(ThemeManager.DEFAULT_THEME_NAME, PreferencesManager.getInstance(main).getString(ThemeManager.PREF_THEME_NAME, null));
		assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
	}
}
