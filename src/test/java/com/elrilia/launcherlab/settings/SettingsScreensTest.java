/*
 * Checks the Screens settings page against the running launcher. The grid test reads the first
 * workspace screen's cell width, sets a 5 by 5 grid through the grid dialog, and expects the
 * stored column count and a narrower cell. The wallpaper and screens-design tests expect the page
 * to finish and settings to return to the main screen.
 */
package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.settings.dialog.PreferenceScreenGridDialog;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.screen.ScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Screens page: grid, wallpaper, screens design. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	@Test
	public void gridReachesTheWorkspace() throws Exception {
		Activity page = Settings.openPage(R.string.pref_screens);
		// Module 1 is used as the workspace, as the cast shows, and its first child is the screen
		// whose cells are measured.
		Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		ScreenView screen = (ScreenView) workspace.getChildAt(0);
		// The width is read before the dialog so that the later comparison is made on the same
		// view after it has laid out again.
		int cellWidth = screen.getCellW();
		Settings.tap(page, R.string.pref_screens_set_grid);
		PreferenceScreenGridDialog dialog = (PreferenceScreenGridDialog) ShadowDialog.getLatestDialog();
		dialog.setColumn(5);
		dialog.setRow(5);
		dialog.findViewById(R.id.ok).performClick();
		Settings.idle(page);
		assertEquals(5, LauncherSetting.getInstance().getIntParam(1, "screen_col", 0));
		assertTrue(screen.getCellW() < cellWidth);
	}

	@Test
	public void wallpaperChangedClosesTheSettings() throws Exception {
		Activity page = Settings.openPage(R.string.pref_screens);
		Intent started = Settings.tap(page, R.string.pref_screens_set_wallpaper);
		assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
		// The page closes on the system's wallpaper-changed broadcast, not on the tap that opened
		// the chooser.
		page.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Settings.idle(page);
		assertTrue(page.isFinishing());
		assertTrue(Settings.backToMain());
	}

	@Test
	public void screensDesignAsksTheLauncherForThePreview() throws Exception {
		Activity page = Settings.openPage(R.string.pref_screens);
		Settings.tap(page, R.string.pref_screens_design);
		assertTrue(page.isFinishing());
		assertTrue(Settings.backToMain());
		// The preview request is checked as a cross-process message left under
		// show_xscreen_preview, not as a started activity.
		assertTrue(CrossProcessMessageUtil.getMessage(page, "show_xscreen_preview").isSet());
	}
}
