/*
 * Exercises X screens end to end inside a launched launcher. addTemplate drives the screen preview
 * by messages and taps to add a template screen to the workspace, and the tests then check its
 * stored rows, its live text elements and what taps on its elements start. tap turns a view's
 * centre into root coordinates by summing offsets up the GL tree, then dispatches a down and up
 * pair; tapElement first scrolls the workspace to the screen. The music tests register query-only
 * providers for the media store and feed the service the commands the launcher queued. Static
 * latches and flags on those providers are shared with the tests and reset in finally blocks.
 */
package com.elrilia.launcherlab.workspace.xscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.QueryOnlyProvider;
import com.elrilia.launcherlab.TestLauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.ActionSelectedView;
import com.elrilia.launcherlab.common.db.data.TableShortcut;
import com.elrilia.launcherlab.common.db.data.TableWidgetItem;
import com.elrilia.launcherlab.common.db.data.TableXAttribute;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.db.data.TableXScreen;
import com.elrilia.launcherlab.common.db.data.TableXScreenItem;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.XBatteryManager;
import com.elrilia.launcherlab.common.bll.XMusicManager;
import com.elrilia.launcherlab.common.bll.XTimeManager;
import com.elrilia.launcherlab.common.bll.XWeatherManager;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.appwidget.LauncherAppWidgetHostView;
import com.elrilia.launcherlab.preview.XScreenContentView;
import com.elrilia.launcherlab.preview.XScreenGroupContentView;
import com.elrilia.launcherlab.preview.itemview.PreviewXScreenitemView;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.data.XMusicRetriever;
import com.elrilia.launcherlab.workspace.xscreen.data.XMusicService;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XTextElement;
import com.elrilia.launcherlab.workspace.xscreen.weather.GLGoWeatherControler;
import com.elrilia.launcherlab.workspace.xscreen.widget.SquareBattery;
import com.elrilia.weatherserver.WeatherServer;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** X screens: a template added through the screen preview, and its live elements. */
@RunWith(RobolectricTestRunner.class)
public class XScreenTest {

	/** Opens the preview on the default package, picks its screen idx, closes the preview. */
	static XScreenView addTemplate(LauncherActivity launcher, int idx) throws Exception {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = idx;
		// Opens the preview by message, and settle lets it be built before it is fetched from the
		// module manager.
		MessageManager.getInstance().sendMessage(-1, 12, 34, msg);
		LauncherStart.settle();
		GLViewGroup preview = (GLViewGroup) ModuleManager.getInstance().getModule(12);
		GLViewGroup groups = (GLViewGroup) find(preview, XScreenGroupContentView.class);
		// The group list fills in later, so this polls at most 50 times with 20 ms sleeps, about
		// one second, before tapping.
		for (int i = 0; i < 50 && groups.getChildCount() == 0; i++) {
			Thread.sleep(20);
			LauncherStart.settle();
		}
		// The second group child is tapped, which fills XScreenContentView with that package's
		// screens.
		tap(groups.getChildAt(1), null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GLViewGroup screens = (GLViewGroup) find(preview, XScreenContentView.class);
		// Every preview item whose package screen index equals idx is clicked; if none matches,
		// nothing is clicked.
		for (int i = 0; i < screens.getChildCount(); i++) {
			PreviewXScreenitemView item = (PreviewXScreenitemView) screens.getChildAt(i);
			if (item.getXScreenPreInfo().getXPkgScreenIdx() == idx) {
				item.performClick();
			}
		}
		// Ten rounds of 200 ms looper time, settling between them, give the add two simulated
		// seconds to finish.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			LauncherStart.settle();
		}
		// A second message closes the preview. The new screen is then taken as the workspace's
		// last child, so the template must have been appended at the end.
		MessageManager.getInstance().sendMessage(-1, 12, 1, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GLViewGroup ws = (GLViewGroup) ModuleManager.getInstance().getModule(1);
		return (XScreenView) ws.getChildAt(ws.getChildCount() - 1);
	}

	/** The first view of the given class in the tree under group. */
	static GLView find(GLViewGroup group, Class<?> cls) {
		// Searches depth first in child order: a matching child is returned before any subtree, a
		// non-matching group is searched before later siblings, and null comes back when nothing
		// matches.
		for (int i = 0; i < group.getChildCount(); i++) {
			GLView child = group.getChildAt(i);
			GLView found = cls.isInstance(child) ? child
					: child instanceof GLViewGroup ? find((GLViewGroup) child, cls) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Taps the middle of the view, sent to root (null: its GLContentView). The desktop's taps go to
	 * the Workspace: ActionSelectedView and XScreenEditView lie over it, shown, and take every touch.
	 */
	static void tap(GLView view, GLView root) {
		int x = view.getWidth() / 2;
		int y = view.getHeight() / 2;
		// Walks up to root, adding each view's left and top and subtracting each parent's scroll,
		// so the point ends in root's coordinates. For example, a 100-wide view at left 30
		// directly under a root scrolled 20 gives x = 50 + 30 - 20 = 60. With a null root the walk
		// runs to the top of the tree.
		for (GLView v = view; v != null && v != root; ) {
			x += v.getLeft();
			y += v.getTop();
			GLViewParent p = v.getGLParent();
			v = p instanceof GLView ? (GLView) p : null;
			if (v != null) {
				x -= v.getScrollX();
				y -= v.getScrollY();
			}
		}
		// Down and up share one point and are 50 ms apart, well under the long-press timeout, so
		// the pair reads as a tap.
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		// With no root given, the pair goes to the GL root view, whose coordinates the walk above
		// reached.
		if (root == null) {
			view.getGLRootView().dispatchTouchEvent(down);
			view.getGLRootView().dispatchTouchEvent(up);
		} else {
			root.dispatchTouchEvent(down);
			root.dispatchTouchEvent(up);
		}
		// Runs whatever the tap posted before returning, so callers can check its effects at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts the rows matched by where, or all rows when where is null. The cursor is closed so
	 * that repeated counts do not leave it open.
	 */
	static int count(LauncherActivity launcher, Uri uri, String where) {
		Cursor c = launcher.getContentResolver().query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void addsATemplateScreenWithItsElements() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		int screens = count(launcher, TableXScreen.CONTENT_URI, null);
		XScreenView screen = addTemplate(launcher, 0);
		assertEquals(screens + 1, count(launcher, TableXScreen.CONTENT_URI, null));
		// The five-item count covers the whole table, not only the new screen, so it holds only
		// while template 0 is the sole X screen added.
		assertEquals(5, count(launcher, TableXScreenItem.CONTENT_URI, null));
		assertEquals(5, screen.getElements().size());
	}

	/** Installs the app that the clock template's element opens. */
	static ComponentName installClock() throws Exception {
		// Makes the clock launchable so the template's square element resolves to it instead of
		// prompting for a new action.
		ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(clock);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(clock,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		return clock;
	}

	/** Goes to the screen and taps its element that has an action. */
	static void tapElement(XScreenView screen) {
		// The square shape is the element these tests expect to open the installed clock app.
		tapElement(screen, XElementType.TYPE_SHAPE_SQUARE);
	}

	/** Goes to the screen and taps its element of the given type. */
	static void tapElement(XScreenView screen, int type) {
		// the double-tap tip, once seen, stays away
		PreferencesManager.getInstance(screen.getContext()).putBoolean("key_double_tap", false);
		// Scrolls to the screen and gives the scroll a second of looper time before tapping, so
		// the element sits where its offsets say.
		Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		workspace.gotoScreen(workspace.indexOfChild(screen));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The tap goes to the workspace itself, so the element's point is computed relative to it.
		tap(element(screen, type).getELementView(), workspace);
	}

	/** The element of the given type on the screen. */
	static XElement element(XScreenView screen, int type) {
		// Returns the first element of that type in the screen's list, or null when the screen has
		// none.
		for (XElement e : screen.getElements()) {
			if (e.getElementType() == type) {
				return e;
			}
		}
		return null;
	}

	@Test
	public void clockShowsTheTime() throws Exception {
		XScreenView screen = addTemplate(LauncherStart.launch(), 0);
		// 97 minutes of looper time move the clock on before the tick broadcast makes the clock
		// element refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(97));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		Calendar now = Calendar.getInstance();
		// Uses a twelve-hour display: hour 12 stays 12, and other hours are taken mod 12, so 15
		// gives 3 and 0 gives 0. The result is zero-padded, as in 03:07.
		int hour = now.get(Calendar.HOUR_OF_DAY) == 12 ? 12 : now.get(Calendar.HOUR_OF_DAY) % 12;
		assertEquals(String.format("%02d:%02d", hour, now.get(Calendar.MINUTE)), ((XTextElement) element(screen, XElementType.TYPE_TIME_BUNDLE)).mText);
	}

	@Test
	public void dateFollowsTheDay() throws Exception {
		XScreenView screen = addTemplate(LauncherStart.launch(), 0);
		// 25 hours make sure the day has changed before the tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(25));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		Calendar now = Calendar.getInstance();
		// Calendar months start at zero, hence the +1. The fields are not padded, so March 5 reads
		// year-3-5.
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH),
				((XTextElement) element(screen, XElementType.TYPE_DATE_BUNDLE)).mText);
	}

	@Test
	public void batteryShowsTheSentLevel() throws Exception {
		XScreenView screen = addTemplate(LauncherStart.launch(), 0);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 42));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("42", ((XTextElement) element(screen, XElementType.TYPE_BATTERY_DIGIT)).mText);
	}

	/** A square battery measures its level fill at the level's share of its width. */
	@Test
	public void aSquareBatterysFillTakesTheLevelsShareOfTheWidth() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		// The manager is created before the broadcast, since this call's only effect is to make it
		// exist.
		XBatteryManager.getInstance();
		launcher.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
		shadowOf(Looper.getMainLooper()).idle();
		SquareBattery battery = new SquareBattery(launcher);
		// The battery is measured at exactly 200 by 100, so a level of 50 gives a fill of half of
		// 200, which is 100.
		battery.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		assertEquals(100, battery.getBackgroundView().getMeasuredWidth());
	}

	@Test
	public void tapOnAnElementStartsItsApp() throws Exception {
		ComponentName clock = installClock();
		LauncherActivity launcher = LauncherStart.launch();
		XScreenView screen = addTemplate(launcher, 0);
		// Drains the activities started during setup, so that the next one read is the one the tap
		// started.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		tapElement(screen);
		assertEquals(clock, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void weatherComesFromTheServerForTheLocation() throws Exception {
		// The weather server reads its places from the stub file, and its URL reaches the launcher
		// through a system property. It is stopped in finally even when the test fails.
		WeatherServer server = new WeatherServer(Paths.get("stubs/com/elrilia/weatherserver/places.json"));
		System.setProperty("launcherlab.weather.server", server.getUrl());
		try {
			LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
			shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			Location oslo = new Location(LocationManager.GPS_PROVIDER);
			oslo.setLatitude(59.8);
			oslo.setLongitude(10.9);
			oslo.setTime(System.currentTimeMillis());
			// A GPS fix is simulated at Oslo's coordinates with the current time, before the
			// launcher starts.
			shadowOf(lm).simulateLocation(oslo);
			LauncherActivity launcher = LauncherStart.launch();
			CrossProcessMessageUtil.putMessage(launcher, "wellcom_page_finish", true, 0, 0);
			// Template 1 carries the weather location element.
			XTextElement place = (XTextElement) element(addTemplate(launcher, 1), XElementType.TYPE_WEATHER_LOCATION);
			// Polls at most 100 times with 50 ms sleeps, about five seconds, running main-looper
			// work each round until the place name arrives.
			for (int i = 0; i < 100 && !"Oslo".equals(place.mText); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("Oslo", place.mText);
		} finally {
			server.stop();
		}
	}

	@Test
	public void tapOnAnElementRunsItsShortcut() throws Exception {
		XScreenView screen = addTemplate(LauncherStart.launch(), 0);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		// The circle shape's action is a dial shortcut, checked through the started intent's
		// action.
		tapElement(screen, XElementType.TYPE_SHAPE_CIRCLE);
		assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void tapOnAnElementWhoseAppIsGoneAsksForANewAction() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		XScreenView screen = addTemplate(launcher, 0);
		// Without installClock the square's app is missing, so the tap brings up a
		// SimpleTextDialog instead of starting anything.
		tapElement(screen);
		assertTrue(ShadowDialog.getLatestDialog() instanceof SimpleTextDialog);
	}

	@Test
	public void aShortcutChosenForTheActionIsStoredWithAnIconAndStartedOnATap() throws Exception {
		// The maker answers ACTION_CREATE_SHORTCUT, and Notes is installed as the app that the
		// returned shortcut will point to.
		ComponentName maker = new ComponentName("com.example.notes", "com.example.notes.MakeShortcut");
		ComponentName note = new ComponentName("com.example.notes", "com.example.notes.Note");
		TestLauncherApplication.install(RuntimeEnvironment.getApplication(), note, "Notes");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maker);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maker,
				new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
		LauncherActivity launcher = LauncherStart.launch();
		XScreenView screen = addTemplate(launcher, 0);
		tapElement(screen); // its app is gone: the prompt asks for a new action
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		GLTouch.idle();
		ActionSelectedView picker = GLTouch.find(launcher.getGLTopContainer(), ActionSelectedView.class);
		// Pressing the shortcut tab fills its frame. Only the entries tagged with a ResolveInfo
		// are pressed.
		GLTouch.press(launcher, picker.findViewById(R.id.action_select_shortcut), false);
		GLViewGroup shortcuts = (GLViewGroup) picker.findViewById(R.id.action_select_shortcut_frame);
		for (int i = 0; i < shortcuts.getChildCount(); i++) {
			if (shortcuts.getChildAt(i).getTag() instanceof ResolveInfo) {
				GLTouch.press(launcher, shortcuts.getChildAt(i), false);
			}
		}
		// The picker starts the maker for a result. The test answers as the maker would, with a
		// name and a target intent but no icon.
		Intent asked = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(maker, asked.getComponent());
		shadowOf(launcher).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Jot")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent().setComponent(note)));
		LauncherStart.settle();
		// No icon came with it: the note activity gives the icon, and its label.
		assertEquals(1, count(launcher, TableShortcut.CONTENT_URI, "class_name = 'com.example.notes.Note' and title = 'Notes' and img_path is not null"));
		// Drains earlier starts so that the next one read is the tap's.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		tapElement(screen);
		assertEquals(note, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void uninstallingAnAppRemovesTheActionsThatOpenIt() throws Exception {
		installClock();
		LauncherActivity launcher = LauncherStart.launch();
		addTemplate(launcher, 0);
		// Picks the attribute rows with ATTR_ID 62; exactly one is stored once the template is
		// added with the clock installed.
		String actions = TableXAttribute.ATTR_ID + "=62";
		assertEquals(1, count(launcher, TableXAttribute.CONTENT_URI, actions));
		// The package leaves the package manager before the removal broadcast is sent. Two settles
		// let the broadcast's follow-up work finish before the count.
		shadowOf(launcher.getPackageManager()).removePackage("com.example.clock");
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.clock")));
		shadowOf(Looper.getMainLooper()).idle();
		LauncherStart.settle();
		LauncherStart.settle();
		assertEquals(0, count(launcher, TableXAttribute.CONTENT_URI, actions));
	}

	/** The device's music library: two songs of two minutes. */
	public static class Songs extends QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same two rows whatever its selection. Their 120000 ms
			// duration, two minutes, matches what playable registers.
			MatrixCursor songs = new MatrixCursor(new String[] { "_id", "title", "artist", "album", "duration",
					"_size", "_data", "album_id" });
			songs.addRow(new Object[] { 1, "First", "Ann", "One", 120000, 1000, "/music/1.mp3", 1 });
			songs.addRow(new Object[] { 2, "Second", "Bob", "Two", 120000, 1000, "/music/2.mp3", 2 });
			return songs;
		}
	}

	/** Hands the service each command that the launcher sent it, and runs what it posted. */
	static void runCommands(XMusicService service) throws Exception {
		// Drains every service start the launcher queued and passes each to onStartCommand with
		// start id 1. Then 20 rounds of a 20 ms sleep and a looper idle let loading post its
		// results.
		for (Intent command; (command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			service.onStartCommand(command, 0, 1);
		}
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the media player play the library's first songs, two minutes each. */
	static void playable(int songs) {
		// Registers ids 1 through songs under the media store URI with a 120000 ms duration, so
		// the shadow media player can prepare them. Ids beyond that are not playable.
		for (int id = 1; id <= songs; id++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
					ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)),
					new ShadowMediaPlayer.MediaInfo(120000, 0));
		}
	}

	/** The song that the last broadcast of this music action carried. */
	static XMusicRetriever.Song lastSongSent(String action) {
		// The last matching broadcast wins, since later ones overwrite song; the result is null
		// when none was sent.
		XMusicRetriever.Song song = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				song = sent.getParcelableExtra("song");
			}
		}
		return song;
	}

	@Test
	public void musicPlaysTheLibraryWithPlayAndNext() throws Exception {
		// The fake library answers the media authority, and template 2 carries the music elements.
		Robolectric.setupContentProvider(Songs.class, "media");
		playable(2);
		XScreenView screen = addTemplate(LauncherStart.launch(), 2);
		XMusicService service = Robolectric.buildService(XMusicService.class).create().get();
		runCommands(service);
		XTextElement title = (XTextElement) element(screen, XElementType.TYPE_MUSIC_TITLE);
		tapElement(screen, XElementType.TYPE_MUSIC_PLAY_PAUSE);
		runCommands(service);
		assertTrue(XMusicManager.getInstance().ismIsPlay());
		assertEquals("First", title.mText);
		tapElement(screen, XElementType.TYPE_MUSIC_NEXT);
		runCommands(service);
		assertEquals("Second", title.mText);
	}

	/** The music service stopped while it still loads the library ends without a crash. */
	@Test
	public void musicStoppedWhileTheLibraryLoadsEndsQuietly() throws Exception {
		Robolectric.setupContentProvider(Songs.class, "media");
		LauncherStart.launch();
		// The service is created and destroyed at once and then handed the queued commands. The
		// test passes as long as nothing throws.
		runCommands(Robolectric.buildService(XMusicService.class).create().destroy().get());
	}

	/** The library once more; while the test holds them, a reload stops at its first song until let go. */
	public static class HeldSongs extends Songs {
		/**
		 * The latches are static because Robolectric creates the provider, not the test. Setting
		 * go to null turns the hold off.
		 */
		static CountDownLatch reached;
		static CountDownLatch go;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new CursorWrapper(super.query(uri, projection, selection, args, order)) {
				@Override
				public String getString(int column) {
					// While go is set, every getString counts down reached and then blocks for up
					// to ten seconds. An interrupt is rethrown unchecked because getString cannot
					// declare it.
					if (go != null) {
						reached.countDown();
						try {
							go.await(10, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							throw new RuntimeException(e);
						}
					}
					return super.getString(column);
				}
			};
		}
	}

	/** A track that ends while a change in the library reloads it goes on to the next song. */
	@Test
	public void aTrackEndingWhileTheLibraryReloadsPlaysTheNextSong() throws Exception {
		Robolectric.setupContentProvider(HeldSongs.class, "media");
		playable(2);
		LauncherStart.launch();
		XMusicService service = Robolectric.buildService(XMusicService.class).create().get();
		runCommands(service);
		// Starts playing the first song before the reload is held.
		service.onStartCommand(new Intent("com.elrilia.launcher.music.action.PLAY_PAUSE"), 0, 1);
		HeldSongs.reached = new CountDownLatch(1);
		HeldSongs.go = new CountDownLatch(1);
		try {
			// The change notification makes the service reload the library, and reached signals
			// that the reload is stuck at its first song.
			RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(HeldSongs.reached.await(10, TimeUnit.SECONDS));
			// Two minutes of looper time, the song's full length, let the track end while the
			// reload is still held.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		} finally {
			// Released in finally so the reload does not wait out its ten seconds and later
			// queries are no longer held.
			HeldSongs.go.countDown();
			HeldSongs.go = null;
		}
		runCommands(service);
		// The CHANGED broadcast must carry the second song.
		assertEquals("Second", lastSongSent("com.elrilia.launcher.music.action.CHANGED").getmTitle());
	}

	/** The library, until the test says its songs are gone. */
	public static class GoneSongs extends Songs {
		/**
		 * Static, and reset in finally, because it would otherwise carry over into later tests.
		 */
		static boolean gone;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			Cursor songs = super.query(uri, projection, selection, args, order);
			// When gone is set, the query returns no rows but keeps the same column names.
			return gone ? new MatrixCursor(songs.getColumnNames()) : songs;
		}
	}

	/** A track that ends after every song has left the library ends quietly. */
	@Test
	public void aTrackEndingAfterTheLibraryEmptiedEndsQuietly() throws Exception {
		Robolectric.setupContentProvider(GoneSongs.class, "media");
		playable(1);
		LauncherStart.launch();
		XMusicService service = Robolectric.buildService(XMusicService.class).create().get();
		runCommands(service);
		service.onStartCommand(new Intent("com.elrilia.launcher.music.action.PLAY_PAUSE"), 0, 1);
		GoneSongs.gone = true;
		try {
			RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
			runCommands(service);
		} finally {
			GoneSongs.gone = false;
		}
		// The first song's track ends after the reload found no songs, and the test only requires
		// that nothing throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
	}

	/** A song whose album id, as the media store gives it, passes the range of an int. */
	public static class BigAlbumSongs extends QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor songs = new MatrixCursor(new String[] { "_id", "title", "artist", "album", "duration",
					"_size", "_data", "album_id" });
			// The album id is a long beyond the int range, and the art URI below is built from the
			// full value, so only the full id finds the art.
			songs.addRow(new Object[] { 1, "First", "Ann", "One", 120000, 1000, "/music/1.mp3", 4738470744427744627L });
			return songs;
		}
	}

	/** The loaded song shows its own album's art. */
	@Test
	public void aSongShowsTheArtOfItsAlbum() throws Exception {
		Robolectric.setupContentProvider(BigAlbumSongs.class, "media");
		// Registers a one-byte stream as that album's art. The test checks only that a bitmap
		// comes with the LOADED broadcast.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
				Uri.parse("content://media/external/audio/albumart/4738470744427744627"),
				new ByteArrayInputStream(new byte[] { 1 }));
		LauncherStart.launch();
		runCommands(Robolectric.buildService(XMusicService.class).create().get());
		assertTrue(lastSongSent("com.elrilia.launcher.music.action.LOADED").getAlbumBitmap() != null);
	}

	/** A widget on an X screen that lost its binding, bound again once the user allows it, keeps its one row. */
	@Test
	public void aBrokenWidgetBoundAgainKeepsItsRow() throws Exception {
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
		provider.minWidth = 100;
		provider.minHeight = 100;
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		widgets.addInstalledProvider(provider);
		// With binding allowed, the first add binds the 100 by 100 widget without asking the user.
		widgets.setAllowedToBindAppWidgets(true);
		LauncherActivity launcher = LauncherStart.launch();
		XScreenView screen = addTemplate(launcher, 0);
		Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		workspace.gotoScreen(workspace.indexOfChild(screen));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The host hands out id 5 for this add and id 7 after the second launch, so the rebind can
		// be told apart in the widget table.
		shadowOf(launcher.getAppWidgetHost()).setAppWidgetIdToAllocate(5);
		launcher.addWidget(provider);
		LauncherStart.settle();
		// The system loses widget 5's binding, and binding now asks the user.
		widgets.bindAppWidgetId(5, null);
		widgets.setAllowedToBindAppWidgets(false);
		// A fresh launch reloads the workspace, where the unbound widget now shows its error view.
		launcher = LauncherStart.launch();
		shadowOf(launcher.getAppWidgetHost()).setAppWidgetIdToAllocate(7);
		workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		GLWidgetView broken = (GLWidgetView) find(workspace, GLWidgetView.class);
		assertTrue(((LauncherAppWidgetHostView) broken.getView()).isErrorView());
		// The X screen item's id is kept to check later that the rebind did not add a second row.
		int id = ((XRefElement) broken.getTag()).mLabItem.getId();
		workspace.gotoScreen(workspace.indexOfChild((GLView) broken.getGLParent()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Tapping the broken widget asks for a bind, which the test grants through the activity
		// result.
		tap(broken, workspace);
		LauncherStart.settle();
		ShadowActivity shadow = shadowOf(launcher);
		Intent bind = shadow.getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
		shadow.receiveResult(bind, Activity.RESULT_OK, null);
		LauncherStart.settle();
		// One row still holds the item id, and the widget table now holds widget 7.
		assertEquals(1, count(launcher, TableXScreenItem.CONTENT_URI, "id=" + id));
		assertEquals(1, count(launcher, TableWidgetItem.CONTENT_URI, "widget_id=7"));
	}
}
