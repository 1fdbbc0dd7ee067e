package com.elrilia.launcherlab.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.ShadowWallpaperManagerSdk35;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.wallpaper.WallpaperControler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperChooserTest {

	/**
	 * After the first start, two bundled wallpapers picked one after the other from the desk menu's
	 * chooser each become the wallpaper, and the launcher holds each scaled to the screen's longer
	 * side (the bitmap that it scales is recycled once its pixels are kept in native memory).
	 */
	@Test
	public void setsTheChosenBundledWallpaper() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		int side = Math.max(DisplayUtil.getScreenWidth(launcher), DisplayUtil.getScreenHeight(launcher));
		int[] picks = {R.drawable.default_wallpaper, R.drawable.ll_defaulwallpaper_a};
		for (int i = 0; i < picks.length; i++) {
			Intent intent = GLTouch.deskMenuEntry(launcher, R.id.menu_wallpaper);
			assertEquals(WallpaperChooser.class.getName(),
					launcher.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
			WallpaperChooser chooser = Robolectric.buildActivity(WallpaperChooser.class, intent).setup().get();
			Gallery gallery = (Gallery) chooser.findViewById(R.id.gallery);
			assertEquals(0, gallery.getSelectedItemPosition());
			// a tap on a thumbnail scrolls it to the middle, which selects it; the scroll posts itself
			// again until its time is up, which only a moved clock ends
			View thumb = gallery.getChildAt(i - gallery.getFirstVisiblePosition());
			float x = thumb.getLeft() + thumb.getWidth() / 2f, y = thumb.getTop() + thumb.getHeight() / 2f;
			long now = SystemClock.uptimeMillis();
			gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, gallery.getSelectedItemPosition());
			chooser.findViewById(R.id.set).performClick();
			assertTrue(chooser.isFinishing());
			Bitmap chosen = BitmapFactory.decodeResource(chooser.getResources(), picks[i]);
			assertTrue(chosen.sameAs(ShadowWallpaperManagerSdk35.getBitmap()));

			LauncherStart.settle();
			BitmapDrawable held = (BitmapDrawable) WallpaperControler.getInstance(launcher).getDrawable();
			assertEquals(side, held.getIntrinsicWidth());
			assertEquals(side, held.getIntrinsicHeight());
			assertEquals(chosen.getPixel(0, 0), held.getBitmap().getPixel(0, 0));
		}
	}
}
