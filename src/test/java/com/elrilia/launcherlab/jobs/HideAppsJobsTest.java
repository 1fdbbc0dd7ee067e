package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.apphide.AllAppsContentView;
import com.elrilia.launcherlab.apphide.HideAppLayout;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.go.gl.view.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hiding apps: the apps chosen in the hide panel leave the drawer, and come back when unchosen. */
@RunWith(RobolectricTestRunner.class)
public class HideAppsJobsTest {

	/** Opens the panel as the drawer's menu item does, ticks the app in all apps, and closes the panel. */
	private static void toggle(LauncherActivity launcher, String pkg) throws InterruptedException {
		MessageManager.getInstance().sendMessage(-1, 26, 0, null);
		Desk.frames(launcher, 500);
		HideAppLayout layout = Desk.find(launcher.getGLTopContainer(), HideAppLayout.class);
		Desk.tap(launcher, layout.findViewById(R.id.add_apps));
		Desk.tap(launcher, Desk.find(layout, v -> v.getTag() instanceof AppInfo && pkg.equals(((AppInfo) v.getTag()).getPackageName())
				&& v.getGLParent() instanceof AllAppsContentView));
		Desk.tap(launcher, layout.findViewById(R.id.hide_apps));
		assertEquals(GLView.INVISIBLE, layout.getVisibility());
	}

	/** How many drawer rows the app of pkg has. */
	private static int drawerRows(LauncherActivity launcher, String pkg) {
		try (android.database.Cursor c = Desk.rows(launcher.getContentResolver(), "appdrawer_item",
				"ref_id in (select id from app where package_name=?)", pkg)) {
			return c.getCount();
		}
	}

	@Test
	public void hiddenAppLeavesTheDrawerAndComesBack() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		String pkg = "com.android.settings";
		assertEquals(1, drawerRows(launcher, pkg));
		toggle(launcher, pkg);
		assertEquals(0, drawerRows(launcher, pkg));
		toggle(launcher, pkg);
		assertEquals(1, drawerRows(launcher, pkg));
	}
}
