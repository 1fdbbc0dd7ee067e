package com.elrilia.launcherlab.themepreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Message;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.db.data.TableScreen;
import com.elrilia.launcherlab.common.db.data.TableXScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemePreviewTest {

	private LauncherActivity mLauncher;

	/** Screen ids in index order; fails unless the indexes run 0, 1, 2... */
	private List<Integer> screenRows() throws Exception {
		LauncherStart.settle();
		List<Integer> ids = new ArrayList<Integer>();
		Cursor c = mLauncher.getContentResolver().query(TableScreen.CONTENT_URI, null, null, null, TableScreen.INDEX);
		while (c.moveToNext()) {
			assertEquals(ids.size(), c.getInt(c.getColumnIndex(TableScreen.INDEX)));
			ids.add(c.getInt(c.getColumnIndex(TableScreen.ID)));
		}
		c.close();
		return ids;
	}

	/** Sends module 24 key 0 with the default X package's id (2, in assets), as the store's preview would, and waits for the cells. */
	private ThemePreview open() throws Exception {
		mLauncher = LauncherStart.launch();
		Message msg = new Message();
		msg.obj = Long.valueOf(2);
		MessageManager.getInstance().sendMessage(-1, 24, 0, msg);
		GLTouch.idle();
		Thread.sleep(500); // the cells load on a timer thread after 100 ms
		GLTouch.idle();
		ThemePreview preview = GLTouch.find(mLauncher.getGLTopContainer(), ThemePreview.class);
		assertTrue(preview.isVisible());
		return preview;
	}

	/** The preview lists the screens, then the package's screens; with the first screen unchecked, done and OK put the package's screens after the others. */
	@Test
	public void doneReplacesUncheckedScreensWithTheTheme() throws Exception {
		ThemePreview preview = open();
		List<Integer> before = screenRows();
		ThemePreviewContent cells = GLTouch.find(preview, ThemePreviewContent.class);
		int themeScreens = cells.getChildCount() - before.size();
		assertTrue(themeScreens > 0);

		GLTouch.press(mLauncher, cells.getChildAt(0), false);
		GLTouch.press(mLauncher, preview.findViewById(R.id.theme_preview_done), false);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		GLTouch.idle();

		assertFalse(preview.isVisible());
		List<Integer> after = screenRows();
		assertEquals(before.size() - 1 + themeScreens, after.size());
		assertEquals(before.subList(1, before.size()), after.subList(0, before.size() - 1));
		Cursor c = mLauncher.getContentResolver().query(TableXScreen.CONTENT_URI, null, null, null, null);
		assertEquals(themeScreens, c.getCount());
		c.close();
	}

	/** Back closes the preview and leaves the screens as they were. */
	@Test
	public void backHidesThePreview() throws Exception {
		ThemePreview preview = open();
		List<Integer> before = screenRows();
		mLauncher.onBackPressed();
		GLTouch.idle();
		assertFalse(preview.isVisible());
		assertEquals(0, preview.getChildCount());
		assertEquals(before, screenRows());
	}
}
