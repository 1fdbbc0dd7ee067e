/*
 * Exercises the bubble menu on a desk app icon. setUp installs an app with a launcher activity
 * before the launcher starts, so its icon is on the first desk page. Each test long-presses that
 * icon through Desk.menuItem and taps an item by its index, then checks the started intents and
 * the icon's row in screen_item, read through row(). The edit tests chain the activities by hand:
 * the launcher starts the edit screen, whose icon tap starts the replace screen, and each result
 * is fed back with receiveResult, innermost first. The paging tests add forty shortcut-making apps
 * so that the replace screen's icon grid spans several pages.
 */
package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.graphics.effector.gridscreen.GridScreenEffector;
import com.elrilia.launcherlab.common.cropimage.CropImageActivity;
import com.elrilia.launcherlab.common.iconreplace.AbsScrollGridView;
import com.elrilia.launcherlab.common.iconreplace.IconEditMenuActivity;
import com.elrilia.launcherlab.common.iconreplace.IconReplaceActivity;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.go.gl.view.GLView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The bubble menu that a long press on a desk icon opens, and what its items do. */
@RunWith(RobolectricTestRunner.class)
public class IconMenuJobsTest {
	/**
	 * Installed in setUp before LauncherStart.launch, as Desk.installApp requires, so the icon is
	 * already on the desk page that desktopItem searches.
	 */
	private static final String PKG = "com.android.calendar";
	private LauncherActivity mLauncher;
	/**
	 * The desk view tagged with the app's ScreenItem. Its item id keys the stored row, and its GL
	 * parent shows whether it is still on the desk.
	 */
	private GLView mIcon;

	@Before
	public void setUp() throws Exception {
		Desk.installApp(RuntimeEnvironment.getApplication(), PKG, "com.android.calendar.AllInOneActivity");
		mLauncher = LauncherStart.launch();
		mIcon = Desk.desktopItem(mLauncher, PKG);
	}

	/**
	 * Queries screen_item by the icon's item id and moves to the first row. On a count of 0 the
	 * cursor stays before the first row, so callers check getCount before reading any column.
	 */
	private Cursor row() {
		Cursor c = Desk.rows(mLauncher.getContentResolver(), "screen_item", "id=?", String.valueOf(((ScreenItem) mIcon.getTag()).getId()));
		c.moveToFirst();
		return c;
	}

	/** Pressed high on the picture, where the drop bands show up under a long press, and lifted in place. */
	@Test
	public void infoOpensTheAppDetailsAndKeepsTheItem() throws Exception {
		// Index 0 must start the app-details settings screen with the package as the URI's
		// scheme-specific part, while the icon stays parented and its row stays stored.
		Desk.menuItem(mLauncher, mIcon, -28, 0);
		Intent started = shadowOf(mLauncher).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals(PKG, started.getData().getSchemeSpecificPart());
		assertNotNull(mIcon.getGLParent());
		assertEquals(1, row().getCount());
	}

	@Test
	public void removeDeletesTheItem() throws Exception {
		// Index 2 is the remove item: the view must be detached and its screen_item row deleted.
		Desk.menuItem(mLauncher, mIcon, 0, 2);
		assertNull(mIcon.getGLParent());
		assertEquals(0, row().getCount());
	}

	@Test
	public void removeGoesOnWithoutTheParticleView() throws Exception {
		// Module 15 is unregistered before the menu opens, and the same remove must still delete
		// the row.
		ModuleManager.getInstance().unRegisteModule(ModuleManager.getInstance().getModule(15));
		Desk.menuItem(mLauncher, mIcon, 0, 2);
		assertEquals(0, row().getCount());
	}

	/**
	 * State shared by openIconReplace and finishEdit. Both request intents are kept because
	 * receiveResult matches a result to the intent that asked for it, and mEdit is the one edit
	 * screen that both methods work on.
	 */
	private Intent mEditIntent;
	private IconEditMenuActivity mEdit;
	private Intent mReplaceIntent;

	/** Bubble menu "edit", a new name typed, and the icon tapped: the replace screen shows. */
	private IconReplaceActivity openIconReplace() throws Exception {
		// Index 1 opens the edit screen. The launcher starts it for a result, so its intent is
		// taken from the started-for-result queue and built into a live activity.
		Desk.menuItem(mLauncher, mIcon, 0, 1);
		mEditIntent = shadowOf(mLauncher).getNextStartedActivityForResult().intent;
		mEdit = Robolectric.buildActivity(IconEditMenuActivity.class, mEditIntent).setup().get();
		((EditText) mEdit.findViewById(R.id.rename_value)).setText("Diary");
		// Tapping the icon on the edit screen starts the replace screen for a result. The name
		// typed before the tap stays on mEdit until OK is pressed.
		mEdit.findViewById(R.id.editicon).performClick();
		mReplaceIntent = shadowOf(mEdit).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(IconReplaceActivity.class, mReplaceIntent).setup().get();
	}

	/** The replace screen's result taken, OK on the edit screen; the item's stored row. */
	private Cursor finishEdit(IconReplaceActivity replace) throws Exception {
		// The replace screen's result goes to the edit screen first. OK then builds the edit
		// screen's own result, which the launcher receives, and settle lets the launcher store the
		// change before the row is read.
		shadowOf(mEdit).receiveResult(mReplaceIntent, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
		mEdit.findViewById(R.id.ok).performClick();
		shadowOf(mLauncher).receiveResult(mEditIntent, Activity.RESULT_OK, shadowOf(mEdit).getResultIntent());
		LauncherStart.settle();
		Cursor c = row();
		// These two checks hold on every edit path: the typed title is stored, and is_user_def is
		// 1.
		assertEquals("Diary", c.getString(c.getColumnIndex("title")));
		assertEquals(1, c.getInt(c.getColumnIndex("is_user_def")));
		return c;
	}

	@Test
	public void editStoresThePickedIconAndTheNewName() throws Exception {
		IconReplaceActivity replace = openIconReplace();
		// The grid of the pager's current page. Clicking its first item picks that icon, so
		// img_path must then name an existing file.
		GridView grid = ((AbsScrollGridView) replace.findViewById(R.id.gridview)).getCurrentView();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Cursor c = finishEdit(replace);
		assertTrue(new File(c.getString(c.getColumnIndex("img_path"))).isFile());
	}

	@Test
	public void editStoresACroppedPicture() throws Exception {
		IconReplaceActivity replace = openIconReplace();
		// The crop button starts a picture picker for a result. The test answers it with a file
		// URI of a 300x200 PNG written to the cache dir, and the replace screen then starts the
		// crop screen.
		replace.findViewById(R.id.crop_view).performClick();
		Intent pick = shadowOf(replace).getNextStartedActivityForResult().intent;
		File picture = new File(replace.getCacheDir(), "photo.png");
		BitmapUtil.saveImageFile(picture.getPath(), Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG, 100);
		shadowOf(replace).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropIntent = shadowOf(replace).getNextStartedActivityForResult().intent;
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) screen.getChildAt(1)).getChildAt(1).performClick(); // the bar's OK
		// Polls at most 100 times at 20 ms, about two seconds. The main looper is idled on each
		// turn so that a finish posted from the crop thread can run.
		for (int i = 0; i < 100 && !crop.isFinishing(); i++) { // the crop is written on a thread of its own
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The crop's result code and data are passed on unchanged. The stored picture must then be
		// as wide as the outputX extra that the replace screen asked for, or 0 when that extra is
		// absent.
		shadowOf(replace).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Cursor c = finishEdit(replace);
		assertEquals(cropIntent.getIntExtra("outputX", 0), BitmapFactory.decodeFile(c.getString(c.getColumnIndex("img_path"))).getWidth());
	}

	/** The replace screen's icon pages, with 40 apps that offer shortcuts to make (one icon each): five pages or more. */
	private AbsScrollGridView manyIconPages() throws Exception {
		// Each of the 40 apps has an activity that answers ACTION_CREATE_SHORTCUT. They must be
		// registered before openIconReplace builds the screen that lists them.
		for (int i = 0; i < 40; i++) {
			ComponentName maker = new ComponentName("com.example.maker" + i, "com.example.maker" + i + ".Create");
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maker);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maker, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
		}
		return (AbsScrollGridView) openIconReplace().findViewById(R.id.gridview);
	}

	/** A jump over several pages of icons at once shows the page it lands on. */
	@Test
	public void aJumpOverPagesShowsTheLastPage() throws Exception {
		AbsScrollGridView pages = manyIconPages();
		// last is the final page's index. At least five pages are required, so the jump crosses
		// several pages.
		int last = pages.getScreenCount() - 1;
		assertTrue(last >= 4);
		pages.snapToScreen(last, true, 0);
		// Compares by identity the first entry of page last's list with the first item of the
		// shown grid's adapter, so the adapter must hold that page's own list.
		assertSame(pages.getTempList(last).get(0), pages.getCurrentView().getAdapter().getItem(0));
	}

	/** The icon pages set straight to the last one: the pager stands there and shows its icons. */
	@Test
	public void settingTheLastPageShowsIt() throws Exception {
		AbsScrollGridView pages = manyIconPages();
		int last = pages.getScreenCount() - 1;
		// setToScreen must move the scroller's current screen and also refill the shown grid.
		pages.setToScreen(last);
		assertEquals(last, pages.getScreenScroller().getCurrentScreen());
		assertSame(pages.getTempList(last).get(0), pages.getCurrentView().getAdapter().getItem(0));
	}

	/** A finger holds the icon pages mid-way: the grid slide draws the icons where the plain slide does. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theGridSlideDrawsTheIconsInPlace() throws Exception {
		// The finger goes down at x 300 and moves left in two 100-pixel steps without lifting,
		// which leaves the pager part way between pages.
		AbsScrollGridView pages = manyIconPages();
		long t = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 50, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
		// The decor view is drawn into one bitmap with the plain slide and into another after the
		// grid slide is set. sameAs requires the two to match pixel for pixel, and the native
		// graphics mode makes these draws produce real pixels.
		View window = ((Activity) pages.getContext()).getWindow().getDecorView();
		Bitmap plain = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(plain));
		pages.setGridScreenEffect(GridScreenEffector.TYPE_GRID_SLIDE);
		Bitmap grid = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(grid));
		assertTrue(plain.sameAs(grid));
	}
}
