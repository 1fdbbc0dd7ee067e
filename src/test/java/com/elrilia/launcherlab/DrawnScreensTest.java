package com.elrilia.launcherlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrilia.launcherlab.adding.AddingScreenPreview;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.dock.Dock;
import com.elrilia.launcherlab.preview.PreviewTest;
import com.elrilia.launcherlab.preview.itemview.PreviewScreenItemView;
import com.elrilia.launcherlab.update.UpdateVersionIntroductionLayout;
import com.elrilia.launcherlab.workspace.Workspace;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/** What the launcher draws, looked at in the pixels of its window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawnScreensTest {

	/** The window drawn after the display has run a while. */
	private static Bitmap frame(LauncherActivity launcher) {
		LauncherStart.frames(launcher, 500);
		View decor = launcher.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** How many colours the area shows in the frame: one where nothing is drawn over the ground. */
	private static int colours(Bitmap frame, Rect r) {
		Set<Integer> colours = new HashSet<Integer>();
		for (int x = Math.max(0, r.left); x < Math.min(frame.getWidth(), r.right); x++) {
			for (int y = Math.max(0, r.top); y < Math.min(frame.getHeight(), r.bottom); y++) {
				colours.add(frame.getPixel(x, y));
			}
		}
		return colours.size();
	}

	private static Rect rect(GLView view) {
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		return r;
	}

	private static GLViewGroup homePage() {
		return (GLViewGroup) ((Workspace) ModuleManager.getInstance().getModule(1)).getCurrentScreenView();
	}

	@Test
	public void desktopIconsDrawTheirTitles() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		GLView title = GLTouch.find(homePage(), IconView.class).findViewById(R.id.app_name);
		assertTrue(colours(frame(launcher), rect(title)) > 4);
	}

	/** The default folder at cell (3, 3) lies above the dock under its title; with an app dropped in, a tap opens it. */
	@Test
	public void lastRowKeepsClearOfTheDock() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		GLView folder = null;
		for (int i = 0; i < homePage().getChildCount(); i++) {
			GLView item = homePage().getChildAt(i);
			folder = ((ScreenItem) item.getTag()).getItemInfo() instanceof FolderInfo ? item : folder;
		}
		Rect settings = rect(homePage().getChildAt(0)), folderRect = rect(folder);
		assertTrue(folderRect.bottom <= rect(((GLViewGroup) ModuleManager.getInstance().getModule(3)).getChildAt(0)).top);
		assertEquals(launcher.getString(R.string.folder), GLTouch.find(folder, IconView.class).getTitle());

		// Settings long-pressed and dropped on the folder, then the folder tapped.
		View surface = launcher.getTopContainer().getChildAt(0);
		long down = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, settings.centerX(), settings.centerY(), 0));
		LauncherStart.frames(launcher, 1000);
		for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			surface.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, folderRect.centerX(), folderRect.centerY(), 0));
			LauncherStart.frames(launcher, action == MotionEvent.ACTION_UP ? 1500 : 150);
		}
		GLTouch.press(launcher, folder, false);
		assertTrue(((GLView) ModuleManager.getInstance().getModule(11)).isVisible());
	}

	/** The first run sets the default wallpaper (a or b for a new user's group, else default_wallpaper), and the desktop draws it behind an empty area. */
	@Test
	public void firstStartDrawsTheDefaultWallpaper() throws Exception {
		Bitmap frame = frame(LauncherStart.launch());
		Set<Integer> defaults = new HashSet<Integer>();
		for (int id : new int[] {R.drawable.ll_defaulwallpaper_a, R.drawable.ll_defaulwallpaper_b, R.drawable.default_wallpaper}) {
			defaults.add(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id).getPixel(0, 0));
		}
		assertTrue(defaults.contains(frame.getPixel(10, frame.getHeight() / 2)));
	}

	/** The desktop starts on its home page, the second of three, and the page dots mark it: its dot is drawn larger than the first page's. */
	@Test
	public void pageDotsMarkTheHomePageAtTheStart() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		assertEquals(1, ((Workspace) ModuleManager.getInstance().getModule(1)).getCurrentScreen());
		Bitmap frame = frame(launcher);
		Rect dots = rect(((Dock) ModuleManager.getInstance().getModule(3)).getIndicator());
		int[] drawn = new int[2];
		for (int i = 0; i < 2; i++) {
			int middle = dots.centerX() + (i - 1) * 2 * launcher.getResources().getDimensionPixelSize(R.dimen.indicator_item_size);
			for (int x = middle - 6; x <= middle + 6; x++) {
				for (int y = dots.top; y < dots.bottom; y++) {
					drawn[i] += frame.getPixel(x, y) != frame.getPixel(dots.left + 2, y) ? 1 : 0;
				}
			}
		}
		assertTrue(drawn[1] > drawn[0]);
	}

	/** The adding panel's thumbnails show the pages, which the panel hides behind it. */
	@Test
	public void addingPanelThumbnailsShowThePages() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		MessageManager.getInstance().sendMessage(-1, 8, 0, null); // the desk menu's "Add"
		GLTouch.idle();
		AddingScreenPreview thumbnails = GLTouch.find(launcher.getGLTopContainer(), AddingScreenPreview.class);
		assertTrue(colours(frame(launcher), rect(thumbnails.getChildAt(1))) > 20);
	}

	@Test
	public void screenManagerTilesShowThePages() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		PreviewTest.show();
		Rect tile = rect(GLTouch.find(launcher.getGLTopContainer(), PreviewScreenItemView.class));
		// its left half above the home button's band, where the page's first icons lie
		tile.set(tile.left, tile.top, tile.centerX(), tile.bottom - tile.height() / 4);
		assertTrue(colours(frame(launcher), tile) > 20);
	}

	/** After an upgrade (a new version code) the what's-new screen draws its frames. */
	@Test
	public void whatsNewDrawsAfterAnUpgrade() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode++;
		launcher.getGLTopContainer().findViewById(R.id.workspace).cleanup();
		launcher = LauncherStart.launch();
		UpdateVersionIntroductionLayout whatsNew = GLTouch.find(launcher.getGLTopContainer(), UpdateVersionIntroductionLayout.class);
		assertNotNull(whatsNew);
		assertTrue(colours(frame(launcher), rect(whatsNew)) > 1);
	}
}
