package com.elrilia.launcherlab.adding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.db.data.TableScreenItem;
import com.elrilia.launcherlab.workspace.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddingViewTest {

	private LauncherActivity mLauncher;

	private AddingViewLayout open() throws Exception {
		mLauncher = LauncherStart.launch();
		MessageManager.getInstance().sendMessage(-1, 8, 0, null); // the desk menu's "Add"
		GLTouch.idle();
		return GLTouch.find(mLauncher.getGLTopContainer(), AddingViewLayout.class);
	}

	/** A tap on a screen thumbnail takes the workspace to that screen and closes the panel. */
	@Test
	public void thumbnailTapGoesToItsScreen() throws Exception {
		AddingScreenPreview screens = GLTouch.find(open(), AddingScreenPreview.class);
		GLTouch.press(mLauncher, screens.getChildAt(2), false);
		assertEquals(2, ((Workspace) ModuleManager.getInstance().getModule(1)).getCurrentScreen());
		assertFalse(((AddingView) ModuleManager.getInstance().getModule(8)).isVisible());
	}

	/** A tap on an app puts it on the current screen: a new screen item row, shown once it has flown in. */
	@Test
	public void appTapAddsItToTheScreen() throws Exception {
		AppsContentView apps = GLTouch.find(open(), AppsContentView.class);
		int before = screenItems();
		assertTrue(apps.getChildAt(0).getTag() instanceof AppInfo);
		GLTouch.press(mLauncher, apps.getChildAt(0), false);
		assertEquals(before + 1, screenItems());
	}

	private int screenItems() throws Exception {
		LauncherStart.settle();
		Cursor c = mLauncher.getContentResolver().query(TableScreenItem.CONTENT_URI, null, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
