package com.elrilia.launcherlab.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.db.data.TableScreen;
import com.elrilia.launcherlab.common.db.data.TableXScreen;
import com.elrilia.launcherlab.preview.itemview.PreviewAddItemView;
import com.elrilia.launcherlab.preview.itemview.PreviewScreenItemView;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	private LauncherActivity mLauncher;

	/** Starts the launcher and opens the screen manager. */
	private PreviewScreenLayout open() throws Exception {
		mLauncher = LauncherStart.launch();
		show();
		return GLTouch.find(mLauncher.getGLTopContainer(), PreviewScreenLayout.class);
	}

	/** Shows the screen manager over the desktop as the desk menu's "Screen view" does. */
	public static void show() throws Exception {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putBoolean("with_animation", false);
		msg.setData(data);
		MessageManager.getInstance().sendMessage(-1, 1, 1, msg);
		MessageManager.getInstance().sendMessage(-1, 3, 1, null);
		MessageManager.getInstance().sendMessage(-1, 12, 0, null);
		GLTouch.idle();
	}

	/** Screen ids in index order, and the home screen's id last. */
	private List<Integer> rows() throws Exception {
		LauncherStart.settle();
		List<Integer> ids = new ArrayList<Integer>();
		int home = -1;
		Cursor c = mLauncher.getContentResolver().query(TableScreen.CONTENT_URI, null, null, null, TableScreen.INDEX);
		while (c.moveToNext()) {
			ids.add(c.getInt(c.getColumnIndex(TableScreen.ID)));
			home = c.getInt(c.getColumnIndex(TableScreen.IS_HOME_SCREEN)) == 1 ? ids.get(ids.size() - 1) : home;
		}
		c.close();
		ids.add(home);
		return ids;
	}

	@Test
	public void tileTapGoesToItsScreen() throws Exception {
		PreviewScreenLayout tiles = open();
		GLTouch.press(mLauncher, tiles.getChildAt(2), false);
		assertEquals(2, ((Workspace) ModuleManager.getInstance().getModule(1)).getCurrentScreen());
	}

	@Test
	public void dragReordersTheScreens() throws Exception {
		PreviewScreenLayout tiles = open();
		List<Integer> before = rows();
		GLTouch.drag(mLauncher, tiles.getChildAt(0), tiles.getChildAt(2));
		List<Integer> after = rows();
		assertEquals(before.subList(1, 3), after.subList(0, 2));
		assertEquals(before.get(0), after.get(2));
	}

	@Test
	public void addThenDeleteAScreen() throws Exception {
		PreviewScreenLayout tiles = open();
		int count = rows().size();
		PreviewAddItemView add = GLTouch.find(tiles, PreviewAddItemView.class);
		GLTouch.press(mLauncher, add.getChildAt(0), false);
		assertEquals(count + 1, rows().size());
		GLTouch.press(mLauncher, ((PreviewScreenItemView) tiles.getChildAt(count - 1)).getChildAt(0), false);
		assertEquals(count, rows().size());
	}

	/** The delete badge answers a tap anywhere it is drawn, near its upper-right corner too. */
	@Test
	public void tapOnTheDeleteBadgesCornerRemovesTheScreen() throws Exception {
		PreviewScreenLayout tiles = open();
		int count = rows().size();
		GLTouch.press(mLauncher, GLTouch.find(tiles, PreviewAddItemView.class).getChildAt(0), false);
		GLView delete = ((PreviewScreenItemView) tiles.getChildAt(count - 1)).getChildAt(0);
		Drawable badge = delete.getBackground();
		badge.setBounds(0, 0, delete.getWidth(), delete.getHeight()); // as the button draws it
		while (badge instanceof LayerDrawable) {
			badge = ((LayerDrawable) badge).getDrawable(0);
		}
		Rect button = new Rect(), drawn = badge.getBounds();
		delete.getGlobalVisibleRect(button);
		View content = mLauncher.getGlContentView();
		int[] at = new int[2];
		content.getLocationInWindow(at);
		float x = button.left + drawn.right - 2 - at[0], y = button.top + drawn.top + 2 - at[1];
		long t = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		GLTouch.idle();
		assertEquals(count, rows().size());
	}

	/** Deleting a screen that holds items asks first (SimpleTextDialog); OK removes the screen row. */
	@Test
	public void deletingAFullScreenAsksFirst() throws Exception {
		PreviewScreenLayout tiles = open();
		List<Integer> before = rows();
		GLTouch.press(mLauncher, ((PreviewScreenItemView) tiles.getChildAt(0)).getChildAt(0), false);
		assertEquals(before, rows());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(before.subList(1, before.size() - 1), rows().subList(0, before.size() - 2));
	}

	@Test
	public void homeButtonMakesItHome() throws Exception {
		PreviewScreenLayout tiles = open();
		GLTouch.press(mLauncher, ((PreviewScreenItemView) tiles.getChildAt(2)).getChildAt(3), false);
		List<Integer> rows = rows();
		assertEquals(rows.get(2), rows.get(rows.size() - 1));
	}

	/** A drag from the drawer (9, 0) shows the screens strip with a temporary blank screen; ended with nothing dropped on it (9, 1), the blank screen goes. */
	@Test
	public void dragStripAddsATemporaryBlankScreen() throws Exception {
		mLauncher = LauncherStart.launch();
		int screens = rows().size();
		MessageManager.getInstance().sendMessage(-1, 9, 0, null);
		GLTouch.idle();
		assertEquals(screens + 1, rows().size());
		assertEquals(screens, GLTouch.find(mLauncher.getGLTopContainer(), DragPreviewLayout.class).getChildCount());
		MessageManager.getInstance().sendMessage(-1, 9, 1, null);
		GLTouch.idle();
		assertEquals(screens, rows().size());
	}

	/** A blank strip screen that got an item is kept; emptied later, the next strip (with no room to add one) leaves it alone. */
	@Test
	public void keptStripScreenIsNotRemovedByALaterStrip() throws Exception {
		mLauncher = LauncherStart.launch();
		Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		while (workspace.getChildCount() < 8) {
			workspace.addScreenView();
		}
		MessageManager.getInstance().sendMessage(-1, 9, 0, null);
		GLTouch.idle();
		workspace.setCurrentScreen(8);
		GLView icon = workspace.addView(AppManager.getInstance().getInstalledAppList().get(0));
		MessageManager.getInstance().sendMessage(-1, 9, 1, null);
		GLTouch.idle();
		int screens = rows().size();
		((GLViewGroup) icon.getGLParent()).removeView(icon);
		MessageManager.getInstance().sendMessage(-1, 9, 0, null);
		GLTouch.idle();
		MessageManager.getInstance().sendMessage(-1, 9, 1, null);
		GLTouch.idle();
		assertEquals(screens, rows().size());
	}

	/** The theme strip lists the default X package after the blank one; its first screen's tile adds an X screen (screen and x_screen rows), which the tile's delete button removes after asking. */
	@Test
	public void themeStripAddsAnXScreen() throws Exception {
		PreviewScreenLayout tiles = open();
		int screens = rows().size();
		Thread.sleep(1500); // the strip loads its packages on a timer thread after 800 ms
		GLTouch.idle();
		GLTouch.press(mLauncher, GLTouch.find(mLauncher.getGLTopContainer(), XScreenGroupContentView.class).getChildAt(1), false);
		XScreenContentView pkg = GLTouch.find(mLauncher.getGLTopContainer(), XScreenContentView.class);
		GLTouch.press(mLauncher, pkg.getChildAt(pkg.getChildCount() - 1), false);
		assertEquals(screens + 1, rows().size());
		assertEquals(1, xRows());
		GLTouch.press(mLauncher, ((PreviewScreenItemView) tiles.getChildAt(screens - 1)).getChildAt(0), false);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(0, xRows());
		assertEquals(screens, rows().size());
	}

	/** The strip's first tile, X package 1, adds a blank X screen: an x_screen row of package 1, its empty screen loaded and shown as a new tile. */
	@Test
	public void blankXScreenTileAddsAnXScreen() throws Exception {
		PreviewScreenLayout tiles = open();
		int screens = rows().size();
		Thread.sleep(1500); // as above
		GLTouch.idle();
		GLTouch.press(mLauncher, GLTouch.find(mLauncher.getGLTopContainer(), XScreenGroupContentView.class).getChildAt(0), false);
		assertEquals(screens + 1, rows().size());
		Cursor c = mLauncher.getContentResolver().query(TableXScreen.CONTENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getLong(c.getColumnIndex(TableXScreen.X_PKG_ID)));
		c.close();
		assertEquals(0, ((XScreenView) ((PreviewScreenItemView) tiles.getChildAt(screens - 1)).getDataView()).getChildCount());
		assertFalse(tiles.isLoadXscreen());
	}

	private int xRows() throws Exception {
		LauncherStart.settle(); // the rows are written on the work thread
		Cursor c = mLauncher.getContentResolver().query(TableXScreen.CONTENT_URI, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
