/*
 * Opens the adding panel on a freshly launched desktop and drives its tabs by touch. Each add is
 * checked by counting rows in the screen item table, with settle() run first so writes queued on
 * the work thread have landed. The shortcut and widget tests register their provider activity or
 * widget before open(), so the panel can list them when it is built.
 */
package com.elrilia.launcherlab.adding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.db.data.TableScreenItem;
import com.elrilia.launcherlab.workspace.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddingViewTest {

	/**
	 * Set by open(); each test calls open() once before touching the launcher.
	 */
	private LauncherActivity mLauncher;

	/**
	 * Returns null when the panel never appeared, and the first call on the result then fails.
	 */
	private AddingViewLayout open() throws Exception {
		mLauncher = LauncherStart.launch();
		MessageManager.getInstance().sendMessage(-1, 8, 0, null); // the desk menu's "Add"
		GLTouch.idle();
		return GLTouch.find(mLauncher.getGLTopContainer(), AddingViewLayout.class);
	}

	/** A tap on a screen thumbnail takes the workspace to that screen and closes the panel. */
	@Test
	public void thumbnailTapGoesToItsScreen() throws Exception {
		// Child 2 is the third thumbnail, so the workspace is expected on screen index 2.
		AddingScreenPreview screens = GLTouch.find(open(), AddingScreenPreview.class);
		GLTouch.press(mLauncher, screens.getChildAt(2), false);
		// The casts rest on the module IDs this code uses: module 1 as the Workspace and module 8
		// as the AddingView.
		assertEquals(2, ((Workspace) ModuleManager.getInstance().getModule(1)).getCurrentScreen());
		assertFalse(((AddingView) ModuleManager.getInstance().getModule(8)).isVisible());
	}

	/** A tap on an app puts it on the current screen: a new screen item row, shown once it has flown in. */
	@Test
	public void appTapAddsItToTheScreen() throws Exception {
		AppsContentView apps = GLTouch.find(open(), AppsContentView.class);
		int before = screenItems();
		// Checked before the tap, so an empty or differently filled panel fails here rather than
		// as a wrong count.
		assertTrue(apps.getChildAt(0).getTag() instanceof AppInfo);
		GLTouch.press(mLauncher, apps.getChildAt(0), false);
		assertEquals(before + 1, screenItems());
	}

	/** The widget tab's first group holds the launcher's own entries; a tap on one adds it to the screen. */
	@Test
	public void launcherEntryIsAdded() throws Exception {
		AddingViewLayout panel = open();
		int before = screenItems();
		// Three taps: the widget tab, its first group, then that group's first entry in the
		// FakeContentView.
		GLTouch.press(mLauncher, panel.findViewById(R.id.add_widget), false);
		GLTouch.press(mLauncher, GLTouch.find(panel, WidgetGroupContentView.class).getChildAt(0), false);
		GLTouch.press(mLauncher, GLTouch.find(panel, FakeContentView.class).getChildAt(0), false);
		assertEquals(before + 1, screenItems());
	}

	/** A create-shortcut activity shows as a widget group item; its result is put on the screen. */
	@Test
	public void shortcutIsAdded() throws Exception {
		// A create-shortcut activity in the app's own package, added before launch so that widget
		// group 1 can list it.
		ComponentName maker = new ComponentName(RuntimeEnvironment.getApplication(), "ShortcutMaker");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maker);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maker,
				new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
		AddingViewLayout panel = open();
		int before = screenItems();
		GLTouch.press(mLauncher, panel.findViewById(R.id.add_widget), false);
		GLTouch.press(mLauncher, GLTouch.find(panel, WidgetGroupContentView.class).getChildAt(1), false);
		GLTouch.press(mLauncher, GLTouch.find(panel, WidgetItemView.class), false);
		// The launcher starts the maker for a result. This pops that request and checks that it
		// targets the maker.
		Intent request = shadowOf(mLauncher).getNextStartedActivityForResult().intent;
		assertEquals(maker, request.getComponent());
		Intent result = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_DIAL))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// Delivers a shortcut result with a name, a dial intent and an 8×8 icon, as a maker would
		// return it. The launcher then adds the shortcut.
		shadowOf(mLauncher).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals(before + 1, screenItems());
	}

	/** A widget's item in its group puts the widget on the current screen. */
	@Test
	public void widgetIsAdded() throws Exception {
		AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
		widget.provider = new ComponentName(RuntimeEnvironment.getApplication(), "Clock");
		widget.minWidth = widget.minHeight = 40;
		// With binding allowed, the widget ID is bound without asking the user, so the tap adds
		// the widget directly.
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(widget);
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setAllowedToBindAppWidgets(true);
		AddingViewLayout panel = open();
		int before = screenItems();
		GLTouch.press(mLauncher, panel.findViewById(R.id.add_widget), false);
		GLTouch.press(mLauncher, GLTouch.find(panel, WidgetGroupContentView.class).getChildAt(1), false);
		GLTouch.press(mLauncher, GLTouch.find(panel, WidgetItemView.class), false);
		assertEquals(before + 1, screenItems());
	}

	/**
	 * Counts every row in the table, not only the current screen's rows, so each test compares a
	 * before value with an after value.
	 */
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
