package com.elrilia.launcherlab.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.Gallery;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.ShadowWallpaperManagerSdk35;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperChooserTest {

	/** The desk menu's SET_WALLPAPER intent reaches the chooser, whose Set makes the chosen bundled image the wallpaper. */
	@Test
	public void setsTheChosenBundledWallpaper() throws Exception {
		Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		assertEquals(WallpaperChooser.class.getName(), pm.resolveActivity(intent, 0).activityInfo.name);
		WallpaperChooser chooser = Robolectric.buildActivity(WallpaperChooser.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WallpaperManager.getInstance(chooser).setBitmap(null);
		assertEquals(0, ((Gallery) chooser.findViewById(R.id.gallery)).getSelectedItemPosition());
		chooser.findViewById(R.id.set).performClick();
		assertTrue(chooser.isFinishing());
		assertTrue(BitmapFactory.decodeResource(chooser.getResources(), R.drawable.default_wallpaper)
				.sameAs(ShadowWallpaperManagerSdk35.getBitmap()));
	}
}
