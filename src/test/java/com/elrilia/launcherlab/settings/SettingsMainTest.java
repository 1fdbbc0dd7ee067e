package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.settings.activity.DeskSettingSecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main settings screen from the desktop entry, and its pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {

	@Test
	public void desktopEntryOpensSettingsAndItsPages() throws Exception {
		Activity main = Settings.openFromDesktop();
		Intent page = Settings.tap(main, R.string.pref_screens);
		assertEquals(DeskSettingSecondActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("pref_setting_screens_layout", page.getStringExtra("layout"));
	}
}
