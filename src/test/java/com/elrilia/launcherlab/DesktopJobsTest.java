/*
 * Drives the launcher under Robolectric with MotionEvents, key calls and package broadcasts, then
 * checks the workspace's current page, the drawer's visibility, the intents it started and rows
 * read back through the content resolver. Before each test, setUp installs two launchable
 * activities and turns the double-tap preference off. Most tests begin with start(), which sets
 * mLauncher and mWorkspace; every gesture helper sends its events through touch(), which keeps
 * mDownTime for the length of one gesture, and then calls idle(), which runs the main looper for a
 * span of clock time between two LauncherStart.settle() calls.
 */
package com.elrilia.launcherlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.db.data.TableScreenItem;
import com.elrilia.launcherlab.common.gesture.WorkspaceScrollUpInterceptor;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.workspace.Workspace;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The desktop's jobs from the start, through touches and keys sent to the launcher: keys, paging,
 * vertical gestures, opening items, the app drawer, drag and drop, the delete zone and app sync.
 * The default desktop has three screens (home is the middle one, page 1); its first row holds
 * Settings at cell (0, 0), the dock's third item opens the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DesktopJobsTest.ShadowStatusBar.class)
public class DesktopJobsTest {

	/** The notification shade: counts the times it is pulled down. */
	@Implements(StatusBarManager.class)
	public static class ShadowStatusBar {
		/**
		 * Only ever incremented, so the shade test reads it before its swipe and checks the
		 * difference rather than an absolute value.
		 */
		static int sExpanded;

		@Implementation
		protected void expandNotificationsPanel() {
			sExpanded++;
		}
	}

	private LauncherActivity mLauncher;
	private Workspace mWorkspace;
	private long mDownTime;

	@Before
	public void setUp() {
		// Settings backs the desktop icon at (0, 0) that the tap and drag tests press; notes is
		// the app the drawer tests look up.
		install("com.android.settings", "com.android.settings.Settings");
		install("com.example.notes", "com.example.notes.Notes");
		// Stays false in every test but firstScrollTipShowsOnce, which sets it true before
		// launching and expects the guide to appear.
		prefs().putBoolean("key_double_tap", false).commit();
	}

	@Test
	public void homeKeyReturnsToHomeScreenAndClosesDrawer() throws Exception {
		start();
		// A leftward swipe from x 250 to 50 moves from home (page 1) to page 2.
		swipe(250, 200, 50, 200);
		assertEquals(2, mWorkspace.getCurrentScreen());
		home();
		assertEquals(1, mWorkspace.getCurrentScreen());
		// A double tap on an empty part of the home page, here (160, 250), opens the drawer.
		doubleTap(160, 250);
		assertTrue(mLauncher.isAppdrawerVisible());
		home();
		assertFalse(mLauncher.isAppdrawerVisible());
	}

	@Test
	public void backClosesDrawerAndMenuAsksForDeskMenu() throws Exception {
		start();
		tap(158, 420);
		assertTrue(mLauncher.isAppdrawerVisible());
		mLauncher.onBackPressed();
		// The second of clock time lets the drawer's closing run its course before visibility is
		// read.
		idle(1000);
		assertFalse(mLauncher.isAppdrawerVisible());
		final Message[] asked = new Message[1];
		// Takes the place of module 4 so the message sent for the menu key lands here;
		// Message.obtain(msg) copies it, so the assertion reads a message the test owns.
		MessageManager.getInstance().registeMessageReceiver(new IMessageReceiver() {
			public int getModuleID() {
				return 4;
			}

			public boolean handleMessage(int sender, int event, Message msg) {
				asked[0] = Message.obtain(msg);
				return true;
			}
		});
		mLauncher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Runs the tasks already queued without moving the clock, which is enough to deliver the
		// message.
		idle(0);
		assertEquals("Screen", asked[0].getData().getString("source"));
	}

	@Test
	public void swipeMovesPages() throws Exception {
		start();
		swipe(250, 200, 50, 200);
		assertEquals(2, mWorkspace.getCurrentScreen());
		swipe(50, 200, 250, 200);
		swipe(50, 200, 250, 200);
		// From page 2, two rightward swipes land on 0, one page per swipe.
		assertEquals(0, mWorkspace.getCurrentScreen());
	}

	@Test
	public void swipeDownOpensShadeSwipeUpGoesToInterceptor() throws Exception {
		start();
		int expanded = ShadowStatusBar.sExpanded;
		// A downward swipe of 150 px pulls the shade, seen only through the shadow's counter.
		swipe(160, 150, 160, 300);
		assertEquals(expanded + 1, ShadowStatusBar.sExpanded);
		final int[] moves = new int[2];
		// Counts only start and end callbacks; the per-move callback is left empty.
		WorkspaceScrollUpInterceptor.getInstance().setOnTouchMoveListener(
				new WorkspaceScrollUpInterceptor.OnTouchMoveListener() {
					public void onTouchMoveStart(int detalY) {
						moves[0]++;
					}

					public void onTonchMove(int detalY) {
					}

					public void onTouchMoveEnd(int velocity) {
						moves[1]++;
					}
				});
		swipe(160, 300, 160, 150);
		// Cleared before the asserts, so a failing assert leaves no listener on the singleton for
		// later tests.
		WorkspaceScrollUpInterceptor.getInstance().setOnTouchMoveListener(null);
		assertEquals(1, moves[0]);
		assertEquals(1, moves[1]);
		// Neither vertical swipe changes the page.
		assertEquals(1, mWorkspace.getCurrentScreen());
	}

	@Test
	public void tapOpensScreenAndDockItems() throws Exception {
		start();
		tap(40, 30);
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings"),
				shadowOf(mLauncher).getNextStartedActivity().getComponent());
		tap(38, 420);
		// getNextStartedActivity takes the intent off the queue, so this reads the dock tap's
		// intent, not the Settings one above.
		assertEquals("tel", shadowOf(mLauncher).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void drawerLaunchesAppAndCloses() throws Exception {
		start();
		doubleTap(160, 250);
		assertTrue(mLauncher.isAppdrawerVisible());
		GLView notes = drawerIcon("com.example.notes");
		// Forty pixels in from the icon's top-left corner lands inside the icon rather than on its
		// edge.
		tap(notes.getLeft() + 40, notes.getTop() + 40);
		assertEquals("com.example.notes", shadowOf(mLauncher).getNextStartedActivity().getComponent().getPackageName());
		mLauncher.onBackPressed();
		idle(1000);
		assertFalse(mLauncher.isAppdrawerVisible());
	}

	@Test
	public void dragMovesIconAndSurvivesRestart() throws Exception {
		start();
		// The test takes the home page's first child to be the Settings icon it drags from (40,
		// 30).
		int id = screenItemId(0);
		drag(40, 30, 120, 240, 0);
		// Expected as cell_x 1, cell_y 2 and the database id of page 1, for example "1,2,5" if
		// that page's id is 5.
		assertEquals("1,2," + screenId(1), row(TableScreenItem.CONTENT_URI, id, "cell_x", "cell_y", "screen_id"));
		// A second start() rebuilds the desktop from the database, so the next check shows the
		// move was stored.
		start();
		assertTrue(itemAt(1, 1, 2).startsWith("ScreenItem[mId=" + id + ","));
	}

	@Test
	public void dragMovesDockItemToScreen() throws Exception {
		start();
		GLViewGroup dock = (GLViewGroup) ((GLViewGroup) mLauncher.getGLTopContainer().findViewById(R.id.dock)).getChildAt(0);
		String tag = String.valueOf(dock.getChildAt(3).getTag());
		// The regex keeps the digits after "DockItem[mId=", e.g. "DockItem[mId=7,..." gives 7; a
		// tag of another form stays as it is and parseInt throws.
		int id = Integer.parseInt(tag.replaceAll("^DockItem\\[mId=(\\d+),.*", "$1"));
		drag(218, 426, 120, 240, 0);
		// The dock row is gone rather than moved, and the same app now sits on the home page at
		// (1, 2).
		assertEquals(null, row(com.elrilia.launcherlab.common.db.data.TableDockItem.CONTENT_URI, id, "id"));
		assertTrue(itemAt(1, 1, 2).contains("fake.browser"));
	}

	@Test
	public void dragAtEdgeScrollsToNextScreen() throws Exception {
		start();
		int id = screenItemId(0);
		// Held at the right edge for 2000 ms, i.e. twenty MOVE events 100 ms apart, the workspace
		// scrolls to page 2 before the drop.
		drag(40, 30, 316, 290, 2000);
		assertEquals(2, mWorkspace.getCurrentScreen());
		assertEquals("" + screenId(2), row(TableScreenItem.CONTENT_URI, id, "screen_id"));
	}

	@Test
	public void deleteZoneRemovesDesktopItem() throws Exception {
		start();
		int id = screenItemId(0);
		// Dropping near the top at (160, 10) falls on the delete zone.
		drag(40, 30, 160, 10, 0);
		assertEquals(null, row(TableScreenItem.CONTENT_URI, id, "id"));
		// Four children remain on the home page once the item's view is removed.
		assertEquals(4, ((GLViewGroup) mWorkspace.getChildAt(1)).getChildCount());
	}

	@Test
	public void drawerAppDraggedOutIsPlaced() throws Exception {
		start();
		tap(158, 420);
		GLView notes = drawerIcon("com.example.notes");
		// A drawer app dropped on the desktop becomes a new item; its tag holds the component
		// string, hence the trailing slash in the check.
		drag(notes.getLeft() + 40, notes.getTop() + 40, 120, 240, 0);
		assertTrue(itemAt(1, 1, 2).contains("com.example.notes/"));
	}

	@Test
	public void deleteZoneUninstallsOrShowsInfoForDrawerApp() throws Exception {
		start();
		tap(158, 420);
		GLView notes = drawerIcon("com.example.notes");
		// Left part of the top band: the drop asks to uninstall, seen as an ACTION_DELETE intent
		// on the application.
		drag(notes.getLeft() + 40, notes.getTop() + 40, 60, 10, 0);
		Intent uninstall = shadowOf(mLauncher.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// The drop closed the drawer, so it is opened again from the dock before the second drag.
		tap(158, 420);
		// This drag starts over Calendar, whose folder hint in the drag preview redraws without end:
		// frames come only as the clock moves, and the finger waits on the zone until it shows.
		ShadowChoreographer.setPaused(true);
		// The right part of the band at x 260 leads to the app's info page; the 500 ms hold is
		// five MOVE events 100 ms apart.
		drag(notes.getLeft() + 40, notes.getTop() + 40, 260, 10, 500);
		Intent info = shadowOf(mLauncher.getApplication()).getNextStartedActivity();
		assertEquals("package:com.example.notes", info.getDataString());
	}

	@Test
	public void drawerTopRowAppLiftedInPlaceIsPutBack() throws Exception {
		start();
		tap(158, 420);
		GLView clock = drawerIcon("com.android.deskclock");
		// The drop bands show up at y 0-47 under the finger as the drag starts.
		drag(clock.getLeft() + 40, clock.getTop() + 40, clock.getLeft() + 40, clock.getTop() + 40, 200);
		// Although the bands appear under the finger, letting go where the drag began starts
		// nothing.
		assertEquals(null, shadowOf(mLauncher.getApplication()).getNextStartedActivity());
		// The same view instance is still in the drawer, so the icon was put back rather than
		// rebuilt.
		assertEquals(clock, drawerIcon("com.android.deskclock"));
		assertFalse(itemAt(1, 0, 0).contains("com.android.deskclock/"));
	}

	@Test
	public void installedAndRemovedPackagesReachDrawer() throws Exception {
		start();
		install("com.example.chess", "com.example.chess.Chess");
		mLauncher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chess")));
		idle(1000);
		// drawerIcon throws when the package is missing, so the lookup itself is the assertion.
		GLView chess = drawerIcon("com.example.chess");
		shadowOf(mLauncher.getPackageManager()).removeActivity(new ComponentName("com.example.chess", "com.example.chess.Chess"));
		// The activity and the package are both removed before the broadcast, so the launcher no
		// longer finds either when it reacts.
		shadowOf(mLauncher.getPackageManager()).removePackage("com.example.chess");
		mLauncher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chess")));
		idle(1000);
		// The removed app's view has been detached from the drawer.
		assertEquals(null, chess.getGLParent());
		install("com.example.notes", "com.example.notes.Sync");
		Intent update = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
		// EXTRA_REPLACING marks this as an update of notes, which now also has a Sync activity.
		mLauncher.sendBroadcast(update.putExtra(Intent.EXTRA_REPLACING, true));
		idle(1000);
		// Looked up by "notes.Sync" because "com.example.notes" would match the Notes icon first.
		drawerIcon("notes.Sync");
		install("com.example.mail", "com.example.mail.Mail");
		// No broadcast is sent for mail; the drawer lists it only after 61 s of clock have run.
		idle(61000);
		drawerIcon("com.example.mail");
	}

	@Test
	public void firstScrollTipShowsOnce() throws Exception {
		prefs().putBoolean("key_double_tap", true).commit();
		// Lets the workspace show its tips, which this test needs.
		Workspace.sNoShowTips = false;
		// The window stays hidden: the tip's endless animations would draw frames without end.
		mLauncher = LauncherStart.launch();
		mWorkspace = (Workspace) mLauncher.getGLTopContainer().findViewById(R.id.workspace);
		swipe(250, 200, 50, 200);
		idle(500);
		// The first page swipe brings up the double-tap guide.
		assertTrue(mWorkspace.getDoubleTapGuideView().isVisible());
		doubleTap(160, 250);
		idle(500);
		// After a double tap the workspace holds no guide view, and a later swipe back does not
		// bring one back.
		assertEquals(null, mWorkspace.getDoubleTapGuideView());
		swipe(50, 200, 250, 200);
		assertEquals(null, mWorkspace.getDoubleTapGuideView());
	}

	/** Starts the launcher and shows its window, as the device does, so it draws its frames. */
	private void start() throws Exception {
		mLauncher = LauncherStart.launch();
		// Without this the window stays hidden and frames are not drawn.
		mLauncher.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		mWorkspace = (Workspace) mLauncher.getGLTopContainer().findViewById(R.id.workspace);
		idle(1000);
		// Drains the intents started during launch, so later getNextStartedActivity checks see
		// only what the test's own gestures start.
		while (shadowOf(mLauncher).getNextStartedActivity() != null) {
			// the first run's guide
		}
	}

	private static android.content.SharedPreferences.Editor prefs() {
		// Mode 0 is MODE_PRIVATE; callers must commit the returned editor for the value to stick.
		return RuntimeEnvironment.getApplication().getSharedPreferences("launcher_preferences", 0).edit();
	}

	private static void install(String pkg, String cls) {
		ComponentName cn = new ComponentName(pkg, cls);
		org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// addActivityIfNotPresent lets setUp install the same components again before each test
		// without error.
		pm.addActivityIfNotPresent(cn);
		// Only an activity with a MAIN/LAUNCHER filter is offered to launchers, so without it the
		// app would not reach the drawer.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(cn, filter);
	}

	/** The drawer's icon of a package; fails when it has none. */
	private GLView drawerIcon(String pkg) {
		GLViewGroup drawer = (GLViewGroup) mLauncher.getGLTopContainer().findViewById(R.id.drawerlayout);
		for (int i = 0; i < drawer.getChildCount(); i++) {
			// Matches on the tag's text, first child wins, so a package name matches every
			// component of that package.
			if (String.valueOf(drawer.getChildAt(i).getTag()).contains(pkg)) {
				return drawer.getChildAt(i);
			}
		}
		throw new AssertionError(pkg + " not in the drawer");
	}

	private int screenId(int screen) {
		// The page's tag carries its database id, the value stored in screen_item.screen_id.
		return ((com.elrilia.launcherlab.common.data.Screen) mWorkspace.getChildAt(screen).getTag()).getId();
	}

	/** The id of the item on the home screen's child i. */
	private int screenItemId(int i) {
		String tag = String.valueOf(((GLViewGroup) mWorkspace.getChildAt(1)).getChildAt(i).getTag());
		// Same parse as for the dock: "ScreenItem[mId=12,..." gives 12, and any other tag makes
		// parseInt throw.
		return Integer.parseInt(tag.replaceAll("^ScreenItem\\[mId=(\\d+),.*", "$1"));
	}

	/** The tag of the item at a cell of a screen, as a string, or "" when the cell is empty. */
	private String itemAt(int screen, int cellX, int cellY) {
		GLViewGroup page = (GLViewGroup) mWorkspace.getChildAt(screen);
		for (int i = 0; i < page.getChildCount(); i++) {
			String tag = String.valueOf(page.getChildAt(i).getTag());
			// The trailing comma keeps cell (1, 2) from matching a tag with mCellY=20.
			if (tag.contains("mCellX=" + cellX + ",mCellY=" + cellY + ",")) {
				return tag;
			}
		}
		return "";
	}

	/** The given columns of a row, joined by commas, or null when there is no such row. */
	private String row(Uri table, int id, String... columns) {
		Cursor c = mLauncher.getContentResolver().query(table, columns, "id=?", new String[] { "" + id }, null);
		try {
			// No row with that id yields null, which the delete tests expect.
			if (!c.moveToFirst()) {
				return null;
			}
			// Columns are joined in the order asked, e.g. cell_x, cell_y, screen_id give "1,2,5".
			StringBuilder s = new StringBuilder(c.getString(0));
			for (int i = 1; i < columns.length; i++) {
				s.append(',').append(c.getString(i));
			}
			return s.toString();
		} finally {
			c.close();
		}
	}

	private void home() throws Exception {
		// A HOME intent delivered to the running launcher, as the home key sends it.
		mLauncher.onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		idle(1000);
	}

	private void tap(float x, float y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(400);
	}

	private void doubleTap(float x, float y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// The first tap's up is followed by only 100 ms of clock before the second tap.
		idle(100);
		tap(x, y);
	}

	private void swipe(float x, float y, float x2, float y2) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		moveTo(x, y, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(1000);
	}

	/** Long-presses (x, y), moves to (x2, y2), holds there for the given time and lets go. */
	private void drag(float x, float y, float x2, float y2, int hold) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A full second on the down point makes it a long press that picks the item up before any
		// move.
		idle(1000);
		moveTo(x, y, x2, y2);
		// One MOVE at the target every 100 ms for the hold: 0 sends none, 500 sends five, 2000
		// sends twenty.
		for (int t = 0; t < hold; t += 100) {
			touch(MotionEvent.ACTION_MOVE, x2, y2);
			idle(100);
		}
		// The up is sent at the target, so the drop lands there.
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(1000);
	}

	private void moveTo(float x, float y, float x2, float y2) throws Exception {
		for (int k = 1; k <= 5; k++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			// Five steps of one fifth each, 10 ms apart; from x 250 to 50 they pass 210, 170, 130,
			// 90 and 50.
			touch(MotionEvent.ACTION_MOVE, x + (x2 - x) * k / 5, y + (y2 - y) * k / 5);
			// Each step runs the looper so the launcher handles the move before the next one.
			ShadowLooper.idleMainLooper();
		}
	}

	private void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// Set only on DOWN, so every MOVE and UP of the gesture shares the down time.
			mDownTime = SystemClock.uptimeMillis();
		}
		MotionEvent e = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
		mLauncher.dispatchTouchEvent(e);
		// The event is recycled once dispatch returns.
		e.recycle();
	}

	private static void idle(int ms) throws Exception {
		LauncherStart.settle();
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		// Settling again after the clock advance lets work the timers posted finish before the
		// caller checks.
		LauncherStart.settle();
	}
}
