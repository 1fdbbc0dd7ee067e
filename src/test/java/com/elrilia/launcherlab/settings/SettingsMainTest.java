/*
 * Opens the main settings screen the way the desktop does and checks where its rows lead, with
 * Settings.tap returning the intent each row starts. A page opens as DeskSettingSecondActivity,
 * told which layout to inflate by the layout extra. The default-home test registers a second home
 * app and makes it the preferred home before tapping. The exit test checks that the settings
 * screen and the launcher both finish.
 */
package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.settings.activity.DeskSettingSecondActivity;
import com.elrilia.launcherlab.settings.view.PreferenceSubtitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The main settings screen from the desktop entry: its pages, default home and exit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {

	@Test
	public void desktopEntryOpensSettingsAndItsPages() throws Exception {
		Activity main = Settings.openFromDesktop();
		Intent page = Settings.tap(main, R.string.pref_screens);
		assertEquals(DeskSettingSecondActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("pref_setting_screens_layout", page.getStringExtra("layout"));
		assertNull(main.getActionBar()); // its own title bar is the only one
		for (String heading : new String[] {"Desktop", "Support", "Exit", "General"}) { // "General" is the one group heading
			ArrayList<View> found = new ArrayList<View>();
			main.getWindow().getDecorView().findViewsWithText(found, heading, View.FIND_VIEWS_WITH_TEXT);
			// Only texts whose parent is a PreferenceSubtitleView count as group headings, so the
			// same word used as a row title is ignored.
			found.removeIf(v -> !(v.getParent() instanceof PreferenceSubtitleView));
			// The heading doubles as the failure message: "Desktop", "Support" and "Exit" must
			// match no heading, while "General" must match exactly one.
			assertEquals(heading, heading.equals("General") ? 1 : 0, found.size());
		}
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
		// With another app preferred as home, the default-home row is expected to offer a home
		// chooser instead of doing nothing.
		main.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null, other);
		Intent chooser = Settings.tap(main, R.string.pref_default_launcher);
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void exitFinishesSettingsAndLauncher() throws Exception {
		Activity main = Settings.openFromDesktop();
		Settings.tap(main, R.string.pref_exit);
		assertTrue(main.isFinishing());
		assertTrue(Settings.sLauncher.isFinishing());
	}
}
