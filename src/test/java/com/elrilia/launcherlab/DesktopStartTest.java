/*
 * Checks the launcher's first start: it launches, then opens the database file read-only and
 * compares table row counts with the views the modules show, the workspace from module 1 and the
 * dock's cell layout from module 3. Two tests build the database by hand instead, a version 1
 * schema or a start with storage unmounted, then create a DatabaseHelper, settle, and read the
 * result. views() and findChild() walk the GL view tree depth first.
 */
package com.elrilia.launcherlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.db.DatabaseHelper;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.dock.Dock;
import com.elrilia.launcherlab.workspace.Workspace;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The first start: database created and filled from the default desktop, and the desktop shown. */
@RunWith(RobolectricTestRunner.class)
public class DesktopStartTest {

	/**
	 * Every table the first start is expected to create.
	 */
	private static final String[] TABLES = { "app", "appdrawer_item", "dock_item", "folder", "folder_item",
			"launcher_setting", "screen", "screen_item", "widget_item", "x_attribute", "x_screen", "x_screen_item",
			"shortcut", "message_center", "statistics" };

	private static SQLiteDatabase database() {
		Context context = RuntimeEnvironment.getApplication();
		// A separate read-only connection, so the test's reads cannot change the launcher's data.
		return SQLiteDatabase.openDatabase(context.getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	private static int count(SQLiteDatabase db, String table) {
		Cursor cursor = db.rawQuery("select count(*) from " + table, null);
		// count(*) always returns exactly one row, so moveToFirst needs no check here.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void firstRunCreatesEveryTableAndShowsTheDefaultDesktop() throws Exception {
		LauncherStart.launch();
		SQLiteDatabase db = database();
		for (String table : TABLES) {
			// The counts are discarded: a missing table makes rawQuery throw, which is all this
			// loop checks.
			count(db, table);
		}
		Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		assertEquals(3, count(db, "screen"));
		// One workspace page per screen row, three on the default desktop.
		assertEquals(count(db, "screen"), workspace.getChildCount());
		CellLayout dockLayout = findChild((GLViewGroup) ModuleManager.getInstance().getModule(3), CellLayout.class);
		assertEquals(count(db, "dock_item"), dockLayout.getChildCount());
		db.close();
	}

	@Test
	public void theFullDockRefusesAnotherIcon() throws Exception {
		LauncherStart.launch();
		CellLayout dockLayout = findChild((GLViewGroup) ModuleManager.getInstance().getModule(3), CellLayout.class);
		int icons = dockLayout.getChildCount();
		// A null free cell means the dock is full; the two add calls then return false and the
		// child count stays as it was.
		assertNull(dockLayout.getUnoccupideXY());
		assertFalse(dockLayout.addViewForCell(0, 0, new GLView(RuntimeEnvironment.getApplication()), 1, 1));
		assertFalse(dockLayout.addViewForPixel(0, 0, new GLView(RuntimeEnvironment.getApplication()), 1, 1));
		assertEquals(icons, dockLayout.getChildCount());
	}

	@Test
	public void drawerListsTheInstalledApps() throws Exception {
		LauncherStart.launch();
		Set<String> packages = new HashSet<String>();
		GLViewGroup drawer = (GLViewGroup) ModuleManager.getInstance().getModule(2);
		for (GLView icon : views(drawer)) {
			if (icon.getTag() instanceof AppdrawerItem) {
				packages.add(((AppdrawerItem) icon.getTag()).getPkgName());
			}
		}
		assertTrue(packages.contains(TestLauncherApplication.SETTINGS.getPackageName()));
		assertTrue(packages.contains(TestLauncherApplication.CLOCK.getPackageName()));
	}

	@Test
	public void tappingADesktopIconStartsItsApp() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		GLView icon = null;
		// Only the current (home) page is searched; if several views match, the last one is kept.
		for (GLView view : views((GLViewGroup) workspace.getChildAt(workspace.getCurrentScreen()))) {
			if (view.getTag() instanceof ScreenItem && ((ScreenItem) view.getTag()).getItemInfo() instanceof AppInfo
					&& TestLauncherApplication.SETTINGS.equals(((AppInfo) ((ScreenItem) view.getTag()).getItemInfo()).getComponentName())) {
				icon = view;
			}
		}
		assertNotNull(icon);
		// Drains the first-run intents so the next intent read is the tap's.
		while (shadowOf(launcher).getNextStartedActivity() != null) {
			// the first run's welcome pages
		}
		LauncherStart.tap(launcher, icon);
		// Read from the application, not the activity, as the tap's start is recorded there.
		assertEquals(TestLauncherApplication.SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void versionOneDatabaseIsUpgraded() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LauncherStart.settle();
		context.deleteDatabase(DatabaseHelper.DATABASE_NAME);
		// A hand-built version 1 database: four tables and one x_screen_item row, for the helper
		// to upgrade.
		SQLiteDatabase v1 = context.openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, 0, null);
		v1.execSQL("create table launcher_setting (name text, type numeric, value numeric, module numeric)");
		v1.execSQL("create table x_screen_item (id numeric, screen_id numeric, item_type numeric, ref_id numeric, x numeric, y numeric, width numeric, height numeric, group_id numeric, z_order numeric, visible numeric, title text, img_path text)");
		v1.execSQL("create table folder_item (id numeric, idx numeric, ref_id numeric, item_type numeric, folder_id numeric)");
		v1.execSQL("create table dock_item (id numeric, idx numeric, ref_id numeric, item_type numeric)");
		v1.execSQL("insert into x_screen_item (id) values (1)");
		// Version 1 makes the helper run its upgrade path to the current version rather than
		// create the tables.
		v1.setVersion(1);
		v1.close();

		new DatabaseHelper(context);
		LauncherStart.settle();

		SQLiteDatabase db = database();
		// The upgrade ends at version 3.
		assertEquals(3, db.getVersion());
		Cursor cursor = db.rawQuery("select guide_selectaction from x_screen_item", null);
		cursor.moveToFirst();
		// The row from version 1 gains a guide_selectaction column that reads 0.
		assertEquals(0, cursor.getInt(0));
		cursor.close();
		// rawQuery throws when a column is missing, so these lines check the added columns.
		db.rawQuery("select img_path, title from folder_item", null).close();
		db.rawQuery("select img_path, title from dock_item", null).close();
		// The upgrade also creates message_center, empty.
		assertEquals(0, count(db, "message_center"));
		db.close();
	}

	@Test
	public void aFirstStartWithoutStorageLeavesTheTablesToTheNextStart() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LauncherStart.settle();
		context.deleteDatabase(DatabaseHelper.DATABASE_NAME);
		// With storage unmounted the first helper is closed without the tables being filled; the
		// second, with storage back, must do it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		new DatabaseHelper(context).close();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new DatabaseHelper(context);
		LauncherStart.settle();

		SQLiteDatabase db = database();
		// Three screen rows show the second start filled the default desktop.
		assertEquals(3, count(db, "screen"));
		db.close();
	}

	private static <T> T findChild(GLViewGroup group, Class<T> type) {
		for (GLView view : views(group)) {
			if (type.isInstance(view)) {
				// The first match in depth-first order is returned, or null when none.
				return type.cast(view);
			}
		}
		return null;
	}

	/** Every view under the group, depth first. */
	private static List<GLView> views(GLViewGroup group) {
		List<GLView> list = new ArrayList<GLView>();
		for (int i = 0; i < group.getChildCount(); i++) {
			GLView child = group.getChildAt(i);
			list.add(child);
			if (child instanceof GLViewGroup) {
				// A child's descendants follow it right away, before its next sibling.
				list.addAll(views((GLViewGroup) child));
			}
		}
		return list;
	}
}
