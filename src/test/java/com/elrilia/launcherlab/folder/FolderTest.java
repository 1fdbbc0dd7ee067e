/*
 * Drives folder work through the GL surface. touch() sends one event and runs frames(), which
 * settles the work thread, draws a frame every 16 ms and settles again. Desk icons are found by
 * their cell, modules by their ID in ModuleManager. Results are checked as row counts in the
 * launcher's tables, read through its provider. Helpers that return views read the current screen
 * again on each call, so views found before a drag can be stale afterwards.
 */
package com.elrilia.launcherlab.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLEditText;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.adding.AddingViewLayout;
import com.elrilia.launcherlab.adding.AppsContentView;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.LauncherProvider;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.item.ILauncherItem;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.workspace.Workspace;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Folder jobs from the start: touches sent to the GL surface while the clock runs and frames are
 * drawn, results read from the launcher's tables.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {
	/**
	 * Replaced by a second launch in the restart test; the helpers always read the current
	 * activity.
	 */
	private LauncherActivity mLauncher;
	/**
	 * The down time of the current gesture. Set on ACTION_DOWN and reused by the MOVE and UP
	 * events that follow, so the launcher sees them as one gesture.
	 */
	private long mDown;

	/**
	 * Installs the apps before the launch, so the launcher finds them as launchable at first run.
	 * It then pops any start the launch made, so that a test's getNextStartedActivity sees only
	 * what the test caused.
	 */
	@Before
	public void start() throws Exception {
		// The default desk's Settings and Calendar icons become launchable apps.
		install("com.android.settings", "com.android.settings.Settings");
		install("com.android.calendar", "com.android.calendar.AllInOneActivity");
		install("com.example.notes", "com.example.notes.Notes");
		mLauncher = LauncherStart.launch();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void install(String pkg, String cls) {
		ComponentName c = new ComponentName(pkg, cls);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, filter);
	}

	/** Runs the clock for ms, drawing a frame every 16 ms as the display does (icon effects run on frames). */
	private void frames(long ms) throws Exception {
		// Settling first lets work queued by the last event reach the main looper before frames
		// are drawn.
		LauncherStart.settle();
		View surface = mLauncher.getTopContainer().getChildAt(0);
		// Needs a laid-out surface: a zero width or height would make createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888));
		// The clock moves in whole 16 ms steps. For example, 50 gives frames at t = 0, 16, 32 and
		// 48, four frames and 64 ms; 1500 gives 94 frames, 1504 ms.
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			surface.draw(canvas);
		}
		LauncherStart.settle();
	}

	private void touch(int action, Rect r) throws Exception {
		if (action == MotionEvent.ACTION_DOWN) {
			mDown = SystemClock.uptimeMillis();
		}
		// Sends the rectangle's global centre to the surface as-is, with no offset for the
		// surface's own place in the window.
		mLauncher.getTopContainer().getChildAt(0).dispatchTouchEvent(
				MotionEvent.obtain(mDown, SystemClock.uptimeMillis(), action, r.exactCenterX(), r.exactCenterY(), 0));
		// A move runs one frame, while a down or up runs 50 ms, so a down lifted soon after stays
		// a tap.
		frames(action == MotionEvent.ACTION_MOVE ? 16 : 50);
	}

	private static Rect at(GLView v) {
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		return r;
	}

	private void tap(GLView v) throws Exception {
		// at(v) is read again for the up, after the down's frames, so a view that moved is still
		// hit.
		touch(MotionEvent.ACTION_DOWN, at(v));
		touch(MotionEvent.ACTION_UP, at(v));
		frames(1500);
	}

	/** Long-presses from, moves onto the place to and lets go there. */
	private void drag(GLView from, Rect to) throws Exception {
		// After the down, 1000 ms of frames with no movement turns the press into a long press
		// before the moves arrive.
		touch(MotionEvent.ACTION_DOWN, at(from));
		frames(1000);
		// Two moves land on the target, then 300 ms of frames before the finger lifts there.
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_MOVE, to);
		frames(300);
		touch(MotionEvent.ACTION_UP, to);
		frames(1500);
	}

	private int rows(String table, String where) {
		Cursor c = mLauncher.getContentResolver().query(
				Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + table), null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private GLViewGroup screen() {
		return (GLViewGroup) ((Workspace) ModuleManager.getInstance().getModule(1)).getCurrentScreenView();
	}

	/** The shown desk icon at the cell's place. */
	private GLView icon(int x, int y) {
		for (int i = 0; i < screen().getChildCount(); i++) {
			GLView v = screen().getChildAt(i);
			if (v.getLeft() == x * v.getWidth() && v.getTop() == y * v.getHeight()) {
				return v;
			}
		}
		return null;
	}

	private GLViewGroup dock() {
		return (GLViewGroup) ((GLViewGroup) ModuleManager.getInstance().getModule(3)).getChildAt(0);
	}

	/** The group's folder icons. */
	private static List<GLView> folders(GLViewGroup group) {
		List<GLView> folders = new ArrayList<GLView>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child's tag must be an ILauncherItem, or the cast throws.
			if (((ILauncherItem) group.getChildAt(i).getTag()).getItemInfo() instanceof FolderInfo) {
				folders.add(group.getChildAt(i));
			}
		}
		return folders;
	}

	/** The names shown under the group's folder icons. */
	private static Set<String> folderNames(GLViewGroup group) {
		// A set, so two folders with the same title count once.
		Set<String> names = new HashSet<String>();
		for (GLView icon : folders(group)) {
			names.add(((IconView) icon.findViewById(R.id.model_icon)).getTitle());
		}
		return names;
	}

	private Folder folder() {
		return (Folder) ModuleManager.getInstance().getModule(11);
	}

	private FolderLayout layout() {
		// The folder's last child, the layout added most recently.
		return (FolderLayout) folder().getChildAt(folder().getChildCount() - 1);
	}

	/** Drops Settings (0,0) onto Calendar (1,0): a folder at (1,0) holding both. */
	private GLView makeFolder() throws Exception {
		// The folder takes Calendar's cell, so the view now at (1, 0) is the new folder icon.
		drag(icon(0, 0), at(icon(1, 0)));
		GLView folderIcon = icon(1, 0);
		assertTrue(((ILauncherItem) folderIcon.getTag()).getItemInfo() instanceof FolderInfo);
		return folderIcon;
	}

	@Test
	public void dropOnIconMakesFolder() throws Exception {
		// The before counts let the test ignore whatever the default desk already holds.
		int folders = rows("folder", null), apps = rows("screen_item", "item_type = 1");
		makeFolder();
		assertEquals(folders + 1, rows("folder", null));
		// An absolute 2, since the first run's folder at (3, 3) starts empty and no other folder
		// items exist.
		assertEquals(2, rows("folder_item", null));
		// Both apps leave the desk's item_type 1 rows.
		assertEquals(apps - 2, rows("screen_item", "item_type = 1"));
	}

	@Test
	public void dropOnFolderAddsToIt() throws Exception {
		GLView folderIcon = makeFolder();
		drag(icon(2, 0), at(folderIcon));
		assertEquals(3, rows("folder_item", null));
		// The icon left its cell, and its app went into the folder.
		assertNull(icon(2, 0));
	}

	@Test
	public void dropOnDockIconMakesFolder() throws Exception {
		// Drops Settings onto the dock's first icon.
		drag(icon(0, 0), at(dock().getChildAt(0)));
		// Exactly one dock_item row with item_type 3 after the drop.
		assertEquals(1, rows("dock_item", "item_type = 3"));
		assertEquals(2, rows("folder_item", null));
	}

	@Test
	public void dropOnXScreenIconMakesFolder() throws Exception {
		PreferencesManager.getInstance(mLauncher).putBoolean("key_double_tap", false);
		Workspace ws = (Workspace) ModuleManager.getInstance().getModule(1);
		// An X screen with no package, added and then shown as the last screen before the adding
		// panel opens.
		XScreenView x = (XScreenView) ws.addXScreenView(new XScreenPreInfo(XPackageInfo.NONE_XPACKAGE_ID, -1, null, null));
		frames(700);
		ws.gotoScreen(ws.getChildCount() - 1);
		frames(1000); // the X screen shown before the desk menu's "Add", which keeps the page it opens on
		MessageManager.getInstance().sendMessage(-1, 8, 0, null); // the desk menu's "Add": two apps onto the X screen
		frames(1500);
		AppsContentView apps = GLTouch.find(mLauncher.getGLTopContainer(), AppsContentView.class);
		// Each tap adds one app to the X screen, giving children 0 and 1 to drag.
		tap(apps.getChildAt(0));
		tap(apps.getChildAt(1));
		mLauncher.onBackPressed();
		frames(1500);
		int folders = rows("folder", null), items = rows("x_screen_item", null);
		// Merging two elements into one folder removes both, and a folder element takes their
		// place. So x_screen_item shrinks by one, for example from 2 to 1.
		drag(x.getChildAt(1), at(x.getChildAt(0)));
		assertEquals(folders + 1, rows("folder", null));
		assertEquals(2, rows("folder_item", null));
		assertEquals(items - 1, rows("x_screen_item", null));
		assertTrue(((XElement) x.getChildAt(0).getTag()).mLabItem.getItemInfo() instanceof FolderInfo);
	}

	@Test
	public void tapOpensFolderAndItemLaunches() throws Exception {
		// Calendar, the drop target, is expected as the folder's first item, so tapping child 0
		// launches the Calendar package.
		tap(makeFolder());
		assertTrue(folder().isVisible());
		assertEquals(2, layout().getContentView().getChildCount());
		tap(layout().getContentView().getChildAt(0));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.calendar", started.getComponent().getPackageName());
		assertFalse(folder().isVisible());
	}

	/** The empty first-run folder at (3, 3) opens nothing and leaves nothing taking keys; filled by a drop, a tap opens it. */
	@Test
	public void emptyFolderTapLeavesNothingAndFilledFolderOpens() throws Exception {
		// The first-run folder at (3, 3) starts with no items.
		GLView folderIcon = icon(3, 3);
		tap(folderIcon);
		// No child at all means the empty folder built no layout on the tap.
		assertEquals(0, folder().getChildCount());
		// Reads the key handler list through reflection to check that the empty folder did not
		// register for keys.
		assertFalse(((List<?>) ReflectionHelpers.getField(KeyEventManager.getInstance(), "mKeyEventHandlers")).contains(folder()));
		drag(icon(0, 0), at(folderIcon));
		tap(folderIcon);
		assertTrue(folder().isVisible());
		// One item: the Settings icon dropped on the folder.
		assertEquals(1, layout().getContentView().getChildCount());
	}

	@Test
	public void closesOnBackHomeAndOutsideTap() throws Exception {
		GLView folderIcon = makeFolder();
		tap(folderIcon);
		// Back, Home and a tap outside each close the folder. It is reopened by a tap between
		// these checks.
		mLauncher.onBackPressed();
		frames(1500);
		assertFalse(folder().isVisible());
		tap(folderIcon);
		home();
		assertFalse(folder().isVisible());
		tap(folderIcon);
		// An unattached view laid out at 0,460 to 10,470 only gives tap() a rectangle. The touch
		// lands at its centre, (5, 465), outside the open panel.
		tap(new GLView(mLauncher) {
			{ layout(0, 460, 10, 470); }
		});
		assertFalse(folder().isVisible());
		// A closed folder no longer takes Home from the desk.
		assertFalse(folder().isHandleHomePressed());
	}

	@Test
	public void itemDraggedOutLeavesAndEmptiedFolderIsRemoved() throws Exception {
		int folders = rows("folder", null), apps = rows("screen_item", "item_type = 1");
		GLView folderIcon = makeFolder();
		// The two drop points are one icon width to the left, the cell Settings left for the
		// folder, and one icon height below the folder icon.
		Rect left = at(folderIcon), below = at(folderIcon);
		left.offset(-left.width(), 0);
		below.offset(0, below.height());
		tap(folderIcon);
		// The first item leaves: one folder_item row remains, and one app row is back on the desk.
		drag(layout().getContentView().getChildAt(0), left);
		assertEquals(1, rows("folder_item", null));
		assertEquals(apps - 1, rows("screen_item", "item_type = 1"));
		tap(folderIcon);
		// Taking the last item out removes the folder as well. The counts return to their starting
		// values and the icon is detached from its parent.
		drag(layout().getContentView().getChildAt(0), below);
		assertEquals(0, rows("folder_item", null));
		assertEquals(apps, rows("screen_item", "item_type = 1"));
		assertEquals(folders, rows("folder", null));
		assertNull(folderIcon.getGLParent());
	}

	@Test
	public void renameAndAddAppsAreSaved() throws Exception {
		tap(makeFolder());
		((GLEditText) layout().findViewById(R.id.folder_name)).setText("Games");
		tap(layout().findViewById(R.id.add_apps));
		// Keeps the last unchecked icon, an app not yet in the folder. If every icon is checked,
		// it stays null and the tap fails.
		FolderAppIconView notes = null;
		GLViewGroup picker = (GLViewGroup) layout().getChildAt(1);
		for (int i = 0; i < picker.getChildCount(); i++) {
			if (!((FolderAppIconView) picker.getChildAt(i)).isChecked()) {
				notes = (FolderAppIconView) picker.getChildAt(i);
			}
		}
		// Tapping checks the app; hiding the picker and pressing Back then close the folder, and
		// the test expects the new name and the third item in the tables after that.
		tap(notes);
		tap(layout().findViewById(R.id.hide_apps));
		mLauncher.onBackPressed();
		frames(1500);
		assertEquals(1, rows("folder", "title = 'Games'"));
		assertEquals(3, rows("folder_item", null));
	}

	/** The name bar, its button and the icons each keep their own place inside the panel, in the open folder and in its picker. */
	@Test
	public void nameBarButtonsAndIconsKeepTheirPlaces() throws Exception {
		tap(makeFolder());
		GLViewGroup content = layout().getContentView();
		// The folder's two icons must lie inside the panel and overlap neither the name field nor
		// the add-apps button.
		assertApart(R.id.add_apps, content.getChildAt(0), content.getChildAt(1));
		// each icon holds a whole cell of the folder's grid
		assertEquals(mLauncher.getResources().getDimensionPixelSize(R.dimen.folder_icon_total_height), content.getChildAt(1).getHeight());
		// The picker shows up as the layout's child 1 once add-apps is tapped.
		tap(layout().findViewById(R.id.add_apps));
		GLViewGroup picker = (GLViewGroup) layout().getChildAt(1);
		GLView[] icons = new GLView[picker.getChildCount()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = picker.getChildAt(i);
		}
		assertApart(R.id.hide_apps, icons);
	}

	/** The name field, the button and each icon lie inside the panel and none overlaps another. */
	private void assertApart(int button, GLView... icons) {
		// Every rectangle is compared in global coordinates.
		Rect panel = at(layout().findViewById(R.id.folder_view));
		Rect name = at(layout().findViewById(R.id.folder_name)), shown = at(layout().findViewById(button));
		assertTrue(panel.contains(name) && panel.contains(shown) && !Rect.intersects(name, shown));
		for (GLView icon : icons) {
			Rect r = at(icon);
			// The failure message names the icon's rectangle and the panel's, to show which one
			// broke the rule.
			assertTrue(r + " in " + panel, panel.contains(r) && !Rect.intersects(r, name) && !Rect.intersects(r, shown));
		}
	}

	/** Makes a folder named name in the adding panel, holding the picker's first app. */
	private void addFolderFromPanel(String name) throws Exception {
		// Submitting the typed name opens the new folder's picker. Its first app is checked and
		// the picker is hidden, but the folder is left open.
		MessageManager.getInstance().sendMessage(-1, 8, 0, null); // the desk menu's "Add"
		frames(1500);
		AddingViewLayout panel = GLTouch.find(mLauncher.getGLTopContainer(), AddingViewLayout.class);
		tap(panel.findViewById(R.id.add_folder));
		((GLEditText) panel.findViewById(R.id.folder_name)).setText(name);
		tap(panel.findViewById(R.id.submit));
		GLViewGroup picker = (GLViewGroup) layout().getChildAt(1);
		tap(picker.getChildAt(0));
		tap(layout().findViewById(R.id.hide_apps));
	}

	@Test
	public void addingPanelNewFolderIsMadeUnderTheTypedName() throws Exception {
		int folders = rows("folder", null);
		addFolderFromPanel("Work");
		assertEquals(folders + 1, rows("folder", null));
		assertEquals(1, rows("folder", "title = 'Work'"));
		// An absolute 1, since no folder item exists before this test.
		assertEquals(1, rows("folder_item", null));
	}

	/** Renamed on the desk, in the first run's folder and in the dock, or made in the adding panel: each folder shows its name after a restart. */
	@Test
	public void renamedFoldersKeepTheirNamesAfterRestart() throws Exception {
		rename(makeFolder(), "Games");
		// Moves the icon at (3, 0) into the first-run folder at (3, 3), so that folder has an item
		// to keep under its new name.
		drag(icon(3, 0), at(icon(3, 3))); // into the first run's folder
		rename(icon(3, 3), "Mine");
		// Drops the icon at (2, 0) on the dock's first icon, making the dock's only folder.
		drag(icon(2, 0), at(dock().getChildAt(0)));
		rename(folders(dock()).get(0), "Tools");
		addFolderFromPanel("Work");

		// Runs the old workspace's cleanup before a second activity is built in the same process.
		// The new launch reads the same provider tables.
		mLauncher.getGLTopContainer().findViewById(R.id.workspace).cleanup();
		mLauncher = LauncherStart.launch();
		// All three desk folders must be on the screen that is current after the relaunch.
		assertEquals(new HashSet<String>(Arrays.asList("Games", "Mine", "Work")), folderNames(screen()));
		assertEquals(Collections.singleton("Tools"), folderNames(dock()));
	}

	/**
	 * Back closes the folder; the restart test expects the typed name to be saved by then.
	 */
	private void rename(GLView folderIcon, String name) throws Exception {
		tap(folderIcon);
		((GLEditText) layout().findViewById(R.id.folder_name)).setText(name);
		mLauncher.onBackPressed();
		frames(1500);
	}

	private void home() throws Exception {
		// Calls the activity's onNewIntent with a HOME intent through reflection, the way a Home
		// press reaches a launcher that is already running.
		ReflectionHelpers.callInstanceMethod(mLauncher, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)));
		frames(1500);
	}
}
