/*
 * Opens the desk menu with the Menu key and taps each entry through GLTouch. Each result is
 * checked as a started activity or as a GL module shown by the launcher. After the first tap the
 * menu is reopened with show("Screen") rather than the key, and idled each time before its entry
 * is tapped.
 */
package com.elrilia.launcherlab.deskmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.AddingView;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.llstore.activity.ThemeStoreActivity;
import com.elrilia.launcherlab.llstore.activity.ThemeUploadActivity;
import com.elrilia.launcherlab.preview.Preview;
import com.go.gl.view.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeskMenuTest {

	/** Menu opens the desk menu; its entries start the wallpaper picker, theme store, upload, screen manager and adding panel. */
	@Test
	public void menuEntriesLeadWhereTheirCodeLeads() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		// The menu view exists before it is shown; only its visibility changes.
		DeskMenu menu = GLTouch.find(launcher.getGLTopContainer(), DeskMenu.class);
		launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		GLTouch.idle();
		assertEquals(GLView.VISIBLE, menu.getVisibility());
		tapEntry(launcher, menu, R.id.menu_wallpaper);
		// Tapping an entry hides the menu, which is why each later entry needs the menu shown
		// again.
		assertEquals(GLView.INVISIBLE, menu.getVisibility());
		// getNextStartedActivity pops the queue, so each check sees only the start that the latest
		// tap caused.
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(launcher).getNextStartedActivity().getAction());

		menu.show("Screen");
		GLTouch.idle();
		tapEntry(launcher, menu, R.id.menu_theme_store);
		assertEquals(ThemeStoreActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		menu.show("Screen");
		GLTouch.idle();
		tapEntry(launcher, menu, R.id.menu_upload);
		assertEquals(ThemeUploadActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

		menu.show("Screen");
		GLTouch.idle();
		tapEntry(launcher, menu, R.id.menu_screen_view);
		assertTrue(GLTouch.find(launcher.getGLTopContainer(), Preview.class).isVisible());
		MessageManager.getInstance().sendMessage(-1, 12, 1, null);

		menu.show("Screen");
		GLTouch.idle();
		tapEntry(launcher, menu, R.id.menu_adding);
		assertTrue(GLTouch.find(launcher.getGLTopContainer(), AddingView.class).isVisible());
	}

	/**
	 * Taps the entry's icon child rather than the entry itself, then idles so its animation and
	 * any posted work finish.
	 */
	private static void tapEntry(LauncherActivity launcher, DeskMenu menu, int id) throws Exception {
		GLTouch.press(launcher, menu.findViewById(id).findViewById(R.id.icon), false);
		GLTouch.idle();
	}
}
