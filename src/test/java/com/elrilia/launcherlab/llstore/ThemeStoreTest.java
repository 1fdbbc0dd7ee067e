/*
 * Drives the theme store's screens end to end against a StoreServer that serves zip packages from
 * a temporary folder. The server's URL reaches the app through the launcherlab.store.server system
 * property, which is set before each test and cleared after it. serve and template build each
 * package as a one-screen folder zipped as <id>.zip. Store activities are started from the desk
 * menu through fromDeskMenu. Requests run on their own threads, so every wait goes through await,
 * which sleeps and advances the main looper in turns.
 */
package com.elrilia.launcherlab.llstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.ZipUtil;
import com.elrilia.launcherlab.llstore.activity.ThemeDetailActivity;
import com.elrilia.launcherlab.llstore.activity.ThemeIntentUriHandler;
import com.elrilia.launcherlab.llstore.view.RemoteThemeGridItemView;
import com.elrilia.launcherlab.llstore.view.ThemeStoreRemoteThemeListLayout;
import com.elrilia.launcherlab.llstore.view.ThemeUploadGridItemView;
import com.elrilia.launcherlab.preview.Preview;
import com.elrilia.launcherlab.preview.XScreenContentView;
import com.elrilia.launcherlab.preview.XScreenGroupContentView;
import com.elrilia.launcherlab.preview.itemview.PreviewXScreenGroupitemView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.storeserver.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

/** The theme store and upload, from the desk menu, against the replacement store server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
	/**
	 * Holds the served packages and the folders they are built from; JUnit removes it after each
	 * test.
	 */
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
	private File mServed;
	private StoreServer mServer;
	private LauncherActivity mLauncher;

	@Before
	public void startServer() throws Exception {
		// The server is created before any launch, so the property already names it when the store
		// first reads it.
		mServed = mTemp.newFolder("served");
		mServer = new StoreServer(mServed.toPath());
		System.setProperty("launcherlab.store.server", mServer.getUrl());
	}

	@After
	public void stopServer() {
		// Cleared so that a stopped server's URL is not left behind for the next test.
		System.clearProperty("launcherlab.store.server");
		mServer.stop();
	}

	@Test
	public void storeListsTheServedThemes() throws Exception {
		// Package 2 is served as well, yet the first two listed entries must be exactly 10 and
		// then 11.
		serve(2);
		serve(10);
		serve(11);
		ThemeStoreRemoteThemeListLayout list = storeList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.fragment_content_layout).getVisibility());
		assertEquals(Arrays.asList(10L, 11L), Arrays.asList(list.getDatas().get(0).themeId, list.getDatas().get(1).themeId));
		assertNull(((Activity) list.getContext()).getActionBar()); // its own title bar is the only one
	}

	/** With 15 themes at 9 a page, pulling the list up past its footer asks for page 2 and lists it. */
	@Test
	public void pullingUpListsTheNextPage() throws Exception {
		// Fifteen packages, ids 10 to 24. The first page must list 9 of them.
		for (long id = 10; id < 25; id++) {
			serve(id);
		}
		// The desk menu was tapped, so the store opens in touch mode, as on a device: no list row is selected.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ThemeStoreRemoteThemeListLayout list = storeList();
		assertEquals(9, list.getDatas().size());
		ListView rows = list.findViewById(R.id.list_view);
		View grid = list.findViewById(R.id.grid);
		// The drag starts 5 pixels above the grid's bottom and moves up 15 pixels every 20 ms for
		// 20 steps, 300 pixels in all. The looper idles between steps so that the list can scroll,
		// and the lift ends at that same height.
		float x = grid.getWidth() / 2f, y = grid.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 15 * i, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 300, 0));
		// Waits until the list view has six rows, and then the data must hold all 15 themes.
		await(() -> rows.getCount() == 5 + 1); // five rows of three, and the footer
		assertEquals(15, list.getDatas().size());
	}

	@Test
	public void anUnreachableStoreShowsTheNetworkErrorAfterRetrying() throws Exception {
		// With the server stopped before launch, every request fails. await's wall-clock sleeps
		// give the store's retry window time to run out, so the error view must show with no data.
		mServer.stop();
		ThemeStoreRemoteThemeListLayout list = fromDeskMenu(R.id.menu_theme_store)
				.findViewById(R.id.llstore_theme_store_remote_theme_list_layout);
		await(() -> list.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
		assertTrue(list.getDatas().isEmpty());
	}

	@Test
	public void aThemeIsDownloadedUnpackedAndApplied() throws Exception {
		serve(10);
		// Registers a browser app with a launcher activity on the package manager. The applied
		// theme's browser slot must end up pointing to this app.
		ComponentName firefox = new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(firefox);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(firefox,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		ThemeStoreRemoteThemeListLayout list = storeList();
		// Tapping the first theme cell starts the detail screen, built here from that intent. Its
		// pager must show one page for the one-screen package.
		find(((ViewGroup) list.findViewById(R.id.list_view)).getChildAt(0), RemoteThemeGridItemView.class).performClick();
		Intent detail = shadowOf(list.getActivity()).getNextStartedActivity();
		ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		// The first press downloads the package. The completed toast is the signal to check that
		// folder 10 under the X package dir holds screen 0's xscreen.xml.
		activity.findViewById(R.id.action_button).performClick();
		File unpacked = new File(FileUtil.getXPackageDir(), "10");
		await(() -> activity.getString(R.string.llstore_download_completed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(unpacked, "0/xscreen.xml").exists());

		// The launcher lists apps installed since its last run in its data check, a minute after loading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.DATA_CHECK_DELAY_TIME));
		await(() -> AppManager.getInstance().getAppInfoList().stream().anyMatch(a -> firefox.equals(a.getComponentName())));
		// A second press, after the app list includes the browser, must finish the detail screen
		// and leave a show_xscreen_preview message whose arg1 is 10. onResume is then called by
		// reflection, and the preview must become visible.
		activity.findViewById(R.id.action_button).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(10L, CrossProcessMessageUtil.getMessage(mLauncher, "show_xscreen_preview").getArg1());
		ReflectionHelpers.callInstanceMethod(mLauncher, "onResume");
		await(() -> GLTouch.find(mLauncher.getGLTopContainer(), Preview.class).isVisible());
		// the preview shows the theme's screen; picking it puts it on the desk, its browser slot matched to the installed browser
		GLViewGroup preview = (GLViewGroup) ModuleManager.getInstance().getModule(12);
		// Taps the group item whose package id is 10, then the first screen in the content view.
		// The last child of module 1 must then become an XScreenView tagged with package 10.
		GLViewGroup groups = GLTouch.find(preview, XScreenGroupContentView.class);
		await(() -> groups.getChildCount() > 0);
		for (int i = 0; i < groups.getChildCount(); i++) {
			if (((PreviewXScreenGroupitemView) groups.getChildAt(i).findViewById(R.id.preview_xscreen_group)).getXPackageInfo()
					.getXPkgId() == 10) {
				LauncherStart.tap(mLauncher, groups.getChildAt(i));
			}
		}
		await(() -> GLTouch.find(preview, XScreenContentView.class).getChildCount() > 0);
		GLTouch.find(preview, XScreenContentView.class).getChildAt(0).performClick();
		GLViewGroup desk = (GLViewGroup) ModuleManager.getInstance().getModule(1);
		await(() -> desk.getChildAt(desk.getChildCount() - 1) instanceof XScreenView);
		XScreenView screen = (XScreenView) desk.getChildAt(desk.getChildCount() - 1);
		assertEquals(10L, ((XScreen) screen.getTag()).getXPackageId());
		await(() -> !XScreenItemManager.getInstance().getXScreenItemListByXScreen((XScreen) screen.getTag()).isEmpty());
		List<XScreenItem> items = XScreenItemManager.getInstance().getXScreenItemListByXScreen((XScreen) screen.getTag());
		// The first item is the app slot. The template writes it for another browser package, but
		// once imported it must name the installed browser.
		AppInfo slot = (AppInfo) items.get(0).getItemInfo();
		assertEquals("org.mozilla.firefox", slot.getPackageName());
		// the square's action, a JSON item action naming the browser, is imported as the browser's app id
		XAttribute action = ((XElementInfo) items.get(1).getItemInfo()).getXAttributeList().get(0);
		assertEquals(62, action.getAttributeId());
		assertEquals(slot.getId(), action.getIntValue(-1));
	}

	@Test
	public void aDetailLinkOpensThatThemeFromTheStore() throws Exception {
		serve(10);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("llstore://detail/10"));
		Activity handler = Robolectric.buildActivity(ThemeIntentUriHandler.class, link).setup().get();
		Intent detail = shadowOf(handler).getNextStartedActivity();
		ThemeDetailActivity activity = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
		ViewPager pager = activity.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void chosenScreensAreUploadedToTheStore() throws Exception {
		// A local template numbered 5 is written before launch, so the upload screen has a screen
		// to list.
		template(new File(FileUtil.getLocalXPackageDir(), "5"));
		Activity upload = fromDeskMenu(R.id.menu_upload);
		await(() -> find(upload.findViewById(R.id.list_layout), ThemeUploadGridItemView.class) != null);
		find(upload.findViewById(R.id.list_layout), ThemeUploadGridItemView.class).performClick();
		// Pressing upload after picking the first listed screen opens a confirm dialog. After OK,
		// the test waits for a different SimpleTextDialog and then expects the server to hold
		// 100.zip containing the preview picture.
		upload.findViewById(R.id.button_upload).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((SimpleTextDialog) confirm).getOkButton().performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof SimpleTextDialog && ShadowDialog.getLatestDialog() != confirm);
		try (ZipFile zip = new ZipFile(new File(mServed, "100.zip"))) {
			assertTrue(zip.stream().anyMatch(e -> e.getName().endsWith("/0/res/drawable/exported_xscreen_preview")));
		}
	}

	/** The activity that the desk menu's entry starts, built and shown. */
	private Activity fromDeskMenu(int entry) throws Exception {
		// Each call launches a fresh launcher and keeps it in mLauncher for later checks. The
		// class that the entry's intent names is built as an activity and taken through setup.
		mLauncher = LauncherStart.launch();
		Intent intent = GLTouch.deskMenuEntry(mLauncher, entry);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** The store opened from the desk menu, once its first page is shown. */
	private ThemeStoreRemoteThemeListLayout storeList() throws Exception {
		ThemeStoreRemoteThemeListLayout list = fromDeskMenu(R.id.menu_theme_store)
				.findViewById(R.id.llstore_theme_store_remote_theme_list_layout);
		// Waits for at least one theme and for the loading progress to stop showing, so the first
		// page is in place.
		await(() -> !list.getDatas().isEmpty() && list.findViewById(R.id.loading_progress).getVisibility() != View.VISIBLE);
		return list;
	}

	/** A one-screen package "<id>.zip" in the served folder. */
	private void serve(long id) throws Exception {
		// Each package gets its own folder, pkg<id>. TemporaryFolder.newFolder throws on an
		// existing name, so the same id cannot be served twice.
		File dir = mTemp.newFolder("pkg" + id);
		template(new File(dir, "0"));
		ZipUtil.zip(dir.getPath(), new File(mServed, id + ".zip").getPath());
	}

	/** An exported X-screen template: its xscreen.xml, with a browser slot and a square opening Firefox, and preview picture. */
	private static void template(File dir) throws Exception {
		new File(dir, "res/drawable").mkdirs();
		// The quotes are escaped as &quot;, so the attribute value parses to a JSON object with
		// type 1 and a component_name naming the browser activity that the download test
		// registers.
		Files.write(new File(dir, "xscreen.xml").toPath(),
				("<xscreen title=\"t\" img=\"@drawable/exported_xscreen_preview\"><app package_name=\"com.android.browser\""
						+ " class_name=\"com.android.browser.BrowserActivity\" title=\"b\" width=\"48dp\" height=\"48dp\"/><xelement type=\"4\""
						+ " width=\"48dp\" height=\"48dp\"><xattribute id=\"62\" value=\"{&quot;type&quot;:1,&quot;component_name&quot;:"
						+ "&quot;org.mozilla.firefox/org.mozilla.firefox.App&quot;}\"/></xelement></xscreen>").getBytes());
		// The preview picture is a single byte: the upload test checks only its path inside the
		// zip.
		Files.write(new File(dir, "res/drawable/exported_xscreen_preview").toPath(), new byte[] { 1 });
	}

	/** Lets the requests' threads and the main looper run until done holds (at most ten seconds of the wall clock, which the store's retry window reads). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Runs at most 200 turns of a 50 ms sleep, about ten seconds of wall clock, and each turn
		// advances the main looper by 200 ms. If done is still false after the last turn, the
		// assertion fails the test.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.getAsBoolean());
	}

	/** The first view of the type under root, depth first, or null. */
	private static <T extends View> T find(View root, Class<T> type) {
		// Works like Desk.find but on Android views: the root itself is checked first, then each
		// child's subtree in order.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
